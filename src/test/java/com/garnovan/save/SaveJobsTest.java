package com.garnovan.save;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;

import sky.Cmidlet.GameDriver;
import sky.Cmidlet.KMidlet;
import zenmeRix.main.GameCanvas;

/** Saving at a save point and from the in-game menu's 系统 tab, quitting to the title menu and continuing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveJobsTest {
	static KMidlet m;
	static int[] saved;
	static Vector[] savedBag;

	static GameCanvas game() {
		return m.gameLayer;
	}

	static void cell(int i) {
		GameDriver.tapCell(i);
	}

	static void waitForMap() {
		GameDriver.waitFor("the map", new GameDriver.Condition() {
			public boolean holds() {
				return game() != null && GameDriver.current() == game() && game().state == 0 && !game().inTransition
						&& game().mapView != null && game().gameScreen != null;
			}
		});
		GameDriver.sleep(500);
	}

	static int[] snapshot() {
		GameCanvas g = game();
		return new int[] { g.mapView.mapIndex, g.mapView.map.x, g.mapView.map.y, g.gameScreen.leader.getX(),
				g.gameScreen.leader.getY(), g.gameScreen.getActiveCount(), g.gameScreen.leaderType, UnitStats.selectedUnit,
				UnitStats.level[0], UnitStats.hp[0], UnitStats.attack[0], UnitStats.level[2], Selection.selectedId };
	}

	@Test
	public void a_savesAtASavePoint() {
		// (The title menu's cursor skipping continue without a save: sky.Cmidlet.TitleMenuTest.)
		m = GameDriver.newGameToFreeMap();
		waitForMap();
		// Preconditions: the party set free as the opening scene's end would; the leader in the
		// column of map 5's save point.
		game().gameScreen.locked = false;
		game().gameScreen.leader.setPosition(173, game().gameScreen.leader.getY());
		for (int i = 0; i < 40 && !game().mapView.panelLayer.selected[0]; i++)
			cell(DeviceConfig.ALIGN_B); // walk down onto the save point
		assertFalse(new GameSaver().hasGameSave());
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_B); // the second choice saves
		cell(DeviceConfig.ALIGN_E);
		GameDriver.sleep(300);
		assertTrue(new GameSaver().hasGameSave());
		cell(DeviceConfig.ALIGN_E); // the saved message
		GameDriver.waitFor("the save point closes", new GameDriver.Condition() {
			public boolean holds() {
				return !game().mapView.panelOpen;
			}
		});
	}

	@Test
	public void b_savesFromTheSystemTab() throws Exception {
		// Preconditions: the leader a step on, silver and bag of their own.
		game().gameScreen.leader.move(24, 8);
		UnitStats.selectedUnit = 4321;
		EquipmentHelper.addToBag("40");
		GameDriver.sleep(500);
		saved = snapshot();
		savedBag = new Vector[] { (Vector) EquipmentHelper.bagItems[0].clone(), (Vector) EquipmentHelper.bagItems[1].clone(),
				(Vector) EquipmentHelper.bagConsumables[0].clone(), (Vector) EquipmentHelper.bagConsumables[1].clone() };
		byte[] before = record();

		cell(DeviceConfig.ALIGN_G); // the in-game menu
		GameDriver.sleep(600);
		for (int i = 0; i < 4; i++)
			cell(DeviceConfig.ALIGN_D); // to the 系统 tab
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_B); // 保存进度
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_E); // confirm
		GameDriver.sleep(300);
		assertFalse("the save is written over", Arrays.equals(before, record()));
	}

	static byte[] record() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("hqrms", false);
		assertEquals("one save", 1, rs.getNumRecords());
		byte[] r = rs.getRecord(1);
		rs.closeRecordStore();
		return r;
	}

	@Test
	public void c_quitToTitleAndContinueRestoresTheSavedGame() {
		cell(DeviceConfig.ALIGN_E); // leave the saved message
		for (int i = 0; i < 4; i++)
			cell(DeviceConfig.ALIGN_B); // from 保存进度 to 回主选单
		cell(DeviceConfig.ALIGN_E);
		cell(DeviceConfig.ALIGN_E); // confirm
		final GameCanvas old = game();
		GameDriver.waitFor("the title menu", new GameDriver.Condition() {
			public boolean holds() {
				return m.mainMenu != null && GameDriver.current() == m.mainMenu;
			}
		});
		GameDriver.sleep(1500);
		assertEquals("the title menu starts on continue", 1, m.mainMenu.selectedIndex);
		GameDriver.chooseTitleItem(m, 1);
		// Compared on the first frame of the map: the story's arrival scene for the saved progress
		// then starts and moves the party on.
		GameDriver.waitFor("the map", new GameDriver.Condition() {
			public boolean holds() {
				return game() != old && game() != null && game().mapView != null && game().gameScreen != null
						&& game().state == 0;
			}
		});
		assertArrayEquals(saved, snapshot());
		assertEquals(savedBag[0], EquipmentHelper.bagItems[0]);
		assertEquals(savedBag[1], EquipmentHelper.bagItems[1]);
		assertEquals(savedBag[2], EquipmentHelper.bagConsumables[0]);
		assertEquals(savedBag[3], EquipmentHelper.bagConsumables[1]);
	}

	@Test
	public void d_purchaseFlagsComeBackOnTheNextStart() throws Exception {
		// Precondition: a purchase made, saved as the SMS purchase screen saves it (billing answers
		// unpaid here, so no purchase can be made through the game).
		game().unlocked = true;
		game().doubleReward = true;
		game().price = 7;
		new GameSaver(game()).saveOptions();
		m = GameDriver.restart();
		GameDriver.waitFor("the music prompt", new GameDriver.Condition() {
			public boolean holds() {
				return m.mainMenu != null && GameDriver.current() == m.mainMenu;
			}
		});
		GameDriver.sleep(1500);
		GameDriver.tap(40, 330);
		GameDriver.chooseTitleItem(m, 1);
		waitForMap();
		assertTrue(game().unlocked);
		assertFalse(game().fullVersion);
		assertTrue(game().doubleReward);
		assertEquals(7, game().price);
	}
}
