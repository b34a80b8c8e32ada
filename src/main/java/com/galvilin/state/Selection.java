/*
 * Holds one shared selected id; isSelected tests it against one id, matchesAny against every entry
 * of an array.
 */
package com.galvilin.state;

public class Selection {

	public static int selectedId;

	public static boolean isSelected(int id) {
		return Selection.selectedId == id;
	}

	public static boolean matchesAny(int[] candidates) {
		boolean matched = false;

		for (int i = 0; i < candidates.length; i++) {
			if (Selection.selectedId == candidates[i]) {
				matched = true;
			}
		}

		return matched;
	}
}
