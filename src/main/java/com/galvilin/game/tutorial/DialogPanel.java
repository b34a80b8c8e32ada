/*
 * Runs a set of scripted tutorial scenes, one private step method per scene. Each step is called
 * with the current Graphics and moves an inherited state counter through a switch. Each case waits
 * on an inherited helper (a timer, a dialog line, an effect, a fade or a unit arrival). When that
 * helper returns true, the case issues unit, NPC or camera commands and moves state on. Negative
 * and skipped state values act as short wait or hand-off stages, so the numeric order of the cases
 * is not the playback order. A scene ends by loading another scene, by setting scene.pendingReset,
 * by calling finishScene, or by handing the canvas to state 12 with a pending transition.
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

/**
 * Holds only per-scene scripting; every step method reads and writes the same inherited state
 * field, so running two step methods in one frame would advance the same counter twice.
 */
public class DialogPanel extends TalkPanel {
    /**
     * Passes the scene on to TalkPanel; nothing else is set here, so apart from linePoints every
     * field starts as null or zero.
     */
    public DialogPanel(GameScene ctx) {
        super(ctx);
    }

    int frameTick;
    int[] slotX; int[] slotY; int[] slotFrames; int[] slotDelays;
    int[] markX; int[] markY; int[] markFrames;
    int phase; Sprite cursorSprite; int[][] markRects;
    Image backImage; Image frontImage;
    int offsetX; int offsetY; boolean active;
    Sprite leftSprite; Sprite rightSprite;
    BackgroundParticles particles;
    int blinkTimer; int cursorIndex; int choiceIndex;
    Sprite arrowSprite; Sprite iconSprite; Sprite glowSprite;
    int[][] pathPoints; int[][] spawnPoints; int[][] targetPoints;
    Sprite frameSprite; int[][] hitRects;
    Sprite[] sprites;
    int[][] linePoints = {{294, 52, 341, 89}, {337, 39, 294, 89}};

    private void stepIntro(Graphics g) {
        // Particles are painted for every state above 2, which covers the 40 hand-off stage as
        // well as 3 through 8.
        if (state>2) {
            //会移动的
            particles.paintSprites(g);
        }
        switch (state) {
            default:
                break;
            // Playback order is 0, 1, 2, 3, 40, 4, 5, 6, 7, 8: state 3 waits 50 ticks and jumps to
            // 40, and 40 returns to 4 once its dialog call with 19 reports done.
            case 3:
                if(turnTimer(50))
                    state=40;
                break;
            case 0:
                if(turnTimer(6))
                    state=1;
                break;
            case 1:
                if(playEffect(g, 0)){
                    setUnitAction(1,7);
                    state=2;}
                break;
            case 2:
                // The return value is ignored, so this case never changes state by itself.
                nextIdxShow(g, 12);
                break;
            case 4:
                if (nextIdxShow(g, 20)){
                    setEmoOffsetY(1,8);
                    setUnitAction(1,4);
                    state++;}
                break;
            case 40:
                if (nextIdxShow(g, 19)){
                    setNpcFrame(0,4);
                    state=4;}
                break;
            case 5:
                if(turnTimer(12))
                    state++;
                break;
            case 6:
                if(showAltInfo(g)){
                    state++;}
                break;
            case 7:
                // The scene is locked once the fade completes and stays locked until moveTextTile
                // reports done in state 8, so the lock spans the whole text-tile move.
                if(Effects.fadeIn(g)) {
                    scene.setLocked(true);
                    state++;
                }
                break;
            case 8:
                if(moveTextTile(g)){
                    scene.setLocked(false);
                    // Both canvas fields are set on the same frame; state is left at 8, so this
                    // method keeps calling moveTextTile on later frames.
                    scene.canvas.transitionPending = true;
                    scene.canvas.state = 12;
                    }
                break;
        }
    }
    private void stepPrepare(Graphics g) {
        // The vertical scroll toward -336 at speed 4 runs on every frame before the switch,
        // whatever the state, including unmatched ones.
        scrollVerticalMap(-336,4);
        switch (state) {
            default:
                break;
            case 0:
                // States 0 and 2 ignore nextIdxShow's result, so the move on to 1 and 3 does not
                // come from this method.
                nextIdxShow(g, 1);
                break;
            case 1:
                // The unit actions are set and state moves on in the same frame, so each of states
                // 1 and 3 lasts exactly one frame.
                setUnitAction(1,7);
                setUnitAction(3,6);
                state++;
                break;
            case 2:
                nextIdxShow(g, 5);
                break;
            case 3:
                setUnitAction(1,5);
                setUnitAction(3,5);
                state++;
                break;
            case 4:
                if (showAltInfo(g)) {
                    state++;
                    // The action is set and movement enabled together; state 5 then steps the
                    // moves each frame and turns movement off for unit 0 once it has arrived.
                    setAction(0,0);
                    setMoveState(0,0,true);
                }
                break;
            case 5:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0,0,false);
                    state++;
                }
                break;
            case 6:
                if (playDelay(g, 20)){
                    // State stays 6 after loadScene, so no later case of this switch ever runs.
                    scene.loadScene(5,1);}
                break;
        }
    }

    private void stepDialogue(Graphics g) {
        // The overlay starts at state 5, the frame after state 4 turns setOverlay on, and
        // particles stop at 8, so both layers are drawn during 5 to 7, overlay first.
        if (state >= 5) drawOverlay(g);
        if (state < 8) {
            particles.paintSprites(g);
        }
        switch (state) {
            default:
                break;
            case 0:
                if(turnTimer(18))
                    state=1;
                break;
            case 1:
                nextIdxShow(g, 2);
                break;
            // -3 is a 6-tick pause between 2 and 3, giving the order 0, 1, 2, -3, 3, 4 through 8.
            case -3:
                if(turnTimer(6))
                    state=3;
                break;
            case 2:
                updateAfterimages(0, false);
                setEmoVis(1, true);
                updateAfterimages(1, false);
                setEmoVis(2, true);
                // Emotes 1 and 2 are shown with both offsets reset to 0, so an offset left from
                // earlier, such as the Y of 8 that stepIntro sets on emote 1, does not carry over.
                setEmoOffsetX(1, 0);
                setEmoOffsetY(1, 0);
                setEmoOffsetX(2, 0);
                setEmoOffsetY(2, 0);
                state = -3;
                break;
            case 3:
                nextIdxShow(g, 14);
                break;
            case 4:
                if (Effects.fadeIn(g)) {
                    setOverlay(true);
                    state++;
                }
                break;
            case 5:
                // wipeOpen, a 50-tick hold and wipeClose run one after another while the overlay
                // is drawn above the scene.
                if(wipeOpen(g)){
                    state++;}
                break;
            case 6:
                if(turnTimer(50)){
                    state++;}
                break;
            case 7:
                if(wipeClose(g)){
                    state++;}
                break;
            case 8:
                if (moveTextTile(g)) {
                    scene.canvas.transitionPending = true;
                    scene.canvas.state = 12;
                }
                break;
        }
    }
    private void stepBattle(Graphics g) {
        switch (state) {
            default:
                break;
            case 0:
                nextIdxShow(g, 1);
                break;
            case 1:
                setUnitAction(1,4);
                // State 99 stands between 1 and 3; the branch taken in 101 decides whether play
                // goes on at 3 or at 25.
                state=99;
                break;
            case 99:
                nextIdxShow(g, 3);
                break;
            case 100:
                // The three arrays are parallel, one entry per option: two labels, two null
                // entries and the values -1 and 1.
                updateChoice(g, new String[] {"用芷心凰魔血淬炼", "用七夜香妖魄淬炼"}, new String[] {null, null}, new int[] {-1, 1});
                break;
            case 101:
                // Option 0 stores 1 in extraValue[0] and jumps to the path from 25; option 1
                // stores 2, advances dialogIndex and goes on at 3; any other result leaves state
                // at 101, so the check repeats next frame.
                if(getSelectedChoice() == 0){
                    UnitStats.extraValue[0] = 1;
                    state = 25;
                }else if(getSelectedChoice() == 1){
                    UnitStats.extraValue[0] = 2;
                    dialogIndex++;
                    state=3;
                }
                break;
            case 3:
                if (nextIdxShow(g, 9)) {
                    state++;
                }
                break;
            case 4:
                if (turnTimer(6)) {
                    setMoveState(0, 0, true);
                    setAction(0, 0);
                    setUnitAction(1,5);
                    state++;
                }
                break;
            case 5:
                if (hasArrived(0)){
                    setMoveState(0, 0, false);
                    // After the first move ends, unit 0 is sent to (325, 481) with action 1 and
                    // moved again; state jumps by 2 to 7, skipping 6.
                    moveUnit(0, 0, 325, 481);
                    setAction(0, 1);
                    setMoveState(0, 0, true);
                    state += 2;}
                // updateMoves runs after the arrival check, so the new target set above is already
                // stepped on the frame it is given.
                updateMoves(g);
                break;
            case 7:
                if (hasArrived(0)){
                    setMoveState(0,0,false);
                    state = 9;}
                break;
            case 9:
                if (nextIdxShow(g, 10)) {
                    dialogIndex++;
                    state = -10;
                }
                break;
            case -10:
                if (turnTimer(6)) {
                    state = 10;
                }
                break;
            case 10:
                nextIdxShow(g, 12);
                break;
            case 11:
                // The four NPC entries are switched on here and off again after 18 ticks in state
                // 12; the same on, hold, off pattern repeats in 17 and 18, 29 and 30, and -36 and
                // 35.
                setNpcState(1,0,true);
                setNpcState(2,0,true);
                setNpcState(2,1,true);
                setNpcState(3,0,true);
                state++;
                break;
            case 12:
                if (turnTimer(18)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    state++;
                }
                break;
            case 13:
                if(turnTimer(18)){
                    // State 13 jumps by 2 to 15; this method has no case 14.
                    state+=2;}
                break;
            case 15:
                if(holdFrames(g, 18)){
                    setAction(1,0);
                    setMoveState(1,0,true);
                    state++;}
                break;
            case 16:
                // The scroll toward -264 runs only in states 16, 17, 34, -34 and -35, the stages
                // where unit 1 or unit 2 is walking.
                scrollVerticalMap(-264, DeviceConfig.scrollSpeed);
                if (turnTimer(18)) {
                    state++;
                }
                updateMoves(g);
                break;
            case 17:
                scrollVerticalMap(-264, DeviceConfig.scrollSpeed);
                if (hasArrived(1)) {
                    setMoveState(1,0,false);
                    setNpcFrame(1,2);
                    // Groups 2 and 3 are placed at fixed map positions on the frame unit 1 stops,
                    // before their NPC states are turned on.
                    placeUnit(2,0,329,418);
                    placeUnit(2,1,335,395);
                    placeUnit(3,0,314,406);
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    state++;
                }
                updateMoves(g);
                break;
            case 18:
                if (turnTimer(30)) {
                    setNpcState(1,0,false);
                    setNpcState(2,0,false);
                    setNpcState(2,1,false);
                    setNpcState(3,0,false);
                    state++;
                }
                break;
            case 19:
                if(turnTimer(12)){
                    state++;}
                break;
            case 20:
                if(nextIdxShow(g, 13)){
                    dialogIndex++;
                    state++;} break;
            case 21:
                if (turnTimer(6)) {
                    setUnitAction(1,4);
                    state++;
                }
                break;
            case 22:
                if(nextIdxShow(g, 26)){
                    // State 22 jumps to 24; both 24 and 39 fade in, reset unit 1 to (326, 538) and
                    // set scene.pendingReset without changing state.
                    state+=2;}
                break;
            case 24:
                if(Effects.fadeIn(g)){
                    setUnitPos(1, 326, 538);
                    setUnitAction(1,5);
                    scene.pendingReset = true;
                }
                break;
            case 25:
                if(nextIdxShow(g, 4)){
                    setUnitAction(1,5);
                    // dialogIndex grows by 5 rather than 1, so four more entries are passed over
                    // before state 26.
                    dialogIndex+=5;
                    state++;}
                break;
            case 26:
                if (turnTimer(6)) {
                    setMoveState(0, 0, true);
                    setAction(0, 0);
                    state++;
                }
                break;
            case 27:
                if (hasArrived(0)) {
                    setMoveState(0, 0, false);
                    setNpcFrame(0, 0);
                    setNpcState(0, 0, true);
                    state++;
                }
                updateMoves(g);
                break;
            case 28:
                // Waits until animation 0 of the scene layer shows its last frame, frame count
                // minus 1 (frame 7 of 8, for example); then the NPC is stopped and reset to frame
                // 0.
                if(scene.layer.animations[0].getFrame()==scene.layer.animations[0].getFrameCount()-1){
                    setNpcState(0, 0, false);
                    setNpcFrame(0,0);
                    dialogIndex++;
                    // -29 is an 18-tick pause before 29.
                    state=-29;
                }
                break;
            case 29:
                if(nextIdxShow(g, 12)){
                    dialogIndex++;
                    setNpcState(1, 0, true);
                    setNpcState(2, 0, true);
                    setNpcState(2, 1, true);
                    setNpcState(3, 0, true);
                    state++;} break;
            case 30:
                if (turnTimer(18)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    state++;
                }
                break;
            case 31:
                if(turnTimer(18)){
                    state++;
                }
                break;
            case 32:
                if(holdFrames(g, 18)){
                    setAction(2,0);
                    setMoveState(2,0,true);
                    // From here unit 2's walk passes through 34, -34 and -35, each waiting on
                    // hasArrived(2), and only -35 turns its movement off. Then -36 holds 18
                    // frames, places the NPCs and continues at 35, which jumps to 37.
                    state = 34;}
                break;
            case 34:
                scrollVerticalMap(-264, DeviceConfig.scrollSpeed);
                if (hasArrived(2)) {
                    state=-34;
                }
                updateMoves(g);
                break;
            case 35:
                if (turnTimer(30)) {
                    setNpcState(1, 0, false);
                    setNpcState(2, 0, false);
                    setNpcState(2, 1, false);
                    setNpcState(3, 0, false);
                    state = 37;
                }
                break;
            case 37:
                if(nextIdxShow(g, 14)){
                    // dialogIndex jumps by 12 before showAltInfo runs in state 38.
                    dialogIndex+=12;
                    setUnitAction(1, 4);
                    state++;} break;
            case 38:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 39:
                if (Effects.fadeIn(g)) {
                    setUnitPos(1, 326, 538);
                    setUnitAction(1, 4);
                    scene.pendingReset = true;
                }
                break;
            case -29:
                if(turnTimer(18)){
                    state = 29;
                }
                break;
            case -34:
                scrollVerticalMap(-264, DeviceConfig.scrollSpeed);
                if (hasArrived(2)) {
                    state=-35;
                }
                updateMoves(g);
                break;
            case -35:
                scrollVerticalMap(-264, DeviceConfig.scrollSpeed);
                if (hasArrived(2)) {
                    setMoveState(2,0,false);
                    state=-36;
                }
                updateMoves(g);
                break;
            case -36:
                if(holdFrames(g, 18)) {
                    setNpcFrame(1, 1);
                    placeUnit(2,0,329,418);
                    placeUnit(2,1,335,395);
                    placeUnit(3,0,314,406);
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    state = 35;
                }
                break;
        }
    }
    private void stepReward(Graphics g) {
        switch (state) {
            default:
                break;
            case -2:
                // Order is 0, 1, -2, 2 through 7: state 1 sets NPC 0 to frame 11 for one frame,
                // and -2 waits 6 ticks before unit 1 starts moving.
                if(turnTimer(6)){
                    setAction(1, 0);
                    setMoveState(1, 0, true);
                    state = 2;}
                break;
            case 1:
                setNpcFrame(0, 11);
                state = -2;
                break;
            case 0:
                nextIdxShow(g, 9);
                break;
            case 2:
                updateMoves(g);
                if (hasArrived(1)) {
                    setMoveState(1,0,false);
                    state++;
                }
                break;
            case 3:
                if (holdFrames(g, 18)) {
                    // Movement is enabled for entries 0 to 10 of group 0, eleven in all, on the
                    // same frame; state 4 then scrolls toward 0 and steps them for 18 ticks.
                    setMoveState(0,0,true);
                    setMoveState(0,1,true);
                    setMoveState(0,2,true);
                    setMoveState(0,3,true);
                    setMoveState(0,4,true);
                    setMoveState(0,5,true);
                    setMoveState(0,6,true);
                    setMoveState(0,7,true);
                    setMoveState(0,8,true);
                    setMoveState(0,9,true);
                    setMoveState(0,10,true);
                    state++;
                }
                break;
            case 4:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                updateMoves(g);
                if (turnTimer(18)) {
                    state++;
                }
                break;
            case 5:
                // Only waits on effect 0 and draws nothing itself.
                if (isEffectDone(0)) {
                    state++;
                }
                break;
            case 6:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 7:
                // finishScene is called every frame while state stays 7.
                finishScene(g);
                break;
        }
    }
    private void stepSelect(Graphics g) {
        // From state 15 on, the map scrolls toward 0 before the switch; before 15, only states 2
        // and 8 scroll, inside their own cases.
        if(state>=15)
            scrollVerticalMap(0, DeviceConfig.scrollSpeed);
        switch (state) {
            default:
                break;
            case 0:
                if(holdFrames(g, 18)){
                    state=2;}
                break;
            case -3:
                if(isEffectDone(0))
                    state=3;
                break;
            case 2:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                if(swipeEffectWithSFX(g, new int[]{0,1,2,3},
                        new int[]{304,140, 275,189, 340,174, 326,224}, false, 4)){
                    // -3 waits for effect 0 to finish before going on to 3.
                    state=-3;}
                break;
            case 3:
                if(holdFrames(g, 18)) {
                    state++;
                }
                break;
            case 4:
                if(macroEffect(g, new int[][] {{-1,0},{0,0}})){
                    state++;}
                break;
            case 5:
                if(nextIdxShow(g, 3)){
                    setAction(0,0);
                    setMoveState(0,0,true);
                    state++;
                }
                break;
            case 6:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0,0,false);
                    state++;
                }
                break;
            case 7:
                if(holdFrames(g, 18)){
                    setNpcState(1,0,true);
                    setNpcState(2,0,true);
                    setNpcState(2,1,true);
                    setNpcState(3,0,true);
                    state++;}
                break;
            case 8:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                if(swipeEffectWithSFX(g, new int[]{0,1,2},
                        new int[] { 305, 163, 288, 206, 345, 206},  false, 4)){
                    state++;}
                updateMoves(g);
                break;
            case 9:
                if (nextIdxShow(g, 7)) {
                    setAction(0, 0);
                    setMoveState(0, 0, true);
                    // Unit 0 is sent to (312, 214) after dialog 7, but unlike the other walk
                    // starts, this case leaves state unchanged, so the step to 10 does not come
                    // from here.
                    moveUnit(0, 0, 312, 214);
                }
                break;
            case 10:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0,0,false);
                    state++;
                }
                break;
            case 11:
                if(holdFrames(g, 18)){
                    setNpcState(1,0,false);
                    setNpcState(2,0,false);
                    setNpcState(2,1,false);
                    setNpcState(3,0,false);
                    state++;}
                break;
            case 12:
                if(nextIdxShow(g, 9)){
                    // NPC 0 gets frame 10 and state stays 12; state 13 then steps the moves until
                    // animation 0 reaches its last frame.
                    setNpcFrame(0,10);}
                break;
            case 13:
                updateMoves(g);
                if (scene.layer.animations[0].getFrame() == scene.layer.animations[0].getFrameCount() - 1) {
                    setNpcState(0, 0,false);
                    state++;
                }
                break;
            case 14:
                if(holdFrames(g, 18)){
                    setMoveState(1,0,true);
                    setMoveState(1,1,true);
                    setMoveState(1,2,true);
                    setMoveState(1,3,true);
                    setMoveState(1,4,true);
                    setMoveState(1,5,true);
                    setMoveState(1,6,true);
                    setMoveState(1,7,true);
                    setMoveState(1,8,true);
                    setMoveState(1,9,true);
                    setMoveState(1,10,true);
                    state++;
                }
                break;
            case 15:
                updateMoves(g);
                if(turnTimer(18))
                    state++;
                break;
            case 16:
                setUnitAction(1,4);
                state++;
                break;
            case 17:
                if(showAltInfo(g)){
                    state++;
                }
                break;
            case 18:
                if(playSequence(g, new int[] {-1,-2,-3})){
                    state++;}
                break;
            case 19:
                if(Effects.fadeIn(g)) {
                    setEmoVis(1,true);
                    setEmoVis(2,true);
                    setEmoVis(3,true);
                    // Both branches load scene (3, 1); when extra value 1 is 3 or more,
                    // Selection.selectedId is first set to 161, so only the selection differs.
                    if(UnitStats.getExtraValue(1) >= 3) {
                        Selection.selectedId = 161;
                        scene.loadScene(3,1);
                    } else {
                        scene.loadScene(3,1);
                    }
                }
                break;
        }
    }
    private void stepCombat(Graphics g) {
        // There is no case 1: state 0 jumps to 2, and from there the order is 2 through 14.
        switch (state) {
            default:
                break;
            case 0:
                if(holdFrames(g, 18))
                    state=2;
                break;
            case 2:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                if(swipeEffectWithSFX(g, new int[]{0,1,2},
                        new int[]{339,50, 293,96, 377,96}, false, 4)){
                    state++;}
                break;
            case 3:
                if(holdFrames(g, 18))
                    state++;
                break;
            case 4:
                if(isEffectDone(0)){
                    state++;}
                break;
            case 5:
                if(playEffectList(g, new int[] {0,-1})){
                    state++;}
                break;
            case 6:
                if(turnTimer(6))
                    state++;
                break;
            case 7:
                if(nextIdxShow(g, 13)){
                    state++;
                    setAction(0,0);
                    setMoveState(0,0,true);
                }
                break;
            case 8:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0,0,false);
                    state++;
                }
                break;
            case 9:
                if(holdFrames(g, 18)){
                    state++;
                }
                break;
            case 10:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                if(animateEffectWithMask(g, 0, new int[]{335,72}, 4,
                        new int[][] {{0,328,103,9}}, null)){
                    state++;}
                break;
            case 11:
                if(isEffectDone(0)){
                    state++;}
                break;
            case 12:
                // showAltInfo runs every frame until dialogIndex equals 16; the test is equality,
                // so only a frame where the index is exactly 16 moves on.
                if (dialogIndex == 16) {
                    setUnitAction(1,4);
                    state++;
                }else
                    showAltInfo(g);
                break;
            case 13:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 14:
                if (Effects.fadeIn(g)) {
                    setUnitAction(1, 5);
                    // After the fade, unit 1 takes action 5 and scene.pendingReset is set, with
                    // state left at 14.
                    scene.pendingReset = true;
                }
                break;
        }
    }
    private void stepFinish(Graphics g) {
        switch (state) {
            default:
                break;
            case 0:
                if(playEffect(g, 0)){
                    // State 0 jumps to 4 and 4 jumps to 6; states 1 to 3 and 5 have no case.
                    state=4;}
                break;
            case 4:
                // The same equality test as in stepCombat, here against 8; unit 0's walk starts on
                // the frame that matches.
                if (dialogIndex == 8) {
                    state=6;
                    setAction(0,0);
                    setMoveState(0,0,true);
                } else
                    showAltInfo(g);
                break;
            case 6:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0,0,false);
                    state++;
                }
                break;
            case 7:
                if(holdFrames(g, 18)){
                    setAction(1,0);
                    setMoveState(1,0,true);
                    setMoveState(1,1,true);
                    // Entries 0 and 1 of group 1 start moving, and state jumps by 3 to 10, which
                    // scrolls toward 0 for 18 ticks.
                    state+=3;
                }
                break;
            case 10:
                scrollVerticalMap(0, DeviceConfig.scrollSpeed);
                if(turnTimer(18))
                    state++;
                break;
            case 11:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 12:
                finishScene(g);
                break;
        }
    }
    private void stepOpening(Graphics g) {
        switch (state) {
            default:
                break;
            case 0:
                if(turnTimer(6)){
                    state++;}
                break;
            case 1:
                // A 6-tick wait, the four-entry effect list, and another 6-tick wait come before
                // the first dialog.
                if(playEffectList(g, new int[] {0,-1,-2,-3})){
                    state++;}
                break;
            case 2:
                if(turnTimer(6)){
                    state++;
                }
                break;
            case 3:
                nextIdxShow(g, 1);
                break;
            case 4:
                setUnitAction(1,7);
                setUnitAction(3,6);
                // State 4 jumps straight to 7, so states 5 and 6 are never used.
                state=7;
                break;
            case 7:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 8:
                if (Effects.fadeIn(g)){
                    setUnitAction(1,5);
                    // State stays 8 after the fade, with unit 1 on action 5 and pendingReset set.
                    scene.pendingReset = true;
                }
                break;
        }
    }
    private void stepEnding(Graphics g) {
        switch (state) {
            case 0:
                // Order is 0, 2, 3, 4 through 12, then -14, -13 and 13 through 18; -14 increments
                // to -13, an 18-frame playDelay that comes before 13.
                if (showEffect(g, 0, 0)) {
                    state = 2;
                }
                break;
            case 2:
                nextIdxShow(g, 15);
                break;
            case 3:
                if (hideEffect(g,0,0)) {
                    state = 4;
                }
                break;
            case 4:
                if (nextIdxShow(g, 16)) {
                    // NPCs 3 and 4 change frames after the dialog call with 16 and again after the
                    // one with 24.
                    setNpcFrame(3, 4);
                    setNpcFrame(4, 5);
                    state = 5;
                }
                break;
            case 5:
                if (nextIdxShow(g, 24)) {
                    setNpcFrame(3, 7);
                    setNpcFrame(4, 7);
                    state = 6;
                }
                break;
            case 6:
                nextIdxShow(g, 26);
                break;
            case 7:
                if (Effects.fadeIn(g)){
                    // Four NPCs get new frames and fixed positions on the frame fadeIn completes,
                    // before fadeOut runs in state 8.
                    setNpcFrame(2, 4);
                    setNpcFrame(3, 4);
                    setNpcFrame(4, 4);
                    setNpcFrame(1, 5);
                    placeUnit(4, 0, 248, 199);
                    placeUnit(2, 0, 328, 199);
                    placeUnit(3, 0, 288, 189);
                    placeUnit(1, 0, 290, 270);
                    state = 8;
                }
                break;
            case 8:
                if (Effects.fadeOut(g)) {
                    state = 10;
                }
                break;
            case 10:
                if (turnTimer(6)) {
                    // NPC entries (7,0), (8,0), (7,1) and (6,0) are switched on here and stay on
                    // until state 15 turns them off.
                    setNpcState(7, 0, true);
                    setNpcState(8, 0, true);
                    setNpcState(7, 1, true);
                    setNpcState(6, 0, true);
                    state = 11;
                }
                break;
            case 11:
                if (turnTimer(18)) {
                    state = 12;
                }
                break;
            case 12:
                if (nextIdxShow(g, 30)) {
                    setAction(0, 0);
                    setMoveState(0, 0, true);
                    state = -14;
                }
                break;
            case -14:
                updateMoves(g);
                if (hasArrived(0)) {
                    setMoveState(0, 0, false);
                    state++;
                }
                break;
            case -13:
                if (playDelay(g, 18)) {
                    state = 13;
                }
                break;
            case 13:
                setNpcState(5,0,true);
                setNpcState(5,1,true);
                setNpcState(5,2,true);
                setNpcFrame(5, 0);
                state++;
                break;
            case 14:
                // Animation 5 is checked twice: 14 waits for its last frame and sets NPC 5 to
                // frame 1, then 15 waits for the last frame again before turning off NPC 5 and the
                // entries switched on in state 10.
                if (scene.layer.animations[5].getFrame() == scene.layer.animations[5].getFrameCount() - 1) {
                    setNpcState(2, 0, false);
                    setNpcState(3, 0, false);
                    setNpcState(4, 0, false);
                    setNpcFrame(5, 1);
                    state++;
                }
                break;
            case 15:
                if (scene.layer.animations[5].getFrame() == scene.layer.animations[5].getFrameCount() - 1) {
                    setNpcState(5, 0, false);
                    setNpcState(5, 1, false);
                    setNpcState(5, 2, false);
                    setNpcState(7, 0, false);
                    setNpcState(8, 0, false);
                    setNpcState(7, 1, false);
                    setNpcState(6, 0, false);
                    state++;
                }
                break;
            case 16:
                if (turnTimer(18)) {
                    state++;
                }
                break;
            case 17:
                if (showAltInfo(g)) {
                    state++;
                }
                break;
            case 18:
                if (Effects.fadeIn(g)) {
                    // loadScene(3, 1) ends the scene; state stays 18.
                    scene.loadScene(3, 1);
                }
                break;
        }
    }

}
