/*
 * Keeps three static inventory bags and the item rules and drawing built on the CardData tables.
 * Items enter a bag through addToBag, which routes an id by its tab field, and leave through
 * removeFromStack, so ids and counts stay aligned by index. resetBags must build the bags before
 * either is used. applyEquipEffect applies an item's effect kind to a unit through UnitStats and
 * then takes one of that item out of bagItems, while calcEffectAmount works out the matching
 * number without changing any state. drawItemInfo paints an item's header, then hands the body to
 * drawItemSlot or drawIngredientBody by tab type, both placing cells through SlotRenderer and
 * numbers through Effects.
 */
package com.galvilin.state;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.bw.CardData;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Every member is static, so all callers share one set of bags.
 */
public class EquipmentHelper {
   // Each bag is a pair of parallel vectors: [0] holds item ids, [1] holds stack counts.
   public static Vector[] bagItems;
   /**
    * Filled by addToBag for tab type 2, and the only bag whose size isBagFull checks.
    */
   public static Vector[] bagConsumables;
   /**
    * Filled by addToBag for tab type 3.
    */
   public static Vector[] bagMaterials;
   public static final int EQUIP_TYPE_1 = 1;
   public static final int EQUIP_TYPE_2 = 2;
   public static final int EQUIP_TYPE_3 = 3;
   public static final int EQUIP_TYPE_4 = 4;
   public static final int EQUIP_TYPE_5 = 5;
   public static final int EQUIP_TYPE_6 = 6;
   public static final int EFFECT_KIND_0 = 0;
   public static final int EFFECT_KIND_1 = 1;
   public static final int EFFECT_KIND_2 = 2;
   public static final int EFFECT_KIND_3 = 3;
   public static final int EFFECT_KIND_4 = 4;
   public static final int EFFECT_KIND_5 = 5;
   public static final int EFFECT_KIND_6 = 6;
   public static final int STAT_INDEX_0 = 0;
   public static final int STAT_INDEX_1 = 1;
   public static final int STAT_INDEX_2 = 2;
   public static final int STAT_INDEX_3 = 3;
   public static final int STAT_INDEX_4 = 4;
   public static final int STAT_INDEX_5 = 5;
   public static final int SLOT_INDEX_0 = 0;
   public static final int SLOT_INDEX_1 = 1;
   public static final int SLOT_INDEX_2 = 2;
   public static final int SLOT_INDEX_3 = 3;
   public static final int SLOT_INDEX_4 = 4;
   public static final int SLOT_INDEX_5 = 5;
   public static final int SLOT_INDEX_6 = 6;
   public static final int TAB_KIND_1 = 1;
   public static final int TAB_KIND_2 = 2;
   public static final int TAB_KIND_3 = 3;
   public static final int TAB_KIND_0 = 0;
   public static final int INGREDIENT_KIND_7 = 7;
   public static final int INGREDIENT_KIND_8 = 8;
   public static final int INGREDIENT_KIND_9 = 9;
   public static final int INGREDIENT_KIND_10 = 10;
   public static final int INGREDIENT_KIND_11 = 11;
   public static final int INGREDIENT_KIND_12 = 12;
   public static final int INGREDIENT_KIND_13 = 13;

   /**
    * Reads the effect kind from column 3 of the item's strings and the amounts from its itemValues
    * row, then consumes one copy of the item.
    */
   public static void applyEquipEffect(int unit, int itemId) {
      switch(Integer.parseInt(CardData.strings[itemId][3])) {
      case 0:
         // Kind 0 adds to the stored resistance rather than healing, so each use stacks on the
         // last.
         UnitStats.resistance[unit] += CardData.itemValues[itemId][0];
         break;
      case 1:
         UnitStats.healHp(unit, CardData.itemValues[itemId][0]);
         break;
      case 2:
         UnitStats.healMp(unit, CardData.itemValues[itemId][0]);
         break;
      case 3:
         UnitStats.healHp(unit, CardData.itemValues[itemId][0]);
         UnitStats.healMp(unit, CardData.itemValues[itemId][1]);
         break;
      case 4:
         UnitStats.healHpPercent(unit, CardData.itemValues[itemId][0]);
         break;
      case 5:
         UnitStats.healMpPercent(unit, CardData.itemValues[itemId][0]);
         break;
      case 6:
         UnitStats.healHpPercent(unit, CardData.itemValues[itemId][0]);
         UnitStats.healMpPercent(unit, CardData.itemValues[itemId][1]);
      }

      // Runs for every kind, including values outside 0 to 6. It takes one copy from bagItems
      // only, lowering the count or dropping the entry when the count is 1.
      removeFromStack(bagItems, new StringBuilder(String.valueOf(itemId)).toString(), false);
   }

   /**
    * Computes the amount the matching applyEquipEffect case would restore, without calling any
    * heal method.
    */
   public static int calcEffectAmount(int unit, int itemId) {
      int amount = 0;
      switch(Integer.parseInt(CardData.strings[itemId][3])) {
      case 0:
         break;
      case 1:
      case 2:
      case 3:
         amount = CardData.itemValues[itemId][0];
         break;
      case 4:
         // Percent kinds scale the unit's maximum with integer division. For example, a max HP of
         // 250 and a value of 30 give 7500 / 100 = 75.
         amount = UnitStats.getMaxHp(unit) * CardData.itemValues[itemId][0] / 100;
         break;
      case 5:
         amount = UnitStats.getMaxMp(unit) * CardData.itemValues[itemId][0] / 100;
         break;
      // Kinds 0 and 6, and any kind not listed, return 0.
      case 6:
      }

      return amount;
   }

   /**
    * Draws the item picture at (x+42, y+22), then a label cell and the first value on the row at
    * y+36.
    */
   public static void drawItemSlot(Graphics g, int x, int y, Image frames, Image digits, int itemId) {
      SlotRenderer.drawCell(g, frames, x + 42, y + 22, 2, getImageIndex(itemId));
      // The label cell depends on the effect kind: 0 uses frame 14, 1 and 4 use frame 0, and 2 and
      // 5 use frame 1. Kinds 3 and 6 draw no label.
      switch(getCategory(itemId)) {
      case 0:
         SlotRenderer.drawCell(g, frames, x, y + 36, 0, 14);
         break;
      case 1:
      case 4:
         SlotRenderer.drawCell(g, frames, x, y + 36, 0, 0);
         break;
      case 2:
      case 5:
         // Falling into the empty case 3 has no effect.
         SlotRenderer.drawCell(g, frames, x, y + 36, 0, 1);
      case 3:
      }

      SlotRenderer.drawCell(g, frames, x + 24, y + 36, 1, 12);
      // Categories above 3 are the percentage kinds in applyEquipEffect, and only they pass true
      // as the second flag.
      if (getCategory(itemId) > 3) {
         Effects.drawNumber(digits, g, getIconId(itemId), x + 30, y + 36 + 2, 7, 10, true, true, 0);
      } else {
         Effects.drawNumber(digits, g, getIconId(itemId), x + 30, y + 36 + 2, 7, 10, true, false, 0);
      }

      // Items with exactly five string fields carry no ingredient pairs, so they get this extra
      // row instead.
      if (hasBonusRow(itemId)) {
         SlotRenderer.drawCell(g, frames, x, y + 50, 0, 13);
      }

   }

   /**
    * Paints the icon, the bracketed name, an optional stack count and a frame, then the body
    * shifted down by 14 pixels.
    */
   public static void drawItemInfo(Graphics g, int x, int y, Image frames, Image digits, int itemId, int count) {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y give the image's top-left corner.
      g.drawImage(Effects.loadImage("/ui/eq" + getIconSubIndex(itemId)), x + 73, y + 22, 20);
      Effects.drawOutlinedText(g, "<" + CardData.strings[itemId][1] + ">", x + 1 + 12, y, 20, getColor(itemId), 0);
      int offset;
      if (count > 1) {
         // Width is measured with a wide CJK character, and the +2 covers the two angle brackets.
         // A 4-character name with a 12-pixel glyph gives 72, so the count starts at x + 90.
         offset = DeviceConfig.font.charWidth('国') * (CardData.strings[itemId][1].length() + 2);
         // 16777215 is 0xFFFFFF, white.
         Effects.drawOutlinedText(g, "x" + count, x + 1 + 12 + offset + 5, y + 1, 20, 16777215, 0);
      }

      SlotRenderer.drawCell(g, frames, x, y + 22 + 5, 1, getFrameIndex(itemId));
      // The offset variable is reused here as the body's top y.
      offset = y + 14;
      if (getTabType(itemId) == 2) {
         drawIngredientBody(g, x, offset, frames, digits, itemId);
      } else {
         drawItemSlot(g, x, offset, frames, digits, itemId);
      }

   }

   /**
    * Linear search by string id. A match increments the count stored as a string, otherwise the id
    * is appended with count "1" so both vectors grow together.
    */
   private static void addToStack(Vector[] bag, String id) {
      boolean found = false;
      int foundIndex = 0;

      int i;
      for(i = 0; i < bag[0].size(); ++i) {
         if (bag[0].elementAt(i).toString().equals(id)) {
            found = true;
            foundIndex = i;
            // Setting i to the last index ends the loop after the increment, so only the first
            // match is used.
            i = bag[0].size() - 1;
         }
      }

      if (found) {
         i = Integer.parseInt(bag[1].elementAt(foundIndex).toString()) + 1;
         bag[1].setElementAt(new StringBuilder(String.valueOf(i)).toString(), foundIndex);
      } else {
         bag[0].addElement(id);
         bag[1].addElement("1");
      }

   }

   /**
    * Only the first entry with this id is touched. An id that is absent leaves the bag unchanged.
    */
   public static void removeFromStack(Vector[] bag, String id, boolean removeAll) {
      for(int i = 0; i < bag[0].size(); ++i) {
         if (bag[0].elementAt(i).toString().equals(id)) {
            // Decrements while more than one copy remains. A removeAll request, or a count of 1,
            // drops the entry instead.
            if (Integer.parseInt(bag[1].elementAt(i).toString()) > 1 && !removeAll) {
               int remaining = Integer.parseInt(bag[1].elementAt(i).toString()) - 1;
               bag[1].setElementAt(new StringBuilder(String.valueOf(remaining)).toString(), i);
            } else {
               // Both vectors are cut at the same index so ids and counts stay paired.
               bag[0].removeElementAt(i);
               bag[1].removeElementAt(i);
            }
            break;
         }
      }

   }

   /**
    * Lays out the picture, a header row with the first value, one 14-pixel row per ingredient
    * pair, and an optional footer below the last row.
    */
   public static void drawIngredientBody(Graphics g, int x, int y, Image frames, Image digits, int itemId) {
      SlotRenderer.drawCell(g, frames, x + 42, y + 22, 2, getImageIndex(itemId));
      int rowY = y + 36;
      SlotRenderer.drawCell(g, frames, x, rowY, 0, 7);
      SlotRenderer.drawCell(g, frames, x + 24, rowY, 0, 8);
      SlotRenderer.drawCell(g, frames, x + 49, rowY, 0, 12);
      Effects.drawNumber(digits, g, getFirstValue(itemId), x + 54, rowY + 2, 7, 10, true, false, 0);
      // getIngredients builds a new array on each call, including the repeated calls in the loop
      // below.
      int rows = getIngredients(itemId).length;

      for(int row = 0; row < rows; ++row) {
         SlotRenderer.drawCell(g, frames, x, y + 50 + row * 14, 0, getIngredients(itemId)[row][0]);
         SlotRenderer.drawCell(g, frames, x + 24, y + 50 + row * 14, 1, 12);
         // Only kinds 5 and 6 draw their number with the second flag set to true.
         if (getIngredients(itemId)[row][0] != 5 && getIngredients(itemId)[row][0] != 6) {
            Effects.drawNumber(digits, g, getIngredients(itemId)[row][1], x + 30, y + 2 + 50 + row * 14, 7, 10, true, false, 0);
         } else {
            Effects.drawNumber(digits, g, getIngredients(itemId)[row][1], x + 30, y + 2 + 50 + row * 14, 7, 10, true, true, 0);
         }
      }

      // Footer position follows the row count. For example, with 2 ingredients it sits at y + 50 +
      // 28 = y + 78.
      if (hasFooter(itemId)) {
         SlotRenderer.drawCell(g, frames, x, y + 50 + rows * 14, 2, getActionType(itemId));
         SlotRenderer.drawCell(g, frames, x + 36, y + 50 + rows * 14, 0, 9);
         SlotRenderer.drawCell(g, frames, x + 61, y + 50 + rows * 14, 2, 12);
      }

   }

   /**
    * Same column as getIconId: the first entry of the item's itemValues row.
    */
   public static int getFirstValue(int itemId) {
      return CardData.itemValues[itemId][0];
   }

   public static int getFrameIndex(int itemId) {
      return CardData.offsets[itemId][1];
   }

   public static boolean hasFooter(int itemId) {
      return Integer.parseInt(CardData.strings[itemId][3]) != 6;
   }

   /**
    * Column 4 of the strings row, parsed as an int.
    */
   public static int getLevelRequirement(int itemId) {
      return Integer.parseInt(CardData.strings[itemId][4]);
   }

   /**
    * The offsets row holds the colour at [0], the frame at [1], the picture cell at [2] and the
    * icon file suffix at [3].
    */
   public static int getImageIndex(int itemId) {
      return CardData.offsets[itemId][2];
   }

   public static int getIconSubIndex(int itemId) {
      return CardData.offsets[itemId][3];
   }

   // Pairs of (kind, value) built from the fields after index 5 and the values after index 1.
   public static int[][] getIngredients(int itemId) {
      // Needs at least five string fields. With exactly five it returns an empty array, and with
      // seven it reads strings[5] and strings[6] paired with itemValues[1] and itemValues[2].
      int count = CardData.strings[itemId].length - 5;
      // Builds an int[count][2] array whose entries start at zero.
      int[][] result = (int[][])Array.newInstance(Integer.TYPE, new int[]{count, 2});

      for(int i = 0; i < count; ++i) {
         // A kind outside 0 to 13 matches no case and leaves its row as {0, 0}.
         switch(Integer.parseInt(CardData.strings[itemId][i + 5])) {
         case 0:
            result[i][0] = 0;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 1:
            result[i][0] = 1;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 2:
            result[i][0] = 2;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 3:
            result[i][0] = 3;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 4:
            result[i][0] = 4;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 5:
            result[i][0] = 5;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 6:
            result[i][0] = 6;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 7:
            result[i][0] = 7;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 8:
            result[i][0] = 8;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 9:
            result[i][0] = 9;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 10:
            result[i][0] = 10;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 11:
            result[i][0] = 11;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 12:
            result[i][0] = 12;
            result[i][1] = CardData.itemValues[itemId][i + 1];
            break;
         case 13:
            result[i][0] = 13;
            result[i][1] = CardData.itemValues[itemId][i + 1];
         }
      }

      return result;
   }

   /**
    * getActionType and getCategory both read the same column 3 that applyEquipEffect switches on.
    */
   public static int getActionType(int itemId) {
      return Integer.parseInt(CardData.strings[itemId][3]);
   }

   public static int getCategory(int itemId) {
      return Integer.parseInt(CardData.strings[itemId][3]);
   }

   /**
    * Checks only the consumables bag, whatever the item's tab. The bag counts as full only when
    * the id is not already stacked there and the distinct entries reach capacity.
    */
   public static boolean isBagFull(int itemId) {
      boolean full = false;
      // Capacity is 28 when DeviceConfig.layoutTop is 1, otherwise 18.
      int capacity = DeviceConfig.layoutTop == 1 ? 28 : 18;
      boolean present = false;

      for(int i = 0; i < bagConsumables[0].size(); ++i) {
         if (bagConsumables[0].elementAt(i).toString().equals(new StringBuilder(String.valueOf(itemId)).toString())) {
            // Jumping i to the last index stops the scan once a match is found.
            i = bagConsumables[0].size() - 1;
            present = true;
         }
      }

      if (!present && bagConsumables[0].size() >= capacity) {
         full = true;
      }

      return full;
   }

   /**
    * Groups effect kinds into pairs: 1 and 4 give 1, 2 and 5 give 2, 3 and 6 give 3, and anything
    * else gives 0.
    */
   public static int getEquipSlotType(int itemId) {
      int slotType = 0;
      switch(Integer.parseInt(CardData.strings[itemId][3])) {
      case 1:
      case 4:
         slotType = 1;
         break;
      case 2:
      case 5:
         slotType = 2;
         break;
      case 3:
      case 6:
         slotType = 3;
      }

      return slotType;
   }

   public static int getIconId(int itemId) {
      return CardData.itemValues[itemId][0];
   }

   public static boolean hasBonusRow(int itemId) {
      return CardData.strings[itemId].length == 5;
   }

   // Last non-zero value before the first zero, or the last value if it is non-zero.
   public static int getTrailingValue(int itemId) {
      int value = 0;
      if (CardData.itemValues[itemId][CardData.itemValues[itemId].length - 1] == 0) {
         for(int i = 0; i < CardData.itemValues[itemId].length; ++i) {
            if (CardData.itemValues[itemId][i] == 0) {
               value = CardData.itemValues[itemId][i - 1];
               break;
            }
         }
      } else {
         value = CardData.itemValues[itemId][CardData.itemValues[itemId].length - 1];
      }

      return value;
   }

   public static int getTabType(int itemId) {
      return Integer.parseInt(CardData.strings[itemId][0]);
   }

   /**
    * The id is parsed from the string each time. Tab types other than 1, 2 or 3 add nothing.
    */
   public static void addToBag(String id) {
      if (Integer.parseInt(CardData.strings[Integer.parseInt(id)][0]) == 1) {
         addToStack(bagItems, id);
      } else if (Integer.parseInt(CardData.strings[Integer.parseInt(id)][0]) == 2) {
         addToStack(bagConsumables, id);
      } else if (Integer.parseInt(CardData.strings[Integer.parseInt(id)][0]) == 3) {
         addToStack(bagMaterials, id);
      }

   }

   /**
    * When the consumables bag is full, the whole last entry there is dropped, whatever its count,
    * before the new id is added.
    */
   public static void addWithOverflow(String id) {
      if (isBagFull(Integer.parseInt(id))) {
         removeFromStack(bagConsumables, bagConsumables[0].elementAt(bagConsumables[0].size() - 1).toString(), true);
      }

      addToBag(id);
   }

   public static int getColor(int itemId) {
      return CardData.offsets[itemId][0];
   }

   /**
    * Searches bagItems only and keeps the last matching index. With consume set, one copy is
    * removed through removeFromStack.
    */
   public static boolean hasItem(int itemId, boolean consume) {
      int foundIndex = -1;
      boolean found = false;

      int i;
      for(i = 0; i < bagItems[0].size(); ++i) {
         if (Integer.parseInt(bagItems[0].elementAt(i).toString()) == itemId) {
            found = true;
            foundIndex = i;
         }
      }

      if (foundIndex != -1 && consume) {
         removeFromStack(bagItems, bagItems[0].elementAt(foundIndex).toString(), false);
      }

      return found;
   }

   /**
    * Static fields start out null and every bag method reads bag[0] and bag[1], so this must run
    * before any of them.
    */
   public static void resetBags() {
      if (bagItems != null) {
         bagItems[0] = null;
         bagItems[1] = null;
         bagItems = null;
      }

      if (bagConsumables != null) {
         bagConsumables[0] = null;
         bagConsumables[1] = null;
         bagConsumables = null;
      }

      if (bagMaterials != null) {
         bagMaterials[0] = null;
         bagMaterials[1] = null;
         bagMaterials = null;
      }

      // Each bag becomes a fresh, empty pair of id and count vectors.
      bagItems = new Vector[2];
       bagConsumables = new Vector[2];
       bagMaterials = new Vector[2];
      bagItems[0] = new Vector();
      bagItems[1] = new Vector();
      bagConsumables[0] = new Vector();
      bagConsumables[1] = new Vector();
      bagMaterials[0] = new Vector();
      bagMaterials[1] = new Vector();
   }
}
