/*
 * Holds static animation tables. loadMatrix, loadOffsets and loadSource copy their input.
 * loadRecords rebuilds records and indices by running collisionTable on every row. collisionTable
 * parses the digit runs in column 2 into indices, stores the text around them with the digits
 * removed, and copies later columns into record slots chosen by the row's type in column 0.
 */
package com.a.a.bw;

import java.util.Vector;

public class AnimTable {
	/**
	 * Splits column 2 of a row into its digit runs and text parts and fills the records and indices tables
	 */
	private static void collisionTable(int column,String [][]arr) {
		char digits [] = new char[10];
		digits[0] = '0'; digits[1] = '1'; digits[2] = '2'; digits[3] = '3'; digits[4] = '4';
		digits[5] = '5'; digits[6] = '6'; digits[7] = '7'; digits[8] = '8'; digits[9] = '9';
		StringBuffer sb = new StringBuffer();
		Vector vec = new Vector();
		vec.addElement("0");
		boolean bl = false;
		for (int i = 0; i<arr[column][2].length(); ++i) {
			bl = false;
			boolean next = false;
			for (int n = 0; n<digits.length; ++n) {
				if (arr[column][2].charAt(i)==digits[n]) {
					bl = true;
					sb.append(arr[column][2].charAt(i));
				}
				if (i!=arr[column][2].length()-1) {
					if (arr[column][2].charAt(i+1)==digits[n]) {
						next = true;
					}
				}
			}
			if (next==false) {
				if (bl==true) {
					vec.addElement(new StringBuilder(String.valueOf(i+1)).toString());
					// The value goes into the first of six slots still equal to 0. Runs beyond six
					// slots are dropped, and a parsed 0 leaves its slot free.
					for (int n = 0; n<itemStats[column].length; ++n) {
						if (itemStats[column][n]==0) {
							itemStats[column][n] = Integer.parseInt(sb.toString());
							n = itemStats[column].length-1;
						}
					}
					sb.delete(0,sb.length());
				}
			}
		}
		vec.addElement(new StringBuilder(String.valueOf(arr[column][2].length())).toString());
		int positions [] = new int[vec.size()];
		for (int i = 0; i<positions.length; ++i) {
			positions[i] = Integer.parseInt(vec.elementAt(i).toString());
		}
		StringBuffer[] temp = new StringBuffer[positions.length];
		for (int i = 0; i<positions.length; ++i) {
			temp[i] = new StringBuffer();
			if (i!=positions.length-1) {
				for (int n = positions[i]; n<positions[i+1]; ++n) {
					temp[i].append(arr[column][2].charAt(n));
				}
			}
		}
		records[column][0] = arr[column][0];
		records[column][1] = arr[column][1];
		// vec holds the run count plus two boundaries, so runs+1 segments fill records from slot 2
		// onward. "ab12cd3" gives "ab", "cd" and "" in slots 2 to 4, and more than eleven runs
		// overrun the 14 slots.
		for (int i = 0; i<vec.size()-1; ++i) {
			records[column][i+2] = stripDigits(temp[i].toString());
		}
		// Column 0 must parse as an int or NumberFormatException is thrown. The switch runs after
		// the segments, so its writes win where slots overlap; for example, type 6 puts arr[3]
		// into slot 4 over a third segment.
		int em = Integer.parseInt(records[column][0]);
		switch (em) {
		case 1:
			// Type 1 reads arr columns 3 to 8, so the row needs at least nine entries.
			records[column][8] = arr[column][3];
			records[column][9] = arr[column][4];
			records[column][10] = arr[column][5];
			records[column][11] = arr[column][6];
			records[column][12] = arr[column][7];
			records[column][13] = arr[column][8];
			break;
		case 2:
			records[column][6] = arr[column][3];
			records[column][7] = arr[column][4];
			records[column][8] = arr[column][5];
			break;
		case 3:
			records[column][7] = arr[column][3];
			records[column][8] = arr[column][4];
			records[column][9] = arr[column][5];
			records[column][10] = arr[column][6];
			records[column][11] = arr[column][7];
			break;
		case 4:
			records[column][6] = arr[column][3];
			records[column][7] = arr[column][4];
			records[column][8] = arr[column][5];
			break;
		case 5:
			records[column][5] = arr[column][3];
			break;
		case 6:
			records[column][4] = arr[column][3];
			break;
		// Other types add no fields, and slots never written stay null.
		default:
			break;
		}
	}
	
	/**
	 * copy the given matrix
	 */
	public static void loadMatrix(int [][]arr) {
		// Every row is sized by arr[0].length, so an empty arr throws, a shorter later row throws,
		// and a longer row is cut short.
		skillIds = new int[arr.length][arr[0].length];
		for (int i = 0; i<skillIds.length; ++i) {
			for (int n = 0; n<skillIds[i].length; ++n) {
				skillIds[i][n] = arr[i][n];
			}
		}
	}
	
	/**
	 * copy the given offsets
	 */
	public static void loadOffsets(int[][] arr) {
		// Each row keeps its own length, so ragged input is copied as it is.
		offsets = new int[arr.length][];
		for (int i = 0; i<arr.length; ++i) {
			offsets[i] = new int[arr[i].length];
			for (int n = 0; n<arr[i].length; ++n) {
				offsets[i][n] = arr[i][n];
			}
		}
	}
	
	/**
	 * clear the old tables and build the records from the given rows
	 */
	public static void loadRecords(String [][]arr) {
		// Old rows are cleared entry by entry before the tables are replaced. records and indices
		// must be allocated before collisionTable writes into them.
		if (records!=null) {
			for (int i = 0; i<records.length; ++i) {
				for (int n = 0; n<records[i].length; ++n) {
					records[i][n] = null;
				}
				records[i] = null;
			}
			records = null;
		}
		if (itemStats!=null) {
			for (int i = 0; i<itemStats.length; ++i) {
				itemStats[i] = null;
			}
			itemStats = null;
		}
		itemStats = new int[arr.length][6];
		records = new String[arr.length][14];
		for (int i = 0; i<arr.length; ++i) {
			collisionTable(i, arr);
		}
	}
	
	/**
	 * copy the given source rows
	 */
	public static void loadSource(String[][] arr) {
		sourceRows = new String[arr.length][];
		for (int i = 0; i<arr.length; ++i) {
			sourceRows[i] = new String[arr[i].length];
			for (int n = 0; n<arr[i].length; ++n) {
				sourceRows[i][n] = arr[i][n];
			}
		}
	}
	
	/* Removes all digits from the string */
	private static String stripDigits(String text) {
		char[] ca = new char[10];
		ca[0] = '0';
		ca[1] = '1';
		ca[2] = '2';
		ca[3] = '3';
		ca[4] = '4';
		ca[5] = '5';
		ca[6] = '6';
		ca[7] = '7';
		ca[8] = '8';
		ca[9] = '9';
		boolean dup = false;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i<text.length(); ++i) {
			// A character is kept only when it matches none of the ten digits, so "ab12" becomes
			// "ab".
			dup = true;
			for (int n = 0; n<ca.length; ++n) {
				if (text.charAt(i)==ca[n]) {
					dup = false;
				}
			}
			if (dup==true) {
				sb.append(text.charAt(i));
			}
		}
		return sb.toString();
	}
	
	public static String[][] records;
	public static int[][] itemStats;
	public static String[][] sourceRows;
	public static int[][] offsets;
	public static int[][] skillIds;
}
