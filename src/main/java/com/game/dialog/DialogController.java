/*
 * Sequences a full-screen transition into a talk panel: start locks the game screen, then each
 * updateScene call advances a fade-in, waits for the owner to be ready, fades out and finally
 * marks the dialog active so paint draws messageBox. Quick mode skips both fades and fills the
 * screen black instead.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.game.app.talk.TalkPanel;

public class DialogController {
	public TalkPanel messageBox;
	boolean quickMode;
	boolean active;
	private boolean finished;
	GameScene owner;

	public DialogController(GameScene owner) {
		this.owner = owner;
	}

	// Fades the scene out, waits until the owner is ready, then shows the talk panel
	public void updateScene(Graphics g) {
		// Once active, drawBackground runs only on frames where drawWhiteScreen returns true.
		if (active) {
			if (messageBox.drawWhiteScreen(g))
				messageBox.drawBackground(g);
		} else if (finished) {
			if (quickMode) {
				active = true;
			} else if (Effects.fadeOut(g)) {
				active = true;
			}
		} else {
			if (quickMode) {
				g.setColor(0);
				g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
				if (owner.isReady())
					finished = true;
			} else {
				owner.game.paintExtra(g);
				if (Effects.fadeIn(g))
					if (owner.isReady())
						finished = true;
			}
		}
	}

	public void start(boolean quick) {
		owner.game.gameScreen.pendingStop = true;
		owner.game.gameScreen.locked = true;
		owner.game.gameScreen.blocked = true;
		quickMode = quick;
	}

	public void dispose() {
		if (messageBox != null) {
			messageBox.release();
			messageBox = null;
		}
		if (owner != null)
			owner = null;
	}

	public void paint(Graphics g) {
		if (active)
			messageBox.paint(g);
	}
}
