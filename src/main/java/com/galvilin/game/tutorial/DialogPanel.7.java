/*
 * Drives scripted story stages frame by frame as a talk panel. The loadStageNN methods set up the
 * scroll, talk script, actor moves, head and scene sprites, paths and effects. The stepXxx methods
 * advance a shared phase counter through a per-frame switch. Each case calls a drawing or waiting
 * helper that returns true once finished, and only then moves phase on, so a case repeats every
 * frame until its helper completes. Phases need not be consecutive, and several cases never change
 * phase themselves. Two wipe methods share one offset, a particle routine animates moving sprites,
 * and three sprites cached by stage 55 have matching release methods.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.app.talk.TalkPanel;

/**
 * Story stage panel -- runs scripted scene steps.
 * Each stage setup loads its talk script, actor positions and sprites.
 */
public class DialogPanel extends TalkPanel {
    // Particle effect variables
    int[] npcX, npcY;           // particle display positions
    /**
     * Linear coefficient per particle; updateParticles multiplies it by the particle's tick count,
     * so it acts as a velocity in pixels per tick.
     */
    int[] npcOffsetX, npcOffsetY; // particle velocity offsets
    /**
     * Quadratic coefficient per particle; its product with the squared tick count is divided by 20
     * before it is added to the position.
     */
    int[] accelX, accelY;       // particle acceleration
    /**
     * Per-particle tick counter t, incremented once per updateParticles call after the position
     * for the current t has been computed.
     */
    int[] markerIds;            // particle animation timers
    /**
     * Number of leading entries of the particle arrays and npcSprites that updateParticles
     * processes; at zero it draws nothing and returns true.
     */
    int dialogIndex;            // active particle count
    /**
     * Wipe offset shared by wipeOpen and wipeClose, kept within 0..layoutHeight/2 by their clamps,
     * so one wipe starts where the other stopped.
     */
    int lastIndex;              // wipe transition offset
    // Cached sprite images
    Sprite introPanel;  // cached ID 3
    /**
     * Created in loadStage55 and dropped by releaseSprite17 together with altPoints; null before
     * that load and after the release.
     */
    Sprite arrowPanel;  // cached ID 17
    /**
     * Created in loadStage55 and dropped by releaseSprite2 together with markerPositions.
     */
    Sprite fingerPanel;  // cached ID 2
    // Position data
    int[][] altPoints;      // ID 17 positions
    /**
     * Five x,y pairs copied in loadStage55 and nulled row by row by releaseSprite2.
     */
    int[][] markerPositions; // ID 2 positions
    /**
     * Three x,y pairs copied in loadStage55 and nulled by releaseSprite3 alongside introPanel.
     */
    int[][] pointerPositions; // ID 3 positions
    // Sprites
    Sprite[] npcSprites;

    /** Wait, flash, effect, script line, then transition */
    private void stepIntro3(Graphics g) {
        // Runs phases 0, 3, 4, 5 and 6 in that order; 1 and 2 are not handled here, so any other
        // value falls to default and draws nothing from this method.
        switch (phase) {
            case 0:
                // The arrow is redrawn every frame of the 6-tick wait so it stays on screen until
                // the flash starts.
                drawArrow(g);
                if (tickWait(6)) {
                    phase =3;
                }
                break;
            case 3:
                if (playFlashFor(g, 18)) {
                    phase =4;
                }
                break;
            case 4:
                if (updateEffect(g, 0)) {
                    phase =5;
                }
                break;
            case 5:
                if (drawScriptLine(g)) {
                    phase =6;
                }
                break;
            case 6:
                // Final phase: the flash transition is called every frame and phase is not changed
                // here.
                playFlashTransition(g);
                break;
            default:
                break;
        }
    }

    /** Script line, effect, fade with overlay, then reset request */
    private void stepPrompt2(Graphics g) {
        // Order is script line, effect check, fade, then choice; the overlay is visible only while
        // phase is 3.
        switch (phase) {
            case 0:
                if (drawScriptLine(g)) {
                    phase =1;
                }
                break;
            case 1:
                if (checkEffect(g, 0)) {
                    phase =2;
                }
                break;
            case 2:
                if (Effects.fadeIn(g)) {
                    // The overlay is shown in the same frame the fade finishes, so the choice in
                    // phase 3 is drawn over it from its first frame.
                    context.setOverlayVisible(true);
                    phase =3;
                }
                break;
            case 3:
                if (updateChoiceDone(g)) {
                    // Phase stays 3 after the reset request, so every later true from
                    // updateChoiceDone hides the overlay and requests the reset again.
                    context.setOverlayVisible(false);
                    context.requestReset(9, 1);
                }
                break;
            default:
                break;
        }
    }

    /** Effect set, talk, script line, then fade and reset */
    private void stepBranch(Graphics g) {
        // Four phases run in order 0 to 3; phase 3 keeps calling fadeIn and setting pendingReset
        // on each frame after the fade completes.
        switch (phase) {
            case 0:
                if (updateEffectSet(g, new int[]{-1, -2})) {
                    phase =1;
                }
                break;
            case 1:
                if (reachedTalk(g, 1)) {
                    // Cursor frames for actors 1 and 2 change in the same frame the talk point is
                    // reached, before the script line in phase 2 is drawn.
                    setCursorFrame(1, 7);
                    setCursorFrame(2, 6);
                    phase =2;
                }
                break;
            case 2:
                if (drawScriptLine(g)) {
                    phase =3;
                }
                break;
            case 3:
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 5);
                    context.pendingReset = true;
                }
                break;
            default:
                break;
        }
    }

    /** Scene change with camera scroll and actors */
    private void stepScene5(Graphics g) {
        // Phases 0, 2 and 7 call reachedTalk without changing phase, so those cases repeat until
        // phase changes by other means; the remaining cases advance themselves.
        switch (phase) {
            case 0:
                reachedTalk(g, 2);
                break;
            case 1:
                // Once the scroll to -62 finishes, actors 1 and 2 are hidden and repositioned
                // before the talk point in phase 2.
                if (scrollVertical(-62)) {
                    setCursorVisible(1, false);
                    setCursorVisible(2, false);
                    setCursorPosition(1, 275, 325);
                    setCursorPosition(2, 305, 325);
                    phase =2;
                }
                break;
            case 2:
                reachedTalk(g, 5);
                break;
            case 3:
                if (checkEffectSet(g, new int[]{1, 2})) {
                    // NPCs 1 and 2 get new positions only after checkEffectSet reports done for
                    // the same pair; phase 4 then runs updateEffectSet on them.
                    setNpcPosition(1, 275, 255);
                    setNpcPosition(2, 305, 255);
                    phase =4;
                }
                break;
            case 4:
                if (updateEffectSet(g, new int[]{1, 2})) {
                    phase =5;
                }
                break;
            case 5:
                // The scroll runs every frame of phase 5 while sprite 0 plays; its result is
                // ignored, so phase moves on when the sprite finishes whether or not the scroll
                // has.
                scrollYBoth(-62, DeviceConfig.scrollLimit);
                if (playSpriteSingle(g, 0, new int[]{287, 144}, false)) {
                    // NPC 0 is swapped for NPC 3 starting at frame 0, so only one of the two is
                    // shown at a time.
                    setNpcVisible(0, false);
                    setNpcFrame(3, 0);
                    setNpcVisible(3, true);
                    phase =6;
                }
                break;
            case 6:
                // Waits for NPC 3 to show the last frame of its animation; with six frames that is
                // frame 5, because the check compares against getFrameCount() - 1.
                if (context.npcLayer.actors[3].getFrame() == context.npcLayer.actors[3].getFrameCount() - 1) {
                    setNpcFrame(3, 1);
                    phase =7;
                }
                break;
            case 7:
                reachedTalk(g, 9);
                break;
            case 8:
                // Phase 8 passes straight to 9 on the next call without drawing anything.
                phase =9;
                break;
            case 9:
                if (updateEffectSet(g, new int[]{-1, -2})) {
                    phase =10;
                }
                break;
            case 10:
                if (reachedTalk(g, 10)) {
                    setNpcFrame(1, 4);
                    setNpcFrame(2, 4);
                    phase =11;
                }
                break;
            case 11:
                if (drawScriptLine(g)) {
                    phase =12;
                }
                break;
            case 12:
                playFlashTransition(g);
                break;
            default:
                break;
        }
    }

    /** Two-way route choice */
    private void stepChoiceMenu(Graphics g) {
        // Phases 0 and 3 wait on talk points without changing phase; phase 1 draws the two-option
        // menu and phase 2 reads the result.
        switch (phase) {
            case 0:
                reachedTalk(g, 20);
                break;
            case 1:
                updateChoice(g, new String[]{"走无天涧", "走冤泽"},
                        new String[]{null, null}, new int[]{-1, 1});
                break;
            case 2:
                // Any selection other than 0 or 1 leaves phase at 2, so this case repeats until
                // one of the two options is chosen.
                if (getSelectedChoice() == 0) {
                    phase =3;
                } else if (getSelectedChoice() == 1) {
                    // The second route increments talkIndex before its script line in phase 5, and
                    // it bypasses talk point 21 and the fade in phase 4.
                    talkIndex++;
                    phase =5;
                }
                break;
            case 3:
                reachedTalk(g, 21);
                break;
            case 4:
                if (Effects.fadeIn(g)) {
                    // Both routes set flag 3 to 2 before setting pendingReset; only the second
                    // route also sets Selection.selectedId to 199, in phase 6.
                    context.game.flags.setFlag(3, 2);
                    setCursorFrame(1, 5);
                    context.pendingReset = true;
                }
                break;
            case 5:
                if (drawScriptLine(g)) {
                    phase =6;
                }
                break;
            case 6:
                if (Effects.fadeIn(g)) {
                    context.game.flags.setFlag(3, 2);
                    Selection.selectedId = 199;
                    context.pendingReset = true;
                }
                break;
            default:
                break;
        }
    }

    /** Save prompt dialog, actor animations, scroll and transition */
    private void stepSaveDialog2(Graphics g) {
        // Phases run 0, 1, -1, 2, 3, 4, 5, 7, 8. Phase 0 does not advance itself, phase 1 jumps
        // back to -1 for the flash, -1 jumps forward to 2, and phase 6 is never used.
        switch (phase) {
            case -1:
                if (playFlashFor(g, 18)) {
                    setNpcFrame(0, 4);
                    setNpcVisible(0, true);
                    phase =2;
                }
                break;
            case 0:
                // Three dialog lines are passed with an eight-number array and an offset pair;
                // phase is not changed in this case.
                updateDialog(g, new String[]{
                    "这里貌似很危险呢～", "安全起见,存个档吧?", "保存成功!"
                }, new int[]{6, 3, 0, 1, 2, 500, 184, 6}, new int[]{0, -124});
                break;
            case 1:
                drawArrow(g);
                if (tickWait(6)) {
                    phase =-1;
                }
                break;
            case 2:
                // Waits for NPC 0's animation 4 to reach its last frame and then sets frame 0.
                // Phase 3 waits 6 ticks and starts frame 2, and phase 4 waits for that animation
                // to end in the same way.
                if (context.npcLayer.actors[0].getFrame() == context.npcLayer.actors[0].getFrameCount() - 1) {
                    setNpcFrame(0, 0);
                    phase =3;
                }
                break;
            case 3:
                if (tickWait(6)) {
                    setNpcFrame(0, 2);
                    phase =4;
                }
                break;
            case 4:
                if (context.npcLayer.actors[0].getFrame() == context.npcLayer.actors[0].getFrameCount() - 1) {
                    // Sprites 0 and 1 become visible only after NPC 0's second animation ends;
                    // stepMoveActors hides them again.
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcFrame(0, 0);
                    phase =5;
                }
                break;
            case 5:
                drawArrow(g);
                // The scroll toward -115 runs alongside the 18-tick wait, and phase moves on after
                // the wait whatever the scroll's progress.
                scrollYBoth(-115, DeviceConfig.scrollLimit);
                if (tickWait(18)) {
                    phase =7;
                }
                break;
            case 7:
                if (drawScriptLine(g)) {
                    phase =8;
                }
                break;
            case 8:
                playFlashTransition(g);
                break;
            default:
                break;
        }
    }

    /** Actor movement animations */
    private void stepMoveActors(Graphics g) {
        // Phases run 0, 1, 3, -4, then 4 to 9. Phase 0 shows sprite 2 at frame 0 once talk point 3
        // is reached, but does not change phase itself.
        switch (phase) {
            case -4:
                if (tickWait(6)) {
                    phase =4;
                }
                break;
            case 0:
                if (reachedTalk(g, 3)) {
                    setSpriteVisible(2, true);
                    setSpriteFrame(2, 0);
                }
                break;
            case 1:
                drawArrow(g);
                // When sprite 2's first animation finishes, it is moved to 295,354 and restarted
                // on animation 1. It is hidden when that animation finishes in phase 3.
                if (isSpriteFinished(2)) {
                    setSpriteFrame(2, 1);
                    setSpritePosition(2, 295, 354);
                    phase =3;
                }
                break;
            case 3:
                if (isSpriteFinished(2)) {
                    setSpriteVisible(2, false);
                    // Jumping to -4 inserts a 6-tick pause before the flash in phase 4.
                    phase =-4;
                }
                break;
            case 4:
                if (playFlashFor(g, 18)) {
                    setNpcFrame(0, 3);
                    // Sprites 0 and 1, which stepSaveDialog2 made visible, are hidden here when
                    // the flash completes.
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    phase =5;
                }
                break;
            case 5:
                if (context.npcLayer.actors[0].getFrame() == context.npcLayer.actors[0].getFrameCount() - 1) {
                    setNpcVisible(0, false);
                    phase =6;
                }
                break;
            case 6:
                // Only actor 1's move decides when phase 7 starts; actors 2 and 3 are stepped in
                // the same frame, but their results are ignored.
                moveCursorLeft(2, 324);
                moveCursorLeft(3, 344);
                if (moveCursorLeft(1, 304)) {
                    phase =7;
                }
                break;
            case 7:
                if (reachedTalk(g, 5)) {
                    setCursorFrame(2, 4);
                    setCursorFrame(1, 5);
                    setCursorFrame(3, 5);
                    // Actor 2 also gets a vertical offset of 8 along with its frame change.
                    setCursorOffsetY(2, 8);
                    phase =8;
                }
                break;
            case 8:
                if (drawScriptLine(g)) {
                    phase =9;
                }
                break;
            case 9:
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 6);
                    context.pendingReset = true;
                }
                break;
            default:
                break;
        }
    }

    /** Wipe-open transition (top-bottom split reveal) */
    private boolean wipeOpen(Graphics g) {
        // Paints two black bands, each half the layout height, one above and one below the middle,
        // 2 * lastIndex pixels apart. With a layout height of 320 each band is 160 high, and
        // starting from lastIndex 0 the method returns true on its 80th call.
        boolean done = false;
        g.setColor(0);
        g.fillRect(0, 0 - lastIndex, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight >> 1);
        g.fillRect(0, (DeviceConfig.layoutHeight >> 1) + lastIndex, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight >> 1);
        // The offset grows by 2 per call, so the bands slide apart. The clamp stops at exactly
        // half height even when that is odd: with a half height of 161 the value reaches 162 and
        // is set back to 161.
        lastIndex += 2;
        if (lastIndex >= DeviceConfig.layoutHeight >> 1) {
            lastIndex = DeviceConfig.layoutHeight >> 1;
            done = true;
        }
        return done;
    }

    /** Wipe-close transition (top-bottom split close) */
    private boolean wipeClose(Graphics g) {
        // Draws the same bands as wipeOpen while lastIndex shrinks by 2, so they close together.
        // Starting from a half height of 160 it returns true after 80 calls, and the clamp keeps
        // the offset from going negative.
        boolean done = false;
        g.setColor(0);
        g.fillRect(0, 0 - lastIndex, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight >> 1);
        g.fillRect(0, (DeviceConfig.layoutHeight >> 1) + lastIndex, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight >> 1);
        lastIndex -= 2;
        if (lastIndex <= 0) {
            lastIndex = 0;
            done = true;
        }
        return done;
    }

    // ======================================================================
    // removeSaveSlot: removes the last entry with the given id from the bag
    // ======================================================================

    public static void removeSaveSlot(int id) {
        // Scans every entry of bagConsumables[0] and parses each one as an int. Later matches
        // overwrite found, so the last index holding the id wins; an entry that does not parse
        // throws NumberFormatException.
        int found = -1;
        for (int i = 0; i < EquipmentHelper.bagConsumables[0].size(); i++) {
            if (Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(i).toString()) == id) {
                found = i;
            }
        }
        // Nothing is removed when no entry matches or the list is empty; removeFromStack receives
        // the matched element's string, not its index.
        if (found != -1) {
            EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables, EquipmentHelper.bagConsumables[0].elementAt(found).toString(), false);
        }
    }

    /**
     * Advances every active particle one tick and paints it shifted by the given offset. Returns
     * true only when Effects.isInside is false for every particle's box, and at once when
     * dialogIndex is 0.
     */
    private boolean updateParticles(Graphics g, int offsetX, int offsetY) {
        boolean allDone = true;
        for (int i = 0; i < dialogIndex; i++) {
            // Position is v*t + a*t*t/20 in integer math: with v = 3, a = 2 and t = 10 this is 30
            // + 200/20 = 40. The division truncates, so a = 1 at t = 4 adds 16/20 = 0.
            npcX[i] = npcOffsetX[i] * markerIds[i] + accelX[i] * markerIds[i] * markerIds[i] / 20;
            npcY[i] = npcOffsetY[i] * markerIds[i] + accelY[i] * markerIds[i] * markerIds[i] / 20;
            markerIds[i]++;
            npcSprites[i].setPosition(npcX[i] + offsetX, npcY[i] + offsetY);
            npcSprites[i].paint(g);
            npcSprites[i].nextFrame();
            // The tested box is 15 wide and 30 high, starting 7 left of and 30 above the sprite's
            // drawn position; any particle whose box is reported inside keeps allDone false.
            if (Effects.isInside(npcX[i] + offsetX - 7, npcY[i] + offsetY - 30, 15, 30)) {
                allDone = false;
            }
        }
        return allDone;
    }

    // =====================================================================
    // STAGE 74: actors 1-3 move into place, sprites /xg/17 and /xg/5 on paths
    // =====================================================================
    private void loadStage74() {
        // Stage loaders share one order: scroll, talk script, actor moves, head sprites, then
        // scene sprites, paths, arrow and effects. The first number of each setPaths row matches a
        // position in the loadSprites array.
        setScrollPosition(0, 0);
        setScript(loadTalkScript(74, 1));
        moveCursorBy(1, 328, 163, 5);
        moveCursorBy(2, 348, 183, 5);
        moveCursorBy(3, 308, 183, 5);
        loadHeadSprites(new int[]{0, 2, 3, 6});
        // Both sprites start at -1,-1 with flag true and are given paths. Each path row is a
        // sprite index followed by x,y pairs, and each boolean row has one entry per pair: one
        // here for sprite 0, two for sprite 1.
        loadSprites(new String[]{"/xg/17", "/xg/5"},
                new int[][]{{-1, -1}, {-1, -1}},
                new boolean[]{true, true});
        setPaths(new int[][]{{0, 328, 123}, {1, 254, 138, 402, 138}},
                new boolean[][]{{false}, {false, false}});
        createArrow();
        loadEffects("cx");
    }

    // =====================================================================
    // STAGE 71: scrolled view, actors 1-3 move into place and are hidden
    // =====================================================================
    private void loadStage71() {
        setScrollPosition(0, -348);
        setScript(loadTalkScript(71, 1));
        moveCursorBy(1, 348, 598, 5);
        moveCursorBy(2, 404, 608, 5);
        moveCursorBy(3, 377, 598, 5);
        loadHeadSprites(new int[]{0, 3});
        // All three actors are hidden after their moves are set up, so they do not show in this
        // stage's opening view.
        setCursorVisible(1, false);
        setCursorVisible(2, false);
        setCursorVisible(3, false);
        loadEffects("cx");
    }

    // =====================================================================
    // STAGE 72: actors 1-3 hidden, NPC states set, sprite /xg/17 on a path
    // =====================================================================
    private void loadStage72() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(72, 3));
        moveCursorBy(1, 234, 312, 6);
        moveCursorBy(2, 274, 312, 6);
        moveCursorBy(3, 214, 292, 6);
        loadHeadSprites(new int[]{0, 1, 2, 3});
        setCursorVisible(1, false);
        setCursorVisible(2, false);
        setCursorVisible(3, false);
        // NPCs 1 to 4 all receive the same state arguments.
        setNpcState(1, 0, true);
        setNpcState(2, 0, true);
        setNpcState(3, 0, true);
        setNpcState(4, 0, true);
        loadSprites(new String[]{"/xg/17"}, new int[][]{{-1, -1}}, new boolean[]{true});
        setPaths(new int[][]{{0, 288, 280}}, new boolean[][]{{false}});
        loadEffects("cx");
        createArrow();  
    }

    // =====================================================================
    // STAGE 73: scrolled view, actors 1-3 move into place and are hidden
    // =====================================================================
    private void loadStage73() {
        setScrollPosition(0, -309);
        setScript(loadTalkScript(73, 1));
        moveCursorBy(1, 372, 539, 5);
        moveCursorBy(2, 392, 559, 5);
        moveCursorBy(3, 352, 559, 5);
        loadHeadSprites(new int[]{0, 2, 3});
        loadEffects("cx");
        setCursorVisible(1, false);
        setCursorVisible(2, false);
        setCursorVisible(3, false);
    }

    // =====================================================================
    // STAGE 70: actors 1-3 move into place, sprite /xg/17 on a path
    // =====================================================================
    private void loadStage70() {
        // Stages 70 and 69 use identical scroll and actor moves; 70 adds a pathed sprite and the
        // arrow, while 69 loads head sprites only.
        setScrollPosition(0, 0);
        setScript(loadTalkScript(70, 1));
        moveCursorBy(1, 305, 226, 5);
        moveCursorBy(2, 325, 246, 5);
        moveCursorBy(3, 285, 246, 5);
        loadSprites(new String[]{"/xg/17"}, new int[][]{{-1, -1}}, new boolean[]{true});
        setPaths(new int[][]{{0, 306, 173}}, new boolean[][]{{false}});
        createArrow();
        
    }

    // =====================================================================
    // STAGE 69: actors 1-3 move into place
    // =====================================================================
    private void loadStage69() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(69, 1));
        moveCursorBy(1, 305, 226, 5);
        moveCursorBy(2, 325, 246, 5);
        moveCursorBy(3, 285, 246, 5);
        loadHeadSprites(new int[]{0, 2, 3, 1});
        
    }

    // =====================================================================
    // STAGE 65: scrolled view, actors 1-3 move into place, two /xg/2 sprites
    // =====================================================================
    private void loadStage65() {
        setScrollPosition(0, -232);
        setScript(loadTalkScript(65, 1));
        // Actor 1 gets 4 as the last moveCursorBy argument, where actors 2 and 3 get 5.
        moveCursorBy(1, 419, 454, 4);
        moveCursorBy(2, 436, 474, 5);
        moveCursorBy(3, 399, 474, 5);
        loadHeadSprites(new int[]{0, 2, 3});
        // Fixed positions with flag false and no setPaths call, unlike the -1,-1 sprites with flag
        // true in the other loaders.
        loadSprites(new String[]{"/xg/2", "/xg/2"}, new int[][]{{238, 464}, {317, 464}}, new boolean[]{false, false});
        createArrow();
    }

    // =====================================================================
    // STAGE 66: scrolled view, actors 1-3 move into place
    // =====================================================================
    private void loadStage66() {
        setScrollPosition(0, -232);
        setScript(loadTalkScript(66, 1));
        moveCursorBy(1, 319, 454, 4);
        moveCursorBy(2, 346, 494, 5);
        moveCursorBy(3, 289, 494, 5);
        loadHeadSprites(new int[]{2, 3});
    }

    // =====================================================================
    // STAGE 67: actors 1-3 move into place, sprites /xg/2 and /xg/17 on paths
    // =====================================================================
    private void loadStage67() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(67, 1));
        moveCursorBy(1, 328, 411, 5);
        moveCursorBy(2, 348, 431, 5);
        moveCursorBy(3, 308, 431, 5);
        loadHeadSprites(new int[]{0, 2, 3});
        loadSprites(new String[]{"/xg/2", "/xg/17"},
                new int[][]{{-1, -1}, {-1, -1}},
                new boolean[]{true, true});
        // A two-point path for sprite 0 and a one-point path for sprite 1, matching the {false,
        // false} and {false} rows.
        setPaths(new int[][]{{0, 263, 244, 393, 244}, {1, 328, 187}},
                new boolean[][]{{false, false}, {false}});
        createArrow();
        
    }

    // =====================================================================
    // STAGE 68: actors 1-3 move into place
    // =====================================================================
    private void loadStage68() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(68, 2));
        moveCursorBy(1, 328, 271, 5);
        moveCursorBy(2, 348, 291, 5);
        moveCursorBy(3, 308, 291, 5);
        loadHeadSprites(new int[]{0, 2, 3});
        loadEffects("cx");
    }

    // =====================================================================
    // STAGE 64: actors 1-3 move into place, /xg/6 and /xg/17 sprites, NPC 0 shown
    // =====================================================================
    private void loadStage64() {
        setScrollPosition(0, -30);
        setScript(loadTalkScript(64, 2));
        moveCursorBy(1, 339, 450, 5);
        moveCursorBy(2, 279, 450, 5);
        moveCursorBy(3, 309, 460, 5);
        loadHeadSprites(new int[]{0, 1, 2, 3, 10});
        // Five sprites at fixed positions, three of one image and two of another, with no paths.
        loadSprites(new String[]{"/xg/6", "/xg/6", "/xg/6", "/xg/17", "/xg/17"},
                new int[][]{{216, 260}, {256, 245}, {296, 260},
                            {395, 269}, {356, 276}},
                new boolean[]{false, false, false, false, false});
        createArrow();
        loadEffects("cx");
        // NPC 0 is made visible after the sprites and effects have been loaded.
        setNpcVisible(0, true);
    }

    // =====================================================================
    // STAGE 63: actors 1-3 move into place
    // =====================================================================
    private void loadStage63() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(63, 3));
        moveCursorBy(1, 305, 226, 5);
        moveCursorBy(2, 325, 246, 5);
        moveCursorBy(3, 285, 246, 5);
        loadHeadSprites(new int[]{0, 1, 2, 3});
        
    }

    // =====================================================================
    // STAGE 61: scrolled view, sprites ID 13/15/17 on paths, caption line
    // =====================================================================
    private void loadStage61() {
        // No actor moves are set up here; actors 1 to 3 are hidden instead, and three pathed
        // sprites fill the scene.
        setScrollPosition(0, -228);
        setScript(loadTalkScript(61, 3));
        loadHeadSprites(new int[]{7, 4, 6});
        loadSprites(new String[]{"/xg/13", "/xg/15", "/xg/17"},
                new int[][]{{-1, -1}, {-1, -1}, {-1, -1}},
                new boolean[]{true, true, true});
        setPaths(new int[][]{{0, 373, 433}, {1, 318, 447, 428, 447}, {2, 373, 503}},
                new boolean[][]{{false}, {false, false}, {false}});
        setHidden(true);
        setCursorVisible(1, false);
        setCursorVisible(2, false);
        setCursorVisible(3, false);
        loadEffects("cx");
        createArrow();  
        // The panel is hidden and paused while the caption line is set with 160. Door item 0's
        // sprite is then hidden, which needs doorLayer.items to have at least one entry.
        setPaused(true);
        setLines(new String[]{"数日后，仙界……"}, 160);
        context.doorLayer.items[0].sprite.setVisible(false);
    }

    // =====================================================================
    // STAGE 62: actors 1-3 move into place, actor 2 hidden
    // =====================================================================
    private void loadStage62() {
        setScrollPosition(0, -8);
        setScript(loadTalkScript(62, 2));
        moveCursorBy(1, 365, 247, 5);
        // Actor 2 is moved with a last argument of 6 and then hidden, while actors 1 and 3 stay
        // visible.
        moveCursorBy(2, 538, 283, 6);
        moveCursorBy(3, 335, 247, 5);
        loadHeadSprites(new int[]{0, 2, 3});
        setCursorVisible(2, false);  
        loadEffects("cx");
    }

    // =====================================================================
    // STAGE 60: caption lines, /xg/13 sprite, title image cg3, 500 points
    // =====================================================================
    private void loadStage60() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(60, 1));
        moveCursorBy(1, 327, 272, 5);
        moveCursorBy(2, 307, 292, 5);
        moveCursorBy(3, 347, 292, 5);
        loadHeadSprites(new int[]{0, 1, 3, 2});
        // Three caption lines; the slash inside the last one is kept in the string as given.
        setLines(new String[]{
            "何壬生心头一热，紧紧拥住久别的爱人。",
            "一时间，天与地仿佛都不存在，只余下身边的爱人。",
            "千言万语，/都化作相思之泪……"
        }, 150);
        loadSprites(new String[]{"/xg/13"},
                new int[][]{{325, 199}}, new boolean[]{false});
        loadEffects("cx");
        loadTitleImage("cg3", 20);
        createArrow();
        // The overlay is shown at load time, and every call adds 500 points, so loading this stage
        // twice adds 1000.
        context.setOverlayVisible(true);
        UnitStats.points += 500;
    }

    // =====================================================================
    // STAGE 59: actors 1-3 move into place, /xg/5 and /xg/13 sprites
    // =====================================================================
    private void loadStage59() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(59, 1));
        moveCursorBy(1, 327, 232, 5);
        moveCursorBy(2, 307, 252, 5);
        moveCursorBy(3, 347, 252, 5);
        loadHeadSprites(new int[]{0, 1});
        // Three fixed-position sprites, two of which share one image.
        loadSprites(new String[]{"/xg/5", "/xg/5", "/xg/13"},
                new int[][]{{262, 212}, {392, 212}, {329, 278}},
                new boolean[]{false, false, false});
        createArrow();  
        loadEffects("cx");
    }

    // =====================================================================
    // STAGE 54: scrolled view, actors 1-3 move into place, three /xg/6 sprites
    // =====================================================================
    private void loadStage54() {
        setScrollPosition(0, -85);
        setScript(loadTalkScript(54, 1));
        moveCursorBy(1, 421, 509, 5);
        moveCursorBy(2, 441, 529, 5);
        moveCursorBy(3, 401, 529, 5);
        loadHeadSprites(new int[]{0, 10});
        // These three /xg/6 positions are the same as the first three used in stage 64.
        loadSprites(new String[]{"/xg/6", "/xg/6", "/xg/6"},
                new int[][]{{240, 307}, {280, 292}, {320, 307}},
                new boolean[]{false, false, false});
        createArrow();
    }

    // =====================================================================
    // STAGE 55: scrolled view, loads cached sprites 2/17/3 and their positions
    // =====================================================================
    private void loadStage55() {
        setScrollPosition(0, -85);
        setScript(loadTalkScript(55, 1));
        moveCursorBy(1, 401, 341, 6);
        moveCursorBy(2, 421, 321, 6);
        moveCursorBy(3, 441, 341, 6);
        loadHeadSprites(new int[]{0, 1, 10});
        // The three /xg/6 positions of stage 54 in a different order, now with flag true, plus one
        // /xg/13 with flag false.
        loadSprites(new String[]{"/xg/6", "/xg/6", "/xg/6", "/xg/13"},
                new int[][]{{280, 292}, {240, 307}, {320, 307}, {308, 343}},
                new boolean[]{true, true, true, false});
        // Each cached sprite is built from a paired .sprite and .png file and kept in a field
        // outside loadSprites; each needs its own release method to drop it.
        fingerPanel = new Sprite("/xg/2.sprite", "/xg/2.png");
        arrowPanel = new Sprite("/xg/17.sprite", "/xg/17.png");
        introPanel = new Sprite("/xg/3.sprite", "/xg/3.png");
        // The inline tables are copied into newly allocated arrays of the same shape, so the
        // fields share no rows with these locals.
        int[][] markerSrc = {
            {243, 178}, {403, 178},
            {184, 258}, {463, 258},
            {323, 348}
        };
        int[][] altSrc = {
            {284, 229}, {404, 264}
        };
        int[][] pointerSrc = {
            {269, 247}, {318, 189}, {345, 308}
        };
        // Each cached sprite starts on animation 0.
        arrowPanel.setAnimation(0);
        fingerPanel.setAnimation(0);
        introPanel.setAnimation(0);
        // The copy loops rely on every source row having exactly two entries, matching the inner
        // dimension of 2 allocated here.
        markerPositions = new int[markerSrc.length][2];
        altPoints = new int[altSrc.length][2];
        pointerPositions = new int[pointerSrc.length][2];
        for (int i = 0; i < pointerPositions.length; i++) {
            for (int j = 0; j < pointerPositions[i].length; j++) {
                pointerPositions[i][j] = pointerSrc[i][j];
            }
        }
        for (int i = 0; i < altPoints.length; i++) {
            for (int j = 0; j < altPoints[i].length; j++) {
                altPoints[i][j] = altSrc[i][j];
            }
        }
        for (int i = 0; i < markerPositions.length; i++) {
            for (int j = 0; j < markerPositions[i].length; j++) {
                markerPositions[i][j] = markerSrc[i][j];
            }
        }
        // Three animated sprites from the same resource.
        loadAnimSprites(new String[]{"/xg/16", "/xg/16", "/xg/16"});
        createArrow();
        loadEffects("cx");
    }

    private void releaseSprite3() {
        // Drops the image reference and the sprite, then the position table. A second call finds
        // both fields null and only repeats the gc request.
        if (introPanel != null) {
            introPanel.image = null;
            introPanel = null;
        }
        if (pointerPositions != null) {
            for (int i = 0; i < pointerPositions.length; i++) {
                pointerPositions[i] = null;
            }
            pointerPositions = null;
        }
        // System.gc only requests a collection; releaseSprite2 and releaseSprite17 follow the same
        // pattern for their own sprite and table.
        System.gc();
    }

    private void releaseSprite2() {
        if (fingerPanel != null) {
            fingerPanel.image = null;
            fingerPanel = null;
        }
        if (markerPositions != null) {
            for (int i = 0; i < markerPositions.length; i++) {
                markerPositions[i] = null;
            }
            markerPositions = null;
        }
        System.gc();
    }

    private void releaseSprite17() {
        if (arrowPanel != null) {
            arrowPanel.image = null;
            arrowPanel = null;
        }
        if (altPoints != null) {
            for (int i = 0; i < altPoints.length; i++) {
                altPoints[i] = null;
            }
            altPoints = null;
        }
        System.gc();
    }

    // =====================================================================
    // STAGE 58: actors 1-3 move into place
    // =====================================================================
    private void loadStage58() {
        // Stages 58 and 57 hide the arrow instead of creating one, and each loads a single head
        // sprite.
        setScrollPosition(0, 0);
        setScript(loadTalkScript(58, 1));
        moveCursorBy(1, 561, 137, 5);
        moveCursorBy(2, 541, 157, 5);
        moveCursorBy(3, 581, 157, 5);
        loadHeadSprites(new int[]{0});
        hideArrow();
    }

    // =====================================================================
    // STAGE 57: actors 1-3 move into place
    // =====================================================================
    private void loadStage57() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(57, 1));
        moveCursorBy(1, 96, 130, 5);
        moveCursorBy(2, 76, 150, 5);
        moveCursorBy(3, 116, 150, 5);
        loadHeadSprites(new int[]{0});
        hideArrow();
    }

    // =====================================================================
    // STAGE 56: actors 1-3 move into place, title image cg3
    // =====================================================================
    private void loadStage56() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(56, 2));
        moveCursorBy(1, 327, 301, 5);
        moveCursorBy(2, 307, 321, 5);
        moveCursorBy(3, 347, 321, 5);
        loadHeadSprites(new int[]{0, 1, 2});
        // Uses the same title image and value as stage 60, without the caption lines or the
        // points.
        loadTitleImage("cg3", 20);
    }

    // =====================================================================
    // STAGE 50: actors 1-3 move into place, two /xg/1 sprites and che0
    // =====================================================================
    private void loadStage50() {
        // Three fixed sprites; the third, from /other/che0, is set to frame 8 right after loading.
        setScrollPosition(0, 0);
        setScript(loadTalkScript(50, 1));
        moveCursorBy(1, 375, 217, 6);
        moveCursorBy(2, 395, 197, 6);
        moveCursorBy(3, 415, 217, 6);
        loadHeadSprites(new int[]{0, 5});
        loadSprites(new String[]{"/xg/1", "/xg/1", "/other/che0"},
                new int[][]{{236, 204}, {307, 204}, {275, 217}},
                new boolean[]{false, false, false});
        setSpriteFrame(2, 8);
        loadEffects("cx");
        createArrow();
    }

    // =====================================================================
    // STAGE 51: actors 1-3 move into place, two /xg/1 sprites and che0
    // =====================================================================
    private void loadStage51() {
        setScrollPosition(0, 0);
        setScript(loadTalkScript(51, 3));
        moveCursorBy(1, 375, 217, 6);
        moveCursorBy(2, 395, 197, 6);
        moveCursorBy(3, 415, 217, 6);
        loadHeadSprites(new int[]{0, 1, 2, 5});
        // Same sprite layout as stage 50, but the two /xg/1 sprites use flag true and the talk
        // script is loaded with 3.
        loadSprites(new String[]{"/xg/1", "/xg/1", "/other/che0"},
                new int[][]{{236, 204}, {307, 204}, {275, 217}},
                new boolean[]{true, true, false});
        setSpriteFrame(2, 8);
        loadEffects("cx");
    }

}
