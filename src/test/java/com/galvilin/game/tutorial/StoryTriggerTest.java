/*
 * Plays one game through several trigger cutscenes in name order; each test either places the
 * party before a trigger or continues from where the previous one left it. place rewrites the
 * story id, map and positions while the loop is paused. walkUpInto then walks onto the trigger
 * until the next id opens a scene, and tapUntil pages through lines and answers any purchase
 * offer. The save tests check the record store directly.
 */
package com.galvilin.game.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.game.app.talk.TalkPanel;
import com.game.dialog.GameScene;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;

/**
 * Cutscenes opened by walking onto their trigger (TutorialSteps.onOk on the map's step): a choice
 * and its branches, the scene 33 activation gate, a save prompt, a battle start. One game, in order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTriggerTest {
	static KMidlet m;
	/**
	 * Set by tapUntil whenever it meets state 20; b_ clears it first so that it reflects only
	 * scene 33.
	 */
	static boolean sawShop;

	@BeforeClass
	public static void toFirstMap() {
		m = GameDriver.newGameToMap();
	}

	static GameScene map() {
		return m.gameLayer.mapView;
	}

	static TalkPanel scene() {
		GameScene gs = map();
		return gs == null || gs.menuOverlay == null ? null : gs.menuOverlay.messageBox;
	}

	/**
	 * Precondition as the game's load sets it (the loop paused): the party of that point of the story
	 * (two followers), the story id, map, camera and leader.
	 */
	static void place(int mapIndex, int id, int mapX, int mapY, int x, int y) {
		GameCanvas game = m.gameLayer;
		// The current state is kept and the loop paused while the story fields are rewritten; it
		// is restored at the end.
		int state = game.state;
		game.state = game.STATE_PAUSED;
		GameDriver.sleep(300);
		map().closeOverlay();
		game.gameScreen.locked = false;
		game.gameScreen.assignSprite(2, 1);
		game.gameScreen.assignSprite(3, 2);
		Selection.selectedId = id;
		map().mapIndex = mapIndex;
		map().spawnIndex = 1;
		map().reloadScene();
		map().map.setPosition(mapX, mapY);
		game.gameScreen.leader.setPosition(x, y);
		game.state = state;
	}

	static void touch(int cell, int ms) {
		// A cellTable entry holds x, y, width and height, and the press lands at its centre: a
		// cell (0, 0, 80, 60) is pressed at (40, 30) and held for ms before release.
		int[] c = DeviceConfig.cellTable[cell];
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().pointerPressed(c[0] + c[2] / 2, c[1] + c[3] / 2);
		GameDriver.sleep(ms);
		MIDletBridge.getMIDletAccess(m).getDisplayAccess().pointerReleased(c[0] + c[2] / 2, c[1] + c[3] / 2);
		GameDriver.sleep(200);
	}

	/** Walks up with the touch pad until the cutscene with this id is open. */
	static TalkPanel walkUpInto(int id) {
		// At most ten presses of 300 ms each; walking stops as soon as the trigger has moved the
		// story id to the one expected.
		for (int i = 0; i < 10 && Selection.selectedId != id; i++)
			touch(DeviceConfig.ALIGN_A, 300);
		GameDriver.waitFor("cutscene " + id, new GameDriver.Condition() {
			public boolean holds() {
				// State 0 is required as well, so the scene is checked only while the game is back
				// on the map.
				return scene() instanceof DialogPanel && m.gameLayer.state == 0;
			}
		});
		assertEquals(id, Selection.selectedId);
		return scene();
	}

	/** Taps through lines (and the purchase offers of state 20, left soft twice: buy, unpaid, leave). */
	static void tapUntil(String what, GameDriver.Condition c) {
		// At most 150 taps. Each tap hits the offer's corner button while state 20 is shown, and
		// the screen middle otherwise. The final waitFor reports what was awaited if the condition
		// still fails.
		for (int i = 0; i < 150 && !c.holds(); i++) {
			if (m.gameLayer.state == 20) {
				sawShop = true;
				GameDriver.tap(40, 330);
			} else {
				GameDriver.tap(320, 200);
			}
		}
		GameDriver.waitFor(what, c);
	}

	static boolean flag(TalkPanel p, String name) {
		try {
			java.lang.reflect.Field f = TalkPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getBoolean(p);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void tapUntilChoice(final TalkPanel p) {
		tapUntil("the choice", new GameDriver.Condition() {
			public boolean holds() {
				return flag(p, "inChoice");
			}
		});
	}

	static void backOnMap(final int id) {
		GameDriver.waitFor("back on the map at id " + id, new GameDriver.Condition() {
			public boolean holds() {
				// pendingReset must also be clear, so a scene reset still waiting to run does not
				// count as being back.
				return scene() == null && Selection.selectedId == id && !map().pendingReset;
			}
		});
	}

	@Test
	public void a1_triggerOpensSceneAndNotReadyGoesBack() {
		// Map 23 at id 140; stepping on the trigger moves the id to 141.
		place(23, 140, 0, 0, 300, 240);
		TalkPanel p = walkUpInto(141);
		tapUntilChoice(p);
		assertEquals(1, p.talkIndex);
		touch(DeviceConfig.ALIGN_E, 100); // "还没有"
		// Declining restores id 140 on map 23, so a2 can walk into 141 again from where a1
		// stopped.
		backOnMap(140);
		assertEquals(23, map().mapIndex);
	}

	@Test
	public void a2_readyTakesTheOtherBranch() {
		TalkPanel p = walkUpInto(141);
		tapUntilChoice(p);
		// B moves to the second answer before confirming.
		touch(DeviceConfig.ALIGN_B, 100);
		touch(DeviceConfig.ALIGN_E, 100); // "准备好了"
		// requestReset(11, 1) with id 142, where map 11's arrival cutscene (143) opens
		GameDriver.waitFor("map 11", new GameDriver.Condition() {
			public boolean holds() {
				return map() != null && map().mapIndex == 11 && scene() instanceof DialogPanel;
			}
		});
		assertEquals(143, Selection.selectedId);
	}

	@Test
	public void b_activationGateUnpaidSendsTheStoryBack() {
		place(5, 32, 0, -296, 384, 352);
		walkUpInto(33);
		sawShop = false;
		tapUntil("scene 33 ends", new GameDriver.Condition() {
			public boolean holds() {
				return scene() == null && !map().pendingReset;
			}
		});
		assertTrue(sawShop);
		// Only a paid delivery sets resultDone, so the unpaid answer leaves it false.
		assertFalse(m.gameLayer.resultDone);
		// selectedId 31, then the release of the scene: its trigger (32) again, on map 5
		assertEquals(32, Selection.selectedId);
		assertEquals(5, map().mapIndex);
	}

	static boolean saved() throws Exception {
		// listRecordStores returns null when no store exists, hence the null check in the loop.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++)
			if (stores[i].equals(DeviceConfig.saveStoreName))
				return true;
		return false;
	}

	static TalkPanel toSavePrompt(int mapIndex, int trigger, int mapY, int x) {
		place(mapIndex, trigger, 0, mapY, x, 240);
		// Stepping on the trigger advances the story id by one.
		final TalkPanel p = walkUpInto(trigger + 1);
		GameDriver.waitFor("the save prompt", new GameDriver.Condition() {
			public boolean holds() {
				return flag(p, "inDialog");
			}
		});
		touch(DeviceConfig.ALIGN_E, 100); // the question
		return p;
	}

	@Test
	public void c1_declinedSavePromptSavesNothingAndGoesOn() throws Exception {
		// Removes any earlier save so that a save made during this test would show.
		if (saved())
			RecordStore.deleteRecordStore(DeviceConfig.saveStoreName);
		final TalkPanel p = toSavePrompt(15, 68, 0, 336);
		touch(DeviceConfig.ALIGN_B, 100);
		touch(DeviceConfig.ALIGN_E, 100); // "不了"
		GameDriver.waitFor("the scene goes on", new GameDriver.Condition() {
			public boolean holds() {
				// The scene has moved past its prompt: phase is above 0 and the prompt is closed.
				return p.phase > 0 && !flag(p, "inDialog");
			}
		});
		assertFalse(saved());
	}

	@Test
	public void c2_savePromptSaves() throws Exception {
		toSavePrompt(8, 48, -100, 432);
		touch(DeviceConfig.ALIGN_E, 100); // "好的"
		GameDriver.sleep(500);
		// The short sleep gives the save time to be written before the store is listed.
		assertTrue(saved());
		RecordStore rs = RecordStore.openRecordStore(DeviceConfig.saveStoreName, false);
		assertTrue(rs.getNumRecords() > 0);
		rs.closeRecordStore();
	}

	@Test
	public void d_sceneStartsItsBattle() {
		// Continues the scene from c2's prompt on map 8 until its battle starts; by then the story
		// id has reached 50.
		tapUntil("the battle", new GameDriver.Condition() {
			public boolean holds() {
				return m.gameLayer.state == 3;
			}
		});
		assertEquals(50, Selection.selectedId);
	}
}
