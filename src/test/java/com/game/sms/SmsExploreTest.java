package com.game.sms;

import org.junit.Test;
import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

public class SmsExploreTest {
	static void p(KMidlet m, String s) {
		zenmeRix.main.GameCanvas g = m.gameLayer;
		System.out.println("## " + s + " state=" + g.state + " ret=" + g.returnState + " settings=" + g.settingsScreen + " shop=" + g.shopScreen);
	}
	@Test
	public void explore() {
		KMidlet m = GameDriver.newGameToMap();
		p(m, "map"); GameDriver.sleep(6000); p(m, "map later"); System.out.println("## dialog "+m.gameLayer.mapView.menuOverlay+" "+com.a.a.devicecfg.DeviceConfig.hasSoundKeys);
		com.galvilin.state.Selection.selectedId = 43;
		GameDriver.press(-7);
		GameDriver.sleep(1000);
		p(m, "after -7");
		SmsMenuScreen s = (SmsMenuScreen) m.gameLayer.settingsScreen;
		if (s == null) return;
		System.out.println("## options " + java.util.Arrays.toString(s.options) + " sel " + s.selectedIndex);
		for (int i = 0; i < 4; i++) { GameDriver.press(-4); System.out.println("## sel " + s.selectedIndex); }
		GameDriver.press(-5); GameDriver.sleep(300);
		System.out.println("## info " + s.infoVisible);
		GameDriver.press(-6); GameDriver.sleep(800);
		p(m, "after confirm");
		SmsPurchaseScreen ps = (SmsPurchaseScreen) m.gameLayer.shopScreen;
		if (ps == null) return;
		System.out.println("## point " + ps.billingId);
		GameDriver.press(-6); GameDriver.sleep(300);
		System.out.println("## answered " + ps.answered + " paid " + ps.paid);
		GameDriver.press(-7); GameDriver.sleep(800);
		p(m, "after leave");
		GameDriver.press(-7); GameDriver.sleep(800);
		p(m, "after leave store");
	}
}
