/*
 * Stand-in for MeteoroidActivity of the J2ME-on-Android layer (org.meteoroid), which no registry
 * serves. When created it starts the MIDlet that the manifest names (meta-data "MIDlet-1", in the
 * JAD form "name, icon, class") in MicroEmulator's headless emulator, so the game's own code runs.
 */
package org.meteoroid.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MeteoroidActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String midlet;
		try {
			ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
			String entry = info.metaData.getString("MIDlet-1");
			midlet = entry.substring(entry.lastIndexOf(',') + 1).trim();
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		org.microemu.app.Headless.main(new String[] {
				"--resizableDevice", "640", "360", "--appclassloader", "system", midlet });
	}
}
