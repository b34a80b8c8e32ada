/*
 * Builds each story scene of a talk panel by driving inherited TalkPanel calls in a near-fixed
 * order: a scroll position, a talk script chosen by id and count, cursor targets and head sprites.
 * Each scene then adds its own mix of positioned or routed sprites, narration lines, a title
 * image, the "cx" effects, createArrow and a particle overlay. Scenes also write shared game state
 * outside the panel: the static UnitStats.points total, the player's slots and the player's
 * eventFlag. Two load and release pairs, loadMapAssets with releaseMapAssets and loadPanelSprites
 * with releasePanelSprites, own the extra image and sprite fields, and each release drops those
 * references so they can be collected.
 */
package com.galvilin.game.tutorial;

import com.game.core.effects.BackgroundParticles;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.galvilin.state.UnitStats;
import com.game.app.talk.TalkPanel;

// Scripted story scenes and the asset loading and release helpers they use.
public class DialogPanel extends TalkPanel {
	/**
	 * Only loadMapAssets creates this and only releaseMapAssets clears it, so it is null outside
	 * that pairing.
	 */
	Sprite dialogPanel;
	/**
	 * Holds a copy of the one-row template built in loadMapAssets, {245, 200}; it is null before
	 * loading and after release.
	 */
	int[][] framePositions;
	/**
	 * This field and the three after it are filled by loadPanelSprites, reached from
	 * playHahaEnding, and set back to null by releasePanelSprites.
	 */
	Image background;
	Image frame;
	Sprite hintPanel;
	Sprite buttonPanel;
	/**
	 * Every scene that uses particles replaces this with a new instance; scenes without particles
	 * never touch it, so the last overlay built stays assigned.
	 */
	BackgroundParticles overlay;
	/**
	 * releasePanelSprites sets this to null and nothing here rebuilds it, so any code reading it
	 * after that call must expect null.
	 */
	int[][] defaultPoints = { { 294, 52, 341, 89 }, { 337, 39, 294, 89 } };
	
	/**
	 * Uses scroll y -336, as playSecondScene does, and routes its single sprite instead of placing
	 * it at fixed coordinates.
	 */
	private void playOpeningScene() {
		setScrollPosition(0, -336);
		
		setScript(loadTalkScript(81, 1));
		
		moveCursorBy(1, 359, 550, 4);
		moveCursorBy(2, 399, 550, 4);
		moveCursorBy(3, 379, 530, 4);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		// In every scene here, sprites given {-1, -1} instead of coordinates are the ones later
		// given a route through setPaths.
		loadSprites(paths, positions, flags);
		
		// A route row starts with the index of a sprite in the paths just loaded, followed by x,y
		// pairs. routeFlags holds one entry per pair, so { 0, 380, 540 } has one pair and one
		// false flag; every scene keeps this count match.
		int[][] routes = {
				{ 0, 380, 540, }
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		// Only cursors 1 and 2 are switched to frame 5 here; cursor 3 is moved but its frame is
		// left unchanged.
		setCursorFrame(1, 5);
		setCursorFrame(2, 5);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Changes party state before building the scene: slots 2 and 3 are cleared and slot 1 is set.
	 * The scene also adds 1000 to the static points total.
	 */
	private void showPoemIntro() {
		context.player.slots.clearSlot(2);
		context.player.slots.clearSlot(3);
		
		context.player.slots.setSlot(1, 1);
		
		setScrollPosition(0, -8);
		
		setScript(loadTalkScript(82, 2));
		
		moveCursorBy(1, 353, 243, 5);
		
		loadHeadSprites(new int[] { 1 });
		
		String[] lines = {
				"修真化魔，不及无愧于心。/若无情，/纵使长生不老，也是煎熬。",
				"古人云：/只羡鸳鸯不羡仙。/诚哉斯言。",
				"可那孤独鸳鸯相思苦，/天下又有几人知？",
		};
		setLines(lines, 120);
		
		loadEffects("cx");
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "xue" };
		// Thirty entries, all 0, go with the single name "xue". The six-name scenes instead pass
		// frames 0 to 5, one per name.
		int[] particleFrames = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		// UnitStats.points is static, so this adds to a total shared by every scene;
		// showThreeYearsLater sets it back to 0, which discards this and any earlier addition.
		UnitStats.points += 1000;
	}
	
	/**
	 * Same layout as playOpeningScene, but with script 79 and count 2. Cursors 2 and 3 swap
	 * targets, head sprite 2 is added, the route ends at y 545, and frame 5 goes to cursors 1 and
	 * 3.
	 */
	private void playSecondScene() {
		setScrollPosition(0, -336);
		
		setScript(loadTalkScript(79, 2));
		
		moveCursorBy(1, 359, 550, 4);
		moveCursorBy(2, 379, 530, 4);
		moveCursorBy(3, 399, 550, 4);
		
		loadHeadSprites(new int[] { 0, 2, 3 });
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 380, 545, },
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		createArrow();
		
		setCursorFrame(1, 5);
		setCursorFrame(3, 5);
	}
	
	/**
	 * Clears slot 3 and sets slot 2 to 3 before building the scene. It hides cursors 1 and 2 after
	 * the head sprites load, offsets them by (-3, 3) and (8, 12), and adds 1500 points.
	 */
	private void showPoemLove() {
		context.player.slots.clearSlot(3);
		
		context.player.slots.setSlot(2, 3);
		
		setScrollPosition(0, -71);
		
		setScript(loadTalkScript(80, 2));
		
		moveCursorBy(1, 343, 264, 6);
		moveCursorBy(2, 313, 264, 7);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		// The title "cg1" with the same second argument is also loaded by playTwentySecondScene.
		loadTitleImage("cg1", 20);
		
		String[] lines = {
				"这一刻，/天地间不需要言语。/怀中紧紧拥抱着的爱人，/就是生命的全部……",
				"此情横亘三界，天地可鉴。/能为爱人做到如斯程度，/普天之下，又有几人？",
				
		};
		setLines(lines, 100);
		
		setCursorOffsetX(1, -3);
		setCursorOffsetY(1, 3);
		
		setCursorOffsetX(2, 8);
		setCursorOffsetY(2, 12);
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		UnitStats.points += 1500;
	}
	
	/**
	 * The scroll y works out as -336 + 72 = -264. All three sprites sit at {-1, -1}, and routes 0,
	 * 1 and 2 each give one of them a single point.
	 */
	private void playThirdScene() {
		setScrollPosition(0, -336 + 72);
		
		setScript(loadTalkScript(76, 3));
		
		moveCursorBy(1, 326, 518, 5);
		moveCursorBy(2, 344, 538, 5);
		moveCursorBy(3, 308, 538, 5);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		String[] paths = { "/xg/17", "/xg/3", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 308, 554, },
				{ 1, 325, 463, },
				{ 2, 329, 461, }
		};
		boolean[][] routeFlags = { { false }, { false }, { false } };
		setPaths(routes, routeFlags);
		
		// setHidden(true) is called after setPaths, the same order used by every scene that routes
		// sprites and then hides.
		setHidden(true);
		
		createArrow();
	}
	
	/**
	 * Route 0 carries eleven x,y pairs after its index, from (311, 76) to (495, 245). Route 1
	 * carries one pair, (311, 212).
	 */
	private void playFourthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(77, 1));
		
		moveCursorBy(1, 311, 281, 5);
		moveCursorBy(2, 331, 301, 5);
		moveCursorBy(3, 291, 301, 5);
		
		loadHeadSprites(new int[] { 0, 2, 3, 4 });
		
		String[] paths = { "/xg/15", "/xg/17" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 311, 76, 231, 136, 391,
						136, 256, 226, 366, 226, 125,
						60, 60, 145, 140, 245, 510,
						60, 575, 145, 495, 245, },
				{ 1, 311, 212 },
		};
		// Eleven flags for route 0 and one for route 1, matching the pair counts; adding a pair to
		// a route needs a flag added here as well.
		boolean[][] routeFlags = {
				{ false, false, false, false, false, false, false, false, false, false, false },
				{ false }
		};
		
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		createArrow();
	}
	
	/**
	 * Picks the NPC frame from stored extra value 0 and adds 100 points. Route 1 here is the long
	 * one, eleven pairs starting at (315, 214).
	 */
	private void playFifthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(78, 1));
		
		moveCursorBy(1, 311, 281, 5);
		moveCursorBy(2, 331, 301, 5);
		moveCursorBy(3, 293, 301, 5);
		
		loadHeadSprites(new int[] { 0, 3, 2, 4 });
		
		String[] paths = { "/xg/17", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 292, 316 },
				{ 1, 315, 214,
						217, 274, 416,
						286, 379, 348,
						260, 364, 120,
						140, 50, 200,
						120, 260, 520,
						140, 590, 200,
						520, 260, },
		};
		boolean[][] routeFlags = {
				{ false },
				{ false, false, false, false, false, false, false, false, false, false, false }
		};
		
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		// Loads four "/xg/16" animated sprites, while the sixth, seventeenth and later scenes load
		// three.
		String[] name = { "/xg/16", "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(name);
		
		setCursorVisible(1, false);
		
		createArrow();
		
		loadEffects("cx");
		
		// Only a value of exactly 1 selects frame 1. Any other value, including 0 or a negative
		// number, falls to frame 2.
		if (UnitStats.getExtraValue(0) == 1) {
			setNpcFrame(1, 1);
		} else {
			setNpcFrame(1, 2);
		}
		
		UnitStats.points += 100;
	}
	
	/**
	 * One routed sprite ends at (329, 120). Cursor 1 is hidden last, after the effects load.
	 */
	private void playSixthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(75, 2));
		
		moveCursorBy(1, 328, 163, 5);
		moveCursorBy(2, 348, 183, 5);
		moveCursorBy(3, 308, 183, 5);
		
		loadHeadSprites(new int[] { 0, 2, 3, 6 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 329, 120, }
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		createArrow();
		
		loadEffects("cx");
		setCursorVisible(1, false);
	}
	
	/**
	 * Two "/xg/1" sprites sit at fixed points (211, 226) and (284, 226) with the reverse flag
	 * false. playEighthScene loads the same pair at the same points with the flag true.
	 */
	private void playSeventhScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(27, 2));
		
		moveCursorBy(1, 329, 246, 5);
		moveCursorBy(2, 309, 266, 5);
		moveCursorBy(3, 349, 266, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] bufName = { "/xg/1", "/xg/1" };
		int[][] off = {
				{ 211, 226 },
				{ 284, 226 }
		};
		boolean[] reverse = { false, false };
		loadSprites(bufName, off, reverse);
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playEighthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(28, 1));
		
		moveCursorBy(1, 380, 223, 6);
		moveCursorBy(2, 400, 243, 6);
		moveCursorBy(3, 360, 243, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] bufName = { "/xg/1", "/xg/1" };
		int[][] off = {
				{ 211, 226 },
				{ 284, 226 }
		};
		boolean[] reverse = { true, true };
		loadSprites(bufName, off, reverse);
		
		// This scene calls ensureCursor where most sprite scenes call createArrow.
		ensureCursor();
		
		loadEffects("cx");
	}
	
	/**
	 * No sprites are loaded; cursor 2 is shifted down 8 after the head sprites, as in the eleventh
	 * and thirty-third scenes.
	 */
	private void playNinthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(201, 1));
		
		moveCursorBy(1, 329, 199, 6);
		moveCursorBy(2, 349, 179, 6);
		moveCursorBy(3, 369, 199, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		setCursorOffsetY(2, 8);
	}
	
	/**
	 * Three "/xg/2" sprites are spaced 40 apart on x, (223, 196), (263, 166) and (303, 196), with
	 * the middle one 30 higher.
	 */
	private void playTenthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(200, 1));
		
		moveCursorBy(1, 369, 199, 6);
		moveCursorBy(2, 389, 179, 6);
		moveCursorBy(3, 409, 199, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] paths = { "/xg/2", "/xg/2", "/xg/2" };
		int[][] positions = {
				{ 223, 196 },
				{ 263, 166 },
				{ 303, 196 },
		};
		boolean[] flags = { false, false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	private void playEleventhScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(15, 1));
		
		// The targets work out to y 183 - 220 = -37 and 173 - 220 = -47. These are the only
		// negative cursor y values among the scenes.
		moveCursorBy(1, 283, 183 - 220, 4);
		moveCursorBy(2, 308, 173 - 220, 4);
		loadHeadSprites(new int[] { 0, 1 });
		
		setCursorOffsetY(2, 8);
	}
	
	/**
	 * Script 14 loads with count 4, the largest count used. resetSlots0And1 runs last, after the
	 * overlay and the cursor hiding.
	 */
	private void playTwelfthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(14, 4));
		
		moveCursorBy(1, 319, 174, 4);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		loadTitleImage("cg2", 20);
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		resetSlots0And1();
	}
	
	private void playThirteenthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(8, 1));
		
		moveCursorBy(1, 396, 247, 5);
		moveCursorBy(2, 366, 247, 7);
		
		loadHeadSprites(new int[] { 0, 1 });
	}
	
	private void playFourteenthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(9, 1));
		
		moveCursorBy(1, 405, 173, 6);
		moveCursorBy(2, 425, 193, 6);
		
		loadHeadSprites(new int[] { 0, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 278, 173 }, { 349, 173 } };
		boolean[] flags = { false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	/**
	 * The third path, "/other/che0", has index 2, so setSpriteFrame(2, 8) must use that index;
	 * reordering paths changes which sprite gets frame 8.
	 */
	private void playFifteenthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(10, 2));
		
		moveCursorBy(1, 405, 173, 6);
		moveCursorBy(2, 425, 193, 6);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/xg/1", "/xg/1", "/other/che0" };
		int[][] positions = { { 278, 173 }, { 349, 173 }, { 317, 186 } };
		boolean[] flags = { true, true, false };
		loadSprites(paths, positions, flags);
		setSpriteFrame(2, 8);
		createArrow();
		
		// eventFlag is stored on the player rather than the panel, so it stays set after this
		// scene ends.
		context.player.eventFlag = true;
	}
	
	/**
	 * Builds a normal scene, then also creates dialogPanel and framePositions. releaseMapAssets
	 * must follow to drop them.
	 */
	private void loadMapAssets() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(13, 1));
		
		moveCursorBy(1, 369, 218, 6);
		moveCursorBy(2, 339, 198, 6);
		
		loadHeadSprites(new int[] { 0, 1, 10 });
		
		String[] paths = { "/xg/6", "/xg/6", "/xg/6", "/xg/16" };
		int[][] positions = { { 207, 197 }, { 247, 182 }, { 287, 197 }, { 365, 199 } };
		boolean[] flags = { true, true, true, false };
		loadSprites(paths, positions, flags);
		createArrow();
		
		loadEffects("cx");
		
		dialogPanel = new Sprite("/xg/17.sprite", "/xg/17.png");
		dialogPanel.setAction(0);
		
		int[][] tc = { { 245, 200 } };
		
		// The copy is sized from the template, one row of two ints, so a longer tc grows it
		// without further changes.
		this.framePositions = new int[tc.length][2];
		
		// Copy the frame positions so the template stays untouched
		for (int i = 0; i < this.framePositions.length; ++i) {
			for (int j = 0; j < this.framePositions[i].length; ++j) {
				this.framePositions[i][j] = tc[i][j];
			}
		}
	}
	
	/**
	 * Every step checks for null, so this can run before any load, or twice, without a
	 * NullPointerException. The sprite's image is cleared before the sprite reference is dropped,
	 * and System.gc() only requests a collection.
	 */
	private void releaseMapAssets() {
		if (dialogPanel != null) {
			dialogPanel.image = null;
			dialogPanel = null;
		}
		
		if (this.framePositions != null) {
			for (int i = 0; i < this.framePositions.length; ++i) {
				this.framePositions[i] = null;
			}
			
			this.framePositions = null;
		}
		
		System.gc();
	}
	
	private void playSixteenthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(12, 1));
		
		moveCursorBy(1, 369, 218, 5);
		moveCursorBy(2, 339, 218, 5);
		
		loadHeadSprites(new int[] { 0, 1, 10 });
		
		String[] paths = { "/xg/17", "/xg/11", "/xg/6", "/xg/6", "/xg/6" };
		int[][] positions = { { 337, 208 }, { 249, 182 }, { 207, 197 }, { 247, 182 }, { 287, 197 } };
		boolean[] flags = { false, false, false, false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	/**
	 * hintPanel and buttonPanel load the same "/npc/55" files as two separate Sprite instances, so
	 * each keeps its own action, 0 and 1.
	 */
	private void loadPanelSprites() {
		background = Effects.loadImage("/other/w1");
		frame = Effects.loadImage("/ui/eq10");
		
		hintPanel = new Sprite("/npc/55.sprite", "/npc/55.png");
		buttonPanel = new Sprite("/npc/55.sprite", "/npc/55.png");
		hintPanel.setAction(0);
		buttonPanel.setAction(1);
	}
	
	/**
	 * Clears every field that loadPanelSprites set, nulling sprite images first. It also clears
	 * defaultPoints row by row, although loadPanelSprites never set it.
	 */
	private void releasePanelSprites() {
		if (background != null) {
			background = null;
		}
		
		if (frame != null) {
			frame = null;
		}
		
		if (hintPanel != null) {
			hintPanel.image = null;
			hintPanel = null;
		}
		
		if (buttonPanel != null) {
			buttonPanel.image = null;
			buttonPanel = null;
		}
		
		if (this.defaultPoints != null) {
			for (int i = 0; i < this.defaultPoints.length; ++i) {
				this.defaultPoints[i] = null;
			}
			
			this.defaultPoints = null;
		}
	}
	
	/**
	 * The scroll y is 0 - 372 / 2 = -186. The one sprite, at index 0, gets frame 8 as the cart
	 * does in playFifteenthScene, loadPanelSprites fills the panel fields, and 20 points are
	 * added.
	 */
	private void playHahaEnding() {
		setScrollPosition(0, 0 - 372 / 2);
		
		setScript(loadTalkScript(11, 1));
		
		moveCursorBy(1, 465, 601, 5);
		moveCursorBy(2, 485, 621, 5);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/other/che0" };
		int[][] positions = { { 425, 411 } };
		boolean[] flags = { false };
		loadSprites(paths, positions, flags);
		setSpriteFrame(0, 8);
		
		loadEffects("cx");
		
		createArrow();
		
		loadPanelSprites();
		
		String[] lines = {
				"哈哈哈哈",
		};
		setLines(lines, 30);
		
		UnitStats.points += 20;
	}
	
	/**
	 * Route 0 walks four pairs, (319, 213), (259, 263), (379, 293) and (309, 333), with four
	 * matching flags.
	 */
	private void playSeventeenthScene() {
		setScrollPosition(0, -26);
		
		setScript(loadTalkScript(6, 1));
		
		moveCursorBy(1, 309, 460, 5);
		moveCursorBy(2, 339, 460, 5);
		
		loadHeadSprites(new int[] { 0, 8, 9 });
		
		String[] paths = { "/xg/3" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 319, 213,
						259, 263, 379,
						293, 309, 333 },
		};
		
		boolean[][] routeFlags = {
				{ false, false, false, false }
		};
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		String[] name = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(name);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	/**
	 * A minimal scene that shares scroll y -26 with playSeventeenthScene; cursor 1 uses step 7 and
	 * cursor 2 uses step 6.
	 */
	private void playEighteenthScene() {
		setScrollPosition(0, -26);
		
		setScript(loadTalkScript(7, 1));
		
		moveCursorBy(1, 302, 279, 7);
		moveCursorBy(2, 351, 279, 6);
		loadHeadSprites(new int[] { 0, 1 });
	}
	
	/**
	 * No cursor is moved, and head sprites load in the order 7, 6, 4. Cursors 1 and 2 are hidden,
	 * and context.setWaiting(true) is the last step.
	 */
	private void showHellNarration() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(4, 1));
		
		loadHeadSprites(new int[] { 7, 6, 4 });
		
		String[] str = {
				"传说，阴间是没有四季的。/只有最深情的恋人生离死别之时，忘川上才会飘起纯白的雪。",
				"当那时候，黄泉路上的行人们都会驻足凝望，仿佛在回忆自己生前的美好……",
				"也只有这个时候，望乡台下的孟婆会耸耸肩，温一温炉上的汤，喃喃道……",
				"几百年了，/又是一个黄泉之冬……",
		};
		
		setLines(str, 150);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		loadTitleImage("cg3", 20);
		
		loadEffects("cx");
		
		context.setWaiting(true);
	}
	
	/**
	 * The scroll y is -350. Cursors 1 and 2 are set visible, the opposite of the calls in
	 * showHellNarration.
	 */
	private void showThreeYearsLater() {
		setScrollPosition(0, 0 - 700 / 2);
		
		setScript(loadTalkScript(5, 1));
		
		moveCursorBy(1, 341, 763, 5);
		moveCursorBy(2, 371, 783, 5);
		
		setCursorVisible(1, true);
		setCursorVisible(2, true);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		String[] lines = {
				"三年后，冥界……",
		};
		
		setLines(lines, 160);
		
		setPaused(true);
		
		// initSlot2 is not called here; only slots 0, 1 and 3 are initialised.
		initSlot0();
		initSlot1();
		
		initSlot3();
		
		// Assigns rather than adds, so the points total restarts from 0 here whatever earlier
		// scenes added.
		UnitStats.points = 0;
	}
	
	/**
	 * The scroll y is 0 - 680 / 2 = -340. Route 0 visits five points, (225, 466), (345, 466),
	 * (285, 536), (225, 606) and (345, 606), and cursors 1 to 3 are all hidden.
	 */
	private void playNineteenthScene() {
		setScrollPosition(0, 0 - 680 / 2);
		
		setScript(loadTalkScript(3, 1));
		
		loadHeadSprites(new int[] { 0, 3, 4, 6 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		String[] buffer = { "/xg/15", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] bHide = { true, true };
		
		loadSprites(buffer, positions, bHide);
		
		int[][] paths = {
				{ 0, 225, 466, 345, 466, 285, 536, 225, 606, 345, 606 },
				{ 1, 289, 612 }
		};
		
		boolean[][] points = {
				{ false, false, false, false, false },
				{ false }
		};
		setPaths(paths, points);
		
		String[] lines = {
				"一刀划过……/却只飘落几段发丝……",
		};
		
		setLines(lines, 150);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		
		loadEffects("cx");
		
		setHidden(true);
	}
	
	private void playTwentiethScene() {
		setScrollPosition(0, 0 - 680 / 2);
		
		setScript(loadTalkScript(2, 1));
		
		moveCursorBy(1, 406, 275, 6);
		moveCursorBy(2, 456, 275, 6);
		moveCursorBy(3, 431, 255, 6);
		
		loadHeadSprites(new int[] { 0, 1, 4 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Two "/xg/1" sprites sit at (253, 241) and (324, 241). playTwentySecondScene reuses these
	 * coordinates with the flags set to true.
	 */
	private void playTwentyFirstScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(0, 1));
		
		moveCursorBy(1, 371, 273, 6);
		
		loadHeadSprites(new int[] { 0, 3, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = {
				{ 253, 241 },
				{ 324, 241 },
		};
		boolean[] flags = { false, false, };
		loadSprites(paths, positions, flags);
		createArrow();
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
	}
	
	/**
	 * Slots 2 and 3 are set to 1 and 3 after the script loads, and cursor 2 is hidden and shifted
	 * down 8.
	 */
	private void playTwentySecondScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(1, 2));
		context.player.slots.setSlot(2, 1);
		context.player.slots.setSlot(3, 3);
		
		moveCursorBy(1, 371, 273, 6);
		moveCursorBy(2, 311, 253, 4);
		moveCursorBy(3, 291, 273, 7);
		
		loadHeadSprites(new int[] { 0, 1, 3, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 253, 241 }, { 324, 241 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		setCursorVisible(2, false);
		setCursorOffsetY(2, 8);
		
		createArrow();
		
		loadTitleImage("cg1", 20);
		
		loadEffects("cx");
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
	}
	
	/**
	 * The scroll y is 0 - 752 / 2 = -376, shared by the next two scenes.
	 */
	private void playTwentyThirdScene() {
		setScrollPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(16, 3));
		
		moveCursorBy(1, 373, 633, 7);
		moveCursorBy(2, 403, 633, 6);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 256, 620 }, { 327, 620 } };
		boolean[] flags = { false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	private void playTwentyFourthScene() {
		setScrollPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(17, 2));
		
		moveCursorBy(1, 373, 613, 5);
		moveCursorBy(2, 343, 613, 5);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		// Five animated sprites load: three "/xg/3" followed by two "/xg/16".
		String[] animPaths = { "/xg/3", "/xg/3", "/xg/3", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playTwentyFifthScene() {
		setScrollPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(18, 1));
		
		moveCursorBy(1, 373, 603, 5);
		moveCursorBy(2, 343, 603, 5);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		loadEffects("cx");
	}
	
	/**
	 * Routes the two {-1, -1} sprites to one point each: (334, 220) for index 0 and (251, 165) for
	 * index 1.
	 */
	private void playTwentySixthScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(52, 1));
		
		moveCursorBy(1, 355, 187, 5);
		moveCursorBy(2, 335, 207, 5);
		moveCursorBy(3, 375, 207, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] paths = { "/xg/17", "/xg/11" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 334, 220 },
				{ 1, 251, 165 }
		};
		
		boolean[][] routeFlags = {
				{ false }, { false }
		};
		setPaths(routes, routeFlags);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playTwentySeventhScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(49, 2));
		
		moveCursorBy(1, 305, 228, 5);
		moveCursorBy(2, 285, 248, 5);
		moveCursorBy(3, 325, 248, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	
	/**
	 * The scroll y is 0 - 646 / 2 = -323.
	 */
	private void playTwentyEighthScene() {
		setScrollPosition(0, 0 - 646 / 2);
		
		setScript(loadTalkScript(46, 1));
		
		moveCursorBy(1, 334, 737, 5);
		moveCursorBy(2, 364, 757, 5);
		
		loadHeadSprites(new int[] { 0, 2 });
	}
	
	/**
	 * Sets slots 2 and 3 before any view setup. fillSlot1Count is the last step, after the effects
	 * load.
	 */
	private void playTwentyNinthScene() {
		context.player.slots.setSlot(2, 1);
		context.player.slots.setSlot(3, 2);
		
		setScrollPosition(0, -8);
		
		setScript(loadTalkScript(47, 2));
		
		moveCursorBy(1, 360, 253, 7);
		moveCursorBy(2, 400, 253, 6);
		moveCursorBy(3, 340, 243, 7);
		setCursorVisible(2, false);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		loadEffects("cx");
		
		fillSlot1Count();
	}
	
	/**
	 * The scroll y is -360. The cursor x targets of 661 to 711 lie far to the right of every other
	 * scene.
	 */
	private void playThirtiethScene() {
		setScrollPosition(0, 0 - 720 / 2);
		
		setScript(loadTalkScript(48, 1));
		
		moveCursorBy(1, 691, 587, 6);
		moveCursorBy(2, 661, 597, 6);
		moveCursorBy(3, 711, 607, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	
	private void playThirtyFirstScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(42, 1));
		
		moveCursorBy(1, 305, 267, 5);
		moveCursorBy(2, 335, 267, 5);
		
		loadHeadSprites(new int[] { 0, 4 });
		
		loadEffects("cx");
	}
	
	/**
	 * Routes four sprites with 3, 2, 1 and 1 pairs; routeFlags mirrors those counts row by row.
	 */
	private void playThirtySecondScene() {
		setScrollPosition(0, 0);
		
		setScript(loadTalkScript(43, 1));
		
		moveCursorBy(1, 305, 267, 5);
		moveCursorBy(2, 335, 267, 5);
		
		loadHeadSprites(new int[] { 0, 1, 4 });
		
		String[] paths = { "/xg/3", "/xg/15", "/xg/13", "/xg/17" };
		int[][] positions = { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true, true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				
				{ 0, 246, 195,
						316, 195, 386, 195, },
				{ 1, 260, 174,
						389, 174, },
				{ 2, 322, 130, },
				{ 3, 320, 110, }
		
		};
		boolean[][] routeFlags = { { false, false, false }, { false, false }, { false }, { false } };
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Repeats the cursor-2 downward shift of 8 that the ninth and eleventh scenes use.
	 */
	private void playThirtyThirdScene() {
		setScrollPosition(0, -8);
		
		setScript(loadTalkScript(53, 1));
		
		moveCursorBy(1, 416, 272, 5);
		moveCursorBy(2, 436, 252, 4);
		moveCursorBy(3, 456, 272, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		setCursorOffsetY(2, 8);
	}
}
