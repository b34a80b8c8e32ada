/*
 * Shares a static text string and a 2x3 string table that copyTable refills.
 */
package com.a.a.bw;

public class GameText {
	/* Copy the values of the given table into a new 2x3 table */
	public static void copyTable(String[][] arr) {
		table = new String[2][3];
		
		for (int i = 0; i < table.length; i++) {
			for (int n = 0; n < table[i].length; n++) {
				// arr needs at least 2 rows of at least 3 entries or this throws
				// ArrayIndexOutOfBoundsException; any extra cells are ignored.
				table[i][n] = arr[i][n];
			}
		}
	}
	
	public static String text;
	public static String[][] table;
}
