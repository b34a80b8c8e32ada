/*
 * Runs a set of scripted tutorial scenes, one private step method per scene. Each step is called
 * with the current Graphics and moves an inherited state counter through a switch. Each case waits
 * on an inherited helper (a timer, a dialog line, an effect, a fade or a unit arrival). When that
 * helper returns true, the case issues unit, NPC or camera commands and moves state on. Negative
 * and skipped state values act as short wait or hand-off stages, so the numeric order of the cases
 * is not the playback order. A scene ends by loading another scene, by setting context.pendingReset,
 * by calling playFlashTransition, or by handing the canvas to state 12 with a pending transition.
 */
package com.galvilin.game.tutorial;

import com.a.a.devicecfg.DeviceConfig;
import com.game.dialog.GameScene;
import com.game.core.effects.BackgroundParticles;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.app.talk.TalkPanel;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.SlotRenderer;


/**
 * Holds only per-scene scripting; every step method reads and writes the same inherited state
 * field, so running two step methods in one frame would advance the same counter twice.
 */
public class DialogPanel extends TalkPanel {
    /**
     * Passes the scene on to TalkPanel; nothing else is set here, so apart from defaultPoints every
     * field starts as null or zero.
     */
    public DialogPanel(GameScene ctx) {
        super(ctx);
    }

    int frameTick;
    int[] slotX; int[] slotY; int[] slotFrames; int[] slotDelays;
    int[] markX; int[] markY; int[] markFrames;
    Sprite cursorSprite; int[][] markRects;
    Image backImage; Image frontImage;
    int offsetX; int offsetY; boolean active;
    Sprite leftSprite; Sprite rightSprite;
    int blinkTimer; int cursorIndex; int choiceIndex;
    Sprite iconSprite; Sprite glowSprite;
    int[][] spawnPoints; int[][] targetPoints;
    Sprite frameSprite; int[][] hitRects;

    private void stepIntro(Graphics g) {
        // Particles are painted for every phase above 2, which covers the 40 hand-off stage as
        // well as 3 through 8.
        if (phase>2) {
            //会移动的
            overlay.paintSprites(g);
        }
        switch (phase) {
            default:
                break;
            // Playback order is 0, 1, 2, 3, 40, 4, 5, 6, 7, 8: phase 3 waits 50 ticks and jumps to
            // 40, and 40 returns to 4 once its dialog call with 19 reports done.
            case 3:
                if(tickWait(50))
                    phase=40;
                break;
            case 0:
                if(tickWait(6))
                    phase=1;
                break;
            case 1:
                if(updateEffect(g, 0)){
                    setCursorFrame(1,7);
                    phase=2;}
                break;
            case 2:
                // The return value is ignored, so this case never changes phase by itself.
                reachedTalk(g, 12);
                break;
            case 4:
                if (reachedTalk(g, 20)){
                    setCursorOffsetY(1,8);
                    setCursorFrame(1,4);
                    }
                break;
            case 40:
                if (reachedTalk(g, 19)){
                    setNpcFrame(0,4);
                    phase=4;}
                break;
            case 5:
                if(tickWait(12))
                    phase++;
                break;
            case 6:
                if(drawScriptLine(g)){
                    phase++;}
                break;
            case 7:
                // The scene is locked once the fade completes and stays locked until moveTextTile
                // reports done in phase 8, so the lock spans the whole text-tile move.
                if(Effects.fadeIn(g)) {
                    setPaused(true);
                    phase++;
                }
                break;
            case 8:
                if(drawTypewriterText(g)){
                    setPaused(false);
                    // Both canvas fields are set on the same frame; phase is left at 8, so this
                    // method keeps calling moveTextTile on later frames.
                    context.game.inTransition = true;
                    context.game.state = 12;
                    }
                break;
        }
    }
    private void stepPrepare(Graphics g) {
        // The vertical scroll toward -336 at speed 4 runs on every frame before the switch,
        // whatever the phase, including unmatched ones.
        scrollYBoth(-336,4);
        switch (phase) {
            default:
                break;
            case 0:
                // States 0 and 2 ignore nextIdxShow's result, so the move on to 1 and 3 does not
                // come from this method.
                reachedTalk(g, 1);
                break;
            case 1:
                // The unit actions are set and phase moves on in the same frame, so each of states
                // 1 and 3 lasts exactly one frame.
                setCursorFrame(1,7);
                setCursorFrame(3,6);
                phase++;
                break;
            case 2:
                reachedTalk(g, 5);
                break;
            case 3:
                setCursorFrame(1,5);
                setCursorFrame(3,5);
                phase++;
                break;
            case 4:
                if (drawScriptLine(g)) {
                    phase++;
                    // The action is set and movement enabled together; phase 5 then steps the
                    // moves each frame and turns movement off for unit 0 once it has arrived.
                    setSpriteFrame(0,0);
                    setPathVisible(0,0,true);
                }
                break;
            case 5:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0,0,false);
                    phase++;
                }
                break;
            case 6:
                if (blinkFor(g, 20)){
                    // State stays 6 after loadScene, so no later case of this switch ever runs.
                    context.requestReset(5,1);}
                break;
        }
    }

    private void stepDialogue(Graphics g) {
        // The overlay starts at phase 5, the frame after phase 4 turns setOverlay on, and
        // particles stop at 8, so both layers are drawn during 5 to 7, overlay first.
        if (phase >= 5) drawTitle(g);
        if (phase < 8) {
            overlay.paintSprites(g);
        }
        switch (phase) {
            default:
                break;
            case 0:
                if(tickWait(18))
                    phase=1;
                break;
            case 1:
                reachedTalk(g, 2);
                break;
            // -3 is a 6-tick pause between 2 and 3, giving the order 0, 1, 2, -3, 3, 4 through 8.
            case -3:
                if(tickWait(6))
                    phase=3;
                break;
            case 2:
                setNpcVisible(0, false);
                setCursorVisible(1, true);
                setNpcVisible(1, false);
                setCursorVisible(2, true);
                // Emotes 1 and 2 are shown with both offsets reset to 0, so an offset left from
                // earlier, such as the Y of 8 that stepIntro sets on emote 1, does not carry over.
                setCursorOffsetX(1, 0);
                setCursorOffsetY(1, 0);
                setCursorOffsetX(2, 0);
                setCursorOffsetY(2, 0);
                phase = -3;
                break;
            case 3:
                reachedTalk(g, 14);
                break;
            case 4:
                if (Effects.fadeIn(g)) {
                    setPaused(true);
                    phase++;
                }
                break;
            case 5:
                // wipeOpen, a 50-tick hold and wipeClose run one after another while the overlay
                // is drawn above the scene.
                if(wipeOpen(g)){
                    phase++;}
                break;
            case 6:
                if(tickWait(50)){
                    phase++;}
                break;
            case 7:
                if(wipeClose(g)){
                    phase++;}
                break;
            case 8:
                if (drawTypewriterText(g)) {
                    context.game.inTransition = true;
                    context.game.state = 12;
                }
                break;
        }
    }
    private void stepBattle(Graphics g) {
        switch (phase) {
            default:
                break;
            case 0:
                reachedTalk(g, 1);
                break;
            case 1:
                setCursorFrame(1,4);
                // State 99 stands between 1 and 3; the branch taken in 101 decides whether play
                // goes on at 3 or at 25.
                phase=99;
                break;
            case 99:
                reachedTalk(g, 3);
                break;
            case 100:
                // The three arrays are parallel, one entry per option: two labels, two null
                // entries and the values -1 and 1.
                updateChoice(g, new String[] {"用芷心凰魔血淬炼", "用七夜香妖魄淬炼"}, new String[] {null, null}, new int[] {-1, 1});
                break;
            case 101:
                // Option 0 stores 1 in extraValue[0] and jumps to the path from 25; option 1
                // stores 2, advances talkIndex and goes on at 3; any other result leaves phase
                // at 101, so the check repeats next frame.
                if(getSelectedChoice() == 0){
                    UnitStats.extraValue[0] = 1;
                    phase = 25;
                }else if(getSelectedChoice() == 1){
                    UnitStats.extraValue[0] = 2;
                    talkIndex++;
                    phase=3;
                }
                break;
            case 3:
                reachedTalk(g, 9);
                break;
            case 4:
                if (tickWait(6)) {
                    setPathVisible(0, 0, true);
                    setSpriteFrame(0, 0);
                    setCursorFrame(1,5);
                    phase++;
                }
                break;
            case 5:
                if (isSpriteFinished(0)){
                    setPathVisible(0, 0, false);
                    // After the first move ends, unit 0 is sent to (325, 481) with action 1 and
                    // moved again; phase jumps by 2 to 7, skipping 6.
                    setPathPoint(0, 0, 325, 481);
                    setSpriteFrame(0, 1);
                    setPathVisible(0, 0, true);
                    phase += 2;}
                // updateMoves runs after the arrival check, so the new target set above is already
                // stepped on the frame it is given.
                drawArrow(g);
                break;
            case 7:
                if (isSpriteFinished(0)){
                    setPathVisible(0,0,false);
                    phase = 9;}
                break;
            case 9:
                if (reachedTalk(g, 10)) {
                    talkIndex++;
                    phase = -10;
                }
                break;
            case -10:
                if (tickWait(6)) {
                    phase = 10;
                }
                break;
            case 10:
                reachedTalk(g, 12);
                break;
            case 11:
                // The four NPC entries are switched on here and off again after 18 ticks in phase
                // 12; the same on, hold, off pattern repeats in 17 and 18, 29 and 30, and -36 and
                // 35.
                setNpcState(1,0,true);
                setNpcState(2,0,true);
                setNpcState(2,1,true);
                setNpcState(3,0,true);
                phase++;
                break;
            case 12:
                if (tickWait(18)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    phase++;
                }
                break;
            case 13:
                if(tickWait(18)){
                    // State 13 jumps by 2 to 15; this method has no case 14.
                    phase+=2;}
                break;
            case 15:
                if(flashFor(g, 18)){
                    setSpriteFrame(1,0);
                    setPathVisible(1,0,true);
                    phase++;}
                break;
            case 16:
                // The scroll toward -264 runs only in states 16, 17, 34, -34 and -35, the stages
                // where unit 1 or unit 2 is walking.
                scrollYBoth(-264, DeviceConfig.defaultColor);
                if (tickWait(18)) {
                    phase++;
                }
                drawArrow(g);
                break;
            case 17:
                scrollYBoth(-264, DeviceConfig.defaultColor);
                if (isSpriteFinished(1)) {
                    setPathVisible(1,0,false);
                    setNpcFrame(1,2);
                    // Groups 2 and 3 are placed at fixed map positions on the frame unit 1 stops,
                    // before their NPC states are turned on.
                    moveNpcPath(2,0,329,418);
                    moveNpcPath(2,1,335,395);
                    moveNpcPath(3,0,314,406);
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    phase++;
                }
                drawArrow(g);
                break;
            case 18:
                if (tickWait(30)) {
                    setNpcState(1,0,false);
                    setNpcState(2,0,false);
                    setNpcState(2,1,false);
                    setNpcState(3,0,false);
                    phase++;
                }
                break;
            case 19:
                if(tickWait(12)){
                    phase++;}
                break;
            case 20:
                if(reachedTalk(g, 13)){
                    talkIndex++;
                    } break;
            case 21:
                if (tickWait(6)) {
                    setCursorFrame(1,4);
                    phase++;
                }
                break;
            case 22:
                if(reachedTalk(g, 26)){
                    // State 22 jumps to 24; both 24 and 39 fade in, reset unit 1 to (326, 538) and
                    // set context.pendingReset without changing phase.
                    phase = 24;}
                break;
            case 24:
                if(Effects.fadeIn(g)){
                    setCursorPosition(1, 326, 538);
                    setCursorFrame(1,5);
                    context.pendingReset = true;
                }
                break;
            case 25:
                if(reachedTalk(g, 4)){
                    setCursorFrame(1,5);
                    // talkIndex grows by 5 rather than 1, so four more entries are passed over
                    // before phase 26.
                    talkIndex+=5;
                    }
                break;
            case 26:
                if (tickWait(6)) {
                    setPathVisible(0, 0, true);
                    setSpriteFrame(0, 0);
                    phase++;
                }
                break;
            case 27:
                if (isSpriteFinished(0)) {
                    setPathVisible(0, 0, false);
                    setNpcFrame(0, 0);
                    setNpcState(0, 0, true);
                    phase++;
                }
                drawArrow(g);
                break;
            case 28:
                // Waits until animation 0 of the scene layer shows its last frame, frame count
                // minus 1 (frame 7 of 8, for example); then the NPC is stopped and reset to frame
                // 0.
                if(context.npcLayer.sprites[0].getFrame()==context.npcLayer.sprites[0].getFrameCount()-1){
                    setNpcState(0, 0, false);
                    setNpcFrame(0,0);
                    talkIndex++;
                    // -29 is an 18-tick pause before 29.
                    phase=-29;
                }
                break;
            case 29:
                if(reachedTalk(g, 12)){
                    talkIndex++;
                    setNpcState(1, 0, true);
                    setNpcState(2, 0, true);
                    setNpcState(2, 1, true);
                    setNpcState(3, 0, true);
                    } break;
            case 30:
                if (tickWait(18)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    phase++;
                }
                break;
            case 31:
                if(tickWait(18)){
                    phase++;
                }
                break;
            case 32:
                if(flashFor(g, 18)){
                    setSpriteFrame(2,0);
                    setPathVisible(2,0,true);
                    // From here unit 2's walk passes through 34, -34 and -35, each waiting on
                    // isSpriteFinished(2), and only -35 turns its movement off. Then -36 holds 18
                    // frames, places the NPCs and continues at 35, which jumps to 37.
                    phase = 34;}
                break;
            case 34:
                scrollYBoth(-264, DeviceConfig.defaultColor);
                if (isSpriteFinished(2)) {
                    phase=-34;
                }
                drawArrow(g);
                break;
            case 35:
                if (tickWait(30)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    phase = 37;
                }
                break;
            case 37:
                if(reachedTalk(g, 14)){
                    // talkIndex jumps by 12 before showAltInfo runs in phase 38.
                    talkIndex+=12;
                    setCursorFrame(1, 4);
                    } break;
            case 38:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 39:
                if (Effects.fadeIn(g)) {
                    setCursorPosition(1, 326, 538);
                    setCursorFrame(1, 4);
                    context.pendingReset = true;
                }
                break;
            case -29:
                if(tickWait(18)){
                    phase = 29;
                }
                break;
            case -34:
                scrollYBoth(-264, DeviceConfig.defaultColor);
                if (isSpriteFinished(2)) {
                    phase=-35;
                }
                drawArrow(g);
                break;
            case -35:
                scrollYBoth(-264, DeviceConfig.defaultColor);
                if (isSpriteFinished(2)) {
                    setPathVisible(2,0,false);
                    phase=-36;
                }
                drawArrow(g);
                break;
            case -36:
                if(flashFor(g, 18)) {
                    setNpcFrame(1, 1);
                    moveNpcPath(2,0,329,418);
                    moveNpcPath(2,1,335,395);
                    moveNpcPath(3,0,314,406);
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    phase = 35;
                }
                break;
        }
    }
    private void stepReward(Graphics g) {
        switch (phase) {
            default:
                break;
            case -2:
                // Order is 0, 1, -2, 2 through 7: phase 1 sets NPC 0 to frame 11 for one frame,
                // and -2 waits 6 ticks before unit 1 starts moving.
                if(tickWait(6)){
                    setSpriteFrame(1, 0);
                    setPathVisible(1, 0, true);
                    phase = 2;}
                break;
            case 1:
                setNpcFrame(0, 11);
                phase = -2;
                break;
            case 0:
                reachedTalk(g, 9);
                break;
            case 2:
                drawArrow(g);
                if (isSpriteFinished(1)) {
                    setPathVisible(1,0,false);
                    phase++;
                }
                break;
            case 3:
                if (flashFor(g, 18)) {
                    // Movement is enabled for entries 0 to 10 of group 0, eleven in all, on the
                    // same frame; phase 4 then scrolls toward 0 and steps them for 18 ticks.
                    setPathVisible(0,0,true);
                    setPathVisible(0,1,true);
                    setPathVisible(0,2,true);
                    setPathVisible(0,3,true);
                    setPathVisible(0,4,true);
                    setPathVisible(0,5,true);
                    setPathVisible(0,6,true);
                    setPathVisible(0,7,true);
                    setPathVisible(0,8,true);
                    setPathVisible(0,9,true);
                    setPathVisible(0,10,true);
                    phase++;
                }
                break;
            case 4:
                scrollYBoth(0, DeviceConfig.defaultColor);
                drawArrow(g);
                if (tickWait(18)) {
                    phase++;
                }
                break;
            case 5:
                // Only waits on effect 0 and draws nothing itself.
                if (isSpriteFinished(0)) {
                    phase++;
                }
                break;
            case 6:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 7:
                // finishScene is called every frame while phase stays 7.
                playFlashTransition(g);
                break;
        }
    }
    private void stepSelect(Graphics g) {
        // From phase 15 on, the map scrolls toward 0 before the switch; before 15, only states 2
        // and 8 scroll, inside their own cases.
        if(phase>=15)
            scrollYBoth(0, DeviceConfig.defaultColor);
        switch (phase) {
            default:
                break;
            case 0:
                if(flashFor(g, 18)){
                    phase=2;}
                break;
            case -3:
                if(isSpriteFinished(0))
                    phase=3;
                break;
            case 2:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if(playSpriteGroup(g, new int[]{0,1,2,3},
                        new int[]{304,140, 275,189, 340,174, 326,224}, false, 4)){
                    // -3 waits for effect 0 to finish before going on to 3.
                    phase=-3;}
                break;
            case 3:
                if(flashFor(g, 18)) {
                    phase++;
                }
                break;
            case 4:
                if(updateEffectGrid(g, new int[][] {{-1,0},{0,0}})){
                    phase++;}
                break;
            case 5:
                if(reachedTalk(g, 3)){
                    setSpriteFrame(0,0);
                    setPathVisible(0,0,true);
                }
                break;
            case 6:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0,0,false);
                    phase++;
                }
                break;
            case 7:
                if(flashFor(g, 18)){
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    phase++;}
                break;
            case 8:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if(playSpriteGroup(g, new int[]{0,1,2},
                        new int[] { 305, 163, 288, 206, 345, 206},  false, 4)){
                    phase++;}
                drawArrow(g);
                break;
            case 9:
                if (reachedTalk(g, 7)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                    // Unit 0 is sent to (312, 214) after dialog 7, but unlike the other walk
                    // starts, this case leaves phase unchanged, so the step to 10 does not come
                    // from here.
                    setPathPoint(0, 0, 312, 214);
                }
                break;
            case 10:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0,0,false);
                    phase++;
                }
                break;
            case 11:
                if(flashFor(g, 18)){
                    setNpcState(1,0,false);
                    setNpcState(2,0,false);
                    setNpcState(2,1,false);
                    setNpcState(3,0,false);
                    phase++;}
                break;
            case 12:
                if(reachedTalk(g, 9)){
                    // NPC 0 gets frame 10 and phase stays 12; phase 13 then steps the moves until
                    // animation 0 reaches its last frame.
                    setNpcFrame(0,10);}
                break;
            case 13:
                drawArrow(g);
                if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
                    setNpcState(0, 0,false);
                    phase++;
                }
                break;
            case 14:
                if(flashFor(g, 18)){
                    setPathVisible(1,0,true);
                    setPathVisible(1,1,true);
                    setPathVisible(1,2,true);
                    setPathVisible(1,3,true);
                    setPathVisible(1,4,true);
                    setPathVisible(1,5,true);
                    setPathVisible(1,6,true);
                    setPathVisible(1,7,true);
                    setPathVisible(1,8,true);
                    setPathVisible(1,9,true);
                    setPathVisible(1,10,true);
                    phase++;
                }
                break;
            case 15:
                drawArrow(g);
                if(tickWait(18))
                    phase++;
                break;
            case 16:
                setCursorFrame(1,4);
                phase++;
                break;
            case 17:
                if(drawScriptLine(g)){
                    phase++;
                }
                break;
            case 18:
                if(checkEffectSet(g, new int[] {-1,-2,-3})){
                    phase++;}
                break;
            case 19:
                if(Effects.fadeIn(g)) {
                    setCursorVisible(1,true);
                    setCursorVisible(2,true);
                    setCursorVisible(3,true);
                    // Both branches load scene (3, 1); when extra value 1 is 3 or more,
                    // Selection.selectedId is first set to 161, so only the selection differs.
                    if(UnitStats.getExtraValue(1) >= 3) {
                        Selection.selectedId = 161;
                        context.requestReset(3,1);
                    } else {
                        context.requestReset(3,1);
                    }
                }
                break;
        }
    }
    private void stepCombat(Graphics g) {
        // There is no case 1: phase 0 jumps to 2, and from there the order is 2 through 14.
        switch (phase) {
            default:
                break;
            case 0:
                if(flashFor(g, 18))
                    phase=2;
                break;
            case 2:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if(playSpriteGroup(g, new int[]{0,1,2},
                        new int[]{339,50, 293,96, 377,96}, false, 4)){
                    phase++;}
                break;
            case 3:
                if(flashFor(g, 18))
                    phase++;
                break;
            case 4:
                if(isSpriteFinished(0)){
                    phase++;}
                break;
            case 5:
                if(updateEffectSet(g, new int[] {0,-1})){
                    phase++;}
                break;
            case 6:
                if(tickWait(6))
                    phase++;
                break;
            case 7:
                if(reachedTalk(g, 13)){
                    setSpriteFrame(0,0);
                    setPathVisible(0,0,true);
                }
                break;
            case 8:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0,0,false);
                    phase++;
                }
                break;
            case 9:
                if(flashFor(g, 18)){
                    phase++;
                }
                break;
            case 10:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if(playSpriteSequence(g, 0, new int[]{335,72}, 4,
                        new int[][] {{0,328,103,9}}, null)){
                    phase++;}
                break;
            case 11:
                if(isSpriteFinished(0)){
                    phase++;}
                break;
            case 12:
                // showAltInfo runs every frame until talkIndex equals 16; the test is equality,
                // so only a frame where the index is exactly 16 moves on.
                if (talkIndex == 16) {
                    setCursorFrame(1,4);
                    phase++;
                }else
                    drawScriptLine(g);
                break;
            case 13:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 14:
                if (Effects.fadeIn(g)) {
                    setCursorFrame(1, 5);
                    // After the fade, unit 1 takes action 5 and context.pendingReset is set, with
                    // phase left at 14.
                    context.pendingReset = true;
                }
                break;
        }
    }
    private void stepFinish(Graphics g) {
        switch (phase) {
            default:
                break;
            case 0:
                if(updateEffect(g, 0)){
                    // State 0 jumps to 4 and 4 jumps to 6; states 1 to 3 and 5 have no case.
                    phase=4;}
                break;
            case 4:
                // The same equality test as in stepCombat, here against 8; unit 0's walk starts on
                // the frame that matches.
                if (talkIndex == 8) {
                    phase=6;
                    setSpriteFrame(0,0);
                    setPathVisible(0,0,true);
                } else
                    drawScriptLine(g);
                break;
            case 6:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0,0,false);
                    phase++;
                }
                break;
            case 7:
                if(flashFor(g, 18)){
                    setSpriteFrame(1,0);
                    setPathVisible(1,0,true);
                    setPathVisible(1,1,true);
                    // Entries 0 and 1 of group 1 start moving, and phase jumps by 3 to 10, which
                    // scrolls toward 0 for 18 ticks.
                    phase+=3;
                }
                break;
            case 10:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if(tickWait(18))
                    phase++;
                break;
            case 11:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 12:
                playFlashTransition(g);
                break;
        }
    }
    private void stepOpening(Graphics g) {
        switch (phase) {
            default:
                break;
            case 0:
                if(tickWait(6)){
                    phase++;}
                break;
            case 1:
                // A 6-tick wait, the four-entry effect list, and another 6-tick wait come before
                // the first dialog.
                if(updateEffectSet(g, new int[] {0,-1,-2,-3})){
                    phase++;}
                break;
            case 2:
                if(tickWait(6)){
                    phase++;
                }
                break;
            case 3:
                reachedTalk(g, 1);
                break;
            case 4:
                setCursorFrame(1,7);
                setCursorFrame(3,6);
                // State 4 jumps straight to 7, so states 5 and 6 are never used.
                phase=7;
                break;
            case 7:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 8:
                if (Effects.fadeIn(g)){
                    setCursorFrame(1,5);
                    // State stays 8 after the fade, with unit 1 on action 5 and pendingReset set.
                    context.pendingReset = true;
                }
                break;
        }
    }
    private void stepEnding(Graphics g) {
        switch (phase) {
            case 0:
                // Order is 0, 2, 3, 4 through 12, then -14, -13 and 13 through 18; -14 increments
                // to -13, an 18-frame playDelay that comes before 13.
                if (updateEffectAt(g, 0, 0)) {
                    phase = 2;
                }
                break;
            case 2:
                reachedTalk(g, 15);
                break;
            case 3:
                if (updateEffectPos(g,0,0)) {
                    phase = 4;
                }
                break;
            case 4:
                if (reachedTalk(g, 16)) {
                    // NPCs 3 and 4 change frames after the dialog call with 16 and again after the
                    // one with 24.
                    setNpcFrame(3, 4);
                    setNpcFrame(4, 5);
                    phase = 5;
                }
                break;
            case 5:
                if (reachedTalk(g, 24)) {
                    setNpcFrame(3, 7);
                    setNpcFrame(4, 7);
                    phase = 6;
                }
                break;
            case 6:
                reachedTalk(g, 26);
                break;
            case 7:
                if (Effects.fadeIn(g)){
                    // Four NPCs get new frames and fixed positions on the frame fadeIn completes,
                    // before fadeOut runs in phase 8.
                    setNpcFrame(2, 4);
                    setNpcFrame(3, 4);
                    setNpcFrame(4, 4);
                    setNpcFrame(1, 5);
                    moveNpcPath(4, 0, 248, 199);
                    moveNpcPath(2, 0, 328, 199);
                    moveNpcPath(3, 0, 288, 189);
                    moveNpcPath(1, 0, 290, 270);
                    phase = 8;
                }
                break;
            case 8:
                if (Effects.fadeOut(g)) {
                    phase = 10;
                }
                break;
            case 10:
                if (tickWait(6)) {
                    // NPC entries (7,0), (8,0), (7,1) and (6,0) are switched on here and stay on
                    // until phase 15 turns them off.
                    setNpcState(7, 0, true);
                    setNpcState(8, 0, true);
                    setNpcState(7, 1, true);
                    setNpcState(6, 0, true);
                    phase = 11;
                }
                break;
            case 11:
                if (tickWait(18)) {
                    phase = 12;
                }
                break;
            case 12:
                if (reachedTalk(g, 30)) {
                    setSpriteFrame(0, 0);
                    setPathVisible(0, 0, true);
                    phase = -14;
                }
                break;
            case -14:
                drawArrow(g);
                if (isSpriteFinished(0)) {
                    setPathVisible(0, 0, false);
                    phase++;
                }
                break;
            case -13:
                if (blinkFor(g, 18)) {
                    phase = 13;
                }
                break;
            case 13:
                setNpcState(5,0,true);
                setNpcState(5,1,true);
                setNpcState(5,2,true);
                setNpcFrame(5, 0);
                phase++;
                break;
            case 14:
                // Animation 5 is checked twice: 14 waits for its last frame and sets NPC 5 to
                // frame 1, then 15 waits for the last frame again before turning off NPC 5 and the
                // entries switched on in phase 10.
                if (context.npcLayer.sprites[5].getFrame() == context.npcLayer.sprites[5].getFrameCount() - 1) {
                    setNpcState(2, 0, false);
                    setNpcState(3, 0, false);
                    setNpcState(4, 0, false);
                    setNpcFrame(5, 1);
                    phase++;
                }
                break;
            case 15:
                if (context.npcLayer.sprites[5].getFrame() == context.npcLayer.sprites[5].getFrameCount() - 1) {
                    setNpcState(5, 0, false);
                    setNpcState(5, 1, false);
                    setNpcState(5, 2, false);
                    setNpcState(7, 0, false);
                    setNpcState(8, 0, false);
                    setNpcState(7, 1, false);
                    setNpcState(6, 0, false);
                    phase++;
                }
                break;
            case 16:
                if (tickWait(18)) {
                    phase++;
                }
                break;
            case 17:
                if (drawScriptLine(g)) {
                    phase++;
                }
                break;
            case 18:
                if (Effects.fadeIn(g)) {
                    // loadScene(3, 1) ends the scene; phase stays 18.
                    context.requestReset(3, 1);
                }
                break;
        }
    }


    /*
     * Runs a scripted tutorial cutscene as a set of per-frame state machines, one private method per
     * scene. Each method switches on the inherited phase counter and advances it only when the step's
     * inherited helper (wait, script line, fade, flash, movement or sprite animation) returns true.
     * Every call does at most one step, so a scene method must be called again with the current
     * Graphics on each frame until the scene ends by setting context.pendingReset, calling
     * context.requestReset, or reaching a playFlashTransition state. Phase numbers are not contiguous:
     * negative values act as extra steps placed between positive ones, and values with no case fall to
     * default and do nothing.
     */


	/**
	 * Path is 0, 1, 2, 3, 4. The last step sets resetPending instead of advancing, so phase stays
	 * at 4 and the fade is called again on later frames.
	 */
	private void updateIntro(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.tickWait(6)) {
				this.phase = 1;
			}
			break;
		case 1:
			// A new id array is built on every call; the step moves on only once updateEffectSet
			// returns true for it.
			if (this.updateEffectSet(g, new int[] { -1, -2, -3 })) {
				this.phase = 2;
			}
			break;
		case 2:
			if (this.tickWait(6)) {
				// Cursor 1 is set to frame 4 before the script line starts, so the line is shown
				// with that frame already in place.
				this.setCursorFrame(1, 4);
				this.phase = 3;
			}
			break;
		case 3:
			if (this.drawScriptLine(g)) {
				this.phase++;
			}
			break;
		case 4:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 5);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ready/not-ready prompt: the answer read in phase 2 picks either a fade-and-reset branch
	 * (phase 3) or a script line and sprite run that ends in requestReset (phases 4, 5, 9).
	 */
	private void updateReadyPrompt(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 1);
			break;
		case 1:
			// The result is ignored and phase is not changed here, so this method does not move
			// past phase 1 by itself. Each of the two labels is paired with a null string and -1.
			this.updateChoice(g, new String[] { "还没有", "准备好了" }, new String[] { null, null }, new int[] { -1, -1 });
			break;
		case 2:
			// Choice 1 goes to phase 4 and choice 0 goes to phase 3; any other value leaves phase
			// at 2, and the choice is read again on the next call.
			if (this.getSelectedChoice() == 1) {
				this.phase = 4;
			} else if (this.getSelectedChoice() == 0) {
				this.phase++;
			}
			break;
		case 3:
			if (Effects.fadeIn(g)) {
				// On the choice-0 branch, the cursor position and Selection.selectedId = 139 are
				// both set before resetPending is raised.
				this.setCursorPosition(1, 310, 256);
				Selection.selectedId = 139;
				this.context.pendingReset = true;
			}
			break;
		case 4:
			if (this.drawScriptLine(g)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.phase++;
			}
			break;
		case 5:
			// The arrow is redrawn on every call while the step waits for sprite 0's animation to
			// finish.
			this.drawArrow(g);
			if (this.isSpriteFinished(0)) {
				this.setPathVisible(0, 0, false);
				// Jumps from 5 straight to 9, because this switch has no cases for 6 to 8.
				this.phase = 9;
			}
			break;
		case 9:
			if (this.blinkFor(g, 18)) {
				this.context.requestReset(11, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that places cursor 1 at (305, 256) and raises
	 * resetPending.
	 */
	private void updateHint(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorPosition(1, 305, 256);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Phase 0 ignores the reachedTalk result and never leaves 0 by itself. From 1 the path is 1,
	 * 3, 4, 5, 7, 8, skipping 2 and 6.
	 */
	private void updateOpening(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 5);
			break;
		case 1:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (this.flashFor(g, 18)) {
				// After the flash, all three cursors get frame 6, and sprites 0 and 1 are reset to
				// frame 0 before being shown so their animations start from the beginning.
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setNpcVisible(0, true);
				this.phase = 4;
			}
			break;
		case 4:
			this.drawArrow(g);
			// The scroll toward y = -232 is stepped every call, but its result is ignored. Only
			// the 18-tick wait decides when this phase ends.
			this.scrollYBoth(-232, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase = 5;
			}
			break;
		case 5:
			if (this.tickWait(12)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.drawScriptLine(g)) {
				this.phase = 8;
			}
			break;
		case 8:
			// Terminal state: playFlashTransition runs on every call with no further change to
			// phase.
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that sets cursor 1 to frame 7 and raises
	 * resetPending.
	 */
	private void updateGuide(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 7);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0 to 10 in order except that phase 1 never advances here; phase 10 is terminal with
	 * playFlashTransition.
	 */
	private void updateRoutePlan(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 are stepped on every call, but only cursor 1 reaching 281 decides
			// when phase 0 ends.
			this.moveCursorUp(2, 301);
			this.moveCursorUp(3, 301);
			if (this.moveCursorUp(1, 281)) {
				this.phase++;
			}
			break;
		case 1:
			// The reachedTalk(g, 9) result only gates the NPC state flags. Phase is not advanced
			// here, so the method leaves phase at 1.
			if (this.reachedTalk(g, 9)) {
				this.setNpcState(1, 0, true);
				this.setNpcState(2, 0, true);
				this.setNpcState(2, 1, true);
				this.setNpcState(3, 0, true);
			}
			break;
		case 2:
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 3:
			if (this.reachedTalk(g, 10)) {
				this.setNpcFrame(0, 4);
				// The NPC is sent along a path toward (328, 211) and its x and y offsets are then
				// cleared to zero.
				this.moveNpcPath(0, 0, 328, 211);
				this.setBubbleOffsetX(0, 0);
				this.setBubbleOffsetY(0, 0);
			}
			break;
		case 4:
			if (this.tickWait(12)) {
				this.setPathVisible(1, 0, true);
				this.setSpriteFrame(1, 0);
				this.phase++;
			}
			break;
		case 5:
			this.drawArrow(g);
			// Path 1 is hidden once sprite 1 finishes, so path 1 is visible only while that
			// animation plays.
			if (this.isSpriteFinished(1)) {
				this.setPathVisible(1, 0, false);
				this.phase = 6;
			}
			break;
		case 6:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.setPathVisible(0, 1, true);
				this.phase++;
			}
			break;
		case 8:
			this.drawArrow(g);
			// Scrolls back toward y = 0 during the 18-tick wait. The scroll result does not gate
			// the phase.
			this.scrollYBoth(0, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 9:
			if (this.drawScriptLine(g)) {
				this.phase++;
			}
			break;
		case 10:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Phase 0 ignores its reachedTalk result. From 1 the path is 1, 2, 3, and the scene ends with
	 * requestReset(23, 1) once the fade returns true.
	 */
	private void updateClosing(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 21);
			break;
		case 1:
			// updateParticles(g, 0, 0) must return true before cursor 1 takes frame 4 and the
			// script line begins.
			if (this.updateParticles(g, 0, 0)) {
				this.setCursorFrame(1, 4);
				this.phase = 2;
			}
			break;
		case 2:
			if (this.drawScriptLine(g)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (Effects.fadeIn(g)) {
				this.context.requestReset(23, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 2, 3, 6, 7, 8, 9, 11, 12, 13, 14, 15, 17, 18, -19, 19, 20 through 26; -19 adds a
	 * 12-tick pause between 18 and 19.
	 */
	private void updateMainPhase(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 and NPC 0 move on every call, but only cursor 1 reaching 266 ends
			// phase 0.
			this.moveCursorUp(2, 266);
			this.moveCursorUp(3, 276);
			this.moveNpcUp(0, 276);
			if (this.moveCursorUp(1, 266)) {
				this.phase = 2;
			}
			break;
		case 2:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 3;
			}
			break;
		case 3:
			// When the effect check passes, the three cursors and NPC 0 are placed and set to
			// frame 6. This happens before phase 6 runs updateEffectSet on the same id list.
			if (this.checkEffectSet(g, new int[] { -1, -2, -3, 0 })) {
				this.setCursorPosition(1, 375, 283);
				this.setCursorPosition(2, 415, 283);
				this.setCursorPosition(3, 355, 263);
				this.setNpcPosition(0, 395, 263);
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.setNpcFrame(0, 6);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.updateEffectSet(g, new int[] { -1, -2, -3, 0 })) {
				this.phase = 7;
			}
			break;
		case 7:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 8;
			}
			break;
		case 8:
			if (this.flashFor(g, 18)) {
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.setNpcVisible(1, true);
				this.phase = 9;
			}
			break;
		case 9:
			this.drawArrow(g);
			// Scrolling toward -30 runs alongside the 18-tick wait. Phase 11 then holds until
			// scrollVertical(-30) returns true.
			this.scrollYBoth(-30, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase = 11;
			}
			break;
		case 11:
			if (this.scrollVertical(-30)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.tickWait(12)) {
				this.phase = 13;
			}
			break;
		case 13:
			if (this.reachedTalk(g, 10)) {
				this.phase = 14;
			}
			break;
		case 14:
			if (this.tickWait(6)) {
				this.setCursorFrame(3, 7);
				this.phase = 15;
			}
			break;
		case 15:
			if (this.tickWait(6)) {
				this.setSpriteFrame(3, 0);
				this.setSpriteVisible(3, true);
				this.phase = 17;
			}
			break;
		case 17:
			this.drawArrow(g);
			// Sprite 3 hands off to sprite 4, which starts at frame 1 rather than 0. Phase 18 then
			// waits for sprite 4 to finish and hides it.
			if (this.isSpriteFinished(3)) {
				this.setSpriteVisible(3, false);
				this.setSpriteFrame(4, 1);
				this.setSpriteVisible(4, true);
				this.phase = 18;
			}
			break;
		case 18:
			if (this.isSpriteFinished(4)) {
				this.setSpriteVisible(4, false);
				this.phase = -19;
			}
			break;
		case -19:
			if (this.tickWait(12)) {
				this.phase = 19;
			}
			break;
		case 19:
			if (this.reachedTalk(g, 12)) {
				// Cursors 1 and 2 take frame 5 after talk 12, then return to frame 6 (with cursor
				// 3) after talk 20.
				this.setCursorFrame(1, 5);
				this.setCursorFrame(2, 5);
				this.phase = 20;
			}
			break;
		case 20:
			if (this.tickWait(6)) {
				this.phase = 21;
			}
			break;
		case 21:
			if (this.reachedTalk(g, 20)) {
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.phase = 22;
			}
			break;
		case 22:
			if (this.reachedTalk(g, 26)) {
				this.phase = 23;
			}
			break;
		case 23:
			// Once checkEffect(g, 1) returns true, sprites 0 to 2 and NPC 1, which were shown in
			// phase 8, are hidden together.
			if (this.checkEffect(g, 1)) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.setNpcVisible(1, false);
				this.phase = 24;
			}
			break;
		case 24:
			if (this.tickWait(6)) {
				this.setCursorFrame(1, 7);
				this.setCursorFrame(3, 7);
				this.phase = 25;
			}
			break;
		case 25:
			if (this.drawScriptLine(g)) {
				this.phase = 26;
			}
			break;
		case 26:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 5);
				// Cursor 1 is left at (330, 283) with frame 5 when resetPending is raised.
				this.setCursorPosition(1, 330, 283);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Two-step scene: a script line, then a fade that sets cursor 1 to frame 4 and raises
	 * resetPending.
	 */
	private void updateSkipStep(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.drawScriptLine(g)) {
				this.phase = 1;
			}
			break;
		case 1:
			if (Effects.fadeIn(g)) {
				this.setCursorFrame(1, 4);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example trace from 0: 0, -1, 1, -2, 2, 3, -3, 4, 5, 6. Phase 6 ignores its reachedTalk
	 * result, then 7, 8, 10, 11, 12, 13 (also ignored), then 14, -15, 15, 16, 17.
	 */
	private void updateTutorial(Graphics g) {
		switch (this.phase) {
		case -15:
			if (this.tickWait(12)) {
				this.phase = 15;
			}
			break;
		case -3:
			this.drawArrow(g);
			if (this.isSpriteFinished(2)) {
				this.setSpriteVisible(2, false);
				this.phase = 4;
			}
			break;
		case -2:
			if (this.reachedTalk(g, 7)) {
				this.phase = 2;
			}
			break;
		case -1:
			if (Effects.fadeOut(g)) {
				this.phase = 1;
			}
			break;
		case 0:
			// Pausing is turned off once fadeInText returns true, before the fade-out in phase -1.
			if (this.fadeInText(g)) {
				this.setPaused(false);
				this.phase = -1;
			}
			break;
		case 1:
			if (this.tickWait(12)) {
				this.phase = -2;
			}
			break;
		case 2:
			// NPC 1 moves up to 488 here and, in phase 12, moves to 463.
			if (this.moveNpcUp(1, 488)) {
				this.phase = 3;
			}
			break;
		case 3:
			if (this.reachedTalk(g, 9)) {
				this.setNpcFrame(1, 8);
				this.setSpriteFrame(2, 0);
				this.setPathVisible(2, 0, true);
				this.phase = -3;
			}
			break;
		case 4:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(1, 0);
				this.setPathVisible(1, 0, true);
				this.setPathVisible(1, 1, true);
				this.phase = 5;
			}
			break;
		case 5:
			this.drawArrow(g);
			this.scrollYBoth(-228, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase = 6;
			}
			break;
		case 6:
			this.reachedTalk(g, 10);
			break;
		case 7:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setPathVisible(0, 0, true);
				this.phase = 8;
			}
			break;
		case 8:
			this.drawArrow(g);
			this.scrollYBoth(-228, DeviceConfig.defaultColor);
			// Sprite 0 finishing (phase 8) and then sprite 1 finishing (phase 10) are awaited in
			// turn, and the scroll toward -228 keeps stepping during both.
			if (this.isSpriteFinished(0)) {
				this.setPathVisible(0, 0, false);
				this.setNpcFrame(0, 8);
				this.phase = 10;
			}
			break;
		case 10:
			this.scrollYBoth(-228, DeviceConfig.defaultColor);
			if (this.isSpriteFinished(1)) {
				this.setPathVisible(1, 0, false);
				this.setPathVisible(1, 1, false);
				this.setNpcFrame(1, 5);
				this.phase = 11;
			}
			break;
		case 11:
			if (this.tickWait(6)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.moveNpcUp(1, 463)) {
				this.phase = 13;
			}
			break;
		case 13:
			this.reachedTalk(g, 13);
			break;
		case 14:
			if (this.updateEffect(g, 2)) {
				this.phase = -15;
			}
			break;
		case 15:
			if (this.reachedTalk(g, 14)) {
				this.setNpcFrame(1, 4);
				this.phase = 16;
			}
			break;
		case 16:
			if (this.drawScriptLine(g)) {
				this.phase = 17;
			}
			break;
		case 17:
			if (Effects.fadeIn(g)) {
				// NPCs 1 to 3 are activated before requestReset(26, 1) is issued.
				this.setCursorVisible(1, true);
				this.setCursorVisible(2, true);
				this.setCursorVisible(3, true);
				this.context.requestReset(26, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 1, 2; phase 2 ignores its reachedTalk result. From 3 the path runs 3 to 8, and
	 * phase 8 raises resetPending.
	 */
	private void updateSequence(Graphics g) {
		switch (this.phase) {
		case 0:
			if (this.tickWait(18)) {
				this.setCursorFrame(1, 6);
				this.phase = 1;
			}
			break;
		case 1:
			if (this.reachedTalk(g, 1)) {
				this.setCursorFrame(3, 7);
				this.phase = 2;
			}
			break;
		case 2:
			this.reachedTalk(g, 12);
			break;
		case 3:
			if (this.updateEffect(g, -2)) {
				this.phase = 4;
			}
			break;
		case 4:
			// Cursor 2 follows three legs in order: left to 433, up to 247, then left to 405. Each
			// leg must return true before the next one starts.
			if (this.moveCursorLeft(2, 433)) {
				this.phase = 5;
			}
			break;
		case 5:
			if (this.moveCursorUp(2, 247)) {
				this.setCursorFrame(1, 7);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.moveCursorLeft(2, 405)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.drawScriptLine(g)) {
				this.phase = 8;
			}
			break;
		case 8:
			if (Effects.fadeIn(g)) {
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The title is drawn before the switch during phases 0 and 1, so anything a step draws lands
	 * on top of it.
	 */
	private void updateFinish(Graphics g) {
		if (this.phase < 2) {
			this.drawTitle(g);
		}
		switch (this.phase) {
		case 0:
			if (this.wipeOpen(g)) {
				this.phase++;
			}
			break;
		case 1:
			if (this.tickWait(50)) {
				// After the wipe and a 50-tick hold on the title, the context overlay is hidden.
				this.context.setOverlayVisible(false);
				this.phase = 2;
			}
			break;
		case 2:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteVisible(0, true);
				this.phase = 3;
			}
			break;
		case 3:
			this.scrollYBoth(0, DeviceConfig.defaultColor);
			if (this.isSpriteFinished(0)) {
				this.setSpriteVisible(0, false);
				this.setNpcFrame(1, 2);
				this.phase = 4;
			}
			// The arrow is drawn after the scroll and sprite check, including on the call that
			// moves to phase 4.
			this.drawArrow(g);
			break;
		case 4:
			if (this.flashFor(g, 18)) {
				this.phase++;
			}
			break;
		case 5:
			if (this.scrollVertical(0)) {
				this.phase = 6;
			}
			break;
		case 6:
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.updateEffect(g, 0)) {
				this.phase++;
			}
			break;
		case 8:
			if (this.tickWait(6)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.reachedTalk(g, 10)) {
				this.phase = 10;
			}
			break;
		case 10:
			if (this.moveCursorUp(1, 222)) {
				this.phase = 11;
			}
			break;
		case 11:
			if (this.reachedTalk(g, 11)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (Effects.fadeIn(g)) {
				// The overlay is shown again for phase 13 and hidden once releaseSprite3Check
				// returns true.
				this.context.setOverlayVisible(true);
				this.phase++;
			}
			break;
		case 13:
			if (this.drawTypewriterText(g)) {
				this.context.setOverlayVisible(false);
				this.setCursorPosition(1, 317, 232);
				this.setCursorFrame(1, 4);
				this.setNpcPosition(0, 337, 222);
				this.setNpcFrame(0, 4);
				this.phase = 14;
			}
			break;
		case 14:
			if (Effects.fadeOut(g)) {
				this.phase = 15;
			}
			break;
		case 15:
			if (this.drawScriptLine(g)) {
				this.phase = 16;
			}
			break;
		case 16:
			if (Effects.fadeIn(g)) {
				// Roster entries 2 and 3 are written before requestReset(3, 1), so they are
				// already set when the reset is requested.
				this.context.game.gameScreen.assignSprite(2, 2);
				this.context.game.gameScreen.assignSprite(3, 3);
				this.context.requestReset(3, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Phases 0 and 3 ignore their reachedTalk result. Otherwise the path is 1, -3 and then 4, -4,
	 * 5 through 11, -12, 12, 13, 14, 16, 17, where 17 is terminal with playFlashTransition.
	 */
	private void updateChallenge(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 1);
			break;
		case 1:
			this.scrollYBoth(0, DeviceConfig.defaultColor);
			this.drawArrow(g);
			if (this.tickWait(18)) {
				this.phase = -3;
			}
			break;
		case -3:
			if (this.flashFor(g, 18)) {
				this.phase = 3;
			}
			break;
		case 3:
			this.reachedTalk(g, 2);
			break;
		case 4:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = -4;
			}
			break;
		case -4:
			if (this.checkEffectSet(g, new int[] { -1, -2, -3 })) {
				// After the effect check, the cursors are placed as a triangle: 1 at (327, 271),
				// and 2 and 3 at (307, 292) and (347, 292).
				this.setCursorPosition(1, 327, 271);
				this.setCursorPosition(2, 307, 292);
				this.setCursorPosition(3, 347, 292);
				this.phase = 5;
			}
			break;
		case 5:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(2, 0);
				this.setSpriteVisible(2, true);
				this.phase = 6;
			}
			break;
		case 6:
			this.scrollYBoth(0, DeviceConfig.defaultColor);
			if (this.isSpriteFinished(2)) {
				this.setSpriteVisible(2, false);
				this.phase = 7;
			}
			break;
		case 7:
			if (this.flashFor(g, 18)) {
				this.phase++;
			}
			break;
		case 8:
			// Phase 6 scrolls toward 0 without gating on it, so this phase holds until
			// scrollVertical(0) returns true.
			if (this.scrollVertical(0)) {
				this.phase++;
			}
			break;
		case 9:
			if (this.updateEffectSet(g, new int[] { -1, -2, -3 })) {
				this.phase = 10;
			}
			break;
		case 10:
			if (this.tickWait(6)) {
				this.phase++;
			}
			break;
		case 11:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = -12;
			}
			break;
		case -12:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setNpcVisible(0, true);
				this.phase = 12;
			}
			break;
		case 12:
			this.drawArrow(g);
			this.scrollYBoth(0, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase++;
			}
			break;
		case 13:
			if (this.scrollVertical(0)) {
				this.phase = 14;
			}
			break;
		case 14:
			if (this.tickWait(12)) {
				this.phase = 16;
			}
			break;
		case 16:
			if (this.drawScriptLine(g)) {
				this.phase = 17;
			}
			break;
		case 17:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Path is 0, 6, -7, 7, 8, 9, 12, 13; phase 13 is terminal with playFlashTransition.
	 */
	private void updateReturn(Graphics g) {
		switch (this.phase) {
		case 0:
			// Cursors 2 and 3 aim at 341, but only cursor 1 reaching 321 ends phase 0 and sets all
			// three cursors to frame 6.
			this.moveCursorUp(2, 341);
			this.moveCursorUp(3, 341);
			if (this.moveCursorUp(1, 321)) {
				this.setCursorFrame(1, 6);
				this.setCursorFrame(2, 6);
				this.setCursorFrame(3, 6);
				this.phase = 6;
			}
			break;
		case 6:
			if (this.tickWait(6)) {
				this.phase = -7;
			}
			break;
		case -7:
			this.drawArrow(g);
			if (this.tickWait(6)) {
				this.phase = 7;
			}
			break;
		case 7:
			if (this.flashFor(g, 18)) {
				this.setSpriteFrame(0, 0);
				this.setSpriteFrame(1, 0);
				this.setSpriteFrame(2, 0);
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.setNpcVisible(0, true);
				this.phase = 8;
			}
			break;
		case 8:
			this.drawArrow(g);
			this.scrollYBoth(-85, DeviceConfig.defaultColor);
			if (this.tickWait(18)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.tickWait(12)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.drawScriptLine(g)) {
				this.phase = 13;
			}
			break;
		case 13:
			this.playFlashTransition(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the other scenes, this one paints its three field sprites directly, each at every row
	 * of its table with one nextFrame per call, so all copies show the same frame.
	 */
	private void updateAndPaintStage(Graphics g) {
		switch (this.phase) {
		case 0:
			this.reachedTalk(g, 6);
			break;
		case 1:
			if (this.flashFor(g, 18)) {
				this.setNpcVisible(1, true);
				this.phase = 2;
			}
			break;
		case 2:
			// The screen is filled with color 0 before the sprites are drawn; painting in the
			// other order would cover them.
			g.setColor(0);
			g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight); //黑屏
			for (int i = 0; i < this.markerPositions.length; i++) {
				this.fingerPanel.setPosition(this.markerPositions[i][0], this.markerPositions[i][1]);
				this.fingerPanel.paint(g);
			}
			// NPC layer member 1 is painted after the fill and blackout sprites, so it stays
			// visible on the black screen.
			this.context.npcLayer.sprites[1].paint(g);
			this.fingerPanel.nextFrame();
			// After 30 ticks NPC 1, which was made visible in phase 1, is hidden again.
			if (this.tickWait(30)) {
				this.setNpcVisible(1, false);
				this.phase = -3;
			}
			break;
		case -3:
			if (this.flashFor(g, 18)) {
				this.phase = -4;
			}
			break;
		case -4:
			if (this.reachedTalk(g, 7)) {
				this.phase = 4;
			}
			break;
		case 4:
			// The impact frame is checked after nextFrame. For example, with 8 frames the step
			// ends on the call where getFrame() returns 7.
			for (int i = 0; i < this.altPoints.length; i++) {
				this.arrowPanel.setPosition(this.altPoints[i][0], this.altPoints[i][1]);
				this.arrowPanel.paint(g);
			}
			this.arrowPanel.nextFrame();
			this.drawArrow(g);
			// wait for the animation to reach its last frame
			if (this.arrowPanel.getFrame() == this.arrowPanel.getFrameCount() - 1) {
				this.phase = 6;
			}
			break;
		case 6:
			// Once the effect check passes, sprites 0 to 2 are hidden and the scene jumps to the
			// dialog at phase 11.
			if (this.checkEffectSet(g, new int[] { 0, -1 })) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.phase = 11;
			}
			break;
		case 8:
			if (this.tickWait(6)) {
				this.phase = 9;
			}
			break;
		case 9:
			if (this.flashFor(g, 18)) {
				this.phase = 11;
			}
			break;
		case 11:
			this.scrollYBoth(-85, DeviceConfig.defaultColor);
			// The scroll toward -85 continues while updateDialog runs with ids 0 to 2, the six
			// coordinate values, false and 4. Phase 12 follows once it returns true.
			if (this.playSpriteGroup(g, new int[] { 0, 1, 2 }, new int[] { 321, 145, 266, 206, 345, 206 }, false, 4)) {
				this.phase = 12;
			}
			break;
		case 12:
			if (this.flashFor(g, 18)) {
				this.phase = 14;
			}
			break;
		case 14:
			this.scrollYBoth(-85, DeviceConfig.defaultColor);
			// Phase 14 plays the finale animation for 18 ticks, and phase 15 keeps playing it
			// until the last frame. Sprite 3 then starts from frame 0.
			for (int i = 0; i < this.pointerPositions.length; i++) {
				this.introPanel.setPosition(this.pointerPositions[i][0], this.pointerPositions[i][1]);
				this.introPanel.paint(g);
			}
			this.introPanel.nextFrame();
			if (this.tickWait(18)) {
				this.phase = 15;
			}
			this.drawArrow(g);
			break;
		case 15:
			this.scrollYBoth(-85, DeviceConfig.defaultColor);
			for (int i = 0; i < this.pointerPositions.length; i++) {
				this.introPanel.setPosition(this.pointerPositions[i][0], this.pointerPositions[i][1]);
				this.introPanel.paint(g);
			}
			this.introPanel.nextFrame();
			if (this.introPanel.getFrame() == this.introPanel.getFrameCount() - 1) {
				this.setSpriteFrame(3, 0);
				this.setSpriteVisible(3, true);
				this.phase = 16;
			}
			// The arrow is drawn after the finale copies so it appears on top of them.
			this.drawArrow(g);
			break;
		case 16:
			this.scrollYBoth(-85, DeviceConfig.defaultColor);
			if (this.isSpriteFinished(3)) {
				this.setSpriteVisible(3, false);
				this.phase = 17;
			}
			break;
		case 17:
			if (this.flashFor(g, 18)) {
				this.phase = 19;
			}
			break;
		case 19:
			if (this.updateEffectSet(g, new int[] { -1, 0 })) {
				// Sprites 0 to 2 are shown again only after updateEffectSet returns true for ids
				// -1 and 0.
				this.setSpriteVisible(0, true);
				this.setSpriteVisible(1, true);
				this.setSpriteVisible(2, true);
				this.phase = 20;
			}
			break;
		case 20:
			if (this.tickWait(6)) {
				this.phase = 21;
			}
			break;
		case 21:
			// The result is ignored, so this method does not move past phase 21 by itself.
			this.reachedTalk(g, 12);
			break;
		case 22:
			if (this.checkEffect(g, 0)) {
				this.setSpriteVisible(0, false);
				this.setSpriteVisible(1, false);
				this.setSpriteVisible(2, false);
				this.phase = 23;
			}
			break;
		case 23:
			if (this.tickWait(6)) {
				this.setCursorFrame(1, 5);
				this.setCursorFrame(2, 4);
				this.setCursorFrame(3, 5);
				// Hero 2 gets pose 8 together with the cursor frame changes, before the closing
				// script line (map 21's NPC layer at id 110 has two NPCs).
				this.setCursorFrame(2, 8);
				this.phase = 24;
			}
			break;
		case 24:
			if (this.drawScriptLine(g)) {
				this.phase = 25;
			}
			break;
		case 25:
			if (Effects.fadeIn(g)) {
				// Sprites 17, 3 and 2 are released and cursor 1 is set to frame 6 before
				// resetPending is raised; phase stays at 25.
				this.releaseSprite17();
				this.releaseSprite3();
				this.releaseSprite2();
				this.setCursorFrame(1, 6);
				this.context.pendingReset = true;
			}
			break;
		default:
			break;
		}
	}

    /*
     * Drives a set of scripted tutorial and story scenes on top of the inherited TalkPanel helpers,
     * with one play method per scene. Each method is a switch on the inherited phase counter. A case
     * performs its step and polls a helper such as tickWait, reachedTalk, drawScriptLine or a flash or
     * fade effect, and it moves phase on only when that helper returns true, so the method must be
     * called repeatedly for a scene to progress. Phase values are jump targets rather than a count, so
     * gaps and negative values are normal, and the next step is whatever the case assigns. Scenes end
     * by fading in and then either setting context.pendingReset or calling context.requestReset,
     * sometimes after choosing Selection.selectedId.
     */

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
      scrollYBoth(-336, DeviceConfig.defaultColor);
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
         if (blinkFor(g, 20)) {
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
         if (flashFor(g, 18)) {
            setNpcFrame(0, 0);
            setNpcVisible(0, true);
            phase = 4;
         }
         break;
      case 4:
         // Polls NPC animation 0 until it shows its last frame (frame count minus one), so the
         // next setNpcFrame starts only after the previous one has played through.
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
         scrollYBoth(0, DeviceConfig.defaultColor);
         if (playSpriteGroup(g, new int[] {0, 1, 2}, new int[] {322, 164, 276, 212, 351, 212}, false, 4)) {
            phase = 6;
         }
         break;
      case -6:
         if (flashFor(g, 18)) {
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
            setMapPosition(0, 0);
            setCursorFrame(1, 5);
            // The first choice leaves by fading in, restoring cursor 1 and the scroll offset, and
            // setting nextState 53 before the reset flag.
            Selection.selectedId = 53;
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
         if (flashFor(g, 18)) {
            setSpriteVisible(0, true);
            setSpriteVisible(1, true);
            setNpcVisible(0, true);
            phase = 9;
         }
         break;
      case 9:
         drawArrow(g);
         scrollYBoth(0, DeviceConfig.defaultColor);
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
         scrollYBoth(0, DeviceConfig.defaultColor);
      }
      switch (phase) {
      case 0:
         reachedTalk(g, 9);
         break;
      case 1:
         if (flashFor(g, 6)) {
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
         if (flashFor(g, 18)) {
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
            Selection.selectedId = 51;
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
         if (flashFor(g, 18)) {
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
         scrollYBoth(0, DeviceConfig.defaultColor);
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
         scrollTo(0, -376);
         // Phase moves once scrollTo(0, -376) reports true; phase 3 returns the scroll to 0 the
         // same way after an 18 wait.
         if (scrollTo(0, -376)) {
            phase = 2;
         }
         break;
      case 2:
         if (tickWait(18)) {
            phase = 3;
         }
         break;
      case 3:
         scrollTo(0, 0);
         if (scrollTo(0, 0)) {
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
               Selection.selectedId = 33;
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
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
            setNpcFrame(0, 8);
            setBubbleOffsetX(0, -10);
            setBubbleOffsetY(0, 10);
            setBubbleOffsetX(1, 10);
            setBubbleOffsetY(1, 11);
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
         if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
            setNpcFrame(0, 8);
            setBubbleOffsetX(0, -10);
            setBubbleOffsetY(0, 10);
            setBubbleOffsetX(1, 10);
            setBubbleOffsetY(1, 11);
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
         if (flashFor(g, 18)) {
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
         scrollYBoth(0, DeviceConfig.defaultColor);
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
         if (flashFor(g, 18)) {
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
            setBubbleOffsetX(1, -2);
            setBubbleOffsetY(1, -35);
            phase = 11;
         }
         break;
      case 11:
         if (reachedTalk(g, 12)) {
            setBubbleOffsetX(1, 16);
            setBubbleOffsetY(1, -24);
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
            setMapPosition(0, 0);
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
         if (context.npcLayer.sprites[2].getFrame() == 4) {
            sprites[3].setAction(0);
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
         scrollYBoth(0, DeviceConfig.defaultColor);
         if (context.npcLayer.sprites[2].getFrame() == context.npcLayer.sprites[2].getFrameCount() - 1) {
            setNpcFrame(2, 0);
            setCursorFrame(2, 7);
            phase = 5;
         }
         break;
      case 5:
         if (context.npcLayer.sprites[3].getFrame() == context.npcLayer.sprites[3].getFrameCount() - 1) {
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
                if (context.npcLayer.sprites[0].getFrame() == (context.npcLayer.sprites[0].getFrameCount() - 1)) {
                    setNpcFrame(0, 0);
                    phase = 6;
                }
                break;

            case 6:
                // Both cursors are set to frame 6 in the same frame the flash ends, so they change
                // together with sprite 1 appearing.
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                // moveSpriteUp and moveSpriteLeft both take DeviceConfig.borderHeight, so the walk
                // speed is set per device, not here.
                if (moveSpriteUp(0, 354, DeviceConfig.borderHeight)) {
                    setSpriteFrame(0, 2);
                    phase = 5;
                }
                break;

            case 5:
                if (moveSpriteLeft(0, 279, DeviceConfig.borderHeight)) {
                    // There is no case 6; the move goes on to -7 and from there to 7.
                    phase = -7;
                }
                break;

            case -7:
                if (tickWait(6)) {
                    unlockFlag(0, 38, 1, 2);
                    // playEffect and this mark run once only, because phase leaves -7 in the same
                    // step.
                    EquipmentHelper.addWithOverflow("61");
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
                if (moveSpriteDown(0, 410, DeviceConfig.borderHeight)) {
                    setSpriteFrame(0, 3);
                    phase = 10;
                }
                break;

            case 10:
                if (moveSpriteRight(0, 425, DeviceConfig.borderHeight)) {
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
                    releasePanelSprites();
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                if (moveNpcUp(2, 211)) {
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
                if (fadeInText(g)) {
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
                if (scrollTo(0, -18)) {
                }
                if (scrollTo(0, -18)) {
                    phase = 7;
                }
                break;

            case 7:
                reachedTalk(g, 6);
                break;

            case 8:
                if (scrollTo(0, -350)) {
                }
                if (scrollTo(0, -350)) {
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                    context.game.gameScreen.removeFollower(3);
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 6)) {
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
                if (DeviceConfig.hasMenuHint  && ! context.game.resultDone) {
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
                if (flashFor(g, 18)) {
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
                if (DeviceConfig.hasMenuHint && ! context.game.resultDone) {
                    context.game.enterResultState(5, 0, 0, false);
                }
                phase = 8;
                break;
            case 8:
                reachedTalk(g, 30);
                break;
            case 9:
                if (DeviceConfig.hasMenuHint && ! context.game.resultDone) {
                    context.game.enterResultState(5, 0, 0, false);
                }
                phase = -10;
                break;

            case -10:
                // The same condition is tested again one frame after case 9, so the branch depends
                // on resultDone as it stands after that call.
                if (DeviceConfig.hasMenuHint && ! context.game.resultDone) {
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
                    setMapPosition(0, -376);
                    moveCursorBy(1, 276, 606, 4);
                    context.pendingReset = true;
                }
                break;
        }
    }

    /*
     * Scripted tutorial scenes, each a private method that runs once per frame and switches on the
     * inherited phase counter. Most cases call a drawing or timing helper with the Graphics and
     * advance phase only when it returns true, so one case can repeat over many frames. Steps share
     * state through phase, the context object and the cursor, NPC, sprite and path indices, so a case
     * often sets frames or positions that a later case relies on. Cases that never change phase wait
     * for phase to be moved from outside the switch. Most scripts end after a fade by setting
     * context.pendingReset or calling context.requestReset.
     */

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
                reachedTalk(g, 1);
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
                if (flashFor(g, 18))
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
                if (flashFor(g, 18))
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
                updateSingleMessage(g, "点击屏幕解除封印.");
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
                reachedTalk(g, 1);
                break;
            case 2:
                if (Effects.fadeIn(g)) {
                    // Masking is switched on when the fade-in ends, just before the wipe starts in
                    // phase 3; this method never switches it back off.
                    setPaused(true);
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
                reachedTalk(g, 3);
                break;
            case 8:
                if (tickWait(6)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 9:
                reachedTalk(g, 4);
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                // flashFor(g, 6) is a shorter flash than the 18 used elsewhere, and the
                // visibility swap happens only on the frame it returns true.
                if (flashFor(g, 6)) {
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
                if (flashFor(g, 18)) {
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
                    setCursorPosition(1, 360, 248);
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
                    // phase goes to -1, so the 18-tick wait below runs before phase is
                    // set to 1.
                    phase = -1;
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
                    setBubbleOffsetY(3, 8);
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
                if (flashFor(g, 18)) {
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
                if (flashFor(g, 18)) {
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
                reachedTalk(g, 2);
                break;
            case 2:
                if (Effects.fadeIn(g)) {
                    // The overlay is shown and cursor 2 hidden as the fade ends, so the wipe in
                    // phase 3 runs with the overlay up; the overlay is hidden again when playWipe
                    // returns true.
                    context.setOverlayVisible(true);
                    setCursorPosition(1, 321, 166);
                    setCursorFrame(1, 4);
                    setCursorVisible(2, false);
                    phase++;
                }
                break;
            case 3:
                if (drawTypewriterText(g)) {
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
                }
                break;
            case 6:
                if (tickWait(6)) {
                    setCursorFrame(1, 5);
                    phase++;
                }
                break;
            case 7:
                reachedTalk(g, 13);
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
                reachedTalk(g, 15);
                break;
            case 11:
                scrollYBoth(0, DeviceConfig.defaultColor);
                if (playSpriteSingle(g, 0, new int[]{320, 101}, false))
                    phase++;
                break;
            case 12:
                reachedTalk(g, 19);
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
                }
                break;
            case 16:
                if (moveNpcRight(1, 236)) {
                    setCursorFrame(1, 4);
                    phase++;
                }
                break;
            case 17:
                reachedTalk(g, 33);
                break;
            case 18:
                if (Effects.fadeIn(g)) {
                    setNpcVisible(0, false);
                    setNpcVisible(1, false);
                    // Both NPCs are hidden, and cursors 1 and 2 are placed side by side at 306,144
                    // and 336,144 with masking on; -19 then waits 6 ticks and turns masking off
                    // before the fade-out.
                    setCursorVisible(2, true);
                    setCursorPosition(1, 306, 144);
                    setCursorPosition(2, 336, 144);
                    setCursorFrame(1, 7);
                    setCursorFrame(2, 6);
                    setPaused(true);
                    phase = -19;
                }
                break;
            case -19:
                if (tickWait(6)) {
                    setPaused(false);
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
                if (blinkFor(g, 18))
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


    /*
     * Plays a set of scripted scenes as per-frame state machines. Each private step method draws into
     * the given Graphics, switches on the inherited phase integer and runs one helper for the current
     * phase. It moves phase on only when that helper returns true, so the same case repeats on every
     * call until then. Negative phases are detour states that jump back to a positive number, and
     * skipped numbers are bridged by explicit jumps. Every scene ends by handing control back through
     * context: setting pendingReset, calling requestReset, or switching sceneManager modes.
     */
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
                if (this.flashFor(g, 18)) {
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
                    setMapPosition(0, 0);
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
                if (getSelectedChoice() == 0) {
                    this.phase = -2;
                } else if (getSelectedChoice() == 1) {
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
                if (this.isSpriteFinished(0)) {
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
                drawArrow(g);                ready = this.isSpriteFinished(0);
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
                if (this.flashFor(g, 18)) {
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
                if (this.flashFor(g, 18)) {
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
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.isSpriteFinished(2);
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
                if (this.flashFor(g, 18)) {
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
                drawArrow(g);                ready = this.isSpriteFinished(0);
                if (ready) {
                    setPathVisible(0, 2, false);
                    setSpriteFrame(3, 0);
                    setPathVisible(3, 0, true);
                    setPathVisible(3, 1, true);
                    this.phase = 16;
                }
                break;
            case 16:
                scrollYBoth(0, DeviceConfig.defaultColor);                ready = this.isSpriteFinished(3);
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
                if (getSelectedChoice() == 0) {
                    this.phase = 21;
                } else if (getSelectedChoice() == 1) {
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
                if (this.moveCursorDown(1, 173)) {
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
                if (this.flashFor(g, 18)) {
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
                this.cursor2.nextFrame();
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
                this.cursor2.nextFrame();
                if (this.reachedTalk(g, 13)) {
                    this.phase = 12;
                }
                break;
            case 12:
                if (this.flashFor(g, 18)) {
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
                this.moveCursorDown(3, 198);
                if (this.moveCursorDown(1, 213)) {
                    setSpriteFrame(1, 0);
                    setSpriteVisible(1, true);
                    this.phase = 17;
                }
                break;
            case 17:
                drawArrow(g);                ready = this.isSpriteFinished(1);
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
                scrollYBoth(-20, DeviceConfig.defaultColor);                ready = this.isSpriteFinished(0);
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
                    this.context.game.gameScreen.removeFollower(3);
                    this.context.game.gameScreen.assignSprite(2, 2);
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
                if (scrollTo(0, 0)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (this.tickWait(18)) {
                    this.phase = 9;
                }
                break;
            case 9:
                if (scrollTo(0, -217)) {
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
                if (this.moveCursorUp(1, 283)) {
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
                if (this.moveCursorUp(1, 227)) {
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
                if (this.drawTypewriterText(g)) {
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
                if (scrollTo(0, -376)) {
                    this.phase = 2;
                }
                break;
            case 2:
                if (scrollTo(0, -186)) {
                    this.phase = 3;
                }
                break;
            case 3:
                if (scrollTo(0, -186)) {
                    this.phase = -6;
                }
                break;
            case 6:
                if (scrollTo(0, -376)) {
                    this.phase = 8;
                }
                break;
            case 8:
                if (scrollTo(0, -376)) {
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
                if (this.flashFor(g, 18)) {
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
                if (this.flashFor(g, 18)) {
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
                drawArrow(g);                ready = this.isSpriteFinished(0);
                if (ready) {
                    setSpriteFrame(1, 1);
                    setPathVisible(0, 0, false);
                    setSpriteFrame(1, 1);
                    setPathVisible(1, 0, true);
                    this.phase = 3;
                }
                break;
            case 3:
                if (this.isSpriteFinished(1)) {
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
                this.moveCursorUp(2, 225);
                this.moveCursorUp(3, 205);
                if (this.moveCursorUp(1, 225)) {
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
                    this.setNpcFrame(2, 8);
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
                    this.setNpcFrame(2, 0);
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

    /*
     * Drives scripted story stages frame by frame as a talk panel. The loadStageNN methods set up the
     * scroll, talk script, actor moves, head and scene sprites, paths and effects. The stepXxx methods
     * advance a shared phase counter through a per-frame switch. Each case calls a drawing or waiting
     * helper that returns true once finished, and only then moves phase on, so a case repeats every
     * frame until its helper completes. Phases need not be consecutive, and several cases never change
     * phase themselves. Two wipe methods share one offset, a particle routine animates moving sprites,
     * and three sprites cached by stage 55 have matching release methods.
     */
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
                if (flashFor(g, 18)) {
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
                if (fadeInText(g)) {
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
                scrollYBoth(-62, DeviceConfig.defaultColor);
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
                if (context.npcLayer.sprites[3].getFrame() == context.npcLayer.sprites[3].getFrameCount() - 1) {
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
                    context.game.gameScreen.assignSprite(3, 2);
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
                    context.game.gameScreen.assignSprite(3, 2);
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
                if (flashFor(g, 18)) {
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
                if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
                if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
                scrollYBoth(-115, DeviceConfig.defaultColor);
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
                if (flashFor(g, 18)) {
                    setNpcFrame(0, 3);
                    // Sprites 0 and 1, which stepSaveDialog2 made visible, are hidden here when
                    // the flash completes.
                    setSpriteVisible(0, false);
                    setSpriteVisible(1, false);
                    phase =5;
                }
                break;
            case 5:
                if (context.npcLayer.sprites[0].getFrame() == context.npcLayer.sprites[0].getFrameCount() - 1) {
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -348);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -309);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -232);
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
        setMapPosition(0, -232);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -30);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -228);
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
        // sprite is then hidden, which needs doorLayer.npcs to have at least one entry.
        setPaused(true);
        setLines(new String[]{"数日后，仙界……"}, 160);
        context.doorLayer.npcs[0].sprite.setVisible(false);
    }

    // =====================================================================
    // STAGE 62: actors 1-3 move into place, actor 2 hidden
    // =====================================================================
    private void loadStage62() {
        setMapPosition(0, -8);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, -85);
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
        setMapPosition(0, -85);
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
        arrowPanel.setAction(0);
        fingerPanel.setAction(0);
        introPanel.setAction(0);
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
        setMapPosition(0, 0);
        setScript(loadTalkScript(58, 1));
        moveCursorBy(1, 561, 137, 5);
        moveCursorBy(2, 541, 157, 5);
        moveCursorBy(3, 581, 157, 5);
        loadHeadSprites(new int[]{0});
        ensureCursor();
    }

    // =====================================================================
    // STAGE 57: actors 1-3 move into place
    // =====================================================================
    private void loadStage57() {
        setMapPosition(0, 0);
        setScript(loadTalkScript(57, 1));
        moveCursorBy(1, 96, 130, 5);
        moveCursorBy(2, 76, 150, 5);
        moveCursorBy(3, 116, 150, 5);
        loadHeadSprites(new int[]{0});
        ensureCursor();
    }

    // =====================================================================
    // STAGE 56: actors 1-3 move into place, title image cg3
    // =====================================================================
    private void loadStage56() {
        setMapPosition(0, 0);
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
        setMapPosition(0, 0);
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
        setMapPosition(0, 0);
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


    /*
     * Builds each story scene of a talk panel by driving inherited TalkPanel calls in a near-fixed
     * order: a scroll position, a talk script chosen by id and count, cursor targets and head sprites.
     * Each scene then adds its own mix of positioned or routed sprites, narration lines, a title
     * image, the "cx" effects, createArrow and a particle overlay. Scenes also write shared game state
     * outside the panel: the static UnitStats.points total, the player's slots and the player's
     * eventFlag. Two load and release pairs, loadMapAssets with releaseMapAssets and loadPanelSprites
     * with releasePanelSprites, own the extra image and sprite fields, and each release drops those
     * references so they can be collected.
     */
	
	/**
	 * Uses scroll y -336, as playSecondScene does, and routes its single sprite instead of placing
	 * it at fixed coordinates.
	 */
	private void playOpeningScene() {
		setMapPosition(0, -336);
		
		setScript(loadTalkScript(81, 1));
		
		moveCursorBy(1, 359, 550, 4);
		moveCursorBy(2, 399, 550, 4);
		moveCursorBy(3, 379, 530, 4);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		// In every scene here, sprites given {-1, -1} instead of coordinates are the ones later
		// given a route through setPaths.
		loadSprites(paths, positions, flags);
		
		// A route row starts with the index of a sprite in the paths just loaded, followed by x,y
		// pairs. routeFlags holds one entry per pair, so { 0, 380, 540 } has one pair and one
		// false flag; every scene keeps this count match.
		int[][] routes = {
				{ 0, 380, 540, }
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		// Only cursors 1 and 2 are switched to frame 5 here; cursor 3 is moved but its frame is
		// left unchanged.
		setCursorFrame(1, 5);
		setCursorFrame(2, 5);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Changes party state before building the scene: slots 2 and 3 are cleared and slot 1 is set.
	 * The scene also adds 1000 to the static points total.
	 */
	private void showPoemIntro() {
		context.game.gameScreen.removeFollower(2);
		context.game.gameScreen.removeFollower(3);
		
		context.game.gameScreen.assignSprite(1, 1);
		
		setMapPosition(0, -8);
		
		setScript(loadTalkScript(82, 2));
		
		moveCursorBy(1, 353, 243, 5);
		
		loadHeadSprites(new int[] { 1 });
		
		String[] lines = {
				"修真化魔，不及无愧于心。/若无情，/纵使长生不老，也是煎熬。",
				"古人云：/只羡鸳鸯不羡仙。/诚哉斯言。",
				"可那孤独鸳鸯相思苦，/天下又有几人知？",
		};
		setLines(lines, 120);
		
		loadEffects("cx");
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "xue" };
		// Thirty entries, all 0, go with the single name "xue". The six-name scenes instead pass
		// frames 0 to 5, one per name.
		int[] particleFrames = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		// UnitStats.points is static, so this adds to a total shared by every scene;
		// showThreeYearsLater sets it back to 0, which discards this and any earlier addition.
		UnitStats.points += 1000;
	}
	
	/**
	 * Same layout as playOpeningScene, but with script 79 and count 2. Cursors 2 and 3 swap
	 * targets, head sprite 2 is added, the route ends at y 545, and frame 5 goes to cursors 1 and
	 * 3.
	 */
	private void playSecondScene() {
		setMapPosition(0, -336);
		
		setScript(loadTalkScript(79, 2));
		
		moveCursorBy(1, 359, 550, 4);
		moveCursorBy(2, 379, 530, 4);
		moveCursorBy(3, 399, 550, 4);
		
		loadHeadSprites(new int[] { 0, 2, 3 });
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 380, 545, },
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		createArrow();
		
		setCursorFrame(1, 5);
		setCursorFrame(3, 5);
	}
	
	/**
	 * Clears slot 3 and sets slot 2 to 3 before building the scene. It hides cursors 1 and 2 after
	 * the head sprites load, offsets them by (-3, 3) and (8, 12), and adds 1500 points.
	 */
	private void showPoemLove() {
		context.game.gameScreen.removeFollower(3);
		
		context.game.gameScreen.assignSprite(2, 3);
		
		setMapPosition(0, -71);
		
		setScript(loadTalkScript(80, 2));
		
		moveCursorBy(1, 343, 264, 6);
		moveCursorBy(2, 313, 264, 7);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		// The title "cg1" with the same second argument is also loaded by playTwentySecondScene.
		loadTitleImage("cg1", 20);
		
		String[] lines = {
				"这一刻，/天地间不需要言语。/怀中紧紧拥抱着的爱人，/就是生命的全部……",
				"此情横亘三界，天地可鉴。/能为爱人做到如斯程度，/普天之下，又有几人？",
				
		};
		setLines(lines, 100);
		
		setCursorOffsetX(1, -3);
		setCursorOffsetY(1, 3);
		
		setCursorOffsetX(2, 8);
		setCursorOffsetY(2, 12);
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		UnitStats.points += 1500;
	}
	
	/**
	 * The scroll y works out as -336 + 72 = -264. All three sprites sit at {-1, -1}, and routes 0,
	 * 1 and 2 each give one of them a single point.
	 */
	private void playThirdScene() {
		setMapPosition(0, -336 + 72);
		
		setScript(loadTalkScript(76, 3));
		
		moveCursorBy(1, 326, 518, 5);
		moveCursorBy(2, 344, 538, 5);
		moveCursorBy(3, 308, 538, 5);
		
		loadHeadSprites(new int[] { 0, 3 });
		
		String[] paths = { "/xg/17", "/xg/3", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 308, 554, },
				{ 1, 325, 463, },
				{ 2, 329, 461, }
		};
		boolean[][] routeFlags = { { false }, { false }, { false } };
		setPaths(routes, routeFlags);
		
		// setHidden(true) is called after setPaths, the same order used by every scene that routes
		// sprites and then hides.
		setHidden(true);
		
		createArrow();
	}
	
	/**
	 * Route 0 carries eleven x,y pairs after its index, from (311, 76) to (495, 245). Route 1
	 * carries one pair, (311, 212).
	 */
	private void playFourthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(77, 1));
		
		moveCursorBy(1, 311, 281, 5);
		moveCursorBy(2, 331, 301, 5);
		moveCursorBy(3, 291, 301, 5);
		
		loadHeadSprites(new int[] { 0, 2, 3, 4 });
		
		String[] paths = { "/xg/15", "/xg/17" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 311, 76, 231, 136, 391,
						136, 256, 226, 366, 226, 125,
						60, 60, 145, 140, 245, 510,
						60, 575, 145, 495, 245, },
				{ 1, 311, 212 },
		};
		// Eleven flags for route 0 and one for route 1, matching the pair counts; adding a pair to
		// a route needs a flag added here as well.
		boolean[][] routeFlags = {
				{ false, false, false, false, false, false, false, false, false, false, false },
				{ false }
		};
		
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		createArrow();
	}
	
	/**
	 * Picks the NPC frame from stored extra value 0 and adds 100 points. Route 1 here is the long
	 * one, eleven pairs starting at (315, 214).
	 */
	private void playFifthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(78, 1));
		
		moveCursorBy(1, 311, 281, 5);
		moveCursorBy(2, 331, 301, 5);
		moveCursorBy(3, 293, 301, 5);
		
		loadHeadSprites(new int[] { 0, 3, 2, 4 });
		
		String[] paths = { "/xg/17", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 292, 316 },
				{ 1, 315, 214,
						217, 274, 416,
						286, 379, 348,
						260, 364, 120,
						140, 50, 200,
						120, 260, 520,
						140, 590, 200,
						520, 260, },
		};
		boolean[][] routeFlags = {
				{ false },
				{ false, false, false, false, false, false, false, false, false, false, false }
		};
		
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		// Loads four "/xg/16" animated sprites, while the sixth, seventeenth and later scenes load
		// three.
		String[] name = { "/xg/16", "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(name);
		
		setCursorVisible(1, false);
		
		createArrow();
		
		loadEffects("cx");
		
		// Only a value of exactly 1 selects frame 1. Any other value, including 0 or a negative
		// number, falls to frame 2.
		if (UnitStats.getExtraValue(0) == 1) {
			setNpcFrame(1, 1);
		} else {
			setNpcFrame(1, 2);
		}
		
		UnitStats.points += 100;
	}
	
	/**
	 * One routed sprite ends at (329, 120). Cursor 1 is hidden last, after the effects load.
	 */
	private void playSixthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(75, 2));
		
		moveCursorBy(1, 328, 163, 5);
		moveCursorBy(2, 348, 183, 5);
		moveCursorBy(3, 308, 183, 5);
		
		loadHeadSprites(new int[] { 0, 2, 3, 6 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		String[] paths = { "/xg/17" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 329, 120, }
		};
		boolean[][] routeFlags = { { false } };
		setPaths(routes, routeFlags);
		
		createArrow();
		
		loadEffects("cx");
		setCursorVisible(1, false);
	}
	
	/**
	 * Two "/xg/1" sprites sit at fixed points (211, 226) and (284, 226) with the reverse flag
	 * false. playEighthScene loads the same pair at the same points with the flag true.
	 */
	private void playSeventhScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(27, 2));
		
		moveCursorBy(1, 329, 246, 5);
		moveCursorBy(2, 309, 266, 5);
		moveCursorBy(3, 349, 266, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] bufName = { "/xg/1", "/xg/1" };
		int[][] off = {
				{ 211, 226 },
				{ 284, 226 }
		};
		boolean[] reverse = { false, false };
		loadSprites(bufName, off, reverse);
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playEighthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(28, 1));
		
		moveCursorBy(1, 380, 223, 6);
		moveCursorBy(2, 400, 243, 6);
		moveCursorBy(3, 360, 243, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] bufName = { "/xg/1", "/xg/1" };
		int[][] off = {
				{ 211, 226 },
				{ 284, 226 }
		};
		boolean[] reverse = { true, true };
		loadSprites(bufName, off, reverse);
		
		// This scene calls ensureCursor where most sprite scenes call createArrow.
		ensureCursor();
		
		loadEffects("cx");
	}
	
	/**
	 * No sprites are loaded; cursor 2 is shifted down 8 after the head sprites, as in the eleventh
	 * and thirty-third scenes.
	 */
	private void playNinthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(201, 1));
		
		moveCursorBy(1, 329, 199, 6);
		moveCursorBy(2, 349, 179, 6);
		moveCursorBy(3, 369, 199, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		setCursorOffsetY(2, 8);
	}
	
	/**
	 * Three "/xg/2" sprites are spaced 40 apart on x, (223, 196), (263, 166) and (303, 196), with
	 * the middle one 30 higher.
	 */
	private void playTenthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(200, 1));
		
		moveCursorBy(1, 369, 199, 6);
		moveCursorBy(2, 389, 179, 6);
		moveCursorBy(3, 409, 199, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] paths = { "/xg/2", "/xg/2", "/xg/2" };
		int[][] positions = {
				{ 223, 196 },
				{ 263, 166 },
				{ 303, 196 },
		};
		boolean[] flags = { false, false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	private void playEleventhScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(15, 1));
		
		// The targets work out to y 183 - 220 = -37 and 173 - 220 = -47. These are the only
		// negative cursor y values among the scenes.
		moveCursorBy(1, 283, 183 - 220, 4);
		moveCursorBy(2, 308, 173 - 220, 4);
		loadHeadSprites(new int[] { 0, 1 });
		
		setCursorOffsetY(2, 8);
	}
	
	/**
	 * Script 14 loads with count 4, the largest count used. resetSlots0And1 runs last, after the
	 * overlay and the cursor hiding.
	 */
	private void playTwelfthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(14, 4));
		
		moveCursorBy(1, 319, 174, 4);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		loadTitleImage("cg2", 20);
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		resetSlots0And1();
	}
	
	private void playThirteenthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(8, 1));
		
		moveCursorBy(1, 396, 247, 5);
		moveCursorBy(2, 366, 247, 7);
		
		loadHeadSprites(new int[] { 0, 1 });
	}
	
	private void playFourteenthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(9, 1));
		
		moveCursorBy(1, 405, 173, 6);
		moveCursorBy(2, 425, 193, 6);
		
		loadHeadSprites(new int[] { 0, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 278, 173 }, { 349, 173 } };
		boolean[] flags = { false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	/**
	 * The third path, "/other/che0", has index 2, so setSpriteFrame(2, 8) must use that index;
	 * reordering paths changes which sprite gets frame 8.
	 */
	private void playFifteenthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(10, 2));
		
		moveCursorBy(1, 405, 173, 6);
		moveCursorBy(2, 425, 193, 6);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/xg/1", "/xg/1", "/other/che0" };
		int[][] positions = { { 278, 173 }, { 349, 173 }, { 317, 186 } };
		boolean[] flags = { true, true, false };
		loadSprites(paths, positions, flags);
		setSpriteFrame(2, 8);
		createArrow();
		
		// eventFlag is stored on the player rather than the panel, so it stays set after this
		// scene ends.
		context.game.loadingDone = true;
	}
	
	/**
	 * Builds a normal scene, then also creates dialogPanel and framePositions. releaseMapAssets
	 * must follow to drop them.
	 */
	private void loadMapAssets() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(13, 1));
		
		moveCursorBy(1, 369, 218, 6);
		moveCursorBy(2, 339, 198, 6);
		
		loadHeadSprites(new int[] { 0, 1, 10 });
		
		String[] paths = { "/xg/6", "/xg/6", "/xg/6", "/xg/16" };
		int[][] positions = { { 207, 197 }, { 247, 182 }, { 287, 197 }, { 365, 199 } };
		boolean[] flags = { true, true, true, false };
		loadSprites(paths, positions, flags);
		createArrow();
		
		loadEffects("cx");
		
		dialogPanel = new Sprite("/xg/17.sprite", "/xg/17.png");
		dialogPanel.setAction(0);
		
		int[][] tc = { { 245, 200 } };
		
		// The copy is sized from the template, one row of two ints, so a longer tc grows it
		// without further changes.
		this.framePositions = new int[tc.length][2];
		
		// Copy the frame positions so the template stays untouched
		for (int i = 0; i < this.framePositions.length; ++i) {
			for (int j = 0; j < this.framePositions[i].length; ++j) {
				this.framePositions[i][j] = tc[i][j];
			}
		}
	}
	
	/**
	 * Every step checks for null, so this can run before any load, or twice, without a
	 * NullPointerException. The sprite's image is cleared before the sprite reference is dropped,
	 * and System.gc() only requests a collection.
	 */
	private void releaseMapAssets() {
		if (dialogPanel != null) {
			dialogPanel.image = null;
			dialogPanel = null;
		}
		
		if (this.framePositions != null) {
			for (int i = 0; i < this.framePositions.length; ++i) {
				this.framePositions[i] = null;
			}
			
			this.framePositions = null;
		}
		
		System.gc();
	}
	
	private void playSixteenthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(12, 1));
		
		moveCursorBy(1, 369, 218, 5);
		moveCursorBy(2, 339, 218, 5);
		
		loadHeadSprites(new int[] { 0, 1, 10 });
		
		String[] paths = { "/xg/17", "/xg/11", "/xg/6", "/xg/6", "/xg/6" };
		int[][] positions = { { 337, 208 }, { 249, 182 }, { 207, 197 }, { 247, 182 }, { 287, 197 } };
		boolean[] flags = { false, false, false, false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	/**
	 * hintPanel and buttonPanel load the same "/npc/55" files as two separate Sprite instances, so
	 * each keeps its own action, 0 and 1.
	 */
	private void loadPanelSprites() {
		background = Effects.loadImage("/other/w1");
		frame = Effects.loadImage("/ui/eq10");
		
		hintPanel = new Sprite("/npc/55.sprite", "/npc/55.png");
		buttonPanel = new Sprite("/npc/55.sprite", "/npc/55.png");
		hintPanel.setAction(0);
		buttonPanel.setAction(1);
	}
	
	/**
	 * Clears every field that loadPanelSprites set, nulling sprite images first. It also clears
	 * defaultPoints row by row, although loadPanelSprites never set it.
	 */
	private void releasePanelSprites() {
		if (background != null) {
			background = null;
		}
		
		if (frame != null) {
			frame = null;
		}
		
		if (hintPanel != null) {
			hintPanel.image = null;
			hintPanel = null;
		}
		
		if (buttonPanel != null) {
			buttonPanel.image = null;
			buttonPanel = null;
		}
		
		if (this.defaultPoints != null) {
			for (int i = 0; i < this.defaultPoints.length; ++i) {
				this.defaultPoints[i] = null;
			}
			
			this.defaultPoints = null;
		}
	}
	
	/**
	 * The scroll y is 0 - 372 / 2 = -186. The one sprite, at index 0, gets frame 8 as the cart
	 * does in playFifteenthScene, loadPanelSprites fills the panel fields, and 20 points are
	 * added.
	 */
	private void playHahaEnding() {
		setMapPosition(0, 0 - 372 / 2);
		
		setScript(loadTalkScript(11, 1));
		
		moveCursorBy(1, 465, 601, 5);
		moveCursorBy(2, 485, 621, 5);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/other/che0" };
		int[][] positions = { { 425, 411 } };
		boolean[] flags = { false };
		loadSprites(paths, positions, flags);
		setSpriteFrame(0, 8);
		
		loadEffects("cx");
		
		createArrow();
		
		loadPanelSprites();
		
		String[] lines = {
				"哈哈哈哈",
		};
		setLines(lines, 30);
		
		UnitStats.points += 20;
	}
	
	/**
	 * Route 0 walks four pairs, (319, 213), (259, 263), (379, 293) and (309, 333), with four
	 * matching flags.
	 */
	private void playSeventeenthScene() {
		setMapPosition(0, -26);
		
		setScript(loadTalkScript(6, 1));
		
		moveCursorBy(1, 309, 460, 5);
		moveCursorBy(2, 339, 460, 5);
		
		loadHeadSprites(new int[] { 0, 8, 9 });
		
		String[] paths = { "/xg/3" };
		int[][] positions = { { -1, -1 } };
		boolean[] flags = { true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 319, 213,
						259, 263, 379,
						293, 309, 333 },
		};
		
		boolean[][] routeFlags = {
				{ false, false, false, false }
		};
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		String[] name = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(name);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	/**
	 * A minimal scene that shares scroll y -26 with playSeventeenthScene; cursor 1 uses step 7 and
	 * cursor 2 uses step 6.
	 */
	private void playEighteenthScene() {
		setMapPosition(0, -26);
		
		setScript(loadTalkScript(7, 1));
		
		moveCursorBy(1, 302, 279, 7);
		moveCursorBy(2, 351, 279, 6);
		loadHeadSprites(new int[] { 0, 1 });
	}
	
	/**
	 * No cursor is moved, and head sprites load in the order 7, 6, 4. Cursors 1 and 2 are hidden,
	 * and context.setOverlayVisible(true) is the last step.
	 */
	private void showHellNarration() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(4, 1));
		
		loadHeadSprites(new int[] { 7, 6, 4 });
		
		String[] str = {
				"传说，阴间是没有四季的。/只有最深情的恋人生离死别之时，忘川上才会飘起纯白的雪。",
				"当那时候，黄泉路上的行人们都会驻足凝望，仿佛在回忆自己生前的美好……",
				"也只有这个时候，望乡台下的孟婆会耸耸肩，温一温炉上的汤，喃喃道……",
				"几百年了，/又是一个黄泉之冬……",
		};
		
		setLines(str, 150);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		loadTitleImage("cg3", 20);
		
		loadEffects("cx");
		
		context.setOverlayVisible(true);
	}
	
	/**
	 * The scroll y is -350. Cursors 1 and 2 are set visible, the opposite of the calls in
	 * showHellNarration.
	 */
	private void showThreeYearsLater() {
		setMapPosition(0, 0 - 700 / 2);
		
		setScript(loadTalkScript(5, 1));
		
		moveCursorBy(1, 341, 763, 5);
		moveCursorBy(2, 371, 783, 5);
		
		setCursorVisible(1, true);
		setCursorVisible(2, true);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		String[] lines = {
				"三年后，冥界……",
		};
		
		setLines(lines, 160);
		
		setPaused(true);
		
		// initSlot2 is not called here; only slots 0, 1 and 3 are initialised.
		initSlot0();
		initSlot1();
		
		initSlot3();
		
		// Assigns rather than adds, so the points total restarts from 0 here whatever earlier
		// scenes added.
		UnitStats.points = 0;
	}
	
	/**
	 * The scroll y is 0 - 680 / 2 = -340. Route 0 visits five points, (225, 466), (345, 466),
	 * (285, 536), (225, 606) and (345, 606), and cursors 1 to 3 are all hidden.
	 */
	private void playNineteenthScene() {
		setMapPosition(0, 0 - 680 / 2);
		
		setScript(loadTalkScript(3, 1));
		
		loadHeadSprites(new int[] { 0, 3, 4, 6 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		String[] buffer = { "/xg/15", "/xg/13" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] bHide = { true, true };
		
		loadSprites(buffer, positions, bHide);
		
		int[][] paths = {
				{ 0, 225, 466, 345, 466, 285, 536, 225, 606, 345, 606 },
				{ 1, 289, 612 }
		};
		
		boolean[][] points = {
				{ false, false, false, false, false },
				{ false }
		};
		setPaths(paths, points);
		
		String[] lines = {
				"一刀划过……/却只飘落几段发丝……",
		};
		
		setLines(lines, 150);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		
		loadEffects("cx");
		
		setHidden(true);
	}
	
	private void playTwentiethScene() {
		setMapPosition(0, 0 - 680 / 2);
		
		setScript(loadTalkScript(2, 1));
		
		moveCursorBy(1, 406, 275, 6);
		moveCursorBy(2, 456, 275, 6);
		moveCursorBy(3, 431, 255, 6);
		
		loadHeadSprites(new int[] { 0, 1, 4 });
		
		String[] animPaths = { "/xg/16", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Two "/xg/1" sprites sit at (253, 241) and (324, 241). playTwentySecondScene reuses these
	 * coordinates with the flags set to true.
	 */
	private void playTwentyFirstScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(0, 1));
		
		moveCursorBy(1, 371, 273, 6);
		
		loadHeadSprites(new int[] { 0, 3, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = {
				{ 253, 241 },
				{ 324, 241 },
		};
		boolean[] flags = { false, false, };
		loadSprites(paths, positions, flags);
		createArrow();
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
	}
	
	/**
	 * Slots 2 and 3 are set to 1 and 3 after the script loads, and cursor 2 is hidden and shifted
	 * down 8.
	 */
	private void playTwentySecondScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(1, 2));
		context.game.gameScreen.assignSprite(2, 1);
		context.game.gameScreen.assignSprite(3, 3);
		
		moveCursorBy(1, 371, 273, 6);
		moveCursorBy(2, 311, 253, 4);
		moveCursorBy(3, 291, 273, 7);
		
		loadHeadSprites(new int[] { 0, 1, 3, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 253, 241 }, { 324, 241 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		setCursorVisible(2, false);
		setCursorOffsetY(2, 8);
		
		createArrow();
		
		loadTitleImage("cg1", 20);
		
		loadEffects("cx");
		
		overlay = new BackgroundParticles();
		String[] particleNames = { "t1", "t2", "t3", "t4", "t5", "t6" };
		int[] particleFrames = { 0, 1, 2, 3, 4, 5, };
		overlay.setup(particleNames, particleFrames, 2, 2);
	}
	
	/**
	 * The scroll y is 0 - 752 / 2 = -376, shared by the next two scenes.
	 */
	private void playTwentyThirdScene() {
		setMapPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(16, 3));
		
		moveCursorBy(1, 373, 633, 7);
		moveCursorBy(2, 403, 633, 6);
		
		loadHeadSprites(new int[] { 0, 1, 5 });
		
		String[] paths = { "/xg/1", "/xg/1" };
		int[][] positions = { { 256, 620 }, { 327, 620 } };
		boolean[] flags = { false, false };
		loadSprites(paths, positions, flags);
		createArrow();
	}
	
	private void playTwentyFourthScene() {
		setMapPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(17, 2));
		
		moveCursorBy(1, 373, 613, 5);
		moveCursorBy(2, 343, 613, 5);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		// Five animated sprites load: three "/xg/3" followed by two "/xg/16".
		String[] animPaths = { "/xg/3", "/xg/3", "/xg/3", "/xg/16", "/xg/16" };
		loadAnimSprites(animPaths);
		
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playTwentyFifthScene() {
		setMapPosition(0, 0 - 752 / 2);
		
		setScript(loadTalkScript(18, 1));
		
		moveCursorBy(1, 373, 603, 5);
		moveCursorBy(2, 343, 603, 5);
		
		loadHeadSprites(new int[] { 0, 1 });
		
		loadEffects("cx");
	}
	
	/**
	 * Routes the two {-1, -1} sprites to one point each: (334, 220) for index 0 and (251, 165) for
	 * index 1.
	 */
	private void playTwentySixthScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(52, 1));
		
		moveCursorBy(1, 355, 187, 5);
		moveCursorBy(2, 335, 207, 5);
		moveCursorBy(3, 375, 207, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		String[] paths = { "/xg/17", "/xg/11" };
		int[][] positions = { { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				{ 0, 334, 220 },
				{ 1, 251, 165 }
		};
		
		boolean[][] routeFlags = {
				{ false }, { false }
		};
		setPaths(routes, routeFlags);
		
		createArrow();
		
		loadEffects("cx");
	}
	
	private void playTwentySeventhScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(49, 2));
		
		moveCursorBy(1, 305, 228, 5);
		moveCursorBy(2, 285, 248, 5);
		moveCursorBy(3, 325, 248, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	
	/**
	 * The scroll y is 0 - 646 / 2 = -323.
	 */
	private void playTwentyEighthScene() {
		setMapPosition(0, 0 - 646 / 2);
		
		setScript(loadTalkScript(46, 1));
		
		moveCursorBy(1, 334, 737, 5);
		moveCursorBy(2, 364, 757, 5);
		
		loadHeadSprites(new int[] { 0, 2 });
	}
	
	/**
	 * Sets slots 2 and 3 before any view setup. fillSlot1Count is the last step, after the effects
	 * load.
	 */
	private void playTwentyNinthScene() {
		context.game.gameScreen.assignSprite(2, 1);
		context.game.gameScreen.assignSprite(3, 2);
		
		setMapPosition(0, -8);
		
		setScript(loadTalkScript(47, 2));
		
		moveCursorBy(1, 360, 253, 7);
		moveCursorBy(2, 400, 253, 6);
		moveCursorBy(3, 340, 243, 7);
		setCursorVisible(2, false);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		loadEffects("cx");
		
		fillSlot1Count();
	}
	
	/**
	 * The scroll y is -360. The cursor x targets of 661 to 711 lie far to the right of every other
	 * scene.
	 */
	private void playThirtiethScene() {
		setMapPosition(0, 0 - 720 / 2);
		
		setScript(loadTalkScript(48, 1));
		
		moveCursorBy(1, 691, 587, 6);
		moveCursorBy(2, 661, 597, 6);
		moveCursorBy(3, 711, 607, 6);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	
	private void playThirtyFirstScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(42, 1));
		
		moveCursorBy(1, 305, 267, 5);
		moveCursorBy(2, 335, 267, 5);
		
		loadHeadSprites(new int[] { 0, 4 });
		
		loadEffects("cx");
	}
	
	/**
	 * Routes four sprites with 3, 2, 1 and 1 pairs; routeFlags mirrors those counts row by row.
	 */
	private void playThirtySecondScene() {
		setMapPosition(0, 0);
		
		setScript(loadTalkScript(43, 1));
		
		moveCursorBy(1, 305, 267, 5);
		moveCursorBy(2, 335, 267, 5);
		
		loadHeadSprites(new int[] { 0, 1, 4 });
		
		String[] paths = { "/xg/3", "/xg/15", "/xg/13", "/xg/17" };
		int[][] positions = { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } };
		boolean[] flags = { true, true, true, true };
		loadSprites(paths, positions, flags);
		
		int[][] routes = {
				
				{ 0, 246, 195,
						316, 195, 386, 195, },
				{ 1, 260, 174,
						389, 174, },
				{ 2, 322, 130, },
				{ 3, 320, 110, }
		
		};
		boolean[][] routeFlags = { { false, false, false }, { false, false }, { false }, { false } };
		setPaths(routes, routeFlags);
		
		setHidden(true);
		
		loadEffects("cx");
		
		createArrow();
	}
	
	/**
	 * Repeats the cursor-2 downward shift of 8 that the ninth and eleventh scenes use.
	 */
	private void playThirtyThirdScene() {
		setMapPosition(0, -8);
		
		setScript(loadTalkScript(53, 1));
		
		moveCursorBy(1, 416, 272, 5);
		moveCursorBy(2, 436, 252, 4);
		moveCursorBy(3, 456, 272, 5);
		
		loadHeadSprites(new int[] { 0, 1, 2 });
		
		setCursorOffsetY(2, 8);
	}

    /*
     * Sets up and drives a sequence of scripted talk scenes on top of TalkPanel, keyed by the shared
     * Selection.selectedId. init() uses that id to pick a setup method that positions the view, loads
     * a talk script, places cursors and loads head, sprite, path and effect data. drawBackground()
     * uses the same id to pick the matching per-scene routine, so each odd id from 1 to 165, plus 201
     * and 203, names one setup and one draw handler. Setup methods fill fields such as overlay,
     * cursor2, cursorPoints and the NPC arrays, which releaseSprites2, releaseNpcs and onRelease later
     * clear. Separate helpers rebuild unit skills, stats and slot entries through the static
     * UnitStats, SkillSlots and SlotRenderer tables.
     */
	/**
	 * Copy of UnitStats.resistance[3] taken in initSlot3 before setupUnit runs; it is handed back
	 * to setupUnit as its last argument.
	 */
	int bgIndex;
	/**
	 * Holds UnitStats.resistance[0] captured by resetSlots0And1 and passed back as the last
	 * setupUnit argument for unit 0.
	 */
	int scrollOffset;
	/**
	 * Holds UnitStats.resistance[1], used like scrollOffset but for unit 1.
	 */
	int slot1Id;
	/**
	 * Opening stage: view at 0, 0, three cursors placed, four head sprites loaded, and a single
	 * narration line shown with the value 150.
	 */
	private void setupIntroStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(45, 3));
		moveCursorBy(1, 306, 144, 5);
		moveCursorBy(2, 336, 144, 5);
		loadHeadSprites(new int[] { 0, 2, 1, 3 });
		setLines(new String[] {
				"又至故地，却是物是人非，何壬生心头五味杂陈，思绪不由得飞回数年之前……" }, 150);
		loadAnimSprites(new String[] { "/xg/dj" });
		loadEffects("cx");
	}
	/**
	 * Same setup pattern, but the view is shifted up by 192, and cursors 1 and 2 are positioned
	 * and then hidden straight away.
	 */
	private void setupDoorStage() {
		setMapPosition(0, -192);
		setScript(loadTalkScript(44, 1));
		moveCursorBy(1, 400, 412, 7);
		moveCursorBy(2, 430, 412, 6);
		loadHeadSprites(new int[] { 0, 2 });
		loadEffects("cx");
		setCursorVisible(1, false);
		setCursorVisible(2, false);
	}
	/**
	 * In setPaths each row starts with a sprite index (0, 1, ...) matching the order of the
	 * loadSprites list, followed by x, y pairs; each boolean row has one flag per pair. Row 1 here
	 * holds four pairs (254,210 384,210 229,290 409,290) and so gets four flags.
	 */
	private void setupTownStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(37, 1));
		moveCursorBy(1, 319, 255, 5);
		moveCursorBy(2, 299, 275, 5);
		moveCursorBy(3, 339, 275, 5);
		loadHeadSprites(new int[] { 0, 2, 6 });
		loadSprites(new String[] { "/xg/17", "/xg/5" }, new int[][] {
				{ 319, 167 }, { 254, 210 } }, new boolean[] { true, true });
		setPaths(new int[][] { { 0, 319, 207 },
				{ 1, 254, 210, 384, 210, 229, 290, 409, 290 } }, new boolean[][] {
				{ false }, { false, false, false, false } });
		setHidden(true);
		createArrow();
		loadEffects("cx");
	}
	/**
	 * Four sprites are loaded with all start coordinates at -1, -1, and four path rows follow. Row
	 * 0 {0, 319,207, 319,270, 299,286} has three pairs and three flags, and row 2 has one pair and
	 * one flag.
	 */
	private void setupCaveStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(38, 3));
		moveCursorBy(1, 319, 255, 5);
		moveCursorBy(2, 299, 275, 5);
		moveCursorBy(3, 339, 275, 5);
		loadHeadSprites(new int[] { 0, 1, 2, 6, 4 });
		loadSprites(new String[] { "/xg/17", "/xg/14", "/xg/13", "/xg/dj" },
				new int[][] { { -1, -1 }, { -1, -1 }, { -1, -1 }, { -1, -1 } },
				new boolean[] { true, true, true, true });
		setPaths(
				new int[][] {
						{ 0, 319, 207, 319, 270, 299, 286 },
						{ 1, 316, 116, 256, 186, 386, 186 },
						{ 2, 318, 210 }, { 3, 318, 228, 338, 249 } },
				new boolean[][] { { false, false, false },
						{ false, false, false }, { false }, { false, false } });
		loadAnimSprites(new String[] { "/xg/16", "/xg/16", "/xg/16" });
		setCursorVisible(2, false);
		createArrow();
		loadEffects("cx");
		setHidden(true);
	}
	/**
	 * Minimal stage: view shifted up by 110, two cursors and one head sprite, with no sprites,
	 * paths or effects.
	 */
	private void setupRoadStage() {
		setMapPosition(0, -110);
		setScript(loadTalkScript(41, 1));
		moveCursorBy(1, 306, 355, 7);
		moveCursorBy(2, 336, 355, 6);
		loadHeadSprites(new int[] { 0 });
	}
	/**
	 * Besides the usual cursors and sprites, this stage builds cursor2 and the cursorPoints table.
	 * releaseSprites2 clears both again.
	 */
	private void setupForestStage() {
		setMapPosition(0, -20);
		setScript(loadTalkScript(40, 1));
		moveCursorBy(1, 359, 161, 6);
		moveCursorBy(2, 333, 664, 5);
		moveCursorBy(3, 329, 161, 7);
		loadHeadSprites(new int[] { 0, 2 });
		loadSprites(new String[] { "/xg/5", "/xg/17" }, new int[][] {
				{ 312, 290 }, { 312, 230 } }, new boolean[] { false, false });
		this.cursor2 = new Sprite("/xg/2.sprite", "/xg/2.png");
		this.cursor2.setAction(0);
		int[][] points = { { 303, 350 }, { 228, 166 }, { 378, 166 },
				{ 158, 246 }, { 448, 246 } };
		// The table is allocated with the same shape as the literal and then filled element by
		// element, so later writes to cursorPoints never reach the local points array.
		this.cursorPoints = new int[points.length][2];
		for (int i = 0; i < this.cursorPoints.length; i++) {
			for (int j = 0; j < this.cursorPoints[i].length; j++) {
				this.cursorPoints[i][j] = points[i][j];
			}
		}
		setCursorVisible(1, false);
		createArrow();
	}
	/**
	 * Clears cursor2 and cursorPoints, first dropping each one's inner references, then asks the
	 * JVM for a collection. Calling it a second time does nothing, because both fields are already
	 * null.
	 */
	private void releaseSprites2() {
		if (this.cursor2 != null) {
			this.cursor2.image = null;
			this.cursor2 = null;
		}
		if (this.cursorPoints != null) {
			for (int i = 0; i < this.cursorPoints.length; i++) {
				this.cursorPoints[i] = null;
			}
			this.cursorPoints = null;
		}
		System.gc();
	}
	/**
	 * Dream stage: view shifted up by 217, a title image, a six-texture particle overlay and one
	 * narration line. Cursors 2 and 3 are positioned, then hidden.
	 */
	private void setupDialogueStage() {
		setMapPosition(0, -217);
		setScript(loadTalkScript(39, 1));
		moveCursorBy(1, 430, 443, 4);
		moveCursorBy(2, 301, 664, 5);
		moveCursorBy(3, 341, 664, 5);
		loadHeadSprites(new int[] { 0, 3 });
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		loadTitleImage("cg1", 20);
		this.overlay = new BackgroundParticles();
		String[] textures = { "t1", "t2", "t3", "t4", "t5", "t6" };
		// Texture names and index array are both six long, so index k pairs with texture k.
		this.overlay.setup(textures, new int[] { 0, 1, 2, 3, 4, 5 }, 2, 2);
		setLines(new String[] { "此时梦中，/正是桃花三月……" }, 120);
	}
	/**
	 * Stages A and B share the scroll of -376 and the three-cursor layout pattern. B also hides
	 * all three cursors and loads effects.
	 */
	private void setupBattleStageA() {
		setMapPosition(0, -376);
		setScript(loadTalkScript(36, 1));
		moveCursorBy(1, 359, 644, 5);
		moveCursorBy(2, 339, 664, 5);
		moveCursorBy(3, 379, 664, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	private void setupBattleStageB() {
		setMapPosition(0, -376);
		setScript(loadTalkScript(31, 1));
		moveCursorBy(1, 324, 632, 5);
		moveCursorBy(2, 304, 652, 5);
		moveCursorBy(3, 344, 652, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		loadEffects("cx");
	}
	/**
	 * Six animated sprites are loaded: three copies of "/xg/16" followed by three of "/xg/5".
	 */
	private void setupBattleStageC() {
		setMapPosition(0, -216);
		setScript(loadTalkScript(32, 1));
		moveCursorBy(1, 388, 424, 7);
		moveCursorBy(2, 368, 404, 7);
		moveCursorBy(3, 348, 424, 7);
		loadHeadSprites(new int[] { 0, 2 });
		loadAnimSprites(new String[] { "/xg/16", "/xg/16", "/xg/16", "/xg/5",
				"/xg/5", "/xg/5" });
		createArrow();
		loadEffects("cx");
	}
	/**
	 * The only setup that skips moveCursorBy; it just hides cursors 1 to 3 and drives two sprites
	 * along single-point paths.
	 */
	private void setupBattleStageD() {
		setMapPosition(0, -216);
		setScript(loadTalkScript(33, 1));
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/17", "/xg/17" }, new int[][] {
				{ 575, 247 }, { 596, 181 } }, new boolean[] { true, true });
		setPaths(new int[][] { { 0, 379, 479 }, { 1, 400, 393 } },
				new boolean[][] { { false }, { false } });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		setCursorVisible(3, false);
		createArrow();
	}
	/**
	 * The only stage that creates NPCs: createNpcs(20) fills the NPC arrays after the cursors and
	 * animations are set.
	 */
	private void setupBridgeStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(35, 1));
		moveCursorBy(1, 316, 225, 5);
		moveCursorBy(2, 356, 225, 5);
		moveCursorBy(3, 336, 205, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadAnimSprites(new String[] { "/xg/dj", "/xg/dj", "/xg/dj" });
		createNpcs(20);
	}
	/**
	 * Two copies of "/xg/3" are placed at fixed coordinates with false flags, and there is no path
	 * data.
	 */
	private void setupRiverStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(34, 1));

		moveCursorBy(1, 316, 265, 5);
		moveCursorBy(2, 356, 265, 5);
		moveCursorBy(3, 336, 245, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3" }, new int[][] {
				{ 259, 196 }, { 201, 254 } }, new boolean[] { false, false });
		createArrow();
	}
	/**
	 * Cursors 1 and 2 are positioned and then hidden, leaving only cursor 3 visible.
	 */
	private void setupTempleStage() {
		setMapPosition(0, 0);
		setScript(loadTalkScript(30, 3));
		moveCursorBy(1, 306, 169, 4);
		moveCursorBy(2, 336, 169, 4);
		moveCursorBy(3, 321, 224, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
	}
	private void setupMountainStage() {
		setMapPosition(0, -98);
		setScript(loadTalkScript(29, 2));
		moveCursorBy(1, 283, 260, 4);
		moveCursorBy(2, 313, 310, 5);
		moveCursorBy(3, 253, 310, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadEffects("cx");
		createArrow();
	}
	/**
	 * A single sprite starts at -1, -1 and has a one-pair path to 336, 598.
	 */
	private void setupValleyStage() {
		setMapPosition(0, -347);
		setScript(loadTalkScript(26, 1));
		moveCursorBy(1, 317, 606, 5);
		moveCursorBy(2, 337, 586, 5);
		moveCursorBy(3, 357, 606, 5);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/17" }, new int[][] { { -1, -1 } },
				new boolean[] { true });
		setPaths(new int[][] { { 0, 336, 598 } }, new boolean[][] { { false } });
		createArrow();
	}
	/**
	 * Shrine and pass stages use identical scroll and cursor values. They differ in script, head
	 * sprites, narration and the arrow.
	 */
	private void setupShrineStage() {
		setMapPosition(0, -8);
		setScript(loadTalkScript(19, 1));
		moveCursorBy(1, 321, 225, 6);
		moveCursorBy(2, 341, 245, 6);
		loadHeadSprites(new int[] { 0, 1 });
		loadEffects("cx");
		createArrow();
	}
	private void setupPassStage() {
		setMapPosition(0, -8);
		setScript(loadTalkScript(20, 1));
		moveCursorBy(1, 321, 225, 6);
		moveCursorBy(2, 341, 245, 6);
		loadHeadSprites(new int[] { 0 });
		setLines(new String[] { "两人动身前往九关山……" }, 160);
		loadEffects("cx");
	}
	private void setupCampStage() {
		setMapPosition(0, -376);
		setScript(loadTalkScript(21, 1));
		moveCursorBy(1, 222, 630, 5);
		moveCursorBy(2, 252, 630, 5);
		loadHeadSprites(new int[] { 0, 1 });
		setCursorVisible(1, false);
		setCursorVisible(2, false);
		loadEffects("cx");
	}
	private void setupGateStage() {
		setMapPosition(0, -272);
		setScript(loadTalkScript(22, 1));
		moveCursorBy(1, 281, 489, 5);
		moveCursorBy(2, 311, 489, 5);
		loadHeadSprites(new int[] { 0, 1 });
		loadAnimSprites(new String[] { "/xg/dj" });
		loadEffects("cx");
	}
	private void setupFortStage() {
		setMapPosition(0, -42);
		setScript(loadTalkScript(23, 2));
		moveCursorBy(1, 298, 258, 6);
		moveCursorBy(2, 318, 278, 6);
		loadHeadSprites(new int[] { 0, 1, 2 });
	}
	/**
	 * Palace stages A and B share scroll and cursor positions. B adds a third sprite and sets the
	 * first two sprite flags to true.
	 */
	private void setupPalaceStageA() {
		setMapPosition(0, -115);
		setScript(loadTalkScript(24, 1));
		moveCursorBy(1, 394, 341, 6);
		moveCursorBy(2, 414, 321, 6);
		moveCursorBy(3, 434, 341, 6);
		loadHeadSprites(new int[] { 0, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3" }, new int[][] {
				{ 245, 320 }, { 302, 320 } }, new boolean[] { false, false });
		createArrow();
	}
	private void setupPalaceStageB() {
		setMapPosition(0, -115);
		setScript(loadTalkScript(25, 1));
		moveCursorBy(1, 394, 341, 6);
		moveCursorBy(2, 414, 321, 6);
		moveCursorBy(3, 434, 341, 6);
		loadHeadSprites(new int[] { 0, 1, 2 });
		loadSprites(new String[] { "/xg/3", "/xg/3", "/xg/17" }, new int[][] {
				{ 245, 320 }, { 302, 320 }, { 415, 329 } }, new boolean[] {
				true, true, false });
		createArrow();
	}
	/**
	 * Teaches unit 0 skills 18, 42, 48, 54 and 60 in slots 0 to 4, then fills hp and mp to the
	 * maxima read after those calls.
	 */
	private void initSlot0() {
		SkillSlots.learnSkill(0, 0, 18);
		SkillSlots.learnSkill(0, 1, 42);
		SkillSlots.learnSkill(0, 2, 48);
		SkillSlots.learnSkill(0, 3, 54);
		SkillSlots.learnSkill(0, 4, 60);
		UnitStats.hp[0] = UnitStats.getMaxHp(0);
		UnitStats.mp[0] = UnitStats.getMaxMp(0);
	}
	/**
	 * Same as initSlot0 for unit 1, except slot 0 gets skill 24 instead of 18.
	 */
	private void initSlot1() {
		SkillSlots.learnSkill(1, 0, 24);
		SkillSlots.learnSkill(1, 1, 42);
		SkillSlots.learnSkill(1, 2, 48);
		SkillSlots.learnSkill(1, 3, 54);
		SkillSlots.learnSkill(1, 4, 60);
		UnitStats.hp[1] = UnitStats.getMaxHp(1);
		UnitStats.mp[1] = UnitStats.getMaxMp(1);
	}
	/**
	 * Resistance is read before setupUnit so the old value can be passed back in. levelUp is then
	 * called 39 times, and skills 35 and 47 go into slots 0 and 2.
	 */
	private void initSlot3() {
		this.bgIndex = UnitStats.resistance[3];
		UnitStats.setupUnit(3, 1, 360, 115, 65, 470, 320, 0, 10, 0, 0, 0, 100,
				5, 5, 0, 0, this.bgIndex);
		for (int i = 0; i < 39; i++) {
			UnitStats.levelUp(3);
		}
		SkillSlots.learnSkill(3, 0, 35);
		SkillSlots.learnSkill(3, 2, 47);

		// Each of unit 3's three entry lists must hold at least six items here, because the first
		// element is removed six times per list.
		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotData[3][0].removeElementAt(0);
			SlotRenderer.slotData[3][1].removeElementAt(0);
			SlotRenderer.slotData[3][2].removeElementAt(0);
		}

		// Adds entries 18, 19 and 20, then makes 9 upgrade calls on each of lists 0 to 2, 27 calls
		// in total.
		SlotRenderer.addEntry(3, 18);
		SlotRenderer.addEntry(3, 19);
		SlotRenderer.addEntry(3, 20);
		for (int i = 0; i < 9; i++) {
			SlotRenderer.upgrade(3, 0);
			SlotRenderer.upgrade(3, 1);
			SlotRenderer.upgrade(3, 2);
		}
	}
	/**
	 * Resets units 0 and 1. It drops six entries from each of their three lists, adds one fresh
	 * entry each, clears every learned skill slot not marked -1, and rebuilds both units with
	 * their previous resistance values.
	 */
	private void resetSlots0And1() {
		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotData[0][0].removeElementAt(0);
			SlotRenderer.slotData[0][1].removeElementAt(0);
			SlotRenderer.slotData[0][2].removeElementAt(0);
		}

		for (int i = 0; i < 6; i++) {
			SlotRenderer.slotData[1][0].removeElementAt(0);
			SlotRenderer.slotData[1][1].removeElementAt(0);
			SlotRenderer.slotData[1][2].removeElementAt(0);
		}

		SlotRenderer.addEntry(0, 0);
		SlotRenderer.addEntry(1, 6);
		for (int i = 0; i < 5; i++) {
			// -1 marks an empty skill slot, so only the filled slots among the five are removed.
			if (SkillSlots.learnedSkills[0][i] != -1) {
				SkillSlots.removeSkill(0, i);
			}
		}
		for (int i = 0; i < 5; i++) {
			if (SkillSlots.learnedSkills[1][i] != -1) {
				SkillSlots.removeSkill(1, i);
			}
		}
		this.scrollOffset = UnitStats.resistance[0];
		this.slot1Id = UnitStats.resistance[1];
		UnitStats.setupUnit(0, 1, 360, 120, 70, 500, 350, 0, 8, 0, 0, 0, 100,
				5, 5, 0, 0, this.scrollOffset);
		UnitStats.setupUnit(1, 1, 360, 100, 50, 460, 310, 0, 12, 0, 0, 0, 100,
				5, 5, 0, 0, this.slot1Id);
		// These ids mirror the learnSkill calls of initSlot0 and initSlot1: 18 and 24 appear once,
		// while 42, 48, 54 and 60 appear once for each unit.
		removeSaveSlot(18);
		removeSaveSlot(24);
		removeSaveSlot(42);
		removeSaveSlot(48);
		removeSaveSlot(54);
		removeSaveSlot(60);
		removeSaveSlot(42);
		removeSaveSlot(48);
		removeSaveSlot(54);
		removeSaveSlot(60);
	}
	/**
	 * Calls levelUp until unit 1 reports level 30. If it is already at 30 or higher, nothing
	 * changes, and the loop ends only if levelUp raises getLevel.
	 */
	private void fillSlot1Count() {
		while (UnitStats.getLevel(1) < 30) {
			UnitStats.levelUp(1);
		}
	}
	@Override
	public void drawBackground(Graphics g) {
		switch (Selection.selectedId) {
		case 1:
			runStartStage(g);
			break;
		case 3:
			runMoveStage(g);
			break;
		case 5:
			runRowStage(g);
			break;
		case 7:
			runBoxStage(g);
			break;
		case 9:
			runGuideStage(g);
			break;
		case 11:
			runBlockStage(g);
			break;
		case 13:
			runPlaceStage(g);
			break;
		case 15:
			runFinishStage(g);
			break;
		case 17:
			playWakeSequence(g);
			break;
		case 19:
			playCalmScene(g);
			break;
		case 21:
			playEscortSequence(g);
			break;
		case 23:
			runSlideStage(g);
			break;
		case 25:
			runIntroStage(g);
			break;
		case 27:
			playFrameAnimation(g);
			break;
		case 29:
			playLongStory(g);
			break;
		case 31:
			playFinale(g);
			break;
		case 33:
			runSkipStage(g);
			break;
		case 35:
			stepOpening2(g);
			break;
		case 37:
			stepIntro2(g);
			break;
		case 39:
			stepIntro3(g);
			break;
		case 41:
			stepPrompt2(g);
			break;
		case 43:
			stepBranch(g);
			break;
		case 45:
			stepScene5(g);
			break;
		case 47:
			stepChoiceMenu(g);
			break;
		case 49:
			stepSaveDialog2(g);
			break;
		case 51:
			stepMoveActors(g);
			break;
		case 53:
			playBossCutscene(g);
			break;
		case 55:
			playDialogueIntro(g);
			break;
		case 57:
			playRepairTutorial(g);
			break;
		case 59:
			playCrystalScene(g);
			break;
		case 61:
			stepFinale(g);
			break;
		case 63:
			stepBranchA(g);
			break;
		case 65:
			stepBranchB(g);
			break;
		case 67:
			stepAftermath(g);
			break;
		case 69:
			stepSaveDialog(g);
			break;
		case 71:
			stepSearch(g);
			break;
		case 73:
			stepPathChoice(g);
			break;
		case 75:
			stepOpening3(g);
			break;
		case 77:
			stepChapterOne(g);
			break;
		case 79:
			stepEnding3(g);
			break;
		case 81:
			stepRoomScene(g);
			break;
		case 83:
			stepPause(g);
			break;
		case 85:
			stepNotice(g);
			break;
		case 87:
			stepBattle2(g);
			break;
		case 89:
			stepReward2(g);
			break;
		case 91:
			stepEnding2(g);
			break;
		case 93:
			stepSave(g);
			break;
		case 95:
			stepDialog(g);
			break;
		case 97:
			stepClose(g);
			break;
		case 99:
			stepWait(g);
			break;
		case 101:
			stepTransition(g);
			break;
		case 103:
			stepMenu(g);
			break;
		case 105:
			stepResult(g);
			break;
		case 107:
			stepCredits(g);
			break;
		case 109:
			updateReturn(g);
			break;
		case 111:
			updateAndPaintStage(g);
			break;
		case 113:
			stepConfirm(g);
			break;
		case 115:
			stepPrompt(g);
			break;
		case 117:
			playSealTutorial(g);
			break;
		case 119:
			updateChallenge(g);
			break;
		case 121:
			updateFinish(g);
			break;
		case 123:
			updateTutorial(g);
			break;
		case 125:
			updateSequence(g);
			break;
		case 127:
			updateSkipStep(g);
			break;
		case 129:
			updateMainPhase(g);
			break;
		case 131:
			updateOpening(g);
			break;
		case 133:
			updateGuide(g);
			break;
		case 135:
			updateRoutePlan(g);
			break;
		case 137:
			updateClosing(g);
			break;
		case 139:
			updateHint(g);
			break;
		case 141:
			updateReadyPrompt(g);
			break;
		case 143:
			stepOpening(g);
			break;
		case 145:
			stepEnding(g);
			break;
		case 147:
			updateIntro(g);
			break;
		case 149:
			stepFinish(g);
			break;
		case 151:
			stepCombat(g);
			break;
		case 153:
			stepBattle(g);
			break;
		case 155:
			stepReward(g);
			break;
		case 157:
			stepSelect(g);
			break;
		case 159:
			stepPrepare(g);
			break;
		case 161:
			stepDialogue(g);
			break;
		case 163:
			playIntro(g);
			break;
		case 165:
			stepIntro(g);
			break;
		case 201:
			playDangerDialogue(g);
			break;
		case 203:
			playShortCutscene(g);
			break;
		}
	}

	/**
	 * Allocates all NPC arrays at length count and fills sprites, actions, offsets and speeds from
	 * Effects. A count of 0 gives empty arrays, and a negative count makes the array allocation
	 * throw NegativeArraySizeException.
	 */
	public void createNpcs(int count) {
		this.dialogIndex = count;
		this.npcSprites = new Sprite[this.dialogIndex];
		this.npcX = new int[this.dialogIndex];
		this.npcY = new int[this.dialogIndex];
		this.npcOffsetX = new int[this.dialogIndex];
		this.npcOffsetY = new int[this.dialogIndex];
		this.accelX = new int[this.dialogIndex];
		this.accelY = new int[this.dialogIndex];
		this.markerIds = new int[this.dialogIndex];
		for (int i = 0; i < this.dialogIndex; i++) {
			this.npcSprites[i] = new Sprite("/npc/64.sprite", "/npc/64.png");
			// Each NPC starts on a random action between range(0, 3) bounds.
			this.npcSprites[i].setAction(Effects.randomInt(0, 3));
			this.npcOffsetX[i] = Effects.randomInt(1, 10) - 5;
			this.npcOffsetY[i] = Effects.randomInt(1, 10) - 5;
			// a zero speed would leave the npc standing still, so it is replaced by -3
			this.accelX[i] = Effects.randomInt(1, 6) - 3;
			if (this.accelX[i] == 0) {
				this.accelX[i] = -3;
			}
			this.accelY[i] = Effects.randomInt(1, 6) - 3;
			if (this.accelY[i] == 0) {
				this.accelY[i] = -3;
			}
		}
	}

	@Override
	public void init() {
		// messageWait is set before the scene switch, so any setup method that assigns it
		// afterwards takes precedence.
		this.messageWait = 20;

		switch (Selection.selectedId) {
		case 1:
			playTwentyFirstScene();
			break;
		case 3:
			playTwentySecondScene();
			break;
		case 5:
			playTwentiethScene();
			break;
		case 7:
			playNineteenthScene();
			break;
		case 9:
			showHellNarration();
			break;
		case 11:
			showThreeYearsLater();
			break;
		case 13:
			playSeventeenthScene();
			break;
		case 15:
			playEighteenthScene();
			break;
		case 17:
			playThirteenthScene();
			break;
		case 19:
			playFourteenthScene();
			break;
		case 21:
			playFifteenthScene();
			break;
		case 23:
			playHahaEnding();
			break;
		case 25:
			playSixteenthScene();
			break;
		case 27:
			loadMapAssets();
			break;
		case 29:
			playTwelfthScene();
			break;
		case 31:
			playEleventhScene();
			break;
		case 33:
			playTwentyThirdScene();
			break;
		case 35:
			playTwentyFourthScene();
			break;
		case 37:
			playTwentyFifthScene();
			break;
		case 39:
			setupShrineStage();
			break;
		case 41:
			setupPassStage();
			break;
		case 43:
			setupCampStage();
			break;
		case 45:
			setupGateStage();
			break;
		case 47:
			setupFortStage();
			break;
		case 49:
			setupPalaceStageA();
			break;
		case 51:
			setupPalaceStageB();
			break;
		case 53:
			setupValleyStage();
			break;
		case 55:
			playSeventhScene();
			break;
		case 57:
			playEighthScene();
			break;
		case 59:
			setupMountainStage();
			break;
		case 61:
			setupTempleStage();
			break;
		case 63:
			setupBattleStageB();
			break;
		case 65:
			setupBattleStageC();
			break;
		case 67:
			setupBattleStageD();
			break;
		case 69:
			setupRiverStage();
			break;
		case 71:
			setupBridgeStage();
			break;
		case 73:
			setupBattleStageA();
			break;
		case 75:
			setupTownStage();
			break;
		case 77:
			setupCaveStage();
			break;
		case 79:
			setupDialogueStage();
			break;
		case 81:
			setupForestStage();
			break;
		case 83:
			setupRoadStage();
			break;
		case 85:
			playThirtyFirstScene();
			break;
		case 87:
			playThirtySecondScene();
			break;
		case 89:
			setupDoorStage();
			break;
		case 91:
			setupIntroStage();
			break;
		case 93:
			playTwentyEighthScene();
			break;
		case 95:
			playTwentyNinthScene();
			break;
		case 97:
			playThirtiethScene();
			break;
		case 99:
			playTwentySeventhScene();
			break;
		case 101:
			loadStage50();
			break;
		case 103:
			loadStage51();
			break;
		case 105:
			playTwentySixthScene();
			break;
		case 107:
			playThirtyThirdScene();
			break;
		case 109:
			loadStage54();
			break;
		case 111:
			loadStage55();
			break;
		case 113:
			loadStage56();
			break;
		case 115:
			loadStage57();
			break;
		case 117:
			loadStage58();
			break;
		case 119:
			loadStage59();
			break;
		case 121:
			loadStage60();
			break;
		case 123:
			loadStage61();
			break;
		case 125:
			loadStage62();
			break;
		case 127:
			loadStage63();
			break;
		case 129:
			loadStage64();
			break;
		case 131:
			loadStage65();
			break;
		case 133:
			loadStage66();
			break;
		case 135:
			loadStage67();
			break;
		case 137:
			loadStage68();
			break;
		case 139:
			loadStage69();
			break;
		case 141:
			loadStage70();
			break;
		case 143:
			loadStage71();
			break;
		case 145:
			loadStage72();
			break;
		case 147:
			loadStage73();
			break;
		case 149:
			loadStage74();
			break;
		case 151:
			playSixthScene();
			break;
		case 153:
			playThirdScene();
			break;
		case 155:
			playFourthScene();
			break;
		case 157:
			playFifthScene();
			break;
		case 159:
			playSecondScene();
			break;
		case 161:
			showPoemLove();
			break;
		case 163:
			playOpeningScene();
			break;
		case 165:
			showPoemIntro();
			break;
		case 201:
			playTenthScene();
			break;
		case 203:
			playNinthScene();
			break;
		}

		// Font slots 1 to 4 are loaded after every case, including ids that match no scene.
		restoreStats(1);
		restoreStats(2);
		restoreStats(3);
		restoreStats(4);
	}

	/**
	 * Drops every NPC sprite image and then each array. It assumes every sprite entry is non-null,
	 * which createNpcs guarantees. A repeated call finds npcSprites null and only reassigns null
	 * fields.
	 */
	public void releaseNpcs() {
		if (this.npcSprites != null) {
			for (int i = 0; i < this.npcSprites.length; i++) {
				this.npcSprites[i].image = null;
				this.npcSprites[i] = null;
			}
			this.npcSprites = null;
		}
		if (this.npcX != null)
			this.npcX = null;
		if (this.npcY != null)
			this.npcY = null;
		if (this.npcOffsetX != null)
			this.npcOffsetX = null;
		if (this.npcOffsetY != null)
			this.npcOffsetY = null;
		if (this.accelX != null)
			this.accelX = null;
		if (this.accelY != null)
			this.accelY = null;
		if (this.markerIds != null)
			this.markerIds = null;
	}
	@Override
	public void onRelease() {
		if (this.overlay != null) {
			this.overlay.release();
			this.overlay = null;
		}
	}
	@Override
	public void paint(Graphics g) {
	}
}
