/*
 * Holds four per-unit tables of ten boolean flags each; init drops any earlier tables and
 * allocates fresh ones, so every flag reads false afterwards.
 */
package com.galvilin.state;

import com.a.a.devicecfg.DeviceConfig;

public class UnitFlags {

	public static boolean[][] flagsOne;
	public static boolean[][] flagsTwo;
	public static boolean[][] flagsThree;
	public static boolean[][] flagsFour;

	public static void init() {
		if (UnitFlags.flagsOne != null) {
			for (int i = 0; i < UnitFlags.flagsOne.length; i++) {
				UnitFlags.flagsOne[i] = null;
			}
			
			UnitFlags.flagsOne = null;
		}
		
		if (UnitFlags.flagsTwo != null) {
			for (int i = 0; i < UnitFlags.flagsTwo.length; i++) {
				UnitFlags.flagsTwo[i] = null;
			}
			
			UnitFlags.flagsTwo = null;
		}
		
		if (UnitFlags.flagsThree != null) {
			for (int i = 0; i < UnitFlags.flagsThree.length; i++) {
				UnitFlags.flagsThree[i] = null;
			}
			
			UnitFlags.flagsThree = null;
		}
		
		if (UnitFlags.flagsFour != null) {
			for (int i = 0; i < UnitFlags.flagsFour.length; i++) {
				UnitFlags.flagsFour[i] = null;
			}
			
			UnitFlags.flagsFour = null;
		}
		
		// Row counts follow DeviceConfig.softKeyLabels.length, the same unit count UnitStats and
		// SkillSlots use; init must run before any flag is read or set.
		UnitFlags.flagsOne = new boolean[DeviceConfig.softKeyLabels.length][10];
		UnitFlags.flagsTwo = new boolean[DeviceConfig.softKeyLabels.length][10];
		UnitFlags.flagsThree = new boolean[DeviceConfig.softKeyLabels.length][10];
		UnitFlags.flagsFour = new boolean[DeviceConfig.softKeyLabels.length][10];
	}
	
}
