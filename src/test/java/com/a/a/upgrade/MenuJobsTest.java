/*
 * Drives one game's in-game menu by touch cells, one test per tab, run in name order so that each
 * test starts from the screen the previous one left. The class setup reaches a free map once.
 * openMenu and tab walk the strip to a tab's sub-screen by polling game and menu state fields. The
 * tests then check the shared static state the menu changes, such as the bag, unit stats, skill
 * slots, money and volume. The last two tests close the menu back to the map, then reopen it to
 * return to the title menu.
 */
package com.a.a.upgrade;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitFlags;
import com.galvilin.state.UnitStats;
import com.game.core.screen2.GameScreen;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;

/** The in-game menu opened from map 5 (N97: touch cells only), one game, its tabs in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	/**
	 * As the tests use them, D steps the strip selection forward and C steps it back with
	 * wrap-around (three steps back from 2 give 4). E confirms, F backs out, and B moves down a
	 * row inside a panel.
	 */
	static final int B = DeviceConfig.ALIGN_B, C = DeviceConfig.ALIGN_C,
			D = DeviceConfig.ALIGN_D, E = DeviceConfig.ALIGN_E, F = DeviceConfig.ALIGN_F;
	static KMidlet m;
	static GameScreen game;

	@BeforeClass
	public static void toMap() {
		// Runs once for the class, so every test shares this game and its static state; this is
		// why the method order is fixed.
		m = GameDriver.newGameToFreeMap();
		game = (GameScreen) m.gameLayer;
	}

	static void cell(int... cells) {
		for (int i : cells)
			GameDriver.tapCell(i);
	}

	static void openMenu() {
		cell(DeviceConfig.ALIGN_G);
		// The menu object exists only while the menu is open, so waiting on it as well as state 5
		// avoids tapping before it can take input.
		GameDriver.waitFor("the in-game menu", () -> game.state == 5 && game.menu != null);
		GameDriver.sleep(600); // the strip slides in
	}

	/** From the strip, the tab's sub-screen. */
	static void tab(int i) {
		GameDriver.waitFor("the strip", () -> game.menu.state == 0);
		// Five forward steps at most are enough to reach any of the five tabs from any start,
		// because the strip wraps; no step is taken if i is already selected.
		for (int k = 0; k < 5 && game.menu.selectedIndex != i; k++)
			cell(D);
		cell(E);
		// A sub-screen's state is its tab index + 1, so tab(3) waits for menu state 4.
		GameDriver.waitFor("tab " + i, () -> game.menu.state == i + 1);
		GameDriver.sleep(200);
	}

	/**
	 * A bag is a pair of parallel vectors: ids in bag[0] and their counts, as strings, at the same
	 * index in bag[1]. An id that is absent counts as 0.
	 */
	static int count(java.util.Vector[] bag, String id) {
		int i = bag[0].indexOf(id);
		return i < 0 ? 0 : Integer.parseInt(bag[1].elementAt(i).toString());
	}

	@Test
	public void a_opensFromTheMapAndMovesBetweenTabs() {
		openMenu();
		cell(D, D);
		assertEquals(2, game.menu.selectedIndex);
		// Steps 2 → 1 → 0 → 4: going back past the first tab wraps to the last.
		cell(C, C, C);
		assertEquals("wraps", 4, game.menu.selectedIndex);
		// One step forward wraps 4 back to 0, so tab(0) finds the tab already selected.
		cell(D);
		tab(0);
		assertNotNull(game.menu.optionsPanel);
		cell(F);
		// Waiting for optionsPanel to be null checks that closing the sub-screen also drops its
		// panel.
		GameDriver.waitFor("the strip", () -> game.menu.state == 0 && game.menu.optionsPanel == null);
	}

	@Test
	public void b_equipIsRefusedBelowTheLevelThenEquipsAndUnequips() {
		EquipmentHelper.addToBag("14"); // 葵水枪: level 10, attack +80
		// Level 5 is below the item's level 10, so the first attempt must be refused.
		UnitStats.level[0] = 5;
		int attack = UnitStats.getAttack(0);
		tab(0);
		UpgradeScreen s = game.menu.optionsPanel;
		cell(E, E); // the empty weapon row, the first candidate
		GameDriver.waitFor("refused", () -> s.state == 3);
		cell(E, F);
		assertEquals(-1, SkillSlots.learnedSkills[0][0]);
		// Exactly the required level is enough.
		UnitStats.level[0] = 10;
		cell(E, E);
		GameDriver.waitFor("equipped", () -> s.state == 0 && SkillSlots.learnedSkills[0][0] == 14);
		assertEquals(attack + 80, UnitStats.getAttack(0));
		assertEquals("taken out of the bag", 0, count(EquipmentHelper.bagConsumables, "14"));
		cell(E, B, E); // the occupied row: replace / remove / back
		GameDriver.waitFor("unequipped", () -> SkillSlots.learnedSkills[0][0] == -1);
		assertEquals(attack, UnitStats.getAttack(0));
		// Unequipping puts the one item back into the bag.
		assertEquals(1, count(EquipmentHelper.bagConsumables, "14"));
		cell(F);
	}

	@Test
	public void bb_unequipIsRefusedWhileTheBagIsFull() {
		// Equips item 14 directly, without the menu, because b_ left the slot empty.
		SkillSlots.learnSkill(0, 0, 14);
		for (int id = 20; id < 48; id++) // 28 kinds: the bag's capacity
			EquipmentHelper.addToBag("" + id);
		tab(0);
		UpgradeScreen s = game.menu.optionsPanel;
		cell(E, B, E);
		GameDriver.waitFor("refused", () -> s.state == 6);
		assertEquals(14, SkillSlots.learnedSkills[0][0]);
		cell(E, F);
		// Removes the 28 fillers again so that later tests have room in the bag.
		for (int id = 20; id < 48; id++)
			EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables, "" + id, true);
	}

	@Test
	public void c_skillIsLearnedRaisedThenRefusedWhen元神IsShort() {
		// Precondition: the leader (level 10) has not learned his skill 1 (row 1: level 10, 1000 元神).
		for (int c = 0; c < 3; c++)
			SlotRenderer.slotData[0][c].removeElementAt(1);
		UnitStats.level[0] = 10;
		// 1500 pays the learning (1000) and the first raise (level 1 × 500 = 500), leaving 0. The
		// next raise (2 × 500 = 1000) is then short, and the following steps check that case.
		UnitStats.resistance[0] = 1500;
		tab(1);
		UpgradeScreen2 s = game.menu.scorePanel;
		cell(B, E, E); // row 1, learn
		GameDriver.waitFor("learned", () -> s.state == 6);
		assertEquals(500, UnitStats.resistance[0]);
		assertEquals(1, SlotRenderer.getLevel(0, 1));
		cell(E, E, E); // raise: level x 500
		GameDriver.waitFor("raised", () -> s.state == 10);
		assertEquals(2, SlotRenderer.getLevel(0, 1));
		assertEquals(0, UnitStats.resistance[0]);
		cell(E, E, E);
		GameDriver.waitFor("short", () -> s.state == 9);
		cell(E);
		// Short on 元神 and holding no 渡厄金丹, the panel leads to the SMS offer (game state 20).
		GameDriver.waitFor("the SMS offer", () -> game.state == 20 && game.shopScreen != null);
		assertEquals(8, game.shopParam1);
		GameDriver.tap(40, 330); // its corner buttons: confirm (the stand-in answers unpaid), leave
		GameDriver.tap(40, 330);
		// Unpaid, the offer returns the game to the menu (state 5), with the panel in state 7.
		GameDriver.waitFor("the menu again", () -> game.state == 5 && s.state == 7);
		EquipmentHelper.addToBag("62"); // 渡厄金丹: no offer while it is held
		cell(E);
		GameDriver.waitFor("short, item held", () -> s.state == 12);
		cell(E);
		GameDriver.waitFor("no offer", () -> s.state == 7);
		assertEquals(5, game.state);
		// No raise happened while 元神 was short, with or without the offer.
		assertEquals(2, SlotRenderer.getLevel(0, 1));
		cell(F, F);
	}

	@Test
	public void d_potionIsRefusedAtFullHpThenHeals() {
		tab(2);
		CardMenu s = game.menu.helpPanel;
		int hp = UnitStats.getMaxHp(0);
		UnitStats.hp[0] = hp;
		cell(E, E, E, E); // browse, 止刃草, use, on the leader
		GameDriver.waitFor("refused", () -> s.state == 12);
		cell(E);
		// The refused use takes nothing: the count stays at 10.
		assertEquals(10, count(EquipmentHelper.bagItems, "0"));
		UnitStats.hp[0] = hp - 1000;
		cell(E, E, E);
		// Missing 1000 HP, the potion restores 600, so HP ends at max − 600 rather than at max.
		GameDriver.waitFor("healed", () -> UnitStats.hp[0] == hp - 600);
		assertEquals(9, count(EquipmentHelper.bagItems, "0"));
	}

	@Test
	public void e_sellsForAQuarterOfThePrice() {
		// Continues in the help panel that d_ left open.
		CardMenu s = game.menu.helpPanel;
		int gold = UnitStats.selectedUnit;
		cell(E, B, E, E); // 止刃草 (price 80), sell, x1
		GameDriver.waitFor("the sold message", () -> s.state == 11);
		cell(E);
		GameDriver.waitFor("sold", () -> s.state == 1);
		// A quarter of the price 80 is 20.
		assertEquals(gold + 20, UnitStats.selectedUnit);
		assertEquals(8, count(EquipmentHelper.bagItems, "0"));
		cell(F, F);
	}

	@Test
	public void f_zhenyuanStageIsLockedUntilStory30ThenBought() {
		UnitStats.resistance[0] = 1000;
		// Story id 29, one below 30, keeps the stage locked.
		Selection.selectedId = 29;
		int attack = UnitStats.getAttack(0);
		tab(3);
		UpgradePanel s = game.menu.creditsPanel;
		cell(E);
		// Confirming the locked stage leaves the panel in state 0.
		assertEquals("locked", 0, s.state);
		Selection.selectedId = 30;
		cell(E, E);
		GameDriver.waitFor("bought", () -> s.state == 4);
		assertTrue(UnitFlags.flagsOne[0][0]);
		// The stage cost 500 of the 1000 set above.
		assertEquals(500, UnitStats.resistance[0]);
		assertEquals(attack + 60, UnitStats.getAttack(0));
		cell(E, F);
	}

	@Test
	public void g_setsTheMusicVolume() {
		tab(4);
		ExitPanel s = game.menu.exitPanel;
		cell(B, B, B, E); // 音乐设置
		assertEquals(4, s.state);
		// Starts from 2 so that one step down shows as 1.
		m.volume = 2;
		cell(C);
		assertEquals(1, m.volume);
		cell(D, D, D);
		// Three steps up from 1 stop at 3 rather than reaching 4.
		assertEquals("capped", 3, m.volume);
		cell(F);
	}

	@Test
	public void h_readsAHelpPage() {
		// Continues in the exit panel, which g_ left back at its list.
		ExitPanel s = game.menu.exitPanel;
		cell(B, E, B, E); // 游戏帮助, 使用规则
		assertEquals(-6, s.state);
		assertEquals(1, s.cursorSub.getSelectedIndex());
		cell(F);
		assertEquals(0, s.state);
	}

	@Test
	public void i_backToTheMap() {
		// The first back closes the exit panel to the strip, the second closes the menu.
		cell(F, F);
		GameDriver.waitFor("the map", () -> game.state == 0 && game.menu == null);
	}

	@Test
	public void j_backToTheTitleMenu() {
		// i_ closed the menu, so it is opened again.
		openMenu();
		tab(4);
		cell(B, B, B, B, B, E, E); // 回主选单, confirm
		// Done when the title menu is the displayable currently shown, not merely created.
		GameDriver.waitFor("the title menu", () -> m.mainMenu != null && GameDriver.current() == m.mainMenu);
	}
}
