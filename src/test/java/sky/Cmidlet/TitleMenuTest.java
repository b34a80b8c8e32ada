/*
 * Drives the title menu of a fresh start without a save through the emulator by taps at fixed
 * screen points, checking the menu's status, the cursor, the volume and the player's state. The
 * tests run in name order (a_ to h_), and each leaves the menu at status 0 for the next one; g_
 * restarts the game and stores the new MIDlet in m, which h_ then ends.
 */
package sky.Cmidlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title menu without a save: music prompt, items, help, volume, about, pause, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
	static KMidlet m;

	/**
	 * Touch points on the 640 by 360 screen; the yes and no answers of the music prompt share
	 * PROMPT_Y.
	 */
	static final int UP_X = 100, UP_Y = 180, DOWN_X = 100, DOWN_Y = 330, OK_X = 520, OK_Y = 260, BACK_X = 600,
			BACK_Y = 320, YES_X = 40, NO_X = 600, PROMPT_Y = 330;

	@BeforeClass
	public static void startTheGame() {
		m = GameDriver.start();
	}

	/**
	 * Passes only when the menu exists, has the status and is the current screen, so a status
	 * reached before the screen is shown does not count.
	 */
	static void waitForStatus(final int status) {
		GameDriver.waitFor("title menu status " + status, new GameDriver.Condition() {
			public boolean holds() {
				return m.mainMenu != null && m.mainMenu.status == status && GameDriver.current() == m.mainMenu;
			}
		});
	}

	/**
	 * Waits for a frame with more than least dark (text) pixels in a band of rows: text is drawn black
	 * on the grey page. The game draws into the screen's buffer while it is read, so one read can
	 * catch a frame half drawn.
	 */
	static void waitForText(String what, final int top, final int bottom, final int least) {
		GameDriver.waitFor(what, new GameDriver.Condition() {
			public boolean holds() {
				Image img = Image.createImage(640, 360);
				Graphics g = img.getGraphics();
				// Paints the current screen into an offscreen image of the screen's size so its
				// pixels can be read.
				GameDriver.display().paint(g);
				// One int per pixel of the rows from top up to bottom: rows 100 to 150 give 640 ×
				// 50 = 32000 pixels.
				int[] rgb = new int[640 * (bottom - top)];
				img.getRGB(rgb, 0, 640, 0, top, 640, bottom - top);
				int n = 0;
				// A pixel counts as dark when the top two bits of each colour channel are clear,
				// that is each channel is below 64: 0x303030 counts, 0x404040 does not.
				for (int i = 0; i < rgb.length; i++)
					if ((rgb[i] & 0xC0C0C0) == 0)
						n++;
				return n > least;
			}
		});
	}

	@Test
	public void a_theLogoGivesWayToTheMusicPromptAndYesStartsTheMusic() {
		waitForStatus(10);
		assertEquals(0, m.volume);
		assertEquals(Player.PREFETCHED, m.player.getState());
		GameDriver.tap(YES_X, PROMPT_Y);
		waitForStatus(0);
		assertEquals(2, m.volume);
		assertEquals(Player.STARTED, m.player.getState());
	}

	@Test
	public void b_withoutASaveTheCursorSkipsLoad() {
		assertEquals(0, m.mainMenu.selectedIndex);
		GameDriver.tap(DOWN_X, DOWN_Y);
		// One tap down moves the cursor from 0 to 2, passing over index 1.
		assertEquals(2, m.mainMenu.selectedIndex);
		GameDriver.tap(UP_X, UP_Y);
		assertEquals(0, m.mainMenu.selectedIndex);
	}

	@Test
	public void c_helpListsTopicsAndShowsTheChosenText() {
		GameDriver.chooseTitleItem(m, 2);
		waitForStatus(3);
		GameDriver.tap(DOWN_X, DOWN_Y);
		GameDriver.tap(OK_X, OK_Y);
		waitForStatus(-3);
		waitForText("the topic's text is drawn", 100, 150, 100);
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(3);
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(0);
	}

	@Test
	public void d_volumeStepsThroughOffLowMediumHigh() {
		GameDriver.chooseTitleItem(m, 3);
		waitForStatus(4);
		String[] seen = new String[4];
		// From volume 2, left by a_, three taps up bring it to 0, which the next assertion checks.
		for (int i = 0; i < 3; i++)
			GameDriver.tap(UP_X, UP_Y);
		assertEquals(0, m.volume);
		assertEquals(Player.PREFETCHED, m.player.getState());
		// seen is indexed by the volume, so each level's label is recorded once the volume reaches
		// it; a level never reached stays null and would show as "null" in the joined string.
		seen[m.volume] = m.savedStrings[m.volume];
		for (int i = 0; i < 4; i++) {
			GameDriver.tap(DOWN_X, DOWN_Y);
			seen[m.volume] = m.savedStrings[m.volume];
		}
		assertEquals(3, m.volume);
		assertEquals(Player.STARTED, m.player.getState());
		assertEquals("关小中大", seen[0] + seen[1] + seen[2] + seen[3]);
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(0);
	}

	@Test
	public void e_aboutShowsItsText() {
		GameDriver.chooseTitleItem(m, 4);
		waitForStatus(5);
		waitForText("the about text is drawn", 100, 115, 50);
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(0);
	}

	/** Paused (the MIDlet paused and its screen hidden, as by a call) and started again. */
	@Test
	public void f_pauseShowsThePauseScreenAndATapResumes() throws Exception {
		// Pauses from the volume screen so that resuming can be checked to return to status 4
		// rather than 0.
		GameDriver.chooseTitleItem(m, 3);
		waitForStatus(4);
		MIDletBridge.getMIDletAccess(m).pauseApp();
		Display.getDisplay(m).setCurrent(new Form("call"));
		GameDriver.waitFor("the pause screen", new GameDriver.Condition() {
			public boolean holds() {
				return m.mainMenu.status == 11;
			}
		});
		assertEquals(Player.PREFETCHED, m.player.getState());
		MIDletBridge.getMIDletAccess(m).startApp();
		Display.getDisplay(m).setCurrent(m.mainMenu);
		// The 300 ms wait shows that the menu stays at the pause status 11 after startApp and the
		// screen's return, until the tap.
		GameDriver.sleep(300);
		assertEquals(11, m.mainMenu.status);
		GameDriver.tap(320, 100);
		waitForStatus(4);
		assertEquals(Player.STARTED, m.player.getState());
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(0);
	}

	@Test
	public void g_noAtTheMusicPromptLeavesTheMusicOff() throws Exception {
		// Replaces m with the restarted MIDlet, which h_ then uses.
		m = GameDriver.restart();
		waitForStatus(10);
		GameDriver.tap(NO_X, PROMPT_Y);
		waitForStatus(0);
		assertEquals(0, m.volume);
		assertEquals(Player.PREFETCHED, m.player.getState());
	}

	@Test
	public void h_exitAsksThenEndsTheMidlet() throws Exception {
		GameDriver.chooseTitleItem(m, 5);
		waitForStatus(6);
		// Back from the exit question returns to the menu, so the MIDlet is only ended when OK is
		// chosen.
		GameDriver.tap(BACK_X, BACK_Y);
		waitForStatus(0);
		GameDriver.chooseTitleItem(m, 5);
		waitForStatus(6);
		// Only presses the pointer at the OK point, unlike the tap calls elsewhere.
		GameDriver.display().pointerPressed(OK_X, OK_Y);
		// The field is read by reflection since the test cannot reach it otherwise.
		final Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		// MicroEmulator sets destroyed first and takes the MIDlet off MIDletBridge a little later.
		GameDriver.waitFor("the MIDlet is destroyed and gone", new GameDriver.Condition() {
			public boolean holds() {
				try {
					return destroyed.getBoolean(m) && MIDletBridge.getCurrentMIDlet() != m;
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(destroyed.getBoolean(m));
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
	}
}
