/*
 * Fills the static fields and tables of DeviceConfig, plus two UnitStats limits, with fixed
 * screen, text, store-name and table data for the game. Only init is public. It sets a few key and
 * font flags, selects a model and loads a cell table. It then calls each private configure method
 * in turn and finally runs a StartupHook. Every value is written into shared static state, so it
 * stays in effect until something reassigns it, and a second init call writes the same data again.
 */
package com.game.core.setup;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.UnitStats;

public class GameInitializer {

	/**
	 * Hands setKeyMapsAlt six int arrays: the first five hold four entries each and the last holds
	 * five.
	 */
	private void configureSpriteRects() {
		DeviceConfig.setKeyMapsAlt(
				new int[]{3, 19, 10, 3},
				new int[]{3, 29, 10, 3},
				new int[]{0, 22, 3, 7},
				new int[]{13, 22, 3, 7},
				new int[]{0, 17, 16, 15},
				new int[]{16, 32, 4, 80, 80}
		);
	}

	/**
	 * Values are assigned straight to public static fields, so each takes effect the moment it is
	 * assigned and no setter runs on it.
	 */
	private void configureGameConstants() {
		UnitStats.normalActionLimit = 1;
		UnitStats.maxActionLimit = 65;

		DeviceConfig.fontOffsetY = 32;
		DeviceConfig.fontStyleA = 45;
		DeviceConfig.fontStyleB = 41;
		DeviceConfig.indexNone = 38;
		DeviceConfig.indexNoneAlt = -1;
		DeviceConfig.indexNoneB = -1;
		DeviceConfig.indexNoneC = -1;
		// The save store and the options store get separate names that differ in one letter, so
		// the two never share a record store.
		DeviceConfig.saveStoreName = "hqrms";
		DeviceConfig.optionsStoreName = "hqsms";
		DeviceConfig.textOffsetA = 6;
		DeviceConfig.textOffsetB = -1;
		DeviceConfig.textOffsetC = 4;
		DeviceConfig.textOffsetD = 9;
		DeviceConfig.textOffsetE = 7;
		DeviceConfig.textOffsetF = 8;
		DeviceConfig.titleBarHeight = 360;
		DeviceConfig.statusBarHeight = 55;
		DeviceConfig.hasNavigationBar = true;
		// Four rows of two ints, where the first two rows are identical.
		DeviceConfig.setPageTable(new int[][]{
				{560, 290},
				{560, 290},
				{347, 290},
				{20, 10}
		});
		DeviceConfig.cellOffsetA = -35;
		DeviceConfig.cellOffsetB = 0;
		// modelName receives a sentence of Chinese prompt text here, not a device identifier.
		DeviceConfig.modelName = "请横屏运行游戏";
		DeviceConfig.hasTouchScreen = false;
		DeviceConfig.hasQwertyKeys = false;
		DeviceConfig.menuStyle = 43;
		DeviceConfig.listItemHeight = 101;
		DeviceConfig.listItemWidth = 30;
		DeviceConfig.hasSoftKeys = false;
		DeviceConfig.fontSizeSmall = 10;
		DeviceConfig.fontSizeMedium = 10;
		DeviceConfig.fontSizeLarge = 25;
		DeviceConfig.iconSize = 20;
		DeviceConfig.paddingLeft = 100;
		DeviceConfig.paddingTop = 0;
		DeviceConfig.paddingRight = 0;
	}

	/**
	 * Two plain int tables, with four entries and then five, go to the two key-code setters.
	 */
	private void configureColors() {
		DeviceConfig.setKeyCodeTable(
				new int[]{6737100, 26214, 6737100, -1941870741}
		);

		DeviceConfig.setKeyCodeTableAlt(
				new int[]{16777215, 0, 667439, 16777215, 2759706}
		);
	}

	/**
	 * Three pause-screen strings: a short pause title, a longer one and a tap-to-resume hint.
	 */
	private void configurePauseTexts() {
		DeviceConfig.setLabels(new String[]{"<暂 停>", "<游戏暂停>", "点击屏幕恢复"});
	}

	/**
	 * setGridTables receives five two-row tables of four ints each. It also gets four sprite/png
	 * path pairs under /npc, four names and the int 25. Then come four five-int rows, each a 3
	 * followed by -1s, and a four-int array. The path, name and row lists each have four entries.
	 */
	private void configureNpcData() {
		DeviceConfig.setGridTables(
				new int[][]{
						{-8, -16, 16, 5},
						{-8, -16, 16, 5}
				},
				new int[][]{
						{-8, 0, 16, 5},
						{-8, 0, 16, 5}
				},
				new int[][]{
						{-13, -11, 5, 11},
						{-13, -11, 5, 11}
				},
				new int[][]{
						{8, -11, 5, 11},
						{8, -11, 5, 11}
				},
				new int[][]{
						{-8, -11, 16, 11},
						{-8, -40, 16, 40}
				},
				new String[][]{
						{"/npc/101.sprite", "/npc/101.png"},
						{"/npc/103.sprite", "/npc/103.png"},
						{"/npc/100.sprite", "/npc/100.png"},
						{"/npc/102.sprite", "/npc/102.png"}
				},
				new String[]{"何壬生", "七夜香", "李兰寻", "芷心凰"},
				25,
				new int[][]{{3, -1, -1, -1, -1}, {3, -1, -1, -1, -1}, {3, -1, -1, -1, -1}, {3, -1, -1, -1, -1}},
				new int[]{85, 5, 30, 30}
		);
	}

	/**
	 * Five int arrays of lengths 3, 7, 2, 3 and 3, followed by three loose ints, go to setKeyMaps.
	 */
	private void configureLayout() {
		DeviceConfig.setKeyMaps(
				new int[]{21, 44, 3},
				new int[]{24, 48, 3, 0, 19, 24, 24},
				new int[]{2, -15},
				new int[]{22, 40, 2},
				new int[]{11, 13, 3},
				100, 15, 200
		);
	}

	/**
	 * Two six-int arrays, each followed by the same {7, -12} pair, come before five chest
	 * messages, the last of which is shown when the equipment bar is full.
	 */
	private void configureTreasureTexts() {
		DeviceConfig.setNumberMaps(
				new int[]{32, 30, 0, 14, 32, 18},
				new int[]{7, -12},
				new int[]{32, 26, 0, 14, 24, 10},
				new int[]{7, -12},
				new String[]{"宝箱已经开启.", "获得", "宝箱", "乾坤箱",
						"大侠~您的装备栏已满,无法打开宝箱!"}
		);
	}

	/**
	 * Four string groups follow: three shop button labels, twelve save-point and heal dialog
	 * strings, three purchase results and five sell-screen strings. The last argument is the
	 * total-price label. The heal prompt is stored as two fragments.
	 */
	private void configureShopTexts() {
		DeviceConfig.setStringLabels(
				new String[]{
						"购买", "出售", "返回"
				},
				new String[]{
						"保存点", "全体恢复", "保存进度",
						"好的", "不了",
						"当前所有人物生命真气全满,无需恢复.",
						"平均等级小于15级,免费恢复.",
						"全体恢复需要", "银两,是否恢复?",
						"全体恢复成功!", "大侠~您的银两不够哦!",
						"保存成功!"
				},
				new String[]{
						"(∩_∩)购买成功!",
						"大侠~您装备栏已满,购买失败!",
						"大侠~您的银两不够哦!"
				},
				new String[]{
						"<出售物品>", "<当前药品栏为空>", "<当前装备栏为空>", "<请选择物品种类>", "(∩_∩)出售成功!"
				},
				"总价"
		);
	}

	/**
	 * The back-key and font flags are set before selectModel, and the call-key, end-key and
	 * menu-hint flags after it.
	 */
	public void init() {
		DeviceConfig.fontName = "MM";
		DeviceConfig.hasBackKey = true;
		DeviceConfig.selectModel("N97");
		// Seventeen rows of four ints each.
		DeviceConfig.setCellTable(new int[][]{
				{59, 141, 80, 79},
				{59, 302, 80, 58},
				{0, 221, 58, 80},
				{140, 221, 72, 80},
				{488, 211, 77, 102},
				{567, 283, 73, 77},
				{10, 0, 42, 80},
				{65, 0, 42, 80},
				{119, 0, 42, 80},
				{175, 0, 42, 80},
				{230, 0, 42, 80},
				{574, 93, 66, 121},
				{230, 103, 60, 60},
				{350, 103, 60, 60},
				{255, 171, 60, 60},
				{325, 171, 60, 60},
				{290, 60, 60, 60}
		});
		DeviceConfig.hasMenuHint = true;
		DeviceConfig.hasCallKey = false;
		DeviceConfig.hasEndKey = false;

		// These run after selectModel, so any DeviceConfig field they assign keeps their value
		// rather than one selectModel may have set. Their relative order matters only where two of
		// them write the same field.
		configureGameConstants();
		configureColors();
		configurePauseTexts();
		configureNpcData();
		configureSpriteRects();
		configureLayout();
		configureTreasureTexts();
		configureShopTexts();

		// Runs last, after every table and field above is in place.
		new StartupHook().run();
	}
}
