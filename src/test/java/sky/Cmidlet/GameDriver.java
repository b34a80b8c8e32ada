package sky.Cmidlet;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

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
