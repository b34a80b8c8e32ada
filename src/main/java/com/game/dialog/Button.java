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

	int[] dims = new int[2];
	private int layout;
	private GameCanvas game;
	public int index;
	public boolean unlocked;
	MessageBox panel;

	/**
	 * data[0] becomes dims[0] and data[1] becomes dims[1]; type is the index into game.savedFlags,
	 * read once here into unlocked.
	 */
	public Button(GameCanvas model, int row, int col, int layout, int[] data,
			int type) {
		this.layout = layout;
		this.game = model;
		this.dims[0] = data[0];
		this.dims[1] = data[1];
		this.index = type;
		this.unlocked = model.savedFlags[this.index];
		panel = new MessageBox();
	}

	/**
	 * unlocked is the flag as it was at construction, so the first showing of a locked button
	 * takes the second branch and sets the saved flag.
	 */
	private void drawStatus(Graphics g) {
		if (this.unlocked) {
			if (panel.drawMessage(DeviceConfig.numberLabels[0], g, true))
				game.mapView.itemsClosing = true;
		} else {
			// The flag is set on every draw of the locked message, before the message reports
			// itself done.
			game.savedFlags[index] = true;
			if (panel.drawMessage(
					DeviceConfig.numberLabels[1]
							+ ": <"
							+ CardData.items[this.dims[1]][1] + " x "
							+ this.dims[0] + ">", g, true))
				game.mapView.itemsClosing = true;
		}
	}

	public void updatePosition(int state, int touchAction) {
		panel.onPointerPress(state, touchAction);
	}

	/**
	 * Layout 1 swaps sprite1's frame by saved flag; other layouts pick sprite1 or sprite2, so
	 * sprite2 must be non-null there.
	 */
	public void draw(Sprite sprite1, Sprite sprite2, Graphics g, int x, int y) {

		if (layout == 1) {
			if (!Effects.isInside(x, y, DeviceConfig.numberMapA[0],
					DeviceConfig.numberMapA[1]))
				return;
			if (this.game.savedFlags[this.index]) {
				if (sprite1.getFrame() != 1)
					sprite1.setFrame(1);
			} else {
				if (sprite1.getFrame() != 0)
					sprite1.setFrame(0);
			}
			sprite1.setPosition(x, y);
			sprite1.draw(g);
		} else {
			if (!Effects.isInside(x, y, DeviceConfig.numberMapC[0],
					DeviceConfig.numberMapC[1]))
				return;
			if (!this.game.savedFlags[this.index]) {
				sprite1.setPosition(x, y);
				sprite1.draw(g);
			} else {
				sprite2.setPosition(x, y);
				sprite2.draw(g);
			}
		}
		// Restores the full-layout clip after drawing; an early return for an off-screen position
		// skips this reset.
		g.setClip(0, 0, DeviceConfig.layoutWidth,
				DeviceConfig.layoutHeight);
	}

	public void onKey(int keyCode) {
		if (keyCode == DeviceConfig.keySelect
				|| keyCode == DeviceConfig.KEY_NUM5)
			panel.onActionKey(keyCode);
	}

	/**
	 * After release the button can no longer be drawn or shown; dims, game and panel are left
	 * null.
	 */
	public void release() {
		if (dims != null)
			dims = null;
		if (game != null)
			game = null;
		if (panel != null)
			panel = null;
	}

	public void init() {
		panel.init();
	}

	/**
	 * Tab type 2 with a full bag shows label 4 instead of the status message and never touches the
	 * saved flag.
	 */
	public void drawInfo(Graphics g) {
		if (EquipmentHelper.getTabType(this.dims[1]) == 2) {
			if (EquipmentHelper.isBagFull(this.dims[1])) {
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
