/*
 * Keeps, for each category, three parallel string vectors (owned item ids, levels, an auxiliary
 * value) and draws that data as an item list and a stat panel. init must run before any slot
 * lookup, draw or upgrade, because those index slotData directly. addEntry appends to all three
 * columns together, so row r of each column describes the same item. hasEntry, getLevel and
 * indexOfEntry scan column 0, parsing each string. The compute methods add base stats from
 * AnimTable.itemStats to per-level increments parsed from AnimTable.records, scaled by level minus
 * one. The draw helpers clip to one frame, offset a sprite sheet so only that frame shows, then
 * reset the clip to the full layout.
 */
package com.galvilin.state;

import com.a.a.bw.AnimTable;
import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.effects.Effects;

import java.util.Vector;

/**
 * Stores per-category item levels and draws item lists and item detail panels.
 */
public class SlotRenderer {
    /**
     * [categoryIndex][columnIndex] vector storage for slot data.
     * Column 0 = item ids, column 1 = levels, column 2 = auxiliary value (starts at "0").
     */
    public static Vector[][] slotData;

    /**
     * These values match what getKind returns, but drawDetailPanel and getLabel compare against
     * the literals 1, 2 and 4 rather than these constants.
     */
    public static final int KIND_SINGLE = 1;
    public static final int KIND_DOUBLE = 2;
    public static final int KIND_QUAD = 4;

    public static final int CODE_FIRST = 101;
    public static final int CODE_SECOND = 102;
    public static final int CODE_THIRD = 103;

    /**
     * Draws the vertical list of items of a category, showing the level of owned items.
     */
    public static void drawSlotRows(Graphics surface, int category, Image iconImage, Image cellImage,
            Image accessoryImage, Image labelFont, int originX, int originY) {
        // Each row is 21 px tall, a 20 px cell plus a 1 px gap, so row r starts at originY + 21*r;
        // row 3, for example, starts at originY + 63.
        int rowPitch = 21;
        // Rows follow the catalog list AnimTable.skillIds[category], so every item of the category
        // is listed whether owned or not; ownership only changes which frames are drawn.
        for (int row = 0; row < AnimTable.skillIds[category].length; row++) {
            int elementId = AnimTable.skillIds[category][row];
            // hasEntry reads slotData, so init must have run and category must be below the number
            // of categories it allocated.
            boolean owned = hasEntry(category, elementId);
            if (owned) {
                // Owned items use frame row 0 of the cell sheet with column elementId; unowned
                // items use row 1.
                drawCell(surface, cellImage, originX, originY + rowPitch * row, 0, elementId);
                // Here the 0 is the column and elementId the row of the 49x13 grid; unowned items
                // use column 1 instead.
                drawWideIcon(surface, iconImage, originX + 21, originY + 3 + rowPitch * row, 0, elementId);
                // Sprite 1 is the label placed before the level digits, at originX + 71.
                drawSmallIcon(surface, accessoryImage, originX + 21 + 50, originY + 3 + rowPitch * row, 1);
                int lvl = getLevel(category, elementId);
                Effects.drawNumber(
                        labelFont, surface,
                        lvl, originX + 21 + 50 + 5, originY + 5 + rowPitch * row,
                        7, 10, true, false, 0);
                // Only a two-digit level needs more room. upgrade clamps at 10 and addEntry starts
                // at 1, so 10 is the only two-digit level they produce. For it, the trailing
                // sprite 2 moves 7 px right, from originX + 82 to originX + 89.
                if (lvl == 10) {
                    drawSmallIcon(
                            surface, accessoryImage,
                            originX + 21 + 50 + 11 + 7, originY + 3 + rowPitch * row, 2);
                } else {
                    drawSmallIcon(
                            surface, accessoryImage,
                            originX + 21 + 50 + 11, originY + 3 + rowPitch * row, 2);
                }
            } else {
                // Unowned rows draw sprites 0, 3 and 4 instead of a level number.
                drawCell(surface, cellImage, originX, originY + rowPitch * row, 1, elementId);
                drawWideIcon(surface, iconImage, originX + 21, originY + 3 + rowPitch * row, 1, elementId);
                drawSmallIcon(
                        surface, accessoryImage,
                        originX + 21 + 50, originY + 3 + rowPitch * row, 0);
                drawSmallIcon(
                        surface, accessoryImage,
                        originX + 21 + 50 + 3, originY + 3 + rowPitch * row, 3);
                drawSmallIcon(
                        surface, accessoryImage,
                        originX + 21 + 50 + 3 + 24, originY + 3 + rowPitch * row, 4);
            }
        }
    }

    /**
     * Blits a 25x13 slice of an icon sheet, identified by sprite index.
     */
    public static void drawSmallIcon(Graphics surface, Image sheet, int sx, int sy, int spriteIdx) {
        // Clipping to 25x13 and drawing the sheet spriteIdx*13 px higher shows one frame of a
        // vertical strip. For spriteIdx 2 the sheet is drawn at sy - 26, so sheet rows 26 to 38
        // land in the clip. Anchor 20 is Graphics.TOP | Graphics.LEFT.
        surface.setClip(sx, sy, 25, 13);
        surface.drawImage(sheet, sx, sy - spriteIdx * 13, 20);
        // The clip is reset to the whole layout rather than restored, so any clip the caller set
        // beforehand is lost.
        surface.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Blits a wide icon slice (49x13) from an icon sheet.
     */
    public static void drawWideIcon(Graphics surface, Image sheet, int sx, int sy, int col, int row) {
        surface.setClip(sx, sy, 49, 13);
        // Shows frame (col, row) of a 49x13 grid. For col 1 and row 3 the sheet is drawn at sx -
        // 49, sy - 39.
        surface.drawImage(sheet, sx - col * 49, sy - row * 13, 20);
        surface.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Renders the detail panel (stat rows) for the selected item of a category.
     */
    public static void drawDetailPanel(Graphics surface, Image iconSheet, Image labelFont,
            int category, int rowIndex, int px, int py, int lineSpacing) {
        // rowIndex indexes the catalog list skillIds, not slotData. The matching slotData row is
        // found later with indexOfEntry.
        int elementId = AnimTable.skillIds[category][rowIndex];
        drawSmallIcon(surface, iconSheet, px, py, 5);
        if (getKind(elementId) == 1) {
            drawSmallIcon(surface, iconSheet, px + 12, py, 6);
            drawSmallIcon(surface, iconSheet, px + 12 + 12, py, 8);
            Effects.drawNumber(
                    labelFont, surface,
                    getIconId(elementId), px + 12 + 12 + 12, py + 2,
                    7, 10, true, false, 0);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6, py, 9);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12, py, 10);
            int costCurrent;
            int valCurrent;
            int limitCurrent;
            // Owned items show values scaled by their stored level. Otherwise the catalog base
            // columns are shown, which equal the level-1 results because the increment is
            // multiplied by zero.
            if (hasEntry(category, elementId)) {
                int idx = indexOfEntry(category, elementId);
                costCurrent = computeBaseCost(elementId, category, idx);
                valCurrent = computeStepValue(elementId, category, idx);
                limitCurrent = computeThirdValue(elementId, category, idx);
            } else {
                costCurrent = AnimTable.itemStats[elementId][1];
                valCurrent = AnimTable.itemStats[elementId][2];
                limitCurrent = AnimTable.itemStats[elementId][4];
            }
            // A value below 100 is drawn 3 px further right, at px + 82 instead of px + 79, so
            // shorter numbers keep their spacing from the label before them.
            if (costCurrent < 100) {
                Effects.drawNumber(
                        labelFont, surface,
                        costCurrent, px + 12 + 12 + 12 + 6 + 12 + 24 + 1 + 3,
                        py + 2, 7, 10, true, true, 0);
            } else {
                Effects.drawNumber(
                        labelFont, surface,
                        costCurrent, px + 12 + 12 + 12 + 6 + 12 + 24 + 1,
                        py + 2, 7, 10, true, true, 0);
            }
            // The fixed offset here is 103 px; sprite 20 follows 24 px further, at px + 127.
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7, py, 11);
            drawSmallIcon(
                    surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7 + 24, py, 20);
            Effects.drawNumber(
                    labelFont, surface,
                    valCurrent, px, py + 2 + lineSpacing + 12, 7, 10, true, true, 0);
            drawSmallIcon(surface, iconSheet, px + 20, py + 12 + lineSpacing, 12);
            drawSmallIcon(surface, iconSheet, px + 20 + 24, py + 12 + lineSpacing, 10);
            // The frame comes from data: getSecondBonus + 21, so a bonus of 2 selects frame 23.
            drawSmallIcon(surface, iconSheet, px + 20 + 24 + 24, py + 12 + lineSpacing,
                    getSecondBonus(elementId) + 20 + 1);
            drawSmallIcon(surface, iconSheet, px + 20 + 24 + 24 + 24, py + 12 + lineSpacing, 20);
            drawSmallIcon(surface, iconSheet, px, py + 12 + lineSpacing + 12 + lineSpacing, 13);
            drawSmallIcon(surface, iconSheet, px + 24, py + 12 + lineSpacing + 12 + lineSpacing, 14);
            Effects.drawNumber(
                    labelFont, surface,
                    getExtraIconId(elementId), px + 24 + 24,
                    py + 12 + lineSpacing + 12 + lineSpacing + 2, 7, 10, true, false, 0);
            drawSmallIcon(surface, iconSheet, px + 24 + 24 + 6, py + 12 + lineSpacing + 12 + lineSpacing, 15);
            drawSmallIcon(
                    surface, iconSheet, px + 24 + 24 + 6 + 24, py + 12 + lineSpacing + 12 + lineSpacing, 20);
            drawSmallIcon(surface, iconSheet, px, py + 12 + lineSpacing + 12 + lineSpacing + 12 + lineSpacing, 16);
            // The trailing label's gap grows with the digit count: 12 px below 100, 18 px for 100
            // to 998, and 24 px from 999 up. For a limit of 250, sprite 17 lands at px + 43.
            // Negative values fall in the first bucket.
            int offset = 0;
            if (limitCurrent < 100) {
                offset = 12;
            } else if (limitCurrent >= 100 && limitCurrent < 999) {
                offset = 18;
            } else if (limitCurrent >= 999) {
                offset = 24;
            }
            Effects.drawNumber(
                    labelFont, surface,
                    limitCurrent, px + 24 + 1,
                    py + 12 + lineSpacing + 12 + lineSpacing + 12 + lineSpacing + 2, 7, 10, true, false, 0);
            drawSmallIcon(surface, iconSheet, px + 24 + 1 + offset,
                    py + 12 + lineSpacing + 12 + lineSpacing + 12 + lineSpacing, 17);
            drawSmallIcon(surface, iconSheet, px + 24 + 1 + offset + 24,
                    py + 12 + lineSpacing + 12 + lineSpacing + 12 + lineSpacing, 20);
        } else if (getKind(elementId) == 2) {
            drawSmallIcon(surface, iconSheet, px + 12, py, 6);
            drawSmallIcon(surface, iconSheet, px + 12 + 12, py, 8);
            Effects.drawNumber(
                    labelFont, surface,
                    getIconId(elementId), px + 12 + 12 + 12, py + 2,
                    7, 10, true, false, 0);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6, py, 9);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12, py, 10);
            int costCurrent;
            int limitCurrent;
            if (hasEntry(category, elementId)) {
                int idx = indexOfEntry(category, elementId);
                costCurrent = computeBaseCost(elementId, category, idx);
                limitCurrent = computeThirdValue(elementId, category, idx);
            } else {
                costCurrent = AnimTable.itemStats[elementId][1];
                // For kind 2 the unowned limit comes from itemStats column 2, the same column
                // computeThirdValue scales for this kind.
                limitCurrent = AnimTable.itemStats[elementId][2];
            }
            if (costCurrent < 100) {
                Effects.drawNumber(
                        labelFont, surface,
                        costCurrent, px + 12 + 12 + 12 + 6 + 12 + 24 + 1 + 3,
                        py + 2, 7, 10, true, true, 0);
            } else {
                Effects.drawNumber(
                        labelFont, surface,
                        costCurrent, px + 12 + 12 + 12 + 6 + 12 + 24 + 1,
                        py + 2, 7, 10, true, true, 0);
            }
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7, py, 11);
            drawSmallIcon(
                    surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7 + 24, py, 20);
            drawSmallIcon(surface, iconSheet, px, py + 12 + lineSpacing, 16);
            Effects.drawNumber(
                    labelFont, surface,
                    limitCurrent, px + 24 + 1, py + 12 + lineSpacing + 2, 7, 10, true, false, 0);
            int offset = 0;
            if (limitCurrent < 100) {
                offset = 12;
            } else if (limitCurrent >= 100 && limitCurrent < 999) {
                offset = 18;
            } else if (limitCurrent >= 999) {
                offset = 24;
            }
            drawSmallIcon(surface, iconSheet, px + 24 + 1 + offset, py + 12 + lineSpacing, 17);
            drawSmallIcon(
                    surface, iconSheet, px + 24 + 1 + offset + 24, py + 12 + lineSpacing, 20);
        } else if (getKind(elementId) == 4) {
            // The kind 4 header uses sprites 7 and 18 where kinds 1 and 2 use 6 and 10.
            drawSmallIcon(surface, iconSheet, px + 12, py, 7);
            drawSmallIcon(surface, iconSheet, px + 12 + 12, py, 8);
            Effects.drawNumber(
                    labelFont, surface,
                    getIconId(elementId), px + 12 + 12 + 12, py + 2,
                    7, 10, true, false, 0);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6, py, 9);
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12, py, 18);
            int cost1;
            int cost2;
            if (hasEntry(category, elementId)) {
                int idx = indexOfEntry(category, elementId);
                cost1 = computeBaseCost(elementId, category, idx);
                cost2 = computeThirdValue(elementId, category, idx);
            } else {
                cost1 = AnimTable.itemStats[elementId][1];
                cost2 = AnimTable.itemStats[elementId][2];
            }
            // cost1 is drawn at a fixed px + 78, with no shift for short values.
            Effects.drawNumber(
                    labelFont, surface,
                    cost1, px + 12 + 12 + 12 + 6 + 12 + 24, py + 2, 7, 10, true, false, 0);
            int pad1 = 0;
            // Values below 1000 pull the next sprites 6 px left: cost1 = 500 puts sprite 19 at px
            // + 97, and 1200 puts it at px + 103.
            if (cost1 < 1000) {
                pad1 = -6;
            }
            drawSmallIcon(surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 24 + 1 + pad1, py, 19);
            drawSmallIcon(
                    surface, iconSheet, px + 12 + 12 + 12 + 6 + 12 + 24 + 24 + 1 + pad1 + 24, py, 20);
            drawSmallIcon(surface, iconSheet, px, py + 12 + lineSpacing, 16);
            Effects.drawNumber(
                    labelFont, surface,
                    cost2, px + 24 + 1, py + 12 + lineSpacing + 2, 7, 10, true, false, 0);
            int pad2 = 0;
            // Same digit-width buckets as the kind 1 and kind 2 limit rows.
            if (cost2 < 100) {
                pad2 = 12;
            } else if (cost2 >= 100 && cost2 < 999) {
                pad2 = 18;
            } else if (cost2 >= 999) {
                pad2 = 24;
            }
            drawSmallIcon(surface, iconSheet, px + 24 + 1 + pad2, py + 12 + lineSpacing, 17);
            drawSmallIcon(surface, iconSheet, px + 24 + 1 + pad2 + 24, py + 12 + lineSpacing, 20);
        }
    }

    /**
     * Determines whether the item id is stored in the category.
     */
    public static boolean hasEntry(int category, int elementId) {
        boolean found = false;
        // The loop runs through the whole column without stopping at a match. Each entry is parsed
        // with Integer.parseInt, so a non-numeric string throws NumberFormatException.
        for (int r = 0; r < slotData[category][0].size(); r++) {
            if (Integer.parseInt(slotData[category][0].elementAt(r).toString()) == elementId) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Reads the level stored for an element (0 if absent).
     */
    public static int getLevel(int category, int elementId) {
        int lvl = 0;
        for (int r = 0; r < slotData[category][0].size(); r++) {
            if (Integer.parseInt(slotData[category][0].elementAt(r).toString()) == elementId) {
                // Column 1 is read at the same row as the id match, so the columns must stay
                // aligned. If an id appears twice, the last row wins.
                lvl = Integer.parseInt(slotData[category][1].elementAt(r).toString());
            }
        }
        return lvl;
    }

    /**
     * Finds the row index where the element lives in the slot vectors (0 if absent).
     */
    public static int indexOfEntry(int category, int elementId) {
        int idx = 0;
        for (int r = 0; r < slotData[category][0].size(); r++) {
            if (Integer.parseInt(slotData[category][0].elementAt(r).toString()) == elementId) {
                // An absent id returns 0, the same as a real match at row 0, so callers check
                // hasEntry first, as drawDetailPanel does. With duplicates, the last matching row
                // is returned.
                idx = r;
            }
        }
        return idx;
    }

    /**
     * Increases the stored level for the chosen row, clamping to 10.
     */
    public static void upgrade(int category, int rowIndex) {
        // rowIndex is a slotData row, as returned by indexOfEntry, not a skillIds row. Level 9
        // becomes 10, and level 10 stays at 10 after the clamp.
        int next = Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) + 1;
        if (next > 10) {
            next = 10;
        }
        if (next < 10) {
            // The level is stored back as a string, because every reader parses column 1 with
            // Integer.parseInt.
            slotData[category][1].setElementAt(new StringBuilder(String.valueOf(next)).toString(), rowIndex);
        } else if (next == 10) {
            slotData[category][1].setElementAt(new StringBuilder(String.valueOf(next)).toString(), rowIndex);
        }
    }

    /** Does nothing. */
    public static void touch(int category, int rowIndex) {
    }

    /**
     * Appends a new element entry at level 1 with auxiliary value 0.
     */
    public static void addEntry(int category, int elementId) {
        // All three columns grow together to keep row r aligned. No check is made for an id that
        // is already present, so adding one twice creates a second row.
        slotData[category][0].addElement(new StringBuilder(String.valueOf(elementId)).toString());
        slotData[category][1].addElement("1");
        slotData[category][2].addElement("0");
    }

    /**
     * Returns the element name tied to a stored row.
     */
    public static String getName(int category, int rowIndex) {
        // rowIndex is a slotData row. The stored id is parsed and used as the row of
        // AnimTable.records, whose column 1 is returned.
        return AnimTable.records[Integer.parseInt(slotData[category][0].elementAt(rowIndex).toString())][1];
    }

    /**
     * Returns the stored level as a string.
     */
    public static String getLevelString(int category, int rowIndex) {
        // Returns the raw stored string without parsing it.
        return slotData[category][1].elementAt(rowIndex).toString();
    }

    /**
     * Draws a fixed 20x20 icon cell from a sprite sheet.
     */
    public static void drawCell(Graphics surface, Image sheet, int ox, int oy, int rowCell, int colCell) {
        // Shows frame (colCell, rowCell) of a 20x20 grid. colCell 4 with rowCell 1 draws the sheet
        // at ox - 80, oy - 20.
        surface.setClip(ox, oy, 20, 20);
        surface.drawImage(sheet, ox - colCell * 20, oy - rowCell * 20, 20);
        surface.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Returns the kind-dependent text column of an item, or null for other kinds.
     */
    public static String getLabel(int elementId) {
        String line = null;
        // Kinds other than 1, 2 and 4 match no case and return null.
        switch (getKind(elementId)) {
            case 1:
                line = AnimTable.records[elementId][13];
                break;
            case 2:
            case 4:
                line = AnimTable.records[elementId][8];
                break;
        }
        return line;
    }

    /**
     * Parses the bonus-value column from the item catalog (kind 1 only).
     */
    public static int getBonus(int elementId) {
        int v = 0;
        switch (getKind(elementId)) {
            case 1:
                // Parses the same records column 11 as getBonusValue, so both return equal
                // results.
                v = Integer.parseInt(AnimTable.records[elementId][11]);
                break;
        }
        return v;
    }

    /**
     * Returns the catalog kind code (1, 2 or 4).
     */
    public static int getKind(int elementId) {
        // records column 0 is parsed again on every call. drawDetailPanel can call this up to
        // three times per panel.
        return Integer.parseInt(AnimTable.records[elementId][0]);
    }

    /**
     * True when the element is of kind 4.
     */
    public static boolean isQuad(int elementId) {
        return getKind(elementId) == 4;
    }

    /**
     * Returns the first base stat of an element.
     */
    public static int getIconId(int elementId) {
        // Reads itemStats column 0 with no kind check. drawDetailPanel prints it in the header row
        // of every kind.
        return AnimTable.itemStats[elementId][0];
    }

    /**
     * Returns the fourth base stat for kind 1 elements, otherwise 0.
     */
    public static int getExtraIconId(int elementId) {
        // Kinds 2 and 4 get 0 without reading itemStats column 3.
        return getKind(elementId) == 1 ? AnimTable.itemStats[elementId][3] : 0;
    }

    /**
     * Numeric bonus value embedded in the master catalog (kind 1 only).
     */
    public static int getBonusValue(int elementId) {
        int v = 0;
        switch (getKind(elementId)) {
            case 1:
                // Non-kind-1 elements return 0 without reading records column 11.
                v = Integer.parseInt(AnimTable.records[elementId][11]);
                break;
        }
        return v;
    }

    /**
     * Secondary bonus field used by kind 1.
     */
    public static int getSecondBonus(int elementId) {
        int v = 0;
        switch (getKind(elementId)) {
            case 1:
                // drawDetailPanel adds 21 to this value to pick a sprite frame, so it must stay
                // within the frames the sheet holds.
                v = Integer.parseInt(AnimTable.records[elementId][12]);
                break;
        }
        return v;
    }

    /**
     * Clears and reallocates the slot storage grid.
     */
    public static void init() {
        int i;
        // Any data stored earlier is discarded here. After init every category starts with three
        // empty vectors.
        if (slotData != null) {
            for (i = 0; i < slotData.length; i++) {
                for (int j = 0; j < slotData[i].length; j++) {
                    slotData[i][j] = null;
                }
                slotData[i] = null;
            }
            slotData = null;
        }
        // There is one category row per entry of DeviceConfig.softKeyLabels, so valid category
        // indexes run from 0 to that length minus one.
        slotData = new Vector[DeviceConfig.softKeyLabels.length][3];
        for (i = 0; i < DeviceConfig.softKeyLabels.length; i++) {
            slotData[i][0] = new Vector();
            slotData[i][1] = new Vector();
            slotData[i][2] = new Vector();
        }
    }

    /**
     * Computes the level-scaled second base stat of the element.
     */
    public static int computeBaseCost(int elementId, int category, int rowIndex) {
        // Result is base + increment * (level - 1). For a base of 30, an increment of 5 and level
        // 4, that gives 30 + 5*3 = 45. Kind 1 takes its increment from records column 8, kinds 2
        // and 4 from column 6, and any other kind gives 0.
        int computed = 0;
        switch (getKind(elementId)) {
            case 1:
                // The level comes from slotData column 1 at rowIndex, so rowIndex must be a
                // slotData row, not a skillIds row.
                computed = AnimTable.itemStats[elementId][1] + Integer.parseInt(AnimTable.records[elementId][8])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
            case 2:
                computed = AnimTable.itemStats[elementId][1] + Integer.parseInt(AnimTable.records[elementId][6])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
            case 4:
                computed = AnimTable.itemStats[elementId][1] + Integer.parseInt(AnimTable.records[elementId][6])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
        }
        return computed;
    }

    /**
     * Computes the level-scaled third base stat (kind 1 only).
     */
    public static int computeStepValue(int elementId, int category, int rowIndex) {
        // Only kind 1 has this stat: itemStats column 2 plus records column 9 times (level - 1).
        // Every other kind returns 0.
        int computed = 0;
        switch (getKind(elementId)) {
            case 1:
                computed = AnimTable.itemStats[elementId][2] + Integer.parseInt(AnimTable.records[elementId][9])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
        }
        return computed;
    }

    /**
     * Computes a level-scaled stat whose columns depend on the kind.
     */
    public static int computeThirdValue(int elementId, int category, int rowIndex) {
        // Kind 1 uses itemStats column 4 and records column 10; kinds 2 and 4 use itemStats column
        // 2 and records column 7. For a base of 100, an increment of 20 and level 10, the result
        // is 100 + 20*9 = 280.
        int computed = 0;
        switch (getKind(elementId)) {
            case 1:
                computed = AnimTable.itemStats[elementId][4] + Integer.parseInt(AnimTable.records[elementId][10])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
            case 2:
                computed = AnimTable.itemStats[elementId][2] + Integer.parseInt(AnimTable.records[elementId][7])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
            case 4:
                computed = AnimTable.itemStats[elementId][2] + Integer.parseInt(AnimTable.records[elementId][7])
                        * (Integer.parseInt(slotData[category][1].elementAt(rowIndex).toString()) - 1);
                break;
        }
        return computed;
    }
}
