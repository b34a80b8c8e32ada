/*
 * Runs a party menu page where the player views one party member's stats and five learned-skill
 * rows, then fills, replaces or clears a row with a matching bag item. Input (onTouch, onKey) and
 * drawing (paint) share the state field. In browse (0) the player picks a member and a row, and in
 * the pick list (1) the player picks a candidate. Confirming sets state 2, which input ignores and
 * the next paint resolves inside drawPickScreen, either by learning the skill or by raising
 * message state 3 or 4. An occupied row opens the three-item menu of state 5, which can also raise
 * message state 6. paint also refreshes currentGroup and sets selectionReady, which browse
 * confirms wait for; release ends the object's use.
 */
package com.a.a.upgrade;

import com.a.a.bw.CardData;
import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ItemGridPanel;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.UnitStats;

import java.util.Vector;

public class UpgradeScreen {
    /**
     * Codes for the state field; the methods compare state against these literal values, not
     * against the constants.
     */
    final int stateBrowse = 0;
    final int statePickSlot = 1;
    final int stateMessage = 2;
    final int stateConfirm = 3;
    final int stateBuy = 4;
    final int stateChoice = 5;
    final int stateResult = 6;
    /**
     * Parent menu: supplies the game screen's party members, the tabNames and messages texts, and
     * setting its state to 10 leaves this page.
     */
    MainMenu owner;
    int state;
    /**
     * One sprite per active party member, indexed like selectedSlot (0 leader, 1 and 2 followers);
     * only the selected one is animated and painted.
     */
    Sprite[] slotButtons;
    ItemGridPanel listView;
    ListMenu choiceMenu;
    MessageBox messageBox;
    /**
     * Wraps in both directions over slotButtons; paint maps 0, 1 and 2 to the leader, first
     * follower and second follower types.
     */
    int selectedSlot;
    /**
     * Parallel to candidateLevels: index i of both arrays describes the same bag entry. Both are
     * null when loadCandidates matched nothing, and every pick path checks this null first.
     */
    int[] candidateIds;
    int[] candidateLevels;
    /**
     * Row into SkillSlots.learnedSkills and the UnitStats arrays for the shown member; rewritten
     * at the start of every paint.
     */
    int currentGroup;
    /**
     * Skill row 0 to 4 on the browse page; also passed to loadCandidates as the level requirement
     * an item must match.
     */
    int selectedRow;
    /**
     * Raised when the pick flow is entered so that the next pick-screen paint rebuilds the
     * candidate arrays once, then cleared there.
     */
    boolean listDirty;
    Image numSmallImage;
    Image numLargeImage;
    Image numImage;
    Image wordImage;
    Image dotImage;
    Image tickImage;
    Image attributeImage;
    Image pieceImage;
    Image moneyImage;
    Image highlightImage;
    /**
     * Animation state of drawSelectionBorder: blinkPhase stays within 0 to 2 and blinkUp gives its
     * direction.
     */
    boolean blinkUp;
    byte blinkPhase;
    /**
     * True only after drawMain has finished a full frame; browse confirms act only while it is
     * set.
     */
    boolean selectionReady;

    public UpgradeScreen(MainMenu mainMenu) {
        this.owner = mainMenu;
        // The array length comes from getActiveCount, while entries are filled by fixed index 0 to
        // 2 from whichever members exist. The loop below dereferences every entry, so each index
        // below that count must have received a sprite.
        this.slotButtons = new Sprite[mainMenu.game.gameScreen.getActiveCount()];
        int i = 0;
        if (mainMenu.game.gameScreen.leader != null) {
            this.slotButtons[0] = new Sprite(mainMenu.game.gameScreen.leader);
        }
        if (mainMenu.game.gameScreen.followerOne != null) {
            this.slotButtons[1] = new Sprite(mainMenu.game.gameScreen.followerOne);
        }
        if (mainMenu.game.gameScreen.followerTwo != null) {
            this.slotButtons[2] = new Sprite(mainMenu.game.gameScreen.followerTwo);
        }
        while (i < this.slotButtons.length) {
            this.slotButtons[i].setVisible(true);
            this.slotButtons[i].setAction(4);
            // All sprites share one position because only the selected sprite is painted.
            this.slotButtons[i].setPosition(DeviceConfig.layoutMarginX + 54, DeviceConfig.layoutMarginY + 114);
            i++;
        }
        // Images are loaded once here, shared by every draw method, and dropped in release.
        this.numSmallImage = Effects.loadImage("/ui/num2");
        this.numLargeImage = Effects.loadImage("/ui/num3");
        this.numImage = Effects.loadImage("/ui/num");
        this.wordImage = Effects.loadImage("/ui/word");
        this.dotImage = Effects.loadImage("/ui/di");
        this.tickImage = Effects.loadImage("/ui/t");
        this.attributeImage = Effects.loadImage("/ui/atti");
        this.pieceImage = Effects.loadImage("/ui/pi");
        this.moneyImage = Effects.loadImage("/ui/mon");
        this.highlightImage = Effects.loadImage("/ui/hl");
        this.listView = new ItemGridPanel(DeviceConfig.layoutMarginX + 36, DeviceConfig.layoutMarginY + 64, 7, 4);
        this.messageBox = new MessageBox();
        this.choiceMenu = new ListMenu();
    }

    /**
     * Touch counterpart of handleKeyBrowse with the same outcomes: B and A step the row, E opens
     * it, F leaves via owner state 10, D and C step the member.
     */
    private void handleTouchBrowse(int x, int y) {
        if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true)) {
            // Row wraps: one step past 4 gives 0, and one step back from 0 gives 4.
            this.selectedRow++;
            if (this.selectedRow > 4) {
                this.selectedRow = 0;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true)) {
            this.selectedRow--;
            if (this.selectedRow < 0) {
                this.selectedRow = 4;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            // Ignored until drawMain has completed a frame, so a confirm cannot act on a row or
            // member that the page has not drawn yet.
            if (this.selectionReady) {
                // The grid is reset and listDirty raised before branching. This way the empty-row
                // path (state 1) and the occupied-row menu (state 5, whose first item also leads
                // to state 1) both reload candidates on the next pick-screen paint.
                this.listView.init();
                this.listDirty = true;
                // -1 marks an empty row, which goes straight to picking; any other value means a
                // skill is already set and gets the menu.
                if (SkillSlots.learnedSkills[this.currentGroup][this.selectedRow] == -1) {
                    this.state = 1;
                } else {
                    this.state = 5;
                    this.choiceMenu.init();
                }
                // Cleared so that the same confirm cannot fire again before drawMain has run
                // another full frame.
                this.selectionReady = false;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
            this.owner.state = 10;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)) {
            this.selectedSlot++;
            // With three members, stepping past 2 returns to 0; with one member the slot stays at
            // 0.
            if (this.selectedSlot > this.slotButtons.length - 1) {
                this.selectedSlot = 0;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) {
            this.selectedSlot--;
            if (this.selectedSlot < 0) {
                this.selectedSlot = this.slotButtons.length - 1;
            }
        }
    }

    // Collects bag items of tab type 2 that fit the given row and either the group or any group (6).
    private void loadCandidates(int attribute, int rarity) {
        // Both Vectors grow in step, so entry i of ids and levels comes from the same bag entry i:
        // bagConsumables[0] holds ids and bagConsumables[1] the matching levels, each parsed from
        // its string form.
        int i = 0;
        Vector ids = new Vector();
        Vector levels = new Vector();
        for (int i2 = 0; i2 < EquipmentHelper.bagConsumables[0].size(); i2++) {
            int equipId = Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(i2).toString());
            int equipLevel = Integer.parseInt(EquipmentHelper.bagConsumables[1].elementAt(i2).toString());
            // drawPickScreen passes currentGroup as attribute and selectedRow as rarity. Example:
            // for group 1 and row 3, an item with tab type 2, level requirement 3 and action type
            // 1 or 6 is kept; the same item with action type 2 is dropped.
            if (EquipmentHelper.getTabType(equipId) == 2 && EquipmentHelper.getLevelRequirement(equipId) == rarity && (EquipmentHelper.getActionType(equipId) == attribute || EquipmentHelper.getActionType(equipId) == 6)) {
                ids.addElement(new StringBuffer().append(equipId).append("").toString());
                levels.addElement(new StringBuffer().append(equipLevel).append("").toString());
            }
        }
        // Only a non-empty match builds new arrays; an empty match leaves both fields null.
        if (ids.size() != 0) {
            if (this.candidateIds != null) {
                this.candidateIds = null;
            }
            this.candidateIds = new int[ids.size()];
            for (int i3 = 0; i3 < this.candidateIds.length; i3++) {
                this.candidateIds[i3] = Integer.parseInt(ids.elementAt(i3).toString());
            }
            if (this.candidateLevels != null) {
                this.candidateLevels = null;
            }
            this.candidateLevels = new int[levels.size()];
            while (i < this.candidateLevels.length) {
                this.candidateLevels[i] = Integer.parseInt(levels.elementAt(i).toString());
                i++;
            }
            return;
        }
        if (this.candidateIds != null) {
            this.candidateIds = null;
        }
        if (this.candidateLevels != null) {
            this.candidateLevels = null;
        }
    }

    private void handleTouchPick(int x, int y) {
        // The cursor is updated before the button checks, so a confirm uses the cursor position as
        // left by this touch.
        this.listView.moveCursorByTouch(x, y);
        if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            // With no candidates, confirm does nothing. Otherwise state 2 waits for the next
            // paint, where drawPickScreen resolves it.
            if (this.candidateIds != null) {
                this.state = 2;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
            // Back to browse with the row unchanged.
            this.state = 0;
        }
    }

    // Red frame that pulses inwards and back while drawn every frame.
    private void drawSelectionBorder(Graphics g, int x, int y, int width, int height) {
        // Drawn phases run 1, 2, 1, 0, 0 and repeat. The extra 0 is the frame where the direction
        // flips, so one cycle lasts five paints.
        if (this.blinkUp) {
            this.blinkPhase = (byte) (this.blinkPhase + 1);
            if (this.blinkPhase == 2) {
                this.blinkUp = false;
            }
        } else if (this.blinkPhase == 0) {
            this.blinkUp = true;
        } else {
            this.blinkPhase = (byte) (this.blinkPhase - 1);
        }
        g.setColor(16711680);
        // Each phase step moves the rectangle one pixel inward on each side. With width 188 and
        // height 20 the frame is 187 by 21 at phase 0, and 183 by 17 offset by 2 pixels at phase
        // 2.
        g.drawRect(this.blinkPhase + x, (y - 1) + this.blinkPhase, (width - 1) - (this.blinkPhase << 1), (height + 1) - (this.blinkPhase << 1));
    }

    /**
     * Right or 8 and left or 2 step the skill row; down or 6 and up or 4 step the member. Select,
     * 5 or the left soft key open the row; the right soft key leaves via owner state 10.
     */
    private void handleKeyBrowse(int keyCode) {
        if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8) {
            this.selectedRow++;
            if (this.selectedRow > 4) {
                this.selectedRow = 0;
            }
        } else if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2) {
            this.selectedRow--;
            if (this.selectedRow < 0) {
                this.selectedRow = 4;
            }
        } else if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft) {
            // Same guarded open as in handleTouchBrowse, including the grid reset and candidate
            // reload.
            if (this.selectionReady) {
                this.listView.init();
                this.listDirty = true;
                if (SkillSlots.learnedSkills[this.currentGroup][this.selectedRow] == -1) {
                    this.state = 1;
                } else {
                    this.state = 5;
                    this.choiceMenu.init();
                }
                this.selectionReady = false;
            }
        } else if (keyCode == DeviceConfig.keySoftRight) {
            this.owner.state = 10;
        } else if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.KEY_NUM6) {
            this.selectedSlot++;
            if (this.selectedSlot > this.slotButtons.length - 1) {
                this.selectedSlot = 0;
            }
        } else if (keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.KEY_NUM4) {
            this.selectedSlot--;
            if (this.selectedSlot < 0) {
                this.selectedSlot = this.slotButtons.length - 1;
            }
        }
    }

    private void handleKeyPick(int keyCode) {
        // The grid handles navigation keys first; a confirm then reads the updated cursor.
        this.listView.onKeyPressed(keyCode);
        if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft) {
            // Confirm needs at least one candidate; the switch to state 2 is finished by the next
            // paint.
            if (this.candidateIds != null) {
                this.state = 2;
            }
        } else if (keyCode == DeviceConfig.keySoftRight) {
            this.state = 0;
        }
    }

    private void drawMain(Graphics g, int ox, int oy) {
        // Held false while drawing and set true only after every panel is painted, which is what
        // browse confirms wait for.
        this.selectionReady = false;
        HudPainter.drawBackground(g);
        // Anchor 17 is Graphics.TOP|HCENTER, which centres the title at ox+153; the anchor 20 used
        // elsewhere is TOP|LEFT.
        Effects.drawOutlinedText(g, new StringBuffer().append("<").append(this.owner.tabNames[0]).append(">").toString(), ox + 153, oy + 17, 17, 16777215, 0);
        drawSlotPanel(g, ox, oy);
        drawLevelPanel(g, ox, oy);
        drawCandidateList(g, ox, oy);
        HudPainter.drawRightSoftKey(g, 0);
        HudPainter.drawLeftSoftKey(g, 1);
        g.drawImage(this.moneyImage, ox + 66, oy + 293 + DeviceConfig.cellOffsetB, 20);
        // The second icon is drawn over the first at the same spot, and the current member's
        // resistance value is printed beside them.
        g.drawImage(this.highlightImage, ox + 66, oy + 293 + DeviceConfig.cellOffsetB, 20);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.resistance[this.currentGroup], ox + 118, oy + 302 + DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
        this.selectionReady = true;
    }

    private void drawSlotPanel(Graphics g, int ox, int oy) {
        Effects.fillRect(g, ox + 23, oy + 64, 103, 104, DeviceConfig.keyCodeTable[3]);
        g.setColor(0);
        g.fillRect(ox + 23, oy + 117, 103, 1);
        // nextFrame before paint advances the selected sprite's animation by one step per paint.
        this.slotButtons[this.selectedSlot].nextFrame();
        this.slotButtons[this.selectedSlot].paint(g);
        HudPainter.drawTabs(g, ox + 26, oy + 84, 56, true);
        g.drawImage(this.dotImage, ox + 54, oy + 124, 20);
        g.drawImage(this.dotImage, ox + 54, oy + 138, 20);
        g.drawImage(this.dotImage, ox + 54, oy + 152, 20);
        HudPainter.drawWord(g, this.wordImage, ox + 99, oy + 76, 0, 11);
        HudPainter.drawWord(g, this.wordImage, ox + 87, oy + 94, 2, this.currentGroup);
        HudPainter.drawWord(g, this.wordImage, ox + 23, oy + 123, 1, 11);
        HudPainter.drawWord(g, this.wordImage, ox + 23 + 25, oy + 123, 0, 12);
        HudPainter.drawWord(g, this.wordImage, ox + 23, oy + 123 + 14, 0, 0);
        HudPainter.drawWord(g, this.wordImage, ox + 23 + 25, oy + 123 + 14, 0, 12);
        HudPainter.drawWord(g, this.wordImage, ox + 23, oy + 123 + 14 + 14, 0, 1);
        HudPainter.drawWord(g, this.wordImage, ox + 23 + 25, oy + 123 + 14 + 14, 0, 12);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.level[this.currentGroup], ox + 87, oy + 78, 7, 10, true, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.expGained[this.currentGroup], ox + 81, oy + 124, 6, 7, false, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.expNeeded[this.currentGroup], ox + 81 + 10, oy + 124, 6, 7, true, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.hp[this.currentGroup], ox + 81, oy + 124 + 14, 6, 7, false, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.getMaxHp(this.currentGroup), ox + 81 + 10, oy + 124 + 14, 6, 7, true, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.mp[this.currentGroup], ox + 81, oy + 124 + 14 + 14, 6, 7, false, false, 0);
        Effects.drawNumber(this.numImage, g, UnitStats.getMaxMp(this.currentGroup), ox + 81 + 10, oy + 124 + 14 + 14, 6, 7, true, false, 0);
        // Bars are drawn by clipping the tick image to the filled width (63 px when full).
        g.setClip(ox + 57, oy + 131, (UnitStats.expGained[this.currentGroup] * 63) / UnitStats.expNeeded[this.currentGroup], 2);
        // The tick image is drawn at a different vertical offset for each bar (-4, 0 and -2
        // against clips at rows 131, 145 and 159). Each 2-pixel clip therefore shows a different
        // strip of the image.
        g.drawImage(this.tickImage, ox + 57, (oy + 131) - 4, 20);
        // Example: hp 45 of maximum 90 gives 45*63/90 = 31 pixels, because integer division drops
        // the half.
        g.setClip(ox + 57, oy + 131 + 14, (UnitStats.hp[this.currentGroup] * 63) / UnitStats.getMaxHp(this.currentGroup), 2);
        g.drawImage(this.tickImage, ox + 57, oy + 131 + 14, 20);
        g.setClip(ox + 57, oy + 131 + 14 + 14, (UnitStats.mp[this.currentGroup] * 63) / UnitStats.getMaxMp(this.currentGroup), 2);
        g.drawImage(this.tickImage, ox + 57, ((oy + 131 + 14) + 14) - 2, 20);
        // The clip is restored to the whole layout so later drawing is not confined to the last
        // bar.
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    private void drawLevelPanel(Graphics g, int ox, int oy) {
        Effects.fillRect(g, ox + 128, oy + 64, 89, 104, DeviceConfig.keyCodeTable[3]);
        // Five rows 21 pixels apart: row 4 starts at oy+148, inside the 104-pixel panel that ends
        // at oy+168.
        for (int row = 0; row < 5; row++) {
            drawSlotIcon(g, ox + 128, oy + 64 + (row * 21), row);
            HudPainter.drawWord(g, this.wordImage, ox + 176, oy + 68 + (row * 21), 0, 12);
        }
        HudPainter.drawWord(g, this.wordImage, ox + 151, oy + 68, 0, 2);
        HudPainter.drawWord(g, this.wordImage, ox + 151, oy + 68 + 21, 0, 3);
        HudPainter.drawWord(g, this.wordImage, ox + 151, oy + 68 + 21 + 21, 0, 10);
        HudPainter.drawWord(g, this.wordImage, ox + 151, oy + 68 + 21 + 21 + 21, 0, 6);
        HudPainter.drawWord(g, this.wordImage, ox + 151, oy + 68 + 21 + 21 + 21 + 21, 0, 5);
        // Values come from the shown member's UnitStats getters, in the same order as the labels
        // above.
        Effects.drawNumber(this.numSmallImage, g, UnitStats.getAttack(this.currentGroup), ox + 182, oy + 70, 7, 10, true, false, 0);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.getDefense(this.currentGroup), ox + 182, oy + 70 + 21, 7, 10, true, false, 0);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.evasion[this.currentGroup], ox + 182, oy + 70 + 21 + 21, 7, 10, true, false, 0);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.getAgility(this.currentGroup), ox + 182, oy + 70 + 21 + 21 + 21, 7, 10, true, true, 0);
        Effects.drawNumber(this.numSmallImage, g, UnitStats.getIntelligence(this.currentGroup), ox + 182, oy + 70 + 21 + 21 + 21 + 21, 7, 10, true, true, 0);
    }

    private void drawCandidateList(Graphics g, int ox, int oy) {
        HudPainter.drawFrame(g, ox + 23, oy + 170, 194, 124, true);
        // Rows are 23 pixels apart: row 4 spans oy+268 to oy+288, inside the frame that ends at
        // oy+294.
        for (int row = 0; row < 5; row++) {
            Effects.fillRect(g, ox + 26, oy + 176 + (row * 23), 188, 20, 1811939328);
            HudPainter.drawWord(g, this.wordImage, ox + 30, oy + 179 + (row * 23), 1, row + 5);
            g.setColor(0);
            g.fillRect(ox + 58, (oy + 176) + (row * 23), 20, 20);
            // -1 marks an empty row, which shows messages[5]; any other value indexes the piece
            // image and the CardData tables.
            if (getGroupLevels(this.currentGroup)[row] != -1) {
                g.setClip(ox + 58, (oy + 176) + (row * 23), 20, 20);
                // The piece image is a horizontal strip of 20-pixel cells; shifting it left by
                // value*20 inside a 20 by 20 clip shows that cell. Example: value 3 draws the
                // strip from ox+58-60, showing its fourth cell.
                g.drawImage(this.pieceImage, (ox + 58) - (getGroupLevels(this.currentGroup)[row] * 20), oy + 176 + (row * 23), 20);
                g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                // Text colour comes from CardData.offsets[value][0] and the label from
                // CardData.strings[value][1].
                int sc = CardData.offsets[getGroupLevels(this.currentGroup)[row]][0];
                Effects.drawOutlinedText(g, CardData.strings[getGroupLevels(this.currentGroup)[row]][1], ox + 81, oy + 177 + (row * 23), 20, sc, 0);
            } else {
                Effects.drawOutlinedText(g, this.owner.messages[5], ox + 81, oy + 177 + (row * 23), 20, 16777215, 0);
            }
        }
        // The border follows selectedRow with the same 23-pixel pitch as the rows.
        drawSelectionBorder(g, DeviceConfig.layoutMarginX + 26, DeviceConfig.layoutMarginY + 176 + (this.selectedRow * 23), 188, 20);
        // drawFrame is called with true before the rows and again with false after them and the
        // border.
        HudPainter.drawFrame(g, ox + 23, oy + 170, 194, 124, false);
    }

    private void drawPickScreen(Graphics g, int ox, int oy) {
        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, this.owner.messages[6], ox + 153, oy + 17, 17, 16777215, 0);
        // The candidate lists are rebuilt only when flagged, not on every frame.
        if (this.listDirty) {
            loadCandidates(this.currentGroup, this.selectedRow);
            this.listDirty = false;
        }
        HudPainter.drawFrame(g, ox + 23, oy + 163, 194, 131, true);
        Effects.fillRect(g, (ox + 23) + 3, (oy + 163) + 3, 188, 21, 1677721600);
        this.listView.drawFrames(g);
        this.listView.drawCursor(g);
        // With no candidates only the message and the right soft key are drawn. The method returns
        // before the state-2 block, and the pick handlers cannot set state 2 in this case anyway.
        if (this.candidateIds == null) {
            Effects.drawOutlinedText(g, this.owner.messages[7], DeviceConfig.layoutWidth >> 1, oy + 210, 17, 16711680, 0);
            HudPainter.drawFrame(g, ox + 23, oy + 163, 194, 131, false);
            HudPainter.drawRightSoftKey(g, 0);
            return;
        }
        this.listView.drawItems(g, this.candidateIds);
        // The info panel reads candidateIds and candidateLevels at the same cursor index, relying
        // on both arrays being parallel.
        EquipmentHelper.drawItemInfo(g, ox + 30, (oy + 163) + 4, this.wordImage, this.numLargeImage, this.candidateIds[this.listView.getCursorIndex()], this.candidateLevels[this.listView.getCursorIndex()]);
        HudPainter.drawFrame(g, ox + 23, oy + 163, 194, 131, false);
        HudPainter.drawRightSoftKey(g, 0);
        HudPainter.drawLeftSoftKey(g, 4);
        // Resolves a confirm from the pick handlers after the list has been drawn. Checks run in
        // order: a first value above the member's level gives message state 3. An occupied row
        // where isBagFull holds for its current skill gives state 4. Otherwise learnSkill stores
        // the chosen item and browse resumes.
        if (this.state == 2) {
            if (EquipmentHelper.getFirstValue(this.candidateIds[this.listView.getCursorIndex()]) > UnitStats.getLevel(this.currentGroup)) {
                this.state = 3;
            } else if (SkillSlots.learnedSkills[this.currentGroup][this.selectedRow] != -1) {
                if (EquipmentHelper.isBagFull(SkillSlots.learnedSkills[this.currentGroup][this.selectedRow])) {
                    this.state = 4;
                } else {
                    SkillSlots.learnSkill(this.currentGroup, this.selectedRow, this.candidateIds[this.listView.getCursorIndex()]);
                    this.state = 0;
                }
            } else {
                SkillSlots.learnSkill(this.currentGroup, this.selectedRow, this.candidateIds[this.listView.getCursorIndex()]);
                this.state = 0;
            }
        }
    }

    /**
     * Touches are dropped in state 2 until paint resolves it. States 3, 4 and 6 only forward the
     * touch to messageBox; paint closes those states once drawMessage reports done.
     */
    public void onTouch(int x, int y) {
        if (this.state != 2) {
            switch (this.state) {
                case 0:
                    handleTouchBrowse(x, y);
                    return;
                case 1:
                    handleTouchPick(x, y);
                    return;
                case 3:
                case 4:
                case 6:
                    this.messageBox.onPointerPress(x, y);
                    return;
                case 5:
                    this.choiceMenu.onPointerPress(x, y);
                    // Menu index 0 goes to the pick list, reusing the candidates flagged on entry.
                    // Index 1 removes the row's skill, unless isBagFull holds for it, which gives
                    // message state 6. Index 2 and the F button return to browse, and any other
                    // index does nothing.
                    if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
                        if (this.choiceMenu.getSelectedIndex() == 0) {
                            this.state = 1;
                            return;
                        } else if (this.choiceMenu.getSelectedIndex() == 1) {
                            if (EquipmentHelper.isBagFull(SkillSlots.learnedSkills[this.currentGroup][this.selectedRow])) {
                                this.state = 6;
                                return;
                            } else {
                                SkillSlots.removeSkill(this.currentGroup, this.selectedRow);
                                this.state = 0;
                                return;
                            }
                        } else if (this.choiceMenu.getSelectedIndex() == 2) {
                            this.state = 0;
                            return;
                        } else {
                            return;
                        }
                    } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
                        this.state = 0;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Key version of onTouch with the same per-state routing and the same menu outcomes.
     */
    public void onKey(int keyCode) {
        if (this.state != 2) {
            switch (this.state) {
                case 0:
                    handleKeyBrowse(keyCode);
                    return;
                case 1:
                    handleKeyPick(keyCode);
                    return;
                case 3:
                case 4:
                case 6:
                    this.messageBox.onActionKey(keyCode);
                    return;
                case 5:
                    this.choiceMenu.onKeyPress(keyCode);
                    // Select, 5 or the left soft key act on the menu item chosen after onKeyPress
                    // has moved the selection.
                    if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft) {
                        if (this.choiceMenu.getSelectedIndex() == 0) {
                            this.state = 1;
                            return;
                        } else if (this.choiceMenu.getSelectedIndex() == 1) {
                            if (EquipmentHelper.isBagFull(SkillSlots.learnedSkills[this.currentGroup][this.selectedRow])) {
                                this.state = 6;
                                return;
                            } else {
                                SkillSlots.removeSkill(this.currentGroup, this.selectedRow);
                                this.state = 0;
                                return;
                            }
                        } else if (this.choiceMenu.getSelectedIndex() == 2) {
                            this.state = 0;
                            return;
                        } else {
                            return;
                        }
                    } else if (keyCode == DeviceConfig.keySoftRight) {
                        this.state = 0;
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Uses the same strip method as the piece icons: slot 2, for example, draws attributeImage 40
     * pixels left, so its third 20-pixel cell fills the clip. The clip is then reset to the full
     * layout.
     */
    public void drawSlotIcon(Graphics g, int x, int y, int slot) {
        g.setClip(x, y, 20, 20);
        g.drawImage(this.attributeImage, x - (slot * 20), y, 20);
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Returns SkillSlots' own array for the group, so reads reflect learnSkill and removeSkill at
     * once.
     */
    public int[] getGroupLevels(int group) {
        return SkillSlots.learnedSkills[group];
    }

    public void release() {
        // Drops every reference held; paint and the input handlers dereference these fields, so
        // release must be the last call on this object.
        if (this.owner != null) {
            this.owner = null;
        }
        if (this.numSmallImage != null) {
            this.numSmallImage = null;
        }
        if (this.numLargeImage != null) {
            this.numLargeImage = null;
        }
        if (this.numImage != null) {
            this.numImage = null;
        }
        if (this.wordImage != null) {
            this.wordImage = null;
        }
        if (this.dotImage != null) {
            this.dotImage = null;
        }
        if (this.tickImage != null) {
            this.tickImage = null;
        }
        if (this.attributeImage != null) {
            this.attributeImage = null;
        }
        if (this.pieceImage != null) {
            this.pieceImage = null;
        }
        if (this.moneyImage != null) {
            this.moneyImage = null;
        }
        if (this.highlightImage != null) {
            this.highlightImage = null;
        }
        if (this.candidateIds != null) {
            this.candidateIds = null;
        }
        if (this.candidateLevels != null) {
            this.candidateLevels = null;
        }
        if (this.listView != null) {
            this.listView.release();
            this.listView = null;
        }
        if (this.messageBox != null) {
            this.messageBox = null;
        }
        if (this.choiceMenu != null) {
            this.choiceMenu = null;
        }
        if (this.slotButtons != null) {
            // Each entry is dereferenced, and the sprite's image field is cleared along with the
            // slot.
            for (int i = 0; i < this.slotButtons.length; i++) {
                this.slotButtons[i].image = null;
                this.slotButtons[i] = null;
            }
            this.slotButtons = null;
        }
    }

    public void paint(Graphics g, int ox, int oy) {
        // currentGroup is refreshed before any drawing, so the stats, skill rows and candidate
        // filtering all follow the member chosen by the latest input. A selectedSlot above 2 keeps
        // the previous group.
        if (this.selectedSlot == 0) {
            this.currentGroup = this.owner.game.gameScreen.leaderType;
        } else if (this.selectedSlot == 1) {
            this.currentGroup = this.owner.game.gameScreen.followerOneType;
        } else if (this.selectedSlot == 2) {
            this.currentGroup = this.owner.game.gameScreen.followerTwoType;
        }
        switch (this.state) {
            case 0:
                drawMain(g, ox, oy);
                return;
            case 1:
            // State 2 shares the pick-screen draw, which is where it gets resolved.
            case 2:
                drawPickScreen(g, ox, oy);
                return;
            case 3:
                // State 3 shows messages[0] and state 4 shows messages[1], and both return to the
                // pick list once drawMessage returns true. State 6 shows messages[1] and returns
                // to browse. init resets the box for the next message.
                if (this.messageBox.drawMessage(this.owner.messages[0], g, false)) {
                    this.messageBox.init();
                    this.state = 1;
                    return;
                }
                return;
            case 4:
                if (this.messageBox.drawMessage(this.owner.messages[1], g, false)) {
                    this.messageBox.init();
                    this.state = 1;
                    return;
                }
                return;
            case 5:
                // Rebuilt each frame from messages[2] to messages[4], in the order that the index
                // checks in onTouch and onKey expect.
                String[] menuItems = {this.owner.messages[2], this.owner.messages[3], this.owner.messages[4]};
                this.choiceMenu.drawList(g, menuItems);
                return;
            case 6:
                if (this.messageBox.drawMessage(this.owner.messages[1], g, false)) {
                    this.messageBox.init();
                    this.state = 0;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
