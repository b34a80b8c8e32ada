/*
 * Scripted tutorial scenes, each a private method that runs once per frame and switches on the
 * inherited phase counter. Most cases call a drawing or timing helper with the Graphics and
 * advance phase only when it returns true, so one case can repeat over many frames. Steps share
 * state through phase, the context object and the cursor, NPC, sprite and path indices, so a case
 * often sets frames or positions that a later case relies on. Cases that never change phase wait
 * for phase to be moved from outside the switch. Most scripts end after a fade by setting
 * context.pendingReset or calling context.requestReset.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.app.talk.TalkPanel;

// Tutorial scene driver: each step method runs one scripted sequence and moves
// phase on as each step completes. Negative phases are short waits between steps.
public class DialogPanel extends TalkPanel {

    /**
     * Longest script: it runs phases 0 to 29, jumping from 20 to 23, and alternates effect sets,
     * talk lines and sprite animations before ending in playFlashTransition, which is called every
     * frame at phase 29 because that case never changes phase.
     */
    private void stepOpening2(Graphics g) {
        switch (phase) {
            case 0:
                // The whole index array is passed in one call and phase advances only on the frame
                // the call returns true; the same helper is later given {3, 4} and {0, 1, 2}.
                if (updateEffectSet(g, new int[]{-1, -2}))
                    phase++;
                break;
            case 1:
                if (reachedTalk(g, 1))
                    phase++;
                break;
            case 2:
                // Cursor frames are set once and phase moves on in the same frame, so case 2 lasts
                // exactly one tick; case 4 later sets both cursors to frame 5.
                setCursorFrame(2, 7);
                setCursorFrame(1, 6);
                phase++;
                break;
            case 3:
                // The result of reachedTalk is ignored and phase is not touched here, so phase 3
                // holds until something outside this switch changes phase; the same pattern
                // repeats at phases 13, 16, 18 and 26.
                reachedTalk(g, 5);
                break;
            case 4:
                if (updateEffectSet(g, new int[]{3, 4})) {
                    setCursorFrame(1, 5);
                    setCursorFrame(2, 5);
                    phase++;
                }
                break;
            case 5:
                // tickWait(6) is polled each frame, and NPCs 3 and 4 switch to frame 5 only on the
                // frame it returns true.
                if (tickWait(6)) {
                    setNpcFrame(3, 5);
                    setNpcFrame(4, 5);
                    phase++;
                }
                break;
            case 6:
                // drawArrow runs before the wait check, so the arrow is drawn on every frame of
                // phase 6, including the frame that advances.
                drawArrow(g);
                if (tickWait(6))
                    phase++;
                break;
            case 7:
                if (checkEffectSet(g, new int[]{3, 4}))
                    phase++;
                break;
            case 8:
                if (playFlashFor(g, 18))
                    phase++;
                break;
            case 9:
                // scrollYBoth runs on every frame of phase 9, not once, so the -376 target is
                // reapplied for as long as the group plays; the group call gets three sprite
                // indices with six coordinates.
                scrollYBoth(-376, DeviceConfig.defaultColor);
                if (playSpriteGroup(g, new int[]{0, 1, 2}, new int[]{348, 139, 285, 167, 401, 184}, false, 4))
                    phase++;
                break;
            case 10:
                if (playFlashFor(g, 18))
                    phase++;
                break;
            case 11:
                if (updateEffectSet(g, new int[]{3, 4}))
                    phase++;
                break;
            case 12:
                if (updateEffectSet(g, new int[]{0, 1, 2}))
                    phase++;
                break;
            case 13:
                reachedTalk(g, 7);
                break;
            case 14:
                // Empty step: phase 14 advances on its first frame, which adds a one-tick gap
                // between the talk at 13 and the sprite sequence at 15.
                phase++;
                break;
            case 15:
                scrollYBoth(-376, DeviceConfig.defaultColor);
                // As in phase 9, the scroll is reapplied each frame until playSpriteSequence
                // returns true, and it is reapplied again in phase 23.
                if (playSpriteSequence(g, 3, new int[]{335, 162, 377, 162}, 4, new int[][]{new int[]{3, 343, 563, 8}, new int[]{4, 373, 563, 8}}, new int[]{2, 9, 4}))
                    phase++;
                break;
            case 16:
                reachedTalk(g, 12);
                break;
            case 17:
                if (checkEffectSet(g, new int[]{3, 4}))
                    phase++;
                break;
            case 18:
                reachedTalk(g, 16);
                break;
            case 19:
                if (checkEffect(g, 2)) {
                    // NPC 2 is placed at 373,583 on the frame checkEffect(g, 2) completes, before
                    // updateEffect for the same index runs in phase 20.
                    setNpcPosition(2, 373, 583);
                    phase++;
                }
                break;
            case 20:
                if (updateEffect(g, 2))
                    phase += 3;
                break;
            case 23:
                scrollYBoth(-376, DeviceConfig.defaultColor);
                if (playSpriteSingle(g, 4, new int[]{377, 206}, false))
                    phase++;
                break;
            case 24:
                if (checkEffect(g, 2)) {
                    // NPC 2 is moved again, this time to 358,523, repeating the check-then-update
                    // pattern of phases 19 and 20 for effect 2.
                    setNpcPosition(2, 358, 523);
                    phase++;
                }
                break;
            case 25:
                if (updateEffect(g, 2))
                    phase++;
                break;
            case 26:
                reachedTalk(g, 19);
                break;
            case 27:
                // Only the last call's result gates the phase. Each cursor's call is made twice
                // per frame, so any per-call step is applied twice. If cursor 1 arrives first,
                // cursor 2 stops moving, because phase 28 makes no further calls for it.
                moveCursorUp(2, 573);
                moveCursorUp(2, 573);
                moveCursorUp(1, 573);
                if (moveCursorUp(1, 573))
                    phase++;
                break;
            case 28:
                // drawScriptLine is the last step before the closing transition in nearly every
                // script here, and phase moves on only when it returns true.
                if (drawScriptLine(g))
                    phase++;
                break;
            case 29:
                // Terminal case: playFlashTransition is called every frame and phase is never
                // changed here.
                playFlashTransition(g);
                break;
        }
    }

    /**
     * Short script of phases 0 to 5 ending in a fade; the final case sets cursor 1 to frame 5 and
     * flags a reset instead of advancing phase.
     */
    private void stepIntro2(Graphics g) {
        switch (phase) {
            case 0:
                reachedTalk(g, 1);
                break;
            case 1:
                if (checkEffectSet(g, new int[]{0, 1, 2}))
                    phase++;
                break;
            case 2:
                // The cursor frames change only on the frame reachedTalk(g, 3) returns true, and a
                // 6-tick wait follows.
                if (reachedTalk(g, 3)) {
                    setCursorFrame(2, 7);
                    setCursorFrame(1, 6);
                    phase++;
                }
                break;
            case 3:
                if (tickWait(6))
                    phase++;
                break;
            case 4:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 5:
                // Effects.fadeIn is polled each frame. Once it returns true, pendingReset is set,
                // and because phase stays at 5 the same setters run again on later frames until
                // the context acts on the flag.
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 5);
                    context.pendingReset = true;
                }
                break;
        }
    }

    /**
     * Phase 0 draws the tap prompt through setMenuTextsHelper and never changes phase, so the
     * script holds there until phase is set to 1 from outside this method.
     */
    private void stepPrompt(Graphics g) {
        switch (phase) {
            case 0:
                setMenuTextsHelper(g, "点击屏幕解除封印.");
                break;
            case 1:
                // NPC 2's frame is set once and the case advances on the same frame.
                setNpcFrame(2, 2);
                phase++;
                break;
            case 2:
                if (tickWait(6)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 3:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 4:
                // As in the other scripts, the last case leaves phase alone and only raises
                // pendingReset once the fade finishes.
                if (Effects.fadeIn(g))
                    context.pendingReset = true;
                break;
        }
    }

    /**
     * Confirmation sequence with a masked wipe in the middle. Cursors move into place and a talk
     * plays; the screen fades and is masked, and a wipe opens, holds and closes. The script then
     * fades back, plays two more talks and ends with a reset flag.
     */
    private void stepConfirm(Graphics g) {
        // drawTitle runs before the switch on phases 3, 4 and 5 only. The title therefore stays up
        // through the wipe opening, the 50-tick hold and the wipe closing, and disappears from
        // phase 6 on.
        if (phase >= 3 && phase <= 5)
            drawTitle(g);
        switch (phase) {
            case 0:
                // Cursors 2 and 3 move toward 251 while cursor 1 moves toward 231, and only cursor
                // 1's arrival advances phase.
                moveCursorUp(2, 251);
                moveCursorUp(3, 251);
                if (moveCursorUp(1, 231))
                    phase++;
                break;
            case 1:
                if (reachedTalk(g, 1))
                    phase++;
                break;
            case 2:
                if (Effects.fadeIn(g)) {
                    // Masking is switched on when the fade-in ends, just before the wipe starts in
                    // phase 3; this method never switches it back off.
                    setMasked(true);
                    phase++;
                }
                break;
            case 3:
                if (wipeOpen(g))
                    phase++;
                break;
            case 4:
                // tickWait(50) is the longest hold in this class; the other scripts use 1, 6, 12
                // or 18.
                if (tickWait(50))
                    phase++;
                break;
            case 5:
                if (wipeClose(g)) {
                    // The overlay is hidden on the frame the wipe finishes, before the fade-out in
                    // phase 6.
                    context.setOverlayVisible(false);
                    phase++;
                }
                break;
            case 6:
                if (Effects.fadeOut(g))
                    phase++;
                break;
            case 7:
                if (reachedTalk(g, 3))
                    phase++;
                break;
            case 8:
                if (tickWait(6)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 9:
                if (reachedTalk(g, 4))
                    phase++;
                break;
            case 10:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 11:
                if (Effects.fadeIn(g))
                    context.pendingReset = true;
                break;
        }
    }

    /**
     * Swaps NPC 1 for sprite 2, then plays two flash-and-scroll beats: the first shows sprites 0
     * and 1, the second NPC 0. It ends in playFlashTransition.
     */
    private void stepTransition(Graphics g) {
        switch (phase) {
            case 0:
                if (updateEffect(g, 1)) {
                    // NPC 1 is hidden and sprite 2 shown in the same frame that effect 1 finishes.
                    setNpcVisible(1, false);
                    setSpriteVisible(2, true);
                    phase++;
                }
                break;
            case 1:
                if (tickWait(12))
                    phase++;
                break;
            case 2:
                reachedTalk(g, 1);
                break;
            case 3:
                if (playFlashFor(g, 18)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    phase++;
                }
                break;
            case 4:
                // scrollYBoth with target 0 is applied on every frame of the 18-tick wait.
                // drawArrow comes after the check, so the arrow is drawn on the advancing frame
                // too.
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (tickWait(18))
                    phase++;
                drawArrow(g);
                break;
            case 5:
                // scrollVertical(0) is polled until it returns true; phase 4 applied scrollYBoth,
                // and this step waits on the vertical scroll alone.
                if (scrollVertical(0))
                    phase++;
                break;
            case 6:
                reachedTalk(g, 3);
                break;
            case 7:
                if (playFlashFor(g, 18)) {
                    // Sprite 2, shown in phase 0, is hidden again here while NPC 0 is shown.
                    setSpriteVisible(2, false);
                    setNpcVisible(0, true);
                    phase++;
                }
                break;
            case 8:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (tickWait(18))
                    phase++;
                drawArrow(g);
                break;
            case 9:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 10:
                playFlashTransition(g);
                break;
        }
    }

    /**
     * After a short flash, sprites 0 and 1 and NPC 0 are hidden in favour of sprite 2. Effect 1
     * then runs around a talk, sprite 2 slides right, and the script ends with a fade and the
     * reset flag.
     */
    private void stepMenu(Graphics g) {
        switch (phase) {
            case 0:
                reachedTalk(g, 1);
                break;
            case 1:
                // playFlashFor(g, 6) is a shorter flash than the 18 used elsewhere, and the
                // visibility swap happens only on the frame it returns true.
                if (playFlashFor(g, 6)) {
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    setSpriteVisible(2, true);
                    setNpcVisible(0, false);
                    phase++;
                }
                break;
            case 2:
                if (tickWait(6))
                    phase++;
                break;
            case 3:
                if (updateEffect(g, 1))
                    phase++;
                break;
            case 4:
                reachedTalk(g, 24);
                break;
            case 5:
                if (checkEffect(g, 1))
                    phase++;
                break;
            case 6:
                if (tickWait(6))
                    phase++;
                break;
            case 7:
                // moveSpriteRight takes DeviceConfig.borderHeight as its last argument. Once it
                // returns true, NPC 2 is placed at 295,217, using the same 295 passed as the
                // sprite target.
                if (moveSpriteRight(2, 295, DeviceConfig.borderHeight)) {
                    setNpcPosition(2, 295, 217);
                    phase++;
                }
                break;
            case 8:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 9:
                if (Effects.fadeIn(g))
                    context.pendingReset = true;
                break;
        }
    }

    /**
     * Uses out-of-order and negative phases: the run is 0, 3, -3, -5, 5, 6, 7, 8, -10, 10, 11, 12,
     * 14. Cases 1, 2, 4, 9 and 13 do not exist, so every jump must land on one of the listed
     * values.
     */
    private void stepResult(Graphics g) {
        switch (phase) {
            case 0:
                if (drawScriptLine(g))
                    phase += 3;
                break;
            case 3:
                if (tickWait(6)) {
                    // Sprite 0 restarts at frame 0 and its path 0 is shown; phase then jumps to
                    // -3, so the next case polls isSpriteFinished(0).
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                    phase = -3;
                }
                break;
            case -3:
                drawArrow(g);
                // The arrow is drawn each frame while sprite 0 runs. Once the sprite finishes, its
                // path is hidden and NPC 0 is set to frame 1, and an 18-tick wait at -5 leads on
                // to 5.
                if (isSpriteFinished(0)) {
                    setPathVisible(0, 0, false);
                    setNpcFrame(0, 1);
                    phase = -5;
                }
                break;
            case -5:
                if (tickWait(18))
                    phase = 5;
                break;
            case 5:
                if (playFlashFor(g, 18)) {
                    // NPC 0 goes back to frame 0 as sprite 1 starts on path 0, and cursors 1 to 3
                    // switch to frame 6.
                    setNpcFrame(0, 0);
                    setSpriteFrame(1, 0);
                    setPathVisible(1, 0, true);
                    setCursorFrame(1, 6);
                    setCursorFrame(2, 6);
                    setCursorFrame(3, 6);
                    phase++;
                }
                break;
            case 6:
                // The 0 scroll target is reapplied every frame until sprite 1 finishes;
                // scrollVertical(0) in phase 7 then waits for it to return true.
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (isSpriteFinished(1)) {
                    setPathVisible(1, 0, false);
                    setNpcVisible(1, true);
                    phase++;
                }
                break;
            case 7:
                if (scrollVertical(0))
                    phase++;
                break;
            case 8:
                // Three cursors move left to different targets (229, 269 and 249), and cursor 1
                // alone gates the move to -10; on that frame all three switch to frame 5.
                moveCursorLeft(2, 229);
                moveCursorLeft(3, 269);
                if (moveCursorLeft(1, 249)) {
                    setCursorFrame(1, 5);
                    setCursorFrame(2, 5);
                    setCursorFrame(3, 5);
                    phase = -10;
                }
                break;
            case -10:
                // Cursors 3 and 2 go up to 167 and cursor 1 to 187; phase then jumps from -10 to
                // 10.
                moveCursorUp(3, 167);
                moveCursorUp(2, 167);
                if (moveCursorUp(1, 187))
                    phase = 10;
                break;
            case 10:
                if (checkEffect(g, -1))
                    phase++;
                break;
            case 11:
                moveCursorUp(3, 181);
                // Only cursors 2 and 3 move here, both toward 181, and cursor 2's call decides the
                // phase.
                if (moveCursorUp(2, 181))
                    phase++;
                break;
            case 12:
                if (checkEffectSet(g, new int[]{-2, -3}))
                    phase += 2;
                break;
            case 14:
                if (Effects.fadeIn(g)) {
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    setCursorVisible(3, true);
                    // Cursors 1 to 3 are made visible before requestReset(20, 1). Phase stays at
                    // 14, so these calls repeat on every frame this method keeps running.
                    context.requestReset(20, 1);
                }
                break;
        }
    }

    /**
     * Plays one script line and then fades; after the fade returns true, cursor 1 is set to frame
     * 4 and the reset flag is raised on every such frame.
     */
    private void stepWait(Graphics g) {
        switch (phase) {
            case 0:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 1:
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 4);
                    context.pendingReset = true;
                }
                break;
        }
    }

    private void stepSave(Graphics g) {
        switch (phase) {
            case 0:
                moveCursorUp(2, 564);
                // Cursor 2 moves toward 564 and cursor 1 toward 544; only cursor 1's arrival
                // advances phase.
                if (moveCursorUp(1, 544))
                    phase++;
                break;
            case 1:
                if (tickWait(6)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 2:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 3:
                if (Effects.fadeIn(g)) {
                    // Cursor 1 moves from frame 4, set in phase 1, to frame 5 as the reset flag is
                    // raised.
                    setCursorFrame(1, 5);
                    context.pendingReset = true;
                }
                break;
        }
    }

    private void stepDialog(Graphics g) {
        switch (phase) {
            case 0:
                reachedTalk(g, 1);
                break;
            case 1:
                if (updateEffect(g, -2))
                    phase += 6;
                break;
            case 7:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 8:
                if (Effects.fadeIn(g)) {
                    // Position 1 is set to 360,248 together with the reset flag on the frame the
                    // fade completes.
                    setPosition(1, 360, 248);
                    context.pendingReset = true;
                }
                break;
        }
    }

    private void stepClose(Graphics g) {
        switch (phase) {
            case 0:
                moveCursorLeft(2, 497);
                moveCursorLeft(3, 547);
                // Three cursors move left to separate targets (497, 547 and 527), and cursor 1
                // alone decides when cursor 2 switches to frame 7.
                if (moveCursorLeft(1, 527)) {
                    setCursorFrame(2, 7);
                    phase++;
                }
                break;
            case 1:
                if (tickWait(6))
                    phase++;
                break;
            case 2:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 3:
                if (Effects.fadeIn(g))
                    context.pendingReset = true;
                break;
        }
    }

    private void stepNotice(Graphics g) {
        switch (phase) {
            case 0:
                // Phase 0 passes three dialog lines, an eight-value int array and the pair {0,
                // -40} to updateDialog and ignores the result, so it holds until phase is changed
                // outside this switch.
                updateDialog(g, new String[]{"谨慎一些总是好的～", "安全起见,存个档吧?", "保存成功!"}, new int[]{5, 2, 0, 2, -1, 320, 258, 5}, new int[]{0, -40});
                break;
            case 1:
                reachedTalk(g, 1);
                break;
            case 2:
                // updateEffectGrid gets five index pairs in one call (0,0 0,1 1,0 1,1 2,0), and
                // phase advances only when the call returns true.
                if (updateEffectGrid(g, new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{1, 0}, new int[]{1, 1}, new int[]{2, 0}}))
                    phase++;
                break;
            case 3:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 4:
                playFlashTransition(g);
                break;
        }
    }

    /**
     * Battle walkthrough in which NPC states, paths and sprite animations are switched on and off
     * around talks. Negative phases -1, -12, -15 and -21 act as holds between the positive steps,
     * and the run ends with requestReset(14, 1).
     */
    private void stepBattle2(Graphics g) {
        switch (phase) {
            case 0:
                if (reachedTalk(g, 1)) {
                    setNpcState(4, 0, true);
                    // phase -= 1 turns 0 into -1, so the 18-tick wait below runs before phase is
                    // set to 1.
                    phase -= 1;
                }
                break;
            case -1:
                if (tickWait(18))
                    phase = 1;
                break;
            case 1:
                reachedTalk(g, 7);
                break;
            case 2:
                if (updateEffectAt(g, 3, 0))
                    phase++;
                break;
            case 3:
                if (tickWait(1))
                    phase++;
                break;
            case 4:
                // On completion, NPC 4's state is cleared and NPCs 3 and 4 get new path targets.
                // NPC 3 is set to frame 4 with a Y offset of 8, and phase jumps from 4 to 6,
                // skipping the missing case 5.
                if (updateEffectPos(g, 3, 0)) {
                    setNpcState(4, 0, false);
                    moveNpcPath(3, 0, 320, 101);
                    setNpcFrame(3, 4);
                    setNpcOffsetY(3, 8);
                    moveNpcPath(4, 0, 305, 95);
                    phase += 2;
                }
                break;
            case 6:
                if (updateEffectAt(g, 3, 0)) {
                    setNpcState(4, 0, true);
                    setNpcFrame(2, 5);
                    phase++;
                }
                break;
            case 7:
                // The result only starts sprite 3 on its path; phase is not changed here, so while
                // reachedTalk(g, 10) keeps returning true the same setters rerun until phase moves
                // on.
                if (reachedTalk(g, 10)) {
                    setSpriteFrame(3, 0);
                    setPathVisible(3, 0, true);
                }
                break;
            case 8:
                // The arrow is drawn each frame while sprite 3 plays, and its path is hidden once
                // isSpriteFinished(3) returns true.
                drawArrow(g);
                if (isSpriteFinished(3)) {
                    setPathVisible(3, 0, false);
                    phase++;
                }
                break;
            case 9:
                if (playFlashFor(g, 18)) {
                    // Paths 0, 1 and 2 of sprite 0 are shown together and stay visible until phase
                    // -15 hides them after sprite 0 finishes.
                    setPathVisible(0, 0, true);
                    setPathVisible(0, 1, true);
                    setPathVisible(0, 2, true);
                    phase++;
                }
                break;
            case 10:
                drawArrow(g);
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (tickWait(18))
                    phase++;
                break;
            case 11:
                if (reachedTalk(g, 11)) {
                    moveNpcPath(4, 0, 321, 232);
                    // NPC 4 gets a new path target, and phase drops to -12 for a 6-tick hold
                    // before 12.
                    phase = -12;
                }
                break;
            case -12:
                if (tickWait(6))
                    phase = 12;
                break;
            case 12:
                reachedTalk(g, 14);
                break;
            case 13:
                // Effect indices -1 and -2 are checked together; when the check passes, NPC 4's
                // state 0 is cleared, undoing the set made in phase 6.
                if (checkEffectSet(g, new int[]{-1, -2})) {
                    setNpcState(4, 0, false);
                    phase++;
                }
                break;
            case 14:
                if (tickWait(6))
                    phase = -15;
                break;
            case -15:
                if (isSpriteFinished(0)) {
                    setPathVisible(0, 0, false);
                    setPathVisible(0, 1, false);
                    setPathVisible(0, 2, false);
                    phase = 15;
                }
                break;
            case 15:
                if (reachedTalk(g, 16)) {
                    setSpriteFrame(3, 0);
                    // Sprite 3's path point 0 is moved to 320,205 before the path is shown, so
                    // this second run of sprite 3 can differ from the one started in phase 7.
                    setPathPoint(3, 0, 320, 205);
                    setPathVisible(3, 0, true);
                    setNpcFrame(2, 8);
                }
                break;
            case 16:
                drawArrow(g);
                if (isSpriteFinished(3)) {
                    // Paths 0 and 1 of sprite 1 are shown as sprite 3's path is hidden; they are
                    // hidden again at -21 once sprite 1 finishes.
                    setPathVisible(1, 0, true);
                    setPathVisible(1, 1, true);
                    setPathVisible(3, 0, false);
                    phase++;
                }
                break;
            case 17:
                drawArrow(g);
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (tickWait(18))
                    phase++;
                break;
            case 18:
                if (playFlashFor(g, 18)) {
                    setSpriteFrame(2, 0);
                    setPathVisible(2, 0, true);
                    phase++;
                }
                break;
            case 19:
                drawArrow(g);
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (isSpriteFinished(2)) {
                    setPathVisible(2, 0, false);
                    // NPC 3's state is cleared and NPC 5's is set in the same frame; -21 then
                    // waits for sprite 1 before the 18-tick hold at 21.
                    setNpcState(3, 0, false);
                    setNpcState(5, 0, true);
                    phase = -21;
                }
                break;
            case -21:
                if (isSpriteFinished(1)) {
                    setPathVisible(1, 0, false);
                    setPathVisible(1, 1, false);
                    setNpcFrame(2, 5);
                    phase = 21;
                }
                break;
            case 21:
                if (tickWait(18))
                    phase++;
                break;
            case 22:
                if (Effects.fadeIn(g)) {
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    context.requestReset(14, 1);
                }
                break;
        }
    }

    /**
     * Plays one script line, then fades and raises pendingReset, leaving phase at 1.
     */
    private void stepCredits(Graphics g) {
        switch (phase) {
            case 0:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 1:
                if (Effects.fadeIn(g))
                    context.pendingReset = true;
                break;
        }
    }

    /**
     * Ending script of phases 0 to 23 with one negative hold at -19. Talks alternate with NPC
     * moves, and two fade-in/fade-out pairs surround an overlay wipe and a masked repositioning.
     * The final flash calls requestReset(27, 1).
     */
    private void stepEnding2(Graphics g) {
        switch (phase) {
            case 0:
                if (tickWait(6))
                    phase++;
                break;
            case 1:
                if (reachedTalk(g, 2))
                    phase++;
                break;
            case 2:
                if (Effects.fadeIn(g)) {
                    // The overlay is shown and cursor 2 hidden as the fade ends, so the wipe in
                    // phase 3 runs with the overlay up; the overlay is hidden again when playWipe
                    // returns true.
                    context.setOverlayVisible(true);
                    setPosition(1, 321, 166);
                    setCursorFrame(1, 4);
                    setCursorVisible(2, false);
                    phase++;
                }
                break;
            case 3:
                if (playWipe(g)) {
                    context.setOverlayVisible(false);
                    phase++;
                }
                break;
            case 4:
                if (Effects.fadeOut(g))
                    phase++;
                break;
            case 5:
                if (reachedTalk(g, 4)) {
                    setNpcVisible(0, true);
                    phase++;
                }
                break;
            case 6:
                if (tickWait(6)) {
                    setCursorFrame(1, 5);
                    phase++;
                }
                break;
            case 7:
                if (reachedTalk(g, 13))
                    phase++;
                break;
            case 8:
                if (tickWait(6))
                    phase++;
                break;
            case 9:
                // moveNpcDown(0, 124) moves NPC 0, made visible in phase 5, and is polled until it
                // returns true.
                if (moveNpcDown(0, 124))
                    phase++;
                break;
            case 10:
                if (reachedTalk(g, 15))
                    phase++;
                break;
            case 11:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (playSpriteSingle(g, 0, new int[]{320, 101}, false))
                    phase++;
                break;
            case 12:
                if (reachedTalk(g, 19))
                    phase++;
                break;
            case 13:
                if (tickWait(6))
                    phase++;
                break;
            case 14:
                if (moveCursorUp(1, 156))
                    phase++;
                break;
            case 15:
                if (reachedTalk(g, 28)) {
                    setNpcVisible(1, true);
                    phase++;
                }
                break;
            case 16:
                if (moveNpcRight(1, 236)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 17:
                if (reachedTalk(g, 33))
                    phase++;
                break;
            case 18:
                if (Effects.fadeIn(g)) {
                    setNpcVisible(0, false);
                    setNpcVisible(1, false);
                    // Both NPCs are hidden, and cursors 1 and 2 are placed side by side at 306,144
                    // and 336,144 with masking on; -19 then waits 6 ticks and turns masking off
                    // before the fade-out.
                    setCursorVisible(2, true);
                    setPosition(1, 306, 144);
                    setPosition(2, 336, 144);
                    setCursorFrame(1, 7);
                    setCursorFrame(2, 6);
                    setMasked(true);
                    phase = -19;
                }
                break;
            case -19:
                if (tickWait(6)) {
                    setMasked(false);
                    phase = 19;
                }
                break;
            case 19:
                if (Effects.fadeOut(g))
                    phase++;
                break;
            case 20:
                if (reachedTalk(g, 39)) {
                    setCursorFrame(1, 5);
                    setCursorFrame(2, 5);
                    phase++;
                }
                break;
            case 21:
                if (tickWait(6)) {
                    setNpcVisible(2, true);
                    phase++;
                }
                break;
            case 22:
                if (drawScriptLine(g))
                    phase++;
                break;
            case 23:
                // playFlashWait is polled each frame, and because phase is not changed here,
                // requestReset(27, 1) is called on every frame it returns true.
                if (playFlashWait(g, 18))
                    context.requestReset(27, 1);
                break;
        }
    }

    /**
     * Steps by 2 after phase 1, so the run is 0, 1, 2, 4, 6 and cases 3 and 5 are never reached;
     * effect indices -1 and -2 are first updated and later checked as a set.
     */
    private void stepReward2(Graphics g) {
        switch (phase) {
            case 0:
                if (tickWait(6))
                    phase++;
                break;
            case 1:
                if (updateEffectSet(g, new int[]{-1, -2}))
                    phase++;
                break;
            case 2:
                if (drawScriptLine(g))
                    phase += 2;
                break;
            case 4:
                if (checkEffectSet(g, new int[]{-1, -2}))
                    phase += 2;
                break;
            case 6:
                if (Effects.fadeIn(g)) {
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    // Cursors 1 and 2 are made visible before requestReset(4, 1), and phase stays
                    // at 6.
                    context.requestReset(4, 1);
                }
                break;
        }
    }

}
