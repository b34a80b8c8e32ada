/*
 * Runs a small interaction on a set of map objects: it tracks which objects the party leader
 * touches and highlights them, then drives a two-option menu and a chain of message boxes through
 * the int state field. keyPressed and pointerPressed act only in stateInit and stateShop, and in
 * the message states they pass the press to the message box. paint draws the current state, turns
 * a stateSelect choice into the next state, and acts when each message is dismissed. load must run
 * before init and before any other call, since it creates the list, the message box and the
 * position arrays. The shop price is recomputed from the owner's average level each time it is
 * shown or charged.
 */
package com.game.dialog;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.galvilin.state.UnitStats;
import com.garnovan.save.GameSaver;
import java.util.Vector;

public class ChoiceScene {
	MessageBox subMenu;
	ListMenu input;
	/**
	 * Allocated zero-filled in load with one entry per object and passed, with hitHeights, to
	 * owner.paintAnimatedTile on every row paint; this class never writes them.
	 */
	private int[] hitWidths;
	private int[] hitHeights;
	/**
	 * One {x, y} pair per object, copied from the first two values of each rect in load; the
	 * values are map-relative, so map.x and map.y are added whenever they are drawn or hit-tested.
	 */
	public int[][] positions;
	/**
	 * Parallel to positions; entries are set when the leader touches an object and cleared by
	 * clearSelection.
	 */
	public boolean[] selected;
	Image image;
	/**
	 * Holds one of the state constants below; only init puts it back to stateInit.
	 */
	int state;
	final int stateInit = 0;
	final int stateSelect = 1;
	final int stateConfirm = 2;
	final int stateBuy = 3;
	final int stateLoad = 4;
	final int stateSave = 5;
	final int stateShop = 6;
	final int stateExit = 7;
	final int stateEnd = 8;
	GameScene owner;

	public ChoiceScene(GameScene owner) {
		this.owner = owner;
	}

	/**
	 * The press goes to the list first so a tap can move the highlight; the ALIGN_F button then
	 * closes the panel, and the ALIGN_E button moves to stateSelect, which paint resolves on the
	 * next frame.
	 */
	private void handlePointerIdle(int x, int y) {
		input.onPointerPress(x, y);
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
			owner.panelClosing = true;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
			state = stateSelect;
		}
	}

	private void handlePointerShop(int x, int y) {
		input.onPointerPress(x, y);
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
			// Option 0 charges averageLevel / 10 * keyMapLeft with integer division, e.g. an
			// average of 37 and keyMapLeft of 50 gives 3 * 50 = 150. Enough in
			// UnitStats.selectedUnit leads to stateSave, a shortfall leads to stateExit, and
			// option 1 closes.
			switch (input.getSelectedIndex()) {
			case 0:
				// Pay the price if there is enough money, otherwise report the shortage
				if (UnitStats.selectedUnit >= owner.game.gameScreen.getAverageLevel() / 10 * DeviceConfig.keyMapLeft) {
					state = stateSave;
					UnitStats.selectedUnit -= owner.game.gameScreen.getAverageLevel() / 10 * DeviceConfig.keyMapLeft;
				} else {
					state = stateExit;
				}
				break;
			case 1:
				owner.panelClosing = true;
				break;
			}
		} else if (Effects.inCornerButton(x, y, DeviceConfig.ALIGN_F)) {
			owner.panelClosing = true;
		}
	}

	private void handleKeyIdle(int key) {
		input.onKeyPress(key);
		if (key == DeviceConfig.keySoftRight) {
			owner.panelClosing = true;
		} else if (key == DeviceConfig.keySelect || key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5) {
			state = stateSelect;
		}
	}

	private void handleKeyShop(int key) {
		input.onKeyPress(key);
		if (key == DeviceConfig.keySelect || key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5) {
			switch (input.getSelectedIndex()) {
			case 0:
				// Same price test and deduction as the pointer path; both must stay in step with
				// the amount shown in stateLoad.
				if (UnitStats.selectedUnit >= owner.game.gameScreen.getAverageLevel() / 10 * DeviceConfig.keyMapLeft) {
					state = stateSave;
					UnitStats.selectedUnit -= owner.game.gameScreen.getAverageLevel() / 10 * DeviceConfig.keyMapLeft;
				} else {
					state = stateExit;
				}
				break;
			case 1:
				owner.panelClosing = true;
				break;
			}
		} else if (key == DeviceConfig.keySoftRight) {
			owner.panelClosing = true;
		}
	}

	/**
	 * Draws the two-option list and, while in stateSelect, turns the highlighted option into the
	 * next state; because this runs inside paint, a choice takes effect one frame after its key or
	 * tap.
	 */
	private void drawChoiceMenu(Graphics g) {
		String[] labels = new String[] { DeviceConfig.stringLabelsB[1], DeviceConfig.stringLabelsB[2] };
		input.drawList(g, labels);
		// Restores a full-layout clip before anything else is drawn this frame.
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		if (state == stateSelect) {
			switch (input.getSelectedIndex()) {
			case 0:
				if (owner.game.gameScreen.meetsRequirements()) {
					state = stateConfirm;
				} else {
					// When requirements fail, a max level below keyMapRight leads to stateBuy,
					// whose message goes on to the restore in stateSave without charging;
					// otherwise stateLoad shows the price and opens the shop list.
					if (owner.game.gameScreen.getMaxLevel() < DeviceConfig.keyMapRight)
						state = stateBuy;
					else
						state = stateLoad;
				}
				break;
			case 1:
				// Option 1 saves through GameSaver and requests garbage collection before the
				// final message is shown.
				new GameSaver(owner.game).save(false, null, null);
				System.gc();
				state = stateEnd;
				break;
			}
		}
	}

	// Restores HP and MP of every party member
	private void updateSlots() {
		// The active count alone picks which slots are refilled: 3 covers the leader and both
		// followers, 2 the leader and first follower, and any other value, 0 included, only the
		// leader.
		if (owner.game.gameScreen.getActiveCount() == 3) {
			UnitStats.hp[owner.game.gameScreen.leaderType] = UnitStats.getMaxHp(owner.game.gameScreen.leaderType);
			UnitStats.hp[owner.game.gameScreen.followerOneType] = UnitStats.getMaxHp(owner.game.gameScreen.followerOneType);
			UnitStats.hp[owner.game.gameScreen.followerTwoType] = UnitStats.getMaxHp(owner.game.gameScreen.followerTwoType);
			UnitStats.mp[owner.game.gameScreen.leaderType] = UnitStats.getMaxMp(owner.game.gameScreen.leaderType);
			UnitStats.mp[owner.game.gameScreen.followerOneType] = UnitStats.getMaxMp(owner.game.gameScreen.followerOneType);
			UnitStats.mp[owner.game.gameScreen.followerTwoType] = UnitStats.getMaxMp(owner.game.gameScreen.followerTwoType);
		} else if (owner.game.gameScreen.getActiveCount() == 2) {
			UnitStats.hp[owner.game.gameScreen.leaderType] = UnitStats.getMaxHp(owner.game.gameScreen.leaderType);
			UnitStats.hp[owner.game.gameScreen.followerOneType] = UnitStats.getMaxHp(owner.game.gameScreen.followerOneType);
			UnitStats.mp[owner.game.gameScreen.leaderType] = UnitStats.getMaxMp(owner.game.gameScreen.leaderType);
			UnitStats.mp[owner.game.gameScreen.followerOneType] = UnitStats.getMaxMp(owner.game.gameScreen.followerOneType);
		} else {
			UnitStats.hp[owner.game.gameScreen.leaderType] = UnitStats.getMaxHp(owner.game.gameScreen.leaderType);
			UnitStats.mp[owner.game.gameScreen.leaderType] = UnitStats.getMaxMp(owner.game.gameScreen.leaderType);
		}
	}

	private void finish() {
		owner.panelClosing = true;
	}

	/**
	 * Shop list with its own two labels; the selection is acted on by handleKeyShop and
	 * handlePointerShop, not here.
	 */
	private void drawFinal(Graphics g) {
		String[] labels = new String[] { DeviceConfig.stringLabelsB[3], DeviceConfig.stringLabelsB[4] };
		input.drawList(g, labels);
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
	}

	public void pointerPressed(int x, int y) {
		switch (state) {
		case stateInit:
			handlePointerIdle(x, y);
			break;
		// Input is ignored while a choice waits for paint to resolve it.
		case stateSelect:
			break;
		case stateShop:
			handlePointerShop(x, y);
			break;
		// Every message state forwards the press to the message box.
		case stateConfirm:
		case stateBuy:
		case stateLoad:
		case stateSave:
		case stateExit:
		case stateEnd:
			subMenu.onPointerPress(x, y);
			break;
		}
	}

	/**
	 * Draws the indicator over each selected object, offset by keyMapI plus 5 and 3 pixels, and
	 * draws the banner only when no menu overlay is open; returns the highest selected index, or
	 * -1 when none is selected.
	 */
	public int drawHighlights(Graphics g, Image fontImage) {
		int lastSelected = -1;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				owner.paintAnimatedFrame(fontImage, positions[i][0] + DeviceConfig.keyMapI[0] + owner.map.x + 5,
						positions[i][1] + DeviceConfig.keyMapI[1] + owner.map.y + 3,
						DeviceConfig.keyMapK[0], DeviceConfig.keyMapK[1], g, DeviceConfig.keyMapK[2], 6);
				if (owner.menuOverlay == null)
					owner.dialog.drawBanner(DeviceConfig.stringLabelsB[0], g);
				lastSelected = i;
			}
		}

		return lastSelected;
	}

	// Draws only the objects whose base row matches the given depth band
	public void paintRow(Graphics g, int[] bandYs, int bandIndex) {
		// An object's band key is its y plus keyMapH[1] plus map.y, the same value collectLabels
		// emits, so changing one expression without the other leaves objects undrawn; objects with
		// equal keys are all drawn in the same band.
		for (int i = 0; i < positions.length; i++)
			if (bandYs[bandIndex] == positions[i][1] + DeviceConfig.keyMapH[1] + owner.map.y)
				owner.paintAnimatedTile(image, i, positions[i][0], positions[i][1], DeviceConfig.keyMapH[0],
						DeviceConfig.keyMapH[1], g, DeviceConfig.keyMapH[2], hitHeights, hitWidths);
	}

	/**
	 * Appends one decimal string per object, in index order, equal to the key that paintRow
	 * compares against.
	 */
	public void collectLabels(Vector out) {
		for (int i = 0; i < positions.length; i++)
			out.addElement(String.valueOf(positions[i][1] + DeviceConfig.keyMapH[1] + owner.map.y));
	}

	public void keyPressed(int key) {
		switch (state) {
		case stateInit:
			handleKeyIdle(key);
			break;
		case stateSelect:
			break;
		case stateShop:
			handleKeyShop(key);
			break;
		case stateConfirm:
		case stateBuy:
		case stateLoad:
		case stateSave:
		case stateExit:
		case stateEnd:
			subMenu.onActionKey(key);
			break;
		}
	}

	/**
	 * Copies only x and y from each rect, so any further values are ignored; an empty rects array
	 * gives empty arrays, so nothing is drawn or hit.
	 */
	public void load(int[][] rects, String imagePath) {
		image = Effects.loadImage(imagePath);
		hitWidths = new int[rects.length];
		hitHeights = new int[rects.length];
		positions = new int[rects.length][2];
		selected = new boolean[rects.length];
		for (int i = 0; i < rects.length; i++) {
			positions[i][0] = rects[i][0];
			positions[i][1] = rects[i][1];
		}
		input = new ListMenu();
		subMenu = new MessageBox();
	}

	/**
	 * Drops every reference, owner included, so no other method may be called afterwards.
	 */
	public void dispose() {
		if (hitWidths != null) {
			hitWidths = null;
		}
		if (hitHeights != null) {
			hitHeights = null;
		}
		if (positions != null) {
			for (int i = 0; i < positions.length; i++)
				positions[i] = null;
			positions = null;
		}
		if (selected != null) {
			selected = null;
		}
		if (image != null) {
			image = null;
		}
		if (input != null) {
			input = null;
		}
		if (subMenu != null) {
			subMenu = null;
		}
		if (owner != null) {
			owner = null;
		}
	}

	/**
	 * Requires load to have run, since it uses the menus created there.
	 */
	public void init() {
		input.init();
		subMenu.init();
		state = stateInit;
	}

	/**
	 * The leader box is the hitbox offsets from the leader position; the object box is
	 * keyMapH[3..6] relative to the object plus the map offset. Every touched object is marked
	 * selected, but the leader is stopped and locked, and true returned, only when companionActive
	 * is false.
	 */
	public boolean collidesWithPlayer(int[] hitbox) {
		boolean collided = false;
		if (owner.game.gameScreen.leader != null) {
			collided = false;
			for (int i = 0; i < positions.length; i++) {
				if (Effects.overlaps(owner.game.gameScreen.leader.getX() + hitbox[0], owner.game.gameScreen.leader.getY() + hitbox[1], hitbox[2], hitbox[3],
						positions[i][0] + DeviceConfig.keyMapH[3] + owner.map.x, positions[i][1] + DeviceConfig.keyMapH[4] + owner.map.y,
						DeviceConfig.keyMapH[5], DeviceConfig.keyMapH[6])) {
					if (!owner.game.gameScreen.companionActive) {
						owner.game.gameScreen.pendingStop = true;
						owner.game.gameScreen.locked = true;
						selected[i] = true;
						collided = true;
					} else
						selected[i] = true;
				}
			}
		}
		return collided;
	}

	public void clearSelection() {
		if (owner.menuOverlay == null)
			for (int i = 0; i < selected.length; i++)
				selected[i] = false;
	}

	/**
	 * Same overlap test as collidesWithPlayer with no side effects; true if any object overlaps,
	 * false when there is no leader.
	 */
	public boolean overlapsPlayer(int[] hitbox) {
		boolean hit = false;
		if (owner.game.gameScreen.leader != null) {
			hit = false;
			for (int i = 0; i < positions.length; i++)
				hit |= Effects.overlaps(owner.game.gameScreen.leader.getX() + hitbox[0], owner.game.gameScreen.leader.getY() + hitbox[1], hitbox[2], hitbox[3],
						positions[i][0] + DeviceConfig.keyMapH[3] + owner.map.x, positions[i][1] + DeviceConfig.keyMapH[4] + owner.map.y,
						DeviceConfig.keyMapH[5], DeviceConfig.keyMapH[6]);
		}
		return hit;
	}

	/**
	 * Soft keys are drawn every frame before the state-specific content.
	 */
	public void paint(Graphics g) {
		HudPainter.drawLeftSoftKey(g, 4);
		HudPainter.drawRightSoftKey(g, 0);

		switch (state) {
		case stateInit:
		case stateSelect:
			drawChoiceMenu(g);
			break;
		case stateConfirm:
			// Each message state moves on when drawMessage returns true; stateConfirm simply
			// closes.
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[5], g, true))
				finish();
			break;
		case stateBuy:
			// Reinitialises the message box before the next message state uses it.
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[6], g, true)) {
				subMenu.init();
				state = stateSave;
			}
			break;
		case stateLoad:
			// Shows the price from the same formula the shop handlers charge, then resets both
			// menus and enters the shop list.
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[7] + (owner.game.gameScreen.getAverageLevel() / 10 * DeviceConfig.keyMapLeft) + DeviceConfig.stringLabelsB[8], g,
					true)) {
				subMenu.init();
				state = stateShop;
				input.init();
			}
			break;
		case stateSave:
			// The party is restored only after this message is dismissed, then the panel closes.
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[9], g, true)) {
				updateSlots();
				finish();
			}
			break;
		case stateShop:
			drawFinal(g);
			break;
		case stateExit:
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[10], g, true)) {
				finish();
				// After the shortage message, enterResultState runs only when both hasMenuHint and
				// promptEnabled are set.
				if (DeviceConfig.hasMenuHint) {
					if (owner.game.promptEnabled)
						owner.game.enterResultState(DeviceConfig.textOffsetD, 0, 0, false);
				}
			}
			break;
		case stateEnd:
			if (subMenu.drawMessage(DeviceConfig.stringLabelsB[11], g, true)) {
				finish();
			}
			break;
		}
	}
}
