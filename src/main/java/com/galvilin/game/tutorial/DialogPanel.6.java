/*
 * Plays a set of scripted scenes as per-frame state machines. Each private step method draws into
 * the given Graphics, switches on the inherited phase integer and runs one helper for the current
 * phase. It moves phase on only when that helper returns true, so the same case repeats on every
 * call until then. Negative phases are detour states that jump back to a positive number, and
 * skipped numbers are bridged by explicit jumps. Every scene ends by handing control back through
 * context: setting pendingReset, calling requestReset, or switching sceneManager modes.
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
 * Scripted scene steps, each advanced frame by frame through the current phase.
 */
public class DialogPanel extends TalkPanel {
    /**
     * Painted by stepEnding3 only while phase is 22 to 25. It goes on top of the title and under
     * whatever that phase's case draws.
     */
    BackgroundParticles overlay;
    /**
     * A single sprite stamped at every point in cursorPoints during stepRoomScene phases 10 and
     * 11. Its frame is advanced once per pass, after all copies are painted, so every copy shows
     * the same frame.
     */
    Sprite cursor2;
    /**
     * Each row is read as {x, y} for one copy of cursor2. An empty array draws no copies, while a
     * null array throws when its length is read.
     */
    int[][] cursorPoints;

    /**
     * Only some cases assign phase, and they form the chain 5, -5, 6, -6, -7, 7, 8, 9. The choice
     * in case 2 either branches off to -2 or enters the chain through 3.
     */
    private void stepOpening3(Graphics g) {
        switch (phase) {
            // Keeps the background scroll and the arrow drawing for 18 ticks after -6 has shown
            // sprite 1's four paths. It then returns to the positive sequence at 7.
            case -7:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (this.tickWait(18)) {
                    this.phase = 7;
                }
                drawArrow(g);
                break;
            case -6:
                // When the 18-tick flash ends, sprite 1 is reset to frame 0 and all four of its
                // paths, 0 to 3, are shown before the wait in -7.
                if (this.playFlashFor(g, 18)) {
                    setSpriteFrame(1, 0);
                    setPathVisible(1, 0, true);
                    setPathVisible(1, 1, true);
                    setPathVisible(1, 2, true);
                    setPathVisible(1, 3, true);
                    this.phase = -7;
                }
                break;
            case -5:
                // Reaching talk 7 starts sprite 0 from frame 0 with path 0 visible. Case 6 then
                // waits for that sprite to finish and hides the path again.
                if (this.reachedTalk(g, 7)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                    this.phase = 6;
                }
                break;
            case -2:
                // Taken when the first option is picked in case 2. After the fade-in it places
                // cursor 1 at 320,288 with frame 5, resets the scroll, stores the selection id and
                // raises pendingReset. Phase is not changed, so this flag is the only way out.
                if (Effects.fadeIn(g)) {
                    setCursorPosition(1, 320, 288);
                    setScrollPosition(0, 0);
                    setCursorFrame(1, 5);
                    Selection.selectedId = 73;
                    context.pendingReset = true;
                }
                break;
            case 0:
                // No phase is assigned here or in cases 1, 3 and 4. Getting past them relies on a
                // change to phase made inside these calls.
                this.reachedTalk(g, 2);
                break;
            case 1:
                // Both options carry null in the second array and -1 in the third. The pick is
                // read back in case 2.
                this.updateChoice(g, new String[]{"练练再来", "准备好了"},
                        new String[]{null, null}, new int[]{-1, -1});
                break;
            case 2:
                // Option 0 ("练练再来") goes to the fade-and-reset detour at -2, and option 1 ("准备好了")
                // continues to the save prompt at 3. Any other result leaves phase alone, so the
                // check repeats on the next frame.
                if (choiceResult() == 0) {
                    this.phase = -2;
                } else if (choiceResult() == 1) {
                    this.phase = 3;
                }
                break;
            case 3:
                // Same save prompt as stepSaveDialog case 0, except for the first line of text and
                // the pair inside the int array. Here that pair is 320,288, which matches the
                // cursor position set in case -2.
                this.updateDialog(g, new String[]{"有种不好的预感呢～", "安全起见,存个档吧?", "保存成功!"},
                        new int[]{5, 3, 0, 1, 2, 320, 288, 5},
                        new int[]{0, 0});
                break;
            case 4:
                this.reachedTalk(g, 3);
                break;
            case 5:
                // Effect 0 finishing sends the scene to the detour -5 rather than straight to 6,
                // so talk 7 is reached before sprite 0 starts.
                if (this.updateEffect(g, 0)) {
                    this.phase = -5;
                }
                break;
            case 6:
                drawArrow(g);
                if (this.isSpriteDone(0)) {
                    setPathVisible(0, 0, false);
                    this.phase = -6;
                }
                break;
            case 7:
                // Scrolls back to offset 0 after the -7 wait. The script line and the flash
                // transition follow, and case 9 never assigns phase.
                if (this.scrollVertical(0)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (drawScriptLine(g)) {
                    this.phase = 9;
                }
                break;
            case 9:
                this.playFlashTransition(g);
                break;
        }
    }

    /**
     * Main path is 0, 1, 3, 5 through 17, then the detour -18 back to 18. The choice at 20 splits
     * into 21 then 23, or into 22, and both paths continue through 24 to 31. The local ready holds
     * the completion result in cases that draw the scroll or arrow first, so that drawing happens
     * on every frame before the test.
     */
    private void stepChapterOne(Graphics g) {
        boolean ready;
        switch (phase) {
            // Entered from 17 once the scroll settles. Six ticks later NPC 3 is set to frame 3 and
            // the talk resumes at 18.
            case -18:
                if (this.tickWait(6)) {
                    this.setNpcFrame(3, 3);
                    this.phase = 18;
                }
                break;
            case 0:
                // Reaching talk 1 restarts sprite 0 and shows its paths 0 and 1 without assigning
                // phase. Case 1 waits for the sprite, hides both paths and skips 2 on its way to
                // 3.
                if (this.reachedTalk(g, 1)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                    setPathVisible(0, 1, true);
                }
                break;
            case 1:
                drawArrow(g);                ready = this.isSpriteDone(0);
                if (ready) {
                    setPathVisible(0, 0, false);
                    setPathVisible(0, 1, false);
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.checkEffectSet(g, new int[]{0, -1})) {
                    this.phase = 5;
                }
                break;
            case 5:
                if (this.playFlashFor(g, 18)) {
                    this.phase = 6;
                }
                break;
            case 6:
                // The background scroll is drawn before the sprite group on each frame. Sprites 0,
                // 1 and 2 play with six coordinates, false and 4, and the phase moves on only when
                // the group call reports done.
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.playSpriteGroup(g, new int[]{0, 1, 2},
                        new int[]{324, 102, 286, 158, 356, 156}, false, 4);
                if (ready) {
                    this.phase = 7;
                }
                break;
            case 7:
                // Sprite 1's three paths stay visible for the 18 ticks of case 8. They are then
                // hidden and sprite 2 starts on path 0, which case 9 hides once that sprite is
                // done.
                if (this.playFlashFor(g, 18)) {
                    setSpriteFrame(1, 0);
                    setPathVisible(1, 0, true);
                    setPathVisible(1, 1, true);
                    setPathVisible(1, 2, true);
                    this.phase = 8;
                }
                break;
            case 8:
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.tickWait(18);
                if (ready) {
                    setPathVisible(1, 0, false);
                    setPathVisible(1, 1, false);
                    setPathVisible(1, 2, false);
                    setSpriteFrame(2, 0);
                    setPathVisible(2, 0, true);
                    this.phase = 9;
                }
                break;
            case 9:
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.isSpriteDone(2);
                if (ready) {
                    setPathVisible(2, 0, false);
                    this.phase = 10;
                }
                break;
            case 10:
                if (this.scrollVertical(0)) {
                    this.phase = 11;
                }
                break;
            case 11:
                if (this.playFlashFor(g, 18)) {
                    this.phase = 12;
                }
                break;
            case 12:
                // Effect 0 and then effect -1 play one after the other, and each must report done
                // before the next case begins.
                if (this.updateEffect(g, 0)) {
                    this.phase = 13;
                }
                break;
            case 13:
                if (this.updateEffect(g, -1)) {
                    this.phase = 14;
                }
                break;
            case 14:
                // Starts sprite 0 along path 2 but assigns no phase. Case 15 waits for that
                // sprite, then chains sprite 3 on its paths 0 and 1.
                if (this.reachedTalk(g, 7)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 2, true);
                }
                break;
            case 15:
                drawArrow(g);                ready = this.isSpriteDone(0);
                if (ready) {
                    setPathVisible(0, 2, false);
                    setSpriteFrame(3, 0);
                    setPathVisible(3, 0, true);
                    setPathVisible(3, 1, true);
                    this.phase = 16;
                }
                break;
            case 16:
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.isSpriteDone(3);
                // When sprite 3 is done, its paths are hidden, cursors 1 and 3 are hidden, and
                // NPCs 3 and 4 get state 0 with true. Case 31 makes cursors 1, 2 and 3 visible
                // again before the reset.
                if (ready) {
                    setPathVisible(3, 0, false);
                    setPathVisible(3, 1, false);
                    setCursorVisible(1, false);
                    setCursorVisible(3, false);
                    setNpcState(3, 0, true);
                    setNpcState(4, 0, true);
                    this.phase = 17;
                }
                break;
            case 17:
                if (this.scrollVertical(0)) {
                    this.phase = -18;
                }
                break;
            case 18:
                this.reachedTalk(g, 11);
                break;
            case 19:
                // Unlike stepOpening3's choice, the third array gives option 0 the value 1 while
                // option 1 keeps -1.
                this.updateChoice(g, new String[]{"沉默不语", "原谅七夜香"},
                        new String[]{null, null}, new int[]{1, -1});
                break;
            case 20:
                // Option 0 goes to 21, which adds 7 to talkIndex after talk 17 and then waits on
                // talk 24 in case 23. Option 1 adds 6 at once and waits on talk 22 in case 22.
                // Each addition runs only on the single frame where its phase changes, so it is
                // never applied twice.
                if (choiceResult() == 0) {
                    this.phase = 21;
                } else if (choiceResult() == 1) {
                    this.talkIndex += 6;
                    this.phase = 22;
                }
                break;
            case 21:
                if (this.reachedTalk(g, 17)) {
                    this.talkIndex += 7;
                    this.phase = 23;
                }
                break;
            case 22:
                this.reachedTalk(g, 22);
                break;
            case 23:
                this.reachedTalk(g, 24);
                break;
            case 24:
                drawArrow(g);
                if (this.tickWait(6)) {
                    this.setNpcFrame(3, 4);
                    this.phase = 25;
                }
                break;
            case 25:
                // Once effect 0 at 0,0 is done, NPC 0 is sent along a path toward 294,190. The
                // phase jumps straight to 27, since there is no case 26.
                if (this.updateEffectPos(g, 0, 0)) {
                    this.moveNpcPath(0, 0, 294, 190);
                    this.phase = 27;
                }
                break;
            case 27:
                // Each row of the grid is a pair of numbers. Here and in case 29 the phase
                // advances only on a true result, so the grid call repeats on every frame until
                // then.
                if (this.updateEffectGrid(g, new int[][]{{0, 0}, {1, 2}, {2, 0}})) {
                    this.phase = 28;
                }
                break;
            case 28:
                this.reachedTalk(g, 30);
                break;
            case 29:
                if (this.updateEffectGrid(g, new int[][]{{1, 0}, {1, 1}, {1, 3}, {1, 4}})) {
                    this.phase = 30;
                }
                break;
            case 30:
                if (drawScriptLine(g)) {
                    this.phase = 31;
                }
                break;
            case 31:
                // Before requesting reset 5 with 1, the cursors hidden in case 16 are shown again
                // so they are not left invisible.
                if (Effects.fadeIn(g)) {
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    setCursorVisible(3, true);
                    this.context.requestReset(5, 1);
                }
                break;
        }
    }

    /**
     * Shortest scene: draws the script line, then fades in and raises pendingReset. Phase stays at
     * 1 after the fade, so the flag is the only exit.
     */
    private void stepPause(Graphics g) {
        switch (this.phase) {
            case 0:
                if (drawScriptLine(g)) {
                    this.phase = 1;
                }
                break;
            case 1:
                if (Effects.fadeIn(g)) {
                    this.context.pendingReset = true;
                }
                break;
        }
    }

    /**
     * Runs strictly from 0 to 20, each case moving up by one. It alternates fixed waits of 6, 18
     * or 30 ticks with talk targets 8, 11, 12, 13 and 14 and with cursor moves. It is the only
     * step that clears the whole frame itself and the only one that exits through the scene
     * manager.
     */
    private void stepRoomScene(Graphics g) {
        boolean ready;
        switch (this.phase) {
            case 0:
                // After 18 ticks NPC 2 is swapped for cursor 1: the NPC is hidden and the cursor
                // shown. Case 9 reverses this swap and case 13 repeats it.
                if (this.tickWait(18)) {
                    setNpcVisible(2, false);
                    setCursorVisible(1, true);
                    this.phase = 1;
                }
                break;
            case 1:
                if (this.tickWait(18)) {
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.reachedTalk(g, 8)) {
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.tickWait(6)) {
                    setNpcVisible(3, true);
                    setCursorFrame(1, 4);
                    setCursorFrame(3, 4);
                    this.phase = 4;
                }
                break;
            case 4:
                if (this.reachedTalk(g, 11)) {
                    this.phase = 5;
                }
                break;
            case 5:
                if (this.tickWait(6)) {
                    this.phase = 6;
                }
                break;
            case 6:
                // Cursor 1 moves toward 173 and the phase waits for the move to report arrival.
                // Six ticks later NPC 3 is hidden again.
                if (this.moveCursorTo(1, 173)) {
                    this.phase = 7;
                }
                break;
            case 7:
                if (this.tickWait(6)) {
                    setNpcVisible(3, false);
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.reachedTalk(g, 12)) {
                    this.phase = 9;
                }
                break;
            case 9:
                if (this.playFlashFor(g, 18)) {
                    // Under the 18-tick flash, NPC 2 is placed at 303,206 with frame 5 and shown
                    // while cursor 1 is hidden. This sets up the black-screen cases 10 and 11.
                    setNpcPosition(2, 303, 206);
                    setNpcFrame(2, 5);
                    setNpcVisible(2, true);
                    setCursorVisible(1, false);
                    this.phase = 10;
                }
                break;
            case 10:
                // Clears the whole layout to color 0 first, so only the cursor2 copies and NPC 2
                // show. Case 11 repeats the same drawing so the picture holds while talk 13 plays.
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                for (int i = 0; i < this.cursorPoints.length; i++) {
                    this.cursor2.setPosition(this.cursorPoints[i][0], this.cursorPoints[i][1]);
                    this.cursor2.paint(g);
                }
                // NPC 2 is painted after the cursor2 copies, so it lies on top of them.
                this.context.npcLayer.sprites[2].paint(g);
                this.cursor2.advanceFrame();
                if (this.tickWait(30)) {
                    this.phase = 11;
                }
                break;
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                for (int i = 0; i < this.cursorPoints.length; i++) {
                    this.cursor2.setPosition(this.cursorPoints[i][0], this.cursorPoints[i][1]);
                    this.cursor2.paint(g);
                }
                this.context.npcLayer.sprites[2].paint(g);
                this.cursor2.advanceFrame();
                if (this.reachedTalk(g, 13)) {
                    this.phase = 12;
                }
                break;
            case 12:
                if (this.playFlashFor(g, 18)) {
                    // NPC 2 and cursor 1 are both placed at 312,193, with cursor 3 at 292,178.
                    // Case 13 then hides the NPC and shows cursor 1 in its place.
                    setNpcPosition(2, 312, 193);
                    setCursorPosition(3, 292, 178);
                    setCursorPosition(1, 312, 193);
                    setNpcFrame(0, 5);
                    setNpcFrame(1, 5);
                    this.phase = 13;
                }
                break;
            case 13:
                if (this.tickWait(18)) {
                    setNpcVisible(2, false);
                    setCursorVisible(1, true);
                    this.phase = 14;
                }
                break;
            case 14:
                if (this.reachedTalk(g, 14)) {
                    this.phase = 15;
                }
                break;
            case 15:
                if (this.tickWait(6)) {
                    this.phase = 16;
                }
                break;
            case 16:
                // Cursor 3's move toward 198 runs on every frame, but only cursor 1 reaching 213
                // ends the case. If cursor 1 arrives first, cursor 3 stops wherever it is, since
                // case 17 no longer moves it.
                this.moveCursorTo(3, 198);
                if (this.moveCursorTo(1, 213)) {
                    setSpriteFrame(1, 0);
                    setSpriteVisible(1, true);
                    this.phase = 17;
                }
                break;
            case 17:
                drawArrow(g);                ready = this.isSpriteDone(1);
                if (ready) {
                    setSpriteVisible(1, false);
                    setSpriteFrame(0, 0);
                    setSpriteVisible(0, true);
                    this.phase = 18;
                }
                break;
            case 18:
                // The scroll offset here is -20, unlike the 0 used in most other cases. Sprite 0
                // was started by case 17 once sprite 1 finished.
                scrollYBoth(-20, DeviceConfig.defaultColor);                ready = this.isSpriteDone(0);
                if (ready) {
                    setSpriteVisible(0, false);
                    setNpcFrame(4, 1);
                    this.phase = 19;
                }
                break;
            case 19:
                if (this.drawScriptLine(g)) {
                    // Sprites are released once, on the frame the script line finishes, before the
                    // flash transition begins.
                    this.releaseSprites2();
                    this.phase = 20;
                }
                break;
            case 20:
                if (this.playFlashTransition(g)) {
                    // Mode 3 is set before entering 2,2 on the scene manager. Phase stays at 20,
                    // so this pair of calls is the exit.
                    this.context.game.sceneManager.setMode(3);
                    this.context.game.sceneManager.enter(2, 2);
                }
                break;
        }
    }

    /**
     * Cursor 1's frame cycles through 6, 7 and 4 over three 18-tick waits. The camera then scrolls
     * to 0,0 and to -217, and cursor 1 walks to 283 and back to 227. The scene closes behind a
     * fade, a timed wipe and the script line.
     */
    private void stepEnding3(Graphics g) {
        // For phases 22 to 25 the title and overlay are drawn before the switch, so each case in
        // that range draws over them. From phase 26 on they are no longer drawn.
        if (this.phase >= 22 && this.phase <= 25) {
            this.drawTitle(g);
            this.overlay.paintSprites(g);
        }
        switch (this.phase) {
            case 0:
                if (this.tickWait(18)) {
                    this.setCursorFrame(1, 6);
                    this.phase = 1;
                }
                break;
            case 1:
                if (this.tickWait(18)) {
                    this.setCursorFrame(1, 7);
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.tickWait(18)) {
                    this.setCursorFrame(1, 4);
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.reachedTalk(g, 2)) {
                    this.phase = 4;
                }
                break;
            case 4:
                if (this.tickWait(6)) {
                    this.setCursorFrame(1, 5);
                    this.phase = 5;
                }
                break;
            case 5:
                if (this.reachedTalk(g, 3)) {
                    this.phase = 6;
                }
                break;
            case 6:
                if (this.tickWait(6)) {
                    this.phase = 7;
                }
                break;
            case 7:
                if (canScrollTo(0, 0)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.tickWait(18)) {
                    this.phase = 9;
                }
                break;
            case 9:
                if (canScrollTo(0, -217)) {
                    this.phase = 10;
                }
                break;
            case 10:
                if (this.tickWait(6)) {
                    this.phase = 11;
                }
                break;
            case 11:
                if (this.reachedTalk(g, 4)) {
                    this.phase = 12;
                }
                break;
            case 12:
                if (this.tickWait(6)) {
                    this.phase = 13;
                }
                break;
            case 13:
                // The vertical scroll result is ignored; only cursor 1 reaching 283 advances the
                // scene, and the phase jumps from 13 straight to 17.
                this.scrollVertical(0);
                if (this.walkCursorTo(1, 283)) {
                    this.phase = 17;
                }
                break;
            case 17:
                if (this.tickWait(6)) {
                    this.setNpcFrame(0, 4);
                    this.phase = 18;
                }
                break;
            case 18:
                if (this.reachedTalk(g, 10)) {
                    this.phase = 19;
                }
                break;
            case 19:
                if (this.walkCursorTo(1, 227)) {
                    this.phase = 20;
                }
                break;
            case 20:
                if (this.tickWait(6)) {
                    this.phase = 21;
                }
                break;
            case 21:
                if (Effects.fadeIn(g)) {
                    // Pausing happens on the same frame the fade completes, together with the move
                    // to the wipe in 22.
                    setPaused(true);
                    this.phase = 22;
                }
                break;
            case 22:
                if (this.wipeOpen(g)) {
                    this.phase = 23;
                }
                break;
            case 23:
                // Holds the opened wipe for 50 ticks, the longest fixed wait in this class, before
                // the script line draws.
                if (this.tickWait(50)) {
                    this.phase = 24;
                }
                break;
            case 24:
                if (drawScriptLine(g)) {
                    this.phase = 25;
                }
                break;
            case 25:
                if (this.wipeClose(g)) {
                    this.phase = 26;
                }
                break;
            case 26:
                // Once the close finishes, cursor 3 is shown and the overlay hidden before reset
                // 12 with 1 is requested. Phase is not changed afterward.
                if (this.closeScene(g)) {
                    setCursorVisible(3, true);
                    this.context.setOverlayVisible(false);
                    this.context.requestReset(12, 1);
                }
                break;
        }
    }

    /**
     * Order is 0, 1, 2, 3, then the detour -6 back to 6, 8, 10, 11, 12. Cases 2 and 3 both target
     * -186, while cases 1, 6 and 8 all target -376, with a 12-tick pause between 3 and 6.
     */
    private void stepPathChoice(Graphics g) {
        switch (this.phase) {
            case -6:
                if (this.tickWait(12)) {
                    this.phase = 6;
                }
                break;
            case 0:
                if (this.tickWait(18)) {
                    this.phase = 1;
                }
                break;
            case 1:
                if (canScrollTo(0, -376)) {
                    this.phase = 2;
                }
                break;
            case 2:
                if (canScrollTo(0, -186)) {
                    this.phase = 3;
                }
                break;
            case 3:
                if (canScrollTo(0, -186)) {
                    this.phase = -6;
                }
                break;
            case 6:
                if (canScrollTo(0, -376)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (canScrollTo(0, -376)) {
                    this.phase = 10;
                }
                break;
            case 10:
                if (this.tickWait(18)) {
                    this.setCursorFrame(1, 4);
                    this.phase = 11;
                }
                break;
            case 11:
                if (drawScriptLine(g)) {
                    this.phase = 12;
                }
                break;
            case 12:
                if (Effects.fadeIn(g)) {
                    this.setCursorFrame(1, 5);
                    // Cursor 1 is given frame 5 and placed at 359,660 before pendingReset is
                    // raised. Phase stays at 12.
                    setCursorPosition(1, 359, 660);
                    this.context.pendingReset = true;
                }
                break;
        }
    }

    /**
     * Plays effects -1, -2 and -3 as one set, waits 6 ticks and sets cursor 1 to frame 4, then
     * shows the script line. It ends by fading in, parking cursor 1 at 324,632 with frame 5 and
     * raising pendingReset.
     */
    private void stepBranchA(Graphics g) {
        switch (this.phase) {
            case 0:
                if (this.updateEffectSet(g, new int[]{-1, -2, -3})) {
                    this.phase = 1;
                }
                break;
            case 1:
                if (this.tickWait(6)) {
                    this.setCursorFrame(1, 4);
                    this.phase = 2;
                }
                break;
            case 2:
                if (drawScriptLine(g)) {
                    this.phase = 3;
                }
                break;
            case 3:
                if (Effects.fadeIn(g)) {
                    setCursorPosition(1, 324, 632);
                    this.setCursorFrame(1, 5);
                    this.context.pendingReset = true;
                }
                break;
        }
    }

    /**
     * Order is 0, 2, 3 through 11. There is no case 1, so case 0 jumps to 2 after 6 ticks of arrow
     * drawing.
     */
    private void stepBranchB(Graphics g) {
        boolean ready;
        switch (this.phase) {
            case 0:
                drawArrow(g);
                if (this.tickWait(6)) {
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.checkEffectSet(g, new int[]{-1, -2, -3})) {
                    // The cursors are grouped around cursor 1 at 399,449. Cursor 2 sits 20 left
                    // and 20 down at 379,469, cursor 3 sits 20 right and 20 down at 419,469, and
                    // all three get frame 5.
                    setCursorPosition(1, 399, 449);
                    setCursorPosition(2, 379, 469);
                    setCursorPosition(3, 419, 469);
                    this.setCursorFrame(1, 5);
                    this.setCursorFrame(2, 5);
                    this.setCursorFrame(3, 5);
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.playFlashFor(g, 18)) {
                    this.phase = 4;
                }
                break;
            case 4:
                // Two sprite groups, ids 0 to 2 and then 3 to 5, play at scroll offset -216 with a
                // flash between them. Case 7 then scrolls to the same -216.
                scrollYBoth(-216, DeviceConfig.defaultColor);                ready = this.playSpriteGroup(g, new int[]{0, 1, 2},
                        new int[]{396, 136, 339, 189, 416, 205}, false, 4);
                if (ready) {
                    this.phase = 5;
                }
                break;
            case 5:
                if (this.playFlashFor(g, 18)) {
                    this.phase = 6;
                }
                break;
            case 6:
                scrollYBoth(-216, DeviceConfig.defaultColor);                ready = this.playSpriteGroup(g, new int[]{3, 4, 5},
                        new int[]{398, 164, 326, 198, 415, 249}, false, 4);
                if (ready) {
                    this.phase = 7;
                }
                break;
            case 7:
                if (this.scrollVertical(-216)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.updateEffectSet(g, new int[]{-1, -2, -3})) {
                    this.phase = 9;
                }
                break;
            case 9:
                // Effects -1 to -3 finish in case 8 before this five-pair grid starts, and only a
                // true result leads on to the script line.
                if (this.updateEffectGrid(g, new int[][]{{0, 0}, {0, 1}, {1, 0}, {1, 1}, {1, 2}})) {
                    this.phase = 10;
                }
                break;
            case 10:
                if (drawScriptLine(g)) {
                    this.phase = 11;
                }
                break;
            case 11:
                this.playFlashTransition(g);
                break;
        }
    }

    /**
     * Order is 0, 1, 3, then the detour -4 back to 4, 5, 6. Case 0 starts sprite 0 on path 0 once
     * talk 4 is reached but does not assign phase.
     */
    private void stepAftermath(Graphics g) {
        boolean ready;
        switch (this.phase) {
            case -4:
                if (this.tickWait(18)) {
                    this.phase = 4;
                }
                break;
            case 0:
                if (this.reachedTalk(g, 4)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                }
                break;
            case 1:
                // When sprite 0 finishes, its path is hidden and sprite 1 starts at frame 1 on
                // path 0. Case 3 waits for sprite 1 and then sets NPC 0 to frame 9.
                drawArrow(g);                ready = this.isSpriteDone(0);
                if (ready) {
                    setSpriteFrame(1, 1);
                    setPathVisible(0, 0, false);
                    setSpriteFrame(1, 1);
                    setPathVisible(1, 0, true);
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.isSpriteDone(1)) {
                    setPathVisible(1, 0, false);
                    setNpcFrame(0, 9);
                    this.phase = -4;
                }
                break;
            case 4:
                if (this.reachedTalk(g, 6)) {
                    setNpcFrame(3, 4);
                    this.phase = 5;
                }
                break;
            case 5:
                if (drawScriptLine(g)) {
                    this.phase = 6;
                }
                break;
            case 6:
                if (Effects.fadeIn(g)) {
                    // Cursor 1 is placed at 398,428 with frame 7, all three cursors are shown, and
                    // pendingReset is raised. Phase stays at 6.
                    setCursorPosition(1, 398, 428);
                    this.setCursorFrame(1, 7);
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    setCursorVisible(3, true);
                    this.context.pendingReset = true;
                }
                break;
        }
    }

    private void stepSearch(Graphics g) {
        // The scroll at offset 0 runs before the switch for phases 2 and 3, so it keeps drawing
        // under the sprite group and during the flash that follows.
        if (this.phase == 3 || this.phase == 2) {
            scrollYBoth(0, DeviceConfig.defaultColor);
        }
        switch (this.phase) {
            case 0:
                if (this.tickWait(6)) {
                    this.phase = 1;
                }
                break;
            case 1:
                if (this.reachedTalk(g, 2)) {
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.playSpriteGroup(g, new int[]{0, 1, 2},
                        new int[]{333, 133, 367, 142, 300, 141}, false, 4)) {
                    this.phase = 3;
                }
                break;
            case 3:
                // The flash is drawn on every frame of the 18-tick wait, then NPC 0 gets frame 3.
                // After the scroll in case 4 the phase jumps to 6, since there is no case 5.
                this.drawFlash(g);
                if (this.tickWait(18)) {
                    setNpcFrame(0, 3);
                    this.phase = 4;
                }
                break;
            case 4:
                if (this.scrollVertical(0)) {
                    this.phase = 6;
                }
                break;
            case 6:
                // Particles run at 336,145 on every frame until the call returns true.
                if (this.updateParticles(g, 336, 145)) {
                    this.phase = 7;
                }
                break;
            case 7:
                if (this.tickWait(6)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.tickWait(6)) {
                    setCursorFrame(3, 4);
                    this.phase = 9;
                }
                break;
            case 9:
                if (drawScriptLine(g)) {
                    this.phase = 10;
                }
                break;
            case 10:
                if (Effects.fadeIn(g)) {
                    // NPCs are released on the frame the fade completes, before cursor 1 takes
                    // frame 4 and pendingReset is raised.
                    this.releaseNpcs();
                    this.setCursorFrame(1, 4);
                    this.context.pendingReset = true;
                }
                break;
        }
    }

    /**
     * Opens with the save prompt, then runs talk and wait steps in which cursors walk to 225 and
     * 205 and NPC 1 changes frames. A flash then reveals sprites 0 and 1 with NPC 0, and the
     * script line leads into the flash transition.
     */
    private void stepSaveDialog(Graphics g) {
        switch (this.phase) {
            case 0:
                this.updateDialog(g, new String[]{"小心使得万年船～", "安全起见,存个档吧?", "保存成功!"},
                        new int[]{5, 3, 0, 1, 2, 324, 260, 5},
                        new int[]{0, 0});
                break;
            case 1:
                // Cursor 3 gets frame 4 once talk 1 is reached. No phase is assigned here or in
                // case 0.
                if (this.reachedTalk(g, 1)) {
                    setCursorFrame(3, 4);
                }
                break;
            case 2:
                if (this.tickWait(6)) {
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.reachedTalk(g, 5)) {
                    this.phase = 4;
                }
                break;
            case 4:
                if (this.tickWait(6)) {
                    this.phase = 5;
                }
                break;
            case 5:
                // Cursors 2 and 3 are walked on every frame, but only cursor 1's arrival ends the
                // case. If cursors 2 and 3 have not arrived by then, they stop where they are.
                this.walkCursorTo(2, 225);
                this.walkCursorTo(3, 205);
                if (this.walkCursorTo(1, 225)) {
                    this.phase = 6;
                }
                break;
            case 6:
                if (this.tickWait(6)) {
                    setNpcFrame(1, 1);
                    this.phase = 7;
                }
                break;
            case 7:
                if (this.reachedTalk(g, 7)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.tickWait(6)) {
                    setNpcFrame(1, 2);
                    this.phase = 9;
                }
                break;
            case 9:
                if (this.tickWait(18)) {
                    this.phase = 10;
                }
                break;
            case 10:
                drawArrow(g);
                if (this.tickWait(6)) {
                    this.phase = 11;
                }
                break;
            case 11:
                // The flash is drawn on every frame of the 18-tick wait. When it ends, all three
                // cursors take frame 6 and sprites 0 and 1 and NPC 0 are shown, then case 12 draws
                // the arrow and scroll for another 18 ticks.
                this.drawFlash(g);
                if (this.tickWait(18)) {
                    setCursorFrame(1, 6);
                    setCursorFrame(2, 6);
                    setCursorFrame(3, 6);
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);
                    this.phase = 12;
                }
                break;
            case 12:
                drawArrow(g);
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (this.tickWait(18)) {
                    this.phase = 13;
                }
                break;
            case 13:
                if (this.tickWait(18)) {
                    this.phase = 14;
                }
                break;
            case 14:
                if (drawScriptLine(g)) {
                    this.phase = 15;
                }
                break;
            case 15:
                // Phase stays at 15, so this step goes on only through the transition itself.
                this.playFlashTransition(g);
                break;
        }
    }

    /**
     * Case 0 plays talk up to 21 without assigning phase. From case 1 the overlay is shown under a
     * fade-in and hidden again 6 ticks later, then a fade-out follows. Talk targets 35, 36 and 38
     * change NPC 2's action and the cursor frames, and the scene ends with reset 14 with 1.
     */
    private void stepFinale(Graphics g) {
        switch (this.phase) {
            case 0:
                this.reachedTalk(g, 21);
                break;
            case 1:
                if (Effects.fadeIn(g)) {
                    this.context.setOverlayVisible(true);
                    this.phase = 2;
                }
                break;
            case 2:
                if (this.tickWait(6)) {
                    this.setNpcFrame(2, 2);
                    this.setNpcFrame(3, 2);
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    this.context.setOverlayVisible(false);
                    this.phase = 3;
                }
                break;
            case 3:
                // NPC 2's action is set to 8 once the fade-out completes, and set back to 0 when
                // talk 36 is reached.
                if (Effects.fadeOut(g)) {
                    this.setNpcAction(2, 8);
                    this.phase = 4;
                }
                break;
            case 4:
                if (this.reachedTalk(g, 35)) {
                    this.setCursorFrame(1, 7);
                    this.phase = 5;
                }
                break;
            case 5:
                if (this.reachedTalk(g, 36)) {
                    this.setNpcAction(2, 0);
                    this.setCursorFrame(2, 6);
                    this.phase = 6;
                }
                break;
            case 6:
                if (this.reachedTalk(g, 38)) {
                    this.setCursorFrame(1, 4);
                    this.setCursorFrame(2, 4);
                    this.phase = 7;
                }
                break;
            case 7:
                if (drawScriptLine(g)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (Effects.fadeIn(g)) {
                    // Phase stays at 8; the reset request is the exit.
                    this.context.requestReset(14, 1);
                }
                break;
        }
    }
}
