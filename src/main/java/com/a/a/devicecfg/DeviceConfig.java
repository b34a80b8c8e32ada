/*
 * Holds per-device settings in public static fields: key codes, screen and layout numbers, key and
 * number maps, label, grid and cell tables, plus defaults assigned by the static initializer.
 * selectModel compares the model string against a fixed chain of names and, on a match, passes one
 * set of key codes to setKeyCodes and one set of layout numbers to applyLayout. The public set
 * methods copy caller arrays element by element into newly allocated arrays, most of them of fixed
 * sizes. selectModel reads the MODEL_TYPE values written by the static initializer, which the JVM
 * runs before any static method here.
 */
package com.a.a.devicecfg;

import com.game.core.effects.Effects;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import java.lang.reflect.Array;

public class DeviceConfig
{
  /**
   * The ACTION constants run from 0 to 15 with no gaps, one value each.
   */
  public static final int ACTION_A = 0;

  public static final int ACTION_B = 1;

  public static final int ACTION_C = 2;

  public static final int ACTION_D = 3;

  public static final int ACTION_E = 4;

  public static final int ACTION_F = 5;

  public static final int ACTION_G = 6;

  public static final int ACTION_H = 7;

  public static final int ACTION_I = 8;

  public static final int ACTION_J = 9;

  public static final int ACTION_K = 10;

  public static final int ACTION_L = 11;

  public static final int ACTION_M = 12;

  public static final int ACTION_N = 13;

  public static final int ACTION_O = 14;

  public static final int ACTION_P = 15;

  public static final int STYLE_A = 0;

  public static final int STYLE_B = 1;

  public static final int STYLE_C = 2;

  public static final int STYLE_D = 3;

  /**
   * screenWidth and screenHeight are written only through setScreenSize, which applyLayout calls.
   */
  public static int screenWidth;

  public static int screenHeight;

  public static int layoutTop;

  public static int layoutLeft;

  /**
   * These are non-final: the static initializer sets them to 0, 1 and 2. selectModel passes one of
   * them as applyLayout's left argument, so that value ends up in layoutLeft.
   */
  public static int MODEL_TYPE_A;

  public static int MODEL_TYPE_B;

  public static int MODEL_TYPE_C;

  public static boolean layoutFullScreen;

  public static int layoutWidth;

  public static int layoutHeight;

  public static int layoutMarginX;

  public static int layoutMarginY;

  public static int layoutInnerX;

  public static int layoutInnerY;

  public static int layoutTextX;

  public static int layoutTextY;

  public static int layoutTextWidth;

  /**
   * pressImage is assigned in only one branch of selectModel. On any other model it keeps its
   * earlier value, which is null until something assigns it.
   */
  public static Image pressImage;

  public static int[] keyCodeTable;

  public static int[] keyCodeTableAlt;

  public static String[] labelTable;

  /**
   * After setGridTables runs, each of gridTableA to gridTableE is a rectangular table of 2 rows of
   * 4 ints.
   */
  public static int gridTableA[][];

  public static int gridTableB[][];

  public static int gridTableC[][];

  public static int gridTableD[][];

  public static int gridTableE[][];

  public static int cellSizes[];

  /**
   * softKeyLabels has as many rows as the array given to setGridTables, and each row holds 2
   * strings.
   */
  public static String softKeyLabels[][];

  public static String menuLabels[];

  public static int menuCount;

  /**
   * menuGrid has one row per source row, and each row holds 5 ints.
   */
  public static int menuGrid[][];

  public static int keyMapA[];

  public static int keyMapB[];

  public static int keyMapC[];

  public static int keyMapD[];

  public static int keyMapE[];

  public static int keyMapF[];

  public static int keyMapG[];

  public static int keyMapH[];

  public static int keyMapI[];

  public static int keyMapJ[];

  public static int keyMapK[];

  public static int keyMapLeft;

  public static int keyMapRight;

  public static int keyMapCenter;

  public static int numberMapA[];

  public static int numberMapB[];

  public static int numberMapC[];

  public static int numberMapD[];

  public static String numberLabels[];

  public static String titleText;

  public static int colorWhite;

  public static int colorRed;

  public static int defaultColor;

  public static Font font;

  public static int borderWidth;

  public static int borderHeight;

  /**
   * The static initializer sets the ALIGN values to 0 through 16, and ALIGN_NONE to -1, which lies
   * outside that range.
   */
  public static int ALIGN_A;

  public static int ALIGN_B;

  public static int ALIGN_C;

  public static int ALIGN_D;

  public static int ALIGN_E;

  public static int ALIGN_F;

  public static int ALIGN_G;

  public static int ALIGN_H;

  public static int ALIGN_I;

  public static int ALIGN_J;

  public static int ALIGN_K;

  public static int ALIGN_L;

  public static int ALIGN_M;

  public static int ALIGN_N;

  public static int ALIGN_O;

  public static int ALIGN_P;

  public static int ALIGN_Q;

  public static int ALIGN_NONE;

  public static boolean hasTouchScreen;

  public static boolean hasQwertyKeys;

  public static boolean hasSoundKeys;

  /**
   * setKeyCodes fills these key fields from one 15-entry array, in the order its comment gives.
   */
  public static int keyLeft;

  public static int keyRight;

  public static int keyUp;

  public static int keyDown;

  public static int keySelect;

  public static int KEY_NUM0;

  public static int KEY_NUM2;

  public static int KEY_NUM4;

  public static int KEY_NUM6;

  public static int KEY_NUM8;

  public static int KEY_NUM5;

  public static int KEY_NUM7;

  public static int KEY_NUM9;

  public static int keySoftLeft;

  public static int keySoftRight;

  public static String stringLabelsA[];

  public static String stringLabelsB[];

  public static String stringLabelsC[];

  public static String stringLabelsD[];

  /**
   * cellTable rows hold 4 ints and pageTable rows hold 2, as sized by setCellTable and
   * setPageTable.
   */
  public static int cellTable[][];

  public static int pageTable[][];

  public static int menuStyle;

  public static boolean hasMenuHint;

  public static boolean hasCallKey;

  public static boolean hasEndKey;

  public static boolean hasBackKey;

  public static String modelName;

  public static String fontName;

  public static int fontOffsetX;

  public static int fontOffsetY;

  public static int fontStyleA;

  public static int fontStyleB;

  /**
   * All four of these start at -1 in the static initializer.
   */
  public static int indexNone;

  public static int indexNoneAlt;

  public static int indexNoneB;

  public static int indexNoneC;

  public static String saveStoreName;

  public static String optionsStoreName;

  public static int cellOffsetA;

  public static int cellOffsetB;

  public static int textOffsetA;

  public static int textOffsetB;

  public static int textOffsetC;

  public static int textOffsetD;

  public static int textOffsetE;

  public static int textOffsetF;

  public static int listItemHeight;

  public static int listItemWidth;

  public static int titleBarHeight;

  public static int statusBarHeight;

  public static int paddingLeft;

  public static int paddingTop;

  public static int paddingRight;

  public static int iconSize;

  public static int fontSizeSmall;

  public static int fontSizeMedium;

  public static int fontSizeLarge;

  public static boolean hasVibration;

  public static boolean hasCamera;

  public static boolean hasFlash;

  public static boolean hasMusicKeys;

  public static boolean hasFmRadio;

  public static boolean hasLargeDisplay;

  public static boolean hasNavigationBar;

  public static boolean isEnabled;

  public static boolean hasSoftKeys;

  /**
   * applyLayout is the only caller of setScreenSize.
   */
  private static void setScreenSize(int width, int height)
  {
	screenWidth = width;
	screenHeight = height;
  }

  /**
   * Copies its 14 arguments into the layout fields by position, with no checks. For example, the
   * arguments (8, 4, 1, false, MODEL_TYPE_A, 240, 320, ...) give screenWidth 8, screenHeight 4,
   * layoutTop 1, layoutLeft 0 and layoutWidth 240.
   */
  private static void applyLayout(
		  int width,
		  int height,
		  int top,
		  boolean fullScreen,
		  int left,
		  int areaWidth,
		  int areaHeight,
		  int marginX,
		  int marginY,
		  int innerX,
		  int innerY,
		  int textX,
		  int textY,
		  int textWidth)
  {
	setScreenSize(width, height);
	layoutTop = top;
	layoutFullScreen = fullScreen;
	layoutLeft = left;
	layoutWidth = areaWidth;
	layoutHeight = areaHeight;
	layoutMarginX = marginX;
	layoutMarginY = marginY;
	layoutInnerX = innerX;
	layoutInnerY = innerY;
	layoutTextX = textX;
	layoutTextY = textY;
	layoutTextWidth = textWidth;
  }

  /**
   * Copies exactly 3, 7, 2, 3 and 3 leading elements into keyMapG to keyMapK and ignores any extra
   * elements. A shorter or null source throws partway through, and the maps already replaced stay
   * replaced.
   */
  public static void setKeyMaps(
		  int mapG[],
		  int mapH[],
		  int mapI[],
		  int mapJ[],
		  int mapK[],
		  int left,
		  int right,
		  int center)
  {
	int j;
	int i;
	// A fresh array is allocated each time, so later changes to the caller's array do not reach
	// keyMapG. Code that still holds the old array keeps its old contents.
	keyMapG = new int[3];
	i = 0;
	for (j = keyMapG.length; i < j; i++)
	  keyMapG[i] = mapG[i];
	keyMapH = new int[7];
	i = 0;
	for (j = keyMapH.length; i < j; i++)
	  keyMapH[i] = mapH[i];
	keyMapI = new int[2];
	i = 0;
	for (j = keyMapI.length; i < j; i++)
	  keyMapI[i] = mapI[i];
	keyMapJ = new int[3];
	i = 0;
	for (j = keyMapJ.length; i < j; i++)
	  keyMapJ[i] = mapJ[i];
	keyMapK = new int[3];
	i = 0;
	for (j = keyMapK.length; i < j; i++)
	  keyMapK[i] = mapK[i];
	keyMapLeft = left;
	keyMapRight = right;
	keyMapCenter = center;
  }

  /**
   * Copies 4 elements each into keyMapA to keyMapE and 5 into keyMapF. A source shorter than that
   * throws ArrayIndexOutOfBoundsException.
   */
  public static void setKeyMapsAlt(
		  int mapA[],
		  int mapB[],
		  int mapC[],
		  int mapD[],
		  int mapE[],
		  int mapF[])
  {
	int j;
	int i;
	keyMapA = new int[4];
	i = 0;
	for (j = keyMapA.length; i < j; i++)
	  keyMapA[i] = mapA[i];
	keyMapB = new int[4];
	i = 0;
	for (j = keyMapB.length; i < j; i++)
	  keyMapB[i] = mapB[i];
	keyMapC = new int[4];
	i = 0;
	for (j = keyMapC.length; i < j; i++)
	  keyMapC[i] = mapC[i];
	keyMapD = new int[4];
	i = 0;
	for (j = keyMapD.length; i < j; i++)
	  keyMapD[i] = mapD[i];
	keyMapE = new int[4];
	i = 0;
	for (j = keyMapE.length; i < j; i++)
	  keyMapE[i] = mapE[i];
	keyMapF = new int[5];
	i = 0;
	for (j = keyMapF.length; i < j; i++)
	  keyMapF[i] = mapF[i];
  }

  /**
   * The fixed copy lengths are 6, 2, 6, 2 and 5, so every source needs at least that many entries.
   */
  public static void setNumberMaps(
		  int mapA[],
		  int mapB[],
		  int mapC[],
		  int mapD[],
		  String labels[])
  {
	int j;
	int i;
	numberMapA = new int[6];
	i = 0;
	for (j = numberMapA.length; i < j; i++)
	  numberMapA[i] = mapA[i];
	numberMapB = new int[2];
	i = 0;
	for (j = numberMapB.length; i < j; i++)
	  numberMapB[i] = mapB[i];
	numberMapC = new int[6];
	i = 0;
	for (j = numberMapC.length; i < j; i++)
	  numberMapC[i] = mapC[i];
	numberMapD = new int[2];
	i = 0;
	for (j = numberMapD.length; i < j; i++)
	  numberMapD[i] = mapD[i];
	numberLabels = new String[5];
	i = 0;
	for (j = numberLabels.length; i < j; i++)
	  numberLabels[i] = labels[i];
  }

  /**
   * Only the first three labels are kept, and a shorter array throws.
   */
  public static void setLabels(String labels[])
  {
	int j;
	int i;
	labelTable = new String[3];
	i = 0;
	for (j = labelTable.length; i < j; i++)
	  labelTable[i] = labels[i];
  }

  /**
   * Unlike the fixed-size setters, these copies take the length of each input. An empty array
   * gives an empty copy, and a null array throws at .length. The title is stored as given.
   */
  public static void setStringLabels(
		  String labelsA[],
		  String labelsB[],
		  String labelsC[],
		  String labelsD[],
		  String title)
  {
	int j;
	int i;
	stringLabelsA = new String[labelsA.length];
	i = 0;
	for (j = stringLabelsA.length; i < j; i++)
	  stringLabelsA[i] = labelsA[i];
	stringLabelsB = new String[labelsB.length];
	i = 0;
	for (j = stringLabelsB.length; i < j; i++)
	  stringLabelsB[i] = labelsB[i];
	stringLabelsC = new String[labelsC.length];
	i = 0;
	for (j = stringLabelsC.length; i < j; i++)
	  stringLabelsC[i] = labelsC[i];
	stringLabelsD = new String[labelsD.length];
	i = 0;
	for (j = stringLabelsD.length; i < j; i++)
	  stringLabelsD[i] = labelsD[i];
	titleText = title;
  }

  public static void setGridTables(
		  int tableA[][],
		  int tableB[][],
		  int tableC[][],
		  int tableD[][],
		  int tableE[][],
		  String softKeys[][],
		  String menu[],
		  int count,
		  int grid[][],
		  int sizes[])
  {
	int[] dims;
	int i;
	int j;
	int k;
	// Array.newInstance with dimensions {2, 4} builds a zero-filled rectangular int[2][4]. That is
	// why the inner loop runs to 4 on every row: the target fixes the size, and a source row
	// shorter than 4 throws.
	dims = new int[] { 2, 4 };
	gridTableA = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = gridTableA.length; i < j; i++)
	  for (k = 0; k < gridTableA[i].length; k++)
		gridTableA[i][k] = tableA[i][k];
	dims = new int[] { 2, 4 };
	gridTableB = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = gridTableB.length; i < j; i++)
	  for (k = 0; k < gridTableB[i].length; k++)
		gridTableB[i][k] = tableB[i][k];
	dims = new int[] { 2, 4 };
	gridTableC = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = gridTableC.length; i < j; i++)
	  for (k = 0; k < gridTableC[i].length; k++)
		gridTableC[i][k] = tableC[i][k];
	dims = new int[] { 2, 4 };
	gridTableD = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = gridTableD.length; i < j; i++)
	  for (k = 0; k < gridTableD[i].length; k++)
		gridTableD[i][k] = tableD[i][k];
	dims = new int[] { 2, 4 };
	gridTableE = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = gridTableE.length; i < j; i++)
	  for (k = 0; k < gridTableE[i].length; k++)
		gridTableE[i][k] = tableE[i][k];
	// The row count follows softKeys, but only 2 columns are copied, so each source row must have
	// at least 2 entries.
	dims = new int[] {
		softKeys.length,
		2 };
	softKeyLabels = (String[][])Array.newInstance(String.class, dims);
	i = 0;
	for (j = softKeyLabels.length; i < j; i++)
	  for (k = 0; k < softKeyLabels[i].length; k++)
		softKeyLabels[i][k] = softKeys[i][k];
	menuLabels = new String[menu.length];
	i = 0;
	for (j = menuLabels.length; i < j; i++)
	  menuLabels[i] = menu[i];
	// count is stored as given and is not checked against menu.length.
	menuCount = count;
	// menuGrid takes grid's row count and exactly 5 columns per row.
	dims = new int[] {
		grid.length,
		5 };
	menuGrid = (int[][])Array.newInstance(int.class, dims);
	i = 0;
	for (j = menuGrid.length; i < j; i++)
	  for (k = 0; k < menuGrid[i].length; k++)
		menuGrid[i][k] = grid[i][k];
	// cellSizes keeps the first 4 sizes.
	cellSizes = new int[4];
	i = 0;
	for (j = cellSizes.length; i < j; i++)
	  cellSizes[i] = sizes[i];
  }

  // Order: left, right, up, down, select, soft left, soft right, then number keys 2, 4, 6, 8, 5, 9, 7, 0
  private static void setKeyCodes(int codes[])
  {
	// codes must have at least 15 entries, the last read being index 14. Character literals in the
	// callers widen to their character codes, so '2' arrives as 50.
	keyLeft = codes[0];
	keyRight = codes[1];
	keyUp = codes[2];
	keyDown = codes[3];
	keySelect = codes[4];
	keySoftLeft = codes[5];
	keySoftRight = codes[6];
	KEY_NUM2 = codes[7];
	KEY_NUM4 = codes[8];
	KEY_NUM6 = codes[9];
	KEY_NUM8 = codes[10];
	KEY_NUM5 = codes[11];
	KEY_NUM9 = codes[12];
	KEY_NUM7 = codes[13];
	KEY_NUM0 = codes[14];
  }

  /**
   * Rows are copied 4 values wide whatever the length of the source rows. A shorter row throws,
   * and a longer row is cut to 4.
   */
  public static void setCellTable(int[][] table)
  {
	int[] ai = { table.length, 4 };
	cellTable = (int[][])Array.newInstance(int.class, ai);
	for (int i = 0; i < cellTable.length; i++)
	  for (int j = 0; j < cellTable[i].length; j++)
		cellTable[i][j] = table[i][j];
  }

  /**
   * Copies the whole input, so an empty array yields an empty table.
   */
  public static void setKeyCodeTable(int[] codes)
  {
	keyCodeTable = new int[codes.length];
	for (int i = 0; i < keyCodeTable.length; i++)
	  keyCodeTable[i] = codes[i];
  }

  /**
   * Same scheme as setCellTable, but with 2 columns per row.
   */
  public static void setPageTable(int[][] table)
  {
	int[] ai = { table.length, 2 };
	pageTable = (int[][])Array.newInstance(int.class, ai);
	for (int i = 0; i < pageTable.length; i++)
	  for (int j = 0; j < pageTable[i].length; j++)
		pageTable[i][j] = table[i][j];
  }

  // Applies the key codes and screen layout of the named handset; an unknown model only prints an error
  public static void selectModel(String model)
  {
	// The comparisons are case-sensitive and the first match wins. A null model throws
	// NullPointerException here, outside the try block, so it reaches the caller.
	if (model.equals("N73"))
	  {
		// Traced: keyLeft becomes -1, keySoftRight -7, KEY_NUM2 50 ('2') and KEY_NUM0 48 ('0').
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0' });
		applyLayout(8, 4, 1, false, MODEL_TYPE_A, 240, 320, 0, 0, 18, 59, 204, 220, 320);
	  }
	else if (model.equals("N7610"))
	  {
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0' });
		// This call sets screenWidth and screenHeight to 0 and layoutTop to 2.
		applyLayout(0, 0, 2, false, MODEL_TYPE_A, 176, 208, 0, 0, 0, 0, 176, 183, 208);
	  }
	else if (model.equals("E62"))
	  {
		// The number-key slots take letter codes here, so, for example, KEY_NUM2 becomes 116
		// ('t').
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, 't', 'f', 'h', 'b', 'g', 'n', 'v', 'm' });
		applyLayout(0, 0, 2, false, MODEL_TYPE_A, 320, 240, 72, 16, 72, 16, 176, 183, 208);
	  }
	else if (model.equals("N5800"))
	  {
		// Five number-key slots get -9999. The last three entries give KEY_NUM9 57 ('9'), KEY_NUM7
		// 55 ('7') and KEY_NUM0 42 ('*').
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, '9', '7', '*' });
		applyLayout(8, 4, 1, false, MODEL_TYPE_A, 360, 360, 60, 20, 78, 79, 204, 220, 320);
	  }
	else if (model.equals("N97"))
	  {
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0' });
		// Passing MODEL_TYPE_B puts 1 into layoutLeft, and layoutWidth and layoutHeight become 640
		// and 360.
		applyLayout(8, 4, 1, false, MODEL_TYPE_B, 640, 360, 200, 20, 218, 79, 204, 220, 320);
		pressImage =  Effects.loadImage("/press");
	  }
	else if (model.equals("E2"))
	  {
		// The soft-key slots use -21 and -22 in place of -6 and -7, and fullScreen is true.
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -21, -22, '2', '4', '6', '8', '5', '9', '7', '0' });
		applyLayout(8, 4, 1, true, MODEL_TYPE_A, 240, 320, 0, 0, 18, 59, 204, 220, 320);
	  }
	else if (model.equals("E6"))
	  {
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, -31, -30, -9999 });
		// MODEL_TYPE_C puts 2 into layoutLeft.
		applyLayout(8, 4, 1, true, MODEL_TYPE_C, 240, 320, 0, 0, 18, 59, 204, 220, 320);
	  }
	else if (model.equals("E680"))
	  {
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, -9999, -9999, -9999, -9999, -9999, -8, -9, -9999 });
		applyLayout(8, 4, 1, true, MODEL_TYPE_C, 240, 320, 0, 0, 18, 59, 204, 220, 320);
	  }
	else if (model.equals("W958C"))
	  {
		setKeyCodes(new int[] {-1, -2, -3, -4, -5, -6, -7, '2', '4', '6', '8', '5', '9', '7', '0' });
		applyLayout(8, 4, 1, false, MODEL_TYPE_C, 240, 320, 0, 0, 18, 59, 204, 220, 320);
	  }
	else
	  try
		{
		  // The exception is thrown and caught at once, only so that its stack trace prints a
		  // message built around the model in angle brackets. No field changes, the caller gets no
		  // signal, and every earlier setting stays in place.
		  throw new Exception((new StringBuilder()).append("\u6ca1\u6709\u627e\u5230<").append(model).append(">\u673a\u578b\u7684\u5c5e\u6027\uff01").toString());
		}
	  catch (Exception exception)
		{
		  exception.printStackTrace();
		}
  }

  /**
   * Works like setKeyCodeTable but fills keyCodeTableAlt.
   */
  public static void setKeyCodeTableAlt(int[] codes)
  {
	keyCodeTableAlt = new int[codes.length];
	for (int i = 0; i < keyCodeTableAlt.length; i++)
	  keyCodeTableAlt[i] = codes[i];
  }

  /**
   * Runs once when the class is initialized, before any of its static methods can run. Fields it
   * does not touch keep Java defaults: 0, false or null.
   */
  static
  {
	colorWhite = 0xffffff;
	colorRed = 0xff0000;
	// In MIDP these arguments are Font.FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_SMALL (8).
	font = Font.getFont(64, 0, 8);
	borderWidth = 4;
	borderHeight = 8;
	ALIGN_A = 0;
	ALIGN_B = 1;
	ALIGN_C = 2;
	ALIGN_D = 3;
	ALIGN_E = 4;
	ALIGN_F = 5;
	ALIGN_G = 6;
	ALIGN_H = 7;
	ALIGN_I = 8;
	ALIGN_J = 9;
	ALIGN_K = 10;
	ALIGN_L = 11;
	ALIGN_M = 12;
	ALIGN_N = 13;
	ALIGN_O = 14;
	ALIGN_P = 15;
	ALIGN_Q = 16;
	ALIGN_NONE = -1;
	MODEL_TYPE_A = 0;
	MODEL_TYPE_B = 1;
	MODEL_TYPE_C = 2;
	indexNone = -1;
	indexNoneAlt = -1;
	indexNoneB = -1;
	indexNoneC = -1;
	// isEnabled is the only boolean given an explicit value here. The has-flags start false.
	isEnabled = true;
  }
}
