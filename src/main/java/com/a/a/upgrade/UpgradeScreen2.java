/*
 * Runs a party skill screen: the player picks a party member and one of six skill rows, then
 * learns that skill or raises its level, paying from that member's UnitStats.resistance balance.
 * Key and pointer handlers only change the selection indices and the state field. paint reads the
 * state each frame, draws the matching view, and carries out the transitions that settle a choice,
 * so a confirm set by input takes effect on the next paint. Result messages go back to browsing or
 * to the matching prompt once the message box reports it is done.
 */
package com.a.a.upgrade;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.bw.AnimTable;
import com.a.a.bw.CardData;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.ScrollTextBox;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitStats;
import com.game.party.Sprite;

public class UpgradeScreen2 {
    MainMenu menu;

    Image wordsImg, wordImg;
    Image words1Img;
    Image num3Img, sIconImg;
    Image num2Img;
    Image monImg;
    Image hlImg;
    ScrollTextBox textBox;
    MessageBox messageBox;

    /**
     * selectedCol indexes partySprites (0 leader, 1 and 2 followers) and selectedRow picks one of
     * the six skill rows. selectedSlot is recomputed from selectedCol on every paint and indexes
     * AnimTable.skillIds, UnitStats.resistance and SlotRenderer.
     */
    int selectedCol, selectedRow;
    int selectedSlot;
    byte animFrame;// 0-2 cursor animation offset
    boolean animDir;//true-inc, false-dec

    /**
     * Holds one sprite per active party member; all share one position and only the selected one
     * is drawn.
     */
    Sprite[] partySprites;
    // screen states
    final int stateBrowse=0;
    /**
     * Values 1, 3 and 8 are set by input and replaced by the next paint. The other states hold
     * until input or a dismissed message changes them.
     */
    final int stateSelected=1;
    final int stateLearnPrompt=2;
    final int stateLearnConfirmed=3;
    final int stateLevelTooLow=4;
    final int stateLearnNoFunds=5;
    final int stateLearnNoFundsItem=11;
    final int stateLearned=6;
    final int stateUpgradePrompt=7;
    final int stateUpgradeConfirmed=8;
    final int stateUpgradeNoFunds=9;
    final int stateUpgradeNoFundsItem=12;

    final int stateUpgraded=10;
    /**
     * Starts at 0 as an int field default, so the screen opens in browse.
     */
    int state;

    public UpgradeScreen2(MainMenu menu) {
        this.menu = menu;

        // The array length comes from getActiveCount, while indices 0 to 2 are filled from leader
        // and the two followers. The loop below expects every index under that count to have a
        // non-null source.
        int length = menu.game.gameScreen.getActiveCount();
        partySprites = new Sprite[length];

        if (menu.game.gameScreen.leader != null) partySprites[0] = new Sprite(menu.game.gameScreen.leader);
        if (menu.game.gameScreen.followerOne != null) partySprites[1] = new Sprite(menu.game.gameScreen.followerOne);

        if (menu.game.gameScreen.followerTwo != null) partySprites[2] = new Sprite(menu.game.gameScreen.followerTwo);

        for (int i = 0; i < partySprites.length; i++) {
            partySprites[i].setVisible(true);
            partySprites[i].setAction(4);
            partySprites[i].setPosition(DeviceConfig.layoutMarginX + 57, DeviceConfig.layoutMarginY + 147);
        }

        wordsImg = Effects.loadImage("/ui/words");
        wordImg = Effects.loadImage("/ui/word");
        words1Img = Effects.loadImage("/ui/words1");
        sIconImg = Effects.loadImage("/ui/sicon");
        num3Img = Effects.loadImage("/ui/num3");
        num2Img = Effects.loadImage("/ui/num2");
        monImg = Effects.loadImage("/ui/mon");
        hlImg = Effects.loadImage("/ui/hl");


        // The three marker characters passed here are the same ones the message strings in
        // paintCost and paintUpgradeInfo are built with, so the two must change together.
        textBox = new ScrollTextBox('/', '+', '#');

        messageBox = new MessageBox();
    }

    /**
     * Draws the upgrade prompt and, when state is 8, settles the purchase. The cost is the current
     * level times menu.offscreen.baseExp: for example, level 3 with a baseExp of 50 costs 150. The
     * text shows the current level, the next level (level plus one) and that cost.
     */
    private void paintCost(Graphics g, int x, int y) {
        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, "<"+menu.tabNames[1]+">", x+153, y+17, 17, 16777215, 0);

        int costTC = SlotRenderer.getLevel(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow]) * menu.offscreen.baseExp;

        String msg = "<+" + AnimTable.records[AnimTable.skillIds[selectedSlot][selectedRow]][1] + "#>" + "/" + menu.skillMessages[4] +
                "+" + (SlotRenderer.getLevel(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow])) + "#" +
                menu.skillMessages[5] + "./" + menu.skillMessages[6] +
                "+" + (SlotRenderer.getLevel(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow])+1) + "#" +
                menu.skillMessages[5] + "./" + menu.skillMessages[7] +
                "+" + costTC + "#" +
                menu.skillMessages[8] + "" + "./" + menu.skillMessages[9];

        textBox.drawPage(g, menu.skillMessages[10], msg);

        HudPainter.drawLeftSoftKey(g, 9);
        HudPainter.drawRightSoftKey(g, 0);

        // Runs only in the paint after a confirm, and every branch replaces state 8, so one
        // confirm charges at most once.
        if (state == stateUpgradeConfirmed) {
            if (UnitStats.resistance[selectedSlot] < costTC) {
                // When the balance is short, the message variant depends on whether the player
                // holds the last entry of CardData.strings.
                if (EquipmentHelper.hasItem(CardData.strings.length - 1, false)) state = stateUpgradeNoFundsItem;
                else state = stateUpgradeNoFunds;
            } else {
                state = stateUpgraded;
                // The balance is reduced before the upgrade. indexOfEntry turns the skill id into
                // its position in the member's learned entries, because upgrade takes that
                // position rather than the id.
                UnitStats.resistance[selectedSlot] -= costTC;
                SlotRenderer.upgrade(selectedSlot, SlotRenderer.indexOfEntry(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow]));

                UnitStats.addPoints(DeviceConfig.fontSizeMedium);
            }
        }
    }

    /**
     * Draws the learn prompt and, when state is 3, settles it. The requirement comes from
     * rewardTiers[selectedRow]: index 0 is compared with the member's level and index 1 with the
     * balance, so it depends on the row only, not on the member.
     */
    private void paintUpgradeInfo(Graphics g, int x, int y) {
        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, "<"+menu.tabNames[1]+">", x+153, y+17, 17, 16777215, 0);

        int l = menu.offscreen.rewardTiers[selectedRow][0];
        int TC = menu.offscreen.rewardTiers[selectedRow][1];

        String msg = "<+" + AnimTable.records[AnimTable.skillIds[selectedSlot][selectedRow]][1] + "#>" + "/" + menu.skillMessages[0] +
                "+" + l + "#" +
                "/" + menu.skillMessages[1] +
                "+" + TC + "#" +
                "/" + menu.skillMessages[2];

        textBox.drawPage(g, menu.skillMessages[3], msg);

        HudPainter.drawLeftSoftKey(g, 2);
        HudPainter.drawRightSoftKey(g, 0);

        if (state == stateLearnConfirmed) {
            // Level is checked before funds, so a member who is too low and also short of funds
            // sees only the level message.
            if (UnitStats.getLevel(selectedSlot) < l) {
                state = stateLevelTooLow;
            } else if (UnitStats.resistance[selectedSlot] < TC) {
                if (EquipmentHelper.hasItem(CardData.strings.length - 1, false)) state = stateLearnNoFundsItem;
                else state = stateLearnNoFunds;
            } else {
                // On success the cost is taken, the skill id is added to the member's SlotRenderer
                // entries, points are added and state becomes 6.
                UnitStats.resistance[selectedSlot] -= TC;
                SlotRenderer.addEntry(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow]);

                UnitStats.addPoints(DeviceConfig.fontSizeMedium);

                state = stateLearned;
            }
        }
    }

    /**
     * Touch counterpart of handleKeyMenu. B and A step the row with wrap, D and C step the member
     * with wrap over partySprites.length, E requests selection (state 1) and F sets menu.state to
     * 10.
     */
    private void handleTouchMenu(int pX, int pY) {
        if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_B, true)) {

            selectedRow++;
            // Rows wrap from 5 to 0 and from 0 to 5, matching the six rows painted in paintMain.
            if (selectedRow > 5) selectedRow = 0;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_A, true)) {

            selectedRow--;
            if (selectedRow < 0) selectedRow = 5;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_D, true)) {

            selectedCol++;
            // Member index wraps within the party size, so with two members it alternates between
            // 0 and 1.
            if (selectedCol > partySprites.length - 1) selectedCol = 0;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_C, true)) {

            selectedCol--;
            if (selectedCol < 0) selectedCol = partySprites.length - 1;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_E, true)) {
            state = stateSelected;
            
        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_F, true)) {
            menu.state = 10;
        }
    }

    private void handleTouchInfo(int pX, int pY) {
        // The text box gets the press before the buttons are checked. E confirms learning (state
        // 3) and F cancels back to browse.
        textBox.onPointerPress(pX, pY);

        if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_E, true)) {
            state = stateLearnConfirmed;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_F, true)) {
            state = stateBrowse;
        }
    }

    private void handleTouchConfirm(int pX, int pY) {
        // Same layout as handleTouchInfo, except that E confirms an upgrade (state 8).
        textBox.onPointerPress(pX, pY);

        if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_E, true)) {
            state = stateUpgradeConfirmed;

        } else if (Effects.hitButton(pX, pY, DeviceConfig.ALIGN_F, true)) {
            state = stateBrowse;
        }
    }

    /**
     * animFrame bounces 0,1,2,1,0,0,1,2… (0 is drawn twice per cycle because the turn at 0 does
     * not step). The rectangle is inset by animFrame on every side: with w 117, h 20 and frame 2
     * it is drawn at x+2, y+1 with size 112 by 17.
     */
    private void drawSelectionBox(Graphics g, int x, int y, int w, int h) {
        if (animDir) {
            animFrame++;
            if (animFrame == 2) {
                animDir = false;
            }
        } else {
            if (animFrame == 0) {
                animDir = true;
            } else {
                animFrame--;
            }
        }
        g.setColor(0xFF0000);
        g.drawRect(x + animFrame, y - 1 + animFrame, w-1 - (animFrame << 1), h+1 - (animFrame << 1));
    }

    /**
     * Right or 8 moves to the next row, left or 2 to the previous one, down or 6 to the next
     * member and up or 4 to the previous one. The select keys set state 1 and the right soft key
     * sets menu.state to 10.
     */
    private void handleKeyMenu(int key) {
        if (key == DeviceConfig.keyRight || key == DeviceConfig.KEY_NUM8) {

            selectedRow++;
            if (selectedRow > 5) selectedRow = 0;

        } else if (key == DeviceConfig.keyLeft || key == DeviceConfig.KEY_NUM2) {

            selectedRow--;
            if (selectedRow < 0) selectedRow = 5;

        } else if (key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6) {

            selectedCol++;
            if (selectedCol > partySprites.length - 1) selectedCol = 0;

        } else if (key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4) {

            selectedCol--;
            if (selectedCol < 0) selectedCol = partySprites.length - 1;

        } else if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5 || key == DeviceConfig.keySelect) {
            state = stateSelected;
            
        } else if (key == DeviceConfig.keySoftRight) {
            menu.state = 10;
        }
    }

    private void handleKeyConfirm(int key) {
        // The text box sees every key first. The select keys confirm the upgrade (state 8) and the
        // right soft key returns to browse.
        textBox.onKeyPress(key);

        if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5 || key == DeviceConfig.keySelect) {
            state = stateUpgradeConfirmed;

        } else if (key == DeviceConfig.keySoftRight) {
            state = stateBrowse;
        }
    }

    private void handleKeyInfo(int key) {
        // Same as handleKeyConfirm, but the select keys confirm learning (state 3).
        textBox.onKeyPress(key);

        if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5 || key == DeviceConfig.keySelect) {
            state = stateLearnConfirmed;

        } else if (key == DeviceConfig.keySoftRight) {
            state = stateBrowse;
        }
    }

    /**
     * Browse view: portrait of the selected member, the six skill rows with an animated cursor, a
     * detail panel and the member's balance. It also settles state 1 into the next prompt.
     */
    private void paintMain(Graphics g, int x, int y) {
        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, "<"+menu.tabNames[1]+">", x+153, y+17, 17, 16777215, 0);

        HudPainter.drawFrame(g, x + 23, (y + 64), 68, 131, true);

        // Only the selected member's sprite is advanced and drawn.
        partySprites[selectedCol].nextFrame();
        partySprites[selectedCol].paint(g);

        HudPainter.drawTabs(g, x + 29, y + 84 + 38 - 5, 56, true);
        // The 37 by 13 clip shows one 13-pixel band of wordImg; with selectedSlot 2 the image
        // shifts up 26 pixels so the third band shows. The clip is then reset to the full layout.
        g.setClip(x + 38, (y + 153) - 5, 37, 13);
        g.drawImage(wordImg, (x + 38) - 50, y + 153 - 5 - (13 * selectedSlot), 20);
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

        HudPainter.drawFrame(g, x + 94, y + 64, 123, 131, true);

        // Six translucent row backgrounds on a 21-pixel pitch, the same geometry drawSelectionBox
        // uses for the cursor.
        for (int i = 0; i < 6; i++) {
            Effects.fillRect(g, x + 94 + 3, y + 64 + 3 + (i * 21), 117, 20, 0x6C000000);
        }

        SlotRenderer.drawSlotRows(g, selectedSlot, wordsImg, sIconImg, words1Img, num3Img, x + 94 + 3, y + 64 + 3);

        drawSelectionBox(g, x + 94 + 3, y + 64 + 3 + (selectedRow * 21), 117, 20);

        HudPainter.drawFrame(g, x + 94, y + 64, 123, 131, false);


        HudPainter.drawFrame(g, x + 23, y + 198, 194, 96, true);

        SlotRenderer.drawDetailPanel(g, words1Img, num3Img, selectedSlot, selectedRow, x + 33, y + 198 + 9, 5);

        HudPainter.drawRightSoftKey(g, 0);


        // costTC holds the skill's current level here, not a cost. The left soft key shows 9 while
        // the skill is learned and below level 10, 2 when it is not learned, and nothing at 10 or
        // above.
        int costTC = SlotRenderer.getLevel(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow]);

        if(SlotRenderer.hasEntry(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow])){
            if (costTC < 10) {
                HudPainter.drawLeftSoftKey(g, 9);
            }
        }else{
            HudPainter.drawLeftSoftKey(g, 2);
        }

        g.drawImage(monImg, x + 38 + 28, y + 284 + 9 + DeviceConfig.cellOffsetB, 20);
        g.drawImage(hlImg, x + 38 + 28, y + 284 + 9 + DeviceConfig.cellOffsetB, 20);

        Effects.drawNumber(num2Img, g, UnitStats.resistance[selectedSlot], x + 38 + 28 + 52, y + 284 + 9 +DeviceConfig.cellOffsetB +9, 7, 10, true, false, 0);

        // Settles state 1: a learned skill below level 10 goes to the upgrade prompt, a learned
        // skill at 10 or more goes back to browse, and an unlearned one goes to the learn prompt.
        // textBox.init runs in every case.
        if (state == stateSelected) {
            if(SlotRenderer.hasEntry(selectedSlot, AnimTable.skillIds[selectedSlot][selectedRow])) {
                if (costTC < 10) {
                    state = stateUpgradePrompt;
                }else{
                    state = stateBrowse;
                }
            }else{
                state = stateLearnPrompt;
            }

            textBox.init();
        }
    }


    public void pointerPressed(int pX, int pY) {

        // Input is dropped in states 1, 3 and 8 so nothing can change before paint settles them.
        if (state != stateSelected && state != stateUpgradeConfirmed && state != stateLearnConfirmed) {

            switch (state) {
                case stateBrowse:
                    handleTouchMenu(pX, pY);
                    break;

                case stateLearnPrompt:
                    handleTouchInfo(pX, pY);
                    break;

                case stateUpgradePrompt:
                    handleTouchConfirm(pX, pY);
                    break;

                case stateLevelTooLow:
                case stateLearnNoFunds:
                case stateLearned:
                case stateUpgradeNoFunds:
                case stateUpgraded:
                case stateLearnNoFundsItem:
                case stateUpgradeNoFundsItem:
                    messageBox.onPointerPress(pX, pY);
                    break;
            }
        }
    }

    public void pointerDragged(int pX, int pY) {

        // Drags matter only on the two prompts, where the position is forwarded to the text box.
        if (state != stateSelected && state != stateUpgradeConfirmed && state != stateLearnConfirmed) {

            switch (state) {
                case stateLearnPrompt:
                case stateUpgradePrompt:
                    textBox.onPointerRelease(pX, pY);
                    break;
            }
        }
    }


    public void keyPressed(int key) {

        // Uses the same gating as pointerPressed. Message states pass the key to the message box.
        if (state != stateSelected && state != stateUpgradeConfirmed && state != stateLearnConfirmed) {

            switch (state) {
                case stateBrowse:
                    handleKeyMenu(key);
                    break;

                case stateLearnPrompt:
                    handleKeyInfo(key);
                    break;

                case stateUpgradePrompt:
                    handleKeyConfirm(key);
                    break;

                case stateLevelTooLow:
                case stateLearnNoFunds:
                case stateLearned:
                case stateUpgradeNoFunds:
                case stateUpgraded:
                case stateLearnNoFundsItem:
                case stateUpgradeNoFundsItem:
                    messageBox.onActionKey(key);
                    break;
            }
        }
    }

    public void keyReleased(int key) {
        // Key releases reach the text box only on the prompts.
        if (state != stateSelected && state != stateUpgradeConfirmed && state != stateLearnConfirmed) {

            switch (state) {
                case stateLearnPrompt:
                case stateUpgradePrompt:
                    textBox.onKeyRelease(key);
                    break;
            }
        }
    }


    /**
     * Drops every reference, including each sprite's image. menu becomes null, so paint and the
     * input handlers, which read it, cannot be used afterwards.
     */
    public void clearResources() {

        if (menu != null) menu = null;

        if (wordsImg != null) wordsImg = null;
        if (words1Img != null) words1Img = null;
        if (wordImg != null) wordImg = null;
        if (sIconImg != null) sIconImg = null;
        if (num3Img != null) num3Img = null;
        if (num2Img != null) num2Img = null;
        if (monImg != null) monImg = null;
        if (hlImg != null) hlImg = null;

        if (partySprites != null) {

            for (int i = 0; i < partySprites.length; i++) {
                partySprites[i].image = null;
                partySprites[i] = null;
            }

            partySprites = null;
        }

        if (textBox != null) textBox = null;
        if (messageBox != null) messageBox = null;
    }


    public void paint(Graphics g, int x, int y) {

        // Refreshed before drawing so every view uses the type of the currently selected member.
        if (selectedCol == 0) selectedSlot = menu.game.gameScreen.leaderType;
        else if (selectedCol == 1) selectedSlot = menu.game.gameScreen.followerOneType;
        else if (selectedCol == 2) selectedSlot = menu.game.gameScreen.followerTwoType;

        switch (state) {
            case stateBrowse:
            case stateSelected:
                paintMain(g, x, y);
                break;

            case stateLearnPrompt:
            case stateLearnConfirmed:
                paintUpgradeInfo(g, x, y);
                break;

            case stateLevelTooLow:
                // In each message state, once drawMessage returns true the box is reset with init
                // and state moves on; a level that is too low returns to the learn prompt.
                if (messageBox.drawMessage(menu.skillMessages[11], g, false)) {
                    messageBox.init();
                    state = stateLearnPrompt;
                }
                break;

            case stateLearnNoFunds:
                if (messageBox.drawMessage(menu.skillMessages[12], g, false)) {
                    messageBox.init();
                    state = stateLearnPrompt;

                    // After the no-funds message is dismissed, enterResultState is also called
                    // when both hasMenuHint and promptEnabled are set.
                    if (DeviceConfig.hasMenuHint && menu.game.promptEnabled) {
                        menu.game.enterResultState(DeviceConfig.textOffsetF, 5, 5, false);
                    }
                }
                break;

            case stateLearned:
                // Success messages return to browse, where the rows show the new entry or level.
                if (messageBox.drawMessage(menu.skillMessages[13], g, false)) {
                    messageBox.init();
                    state = stateBrowse;
                }
                break;

            case stateUpgradePrompt:
            case stateUpgradeConfirmed:
                paintCost(g, x, y);
                break;

            case stateUpgradeNoFunds:
                if (messageBox.drawMessage(menu.skillMessages[14], g, false)) {
                    messageBox.init();
                    state = stateUpgradePrompt;

                    // Mirrors the learn no-funds case, returning to the upgrade prompt instead.
                    if (DeviceConfig.hasMenuHint && menu.game.promptEnabled) {
                        menu.game.enterResultState(DeviceConfig.textOffsetF, 5, 5, false);
                    }
                }
                break;

            case stateUpgraded:
                if (messageBox.drawMessage(menu.skillMessages[15], g, false)) {
                    messageBox.init();
                    state = stateBrowse;
                }
                break;

            case stateLearnNoFundsItem:
                // Both item variants reuse skillMessages[16], and each returns to its own prompt.
                if (messageBox.drawMessage(menu.skillMessages[16], g, false)) {
                    messageBox.init();
                    state = stateLearnPrompt;
                }
                break;

            case stateUpgradeNoFundsItem:
                if (messageBox.drawMessage(menu.skillMessages[16], g, false)) {
                    messageBox.init();
                    state = stateUpgradePrompt;
                }
                break;

        }

    }

}
