package com.game.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sky.Cmidlet.GameDriver.mapX;
import static sky.Cmidlet.GameDriver.mapY;
import static sky.Cmidlet.GameDriver.walk;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.content.MapInfoPanel;
import com.game.core.shop.BuyPanel;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;

/**
 * The map jobs from a new game. The new game opens on map 5 with a story cutscene (Selection 1)
 * that ends in the tutorial battle; each job here starts instead from a map the game's own
 * switchMap loads, with the story past its opening (Selection 12, which no map here stages a
 * cutscene for) and the party free to move. The N97 layout takes touch only (MODEL_TYPE_B).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapJobsTest {
	static KMidlet m;
	static GameCanvas game;

	@BeforeClass
	public static void newGame() {
		m = GameDriver.newGameToMap();
		game = m.gameLayer;
		GameDriver.waitFor("the opening cutscene", new GameDriver.Condition() {
			public boolean holds() {
				return game.mapView.menuOverlay != null;
			}
		});
	}

	/** Loads a map as an exit does; the story is past its opening (Selection 12). */
	static GameScene jump(int map, int spawn) {
		return GameDriver.jump(map, spawn, 12);
	}

	static void tapCell(int cell) {
		GameDriver.tapCell(cell);
	}

	@Test
	public void a_touchWalksAndTheCollisionLayerBlocks() {
		jump(5, 1);
		walk(DeviceConfig.ALIGN_C, 260);
		assertTrue(mapX() <= 260 && mapX() > 230);
		// the wall block of yyy.map starts at x 352 (cols 22-24, rows 5-7)
		walk(DeviceConfig.ALIGN_D, 420);
		assertTrue("stopped before the wall at " + mapX(), mapX() > 300 && mapX() < 352);
		assertEquals(104, mapY());
		assertEquals(5, game.mapView.mapIndex);
	}

	@Test
	public void b_arrowKeysWalkAnd0And7OpenRegionMapAndObjective() {
		jump(5, 1);
		int layout = DeviceConfig.layoutLeft;
		DeviceConfig.layoutLeft = DeviceConfig.MODEL_TYPE_A; // a keypad model: keys are dispatched
		try {
			GameDriver.press(-3); // left
			assertTrue(mapX() < 296);
			GameDriver.press(-2); // down
			assertTrue(mapY() > 104);
			GameDriver.press('7');
			assertTrue(game.mapView.showingTextMain);
			assertEquals("\u6df1\u5165\u9634\u95f4.", game.mapView.textContent);
			GameDriver.press(-5); // select
			assertFalse(game.mapView.showingTextMain);
			GameDriver.press('0');
			assertEquals(21, game.state);
			GameDriver.press(-7); // soft right
			GameDriver.sleep(200);
			assertEquals(0, game.state);
		} finally {
			DeviceConfig.layoutLeft = layout;
		}
	}

	@Test
	public void c_walkingIntoTheExitLoadsTheNextMap() {
		jump(5, 1);
		walk(DeviceConfig.ALIGN_A, 0);
		waitForMap(4);
		assertEquals(312, game.gameScreen.leader.getX()); // map 4's spawn 1, as buildStage4 places it
		assertEquals(308, game.gameScreen.leader.getY());
	}

	@Test
	public void c_theWayBackLandsBesideTheExitUsed() {
		jump(6, 1); // spawn 1 stands beside map 6's bottom exit
		walk(DeviceConfig.ALIGN_B, 720);
		waitForMap(7); // whose top exit leads back to map 6's spawn 1
		walk(DeviceConfig.ALIGN_A, 0);
		waitForMap(6);
		assertEquals(680, mapY());
	}

	static void waitForMap(final int map) {
		GameDriver.waitFor("map " + map, new GameDriver.Condition() {
			public boolean holds() {
				return game.state == 0 && !game.inTransition && game.mapView.mapIndex == map;
			}
		});
		GameDriver.sleep(300);
	}

	@Test
	public void c_storyBlockedExitShowsALineAndKeepsTheMap() {
		GameScene s = jump(2, 1);
		Selection.selectedId = 152; // updateStage2: at 152 the way back to map 1 is closed
		walk(DeviceConfig.ALIGN_A, 0);
		assertTrue(s.helpOpen);
		assertEquals(2, s.mapIndex);
		assertEquals(100, s.doorSelected);
		for (int i = 0; i < 4 && s.helpOpen; i++)
			tapCell(DeviceConfig.ALIGN_E);
		assertFalse(s.helpOpen);
		assertEquals(2, game.mapView.mapIndex);
	}

	@Test
	public void d_merchantTalksThenOpensBuyAndSell() {
		GameScene s = jump(3, 1);
		walk(DeviceConfig.ALIGN_B, 400);
		walk(DeviceConfig.ALIGN_D, 368);
		walk(DeviceConfig.ALIGN_B, 460); // bumps into the merchant at (368,436)
		assertTrue(game.gameScreen.locked);
		tapCell(DeviceConfig.ALIGN_E);
		assertTrue(s.helpOpen);
		for (int i = 0; i < 5 && !s.confirmOpen; i++)
			tapCell(DeviceConfig.ALIGN_E);
		assertTrue(s.confirmOpen);
		tapCell(DeviceConfig.ALIGN_E); // <buy>
		assertEquals(6, game.state);
		GameDriver.sleep(200);
		assertTrue(game.loadScreen instanceof BuyPanel);
		assertEquals(1, game.tileOffsetY); // the merchant's list; the map stays map 3
		assertEquals(3, s.mapIndex);
		tapCell(DeviceConfig.ALIGN_F);
		GameDriver.sleep(200);
		assertEquals(0, game.state);
		tapCell(DeviceConfig.ALIGN_B);
		tapCell(DeviceConfig.ALIGN_E); // <sell>
		assertEquals(7, game.state);
		tapCell(DeviceConfig.ALIGN_F);
		GameDriver.sleep(200);
		assertEquals(0, game.state);
		tapCell(DeviceConfig.ALIGN_F);
		assertFalse(s.confirmOpen);
		assertFalse(game.gameScreen.locked);
	}

	@Test
	public void e_chestGivesItsItemOnce() {
		GameScene s = jump(4, 1);
		walk(DeviceConfig.ALIGN_A, 175);
		walk(DeviceConfig.ALIGN_C, 150); // bumps into the chest at (162,148)
		int before = EquipmentHelper.bagItems[0].indexOf("2") < 0 ? 0
				: Integer.parseInt((String) EquipmentHelper.bagItems[1].elementAt(EquipmentHelper.bagItems[0].indexOf("2")));
		tapCell(DeviceConfig.ALIGN_E);
		assertTrue(s.itemsOpen);
		tapCell(DeviceConfig.ALIGN_E);
		assertFalse(s.itemsOpen);
		assertTrue(game.savedFlagsArray[3]);
		int after = Integer.parseInt((String) EquipmentHelper.bagItems[1].elementAt(EquipmentHelper.bagItems[0].indexOf("2")));
		assertEquals(before + 1, after);
		tapCell(DeviceConfig.ALIGN_E);
		tapCell(DeviceConfig.ALIGN_E);
		assertEquals(after, Integer.parseInt((String) EquipmentHelper.bagItems[1].elementAt(EquipmentHelper.bagItems[0].indexOf("2"))));
	}

	@Test
	public void e_closedTreasureBoxKeepsItsClosedLook() {
		GameScene s = jump(15, 1); // map 15 holds one closed treasure box
		for (int i = 0; i < 100; i++) {
			assertEquals("the closed box shows its open frame", 0, s.shopLayer.sprite.getFrame());
			GameDriver.sleep(5);
		}
	}

	/** (Saving at a save point, continued after a restart: com.garnovan.save.SaveJobsTest.) */
	@Test
	public void f_savePointHeals() {
		GameScene s = jump(4, 1);
		walk(DeviceConfig.ALIGN_A, 92);
		walk(DeviceConfig.ALIGN_D, 385);
		walk(DeviceConfig.ALIGN_B, 140); // bumps into the save point at (373,100)
		int leader = game.gameScreen.leaderType;
		UnitStats.hp[leader] = 1;
		tapCell(DeviceConfig.ALIGN_E);
		assertTrue(s.panelOpen);
		for (int i = 0; i < 5 && s.panelOpen; i++)
			tapCell(DeviceConfig.ALIGN_E); // heal, then page its messages
		assertEquals(UnitStats.getMaxHp(leader), UnitStats.hp[leader]);
	}

	@Test
	public void g_touchOpensRegionMapAndObjective() {
		jump(5, 1);
		tapCell(DeviceConfig.ALIGN_H);
		GameDriver.sleep(200);
		assertEquals(21, game.state);
		assertTrue(game.resultScreen instanceof MapInfoPanel);
		tapCell(DeviceConfig.ALIGN_F);
		GameDriver.sleep(200);
		assertEquals(0, game.state);
		// a story step with no objective row shows the placeholder instead of failing
		Selection.selectedId = 13;
		tapCell(DeviceConfig.ALIGN_I);
		assertTrue(game.mapView.showingTextMain);
		assertEquals("null!", game.mapView.textContent);
		GameDriver.tap(320, 180);
		assertFalse(game.mapView.showingTextMain);
	}
}
