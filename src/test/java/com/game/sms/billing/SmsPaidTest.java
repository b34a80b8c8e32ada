/*
 * Sets SmsBilling.paid before starting a game, buys the store's mount offer and checks that its
 * unlocked and hideFirstOption flags are set at once and are still set in a game started after a
 * restart in the same emulator.
 */
package com.game.sms.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;

/** With the billing stand-in set to paid (only here, among the tests): a purchase is kept. */
public class SmsPaidTest {
	static void cell(int i) {
		GameDriver.tapCell(i);
		GameDriver.sleep(300);
	}

	static void waitState(int state) {
		GameDriver.waitForState(state);
		GameDriver.sleep(300);
	}

	@Test
	public void paidMountSetsItsFlagsAndSurvivesARestart() throws Exception {
		// Set before the game starts; this test never resets it.
		SmsBilling.paid = true;
		KMidlet m = GameDriver.newGameToFreeMap();
		final GameCanvas game = m.gameLayer;
		// Precondition as in SmsOfferTest: story at the mount, leader below the cap.
		Selection.selectedId = 43;
		UnitStats.level[game.gameScreen.leaderType] = 1;
		cell(DeviceConfig.ALIGN_K);
		waitState(14);
		cell(DeviceConfig.ALIGN_E);
		GameDriver.tap(40, 340);
		waitState(20);
		GameDriver.tap(40, 340);
		// The confirm tap on the offer (state 20) sets both flags before the right-hand tap
		// leaves.
		assertTrue(game.unlocked && game.hideFirstOption);
		GameDriver.tap(600, 340);
		waitState(14);

		final KMidlet again = GameDriver.restart();
		GameDriver.waitFor("the title menu", new GameDriver.Condition() {
			public boolean holds() {
				return again.mainMenu != null && GameDriver.current() == again.mainMenu;
			}
		});
		GameDriver.sleep(1500);
		// Answers the music prompt as GameDriver.toTitleMenu does, then picks item 0, a new game.
		GameDriver.tap(40, 330);
		GameDriver.chooseTitleItem(again, 0);
		GameDriver.waitFor("the game canvas", new GameDriver.Condition() {
			public boolean holds() {
				return again.gameLayer != null;
			}
		});
		// A different canvas, so the flags cannot come from the old object.
		assertTrue(again.gameLayer != game);
		assertTrue(again.gameLayer.unlocked && again.gameLayer.hideFirstOption);
		assertFalse(again.gameLayer.resultDone);
	}
}
