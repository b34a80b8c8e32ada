package com.game.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.core.screen2.GameScreen;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

/** The SMS offers, with the billing stand-in unpaid: the store on the map, a treasure box. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsOfferTest {
	static KMidlet m;
	static GameScreen game;

	@BeforeClass
	public static void toMap() {
		m = GameDriver.newGameToFreeMap();
		game = (GameScreen) m.gameLayer;
		// Precondition: the story has reached the mount (id 43) and the leader is below the level
		// cap, so the store offers all four goods.
		Selection.selectedId = 43;
		UnitStats.level[game.gameScreen.leaderType] = 1;
	}

	/** Taps the middle of a touch cell (DeviceConfig.ALIGN_*). */
	static void cell(int i) {
		GameDriver.tapCell(i);
		GameDriver.sleep(300);
	}

	static void waitState(int state) {
		GameDriver.waitForState(state);
		GameDriver.sleep(300);
	}

	/** On the offer (state 20): confirm, see it refused, leave; the game goes back to backState. */
	static void refusedOffer(int point, int backState) {
		waitState(20);
		SmsPurchaseScreen offer = (SmsPurchaseScreen) game.shopScreen;
		assertEquals(point, offer.billingId);
		GameDriver.tap(40, 340);
		assertTrue(offer.answered);
		GameDriver.tap(600, 340);
		waitState(backState);
	}

	@Test
	public void a_storeFromMapRefusesTheUnpaidPurchase() {
		cell(DeviceConfig.ALIGN_K);
		waitState(14);
		SmsMenuScreen store = (SmsMenuScreen) game.settingsScreen;
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, store.options);
		for (int i = 1; i <= 4; i++) {
			cell(DeviceConfig.ALIGN_B);
			assertEquals(i % 4, store.selectedIndex);
		}
		cell(DeviceConfig.ALIGN_A);
		assertEquals(3, store.selectedIndex);
		cell(DeviceConfig.ALIGN_E);
		assertTrue(store.infoVisible);
		GameDriver.tap(40, 340);
		refusedOffer(3, 14);
		assertEquals(1, UnitStats.getLevel(game.gameScreen.leaderType));
		assertFalse(game.unlocked || game.hideFirstOption || game.resultDone);
		cell(DeviceConfig.ALIGN_F);
		waitState(0);
	}

	@Test
	public void b_refusedTreasureBoxLetsThePartyWalkAway() {
		GameDriver.jump(23, 1, 44); // precondition: map 23 at story step 44
		GameDriver.walk(DeviceConfig.ALIGN_C, 516);
		GameDriver.walk(DeviceConfig.ALIGN_A, 100); // bumps into the treasure box at (508,219)
		assertTrue(game.mapView.shopLayer.hovered[1]);
		for (int i = 0; i < 2; i++) { // the box stays gated: OK offers it again
			cell(DeviceConfig.ALIGN_E);
			refusedOffer(4, 0);
		}
		assertFalse(game.mapView.shopLayer.buttons[1].rewardTaken);
		int y = GameDriver.mapY();
		GameDriver.walk(DeviceConfig.ALIGN_B, y + 40);
		assertTrue(GameDriver.mapY() > y);
	}
}
