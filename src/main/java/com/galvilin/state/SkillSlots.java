/*
 * Tracks which skill item each unit holds in six slots and keeps UnitStats in step with them.
 * learnSkill checks the level requirement, frees a taken slot through removeSkill, records the
 * item, takes it off the consumables stack and adds its effects. removeSkill subtracts the same
 * effects and hands the item back to the bag. Both read effect codes from CardData.strings and
 * amounts from CardData.itemValues, and init must run first.
 */
package com.galvilin.state;

import com.a.a.bw.CardData;
import com.a.a.devicecfg.DeviceConfig;

public class SkillSlots {

	/**
	 * One row per unit, six slots per row; -1 marks an empty slot, any other value is an item
	 * index into CardData.
	 */
	public static int[][] learnedSkills;

	/**
	 * Returns true only when the slot was already empty, in which case nothing changes; false
	 * means a skill was removed.
	 */
	public static boolean removeSkill(int index, int slot) {
		boolean returnCode = false;
		
		if (SkillSlots.learnedSkills[index][slot] != -1) {
			int value = SkillSlots.learnedSkills[index][slot];
			
			// Entry i pairs the code in strings[value][i+5] with the amount in
			// itemValues[value][i+1]; a row of length 7 gives two entries. A non-numeric code
			// makes parseInt throw NumberFormatException.
			for (int i = 0; i < CardData.strings[value].length - 5; i++) {
				switch (Integer.parseInt(CardData.strings[value][i+5])) {
					case 0:
						UnitStats.lowerMaxHp(index, CardData.itemValues[value][i + 1]);
						break;
					case 1:
						UnitStats.lowerMaxMp(index, CardData.itemValues[value][i + 1]);
						break;
					case 2:
						UnitStats.attackBonus[index] -= CardData.itemValues[value][i + 1];
						break;
					case 3:
						UnitStats.defenseBonus[index] -= CardData.itemValues[value][i + 1];
						break;
					case 4:
						UnitStats.strength[index] -= CardData.itemValues[value][i + 1];
						break;
					case 5:
						UnitStats.intelligence[index] -= CardData.itemValues[value][i + 1];
						break;
					case 6:
						UnitStats.agility[index] -= CardData.itemValues[value][i + 1];
						break;
					case 7:
						UnitStats.wisdom[index] -= CardData.itemValues[value][i + 1];
						break;
					case 8:
						UnitStats.luck[index] -= CardData.itemValues[value][i + 1];
						break;
					case 9:
						UnitStats.accuracy[index] -= CardData.itemValues[value][i + 1];
						break;
					case 10:
						UnitStats.evasion[index] -= CardData.itemValues[value][i + 1];
						break;
					case 11:
						UnitStats.criticalRate[index] -= CardData.itemValues[value][i + 1];
						break;
					case 12:
						UnitStats.criticalDamage[index] -= CardData.itemValues[value][i + 1];
						break;
					case 13:
						UnitStats.blockRate[index] -= CardData.itemValues[value][i + 1];
						break;
					default:
						break;
				}
			}
			
			// Subtracts nothing and only re-applies the clamp of current hp and mp to their
			// maxima.
			UnitStats.lowerMaxHp(index, 0);
			UnitStats.lowerMaxMp(index, 0);
			
			EquipmentHelper.addToBag("" + SkillSlots.learnedSkills[index][slot]);
			SkillSlots.learnedSkills[index][slot] = -1;
		} else {
			returnCode = true;
		}
		
		return returnCode;
	}

	public static void init() {
		if (SkillSlots.learnedSkills != null) {
			for (int i = 0; i < SkillSlots.learnedSkills.length; i++) {
				SkillSlots.learnedSkills[i] = null;
			}
			
			SkillSlots.learnedSkills = null;
		}
		
		// Rows follow DeviceConfig.softKeyLabels.length, as in UnitStats and UnitFlags, so one
		// index names the same unit in each. Reallocating drops held skills without reversing
		// their stat effects.
		SkillSlots.learnedSkills = new int[DeviceConfig.softKeyLabels.length][6];
		
		for (int i = 0; i < SkillSlots.learnedSkills.length; i++) {
			SkillSlots.learnedSkills[i][0] = -1;
			SkillSlots.learnedSkills[i][1] = -1;
			SkillSlots.learnedSkills[i][2] = -1;
			SkillSlots.learnedSkills[i][3] = -1;
			SkillSlots.learnedSkills[i][4] = -1;
			SkillSlots.learnedSkills[i][5] = -1;
		}
	}

	/**
	 * Fails and changes nothing when the unit's level is below itemValues[value][0]; level 5
	 * against a requirement of 6 fails, 6 passes.
	 */
	public static boolean learnSkill(int index, int slot, int value) {
		boolean returnCode = UnitStats.getLevel(index) >= CardData.itemValues[value][0];
		
		if (returnCode) {
			if (SkillSlots.learnedSkills[index][slot] == -1) {
				SkillSlots.learnedSkills[index][slot] = value;
				EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables, SkillSlots.learnedSkills[index][slot] + "", false);
			} else {
				// The old skill is undone and bagged before the new one is written, so the two
				// sets of effects never stack.
				removeSkill(index, slot);
				SkillSlots.learnedSkills[index][slot] = value;
				EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables, SkillSlots.learnedSkills[index][slot] + "", false);
			}
			
			// Mirrors the loop in removeSkill with additions; raising max hp or mp leaves current
			// hp and mp as they are.
			for (int i = 0; i < CardData.strings[value].length - 5; i++) {
				switch (Integer.parseInt(CardData.strings[value][i+5])) {
					case 0:
						UnitStats.raiseMaxHp(index, CardData.itemValues[value][i + 1]);
						break;
					case 1:
						UnitStats.raiseMaxMp(index, CardData.itemValues[value][i + 1]);
						break;
					case 2:
						UnitStats.attackBonus[index] += CardData.itemValues[value][i + 1];
						break;
					case 3:
						UnitStats.defenseBonus[index] += CardData.itemValues[value][i + 1];
						break;
					case 4:
						UnitStats.strength[index] += CardData.itemValues[value][i + 1];
						break;
					case 5:
						UnitStats.intelligence[index] += CardData.itemValues[value][i + 1];
						break;
					case 6:
						UnitStats.agility[index] += CardData.itemValues[value][i + 1];
						break;
					case 7:
						UnitStats.wisdom[index] += CardData.itemValues[value][i + 1];
						break;
					case 8:
						UnitStats.luck[index] += CardData.itemValues[value][i + 1];
						break;
					case 9:
						UnitStats.accuracy[index] += CardData.itemValues[value][i + 1];
						break;
					case 10:
						UnitStats.evasion[index] += CardData.itemValues[value][i + 1];
						break;
					case 11:
						UnitStats.criticalRate[index] += CardData.itemValues[value][i + 1];
						break;
					case 12:
						UnitStats.criticalDamage[index] += CardData.itemValues[value][i + 1];
						break;
					case 13:
						UnitStats.blockRate[index] += CardData.itemValues[value][i + 1];
						break;
					default:
						break;
				}
			}
		}
		
		return returnCode;
	}
	
}
