/*
 * Full-screen popup that lays out labelled cells on a grid, links them with short connector lines,
 * and lets the player scroll the whole grid with keys or touch. setup copies the content and
 * centers the grid. The input handlers only set or clear four held flags, or set
 * game.resultClosed. Each paint call draws the screen and then moves the grid 5 pixels in the held
 * direction, wrapping it round when it leaves the framed area.
 */
package com.game.dialog;

import com.galvilin.state.Selection;
import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Array;
import zenmeRix.main.GameCanvas;

/* 弹出框 */
public abstract class Menu {
	/**
	 * Direction codes used in the per-cell connector lists passed to setup.
	 */
	public final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;

	/* 按钮相关 */
	boolean downHeld, upHeld, leftHeld, rightHeld;

	public boolean showCursor;

	/* 内容区域的布局 */
	int[][] labelPositions;
	int currentId;
	int[] labelIds;
	int[][] labelKeys;
	int[][] labelArrows;
	int cols, rows;

	/**
	 * blinkCounter drives the red flashing of the current cell's text; blinkOffset swings between
	 * -2 and 2 to make the edge arrows bob.
	 */
	byte blinkCounter;
	int blinkOffset;
	boolean blinkDirection;

	/* 内容 */
	public String[] titles = new String[2];
	String[] labels;

	public int x, y;

	int titleHeight = (DeviceConfig.font.getHeight() + 2) * 2;
	/**
	 * A cell is five wide CJK glyphs across; with 12-pixel glyphs that is 60 pixels.
	 */
	int cellWidth = DeviceConfig.font.charWidth('国') * 5;
	int cellHeight = DeviceConfig.font.getHeight() + 6;
	int gap = 15;

	GameCanvas game;

	public Menu(GameCanvas gm, int id) {
		currentId = id;
		game = gm;
	}

	/* 画一个cell的框 */
	private void drawCellBox(Graphics g, String label, int x, int y) {
		g.drawRect(x, y, cellWidth, cellHeight);
	}

	private void drawCellLabel(Graphics g, String label, int x, int y) {
		g.drawString(label, cellWidth / 2 + x, y + 3, 17);
	}

	/* 画箭头图形 */
	private void drawDownArrow(Graphics g, int x, int y) {
		g.drawLine(x, y, x, y + 11);
		g.drawLine(x, y, x - 4, y + 4);
		g.drawLine(x, y, x + 4, y + 4);
	}

	private void drawUpArrow(Graphics g, int x, int y) {
		g.drawLine(x, y, x, y - 11);
		g.drawLine(x, y, x - 4, y - 4);
		g.drawLine(x, y, x + 4, y - 4);
	}

	private void drawRightArrow(Graphics g, int x, int y) {
		g.drawLine(x, y, x + 11, y);
		g.drawLine(x, y, x + 4, y - 4);
		g.drawLine(x, y, x + 4, y + 4);
	}

	private void drawLeftArrow(Graphics g, int x, int y) {
		g.drawLine(x, y, x - 11, y);
		g.drawLine(x, y, x - 4, y - 4);
		g.drawLine(x, y, x - 4, y + 4);
	}

	/* 画内容的cell,cells是相对位置 */
	private void drawCells(Graphics g, int sx, int sy) {

		for (int i = 0; i < labels.length; i++) {
			// 当前选中的id在该格的键中时用黄色表示
			if (containsKey(labelKeys[i])) {
				g.setColor(0xFFFF00);
			} else {
				g.setColor(0xffffff);
			}

			drawCellBox(g, labels[i], sx + (cellWidth + gap) * labelPositions[i][0], sy + (cellHeight + gap)
					* labelPositions[i][1]);

			// 当前id的格子文字闪烁红色
			if (currentId == labelIds[i]) {
				// Counts once per paint for the current cell: after the increment, values 1 to 5
				// paint the text red, 6 to 12 keep the box color, and 13 resets to 0, so the text
				// is red 5 frames out of 13.
				blinkCounter++;
				if (blinkCounter < 6) {
					g.setColor(0xff0000);
				} else if (blinkCounter > 12) {
					blinkCounter = 0;
				}

			} else {
				if (containsKey(labelKeys[i])) {
					g.setColor(0xFFFF00);
				} else {
					g.setColor(0xffffff);
				}
			}

			drawCellLabel(g, labels[i], sx + (cellWidth + gap) * labelPositions[i][0], sy + (cellHeight + gap)
					* labelPositions[i][1]);
			g.setColor(0xffffff);

			// Each listed direction draws a 1-pixel line across the gap to a neighbour: DOWN from
			// the bottom center, UP from the top center, LEFT and RIGHT from the middle of that
			// side.
			for (int j = 0; j < labelArrows[i].length; j++) {
				if (labelArrows[i][j] == DOWN) {
					g.fillRect(sx + (cellWidth + gap) * labelPositions[i][0] + cellWidth / 2, sy + (cellHeight + gap)
							* labelPositions[i][1] + cellHeight, 1, gap);
				} else if (labelArrows[i][j] == LEFT) {
					g.fillRect(sx + (cellWidth + gap) * labelPositions[i][0] - gap, sy + (cellHeight + gap) * labelPositions[i][1]
							+ cellHeight / 2, gap, 1);
				} else if (labelArrows[i][j] == UP) {
					g.fillRect(sx + (cellWidth + gap) * labelPositions[i][0] + cellWidth / 2, sy + (cellHeight + gap)
							* labelPositions[i][1] - gap, 1, gap);
				} else if (labelArrows[i][j] == RIGHT) {
					g.fillRect(sx + (cellWidth + gap) * labelPositions[i][0] + cellWidth, sy + (cellHeight + gap)
							* labelPositions[i][1] + cellHeight / 2, gap, 1);
				}
			}

		}

		// Outlines the whole grid in blue, using the same size as menuWidth and menuHeight.
		if (showCursor) {
			g.setColor(0xFF);
			// 画出整个菜单的范围框
			g.drawRect(sx, sy, (cols + 1) * cellWidth + cols * gap, (rows + 1) * cellHeight + rows
					* gap);
		}

	}

	/**
	 * cols holds the column count minus one, so this is col cells plus col-1 gaps; with col 3,
	 * cellWidth 60 and gap 15 it gives 3*60 + 2*15 = 210.
	 */
	private int menuWidth() {
		return (cols + 1) * cellWidth + cols * gap;
	}

	private int menuHeight() {
		return (rows + 1) * cellHeight + rows * gap;
	}

	/* 判断数组中是否含有当前选中的id */
	private boolean containsKey(int[] arr) {
		// True when any element equals Selection.selectedId; the scan does not stop early, and an
		// empty array gives false.
		boolean tip = false;
		for (int i = 0; i < arr.length; i++) {
			if (Selection.selectedId == arr[i]) {
				tip = true;
			}
		}
		return tip;
	}

	public void handleTouch(int x, int y) {
		// Only the first region hit in this order counts; regions A to D start scrolling that
		// paint applies, F sets game.resultClosed.
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true)) {
			downHeld = true;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true)) {
			upHeld = true;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) {
			leftHeld = true;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)) {
			rightHeld = true;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
			game.resultClosed = true;
		}  
	}

	public void handleRelease(int x, int y) {
		// Any release with a positive x clears all four held flags, whichever button was touched.
		if (x > 0) {
			downHeld = false;
			upHeld = false;
			leftHeld = false;
			rightHeld = false;
		}
	}

	/**
	 * Copies every input, so the caller may reuse its arrays. poses, labeledIds, keys and aros
	 * need at least labs.length rows, each poses row at least 2 entries, because drawCells indexes
	 * them all by label.
	 */
	public void setup(String[] labs, int[][] poses, int[] labeledIds, int[][] keys,
			int[][] aros, int col, int row) {
		// 内容，内容位置，内容的id，内容的键，连线方向，列数，行数

		labels = new String[labs.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = labs[i];
		}

		int[] labelPositonsLength = new int[2];
		labelPositonsLength[0] = poses.length;
		labelPositonsLength[1] = 2;
		labelPositions = (int[][]) Array.newInstance(int.class, labelPositonsLength);
		for (int i = 0; i < labelPositions.length; i++) {
			labelPositions[i][0] = poses[i][0];
			labelPositions[i][1] = poses[i][1];
		}

		labelIds = new int[labeledIds.length];
		for (int i = 0; i < labelIds.length; i++) {
			labelIds[i] = labeledIds[i];
		}

		labelKeys = new int[keys.length][];
		for (int i = 0; i < keys.length; i++) {
			labelKeys[i] = new int[keys[i].length];
		}
		for (int i = 0; i < labelKeys.length; i++) {
			for (int j = 0; j < keys[i].length; j++) {
				labelKeys[i][j] = keys[i][j];
			}
		}

		labelArrows = new int[aros.length][];
		for (int i = 0; i < aros.length; i++) {
			labelArrows[i] = new int[aros[i].length];
		}
		for (int i = 0; i < labelArrows.length; i++) {
			for (int j = 0; j < aros[i].length; j++) {
				labelArrows[i][j] = aros[i][j];
			}
		}
		cols = col - 1;
		rows = row - 1;

		// Centers the grid on the layout; with a 240-pixel layout and a 210-pixel grid, x = 120 -
		// 105 = 15.
		x = (DeviceConfig.layoutWidth >> 1) - (menuWidth() >> 1);
		y = (DeviceConfig.layoutHeight >> 1) - (menuHeight() >> 1);

	}

	public void handleKeyPressed(int k) {
		// Both key codes in a branch set the same held flag; paint keeps scrolling each frame
		// until the matching release.
		if (k == DeviceConfig.KEY_NUM2 || k == DeviceConfig.keyLeft) {
			downHeld = true;
		} else if (k == DeviceConfig.KEY_NUM8 || k == DeviceConfig.keyRight) {
			upHeld = true;
		} else if (k == DeviceConfig.KEY_NUM4 || k == DeviceConfig.keyUp) {
			leftHeld = true;
		} else if (k == DeviceConfig.KEY_NUM6 || k == DeviceConfig.keyDown) {
			rightHeld = true;
		} else if (k == DeviceConfig.keySoftRight || k == DeviceConfig.KEY_NUM0) {
			game.resultClosed = true;
		} 
	}

	public void handleKeyReleased(int k) {
		if (k == DeviceConfig.KEY_NUM2 || k == DeviceConfig.keyLeft) {
			downHeld = false;
		} else if (k == DeviceConfig.KEY_NUM8 || k == DeviceConfig.keyRight) {
			upHeld = false;
		} else if (k == DeviceConfig.KEY_NUM4 || k == DeviceConfig.keyUp) {
			leftHeld = false;
		} else if (k == DeviceConfig.KEY_NUM6 || k == DeviceConfig.keyDown) {
			rightHeld = false;
		} 
	}

	/**
	 * Drops every array including titles, so paint, which reads titles and labels, must not run
	 * after this.
	 */
	public void release() {
		if (labels != null) {
			for (int i = 0; i < labels.length; i++) {
				labels[i] = null;
			}

			labels = null;
		}
		if (labelPositions != null) {
			for (int i = 0; i < labelPositions.length; i++) {
				labelPositions[i] = null;
			}

			labelPositions = null;

		}
		if (labelIds != null) {
			labelIds = null;
		}
		if (labelKeys != null) {
			for (int i = 0; i < labelKeys.length; i++) {
				labelKeys[i] = null;
			}

			labelKeys = null;
		}
		if (labelArrows != null) {
			for (int i = 0; i < labelArrows.length; i++) {
				labelArrows[i] = null;
			}

			labelArrows = null;
		}
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				titles[i] = null;
			}
			titles = null;
		}
		if (game != null) {
			game = null;
		}

	}

	public void paint(Graphics g) {
		// 背景

		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

		g.setColor(0x0);
		g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

		// 标题栏色
		g.setColor(0x333333);
		g.fillRect(0, 0, DeviceConfig.layoutWidth, titleHeight);
		g.fillRect(0, DeviceConfig.layoutHeight - titleHeight, DeviceConfig.layoutWidth, titleHeight);

		// 标题文字
		g.setColor(0xffff00);
		// Anchor 20 is TOP|LEFT: the first title sits on the top line, the second one font height
		// plus 2 below it.
		g.drawString(titles[0], 2, 0, 20);

		g.setColor(0xff0000);
		g.drawString(titles[1], 2, DeviceConfig.font.getHeight() + 2, 20);

		g.setColor(0x333333);
		// Frame inset 15 pixels from the sides and the title bars; the same rectangle clips the
		// cells below.
		g.drawRect(15, titleHeight + 15, DeviceConfig.layoutWidth - 31, DeviceConfig.layoutHeight
				- titleHeight * 2 - 31);

		// 画箭头
		g.setColor(0x999999);
		drawDownArrow(g, DeviceConfig.layoutWidth >> 1, titleHeight + 1 + blinkOffset);
		drawUpArrow(g, DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight - titleHeight - 2
				- blinkOffset);
		drawRightArrow(g, blinkOffset + 1, DeviceConfig.layoutHeight >> 1);
		drawLeftArrow(g, DeviceConfig.layoutWidth - 2 - blinkOffset, DeviceConfig.layoutHeight >> 1);

		// blinkOffset starts at 0 and runs 0, -1, -2, -1, 0, 1, 2, 1, 0 and on, an 8-frame cycle
		// that reverses at each bound.
		if (blinkDirection) {
			blinkOffset++;
			if (blinkOffset == 2) {
				blinkDirection = false;
			}
		} else {
			blinkOffset--;
			if (blinkOffset == -2) {
				blinkDirection = true;
			}
		}

		// Cells are clipped to the frame so a scrolled grid is cut at its edges; the full-screen
		// clip is restored for the corner label.
		g.setClip(15, titleHeight + 15, DeviceConfig.layoutWidth - 31, DeviceConfig.layoutHeight
				- titleHeight * 2 - 31);
		drawCells(g, x, y);
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		if (DeviceConfig.pressImage == null) {
			Effects.drawOutlinedText(g, "返回", DeviceConfig.layoutWidth - 2,
					DeviceConfig.layoutHeight - 2, 40, 0xffffff, 0x0);
		}

		// Scrolling happens after drawing, so the new position shows next frame, and only one
		// direction applies per frame, in this order. Past the far edge the grid reappears
		// opposite: with upHeld, once y exceeds layoutHeight - titleHeight - 20 it jumps so its
		// bottom edge sits at titleHeight + 20.
		if (upHeld) {
			if (y > DeviceConfig.layoutHeight - titleHeight - 20) {
				y = titleHeight + 20 - menuHeight();
			} else {
				y += 5;
			}
		} else if (downHeld) {
			if (y + menuHeight() < titleHeight + 20) {
				y = DeviceConfig.layoutHeight - titleHeight - 20;
			} else {
				y -= 5;
			}
		} else if (leftHeld) {
			// Horizontal wrap uses a 20-pixel margin from the screen sides: once the grid's right
			// edge is left of x 20 it restarts at layoutWidth - 20, and the right case mirrors
			// this.
			if (x + menuWidth() < 20) {
				x = DeviceConfig.layoutWidth - 20;
			} else {
				x -= 5;
			}
		} else if (rightHeld) {
			if (x > DeviceConfig.layoutWidth - 20) {
				x = 20 - menuWidth();
			} else {
				x += 5;
			}
		}

	}
}
