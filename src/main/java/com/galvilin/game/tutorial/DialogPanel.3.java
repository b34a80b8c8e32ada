/*
 * Drives a set of scripted tutorial and story scenes on top of the inherited TalkPanel helpers,
 * with one play method per scene. Each method is a switch on the inherited phase counter. A case
 * performs its step and polls a helper such as tickWait, reachedTalk, drawScriptLine or a flash or
 * fade effect, and it moves phase on only when that helper returns true, so the method must be
 * called repeatedly for a scene to progress. Phase values are jump targets rather than a count, so
 * gaps and negative values are normal, and the next step is whatever the case assigns. Scenes end
 * by fading in and then either setting context.pendingReset or calling context.requestReset,
 * sometimes after choosing Selection.nextState.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.BackgroundParticles;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import com.galvilin.state.Selection;
import com.game.app.talk.TalkPanel;

/**
 * phase, talkIndex, context and sprites are inherited from TalkPanel rather than declared here, so
 * every play method shares that one state.
 */
public class DialogPanel extends TalkPanel {

   /**
    * Stamped at every entry of framePositions during phase 1 of playFrameAnimation; its frame
    * advances once per call, so every stamped copy shows the same frame.
    */
   Sprite dialogPanel;

   /**
    * Rows of two values: column 0 is passed as the first and column 1 as the second argument of
    * dialogPanel.setPosition. An empty array draws nothing, but the frame still advances.
    */
   int[][] framePositions;

   /**
    * Particle layer painted only while playLongStory is in phases 7 to 10.
    */
   BackgroundParticles overlay;

   /**
    * Phase path is 0, 1, 2, 4, 7, 8. Case 0 shows a single prompt and never assigns phase itself.
    */
   private void playSealTutorial(final Graphics g) {
      switch (phase) {
      case 0:
         updateSingleMessage(g, "\u70b9\u51fb\u5c4f\u5e55\u89e3\u9664\u5c01\u5370.");
         break;
      case 1:
         // Changes the NPC frame and moves on in the same call, with no wait.
         setNpcFrame(1, 0);
         phase = 2;
         break;
      case 2:
         // Cursors 1 to 3 and NPC 0 change frame together once the wait reports done, then phase
         // skips to 4.
         if (tickWait(6)) {
            setCursorFrame(1, 6);
            setCursorFrame(2, 6);
            setCursorFrame(3, 6);
            setNpcFrame(0, 1);
            phase = 4;
         }
         break;
      case 4:
         if (tickWait(18)) {
            setCursorFrame(1, 4);
            setCursorFrame(2, 5);
            setCursorFrame(3, 5);
            phase = 7;
         }
         break;
      case 7:
         if (drawScriptLine(g)) {
            phase = 8;
         }
         break;
      case 8:
         // pendingReset is set on every call where fadeIn reports true; nothing here moves phase
         // past 8.
         if (Effects.fadeIn(g)) {
            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase path is 0 to 4; case 0 never assigns phase itself.
    */
   private void playIntro(final Graphics g) {
      // Runs before the switch, so the scroll position is reapplied at -336 on every call in every
      // phase.
      setScrollPosition(-336, DeviceConfig.defaultColor);
      switch (phase) {
      case 0:
         if (reachedTalk(g, 11)) {
            // Starts sprite 0 and shows its path when talk 11 is reached, but phase stays at 0.
            setSpriteFrame(0, 0);
            setPathVisible(0, 0, true);
         }
         break;
      case 1:
         // The arrow is drawn on each call while sprite 0's animation plays; phase moves once
         // isSpriteFinished(0) holds.
         drawArrow(g);
         if (isSpriteFinished(0)) {
            phase = 2;
         }
         break;
      case 2:
         if (playFlashWait(g, 20)) {
            // Pairs with setPaused(false) in case 4, so the pause covers the script line drawn in
            // phase 3.
            setPaused(true);
            phase = 3;
         }
         break;
      case 3:
         if (drawScriptLine(g)) {
            phase = 4;
         }
         break;
      case 4:
         if (Effects.fadeIn(g)) {
            setPaused(false);
            // Hands off through requestReset with 26 and 1 instead of setting pendingReset.
            context.requestReset(26, 1);
         }
         break;
      }
   }
   
   /**
    * Phase path is 0, 1, 2, then 4 to 13, with 3 skipped.
    */
   private void playCrystalScene(final Graphics g) {
      switch (phase) {
      case 0:
         if (reachedTalk(g, 4)) {
            setNpcVisible(0, true);
            phase = 1;
         }
         break;
      case 1:
         if (tickWait(12)) {
            phase = 2;
         }
         break;
      case 2:
         if (reachedTalk(g, 6)) {
            phase = 4;
         }
         break;
      case 4:
         // checkEffect(-3) and updateEffect(7) run as separate phases, so the first must report
         // done before the second starts.
         if (checkEffect(g, -3)) {
            phase = 5;
         }
         break;
      case 5:
         if (updateEffect(g, 7)) {
            phase = 6;
         }
         break;
      case 6:
         if (tickWait(12)) {
            phase = 7;
         }
         break;
      case 7:
         if (reachedTalk(g, 14)) {
            phase = 8;
         }
         break;
      case 8:
         drawArrow(g);
         if (tickWait(6)) {
            phase = 9;
         }
         break;
      case 9:
         // Effects run in two groups: 1 and 2 must finish before 3 to 6 begin. A new array is
         // built on each call.
         if (updateEffectSet(g, new int[] {1, 2})) {
            phase = 10;
         }
         break;
      case 10:
         if (updateEffectSet(g, new int[] {3, 4, 5, 6})) {
            phase = 11;
         }
         break;
      case 11:
         if (tickWait(6)) {
            phase = 12;
         }
         break;
      case 12:
         if (drawScriptLine(g)) {
            phase = 13;
         }
         break;
      case 13:
         if (Effects.fadeIn(g)) {
            // Cursor 3 is made visible in the same call that requests the reset with 16 and 1.
            setCursorVisible(3, true);
            context.requestReset(16, 1);
         }
         break;
      }
   }
   /**
    * Phase path is 0, 1, then 3 to 13, with 2 skipped; cases 8 and 10 never assign phase
    * themselves.
    */
   private void playBossCutscene(final Graphics g) {
      switch (phase) {
      case 0:
         if (reachedTalk(g, 3)) {
            setSpriteFrame(0, 0);
            setPathVisible(0, 0, true);
            phase = 1;
         }
         break;
      case 1:
         if (isSpriteFinished(0)) {
            setPathVisible(0, 0, false);
            phase = 3;
         }
         // Drawn after the phase check, so the arrow is still painted on the call that leaves
         // phase 1.
         drawArrow(g);
         break;
      case 3:
         if (playFlashFor(g, 18)) {
            setNpcFrame(0, 0);
            setNpcVisible(0, true);
            phase = 4;
         }
         break;
      case 4:
         // Polls NPC animation 0 until it shows its last frame (frame count minus one), so the
         // next setNpcFrame starts only after the previous one has played through.
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcFrame(0, 1);
            phase = 5;
         }
         break;
      case 5:
         if (tickWait(18)) {
            setNpcFrame(0, 2);
            phase = 6;
         }
         break;
      case 6:
         // Same last-frame poll; NPC 0 is hidden once the animation begun in phase 5 ends.
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcVisible(0, false);
            phase = 7;
         }
         break;
      case 7:
         if (tickWait(6)) {
            setCursorOffsetY(2, 8);
            setCursorFrame(2, 4);
            phase = 8;
         }
         break;
      case 8:
         // The result is ignored and this case never assigns phase itself.
         reachedTalk(g, 6);
         break;
      case 9:
         setCursorFrame(1, 7);
         phase = 10;
         break;
      case 10:
         reachedTalk(g, 7);
         break;
      case 11:
         setCursorFrame(3, 6);
         phase = 12;
         break;
      case 12:
         if (drawScriptLine(g)) {
            phase = 13;
         }
         break;
      case 13:
         if (Effects.fadeIn(g)) {
            setCursorFrame(1, 5);
            // Cursor 1's frame is set in the same call as the reset flag.
            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase order is 0, 1, 2, then either -2 for the first choice, or 3, 4, 5, -5, -6, -7 and 6
    * through 13. The negative phases insert extra steps between 5 and 6 without renumbering the
    * later cases.
    */
   private void playDialogueIntro(final Graphics g) {
      switch (phase) {
      case -7:
         // The scroll is reapplied on each call while sprites 0 to 2 move; the coordinate array
         // holds six values for the three sprite indices.
         setScrollPosition(0, DeviceConfig.defaultColor);
         if (moveSpritesTo(g, new int[] {0, 1, 2}, new int[] {322, 164, 276, 212, 351, 212}, false, 4)) {
            phase = 6;
         }
         break;
      case -6:
         if (playFlashFor(g, 18)) {
            phase = -7;
         }
         break;
      case -5:
         if (checkEffectSet(g, new int[] {-1, -2, -3})) {
            // Once effects -1, -2 and -3 are checked, cursors 1 to 3 are placed and given frame 6
            // in one call, before the flash in -6.
            setCursorPosition(1, 360, 243);
            setCursorPosition(2, 380, 223);
            setCursorPosition(3, 400, 243);
            setCursorFrame(1, 6);
            setCursorFrame(2, 6);
            setCursorFrame(3, 6);
            phase = -6;
         }
         break;
      case -2:
         if (Effects.fadeIn(g)) {
            setCursorPosition(1, 329, 246);
            setScrollOffset(0, 0);
            setCursorFrame(1, 5);
            // The first choice leaves by fading in, restoring cursor 1 and the scroll offset, and
            // setting nextState 53 before the reset flag.
            Selection.nextState = 53;
            context.pendingReset = true;
         }
         break;
      case 0:
         reachedTalk(g, 2);
         break;
      case 1:
         // Two options with null secondary strings and -1 for each paired int; the pick is read
         // back in phase 2.
         updateChoice(g, new String[] {"\u7ec3\u7ec3\u518d\u6765", "\u51c6\u5907\u597d\u4e86"},
               new String[] {null, null}, new int[] {-1, -1});
         break;
      case 2:
         // While getSelectedChoice() returns neither 0 nor 1, phase stays at 2 and is polled again
         // on the next call. Index 0 jumps to -2 and index 1 continues at 3.
         if (getSelectedChoice() == 0) {
            phase = -2;
         } else if (getSelectedChoice() == 1) {
            phase = 3;
         }
         break;
      case 3:
         // Three dialog strings with an eight-value and a two-value int array; the 329 and 246 in
         // it match the cursor 1 position restored in phase -2.
         updateDialog(g, new String[] {"\u4eb2\uff5e\u524d\u65b9\u5371\u9669\u7684\u8bf4\uff5e", "\u5b89\u5168\u8d77\u89c1,\u5b58\u4e2a\u6863\u5427?",
               "\u4fdd\u5b58\u6210\u529f!"}, new int[] {5, 3, 0, 1, 2, 329, 246, 5}, new int[] {0, 0});
         break;
      case 4:
         reachedTalk(g, 6);
         break;
      case 5:
         drawArrow(g);
         if (tickWait(6)) {
            phase = -5;
         }
         break;
      case 6:
         // Effects -1 to -3 are updated here, after -5 has already checked the same ids.
         if (updateEffectSet(g, new int[] {-1, -2, -3})) {
            phase = 7;
         }
         break;
      case 7:
         drawArrow(g);
         if (tickWait(6)) {
            phase = 8;
         }
         break;
      case 8:
         if (playFlashFor(g, 18)) {
            setSpriteVisible(0, true);
            setSpriteVisible(1, true);
            setNpcVisible(0, true);
            phase = 9;
         }
         break;
      case 9:
         drawArrow(g);
         setScrollPosition(0, DeviceConfig.defaultColor);
         if (tickWait(18)) {
            phase = 10;
         }
         break;
      case 10:
         if (scrollVertical(0)) {
            phase = 11;
         }
         break;
      case 11:
         if (tickWait(12)) {
            phase = 12;
         }
         break;
      case 12:
         if (drawScriptLine(g)) {
            phase = 13;
         }
         break;
      case 13:
         // Final phase: playFlashTransition runs on every call, and this method never assigns
         // phase past 13.
         playFlashTransition(g);
         break;
      }
   }

   /**
    * Phase path is 0 to 4, then 9 to 13, 15 and 16; cases 0, 3, 10 and 11 never assign phase
    * themselves.
    */
   private void playRepairTutorial(final Graphics g) {
      // From phase 13 on, the scroll position is reapplied before each switch step.
      if (phase >= 13) {
         setScrollPosition(0, DeviceConfig.defaultColor);
      }
      switch (phase) {
      case 0:
         reachedTalk(g, 9);
         break;
      case 1:
         if (playFlashFor(g, 6)) {
            setNpcVisible(0, false);
            setSpriteVisible(0, false);
            setSpriteVisible(1, false);
            phase = 2;
         }
         break;
      case 2:
         if (tickWait(6)) {
            setCursorFrame(1, 4);
            setCursorFrame(3, 7);
            phase = 3;
         }
         break;
      case 3:
         reachedTalk(g, 12);
         break;
      case 4:
         // All three cursors move left on each call, but only cursor 1's result decides the jump
         // to 9; cursors 2 and 3 are not moved left again after it.
         moveCursorLeft(2, 346);
         moveCursorLeft(3, 306);
         if (moveCursorLeft(1, 326)) {
            phase = 9;
         }
         break;
      case 9:
         moveCursorUp(1, 173);
         moveCursorUp(3, 193);
         // Here cursor 2's result alone decides the jump; its Y offset is cleared on arrival.
         if (moveCursorUp(2, 193)) {
            setCursorOffsetY(2, 0);
            phase = 10;
         }
         break;
      case 10:
         // Shows a single prompt; this case never assigns phase itself.
         updateSingleMessage(g, "\u70b9\u51fb\u5c4f\u5e55\u53d6\u4fee\u7f57\u6c34\u6676.");
         break;
      case 11:
         reachedTalk(g, 13);
         break;
      case 12:
         if (playFlashFor(g, 18)) {
            setCursorFrame(1, 4);
            phase = 13;
         }
         break;
      case 13:
         if (drawScriptLine(g)) {
            phase = 15;
         }
         break;
      case 15:
         if (checkEffectSet(g, new int[] {-1, -2, -3})) {
            phase = 16;
         }
         break;
      case 16:
         if (Effects.fadeIn(g)) {
            setCursorVisible(1, true);
            setCursorVisible(2, true);
            setCursorVisible(3, true);
            // All three cursors are made visible before requestReset(9, 1).
            context.requestReset(9, 1);
         }
         break;
      }
   }

   /**
    * Straight path from 0 to 3.
    */
   private void playShortCutscene(final Graphics g) {
      switch (phase) {
      case 0:
         if (reachedTalk(g, 3)) {
            phase = 1;
         }
         break;
      case 1:
         if (tickWait(6)) {
            setCursorFrame(1, 5);
            setCursorFrame(2, 4);
            setCursorFrame(3, 5);
            phase = 2;
         }
         break;
      case 2:
         if (drawScriptLine(g)) {
            phase = 3;
         }
         break;
      case 3:
         if (Effects.fadeIn(g)) {
            setCursorPosition(1, 326, 183);
            setCursorFrame(1, 5);
            // Sets cursor 1's position and frame and nextState 51 before flagging the reset.
            Selection.nextState = 51;
            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase order is 0, 1, 2, -2, then 3 to 7; cases 0 and 1 never assign phase themselves.
    */
   private void playDangerDialogue(final Graphics g) {
      switch (phase) {
      case -2:
         if (playFlashFor(g, 18)) {
            setSpriteVisible(0, true);
            setSpriteVisible(1, true);
            setSpriteVisible(2, true);
            setNpcVisible(0, true);
            phase = 3;
         }
         break;
      case 0:
         // Same dialog layout as playDialogueIntro phase 3, except for the first string and the
         // values 344 and 204.
         updateDialog(g, new String[] {"\u8fd9\u91cc\u8c8c\u4f3c\u5f88\u5371\u9669\u5462\uff5e", "\u5b89\u5168\u8d77\u89c1,\u5b58\u4e2a\u6863\u5427?",
               "\u4fdd\u5b58\u6210\u529f!"}, new int[] {5, 3, 0, 1, 2, 344, 204, 5}, new int[] {0, 0});
         break;
      case 1:
         reachedTalk(g, 1);
         break;
      case 2:
         drawArrow(g);
         if (tickWait(6)) {
            // Jumps to -2 for the flash that reveals sprites 0 to 2 and NPC 0, which then
            // continues at 3.
            phase = -2;
         }
         break;
      case 3:
         drawArrow(g);
         setScrollPosition(0, DeviceConfig.defaultColor);
         if (tickWait(18)) {
            phase = 4;
         }
         break;
      case 4:
         if (scrollVertical(0)) {
            phase = 5;
         }
         break;
      case 5:
         if (tickWait(12)) {
            phase = 6;
         }
         break;
      case 6:
         if (drawScriptLine(g)) {
            phase = 7;
         }
         break;
      case 7:
         // Final phase: the flash transition runs on every call and phase is never moved past 7.
         playFlashTransition(g);
         break;
      }
   }
   /**
    * Phase order is 0, -1, then 1 to 5.
    */
   private void playFinale(final Graphics g) {
      switch (phase) {
      case -1:
         if (tickWait(6)) {
            phase = 1;
         }
         break;
      case 0:
         moveCursorDown(2, 193);
         // Cursors 2 and 1 move down together; only cursor 1's result ends the step.
         if (moveCursorDown(1, 203)) {
            phase = -1;
         }
         break;
      case 1:
         canScrollTo(0, -376);
         // Phase moves once canScrollTo(0, -376) reports true; phase 3 returns the scroll to 0 the
         // same way after an 18 wait.
         if (canScrollTo(0, -376)) {
            phase = 2;
         }
         break;
      case 2:
         if (tickWait(18)) {
            phase = 3;
         }
         break;
      case 3:
         canScrollTo(0, 0);
         if (canScrollTo(0, 0)) {
            phase = 4;
         }
         break;
      case 4:
         if (drawScriptLine(g)) {
            phase = 5;
         }
         break;
      case 5:
         if (Effects.fadeIn(g)) {
            context.pendingReset = true;
            // nextState 33 is chosen only when DeviceConfig.hasMenuHint is false; otherwise
            // nextState is left as it was.
            if (!DeviceConfig.hasMenuHint) {
               Selection.nextState = 33;
            }
         }
         break;
      }
   }

   /**
    * After the choice in phase 13, choice 0 runs 15 to 23 and then jumps to 32, while choice 1
    * runs 24 to 31, whose last case never assigns phase itself. Phases 32 to 34 draw the script
    * line and fade in.
    */
   private void playLongStory(final Graphics g) {
      // Title and overlay particles are painted before the switch step in phases 7 to 10, covering
      // the wipe open, the 50 wait, the talk and the wipe close.
      if (phase >= 7 && phase <= 10) {
         drawTitle(g);
         overlay.paintSprites(g);
      }
      switch (phase) {
      case 0:
         if (tickWait(18)) {
            setNpcFrame(0, 1);
            phase = 1;
         }
         break;
      case 1:
         if (tickWait(18)) {
            setNpcFrame(0, 2);
            phase = 2;
         }
         break;
      case 2:
         if (tickWait(18)) {
            setNpcFrame(0, 3);
            phase = 3;
         }
         break;
      case 3:
         // Waits for the NPC 0 animation started in phase 2 to reach its last frame before going
         // back to frame 2.
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcFrame(0, 2);
            phase = 4;
         }
         break;
      case 4:
         if (tickWait(18)) {
            phase = 5;
         }
         break;
      case 5:
         reachedTalk(g, 3);
         break;
      case 6:
         if (Effects.fadeIn(g)) {
            // The pause is set before the wipe and title phases begin.
            setPaused(true);
            phase = 7;
         }
         break;
      case 7:
         if (wipeOpen(g)) {
            phase = 8;
         }
         break;
      case 8:
         if (tickWait(50)) {
            phase = 9;
         }
         break;
      case 9:
         reachedTalk(g, 6);
         break;
      case 10:
         if (wipeClose(g)) {
            // The overlay is hidden once the wipe close finishes, then the scene fades out in
            // phase 11.
            context.setOverlayVisible(false);
            phase = 11;
         }
         break;
      case 11:
         if (Effects.fadeOut(g)) {
            phase = 12;
         }
         break;
      case 12:
         if (tickWait(18)) {
            phase = 13;
         }
         break;
      case 13:
         updateChoice(g, new String[] {"\u53eb\u9192\u5979", "\u5fcd\u4f4f\u4e0d\u52a8"},
               new String[] {null, null}, new int[] {-1, 1});
         break;
      case 14:
         if (getSelectedChoice() == 0) {
            phase = 15;
         } else if (getSelectedChoice() == 1) {
            // Choice 1 skips six talk entries before jumping to 24; for example, talkIndex 10
            // becomes 16.
            talkIndex += 6;
            phase = 24;
         }
         break;
      case 15:
         if (tickWait(18)) {
            setNpcFrame(0, 5);
            phase = 16;
         }
         break;
      case 16:
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcFrame(0, 4);
            phase = 17;
         }
         break;
      case 17:
         if (tickWait(18)) {
            phase = 18;
         }
         break;
      case 18:
         if (reachedTalk(g, 7)) {
            setNpcFrame(0, 6);
            phase = 19;
         }
         break;
      case 19:
         if (tickWait(18)) {
            phase = 20;
         }
         break;
      case 20:
         if (reachedTalk(g, 9)) {
            setNpcFrame(0, 7);
            phase = 21;
         }
         break;
      case 21:
         // Same last-frame poll as phase 29; both branches give NPCs 0 and 1 the same frame and
         // offsets.
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcFrame(0, 8);
            setNpcOffsetX(0, -10);
            setNpcOffsetY(0, 10);
            setNpcOffsetX(1, 10);
            setNpcOffsetY(1, 11);
            phase = 22;
         }
         break;
      case 22:
         if (tickWait(18)) {
            phase = 23;
         }
         break;
      case 23:
         if (reachedTalk(g, 12)) {
            // The first branch skips eight talk entries and jumps over the second branch's phases
            // 24 to 31 straight to 32.
            talkIndex += 8;
            phase = 32;
         }
         break;
      case 24:
         if (reachedTalk(g, 13)) {
            setNpcFrame(0, 0);
            phase = 25;
         }
         break;
      case 25:
         if (tickWait(18)) {
            phase = 26;
         }
         break;
      case 26:
         if (reachedTalk(g, 15)) {
            setNpcFrame(0, 6);
            phase = 27;
         }
         break;
      case 27:
         if (tickWait(18)) {
            phase = 28;
         }
         break;
      case 28:
         if (reachedTalk(g, 17)) {
            setNpcFrame(0, 7);
            phase = 29;
         }
         break;
      case 29:
         if (context.npcLayer.animations[0].getFrame() == context.npcLayer.animations[0].getFrameCount() - 1) {
            setNpcFrame(0, 8);
            setNpcOffsetX(0, -10);
            setNpcOffsetY(0, 10);
            setNpcOffsetX(1, 10);
            setNpcOffsetY(1, 11);
            phase = 30;
         }
         break;
      case 30:
         if (tickWait(18)) {
            phase = 31;
         }
         break;
      case 31:
         reachedTalk(g, 20);
         break;
      case 32:
         if (tickWait(6)) {
            phase = 33;
         }
         break;
      case 33:
         if (drawScriptLine(g)) {
            phase = 34;
         }
         break;
      case 34:
         if (Effects.fadeIn(g)) {
            // Cursors 1 and 2 are shown and cursor 1 is placed before the reset flag.
            setCursorVisible(1, true);
            setCursorVisible(2, true);
            setCursorPosition(1, 319, 154);

            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase path is 0, then 5 to 9, with 1 to 4 skipped; each talk reached changes one cursor
    * frame.
    */
   private void playWakeSequence(final Graphics g) {
      switch (phase) {
      case 0:
         if (tickWait(6)) {
            phase = 5;
         }
         break;
      case 5:
         if (reachedTalk(g, 1)) {
            setCursorFrame(2, 5);
            phase = 6;
         }
         break;
      case 6:
         if (reachedTalk(g, 6)) {
            setCursorFrame(1, 6);
            phase = 7;
         }
         break;
      case 7:
         if (reachedTalk(g, 7)) {
            setCursorFrame(2, 7);
            phase = 8;
         }
         break;
      case 8:
         if (drawScriptLine(g)) {
            phase = 9;
         }
         break;
      case 9:
         if (Effects.fadeIn(g)) {
            setCursorFrame(1, 7);
            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase order is 0, -1, 1, 2, 4, 5.
    */
   private void playCalmScene(final Graphics g) {
      switch (phase) {
      case -1:
         // The flash reveals sprites 0 and 1 at frame 0 and NPC 0 in one call.
         if (playFlashFor(g, 18)) {
            setSpriteFrame(0, 0);
            setSpriteFrame(1, 0);
            setSpriteVisible(0, true);
            setSpriteVisible(1, true);
            setNpcVisible(0, true);
            phase = 1;
         }
         break;
      case 0:
         drawArrow(g);
         if (tickWait(6)) {
            phase = -1;
         }
         break;
      case 1:
         drawArrow(g);
         setScrollPosition(0, DeviceConfig.defaultColor);
         if (tickWait(18)) {
            phase = 2;
         }
         break;
      case 2:
         if (tickWait(12)) {
            phase = 4;
         }
         break;
      case 4:
         if (drawScriptLine(g)) {
            phase = 5;
         }
         break;
      case 5:
         // Final phase: the flash transition runs on every call and phase is never moved past 5.
         playFlashTransition(g);
         break;
      }
   }

   /**
    * Phase path is 0 to 13, and case 0 never assigns phase itself. Sprite 2 is walked right, up,
    * left, down and right again, and each leg starts only after the previous one reports done.
    */
   private void playEscortSequence(final Graphics g) {
      switch (phase) {
      case 0:
         reachedTalk(g, 10);
         break;
      case 1:
         drawArrow(g);
         if (tickWait(6)) {
            phase = 2;
         }
         break;
      case 2:
         if (playFlashFor(g, 18)) {
            setSpriteVisible(0, false);
            setSpriteVisible(1, false);
            setSpriteVisible(2, true);
            setNpcVisible(0, false);
            phase = 3;
         }
         break;
      case 3:
         if (tickWait(6)) {
            phase = 4;
         }
         break;
      case 4:
         // Each move passes DeviceConfig.borderHeight as its third argument, and sprite 2's frame
         // is changed after each leg.
         if (moveSpriteRight(2, 360, DeviceConfig.borderHeight)) {
            phase = 5;
         }
         break;
      case 5:
         if (reachedTalk(g, 11)) {
            setCursorVisible(1, false);
            setSpriteFrame(2, 7);
            phase = 6;
         }
         break;
      case 6:
         if (tickWait(6)) {
            setSpriteFrame(2, 5);
            phase = 7;
         }
         break;
      case 7:
         if (moveSpriteUp(2, 116, DeviceConfig.borderHeight)) {
            setSpriteFrame(2, 6);
            phase = 8;
         }
         break;
      case 8:
         if (moveSpriteLeft(2, 268, DeviceConfig.borderHeight)) {
            setSpriteFrame(2, 4);
            phase = 9;
         }
         break;
      case 9:
         if (moveSpriteDown(2, 186, DeviceConfig.borderHeight)) {
            setSpriteFrame(2, 7);
            phase = 10;
         }
         break;
      case 10:
         if (moveSpriteRight(2, 368, DeviceConfig.borderHeight)) {
            // NPC 1's offsets are set after the last leg, then moved again once talk 12 is
            // reached.
            setNpcOffsetX(1, -2);
            setNpcOffsetY(1, -35);
            phase = 11;
         }
         break;
      case 11:
         if (reachedTalk(g, 12)) {
            setNpcOffsetX(1, 16);
            setNpcOffsetY(1, -24);
            phase = 12;
         }
         break;
      case 12:
         if (drawScriptLine(g)) {
            phase = 13;
         }
         break;
      case 13:
         if (Effects.fadeIn(g)) {
            // Scroll offset and cursor 1 are restored before the reset flag.
            setScrollOffset(0, 0);
            setCursorPosition(1, 385, 173);
            setCursorVisible(1, true);

            context.pendingReset = true;
         }
         break;
      }
   }

   /**
    * Phase path is 0, 1, 2, then 4 to 12.
    */
   private void playFrameAnimation(final Graphics g) {
      switch (phase) {
      case 0:
         if (reachedTalk(g, 3)) {
            setNpcFrame(2, 3);
            phase = 1;
         }
         break;
      case 1:
         drawArrow(g);
         // dialogPanel and framePositions must be non-null here. Every row is painted with the
         // current frame and the frame then advances once, so three rows draw three identical
         // copies per call.
         for (int i = 0; i < framePositions.length; i++) {
            dialogPanel.setPosition(framePositions[i][0],
                  framePositions[i][1]);
            dialogPanel.paint(g);
         }
         dialogPanel.nextFrame();
         // Leaves phase 1 on the call where the advanced frame is the last one, so that last frame
         // is never painted by this loop.
         if (dialogPanel.getFrame() == dialogPanel.getFrameCount() - 1) {
            setNpcFrame(2, 2);
            phase = 2;
         }
         break;
      case 2:
         // Waits for NPC animation 2 to show exactly frame 4, then starts sprite 3's animation 0
         // and reveals NPC 3.
         if (context.npcLayer.animations[2].getFrame() == 4) {
            sprites[3].setAnimation(0);
            sprites[3].setVisible(true);
            setCursorVisible(1, false);
            setNpcFrame(3, 0);
            setNpcVisible(3, true);
            phase = 4;
         }
         break;
      case 4:
         drawArrow(g);
         // The scroll is reapplied on each call while waiting for NPC 2's animation to end.
         setScrollPosition(0, DeviceConfig.defaultColor);
         if (context.npcLayer.animations[2].getFrame() == context.npcLayer.animations[2].getFrameCount() - 1) {
            setNpcFrame(2, 0);
            setCursorFrame(2, 7);
            phase = 5;
         }
         break;
      case 5:
         if (context.npcLayer.animations[3].getFrame() == context.npcLayer.animations[3].getFrameCount() - 1) {
            setNpcVisible(3, false);
            phase = 6;
         }
         break;
      case 6:
         // Sprite 3 is hidden once its animation finishes.
         if (isSpriteFinished(3)) {
            sprites[3].setVisible(false);
            phase = 7;
         }
         break;
      case 7:
         if (tickWait(6)) {
            phase = 8;
         }
         break;
      case 8:
         if (reachedTalk(g, 4)) {
            phase = 9;
         }
         break;
      case 9:
         moveCursorRight(2, 374);
         if (moveCursorRight(2, 374)) {
            phase = 10;
         }
         break;
      case 10:
         if (checkEffect(g, -2)) {
            phase = 11;
         }
         break;
      case 11:
         if (drawScriptLine(g)) {
            phase = 12;
         }
         break;
      case 12:
         if (Effects.fadeIn(g)) {
            // Map assets are released before requestReset(4, 1).
            releaseMapAssets();
            context.requestReset(4, 1);
         }
         break;
      }
   }

}
