/*
 * Runs one turn-based fight screen. It holds heroes and enemies, orders their turns by a speed
 * stat, and on each paint call advances the turn, draws actors sorted by y and runs the handler
 * chosen by state. Key and pointer handlers only set flags such as moveLeft, confirmKey and
 * cancelKey, and the per-frame handlers read and clear them on a later paint. Subclasses supply
 * heroes, enemies, layout, menus and extra drawing through the abstract methods. The constructor
 * must call initHeroes, loadLayout, loadBattleConfig and initEnemies before init, because init
 * needs those actors to total rewards and build the turn order.
 */
package com.game.fight;

import com.a.a.devicecfg.DeviceConfig;
import com.a.a.bw.AnimTable;
import com.a.a.bw.CardData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitStats;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.MessageBox;
import com.game.core.effects.Effects;
import zenmeRix.main.GameCanvas;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

/**
 * Subclasses implement the abstract hooks for menus, skill screens, backgrounds and data loading,
 * while this class keeps the shared turn, targeting, dialogue and reward logic. The field state
 * picks the per-frame handler in paint: 1 is the menu, 2 enemy targeting, 4 hero targeting, 6 the
 * reward panel, 7 the dialogPhase prompts and 8 the battlePhase steps. In state 0 no handler runs,
 * so only the actors animate, and state 5 also skips the actors, the header and turn updates.
 */
public abstract class BattleScreen {
    /**
     * Number of frames drawTalkBox waits, counted in headTimer, before it loads the portrait
     * sprite for a dialogue row; the box draws nothing for that row until the portrait exists.
     */
    public int headDelay;
    /**
     * Deep copy of the array passed to setGrid; its rows may differ in length.
     */
    public int[][] gridCopy;
    /**
     * Size hints from setViewSize. loadFightTable passes viewWidth when reading the va1 file and
     * viewHeight when reading va2, and readTextFile sizes its read buffer from that value.
     */
    private int viewWidth;
    private int viewHeight;
    com.game.fight.UnitStats sceneHelper;
    /**
     * Actor arrays filled by the subclass in initHeroes and initEnemies. The indices stored in
     * turnOrder, heroIdx, enemyIdx and the target arrays all point into these arrays.
     */
    public FightRole[] heroes;
    public MonsterUnit[] enemies;
    public Image beiSprite;
    public Image beiAltSprite;
    public Image numSprite;
    Image chSprite;
    public Image woSprite;
    Image num1Sprite;
    Image num2Sprite;
    Image bjSprite;
    /**
     * Message box used for the prompts in updateActionPhase, updateDialogPhase and updatePhase0;
     * drawMessage returning true is what moves each of those handlers on.
     */
    protected MessageBox dialog;
    /**
     * Hit-flash animation. While enemyFlash or heroFlash is set, drawSortedActors advances it each
     * frame. At its second-to-last frame it is rewound, and both flags and the per-actor overlay
     * flags are cleared.
     */
    Sprite djAnim;
    /**
     * Animation advanced only while sweepPlaying is set; drawSortedActors rewinds it and clears
     * sweepPlaying at its second-to-last frame.
     */
    Sprite swAnim;
    boolean enemyFlash;
    /**
     * Menu position of the chosen skill, set by prepareSkill from menuIds and passed with
     * heroGroup to SlotRenderer.touch when a hero-targeted skill is confirmed.
     */
    int unitIndex;
    boolean pendingFlag;
    /**
     * Name of the chosen skill and its level plus one, both filled by trySelectItem.
     */
    String selectedName;
    int selectedLevel;
    /**
     * Indices of the confirmed targets, into heroes or enemies depending on the action. They are
     * rebuilt on each confirm and cleared when a new item or skill is chosen.
     */
    protected int[] targetIndices;
    /**
     * Reward totals summed over all enemies by accumulateRewards. drawResultPanel passes goldGain
     * to UnitStats.addExperience, adds expGain to each standing hero's resistance and adds
     * itemGain to UnitStats.selectedUnit.
     */
    int goldGain;
    int expGain;
    int itemGain;
    /**
     * Set by updateTurn when no enemy is active; paint then sends the heroes through state 10 and
     * switches to the reward panel.
     */
    public boolean fightEnded;
    /**
     * True while drawMessageBox plays its animation; paint then shows only the current hero and
     * enemy on a black screen.
     */
    boolean introActive;
    Sprite introAnim;
    /**
     * Paint order at equal y. When true, enemies are painted first and heroes end up on top; when
     * false it is the reverse. The intro view in paint follows the same rule.
     */
    boolean heroesFirst;
    /**
     * Current step of updatePhase0, from 0 to 4.
     */
    public int battlePhase;
    /**
     * Taken from isAutoBattle in init. It makes updatePhase0 go from step 0 to step 1, which
     * refills every hero's HP and MP.
     */
    boolean autoBattle;
    /**
     * Copy of isSmallScreen. It makes updateDialogPhase skip the random choice and go straight to
     * prompt 3.
     */
    protected boolean simpleMode;
    int dialogPhase;
    /**
     * Offset added to the y of target markers. updateTargetSelect and updateActionPhase step it
     * once per frame: shakeDown false counts down and true counts up, so from 0 it goes -1, -2,
     * -1, 0, 1, 2, 1, and so on.
     */
    int shakeTick;
    boolean shakeDown;
    /**
     * Item id set by startBattle. It indexes CardData.strings for the header and is passed to
     * EquipmentHelper to get the item's category and amount.
     */
    int stageIndex;
    /**
     * Current target choice, kept in ascending order for multi-target picks. When it is null, the
     * next selectEnemyTargets or selectHeroTargets call rebuilds it from selectCount.
     */
    protected int[] selectedTargets;
    public int cursorPos;
    boolean heroFlash;
    boolean sweepPlaying;
    /**
     * Index of the hero or enemy whose turn it is, set by updateTurn; enemyIdx is also set to the
     * chosen enemy for a plain attack.
     */
    protected int heroIdx;
    int enemyIdx;
    /**
     * Turn order from buildTurnOrder, fastest first. Each row is {side, index}, with side 0 for
     * heroes and 1 for enemies.
     */
    int[][] turnOrder;
    /**
     * When set, the next paint lets updateTurn check for victory or defeat and hand the turn to
     * the next standing actor; updateTurn clears it.
     */
    public boolean turnPending;
    /**
     * Parallel arrays from buildMenuItems, one entry per skill slot of the acting hero: display
     * text, cost as text, and slot position as text.
     */
    protected String[] menuLabels;
    protected String[] menuValues;
    protected String[] menuIds;
    /**
     * Stat and skill row of the acting hero, taken from game.savedSlot1, 2 or 3 for heroIdx 0, 1
     * or any other value; it serves as the role index into UnitStats and SlotRenderer.
     */
    protected int heroGroup;
    /**
     * Outcome code of the last choice: 0 after a valid choice, and 4 from trySelectItem when MP is
     * too low.
     */
    protected int actionResult;
    /**
     * Numbers for the pending action, filled by prepareSkill for skills and by updateActionPhase
     * for items.
     */
    int damageValue;
    int skillType;
    int costValue;
    int rangeValue;
    int effectValue;
    int effectTime;
    int effectRange;
    Sprite skillAnim;
    int skillIndex;
    /**
     * How many targets the pending action takes; the selection methods lower it to the number of
     * standing targets.
     */
    protected int selectCount;
    int pendingCount;
    protected boolean skillSelected;
    /**
     * Prefixes for the reward lines: entries 0 to 2 for the three totals and entry 3 for a dropped
     * item.
     */
    String[] lineLabels;
    String[] hintLabels;
    protected String[] buttonLabels;
    String[] actionLabels;
    /**
     * Lines shown in the reward panel, filled once by drawResultPanel.
     */
    Vector logLines;
    Sprite cursorAnim;
    /**
     * Rows of item ids for random drops, copied in by setItemTable.
     */
    private int[][] itemTable;
    /**
     * Set once paint has sent the living heroes into state 10 after a victory, so that step is not
     * repeated while paint waits for every hero's turnEnded.
     */
    boolean fadingIn;
    public boolean soundEnabled;
    public boolean cheatEnabled;
    /**
     * When set, the next updateTurn shows header 11 and clears itself and turnPending instead of
     * choosing an actor.
     */
    public boolean needsRefresh;
    /**
     * Text pieces for levels: entry 1 is appended after a level number in skill labels and in the
     * level-up line, and entry 0 goes before the level there.
     */
    public String[] levelLabels;
    public String titleText;
    public boolean hasHelp;
    /**
     * Item-use warning. When the target's HP or MP is already full, updateActionPhase sets
     * confirmChoice to 1 or 2 and sets confirmPending. It then shows confirmLabels[0] for choice 1
     * and confirmLabels[1] otherwise until the warning is dismissed.
     */
    boolean confirmPending;
    String[] confirmLabels;
    /**
     * Position in menuIds of the chosen skill, set by trySelectItem.
     */
    int selectedIndex;
    /**
     * Hero indices in the order a single-hero cursor cycles through them; entry 0 is the first
     * hero selected.
     */
    int[] lockedSlots;
    /**
     * Dialogue rows with five fields each: speaker name, text, a flag whose value "0" picks the
     * name tag form, portrait id or -1, and portrait action with 10 added to place the portrait at
     * x layoutWidth.
     */
    String[][] leftDialogLines;
    /**
     * While the left panel is open, paint skips turn updates and the header, and input only
     * advances the text.
     */
    boolean leftPanelOpen;
    String[][] rightDialogLines;
    /**
     * Right-panel dialogue is drawn only in state 8, before the battlePhase steps run.
     */
    boolean rightPanelOpen;
    int headTimer;
    /**
     * Header selector read by drawHeader and set through setCommand.
     */
    public int menuMode;
    private String headerText;
    /**
     * 0 until drawResultPanel has applied the rewards, then 1, so the rewards are applied only
     * once.
     */
    int resultStage;
    /**
     * One-shot input flags. The key and pointer handlers set them, and the per-frame handler that
     * consumes one clears it.
     */
    public boolean moveLeft;
    public boolean moveRight;
    public boolean moveUp;
    public boolean moveDown;
    public boolean confirmKey;
    public boolean cancelKey;
    /**
     * Message texts from setupDialog: titleKey is shown in updatePhase0 step 2, and dialogKeys 0
     * to 2 are the three updateDialogPhase prompts.
     */
    String titleKey;
    String[] dialogKeys;
    /**
     * Limits the right-panel speaker substitution in drawTalkBox to once per dialogue;
     * resetDialogState clears it.
     */
    boolean nameFixed;
    int dialogIndex;
    /**
     * textOffset is the index of the first character on the current page; textDone marks that the
     * last character has been reached; typing is true while a page waits for confirm; pageAdvance
     * asks drawTalkBox to move to the next row.
     */
    private int textOffset;
    private boolean textDone;
    boolean typing;
    boolean pageAdvance;
    Sprite portraitAnim;
    public int state;
    /**
     * Set in init when getLockedSlotsConfig contains Selection.selectedId. It chooses the fight
     * table file, the enemy name colour and simpleMode, and it adds UnitStats points on rewards.
     */
    public boolean isSmallScreen;
    final int SLOT_FIRST = 0;
    final int SLOT_SECOND = 1;
    final int SLOT_THIRD = 2;
    final int SLOT_FOURTH = 3;
    final int SLOT_FIFTH = 4;
    /**
     * Filled by setSlotPosition (three rows) and setSlotOffset (five rows), each row being {x, y}.
     */
    public int[][] slotPositions = new int[3][2];
    public int[][] slotOffsets = new int[5][2];
    /**
     * Position in turnOrder of the current actor. It starts at -1 so the first step in updateTurn
     * lands on 0.
     */
    int turnCursor = -1;
    public final int ACTION_ONE = 1;
    public final int ACTION_TWO = 2;
    public final int ACTION_FOUR = 4;
    public final int SUCCESS = 6;
    final int ACTION_EIGHT = 8;
    protected final int ACTION_FIVE = 5;
    protected final int ACTION_SEVEN = 7;
    public final int KIND_ZERO = 0;
    public final int KIND_ONE = 1;
    public final int KIND_TWO = 2;
    public final int KIND_THREE = 3;
    public final int WAIT_FRAMES = 30;
    public final int KIND_FOUR = 4;
    public final int KIND_FIVE = 5;
    public final int KIND_SIX = 6;
    public final int KIND_SEVEN = 7;
    public final int KIND_TEN = 10;
    public final int KIND_EIGHT = 8;
    public final int KIND_ELEVEN = 11;
    public final int KIND_TWELVE = 12;
    /**
     * 0 means no warning, 1 that the target's HP is full, and 2 that its MP is full.
     */
    byte confirmChoice = 0;
    /**
     * Set when addExperience returns 0 for a standing hero below maxActionLimit; it can open the
     * game's result prompt when the reward panel closes.
     */
    boolean lowFunds = false;
    /**
     * Characters per text line, measured in widths of a wide glyph, leaving two glyph widths plus
     * 10 pixels of margin. For example, layoutWidth 240 and glyph width 12 give (240 - 24 - 10) /
     * 12 = 17.
     */
    final int lineCapacity;
    /**
     * Pen position used by drawTextWithHighlights, reset at each call.
     */
    private int lineX;
    private int lineY;

    public GameCanvas game;

    /**
     * DeviceConfig.font must be set before construction because lineCapacity is measured with it.
     * Heroes and enemies must exist before init, which totals rewards from the enemies and builds
     * the turn order from both arrays.
     */
    public BattleScreen(GameCanvas game) {
        this.lineCapacity = (DeviceConfig.layoutWidth - DeviceConfig.font.charWidth('国') * 2 - 10) / DeviceConfig.font.charWidth('国');
        this.lineX = 0;
        this.lineY = 0;
        this.logLines = new Vector();
        this.game = game;

        initHeroes();
        loadLayout();
        loadBattleConfig();
        initEnemies();
        init();
    }

    /**
     * Pointer counterpart of onDialogKey. Any press with both coordinates positive while a page
     * waits sets confirmKey, which drawTextWithHighlights consumes on its next call.
     */
    private void tryAdvanceText(int down, int up) {
        if (typing && down > 0 && up > 0) {
            if (!confirmKey) confirmKey = true;
        }
    }

    /**
     * Draws the marker at the enemy's hit offsets, bobbing by shakeTick, then a bar above the
     * sprite: a black 52 by 5 box with three one-pixel colour rows of the scaled width inside it.
     * maxHp must be nonzero because the scale divides by it.
     */
    private void drawHealthBar(Graphics g, MonsterUnit enemy) {
        int barWidth = 50;
        int ox = enemy.hitOffsetX;
        int oy = enemy.hitOffsetY;
        g.drawImage(this.chSprite, ox + enemy.sprite.getX(), oy + enemy.sprite.getY() + this.shakeTick, 20);
        g.setColor(0);
        // Scales hp into 0..50 pixels. For example, maxHp 1000 and hp 400 give 400 * 50 / 1000 =
        // 20 pixels. Any result above 50 keeps the full width of 50.
        int ratio = enemy.hp * 50 / enemy.maxHp;
        if (ratio <= 50) {
            barWidth = ratio;
        }
        // The box starts 26 pixels left of the sprite x and is 52 wide, so a full 50-pixel bar
        // drawn one pixel in leaves one black pixel on each side.
        g.fillRect(enemy.sprite.getX() - 26, enemy.sprite.getY() - 5, 52, 5);
        g.setColor(11861946);
        g.fillRect(enemy.sprite.getX() - 26 + 1, enemy.sprite.getY() + 1 - 5, barWidth, 1);
        g.setColor(65280);
        g.fillRect(enemy.sprite.getX() - 26 + 1, enemy.sprite.getY() + 2 - 5, barWidth, 1);
        g.setColor(26112);
        g.fillRect(enemy.sprite.getX() - 26 + 1, enemy.sprite.getY() + 3 - 5, barWidth, 1);
    }

    /**
     * Same marker as drawHealthBar, placed on a hero sprite at offsets chosen by the caller.
     */
    private void drawChMarker(Graphics g, Sprite sprite, int ox, int oy) {
        g.drawImage(this.chSprite, sprite.getX() + ox, sprite.getY() + oy + this.shakeTick, 20);
    }

    /**
     * Draws one page of dialogue text, two lines of lineCapacity characters, starting at
     * textOffset. It first strips the markers from the buffer and records positions in the
     * stripped text: vector holds each highlighted position and vector2 each position where
     * highlighting stops. For example, "ab+cd#e" becomes "abcde" with vector {2, 3} and vector2
     * {4}, so c and d are drawn in colorRed and e switches back to colorWhite. A colour stays set
     * for the following characters until the next switch.
     */
    private void drawTextWithHighlights(StringBuffer stringBuffer, int n, int n2, Graphics graphics) {
        this.lineX = 0;
        this.lineY = 0;
        this.typing = false;
        final Vector vector = new Vector();
        final Vector vector2 = new Vector();
        // '+' 之后的字符高亮显示，'#' 结束高亮
        int n3 = 0;
        // After a marker is deleted, the next character moves into position i, so the same index
        // is then tested for '#' and recorded before i advances.
        int i = 0;
        while (i < stringBuffer.length()) {
            if (stringBuffer.charAt(i) == '+') {
                stringBuffer.deleteCharAt(i);
                n3 = 1;
            }
            if (stringBuffer.charAt(i) == '#') {
                vector2.addElement(new StringBuilder(String.valueOf(i)).toString());
                stringBuffer.deleteCharAt(i);
                n3 = 0;
            }
            if (n3 != 0) {
                vector.addElement(new StringBuilder(String.valueOf(i)).toString());
            }
            ++i;
        }
        // i covers both lines of the page. When i reaches lineCapacity, the pen returns to the
        // left edge and moves down one font height plus 2 pixels.
        for (i = 0; i < this.lineCapacity << 1; ++i) {
            if (i == this.lineCapacity) {
                this.lineX = 0;
                this.lineY += DeviceConfig.font.getHeight() + 2;
            }
            // Positions are compared with textOffset + i because the recorded positions index the
            // whole stripped text, not the current page.
            for (int j = 0; j < vector.size(); ++j) {
                if (this.textOffset + i == Integer.parseInt(vector.elementAt(j).toString())) {
                    graphics.setColor(DeviceConfig.colorRed);
                }
            }
            for (int j = 0; j < vector2.size(); ++j) {
                if (this.textOffset + i == Integer.parseInt(vector2.elementAt(j).toString())) {
                    graphics.setColor(DeviceConfig.colorWhite);
                }
            }
            // Nothing is drawn past the end of the text. Running past the end, or drawing the last
            // character, sets textDone, which decides whether confirm turns the page or moves to
            // the next row.
            if (this.textOffset + i < stringBuffer.length()) {
                graphics.drawChar(stringBuffer.charAt(this.textOffset + i), this.lineX + n, this.lineY + n2, 20);
                this.lineX += DeviceConfig.font.charWidth(stringBuffer.charAt(this.textOffset + i));
            } else {
                this.textDone = true;
            }
            if (this.textOffset + i + 1 == stringBuffer.length()) {
                this.textDone = true;
            }
        }
        // When a touch press image is configured, the blinking cursor is parked off screen;
        // otherwise it sits at the right edge below the second text line.
        if (DeviceConfig.pressImage != null) {
            this.cursorAnim.setPosition(-999, -999);
        } else {
            this.cursorAnim.setPosition(DeviceConfig.layoutWidth - 3, n2 + (DeviceConfig.font.getHeight() + 2) + DeviceConfig.font.getHeight() + 3);
        }
        this.cursorAnim.paint(graphics);
        this.cursorAnim.nextFrame();
        this.typing = true;
        // Confirm moves textOffset on by one page of two lines while text remains, and once
        // textDone is set it requests the next row through pageAdvance. confirmKey is cleared
        // either way, so one press acts only once.
        if (this.confirmKey) {
            if (this.textDone) {
                this.pageAdvance = true;
            } else {
                this.textOffset += this.lineCapacity << 1;
            }
            this.typing = false;
        }
        if (this.confirmKey) {
            this.confirmKey = false;
        }
    }

    /**
     * Draws the current row of the left or right dialogue list and returns true once dialogIndex
     * has passed the last row; paint then calls resetDialogState and closes the panel. A row whose
     * portrait id is not -1 waits headDelay frames before loading "/head/<id>", then paints the
     * portrait each frame. When a row is finished, its portrait is dropped so the next row loads
     * its own.
     */
    private boolean drawTalkBox(Graphics g, boolean showLeft) {
        boolean finished = false;
        if ((this.leftDialogLines != null && this.dialogIndex == this.leftDialogLines.length && showLeft) || (this.rightDialogLines != null && this.dialogIndex == this.rightDialogLines.length && !showLeft)) {
            finished = true;
        } else {
            // The panel top sits two font heights plus 14 pixels above the bottom. With font
            // height 12 and layoutHeight 320 that is 320 - 38 = 282, and the text starts 6 pixels
            // in from there.
            int panelY = DeviceConfig.layoutHeight - (DeviceConfig.font.getHeight() + 6 + 2 + DeviceConfig.font.getHeight() + 3 + 3);
            // 第5列 >= 10 时头像显示在右侧
            if (showLeft) {
                int headId = Integer.parseInt(this.leftDialogLines[this.dialogIndex][3]);
                int side = Integer.parseInt(this.leftDialogLines[this.dialogIndex][4]);
                if (headId != -1) {
                    if (this.portraitAnim == null) {
                        if (this.headTimer++ > this.headDelay) {
                            this.portraitAnim = new Sprite("/head/" + headId + ".sprite", "/head/" + headId + ".png");
                            this.headTimer = 0;
                        }
                        return finished;
                    }
                    // At 10 or more the portrait goes to x layoutWidth and plays action field4 -
                    // 10; below 10 it goes to x 0 and plays field 4 itself. The action is set only
                    // when it differs from the current one.
                    if (side >= 10) {
                        this.portraitAnim.setPosition(DeviceConfig.layoutWidth, panelY);
                    } else {
                        this.portraitAnim.setPosition(0, panelY);
                    }
                    if (side >= 10) {
                        if (this.portraitAnim.getAction() != side - 10) {
                            this.portraitAnim.setAction(side - 10);
                        }
                    } else if (this.portraitAnim.getAction() != side) {
                        this.portraitAnim.setAction(side);
                    }
                    this.portraitAnim.paint(g);
                    this.portraitAnim.nextFrame();
                    if (side >= 10) {
                        HudPainter.drawNameTag(g, this.leftDialogLines[this.dialogIndex][0], true);
                    } else {
                        HudPainter.drawNameTag(g, this.leftDialogLines[this.dialogIndex][0], false);
                    }
                } else if (this.leftDialogLines[this.dialogIndex][2].equals("0")) {
                    HudPainter.drawNameTag(g, this.leftDialogLines[this.dialogIndex][0], true);
                } else {
                    HudPainter.drawNameTag(g, this.leftDialogLines[this.dialogIndex][0], false);
                }
                HudPainter.drawCenteredBox(g, 0);
                g.setColor(DeviceConfig.colorWhite);
                this.drawTextWithHighlights(new StringBuffer(this.leftDialogLines[this.dialogIndex][1]), 6, panelY + 6, g);
            } else {
                int headId = Integer.parseInt(this.rightDialogLines[this.dialogIndex][3]);
                int side = Integer.parseInt(this.rightDialogLines[this.dialogIndex][4]);
                if (headId != -1) {
                    if (this.portraitAnim == null) {
                        if (this.headTimer++ > this.headDelay) {
                            this.portraitAnim = new Sprite("/head/" + headId + ".sprite", "/head/" + headId + ".png");
                            this.headTimer = 0;
                        }
                        return finished;
                    }
                    if (side >= 10) {
                        this.portraitAnim.setPosition(DeviceConfig.layoutWidth, panelY);
                    } else {
                        this.portraitAnim.setPosition(0, panelY);
                    }
                    if (side >= 10) {
                        if (this.portraitAnim.getAction() != side - 10) {
                            this.portraitAnim.setAction(side - 10);
                        }
                    } else if (this.portraitAnim.getAction() != side) {
                        this.portraitAnim.setAction(side);
                    }
                    this.portraitAnim.paint(g);
                    this.portraitAnim.nextFrame();
                }
                // On the right side, the first row of a dialogue with field 2 equal to "0" checks
                // whether its speaker is an inactive enemy. If so, the first active enemy's name
                // is written into that row of rightDialogLines, so a standing enemy speaks the
                // line. nameFixed keeps this check to once per dialogue.
                if (this.rightDialogLines[this.dialogIndex][2].equals("0")) {
                    if (!this.nameFixed) {
                        this.nameFixed = true;
                        boolean fixName = false;
                        for (int j = 0; j < this.enemies.length; ++j) {
                            if (this.rightDialogLines[this.dialogIndex][0].equals(this.enemies[j].name) && this.enemies[j].inactive) {
                                fixName = true;
                            }
                        }
                        if (fixName) {
                            for (int j = 0; j < this.enemies.length; ++j) {
                                if (!this.enemies[j].inactive) {
                                    this.rightDialogLines[this.dialogIndex][0] = this.enemies[j].name;
                                    break;
                                }
                            }
                        }
                    }
                    if (Integer.parseInt(this.rightDialogLines[this.dialogIndex][3]) != -1) {
                        if (side >= 10) {
                            HudPainter.drawNameTag(g, this.rightDialogLines[this.dialogIndex][0], true);
                        } else {
                            HudPainter.drawNameTag(g, this.rightDialogLines[this.dialogIndex][0], false);
                        }
                    } else {
                        HudPainter.drawNameTag(g, this.rightDialogLines[this.dialogIndex][0], true);
                    }
                } else {
                    HudPainter.drawNameTag(g, this.rightDialogLines[this.dialogIndex][0], false);
                }
                HudPainter.drawCenteredBox(g, 0);
                g.setColor(DeviceConfig.colorWhite);
                this.drawTextWithHighlights(new StringBuffer(this.rightDialogLines[this.dialogIndex][1]), 6, panelY + 6, g);
            }
            // pageAdvance comes from drawTextWithHighlights. The next row then starts at text
            // offset 0 with no portrait loaded.
            if (this.pageAdvance) {
                this.pageAdvance = false;
                ++this.dialogIndex;
                this.textOffset = 0;
                this.textDone = false;
                if (this.portraitAnim != null) {
                    this.portraitAnim.image = null;
                    this.portraitAnim = null;
                }
            }
        }
        return finished;
    }

    /**
     * Splits one table row into exactly ten fields at each '/', ',' or ':', dropping carriage
     * returns; missing fields stay empty strings. For example, "3,a/b" gives {"3", "a", "b", "",
     * ...}. A row may hold at most nine separators, because a tenth would index past the ten
     * buffers.
     */
    private String[] splitFields(StringBuffer buf) {
        StringBuffer[] temp = new StringBuffer[10];
        for (int i = 0; i < temp.length; ++i) {
            temp[i] = new StringBuffer();
        }
        int j = 0;
        for (int i = 0; i < buf.length(); ++i) {
            if (buf.charAt(i) != '\r') {
                if (buf.charAt(i) == '/' || buf.charAt(i) == ',' || buf.charAt(i) == ':') {
                    ++j;
                    continue;
                }
                temp[j].append(buf.charAt(i));
            }
        }
        final String[] strVec = new String[10];
        for (int i = 0; i < strVec.length; ++i) {
            strVec[i] = temp[i].toString();
        }
        return strVec;
    }

    /**
     * Frees the previous skill sprite's image, loads the sprite named by AnimTable.offsets[n][0]
     * from /xg, and records n in skillIndex.
     */
    private void loadSkillAnim(int n) {
        this.skillIndex = n;
        if (this.skillAnim != null) {
            this.skillAnim.image = null;
            this.skillAnim = null;
        }
        this.skillAnim = new Sprite("/xg/" + AnimTable.offsets[n][0] + ".sprite", "/xg/" + AnimTable.offsets[n][0] + ".png");
    }

    /**
     * Key counterpart of tryAdvanceText. Select or key 5 while a page waits sets confirmKey, but
     * only if it is not already set.
     */
    private void onDialogKey(int key) {
        if (this.typing && (key == DeviceConfig.keySelect || key == DeviceConfig.KEY_NUM5) && !this.confirmKey) {
            this.confirmKey = true;
        }
    }

    /**
     * Draws all actors back to front by y, so lower sprites cover higher ones. It collects every
     * actor's y, plus extra y values that active targeting overlays add through the hero and enemy
     * collect calls, and keeps one copy of each value. At each y in ascending order it paints the
     * actors standing there, their hit overlays and any targeting cursor for that row. Floating
     * numbers and texts are then drawn over everything, and the sweep and hit-flash animations are
     * stepped.
     */
    private void drawSortedActors(Graphics g) {
        int index = 0;
        Vector v = new Vector();
        for (index = 0; index < this.enemies.length; ++index) {
            v.addElement(new StringBuilder(String.valueOf(this.enemies[index].sprite.getY())).toString());
        }
        for (index = 0; index < this.heroes.length; ++index) {
            v.addElement(new StringBuilder(String.valueOf(this.heroes[index].sprite.getY())).toString());
        }
        // Overlay rows are added in these cases: hero state 8 with a stage other than 0, -1 or -2;
        // hero state 9 at stage 1; enemy state 2 past phase 1; and enemy state 18 at phase 2. The
        // same tests choose the cursor painting further down.
        final int state = this.heroes[this.heroIdx].state;
        this.heroes[this.heroIdx].getClass();
        if (state == 8) {
            if (this.heroes[this.heroIdx].stage != 0 && this.heroes[this.heroIdx].stage != -1 && this.heroes[this.heroIdx].stage != -2) {
                this.heroes[this.heroIdx].imgSelectTarget(v);
            }
        } else {
            final int state2 = this.heroes[this.heroIdx].state;
            this.heroes[this.heroIdx].getClass();
            if (state2 == 9 && this.heroes[this.heroIdx].stage == 1) {
                this.heroes[this.heroIdx].paircompute(v);
            }
        }
        final int state3 = this.enemies[this.enemyIdx].state;
        this.enemies[this.enemyIdx].getClass();
        if (state3 == 2) {
            if (this.enemies[this.enemyIdx].phase > 1) {
                this.enemies[this.enemyIdx].collectRows(v);
            }
        } else {
            final int state4 = this.enemies[this.enemyIdx].state;
            this.enemies[this.enemyIdx].getClass();
            if (state4 == 18 && this.enemies[this.enemyIdx].phase == 2) {
                this.enemies[this.enemyIdx].collectColumns(v);
            }
        }
        final int[] array = new int[v.size()];
        for (index = 0; index < array.length; ++index) {
            array[index] = Integer.parseInt(v.elementAt(index).toString());
        }
        // Duplicate values become -1 so each y is painted once; without this, actors sharing a y
        // would be painted twice. For example, {100, 100, 80} becomes {100, -1, 80}.
        for (index = 0; index < array.length; ++index) {
            for (int index2 = 0; index2 < array.length; ++index2) {
                if (array[index] == array[index2] && index2 != index) {
                    array[index2] = -1;
                }
            }
        }
        // A selection sort that paints as it goes. After the inner loop, array[index] holds the
        // smallest remaining value, so painting in the same outer step still follows ascending y.
        for (index = 0; index < array.length; ++index) {
            for (int index3 = index + 1; index3 < array.length; ++index3) {
                if (array[index3] < array[index]) {
                    final int n3 = array[index3];
                    array[index3] = array[index];
                    array[index] = n3;
                }
            }
            // When heroesFirst is true, enemies at this y are painted before heroes, so heroes
            // land on top; the false branch does the opposite.
            if (this.heroesFirst) {
                for (int j = 0; j < this.enemies.length; ++j) {
                    if (array[index] == this.enemies[j].sprite.getY()) {
                        this.enemies[j].paint(g);
                    }
                }
                for (int j = 0; j < this.heroes.length; ++j) {
                    if (array[index] == this.heroes[j].sprite.getY()) {
                        this.heroes[j].paint(g);
                    }
                }
                if (this.enemyFlash) {
                    for (int j = 0; j < this.enemies.length; ++j) {
                        if (array[index] == this.enemies[j].sprite.getY()) {
                            this.enemies[j].paintHit(g);
                        }
                    }
                }
                if (this.heroFlash) {
                    for (int j = 0; j < this.heroes.length; ++j) {
                        if (array[index] == this.heroes[j].sprite.getY()) {
                            this.heroes[j].paintHit(g);
                        }
                    }
                }
            } else {
                for (int j = 0; j < this.heroes.length; ++j) {
                    if (array[index] == this.heroes[j].sprite.getY()) {
                        this.heroes[j].paint(g);
                    }
                }
                for (int j = 0; j < this.enemies.length; ++j) {
                    if (array[index] == this.enemies[j].sprite.getY()) {
                        this.enemies[j].paint(g);
                    }
                }
                if (this.enemyFlash) {
                    for (int j = 0; j < this.enemies.length; ++j) {
                        if (array[index] == this.enemies[j].sprite.getY()) {
                            this.enemies[j].paintHit(g);
                        }
                    }
                }
                if (this.heroFlash) {
                    for (int j = 0; j < this.heroes.length; ++j) {
                        if (array[index] == this.heroes[j].sprite.getY()) {
                            this.heroes[j].paintHit(g);
                        }
                    }
                }
            }
            final int state5 = this.heroes[this.heroIdx].state;
            this.heroes[this.heroIdx].getClass();
            if (state5 == 8) {
                if (this.heroes[this.heroIdx].stage != 0 && this.heroes[this.heroIdx].stage != -1 && this.heroes[this.heroIdx].stage != -2) {
                    this.heroes[this.heroIdx].imgPaintCursor(array[index], g);
                }
            } else {
                final int state6 = this.heroes[this.heroIdx].state;
                this.heroes[this.heroIdx].getClass();
                if (state6 == 9 && this.heroes[this.heroIdx].stage == 1) {
                    this.heroes[this.heroIdx].imgPaintAllyCursor(array[index], g);
                }
            }
            final int state7 = this.enemies[this.enemyIdx].state;
            this.enemies[this.enemyIdx].getClass();
            if (state7 == 2) {
                if (this.enemies[this.enemyIdx].phase > 1) {
                    this.enemies[this.enemyIdx].paintRow(array[index], g);
                }
            } else {
                final int state8 = this.enemies[this.enemyIdx].state;
                this.enemies[this.enemyIdx].getClass();
                if (state8 == 18 && this.enemies[this.enemyIdx].phase == 2) {
                    this.enemies[this.enemyIdx].paintColumn(array[index], g);
                }
            }
        }
        for (index = 0; index < this.enemies.length; ++index) {
            this.enemies[index].paintHitNumbers(g);
        }
        for (index = 0; index < this.heroes.length; ++index) {
            this.heroes[index].paintFloatTexts(g);
        }
        // The sweep stops one frame before its last and rewinds to frame 0.
        if (this.sweepPlaying) {
            if (this.swAnim.getFrame() == this.swAnim.getFrameCount() - 2) {
                this.swAnim.setFrame(0);
                this.sweepPlaying = false;
            } else {
                this.swAnim.nextFrame();
            }
        }
        // The flash ends at djAnim's second-to-last frame. It clears the overlay flags of
        // whichever side flashed, so their overlays stop drawing.
        if (this.enemyFlash || this.heroFlash) {
            this.djAnim.nextFrame();
            if (this.djAnim.getFrame() == this.djAnim.getFrameCount() - 2) {
                if (this.heroFlash) {
                    for (index = 0; index < this.heroes.length; ++index) {
                        if (this.heroes[index].showsOverlay) {
                            this.heroes[index].showsOverlay = false;
                        }
                    }
                }
                if (this.enemyFlash) {
                    for (index = 0; index < this.enemies.length; ++index) {
                        if (this.enemies[index].effectVisible) {
                            this.enemies[index].effectVisible = false;
                        }
                    }
                }
                this.djAnim.setFrame(0);
                this.enemyFlash = false;
                this.heroFlash = false;
            }
        }
    }

    /**
     * Handler for state 4, where heroes are picked as targets of an item or a hero-targeted skill.
     * Each frame it marks the selected heroes and bobs the markers. Cancel returns to the menu.
     * Confirm either copies the targets for a skill, or checks the item against the target's HP or
     * MP, before the hero goes to state 9 and state to 0. selectHeroTargets is called many times
     * per frame, but only the first call sees the move flags because it clears them; later calls
     * return the same array.
     */
    private void updateActionPhase(Graphics g) {
        for (int i = 0; i < this.selectHeroTargets().length; ++i) {
            final int action = this.heroes[this.selectHeroTargets()[i]].sprite.getAction();
            this.heroes[this.selectHeroTargets()[i]].getClass();
            // Sprite action 2 uses the hero's bar offsets for the marker; any other action uses
            // its aux offsets.
            if (action == 2) {
                this.drawChMarker(g, this.heroes[this.selectHeroTargets()[i]].sprite, this.heroes[this.selectHeroTargets()[i]].barX, this.heroes[this.selectHeroTargets()[i]].barY);
            } else {
                this.drawChMarker(g, this.heroes[this.selectHeroTargets()[i]].sprite, this.heroes[this.selectHeroTargets()[i]].auxX, this.heroes[this.selectHeroTargets()[i]].auxY);
            }
        }
        if (this.shakeDown) {
            if (++this.shakeTick == 2) {
                this.shakeDown = false;
            }
        } else if (--this.shakeTick == -2) {
            this.shakeDown = true;
        }
        // While a warning is shown, other keys are ignored. Dismissing it resets the box and
        // confirmChoice, so the player can pick another target or cancel.
        if (this.confirmPending && this.confirmLabels != null) {
            final String s = (this.confirmChoice == 1) ? this.confirmLabels[0] : this.confirmLabels[1];
            if (this.dialog.drawMessage(s, g, true)) {
                this.dialog.init();
                this.confirmPending = false;
                this.confirmChoice = 0;
            }
        } else if (this.cancelKey) {
            this.setCommand(0);
            this.state = 1;
            this.cancelKey = false;
        } else if (this.confirmKey) {
            this.cursorPos = 0;
            if (this.skillSelected) {
                SlotRenderer.touch(this.heroGroup, this.unitIndex);
                this.targetIndices = new int[this.selectHeroTargets().length];
                for (int j = 0; j < this.targetIndices.length; ++j) {
                    this.targetIndices[j] = this.selectHeroTargets()[j];
                }
                final FightRole fightRole = this.heroes[this.heroIdx];
                this.heroes[this.heroIdx].getClass();
                fightRole.state = 9;
                this.state = 0;
                this.onStateChange();
            } else {
                // Items act on the first selected hero only. Categories 1 and 4 are refused when
                // that hero's HP is at its maximum, and categories 2 and 5 when its MP is, by
                // setting confirmChoice. Otherwise the amount from calcEffectAmount becomes
                // damageValue.
                final int roleId = this.heroes[this.selectHeroTargets()[0]].roleId;
                final int k = EquipmentHelper.getCategory(this.stageIndex);
                if (k == 1 || k == 4) {
                    if (UnitStats.hp[roleId] >= UnitStats.getMaxHp(roleId)) {
                        this.confirmChoice = 1;
                    }
                } else if ((k == 2 || k == 5) && UnitStats.mp[roleId] >= UnitStats.getMaxMp(roleId)) {
                    this.confirmChoice = 2;
                }
                if (this.confirmChoice == 0) {
                    this.damageValue = EquipmentHelper.calcEffectAmount(roleId, this.stageIndex);
                    (this.targetIndices = new int[1])[0] = this.selectHeroTargets()[0];
                    final FightRole fightRole2 = this.heroes[this.heroIdx];
                    this.heroes[this.heroIdx].getClass();
                    fightRole2.state = 9;
                    this.state = 0;
                    this.onStateChange();
                } else {
                    this.confirmPending = true;
                }
            }
            this.confirmKey = false;
        }
    }

    /**
     * Handler for state 2, where enemies are picked. Each frame it draws bars and the names of the
     * selected enemies, listed down the right edge one line apart, in a colour chosen by
     * isSmallScreen. Confirm for a skill copies all targets and puts the hero in state 8; for a
     * plain attack, enemyIdx takes the first target and the hero goes to state 5. Either way state
     * becomes 0 and onStateChange runs.
     */
    private void updateTargetSelect(Graphics g) {
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        for (int i = 0; i < this.selectEnemyTargets().length; ++i) {
            this.drawHealthBar(g, this.enemies[this.selectEnemyTargets()[i]]);
            if (this.isSmallScreen) {
                Effects.drawOutlinedText(g, this.enemies[this.selectEnemyTargets()[i]].name, DeviceConfig.layoutWidth - 2, 8 + DeviceConfig.font.getHeight() + 3 + (DeviceConfig.font.getHeight() + 2) * i, 24, 16711680, 0);
            } else {
                Effects.drawOutlinedText(g, this.enemies[this.selectEnemyTargets()[i]].name, DeviceConfig.layoutWidth - 2, 8 + DeviceConfig.font.getHeight() + 3 + (DeviceConfig.font.getHeight() + 2) * i, 24, 16777215, 0);
            }
        }
        if (this.shakeDown) {
            if (++this.shakeTick == 2) {
                this.shakeDown = false;
            }
        } else if (--this.shakeTick == -2) {
            this.shakeDown = true;
        }
        if (this.cancelKey) {
            this.setCommand(0);
            this.state = 1;
            this.cancelKey = false;
        } else if (this.confirmKey) {
            this.cursorPos = 0;
            if (this.skillSelected) {
                this.targetIndices = new int[this.selectEnemyTargets().length];
                for (int j = 0; j < this.targetIndices.length; ++j) {
                    this.targetIndices[j] = this.selectEnemyTargets()[j];
                }
                final FightRole fightRole = this.heroes[this.heroIdx];
                this.heroes[this.heroIdx].getClass();
                fightRole.state = 8;
            } else {
                this.enemyIdx = this.selectEnemyTargets()[0];
                final FightRole fightRole2 = this.heroes[this.heroIdx];
                this.heroes[this.heroIdx].getClass();
                fightRole2.state = 5;
            }
            this.state = 0;
            this.onStateChange();
            this.confirmKey = false;
        }
    }

    /**
     * True when any element equals Selection.selectedId; an empty array gives false.
     */
    private boolean containsSpecial(int[] array) {
        boolean b = false;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == Selection.selectedId) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Reads a resource into a buffer of (n + 1) * 1024 bytes after skipping its first three bytes;
     * for example, n of 3 gives 4096. Reading stops when the buffer is full or read returns 0 or
     * less, so longer files are cut off. The whole buffer is decoded as UTF-8, so unused bytes at
     * its end become NUL characters, and loadFightTable stops at a '*' marker before them. On any
     * exception the error is printed and "" is returned.
     */
    private String readTextFile(String path, int n) {
        String s = "";
        byte[] array = new byte[(n + 1) * 1024];
        try {
            InputStream is = MIDPHelper.d(this.getClass(), path);
            is.skip(3L);
            int off = 0;
            int r;
            while (off < array.length && (r = is.read(array, off, array.length - off)) > 0) {
                off += r;
            }
            is.close();
            s = new String(array, "UTF-8");
        } catch (Exception ex) {
            System.out.println("readUTF Error:" + ex.toString());
        }
        return s;
    }

    /**
     * Handler for state 8 without an open right panel; updateTurn sets that state when every hero
     * is down. At most one input flag is cleared per frame, in the order cancel, confirm, left,
     * right, up, down, which keeps held flags from acting later. Then battlePhase steps: 0 picks
     * the path, 1 refills the heroes and returns to game state 4, 2 shows titleKey, 3 hands
     * drawing to drawFront, and 4 blacks the screen and goes to game state 11.
     */
    private void updatePhase0(Graphics g) {
        if (this.cancelKey) {
            this.cancelKey = false;
        } else if (this.confirmKey) {
            this.confirmKey = false;
        } else if (this.moveLeft) {
            this.moveLeft = false;
        } else if (this.moveRight) {
            this.moveRight = false;
        } else if (this.moveUp) {
            this.moveUp = false;
        } else if (this.moveDown) {
            this.moveDown = false;
        }
        switch (this.battlePhase) {
            case 0: {
                if (this.autoBattle) {
                    this.battlePhase = 1;
                    break;
                }
                // Without autoBattle, step 0 opens the game's result prompt when the device has
                // menu hints and a back key and prompts are enabled; both paths then continue at
                // step 2.
                if (DeviceConfig.hasMenuHint && this.game.promptEnabled && DeviceConfig.hasBackKey) {
                    this.game.enterResultState(DeviceConfig.textOffsetA, 3, 3, false);
                    this.battlePhase = 2;
                    break;
                }
                this.battlePhase = 2;
                break;
            }
            case 1: {
                for (int i = 0; i < this.heroes.length; i++) {
                    UnitStats.hp[this.heroes[i].roleId] = UnitStats.getMaxHp(this.heroes[i].roleId);
                    UnitStats.mp[this.heroes[i].roleId] = UnitStats.getMaxMp(this.heroes[i].roleId);
                }
                this.game.inTransition = true;
                this.game.state = 4;
                break;
            }
            case 2: {
                // After titleKey is dismissed, step 3 is used only when the device has soft keys
                // and UnitStats.points is above 0; otherwise control passes to game state 11.
                if (this.dialog.drawMessage(this.titleKey, g, true))
                    if (DeviceConfig.hasSoftKeys && UnitStats.points > 0) {
                        this.battlePhase = 3;
                    } else {
                        this.game.inTransition = true;
                        this.game.state = 11;
                    }
                break;
            }
            case 3: {
                this.drawFront(g);
                break;
            }
            case 4: {
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                this.game.inTransition = true;
                this.game.state = 11;
                break;
            }
        }
    }

    /**
     * Handler for state 7, which runs one of three prompts. Step 0 picks prompt 1 when
     * Effects.randomInt(0, 4) returns 1 and prompt 2 otherwise, unless simpleMode forces prompt 3.
     * Prompt 1 sets downed heroes to 1 HP and leaves for game state 4. Prompt 2 resumes the battle
     * with turnPending set and state 0. Prompt 3 returns to the menu in state 1.
     */
    private void updateDialogPhase(Graphics g) {
        if (this.cancelKey) {
            this.cancelKey = false;
        } else if (this.confirmKey) {
            this.confirmKey = false;
        } else if (this.moveLeft) {
            this.moveLeft = false;
        } else if (this.moveRight) {
            this.moveRight = false;
        } else if (this.moveUp) {
            this.moveUp = false;
        } else if (this.moveDown) {
            this.moveDown = false;
        }
        switch (this.dialogPhase) {
            case 0: {
                if (Effects.randomInt(0, 4) == 1) {
                    this.dialogPhase = 1;
                } else {
                    this.dialogPhase = 2;
                }
                if (this.simpleMode) {
                    this.dialogPhase = 3;
                    break;
                }
                break;
            }
            case 1: {
                if (this.dialog.drawMessage(this.dialogKeys[0], g, true)) {
                    for (int i = 0; i < this.heroes.length; ++i) {
                        if (this.heroes[i].isDown) {
                            UnitStats.hp[this.heroes[i].roleId] = 1;
                        }
                    }
                    this.game.inTransition = true;
                    this.game.state = 4;
                    break;
                }
                break;
            }
            case 2: {
                if (this.dialog.drawMessage(this.dialogKeys[1], g, true)) {
                    this.dialog.init();
                    this.dialogPhase = 0;
                    this.turnPending = true;
                    this.state = 0;
                    this.cursorPos = 0;
                    break;
                }
                break;
            }
            case 3: {
                if (this.dialog.drawMessage(this.dialogKeys[2], g, true)) {
                    this.dialog.init();
                    this.dialogPhase = 0;
                    this.state = 1;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Handler for state 6, the reward panel. On the first call it builds the log lines, applies
     * the rewards to UnitStats and the bag, and sets resultStage so later frames only redraw.
     * Confirm or cancel revives downed heroes at 1 HP and leaves for game state 4, unless lowFunds
     * and the device settings call for the game's result prompt instead.
     */
    private void drawResultPanel(Graphics g) {
        if (this.resultStage == 0) {
            this.logLines.addElement(new StringBuilder(String.valueOf(this.lineLabels[0])).append(this.goldGain).toString());
            this.logLines.addElement(new StringBuilder(String.valueOf(this.lineLabels[1])).append(this.expGain).toString());
            this.logLines.addElement(new StringBuilder(String.valueOf(this.lineLabels[2])).append(this.itemGain).toString());
            // A drop happens when randomInt(0, 4) returns 0. randomInt(1, 2) gives the number of
            // items; each item comes from a random row of itemTable, with a quantity from
            // randomInt(1, 3). Every unit goes into the bag separately, and one line shows the
            // card name and count.
            if (Effects.randomInt(0, 4) == 0) {
                final int randomInt = Effects.randomInt(1, 2);
                final int[] array = new int[randomInt];
                final int[] array2 = new int[randomInt];
                for (int i = 0; i < randomInt; ++i) {
                    array[i] = this.itemTable[Effects.randomInt(0, this.itemTable.length)][Effects.randomInt(0, this.itemTable[i].length)];
                    array2[i] = Effects.randomInt(1, 3);
                }
                for (int k = 0; k < array.length; ++k) {
                    for (int j = 0; j < array2[k]; ++j) {
                        EquipmentHelper.addToBag(new StringBuilder(String.valueOf(array[k])).toString());
                    }
                    this.logLines.addElement(new StringBuilder(String.valueOf(this.lineLabels[3])).append("<").append(CardData.strings[array[k]][1]).append(">").append(" x").append(array2[k]).toString());
                }
            }
            // Only heroes still standing gain rewards. addExperience returning 1 adds a level-up
            // line with the new level, and returning 0 while the hero is below maxActionLimit sets
            // lowFunds.
            for (int k = 0; k < this.heroes.length; ++k) {
                if (!this.heroes[k].isDown) {
                    final int b = UnitStats.addExperience(this.heroes[k].roleId, this.goldGain, this.game.resultDone);
                    if (b == 1) {
                        this.logLines.addElement(new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[k].roleId])).append(this.levelLabels[0]).append(UnitStats.level[this.heroes[k].roleId]).append(this.levelLabels[1]).append("!").toString());
                    } else if (b == 0 && UnitStats.getLevel(this.heroes[k].roleId) < UnitStats.maxActionLimit) {
                        this.lowFunds = true;
                    }
                    UnitStats.resistance[this.heroes[k].roleId] += this.expGain;
                }
            }
            UnitStats.selectedUnit += this.itemGain;
            this.resultStage = 1;
            if (this.isSmallScreen) {
                UnitStats.addPoints(DeviceConfig.paddingLeft);
            }
        }
        // The panel is eleven wide glyphs plus 5 pixels wide and is centred both ways. With glyph
        // width 12, font height 12, four lines and a 240 by 320 layout: width 137, x 51, height 4
        // * 15 + 6 = 66, n3 = (320 - 66) >> 1 = 127, and frame top n4 = (21 >> 1) + 127 = 137.
        final int n = DeviceConfig.font.charWidth('国') * 11 + 5;
        final int n2 = DeviceConfig.layoutWidth - n >> 1;
        final int n3 = DeviceConfig.layoutHeight - (this.logLines.size() * (DeviceConfig.font.getHeight() + 3) + 6) >> 1;
        final int n4 = (DeviceConfig.font.getHeight() + 3 + 6 >> 1) + n3;
        HudPainter.drawFrame(g, n2, n4, n, this.logLines.size() * (DeviceConfig.font.getHeight() + 3) + 6, true);
        for (int k = 0; k < this.logLines.size(); ++k) {
            Effects.drawOutlinedText(g, this.logLines.elementAt(k).toString(), n2 + 10, n4 + 6 + k * (DeviceConfig.font.getHeight() + 3), 20, 16777215, 0);
        }
        // The cursor sits at the panel's lower right, shifted by pageTable[3] when a press image
        // exists.
        if (DeviceConfig.pressImage != null) {
            this.cursorAnim.setPosition(n2 + n + DeviceConfig.pageTable[3][0], this.logLines.size() * (DeviceConfig.font.getHeight() + 3) + 6 + n4 + DeviceConfig.pageTable[3][1]);
        } else {
            this.cursorAnim.setPosition(n2 + n - 8 + 4, n4 + (this.logLines.size() * (DeviceConfig.font.getHeight() + 3) + 6) - 8 + 4);
        }
        this.cursorAnim.nextFrame();
        this.cursorAnim.paint(g);
        if (this.cancelKey || this.confirmKey) {
            for (int k = 0; k < this.heroes.length; ++k) {
                if (this.heroes[k].isDown) {
                    UnitStats.hp[this.heroes[k].roleId] = 1;
                }
            }
            if (this.lowFunds && !this.game.resultDone && DeviceConfig.hasMenuHint && this.game.promptEnabled) {
                this.game.enterResultState(DeviceConfig.textOffsetB, 4, 4, true);
            } else {
                this.game.inTransition = true;
                this.game.state = 4;
                this.cancelKey = false;
                this.confirmKey = false;
            }
        }
    }

    /**
     * The bei image pair comes from the subclass's getBeiLevel; for example, level 2 loads
     * "/fight/bei2" and "/fight/bei2a".
     */
    private void loadFightSprites() {
        this.beiSprite = Effects.loadImage("/fight/bei" + this.getBeiLevel());
        this.beiAltSprite = Effects.loadImage("/fight/bei" + this.getBeiLevel() + "a");
        this.numSprite = Effects.loadImage("/ui/num");
        this.chSprite = Effects.loadImage("/fight/ch");
        this.num1Sprite = Effects.loadImage("/fight/num1");
        this.num2Sprite = Effects.loadImage("/fight/num2");
        this.bjSprite = Effects.loadImage("/fight/bj");
        this.woSprite = Effects.loadImage("/fight/wo");
    }

    /**
     * Chooses who acts next, once per turnPending. If no enemy is active it ends the fight with
     * header 11, fightEnded and the victory music; if no hero stands it shows header 12 and
     * switches to state 8. Otherwise it steps turnCursor round turnOrder, skipping downed heroes
     * and inactive enemies, and puts the chosen hero in state 1 or the chosen enemy in state 7.
     * Past those checks at least one unit on each side is live, so the skip loop always stops.
     */
    private void updateTurn() {
        if(this.turnPending) {
            if(!this.needsRefresh) {
                this.turnPending = false;
                boolean enemyAlive = false;
                for(int i = 0; i < this.enemies.length; i++) {
                    if(!this.enemies[i].inactive)
                        enemyAlive = true;
                }
                if(!enemyAlive) {
                    this.setCommand(11);
                    this.fightEnded = true;
                    this.game.midlet.playMusic("sl", false);
                    this.game.midlet.applyMusicState();
                    return;
                }
                boolean heroAlive = false;
                for(int i = 0; i < this.heroes.length; i++) {
                    if(!this.heroes[i].isDown)
                        heroAlive = true;
                }
                if(!heroAlive) {
                    this.setCommand(12);
                    this.state = 8;
                    return;
                }
                // The post-increment tests the old value, so the last row wraps to 0. With five
                // rows, 4 goes to 0 and 2 goes to 3, and the starting -1 goes to 0.
                if(this.turnCursor++ == this.turnOrder.length - 1)
                    this.turnCursor = 0;
                while(this.turnOrder[this.turnCursor][0] == 0 && this.heroes[this.turnOrder[this.turnCursor][1]].isDown || this.turnOrder[this.turnCursor][0] == 1 && this.enemies[this.turnOrder[this.turnCursor][1]].inactive) {
                    if(this.turnCursor++ == this.turnOrder.length - 1)
                        this.turnCursor = 0;
                }

                if(this.turnOrder[this.turnCursor][0] == 0) {
                    FightRole fightrole = this.heroes[this.turnOrder[this.turnCursor][1]];
                    this.heroes[this.turnOrder[this.turnCursor][1]].getClass();
                    fightrole.state =  1;
                    this.heroIdx = this.turnOrder[this.turnCursor][1];
                } else {
                    MonsterUnit sprite = this.enemies[this.turnOrder[this.turnCursor][1]];
                    this.enemies[this.turnOrder[this.turnCursor][1]].getClass();
                    sprite.state = 7;
                    this.enemyIdx = this.turnOrder[this.turnCursor][1];
                }
                return;
            }
            // With needsRefresh set, the victory and defeat checks are skipped; header 11 is shown
            // and both flags are cleared without choosing an actor.
            this.setCommand(11);
            this.needsRefresh = false;
            this.turnPending = false;
        }
    }

    private void buildMenuItems() { // 菜单栏目
        int heroIndex = 0;
        Vector cmdIds = new Vector();
        if(heroIdx == 0)
            heroIndex = game.savedSlot1;
        else if(heroIdx == 1)
            heroIndex = game.savedSlot2;
        else
            heroIndex = game.savedSlot3;
        // Each element of slotData[heroIndex][0] makes one entry. menuIds holds its position,
        // menuLabels holds "name(level + levelLabels[1])", and menuValues holds the value from
        // computeThirdValue.
        for(int i = 0; i < SlotRenderer.slotData[heroIndex][0].size(); i++)
            cmdIds.addElement(new StringBuilder(String.valueOf(i)).toString());

        menuLabels = new String[cmdIds.size()];
        menuIds = new String[cmdIds.size()];
        menuValues = new String[cmdIds.size()];
        for(int i = 0; i < cmdIds.size(); i++) {
            menuIds[i] = cmdIds.elementAt(i).toString();
            menuLabels[i] = new StringBuilder(String.valueOf(SlotRenderer.getName(heroIndex, Integer.parseInt(menuIds[i])))).append("(").append(SlotRenderer.getLevelString(heroIndex, Integer.parseInt(menuIds[i]))).append(levelLabels[1]).append(")").toString();
            int abilityIndex = Integer.parseInt(SlotRenderer.slotData[heroIndex][0].elementAt(Integer.parseInt(menuIds[i])).toString());
            menuValues[i] = new StringBuilder(String.valueOf(SlotRenderer.computeThirdValue(abilityIndex, heroIndex, Integer.parseInt(menuIds[i])))).toString();   //  MP 消耗
        }
    }

    /**
     * Totals the rewards over all enemies, run once from init. expGain and itemGain always add
     * each enemy's critDamage and dodgeChance. goldGain adds critChance only while some hero is
     * below the level limit, doubled when the device has menu hints and game.doubleReward is set;
     * with no hero below the limit, goldGain is 0. For example, two enemies with critChance 30 and
     * 50 under doubleReward give 160.
     */
    private void accumulateRewards() {
        for(int i = 0; i < enemies.length; i++) {
            if(!DeviceConfig.hasMenuHint) {
                boolean allReady = false;
                for(int j = 0; j < heroes.length; j++) {
                    if(UnitStats.level[heroes[j].roleId] < UnitStats.maxActionLimit)
                        allReady = true;
                }

                if(allReady) {
                    goldGain += enemies[i].critChance;
                } else {
                    goldGain = 0;
                }
            } else {
                // With menu hints the limit is maxActionLimit once game.resultDone is set and
                // normalActionLimit before that; without hints it is always maxActionLimit.
                boolean allReady = false;
                int j;
                if((game.resultDone))
                    for(j = 0; j < heroes.length; j++) {
                        if(UnitStats.level[heroes[j].roleId] < UnitStats.maxActionLimit)
                            allReady = true;
                    } else
                    for(j = 0; j < heroes.length; j++) {
                        if(UnitStats.level[heroes[j].roleId] < UnitStats.normalActionLimit)
                            allReady = true;
                    }


                if(allReady) {
                    if(game.doubleReward)
                        goldGain += enemies[i].critChance * 2;
                    else
                        goldGain += enemies[i].critChance;
                } else  {
                    goldGain = 0;
                }
            }
            expGain += enemies[i].critDamage;
            itemGain += enemies[i].dodgeChance;
        }
    }

    /**
     * Turns the chosen menu entry into action numbers. Kinds 1 and 2 scale the hero's attack by
     * the slot's base cost as a percentage; for example, attack 80 and cost 150 give 80 * 150 /
     * 100 = 120. Kind 4 uses the base cost directly, and kind 1 also reads its bonus, duration,
     * extra icon and step values. Other kinds leave damageValue unchanged. selectedTargets is
     * cleared so the next selection call rebuilds it for the new selectCount from getIconId.
     */
    private void prepareSkill() {
        int abilityIndex = Integer.parseInt(SlotRenderer.slotData[heroGroup][0].elementAt(Integer.parseInt(menuIds[selectedIndex])).toString());
        this.loadSkillAnim(Integer.parseInt(SlotRenderer.getLabel(abilityIndex)));
        this.skillType = SlotRenderer.getKind(abilityIndex);
        switch (this.skillType) {
            case 1:
                this.damageValue = UnitStats.getAttack(this.heroGroup) * SlotRenderer.computeBaseCost(abilityIndex, this.heroGroup, Integer.parseInt(menuIds[this.selectedIndex])) / 100;
                this.effectValue = SlotRenderer.getBonus(abilityIndex);
                this.effectTime = SlotRenderer.getSecondBonus(abilityIndex);
                this.effectRange = SlotRenderer.getExtraIconId(abilityIndex);
                this.rangeValue = SlotRenderer.computeStepValue(abilityIndex, this.heroGroup, Integer.parseInt(menuIds[this.selectedIndex]));
                break;
            case 2:
                this.damageValue = UnitStats.getAttack(this.heroGroup) * SlotRenderer.computeBaseCost(abilityIndex, this.heroGroup, Integer.parseInt(menuIds[this.selectedIndex])) / 100;
                break;
            case 4:
                this.damageValue = SlotRenderer.computeBaseCost(abilityIndex, this.heroGroup, Integer.parseInt(menuIds[this.selectedIndex]));
                break;
        }
        this.selectedTargets = null;
        this.selectCount = SlotRenderer.getIconId(abilityIndex);
        this.unitIndex = Integer.parseInt(menuIds[this.selectedIndex]);
    }

    /**
     * Returns the targeted enemies and moves the choice according to this frame's move flags. One
     * target steps with wrap-around, skipping inactive enemies. Two to four targets walk all
     * ascending index combinations in lexicographic order, skipping any combination that holds an
     * inactive enemy. Five targets take every enemy and ignore moves. Move flags are cleared once
     * used.
     */
    private int[] selectEnemyTargets() {
        int aliveCount = 0;
        for(int i = 0; i < this.enemies.length; i++) {
            if(!this.enemies[i].inactive) {
                aliveCount++;
            }
        }

        // 可选目标数不超过存活敌人数
        switch (this.selectCount) {
            // For example, a four-target skill with two active enemies drops to two targets.
            case 2:{
                if(aliveCount < 2) {
                    this.selectCount = 1;
                }
                break;
            }
            case 3:{
                if (aliveCount == 2) {
                    this.selectCount = 2;
                } else if (aliveCount == 1) {
                    this.selectCount = 1;
                }
                break;
            }
            case 4:{
                if(aliveCount == 3) {
                    this.selectCount = 3;
                } else if(aliveCount == 2) {
                    this.selectCount = 2;
                } else if(aliveCount == 1) {
                    this.selectCount = 1;
                }
                break;
            }
            case 5:{
                if(aliveCount == 4) {
                    this.selectCount = 4;
                } else if(aliveCount == 3) {
                    this.selectCount = 3;
                } else if(aliveCount == 2) {
                    this.selectCount = 2;
                } else if(aliveCount == 1) {
                    this.selectCount = 1;
                }
                break;
            }
        }

        // A null array is rebuilt as 0, 1, up to selectCount - 1; prepareSkill and startBattle
        // clear it whenever a new action is chosen.
        if(this.selectedTargets == null) {
            this.selectedTargets = new int[this.selectCount];
            for(int i = 0; i < this.selectedTargets.length; i++) {
                this.selectedTargets[i] = i;
            }
        }

        // Single target: the cursor first moves forward past inactive enemies; then left or up
        // steps back and right or down steps forward, both wrapping at the ends. With four enemies
        // and enemy 0 inactive, a start at 0 moves to 1, and left from 1 skips 0 and wraps to 3.
        if(this.selectCount == 1) {
            while(this.enemies[this.selectedTargets[0]].inactive) {
                if(++this.selectedTargets[0] > this.enemies.length - 1)
                    this.selectedTargets[0] = 0;
            }

            if(this.moveLeft || this.moveUp) {
                if(--this.selectedTargets[0] < 0)
                    this.selectedTargets[0] = this.enemies.length - 1;
                while(this.enemies[this.selectedTargets[0]].inactive) {
                    if(--this.selectedTargets[0] < 0)
                        this.selectedTargets[0] = this.enemies.length - 1;
                }

                this.moveLeft = false;
                this.moveUp = false;
            }
            if(this.moveRight || this.moveDown) {
                if(++this.selectedTargets[0] > this.enemies.length - 1)
                    this.selectedTargets[0] = 0;
                while(this.enemies[this.selectedTargets[0]].inactive) {
                    if(++this.selectedTargets[0] > this.enemies.length - 1) {
                        this.selectedTargets[0] = 0;
                    }
                }

                this.moveRight = false;
                this.moveDown = false;
            }
            return this.selectedTargets;
        }

        // Pairs advance like an odometer: the second index moves up, and when it runs off the end
        // the first index moves up and the second restarts just after it. With four enemies the
        // cycle is {0,1}, {0,2}, {0,3}, {1,2}, {1,3}, {2,3}, then {0,1} again.
        if(this.selectCount == 2) {
            while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive) {
                if(++this.selectedTargets[1] == this.enemies.length) {
                    if(++this.selectedTargets[0] == this.enemies.length - 1) {
                        this.selectedTargets[0] = 0;
                        this.selectedTargets[1] = 1;
                    } else {
                        this.selectedTargets[1] = this.selectedTargets[0] + 1;
                    }
                }
            }

            if(this.moveRight || this.moveDown) {
                this.moveDown = false;
                this.moveRight = false;
                if(++this.selectedTargets[1] == this.enemies.length) {
                    if(++this.selectedTargets[0] == this.enemies.length - 1) {
                        this.selectedTargets[0] =  0;
                        this.selectedTargets[1] =  1;
                    } else {
                        this.selectedTargets[1] =  this.selectedTargets[0] + 1;
                    }
                }

                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive) {
                    if(++this.selectedTargets[1] == this.enemies.length) {
                        if(++this.selectedTargets[0] == this.enemies.length - 1) {
                            this.selectedTargets[0] = 0;
                            this.selectedTargets[1] = 1;
                        } else {
                            this.selectedTargets[1] = this.selectedTargets[0] + 1;
                        }
                    }
                }
            } else if(this.moveLeft || this.moveUp) {
                this.moveLeft = false;
                this.moveUp = false;
                if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                    if(--this.selectedTargets[0] == -1) {
                        this.selectedTargets[0] = this.enemies.length - 2;
                        this.selectedTargets[1] = this.enemies.length - 1;
                    } else {
                        this.selectedTargets[1] =  this.enemies.length - 1;
                    }
                }
                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive) {
                    if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                        if(--this.selectedTargets[0] == -1) {
                            this.selectedTargets[0] = this.enemies.length - 2;
                            this.selectedTargets[1] = this.enemies.length - 1;
                        } else {
                            this.selectedTargets[1] = this.enemies.length - 1;
                        }
                    }
                }
            }
        } else if(this.selectCount == 3) {
            // Triples use the same odometer with three indices, wrapping when the first index
            // reaches length - 2. With five enemies, {1,3,4} goes to {2,3,4} and {2,3,4} returns
            // to {0,1,2}.
            while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive) {
                if(++this.selectedTargets[2] == this.enemies.length) {
                    if(++this.selectedTargets[1] == this.enemies.length - 1) {
                        if(++this.selectedTargets[0] == this.enemies.length - 2) {
                            this.selectedTargets[0] = 0;
                            this.selectedTargets[1] = 1;
                            this.selectedTargets[2] = 2;
                        } else {
                            this.selectedTargets[1] = this.selectedTargets[0] + 1;
                            this.selectedTargets[2] = this.selectedTargets[1] + 1;
                        }
                    } else {
                        this.selectedTargets[2] = this.selectedTargets[1] + 1;
                    }
                }
            }

            if(this.moveRight || this.moveDown) {
                this.moveRight = false;
                this.moveDown = false;
                if(++this.selectedTargets[2] == this.enemies.length) {
                    if(++this.selectedTargets[1] == this.enemies.length - 1) {
                        if(++this.selectedTargets[0] == this.enemies.length - 2) {
                            this.selectedTargets[0] = 0;
                            this.selectedTargets[1] = 1;
                            this.selectedTargets[2] = 2;
                        } else {
                            this.selectedTargets[1] = this.selectedTargets[0] + 1;
                            this.selectedTargets[2] = this.selectedTargets[1] + 1;
                        }
                    } else {
                        this.selectedTargets[2] = this.selectedTargets[1] + 1;
                    }
                }
                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive) {
                    if(++this.selectedTargets[2] == this.enemies.length) {
                        if(++this.selectedTargets[1] == this.enemies.length - 1) {
                            if(++this.selectedTargets[0] == this.enemies.length - 2) {
                                this.selectedTargets[0] = 0;
                                this.selectedTargets[1] = 1;
                                this.selectedTargets[2] = 2;
                            } else {
                                this.selectedTargets[1] = this.selectedTargets[0] + 1;
                                this.selectedTargets[2] = this.selectedTargets[1] + 1;
                            }
                        } else {
                            this.selectedTargets[2] =  this.selectedTargets[1] + 1;
                        }
                    }
                }
            } else if(this.moveLeft || this.moveUp) {
                this.moveLeft = false;
                this.moveUp = false;
                if(--this.selectedTargets[2] == this.selectedTargets[1]) {
                    if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                        if(--this.selectedTargets[0] == -1) {
                            this.selectedTargets[0] = this.enemies.length - 3;
                            this.selectedTargets[1] = this.enemies.length - 2;
                            this.selectedTargets[2] = this.enemies.length - 1;
                        } else {
                            this.selectedTargets[1] = this.enemies.length - 2;
                            this.selectedTargets[2] = this.enemies.length - 1;
                        }
                    } else {
                        this.selectedTargets[2] = this.enemies.length - 1;
                    }
                }
                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive) {
                    if(--this.selectedTargets[2] == this.selectedTargets[1]) {
                        if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                            if(--this.selectedTargets[0] == -1) {
                                this.selectedTargets[0] = this.enemies.length - 3;
                                this.selectedTargets[1] = this.enemies.length - 2;
                                this.selectedTargets[2] = this.enemies.length - 1;
                            } else {
                                this.selectedTargets[1] = this.enemies.length - 2;
                                this.selectedTargets[2] = this.enemies.length - 1;
                            }
                        } else {
                            this.selectedTargets[2] = this.enemies.length - 1;
                        }
                    }
                }
            }
        } else if(this.selectCount == 4) {
            // Quadruples follow the same pattern; with exactly four enemies, every step comes back
            // to {0,1,2,3}.
            while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive || this.enemies[this.selectedTargets[3]].inactive) {
                if(++this.selectedTargets[3] == this.enemies.length) {
                    if(++this.selectedTargets[2] == this.enemies.length - 1) {
                        if(++this.selectedTargets[1] == this.enemies.length - 2) {
                            if(++this.selectedTargets[0] == this.enemies.length - 3) {
                                this.selectedTargets[0] = 0;
                                this.selectedTargets[1] = 1;
                                this.selectedTargets[2] = 2;
                                this.selectedTargets[3] = 3;
                            } else {
                                this.selectedTargets[1] = this.selectedTargets[0] + 1;
                                this.selectedTargets[2] = this.selectedTargets[1] + 1;
                                this.selectedTargets[3] = this.selectedTargets[2] + 1;
                            }
                        } else {
                            this.selectedTargets[2] = this.selectedTargets[1] + 1;
                            this.selectedTargets[3] = this.selectedTargets[2] + 1;
                        }
                    } else {
                        this.selectedTargets[3] = this.selectedTargets[2] + 1;
                    }
                }
            }

            if(this.moveRight || this.moveDown) {
                this.moveRight = false;
                this.moveDown = false;
                if(++this.selectedTargets[3] == this.enemies.length) {
                    if(++this.selectedTargets[2] == this.enemies.length - 1) {
                        if(++this.selectedTargets[1] == this.enemies.length - 2) {
                            if(++this.selectedTargets[0] == this.enemies.length - 3) {
                                this.selectedTargets[0] = 0;
                                this.selectedTargets[1] = 1;
                                this.selectedTargets[2] = 2;
                                this.selectedTargets[3] = 3;
                            } else {
                                this.selectedTargets[1] = this.selectedTargets[0] + 1;
                                this.selectedTargets[2] = this.selectedTargets[1] + 1;
                                this.selectedTargets[3] = this.selectedTargets[2] + 1;
                            }
                        } else {
                            this.selectedTargets[2] =  this.selectedTargets[1] + 1;
                            this.selectedTargets[3] =  this.selectedTargets[2] + 1;
                        }
                    } else {
                        this.selectedTargets[3] =  this.selectedTargets[2] + 1;
                    }
                }
                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive || this.enemies[this.selectedTargets[3]].inactive) {
                    if(++this.selectedTargets[3] == this.enemies.length) {
                        if(++this.selectedTargets[2] == this.enemies.length - 1) {
                            if(++this.selectedTargets[1] == this.enemies.length - 2) {
                                if(++this.selectedTargets[0] == this.enemies.length - 3) {
                                    this.selectedTargets[0] = 0;
                                    this.selectedTargets[1] = 1;
                                    this.selectedTargets[2] = 2;
                                    this.selectedTargets[3] = 3;
                                } else {
                                    this.selectedTargets[1] = this.selectedTargets[0] + 1;
                                    this.selectedTargets[2] = this.selectedTargets[1] + 1;
                                    this.selectedTargets[3] = this.selectedTargets[2] + 1;
                                }
                            } else {
                                this.selectedTargets[2] =  this.selectedTargets[1] + 1;
                                this.selectedTargets[3] =  this.selectedTargets[2] + 1;
                            }
                        } else {
                            this.selectedTargets[3] =  this.selectedTargets[2] + 1;
                        }
                    }
                }
            } else if(this.moveLeft || this.moveUp) {
                this.moveLeft = false;
                this.moveUp = false;
                if(--this.selectedTargets[3] == this.selectedTargets[2]) {
                    if(--this.selectedTargets[2] == this.selectedTargets[1]) {
                        if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                            if(--this.selectedTargets[0] == -1) {
                                this.selectedTargets[0] = this.enemies.length - 4;
                                this.selectedTargets[1] = this.enemies.length - 3;
                                this.selectedTargets[2] = this.enemies.length - 2;
                                this.selectedTargets[3] = this.enemies.length - 1;
                            } else {
                                this.selectedTargets[1] = this.enemies.length - 3;
                                this.selectedTargets[2] = this.enemies.length - 2;
                                this.selectedTargets[3] = this.enemies.length - 1;
                            }
                        } else {
                            this.selectedTargets[2] = this.enemies.length - 2;
                            this.selectedTargets[3] = this.enemies.length - 1;
                        }
                    } else {
                        this.selectedTargets[3] = this.enemies.length - 1;
                    }
                }
                while(this.enemies[this.selectedTargets[0]].inactive || this.enemies[this.selectedTargets[1]].inactive || this.enemies[this.selectedTargets[2]].inactive || this.enemies[this.selectedTargets[3]].inactive) {
                    if(--this.selectedTargets[3] == this.selectedTargets[2]) {
                        if(--this.selectedTargets[2] == this.selectedTargets[1]) {
                            if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                                if(--this.selectedTargets[0] == -1) {
                                    this.selectedTargets[0] = this.enemies.length - 4;
                                    this.selectedTargets[1] = this.enemies.length - 3;
                                    this.selectedTargets[2] = this.enemies.length - 2;
                                    this.selectedTargets[3] = this.enemies.length - 1;
                                } else {
                                    this.selectedTargets[1] = this.enemies.length - 3;
                                    this.selectedTargets[2] = this.enemies.length - 2;
                                    this.selectedTargets[3] = this.enemies.length - 1;
                                }
                            } else {
                                this.selectedTargets[2] = this.enemies.length - 2;
                                this.selectedTargets[3] = this.enemies.length - 1;
                            }
                        } else {
                            this.selectedTargets[3] = this.enemies.length - 1;
                        }
                    }
                }
            }
        } else if(this.selectCount == 5){
            // Five targets means every enemy, so moves are only cleared.
            if(!this.moveLeft && !this.moveUp) {
                if(this.moveRight || this.moveDown) {
                    this.moveRight = false;
                    this.moveDown = false;
                }
            } else {
                this.moveLeft = false;
                this.moveUp = false;
            }
        }
        return this.selectedTargets;
    }

    /**
     * Hero counterpart of selectEnemyTargets, skipping downed heroes instead of inactive enemies.
     * A single target starts at lockedSlots[0] and moves only between lockedSlots entries, so
     * lockedSlots needs an entry for each hero. Pairs use the same odometer as enemy pairs, and
     * three targets take all heroes.
     */
    private int[] selectHeroTargets() {
        int aliveCount = 0;
        for(int i = 0; i < this.heroes.length; i++)
            if(!this.heroes[i].isDown)
                aliveCount++;

        switch (this.selectCount) {
            case 2:
                if(aliveCount < 2)
                    this.selectCount = 1;
                break;

            case 3:
                if(aliveCount == 2)
                    this.selectCount = 2;
                else if(aliveCount == 1)
                    this.selectCount = 1;
                break;
        }
        if(this.selectedTargets == null) {
            this.selectedTargets = new int[this.selectCount];
            for(int i = 0; i < this.selectedTargets.length; i++)
                this.selectedTargets[i] = i;
            if(this.selectedTargets.length == 1)
                this.selectedTargets[0] = this.lockedSlots[0];
        }

        if(this.selectCount == 1) {
            // With two heroes, any direction swaps between the two lockedSlots entries, staying
            // put when the other hero is down.
            if(this.heroes.length == 2) {
                while(this.heroes[this.selectedTargets[0]].isDown) {
                    if(this.selectedTargets[0] == this.lockedSlots[0]) {
                        this.selectedTargets[0] = this.lockedSlots[1];
                    } else if(this.selectedTargets[0] == this.lockedSlots[1]) {
                        this.selectedTargets[0] = this.lockedSlots[0];
                    }
                }
                if(this.moveLeft || this.moveUp || this.moveRight || this.moveDown) {
                    if(this.selectedTargets[0] == this.lockedSlots[0]) {
                        this.selectedTargets[0] = this.lockedSlots[1];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[0];
                    } else if(this.selectedTargets[0] == this.lockedSlots[1]) {
                        this.selectedTargets[0] = this.lockedSlots[0];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[1];
                    }
                    this.moveLeft = false;
                    this.moveUp = false;
                    this.moveRight = false;
                    this.moveDown = false;
                }
            } else if(this.heroes.length == 3) {
                while(this.heroes[this.selectedTargets[0]].isDown) {
                    if(this.selectedTargets[0] == this.lockedSlots[0]) {
                        this.selectedTargets[0] = this.lockedSlots[1];
                    } else if(this.selectedTargets[0] == this.lockedSlots[1]) {
                        this.selectedTargets[0] = this.lockedSlots[2];
                    } else if(this.selectedTargets[0] == this.lockedSlots[2]) {
                        this.selectedTargets[0] = this.lockedSlots[0];
                    }
                }
                if(this.moveLeft || this.moveUp) {
                    if(this.selectedTargets[0] == this.lockedSlots[0]) {
                        this.selectedTargets[0] = this.lockedSlots[2];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[1];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[0];
                    } else if(this.selectedTargets[0] == this.lockedSlots[1]) {
                        this.selectedTargets[0] = this.lockedSlots[0];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[2];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[1];
                    } else if(this.selectedTargets[0] == this.lockedSlots[2]) {
                        this.selectedTargets[0] = this.lockedSlots[1];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[0];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[2];
                    }
                    this.moveLeft = false;
                    this.moveUp = false;
                }
                if(this.moveRight || this.moveDown) {
                    if(this.selectedTargets[0] == this.lockedSlots[0]) {
                        this.selectedTargets[0] = this.lockedSlots[1];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[2];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[0];
                    } else if(this.selectedTargets[0] == this.lockedSlots[1]) {
                        this.selectedTargets[0] = this.lockedSlots[2];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[0];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[1];
                    } else if(this.selectedTargets[0] == this.lockedSlots[2]) {
                        this.selectedTargets[0] = this.lockedSlots[0];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[1];
                        if(this.heroes[this.selectedTargets[0]].isDown)
                            this.selectedTargets[0] = this.lockedSlots[2];
                    }
                    this.moveRight = false;
                    this.moveDown = false;
                }
            }

        } else if(this.selectCount == 2) {
            // With three heroes, the pair cycle is {0,1}, {0,2}, {1,2}, then {0,1} again.
            while(this.heroes[this.selectedTargets[0]].isDown || this.heroes[this.selectedTargets[1]].isDown) {
                if(++this.selectedTargets[1] == this.heroes.length) {
                    if(++this.selectedTargets[0] == this.heroes.length - 1) {
                        this.selectedTargets[0] = 0;
                        this.selectedTargets[1] = 1;
                    } else {
                        this.selectedTargets[1] = this.selectedTargets[0] + 1;
                    }
                }
            }
            if(this.moveRight || this.moveDown) {
                this.moveDown = false;
                this.moveRight = false;
                if(++this.selectedTargets[1] == this.heroes.length) {
                    if(++this.selectedTargets[0] == this.heroes.length - 1) {
                        this.selectedTargets[0] = 0;
                        this.selectedTargets[1] = 1;
                    } else {
                        this.selectedTargets[1] = this.selectedTargets[0] + 1;
                    }
                }
                while(this.heroes[this.selectedTargets[0]].isDown || this.heroes[this.selectedTargets[1]].isDown) {
                    if(++this.selectedTargets[1] == this.heroes.length) {
                        if(++this.selectedTargets[0] == this.heroes.length - 1) {
                            this.selectedTargets[0] = 0;
                            this.selectedTargets[1] = 1;
                        } else {
                            this.selectedTargets[1] = this.selectedTargets[0] + 1;
                        }
                    }
                }
            } else if(this.moveLeft || this.moveUp) {
                this.moveLeft = false;
                this.moveUp = false;
                if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                    if(--this.selectedTargets[0] == -1) {
                        this.selectedTargets[0] =  this.heroes.length - 2;
                        this.selectedTargets[1] =  this.heroes.length - 1;
                    } else {
                        this.selectedTargets[1] = this.heroes.length - 1;
                    }
                }
                while(this.heroes[this.selectedTargets[0]].isDown || this.heroes[this.selectedTargets[1]].isDown) {
                    if(--this.selectedTargets[1] == this.selectedTargets[0]) {
                        if(--this.selectedTargets[0] == -1) {
                            this.selectedTargets[0] = this.heroes.length - 2;
                            this.selectedTargets[1] = this.heroes.length - 1;
                        } else {
                            this.selectedTargets[1] = this.heroes.length - 1;
                        }
                    }
                }
            }
        } else if(this.selectCount == 3) {
            // Three targets take all heroes, so moves are only cleared.
            if(!this.moveLeft && !this.moveUp) {
                if(this.moveRight || this.moveDown) {
                    this.moveRight = false;
                    this.moveDown = false;
                }
            } else {
                this.moveLeft = false;
                this.moveUp = false;
            }
        }
        return this.selectedTargets;
    }

    /**
     * Makes the next dialogue list start at its first row and page, and allows the speaker
     * substitution again.
     */
    private void resetDialogState() {
        this.textOffset = 0;
        this.textDone = false;
        this.dialogIndex = 0;
        this.nameFixed = false;
    }


    /**
     * Routes a pointer press by what is on screen. An open left panel takes it for text, state 0
     * ignores it, state 1 and the state 8 soft-key step pass it to the subclass, state 6 treats it
     * as confirm, and a pending item warning in state 4 receives it. Other states hit-test the
     * on-screen buttons and set at most one flag; state 7 also passes the press to the message
     * box.
     */
    public void onPointerPressed(int down, int up) {

        if(this.leftPanelOpen) {
            tryAdvanceText(down, up);
        } else if(this.state == 0) {

        } else if(this.state == 1) {
            this.onPointerMenu(down, up);
        } else if(this.state == 8) {
            if(this.rightPanelOpen)
                tryAdvanceText(down, up);
            if(DeviceConfig.hasSoftKeys && this.battlePhase == 3)
                this.onPointerSkill(down, up);
        } else if(this.state == 6){
            if(down > 0 && up > 0)
                this.confirmKey = true;
        } else if(this.state == 4 && this.confirmPending) {
            this.dialog.onPointerPress(down, up);
        } else {
            if(Effects.hitButton(down, up, DeviceConfig.ALIGN_A, true))
                this.moveLeft = true;
            else if(Effects.hitButton(down, up, DeviceConfig.ALIGN_B, true))
                this.moveRight = true;
            else if(Effects.hitButton(down, up, DeviceConfig.ALIGN_C, true))
                this.moveUp = true;
            else if(Effects.hitButton(down, up, DeviceConfig.ALIGN_D, true))
                this.moveDown = true;
            else if(Effects.hitButton(down, up, DeviceConfig.ALIGN_E, true))
                this.confirmKey = true;
            else if(Effects.hitButton(down, up, DeviceConfig.ALIGN_F, true))
                this.cancelKey =  true;
            if(this.state == 7)
                this.dialog.onPointerPress(down, up);
        }
    }

    /**
     * Call before loadFightTable, since these values size its read buffer.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public abstract void onPointerSkill(int pointerX, int pointerY);

    public abstract void onPointerMenu(int pointerX, int pointerY);

    public void onPointerReleased(int pointerX, int pointerY) {

    }

    /**
     * Copies the text tables into fresh arrays of equal length. Every array except the last must
     * be non-null, since each one's length is read; the last, when given, needs at least two
     * entries for setConfirmLabels. drawHeader reads actionLabels up to index 6, the reward panel
     * reads lineLabels up to 3, and levelLabels needs index 1.
     */
    public void setupDialog(String unit1, final String[] unit1_Attack, final String[] unit1_2Attack, final String[] unit2_Attack, final String[] unit2_2Attack, final String[] cueInfo, final String[] battleDialog, final String turnPointerText, final String[] changeSomething) {
        int i = 0;
        this.titleKey = unit1;
        this.dialogKeys = (String[])Array.newInstance(String.class, unit1_Attack.length);
        this.lineLabels = (String[])Array.newInstance(String.class, unit1_2Attack.length);
        this.hintLabels = (String[])Array.newInstance(String.class, unit2_Attack.length);
        this.buttonLabels = (String[])Array.newInstance(String.class, unit2_2Attack.length);
        this.actionLabels = (String[])Array.newInstance(String.class, cueInfo.length);
        this.levelLabels = (String[])Array.newInstance(String.class, battleDialog.length);
        for (i = 0; i < unit1_Attack.length; ++i) {
            this.dialogKeys[i] = unit1_Attack[i];
        }
        for (i = 0; i < unit1_2Attack.length; ++i) {
            this.lineLabels[i] = unit1_2Attack[i];
        }
        for (i = 0; i < unit2_Attack.length; ++i) {
            this.hintLabels[i] = unit2_Attack[i];
        }
        for (i = 0; i < unit2_2Attack.length; ++i) {
            this.buttonLabels[i] = unit2_2Attack[i];
        }
        for (i = 0; i < cueInfo.length; ++i) {
            this.actionLabels[i] = cueInfo[i];
        }
        for (i = 0; i < battleDialog.length; ++i) {
            this.levelLabels[i] = battleDialog[i];
        }
        this.titleText = turnPointerText;
        if (changeSomething != null) {
            this.setConfirmLabels(changeSomething);
        }
    }

    /**
     * Plays the one-shot bf animation at the given sprite's x, half the sprite's height above its
     * y. The first call only creates and places it and sets introActive, so nothing is drawn that
     * frame. Later calls step and paint it, and at its second-to-last frame they free it, clear
     * introActive and return true; until then the result is false.
     */
    public boolean drawMessageBox(final Graphics graphics, final Sprite sprite) {
        boolean b = false;
        if (this.introAnim == null) {
            this.introActive = true;
            this.introAnim = new Sprite("/xg/bf.sprite", "/xg/bf.png");
            this.introAnim.setPosition(sprite.getX(), sprite.getY() - (sprite.getHeight() >> 1));
        } else {
            this.introAnim.nextFrame();
            this.introAnim.paint(graphics);
            if (this.introAnim.getFrame() == this.introAnim.getFrameCount() - 2) {
                this.introActive = false;
                this.introAnim.image = null;
                this.introAnim = null;
                b = true;
            }
        }
        return b;
    }

    /**
     * Routes a key the same way onPointerPressed routes presses. In the general branch, confirm
     * comes from the left soft key, select or 5, and cancel only from the right soft key; keys 2,
     * 8, 4 and 6 act as left, right, up and down.
     */
    public void onKeyPressed(int key) {
        if(this.leftPanelOpen)
            this.onDialogKey(key);
        else if(this.state == 0) {

        } else if(this.state == 1) {
            this.onKeyMenu(key);
        } else if(this.state == 8) {
            if(this.rightPanelOpen)
                this.onDialogKey(key);
            if(DeviceConfig.hasSoftKeys && this.battlePhase == 3)
                this.onKeySkill(key);
        } else if(this.state == 4 && this.confirmPending) {
            this.dialog.onActionKey(key);
        } else {
            if(key == DeviceConfig.keyLeft || key == DeviceConfig.KEY_NUM2)
                this.moveLeft = true;
            else if(key == DeviceConfig.keyRight || key == DeviceConfig.KEY_NUM8)
                this.moveRight = true;
            else if(key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4)
                this.moveUp = true;
            else if(key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6)
                this.moveDown = true;
            else if(key == DeviceConfig.keySoftLeft || key == DeviceConfig.keySelect || key == DeviceConfig.KEY_NUM5)
                this.confirmKey = true;
            else if(key == DeviceConfig.keySoftRight)
                this.cancelKey =  true;
            if(this.state == 7)
                this.dialog.onActionKey(key);
        }
    }

    public abstract void onKeySkill(int keycode);

    /**
     * Prepares the use of item stageIndex. It shows the item name in the header (command 30),
     * switches to hero targeting in state 4 with one target, clears earlier targets and the skill
     * choice, and loads skill animation 0.
     */
    public void startBattle(int index) {
        this.stageIndex = index;
        this.actionResult = 0;
        this.setCommand(30);
        this.skillSelected = false;
        if (this.targetIndices != null) {
            this.targetIndices = null;
        }
        this.state = this.KIND_FOUR;
        this.selectedTargets = null;
        this.selectCount = 1;
        this.loadSkillAnim(0);
        DeviceConfig.fontOffsetX = DeviceConfig.fontStyleA;
    }


    /**
     * Tries to use the skill at selectedIndex, whose cost comes from computeThirdValue. If the
     * hero's MP is lower than the cost, only actionResult changes, to 4; for example, MP 30
     * against cost 40. Otherwise the header shows the skill name and level, prepareSkill fills the
     * action numbers, costValue keeps the cost, and state becomes 4 for kind 4 (hero targets) or 2
     * for other kinds (enemy targets).
     */
    public void trySelectItem(final int selectedIndex) {
        this.selectedIndex = selectedIndex;
        final int m = SlotRenderer.computeThirdValue(Integer.parseInt(SlotRenderer.slotData[this.heroGroup][0].elementAt(Integer.parseInt(this.menuIds[this.selectedIndex])).toString()), this.heroGroup, Integer.parseInt(this.menuIds[this.selectedIndex]));
        if (UnitStats.mp[this.heroGroup] >= m) {
            this.setHeader(new StringBuilder(String.valueOf(SlotRenderer.getName(this.heroGroup, Integer.parseInt(this.menuIds[this.selectedIndex])))).append("(").append(SlotRenderer.getLevelString(this.heroGroup, Integer.parseInt(this.menuIds[this.selectedIndex]))).append(this.levelLabels[1]).append(")").toString());
            if (this.selectedName != null) {
                this.selectedName = null;
            }
            this.selectedName = SlotRenderer.getName(this.heroGroup, Integer.parseInt(this.menuIds[this.selectedIndex]));
            this.selectedLevel = Integer.parseInt(SlotRenderer.getLevelString(this.heroGroup, Integer.parseInt(this.menuIds[this.selectedIndex]))) + 1;
            this.prepareSkill();
            this.actionResult = 0;
            if (this.skillType != 4) {
                this.state = 2;
            } else {
                this.state = 4;
            }
            this.skillSelected = true;
            this.costValue = m;
            if (this.targetIndices != null) {
                this.targetIndices = null;
            }
            DeviceConfig.fontOffsetX = DeviceConfig.fontStyleA;
            this.setCommand(3);
        } else {
            this.actionResult = 4;
        }
    }

    /**
     * Same loading as loadSkillAnim, but skillIndex is left unchanged.
     */
    public void loadSkillSprite(int n) {
        if (this.skillAnim != null) {
            this.skillAnim.image = null;
            this.skillAnim = null;
        }
        this.skillAnim = new Sprite("/xg/" + AnimTable.offsets[n][0] + ".sprite", "/xg/" + AnimTable.offsets[n][0] + ".png");
    }

    /**
     * Picks the header text that drawHeader shows from the next frame on.
     */
    public void setCommand(int menuMode) {
        this.menuMode = menuMode;
    }

    public abstract void onKeyMenu(int keycode);

    public void onKeyReleased(int keycode) {
    }

    public abstract void drawExtras(Graphics p0);

    /**
     * Keeps only the first two labels, so the array needs at least two entries.
     */
    public void setConfirmLabels(final String[] array) {
        this.confirmLabels = new String[2];
        this.confirmLabels[0] = array[0];
        this.confirmLabels[1] = array[1];
    }

    /**
     * Copies five fields per row, so each row needs at least five, and opens the left panel; while
     * it is open, paint drives drawTalkBox and pauses turn updates.
     */
    public void setLeftDialog(final String[][] array) {
        this.leftDialogLines = (String[][])Array.newInstance(String.class, array.length, 5);
        for (int i = 0; i < array.length; ++i) {
            this.leftDialogLines[i][0] = array[i][0];
            this.leftDialogLines[i][1] = array[i][1];
            this.leftDialogLines[i][2] = array[i][2];
            this.leftDialogLines[i][3] = array[i][3];
            this.leftDialogLines[i][4] = array[i][4];
        }
        this.leftPanelOpen = true;
    }

    /**
     * Starts the track named s through the midlet's playMusic, with the same true flag that init
     * passes for the battle music.
     */
    public void showMessage(final String s) {
        this.game.midlet.playMusic(s, true);
    }

    public void setHeader(final String headerText) {
        if (this.headerText != null) {
            this.headerText = null;
        }
        this.headerText = headerText;
    }

    public void setGrid(final int[][] array) {
        this.gridCopy = new int[array.length][];
        for (int i = 0; i < array.length; ++i) {
            this.gridCopy[i] = new int[array[i].length];
            for (int j = 0; j < array[i].length; ++j) {
                this.gridCopy[i][j] = array[i][j];
            }
        }
    }

    /**
     * Like setLeftDialog, but the right panel is drawn only while state is 8.
     */
    public void setRightDialog(final String[][] array) {
        this.rightDialogLines = (String[][])Array.newInstance(String.class, array.length, 5);
        for (int i = 0; i < array.length; ++i) {
            this.rightDialogLines[i][0] = array[i][0];
            this.rightDialogLines[i][1] = array[i][1];
            this.rightDialogLines[i][2] = array[i][2];
            this.rightDialogLines[i][3] = array[i][3];
            this.rightDialogLines[i][4] = array[i][4];
        }
        this.rightPanelOpen = true;
    }

    /**
     * Deep-copies the drop table that drawResultPanel reads when a drop happens.
     */
    public void setItemTable(final int[][] array) {
        this.itemTable = new int[array.length][];
        for (int i = 0; i < array.length; ++i) {
            this.itemTable[i] = new int[array[i].length];
        }
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array[i].length; ++j) {
                this.itemTable[i][j] = array[i][j];
            }
        }
    }


    /**
     * Copies the hero order used by single-hero targeting.
     */
    public void setLockedSlots(final int[] array) {
        if (this.lockedSlots != null) {
            this.lockedSlots = null;
        }
        this.lockedSlots = new int[array.length];
        for (int i = 0; i < this.lockedSlots.length; ++i) {
            this.lockedSlots[i] = array[i];
        }
    }

    /**
     * Drops every reference once the fight is over. clearState runs first, while game, heroes and
     * enemies are still set; each enemy then gets release and each hero imgFreeResources before
     * the arrays are dropped. Sprite images are nulled before their sprites. After this call paint
     * and the handlers cannot run, because the actor arrays are null.
     */
    public void release() {
        int i = 0;
        if (this.itemTable != null) {
            for (i = 0; i < this.itemTable.length; ++i) {
                this.itemTable[i] = null;
            }
            this.itemTable = null;
        }
        this.clearState();
        if (this.game != null) {
            this.game = null;
        }
        if (this.sceneHelper != null) {
            this.sceneHelper = null;
        }
        if (this.enemies != null) {
            for (i = 0; i < this.enemies.length; ++i) {
                this.enemies[i].release();
                this.enemies[i] = null;
            }
            this.enemies = null;
        }
        if (this.heroes != null) {
            for (i = 0; i < this.heroes.length; ++i) {
                this.heroes[i].imgFreeResources();
                this.heroes[i] = null;
            }
            this.heroes = null;
        }
        if (this.beiSprite != null) {
            this.beiSprite = null;
        }
        if (this.beiAltSprite != null) {
            this.beiAltSprite = null;
        }
        if (this.numSprite != null) {
            this.numSprite = null;
        }
        if (this.chSprite != null) {
            this.chSprite = null;
        }
        if (this.woSprite != null) {
            this.woSprite = null;
        }
        if (this.num1Sprite != null) {
            this.num1Sprite = null;
        }
        if (this.num2Sprite != null) {
            this.num2Sprite = null;
        }
        if (this.bjSprite != null) {
            this.bjSprite = null;
        }
        if (this.dialog != null) {
            this.dialog = null;
        }
        if (this.djAnim != null) {
            this.djAnim.image = null;
            this.djAnim = null;
        }
        if (this.slotPositions != null) {
            for (i = 0; i < this.slotPositions.length; ++i) {
                this.slotPositions[i] = null;
            }
            this.slotPositions = null;
        }
        if (this.slotOffsets != null) {
            for (i = 0; i < this.slotOffsets.length; ++i) {
                this.slotOffsets[i] = null;
            }
            this.slotOffsets = null;
        }
        if (this.turnOrder != null) {
            for (i = 0; i < this.turnOrder.length; ++i) {
                this.turnOrder[i] = null;
            }
            this.turnOrder = null;
        }
        if (this.menuLabels != null) {
            for (i = 0; i < this.menuLabels.length; ++i) {
                this.menuLabels[i] = null;
            }
            this.menuLabels = null;
        }
        if (this.menuValues != null) {
            for (i = 0; i < this.menuValues.length; ++i) {
                this.menuValues[i] = null;
            }
            this.menuValues = null;
        }
        if (this.menuIds != null) {
            for (i = 0; i < this.menuIds.length; ++i) {
                this.menuIds[i] = null;
            }
            this.menuIds = null;
        }
        if (this.skillAnim != null) {
            this.skillAnim.image = null;
            this.skillAnim = null;
        }
        if (this.selectedName != null) {
            this.selectedName = null;
        }
        if (this.targetIndices != null) {
            this.targetIndices = null;
        }
        if (this.introAnim != null) {
            this.introAnim.image = null;
            this.introAnim = null;
        }
        if (this.headerText != null) {
            this.headerText = null;
        }
        if (this.selectedTargets != null) {
            this.selectedTargets = null;
        }
        if (this.swAnim != null) {
            this.swAnim.image = null;
            this.swAnim = null;
        }
        if (this.titleKey != null) {
            this.titleKey = null;
        }
        if (this.dialogKeys != null) {
            for (i = 0; i < this.dialogKeys.length; ++i) {
                this.dialogKeys[i] = null;
            }
            this.dialogKeys = null;
        }
        if (this.lineLabels != null) {
            for (i = 0; i < this.lineLabels.length; ++i) {
                this.lineLabels[i] = null;
            }
            this.lineLabels = null;
        }
        if (this.hintLabels != null) {
            for (i = 0; i < this.hintLabels.length; ++i) {
                this.hintLabels[i] = null;
            }
            this.hintLabels = null;
        }
        if (this.buttonLabels != null) {
            for (i = 0; i < this.buttonLabels.length; ++i) {
                this.buttonLabels[i] = null;
            }
            this.buttonLabels = null;
        }
        if (this.actionLabels != null) {
            for (i = 0; i < this.actionLabels.length; ++i) {
                this.actionLabels[i] = null;
            }
            this.actionLabels = null;
        }
        if (this.logLines != null) {
            this.logLines = null;
        }
        if (this.cursorAnim != null) {
            this.cursorAnim.image = null;
            this.cursorAnim = null;
        }
        if (this.levelLabels != null) {
            for (i = 0; i < this.levelLabels.length; ++i) {
                this.levelLabels[i] = null;
            }
            this.levelLabels = null;
        }
        if (this.titleText != null) {
            this.titleText = null;
        }
        if (this.leftDialogLines != null) {
            for (i = 0; i < this.leftDialogLines.length; ++i) {
                for (int j = 0; j < this.leftDialogLines[i].length; ++j) {
                    this.leftDialogLines[i][j] = null;
                }
                this.leftDialogLines[i] = null;
            }
            this.leftDialogLines = null;
        }
        if (this.rightDialogLines != null) {
            for (i = 0; i < this.rightDialogLines.length; ++i) {
                for (int j = 0; j < this.rightDialogLines[i].length; ++j) {
                    this.rightDialogLines[i][j] = null;
                }
                this.rightDialogLines[i] = null;
            }
            this.rightDialogLines = null;
        }
        if (this.gridCopy != null) {
            for (i = 0; i < this.gridCopy.length; ++i) {
                this.gridCopy[i] = null;
            }
            this.gridCopy = null;
        }
        if (this.portraitAnim != null) {
            this.portraitAnim.image = null;
            this.portraitAnim = null;
        }
        if (this.lockedSlots != null) {
            this.lockedSlots = null;
        }
        if (this.confirmLabels != null) {
            for (i = 0; i < this.confirmLabels.length; ++i) {
                this.confirmLabels[i] = null;
            }
            this.confirmLabels = null;
        }
    }

    /**
     * Sets row n of slotPositions, which has three {x, y} rows; setSlotOffset fills the five rows
     * of slotOffsets the same way.
     */
    public void setSlotPosition(final int n, final int n2, final int n3) {
        this.slotPositions[n][0] = n2;
        this.slotPositions[n][1] = n3;
    }

    public abstract void drawFront(final Graphics p0);

    public void setSlotOffset(final int n, final int n2, final int n3) {
        this.slotOffsets[n][0] = n2;
        this.slotOffsets[n][1] = n3;
    }

    /**
     * Second half of construction, and the order of steps matters. Fight images and the message
     * box exist before the subclass's initSprites, initExtras and initAnimations; isSmallScreen is
     * known before loadExtraSprites and loadExtraAnims; and accumulateRewards and buildTurnOrder
     * need the enemies from initEnemies. buildTurnOrder leaves turnPending set so the first paint
     * picks the first actor; then onLoadComplete runs and the music from getBgmName starts.
     */
    public void init() {
        this.loadFightSprites();
        this.djAnim = new Sprite("/xg/dj.sprite", "/xg/dj.png");
        this.swAnim = new Sprite("/xg/sw.sprite", "/xg/sw.png");
        this.cursorAnim = new Sprite("/other/al.sprite", "/other/al.png");
        this.dialog = new MessageBox();
        this.initSprites();
        this.initExtras();
        this.initAnimations();
        this.isSmallScreen = this.containsSpecial(this.getLockedSlotsConfig());
        this.loadExtraSprites();
        this.loadExtraAnims();
        this.simpleMode = this.isSmallScreen;
        this.autoBattle = this.isAutoBattle();
        this.sceneHelper = new com.game.fight.UnitStats(this);
        this.accumulateRewards();
        this.buildTurnOrder();
        this.onLoadComplete();
        this.game.midlet.playMusic(this.getBgmName(), true);
    }

    public abstract void drawBackground(final Graphics p0);

    /**
     * The menu state (1) paints the subclass background.
     */
    public void drawState1(final Graphics graphics) {
        this.drawBackground(graphics);
    }

    public abstract void loadLayout();

    public abstract void loadBattleConfig();

    /**
     * Builds the fight table by reading va1 when isSmallScreen is set and va2 otherwise, then
     * splitting the text into rows of ten fields with splitFields. Rows are counted by newlines
     * across the whole text, but reading stops at the first '*'. Each row before the '*' must
     * therefore end in a newline, and rows not reached get ten empty strings. For example,
     * "1,2\n3/4\n*" gives two rows.
     */
    public String[][] loadFightTable() {
        StringBuffer tmp = new StringBuffer();
        try {
            if (this.isSmallScreen) {
                tmp.append(this.readTextFile("/fight/va1.txt", this.viewWidth));
            } else {
                tmp.append(this.readTextFile("/fight/va2.txt", this.viewHeight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int lineCount = 0;
        for (int i = 0; i < tmp.length(); ++i) {
            if (tmp.charAt(i) == '\n') {
                ++lineCount;
            }
        }
        StringBuffer[] tempArray = new StringBuffer[lineCount];
        for (int i = 0; i < tempArray.length; ++i) {
            tempArray[i] = new StringBuffer();
        }

        int i = 0;
        for (int j = 0; j < tmp.length() && tmp.charAt(j) != '*'; ++j) {
            if (tmp.charAt(j) == '\n') {
                ++i;
                continue;
            }
            tempArray[i].append(tmp.charAt(j));
        }

        String[][] conversionStrArray = new String[lineCount][10];

        for (i = 0; i < tempArray.length; ++i) {
            for (int j = 0; j < conversionStrArray.length; ++j) {
                conversionStrArray[i] = this.splitFields(tempArray[i]);
            }
        }
        return conversionStrArray;
    }

    public abstract void initHeroes();

    public abstract void initEnemies();

    public abstract int getBeiLevel();

    public abstract void initExtras();

    public abstract String getBgmName();

    public abstract void initSprites();

    public abstract void initAnimations();

    public abstract int[] getLockedSlotsConfig();

    public abstract boolean isAutoBattle();

    /**
     * Fills a black bar of font height plus 4 and centres a title chosen by menuMode. Modes 0, 1,
     * 2, 4 and 5 show the hero name with actionLabels 0, 1, 2, 3 or 4. Mode 3 shows headerText.
     * Modes 6, 7, 8 and 10 show the acting enemy's name with actionLabels 2, 3, 4 or 0. Modes 11
     * and 12 show actionLabels 5 or 6 alone, and 30 shows the item name. Other modes leave only
     * the bar.
     */
    public void drawHeader(Graphics g) {
        String titleText = null;
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.font.getHeight() + 2 + 2);
        switch (this.menuMode) {
            case 0: {
                titleText = new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[this.heroIdx].roleId])).append("-").append(this.actionLabels[0]).toString();
                break;
            }
            case 1: {
                titleText = new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[this.heroIdx].roleId])).append("-").append(this.actionLabels[1]).toString();
                break;
            }
            case 2: {
                titleText = new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[this.heroIdx].roleId])).append("-").append(this.actionLabels[2]).toString();
                break;
            }
            case 3: {
                titleText = this.headerText;
                break;
            }
            case 4: {
                titleText = new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[this.heroIdx].roleId])).append("-").append(this.actionLabels[3]).toString();
                break;
            }
            case 5: {
                titleText = new StringBuilder(String.valueOf(DeviceConfig.menuLabels[this.heroes[this.heroIdx].roleId])).append("-").append(this.actionLabels[4]).toString();
                break;
            }
            case 6: {
                titleText = new StringBuilder(String.valueOf(this.enemies[this.enemyIdx].name)).append("-").append(this.actionLabels[2]).toString();
                break;
            }
            case 7: {
                titleText = new StringBuilder(String.valueOf(this.enemies[this.enemyIdx].name)).append("-").append(this.actionLabels[3]).toString();
                break;
            }
            case 8: {
                titleText = new StringBuilder(String.valueOf(this.enemies[this.enemyIdx].name)).append("-").append(this.actionLabels[4]).toString();
                break;
            }
            case 10: {
                titleText = new StringBuilder(String.valueOf(this.enemies[this.enemyIdx].name)).append("-").append(this.actionLabels[0]).toString();
                break;
            }
            case 11: {
                titleText = this.actionLabels[5];
                break;
            }
            case 12: {
                titleText = this.actionLabels[6];
                break;
            }
            case 30: {
                titleText = CardData.strings[this.stageIndex][1];
                break;
            }
        }
        if (titleText != null) {
            g.setColor(16777215);
            g.drawString(titleText, DeviceConfig.layoutWidth >> 1, 2, 17);
        }
    }

    public abstract void clearState();

    public abstract void loadExtraSprites();

    public abstract void loadExtraAnims();

    /**
     * Returns the game's mapId.
     */
    public int getHeroIndex() {
        return game.mapId;
    }

    /**
     * Builds turnOrder, fastest first, using heroes' UnitStats.evasion and enemies' accuracy as
     * speeds. Each key is speed * 10 plus the unit's distance from the end of the list, so ties go
     * to heroes before enemies and to earlier entries first. For example, two heroes of speed 5
     * and one enemy of speed 7 give keys 53, 52 and 71, so the order is the enemy, hero 0, then
     * hero 1. With ten or fewer units the added terms differ by less than 10, so keys stay
     * distinct and each unit appears once.
     */
    public void buildTurnOrder() {
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        Vector vector3 = new Vector();
        for(int i = 0; i < this.heroes.length; i++) {
            vector.addElement(new StringBuilder(String.valueOf(UnitStats.evasion[this.heroes[i].roleId])).toString());
            vector2.addElement(new StringBuilder(String.valueOf(i)).toString());
            vector3.addElement("0");
        }

        for(int i = 0; i < this.enemies.length; i++) {
            vector.addElement(new StringBuilder(String.valueOf(this.enemies[i].accuracy)).toString());
            vector2.addElement(new StringBuilder(String.valueOf(i)).toString());
            vector3.addElement("1");
        }
        for(int i = 0; i < vector.size(); i++) {
            vector.setElementAt(new StringBuilder(String.valueOf(Integer.parseInt(vector.elementAt(i).toString()) * 10 + (vector.size() - i))).toString(), i);
        }

        int[][] ai = new int[vector.size()][3];
        this.turnOrder = new int[vector.size()][2];
        for(int i = 0; i < ai.length; i++) {
            ai[i][0] = Integer.parseInt(vector.elementAt(i).toString());
            ai[i][1] = Integer.parseInt(vector2.elementAt(i).toString());
            ai[i][2] = Integer.parseInt(vector3.elementAt(i).toString());
        }

        // 按数值从高到低排出行动顺序
        Vector vector5 = new Vector();
        int[] ai1 = new int[ai.length];
        for(int i = 0; i < ai1.length; i++)
            ai1[i] = ai[i][0];

        // For each key taken in sorted order, the index of the unit holding that key is appended,
        // so vector5 lists unit positions in turn order.
        for(int i = 0; i < ai1.length; i++) {
            for(int j = i + 1; j < ai1.length; j++)
                if(ai1[j] > ai1[i]) {
                    int temp = ai1[j];
                    ai1[j] = ai1[i];
                    ai1[i] = temp;
                }

            for(int j = 0; j < ai.length; j++)
                if(ai[j][0] == ai1[i])
                    vector5.addElement(new StringBuilder(String.valueOf(j)).toString());
        }

        for(int i = 0; i < vector5.size(); i++) {
            this.turnOrder[i][1] = ai[Integer.parseInt(vector5.elementAt(i).toString())][1];
            this.turnOrder[i][0] = ai[Integer.parseInt(vector5.elementAt(i).toString())][2];
        }

        this.turnPending = true;
    }

    /**
     * Recomputes heroGroup, drops the old menu arrays and rebuilds them for the acting hero.
     */
    protected void refreshMenuLists() {
        int i = 0;
        this.updateBattleGroup();
        if (this.menuLabels != null) {
            for (i = 0; i < this.menuLabels.length; ++i) {
                this.menuLabels[i] = null;
            }
            this.menuLabels = null;
        }
        if (this.menuValues != null) {
            for (i = 0; i < this.menuValues.length; ++i) {
                this.menuValues[i] = null;
            }
            this.menuValues = null;
        }
        if (this.menuIds != null) {
            for (i = 0; i < this.menuIds.length; ++i) {
                this.menuIds[i] = null;
            }
            this.menuIds = null;
        }
        this.buildMenuItems();
    }


    /**
     * Maps the acting hero to game.savedSlot1 or savedSlot2 for heroIdx 0 or 1; any other index
     * uses savedSlot3.
     */
    public void updateBattleGroup() {
        if (this.heroIdx == 0) {
            this.heroGroup = this.game.savedSlot1;
        } else if (this.heroIdx == 1) {
            this.heroGroup = this.game.savedSlot2;
        } else {
            this.heroGroup = this.game.savedSlot3;
        }
    }

    public abstract void onStateChange();

    public abstract void onLoadComplete();

    /**
     * Per-frame driver. After a victory it first puts every standing hero in state 10 and marks
     * downed heroes as done, then waits for every hero's turnEnded before opening the reward panel
     * in state 6. Outside state 5 it draws the subclass extras, runs updateTurn unless the left
     * panel is open, and draws the header and sorted actors, or only the current pair on black
     * during the intro. Last, an open left panel takes over; otherwise the handler for state runs.
     */
    public void paint(Graphics g) {
        if(this.fightEnded) {
            if(this.fadingIn) {
                boolean allReset = true;
                for(int i = 0; i < this.heroes.length; i++)
                    if(!this.heroes[i].turnEnded)
                        allReset = false;

                if(allReset) {
                    this.state = 6;
                    this.fightEnded = false;
                }
            } else {
                for(int i = 0; i < this.heroes.length; i++)
                    if(!this.heroes[i].isDown) {
                        FightRole fightRole = this.heroes[i];
                        this.heroes[i].getClass();
                        fightRole.state = 10;
                    } else {
                        this.heroes[i].turnEnded = true;
                    }
                this.fadingIn = true;
            }
        }

        if(this.state != 5) {
            this.drawExtras(g);
            if(!this.leftPanelOpen)
                this.updateTurn();

            // During the intro the frame ends here, so no header, panel or state handler runs.
            if(this.introActive) {
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                if(this.heroesFirst) {
                    this.enemies[this.enemyIdx].paint(g);
                    this.heroes[this.heroIdx].paint(g);
                    return;
                }
                this.heroes[this.heroIdx].paint(g);
                this.enemies[this.enemyIdx].paint(g);
                return;
            }
            if(!this.leftPanelOpen)
                this.drawHeader(g);
            this.drawSortedActors(g);
        }


        if (this.leftPanelOpen) {
            if (this.drawTalkBox(g, true)) {
                this.resetDialogState();
                this.leftPanelOpen = false;
            }
        } else {
            // States 0 and 5 have no case here, so in those states only the actors' own animations
            // move.
            if (this.state >= 1) {
                switch (this.state) {
                    case 1:
                        this.drawState1(g);
                        break;

                    case 2:
                        this.updateTargetSelect(g);
                        HudPainter.drawLeftSoftKey(g, 4);
                        HudPainter.drawRightSoftKey(g, 0);
                        break;

                    case 4:
                        this.updateActionPhase(g);
                        HudPainter.drawLeftSoftKey(g, 4);
                        HudPainter.drawRightSoftKey(g, 0);
                        break;

                    case 6:
                        this.drawResultPanel(g);
                        break;

                    case 7:
                        this.updateDialogPhase(g);
                        break;

                    case 8:
                        if (this.rightPanelOpen) {
                            if (this.drawTalkBox(g, false)) {
                                this.resetDialogState();
                                this.rightPanelOpen = false;
                            }
                            break;
                        }
                        this.updatePhase0(g);
                        break;
                }
            }
        }
    }
}
