/*
 * Owns the sprites of a scene and draws them in one of two modes. While frames is null, the caller
 * collects sprite y values with listYs and paints sprites row by row with paintRow. Once setFrames
 * has run, paint instead draws listed sprites at scripted positions shifted by the map origin.
 * load creates the sprites and keeps their map-relative positions so updatePositions can follow
 * the map as it scrolls.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import java.lang.reflect.Array;
import java.util.Vector;

public class SpriteLayer {
	GameScene owner;
	public int[][] frames;
	public boolean[][] visibleFlags;
	public int[][] frameOffsets;
	public Sprite[] sprites;
	public int[][] positions;
	public int[][] spriteOffsets;

	public SpriteLayer(GameScene gs) {
		owner = gs;
	}

	/* 绘制y坐标等于sping[index]的人物 */
	public void paintRow(Graphics g, int[] sping, int index) {
		// Does nothing while frame data is set; every sprite whose y equals sping[index] advances
		// one frame and is drawn, so several sprites on one row all draw.
		if (frames == null) {
			for (int i = 0; i < sprites.length; i++) {
				if (sping[index] == sprites[i].getY()) {
					sprites[i].nextFrame();
					sprites[i].paint(g);
				}
			}
		}

	}

	/* 将所有人物的y坐标放入一个vector数组 */
	public void listYs(Vector vec) {
		if (frames == null) {
			for (int i = 0; i < sprites.length; i++) {
				// Y values are added as strings, one per sprite, duplicates included.
				vec.addElement(sprites[i].getY() + "");
			}
		}

	}

	/*
	 * setFrames setFrame 于场景动画
	 */
	public void setFrames(int[][] p, boolean[][] visible) {

		// Old arrays are dropped first, and frameOffsets is rebuilt zeroed below, so offsets from
		// offsetFrame do not survive a new call.
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				frames[i] = null;
			}

			frames = null;
		}
		if (visibleFlags != null) {
			for (int i = 0; i < visibleFlags.length; i++) {
				visibleFlags[i] = null;
			}

			visibleFlags = null;
		}
		if (frameOffsets != null) {
			for (int i = 0; i < frameOffsets.length; i++) {
				frameOffsets[i] = null;
			}

			frameOffsets = null;
		}

		// 根据p来分配空间
		frames = new int[p.length][];
		// Each row is a sprite index followed by x,y pairs; {2, 10,20, 30,40} places sprite 2 at
		// two points.
		for (int i = 0; i < frames.length; i++) {
			frames[i] = new int[p[i].length];
		}
		for (int i = 0; i < frames.length; i++) {
			for (int j = 0; j < frames[i].length; j++) {
				frames[i][j] = p[i][j];
			}
		}

		// 增加相对位置的调整
		frameOffsets = new int[p.length][];
		// Same shape as frames and all zero; offsetFrame adds to it and paint adds it to the frame
		// positions, leaving slot 0 unused.
		for (int i = 0; i < frameOffsets.length; i++) {
			frameOffsets[i] = new int[p[i].length];
		}

		// 根据visible来分配空间
		visibleFlags = new boolean[visible.length][];
		// visible[i] needs at least one flag per x,y pair of p[i], since paint reads
		// visibleFlags[i][j] for every pair.
		for (int i = 0; i < visibleFlags.length; i++) {
			visibleFlags[i] = new boolean[visible[i].length];
		}
		for (int i = 0; i < visibleFlags.length; i++) {
			for (int j = 0; j < visibleFlags[i].length; j++) {
				visibleFlags[i][j] = visible[i][j];
			}
		}
	}

	public void setFlag(int arrayIndex, int flagIndex, boolean value) {
		visibleFlags[arrayIndex][flagIndex] = value;
	}

	public void moveY(int distance) {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].move(0, distance);
		}
	}

	public void moveX(int distance) {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].move(distance, 0);
		}
	}

	public void release() {
		if (spriteOffsets != null) {
			for (int i = 0; i < spriteOffsets.length; i++) {
				spriteOffsets[i] = null;
			}

			spriteOffsets = null;
		}
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].image = null;
				sprites[i] = null;
			}

			sprites = null;

		}
		if (positions != null) {
			for (int i = 0; i < positions.length; i++) {
				positions[i] = null;
			}

			positions = null;
		}
		if (frames != null) {
			for (int i = 0; i < frames.length; i++) {
				frames[i] = null;
			}

			frames = null;
		}
		if (visibleFlags != null) {
			for (int i = 0; i < visibleFlags.length; i++) {
				visibleFlags[i] = null;
			}

			visibleFlags = null;
		}
		if (frameOffsets != null) {
			for (int i = 0; i < frameOffsets.length; i++) {
				frameOffsets[i] = null;
			}

			frameOffsets = null;
		}
		if (owner != null) {
			owner = null;
		}
	}

	public void setSpriteVisible(int i, boolean visible) {
		sprites[i].setVisible(visible);
	}

	/*************** 人物 *************************************************************************/
	// p:精灵的编号、坐标、动作及偏移
	public void load(int[][] p) {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].image = null;
				sprites[i] = null;
			}

			sprites = null;

		}
		if (positions != null) {
			for (int i = 0; i < positions.length; i++) {
				positions[i] = null;
			}
			positions = null;
		}

		// 保存精灵的位置
		int[] factoryLength = new int[2];
		factoryLength[0] = p.length;
		factoryLength[1] = 2;
		positions = (int[][]) Array.newInstance(int.class, factoryLength);

		for (int i = 0; i < positions.length; i++) {
			// Keeps the raw map-relative coordinates from p[i][1] and p[i][2]; updatePositions
			// re-adds the map origin to them.
			positions[i][0] = p[i][1];
			positions[i][1] = p[i][2];
		}

		sprites = new Sprite[p.length];

		for (int i = 0; i < sprites.length; i++) {

			// 负数编号表示怪物,否则为npc
			if (p[i][0] < 0) {
				// A negative id n loads monster files named by its absolute value: -3 reads
				// /monster/3.sprite and /monster/3.png.
				int index = Math.abs(p[i][0]);
				sprites[i] = new Sprite("/monster/" + index + ".sprite",
						"/monster/" + index + ".png");
			} else {
				sprites[i] = new Sprite("/npc/" + p[i][0] + ".sprite", "/npc/"
						+ p[i][0] + ".png");
			}

			// Outside game states 4 and 13 the origin is the map's, or startX/startY without a
			// map; in those two states the game's saved map origin is used.
			if (owner.game.state != 4
					&& owner.game.state != 13) {

				if (owner.map != null) {
					sprites[i].setPosition(p[i][1] + owner.map.x, p[i][2]
							+ owner.map.y);
				} else {
					sprites[i].setPosition(p[i][1] + owner.startX, p[i][2]
							+ owner.startY);
				}

			} else {
				sprites[i].setPosition(p[i][1] + owner.game.savedMapX,
						p[i][2] + owner.game.savedMapY);
			}

			sprites[i].setAction(p[i][3]);
		}

		int[] offsetLength = new int[2];
		offsetLength[0] = p.length;
		offsetLength[1] = 2;
		spriteOffsets = (int[][]) Array.newInstance(int.class, offsetLength);

		// 根据精灵坐标的长度来分配精灵的偏移坐标
		for (int i = 0; i < spriteOffsets.length; i++) {
			// Rows longer than 4 must hold both offsets, at indices 4 and 5; shorter rows get zero
			// offsets.
			if (p[i].length > 4) {
				spriteOffsets[i][0] = p[i][4];
				spriteOffsets[i][1] = p[i][5];
			} else {
				spriteOffsets[i][0] = 0;
				spriteOffsets[i][1] = 0;
			}

		}

	}

	/*************** 人物 *************************************************************************/
	/*************** 根据背景平移精灵 *************************************************************************/
	public void updatePositions() {
		// Needs owner.map and a prior load; positions and sprites share indices.
		for (int i = 0; i < sprites.length; i++) {
			sprites[i].setPosition(positions[i][0] + owner.map.x,
					positions[i][1] + owner.map.y);
		}
	}

	/*************** 根据背景平移精灵 *************************************************************************/

	/* 场景动画 */
	/*************** 设置精灵帧及相对位置 *************************************************************************/
	public void offsetFrame(int arrIndex, int frameIndex, int spriteX,
			int spriteY) {
		// Pair frameIndex sits at indices 2*frameIndex+1 and +2, so frameIndex 1 touches 3 and 4.
		// Offsets accumulate, while setFrame overwrites the base position.
		frameOffsets[arrIndex][frameIndex * 2 + 1] += spriteX;
		frameOffsets[arrIndex][frameIndex * 2 + 2] += spriteY;
	}

	public void setFrame(int arrIndex, int frameIndex, int spriteX,
			int spriteY) {
		frames[arrIndex][frameIndex * 2 + 1] = spriteX;
		frames[arrIndex][frameIndex * 2 + 2] = spriteY;
	}

	/*************** 设置精灵帧及相对位置 *************************************************************************/

	public void paint(Graphics g) {
		if (frames != null) {

			for (int i = 0; i < frames.length; i++) {
				// frames[i][0] picks the sprite, which advances one frame per row and is then
				// drawn at every visible pair; a row of length 5 holds (5-1)>>1 = 2 pairs.
				sprites[frames[i][0]].nextFrame();
				for (int j = 0; j < (frames[i].length - 1) >> 1; j++) {
					if (visibleFlags[i][j]) {
						// Position is pair plus map origin plus accumulated offset; owner.map must
						// be set while frame data is in use.
						sprites[frames[i][0]].setPosition(frames[i][1 + j * 2]
								+ owner.map.x + frameOffsets[i][1 + j * 2],
								frames[i][2 + j * 2] + owner.map.y
										+ frameOffsets[i][2 + j * 2]);
						sprites[frames[i][0]].paint(g);
					}
				}
			}
		}

	}

}
