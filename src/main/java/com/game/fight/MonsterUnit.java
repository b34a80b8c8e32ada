/*
 * Runs one monster in a turn-based battle: stats load in the constructor, then the BattleScreen
 * drives the unit by assigning an integer state and calling paint each frame. paint calls
 * updateState, which starts attacks, skills and hit reactions and writes into hero and other enemy
 * objects, then draws the sprite and runs a second switch on the same state for steps that wait on
 * drawn effects. Hit results queue as codes in five hitKinds/hitDamages slots. paintHitNumbers
 * animates each slot and zeroes it when done, and many states wait for that zero. A finished turn
 * sets state 0 and battle.turnPending.
 */
package com.game.fight;

import com.a.a.bw.AnimTable;
import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;

import java.util.Vector;

/**
 * Subclasses must provide setupType, which the constructor calls before the stat table is read.
 */
public abstract class MonsterUnit {

    /** 所在 BattleScreen */
    public BattleScreen battle;
    /** 角色编号 */
    public int roleId;
    /** 名称 */
    public String name;
    /** 初始坐标 */
    public int x, y;
    /** 精灵 sprite */
    public Sprite sprite;
    /** 当前动作状态 */
    public int state;
    /** 怪物阶位 */
    public int tier;
    /** 最大生命 */
    public int maxHp;
    /** 当前生命 */
    public int hp;
    /** 攻击 */
    public int attack;
    /** 防御 */
    public int defense;
    /** 命中 */
    public int accuracy;
    /** 元素 */
    public int element;
    /** 速度 */
    public int speed;
    /** 暴击概率 */
    public int critChance;
    /** 暴击加成 */
    public int critDamage;
    /** 闪避概率 */
    public int dodgeChance;
    /** 技能 */
    int[] skills;
    /** 是否免疫状态技能 */
    public boolean canDefend;
    /** 击技概率 */
    public int skillChance;
    /** 是否可以击技 */
    public boolean canSkill;
    /** 最大连击数 */
    public int maxHits;
    /** 连击概率 */
    public int chainChance;
    /** 是否连击 */
    public boolean canChain;
    /** 是否已死 */
    boolean defeated;
    /** 当前目标索引 */
    int targetIndex;
    /** 当前技能索引 */
    int skillIndex;
    /** 异常状态类型 */
    public int statusKind;
    /** 剩余回合 */
    public int statusTurns;
    /** 状态数值 */
    public int statusValue;
    /** 是否必定使用技能 */
    public boolean forceSkill;
    /** 伤害数字偏移 */
    public int hitOffsetX, hitOffsetY;
    /** 命中特效偏移 */
    public int targetOffsetX, targetOffsetY;
    /** 偏移量 */
    public int[][] offsets;
    /** 等待帧计数 */
    int idleTicks;
    /** 数字图行 */
    int animRow;
    /** 属性表 */
    int[][] levelTable;
    /** 目标索引 */
    int[] targets;
    /** 技能攻击模式（4 为辅助技能）*/
    int attackMode;
    /** 技能伤害值 */
    int damage;
    /** 阶段 */
    int phase;
    /** 血条显示阶段 */
    int holdPhase;
    /** 受击后恢复的状态 */
    int restState;
    /** 连击数 */
    int comboCount;
    /** 当前连击段 */
    int hitIndex;
    /** 下次行动随机选择目标 */
    boolean pendingSpecial;
    /** 死亡后通知回合结束 */
    public boolean refreshPending;
    /** 消失动画已开始 */
    boolean vanishing;
    /** 消失标记 */
    boolean vanishDone;
    /** 显示命中特效 */
    boolean effectVisible;
    /** 是否近身攻击 */
    boolean isAllied;
    /** 暂停精灵动画 */
    boolean animPaused;
    /** 本回合已结算状态 */
    boolean statusApplied;
    /** 状态技能是否命中 */
    boolean statusHit;
    /** 本次技能是否附加状态 */
    boolean inflictStatus;
    /** 已退场 */
    boolean inactive;
    /** 命中数字逐帧偏移 */
    int[] numberOffsetX, numberOffsetY;
    /** 弹跳标志 */
    boolean[] numberRising;
    /** 数字动画阶段步数 */
    int[] numberFrame;
    /** 数字基准位置 */
    int[] numberBaseX, numberBaseY;
    /** 当前数字槽位 */
    int hitSlot;
    /** 命中结果状态数组 */
    int[] hitKinds;
    /** 伤害数值 */
    int[] hitDamages;

    /**
     * Upper bound for the percentage rolls in rollCounter, rollRevive and rollChain; a roll passes
     * when Effects.randomInt(1, PERCENT_MAX) is at or below the chance field.
     */
    public final int PERCENT_MAX = 100;

    public final int ANIM_STAND = 0;
    public final int ANIM_ATTACK = 1;
    public final int ANIM_HURT = 2;
    public final int ANIM_CAST = 5;
    public final int ANIM_WALK = 3;
    public final int ANIM_DEATH = 9;
    public final int ANIM_GUARD = 4;
    public final int ANIM_SKILL = 6;
    public final int ANIM_ITEM = 8;
    public final int ANIM_SPECIAL = 7;
    public final int ANIM_CHARGE = 10;
    public final int ANIM_RETURN = 11;
    public final int ANIM_SHOUT = 12;
    public final int ANIM_JUMP = 13;
    public final int ANIM_FLEE = 14;
    public final int ANIM_VICTORY = 15;
    public final int ANIM_SLEEP = 16;
    public final int ANIM_STUN = 17;
    public final int ANIM_SUMMON = 18;

    /**
     * Result codes stored in hitKinds, where 0 marks a free slot. paintHitNumbers draws codes 1
     * and 4 as damage numbers (4 with the crit banner) and code 6 as a heal number. Codes 2, 3, 5
     * and 7 pick a row of the 13-pixel word strip instead.
     */
    public final int RESULT_NONE = 0;
    public final int RESULT_DAMAGE = 1;
    public final int RESULT_BLOCK = 2;
    public final int RESULT_CRIT = 4;
    public final int RESULT_HEAL = 5;
    public final int RESULT_BUFF = 6;
    public final int RESULT_DEBUFF = 7;
    public final int RESULT_GUARD = 2;

    /**
     * All five number-animation arrays share one slot index with hitKinds and hitDamages, so a
     * unit can show at most five numbers at once.
     */
    public MonsterUnit(BattleScreen battle, int roleId, int x, int y) {
        numberOffsetY = new int[5];
        numberOffsetX = new int[5];
        numberRising = new boolean[5];
        numberFrame = new int[5];
        numberBaseX = new int[5];
        numberBaseY = new int[5];
        // Starts one below zero because state 5 pre-increments hitSlot, so the first hit taken
        // writes slot 0.
        this.hitSlot = -1;
        hitKinds = new int[5];
        hitDamages = new int[5];
        this.battle = battle;
        this.roleId = roleId;
        this.x = x;
        this.y = y;
        // setupType and loadStats run only after battle and roleId are assigned, since loadStats
        // indexes battle.gridCopy by roleId. Subclass field initializers have not run yet when
        // setupType is called, because this superclass constructor runs first.
        setupType();
        loadStats();
    }

    /**
     * Read by paintHitNumber only when a slot's base position is first computed, so a change takes
     * effect on the next number, not one already moving.
     */
    public void setHitOffset(int dx, int dy) {
        hitOffsetX = dx;
        hitOffsetY = dy;
    }

    /**
     * updateCursor adds this offset to the sprite position when placing the hit-flash animation
     * battle.djAnim.
     */
    public void setTargetOffset(int dx, int dy) {
        targetOffsetX = dx;
        targetOffsetY = dy;
    }

    /**
     * Draws the skill animation over every targeted hero whose sprite Y equals rowY, so the caller
     * can paint it row by row in step with other sprites. collectRows supplies those Y values.
     * Needs targets from chooseTargets and a valid skillIndex.
     */
    public void paintRow(int rowY, Graphics g) {
        for (int i = 0; i < targets.length; i++) {
            if (rowY == battle.heroes[targets[i]].sprite.getY()) {
                // 动画定位：脚下或身体中部
                if (AnimTable.offsets[battle.sceneHelper.getPower(skills[skillIndex])][1] == -1) {
                    battle.skillAnim.setPosition(battle.heroes[targets[i]].sprite.getX(),
                            battle.heroes[targets[i]].sprite.getY());
                } else {
                    battle.skillAnim.setPosition(battle.heroes[targets[i]].sprite.getX(),
                            battle.heroes[targets[i]].sprite.getY() - (battle.heroes[targets[i]].sprite.getHeight() >> 1));
                }
                battle.skillAnim.paint(g);
            }
        }
    }

    /**
     * Builds the sprite from the /monster/ resource pair for spriteName and places it at the
     * starting x, y. Skills are copied element by element into a new array. With null skills the
     * field is left as it was, and state 7 then only chooses plain attacks while it stays null.
     */
    public void loadMonster(String spriteName, String name, int tier, int[] skills, boolean isAllied) {
        sprite = new Sprite("/monster/" + spriteName + ".sprite", "/monster/" + spriteName + ".png");
        sprite.setPosition(x, y);
        this.name = name;
        this.tier = tier;
        if ((skills != null)) {
            this.skills = new int[skills.length];
            for (int i = 0; i < this.skills.length; i++) {
                this.skills[i] = skills[i];
            }
        }
        this.isAllied = isAllied;
    }

    /**
     * Adds each target hero's sprite Y as a decimal string, one entry per target, so two targets
     * on one row give duplicates. It then advances battle.skillAnim by one frame. In this class
     * the skill animation advances only here and in collectColumns, so the frame checks in states
     * 2 and 18 depend on these calls.
     */
    public void collectRows(Vector v) {
        for (int i = 0; i < targets.length; i++) {
            v.addElement(new StringBuilder().append(battle.heroes[targets[i]].sprite.getY()).toString());
        }
        battle.skillAnim.nextFrame();
    }

    /**
     * Animates and draws the number for slot i and returns false on the call where that slot's
     * animation ends, after resetting the slot. The base position is captured on first use, with 0
     * meaning unset. Only non-fixedRise numbers get the extra 10 px and hitOffsetX. isHP picks
     * digit drawing, and otherwise num selects a row of the word strip.
     */
    public boolean paintHitNumber(Graphics g, int num, Sprite sprite, int i, boolean isHP, boolean isCrit, boolean fixedRise) {
        // Peak heights in pixels of the two hops: the number first rises 12+ pixels, lands, then
        // rises 4+ pixels before disappearing.
        int[] frameSteps = {12, 4};
        if (numberBaseX[i] == 0) {
            int shiftX;
            if (fixedRise) {
                shiftX = 0;
                numberBaseX[i] = sprite.getX();
            } else {
                shiftX = 10;
                numberBaseX[i] = sprite.getX() + hitOffsetX + shiftX;
            }
            numberBaseY[i] = sprite.getY() + hitOffsetY;
        }
        int drawX = numberBaseX[i];
        int drawY = numberBaseY[i];

        // 控制数字移动
        if (numberRising[i]) {

            // Except in fixedRise mode, the number drifts 4 px left on every call in both
            // directions of travel.
            if (!fixedRise) {
                numberOffsetX[i] -= 4;
            }
            numberOffsetY[i] += 4;

            // Crossing below zero ends a hop. Trace from offset 0: calls 1-4 go to -16 (the first
            // value past -12), calls 5-9 come down to +4 and move to step 1, calls 10-12 rise to
            // -8, and calls 13-15 fall to +4. The 15th call resets the slot and returns false
            // without drawing.
            if (numberOffsetY[i] > 0) {
                numberRising[i] = false;

                // Once the last entry of frameSteps has been used, every per-slot field is zeroed,
                // so the next number in this slot recomputes its base position.
                if (numberFrame[i] >= frameSteps.length - 1) {
                    numberOffsetX[i] = 0;
                    numberOffsetY[i] = 0;
                    numberRising[i] = false;
                    numberFrame[i] = 0;
                    numberBaseX[i] = 0;
                    numberBaseY[i] = 0;
                    return false;
                } else {
                    numberFrame[i]++;
                }
            }

        } else {
            if (!fixedRise) {
                numberOffsetX[i] -= 4;
            }
            numberOffsetY[i] -= 4;

            // Rising stops once the offset passes the peak for the current step. For step 0 that
            // is -16, since -12 itself does not pass the strict test.
            if (numberOffsetY[i] < -frameSteps[numberFrame[i]]) {
                numberRising[i] = true;
            }
        }

        // Crit damage uses num2Sprite, a strip of 11 equal digit cells. Normal damage uses
        // num1Sprite cut into 5 rows, and animRow chooses the row: state 5 sets 0, status damage
        // sets 1 and heals set 3.
        if (isHP) {
            if (isCrit) {
                // The clip is reset to the full layout first so the banner above the digits is not
                // cut off by an earlier clip. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                g.drawImage(battle.bjSprite, drawX + numberOffsetX[i],
                        drawY + numberOffsetY[i] - battle.bjSprite.getHeight() - 2,
                        20);
                Effects.drawNumber(battle.num2Sprite, g, num, drawX + numberOffsetX[i],
                        drawY + numberOffsetY[i], battle.num2Sprite.getWidth() / 11,
                        battle.num2Sprite.getHeight(), 0);
            } else {
                Effects.drawNumber(battle.num1Sprite, g, num, drawX + numberOffsetX[i],
                        drawY + numberOffsetY[i], battle.num1Sprite.getWidth() / 11,
                        battle.num1Sprite.getHeight() / 5,
                        animRow * (battle.num1Sprite.getHeight() / 5));
            }
        } else {
            // Opens a 31x13 window at the number position and shifts the strip image up by num*13,
            // so only row num of the word strip shows. For example, num 3 draws the strip 39 px
            // higher. The clip is then restored to the full layout.
            g.setClip(drawX + numberOffsetX[i], drawY + numberOffsetY[i], 31, 13);
            g.drawImage(battle.woSprite, drawX + numberOffsetX[i],
                    drawY + numberOffsetY[i] - num * 13,
                    20);
            g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        }
        return true;
    }

    /**
     * Assigns only the eight stats that come from a table row. maxHp is not touched here, so
     * loadStats copies hp into it afterwards, and a call made later changes hp without changing
     * the cap used when healing.
     */
    public void setStats(int attack, int hp, int accuracy, int element, int speed, int critChance, int critDamage, int dodgeChance) {
        this.attack = attack;
        this.hp = hp;
        this.accuracy = accuracy;
        this.element = element;
        this.speed = speed;
        this.critChance = critChance;
        this.critDamage = critDamage;
        this.dodgeChance = dodgeChance;
    }

    /**
     * Counterpart of paintRow for monster targets chosen by chooseRandomTargets. The effect is
     * always centred at half the target sprite's height, and columnY comes from collectColumns.
     */
    public void paintColumn(int columnY, Graphics g) {
        for (int i = 0; i < targets.length; i++) {
            if (columnY == battle.enemies[targets[i]].sprite.getY()) {
                battle.skillAnim.setPosition(battle.enemies[targets[i]].sprite.getX(),
                        battle.enemies[targets[i]].sprite.getY()
                                - (battle.enemies[targets[i]].sprite.getHeight() >> 1));
                battle.skillAnim.paint(g);
            }
        }
    }

    /**
     * Same as collectRows but reads the targeted enemies' sprite Y, and it likewise advances
     * battle.skillAnim one frame per call.
     */
    public void collectColumns(Vector v) {
        for (int i = 0; i < targets.length; i++) {
            v.addElement(new StringBuilder().append(battle.enemies[targets[i]].sprite.getY()).toString());
        }
        battle.skillAnim.nextFrame();
    }

    /**
     * Moves the hit-flash animation onto this sprite plus the target offset, and reports true once
     * battle.enemyFlash is clear. Hit states in paint hold their state until then.
     */
    public boolean updateCursor(Graphics g, Sprite sprite) {
        battle.djAnim.setPosition(sprite.getX() + targetOffsetX,
                sprite.getY() + targetOffsetY);
        return !battle.enemyFlash;
    }

    /**
     * Picks hero targets among heroes not marked isDown. Indices go through the Vector as strings
     * and are parsed back. The choice depends on how many are alive (one, two or three) and on
     * count.
     */
    public void chooseTargets(int count) {
        int[] randomIndices = null;
        Vector availableTargets = new Vector();

        for (int i = 0; i < battle.heroes.length; i++) {
            if (!battle.heroes[i].isDown) {
                availableTargets.addElement(new StringBuilder().append(i).toString());
            }
        }

        // With one living hero, that hero is the only target whatever count asks for.
        if (availableTargets.size() == 1) {
            randomIndices = new int[]{Integer.parseInt(availableTargets.elementAt(Effects.randomInt(0, availableTargets.size())).toString())};
        } else if (availableTargets.size() == 2) {
            // With two living heroes, count 1 takes one at random and any other count takes both.
            // For example, with heroes 0 and 2 alive and count 2, targets becomes {0, 2}.
            if (count == 1) {
                randomIndices = new int[]{Integer.parseInt(availableTargets.elementAt(Effects.randomInt(0, availableTargets.size())).toString())};
            } else {
                randomIndices = new int[]{Integer.parseInt(availableTargets.elementAt(0).toString()),
                        Integer.parseInt(availableTargets.elementAt(1).toString())};
            }
        } else if (availableTargets.size() == 3) {
            if (count == 1) {
                randomIndices = new int[]{Integer.parseInt(availableTargets.elementAt(Effects.randomInt(0, availableTargets.size())).toString())};
            } else if (count == 2) {
                randomIndices = new int[2];
                // With three living heroes and count 2, one of the three possible pairs is taken,
                // each pair in list order.
                switch (Effects.randomInt(0, 3)) {
                    case 0:
                        randomIndices[0] = Integer.parseInt(availableTargets.elementAt(0).toString());
                        randomIndices[1] = Integer.parseInt(availableTargets.elementAt(1).toString());
                        break;
                    case 1:
                        randomIndices[0] = Integer.parseInt(availableTargets.elementAt(0).toString());
                        randomIndices[1] = Integer.parseInt(availableTargets.elementAt(2).toString());
                        break;
                    case 2:
                        randomIndices[0] = Integer.parseInt(availableTargets.elementAt(1).toString());
                        randomIndices[1] = Integer.parseInt(availableTargets.elementAt(2).toString());
                        break;
                }
            } else {
                randomIndices = new int[]{Integer.parseInt(availableTargets.elementAt(0).toString()),
                        Integer.parseInt(availableTargets.elementAt(1).toString()),
                        Integer.parseInt(availableTargets.elementAt(2).toString())};
            }
        }
        // A new array is built on every call, so the targets read by paintRow and state 2 always
        // match the most recent choice.
        targets = null;
        targets = new int[randomIndices.length];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = randomIndices[i];
        }
    }

    /**
     * Picks monster targets among enemies not yet inactive, which can include this unit itself.
     * When count is at least the number available, all are taken in index order. Otherwise each
     * pick is removed from the pool, so targets never repeat. For example, with active enemies 0,
     * 1 and 3 and count 2, the second pick draws from the two left. Count 0 gives an empty array.
     */
    public void chooseRandomTargets(int count) {
        int[] randomIndices = null;
        Vector availableTargets = new Vector();

        for (int i = 0; i < battle.enemies.length; i++) {
            if (!battle.enemies[i].inactive) {
                availableTargets.addElement(new StringBuilder().append(i).toString());
            }
        }

        if (count >= availableTargets.size()) {
            randomIndices = new int[availableTargets.size()];
            for (int i = 0; i < randomIndices.length; i++) {
                randomIndices[i] = Integer.parseInt(availableTargets.elementAt(i).toString());
            }
        } else {
            randomIndices = new int[count];
            for (int i = 0; i < randomIndices.length; i++) {
                int randomNum = Effects.randomInt(0, availableTargets.size());
                randomIndices[i] = Integer.parseInt(availableTargets.elementAt(randomNum).toString());
                availableTargets.removeElementAt(randomNum);
            }
        }
        targets = null;
        targets = new int[randomIndices.length];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = randomIndices[i];
        }
    }

    public void parseTable(String[][] rawData) {
        // Every row is parsed into exactly 10 ints. loadStats reads column 0 as the role id,
        // columns 1 to 8 as the stats and column 9 as the canDefend flag, so each raw row needs at
        // least 10 numeric strings, or Integer.parseInt throws.
        levelTable = new int[rawData.length][10];
        for (int i = 0; i < levelTable.length; i++) {
            for (int j = 0; j < levelTable[i].length; j++) {
                levelTable[i][j] = Integer.parseInt(rawData[i][j]);
            }
        }
    }

    /**
     * Deep-copies a ragged table, so later changes to the source do not reach this unit. State 6
     * reads row 1, indexed by hero roleId, as the horizontal gap left in front of a hero.
     */
    public void copyOffsets(int[][] srcOffsets) {
        offsets = new int[srcOffsets.length][];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = new int[srcOffsets[i].length];
            for (int j = 0; j < offsets[i].length; j++) {
                offsets[i][j] = srcOffsets[i][j];
            }
        }
    }

    /**
     * Drops references for garbage collection and drops the sprite's image.
     * Any use of the unit afterwards will fail on null fields.
     */
    public void release() {
        if (battle != null) {
            battle = null;
        }

        if (sprite != null) {
            // The image is cleared on the Sprite object itself, so any other holder of that same
            // Sprite also loses its image.
            sprite.image = null;
            sprite = null;
        }

        if (name != null) {
            name = null;
        }

        if (numberOffsetY != null) {
            numberOffsetY = null;
        }

        if (numberOffsetX != null) {
            numberOffsetX = null;
        }

        if (numberRising != null) {
            numberRising = null;
        }

        if (numberFrame != null) {
            numberFrame = null;
        }

        if (numberBaseX != null) {
            numberBaseX = null;
        }

        if (numberBaseY != null) {
            numberBaseY = null;
        }

        if (targets != null) {
            targets = null;
        }

        if (hitKinds != null) {
            hitKinds = null;
        }

        if (skills != null) {
            skills = null;
        }

        if (hitDamages != null) {
            hitDamages = null;
        }

        if (levelTable != null) {
            for (int i = 0; i < levelTable.length; i++) {
                levelTable[i] = null;
            }
            levelTable = null;
        }

        if (offsets != null) {
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = null;
            }
            offsets = null;
        }
    }

    public void loadStats() {
        // Two stat sources. Without QWERTY keys, row roleId-1 of battle.gridCopy is used, so
        // roleId 3 reads row 2. With them, the parsed fight table is scanned for rows whose column
        // 0 equals roleId. If several match, the last one wins. If none match, the stats stay at
        // their defaults.
        if (!DeviceConfig.hasQwertyKeys) {
            setStats(
                    battle.gridCopy[roleId - 1][1],
                    battle.gridCopy[roleId - 1][2],
                    battle.gridCopy[roleId - 1][3],
                    battle.gridCopy[roleId - 1][4],
                    battle.gridCopy[roleId - 1][5],
                    battle.gridCopy[roleId - 1][6],
                    battle.gridCopy[roleId - 1][7],
                    battle.gridCopy[roleId - 1][8]);
            if (battle.gridCopy[roleId - 1][9] == 1) {
                canDefend = true;
            } else {
                canDefend = false;
            }
        } else {
            parseTable(battle.loadFightTable());
            for (int i = 0; i < levelTable.length; i++) {
                if (roleId == levelTable[i][0]) {
                    setStats(
                            levelTable[i][1],
                            levelTable[i][2],
                            levelTable[i][3],
                            levelTable[i][4],
                            levelTable[i][5],
                            levelTable[i][6],
                            levelTable[i][7],
                            levelTable[i][8]);
                    if (levelTable[i][9] == 1) {
                        canDefend = true;
                    } else {
                        canDefend = false;
                    }
                }
            }
        }
        // The loaded hp becomes the cap, so every monster starts at full health and state 18 heals
        // never exceed this value.
        maxHp = hp;
    }

    /**
     * Called from the constructor after battle, roleId, x and y are set but before stats are
     * loaded.
     */
    public abstract void setupType();

    /**
     * Builds one pool of codes: i for each hero not isDown, and 100+i for each active enemy other
     * than battle.enemyIdx. It returns one code at random. For example, with heroes 0 and 1 alive,
     * enemies 0 and 2 active and enemyIdx 0, the pool is {0, 1, 102}. State 7 splits the code at
     * 100.
     */
    public int pickTarget() {
        int result = 0;
        Vector availableTargets = new Vector();

        for (int i = 0; i < battle.heroes.length; i++) {
            if (!battle.heroes[i].isDown) {
                availableTargets.addElement(new StringBuilder().append(i).toString());
            }
        }
        for (int i = 0; i < battle.enemies.length; i++) {
            if (!battle.enemies[i].inactive && i != battle.enemyIdx) {
                availableTargets.addElement(new StringBuilder().append(i + 100).toString());
            }
        }
        result = Integer.parseInt(availableTargets.elementAt(Effects.randomInt(0, availableTargets.size())).toString());
        return result;
    }

    /**
     * Advances the unit's state machine by one frame, and paint calls it before drawing. States
     * with no case here, such as -1, leave the unit parked until the BattleScreen or another unit
     * assigns a new state.
     */
    public void updateState() {
        if (inactive) {
            return;
        }

        switch (state) {
            // Idle: snaps the sprite back to its home x, y, undoing the move made in state 6, and
            // keeps the standing action 0.
            case 0: {
                sprite.setPosition(x, y);
                if (sprite.getAction() != 0) {
                    sprite.setAction(0);
                }
                break;
            }

            // 普通攻击（可连击）
            case 1: {
                if (sprite.getAction() != 0) {
                    if (sprite.getFrame() == 3) {
                        comboCount++;
                        battle.heroes[targetIndex].state = 3;
                        // Each later swing in a combo adds a quarter of the base damage. With
                        // attack 50 and defense 30 the base is 20, so hits 0, 1 and 2 deal 20, 25
                        // and 30. A result of 0 or less becomes a small random value, so every hit
                        // does some damage.
                        battle.heroes[targetIndex].damages[hitIndex] =
                                attack - UnitStats.getDefense(battle.heroes[targetIndex].roleId)
                                        + ((attack - UnitStats.getDefense(battle.heroes[targetIndex].roleId)) >> 2) * hitIndex;
                        if (battle.heroes[targetIndex].damages[hitIndex] <= 0) {
                            battle.heroes[targetIndex].damages[hitIndex] = Effects.randomInt(1, 12);
                        }
                    }
                    // Near the end of each swing, the combo continues only if rollChain passes,
                    // the hero is still up and another hit fits under maxHits. The phase then
                    // selects the next attack action (4, 5, 6, 7), so a combo has at most five
                    // swings. Otherwise phase 5 hands over to state 8.
                    if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        if (rollChain()
                                && !battle.heroes[targetIndex].isDown
                                && phase < maxHits - 1) {
                            phase++;
                            hitIndex++;
                        } else {
                            phase = 5;
                        }
                    }
                }

                if (phase == 0) {
                    if (isAllied) {
                        if (sprite.getAction() != 2) {
                            battle.setCommand(6);
                            sprite.setAction(2);
                            battle.heroesFirst = false;
                        }
                    } else {
                        if (sprite.getAction() != 2) {
                            battle.setCommand(6);
                            sprite.setAction(2);
                            battle.heroesFirst = false;
                        }
                    }
                } else if (phase == 1) {
                    if (sprite.getAction() != 4) {
                        sprite.setAction(4);
                    }
                } else if (phase == 2) {
                    if (sprite.getAction() != 5) {
                        sprite.setAction(5);
                    }
                } else if (phase == 3) {
                    if (sprite.getAction() != 6) {
                        sprite.setAction(6);
                    }
                } else if (phase == 4) {
                    if (sprite.getAction() != 7) {
                        sprite.setAction(7);
                    }
                } else if (phase == 5) {
                    phase = 0;
                    state = 8;
                }
                break;
            }

            // 对我方角色释放技能
            case 2: {
                // Skill against heroes. Phase 0 sets up, phase 1 plays the cast action, phases 2
                // and up wait for hit frames in the skill animation, and phase -1 then -2 wind
                // down. Phase -1 waits until idleTicks has counted past 20 before finishing.
                if (phase == -1) {
                    if (idleTicks++ > 20) {
                        comboCount = 0;
                        idleTicks = 0;
                        for (int i = 0; i < targets.length; i++) {
                            battle.heroes[targets[i]].currentIndex = -1;
                        }
                        // Only attackMode 1 tries a status. Each target that is still up and has
                        // not acted this turn gets its own roll against getBonus. On success the
                        // hero's action fields are loaded from the skill's duration, speed and
                        // radius values, and phase -2 then waits for the targets' effects.
                        if (attackMode == 1) {
                            for (int i = 0; i < targets.length; i++) {
                                if (!battle.heroes[targets[i]].isDown) {
                                    battle.heroes[targets[i]].state = 18;
                                    if (!UnitStats.actedThisTurn[battle.heroes[targets[i]].roleId]) {
                                        if (Effects.randomInt(1, 100) <= battle.sceneHelper.getBonus(skills[skillIndex])) {
                                            inflictStatus = true;
                                        } else {
                                            inflictStatus = false;
                                        }
                                        if (inflictStatus) {
                                            battle.heroes[targets[i]].actionDone = true;
                                            battle.heroes[targets[i]].actionOffset = battle.sceneHelper.getDuration(skills[skillIndex]);
                                            battle.heroes[targets[i]].pendingAction = battle.sceneHelper.getSpeed(skills[skillIndex]);
                                            battle.heroes[targets[i]].actionCount = battle.sceneHelper.getRadius(skills[skillIndex]);
                                        } else {
                                            battle.heroes[targets[i]].actionDone = false;
                                        }
                                    }
                                }
                            }
                            phase = -2;
                            break;
                        }
                        state = 0;
                        battle.turnPending = true;
                        phase = 0;
                    }
                    break;
                }
                // Ends the turn only when slot 0 of every target's effectTypes is back to 0, so
                // status effects finish showing first.
                if (phase == -2) {
                    boolean allDone = true;
                    for (int i = 0; i < targets.length; i++) {
                        if (battle.heroes[targets[i]].effectTypes[0] != 0) {
                            allDone = false;
                        }
                    }
                    if (allDone) {
                        for (int i = 0; i < targets.length; i++) {
                            battle.heroes[targets[i]].currentIndex = -1;
                        }
                        state = 0;
                        battle.turnPending = true;
                        phase = 0;
                    }
                    break;
                }
                if (phase == 0) {
                    phase = 1;
                    chooseTargets(battle.sceneHelper.getCooldown(skills[skillIndex]));
                    battle.loadSkillSprite(battle.sceneHelper.getPower(skills[skillIndex]));
                    // attackMode 1 and 2 treat getCost as a percentage of attack. For example,
                    // attack 80 and cost 150 give a skill damage of 120. For other modes damage
                    // keeps its previous value.
                    attackMode = battle.sceneHelper.getType(skills[skillIndex]);
                    if (attackMode == 1) {
                        damage = attack * battle.sceneHelper.getCost(skills[skillIndex]) / 100;
                    } else if (attackMode == 2) {
                        damage = attack * battle.sceneHelper.getCost(skills[skillIndex]) / 100;
                    }
                    battle.setCommand(3);
                    battle.setHeader(battle.sceneHelper.getName(skills[skillIndex]));
                    if (sprite.getAction() != 2) {
                        // battle.cheatEnabled is held true only while the cast action plays, and
                        // phase 1 clears it when the cast ends.
                        if (!battle.cheatEnabled) {
                            battle.cheatEnabled = true;
                        }
                        sprite.setAction(2);
                    }
                    break;
                }
                if (phase == 1) {
                    if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        if (battle.cheatEnabled) {
                            battle.cheatEnabled = false;
                        }
                        phase = 2;
                        if (sprite.getAction() != 0) {
                            sprite.setAction(0);
                        }
                    }
                    break;
                }
                // For phases 2 and up, the AnimTable row for the skill's power gives in column
                // [phase] the skill-animation frame on which that hit lands. Column 1 is the
                // anchor flag used by paintRow.
                if (battle.skillAnim.getFrame() == AnimTable.offsets[battle.sceneHelper.getPower(skills[skillIndex])][phase]) {
                    comboCount++;
                    for (int i = 0; i < targets.length; i++) {
                        if (!battle.heroes[targets[i]].isDown) {
                            int baseDamage = damage - UnitStats.getDefense(battle.heroes[targets[i]].roleId);
                            // Each chained hit adds half the base again: with damage 100 and
                            // defense 60 the base is 40, so the first and second hits deal 40 and
                            // 60. The result goes into the hero's damages slot phase-2.
                            battle.heroes[targets[i]].damages[phase - 2] = baseDamage + (baseDamage >> 1) * (comboCount - 1);
                            if (battle.heroes[targets[i]].damages[phase - 2] <= 0) {
                                battle.heroes[targets[i]].damages[phase - 2] = Effects.randomInt(1, 12);
                            }
                            battle.heroes[targets[i]].state = 3;
                        }
                    }
                }
                // Near the end of each skill-animation action, the chain stops if all targets are
                // down or the animation has no further action. Otherwise rollChain decides whether
                // to switch to the next action and advance phase to its hit-frame column.
                if (battle.skillAnim.getFrame() == battle.skillAnim.getFrameCount() - 2) {
                    boolean allDefeated = true;
                    for (int i = 0; i < targets.length; i++) {
                        if (!battle.heroes[targets[i]].isDown) {
                            allDefeated = false;
                        }
                    }
                    if (allDefeated) {
                        phase = -1;
                    } else {
                        if (battle.skillAnim.getAction() == battle.skillAnim.getActionCount() - 1) {
                            phase = -1;
                            break;
                        }
                        if (rollChain()) {
                            battle.skillAnim.setAction(battle.skillAnim.getAction() + 1);
                            phase++;
                            break;
                        }
                        phase = -1;
                    }
                }
                break;
            }

            case 3: {
                // Attack on battle.heroIdx. While holdPhase is 0 the sprite frames are frozen
                // through animPaused, until paint's case 3 sees drawMessageBox return true and
                // releases them.
                if (isAllied) {
                    if (sprite.getAction() != 2) {
                        sprite.setAction(2);
                        battle.heroesFirst = false;
                    }
                } else if (sprite.getAction() != 2) {
                    sprite.setAction(2);
                    battle.heroesFirst = false;
                }
                if (holdPhase == 0) {
                    animPaused = true;
                }
                if (sprite.getFrame() == 3) {
                    battle.heroes[battle.heroIdx].state = 3;
                    // Plain damage with no combo bonus, floored the same way as in state 1, so the
                    // hit is never zero.
                    battle.heroes[battle.heroIdx].damages[0] =
                            attack - UnitStats.getDefense(battle.heroes[battle.heroIdx].roleId);
                    if (battle.heroes[battle.heroIdx].damages[0] <= 0) {
                        battle.heroes[battle.heroIdx].damages[0] = Effects.randomInt(1, 12);
                    }
                }
                // holdPhase is reset so that the next time state 3 is entered it pauses for the
                // message again.
                if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                    state = 9;
                    holdPhase = 0;
                }
                break;
            }

            // 受到角色攻击
            case 5: {
                // Runs once per hit, because the hurt action 1 is set at the end.
                // hitDamages[hitSlot] must already hold the incoming damage. The checks run in
                // order: hero rollFlee gives code 2, the element roll gives code 3, hero
                // rollCounterHit gives code 4 with doubled damage (30 becomes 60), and anything
                // else gives code 1.
                if (sprite.getAction() != 1) {
                    hitSlot++;
                    if (battle.heroes[battle.heroIdx].rollFlee()) {
                        hitKinds[hitSlot] = 2;
                    } else if (battle.sceneHelper.rollChance(element)) {
                        hitKinds[hitSlot] = 3;
                    } else if (battle.heroes[battle.heroIdx].rollCounterHit()) {
                        battle.enemyFlash = true;
                        effectVisible = true;
                        hitKinds[hitSlot] = 4;
                        hitDamages[hitSlot] *= 2;
                    } else {
                        battle.enemyFlash = true;
                        effectVisible = true;
                        animRow = 0;
                        hitKinds[hitSlot] = 1;
                    }
                    // Codes 2 and 3 cost no hp and park the unit at once. For damage, hp may go
                    // below zero here, and defeated is set for the attacker to check.
                    if (hitKinds[hitSlot] == 2 || hitKinds[hitSlot] == 3) {
                        state = -1;
                    } else {
                        hp -= hitDamages[hitSlot];
                        if (hp <= 0) {
                            defeated = true;
                        }
                        if (!battle.soundEnabled) {
                            battle.soundEnabled = true;
                        }
                        sprite.setAction(1);
                    }
                }
                break;
            }

            case 6: {
                // Moves the sprite next to the hero, at the hero's Y and shifted left by the gap
                // from offsets for that hero's roleId. If the hero can use a skill, the hero is
                // set to state 4 and this unit parks. Otherwise it goes to state 1.
                restState = 1;
                if (isAllied) {
                    int adjustedX = battle.heroes[targetIndex].sprite.getX() - offsets[1][battle.heroes[targetIndex].roleId];
                    int adjustedY = battle.heroes[targetIndex].sprite.getY();
                    sprite.setPosition(adjustedX, adjustedY);
                }

                if (battle.heroes[targetIndex].hasSkill() && isAllied) {
                    battle.setCommand(5);
                    battle.heroes[targetIndex].state = 4;
                    state = -1;
                } else {
                    state = 1;
                }
                break;
            }

            // 回合开始，选择行动
            case 7: {
                // Turn start, waiting until idleTicks has counted past 10. A pending status runs
                // first: statusApplied makes it run once, so when a status path returns here the
                // unit goes on to act. Status 102 skips the flash.
                battle.setCommand(10);
                if (idleTicks++ > 10) {
                    idleTicks = 0;
                    if (statusTurns != 0 && !statusApplied) {
                        state = 10;
                        if (statusKind != 102) {
                            battle.enemyFlash = true;
                            effectVisible = true;
                        }
                        statusApplied = true;
                        break;
                    }
                    statusApplied = false;
                    // Set by status 103, this makes the unit attack a random target from
                    // pickTarget, which may be another monster. Codes of 100 or more lead to state
                    // 16 with the enemy index.
                    if (pendingSpecial) {
                        pendingSpecial = false;
                        targetIndex = pickTarget();
                        if (targetIndex < 100) {
                            battle.heroIdx = targetIndex;
                            state = 6;
                        } else {
                            targetIndex -= 100;
                            state = 16;
                        }
                        break;
                    }
                    if (skills == null) { // 如果没技能
                        // 选择一个目标进行攻击
                        targetIndex = battle.sceneHelper.pickRandomEmptySlot();
                        battle.heroIdx = targetIndex;
                        state = 6;
                    } else {
                        // With skills, plain attack and skill are each chosen when randomInt(0, 2)
                        // gives 0 or 1, and forceSkill always picks the skill. Skill type 4 is the
                        // healing branch, state 18, and all other types go to state 2.
                        int chance = Effects.randomInt(0, 2);
                        if (forceSkill) {
                            chance = 1;
                        }
                        if (chance == 0) {
                            targetIndex = battle.sceneHelper.pickRandomEmptySlot();
                            battle.heroIdx = targetIndex;
                            state = 6;
                        } else {
                            skillIndex = Effects.randomInt(0, skills.length);
                            if (battle.sceneHelper.getType(skills[skillIndex]) == 4) {
                                state = 18;
                            } else {
                                state = 2;
                            }
                        }
                    }
                }
                break;
            }

            case 8: {
                if (sprite.getAction() != 0) {
                    sprite.setAction(0);
                }
                // Waits until the hero's effect for the last combo hit has finished. Then either
                // the hero gets its own follow-up (state 4) while this unit parks, or the turn
                // ends with the hero back at state 0.
                if (battle.heroes[targetIndex].effectTypes[hitIndex] == 0) {
                    comboCount = 0;
                    if (battle.heroes[targetIndex].canCombo() && !battle.heroes[targetIndex].isDown && isAllied) {
                        battle.setCommand(4);
                        hitIndex = 0;
                        restState = 0;
                        battle.heroes[targetIndex].state = 4;
                        state = -1;
                        battle.heroes[targetIndex].currentIndex = -1;
                        break;
                    }
                    hitIndex = 0;
                    state = 0;
                    battle.heroes[targetIndex].state = 0;
                    battle.heroes[targetIndex].currentIndex = -1;
                    battle.turnPending = true;
                }
                break;
            }

            case 9: {
                if (sprite.getAction() != 0) {
                    sprite.setAction(0);
                }

                // After the state-3 attack, waits for the hero's slot-0 effect. hitSlot returns to
                // -1 so the next hit taken starts at slot 0 again. The turn ends only if the hero
                // goes back to state 0, either because it is down or because its restState is 0.
                if (battle.heroes[battle.heroIdx].effectTypes[0] == 0) {
                    hitSlot = -1;
                    state = 0;
                    battle.heroes[battle.heroIdx].currentIndex = -1;

                    if (!battle.heroes[battle.heroIdx].isDown) {
                        battle.heroes[battle.heroIdx].state = battle.heroes[battle.heroIdx].restState;
                    } else {
                        battle.heroes[battle.heroIdx].state = 0;
                    }

                    if (battle.heroes[battle.heroIdx].state == 0) {
                        battle.turnPending = true;
                    }
                }
                break;
            }

            case 10: {
                // Shows the status word in slot 0 with the hurt action once. For status 102 this
                // is left to paint's case 10, which moves straight to state 11 without a flash.
                if (sprite.getAction() != 1 && statusKind != 102) {
                    hitKinds[0] = 5;
                    if (!battle.soundEnabled) {
                        battle.soundEnabled = true;
                    }
                    sprite.setAction(1);
                }
                break;
            }

            // 受到状态技能
            case 12: {
                // A status skill aimed at this unit. With canDefend, code 7 is shown. If statusHit
                // is false, code 2 is shown. In both cases the unit skips the hurt animation and
                // waits in state 13. Only a landed status flashes and shows code 5.
                if (sprite.getAction() != 1) {
                    if (canDefend) {
                        hitKinds[0] = 7;
                        state = 13;
                        break;
                    }
                    if (!statusHit) {
                        hitKinds[0] = 2;
                        state = 13;
                        break;
                    }
                    battle.enemyFlash = true;
                    effectVisible = true;
                    hitKinds[0] = 5;
                    if (!battle.soundEnabled) {
                        battle.soundEnabled = true;
                    }
                    sprite.setAction(1);
                }
                break;
            }

            case 14: {
                // Shows the per-turn status damage worked out in paint's case 11 in slot 1, so it
                // does not clash with the status word in slot 0.
                if (sprite.getAction() != 1) {
                    battle.enemyFlash = true;
                    effectVisible = true;
                    if (!battle.soundEnabled) {
                        battle.soundEnabled = true;
                    }
                    sprite.setAction(1);
                    hitKinds[1] = 1;
                }
                break;
            }

            // 攻击其他怪物
            case 16: {
                // Monster-on-monster attack. On frame 3 the target enters state 17 with attack
                // minus its defense, floored at 1. Phase 1 waits for the target's number to
                // finish. A defeated target is sent to state 4, and phase 2 waits until it is
                // inactive before ending the turn.
                if (phase == 0) {
                    if (isAllied) {
                        if (sprite.getAction() != 2) {
                            sprite.setAction(2);
                        }
                    } else {
                        if (sprite.getAction() != 2) {
                            sprite.setAction(2);
                        }
                    }
                    if (sprite.getFrame() == 3) {
                        battle.enemies[targetIndex].state = 17;
                        battle.enemies[targetIndex].hitDamages[0] =
                                attack - battle.enemies[targetIndex].defense;
                        if (battle.enemies[targetIndex].hitDamages[0] <= 0) {
                            battle.enemies[targetIndex].hitDamages[0] = 1;
                        }
                    } else if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        phase = 1;
                    }
                } else if (phase == 1) {
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                    if (battle.enemies[targetIndex].hitKinds[0] == 0) {
                        battle.enemies[targetIndex].hitSlot = -1;
                        if (battle.enemies[targetIndex].defeated) {
                            battle.enemies[targetIndex].state = 4;
                            phase = 2;
                        } else {
                            phase = 0;
                            state = 0;
                            battle.turnPending = true;
                            battle.enemies[targetIndex].state = 0;
                        }
                    }
                } else if (phase == 2) {
                    if (battle.enemies[targetIndex].inactive) {
                        phase = 0;
                        state = 0;
                        battle.turnPending = true;
                    }
                }
                break;
            }

            case 17: {
                // Hit from another monster: marks slot 0 as code 1 and plays the hurt action once.
                // The hp loss is applied later, in paint's case 17, after the flash.
                if (sprite.getAction() != 1) {
                    hitKinds[0] = 1;
                    if (hitKinds[0] == 2 || hitKinds[0] == 3) {
                        state = -1;
                    } else {
                        battle.enemyFlash = true;
                        effectVisible = true;
                        if (!battle.soundEnabled) {
                            battle.soundEnabled = true;
                        }
                        sprite.setAction(1);
                    }
                }
                break;
            }

            // 辅助技能：恢复己方怪物生命
            case 18: {
                // Healing skill on monsters. getCooldown sets how many targets, and getCost is a
                // flat heal amount. The heal lands near the end of the skill animation and is
                // capped at each target's maxHp: hp 80, maxHp 100 and heal 30 give 100, while the
                // number still shows 30.
                if (phase == 0) {
                    phase = 1;
                    chooseRandomTargets(battle.sceneHelper.getCooldown(skills[skillIndex]));
                    battle.loadSkillSprite(0);
                    damage = battle.sceneHelper.getCost(skills[skillIndex]);
                    battle.setCommand(3);
                    battle.setHeader(battle.sceneHelper.getName(skills[skillIndex]));
                    if (sprite.getAction() != 2) {
                        sprite.setAction(2);
                    }
                } else if (phase == 1) {
                    if (sprite.getFrame() == sprite.getFrameCount() - 2) {
                        phase = 2;
                        if (sprite.getAction() != 0) {
                            sprite.setAction(0);
                        }
                    }
                } else if (phase == 2) {
                    if (battle.skillAnim.getFrame() == battle.skillAnim.getFrameCount() - 2) {
                        for (int i = 0; i < targets.length; i++) {
                            battle.enemies[targets[i]].hitKinds[0] = 6;
                            battle.enemies[targets[i]].hitDamages[0] = damage;
                            battle.enemies[targets[i]].animRow = 3;
                            battle.enemies[targets[i]].hp += damage;
                            if (battle.enemies[targets[i]].hp > battle.enemies[targets[i]].maxHp) {
                                battle.enemies[targets[i]].hp = battle.enemies[targets[i]].maxHp;
                            }
                        }
                        phase = 3;
                    }
                } else if (phase == 3 && battle.enemies[targets[0]].hitKinds[0] == 0) {
                    battle.enemies[targets[0]].hitSlot = -1;
                    state = 0;
                    phase = 0;
                    battle.turnPending = true;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Passes when a 1-to-PERCENT_MAX roll is at or below skillChance and canSkill is set. With
     * canSkill false it never passes.
     */
    public boolean rollCounter() {
        return Effects.randomInt(1, PERCENT_MAX) <= skillChance && canSkill;
    }

    /**
     * Uses exactly the same roll and fields as rollCounter.
     */
    public boolean rollRevive() {
        return Effects.randomInt(1, PERCENT_MAX) <= skillChance && canSkill;
    }

    /**
     * Drives both combo continuation in state 1 and chained skill actions in state 2. It is gated
     * by canChain, and with chainChance 30 about three rolls in ten pass.
     */
    public boolean rollChain() {
        return Effects.randomInt(1, PERCENT_MAX) <= chainChance && canChain;
    }

    public void paintEffect(Graphics g) {
        // Draws the shared sweep animation only for a unit that has started vanishing, and only
        // while the BattleScreen reports it as playing.
        if (vanishing && battle.sweepPlaying) {
            battle.swAnim.paint(g);
        }
    }

    public boolean updateEffect(Graphics g) {
        // Places the sweep one pixel below the sprite and reports true once battle.sweepPlaying
        // has been cleared, which lets paint's case 4 finish the removal.
        battle.swAnim.setPosition(sprite.getX(), sprite.getY() + 1);
        paintEffect(g);
        return !battle.sweepPlaying;
    }

    public void paintHit(Graphics g) {
        if (effectVisible) {
            battle.djAnim.paint(g);
        }
    }

    /**
     * Inactive units neither update nor draw. Each frame runs updateState first, so a state change
     * made there is drawn and handled by the switch below in the same frame. Sprite frames advance
     * only while animPaused is false.
     */
    public void paint(Graphics g) {
        if (inactive) {
            return;
        }

        updateState();

        if (!animPaused) {
            sprite.nextFrame();
        }
        sprite.paint(g);

        switch (state) {
            case 1:
            case 2:
            case 8:
                // 连击数提示
                if (comboCount > 1) {
                    Effects.drawOutlinedText(g, new StringBuilder(String.valueOf(comboCount)).append(battle.titleText).append("!").toString(),
                            1, DeviceConfig.font.getHeight() + 3 + 6, 20, 16711680, 0);
                }
                break;

            case 3:
                if (holdPhase == 0 && battle.drawMessageBox(g, sprite)) {
                    holdPhase = 1;
                    animPaused = false;
                }
                break;

            case 4:
                // Death: the first pass starts the shared sweep. When updateEffect sees it has
                // ended, the unit becomes inactive. refreshPending is set only for a death from
                // status damage, in case 15, and the turn ends here then. Deaths from other
                // attackers leave the turn to the attacker.
                if (sprite.isAnimationDone()) {
                    sprite.setVisible(false);
                }
                if (!vanishing) {
                    vanishDone = true;
                    battle.sweepPlaying = true;
                    vanishing = true;
                }
                if (updateEffect(g)) {
                    state = 0;
                    inactive = true;
                    if (refreshPending) {
                        refreshPending = false;
                        battle.turnPending = true;
                    }
                }
                break;

            case 5:
                // Only damage codes wait for the flash to clear; codes 2 and 3 were already parked
                // by updateState.
                if (hitKinds[hitSlot] == RESULT_DAMAGE || hitKinds[hitSlot] == RESULT_CRIT) {
                    if (updateCursor(g, sprite)) {
                        state = -1;
                        if (sprite.getAction() != 0) {
                            sprite.setAction(0);
                        }
                    }
                }
                break;

            case 10:
                // Status 102 has no flash, so code 5 is set here and the unit goes straight on to
                // resolve the status.
                if (statusKind == 102) {
                    hitKinds[0] = 5;
                    state = 11;
                    break;
                }
                if (updateCursor(g, sprite)) {
                    state = 11;
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                }
                break;

            case 11:
                // 结算异常状态
                if (hitKinds[0] == 0) {
                    statusTurns--;
                    if (statusTurns < 0) {
                        statusTurns = 0;
                    }
                    switch (statusKind) {
                        case 101:
                            state = 0;
                            battle.turnPending = true;
                            statusApplied = false;
                            break;
                        case 102:
                            animRow = 1;
                            hitDamages[1] = maxHp / 10;
                            hp -= hitDamages[1];
                            if (hp <= 0) {
                                hp = 0;
                            }
                            state = 14;
                            break;
                        case 103:
                            state = 7;
                            pendingSpecial = true;
                            break;
                        default:
                            break;
                    }
                }
                break;

            case 12:
                // After a landed status skill the hurt action is ended once the flash clears.
                // State 13 then waits for the status word to finish before idling.
                if (updateCursor(g, sprite)) {
                    state = 13;
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                }
                break;

            case 13:
                if (hitKinds[0] == 0) {
                    state = 0;
                }
                break;

            case 14:
                if (updateCursor(g, sprite)) {
                    state = 15;
                    if (sprite.getAction() != 0) {
                        sprite.setAction(0);
                    }
                }
                break;

            case 15:
                // Once the status damage number in slot 1 is gone, the unit either dies (state 4,
                // ending the turn itself) or returns to state 7. There statusApplied is still set,
                // so it goes on to act.
                if (hitKinds[1] == 0) {
                    if (hp <= 0) {
                        state = 4;
                        refreshPending = true;
                        break;
                    }
                    state = 7;
                }
                break;

            case 17:
                // hp is reduced only after the flash clears, and defeated is what the attacking
                // monster reads in state 16, phase 1.
                if (hitKinds[0] == RESULT_DAMAGE || hitKinds[0] == RESULT_CRIT) {
                    if (updateCursor(g, sprite)) {
                        hp -= hitDamages[0];
                        if (hp <= 0) {
                            defeated = true;
                        }
                        state = -1;
                        if (sprite.getAction() != 0) {
                            sprite.setAction(0);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Animates every occupied slot on its own and writes code 0 once its animation ends. The hit
     * and status states wait on that reset. Code 6 always shows hitDamages[0] because heals are
     * written to slot 0. Code 5 picks word-strip row statusValue+6, so statusValue 0 gives row 6.
     */
    public void paintHitNumbers(Graphics g) {
        for (int i = 0; i < hitKinds.length; i++) {

            if (hitKinds[i] == RESULT_DAMAGE) {
                boolean active = paintHitNumber(g, hitDamages[i], sprite, i, true, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == RESULT_BLOCK) {
                boolean active = paintHitNumber(g, 3, sprite, i, false, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == 3) {
                boolean active = paintHitNumber(g, 4, sprite, i, false, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == RESULT_CRIT) {
                boolean active = paintHitNumber(g, hitDamages[i], sprite, i, true, true, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == 5) {
                boolean active = paintHitNumber(g, statusValue + 6, sprite, i, false, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == 6) {
                boolean active = paintHitNumber(g, hitDamages[0], sprite, i, true, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
                continue;
            }

            if (hitKinds[i] == RESULT_DEBUFF) {
                boolean active = paintHitNumber(g, 5, sprite, i, false, false, false);
                if (!active) {
                    hitKinds[i] = RESULT_NONE;
                }
            }
        }
    }
}
