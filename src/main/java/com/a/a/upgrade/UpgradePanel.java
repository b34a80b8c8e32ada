/*
 * Shows a party member's stats and lets the player buy up to ten upgrades for that member, using a
 * small state machine held in the state field. The host forwards touches, drags, key presses and
 * key releases to onTouch, onDrag, handleKey and onKeyRelease, which move between the main screen
 * and the selection screen. paint must run every frame: it recomputes slot from selectedIndex,
 * carries out a pending purchase while in stateConfirm, and steps through the three message
 * states. Purchases read and write the shared UnitStats and UnitFlags arrays, indexed by slot.
 */
package com.a.a.upgrade;

import com.a.a.bw.CardData;
import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitFlags;
import com.galvilin.state.UnitStats;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.ScrollTextBox;
import com.game.engine.stage.StageInfoPanel;

public class UpgradePanel {
	boolean ready;
	/**
	 * Index into buttons of the party member on show; it wraps around in both directions.
	 */
	int selectedIndex;
	/**
	 * Unit type of the member on show, used as the index into every UnitStats and UnitFlags array;
	 * paint sets it from selectedIndex before each frame.
	 */
	int slot;
	byte tick;
	/**
	 * Current screen: stateMain and stateSelect take input, stateConfirm lasts only until the next
	 * paint, and the three message states wait for the message box.
	 */
	int state;
	final int stateMain = 0;
	final int stateSelect = 1;
	final int stateConfirm = 2;
	final int stateBuying = 3;
	final int stateDone = 5;
	final int stateFailed = 4;
	public MainMenu owner;
	Sprite[] buttons;
	Image imageNum2;
	Image imageNum;
	Image imageWord;
	Image imageDi;
	Image imageT;
	Image imageAtti;
	Image imageMon;
	Image imageHl;
	StageInfoPanel hud;
	public ScrollTextBox inputPanel;
	MessageBox messageBox;

	public UpgradePanel(MainMenu owner) {
		this.owner = owner;
		// The array size comes from getActiveCount, but only indexes 0 to 2 are filled, from the
		// leader and the two followers; the loop below touches every entry, so each index below
		// the count needs its member present.
		buttons = new Sprite[owner.game.gameScreen.getActiveCount()];
		if (owner.game.gameScreen.leader != null)
			buttons[0] = new Sprite(owner.game.gameScreen.leader);
		if (owner.game.gameScreen.followerOne != null)
			buttons[1] = new Sprite(owner.game.gameScreen.followerOne);
		if (owner.game.gameScreen.followerTwo != null)
			buttons[2] = new Sprite(owner.game.gameScreen.followerTwo);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisible(true);
			buttons[i].setAction(4);
			// All sprites share one position because paintLeftPanel draws only the selected one.
			buttons[i].setPosition(DeviceConfig.layoutMarginX + 54, DeviceConfig.layoutMarginY + 114);
		}
		imageNum2 = Effects.loadImage("/ui/num2");
		imageNum = Effects.loadImage("/ui/num");
		imageWord = Effects.loadImage("/ui/word");
		imageDi = Effects.loadImage("/ui/di");
		imageT = Effects.loadImage("/ui/t");
		imageAtti = Effects.loadImage("/ui/atti");
		imageMon = Effects.loadImage("/ui/mon");
		imageHl = Effects.loadImage("/ui/hl");
		hud = new StageInfoPanel(this);
		hud.init();
		inputPanel = new ScrollTextBox('/', '*', '#');
		messageBox = new MessageBox();
	}

	private void handleTapMenu(int x, int y) {
		// Below this threshold the panel is locked: only the right soft key or its button works,
		// and it returns to the owner.
		if (Selection.selectedId >= DeviceConfig.listItemWidth) {
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)) {
				// With three members, moving forward from index 2 wraps to 0, and moving back from
				// 0 wraps to 2.
				selectedIndex++;
				if (selectedIndex > buttons.length - 1)
					selectedIndex = 0;
			} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = buttons.length - 1;
			} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
				// getLevel() - 1 is the number of upgrades already bought, so once all ten are
				// bought, selecting does nothing.
				if (getLevel() - 1 != 10) {
					inputPanel.init();
					state = stateSelect;
				}
			} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
				// back to the owner's menu
				owner.state = 10;
			}
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
			owner.state = 10;
		}
	}

	private void handleTapSelect(int x, int y) {
		inputPanel.onPointerPress(x, y);
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
			state = stateConfirm;
		} else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
			state = stateMain;
		}
	}

	private void handleKeyMenu(int key) {
		if (Selection.selectedId >= DeviceConfig.listItemWidth) {
			if (key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6) {
				selectedIndex++;
				if (selectedIndex > buttons.length - 1)
					selectedIndex = 0;
			} else if (key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4) {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = buttons.length - 1;
			} else if (key == DeviceConfig.keySelect || key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5) {
				if (getLevel() - 1 != 10) {
					inputPanel.init();
					state = stateSelect;
				}
			} else if (key == DeviceConfig.keySoftRight) {
				owner.state = 10;
			}
		} else if (key == DeviceConfig.keySoftRight) {
			owner.state = 10;
		}
	}

	private void paintMain(Graphics g, int x, int y) {
		HudPainter.drawBackground(g);
		Effects.drawOutlinedText(g, "<" + owner.tabNames[3] + ">", x + 153, y + 17, 17, 16777215, 0);
		if (Selection.selectedId >= DeviceConfig.listItemWidth) {
			paintLeftPanel(g, x, y);
			paintRightPanel(g, x, y);
			hud.drawPanel(g, x, y);
			HudPainter.drawRightSoftKey(g, 0);
			if (getLevel() - 1 != 10)
				HudPainter.drawLeftSoftKey(g, 2);
			g.drawImage(imageMon, x + 66, y + 293 + DeviceConfig.cellOffsetB, 20);
			g.drawImage(imageHl, x + 66, y + 293 + DeviceConfig.cellOffsetB, 20);
			// Shows resistance, the amount that paintUpgrade spends on each upgrade.
			Effects.drawNumber(imageNum2, g, UnitStats.resistance[slot], x + 118, y + 302 + DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
		} else {
			// The locked notice sits in a frame three font lines tall, starting one line above the
			// vertical centre, with the text centred in it.
			HudPainter.drawFrame(g, x + 23, (DeviceConfig.layoutHeight >> 1) - DeviceConfig.font.getHeight(), 194, DeviceConfig.font.getHeight() * 3, true);
			Effects.drawOutlinedText(g, owner.zhenyuanLocked, DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1, 17, 16711680, 0);
			HudPainter.drawRightSoftKey(g, 0);
		}
	}

	private void paintLeftPanel(Graphics g, int x, int y) {
		Effects.fillRect(g, x + 23, y + 64, 103, 104, DeviceConfig.keyCodeTable[3]);
		g.setColor(0);
		g.fillRect(x + 23, y + 117, 103, 1);
		buttons[selectedIndex].nextFrame();
		buttons[selectedIndex].paint(g);
		HudPainter.drawTabs(g, x + 26, y + 84, 56, true);
		g.drawImage(imageDi, x + 54, y + 124, 20);
		g.drawImage(imageDi, x + 54, y + 138, 20);
		g.drawImage(imageDi, x + 54, y + 152, 20);
		HudPainter.drawWord(g, imageWord, x + 99, y + 76, 0, 11);
		HudPainter.drawWord(g, imageWord, x + 87, y + 94, 2, slot);
		HudPainter.drawWord(g, imageWord, x + 23, y + 123, 1, 11);
		HudPainter.drawWord(g, imageWord, x + 48, y + 123, 0, 12);
		HudPainter.drawWord(g, imageWord, x + 23, y + 137, 0, 0);
		HudPainter.drawWord(g, imageWord, x + 48, y + 137, 0, 12);
		HudPainter.drawWord(g, imageWord, x + 23, y + 151, 0, 1);
		HudPainter.drawWord(g, imageWord, x + 48, y + 151, 0, 12);
		Effects.drawNumber(imageNum2, g, UnitStats.level[slot], x + 87, y + 78, 7, 10, true, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.expGained[slot], x + 81, y + 124, 6, 7, false, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.expNeeded[slot], x + 91, y + 124, 6, 7, true, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.hp[slot], x + 81, y + 124 + 14, 6, 7, false, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.getMaxHp(slot), x + 91, y + 124 + 14, 6, 7, true, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.mp[slot], x + 81, y + 124 + 14 + 14, 6, 7, false, false, 0);
		Effects.drawNumber(imageNum, g, UnitStats.getMaxMp(slot), x + 91, y + 124 + 14 + 14, 6, 7, true, false, 0);
		// bars are 63 pixels wide at full value; the clip cuts the bar image to the current share
		g.setClip(x + 57, y + 131, (UnitStats.expGained[slot] * 63 / UnitStats.expNeeded[slot]), 2);
		// The image is drawn 4, 0 and 2 pixels above its 2-pixel clip, so each bar shows a
		// different 2-pixel row of imageT. For example, 30 of 90 experience gives a clip 30*63/90
		// = 21 pixels wide.
		g.drawImage(imageT, x + 57, y + 131 - 4, 20);
		g.setClip(x + 57, y + 131 + 14, (UnitStats.hp[slot] * 63 / UnitStats.getMaxHp(slot)), 2);
		g.drawImage(imageT, x + 57, y + 131 + 14, 20);
		g.setClip(x + 57, y + 131 + 14 + 14, (UnitStats.mp[slot] * 63 / UnitStats.getMaxMp(slot)), 2);
		g.drawImage(imageT, x + 57, y + 131 + 14 + 14 - 2, 20);
		// Restores the full-screen clip so that later drawing is not cut to the last bar.
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
	}

	private void paintRightPanel(Graphics g, int x, int y) {
		Effects.fillRect(g, x + 128, y + 64, 89, 104, DeviceConfig.keyCodeTable[3]);
		// Five rows, 21 pixels apart; row i shows cell i of the imageAtti strip through paintSlot.
		for (int i = 0; i < 5; i++) {
			paintSlot(g, x + 128, y + 64 + i * 21, i);
			HudPainter.drawWord(g, imageWord, x + 176, y + 68 + i * 21, 0, 12);
		}
		HudPainter.drawWord(g, imageWord, x + 151, y + 68, 0, 2);
		HudPainter.drawWord(g, imageWord, x + 151, y + 89, 0, 3);
		HudPainter.drawWord(g, imageWord, x + 151, y + 110, 0, 10);
		HudPainter.drawWord(g, imageWord, x + 151, y + 131, 0, 6);
		HudPainter.drawWord(g, imageWord, x + 151, y + 152, 0, 5);
		Effects.drawNumber(imageNum2, g, UnitStats.getAttack(slot), x + 182, y + 70, 7, 10, true, false, 0);
		Effects.drawNumber(imageNum2, g, UnitStats.getDefense(slot), x + 182, y + 70 + 21, 7, 10, true, false, 0);
		Effects.drawNumber(imageNum2, g, UnitStats.evasion[slot], x + 182, y + 70 + 21 + 21, 7, 10, true, false, 0);
		Effects.drawNumber(imageNum2, g, UnitStats.getAgility(slot), x + 182, y + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
		Effects.drawNumber(imageNum2, g, UnitStats.getIntelligence(slot), x + 182, y + 70 + 21+21+21+21, 7, 10, true, true, 0);
	}

	public void onTouch(int x, int y) {
		switch (state) {
		case stateMain: {
			handleTapMenu(x, y);
			break;
		}
		case stateSelect: {
			handleTapSelect(x, y);
			break;
		}
		case stateBuying:
		case stateFailed:
		case stateDone: {
			messageBox.onPointerPress(x, y);
			break;
		}
		}
	}

	public void paintUpgrade(Graphics g, int x, int y) {
		HudPainter.drawBackground(g);
		Effects.drawOutlinedText(g, "<" + owner.tabNames[3] + ">", x + 153, y + 17, 17, 16777215, 0);
		int level = getLevel();
		// The price grows with the number of upgrades already bought: with three bought, level is
		// 4 and the cost is 4 * baseExp.
		int cost = level * owner.offscreen.baseExp;
		hud.drawStageInfo(g, x, y, level, cost);
		HudPainter.drawRightSoftKey(g, 0);
		HudPainter.drawLeftSoftKey(g, 2);
		// The purchase runs inside painting, so a confirm from a key or tap takes effect on the
		// next frame; because the state leaves stateConfirm in the same call, it runs only once.
		if (state == stateConfirm) {
			if (UnitStats.resistance[slot] >= cost) {
				// Level 10 is the tenth and last upgrade; only this one also sets actedThisTurn.
				if (level == 10)
					UnitStats.actedThisTurn[slot] = true;
				// getLevel counts the flags that are set, so using level - 1 as the next index
				// assumes the flags fill from index 0 upward, which this step keeps.
				UnitFlags.flagsOne[slot][level - 1] = true;
				UnitStats.resistance[slot] -= cost;
				// Row level - 1 of statTable holds the four increments for this upgrade: attack
				// bonus, defense bonus, agility and intelligence.
				UnitStats.attackBonus[slot] += owner.offscreen.statTable[level - 1][0];
				UnitStats.defenseBonus[slot] += owner.offscreen.statTable[level - 1][1];
				UnitStats.agility[slot] += owner.offscreen.statTable[level - 1][2];
				UnitStats.intelligence[slot] += owner.offscreen.statTable[level - 1][3];
				UnitStats.addPoints(DeviceConfig.fontSizeLarge);
				// After a successful purchase, state moves to stateFailed, which shows zhenyuanMessages[1]
				// and then returns to stateMain.
				state = stateFailed;
			} else if (EquipmentHelper.hasItem(CardData.strings.length - 1, false))
				state = stateDone;
			else
				state = stateBuying;
		}
	}

	/**
	 * Only the selection screen reacts to drags, and it forwards them to the input panel's release
	 * handler.
	 */
	public void onDrag(int x, int y) {
		switch (state) {
		case stateSelect: {
			inputPanel.onPointerRelease(x, y);
			break;
		}
		}
	}

	/**
	 * Keys are ignored during stateConfirm, because the next paint leaves that state anyway.
	 */
	public void handleKey(int key) {
		switch (state) {
		case stateMain: {
			handleKeyMenu(key);
			break;
		}
		case stateSelect: {
			handleKeyConfirm(key);
			break;
		}
		case stateBuying:
		case stateFailed:
		case stateDone: {
			messageBox.onActionKey(key);
			break;
		}
		}
	}

	/**
	 * The 20 by 20 clip picks one cell of a horizontal strip: with stat 2 the image is drawn 40
	 * pixels to the left, so the cell at columns 40 to 59 shows.
	 */
	public void paintSlot(Graphics g, int x, int y, int stat) {
		g.setClip(x, y, 20, 20);
		g.drawImage(imageAtti, x - stat * 20, y, 20);
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
	}

	public void onKeyRelease(int key) {
		switch (state) {
		case stateSelect: {
			inputPanel.onKeyRelease(key);
			break;
		}
		}
	}

	/**
	 * Every key goes to the input panel first; the confirm keys then move to stateConfirm, and the
	 * right soft key returns to the main screen.
	 */
	public void handleKeyConfirm(int key) {
		inputPanel.onKeyPress(key);
		if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.keySelect || key == DeviceConfig.KEY_NUM5) {
			state = stateConfirm;
		} else if (key == DeviceConfig.keySoftRight) {
			state = stateMain;
		}
	}

	/**
	 * Drops every reference so the images and sprites can be collected, and calls release on the
	 * hud before dropping it; after this the panel cannot be painted or given input.
	 */
	public void dispose() {
		if (owner != null)
			owner = null;
		if (imageNum2 != null)
			imageNum2 = null;
		if (imageNum != null)
			imageNum = null;
		if (imageWord != null)
			imageWord = null;
		if (imageDi != null)
			imageDi = null;
		if (imageT != null)
			imageT = null;
		if (imageAtti != null)
			imageAtti = null;
		if (imageMon != null)
			imageMon = null;
		if (imageHl != null)
			imageHl = null;
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				buttons[i].image = null;
				buttons[i] = null;
			}
			buttons = null;
		}
		if (inputPanel != null)
			inputPanel = null;
		if (messageBox != null)
			messageBox = null;
		if (hud != null) {
			hud.release();
			hud = null;
		}
	}

	public void paint(Graphics g, int x, int y) {
		// Maps indexes 0, 1 and 2 to the leader's and followers' unit types; any other index
		// leaves slot as it was.
		if (selectedIndex == 0)
			slot = owner.game.gameScreen.leaderType;
		else if (selectedIndex == 1)
			slot = owner.game.gameScreen.followerOneType;
		else if (selectedIndex == 2)
			slot = owner.game.gameScreen.followerTwoType;
		switch (state) {
		case stateMain: {
			paintMain(g, x, y);
			break;
		}
		case stateSelect:
		case stateConfirm: {
			paintUpgrade(g, x, y);
			break;
		}
		case stateBuying: {
			// drawMessage returning true ends the message, and init resets the shared box so that
			// the next message starts afresh.
			if (messageBox.drawMessage(owner.zhenyuanMessages[0], g, false)) {
				messageBox.init();
				state = stateSelect;
				// After the shortfall message, this also calls the game's enterResultState when
				// the device has a menu hint and prompts are enabled.
				if (DeviceConfig.hasMenuHint && owner.game.promptEnabled)
					owner.game.enterResultState(DeviceConfig.textOffsetF, 5, 5, false);
			}
			break;
		}
		case stateFailed: {
			if (messageBox.drawMessage(owner.zhenyuanMessages[1], g, false)) {
				messageBox.init();
				state = stateMain;
			}
			break;
		}
		case stateDone: {
			if (messageBox.drawMessage(owner.zhenyuanMessages[2], g, false)) {
				messageBox.init();
				state = stateSelect;
			}
			break;
		}
		}
	}

	// one plus the number of upgrades already bought for the current unit
	public int getLevel() {
		// Starts at 1 and adds one per set flag, so three flags give 4 and all ten give 11.
		int level = 1;
		for (int i = 0; i < 10; i++) {
			if (UnitFlags.flagsOne[slot][i])
				level++;
		}
		return level;
	}
}
