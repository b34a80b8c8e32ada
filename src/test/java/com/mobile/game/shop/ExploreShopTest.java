package com.mobile.game.shop;

import org.junit.Test;
import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.UnitStats;
import com.galvilin.state.EquipmentHelper;

public class ExploreShopTest {
	static void p(KMidlet m, String s) {
		zenmeRix.main.GameCanvas g = m.gameLayer;
		com.a.a.upgrade.MainMenu mm = ((com.game.core.screen2.GameScreen) g).menu;
		System.out.println("## " + s + " state=" + g.state + " silver=" + UnitStats.selectedUnit + " bagI=" + EquipmentHelper.bagItems[0] + EquipmentHelper.bagItems[1] + " bagC=" + EquipmentHelper.bagConsumables[0] + EquipmentHelper.bagConsumables[1]
			+ " load=" + g.loadScreen + " save=" + g.saveScreen + " menu=" + (mm != null ? " mstate=" + mm.state  + " exit=" + (mm.exitPanel == null ? "-" : "" + mm.exitPanel.state): "-"));
	}
	static void cell(int i) {
		int[] c = DeviceConfig.cellTable[i];
		GameDriver.tap(c[0] + c[2] / 2, c[1] + c[3] / 2);
		GameDriver.sleep(300);
	}
	@Test
	public void explore() {
		KMidlet m = GameDriver.newGameToMap();
		for (int i = 0; i < DeviceConfig.cellTable.length; i++)
			System.out.println("cell " + i + " " + java.util.Arrays.toString(DeviceConfig.cellTable[i]));
		p(m, "map");
		cell(6); GameDriver.sleep(1000); p(m, "G");
		cell(3); p(m, "D");
		cell(3); p(m, "D");
		cell(3); p(m, "D");
		cell(3); p(m, "D");
		cell(4); p(m, "E");
		cell(4); p(m, "E home");
		cell(4); p(m, "E buy");
		cell(4); p(m, "E cat0");
		GameDriver.sleep(500); p(m, "shop");
		cell(4); p(m, "buy: select");
		cell(4); p(m, "buy: confirm");
		cell(4); p(m, "buy: ack");
		cell(3); p(m, "D");
		cell(4); p(m, "buy: select");
		cell(4); p(m, "buy: confirm");
		cell(4); p(m, "buy: ack");
	}
}
