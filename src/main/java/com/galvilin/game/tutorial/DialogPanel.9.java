/*
 * Sets up and drives a sequence of scripted talk scenes on top of TalkPanel, keyed by the shared
 * Selection.selectedId. init() uses that id to pick a setup method that positions the view, loads
 * a talk script, places cursors and loads head, sprite, path and effect data. drawBackground()
 * uses the same id to pick the matching per-scene routine, so each odd id from 1 to 165, plus 201
 * and 203, names one setup and one draw handler. Setup methods fill fields such as overlay,
 * cursor2, cursorPoints and the NPC arrays, which releaseSprites2, releaseNpcs and onRelease later
 * clear. Separate helpers rebuild unit skills, stats and slot entries through the static
 * UnitStats, SkillSlots and SlotRenderer tables.
 */
package com.galvilin.game.tutorial;

import com.game.core.effects.BackgroundParticles;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import com.galvilin.state.Selection;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitStats;
import com.game.app.talk.TalkPanel;

public class DialogPanel extends TalkPanel {
	/**
	 * Copy of UnitStats.resistance[3] taken in initSlot3 before setupUnit runs; it is handed back
	 * to setupUnit as its last argument.
	 */
	int bgIndex;
	/**
	 * npcX, npcY and markerIds are allocated by createNpcs with length dialogIndex but left
	 * zero-filled there.
	 */
	int[] npcX;
	int[] npcY;
	/**
	 * Per-NPC offsets, each set by createNpcs as Effects.range(1, 10) - 5.
	 */
	int[] npcOffsetX;
	int[] npcOffsetY;
	/**
	 * Per-NPC speeds from createNpcs; a zero draw is replaced by -3, so each entry is nonzero once
	 * createNpcs returns.
	 */
	int[] accelX;
	int[] accelY;
	int[] markerIds;
	/**
	 * NPC count written by createNpcs and used as the length of every NPC array; setupBridgeStage
	 * sets it to 20.
	 */
	int dialogIndex;
	/**
	 * Particle layer built only by setupDialogueStage and released by onRelease.
	 */
	BackgroundParticles overlay;
	/**
	 * Holds UnitStats.resistance[0] captured by resetSlots0And1 and passed back as the last
	 * setupUnit argument for unit 0.
	 */
	int scrollOffset;
	/**
	 * Holds UnitStats.resistance[1], used like scrollOffset but for unit 1.
	 */
	int slot1Id;
	/**
	 * Extra sprite created only by setupForestStage and cleared by releaseSprites2.
	 */
	Sprite cursor2;
	/**
	 * Five {x, y} pairs copied in setupForestStage; each inner array has length 2.
	 */
	int[][] cursorPoints;
	Sprite[] npcSprites;
	/**
	 * Opening stage: view at 0, 0, three cursors placed, four head sprites loaded, and a single
	 * narration line shown with the value 150.
	 */
	private void setupIntroStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(45, 3));
		moveCursorBy(1, 306, 144, 5);
		moveCursorBy(2, 336, 144, 5);
		loadHeadSprites(new int[] { 0, 2, 1, 3 });
		setLines(new String[] {
				"又至故地，却是物是人非，何壬生心头五味杂陈，思绪不由得飞回数年之前……" }, 150);
		loadAnimSprites(new String[] { "/xg/dj" });
		loadEffects("cx");
	}
	/**
	 * Same setup pattern, but the view is shifted up by 192, and cursors 1 and 2 are positioned
	 * and then hidden straight away.
	 */
	private void setupDoorStage() {
		setScrollPosition(0, -192);
		setScript(loadTalkScript(44, 1));
		moveCursorBy(1, 400, 412, 7);
		moveCursorBy(2, 430, 412, 6);
		loadHeadSprites(new int[] { 0, 2 });
		loadEffects("cx");
		setCursorVisible(1, false);
		setCursorVisible(2, false);
	}
	/**
	 * In setPaths each row starts with a sprite index (0, 1, ...) matching the order of the
	 * loadSprites list, followed by x, y pairs; each boolean row has one flag per pair. Row 1 here
	 * holds four pairs (254,210 384,210 229,290 409,290) and so gets four flags.
	 */
	private void setupTownStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(37, 1));
		moveCursorBy(1, 319, 255, 5);
		moveCursorBy(2, 299, 275, 5);
		moveCursorBy(3, 339, 275, 5);
		loadHeadSprites(new int[] { 0, 2, 6 });
		loadSprites(new String[] { "/xg/17", "/xg/5" }, new int[][] {
				{ 319, 167 }, { 254, 210 } }, new boolean[] { true, true });
		setPaths(new int[][] { { 0, 319, 207 },
				{ 1, 254, 210, 384, 210, 229, 290, 409, 290 } }, new boolean[][] {
				{ false }, { false, false, false, false } });
		setHidden(true);
		createArrow();
		loadEffects("cx");
	}
	/**
	 * Four sprites are loaded with all start coordinates at -1, -1, and four path rows follow. Row
	 * 0 {0, 319,207, 319,270, 299,286} has three pairs and three flags, and row 2 has one pair and
	 * one flag.
	 */
	private void setupCaveStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(38, 3));
		moveCursorBy(1, 319, 255, 5);
		moveCursorBy(2, 299, 275, 5);
		moveCursorBy(3, 339, 275, 5);
		loadHeadSprites(new int[] { 0, 1, 2, 6, 4 });
		loadSprites(new String[] { "/xg/17", "/xg/14", "/xg/13", "/xg/dj" },
				new int[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } },
				new boolean[] { true, true, true, true });
		setPaths(
				new int[][] {
						{ 0, 319, 207, 319, 270, 299, 286 },
						{ 1, 316, 116, 256, 186, 386, 186 },
						{ 2, 318, 210 }, { 3, 318, 228, 338, 249 } },
				new boolean[][] { { false, false, false },
						{ false, false, false }, { false }, { false, false } });
		loadAnimSprites(new String[] { "/xg/16", "/xg/16", "/xg/16" });
		setCursorVisible(2, false);
		createArrow();
		loadEffects("cx");
		setHidden(true);
	}
	/**
	 * Minimal stage: view shifted up by 110, two cursors and one head sprite, with no sprites,
	 * paths or effects.
	 */
	private void setupRoadStage() {
		setScrollPosition(0, -110);
		setScript(loadTalkScript(41, 1));
		moveCursorBy(1, 306, 355, 7);
		moveCursorBy(2, 336, 355, 6);
		loadHeadSprites(new int[] { 0 });
	}
	/**
	 * Besides the usual cursors and sprites, this stage builds cursor2 and the cursorPoints table.
	 * releaseSprites2 clears both again.
	 */
	private void setupForestStage() {
		setScrollPosition(0, -20);
		setScript(loadTalkScript(40, 1));
		moveCursorBy(1, 359, 161, 6);
		moveCursorBy(2, 333, 664, 5);
		moveCursorBy(3, 329, 161, 7);
		loadHeadSprites(new int[] { 0, 2 });
		loadSprites(new String[] { "/xg/5", "/xg/17" }, new int[][] {
				{ 312, 290 }, { 312, 230 } }, new boolean[] { false, false });
		this.cursor2 = new Sprite("/xg/2.sprite", "/xg/2.png");
		this.cursor2.setAction(0);
		int[][] points = { { 303, 350 }, { 228, 166 }, { 378, 166 },
				{ 158, 246 }, { 448, 246 } };
		// The table is allocated with the same shape as the literal and then filled element by
		// element, so later writes to cursorPoints never reach the local points array.
		this.cursorPoints = new int[points.length][2];
		for (int i = 0; i < this.cursorPoints.length; i++) {
			for (int j = 0; j < this.cursorPoints[i].length; j++) {
				this.cursorPoints[i][j] = points[i][j];
			}
		}
		setCursorVisible(1, false);
		createArrow();
	}
	/**
	 * Clears cursor2 and cursorPoints, first dropping each one's inner references, then asks the
	 * JVM for a collection. Calling it a second time does nothing, because both fields are already
	 * null.
	 */
	private void releaseSprites2() {
		if (this.cursor2 != null) {
			this.cursor2.image = null;
			this.cursor2 = null;
		}
		if (this.cursorPoints != null) {
			for (int i = 0; i < this.cursorPoints.length; i++) {
				this.cursorPoints[i] = null;
			}
			this.cursorPoints = null;
		}
		System.gc();
	}
	/**
	 * Dream stage: view shifted up by 217, a title image, a six-texture particle overlay and one
	 * narration line. Cursors 2 and 3 are positioned, then hidden.
	 */
	private void setupDialogueStage() {
		setScrollPosition(0, -217);
		setScript(loadTalkScript(39, 1));
		moveCursorBy(1, 430, 443, 4);
		moveCursorBy(2, 301, 664, 5);
		moveCursorBy(3, 341, 664, 5);
		loadHeadSprites(new int[] { 0, 3 });
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		loadTitleImage("cg1", 20);
		this.overlay = new BackgroundParticles();
		String[] textures = { "t1", "t2", "t3", "t4", "t5", "t6" };
		// Texture names and index array are both six long, so index k pairs with texture k.
		this.overlay.setup(textures, new int[] { 0, 1, 2, 3, 4, 5 }, 2, 2);
		setLines(new String[] { "此时梦中，/正是桃花三月……" }, 120);
	}
	/**
	 * Stages A and B share the scroll of -376 and the three-cursor layout pattern. B also hides
	 * all three cursors and loads effects.
	 */
	private void setupBattleStageA() {
		setScrollPosition(0, -376);
		setScript(loadTalkScript(36, 1));
		moveCursorBy(1, 359, 644, 5);
		moveCursorBy(2, 339, 664, 5);
		moveCursorBy(3, 379, 664, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	private void setupBattleStageB() {
		setScrollPosition(0, -376);
		setScript(loadTalkScript(31, 1));
		moveCursorBy(1, 324, 632, 5);
		moveCursorBy(2, 304, 652, 5);
		moveCursorBy(3, 344, 652, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		loadEffects("cx");
	}
	/**
	 * Six animated sprites are loaded: three copies of "/xg/16" followed by three of "/xg/5".
	 */
	private void setupBattleStageC() {
		setScrollPosition(0, -216);
		setScript(loadTalkScript(32, 1));
		moveCursorBy(1, 388, 424, 7);
		moveCursorBy(2, 368, 404, 7);
		moveCursorBy(3, 348, 424, 7);
		loadHeadSprites(new int[] { 0, 2 });
		loadAnimSprites(new String[] { "/xg/16", "/xg/16", "/xg/16", "/xg/5",
				"/xg/5", "/xg/5" });
		createArrow();
		loadEffects("cx");
	}
	/**
	 * The only setup that skips moveCursorBy; it just hides cursors 1 to 3 and drives two sprites
	 * along single-point paths.
	 */
	private void setupBattleStageD() {
		setScrollPosition(0, -216);
		setScript(loadTalkScript(33, 1));
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/17", "/xg/17" }, new int[][] {
				{ 575, 247 }, { 596, 181 } }, new boolean[] { true, true });
		setPaths(new int[][] { { 0, 379, 479 }, { 1, 400, 393 } },
				new boolean[][] { { false }, { false } });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		createArrow();
	}
	/**
	 * The only stage that creates NPCs: createNpcs(20) fills the NPC arrays after the cursors and
	 * animations are set.
	 */
	private void setupBridgeStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(35, 1));
		moveCursorBy(1, 316, 225, 5);
		moveCursorBy(2, 356, 225, 5);
		moveCursorBy(3, 336, 205, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadAnimSprites(new String[] { "/xg/dj", "/xg/dj", "/xg/dj" });
		createNpcs(20);
	}
	/**
	 * Two copies of "/xg/3" are placed at fixed coordinates with false flags, and there is no path
	 * data.
	 */
	private void setupRiverStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(34, 1));

		moveCursorBy(1, 316, 265, 5);
		moveCursorBy(2, 356, 265, 5);
		moveCursorBy(3, 336, 245, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3" }, new int[][] {
				{ 259, 196 }, { 201, 254 } }, new boolean[] { false, false });
		createArrow();
	}
	/**
	 * Cursors 1 and 2 are positioned and then hidden, leaving only cursor 3 visible.
	 */
	private void setupTempleStage() {
		setScrollPosition(0, 0);
		setScript(loadTalkScript(30, 3));
		moveCursorBy(1, 306, 169, 4);
		moveCursorBy(2, 336, 169, 4);
		moveCursorBy(3, 321, 224, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
	}
	private void setupMountainStage() {
		setScrollPosition(0, -98);
		setScript(loadTalkScript(29, 2));
		moveCursorBy(1, 283, 260, 4);
		moveCursorBy(2, 313, 310, 5);
		moveCursorBy(3, 253, 310, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadEffects("cx");
		createArrow();
	}
	/**
	 * A single sprite starts at -1, -1 and has a one-pair path to 336, 598.
	 */
	private void setupValleyStage() {
		setScrollPosition(0, -347);
		setScript(loadTalkScript(26, 1));
		moveCursorBy(1, 317, 606, 5);
		moveCursorBy(2, 337, 586, 5);
		moveCursorBy(3, 357, 606, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/17" }, new int[][] { { -1, -1 } },
				new boolean[] { true });
		setPaths(new int[][] { { 0, 336, 598 } }, new boolean[][] { { false } });
		createArrow();
	}
	/**
	 * Shrine and pass stages use identical scroll and cursor values. They differ in script, head
	 * sprites, narration and the arrow.
	 */
	private void setupShrineStage() {
		setScrollPosition(0, -8);
		setScript(loadTalkScript(19, 1));
		moveCursorBy(1, 321, 225, 6);
		moveCursorBy(2, 341, 245, 6);
		loadHeadSprites(new int[] { 0, 1 });
		loadEffects("cx");
		createArrow();
	}
	private void setupPassStage() {
		setScrollPosition(0, -8);
		setScript(loadTalkScript(20, 1));
		moveCursorBy(1, 321, 225, 6);
		moveCursorBy(2, 341, 245, 6);
		loadHeadSprites(new int[] { 0 });
		setLines(new String[] { "两人动身前往九关山……" }, 160);
		loadEffects("cx");
	}
	private void setupCampStage() {
		setScrollPosition(0, -376);
		setScript(loadTalkScript(21, 1));
		moveCursorBy(1, 222, 630, 5);
		moveCursorBy(2, 252, 630, 5);
		loadHeadSprites(new int[] { 0, 1 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		loadEffects("cx");
	}
	private void setupGateStage() {
		setScrollPosition(0, -272);
		setScript(loadTalkScript(22, 1));
		moveCursorBy(1, 281, 489, 5);
		moveCursorBy(2, 311, 489, 5);
		loadHeadSprites(new int[] { 0, 1 });
		loadAnimSprites(new String[] { "/xg/dj" });
		loadEffects("cx");
	}
	private void setupFortStage() {
		setScrollPosition(0, -42);
		setScript(loadTalkScript(23, 2));
		moveCursorBy(1, 298, 258, 6);
		moveCursorBy(2, 318, 278, 6);
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	/**
	 * Palace stages A and B share scroll and cursor positions. B adds a third sprite and sets the
	 * first two sprite flags to true.
	 */
	private void setupPalaceStageA() {
		setScrollPosition(0, -115);
		setScript(loadTalkScript(24, 1));
		moveCursorBy(1, 394, 341, 6);
		moveCursorBy(2, 414, 321, 6);
		moveCursorBy(3, 434, 341, 6);
		loadHeadSprites(new int[] { 0, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3" }, new int[][] {
				{ 245, 320 }, { 302, 320 } }, new boolean[] { false, false });
		createArrow();
	}
	private void setupPalaceStageB() {
		setScrollPosition(0, -115);
		setScript(loadTalkScript(25, 1));
		moveCursorBy(1, 394, 341, 6);
		moveCursorBy(2, 414, 321, 6);
		moveCursorBy(3, 434, 341, 6);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3", "/xg/17" }, new int[][] {
				{ 245, 320 }, { 302, 320 }, { 415, 329 } }, new boolean[] {
				true, true, false });
		createArrow();
	}
	/**
	 * Teaches unit 0 skills 18, 42, 48, 54 and 60 in slots 0 to 4, then fills hp and mp to the
	 * maxima read after those calls.
	 */
	private void initSlot0() {
		SkillSlots.learnSkill(0, 0, 18);
		SkillSlots.learnSkill(0, 1, 42);
		SkillSlots.learnSkill(0, 2, 48);
		SkillSlots.learnSkill(0, 3, 54);
		SkillSlots.learnSkill(0, 4, 60);
		UnitStats.hp[0] = UnitStats.getMaxHp(0);
		UnitStats.mp[0] = UnitStats.getMaxMp(0);
	}
	/**
	 * Same as initSlot0 for unit 1, except slot 0 gets skill 24 instead of 18.
	 */
	private void initSlot1() {
		SkillSlots.learnSkill(1, 0, 24);
		SkillSlots.learnSkill(1, 1, 42);
		SkillSlots.learnSkill(1, 2, 48);
		SkillSlots.learnSkill(1, 3, 54);
		SkillSlots.learnSkill(1, 4, 60);
		UnitStats.hp[1] = UnitStats.getMaxHp(1);
		UnitStats.mp[1] = UnitStats.getMaxMp(1);
	}
	/**
	 * Resistance is read before setupUnit so the old value can be passed back in. levelUp is then
	 * called 39 times, and skills 35 and 47 go into slots 0 and 2.
	 */
	private void initSlot3() {
		this.bgIndex = UnitStats.resistance[3];
		UnitStats.setupUnit(3, 1, 360, 115, 65, 470, 320, 0, 10, 0, 0, 0, 100,
				5, 5, 0, 0, this.bgIndex);
		for (int i = 0; i < 39; i++) {
			UnitStats.levelUp(3);
		}
		SkillSlots.learnSkill(3, 0, 35);
		SkillSlots.learnSkill(3, 2, 47);

		// Each of unit 3's three entry lists must hold at least six items here, because the first
		// element is removed six times per list.
		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotEntries[3][0].removeElementAt(0);
			SlotRenderer.slotEntries[3][1].removeElementAt(0);
			SlotRenderer.slotEntries[3][2].removeElementAt(0);
		}

		// Adds entries 18, 19 and 20, then makes 9 upgrade calls on each of lists 0 to 2, 27 calls
		// in total.
		SlotRenderer.addEntry(3, 18);
		SlotRenderer.addEntry(3, 19);
		SlotRenderer.addEntry(3, 20);
		for (int i = 0; i < 9; i++) {
			SlotRenderer.upgrade(3, 0);
			SlotRenderer.upgrade(3, 1);
			SlotRenderer.upgrade(3, 2);
		}
	}
	/**
	 * Resets units 0 and 1. It drops six entries from each of their three lists, adds one fresh
	 * entry each, clears every learned skill slot not marked -1, and rebuilds both units with
	 * their previous resistance values.
	 */
	private void resetSlots0And1() {
		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotEntries[0][0].removeElementAt(0);
			SlotRenderer.slotEntries[0][1].removeElementAt(0);
			SlotRenderer.slotEntries[0][2].removeElementAt(0);
		}

		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotEntries[1][0].removeElementAt(0);
			SlotRenderer.slotEntries[1][1].removeElementAt(0);
			SlotRenderer.slotEntries[1][2].removeElementAt(0);
		}

		SlotRenderer.addEntry(0, 0);
		SlotRenderer.addEntry(1, 6);
		for (int i = 0; i < 5; i++) {
			// -1 marks an empty skill slot, so only the filled slots among the five are removed.
			if (SkillSlots.learnedSkills[0][i] != -1) {
				SkillSlots.removeSkill(0, i);
			}
		}
		for (int i = 0; i < 5; i++) {
			if (SkillSlots.learnedSkills[1][i] != -1) {
				SkillSlots.removeSkill(1, i);
			}
		}
		this.scrollOffset = UnitStats.resistance[0];
		this.slot1Id = UnitStats.resistance[1];
		UnitStats.setupUnit(0, 1, 360, 120, 70, 500, 350, 0, 8, 0, 0, 0, 100,
				5, 5, 0, 0, this.scrollOffset);
		UnitStats.setupUnit(1, 1, 360, 100, 50, 460, 310, 0, 12, 0, 0, 0, 100,
				5, 5, 0, 0, this.slot1Id);
		// These ids mirror the learnSkill calls of initSlot0 and initSlot1: 18 and 24 appear once,
		// while 42, 48, 54 and 60 appear once for each unit.
		removeSaveSlot(18);
		removeSaveSlot(24);
		removeSaveSlot(42);
		removeSaveSlot(48);
		removeSaveSlot(54);
		removeSaveSlot(60);
		removeSaveSlot(42);
		removeSaveSlot(48);
		removeSaveSlot(54);
		removeSaveSlot(60);
	}
	/**
	 * Calls levelUp until unit 1 reports level 30. If it is already at 30 or higher, nothing
	 * changes, and the loop ends only if levelUp raises getLevel.
	 */
	private void fillSlot1Count() {
		while (UnitStats.getLevel(1) < 30) {
			UnitStats.levelUp(1);
		}
	}
	@Override
	public void drawBackground(Graphics g) {
		switch (Selection.selectedId) {
		case 1:
			runStartStage(g);
			break;
		case 3:
			runMoveStage(g);
			break;
		case 5:
			runRowStage(g);
			break;
		case 7:
			runBoxStage(g);
			break;
		case 9:
			runGuideStage(g);
			break;
		case 11:
			runBlockStage(g);
			break;
		case 13:
			runPlaceStage(g);
			break;
		case 15:
			runFinishStage(g);
			break;
		case 17:
			playWakeSequence(g);
			break;
		case 19:
			playCalmScene(g);
			break;
		case 21:
			playEscortSequence(g);
			break;
		case 23:
			runSlideStage(g);
			break;
		case 25:
			runIntroStage(g);
			break;
		case 27:
			playFrameAnimation(g);
			break;
		case 29:
			playLongStory(g);
			break;
		case 31:
			playFinale(g);
			break;
		case 33:
			runSkipStage(g);
			break;
		case 35:
			stepOpening2(g);
			break;
		case 37:
			stepIntro2(g);
			break;
		case 39:
			stepIntro3(g);
			break;
		case 41:
			stepPrompt2(g);
			break;
		case 43:
			stepBranch(g);
			break;
		case 45:
			stepScene5(g);
			break;
		case 47:
			stepChoiceMenu(g);
			break;
		case 49:
			stepSaveDialog2(g);
			break;
		case 51:
			stepMoveActors(g);
			break;
		case 53:
			playBossCutscene(g);
			break;
		case 55:
			playDialogueIntro(g);
			break;
		case 57:
			playRepairTutorial(g);
			break;
		case 59:
			playCrystalScene(g);
			break;
		case 61:
			stepFinale(g);
			break;
		case 63:
			stepBranchA(g);
			break;
		case 65:
			stepBranchB(g);
			break;
		case 67:
			stepAftermath(g);
			break;
		case 69:
			stepSaveDialog(g);
			break;
		case 71:
			stepSearch(g);
			break;
		case 73:
			stepPathChoice(g);
			break;
		case 75:
			stepOpening3(g);
			break;
		case 77:
			stepChapterOne(g);
			break;
		case 79:
			stepEnding3(g);
			break;
		case 81:
			stepRoomScene(g);
			break;
		case 83:
			stepPause(g);
			break;
		case 85:
			stepNotice(g);
			break;
		case 87:
			stepBattle2(g);
			break;
		case 89:
			stepReward2(g);
			break;
		case 91:
			stepEnding2(g);
			break;
		case 93:
			stepSave(g);
			break;
		case 95:
			stepDialog(g);
			break;
		case 97:
			stepClose(g);
			break;
		case 99:
			stepWait(g);
			break;
		case 101:
			stepTransition(g);
			break;
		case 103:
			stepMenu(g);
			break;
		case 105:
			stepResult(g);
			break;
		case 107:
			stepCredits(g);
			break;
		case 109:
			updateReturn(g);
			break;
		case 111:
			updateAndPaintStage(g);
			break;
		case 113:
			stepConfirm(g);
			break;
		case 115:
			stepPrompt(g);
			break;
		case 117:
			playSealTutorial(g);
			break;
		case 119:
			updateChallenge(g);
			break;
		case 121:
			updateSequence(g);
			break;
		case 123:
			updateTutorial(g);
			break;
		case 125:
			updateFinish(g);
			break;
		case 127:
			updateSkipStep(g);
			break;
		case 129:
			updateMainPhase(g);
			break;
		case 131:
			updateOpening(g);
			break;
		case 133:
			updateGuide(g);
			break;
		case 135:
			updateRoutePlan(g);
			break;
		case 137:
			updateClosing(g);
			break;
		case 139:
			updateHint(g);
			break;
		case 141:
			updateReadyPrompt(g);
			break;
		case 143:
			stepOpening(g);
			break;
		case 145:
			stepEnding(g);
			break;
		case 147:
			updateIntro(g);
			break;
		case 149:
			stepFinish(g);
			break;
		case 151:
			stepCombat(g);
			break;
		case 153:
			stepBattle(g);
			break;
		case 155:
			stepReward(g);
			break;
		case 157:
			stepSelect(g);
			break;
		case 159:
			stepPrepare(g);
			break;
		case 161:
			stepDialogue(g);
			break;
		case 163:
			playIntro(g);
			break;
		case 165:
			stepIntro(g);
			break;
		case 201:
			playDangerDialogue(g);
			break;
		case 203:
			playShortCutscene(g);
			break;
		}
	}

	/**
	 * Allocates all NPC arrays at length count and fills sprites, actions, offsets and speeds from
	 * Effects. A count of 0 gives empty arrays, and a negative count makes the array allocation
	 * throw NegativeArraySizeException.
	 */
	public void createNpcs(int count) {
		this.dialogIndex = count;
		this.npcSprites = new Sprite[this.dialogIndex];
		this.npcX = new int[this.dialogIndex];
		this.npcY = new int[this.dialogIndex];
		this.npcOffsetX = new int[this.dialogIndex];
		this.npcOffsetY = new int[this.dialogIndex];
		this.accelX = new int[this.dialogIndex];
		this.accelY = new int[this.dialogIndex];
		this.markerIds = new int[this.dialogIndex];
		for (int i = 0; i < this.dialogIndex; i++) {
			this.npcSprites[i] = new Sprite("/npc/64.sprite", "/npc/64.png");
			// Each NPC starts on a random action between range(0, 3) bounds.
			this.npcSprites[i].setAction(Effects.range(0, 3));
			this.npcOffsetX[i] = Effects.range(1, 10) - 5;
			this.npcOffsetY[i] = Effects.range(1, 10) - 5;
			// a zero speed would leave the npc standing still, so it is replaced by -3
			this.accelX[i] = Effects.range(1, 6) - 3;
			if (this.accelX[i] == 0) {
				this.accelX[i] = -3;
			}
			this.accelY[i] = Effects.range(1, 6) - 3;
			if (this.accelY[i] == 0) {
				this.accelY[i] = -3;
			}
		}
	}

	@Override
	public void init() {
		// waitFrames is set before the scene switch, so any setup method that assigns it
		// afterwards takes precedence.
		this.waitFrames = 20;

		switch (Selection.selectedId) {
		case 1:
			playTwentyFirstScene();
			break;
		case 3:
			playTwentySecondScene();
			break;
		case 5:
			playTwentiethScene();
			break;
		case 7:
			playNineteenthScene();
			break;
		case 9:
			showHellNarration();
			break;
		case 11:
			showThreeYearsLater();
			break;
		case 13:
			playSeventeenthScene();
			break;
		case 15:
			playEighteenthScene();
			break;
		case 17:
			playThirteenthScene();
			break;
		case 19:
			playFourteenthScene();
			break;
		case 21:
			playFifteenthScene();
			break;
		case 23:
			playHahaEnding();
			break;
		case 25:
			playSixteenthScene();
			break;
		case 27:
			loadMapAssets();
			break;
		case 29:
			playTwelfthScene();
			break;
		case 31:
			playEleventhScene();
			break;
		case 33:
			playTwentyThirdScene();
			break;
		case 35:
			playTwentyFourthScene();
			break;
		case 37:
			playTwentyFifthScene();
			break;
		case 39:
			setupShrineStage();
			break;
		case 41:
			setupPassStage();
			break;
		case 43:
			setupCampStage();
			break;
		case 45:
			setupGateStage();
			break;
		case 47:
			setupFortStage();
			break;
		case 49:
			setupPalaceStageA();
			break;
		case 51:
			setupPalaceStageB();
			break;
		case 53:
			setupValleyStage();
			break;
		case 55:
			playSeventhScene();
			break;
		case 57:
			playEighthScene();
			break;
		case 59:
			setupMountainStage();
			break;
		case 61:
			setupTempleStage();
			break;
		case 63:
			setupBattleStageB();
			break;
		case 65:
			setupBattleStageC();
			break;
		case 67:
			setupBattleStageD();
			break;
		case 69:
			setupRiverStage();
			break;
		case 71:
			setupBridgeStage();
			break;
		case 73:
			setupBattleStageA();
			break;
		case 75:
			setupTownStage();
			break;
		case 77:
			setupCaveStage();
			break;
		case 79:
			setupDialogueStage();
			break;
		case 81:
			setupForestStage();
			break;
		case 83:
			setupRoadStage();
			break;
		case 85:
			playTwentySixthScene();
			break;
		case 87:
			playTwentySeventhScene();
			break;
		case 89:
			setupDoorStage();
			break;
		case 91:
			setupIntroStage();
			break;
		case 93:
			playTwentyEighthScene();
			break;
		case 95:
			playTwentyNinthScene();
			break;
		case 97:
			playThirtiethScene();
			break;
		case 99:
			playTwentySixthScene2();
			break;
		case 101:
			loadStage50();
			break;
		case 103:
			loadStage51();
			break;
		case 105:
			playTwentySixthScene3();
			break;
		case 107:
			playThirtyThirdScene();
			break;
		case 109:
			loadStage54();
			break;
		case 111:
			loadStage55();
			break;
		case 113:
			loadStage56();
			break;
		case 115:
			loadStage57();
			break;
		case 117:
			loadStage58();
			break;
		case 119:
			loadStage59();
			break;
		case 121:
			loadStage60();
			break;
		case 123:
			loadStage61();
			break;
		case 125:
			loadStage62();
			break;
		case 127:
			loadStage63();
			break;
		case 129:
			loadStage64();
			break;
		case 131:
			loadStage65();
			break;
		case 133:
			loadStage66();
			break;
		case 135:
			loadStage67();
			break;
		case 137:
			loadStage68();
			break;
		case 139:
			loadStage69();
			break;
		case 141:
			loadStage70();
			break;
		case 143:
			loadStage71();
			break;
		case 145:
			loadStage72();
			break;
		case 147:
			loadStage73();
			break;
		case 149:
			loadStage74();
			break;
		case 151:
			playSixthScene();
			break;
		case 153:
			playThirdScene();
			break;
		case 155:
			playFourthScene();
			break;
		case 157:
			playFifthScene();
			break;
		case 159:
			playSecondScene();
			break;
		case 161:
			showPoemLove();
			break;
		case 163:
			playOpeningScene();
			break;
		case 165:
			showPoemIntro();
			break;
		case 201:
			playTenthScene();
			break;
		case 203:
			playNinthScene();
			break;
		}

		// Font slots 1 to 4 are loaded after every case, including ids that match no scene.
		loadFontSlot(1);
		loadFontSlot(2);
		loadFontSlot(3);
		loadFontSlot(4);
	}

	/**
	 * Drops every NPC sprite image and then each array. It assumes every sprite entry is non-null,
	 * which createNpcs guarantees. A repeated call finds npcSprites null and only reassigns null
	 * fields.
	 */
	public void releaseNpcs() {
		if (this.npcSprites != null) {
			for (int i = 0; i < this.npcSprites.length; i++) {
				this.npcSprites[i].image = null;
				this.npcSprites[i] = null;
			}
			this.npcSprites = null;
		}
		if (this.npcX != null)
			this.npcX = null;
		if (this.npcY != null)
			this.npcY = null;
		if (this.npcOffsetX != null)
			this.npcOffsetX = null;
		if (this.npcOffsetY != null)
			this.npcOffsetY = null;
		if (this.accelX != null)
			this.accelX = null;
		if (this.accelY != null)
			this.accelY = null;
		if (this.markerIds != null)
			this.markerIds = null;
	}
	@Override
	public void onRelease() {
		if (this.overlay != null) {
			this.overlay.gc();
			this.overlay = null;
		}
	}
	@Override
	public void paint(Graphics g) {
	}
}
