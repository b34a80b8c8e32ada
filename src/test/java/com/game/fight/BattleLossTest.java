/*
 * Drives a fresh game onto map 6 and loses battles there on purpose, checking what follows a loss
 * at two story steps. The class reuses BattleJobsTest's static canvas and helpers, so toMap6 must
 * point BattleJobsTest.c at this game before any helper runs. Tests run in name order: the
 * scripted loss leaves the party on the map, where the second test meets a monster again and ends
 * on the title menu.
 */
package com.game.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

/** Lost battles on map 6: a scripted loss goes on with the story, any other ends the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleLossTest {
	static KMidlet m;

	@BeforeClass
	public static void toMap6() {
		m = GameDriver.newGameToMap();
		// BattleJobsTest's helpers all read its static c, so it must hold this game's layer or
		// they would wait on another game.
		BattleJobsTest.c = m.gameLayer;
		m.gameLayer.mapView.switchMap(6, 1);
		BattleJobsTest.onMap();
	}

	/** Meets a monster at story step id with a hero on 1 hp, attacks until the party is down. */
	static BattleScreen loseAt(int id) {
		Selection.selectedId = id;
		// One hp on the leader lets the monsters' first hit end the battle.
		UnitStats.hp[m.gameLayer.gameScreen.leaderType] = 1;
		BattleJobsTest.placeMonster();
		final BattleScreen b = m.gameLayer.playScreen;
		// Sixty-second cap: the loop stops at state 8 or at the deadline, and the assertion below
		// then fails.
		long end = System.currentTimeMillis() + 60000;
		while (b.state != 8 && System.currentTimeMillis() < end) {
			if (b.leftPanelOpen) { // the battle's opening talk
				GameDriver.tap(320, 180);
			} else if (b.state == 1) {
				GameDriver.sleep(500);
				BattleJobsTest.cell(DeviceConfig.ALIGN_O);
				BattleJobsTest.cell(DeviceConfig.ALIGN_E);
			}
			GameDriver.sleep(100);
		}
		assertEquals(8, b.state);
		assertEquals(12, b.menuMode); // the defeat header
		// Taps through the defeat panels so callers start from what follows the loss.
		while (b.rightPanelOpen)
			GameDriver.tap(320, 180);
		return b;
	}

	@Test
	public void a_scriptedLossContinuesOnTheMapWithThePartyRestored() {
		loseAt(6);
		BattleJobsTest.onMap();
		assertNull(m.gameLayer.playScreen);
		int role = m.gameLayer.gameScreen.leaderType;
		assertEquals(UnitStats.getMaxHp(role), UnitStats.hp[role]);
		assertEquals(6, Selection.selectedId);
	}

	@Test
	public void b_lossOffersBillingPoint6ThenReturnsToTheTitleMenu() {
		final BattleScreen b = loseAt(2);
		GameDriver.waitFor("the SMS offer", () -> m.gameLayer.state == 20);
		assertEquals(6, m.gameLayer.shopParam1);
		BattleJobsTest.refuseOffer();
		// After the refused offer the battle shows its defeat message (phase 2); one more tap
		// leaves for the title menu and drops the game layer.
		GameDriver.waitFor("the defeat message", () -> m.gameLayer.state == 3 && b.battlePhase == 2);
		GameDriver.tap(320, 180);
		GameDriver.waitFor("the title menu", () -> m.mainMenu != null && GameDriver.current() == m.mainMenu);
		assertNull(m.gameLayer);
		assertSame(m.mainMenu, GameDriver.current());
	}
}
