/*
 * Holds the fixed data for one battle screen: menu and prompt strings, on-screen coordinates for
 * party slots, a numeric stage table, id-keyed lookup tables, and opening and closing dialogue
 * chosen by Selection.selectedId. The BattleScreen given to the constructor is read for party
 * makeup (game.savedSlot1 to savedSlot3 and game.playerCount) by the two coordinate methods. It
 * also receives data through setGrid, setLockedSlots and setupDialog. Every table method builds
 * new arrays on each call, so a caller may change what it gets without affecting later calls.
 * release drops the strings and the screen reference, and it must come last: any method that
 * touches the screen afterwards throws NullPointerException.
 */
package com.game.battle;

import com.game.fight.BattleScreen;
import com.galvilin.state.Selection;

import java.lang.reflect.Array;

public class BattleData {

	/**
	 * These int constants are final instance fields, not static ones, so each is reached through a
	 * BattleData object. release leaves them untouched.
	 */
	public final int MODE_SINGLE = 1;
	public final int MODE_DOUBLE = 2;
	public final int MODE_NONE = 0;
	public final int SCREEN_WIDTH = 640;
	public final int MAX_TEAM_SIZE = 3;

	/**
	 * The array objects are mutable. release nulls each element and then the field, so other code
	 * still holding one of these arrays will see null entries after release.
	 */
	public String[] itemMenuTexts = { "<药品>", "<当前药品栏为空>",
			"呃~这个目前不能使用哦!" };
	public String[] skillMenuTexts = { "<技能>", "大侠~您人物真气不够哦!" };
	public String notReadyMessage = "时机未到,不能使用!";
	public String battleBlockedMessage = "当前战斗不可使用!";
	public final int BASE_HP = 50;
	public final int BASE_ATTACK_MODIFIER = -15;
	public final int MAX_ROUNDS = 3;
	public String[] actionMenuLabels = { "<进入商店>", "<使用技能>", "<普通攻击>",
			"<使用药品>", "<灭魂九天>" };
	/**
	 * Set only by the constructor and cleared by release. Every method that reads battle.game or
	 * calls into the screen depends on it being non-null at that moment.
	 */
	BattleScreen battle;

	/**
	 * Stores the screen without checking it. A null screen is only noticed when a method first
	 * dereferences battle.
	 */
	public BattleData(BattleScreen screen) {
		battle = screen;
	}

	// / <summary>
	// / 根据单位数量及当前队伍成员返回显示坐标表
	// / </summary>
	// / <param name="count">单位数量</param>
	// / <returns>返回坐标值表</returns>
	public int[][] getSlotPositions(int count) {
		// Array.newInstance with dimensions {count, 2} builds a count-by-2 int array with every
		// entry 0. A negative count throws NegativeArraySizeException, and a count of 0 returns an
		// empty array.
		int[] dimensions = new int[2];
		dimensions[0] = count;
		dimensions[1] = 2;
		int[][] positions = ((int[][]) Array.newInstance(Integer.TYPE, dimensions));
		// Each branch matches one exact party makeup (member ids plus playerCount). Any other
		// makeup matches no branch, so every returned pair stays {0, 0}.
		if (battle.game.savedSlot1 == 0 && battle.game.playerCount == 1) {
			// With a one-member party only count 1 is placed. Asking for 2 or 3 slots in this
			// branch returns every pair at {0, 0}.
			switch (positions.length) {
			case 1: {
				positions[0][0] = 225;
				positions[0][1] = 260;
				break;
			}

			}

		} else if (battle.game.savedSlot1 == 0 && battle.game.savedSlot2 == 1
				&& battle.game.playerCount == 2) {
			// Worked example: savedSlot1 0, savedSlot2 1, playerCount 2 and count 3 gives
			// {195,180}, {255,260}, {195,340}. The outer two share x and sit 160 apart in y, and
			// the middle one is 60 further in x.
			switch (positions.length) {
			case 1: {
				positions[0][0] = 225;
				positions[0][1] = 260;
				break;
			}
			case 2: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 195;
				positions[1][1] = 340;
				break;
			}
			case 3: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 255;
				positions[1][1] = 260;
				positions[2][0] = 195;
				positions[2][1] = 340;
				break;
			}
			}

		} else if (battle.game.savedSlot1 == 0 && battle.game.savedSlot2 == 2
				&& battle.game.playerCount == 2) {
			// Same three layouts as the branch above. The branches differ only in which party
			// makeup they accept, so a layout change has to be repeated in every branch.
			switch (positions.length) {
			case 1: {
				positions[0][0] = 225;
				positions[0][1] = 260;
				break;
			}
			case 2: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 195;
				positions[1][1] = 340;
				break;
			}
			case 3: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 255;
				positions[1][1] = 260;
				positions[2][0] = 195;
				positions[2][1] = 340;
				break;
			}
			}

		} else if (battle.game.savedSlot1 == 0 && battle.game.savedSlot2 == 1
				&& battle.game.savedSlot3 == 2 && battle.game.playerCount == 3) {
			// This branch needs all three slots to match and playerCount 3. Here savedSlot3 must
			// be 2; the nested branches below accept 3 instead.
			switch (positions.length) {
			case 1: {
				positions[0][0] = 225;
				positions[0][1] = 260;
				break;
			}
			case 2: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 195;
				positions[1][1] = 340;
				break;
			}
			case 3: {
				positions[0][0] = 195;
				positions[0][1] = 180;
				positions[1][0] = 255;
				positions[1][1] = 260;
				positions[2][0] = 195;
				positions[2][1] = 340;
				break;
			}
			}

		} else {
			// Nested inside the else, so this branch is reached only when none of the four makeups
			// above matched.
			if (battle.game.savedSlot1 == 0 && battle.game.savedSlot2 == 2
					&& battle.game.savedSlot3 == 3 && battle.game.playerCount == 3) {
				switch (positions.length) {
				case 1: {
					positions[0][0] = 225;
					positions[0][1] = 260;
					break;
				}
				case 2: {
					positions[0][0] = 195;
					positions[0][1] = 180;
					positions[1][0] = 195;
					positions[1][1] = 340;
					break;
				}
				case 3: {
					positions[0][0] = 195;
					positions[0][1] = 180;
					positions[1][0] = 255;
					positions[1][1] = 260;
					positions[2][0] = 195;
					positions[2][1] = 340;
					break;
				}
				}

			} else if (battle.game.savedSlot1 == 0 && battle.game.savedSlot2 == 1
					&& battle.game.savedSlot3 == 3 && battle.game.playerCount == 3) {
				switch (positions.length) {
				case 1: {
					positions[0][0] = 225;
					positions[0][1] = 260;
					break;
				}
				case 2: {
					positions[0][0] = 195;
					positions[0][1] = 180;
					positions[1][0] = 195;
					positions[1][1] = 340;
					break;
				}
				case 3: {
					positions[0][0] = 195;
					positions[0][1] = 180;
					positions[1][0] = 255;
					positions[1][1] = 260;
					positions[2][0] = 195;
					positions[2][1] = 340;
					break;
				}
				}
			}
		}
		// A count greater than 3 matches no switch case in any branch, so every row, including the
		// extra ones, stays {0, 0}.
		return positions;
	}

	/**
	 * Ignores id and returns 1 for every input.
	 */
	public int getCount(int id) {
		return 1;
	}

	// / <summary>
	// / 清理战斗数据内存
	// / </summary>
	public void release() {
		// Each block checks for null first. A second call to release therefore finds every field
		// already null and does nothing further.
		if (itemMenuTexts != null) {
			int i;
			// Elements are cleared before the field is dropped, so the shared array object is
			// emptied even if another reference to it still exists.
			for (i = 0; i < itemMenuTexts.length; ++i) {
				itemMenuTexts[i] = null;
			}
			itemMenuTexts = null;
		}
		if (skillMenuTexts != null) {
			int i;
			for (i = 0; i < skillMenuTexts.length; ++i) {
				skillMenuTexts[i] = null;
			}
			skillMenuTexts = null;
		}
		if (notReadyMessage != null) {
			notReadyMessage = null;
		}
		if (battleBlockedMessage != null) {
			battleBlockedMessage = null;
		}
		if (actionMenuLabels != null) {
			int i;
			for (i = 0; i < actionMenuLabels.length; ++i) {
				actionMenuLabels[i] = null;
			}
			actionMenuLabels = null;
		}
		// After this, getSlotPositions, getFormationPositions, loadStageTable and showBattleDialog
		// throw NullPointerException. The getters that only build and return arrays keep working.
		if (battle != null) {
			battle = null;
		}
	}

	// / <summary>
	// / 设置状态数据表
	// / </summary>
	public void loadStageTable() {
		// The table has 86 rows of 10 ints. The first column counts 1 to 86, so row i holds id i +
		// 1. Ids 33 to 86 are exactly the member numbers listed by getGroupTable. The last column
		// only ever holds 0 or 1.
		int[][] table = new int[][] {
				{ 1, 1400, 26000, 1, 0, 0, 0, 0, 0, 1 },
				{ 2, 3500, 999999, 1, 0, 0, 0, 0, 0, 1 },
				{ 3, 2050, 50000, 1, 0, 0, 0, 100, 120, 1 },
				{ 4, 2100, 60000, 1, 0, 0, 0, 0, 0, 1 },
				{ 5, 2200, 60000, 999, 0, 0, 0, 120, 150, 1 },
				{ 6, 4600, 999999, 1, 0, 0, 0, 0, 0, 1 },
				{ 7, 110, 300, 1, 0, 0, 380, 140, 170, 0 },
				{ 8, 110, 300, 1, 0, 0, 0, 0, 0, 0 },
				{ 9, 110, 300, 1, 0, 0, 0, 0, 0, 0 },
				{ 10, 150, 800, 1, 0, 0, 400, 160, 190, 0 },
				{ 11, 140, 800, 1, 0, 0, 460, 180, 210, 0 },
				{ 12, 140, 800, 1, 0, 0, 0, 0, 0, 0 },
				{ 13, 200, 3000, 999, 0, 0, 1300, 200, 240, 1 },
				{ 14, 260, 7000, 1, 0, 0, 1800, 220, 260, 1 },
				{ 15, 250, 2000, 1, 0, 0, 0, 0, 0, 0 },
				{ 16, 250, 2000, 1, 0, 0, 0, 0, 0, 0 },
				{ 17, 250, 2000, 1, 0, 0, 2100, 240, 280, 0 },
				{ 18, 360, 8000, 50, 5, 0, 4000, 260, 310, 1 },
				{ 19, 580, 16000, 0, 5, 0, 4300, 280, 330, 1 },
				{ 20, 350, 3500, 1, 0, 0, 0, 300, 360, 0 },
				{ 21, 350, 3500, 1, 0, 0, 4400, 0, 0, 0 },
				{ 22, 330, 5000, 1, 0, 0, 4600, 320, 380, 0 },
				{ 23, 480, 18000, 100, 0, 0, 0, 0, 0, 1 },
				{ 24, 330, 5000, 1, 0, 0, 0, 0, 0, 0 },
				{ 25, 1250, 80000, 110, 0, 0, 4800, 340, 400, 1 },
				{ 26, 1400, 100000, 130, 5, 0, 5000, 360, 430, 1 },
				{ 27, 1800, 300000, 136, 5, 0, 5200, 380, 450, 1 },
				{ 28, 2380, 500000, 999, 5, 0, 5400, 400, 480, 1 },
				{ 29, 2800, 700000, 157, 5, 0, 5600, 420, 500, 1 },
				{ 30, 4100, 1000000, 999, 5, 0, 5800, 440, 530, 1 },
				{ 31, 4600, 2000000, 999, 5, 0, 6000, 460, 550, 1 },
				{ 32, 210, 3000, 999, 0, 0, 1350, 200, 240, 1 },
				{ 33, 2800, 20000, 173, 5, 0, 600, 480, 528, 1 },
				{ 34, 2680, 50000, 174, 5, 0, 550, 490, 539, 1 },
				{ 35, 2700, 40000, 175, 5, 0, 500, 500, 550, 1 },
				{ 36, 2950, 50000, 187, 5, 0, 800, 510, 561, 1 },
				{ 37, 2900, 40000, 186, 5, 0, 750, 520, 572, 1 },
				{ 38, 2850, 30000, 185, 5, 0, 700, 530, 583, 1 },
				{ 39, 1, 0, 1, 0, 0, 0, 0, 0, 0 },
				{ 40, 1, 0, 1, 0, 0, 0, 0, 0, 0 },
				{ 41, 95, 200, 1, 0, 0, 120, 20, 22, 0 },
				{ 42, 105, 400, 1, 0, 0, 135, 30, 33, 0 },
				{ 43, 120, 600, 1, 0, 0, 150, 40, 44, 0 },
				{ 44, 130, 500, 1, 0, 0, 140, 50, 55, 0 },
				{ 45, 140, 600, 1, 0, 0, 155, 60, 66, 0 },
				{ 46, 150, 700, 1, 0, 0, 165, 70, 77, 0 },
				{ 47, 130, 500, 1, 0, 0, 140, 80, 88, 0 },
				{ 48, 140, 600, 1, 0, 0, 155, 90, 99, 0 },
				{ 49, 150, 700, 1, 0, 0, 165, 100, 110, 0 },
				{ 50, 150, 600, 24, 0, 0, 180, 110, 121, 0 },
				{ 51, 160, 700, 23, 0, 0, 190, 120, 132, 0 },
				{ 52, 170, 800, 22, 0, 0, 200, 130, 143, 0 },
				{ 53, 190, 1650, 36, 0, 0, 200, 140, 154, 0 },
				{ 54, 215, 1400, 37, 0, 0, 210, 150, 165, 0 },
				{ 55, 230, 1000, 35, 0, 0, 220, 160, 176, 0 },
				{ 56, 220, 1600, 42, 0, 0, 220, 170, 187, 0 },
				{ 57, 240, 1700, 41, 0, 0, 230, 180, 198, 0 },
				{ 58, 255, 1800, 40, 0, 0, 240, 190, 209, 0 },
				{ 59, 240, 1800, 48, 0, 0, 270, 200, 220, 0 },
				{ 60, 260, 1900, 46, 0, 0, 280, 210, 231, 0 },
				{ 61, 280, 2000, 44, 0, 0, 290, 220, 242, 0 },
				{ 62, 240, 1800, 48, 0, 0, 270, 230, 253, 0 },
				{ 63, 260, 1900, 46, 0, 0, 280, 240, 264, 0 },
				{ 64, 280, 2000, 44, 0, 0, 290, 250, 275, 0 },
				{ 65, 650, 9000, 101, 0, 0, 700, 320, 352, 0 },
				{ 66, 680, 10500, 98, 0, 0, 750, 330, 363, 1 },
				{ 67, 700, 12000, 103, 0, 0, 800, 340, 374, 0 },
				{ 68, 745, 9500, 102, 0, 0, 730, 350, 385, 0 },
				{ 69, 700, 7000, 107, 0, 0, 720, 360, 396, 1 },
				{ 70, 730, 8500, 106, 0, 0, 730, 370, 407, 0 },
				{ 71, 760, 9500, 105, 0, 0, 760, 380, 418, 0 },
				{ 72, 790, 10000, 104, 0, 0, 780, 390, 429, 0 },
				{ 73, 1350, 15000, 136, 0, 0, 800, 400, 440, 0 },
				{ 74, 1400, 17000, 134, 0, 0, 830, 410, 451, 1 },
				{ 75, 1470, 19000, 133, 0, 0, 860, 420, 462, 0 },
				{ 76, 1550, 21000, 130, 0, 0, 890, 430, 473, 0 },
				{ 77, 1800, 20000, 146, 0, 0, 930, 440, 484, 0 },
				{ 78, 1830, 28000, 144, 0, 0, 960, 450, 495, 1 },
				{ 79, 1870, 30000, 140, 0, 0, 990, 460, 506, 1 },
				{ 80, 1790, 33000, 145, 0, 0, 980, 470, 517, 0 },
				{ 81, 400, 5000, 83, 0, 0, 430, 260, 286, 0 },
				{ 82, 380, 4000, 80, 0, 0, 420, 270, 297, 0 },
				{ 83, 360, 3500, 81, 0, 0, 400, 280, 308, 0 },
				{ 84, 420, 4500, 87, 0, 0, 450, 290, 319, 0 },
				{ 85, 440, 5000, 85, 0, 0, 470, 300, 330, 0 },
				{ 86, 460, 6500, 83, 0, 0, 490, 310, 341, 0 } };
		// The table is built anew on every call before it is passed on, so no earlier caller
		// shares the array given here.
		battle.setGrid(table);
	}

	// / <summary>
	// / 设定战斗相关提示文本
	// / </summary>
	public void showBattleDialog() {
		// The array lengths here are 3, 4, 2, 2, 7, 2 and 2, in the order they are passed. Adding
		// or dropping an entry changes what setupDialog is given at every later index.
		String[] escapeTexts = new String[3];
		escapeTexts[0] = "逃跑成功!";
		escapeTexts[1] = "逃跑失败!";
		// This is the four-letter string "null", not a null reference. A null check on this entry,
		// or on the others set the same way below, is false.
		escapeTexts[2] = "null";
		String[] rewardTexts = new String[4];
		rewardTexts[0] = "获得经验:";
		rewardTexts[1] = "获得元神:";
		rewardTexts[2] = "获得银两:";
		rewardTexts[3] = "获得";
		String[] placeholderTexts = new String[2];
		placeholderTexts[0] = "null";
		placeholderTexts[1] = "null";
		String[] lackTexts = new String[2];
		lackTexts[0] = "null";
		lackTexts[1] = "真气不够!";
		// actionTexts is the only seven-entry array passed to setupDialog.
		String[] actionTexts = new String[7];
		actionTexts[0] = "行动中";
		actionTexts[1] = "选择目标";
		actionTexts[2] = "攻击";
		actionTexts[3] = "反击";
		actionTexts[4] = "先制反击";
		actionTexts[5] = "<战斗胜利>";
		actionTexts[6] = "<战斗失败>";
		String[] levelUpTexts = new String[2];
		levelUpTexts[0] = "升到";
		levelUpTexts[1] = "级";
		String[] fullTexts = new String[2];
		fullTexts[0] = "生命已满!";
		fullTexts[1] = "真气已满!";
		// The argument order is the contract with setupDialog. Swapping two arrays of equal
		// length would still compile but show the wrong prompts.
		battle.setupDialog("生亦何欢，死亦何苦？", escapeTexts, rewardTexts, placeholderTexts, lackTexts, actionTexts, levelUpTexts, "连击",
				fullTexts);
	}

	// / <summary>
	// / 设定玩家成员显示坐标
	// / </summary>
	// / <returns>返回玩家成员显示坐标表</returns>
	public int[][] getFormationPositions() {
		// One {x, y} pair per current party member. If playerCount is 0, or greater than 3, the
		// array is returned with every pair left at {0, 0}.
		int[] dimensions = new int[2];
		// A negative playerCount makes Array.newInstance throw NegativeArraySizeException.
		dimensions[0] = battle.game.playerCount;
		dimensions[1] = 2;
		int[][] positions = ((int[][]) Array.newInstance(Integer.TYPE, dimensions));
		// Worked example: playerCount 2 gives {437,195} and {437,325}, a single column of two
		// slots 130 apart in y.
		if (positions.length == 1) {
			positions[0][0] = 417;
			positions[0][1] = 260;
		} else if (positions.length == 2) {
			positions[0][0] = 437;
			positions[0][1] = 195;
			positions[1][0] = 437;
			positions[1][1] = 325;
		} else if (positions.length == 3) {
			// The three three-member makeups listed here all get the same layout. A different
			// second or third member with playerCount 3 leaves all pairs at {0, 0}.
			if (battle.game.savedSlot3 == 2 && battle.game.savedSlot2 == 1) {
				// Unlike getSlotPositions, these three-member checks read only savedSlot2 and
				// savedSlot3, never savedSlot1, so the first member's id does not affect the
				// layout. Index 0 sits forward at x 387. Indexes 1 and 2 sit at x 447 on either
				// side of it, with index 1 at the larger y, 340.
				positions[0][0] = 387;
				positions[0][1] = 260;
				positions[1][0] = 447;
				positions[1][1] = 340;
				positions[2][0] = 447;
				positions[2][1] = 180;
			} else {
				if (battle.game.savedSlot3 == 3 && battle.game.savedSlot2 == 2) {
					positions[0][0] = 387;
					positions[0][1] = 260;
					positions[1][0] = 447;
					positions[1][1] = 340;
					positions[2][0] = 447;
					positions[2][1] = 180;
				} else if (battle.game.savedSlot3 == 3 && battle.game.savedSlot2 == 1) {
					positions[0][0] = 387;
					positions[0][1] = 260;
					positions[1][0] = 447;
					positions[1][1] = 340;
					positions[2][0] = 447;
					positions[2][1] = 180;
				}
			}
		}
		// Reached on every path, including an empty or all-zero result. The indices passed are
		// always 0, 1 and 2, whatever playerCount is.
		int[] order = new int[3];
		order[0] = 0;
		order[1] = 1;
		order[2] = 2;
		battle.setLockedSlots(order);
		return positions;
	}

	// / <summary>
	// / 返回0到9的索引表
	// / </summary>
	// / <returns>返回索引表</returns>
	public int[][] getIndexTable() {
		// Row i holds the single value i for i from 0 to 9, so table[i][0] == i. Each row is its
		// own one-element array.
		int[][] table = new int[10][];
		int[] row0 = new int[1];
		row0[0] = 0;
		table[0] = row0;
		int[] row1 = new int[1];
		row1[0] = 1;
		table[1] = row1;
		int[] row2 = new int[1];
		row2[0] = 2;
		table[2] = row2;
		int[] row3 = new int[1];
		row3[0] = 3;
		table[3] = row3;
		int[] row4 = new int[1];
		row4[0] = 4;
		table[4] = row4;
		int[] row5 = new int[1];
		row5[0] = 5;
		table[5] = row5;
		int[] row6 = new int[1];
		row6[0] = 6;
		table[6] = row6;
		int[] row7 = new int[1];
		row7[0] = 7;
		table[7] = row7;
		int[] row8 = new int[1];
		row8[0] = 8;
		table[8] = row8;
		int[] row9 = new int[1];
		row9[0] = 9;
		table[9] = row9;
		return table;
	}

	// / <summary>
	// / 分组表：每行首项为键，其余为成员编号
	// / </summary>
	// / <returns>返回分组表</returns>
	public int[][] getGroupTable() {
		// The table has 17 rows of 3 to 5 entries. Read across the rows in order, the members
		// after each key run 33, 34 and so on up to 86 with no gap or repeat, so each member
		// number belongs to exactly one key. Keys are not sorted, so finding one means scanning
		// the first entry of every row.
		int[][] table = new int[17][];
		int[] row0 = new int[4];
		row0[0] = 3;
		row0[1] = 33;
		row0[2] = 34;
		row0[3] = 35;
		table[0] = row0;
		int[] row1 = new int[4];
		row1[0] = 2;
		row1[1] = 36;
		row1[2] = 37;
		row1[3] = 38;
		table[1] = row1;
		// Row 2 is the only row with two members, so its length is 3.
		int[] row2 = new int[3];
		row2[0] = 5;
		row2[1] = 39;
		row2[2] = 40;
		table[2] = row2;
		int[] row3 = new int[4];
		row3[0] = 9;
		row3[1] = 41;
		row3[2] = 42;
		row3[3] = 43;
		table[3] = row3;
		int[] row4 = new int[4];
		row4[0] = 8;
		row4[1] = 44;
		row4[2] = 45;
		row4[3] = 46;
		table[4] = row4;
		int[] row5 = new int[4];
		row5[0] = 7;
		row5[1] = 47;
		row5[2] = 48;
		row5[3] = 49;
		table[5] = row5;
		int[] row6 = new int[4];
		row6[0] = 6;
		row6[1] = 50;
		row6[2] = 51;
		row6[3] = 52;
		table[6] = row6;
		int[] row7 = new int[4];
		row7[0] = 14;
		row7[1] = 53;
		row7[2] = 54;
		row7[3] = 55;
		table[7] = row7;
		int[] row8 = new int[4];
		row8[0] = 15;
		row8[1] = 56;
		row8[2] = 57;
		row8[3] = 58;
		table[8] = row8;
		int[] row9 = new int[4];
		row9[0] = 13;
		row9[1] = 59;
		row9[2] = 60;
		row9[3] = 61;
		table[9] = row9;
		int[] row10 = new int[4];
		row10[0] = 12;
		row10[1] = 62;
		row10[2] = 63;
		row10[3] = 64;
		table[10] = row10;
		// Rows 11 to 14 each carry four members, hence length 5.
		int[] row11 = new int[5];
		row11[0] = 20;
		row11[1] = 65;
		row11[2] = 66;
		row11[3] = 67;
		row11[4] = 68;
		table[11] = row11;
		int[] row12 = new int[5];
		row12[0] = 21;
		row12[1] = 69;
		row12[2] = 70;
		row12[3] = 71;
		row12[4] = 72;
		table[12] = row12;
		int[] row13 = new int[5];
		row13[0] = 19;
		row13[1] = 73;
		row13[2] = 74;
		row13[3] = 75;
		row13[4] = 76;
		table[13] = row13;
		int[] row14 = new int[5];
		row14[0] = 18;
		row14[1] = 77;
		row14[2] = 78;
		row14[3] = 79;
		row14[4] = 80;
		table[14] = row14;
		int[] row15 = new int[4];
		row15[0] = 26;
		row15[1] = 81;
		row15[2] = 82;
		row15[3] = 83;
		table[15] = row15;
		int[] row16 = new int[4];
		row16[0] = 25;
		row16[1] = 84;
		row16[2] = 85;
		row16[3] = 86;
		table[16] = row16;
		return table;
	}

	// / <summary>
	// / 技能表：每行首项为编号，其余为技能编号
	// / </summary>
	// / <returns>返回技能表</returns>
	public int[][] getSkillTable() {
		// The table has 23 rows whose first entries match getIdList position by position, so row i
		// belongs to getIdList()[i]. An id added to one method has to be added to the other at the
		// same position.
		int[][] table = new int[23][];
		// The entries after each key count 1 to 31 across the rows in order, each used once. The
		// one exception is 32, held by the row keyed 202.
		int[] row0 = new int[2];
		row0[0] = 2;
		row0[1] = 1;
		table[0] = row0;
		int[] row1 = new int[2];
		row1[0] = 6;
		row1[1] = 2;
		table[1] = row1;
		int[] row2 = new int[3];
		row2[0] = 14;
		row2[1] = 3;
		row2[2] = 4;
		table[2] = row2;
		int[] row3 = new int[2];
		row3[0] = 20;
		row3[1] = 5;
		table[3] = row3;
		int[] row4 = new int[2];
		row4[0] = 26;
		row4[1] = 6;
		table[4] = row4;
		int[] row5 = new int[4];
		row5[0] = 36;
		row5[1] = 7;
		row5[2] = 8;
		row5[3] = 9;
		table[5] = row5;
		int[] row6 = new int[2];
		row6[0] = 40;
		row6[1] = 10;
		table[6] = row6;
		int[] row7 = new int[3];
		row7[0] = 46;
		row7[1] = 11;
		row7[2] = 12;
		table[7] = row7;
		int[] row8 = new int[2];
		row8[0] = 50;
		row8[1] = 13;
		table[8] = row8;
		int[] row9 = new int[2];
		row9[0] = 56;
		row9[1] = 14;
		table[9] = row9;
		int[] row10 = new int[2];
		// Key 202 sits between 56 and 66. The keys are therefore not in ascending order, and a
		// lookup by key has to scan rather than binary search.
		row10[0] = 202;
		row10[1] = 32;
		table[10] = row10;
		int[] row11 = new int[4];
		row11[0] = 66;
		row11[1] = 15;
		row11[2] = 16;
		row11[3] = 17;
		table[11] = row11;
		int[] row12 = new int[2];
		row12[0] = 70;
		row12[1] = 18;
		table[12] = row12;
		int[] row13 = new int[2];
		row13[0] = 76;
		row13[1] = 19;
		table[13] = row13;
		int[] row14 = new int[3];
		row14[0] = 82;
		row14[1] = 20;
		row14[2] = 21;
		table[14] = row14;
		int[] row15 = new int[4];
		row15[0] = 86;
		row15[1] = 22;
		row15[2] = 23;
		row15[3] = 24;
		table[15] = row15;
		int[] row16 = new int[2];
		row16[0] = 102;
		row16[1] = 25;
		table[16] = row16;
		int[] row17 = new int[2];
		row17[0] = 110;
		row17[1] = 26;
		table[17] = row17;
		int[] row18 = new int[2];
		row18[0] = 120;
		row18[1] = 27;
		table[18] = row18;
		int[] row19 = new int[2];
		row19[0] = 132;
		row19[1] = 28;
		table[19] = row19;
		int[] row20 = new int[2];
		row20[0] = 136;
		row20[1] = 29;
		table[20] = row20;
		int[] row21 = new int[2];
		row21[0] = 150;
		row21[1] = 30;
		table[21] = row21;
		int[] row22 = new int[2];
		row22[0] = 156;
		row22[1] = 31;
		table[22] = row22;
		return table;
	}

	// / <summary>
	// / 编号表
	// / </summary>
	// / <returns>返回编号表</returns>
	public int[] getIdList() {
		// These are the same ids, in the same order, as the first column of getSkillTable. The
		// trailing comma is legal Java and adds no element. Ids 70, 150 and 202 have no case in
		// getStartDialogs, and only 11 of the 23 ids have a case in getEndDialogs.
		return new int[] { 2, 6, 14, 20, 26, 36, 40, 46, 50,
				56, 202, 66, 70, 76, 82, 86, 102, 110, 120, 132, 136, 150,
				156, };
	}

	/**
	 * Both ids, 6 and 26, also appear in getIdList.
	 */
	public int[] getPairIds() {
		return new int[] { 6, 26, };
	}

	// / <summary>
	// / 按当前编号返回分支对话，每项为说话人、台词及显示参数
	// / </summary>
	// / <returns>返回分支对话表，无对应编号时返回null</returns>
	public String[][] getStartDialogs() {
		String[][] dialogs;
		// Selection.selectedId is static state read at call time. The result depends on whatever
		// selection was last set, not on anything held by this object.
		switch (Selection.selectedId) {
		case 2: {
			// Each line is five strings: a speaker, the text, then three numbers stored as
			// strings, so a reader must parse them. Across every case the third field is only "0"
			// or "1".
			String[] first = new String[5];
			first[0] = "魍魉";
			first[1] = "小东西！让爷给你瞧瞧冥界的力量吧！";
			first[2] = "0";
			first[3] = "5";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "有什么招数统统使出来！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			// The array literal fixes the order in which the lines are returned, first before
			// second.
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 6: {
			String[] first = new String[5];
			first[0] = "袁补天";
			first[1] = "竟敢跟我斗？好大的胆子！";
			first[2] = "0";
			first[3] = "4";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "我管你是谁！休想把心凰从我身边夺走！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 14: {
			String[] first = new String[5];
			first[0] = "黑无常";
			first[1] = "死人进去，活人滚开！";
			first[2] = "0";
			first[3] = "8";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "老子就是要活着跨进这个门！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 20: {
			String[] first = new String[5];
			first[0] = "何壬生";
			first[1] = "等等，你听我解释！";
			first[2] = "1";
			first[3] = "0";
			first[4] = "3";
			String[] second = new String[5];
			second[0] = "魍魉";
			second[1] = "少废话，老子咬死你个负心无义的家伙！";
			second[2] = "0";
			second[3] = "5";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 26: {
			String[] first = new String[5];
			first[0] = "何壬生";
			first[1] = "来啊！是神是鬼老子都不怕你！";
			first[2] = "1";
			first[3] = "0";
			first[4] = "5";
			String[] second = new String[5];
			second[0] = "青阎罗";
			second[1] = "笑话，真是个目空一切的蠢货！";
			second[2] = "0";
			second[3] = "10";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 36: {
			String[] first = new String[5];
			first[0] = "炼仙阁弟子";
			first[1] = "趁现在给爷爷磕个头还来得及！";
			first[2] = "0";
			// Where "-1" appears in these dialogue entries, the fourth and fifth fields hold it
			// together, never just one of them.
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "该磕头的是你们！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 40: {
			String[] first = new String[5];
			first[0] = "勾魂使";
			first[1] = "来吧，让我看看你的实力！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "打疼你可别哭！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 46: {
			String[] first = new String[5];
			first[0] = "鬼少年";
			first[1] = "竟敢坏了大爷的好事，宰了你们！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "哼！忘恩负义的家伙，受死！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 50: {
			String[] first = new String[5];
			first[0] = "李兰寻";
			first[1] = "小心，此乃仙界神兽，实力非同小可！";
			first[2] = "1";
			first[3] = "2";
			first[4] = "3";
			// This case and case 82 return a single line instead of two.
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 56: {
			String[] first = new String[5];
			first[0] = "血蛟龙";
			first[1] = "凡人也想染指神魔之力？太嚣张了！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "神也好魔也罢，谁拦我便杀谁！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 66: {
			String[] first = new String[5];
			first[0] = "炼仙阁守卫";
			first[1] = "敢硬闯此地？活得不耐烦了！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "敢拦本大爷，你也是活腻了！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 76: {
			String[] first = new String[5];
			first[0] = "燕绯霏";
			first[1] = "这次我不会对你手下留情了！";
			first[2] = "0";
			first[3] = "6";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "求之不得！来啊！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 82: {
			String[] first = new String[5];
			first[0] = "何壬生";
			first[1] = "你们都给我死在这里吧！";
			first[2] = "1";
			first[3] = "0";
			first[4] = "6";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 86: {
			String[] first = new String[5];
			first[0] = "袁补天";
			first[1] = "你们这些残渣余孽，真是比苍蝇还烦人。";
			first[2] = "0";
			first[3] = "4";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "混账老贼，今日我就要斩了你！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 102: {
			String[] first = new String[5];
			first[0] = "魍魉";
			first[1] = "杀……杀……";
			first[2] = "0";
			first[3] = "5";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "魍魉！你怎么了？清醒点！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "3";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 110: {
			String[] first = new String[5];
			first[0] = "青阎罗";
			first[1] = "不长记性的笨蛋，只有死路一条！";
			first[2] = "0";
			first[3] = "10";
			first[4] = "0";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "我只知道活路是自己杀出来的！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 120: {
			String[] first = new String[5];
			first[0] = "上古龙魂";
			first[1] = "乖乖呆着！我会一口吞下你们的！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "哼！就凭你么！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "5";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 132: {
			String[] first = new String[5];
			first[0] = "无天狂魔";
			first[1] = "苦啊！苦啊！你们都去死吧！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "芷心凰";
			second[1] = "放心，我们很快让你解脱。";
			second[2] = "1";
			second[3] = "3";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 136: {
			String[] first = new String[5];
			first[0] = "鬼帝";
			first[1] = "何壬生，来吧！让我看看你到底有几斤几两！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[] second = new String[5];
			second[0] = "何壬生";
			second[1] = "那就得罪了！";
			second[2] = "1";
			second[3] = "0";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		case 156: {
			String[] first = new String[5];
			first[0] = "芷心凰";
			first[1] = "老贼，今日便是你的死期！";
			first[2] = "1";
			first[3] = "3";
			first[4] = "2";
			String[] second = new String[5];
			second[0] = "袁补天";
			second[1] = "哼！不自量力的小东西，有本事就来啊！";
			second[2] = "0";
			second[3] = "4";
			second[4] = "0";
			String[][] lines = new String[][] { first, second };
			dialogs = lines;
			break;
		}
		// Ids with no case, including 70, 150 and 202 from getIdList, return null, so callers must
		// check for null before indexing.
		default: {
			dialogs = ((String[][]) null);
			break;
		}
		}
		return dialogs;
	}

	// / <summary>
	// / 按当前编号返回分支对话
	// / </summary>
	// / <returns>返回分支对话表，无对应编号时返回null</returns>
	public String[][] getEndDialogs() {
		String[][] dialogs;
		// Reads the same static selection as getStartDialogs. Each matching case returns exactly
		// one entry, and in each of them the third field is "0".
		switch (Selection.selectedId) {
		case 46: {
			String[] first = new String[5];
			first[0] = "鬼少年";
			first[1] = "我去！就这点修为也敢来帮人出头，太脑残了！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 56: {
			String[] first = new String[5];
			first[0] = "血蛟龙";
			first[1] = "蝼蚁！尔等冥顽狂妄，何其愚也！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 66: {
			String[] first = new String[5];
			first[0] = "炼仙阁守卫";
			first[1] = "哪里来的白痴，简直不堪一击！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 76: {
			String[] first = new String[5];
			first[0] = "燕绯霏";
			first[1] = "勇气倒是有点，可惜太过愚蠢！";
			first[2] = "0";
			first[3] = "6";
			first[4] = "0";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 82: {
			String[] first = new String[5];
			first[0] = "地牢守卫";
			first[1] = "我呸！就这么点功力还敢放狠话，找死！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 86: {
			String[] first = new String[5];
			first[0] = "袁补天";
			first[1] = "一群漏网的爬虫，偏要急着来送死！";
			first[2] = "0";
			first[3] = "4";
			first[4] = "0";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 110: {
			String[] first = new String[5];
			first[0] = "青阎罗";
			first[1] = "哼！你这样的家伙，只配扔进地狱里油煎！";
			first[2] = "0";
			first[3] = "10";
			first[4] = "0";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 120: {
			String[] first = new String[5];
			first[0] = "上古龙魂";
			first[1] = "你们这些蝼蚁，还不够老子填牙缝的呢！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 132: {
			String[] first = new String[5];
			first[0] = "无天狂魔";
			first[1] = "你们也尝尝我的痛苦吧！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 136: {
			// This entry holds seven strings, the extra two being "-1". Every other entry in both
			// dialogue methods holds five, so code reading fixed indices 0 to 4 handles it like
			// the rest, but code checking length will not.
			String[] first = new String[7];
			first[0] = "鬼帝";
			first[1] = "唉，原来你们就这么一点功力啊，真是太没劲了！";
			first[2] = "0";
			first[3] = "-1";
			first[4] = "-1";
			first[5] = "-1";
			first[6] = "-1";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		case 156: {
			String[] first = new String[5];
			first[0] = "袁补天";
			first[1] = "哈哈哈！老子是三界至尊！跟我斗就是死！";
			first[2] = "0";
			first[3] = "4";
			first[4] = "0";
			String[][] lines = new String[][] { first };
			dialogs = lines;
			break;
		}
		// Every other id returns null, including ids such as 2 and 6 that do have an opening
		// dialogue in getStartDialogs.
		default: {
			dialogs = ((String[][]) null);
			break;
		}
		}
		return dialogs;
	}
}
