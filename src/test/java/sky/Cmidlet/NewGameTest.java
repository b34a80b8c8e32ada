/*
 * Drives the game in the emulator from a new game to its first map, pauses and resumes it there,
 * then checks that a new game over a save asks before going on. The tests run in name order and
 * share the MIDlet through the static field m: the first test stores the one it brought to the
 * map, and the later ones use it.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.garnovan.save.GameSaver;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
	static KMidlet m;

	@Test
	public void newGameGoesThroughTheLoadingScreenAndThePrologueToTheFirstMap() {
		KMidlet m = GameDriver.newGameToMap();
		assertEquals(5, m.gameLayer.mapView.mapIndex);
		NewGameTest.m = m;
	}

	/** The MIDlet paused and its screen hidden (as by a call), then started again: a tap resumes. */
	@Test
	public void pauseParksTheGameAndATapResumesIt() throws Exception {
		MIDletBridge.getMIDletAccess(m).pauseApp();
		Display.getDisplay(m).setCurrent(new Form("call"));
		GameDriver.waitFor("the game paused", new GameDriver.Condition() {
			public boolean holds() {
				return m.gameLayer.state == -99;
			}
		});
		assertEquals(Player.PREFETCHED, m.player.getState());
		MIDletBridge.getMIDletAccess(m).startApp();
		Display.getDisplay(m).setCurrent(m.gameLayer);
		// The wait shows that the game stays at -99 after startApp and the screen's return, until
		// a touch resumes it.
		GameDriver.sleep(300);
		assertEquals(-99, m.gameLayer.state);
		GameDriver.tap(320, 100);
		assertEquals(0, m.gameLayer.state);
		assertEquals(Player.STARTED, m.player.getState());
	}

	static void toTitleMenuAgain() throws Exception {
		m = GameDriver.restart();
		GameDriver.waitFor("the music prompt", new GameDriver.Condition() {
			public boolean holds() {
				return m.mainMenu.status == 10 && GameDriver.current() == m.mainMenu;
			}
		});
		// Taps the yes position of the music prompt, the point YES_X and PROMPT_Y give in
		// TitleMenuTest.
		GameDriver.tap(40, 330);
	}

	@Test
	public void withASaveNewGameAsksBeforeOverwriting() throws Exception {
		new GameSaver(m.gameLayer).save(false, null, null); // precondition: a saved game
		toTitleMenuAgain();
		GameDriver.chooseTitleItem(m, 0);
		assertEquals(-1, m.mainMenu.status);
		// 600,320 is the back position; the status returning to 0 shows the title menu is back
		// without a new game started.
		GameDriver.tap(600, 320);
		assertEquals(0, m.mainMenu.status);
		GameDriver.chooseTitleItem(m, 0);
		// 520,260 is the OK position, which here confirms the new game over the save.
		GameDriver.tap(520, 260);
		GameDriver.waitFor("the prologue", new GameDriver.Condition() {
			public boolean holds() {
				return m.gameLayer != null && GameDriver.current() == m.gameLayer && m.gameLayer.state == 9;
			}
		});
	}
}
