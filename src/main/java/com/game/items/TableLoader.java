/*
 * Feeds three fixed tables of game data into the static loaders of AnimTable, and keeps no state
 * of its own. Each table is an inline array literal, so changing any value means editing this
 * source. In the two string tables, each row starts with a tag from Effects.intToString, and that
 * tag decides how many fields the row has. init runs three private loaders in order: the skill
 * records and then their index grid, the spell rows, and last the offset rows.
 */
package com.game.items;

import com.a.a.bw.AnimTable;
import com.game.core.effects.Effects;

/**
 * Has no fields, and the data it passes is made only of constant literals, so every run of init
 * sends identical tables.
 */
public class TableLoader {
	/**
	 * Hands the skill records to AnimTable first and the index grid second, as two separate calls.
	 */
	private void loadSkillTable() {
		// Rows take one of two widths, decided by the leading tag. Rows tagged 2 or 4 have six
		// fields: tag, name, a slash-delimited string of three numbers, a numeric string, "0", and
		// a last number. Tag 2 rows end with 1 to 15, and tag 4 rows end with 0. Rows tagged 1
		// have eleven fields. Their slash string holds five numbers, and the fifth and sixth
		// fields are "5" and "0". These are followed by a second tag of 101, 102 or 103 and two
		// more numbers.
		AnimTable.loadRecords(new String[][] {
				{ Effects.intToString(2), "裂魂刃", "/3/100/50/", "10", "0", "7" },
				{ Effects.intToString(2), "山崩术", "/2/150/100/", "15", "0", "4" },
				{ Effects.intToString(1), "三味真火", "/1/200/20/3/150/", "20", "5", "0", Effects.intToString(102), "0", "11" },
				{ Effects.intToString(2), "寒焰封神", "/3/200/200/", "20", "0", "2" },
				{ Effects.intToString(1), "乙木青雷", "/2/300/20/2/250/", "30", "5", "0", Effects.intToString(101), "1", "3" },

				{ Effects.intToString(2), "地心离火", "/1/400/300/", "40", "0", "13" },
				{ Effects.intToString(2), "火龙卷", "/2/150/50/", "15", "0", "8" },
				{ Effects.intToString(4), "回心咒", "/1/500/100/", "50", "0", "0" },
				{ Effects.intToString(2), "太乙神雷", "/3/100/150/", "10", "0", "14" },
				{ Effects.intToString(1), "灭狱雷闪", "/1/250/20/3/200/", "25", "5", "0", Effects.intToString(103), "2", "10" },

				{ Effects.intToString(4), "愈神箴言", "/3/1500/250/", "300", "0", "0" },
				{ Effects.intToString(1), "玄雷焰", "/3/200/20/2/300/", "20", "5", "0", Effects.intToString(102), "3", "6" },
				{ Effects.intToString(2), "耀世狂雷", "/1/200/50/", "5", "0", "15" },
				{ Effects.intToString(2), "结魄寒雷", "/2/150/100/", "15", "0", "6" },
				{ Effects.intToString(2), "烈阳炙魂", "/3/100/150/", "10", "0", "1" },

				{ Effects.intToString(1), "雷罡劲气", "/2/300/20/3/200/", "30", "5", "0", Effects.intToString(103), "2", "7" },
				{ Effects.intToString(2), "冥炎噬魂", "/1/400/250/", "40", "0", "5" },
				{ Effects.intToString(2), "佛怒天火", "/3/200/300/", "20", "0", "11" },
				{ Effects.intToString(2), "烈阳焚心", "/2/150/50/", "15", "0", "8" },
				{ Effects.intToString(4), "清心咒", "/1/2000/100/", "250", "0", "0" },

				{ Effects.intToString(2), "狂焰彻地", "/3/100/150/", "10", "0", "13" },
				{ Effects.intToString(1), "灭世雷光", "/1/250/20/3/200/", "25", "5", "0", Effects.intToString(101), "4", "10" },
				{ Effects.intToString(4), "滋阳术", "/3/1500/250/", "300", "0", "0" },
				{ Effects.intToString(1), "紫雷追魂", "/3/200/20/2/300/", "20", "5", "0", Effects.intToString(102), "5", "14" } });
		
		// The grid lists 0 through 23 in order as four rows of six, one number for each of the 24
		// record rows above. Adding a record does not extend this grid, so the grid has to be
		// edited by hand to match.
		AnimTable.loadMatrix(new int[][] {
				{ 0, 1, 2, 3, 4, 5 },
				{ 6, 7, 8, 9, 10, 11 },
				{ 12, 13, 14, 15, 16, 17 },
				{ 18, 19, 20, 21, 22, 23 }
		});
	}

	/**
	 * Sends a single table and no grid, unlike the skill loader.
	 */
	private void loadSpellTable() {
		// Rows tagged 2 have seven fields: tag, name, "1", a count from 1 to 3, a value from 110
		// to 160, "0", and a last number from 1 to 15. Rows tagged 1 have twelve fields. After the
		// value they hold "80" or "60", then two "0" fields, then a second tag of 101 or 102, and
		// finally three numbers. The names 山崩术 and 寒焰封神 also appear in the skill table with
		// different fields, so a name alone does not pick out one row across the two tables.
		AnimTable.loadSource(new String[][] {
				{ Effects.intToString(2), "冥域灵火", "1", "3", "110", "0", "1" },
				{ Effects.intToString(2), "幽魂雷鸣", "1", "2", "130", "0", "14" },
				{ Effects.intToString(2), "啖月雷罡", "1", "3", "140", "0", "3" },
				{ Effects.intToString(2), "神威雷域", "1", "3", "120", "0", "15" },
				{ Effects.intToString(2), "天火焚心", "1", "2", "140", "0", "8" },

				{ Effects.intToString(1), "帝殒", "1", "1", "160", "80", "0", "0", Effects.intToString(101), "3", "4", "13" },
				{ Effects.intToString(2), "夺魄雷", "1", "2", "120", "0", "3" },
				{ Effects.intToString(2), "往生冥炎", "1", "2", "130", "0", "2" },
				{ Effects.intToString(2), "断魂雷", "1", "3", "120", "0", "6" },
				{ Effects.intToString(2), "离魄咒", "1", "2", "140", "0", "5" },

				{ Effects.intToString(1), "灭魂咒", "1", "3", "160", "80", "0", "0", Effects.intToString(102), "2", "3", "10" },
				{ Effects.intToString(2), "天雷噬魂", "1", "1", "120", "0", "14" },
				{ Effects.intToString(2), "狂焰斩", "1", "2", "130", "0", "8" },
				{ Effects.intToString(2), "落石术", "1", "3", "140", "0", "4" },
				{ Effects.intToString(2), "夺魄神雷", "1", "2", "120", "0", "10" },

				{ Effects.intToString(2), "烈焰炙魂", "1", "1", "140", "0", "11" },
				{ Effects.intToString(2), "啖魂焰火", "1", "2", "110", "0", "5" },
				{ Effects.intToString(2), "雷光震体", "1", "3", "130", "0", "6" },
				{ Effects.intToString(2), "天虎雷啸", "1", "2", "110", "0", "3" },
				{ Effects.intToString(2), "冥月魔焰", "1", "3", "130", "0", "2" },

				{ Effects.intToString(2), "血光炽阳", "1", "2", "120", "0", "1" },
				{ Effects.intToString(2), "龙阳真雷", "1", "3", "140", "0", "14" },
				{ Effects.intToString(2), "天焰斩", "1", "1", "110", "0", "5" },
				{ Effects.intToString(2), "狂雷斩", "1", "2", "130", "0", "6" },
				{ Effects.intToString(2), "落岩术", "1", "3", "140", "0", "4" },

				{ Effects.intToString(2), "雷光蛛网", "1", "3", "120", "0", "3" },
				{ Effects.intToString(2), "兽丹雷炎", "1", "1", "140", "0", "14" },
				{ Effects.intToString(2), "冰焰咒", "1", "3", "110", "0", "6" },
				{ Effects.intToString(2), "焚日焰", "1", "3", "130", "0", "11" },
				{ Effects.intToString(1), "狂炎焚日", "1", "2", "150", "80", "0", "0", Effects.intToString(101), "2", "1", "1" },

				{ Effects.intToString(2), "天劫焰", "1", "1", "120", "0", "5" },
				{ Effects.intToString(2), "龙魂劫", "1", "2", "140", "0", "15" },
				{ Effects.intToString(2), "龙炎焚天", "1", "3", "160", "0", "13" },
				{ Effects.intToString(2), "灭魂焰", "1", "1", "120", "0", "8" },
				{ Effects.intToString(2), "魔雷撼地", "1", "2", "140", "0", "10" },

				{ Effects.intToString(2), "魔焰焚天", "1", "3", "160", "0", "2" },
				{ Effects.intToString(2), "山崩术", "1", "2", "120", "0", "4" },
				{ Effects.intToString(2), "寒焰封神", "1", "3", "140", "0", "2" },
				{ Effects.intToString(1), "灭世青雷", "1", "3", "160", "80", "0", "0", Effects.intToString(101), "3", "4", "3" },
				{ Effects.intToString(2), "蛇丹青雷", "1", "3", "110", "0", "15" },

				{ Effects.intToString(1), "烈焰吐息", "1", "1", "130", "80", "0", "0", Effects.intToString(102), "2", "0", "11" },
				{ Effects.intToString(2), "焰符咒", "1", "2", "130", "0", "11" },
				{ Effects.intToString(2), "寒炎斩", "1", "3", "130", "0", "2" },
				{ Effects.intToString(2), "天陨咆哮", "1", "3", "130", "0", "3" },
				{ Effects.intToString(2), "唤雷斩", "1", "3", "120", "0", "14" },

				{ Effects.intToString(2), "岩落咒", "1", "1", "150", "0", "4" },
				{ Effects.intToString(2), "夺魂惊雷", "1", "2", "140", "0", "6" },
				{ Effects.intToString(1), "天焰冥魂", "1", "3", "110", "60", "0", "0", Effects.intToString(102), "2", "0", "1" },
				{ Effects.intToString(2), "焰心噬", "1", "1", "130", "0", "8" },
				{ Effects.intToString(2), "炙魂冥炎", "1", "2", "140", "0", "1" },

				{ Effects.intToString(1), "镇魂雷", "1", "3", "120", "60", "0", "0", Effects.intToString(102), "2", "5", "10" },
				{ Effects.intToString(2), "尸焰刺", "1", "1", "120", "0", "5" },
				{ Effects.intToString(2), "青雷勾魄", "1", "2", "140", "0", "6" },
				{ Effects.intToString(1), "烈火焚霞", "1", "3", "120", "60", "0", "0", Effects.intToString(102), "2", "0", "13" },
				{ Effects.intToString(2), "炼仙冥火", "1", "1", "120", "0", "8" },

				{ Effects.intToString(2), "冥雷葬魂", "1", "2", "140", "0", "14" },
				{ Effects.intToString(1), "毒焰焚天", "1", "3", "120", "60", "0", "0", Effects.intToString(102), "2", "5", "2" },
				{ Effects.intToString(2), "鬼火炼魂", "1", "2", "130", "0", "11" },
				{ Effects.intToString(2), "噬灵狂雷", "1", "3", "120", "0", "3" },
				{ Effects.intToString(1), "夺魄青雷", "1", "3", "120", "60", "0", "0", Effects.intToString(102), "2", "5", "6" },

				{ Effects.intToString(2), "冥炎", "1", "2", "130", "0", "13" },
				{ Effects.intToString(1), "炼魂雷", "1", "3", "130", "60", "0", "0", Effects.intToString(102), "2", "3", "10" },
				{ Effects.intToString(2), "迷魂雷", "1", "2", "130", "0", "15" },
				{ Effects.intToString(2), "炼魄焰", "1", "3", "130", "0", "5" } });

	}

	/**
	 * Unlike the other two loaders, this one passes plain ints with no tag.
	 */
	private void loadLinkTable() {
		// Each row holds three ints: a key from 0 to 17 in ascending order, then -1 or -2, then a
		// value from 4 to 11. Only keys 14, 15 and 16 carry -2. The comma after the last row is
		// allowed by Java array syntax and adds no row.
		AnimTable.loadOffsets(new int[][] {
				{ 0, -1, 5 },
				{ 1, -1, 5 },
				{ 2, -1, 4 },
				{ 3, -1, 4 },
				{ 4, -1, 11 },
				{ 5, -1, 5 },
				{ 6, -1, 5 },
				{ 7, -1, 7 },
				{ 8, -1, 5 },
				{ 9, -1, 4 },
				{ 10, -1, 4 },
				{ 11, -1, 5 },
				{ 12, -1, 4 },
				{ 13, -1, 9 },
				{ 14, -2, 6 },
				{ 15, -2, 5 },
				{ 16, -2, 5 },
				{ 17, -1, 5 },
		});
	}

	/**
	 * The one public method, and the only caller of the three loaders in this class. It has no
	 * guard of its own, so each call submits every table to AnimTable again.
	 */
	public void init() {
		// Must stay ahead of nothing here by contract; the sequence is simply skills, then spells,
		// then offsets, each as a complete table.
		loadSkillTable();
		loadSpellTable();
		loadLinkTable();
	}
}
