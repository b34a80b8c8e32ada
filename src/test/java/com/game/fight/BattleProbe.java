package com.game.fight;

import org.junit.Test;
import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;
import com.galvilin.state.UnitStats;
import com.galvilin.state.Selection;
import com.a.a.devicecfg.DeviceConfig;
import com.game.dialog.WanderingChaser;

public class BattleProbe {
	static void dump(GameCanvas c, String tag) {
		BattleScreen b = c.playScreen;
		StringBuilder s = new StringBuilder(tag + " canvas.state=" + c.state + " inT=" + c.inTransition);
		if (b != null) {
			s.append(" b.state=" + b.state + " left=" + b.leftPanelOpen + " menuMode=" + b.menuMode + " heroIdx=" + b.heroIdx + " enemies=" + b.enemies.length + " fightEnded=" + b.fightEnded);
			for (int i = 0; i < b.heroes.length; i++) s.append(" H" + i + "[role=" + b.heroes[i].roleId + " st=" + b.heroes[i].state + " hp=" + UnitStats.hp[b.heroes[i].roleId] + " down=" + b.heroes[i].isDown + "]");
			for (int i = 0; i < b.enemies.length; i++) s.append(" E" + i + "[id=" + b.enemies[i].roleId + " st=" + b.enemies[i].state + " hp=" + b.enemies[i].hp + "/" + b.enemies[i].maxHp + " inact=" + b.enemies[i].inactive + "]");
		}
		System.out.println(s);
	}

	@Test
	public void probe() {
		KMidlet m = GameDriver.newGameToMap();
		final GameCanvas c = m.gameLayer;
		System.out.println("levels " + UnitStats.level[0] + " " + UnitStats.level[1] + " selectedId=" + Selection.selectedId + " mapId=" + c.mapId + " silver=" + UnitStats.selectedUnit + " limits " + UnitStats.normalActionLimit + " resultDone=" + c.resultDone);
		c.mapView.switchMap(6, 1);
		GameDriver.waitFor("map 6", new GameDriver.Condition() { public boolean holds() { return c.state == 0 && !c.inTransition && c.mapView.decorLayer != null; } });
		GameDriver.sleep(500);
		WanderingChaser w = c.mapView.decorLayer.rows[0];
		int lx = c.gameScreen.leader.getX(), ly = c.gameScreen.leader.getY();
		w.x = lx + DeviceConfig.gridTableE[0][0] - DeviceConfig.keyMapE[0];
		w.y = ly + DeviceConfig.gridTableE[0][1] - DeviceConfig.keyMapE[1];
		for (int i = 0; i < 60; i++) { GameDriver.sleep(250); dump(c, "t" + i); }
	}
}
