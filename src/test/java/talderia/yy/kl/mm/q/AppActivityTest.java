package talderia.yy.kl.mm.q;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Launching the Android entry starts the game's MIDlet, named in the manifest, up to its title menu. */
@RunWith(AppActivityTest.Runner.class)
public class AppActivityTest {
	/**
	 * MicroEmulator (with the MIDP classes) stays outside the Android sandbox, one copy of each class:
	 * the game's classes are loaded by it from the class path.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.microemu.").doNotAcquirePackage("javax.microedition.").build();
		}
	}

	/**
	 * Precondition: Robolectric without the Android build tools installs no package from the manifest,
	 * so the launcher activity is registered with the meta-data that src/main/AndroidManifest.xml gives it,
	 * as the device's package manager would.
	 */
	private static void installFromManifest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityInfo info = new ActivityInfo();
		info.name = AppActivity.class.getName();
		info.packageName = app.getPackageName();
		info.metaData = new Bundle();
		NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			if (!info.name.endsWith(activity.getAttribute("android:name")))
				continue;
			NodeList metaData = activity.getElementsByTagName("meta-data");
			for (int j = 0; j < metaData.getLength(); j++) {
				Element e = (Element) metaData.item(j);
				info.metaData.putString(e.getAttribute("android:name"), e.getAttribute("android:value"));
			}
		}
		Shadows.shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
	}

	@Test
	public void launchingTheActivityStartsTheMidletToItsTitleMenu() throws Exception {
		installFromManifest();
		Robolectric.buildActivity(AppActivity.class).setup();
		long end = System.currentTimeMillis() + 15000;
		while (MIDletBridge.getCurrentMIDlet() == null || !titleMenuShows()) {
			if (System.currentTimeMillis() > end)
				fail("the title menu did not show");
			Thread.sleep(50);
		}
		assertEquals("sky.Cmidlet.KMidlet", MIDletBridge.getCurrentMIDlet().getClass().getName());
	}

	// The game's classes are the emulator's (outside the sandbox): its title menu is read by reflection.
	private static boolean titleMenuShows() throws Exception {
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		Object menu = m.getClass().getField("mainMenu").get(m);
		DisplayAccess display = MIDletBridge.getMIDletAccess(m).getDisplayAccess();
		return menu != null && display != null && display.getCurrent() == menu;
	}
}
