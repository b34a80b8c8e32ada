/*
 * Reads unit stats from the shared AnimTable.sourceRows string table and rolls percentage chances
 * during battle. Each getter parses its column again on every call. The row's type in column 0
 * decides which columns cost, bonus, speed, duration, power and radius come from. A type with no
 * matching case gets a fixed default. The board reference is used only to choose a hero slot that
 * is not down.
 */
package com.game.fight;

import com.a.a.bw.AnimTable;
import com.game.core.effects.Effects;

import java.util.Vector;

public class UnitStats {
	BattleScreen board;
	
	public UnitStats(BattleScreen bt){
		board=bt;
	}
	public int getType(int id){
		// A cell that is not a number throws NumberFormatException here and in every getter that
		// parses.
		return Integer.parseInt(AnimTable.sourceRows[id][0]);
	}
	public String getName(int id){
		return AnimTable.sourceRows[id][1];
	}
	public int getAmount(int id){
		return Integer.parseInt(AnimTable.sourceRows[id][2]);
	}
	public int getCooldown(int id){
		return Integer.parseInt(AnimTable.sourceRows[id][3]);
	}
	/**
	 * Cost is amount times a per-unit column plus a base from column 4; for example, type 2 with
	 * amount 3, column 5 = 10 and column 4 = 5 gives 35. Types other than 1, 2 and 4 return -1.
	 */
	public int getCost(int id){
		int cost=-1;
		switch(getType(id)){
		case 1:
			cost=(getAmount(id)*Integer.parseInt(AnimTable.sourceRows[id][6]))+Integer.parseInt(AnimTable.sourceRows[id][4]);
			break;
		case 2:
			cost=(getAmount(id)*Integer.parseInt(AnimTable.sourceRows[id][5]))+Integer.parseInt(AnimTable.sourceRows[id][4]);
			break;
		case 4:
			cost=(getAmount(id)*Integer.parseInt(AnimTable.sourceRows[id][5]))+Integer.parseInt(AnimTable.sourceRows[id][4]);
			break;
		}
		return cost;
	}
	/**
	 * Only type 1 gets a bonus: amount times column 7 plus column 5. Every other type gets 0.
	 */
	public int getBonus(int id){
		int add=0;
		switch(getType(id)){
		case 1:
			add=(getAmount(id)*Integer.parseInt(AnimTable.sourceRows[id][7]))+Integer.parseInt(AnimTable.sourceRows[id][5]);
			break;
		}
		return add;
	}
	public int getSpeed(int id){
		int speed=0;
		switch(getType(id)){
		case 1:
			speed=Integer.parseInt(AnimTable.sourceRows[id][8]);
			break;
		}
		return speed;
	}
	public int getDuration(int id){
		int duration=0;
		switch(getType(id)){
		case 1:
			duration=Integer.parseInt(AnimTable.sourceRows[id][10]);
			break;
		}
		return duration;
	}
	/**
	 * Type 1 reads power from column 11 and type 2 from column 6. Other types get 0.
	 */
	public int getPower(int id){
		int power=0;
		switch(getType(id)){
		case 1:
			power=Integer.parseInt(AnimTable.sourceRows[id][11]);
			break;
		case 2:
			power=Integer.parseInt(AnimTable.sourceRows[id][6]);
			break;
		}
		return power;
	}
	public int getRadius(int id){
		int radius=0;
		switch(getType(id)){
		case 1:
			radius=Integer.parseInt(AnimTable.sourceRows[id][9]);
			break;
		}
		return radius;
	}
	public boolean rollChance(int opp){
		boolean result=false;
		if(Effects.randomInt(1, 100)<=opp){ result=true;}
		return result;
	}
	/**
	 * True when the draw is above opp, the opposite of the rollChance test.
	 */
	public boolean rollFailure(int opp){
		boolean result=false;
		if(Effects.randomInt(1, 100)>opp){ result=true;}
		return result;
	}
	/**
	 * Uses the same test as rollChance.
	 */
	public boolean rollHit(int opp){
		boolean result=false;
		if(Effects.randomInt(1, 100)<=opp){ result=true;}
		return result;
	}
	// Returns the index of a randomly chosen hero slot that is not down
	public int pickRandomEmptySlot(){
		Vector slots=new Vector();
		String slotsId;
		
		for(int i=0;i<board.heroes.length;i++){
			if(board.heroes[i].isDown==false){
				// Indices are stored as strings and parsed back after the draw.
				slotsId=""+i;
				slots.addElement(slotsId);
			}
		}
		
		// randomInt(0, size()) draws an index from 0 to size() - 1; no free slot leaves the
		// Vector empty.
		int randIndex=Integer.parseInt(slots.elementAt(Effects.randomInt(0,slots.size())).toString());
		return randIndex;
	}
}
