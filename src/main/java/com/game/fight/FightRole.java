/*
 * Runs one fighter in a turn-based battle as a frame-driven state machine over the integer state,
 * reading and writing shared BattleScreen fields (enemy states, hitDamages, hitSlot, turnPending,
 * skillAnim, djAnim, heroFlash) and the static UnitStats hp and mp arrays. Each frame paint first
 * calls updateState, which does the logic for the current state, then advances and draws the
 * sprite and runs a second switch whose transitions wait for the hit flash to end, detected
 * through mixDrawEffectAtSprite. Damage and status text is queued per slot in effectTypes and
 * damages and animated by paintFloatTexts through createFloatText, which sets a slot back to 0
 * when it finishes; several states wait on exactly that. Enemy hit reactions are handed off by
 * writing the enemy's state and parking this role at -1. imgFreeResources must be the last call on
 * an instance.
 */
package com.game.fight;

import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.UnitStats;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.bw.AnimTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.core.effects.Effects;

import java.util.Vector;

/**
 * Abstract battle participant driven by the integer field state. updateState runs the per-frame
 * logic and paint advances the sprite and finishes the paint-dependent transitions. A state of
 * -1 is not handled by either switch, so the role sits idle until other code assigns a new state.
 */
public abstract class FightRole {
    /**
     * Phase counter shared by updateGroupAttack (values -2, -1, 0 and 1 upward, where a positive
     * value is the number of the current skill hit) and updateGroupSkill (0 to 3); both put it
     * back to 0 when they finish.
     */
    int stage;
    /**
     * Counts frames in state 10 once the pose is held; the post-increment test against 18 first
     * passes on the twentieth counted frame.
     */
    int frameTimer;
    /**
     * Set on entering state 11 from state 1 and when state 19 finishes; in state 18 and for slot
     * code 6 it selects the flashing hurt branch and the text row actionOffset + 6.
     */
    public boolean actionDone;
    public int auxX;
    public int auxY;
    /**
     * Offset added to this role's sprite position when mixDrawEffectAtSprite places battle.djAnim.
     */
    public int effectX;
    public int effectY;
    /**
     * Action code consumed in state 12 once slot 0 text has finished: 101 ends the turn, 102 deals
     * a tenth of max hp to this role, 103 makes the next state 1 attack a random target; any other
     * value leaves the role in state 12.
     */
    public int pendingAction;
    /**
     * While non-zero, state 1 diverts once into state 11; state 12 lowers it by one per use and
     * clamps it at 0.
     */
    public int actionCount;
    public int actionOffset;
    /**
     * Guards the state 1 diversion so it happens once per pass: set when diverting or by
     * updateGroupSkill on its bonus path, cleared by the next visit to state 1 that does not
     * divert and by pending action 101.
     */
    boolean inCounter;
    /**
     * Set by pending action 103 and consumed by state 1, which then attacks a target from
     * pickTarget instead of waiting for a command.
     */
    boolean wantsSelect;
    /**
     * True once hp has been clamped to 0; resetPose then shows action 3, and state 14 ends the
     * turn instead of returning to state 1.
     */
    public boolean isDown;
    /**
     * While true, paintHit draws battle.djAnim over this role; it is set wherever the hurt action
     * 1 is started.
     */
    boolean showsOverlay;
    public int barX;
    public int barY;
    /**
     * Row of the five-row number image num1Sprite used for this role's plain numbers: 0 after
     * ordinary damage, 1 after the pending 102 damage, and 2 to 4 after a healing skill or item
     * from updateGroupSkill.
     */
    int hitKind;
    /**
     * Hits landed in the current chain or skill; paint shows it with battle.titleText once it
     * exceeds 1 during states 2, 6 and 8.
     */
    int comboCount;
    /**
     * Sub-phase of states 2 (0 to 5, one per chained strike), 7 (0 and 1), 10 (0 to 2) and 16 (0
     * and 1).
     */
    int subStep;
    /**
     * 0 while state 4 still waits for battle.drawMessageBox to report done, 1 afterwards;
     * updateCharge puts it back to 0 when leaving.
     */
    int introPhase;
    /**
     * Written just before control passes to the enemy: 2 from updateMove, 0 from
     * updateAfterAttack.
     */
    int restState;
    /**
     * While true, paint draws the sprite without advancing its frame; updateCharge sets it during
     * the message box so the strike waits on its current frame.
     */
    boolean hidePose;
    /**
     * Result of pickTarget: below 100 a hero index used by state 16, otherwise converted to an
     * enemy index before moving to state 5.
     */
    int targetIndex;
    /**
     * Keeps updateMove from placing the sprite at the enemy and blocks the rollCounter and
     * rollRevive hand-offs to the enemy.
     */
    public boolean stationary;
    /**
     * Set when the state 10 pose has been held for its full delay.
     */
    boolean turnEnded;
    public int state;
    //----------------------------------------
    public final int animIdle = 0;
    public final int animAttack = 1;
    public final int animMove = 5;
    public final int animHurt = 2;
    public final int animDie = 6;
    public final int animGuard = 4;
    public final int animWin = 7;
    public final int animCast = 3;
    public final int animSkill = 8;
    public final int animCharge = 9;
    public final int animEnter = 10;
    public final int animBlock = 11;
    public final int animRecover = 12;
    public final int animAlert = 13;
    public final int animFlee = 14;
    public final int animRally = 15;
    public final int animPose = 16;
    public final int animRest = 17;
    public final int animGuardHold = 18;
    public final int animIdleHold = 19;
    //----------------------------------------
    public final int actNone = 0;
    public final int actHit = 1;
    public final int actMiss = 2;
    public final int actDodge = 3;
    public final int actCrit = 4;
    public final int actDefend = 5;
    public final int actItem = 6;
    public final int actSkill = 7;
    public final int actBuff = 8;
    public final int actRetreat = 9;
    public final int actSummon = 10;
    //----------------------------------------
    int[] damages;
    /**
     * Last used slot of the five-entry per-slot arrays, -1 when none; imgChooseAttack increments
     * before use, so a turn's first hit uses slot 0, and several turn-ending paths put it back to
     * -1.
     */
    public int currentIndex;
    /**
     * Per-slot text code read by paintFloatTexts: 0 empty, 1 plain damage number, 2 and 3 fixed
     * text rows, 4 doubled damage with an extra image, 5 battle.damageValue, 6 and 7 further text
     * rows.
     */
    int[] effectTypes;
    /**
     * This and the next five arrays hold each slot's createFloatText animation; a base position of
     * 0 marks a slot not yet placed.
     */
    int[] floatYOffsets;
    int[] floatXOffsets;
    boolean[] floatRising;
    int[] floatFrames;
    int[] floatBaseX;
    int[] floatBaseY;
    public BattleScreen battle;
    private int startX;
    private int startY;
    public int roleId;
    Sprite sprite;

    /**
     * Every per-slot array gets five entries, so slots 0 to 4 exist. The sprite is loaded from the
     * roleId-named .sprite and .png resources and must exist before resetPose, which moves it to
     * the start position and picks the pose from the current UnitStats hp of roleId.
     */
    public FightRole(BattleScreen p_battle, int p_roleId, int p_startX, int p_startY) {
        damages = new int[5];
        currentIndex = -1;
        effectTypes = new int[5];
        floatYOffsets = new int[5];
        floatXOffsets = new int[5];
        floatRising = new boolean[5];
        floatFrames = new int[5];
        floatBaseX = new int[5];
        floatBaseY = new int[5];
        battle = p_battle;
        startX = p_startX;
        startY = p_startY;
        roleId = p_roleId;
        this.sprite = new Sprite("/fightrole/" + roleId + ".sprite",
                "/fightrole/" + roleId + ".png");
        resetPose();
    }

    //----------------------------------------
    private void updateMove() {
        if (sprite.getAction() != 0) {
            sprite.setAction(0);
        }
        if (!stationary) {
            int targetX = battle.enemies[battle.enemyIdx].sprite.getX() + battle.enemies[battle.enemyIdx].offsets[0][roleId];
            int targetY = battle.enemies[battle.enemyIdx].sprite.getY();
            sprite.setPosition(targetX, targetY);
        }
        if (battle.enemies[battle.enemyIdx].rollCounter() && !stationary) {
            battle.setCommand(8);
            restState = 2;
            battle.enemies[battle.enemyIdx].state = 3;
            state = -1;
        } else {
            state = 2;
        }
    }

    //----------------------------------------
    private void updateAttack() {
        if (subStep == 0) {
            if (sprite.getAction() != 6) {
                battle.setCommand(2);
                battle.heroesFirst = true;
                sprite.setAction(6);
            }
        } else if (subStep == 1) {
            if (sprite.getAction() != 7) {
                sprite.setAction(7);
            }
        } else if (subStep == 2) {
            if (sprite.getAction() != 8) {
                sprite.setAction(8);
            }
        } else if (subStep == 3) {
            if (sprite.getAction() != 9) {
                sprite.setAction(9);
            }
        } else if (subStep == 4) {
            if (sprite.getAction() != 10) {
                sprite.setAction(10);
            }
        } else if (subStep == 5) {
            subStep = 0;
            state = 6;
        }
        // A strike lands on the frame listed for this role and strike in DeviceConfig.menuGrid.
        // Each later strike adds a quarter of attack: attack 40, subStep 2, defense 25 gives 40 +
        // 10*2 - 25 = 35; 0 or less becomes 1, so every landed strike deals damage.
        if (sprite.getFrame() == DeviceConfig.menuGrid[roleId][subStep]) {
            comboCount++;
            battle.enemies[battle.enemyIdx].state = 5;
            battle.enemies[battle.enemyIdx].hitDamages[subStep] = UnitStats.getAttack(roleId) + (UnitStats.getAttack(roleId) >> 2)
                    * subStep - battle.enemies[battle.enemyIdx].defense;
            if (battle.enemies[battle.enemyIdx].hitDamages[subStep] <= 0) {
                battle.enemies[battle.enemyIdx].hitDamages[subStep] = 1;
            }
        }
        // Two frames before the action ends, the chain continues only if rollSkill passes and the
        // enemy is still alive; otherwise subStep 5 closes it on the next update.
        if (sprite.getFrame() == sprite.getFrameCount() - 2) {
            if (rollSkill() && !battle.enemies[battle.enemyIdx].defeated) {
                subStep++;
            } else {
                subStep = 5;
            }
        }
    }

    //----------------------------------------
    private void updateAfterAttack() {
        if (sprite.getAction() != 0) {
            sprite.setAction(0);
        }
        if (battle.enemies[battle.enemyIdx].hitKinds[battle.enemies[battle.enemyIdx].hitSlot] == 0) {
            comboCount = 0;
            if (battle.enemies[battle.enemyIdx].rollRevive() && !battle.enemies[battle.enemyIdx].defeated && !stationary) {
                battle.setCommand(7);
                restState = 0;
                battle.enemies[battle.enemyIdx].state = 3;
                state = -1;
            } else if (battle.enemies[battle.enemyIdx].defeated) {
                battle.enemies[battle.enemyIdx].state = 4;
                if (battle.enemies[battle.enemyIdx].inactive) {
                    battle.turnPending = true;
                    battle.enemies[battle.enemyIdx].hitSlot = -1;
                    state = 0;
                }
            } else {
                battle.enemies[battle.enemyIdx].state = 0;
                battle.turnPending = true;
                battle.enemies[battle.enemyIdx].hitSlot = -1;
                state = 0;
            }
        }
    }

    //----------------------------------------
    private void updateCharge() {
        if (sprite.getAction() != 6) {
            sprite.setAction(6);
            battle.heroesFirst = true;
        }
        if (introPhase == 0) {
            hidePose = true;
        }
        if (sprite.getFrame() == DeviceConfig.menuGrid[roleId][0]) {
            battle.enemies[battle.enemyIdx].state = 5;
            battle.enemies[battle.enemyIdx].hitDamages[0] = UnitStats.getAttack(roleId) - battle.enemies[battle.enemyIdx].defense;
            if (battle.enemies[battle.enemyIdx].hitDamages[0] <= 0) {
                battle.enemies[battle.enemyIdx].hitDamages[0] = 1;
            }
        }
        if (sprite.getFrame() == sprite.getFrameCount() - 2) {
            state = 7;
            introPhase = 0;
        }
    }

    //----------------------------------------
    private void updateCounter() {
        if (subStep == 0) {
            resetPose();
            if (battle.enemies[battle.enemyIdx].hitKinds[battle.enemies[battle.enemyIdx].hitSlot] == 0) {
                if (battle.enemies[battle.enemyIdx].defeated) {
                    battle.enemies[battle.enemyIdx].state = 4;
                    subStep = 1;
                } else {
                    battle.enemies[battle.enemyIdx].state = battle.enemies[battle.enemyIdx].restState;
                }
                if (subStep == 0) {
                    state = 0;
                    currentIndex = -1;
                    if (battle.enemies[battle.enemyIdx].state == 0) {
                        battle.turnPending = true;
                    }
                    battle.enemies[battle.enemyIdx].hitSlot = -1;
                }
            }
        } else if (subStep == 1 && battle.enemies[battle.enemyIdx].inactive) {
            state = 0;
            currentIndex = -1;
            if (battle.enemies[battle.enemyIdx].state == 0) {
                battle.turnPending = true;
            }
            battle.enemies[battle.enemyIdx].hitSlot = -1;
            subStep = 0;
        }
    }

    //----------------------------------------
    private void imgChooseAttack() {
        if (sprite.getAction() != 1) {
            currentIndex++;
            if (battle.sceneHelper.rollFailure(100)) {
                effectTypes[currentIndex] = 2;
            } else if (rollCrit()) {
                effectTypes[currentIndex] = 3;
            } else if (battle.sceneHelper.rollHit(battle.enemies[battle.enemyIdx].speed)) {
                battle.heroFlash = true;
                showsOverlay = true;
                effectTypes[currentIndex] = 4;
                damages[currentIndex] *= 2;
            } else {
                battle.heroFlash = true;
                showsOverlay = true;
                effectTypes[currentIndex] = 1;
                hitKind = 0;
            }
            // Only codes 1 and 4 cost hp; hp is clamped at 0, which marks the role down, and
            // paint's state 3 branch finishes once the flash ends.
            if (effectTypes[currentIndex] != 2 && effectTypes[currentIndex] != 3) {
                UnitStats.hp[roleId] -= damages[currentIndex];
                if (UnitStats.hp[roleId] <= 0) {
                    UnitStats.hp[roleId] = 0;
                    isDown = true;
                }
                if (!battle.soundEnabled) {
                    battle.soundEnabled = true;
                }
                sprite.setAction(1);
            } else {
                state = -1;
            }
        }
    }

    //----------------------------------------
    private void updateGroupAttack() {
        boolean allInactive = true;
        if (stage == -2) {
            boolean done = true;
            // Stage -2 watches slot 0 of each target's hitKinds; it is reached after the status
            // roll or after every target was defeated and inactive.
            for (int i = 0; i < battle.targetIndices.length; i++) {
                if (battle.enemies[battle.targetIndices[i]].hitKinds[0] != 0) {
                    done = false;
                }
            }
            if (done) {
                state = 0;
                stage = 0;
                battle.turnPending = true;
                battle.skillType = 0;
            }
            return;
        }
        if (stage == -1) {
            boolean done = true;
            for (int i = 0; i < battle.targetIndices.length; i++) {
                if (battle.enemies[battle.targetIndices[i]].hitKinds[battle.enemies[battle.targetIndices[i]].hitSlot] != 0) {
                    done = false;
                }
            }
            if (done) {
                // defeatedIndex ends as the last defeated position in targetIndices, and only that
                // target's inactive flag decides when the turn may end.
                int defeatedIndex = 0;
                boolean anyDefeated = false;
                for (int i = 0; i < battle.targetIndices.length; i++) {
                    if (battle.enemies[battle.targetIndices[i]].defeated) {
                        battle.enemies[battle.targetIndices[i]].state = 4;
                        defeatedIndex = i;
                        anyDefeated = true;
                    }
                }
                if (anyDefeated) {
                    if (battle.enemies[battle.targetIndices[defeatedIndex]].inactive) {
                        for (int i = 0; i < battle.targetIndices.length; i++) {
                            battle.enemies[battle.targetIndices[i]].hitSlot = -1;
                        }
                        state = 0;
                        stage = 0;
                        battle.turnPending = true;
                        battle.skillType = 0;
                    }
                    return;
                }
                for (int i = 0; i < battle.targetIndices.length; i++) {
                    battle.enemies[battle.targetIndices[i]].hitSlot = -1;
                }
                // skillType 1 sets every target to state 12 and rolls the status per target;
                // targets with canDefend never receive it.
                if (battle.skillType == 1) {
                    // the skill may additionally put a status effect on every target
                    for (int i = 0; i < battle.targetIndices.length; i++) {
                        battle.enemies[battle.targetIndices[i]].state = 12;
                        if (battle.enemies[battle.targetIndices[i]].canDefend) {
                            battle.enemies[battle.targetIndices[i]].statusHit = false;
                        } else if (Effects.randomInt(0, 100) < battle.rangeValue) {
                            battle.enemies[battle.targetIndices[i]].statusValue = battle.effectTime;
                            battle.enemies[battle.targetIndices[i]].statusTurns = battle.effectRange;
                            battle.enemies[battle.targetIndices[i]].statusKind = battle.effectValue;
                            battle.enemies[battle.targetIndices[i]].statusHit = true;
                        } else {
                            battle.enemies[battle.targetIndices[i]].statusHit = false;
                        }
                    }
                    // Stage -2 then waits for the state 12 displays to clear slot 0 of hitKinds
                    // before ending the turn.
                    stage = -2;
                    return;
                }
                state = 0;
                stage = 0;
                battle.turnPending = true;
                battle.skillType = 0;
            }
            return;
        }
        // cheatEnabled stays on exactly while the cast action runs, and the mp cost is taken once,
        // when the cast reaches its second-to-last frame.
        if (stage == 0) {
            if (sprite.getAction() != 6) {
                if (!battle.cheatEnabled) {
                    battle.cheatEnabled = true;
                }
                sprite.setAction(6);
            }
            if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                if (battle.cheatEnabled) {
                    battle.cheatEnabled = false;
                }
                resetPose();
                stage = 1;
                UnitStats.mp[roleId] -= battle.costValue;
            }
        } else {
            // AnimTable.offsets[skillIndex][stage + 1] gives the frame of hit number stage within
            // the current skill sequence. Hit n writes hitDamages[n - 1].
            if (battle.skillAnim.getFrame() == AnimTable.offsets[battle.skillIndex][stage + 1]) {
                for (int i = 0; i < battle.targetIndices.length; i++) {
                    if (!battle.enemies[battle.targetIndices[i]].defeated) {
                        // Each later hit adds a quarter of damageValue: damageValue 60 on stage 3
                        // against defense 30 gives 60 + 15*2 - 30 = 60 in hitDamages[2], with a
                        // floor of 1. Defeated targets get neither damage nor state 5.
                        battle.enemies[battle.targetIndices[i]].hitDamages[stage - 1] = battle.damageValue + (battle.damageValue >> 2) * (stage - 1) - battle.enemies[battle.targetIndices[i]].defense;
                        if (battle.enemies[battle.targetIndices[i]].hitDamages[stage - 1] <= 0) {
                            battle.enemies[battle.targetIndices[i]].hitDamages[stage - 1] = 1;
                        }
                    }
                    if (!battle.enemies[battle.targetIndices[i]].defeated) {
                        battle.enemies[battle.targetIndices[i]].state = 5;
                    }
                }
                comboCount++;
            }
            // On the last frame of skillAnim the sequence decides what follows: all targets
            // defeated ends it, the last skillAnim action ends it with stage -1, a passing
            // rollSkill moves to the next action and stage, and a failed roll ends it with stage
            // -1.
            if (battle.skillAnim.getFrame() == battle.skillAnim.getFrameCount() - 1) {
                boolean allDefeated = true;
                for (int i = 0; i < battle.targetIndices.length; i++) {
                    if (!battle.enemies[battle.targetIndices[i]].defeated) {
                        allDefeated = false;
                    }
                }
                // While some defeated target is still active this branch returns without changing
                // stage; stage -2 is set only once every target is inactive.
                if (allDefeated) {
                    battle.skillAnim.setVisible(false);
                    for (int i = 0; i < battle.targetIndices.length; i++) {
                        if (battle.enemies[battle.targetIndices[i]].defeated) {
                            battle.enemies[battle.targetIndices[i]].state = 4;
                        }
                    }
                    comboCount = 0;
                    for (int i = 0; i < battle.targetIndices.length; i++) {
                        if (!battle.enemies[battle.targetIndices[i]].inactive) {
                            allInactive = false;
                        }
                    }
                    if (allInactive) {
                        stage = -2;
                    }
                    return;
                }
                if (battle.skillAnim.getAction() == battle.skillAnim.getActionCount() - 1) {
                    comboCount = 0;
                    for (int i = 0; i < battle.targetIndices.length; i++) {
                        if (battle.enemies[battle.targetIndices[i]].defeated) {
                            battle.enemies[battle.targetIndices[i]].state = 4;
                        }
                    }
                    stage = -1;
                    return;
                }
                if (rollSkill()) {
                    battle.skillAnim.setAction(battle.skillAnim.getAction() + 1);
                    stage++;
                    return;
                }
                for (int i = 0; i < battle.targetIndices.length; i++) {
                    if (battle.enemies[battle.targetIndices[i]].defeated) {
                        battle.enemies[battle.targetIndices[i]].state = 4;
                    }
                }
                comboCount = 0;
                stage = -1;
            }
        }
    }

    //----------------------------------------
    private void updateGroupSkill() {
        if (stage == 0) {
            if (sprite.getAction() != 4) {
                sprite.setAction(4);
            }
            if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                resetPose();
                stage = 1;
                if (battle.skillSelected) {
                    UnitStats.mp[roleId] -= battle.costValue;
                }
            }
        } else if (stage == 1) {
            if (battle.skillAnim.getFrame() == battle.skillAnim.getFrameCount() - 2) {
                stage = 2;
            }
        } else if (stage == 2) {
            // Each target shows battle.damageValue as slot code 5. A skill heals by damageValue;
            // otherwise the slot type of battle.stageIndex picks the text row (1 to 3, 2 to 2, 3
            // to 4, others keep the previous row) and applyEquipEffect does the work.
            for (int i = 0; i < battle.targetIndices.length; i++) {
                battle.heroes[battle.targetIndices[i]].effectTypes[0] = 5;
                if (battle.skillSelected) {
                    battle.heroes[battle.targetIndices[i]].hitKind = 3;
                    UnitStats.healHp(battle.heroes[battle.targetIndices[i]].roleId, battle.damageValue);
                    battle.heroes[battle.targetIndices[i]].resetPose();
                } else {
                    if (EquipmentHelper.getEquipSlotType(battle.stageIndex) == 1) {
                        battle.heroes[battle.targetIndices[i]].hitKind = 3;
                    } else if (EquipmentHelper.getEquipSlotType(battle.stageIndex) == 2) {
                        battle.heroes[battle.targetIndices[i]].hitKind = 2;
                    } else if (EquipmentHelper.getEquipSlotType(battle.stageIndex) == 3) {
                        battle.heroes[battle.targetIndices[i]].hitKind = 4;
                    }
                    EquipmentHelper.applyEquipEffect(battle.heroes[battle.targetIndices[i]].roleId, battle.stageIndex);
                    battle.heroes[battle.targetIndices[i]].resetPose();
                }
            }
            stage = 3;
        } else if (stage == 3 && battle.heroes[battle.targetIndices[0]].effectTypes[0] == 0) {
            state = 0;
            stage = 0;
            battle.skillType = 0;
            if (battle.skillSelected) {
                battle.turnPending = true;
            } else if (EquipmentHelper.hasBonusRow(battle.stageIndex)) {
                inCounter = true;
                state = 1;
            } else {
                battle.turnPending = true;
            }
        }
    }

    //----------------------------------------
    private boolean rollCrit() {
        return Effects.randomInt(1, 230) <= UnitStats.getIntelligence(roleId);
    }

    /**
     * Fails outright unless movedThisTurn is set for this role, otherwise passes when a roll from
     * 1 to 100 is at most luck.
     */
    private boolean rollSkill() {
        return UnitStats.movedThisTurn[roleId] && Effects.randomInt(1, 100) <= UnitStats.getLuck(roleId);
    }

    /**
     * Returns the sprite to its start position and picks the rest pose by priority: down gives
     * action 3, below a quarter of max hp gives action 2 (max 90 makes the threshold 22 by integer
     * division, so hp 21 or less), otherwise action 0.
     */
    private void resetPose() {
        sprite.setPosition(startX, startY);
        if (isDown) {
            if (sprite.getAction() != 3) {
                sprite.setAction(3);
            }
        } else if (UnitStats.hp[roleId] < UnitStats.getMaxHp(roleId) / 4) {
            if (sprite.getAction() != 2) {
                sprite.setAction(2);
            }
        } else if (sprite.getAction() != 0) {
            sprite.setAction(0);
        }
    }

    //----------------------------------------
    public void imgPaintAuxSurface(int auxBaseX, int auxBaseY) {
        auxX = auxBaseX;
        auxY = auxBaseY;
    }

    public void imgSetBarOffset(int p_barX, int p_barY) {
        this.barX = p_barX;
        this.barY = p_barY;
    }

    public void imgSetEffectOffset(int p_effectX, int p_effectY) {
        effectX = p_effectX;
        effectY = p_effectY;
    }

    //----------------------------------------
    public void imgPaintCursor(int p_monsterY, Graphics paramGraphics) {
        for (int i = 0; i < this.battle.targetIndices.length; i++) {
            if (p_monsterY == this.battle.enemies[this.battle.targetIndices[i]].sprite.getY()) {
                if (AnimTable.offsets[this.battle.skillIndex][1] == -1) {
                    this.battle.skillAnim.setPosition(this.battle.enemies[this.battle.targetIndices[i]].sprite.getX(),
                            this.battle.enemies[this.battle.targetIndices[i]].sprite.getY());
                } else {
                    this.battle.skillAnim.setPosition(this.battle.enemies[this.battle.targetIndices[i]].sprite.getX(),
                            this.battle.enemies[this.battle.targetIndices[i]].sprite.getY() - (this.battle.enemies[this.battle.targetIndices[i]].sprite.getHeight() >> 1));
                }
                this.battle.skillAnim.paint(paramGraphics);
            }
        }
    }

    public abstract void imgDrawBattleFrame(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, Image paramImage);

    //----------------------------------------
    public void imgSelectTarget(Vector vector) {
        for (int i = 0; i < this.battle.targetIndices.length; i++) {
            vector.addElement(String.valueOf(this.battle.enemies[this.battle.targetIndices[i]].sprite.getY()));
        }
        this.battle.skillAnim.nextFrame();
    }

    //----------------------------------------
    public boolean createFloatText(Graphics g, int attackIndex, Sprite hurtSprite, int keyId, boolean isCritical, boolean isTrunCritical, boolean isAttacker) {
        int wfloor[] = {12, 4};
        if (floatBaseX[keyId] == 0) {
            if (isAttacker) {
                floatBaseX[keyId] = hurtSprite.getX() - (hurtSprite.getWidth() >> 1);
            } else {
                floatBaseX[keyId] = hurtSprite.getX();
            }
            floatBaseY[keyId] = (hurtSprite.getY() - hurtSprite.getHeight()) - 5;
        }
        int baseX = floatBaseX[keyId];
        int baseY = floatBaseY[keyId];
        // Trace from offset 0: y goes -4, -8, -12, -16, passes below -12 (wfloor[0]) and turns,
        // climbs back to 4, passing 0, so floatFrames becomes 1; the second arc turns at -8, below
        // -4 (wfloor[1]), and passing 0 again ends the animation.
        if (floatRising[keyId]) {
            if (isAttacker) {
                floatXOffsets[keyId] += 4;
            } else {
                floatXOffsets[keyId]--;
            }
            floatYOffsets[keyId] += 4;
            if (floatYOffsets[keyId] > 0) {
                floatRising[keyId] = false;
                if (floatFrames[keyId] >= (wfloor.length - 1)) {
                    floatXOffsets[keyId] = 0;
                    floatYOffsets[keyId] = 0;
                    floatRising[keyId] = false;
                    floatFrames[keyId] = 0;
                    floatBaseX[keyId] = 0;
                    floatBaseY[keyId] = 0;
                    return false;
                }
                floatFrames[keyId] += 1;
            }
        } else {
            if (isAttacker) {
                floatXOffsets[keyId] += 4;
            } else {
                floatXOffsets[keyId]--;
            }
            floatYOffsets[keyId] -= 4;
            if (floatYOffsets[keyId] < -wfloor[floatFrames[keyId]]) {
                floatRising[keyId] = true;
            }
        }
        // isCritical draws attackIndex as a number: isTrunCritical puts battle.bjSprite just above
        // it and uses num2Sprite, otherwise num1Sprite's row hitKind of five is used. Anchor 20 is
        // Graphics.TOP | LEFT.
        if (isCritical) {
            if (isTrunCritical) {
                g.setClip(0, 0, DeviceConfig.layoutWidth,
                        DeviceConfig.layoutHeight);
                g.drawImage(battle.bjSprite, baseX + floatXOffsets[keyId],
                        (baseY + floatYOffsets[keyId]) - battle.bjSprite.getHeight()
                        - 2, 20);
                Effects.drawNumber(battle.num2Sprite, g, attackIndex,
                        baseX + floatXOffsets[keyId],
                        baseY + floatYOffsets[keyId],
                        battle.num2Sprite.getWidth() / 11,
                        battle.num2Sprite.getHeight(), 0);
            } else {
                Effects.drawNumber(battle.num1Sprite, g, attackIndex,
                        baseX + floatXOffsets[keyId],
                        baseY + floatYOffsets[keyId],
                        battle.num1Sprite.getWidth() / 11,
                        battle.num1Sprite.getHeight() / 5,
                        hitKind * (battle.num1Sprite.getHeight() / 5));
            }
        } else {
            // Text codes draw one 13-pixel row of woSprite, chosen by shifting the image up
            // attackIndex rows inside a 31 by 13 clip; the clip is then restored to the full
            // layout.
            g.setClip(baseX + floatXOffsets[keyId],
                    baseY + floatYOffsets[keyId], 31, 13);
            g.drawImage(battle.woSprite,
                    baseX + floatXOffsets[keyId],
                    baseY + floatYOffsets[keyId] - attackIndex * 13, 20);
            g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        }
        return true;
    }

    //----------------------------------------
    public boolean mixDrawEffectAtSprite(Graphics g, Sprite sprite) {
        battle.djAnim.setPosition(sprite.getX() + effectX,
                sprite.getY() + effectY);
        return !battle.heroFlash;
    }

    //----------------------------------------
    public void imgPaintAllyCursor(int p_heroY, Graphics paramGraphics) {
        for (int i = 0; i < this.battle.targetIndices.length; i++) {
            if (p_heroY == this.battle.heroes[this.battle.targetIndices[i]].sprite.getY()) {
                if (AnimTable.offsets[this.battle.skillIndex][1] == -1) {
                    this.battle.skillAnim.setPosition(this.battle.heroes[this.battle.targetIndices[i]].sprite.getX(),
                            this.battle.heroes[this.battle.targetIndices[i]].sprite.getY());
                } else {
                    this.battle.skillAnim.setPosition(this.battle.heroes[this.battle.targetIndices[i]].sprite.getX(),
                            this.battle.heroes[this.battle.targetIndices[i]].sprite.getY() - (this.battle.heroes[this.battle.targetIndices[i]].sprite.getHeight() >> 1));
                }
                this.battle.skillAnim.paint(paramGraphics);
            }
        }
    }

    //----------------------------------------
    public void paircompute(Vector vector) {
        for (int i = 0; i < this.battle.targetIndices.length; i++) {
            vector.addElement(String.valueOf(this.battle.heroes[this.battle.targetIndices[i]].sprite.getY()));
        }
        this.battle.skillAnim.nextFrame();
    }

    //----------------------------------------
    public void imgFreeResources() {
        if (battle != null) {
            battle = null;
        }
        if (sprite != null) {
            sprite.image = null;
            sprite = null;
        }
        imgRelease();
        if (damages != null) {
            damages = null;
        }
        if (effectTypes != null) {
            effectTypes = null;
        }
        if (floatYOffsets != null) {
            floatYOffsets = null;
        }
        if (floatXOffsets != null) {
            floatXOffsets = null;
        }
        if (floatRising != null) {
            floatRising = null;
        }
        if (floatFrames != null) {
            floatFrames = null;
        }
        if (floatBaseX != null) {
            floatBaseX = null;
        }
        if (floatBaseY != null) {
            floatBaseY = null;
        }
    }

    /**
     * Passes when a roll from 1 to 80 exceeds strength, so higher strength makes it rarer; state
     * 17 uses the attacker's result for text code 2.
     */
    public boolean rollFlee() {
        return Effects.randomInt(1, 80) > UnitStats.getStrength(this.roleId);
    }

    /**
     * Passes when a roll from 1 to 150 is at most agility; state 17 uses the attacker's result to
     * double the damage.
     */
    public boolean rollCounterHit() {
        return Effects.randomInt(1, 150) <= UnitStats.getAgility(this.roleId);
    }

    public abstract void imgRelease();

    //----------------------------------------
    // heroes are encoded as their index, enemies as index + 100
    public int pickTarget() {
        Vector vector = new Vector();
        for (int i = 0; i < this.battle.heroes.length; i++) {
            if (!this.battle.heroes[i].isDown && i != this.battle.heroIdx) {
                vector.addElement(String.valueOf(i));
            }
        }
        for (int i = 0; i < this.battle.enemies.length; i++) {
            if (!this.battle.enemies[i].inactive) {
                vector.addElement(String.valueOf(i + 100));
            }
        }
        return Integer.parseInt(vector.elementAt(Effects.randomInt(0, vector.size())).toString());
    }

    //----------------------------------------
    public void updateState() {
        switch (state) {
            case 0:
                resetPose();
                break;
            case 1:
                // Start of this role's turn: a queued action (actionCount) plays first in state
                // 11, then a pending random attack; otherwise battle.state becomes 1 and the role
                // waits in state 15, which neither switch handles.
                battle.setCommand(0);
                if (actionCount != 0 && !inCounter) {
                    inCounter = true;
                    state = 11;
                    actionDone = true;
                    break;
                }
                inCounter = false;
                if (wantsSelect) {
                    wantsSelect = false;
                    targetIndex = pickTarget();
                    // Example: pickTarget returning 102 means enemy 2, so enemyIdx becomes 2 and
                    // the role moves there in state 5; a return of 1 means hero 1 is attacked in
                    // state 16.
                    if (targetIndex < 100) {
                        state = 16;
                        break;
                    }
                    targetIndex -= 100;
                    battle.enemyIdx = targetIndex;
                    state = 5;
                    break;
                }
                battle.state = 1;
                state = 15;
                break;
            case 2:
                updateAttack();
                break;
            case 3:
                imgChooseAttack();
                break;
            case 4:
                updateCharge();
                break;
            case 5:
                updateMove();
                break;
            case 6:
                updateAfterAttack();
                break;
            case 7:
                updateCounter();
                break;
            case 8:
                updateGroupAttack();
                break;
            case 9:
                updateGroupSkill();
                break;
            case 10:
                // State 10 holds action 5 at the start position: paint stops advancing at the
                // second-to-last frame, so the frame check here is reached, then after the
                // frameTimer delay turnEnded is set and subStep 2 stops further changes.
                sprite.setPosition(startX, startY);
                if (sprite.getAction() != 5) {
                    subStep = 0;
                    sprite.setAction(5);
                }
                if (subStep == 0) {
                    if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        subStep = 1;
                    }
                    break;
                }
                if (subStep == 1 && frameTimer++ > 18) {
                    frameTimer = 0;
                    turnEnded = true;
                    subStep = 2;
                }
                break;
            case 13:
                // Shows the pending 102 damage as slot 1 code 1; its hp was already taken in state
                // 12.
                if (sprite.getAction() != 1) {
                    battle.heroFlash = true;
                    showsOverlay = true;
                    if (!battle.soundEnabled) {
                        battle.soundEnabled = true;
                    }
                    sprite.setAction(1);
                    effectTypes[1] = 1;
                }
                break;
            case 16:
                // State 16 attacks the hero at targetIndex: at the hit frame the target goes to
                // state 17 with attack minus its defense as damage, or Effects.randomInt(1, 12) if
                // that is not positive. subStep 1 waits for the target's slot 0 text before ending
                // the turn.
                if (subStep == 0) {
                    if (sprite.getAction() != 6) {
                        sprite.setAction(6);
                    }
                    if (sprite.getFrame() == DeviceConfig.menuGrid[roleId][0]) {
                        battle.heroes[targetIndex].state = 17;
                        battle.heroes[targetIndex].damages[0] = UnitStats.getAttack(roleId) - UnitStats.getDefense(battle.heroes[targetIndex].roleId);
                        if (battle.heroes[targetIndex].damages[0] <= 0) {
                            battle.heroes[targetIndex].damages[0] = Effects.randomInt(1, 12);
                        }
                        break;
                    }
                    if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        subStep = 1;
                    }
                    break;
                }
                if (subStep == 1) {
                    resetPose();
                    if (battle.heroes[targetIndex].effectTypes[0] == 0) {
                        battle.heroes[targetIndex].currentIndex = -1;
                        subStep = 0;
                        state = 0;
                        battle.turnPending = true;
                    }
                }
                break;
            case 17:
                // State 17 is this role being hit by an ally. Unlike state 3, hp drops only in
                // paint after the flash, and the miss and double rolls use the hero at
                // battle.heroIdx.
                if (sprite.getAction() != 1) {
                    hitKind = 0;
                    effectTypes[0] = 1;
                    if (rollCrit()) {
                        effectTypes[0] = 3;
                    } else if (battle.heroes[battle.heroIdx].rollFlee()) {
                        effectTypes[0] = 2;
                    } else if (battle.heroes[battle.heroIdx].rollCounterHit()) {
                        effectTypes[0] = 4;
                        damages[0] *= 2;
                    } else {
                        effectTypes[0] = 1;
                    }
                    if (effectTypes[0] != 2 && effectTypes[0] != 3) {
                        battle.heroFlash = true;
                        showsOverlay = true;
                        if (!battle.soundEnabled) {
                            battle.soundEnabled = true;
                        }
                        sprite.setAction(1);
                        break;
                    }
                    state = -1;
                }
                break;
            case 18:
                // State 18: a role that already acted this turn shows code 7 and goes to state 19;
                // otherwise slot 0 shows code 6 and only with actionDone does the hurt flash play.
                if (sprite.getAction() != 1) {
                    if (UnitStats.actedThisTurn[roleId]) {
                        state = 19;
                        effectTypes[0] = 7;
                        break;
                    }
                    if (actionDone) {
                        battle.heroFlash = true;
                        showsOverlay = true;
                        if (!battle.soundEnabled) {
                            battle.soundEnabled = true;
                        }
                        sprite.setAction(1);
                    }
                    effectTypes[0] = 6;
                }
                break;
            case 19:
                // Ends once paintFloatTexts has cleared slot 0.
                if (effectTypes[0] == 0) {
                    state = 0;
                    actionDone = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overridable hooks that return false here.
     */
    public boolean hasSkill() {
        return false;
    }

    public boolean canCombo() {
        return false;
    }

    //----------------------------------------
    public void resetForBattle() {
        UnitStats.hp[roleId] = UnitStats.getMaxHp(roleId);
        UnitStats.mp[roleId] = UnitStats.getMaxMp(roleId);
        pendingAction = 0;
        actionCount = 0;
        actionOffset = 0;
        wantsSelect = false;
        actionDone = false;
        subStep = 0;
        isDown = false;
        currentIndex = -1;
        resetPose();
        state = 0;
    }

    //----------------------------------------
    public void paintHit(Graphics g) {
        // mixDrawEffectAtSprite sets the position of the animation drawn here.
        if (showsOverlay) {
            battle.djAnim.paint(g);
        }
    }

    //----------------------------------------
    public void paint(Graphics g) {
        // Logic runs before the frame step, so a state change made this frame already decides
        // whether the sprite advances and which branch below runs.
        updateState();
        if (!hidePose) {
            if (state == 10) {
                if (sprite.getFrame() < sprite.getFrameCount() - 2) {
                    sprite.nextFrame();
                }
            } else {
                sprite.nextFrame();
            }
        }
        sprite.paint(g);
        switch (state) {
            case 2:
            case 6:
            case 8:
                if (comboCount > 1) {
                    // Combo text in red at the top-right (anchor 24 is Graphics.TOP | RIGHT), at
                    // font height plus 9.
                    Effects.drawOutlinedText(g, new StringBuffer().append(comboCount).append(battle.titleText).append("!").toString(),
                            DeviceConfig.layoutWidth - 1, DeviceConfig.font.getHeight() + 3
                            + 6, 24, 16711680, 0);
                }
                break;
            case 3:
                // For codes 1 and 4, once the flash ends the role settles into state -1 with the
                // down, weak or idle pose; a standing role away from its start x always gets
                // action 0.
                if (effectTypes[currentIndex] != 1 && effectTypes[currentIndex] != 4 || !mixDrawEffectAtSprite(g, sprite)) {
                    break;
                }
                if (isDown) {
                    state = -1;
                    if (sprite.getAction() != 3) {
                        sprite.setAction(3);
                    }
                    break;
                }
                state = -1;
                if (sprite.getX() == startX) {
                    if (UnitStats.hp[roleId] < UnitStats.getMaxHp(roleId) / 4) {
                        if (sprite.getAction() != 2) {
                            sprite.setAction(2);
                        }
                        break;
                    }
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                    break;
                }
                if (sprite.getAction() != 0) {
                    sprite.setAction(0);
                }
                break;
            case 4:
                if (introPhase == 0 && battle.drawMessageBox(g, sprite)) {
                    introPhase = 1;
                    hidePose = false;
                }
                break;
            case 11:
                // Pending action 102 skips the hurt animation and goes straight to state 12 with
                // code 6 in slot 0; other actions play the flash and hurt animation and move on
                // once the flash ends.
                if (sprite.getAction() != 1 && pendingAction != 102) {
                    effectTypes[0] = 6;
                    battle.heroFlash = true;
                    showsOverlay = true;
                    if (!battle.soundEnabled) {
                        battle.soundEnabled = true;
                    }
                    sprite.setAction(1);
                }
                if (pendingAction == 102) {
                    effectTypes[0] = 6;
                    state = 12;
                    break;
                }
                if (mixDrawEffectAtSprite(g, sprite)) {
                    state = 12;
                    if (UnitStats.hp[roleId] < UnitStats.getMaxHp(roleId) / 4) {
                        if (sprite.getAction() != 2) {
                            sprite.setAction(2);
                        }
                        break;
                    }
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                }
                break;
            case 12:
                // Acts on pendingAction only after slot 0 text has finished. Example for 102: max
                // hp 95 takes 95 / 10 = 9 damage into damages[1].
                if (effectTypes[0] == 0) {
                    actionCount--;
                    if (actionCount < 0) {
                        actionCount = 0;
                    }
                    switch (pendingAction) {
                        case 101:
                            state = 0;
                            battle.turnPending = true;
                            currentIndex = -1;
                            inCounter = false;
                            break;
                        case 102:
                            hitKind = 1;
                            damages[1] = UnitStats.getMaxHp(roleId) / 10;
                            UnitStats.hp[roleId] -= damages[1];
                            if (UnitStats.hp[roleId] <= 0) {
                                UnitStats.hp[roleId] = 0;
                                isDown = true;
                            }
                            state = 13;
                            break;
                        case 103:
                            state = 1;
                            wantsSelect = true;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 13:
                // After the 102 flash the role rests; state 14 waits for slot 1 text and, if still
                // standing, returns to state 1 with inCounter still set, so the turn moves on to
                // target picking or command selection.
                if (mixDrawEffectAtSprite(g, sprite)) {
                    state = 14;
                    resetPose();
                }
                break;
            case 14:
                if (effectTypes[1] == 0) {
                    currentIndex = -1;
                    if (!isDown) {
                        state = 1;
                        break;
                    }
                    state = 0;
                    battle.turnPending = true;
                }
                break;
            case 17:
                // For codes 1 and 4, hp falls by damages[0] once the flash ends and is clamped at
                // 0, which marks the role down.
                if (effectTypes[0] != 1 && effectTypes[0] != 4 || !mixDrawEffectAtSprite(g, sprite)) {
                    break;
                }
                UnitStats.hp[roleId] -= damages[0];
                if (UnitStats.hp[roleId] <= 0) {
                    UnitStats.hp[roleId] = 0;
                    isDown = true;
                    state = -1;
                    if (sprite.getAction() != 3) {
                        sprite.setAction(3);
                    }
                    break;
                }
                state = -1;
                resetPose();
                break;
            case 18:
                // Without actionDone the role goes straight to state 19.
                if (actionDone) {
                    if (mixDrawEffectAtSprite(g, sprite)) {
                        state = 19;
                        if (UnitStats.hp[roleId] < UnitStats.getMaxHp(roleId) / 4) {
                            if (sprite.getAction() != 2) {
                                sprite.setAction(2);
                            }
                            break;
                        }
                        if (sprite.getAction() != 0) {
                            sprite.setAction(0);
                        }
                    }
                    break;
                }
                state = 19;
                break;
            default:
                break;
        }
    }

    //----------------------------------------
    public void paintFloatTexts(Graphics g) {
        for (int i = 0; i < effectTypes.length; i++) {
            if (effectTypes[i] == 1) {
                if (!createFloatText(g, damages[i], sprite, i, true, false, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 2) {
                if (!createFloatText(g, 3, sprite, i, false, false, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 3) {
                if (!createFloatText(g, 4, sprite, i, false, false, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 4) {
                if (!createFloatText(g, damages[i], sprite, i, true, true, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 5) {
                if (!createFloatText(g, battle.damageValue, sprite, i, true, false, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 6) {
                if (actionDone) {
                    if (!createFloatText(g, actionOffset + 6, sprite, i, false, false, true)) {
                        effectTypes[i] = 0;
                    }
                } else if (!createFloatText(g, 3, sprite, i, false, false, true)) {
                    effectTypes[i] = 0;
                }
            } else if (effectTypes[i] == 7 && !createFloatText(g, 5, sprite, i, false, false, true)) {
                effectTypes[i] = 0;
            }
        }
    }
}
