package sky.Cmidlet;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.game.dialog.GameScene;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import zenmeRix.main.GameCanvas;

/**
 * Starts the game's MIDlet the way a player does, in MicroEmulator's headless emulator (record
 * stores in memory), and sends it key and pointer events.
 */
public final class GameDriver {
	private GameDriver() {
	}

	public interface Condition {
		boolean holds();
	}

	public static KMidlet start() {
		Headless.main(new String[] { "--resizableDevice", "640", "360", "--appclassloader", "system",
				KMidlet.class.getName() });
		return midlet();
	}

	/** Ends the running MIDlet and starts it again in the same emulator, record stores kept. */
	public static KMidlet restart() throws Exception {
		final KMidlet old = midlet();
		MIDletBridge.getMIDletAccess(old).destroyApp(true);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("the MIDlet starts again", new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != old && current() != null;
			}
		});
		return midlet();
	}

	public static KMidlet midlet() {
		return (KMidlet) MIDletBridge.getCurrentMIDlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
	}

	public static Displayable current() {
		return display() == null ? null : display().getCurrent();
	}

	/** Presses and releases a key, then lets the game run a few frames. */
	public static void press(int keyCode) {
		display().keyPressed(keyCode);
		sleep(120);
		display().keyReleased(keyCode);
		sleep(200);
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		sleep(120);
		display().pointerReleased(x, y);
		sleep(200);
	}

	/** Starts the game and answers the music prompt with yes: the title menu's items show. */
	public static KMidlet toTitleMenu() {
		final KMidlet m = start();
		waitFor("the music prompt", new Condition() {
			public boolean holds() {
				return m.mainMenu != null && current() == m.mainMenu;
			}
		});
		sleep(1500);
		tap(40, 330);
		return m;
	}

	/** Moves the title menu's cursor to an item (the touch cell that steps it) and confirms it. */
	public static void chooseTitleItem(KMidlet m, int item) {
		for (int i = 0; i < 10 && m.mainMenu.selectedIndex != item; i++)
			tap(170, 250);
		tap(520, 260);
	}

	/** From the title menu, a new game through the loading screen and the prologue to map 5. */
	public static KMidlet newGameToMap() {
		final KMidlet m = toTitleMenu();
		chooseTitleItem(m, 0);
		waitFor("the game canvas", new Condition() {
			public boolean holds() {
				return m.gameLayer != null && current() == m.gameLayer;
			}
		});
		for (int k = 0; k < 12 && m.gameLayer.state != 0; k++) {
			sleep(2500);
			if (m.gameLayer.state == 9)
				tap(320, 100);
		}
		waitFor("the first map", new Condition() {
			public boolean holds() {
				return m.gameLayer.state == 0 && !m.gameLayer.inTransition && m.gameLayer.mapView != null;
			}
		});
		return m;
	}

	/** A new game on map 5 with its opening talk closed as a precondition (playing it is the story's
	 * job), the game loop parked meanwhile. */
	public static KMidlet newGameToFreeMap() {
		KMidlet m = newGameToMap();
		m.gameLayer.state = 99;
		sleep(300);
		m.gameLayer.mapView.closeOverlay();
		m.gameLayer.state = 0;
		sleep(300);
		return m;
	}

	/** Waits until the game canvas is in the state. */
	public static void waitForState(final int state) {
		waitFor("state " + state, new Condition() {
			public boolean holds() {
				return midlet().gameLayer.state == state;
			}
		});
	}

	/** Taps the middle of a touch cell of the device (an index of DeviceConfig.cellTable). */
	public static void tapCell(int cell) {
		int[] c = DeviceConfig.cellTable[cell];
		tap(c[0] + c[2] / 2, c[1] + c[3] / 2);
	}

	/** Loads a map as an exit does, at a story step (Selection), with the party free to move. */
	public static GameScene jump(final int map, int spawn, int step) {
		final GameCanvas game = midlet().gameLayer;
		Selection.selectedId = step; // before the switch: a scene closed by it counts one on
		game.mapView.switchMap(map, spawn);
		waitFor("map " + map, new Condition() {
			public boolean holds() {
				return game.state == 0 && !game.inTransition && game.mapView.map != null && game.mapView.mapIndex == map;
			}
		});
		sleep(300);
		Selection.selectedId = step;
		game.gameScreen.locked = false;
		return game.mapView;
	}

	/** The leader's position on the current map. */
	public static int mapX() {
		return midlet().gameLayer.gameScreen.leader.getX() - midlet().gameLayer.mapView.map.x;
	}

	public static int mapY() {
		return midlet().gameLayer.gameScreen.leader.getY() - midlet().gameLayer.mapView.map.y;
	}

	/** Holds a direction cell until the leader reaches the map coordinate, stops, or the map changes. */
	public static void walk(int cell, int target) {
		GameCanvas game = midlet().gameLayer;
		int[] c = DeviceConfig.cellTable[cell];
		display().pointerPressed(c[0] + c[2] / 2, c[1] + c[3] / 2);
		long end = System.currentTimeMillis() + 8000, still = System.currentTimeMillis();
		int last = Integer.MIN_VALUE;
		while (System.currentTimeMillis() < end && game.state == 0 && !game.inTransition) {
			boolean vertical = cell == DeviceConfig.ALIGN_A || cell == DeviceConfig.ALIGN_B;
			int v = vertical ? mapY() : mapX();
			if (cell == DeviceConfig.ALIGN_A || cell == DeviceConfig.ALIGN_C ? v <= target : v >= target)
				break;
			if (v != last) {
				last = v;
				still = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - still > 800)
				break;
			sleep(10);
		}
		display().pointerReleased(c[0] + c[2] / 2, c[1] + c[3] / 2);
		sleep(250);
	}

	public static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting until " + what);
			sleep(50);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
