package com.game.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.dialog.WanderingChaser;

import sky.Cmidlet.GameDriver;
import zenmeRix.main.GameCanvas;

/** Battles met on map 6, one game: the command rows, the turns, and a won battle under the trial. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleJobsTest {
	static GameCanvas c;

	@BeforeClass
	public static void toMap6() {
		c = GameDriver.newGameToMap().gameLayer;
		c.mapView.switchMap(6, 1);
		onMap();
		// the story step after map 6's scripted battle: its monsters fight as the map's group
		Selection.selectedId = 3;
	}

	static void onMap() {
		GameDriver.waitFor("the map", () -> c.state == 0 && !c.inTransition && c.mapView != null
				&& c.mapView.decorLayer != null && c.gameScreen != null);
	}

	/** Puts one of the map's wandering monsters on the leader; its own update starts the battle. */
	static BattleScreen meetMonster() {
		placeMonster();
		return heroTurn();
	}

	static void placeMonster() {
		onMap();
		WanderingChaser w = c.mapView.decorLayer.rows[0];
		w.x = c.gameScreen.leader.getX() + DeviceConfig.gridTableE[0][0] - DeviceConfig.keyMapE[0];
		w.y = c.gameScreen.leader.getY() + DeviceConfig.gridTableE[0][1] - DeviceConfig.keyMapE[1];
		GameDriver.waitFor("the battle", () -> c.state == 3 && !c.inTransition && c.playScreen != null);
	}

	static BattleScreen heroTurn() {
		GameDriver.waitFor("the hero's command menu", () -> c.state == 3 && !c.inTransition
				&& c.playScreen != null && c.playScreen.state == 1);
		GameDriver.sleep(500); // the command panel slides in
		return c.playScreen;
	}

	static void nextTurnOrResult(final BattleScreen b) {
		GameDriver.waitFor("the hero's next turn or the result", () -> b.state == 6
				|| b.state == 1 && b.heroes[b.heroIdx].state == 15);
		GameDriver.sleep(500); // the command panel slides in
	}

	static BattleScreen inBattle() {
		return c.state == 3 && c.playScreen != null ? heroTurn() : meetMonster();
	}

	static void cell(int i) {
		GameDriver.tapCell(i);
	}

	static int hero(BattleScreen b) {
		return b.heroes[b.heroIdx].roleId;
	}

	/** The unpaid answer of the SMS billing stand-in, then leaving the offer. */
	static void refuseOffer() {
		GameDriver.tap(40, 330); // the left corner: ask
		GameDriver.tap(40, 330);
	}

	@Test
	public void a_monsterMetOnTheMapStartsABattleWithItsMapsGroup() {
		BattleScreen b = meetMonster();
		assertEquals(6, c.mapId);
		assertFalse(b.isSmallScreen);
		assertTrue(b.enemies.length >= 1 && b.enemies.length <= 3);
		for (int i = 0; i < b.enemies.length; i++)
			assertTrue("group of map 6", Arrays.asList(50, 51, 52).contains(b.enemies[i].roleId));
	}

	@Test
	public void b_fifthRowOffersBillingPoint7AndUnpaidReturnsToTheBattle() {
		final BattleScreen b = inBattle();
		cell(DeviceConfig.ALIGN_Q);
		GameDriver.waitFor("the SMS offer", () -> c.state == 20);
		assertEquals(7, c.shopParam1);
		refuseOffer();
		GameDriver.waitFor("the battle again", () -> c.state == 3 && b.state == 1);
		assertSame(b, c.playScreen);
		assertFalse(c.doubleReward);
	}

	@Test
	public void c_itemHealsTheHeroThenTheMonstersStrikeByTheirFormula() {
		final BattleScreen b = inBattle();
		int role = hero(b);
		int item = Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(0).toString());
		int count = Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(0).toString());
		UnitStats.hp[role] = UnitStats.getMaxHp(role) / 2;
		int healed = Math.min(UnitStats.hp[role] + EquipmentHelper.calcEffectAmount(role, item), UnitStats.getMaxHp(role));
		assertTrue(healed > UnitStats.hp[role]);
		cell(DeviceConfig.ALIGN_P); // <use item>
		cell(DeviceConfig.ALIGN_E); // the first bag item
		GameDriver.waitFor("friendly targeting", () -> b.state == 4);
		cell(DeviceConfig.ALIGN_E); // on the hero
		GameDriver.waitFor("the item used", () -> UnitStats.hp[role] == healed);
		assertEquals(count - 1, Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(0).toString()));
		// every living monster takes its turn before the hero's next: a melee hit below the hero's
		// defence deals a random 1..12
		assertTrue(UnitStats.getDefense(role) >= 170);
		int last = healed, hits = 0;
		long end = System.currentTimeMillis() + 15000;
		while (!(b.state == 1 && b.heroes[b.heroIdx].state == 15) && System.currentTimeMillis() < end) {
			int hp = UnitStats.hp[role];
			if (hp != last) {
				boolean hit = last - hp >= 1 && last - hp <= 12;
				// or the poison a monster's spell left: a tenth of max hp at the hero's turn
				assertTrue("monster hit " + (last - hp), hit || last - hp == UnitStats.getMaxHp(role) / 10);
				hits += hit ? 1 : 0;
				last = hp;
			}
			GameDriver.sleep(10);
		}
		assertEquals(1, b.state);
		assertTrue(hits <= b.enemies.length);
	}

	@Test
	public void d_skillSpendsItsMpAndStrikesTheChosenMonsters() {
		final BattleScreen b = inBattle();
		int role = hero(b), mp = UnitStats.mp[role];
		int[] hp = new int[b.enemies.length];
		for (int i = 0; i < hp.length; i++)
			hp[i] = b.enemies[i].hp;
		cell(DeviceConfig.ALIGN_N); // <use skill>
		cell(DeviceConfig.ALIGN_E); // the first skill
		GameDriver.waitFor("enemy targeting", () -> b.state == 2);
		cell(DeviceConfig.ALIGN_E);
		nextTurnOrResult(b);
		assertEquals(mp - b.costValue, UnitStats.mp[role]);
		assertTrue(b.costValue > 0);
		for (int k = 0; k < b.targetIndices.length; k++) {
			int i = b.targetIndices[k], lost = hp[i] - b.enemies[i].hp;
			// damageValue + a quarter per further hit, doubled on a crit, none on a dodge
			assertTrue("skill damage " + lost, lost == 0 || lost >= b.damageValue);
		}
		if (b.state == 6) { // the skill won: leave the result panel
			GameDriver.tap(320, 180);
			onMap();
		}
	}

	@Test
	public void e_attackWinsAndTheResultGivesSilverButNoExperienceWhileUnpaid() {
		BattleScreen b = inBattle();
		final int role = hero(b);
		UnitStats.level[role] = 1; // a hero the trial cap holds at level 1
		int exp = UnitStats.expGained[role], silver = UnitStats.selectedUnit, yuan = UnitStats.resistance[role];
		int attack = UnitStats.getAttack(role);
		while (b.state == 1) {
			int[] hp = new int[b.enemies.length];
			for (int i = 0; i < hp.length; i++)
				hp[i] = b.enemies[i].hp;
			cell(DeviceConfig.ALIGN_O); // <attack>
			GameDriver.waitFor("enemy targeting", () -> c.playScreen.state == 2);
			int i = b.selectedTargets[0];
			cell(DeviceConfig.ALIGN_E);
			nextTurnOrResult(b);
			int lost = hp[i] - b.enemies[i].hp;
			assertTrue("attack damage " + lost, lost == 0 || lost == attack || lost == 2 * attack);
		}
		assertEquals(6, b.state);
		GameDriver.sleep(300);
		int silverWon = 0, yuanWon = 0;
		for (int i = 0; i < b.enemies.length; i++) {
			silverWon += b.enemies[i].dodgeChance;
			yuanWon += b.enemies[i].critDamage;
		}
		assertTrue(silverWon > 0);
		assertEquals(silver + silverWon, UnitStats.selectedUnit);
		assertEquals(yuan + yuanWon, UnitStats.resistance[role]);
		assertEquals(exp, UnitStats.expGained[role]);
		assertEquals(1, UnitStats.level[role]);
		GameDriver.tap(320, 180);
		GameDriver.waitFor("the SMS offer", () -> c.state == 20);
		assertEquals(-1, c.shopParam1);
		refuseOffer();
		onMap();
		assertEquals(6, c.mapView.mapIndex);
		assertFalse(c.resultDone);
		assertEquals(1, UnitStats.level[role]);
	}
}
