/*
 * A group of layout-1 Buttons shares one Sprite and tracks which ones the party leader currently
 * touches. load must run first: it creates the buttons, copies their map positions, allocates
 * hovered and loads the sprite. Screen positions are stored positions plus screen.map.x and y.
 * hitTestSet marks overlapping buttons as hovered and may stop the leader. drawHovered then draws
 * a marker and banner over them, and clearHover resets the marks. collectLabels and paintRow share
 * a key, row y + numberMapA[1] + map.y, so the caller can draw each button when its key comes up.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import java.util.Vector;

public class ButtonGroup {

	public int[][] positions;
	public Button[] buttons;
	public boolean[] hovered;
	GameScene screen;
	Sprite sprite;

	public ButtonGroup(GameScene screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Returns the last hovered index, or -1 when none is hovered; the marker sits at position +
	 * numberMapB + map offset, 5 px further right.
	 */
	public int drawHovered(Graphics g, Image sprite) {
		int hoverIdx = -1;
		for (int i = 0; i < this.hovered.length; i++) {
			if (hovered[i]) {
				screen.paintAnimatedFrame(sprite, positions[i][0]
						+ DeviceConfig.numberMapB[0] + screen.map.x + 5,
						positions[i][1] + DeviceConfig.numberMapB[1]
								+ screen.map.y, DeviceConfig.keyMapK[0],
						DeviceConfig.keyMapK[1], g, DeviceConfig.keyMapK[2], 6);
				// The banner is skipped while a menu overlay is open.
				if (screen.menuOverlay == null)
					screen.dialog.drawBanner(DeviceConfig.numberLabels[2], g);
				hoverIdx = i;
			}

		}
		return hoverIdx;
	}

	/**
	 * Draws only the buttons whose key, computed as in collectLabels, equals touchEvent[idx];
	 * buttons sharing a row all draw in the same call.
	 */
	public void paintRow(Graphics g, int[] touchEvent, int idx) {
		for (int i = 0; i < this.positions.length; i++) {
			if (touchEvent[idx] != positions[i][1]
					+ DeviceConfig.numberMapA[1] + screen.map.y)
				continue;

			// The second sprite is null because layout-1 Buttons only use the first.
			this.buttons[i].draw(sprite, null, g, positions[i][0]
					+ screen.map.x, positions[i][1] + screen.map.y);
			// The index label is drawn only when both hasVibration and hasFlash are set.
			if (!DeviceConfig.hasVibration || !DeviceConfig.hasFlash)
				continue;

			// debug: index label over the button
			Effects.drawOutlinedText(g, new StringBuilder().append(i)
					.toString(), positions[i][0] + screen.map.x, positions[i][1]
					+ screen.map.y, 20, 16777215, 0);

		}
	}

	/**
	 * Adds one decimal string per button; for example y 40, numberMapA[1] 10 and map.y -5 give
	 * "45".
	 */
	public void collectLabels(Vector v) {
		for (int i = 0; i < this.buttons.length; i++) {
			v.addElement(new StringBuilder().append(
					positions[i][1] + DeviceConfig.numberMapA[1] + screen.map.y).toString());
		}
	}

	/**
	 * data and types must have at least positions.length entries; the sprite files are tag +
	 * ".sprite" and tag + ".png".
	 */
	public void load(int[][] positions, int[][] data, String tag, int[] types) {
		this.buttons = new Button[positions.length];
		this.positions = new int[positions.length][2];
		hovered = new boolean[positions.length];
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i] = new Button(screen.game, positions[i][0],
					positions[i][1], 1, data[i], types[i]);
			this.positions[i][0] = positions[i][0];
			this.positions[i][1] = positions[i][1];
		}
		sprite = new Sprite(new StringBuilder().append(tag)
				.append(".sprite").toString(), new StringBuilder()
				.append(tag).append(".png").toString());
	}

	/**
	 * After this the group cannot be used again, because screen, buttons and hovered are null.
	 */
	public void release() {
		if (sprite != null) {
			sprite.image = null;
			sprite = null;
		}
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.length; i++) {
				this.buttons[i].release();
				this.buttons[i] = null;
			}
			this.buttons = null;
		}

		if (this.positions != null) {
			for (int i = 0; i < this.positions.length; i++) {
				this.positions[i] = null;
			}
			this.positions = null;
		}
		if (this.hovered != null)
			this.hovered = null;

		if (screen != null)
			screen = null;
	}

	/**
	 * The leader box is the leader position + rect[0..1] with size rect[2..3]. A button box is
	 * position + numberMapA[2..3] + map offset with size numberMapA[4..5]. Each overlap is marked
	 * hovered. The method returns true, and sets pendingStop and locked, only when an overlap
	 * occurs while no companion is active. Marks are never cleared here.
	 */
	public boolean hitTestSet(int[] rect) {
		boolean b = false;
		if (screen.game.gameScreen.leader == null)
			return false;

		for (int i = 0; i < this.buttons.length; i++) {
			if (Effects.overlaps(screen.game.gameScreen.leader.getX() + rect[0],
					screen.game.gameScreen.leader.getY() + rect[1],
					rect[2],
					rect[3],
					positions[i][0] + DeviceConfig.numberMapA[2] + screen.map.x,
					positions[i][1] + DeviceConfig.numberMapA[3] + screen.map.y,
					DeviceConfig.numberMapA[4],
					DeviceConfig.numberMapA[5])) {
				if (!screen.game.gameScreen.companionActive) {
					screen.game.gameScreen.pendingStop = true;
					screen.game.gameScreen.locked = true;
					b = true;
				}

				hovered[i] = true;
			}

		}
		return b;
	}

	/**
	 * Uses the same boxes as hitTestSet but changes no state; true if any button overlaps.
	 */
	public boolean hitTest(int[] rect) {
		boolean b = false;
		if (screen.game.gameScreen.leader == null)
			return false;

		for (int i = 0; i < this.buttons.length; i++) {
			b |= Effects.overlaps(screen.game.gameScreen.leader.getX() + rect[0],
					screen.game.gameScreen.leader.getY() + rect[1],
					rect[2],
					rect[3],
					positions[i][0] + DeviceConfig.numberMapA[2] + screen.map.x,
					positions[i][1] + DeviceConfig.numberMapA[3] + screen.map.y,
					DeviceConfig.numberMapA[4],
					DeviceConfig.numberMapA[5]);
		}
		return b;
	}

	public void clearHover() {
		for (int i = 0; i < hovered.length; i++) {
			hovered[i] = false;
		}
	}
}
