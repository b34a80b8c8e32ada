/*
 * Loads static row data. load deep-copies the string rows and the offset tables, allocates eight
 * number slots per row, then has stringTable scan column 2 of each row for runs of digits and
 * store each run's value. stringTable depends on load having allocated numbers first.
 */
package com.a.a.bw;

import java.util.Vector;

public class CardData {
	/* Parse the digit runs of column 2 of a row into the numbers table */
	private static void stringTable(int column,String[][] table){
		char digits []= new char[10];
		digits[0] = '0';
		digits[1] = '1';
		digits[2] = '2';
		digits[3] = '3';
		digits[4] = '4';
		digits[5] = '5';
		digits[6] = '6';
		digits[7] = '7';
		digits[8] = '8';
		digits[9] = '9';
		StringBuffer sb = new StringBuffer();
		Vector vec = new Vector();
		vec.addElement("0");
		boolean matchFound = false;
		// A run ends at i when the next character is not a digit or i is the last index; for
		// example, "ab12cd3" ends runs at 3 and 6 and stores 12 and 3.
		for(int i=0;i<table[column][2].length();++i){
			matchFound = false;
			boolean next = false;
			for(int n=0;n<digits.length;++n){
				if(table[column][2].charAt(i)==digits[n]){
					sb.append(table[column][2].charAt(i));
					matchFound = true;
				}
				if(i!=table[column][2].length()-1){
					if(table[column][2].charAt(i+1)==digits[n]){
						next = true;
					}
				}
			}
			if(next==false){
				if(matchFound==true){
					vec.addElement(new StringBuilder(String.valueOf(i+1)).toString());
					// The value goes into the first slot still equal to 0, and setting n to the
					// last index ends the loop. A parsed 0 leaves its slot open for the next run,
					// runs beyond eight slots are dropped, and a run too long for an int makes
					// parseInt throw.
					for(int n=0;n<itemValues[column].length;++n){
						if(itemValues[column][n]==0){
							itemValues[column][n] = Integer.parseInt(sb.toString());
							n = itemValues[column].length-1;
						}
					}
					
					sb.delete(0,sb.length());
				}
			}
		}
		
		// positions holds 0, the index just after each run, and the string length, so "ab12cd3"
		// gives 0,4,7,7 and the segments "ab12", "cd3" and two empty strings.
		vec.addElement(new StringBuilder(String.valueOf(table[column][2].length())).toString());
		int []positions = new int[vec.size()];
		for(int i=0;i<positions.length;++i){
			positions[i] = Integer.parseInt(vec.elementAt(i).toString());
		}
		vec = new Vector();
		for(int i=0;i<positions.length;++i){
			StringBuffer sb2 = new StringBuffer();
			if(i!=positions.length-1){
				for(int n=positions[i];n<positions[i+1];++n){
					sb2.append(table[column][2].charAt(n));
				}
			}
			vec.addElement(sb2.toString());
		}
		
	}
	
	public static void load(String[][] arr,int [][]offset) {
		/* Copy the rows into the strings table */
		strings = new String[arr.length][];
		for(int i=0;i<arr.length;++i)
		{
			strings[i] = new String[arr[i].length];
			for(int n=0;n<arr[i].length;++n)
			{
				strings[i][n] = arr[i][n];
			}
		}
		
		/* Copy the offset table */
		offsets = new int[offset.length][];
		for (int i = 0; i<offsets.length; i++) {
			offsets[i] = new int[offset[i].length];
			for (int n = 0; n<offsets[i].length; n++)
				offsets[i][n] = offset[i][n];
		}
		itemValues = new int[strings.length][8];
		for (int i = 0; i<strings.length; ++i) {
			stringTable(i, strings);
		}	
	}
	
	public static String[][] strings;
	public static int[][] itemValues;
	public static int[][] offsets;
}
