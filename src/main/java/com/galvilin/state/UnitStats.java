/*
 * Keeps per-unit stats in parallel static arrays sharing one index per unit, plus a single points
 * total. init allocates every array at DeviceConfig.softKeyLabels.length and must run first;
 * setupUnit then fills a unit's base values and refills hp and mp. Heal methods add and clamp to
 * the maximum, getters for attack, defense and five attributes add the matching bonus array, and
 * addExperience feeds levelUp, which raises stats, refills the unit and adds to points.
 */
package com.galvilin.state;

import com.a.a.devicecfg.DeviceConfig;

public class UnitStats {

	/**
	 * Set by setSelectedUnit and reset to 0 by init; no other method here reads it.
	 */
	public static int selectedUnit;
	public static int[] level;
	public static int[] expGained;
	public static int[] expNeeded;
	public static int[] hp;
	public static int[] maxHp;
	public static int[] mp;
	public static int[] maxMp;
	public static int[] attack;
	public static int[] defense;
	public static int[] accuracy;
	public static int[] evasion;
	public static int[] criticalRate;
	public static int[] criticalDamage;
	public static int[] blockRate;
	public static int[] strength;
	public static int[] intelligence;
	public static int[] agility;
	public static int[] wisdom;
	public static int[] luck;
	public static int[] resistance;
	/**
	 * Added to the base value by the matching getter; SkillSlots changes attackBonus and
	 * defenseBonus directly.
	 */
	public static int[] attackBonus;
	public static int[] defenseBonus;
	public static int[] accuracyBonus;
	public static int[] evasionBonus;
	public static int[] criticalRateBonus;
	public static int[] criticalDamageBonus;
	public static int[] strengthBonus;
	public static int[] intelligenceBonus;
	public static int[] agilityBonus;
	public static int[] wisdomBonus;
	public static int[] luckBonus;
	/**
	 * Allocated all false by init; no method in this class reads or sets them.
	 */
	public static boolean[] actedThisTurn;
	public static boolean[] movedThisTurn;
	public static boolean[] attackedThisTurn;
	public static boolean[] skillUsedThisTurn;
	public static int[] extraValue;

	/**
	 * One total shared by all units; levelUp adds DeviceConfig.fontSizeSmall each time.
	 */
	public static int points;
	/**
	 * Level caps checked by addExperience; init does not reset these three counters.
	 */
	public static int normalActionLimit;
	public static int maxActionLimit;
	
	/**
	 * Adds first, then clamps: hp 40, max 50, heal 20 gives 60, cut to 50. A negative amount is
	 * not floored at zero.
	 */
	public static void healHp(int index, int amount) {
		UnitStats.hp[index] += amount;
		if (UnitStats.hp[index] > UnitStats.getMaxHp(index)) {
			UnitStats.hp[index] = UnitStats.getMaxHp(index);
		}
	}
	
	/**
	 * Multiplies before dividing, so max 75 at 10 percent adds 750 / 100 = 7, rounding down.
	 */
	public static void healHpPercent(int index, int amount) {
		UnitStats.hp[index] += UnitStats.getMaxHp(index) * amount / 100;
		if (UnitStats.hp[index] > UnitStats.getMaxHp(index)) {
			UnitStats.hp[index] = UnitStats.getMaxHp(index);
		}
	}

	public static void healMp(int index, int amount) {
		UnitStats.mp[index] += amount;
		if (UnitStats.mp[index] > UnitStats.getMaxMp(index)) {
			UnitStats.mp[index] = UnitStats.getMaxMp(index);
		}
	}
	
	public static void healMpPercent(int index, int amount) {
		UnitStats.mp[index] += UnitStats.getMaxMp(index) * amount / 100;
		if (UnitStats.mp[index] > UnitStats.getMaxMp(index)) {
			UnitStats.mp[index] = UnitStats.getMaxMp(index);
		}
	}

	/**
	 * Only the ceiling moves; current hp stays until a heal or levelUp fills it.
	 */
	public static void raiseMaxHp(int index, int amount) {
		UnitStats.maxHp[index] += amount;
	}
	
	/**
	 * Pulls current hp down when it now exceeds the new maximum.
	 */
	public static void lowerMaxHp(int index, int amount) {
		UnitStats.maxHp[index] -= amount;
		if (UnitStats.hp[index] > UnitStats.getMaxHp(index)) {
			UnitStats.hp[index] = UnitStats.getMaxHp(index);
		}
	}

	public static void raiseMaxMp(int index, int amount) {
		UnitStats.maxMp[index] += amount;
	}
	
	public static void lowerMaxMp(int index, int amount) {
		UnitStats.maxMp[index] -= amount;
		if (UnitStats.mp[index] > UnitStats.getMaxMp(index)) {
			UnitStats.mp[index] = UnitStats.getMaxMp(index);
		}
	}
	
	/**
	 * Needs init first. Bonus arrays, extraValue and turn flags are left as they are, and hp and
	 * mp start full at the given maxima.
	 */
	public static void setupUnit(int number, int level, int expNeeded, int attack, int defense, int hp, int mp, int accuracy, int evasion,
									int criticalRate, int criticalDamage, int blockRate, int strength, int intelligence, int agility, int wisdom,
									int luck, int resistance) {
		UnitStats.level[number] = level;
		UnitStats.expGained[number] = 0;
		UnitStats.expNeeded[number] = expNeeded;
		UnitStats.attack[number] = attack;
		UnitStats.defense[number] = defense;
		UnitStats.maxHp[number] = hp;
		UnitStats.maxMp[number] = mp;
		UnitStats.accuracy[number] = accuracy;
		UnitStats.evasion[number] = evasion;
		UnitStats.criticalRate[number] = criticalRate;
		UnitStats.criticalDamage[number] = criticalDamage;
		UnitStats.blockRate[number] = blockRate;
		UnitStats.strength[number] = strength;
		UnitStats.intelligence[number] = intelligence;
		UnitStats.agility[number] = agility;
		UnitStats.wisdom[number] = wisdom;
		UnitStats.luck[number] = luck;
		UnitStats.resistance[number] = resistance;
		UnitStats.hp[number] = getMaxHp(number);
		UnitStats.mp[number] = getMaxMp(number);
	}

	// Returns 2 when experience was added, 1 when the unit leveled up, 0 otherwise.
	public static int addExperience(int index, int amount, boolean boss) {
		// Which level cap applies depends on DeviceConfig.hasMenuHint: when set, bosses use
		// maxActionLimit and others normalActionLimit; otherwise maxActionLimit always. The test
		// is strict, so a unit at the cap gains nothing.
		int returnCode = 0;
		
		if (DeviceConfig.hasMenuHint) {
			if (boss) {
				if (UnitStats.level[index] < UnitStats.maxActionLimit) {
					UnitStats.expGained[index] += amount;
					returnCode = 2;
				}
			} else {
				if (UnitStats.level[index] < UnitStats.normalActionLimit) {
					UnitStats.expGained[index] += amount;
					returnCode = 2;
				}
			}
		} else {
			if (UnitStats.level[index] < UnitStats.maxActionLimit) {
				UnitStats.expGained[index] += amount;
				returnCode = 2;
			}
		}
		
		// Checked even when nothing was added. Only one level per call: levelUp zeroes expGained,
		// so 90 of 100 plus 25 levels up once and the surplus 15 is lost.
		if (UnitStats.expGained[index] >= UnitStats.expNeeded[index]) {
			returnCode = 1;
			UnitStats.levelUp(index);
		}
		
		return returnCode;
	}

	public static int getLevel(int index) {
		return level[index];
	}
	
	public static void addPoints(int amount) {
		points += amount;
	}
	
	public static void setPoints(int value) {
		points = value;
	}
	
	public static void setSelectedUnit(int index) {
		selectedUnit = index;
	}
	
	/**
	 * Unlike getAttack and the others, max hp and max mp have no bonus array added.
	 */
	public static int getMaxHp(int index) {
		return UnitStats.maxHp[index];
	}
	
	public static int getMaxMp(int index) {
		return UnitStats.maxMp[index];
	}
	
	public static int getAttack(int index) {
		return UnitStats.attack[index] + UnitStats.attackBonus[index];
	}
	
	public static int getDefense(int index) {
		return UnitStats.defense[index] + UnitStats.defenseBonus[index];
	}
	
	public static int getStrength(int index) {
		return UnitStats.strength[index] + UnitStats.strengthBonus[index];
	}
	
	public static int getIntelligence(int index) {
		return UnitStats.intelligence[index] + UnitStats.intelligenceBonus[index];
	}

	public static int getAgility(int index) {
		return UnitStats.agility[index] + UnitStats.agilityBonus[index];
	}

	public static int getWisdom(int index) {
		return UnitStats.wisdom[index] + UnitStats.wisdomBonus[index];
	}

	public static int getLuck(int index) {
		return UnitStats.luck[index] + UnitStats.luckBonus[index];
	}
	
	public static int getExtraValue(int index) {
		return UnitStats.extraValue[index];
	}

	public static int getPoints() {
		return points;
	}
	
	/**
	 * expNeeded grows from the old level and hp and mp from the new one. Level 3, expNeeded 100:
	 * expNeeded 190, level 4, maxHp +8, maxMp +4; attack 45 gains 45 / 20 = 2, so attack below 20
	 * never grows.
	 */
	public static void levelUp(int index) {
		UnitStats.evasion[index] += 2;
		UnitStats.expNeeded[index] += UnitStats.level[index] * 30;
		UnitStats.level[index]++;
		UnitStats.expGained[index] = 0;
		UnitStats.maxHp[index] += UnitStats.level[index] * 2;
		UnitStats.maxMp[index] += UnitStats.level[index];
		UnitStats.attack[index] += UnitStats.attack[index] / 20;
		UnitStats.defense[index] += UnitStats.defense[index] / 20;
		UnitStats.hp[index] = getMaxHp(index);
		UnitStats.mp[index] = getMaxMp(index);
		UnitStats.addPoints(DeviceConfig.fontSizeSmall);
	}

	/**
	 * Replaces every array with a zeroed one, discarding all per-unit values; points,
	 * normalActionLimit and maxActionLimit keep their values.
	 */
	public static void init() {
		UnitStats.selectedUnit = 0;
		
		if (UnitStats.level != null) {
			UnitStats.level = null;
		}
		
		if (expGained != null) {
			expGained = null;
		}
		
		if (expNeeded != null) {
			expNeeded = null;
		}
		
		if (hp != null) {
			hp = null;
		}
		
		if (maxHp != null) {
			maxHp = null;
		}
		
		if (mp != null) {
			mp = null;
		}
		
		if (maxMp != null) {
			maxMp = null;
		}
		
		// Same length as the SkillSlots and UnitFlags rows, so one index reaches the same unit in
		// all three.
		UnitStats.level = new int[DeviceConfig.softKeyLabels.length];
		expGained = new int[DeviceConfig.softKeyLabels.length];
		expNeeded = new int[DeviceConfig.softKeyLabels.length];
		hp = new int[DeviceConfig.softKeyLabels.length];
		maxHp = new int[DeviceConfig.softKeyLabels.length];
		mp = new int[DeviceConfig.softKeyLabels.length];
		maxMp = new int[DeviceConfig.softKeyLabels.length];
		
		if (attack != null) {
			attack = null;
		}
		
		if (defense != null) {
			defense = null;
		}
		
		if (accuracy != null) {
			accuracy = null;
		}
		
		if (evasion != null) {
			evasion = null;
		}
		
		if (criticalRate != null) {
			criticalRate = null;
		}
		
		if (criticalDamage != null) {
			criticalDamage = null;
		}
		
		if (blockRate != null) {
			blockRate = null;
		}
		
		if (strength != null) {
			strength = null;
		}
		
		if (intelligence != null) {
			intelligence = null;
		}
		
		if (agility != null) {
			agility = null;
		}
		
		if (wisdom != null) {
			wisdom = null;
		}
		
		if (luck != null) {
			luck = null;
		}
		
		if (resistance != null) {
			resistance = null;
		}
		
		UnitStats.attack = new int[DeviceConfig.softKeyLabels.length];
		defense = new int[DeviceConfig.softKeyLabels.length];
		accuracy = new int[DeviceConfig.softKeyLabels.length];
		evasion = new int[DeviceConfig.softKeyLabels.length];
		criticalRate = new int[DeviceConfig.softKeyLabels.length];
		criticalDamage = new int[DeviceConfig.softKeyLabels.length];
		blockRate = new int[DeviceConfig.softKeyLabels.length];
		strength = new int[DeviceConfig.softKeyLabels.length];
		intelligence = new int[DeviceConfig.softKeyLabels.length];
		agility = new int[DeviceConfig.softKeyLabels.length];
		wisdom = new int[DeviceConfig.softKeyLabels.length];
		luck = new int[DeviceConfig.softKeyLabels.length];
		resistance = new int[DeviceConfig.softKeyLabels.length];
		
		if (attackBonus != null) {
			attackBonus = null;
		}
		
		if (defenseBonus != null) {
			defenseBonus = null;
		}
		
		// Zeroing these drops any bonus SkillSlots added, while SkillSlots.learnedSkills keeps its
		// entries unless its own init also runs.
		UnitStats.attackBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.defenseBonus = new int[DeviceConfig.softKeyLabels.length];
		
		if (accuracyBonus != null) {
			accuracyBonus = null;
		}
		
		if (evasionBonus != null) {
			evasionBonus = null;
		}
		
		if (criticalRateBonus != null) {
			criticalRateBonus = null;
		}
		
		if (criticalDamageBonus != null) {
			criticalDamageBonus = null;
		}
		
		if (strengthBonus != null) {
			strengthBonus = null;
		}
		
		if (intelligenceBonus != null) {
			intelligenceBonus = null;
		}
		
		if (agilityBonus != null) {
			agilityBonus = null;
		}
		
		if (wisdomBonus != null) {
			wisdomBonus = null;
		}
		
		if (luckBonus != null) {
			luckBonus = null;
		}
		
		UnitStats.accuracyBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.evasionBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.criticalRateBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.criticalDamageBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.strengthBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.intelligenceBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.agilityBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.wisdomBonus = new int[DeviceConfig.softKeyLabels.length];
		UnitStats.luckBonus = new int[DeviceConfig.softKeyLabels.length];
		
		if (actedThisTurn != null) {
			actedThisTurn = null;
		}
		
		if (movedThisTurn != null) {
			movedThisTurn = null;
		}
		
		if (attackedThisTurn != null) {
			attackedThisTurn = null;
		}
		
		if (skillUsedThisTurn != null) {
			skillUsedThisTurn = null;
		}
		
		UnitStats.actedThisTurn = new boolean[DeviceConfig.softKeyLabels.length];
		UnitStats.movedThisTurn = new boolean[DeviceConfig.softKeyLabels.length];
		UnitStats.attackedThisTurn = new boolean[DeviceConfig.softKeyLabels.length];
		UnitStats.skillUsedThisTurn = new boolean[DeviceConfig.softKeyLabels.length];

		if (extraValue != null) {
			extraValue = null;
		}

		// Read only by getExtraValue; nothing in this class writes it, so it stays 0 after init
		// unless set from outside.
		UnitStats.extraValue = new int[DeviceConfig.softKeyLabels.length];
	}
	
}
