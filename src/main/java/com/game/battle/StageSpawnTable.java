/*
 * Sets up a MonsterUnit from fixed tables keyed by its inherited roleId. setupType picks one of
 * two switch tables from the battle's isSmallScreen flag. Each matching case calls loadMonster
 * with a model string, a name, a count of 1, an int list or null, and a boolean, then calls
 * applyStageSetup with the same model number to write the hit offset, target offset and frame
 * boxes. Some early cases also set the inherited forceSkill flag. This class holds no state of its
 * own, and every write goes through members inherited from MonsterUnit.
 */
package com.game.battle;

import com.game.fight.BattleScreen;
import com.game.fight.MonsterUnit;

public class StageSpawnTable extends MonsterUnit {
   /**
    * Passes all four arguments to MonsterUnit unchanged and does no table lookup itself; monster
    * data and offsets are written only through setupType.
    */
   public StageSpawnTable(BattleScreen battle, int kind, int x, int y) { super(battle, kind, x, y); }

   // Applies the hit offset, target offset and frame boxes of the given model.
   private void applyStageSetup(int model) {
      // Only models 1 to 18 have a case; 0, negatives and anything above 18 match nothing and
      // leave whatever hit offset, target offset and frame boxes were set before. Callers always
      // pass the number whose string they just gave loadMonster, e.g. roleId 3 loads "3" and then
      // applies model 3.
      switch (model) {
         case 1:
            // Hit offsets are non-negative in every model, reaching (17, 29) for model 4 and a y
            // of 48 for model 10. Every target offset has a negative y, from -26 in model 9 down
            // to -83 in model 12.
            setHitOffset(15, 36);
            setTargetOffset(0, -52);
            // Each row has four ints. Models 1, 2, 3, 5, 7, 8, 9, 13, 14, 15, 16 and 17 pass two
            // rows, and models 4, 6, 10, 11, 12 and 18 pass one, so copyOffsets receives either
            // one or two rows. A new array is built on every call, so no row object is shared
            // between units.
            copyOffsets(new int[][]{{78, 75, 73, 56}, {82, 73, 75, 84}});
            break;
         case 2:
            setHitOffset(4, 24);
            setTargetOffset(2, -64);
            copyOffsets(new int[][]{{64, 76, 70, 53}, {52, 56, 57, 54}});
            break;
         case 3:
            setHitOffset(4, 32);
            setTargetOffset(-6, -61);
            copyOffsets(new int[][]{{70, 68, 68, 58}, {66, 63, 64, 62}});
            break;
         case 4:
            setHitOffset(17, 29);
            setTargetOffset(9, -77);
            copyOffsets(new int[][]{{72, 74, 76, 63}});
            break;
         case 5:
            setHitOffset(2, 20);
            setTargetOffset(4, -39);
            copyOffsets(new int[][]{{87, 81, 81, 68}, {72, 65, 75, 64}});
            break;
         case 6:
            setHitOffset(0, 14);
            setTargetOffset(5, -81);
            copyOffsets(new int[][]{{66, 63, 72, 59}});
            break;
         case 7:
            setHitOffset(7, 24);
            setTargetOffset(4, -45);
            copyOffsets(new int[][]{{76, 67, 70, 54}, {58, 55, 63, 54}});
            break;
         case 8:
            setHitOffset(2, 6);
            setTargetOffset(1, -47);
            copyOffsets(new int[][]{{72, 72, 67, 54}, {65, 61, 60, 61}});
            break;
         case 9:
            setHitOffset(0, 22);
            setTargetOffset(-6, -26);
            copyOffsets(new int[][]{{61, 57, 65, 54}, {58, 56, 61, 55}});
            break;
         case 10:
            setHitOffset(0, 48);
            setTargetOffset(-2, -63);
            copyOffsets(new int[][]{{72, 69, 76, 64}});
            break;
         case 11:
            setHitOffset(0, 10);
            setTargetOffset(0, -66);
            copyOffsets(new int[][]{{75, 85, 84, 84}});
            break;
         case 12:
            setHitOffset(10, 7);
            setTargetOffset(6, -83);
            copyOffsets(new int[][]{{64, 70, 59, 60}});
            break;
         case 13:
            setHitOffset(10, 4);
            setTargetOffset(0, -40);
            copyOffsets(new int[][]{{58, 71, 66, 55}, {58, 57, 55, 49}});
            break;
         case 14:
            setHitOffset(0, 4);
            setTargetOffset(-3, -52);
            copyOffsets(new int[][]{{61, 61, 59, 55}, {61, 58, 63, 56}});
            break;
         case 15:
            setHitOffset(2, 36);
            setTargetOffset(3, -52);
            copyOffsets(new int[][]{{75, 78, 73, 62}, {62, 64, 66, 67}});
            break;
         case 16:
            setHitOffset(4, 4);
            setTargetOffset(0, -61);
            copyOffsets(new int[][]{{67, 61, 61, 53}, {54, 45, 57, 50}});
            break;
         case 17:
            setHitOffset(2, 15);
            setTargetOffset(6, -55);
            copyOffsets(new int[][]{{67, 75, 70, 56}, {57, 61, 58, 53}});
            break;
         case 18:
            setHitOffset(2, 15);
            setTargetOffset(0, -66);
            // Models 1, 4, 6, 10, 11, 12, 17 and 18 are applied only from addEarlySpawns; the late
            // table never passes them.
            copyOffsets(new int[][]{{63, 80, 59, 55}});
      }
   }

   /**
    * Covers every roleId from 33 to 86 and nothing outside that range, so a roleId with no case
    * loads no monster and applies no model. Every case here passes count 1 and a true final flag,
    * and none touches forceSkill.
    */
   private void addLateSpawns() {
      // RoleIds 33 to 38 and 41 to 46 pair up three apart: 33 and 36 both load model "14" with
      // list {41}, and 43 and 46 both get {46, 47}.
      switch (roleId) {
         case 33:
         case 36:
            // List numbers here run from 41 to 63, continuing after the 0 to 40 range used by
            // addEarlySpawns. Null takes the place of a list where a case has none, as for roleId
            // 39.
            loadMonster("14", "\u5251\u6b66\u8005", 1, new int[]{41}, true);
            applyStageSetup(14);
            break;
         case 34:
         case 37:
            loadMonster("15", "\u5fa1\u5251\u884c\u8005", 1, new int[]{42}, true);
            applyStageSetup(15);
            break;
         case 35:
         case 38:
            loadMonster("5", "\u4ed9\u864e", 1, new int[]{43}, true);
            applyStageSetup(5);
            break;
         case 39:
            loadMonster("14", "\u4fee\u771f\u8005", 1, null, true);
            applyStageSetup(14);
            break;
         case 40:
            loadMonster("16", "\u67aa\u9b54\u5996", 1, new int[]{44}, true);
            applyStageSetup(16);
            break;
         case 41:
         case 44:
            loadMonster("16", "\u523a\u9b42\u5996", 1, new int[]{45}, true);
            applyStageSetup(16);
            break;
         case 42:
         case 45:
            loadMonster("15", "\u9b54\u5251\u5ba2", 1, null, true);
            applyStageSetup(15);
            break;
         case 43:
         case 46:
            loadMonster("2", "\u566c\u5fc3\u9b42", 1, new int[]{46, 47}, true);
            applyStageSetup(2);
            break;
         case 47:
            loadMonster("13", "\u70bc\u9b42\u5c38", 1, null, true);
            applyStageSetup(13);
            break;
         case 48:
            loadMonster("16", "\u52fe\u9b42\u5996", 1, new int[]{48}, true);
            applyStageSetup(16);
            break;
         case 49:
            loadMonster("3", "\u51a4\u7b26\u9b3c", 1, new int[]{49, 50}, true);
            applyStageSetup(3);
            break;
         case 50:
            loadMonster("13", "\u94dc\u7532\u5c38", 1, new int[]{51}, true);
            applyStageSetup(13);
            break;
         case 51:
            loadMonster("3", "\u65ad\u9b44\u9570\u9b3c", 1, null, true);
            applyStageSetup(3);
            break;
         case 52:
            loadMonster("8", "\u541e\u971e\u5de8\u87d2", 1, new int[]{52, 53}, true);
            applyStageSetup(8);
            break;
         case 53:
            loadMonster("14", "\u70bc\u4ed9\u5b88\u536b", 1, null, true);
            applyStageSetup(14);
            break;
         case 54:
            loadMonster("15", "\u70bc\u4ed9\u7edf\u9886", 1, new int[]{54}, true);
            applyStageSetup(15);
            break;
         case 55:
            loadMonster("7", "\u5492\u9b42", 1, new int[]{55, 56}, true);
            applyStageSetup(7);
            break;
         // RoleIds 53 to 61 repeat one three-case cycle three times with identical arguments:
         // model 14 with null, model 15 with {54}, then model 7 with {55, 56}.
         case 56:
            loadMonster("14", "\u70bc\u4ed9\u5b88\u536b", 1, null, true);
            applyStageSetup(14);
            break;
         case 57:
            loadMonster("15", "\u70bc\u4ed9\u7edf\u9886", 1, new int[]{54}, true);
            applyStageSetup(15);
            break;
         case 58:
            loadMonster("7", "\u5492\u9b42", 1, new int[]{55, 56}, true);
            applyStageSetup(7);
            break;
         case 59:
            loadMonster("14", "\u70bc\u4ed9\u5b88\u536b", 1, null, true);
            applyStageSetup(14);
            break;
         case 60:
            loadMonster("15", "\u70bc\u4ed9\u7edf\u9886", 1, new int[]{54}, true);
            applyStageSetup(15);
            break;
         case 61:
            loadMonster("7", "\u5492\u9b42", 1, new int[]{55, 56}, true);
            applyStageSetup(7);
            break;
         case 62:
            loadMonster("7", "\u6028\u9b54", 1, new int[]{57}, true);
            applyStageSetup(7);
            break;
         case 63:
            loadMonster("15", "\u7262\u72f1\u5b88\u536b", 1, null, true);
            applyStageSetup(15);
            break;
         case 64:
            loadMonster("9", "\u6028\u7075\u86db\u738b", 1, new int[]{58}, true);
            applyStageSetup(9);
            break;
         case 65:
            loadMonster("13", "\u5e7d\u51a5\u5c38", 1, null, true);
            applyStageSetup(13);
            break;
         case 66:
            loadMonster("3", "\u593a\u9b44\u4f7f\u8005", 1, new int[]{59}, true);
            applyStageSetup(3);
            break;
         // RoleIds 65 to 80 repeat a four-case cycle four times: model 13 with null, model 3 with
         // {59}, model 7 with {60}, then model 9 with {61}.
         case 67:
            loadMonster("7", "\u641c\u9b42\u51a5\u536b", 1, new int[]{60}, true);
            applyStageSetup(7);
            break;
         case 68:
            loadMonster("9", "\u70bc\u9b42\u72fc\u86db", 1, new int[]{61}, true);
            applyStageSetup(9);
            break;
         case 69:
            loadMonster("13", "\u5e7d\u51a5\u5c38", 1, null, true);
            applyStageSetup(13);
            break;
         case 70:
            loadMonster("3", "\u593a\u9b44\u4f7f\u8005", 1, new int[]{59}, true);
            applyStageSetup(3);
            break;
         case 71:
            loadMonster("7", "\u641c\u9b42\u51a5\u536b", 1, new int[]{60}, true);
            applyStageSetup(7);
            break;
         case 72:
            loadMonster("9", "\u70bc\u9b42\u72fc\u86db", 1, new int[]{61}, true);
            applyStageSetup(9);
            break;
         case 73:
            loadMonster("13", "\u5e7d\u51a5\u5c38", 1, null, true);
            applyStageSetup(13);
            break;
         case 74:
            loadMonster("3", "\u593a\u9b44\u4f7f\u8005", 1, new int[]{59}, true);
            applyStageSetup(3);
            break;
         case 75:
            loadMonster("7", "\u641c\u9b42\u51a5\u536b", 1, new int[]{60}, true);
            applyStageSetup(7);
            break;
         case 76:
            loadMonster("9", "\u70bc\u9b42\u72fc\u86db", 1, new int[]{61}, true);
            applyStageSetup(9);
            break;
         case 77:
            loadMonster("13", "\u5e7d\u51a5\u5c38", 1, null, true);
            applyStageSetup(13);
            break;
         case 78:
            loadMonster("3", "\u593a\u9b44\u4f7f\u8005", 1, new int[]{59}, true);
            applyStageSetup(3);
            break;
         case 79:
            loadMonster("7", "\u641c\u9b42\u51a5\u536b", 1, new int[]{60}, true);
            applyStageSetup(7);
            break;
         case 80:
            loadMonster("9", "\u70bc\u9b42\u72fc\u86db", 1, new int[]{61}, true);
            applyStageSetup(9);
            break;
         case 81:
            loadMonster("16", "\u8ff7\u5fc3\u6c34\u5996", 1, null, true);
            applyStageSetup(16);
            break;
         case 82:
            loadMonster("2", "\u5e7d\u9b42\u9b54", 1, new int[]{62}, true);
            applyStageSetup(2);
            break;
         case 83:
            loadMonster("8", "\u98df\u9b44\u87d2", 1, new int[]{63}, true);
            applyStageSetup(8);
            break;
         // RoleIds 81 to 86 run a three-case cycle twice: model 16 with null, model 2 with {62},
         // then model 8 with {63}.
         case 84:
            loadMonster("16", "\u8ff7\u5fc3\u6c34\u5996", 1, null, true);
            applyStageSetup(16);
            break;
         case 85:
            loadMonster("2", "\u5e7d\u9b42\u9b54", 1, new int[]{62}, true);
            applyStageSetup(2);
            break;
         case 86:
            loadMonster("8", "\u98df\u9b44\u87d2", 1, new int[]{63}, true);
            applyStageSetup(8);
      }
   }

   /**
    * Covers every roleId from 1 to 32. RoleIds 5 and 25 share case 1, 31 shares case 2, and 26
    * shares case 6. List numbers stay within 0 to 40, and only roleId 24 passes null instead of a
    * list.
    */
   private void addEarlySpawns() {
      switch (roleId) {
         case 1:
         case 5:
         case 25:
            // Every case here with a false final flag (1/5/25, 14, 27, 28 and 29) also sets
            // forceSkill. The reverse does not hold, since 2/31, 6/26 and 23 set it with the flag
            // true.
            loadMonster("4", "\u9b4d\u9b49", 1, new int[]{0, 1, 2}, false);
            applyStageSetup(4);
            // forceSkill is only ever set to true in this table, never cleared. The cases that set it
            // are 1/5/25, 2/31, 6/26, 14, 23, 27, 28 and 29. addLateSpawns never sets it, so there
            // it keeps whatever value MonsterUnit gave it.
            this.forceSkill = true;
            break;
         case 2:
         case 31:
            // The three-entry lists in this table go with the cases that set forceSkill, plus case 30.
            loadMonster("18", "\u8881\u8865\u5929", 1, new int[]{3, 4, 5}, true);
            applyStageSetup(18);
            this.forceSkill = true;
            break;
         case 3:
            loadMonster("3", "\u9ed1\u65e0\u5e38", 1, new int[]{6}, true);
            applyStageSetup(3);
            break;
         case 4:
            loadMonster("2", "\u767d\u65e0\u5e38", 1, new int[]{7}, true);
            applyStageSetup(2);
            break;
         case 6:
         case 26:
            loadMonster("1", "\u9752\u960e\u7f57", 1, new int[]{8, 9, 10}, true);
            applyStageSetup(1);
            this.forceSkill = true;
            break;
         case 7:
            loadMonster("14", "\u70bc\u4ed9\u9601\u5f1f\u5b50", 1, new int[]{11}, true);
            applyStageSetup(14);
            break;
         case 8:
            loadMonster("14", "\u70bc\u4ed9\u9601\u5f1f\u5b50", 1, new int[]{12}, true);
            applyStageSetup(14);
            break;
         case 9:
            loadMonster("14", "\u70bc\u4ed9\u9601\u5f1f\u5b50", 1, new int[]{13}, true);
            applyStageSetup(14);
            break;
         case 10:
            loadMonster("7", "\u52fe\u9b42\u4f7f", 1, new int[]{14, 15}, true);
            applyStageSetup(7);
            break;
         case 11:
         case 12:
            loadMonster("13", "\u9b3c\u5c11\u5e74", 1, new int[]{16, 17}, true);
            applyStageSetup(13);
            break;
         case 13:
            loadMonster("5", "\u767d\u6674\u5929\u864e", 1, new int[]{18, 19}, true);
            applyStageSetup(5);
            break;
         case 14:
            loadMonster("6", "\u8840\u86df\u9f99", 1, new int[]{20, 21}, false);
            applyStageSetup(6);
            this.forceSkill = true;
            break;
         case 15:
         // The guard cases differ only in name and list, all using model 15: roleIds 15, 16 and 20
         // pass {22, 23}, while 17, 21 and 22 pass {23, 24}.
         case 16:
            loadMonster("15", "\u70bc\u4ed9\u9601\u5b88\u536b", 1, new int[]{22, 23}, true);
            applyStageSetup(15);
            break;
         case 17:
            loadMonster("15", "\u70bc\u4ed9\u9601\u5b88\u536b", 1, new int[]{23, 24}, true);
            applyStageSetup(15);
            break;
         case 18:
            loadMonster("9", "\u9041\u5730\u8718\u86db", 1, new int[]{25, 26}, true);
            applyStageSetup(9);
            break;
         case 19:
            loadMonster("17", "\u71d5\u7eef\u970f", 1, new int[]{27, 28}, true);
            applyStageSetup(17);
            break;
         case 20:
            loadMonster("15", "\u5730\u7262\u5b88\u536b", 1, new int[]{22, 23}, true);
            applyStageSetup(15);
            break;
         case 21:
            loadMonster("15", "\u5730\u7262\u5b88\u536b", 1, new int[]{23, 24}, true);
            applyStageSetup(15);
            break;
         case 22:
            loadMonster("15", "\u70bc\u4ed9\u9601\u9ad8\u624b", 1, new int[]{23, 24}, true);
            applyStageSetup(15);
            break;
         case 23:
            // Same model and name as roleIds 2 and 31, but the list is {3, 4} without 5;
            // forceSkill is still set.
            loadMonster("18", "\u8881\u8865\u5929", 1, new int[]{3, 4}, true);
            applyStageSetup(18);
            this.forceSkill = true;
            break;
         case 24:
            loadMonster("14", "\u70bc\u4ed9\u9601\u5f1f\u5b50", 1, null, true);
            applyStageSetup(14);
            break;
         case 27:
            loadMonster("11", "\u4e0a\u53e4\u9f99\u9b42", 1, new int[]{30, 31, 32}, false);
            applyStageSetup(11);
            this.forceSkill = true;
            break;
         case 28:
            loadMonster("10", "\u65e0\u5929\u72c2\u9b54", 1, new int[]{33, 34, 35}, false);
            applyStageSetup(10);
            this.forceSkill = true;
            break;
         case 29:
            loadMonster("12", "\u9b3c\u5e1d", 1, new int[]{36, 37, 38}, false);
            applyStageSetup(12);
            this.forceSkill = true;
            break;
         case 30:
            // Same model and name as roleId 19, with the list grown from {27, 28} to {27, 28, 29}
            // and forceSkill left alone.
            loadMonster("17", "\u71d5\u7eef\u970f", 1, new int[]{27, 28, 29}, true);
            applyStageSetup(17);
            break;
         case 32:
            loadMonster("8", "\u521a\u7389\u5730\u87d2", 1, new int[]{39, 40}, true);
            applyStageSetup(8);
      }
   }

   // The battle's mode flag selects which spawn table is used.
   @Override
   public void setupType() {
      // True routes to addEarlySpawns (roleIds 1 to 32), and false routes to addLateSpawns
      // (roleIds 33 to 86). Neither table covers the other's range, so roleId 40 with
      // isSmallScreen true loads no monster and applies no model.
      if (this.battle.isSmallScreen) {
         this.addEarlySpawns();
      } else {
         this.addLateSpawns();
      }

   }
}
