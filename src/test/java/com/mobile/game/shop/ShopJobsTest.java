package com.mobile.game.shop;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.UnitStats;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;

/**
 * The shop of the in-game menu's 系统 tab (随身商店): buying (state 6, BuyPanel over ItemPanel), the
 * refusal when silver is short, and selling (state 7, ShopPanel). Item 0 costs 80, item 2 150.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopJobsTest {
	static KMidlet m;
	static GameCanvas game;

	static void cell(int i) {
		GameDriver.tapCell(i);
	}

	static int count(int id) {
		int i = EquipmentHelper.bagItems[0].indexOf(String.valueOf(id));
		return i < 0 ? 0 : Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(i).toString());
	}

	static void waitForState(int state) {
		GameDriver.waitForState(state);
		GameDriver.sleep(400);
	}

	/** From the 系统 tab's first page: 随身商店, then 购买 (0) or 出售 (1). */
	static void openShop(int sell) {
		cell(DeviceConfig.ALIGN_E);
		if (sell == 1)
			cell(DeviceConfig.ALIGN_B);
		cell(DeviceConfig.ALIGN_E);
	}

	@BeforeClass
	public static void toTheSystemTab() {
		m = GameDriver.newGameToFreeMap();
		game = m.gameLayer;
		cell(DeviceConfig.ALIGN_G); // the in-game menu
		waitForState(5);
		for (int i = 0; i < 4; i++)
			cell(DeviceConfig.ALIGN_D);
		cell(DeviceConfig.ALIGN_E); // 系统
	}

	@Test
	public void a_buysTwoDifferentItems() {
		int silver = UnitStats.selectedUnit, potions = count(0), others = count(2);
		openShop(0);
		cell(DeviceConfig.ALIGN_E); // **药品**
		waitForState(6);
		cell(DeviceConfig.ALIGN_E); // item 0
		cell(DeviceConfig.ALIGN_E); // quantity 1
		assertEquals(silver - 80, UnitStats.selectedUnit);
		assertEquals(potions + 1, count(0));
		cell(DeviceConfig.ALIGN_E); // the acknowledgement
		cell(DeviceConfig.ALIGN_D);
		cell(DeviceConfig.ALIGN_D);
		cell(DeviceConfig.ALIGN_E); // item 2
		cell(DeviceConfig.ALIGN_E);
		assertEquals(silver - 80 - 150, UnitStats.selectedUnit);
		assertEquals(others + 1, count(2));
		cell(DeviceConfig.ALIGN_E);
	}

	@Test
	public void b_tooLittleSilverIsRefusedAndOffersBillingPoint9() {
		UnitStats.selectedUnit = 149;
		int others = count(2);
		cell(DeviceConfig.ALIGN_E); // item 2 again
		cell(DeviceConfig.ALIGN_E);
		assertEquals(149, UnitStats.selectedUnit);
		assertEquals(others, count(2));
		cell(DeviceConfig.ALIGN_E); // the refusal
		waitForState(20);
		assertEquals(9, game.shopParam1);
		cell(DeviceConfig.ALIGN_F); // leave the offer unbought
		waitForState(6);
		cell(DeviceConfig.ALIGN_F); // leave the shop
		waitForState(5);
		UnitStats.selectedUnit = 1000;
	}

	@Test
	public void c_sellsOneForAQuarterOfThePrice() {
		int potions = count(0);
		openShop(1);
		waitForState(7);
		cell(DeviceConfig.ALIGN_E); // the bag
		cell(DeviceConfig.ALIGN_E); // item 0, first in the bag
		cell(DeviceConfig.ALIGN_E); // quantity 1
		assertEquals(potions - 1, count(0));
		cell(DeviceConfig.ALIGN_E); // the acknowledgement pays
		assertEquals(1000 + 20, UnitStats.selectedUnit);
	}
}
