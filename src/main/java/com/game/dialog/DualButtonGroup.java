/*
 * A group of layout-2 Buttons mirrors ButtonGroup, but uses numberMapC for keys and hit boxes and
 * numberMapD for the hover marker. It loads two Sprites from the same tag files, set to frames 0
 * and 1. A Button draws the second sprite once its saved flag is set. As with ButtonGroup, load
 * comes first and release ends the group's use.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import java.util.Vector;

public class DualButtonGroup {

	public int[][] positions;
	public Button[] buttons;
	public boolean[] hovered;
	GameScene screen;
	Sprite sprite;
	/**
	 * Built from the same files as sprite, but held at frame 1 so each Button can switch between
	 * two frames without changing frames per draw.
	 */
	Sprite sprite2;

	public DualButtonGroup(GameScene screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Returns the last hovered index, or -1; the marker is offset by numberMapD plus the map
	 * offset, 5 px further right.
	 */
	public int drawHovered(Graphics g, Image sprite) {
		int hoverIdx = -1;
		for (int i = 0; i < hovered.length; i++) {
			if (hovered[i]) {
				screen.paintAnimatedFrame(sprite, positions[i][0]
						+ DeviceConfig.numberMapD[0] + screen.map.x + 5,
						positions[i][1] + DeviceConfig.numberMapD[1]
								+ screen.map.y, DeviceConfig.keyMapK[0],
						DeviceConfig.keyMapK[1], g, DeviceConfig.keyMapK[2], 6);
				// The banner uses numberLabels[3], unlike the single group, and is skipped while a
				// menu overlay is open.
				if (screen.menuOverlay == null)
					screen.dialog.drawBanner(DeviceConfig.numberLabels[3], g);
				hoverIdx = i;
			}

		}
		return hoverIdx;
	}

	/**
	 * Matches touchEvent[idx] against y + numberMapC[1] + map.y, the same key collectLabels emits
	 * for each button.
	 */
	public void paintRow(Graphics g, int[] touchEvent, int idx) {
		for (int i = 0; i < positions.length; i++) {
			if (touchEvent[idx] == positions[i][1]
					+ DeviceConfig.numberMapC[1] + screen.map.y) {

				// Passes both sprites; the Button chooses sprite2 when its saved flag is set.
				this.buttons[i].draw(sprite, sprite2, g, positions[i][0]
						+ screen.map.x, positions[i][1] + screen.map.y);
				if (DeviceConfig.hasVibration && DeviceConfig.hasFlash) {
					// debug: index label over the button
					Effects.drawOutlinedText(g,new StringBuilder().append(i)
							.toString(), positions[i][0] + screen.map.x,
							positions[i][1] + screen.map.y, 20, 16777215, 0);

				}
				// Holds the shared sprite at frame 0, however many buttons on one
				// row match per call.
				sprite.setFrame(0);
			}
		}
	}

	/**
	 * Adds one decimal-string key per button, in button order.
	 */
	public void collectLabels(Vector v) {
		for (int i = 0; i < buttons.length; i++) {
			v.addElement(new StringBuilder().append(
					positions[i][1] + DeviceConfig.numberMapC[1] + screen.map.y).toString());
		}
	}

	/**
	 * data and types must be at least as long as positions; each Button is built with layout 2.
	 */
	public void load(int[][] positions, int[][] data, String tag, int[] types) {
		buttons = new Button[positions.length];
		this.positions = new int[positions.length][2];
		hovered = new boolean[positions.length];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(screen.game, positions[i][0],
					positions[i][1], 2, data[i], types[i]);
			this.positions[i][0] = positions[i][0];
			this.positions[i][1] = positions[i][1];
		}

		sprite = new Sprite(new StringBuilder().append(tag)
				.append(".sprite").toString(), new StringBuilder()
				.append(tag).append(".png").toString());
		sprite2 = new Sprite(new StringBuilder().append(tag)
				.append(".sprite").toString(), new StringBuilder()
				.append(tag).append(".png").toString());
		// Fixes the two frames that draw relies on: frame 0 before the reward is taken, frame 1
		// after.
		sprite.setFrame(0);
		sprite2.setFrame(1);
	}

	/**
	 * Clears both sprites' images, each button and every array; afterwards the group cannot be
	 * used.
	 */
	public void release() {
		if (sprite != null) {
			sprite.image = null;
			sprite = null;
		}
		if (sprite2 != null) {
			sprite2.image = null;
			sprite2 = null;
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
		if (this.screen != null)
			this.screen = null;
	}

	/**
	 * The hit box is position + numberMapC[2..3] + map offset with size numberMapC[4..5]. Overlaps
	 * are marked hovered. The method returns true, and stops and locks the leader, only when no
	 * companion is active. A null leader returns false.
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
					positions[i][0] + DeviceConfig.numberMapC[2] + screen.map.x,
					positions[i][1] + DeviceConfig.numberMapC[3] + screen.map.y,
					DeviceConfig.numberMapC[4],
					DeviceConfig.numberMapC[5])) {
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
	 * Same overlap test as hitTestSet with no side effects; true if any button overlaps the leader
	 * box.
	 */
	public boolean hitTest(int[] rect) {
		boolean b = false;
		if (screen.game.gameScreen.leader == null)
			return false;

		for (int i = 0; i < this.buttons.length; i++) {
			b |= Effects.overlaps(
					screen.game.gameScreen.leader.getX() + rect[0],
					screen.game.gameScreen.leader.getY() + rect[1],
					rect[2],
					rect[3],
					positions[i][0] + DeviceConfig.numberMapC[2]
							+ screen.map.x,
					positions[i][1] + DeviceConfig.numberMapC[3]
							+ screen.map.y,
					DeviceConfig.numberMapC[4],
					DeviceConfig.numberMapC[5]);
		}
		return b;
	}

	public void clearHover() {
		for (int i = 0; i < hovered.length; i++) {
			hovered[i] = false;
		}
	}
}
