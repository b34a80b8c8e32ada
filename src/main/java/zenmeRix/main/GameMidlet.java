/*
 * Abstract MIDlet base that holds the menu screen, the game canvas, the Display and one MIDI
 * Player; subclasses supply initResources and the sound and music toggles. showMenu and showGame
 * make one screen current and drop the other reference, so only one screen is kept alive at a
 * time. playMusic prepares a track without starting it; applyMusicState later starts or stops it
 * according to volume. On full-screen devices without a large display, pauseApp stops the music
 * and puts both screens into a paused state, saving the state each had before the first pause.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Display;

import com.a.a.devicecfg.DeviceConfig;

import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
	public GameCanvas gameLayer;
	public com.app.core.screen.GameScreen mainMenu;
	public Display sceneManager;
	public Player player;
	public int volume;
	public String[] savedStrings;
	private VolumeControl volumeControl;

	/**
	 * initResources runs before sceneManager is assigned, so any subclass code that runs there
	 * sees a null sceneManager.
	 */
	public GameMidlet() {
		initResources();
		System.gc();
		this.sceneManager = Display.getDisplay(this);
	}

	@Override
	public void destroyApp(boolean unloadResources) {
		notifyDestroyed();
	}

	// Called by the title menu once the exit prompt is confirmed.
	public void exitApp() {
		destroyApp(true);
	}

	// The CMCC build's own exit prompt; this build has none, so it ends the MIDlet the same way.
	public void showExitDialog(boolean confirm) {
		exitApp();
	}

	public abstract void setSoundOn(boolean on);

	public abstract void setMusicOn(boolean on);

	/**
	 * The name is handed to platformRequest; a ConnectionNotFoundException is printed and then
	 * ignored.
	 */
	public void loadSafely(String resourceName) {
		try {
			platformRequest(resourceName);
		} catch (javax.microedition.io.ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any earlier player is closed first, so at most one player exists; for track "bg" the
	 * resource read is "/music/bg.mid". The player is realized and prefetched but not started, and
	 * if createPlayer throws, player stays null.
	 */
	public void playMusic(String track, boolean loop) {
		if (this.player != null) {
			this.player.close();
			this.player = null;
		}
		try {
			this.player = Manager.createPlayer(
					MIDPHelper.d(getClass(), "/music/" + track + ".mid"),
					"audio/midi");
			this.player.realize();
			this.player.prefetch();
			if (loop)
				this.player.setLoopCount(-1);
			else
				this.player.setLoopCount(1);
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (MediaException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Exactly the first four entries are copied: a shorter array throws
	 * ArrayIndexOutOfBoundsException, and any extra entries are ignored.
	 */
	public void saveStrings(String[] str) {
		this.savedStrings = new String[4];
		for (int i = 0; i < this.savedStrings.length; i++)
			this.savedStrings[i] = str[i];
	}

	@Override
	public void startApp() {
	}

	@Override
	public void pauseApp() {
		// On any other device configuration, pausing leaves the music and both screens as they
		// are.
		if ((DeviceConfig.layoutFullScreen)
				&& (!DeviceConfig.hasLargeDisplay)) {
			// Music is stopped only when volume is nonzero, and it is rewound so it restarts from
			// the beginning.
			if (this.volume != 0 && this.player != null)
				try {
					this.player.stop();
					this.player.setMediaTime(0L);
				} catch (MediaException e1) {
					e1.printStackTrace();
				}
			// Remember the state before the first pause, then switch to the paused state.
			if (this.mainMenu != null) {
				if (!this.mainMenu.resumePending) {
					this.mainMenu.savedStatus = this.mainMenu.status;
					this.mainMenu.resumePending = true;
				}
				this.mainMenu.status = 11;
			}
			if (this.gameLayer != null) {
				// The wasHidden guard keeps a second pause from overwriting savedState with the
				// paused value -99.
				if (!this.gameLayer.wasHidden) {
					this.gameLayer.savedState = this.gameLayer.state;
					this.gameLayer.wasHidden = true;
				}
				this.gameLayer.state = -99;
			}
		}
	}

	public abstract void initResources();

	/**
	 * mainMenu must be set before this call, because startGame is called on it right after it
	 * becomes current.
	 */
	public void showMenu() {
		if (this.gameLayer != null)
			this.gameLayer = null;
		System.gc();
		this.sceneManager.setCurrent(this.mainMenu);
		this.mainMenu.startGame();
	}

	/**
	 * gameLayer must be set before this call; dropping mainMenu first lets System.gc reclaim the
	 * menu.
	 */
	public void showGame() {
		if (this.mainMenu != null)
			this.mainMenu = null;
		System.gc();
		this.sceneManager.setCurrent(this.gameLayer);
		this.gameLayer.startThread();
	}

	public void applyMusicState() {
		if (this.player == null)
			return;
		// The level is only set when the device has no call key; a volume of 3 gives level 90.
		if (!DeviceConfig.hasCallKey) {
			this.volumeControl = ((VolumeControl) this.player
					.getControl("VolumeControl"));
			this.volumeControl.setLevel(30 * this.volume);
		}
		// A nonzero volume starts playback, and zero stops it and rewinds it to the start.
		if (this.volume != 0)
			try {
				this.player.start();
			} catch (MediaException e1) {
				e1.printStackTrace();
			}
		else
			try {
				this.player.stop();
				this.player.setMediaTime(0L);
			} catch (MediaException e2) {
				e2.printStackTrace();
			}
	}
}
