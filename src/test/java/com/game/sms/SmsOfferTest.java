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
import com.a.a.bw.AnimTable;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.core.screen2.GameScreen;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

/** The SMS offers, with the billing stand-in unpaid: the store on the map, a short purse in a shop, the skills tab. */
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
		assertFalse(offer.paid);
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
	public void b_skillsTabOffersWhenYuanshenIsShort() {
		// Precondition: no yuanshen, and the leader's first skill is at level 1 (so it can be raised).
		int leader = game.gameScreen.leaderType;
		UnitStats.resistance[leader] = 0;
		SlotRenderer.slotData[leader][1].setElementAt("1", SlotRenderer.indexOfEntry(leader, AnimTable.skillIds[leader][0]));
		cell(DeviceConfig.ALIGN_G);
		waitState(5);
		cell(DeviceConfig.ALIGN_D);
		cell(DeviceConfig.ALIGN_E);
		for (int i = 0; i < 3; i++)
			cell(DeviceConfig.ALIGN_E);
		refusedOffer(8, 5);
		assertEquals(2, game.menu.state);
		assertEquals(1, SlotRenderer.getLevel(leader, AnimTable.skillIds[leader][0]));
		cell(DeviceConfig.ALIGN_F);
		cell(DeviceConfig.ALIGN_F);
	}

	@Test
	public void c_shortPurseInAShopOffersSilver() {
		UnitStats.selectedUnit = 0;
		// From the in-game menu that b_ left on its skills item: its last item is the system tab.
		for (int i = 0; i < 3; i++)
			cell(DeviceConfig.ALIGN_D);
		for (int i = 0; i < 4; i++)
			cell(DeviceConfig.ALIGN_E);
		waitState(6);
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_E);
		refusedOffer(9, 6);
		assertEquals(0, UnitStats.selectedUnit);
	}
}
