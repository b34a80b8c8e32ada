/*
 * A map reward button holds a reward pair and an index into game.savedFlagsArray, and shows its
 * state through a shared MessageBox. paint picks the message: a bag-full label when the reward
 * item is tab type 2 and EquipmentHelper reports the bag full, otherwise drawStatus. draw paints
 * the button sprite at a map position, picking frame or sprite from the same saved flag. When the
 * MessageBox's drawMessage returns true, game.mapView.itemsClosing is set. Key and pointer input
 * go straight to the panel; init must run before the panel is drawn.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import com.a.a.bw.CardData;
import com.game.party.Sprite;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.MessageBox;
import com.galvilin.state.EquipmentHelper;
import zenmeRix.main.GameCanvas;

public class Button {

	/**
	 * reward[0] is the count shown after " x "; reward[1] indexes CardData.strings and is passed
	 * to EquipmentHelper.
	 */
	int[] reward = new int[2];
	private int layout;
	private GameCanvas game;
	public int kind;
	public boolean rewardTaken;
	MessageBox panel;

	/**
	 * data[0] becomes reward[0] and data[1] becomes reward[1]; type is the index into game.savedFlags,
	 * read once here into unlocked.
	 */
	public Button(GameCanvas model, int row, int col, int layout, int[] data,
			int type) {
		this.layout = layout;
		this.game = model;
		this.reward[0] = data[0];
		this.reward[1] = data[1];
		this.kind = type;
		// This is read only here, so drawStatus setting the same saved flag later does not change
		// which branch this object takes.
		this.rewardTaken = model.savedFlagsArray[this.kind];
		panel = new MessageBox();
	}

	private void drawStatus(Graphics g) {
		if (this.rewardTaken) {
			if (panel.drawMessage(DeviceConfig.numberLabels[0], g, true))
				game.mapView.itemsClosing = true;
		} else {
			// Setting the flag on each paint in this branch switches draw to frame 1 (layout 1) or
			// to sprite2 (other layouts).
			game.savedFlagsArray[kind] = true;
			// Example: reward {3, 7} gives numberLabels[1] + ": <" + CardData.strings[7][1] + " x
			// 3>".
			if (panel.drawMessage(
					DeviceConfig.numberLabels[1]
							+ ": <"
							+ CardData.strings[this.reward[1]][1] + " x "
							+ this.reward[0] + ">", g, true))
				game.mapView.itemsClosing = true;
		}
	}

	public void onClick(int state, int touchAction) {
		panel.onPointerPress(state, touchAction);
	}

	public void draw(Sprite sprite1, Sprite sprite2, Graphics g, int x, int y) {

		// ButtonGroup builds layout 1, one sprite whose frame tracks the flag; DualButtonGroup
		// builds layout 2, which swaps between two sprites.
		if (layout == 1) {
			// Nothing is drawn, and the clip is left as is, when Effects.isInside rejects the
			// position for this layout's size values.
			if (!Effects.isInside(x, y, DeviceConfig.numberMapA[0],
					DeviceConfig.numberMapA[1]))
				return;
			if (this.game.savedFlagsArray[this.kind]) {
				// setFrame is called only when the frame actually changes.
				if (sprite1.getFrame() != 1)
					sprite1.setFrame(1);
			} else {
				if (sprite1.getFrame() != 0)
					sprite1.setFrame(0);
			}
			sprite1.setPosition(x, y);
			sprite1.paint(g);
		} else {
			if (!Effects.isInside(x, y, DeviceConfig.numberMapC[0],
					DeviceConfig.numberMapC[1]))
				return;
			if (!this.game.savedFlagsArray[this.kind]) {
				sprite1.setPosition(x, y);
				sprite1.paint(g);
			} else {
				sprite2.setPosition(x, y);
				sprite2.paint(g);
			}
		}
		// Restores the full-layout clip after painting the sprite.
		g.setClip(0, 0, DeviceConfig.layoutWidth,
				DeviceConfig.layoutHeight);
	}

	public void onKeyPressed(int keyCode) {
		// Only the select key and the 5 key reach the panel; other keys are dropped.
		if (keyCode == DeviceConfig.keySelect
				|| keyCode == DeviceConfig.KEY_NUM5)
			panel.onActionKey(keyCode);
	}

	/**
	 * After release the button can no longer be drawn or shown; reward, game and panel are left
	 * null.
	 */
	public void release() {
		if (reward != null)
			reward = null;
		if (game != null)
			game = null;
		if (panel != null)
			panel = null;
	}

	public void init() {
		panel.init();
	}

	public void paint(Graphics g) {
		// In the bag-full case drawStatus is skipped, so the saved flag is not set and the reward
		// is not marked taken.
		if (EquipmentHelper.getTabType(this.reward[1]) == 2) {
			if (EquipmentHelper.isBagFull(this.reward[1])) {
				if (panel.drawMessage(DeviceConfig.numberLabels[4], g, true))
					game.mapView.itemsClosing = true;
			} else {
				drawStatus(g);
			}
		} else {
			drawStatus(g);
		}
	}
}
