/*
 * Runs the scripted tutorial overlay as a set of per-frame state machines, one private run…Stage
 * method per scene, each switching on the inherited phase field. Every call performs a single step
 * and advances phase only when the helper it polls returns true, so a stage runs as a chain of
 * waits, dialogue lines, cursor and sprite moves, flashes and fades. drawPanel and its fields
 * (offset, rising, holdFrames, defaultPoints and the four images and sprites) hold drawing state
 * that survives between frames and is used by the slide stage's panel sequence. Stages finish by
 * setting context.pendingReset or calling context.requestReset, repeating that action on every
 * later frame because their last case never changes phase.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.BackgroundParticles;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.game.app.talk.TalkPanel;

/**
 * Case labels in every stage are plain identifiers, not an ordered count: negative values and
 * skipped numbers are reached only through the explicit assignments that name them.
 */
public class DialogPanel extends TalkPanel {

    /**
     * drawPanel draws this at y 125, and runSlideStage uses its height to size the sliding mask,
     * so it must be non-null before either runs.
     */
    Image background;
    /**
     * Drawn by drawPanel at x 270, following the same float offset as the two panel sprites.
     */
    Image frame;

    /** drawPanel 中两组精灵与边框的上下浮动偏移量 */
    int offset;

    /** 背景遮罩下移的进度 */
    int holdFrames;
    /**
     * Direction flag for offset in drawPanel: false while it climbs, true while it falls back.
     */
    boolean rising;

    /**
     * drawPanel dereferences both panel sprites on every call without a null check, so they must
     * be assigned before the slide stage reaches its panel phases.
     */
    Sprite hintPanel;
    Sprite buttonPanel;
    /**
     * Painted first in runStartStage and runMoveStage, so it ends up beneath everything those
     * stages draw in the same frame.
     */
    BackgroundParticles overlay;

    /**
     * Introduces the first scene: dialogue, a sprite animation, an NPC animation, two flashes and
     * two scroll passes, ending in a looping flash transition.
     */
    private void runIntroStage(Graphics g) {
        switch (phase) {
            case 0:
                if (reachedTalk(g, 2)) {
                    // There is no case 2, so the cursor move in case 1 hands over straight to case
                    // 3.
                    phase = 1;
                }
                break;

            case 1:
                if (moveCursorUp(2, 198)) {
                    setSpriteFrame(0, 0);
                    setSpriteVisible(0, true);
                    // Sprite 0 is rewound to frame 0 and shown here, so case 3 waits for one full
                    // playback from the start.
                    phase = 3;
                }
                break;

            case 3:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setSpriteVisible(0, false);
                    // Sprite 0 is hidden in the same step it finishes, so its last frame is never
                    // left on screen.
                    setNpcFrame(0, 1);
                    phase = 4;
                }
                break;

            case 4:
                if (tickWait(18)) {
                    phase = 5;
                }
                break;

            // 等待动画播放到最后一帧
            case 5:
                // The last-frame test has to match exactly; for an 8-frame animation this step
                // ends only when getFrame() returns 7.
                if (context.npcLayer.animations[0].getFrame() == (context.npcLayer.animations[0].getFrameCount() - 1)) {
                    setNpcFrame(0, 0);
                    phase = 6;
                }
                break;

            case 6:
                // Both cursors are set to frame 6 in the same frame the flash ends, so they change
                // together with sprite 1 appearing.
                if (playFlashFor(g, 18)) {
                    setSpriteFrame(1, 0);
                    setSpriteVisible(1, true);
                    setCursorFrame(1, 6);
                    setCursorFrame(2, 6);
                    phase = 7;
                }
                break;

            case 7:
                // scrollYBoth is called on every frame of case 7, while sprite 1 plays, not only
                // once at the start.
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (isSpriteFinished(1)) {
                    setSpriteVisible(1, false);
                    setNpcVisible(1, true);
                    phase = 8;
                }
                break;

            case 8:
                // scrollVertical(0) is polled until it reports true, so the view comes to rest
                // before the next dialogue line starts.
                if (scrollVertical(0)) {
                    phase = 9;
                }
                break;

            case 9:
                // reachedTalk(g, 4) also draws with g, so dialogue keeps rendering on each frame
                // until it returns true.
                if (reachedTalk(g, 4)) {
                    phase = 10;
                }
                break;

            case 10:
                drawArrow(g);
                if (tickWait(6)) {
                    phase = 11;
                }
                break;

            case 11:
                if (playFlashFor(g, 18)) {
                    // Three sprites and NPC 2 are shown together in the same frame the second
                    // flash ends.
                    setSpriteVisible(2, true);
                    setSpriteVisible(3, true);
                    setSpriteVisible(4, true);
                    setNpcVisible(2, true);
                    phase = 12;
                }
                break;

            case 12:
                drawArrow(g);
                // drawArrow and the scroll both run on every frame of the wait, so the arrow stays
                // visible while the view moves.
                scrollYBoth(0, DeviceConfig.defaultColor);

                if (tickWait(18)) {
                    phase = 13;
                }
                break;

            case 13:
                if (scrollVertical(0)) {
                    phase = 14;
                }
                break;

            case 14:
                if (tickWait(12)) {
                    phase = 15;
                }
                break;

            case 15:
                if (drawScriptLine(g)) {
                    phase = 16;
                }
                break;

            case 16:
                // Final case: phase never changes here, so playFlashTransition is called on every
                // remaining frame.
                playFlashTransition(g);
                break;
        }
    }
    /**
     * 绘制面板、两组浮动精灵和背景图
     */
    private void drawPanel(Graphics g) {
        // The top band is filled first so the frame, sprites and background drawn after it land on
        // a cleared area; with layoutHeight 640 the fill is 340 pixels tall.
        g.setColor(0);
        int h = DeviceConfig.layoutHeight;
        g.fillRect(0, 0, DeviceConfig.layoutWidth, h - 300);

        // Only the y of the frame follows offset, so the whole group floats up and down together
        // while x stays fixed.
        g.drawImage(frame, 270, offset + 10, 20);
        // Each sprite is drawn twice per call, once per column pair of its defaultPoints row; with
        // offset 3, hintPanel is drawn at (294, 55) and (341, 92).
        for (int i = 0; i < 2; i++) {
            hintPanel.setPosition(defaultPoints[0][i*2], defaultPoints[0][i*2+1] + offset);

            hintPanel.paint(g);

            buttonPanel.setPosition(defaultPoints[1][i*2], defaultPoints[1][i*2+1] + offset);
            buttonPanel.paint(g);
        }
        // Frames are advanced once after the loop, so both copies of a sprite show the same frame
        // within a call.
        hintPanel.nextFrame();
        buttonPanel.nextFrame();

        int bgY = 125;
        // x is half the layout width; y 125 is the same top edge that runSlideStage's mask starts
        // from.
        g.drawImage(background, DeviceConfig.layoutWidth >> 1, bgY, 17);

        // 偏移量来回增减，使精灵上下浮动
        if (!rising) {
            // The post-increment tests the old value: from 0 the drawn offsets are 0, 1, 2, 3,
            // then the test 3 > 2 leaves offset 4 and flips rising.
            if (offset++ > 2) rising = true;
        } else {
            // Falling, the drawn values are 4, 3, 2, 1, 0, -1; at -1 the test passes, offset is
            // forced back to 0 and rising clears, so one cycle lasts ten calls over the range -1
            // to 4.
            if (offset-- < 0) { offset = 0; rising = false; }
        }
    }
    /** 第 0 行为 hintPanel、第 1 行为 buttonPanel 的两个绘制位置 (x, y) */
    int[][] defaultPoints = { {294, 52, 341, 89}, {337, 39, 294, 89} };
    /**
     * Moves sprite 0 around the scene, then pauses play, fades to the floating panel, slides a
     * mask off the background, types text, fades back and walks the sprite to its final spot
     * before asking for a reset.
     */
    private void runSlideStage(Graphics g) {
        switch (phase) {
            case 0:
                // The first result is ignored: cursor 2 moves on every frame, but only cursor 1
                // reaching 401 moves the phase on.
                if (moveCursorUp(2, 421)) {
                }
                if (moveCursorUp(1, 401)) {
                    phase = 1;
                }
                break;

            case 1:
                if (updateEffect(g, 0)) {
                    setNpcVisible(0, false);
                    // Sprite 0 is shown through the sprites array directly, in the same step that
                    // NPC 0 is hidden, so one replaces the other in a single frame.
                    sprites[0].setVisible(true);
                    // Case -2 runs for exactly one frame: it sets both cursor frames and goes on
                    // to case 2 without polling anything.
                    phase = -2;
                }
                break;

            case -2:
                setCursorFrame(1, 6);
                setCursorFrame(2, 6);
                phase = 2;
                break;

            case 2:
                if (reachedTalk(g, 1)) {
                    // Sprite frames 3, 5 and 2 are set before each leg of movement, so each leg
                    // shows its own frame.
                    setSpriteFrame(0, 3);
                    setCursorVisible(1, false);
                    phase = 3;
                }
                break;

            case 3:
                if (tickWait(18)) {
                    setSpriteFrame(0, 5);
                    phase = 4;
                }
                break;

            case 4:
                // moveSpriteUp and moveSpriteLeft both take DeviceConfig.moveStep, so the walk
                // speed is set per device, not here.
                if (moveSpriteUp(0, 354, DeviceConfig.moveStep)) {
                    setSpriteFrame(0, 2);
                    phase = 5;
                }
                break;

            case 5:
                if (moveSpriteLeft(0, 279, DeviceConfig.moveStep)) {
                    // There is no case 6; the move goes on to -7 and from there to 7.
                    phase = -7;
                }
                break;

            case -7:
                if (tickWait(6)) {
                    playEffect(0, 38, 1, 2);
                    // playEffect and this mark run once only, because phase leaves -7 in the same
                    // step.
                    EquipmentHelper.mark("61");
                    phase = 7;
                }
                break;

            case 7:
                if (Effects.fadeIn(g)) {
                    // Play is paused once the fade-in completes, and stays paused until case -73
                    // unpauses it.
                    setPaused(true);
                    phase = -70;
                }
                break;

            // 面板淡出后，遮罩逐步下移露出背景
            case -70:
                // drawPanel must come before the fill, or the mask would not cover the background
                // drawn at y 125.
                drawPanel(g);
                g.setColor(0);
                // The mask starts holdFrames below the background's top edge and shrinks by the
                // same amount, so the visible strip grows from the top.
                g.fillRect(0, holdFrames + 125, DeviceConfig.layoutWidth, background.getHeight() - holdFrames);
                if (Effects.fadeOut(g)) {
                    phase = -71;
                }
                break;

            case -71:
                drawPanel(g);
                g.setColor(0);
                g.fillRect(0, holdFrames + 125, DeviceConfig.layoutWidth, background.getHeight() - holdFrames);
                // The mask moves 2 pixels per frame; for a 100-pixel background holdFrames counts
                // 0 to 120, about 60 frames, and the extra 20 pixels make the slide run past the
                // image's bottom edge.
                holdFrames += 2;
                // holdFrames starts at the field default 0, and the shown code never sets it back.
                if (holdFrames >= background.getHeight() + 20) {
                    phase = -72;
                }
                break;

            case -72:
                // drawPanel is called whether or not the text has finished, so the panel stays on
                // screen throughout the typing.
                if (drawTypewriterText(g)) {
                    phase = -73;
                }
                drawPanel(g);
                break;

            case -73:
                drawPanel(g);
                if (Effects.fadeIn(g)) {
                    // Play resumes only after the fade-in over the panel completes, and the
                    // fade-out in -74 then reveals the game scene again.
                    setPaused(false);
                    phase = -74;
                }
                break;

            case -74:
                if (Effects.fadeOut(g)) {
                    phase = -75;
                }
                break;

            case -75:
                if (reachedTalk(g, 2)) {
                    // Sprite 0 returns to frame 0 before its walk back down and right in cases 8
                    // and 10.
                    setSpriteFrame(0, 0);
                    phase = 8;
                }
                break;

            case 8:
                if (moveSpriteDown(0, 410, DeviceConfig.moveStep)) {
                    setSpriteFrame(0, 3);
                    phase = 10;
                }
                break;

            case 10:
                if (moveSpriteRight(0, 425, DeviceConfig.moveStep)) {
                    phase = 11;
                }
                break;

            case 11:
                if (tickWait(6)) {
                    // Frame 8 and the reappearing cursor 1 (hidden back in case 2) take effect in
                    // the same step.
                    setSpriteFrame(0, 8);
                    setCursorVisible(1, true);
                    phase = 12;
                }
                break;

            case 12:
                if (drawScriptLine(g)) {
                    phase = 13;
                }
                break;

            case 13:
                // Once the fade-in completes, the release, cursor frame and reset flag are applied
                // again on every later frame, because phase never changes here.
                if (Effects.fadeIn(g)) {
                    releaseSprites3();
                    setCursorFrame(1, 5);
                    context.pendingReset = true;
                }
                break;
        }
    }
    /**
     * Places pieces: moves cursors into position, runs a three-sprite group while paths are shown,
     * plays sprite 0 twice, then clears effects and closes with a flash transition.
     */
    private void runPlaceStage(Graphics g) {
        switch (phase) {
            case 0:
                // Cursor 2's result is ignored; both cursors head for 270, and cursor 1 alone
                // decides the transition.
                if (moveCursorUp(2, 270)) {
                }
                if (moveCursorUp(1, 270)) {
                    phase = 1;
                }
                break;

            case 1:
                drawArrow(g);
                if (tickWait(6)) {
                    phase = 2;
                }
                break;

            case 2:
                // The two cursor moves are started once, in the frame the check passes, not on
                // every frame.
                if (checkEffectSet(g, new int[]{-1, -2})) {
                    moveCursorBy(1, 370, 279, 6);
                    moveCursorBy(2, 390, 299, 6);
                    phase = 3;
                }
                break;

            case 3:
                if (playFlashFor(g, 18)) {
                    phase = 4;
                }
                break;

            case 4:
                // Cases 4, 6 and -7 all call scrollYBoth(-26), keeping the same vertical target on
                // every frame while the animations run.
                scrollYBoth(-26, DeviceConfig.defaultColor);

                // Three sprite ids with six coordinate values; the false flag and 4 are passed as
                // given.
                if (playSpriteGroup(g, new int[]{0, 1, 2}, new int[]{322, 177, 289, 229, 369, 212}, false, 4)) {
                    phase = 5;
                }
                break;

            case 5:
                if (playFlashFor(g, 18)) {
                    // Path entries 0 to 3 in group 0 stay visible until case -7 hides them.
                    setPathVisible(0, 0, true);
                    setPathVisible(0, 1, true);
                    setPathVisible(0, 2, true);
                    setPathVisible(0, 3, true);

                    setSpriteFrame(0, 0);
                    phase = 6;
                }
                break;

            case 6:

                scrollYBoth(-26, DeviceConfig.defaultColor);

                if (isSpriteFinished(0)) {
                    // Sprite 0 is rewound as soon as it finishes, so case -7 waits for a second
                    // full playback before the paths are hidden.
                    setSpriteFrame(0, 0);
                    phase = -7;
                }
                drawArrow(g);
                break;
            case -7:
                scrollYBoth(-26, DeviceConfig.defaultColor);

                if (isSpriteFinished(0)) {
                    setPathVisible(0, 0, false);
                    setPathVisible(0, 1, false);
                    setPathVisible(0, 2, false);
                    setPathVisible(0, 3, false);
                    phase = 7;
                }
                drawArrow(g);
                break;
            case 7:
                if (playFlashFor(g, 18)) {
                    phase = 8;
                }
                break;
            case 8:
                // Effects 0 and 1 must finish before ids -1 and -2, which case 2 checked earlier,
                // are updated.
                if (updateEffectSet(g, new int[]{0, 1})) {
                    phase = 9;
                }
                break;
            case 9:
                if (updateEffectSet(g, new int[]{-1, -2})) {
                    phase = 10;
                }
                break;
            case 10:
                if (drawScriptLine(g)) {
                    phase = 11;
                }
                break;

            case 11:
                playFlashTransition(g);
                break;
        }
    }
    /**
     * Shows one script line, then holds a fade-in and raises the reset flag on every later frame.
     */
    private void runFinishStage(Graphics g) {
        switch (phase) {
            case 0:
                if (drawScriptLine(g)) {
                    phase = 1;
                }
                break;

            case 1:
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 5);
                    // The flag is set again on each frame after the fade-in, since phase stays at
                    // 1.
                    context.pendingReset = true;

                }
                break;
        }
    }
    /**
     * Shows a title between an opening and closing wipe, then plays dialogue and effects and ends
     * by requesting a reset.
     */
    private void runGuideStage(Graphics g) {
        // The title is drawn before the switch so the wipe drawn later in the same frame covers
        // it.
        if (phase >= 0 && phase <= 2) drawTitle(g);

        switch (phase) {
            case 0:
                if (wipeOpen(g)) {
                    phase = 1;
                }
                break;
            case 1:
                if (tickWait(50)) {
                    phase = 2;
                }
                break;
            case 2:
                if (wipeClose(g)) {
                    // The overlay is hidden only after the closing wipe completes, before the
                    // fade-out in case 3.
                    context.setOverlayVisible(false);
                    phase = 3;
                }
                break;
            case 3:
                if (Effects.fadeOut(g)) {
                    phase = 4;
                }
                break;
            case 4:
                // Case 4 never assigns phase itself; it stays here until phase is changed outside
                // this method, and case 8 behaves the same way.
                reachedTalk(g, 5);
                break;

            case 5:
                if (checkEffect(g, 1)) {
                    phase = 6;
                }
                break;
            case 6:
                if (tickWait(6)) {
                    phase = 7;
                }
                break;

            case 7:
                if (updateTutorial(2, 211)) {
                    phase = 8;
                }
                break;

            case 8:
                reachedTalk(g, 6);
                break;
            case 9:
                if (updateEffect(g, 3)) {
                    setNpcFrame(2, 4);
                    phase = 10;
                }
                break;

            case 10:
                if (drawScriptLine(g)) {
                    phase = 11;
                }
                break;

            case 11:
                if (Effects.fadeIn(g)) {
                    phase = 12;
                }
                break;
            case 12:
                if (drawTypewriterText(g)) {
                    // requestReset(27, 1) is called on every frame after the text has finished
                    // typing, because phase is not changed.
                    context.requestReset(27, 1);
                }
                break;
        }
    }
    /**
     * Shows a caption, fades in, moves two cursors, then steps through dialogue and scrolls before
     * setting the reset flag.
     */
    private void runBlockStage(Graphics g) {
        switch (phase) {
            case 0:
                if (drawCaption(g)) {
                    // The overlay is hidden the moment the caption completes, one frame ahead of
                    // the fade-out.
                    context.setOverlayVisible(false);
                    phase = 1;
                }
                break;
            case 1:
                if (Effects.fadeOut(g)) {
                    phase = 2;
                }
                break;

            case 2:
                // Cursor 1's result is ignored; cursor 2 reaching 593 triggers the frame change
                // and the transition.
                if (moveCursorUp(1, 573)) {
                }
                if (moveCursorUp(2, 593)) {
                    setCursorFrame(1, 4);
                    phase = 3;
                }
                break;
            case 3:
                // Finishing talk 3 only switches cursor 1 to frame 5; phase is left at 3.
                if (reachedTalk(g, 3)) {
                    setCursorFrame(1, 5);
                }
                break;

            case 4:
                if (tickWait(6)) {
                    phase = 5;
                }
                break;

            case 5:
                // Cases 5 and 7 only play dialogue and never assign phase.
                reachedTalk(g, 5);
                break;

            case 6:
                if (canScrollTo(0, -18)) {
                }
                if (canScrollTo(0, -18)) {
                    phase = 7;
                }
                break;

            case 7:
                reachedTalk(g, 6);
                break;

            case 8:
                if (canScrollTo(0, -350)) {
                }
                if (canScrollTo(0, -350)) {
                    phase = 9;
                }
                break;

            case 9:
                if (drawScriptLine(g)) {
                    phase = 10;
                }
                break;

            case 10:
                if (Effects.fadeIn(g)) {
                    context.pendingReset = true;
                }
                break;
        }
    }
    /**
     * Runs a grid puzzle: flashes, a sprite group, path animations, NPC state changes, moves along
     * NPC grid paths, a sprite sequence, then switches the game screen mode and requests a reset.
     */
    private void runBoxStage(Graphics g) {
        switch (phase) {
            case 0:
                if (playFlashFor(g, 18)) {
                    phase = 1;
                }
                break;

            case 1:
                // Scroll target -340 is used again in cases 3 to 5, so the view stays put across
                // those animation steps.
                scrollYBoth(-340, DeviceConfig.defaultColor);

                if (playSpriteGroup(g, new int[]{0, 1, 2}, new int[]{299, 177, 253, 236, 336, 222}, false, 4)) {
                    phase = 2;
                }
                break;

            case 2:
                if (playFlashFor(g, 18)) {
                    // Path entries 0 to 4 of group 0 are all shown before sprite 0 restarts, and
                    // case 4 hides the same five.
                    for(int i = 0 ; i < 5 ; i ++) setPathVisible(0, i, true);
                    setSpriteFrame(0, 0);
                    phase = 3;
                }
                break;

            case 3:
                scrollYBoth(-340, DeviceConfig.defaultColor);
                if (tickWait(18)) {
                    phase = 4;
                }
                break;

            case 4:
                scrollYBoth(-340, DeviceConfig.defaultColor);
                if (isSpriteFinished(0)) {
                    for(int i = 0 ; i < 5 ; i ++) setPathVisible(0, i, false);
                    // Group 1 holds a single path at index 0, tied to sprite 1's playback in case
                    // 5.
                    setPathVisible(1, 0, true);
                    setSpriteFrame(1, 0);
                    phase = 5;
                }
                break;

            case 5:
                scrollYBoth(-340, DeviceConfig.defaultColor);
                if (isSpriteFinished(1)) {
                    setPathVisible(1, 0, false);
                    phase = 6;
                }
                break;

            case 6:
                if (playFlashFor(g, 18)) {
                    // NPCs 1, 5 and 6 get their first state set to true in the same frame.
                    setNpcState(1, 0, true);
                    setNpcState(5, 0, true);
                    setNpcState(6, 0, true);
                    phase = 7;
                }
                break;

            case 7:
                if (updateEffectAt(g, 0, 0)) {
                    phase = 8;
                }
                break;
            case 8:
                // Script lines are drawn each frame until talkIndex reaches 6; the check comes
                // first, so no line is drawn in the frame it advances.
                if (talkIndex == 6) {
                    phase = 9;
                } else {
                    drawScriptLine(g);
                }
                break;

            case 9:
                if (checkEffectGrid(g, new int[][]{{3, 0}, {3, 1}, {3, 2}})) {
                    // Three moves for the cells of row 3 are started once, after all three grid
                    // checks pass, and case 10 waits for them.
                    moveNpcPath(3, 0, 253, 562);
                    moveNpcPath(3, 1, 278, 539);
                    moveNpcPath(3, 2, 303, 562);
                    phase = 10;
                }
                break;
            case 10:
                if (updateEffectGrid(g, new int[][]{{3, 0}, {3, 1}, {3, 2}})) {
                    phase = 11;

                }
                break;

            case 11:
                if (tickWait(6)) {
                    phase = 12;
                }
                break;

            case 12:
                // Five cells, including the three just moved, must pass before the next wait.
                if (checkEffectGrid(g, new int[][]{{0, 0}, {3, 0}, {3, 1}, {3, 2}, {6, 0}})) {
                    phase = 13;

                }
                break;

            case 13:
                if (tickWait(6)) {
                    phase = 14;
                }
                break;

            case 14:
                if (updateEffectPos(g, 2, 0)) {
                    // NPC 2's move and frame 6 are set only after its positional effect completes.
                    moveNpcPath(2, 0, 284, 602);
                    setNpcFrame(2, 6);
                    phase = 15;
                }
                break;

            case 15:
                if (updateEffectAt(g, 2, 0)) {
                    phase = 16;
                }
                break;

            case 16:
                // Same gating as case 8, this time waiting for talkIndex 10.
                if (talkIndex == 10) {
                    phase = 17;
                } else {
                    drawScriptLine(g);
                }
                break;

            case 17:
                if (playSpriteSequence(g, 0,
                        new int[]{-135, -2358},
                        4,
                        new int[][]{{1, 254, 612, 2}},
                        new int[]{2, 8, 4})) {
                    // There is no case 18; the sequence goes straight on to 19.
                    phase = 19;
                }
                break;

            case 19:
                if (updateEffectPos(g, 2, 0)) {
                    phase = 20;
                }
                break;

            case 20:
                if (drawScriptLine(g)) {
                    phase = 21;
                }
                break;

            case 21:
                if (Effects.fadeIn(g)) {
                    phase = 22;
                }
                break;

            case 22:
                if (drawTypewriterText(g)) {
                    // The game screen mode is set before the reset request, and both repeat on
                    // every frame after the text completes.
                    context.game.gameScreen.setMode(3);
                    context.requestReset(22, 1);
                }
                break;
        }
    }
    /**
     * Lines three cursors down and left, plays dialogue, runs a sprite group and grid effects
     * while the cursors move into their final places, then ends in a flash transition.
     */
    private void runRowStage(Graphics g) {
        switch (phase) {
            case 0:
                // Cursors 2 and 3 move every frame with their results ignored; only cursor 1
                // controls leaving case 0, and the same holds for the left moves in case -1.
                if (moveCursorDown(2, 495)) {
                }
                if (moveCursorDown(3, 475)) {
                }
                if (moveCursorDown(1, 495)) {
                    phase = -1;
                }
                break;
            case -1:
                if (moveCursorLeft(3, 301)) {
                }
                if (moveCursorLeft(2, 326)) {
                }
                if (moveCursorLeft(1, 276)) {
                    phase = 1;
                }
                break;

            case 1:
                drawArrow(g);
                if (tickWait(6)) {
                    phase = 2;
                }
                break;

            case 2:
                // Dialogue is drawn until talkIndex reaches 1, then the three cursor effects are
                // checked.
                if (talkIndex == 1) {
                    phase = 3;
                } else {
                    drawScriptLine(g);
                }
                break;

            case 3:
                if (checkEffectSet(g, new int[]{-1, -2, -3})) {
                    phase = 4;
                }
                break;

            case 4:
                if (playFlashFor(g, 18)) {
                    phase = 5;
                }
                break;

            case 5:
                scrollYBoth(-340, DeviceConfig.defaultColor);

                // Three sprite ids with six coordinate values, and the same scroll target -340 as
                // runBoxStage.
                if (playSpriteGroup(g, new int[]{0, 1, 2}, new int[]{289, 157, 243, 216, 326, 202}, false, 4)) {
                    phase = 6;
                }
                break;

            case 6:
                if (playFlashFor(g, 18)) {
                    phase = 7;
                }
                break;

            case 7:
                if (updateEffectGrid(g, new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}})) {
                    phase = 8;
                }
                break;
            case 8:
                // Unlike runPlaceStage, these moveCursorBy calls repeat on every frame of case 8
                // until the effect set completes.
                moveCursorBy(1, 285, 582, 5);
                moveCursorBy(2, 310, 592, 5);
                moveCursorBy(3, 260, 592, 5);
                if (updateEffectSet(g, new int[]{-1, -2, -3})) {
                    phase = 9;
                }
                break;

            case 9:
                if (talkIndex == 7) {
                    // NPC 3's first state is set once, when talkIndex reaches 7.
                    setNpcState(3, 0, true);
                    phase = 10;
                } else {
                    drawScriptLine(g);
                }
                break;
            case 10:
                if (tickWait(12)) {
                    phase = 11;
                }
                break;

            case 11:
                if (drawScriptLine(g)) {
                    phase = 12;
                }
                break;

            case 12:
                playFlashTransition(g);
                break;
        }
    }
    /**
     * Opens a scene with the overlay behind it: dialogue, a flash that shows two sprites and an
     * NPC, a scroll, and a closing flash transition.
     */
    private void runStartStage(Graphics g) {
        overlay.paintSprites(g);

        switch (phase) {
            case 0:
                // Case 0 never assigns phase; it stays here until phase is changed outside this
                // method.
                reachedTalk(g, 5);
                break;

            case 1:
                drawArrow(g);
                if (tickWait(6)) {
                    phase = 2;
                }
                break;

            case 2:
                if (playFlashFor(g, 18)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);
                    phase = 3;
                }
                break;

            case 3:
                drawArrow(g);
                scrollYBoth(0, DeviceConfig.defaultColor);

                if (tickWait(18)) {
                    // There is no case 4; the wait goes straight on to case 5.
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
                playFlashTransition(g);
                break;
        }
    }
    /**
     * Continues a scene by hiding its sprites, moving a cursor, pausing play for a titled wipe
     * sequence, then running effects and restoring three cursors before requesting a reset.
     */
    private void runMoveStage(Graphics g) {
        // The title is drawn only from the opening wipe (6) through the closing wipe (9), before
        // the switch so each wipe draws over it.
        if(  phase >= 6  &&  phase <= 9  )  drawTitle( g );
        if (phase != -6 && phase != -10) overlay.paintSprites(g);
        switch (phase) {
            case 0:
                if (reachedTalk(g, 1)) {
                    phase = 1;
                }
                break;

            case 1:
                // This flash takes 6 where most stages use 18, and sprites 0 and 1 and NPC 0 are
                // hidden in the frame it ends.
                if (playFlashFor(g, 6)) {
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    setNpcVisible(0, false);

                    phase = 2;
                }
                break;

            case 2:
                // Cases 2, 4, 8 and 11 only play dialogue and never assign phase.
                reachedTalk(g, 4);
                break;

            case 3:
                if (moveCursorLeft(1, 331)) {
                    phase = 4;
                }
                break;

            case 4:
                reachedTalk(g, 9);
                break;

            case 5:
                if (Effects.fadeIn(g)) {
                    setPaused(true);
                    phase = 6;
                }
                break;

            case 6:
                if (wipeOpen(g)) {
                    phase = 7;
                }
                break;
            case 7:
                if (tickWait(18)) {
                    phase = 8;
                }
                break;
            case 8:
                reachedTalk(g, 12);
                break;
            case 9:
                if (wipeClose(g)) {
                    // The overlay is hidden once the closing wipe completes, before the fade-out.
                    context.setOverlayVisible(false);
                    phase = 10;
                }
                break;
            case 10:
                if (Effects.fadeOut(g)) {
                    phase = 11;
                }
                break;
            case 11:
                reachedTalk(g, 23);
                break;
            case 12:
                if (updateEffect(g, -2)) {
                    phase = 13;
                }
                break;
            case 13:
                // Case 13 lasts one frame: it sets cursors 1 and 3 to frame 5 with no condition.
                setCursorFrame(1, 5);
                setCursorFrame(3, 5);
                phase = 14;
                break;
            case 14:
                if (drawScriptLine(g)) {
                    phase = 15;
                }
                break;
            case 15:
                if (checkEffectSet(g, new int[]{-1, -2, -3})) {
                    phase = 16;
                }
                break;
            case 16:
                if (Effects.fadeIn(g)) {
                    // All three cursors are made visible again, and requestReset(5, 1) is issued
                    // on every frame after the fade-in.
                    setCursorVisible(1, true);
                    setCursorVisible(2, true);
                    setCursorVisible(3, true);
                    context.requestReset(5, 1);
                }
                break;
        }
    }
    /**
     * Steps through long dialogue runs, entering a result state at three points when the device
     * has a menu hint, then ends by either requesting reset 11 or setting a selection and scroll
     * for a pending reset.
     */
    private void runSkipStage(Graphics g) {
        switch (phase) {
            case 0:
                reachedTalk(g, 9);
                break;
            case 1:
                // The result state is entered only if the device has a menu hint and no result is
                // shown yet; phase moves on either way after one frame, and cases 7 and 9 repeat
                // this.
                if (DeviceConfig.hasMenuHint  && ! context.game.resultShown) {
                    context.game.enterResultState(5, 0, 0, false);
                }
                phase = 2;
                break;

            case 2:
                reachedTalk(g, 11);
                break;
            case 3:
                drawArrow(g);
                if (tickWait(6)) {
                    phase = 4;
                }
                break;

            case 4:
                if (playFlashFor(g, 18)) {
                    setSpriteVisible(0, true);
                    setSpriteVisible(1, true);
                    setNpcVisible(0, true);

                    phase = -5;
                }
                break;
            case -5:
                // -376 is the same vertical position case -11 sets directly with
                // setScrollPosition.
                scrollYBoth(-376, DeviceConfig.defaultColor);

                if (tickWait(18)) {
                    phase = 5;
                }
                break;
            case 5:
                if (reachedTalk(g, 12)) {
                    // Cursor 1 takes frame 6 when talk 12 ends; case 6 then only plays dialogue.
                    setCursorFrame(1, 6);
                    phase = 6;
                }
                break;
            case 6:
                reachedTalk(g, 18);
                break;
            case 7:
                if (DeviceConfig.hasMenuHint && ! context.game.resultShown) {
                    context.game.enterResultState(5, 0, 0, false);
                }
                phase = 8;
                break;
            case 8:
                reachedTalk(g, 30);
                break;
            case 9:
                if (DeviceConfig.hasMenuHint && ! context.game.resultShown) {
                    context.game.enterResultState(5, 0, 0, false);
                }
                phase = -10;
                break;

            case -10:
                // The same condition is tested again one frame after case 9, so the branch depends
                // on resultShown as it stands after that call.
                if (DeviceConfig.hasMenuHint && ! context.game.resultShown) {
                    phase = -11;
                } else {
                    phase = 10;
                }
                break;
            case 10:
                if (drawScriptLine(g)) {
                    phase = 11;
                }
                break;
            case 11:
                if (Effects.fadeIn(g)) {
                    context.requestReset(11, 1);
                }
                break;
            case -11:
                if (Effects.fadeIn(g)) {
                    // Selection.selectedId is set to 31, the scroll position and cursor move are
                    // applied, and the reset flag is raised on every frame after the fade-in.
                    Selection.selectedId = 31;
                    setScrollPosition(0, -376);
                    moveCursorBy(1, 276, 606, 4);
                    context.pendingReset = true;
                }
                break;
        }
    }
}
