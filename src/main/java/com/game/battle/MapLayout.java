/*
 * Gives a FightRole fixed screen offsets for its auxiliary surface, bar and effect, chosen by kind
 * and written once during construction.
 */
package com.game.battle;

import com.game.fight.FightRole;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.fight.BattleScreen;

/**
 * Applies offsets chosen by kind once, in the constructor after super. imgDrawBattleFrame and
 * imgRelease are overridden to do nothing.
 */
public class MapLayout extends FightRole {
   public MapLayout(BattleScreen scene, int kind, int x, int y) {
      super(scene, kind, x, y);
      // Kinds 0 to 3 each set the aux surface offset. Only kinds 2 and 3 set a bar offset, and
      // kind 1 sets nothing else. Any other kind matches no case and keeps the offsets FightRole
      // gave it.
      switch (kind) {
         case 0:
            imgPaintAuxSurface(6, -43);
            imgSetEffectOffset(12, 10);
            break;
         case 1:
            imgPaintAuxSurface(-1, -64);
            break;
         case 2:
            imgSetBarOffset(3, 10);
            imgPaintAuxSurface(2, -48);
            imgSetEffectOffset(-20, 50);
            break;
         case 3:
            imgPaintAuxSurface(2, -65);
            imgSetBarOffset(-3, 13);
            imgSetEffectOffset(-3, 8);
      }

   }

   @Override
   public void imgDrawBattleFrame(Graphics graphics, int x, int y, int frame, Image image) {
   }

   @Override
   public void imgRelease() {
   }
}
