/*
 * Runs one battle-screen variant on top of the base battle screen, which calls the override hooks
 * to build heroes, enemies and layout from a BattleData model, and then calls the draw and input
 * hooks every frame. An integer phase drives a small menu state machine: input handlers only move
 * the phase or a cursor, and the draw methods called afterwards paint the matching panel and carry
 * out any confirm phase, moving on to a message-wait phase or back to a pick phase. Input is
 * ignored while the hero panel slides in (slideOffset below 0) and while a confirm phase waits for
 * its draw. initHeroes must run before any hook that reads model. clearState drops the screen's
 * resources, so no draw or input hook may run after it.
 */
package com.game.core.fight;

import com.a.a.devicecfg.DeviceConfig;
import com.a.a.bw.AnimTable;
import com.a.a.bw.CardData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.battle.BattleData;
import com.game.battle.MapLayout;
import com.game.battle.StageSpawnTable;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitStats;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ItemGridPanel;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.ScrollTextBox;
import com.game.core.effects.Effects;
import zenmeRix.main.GameCanvas;

/**
 * Fields such as heroes, enemies, heroIdx, game, beiSprite, soundEnabled, cheatEnabled and
 * isSmallScreen are not declared here and come from the base class.
 */
public class BattleScreen extends com.game.fight.BattleScreen {

    /**
     * Phase values for the phase field. They must stay final with constant initializers because
     * the switch cases in onPointerMenu, onKeyMenu and drawBackground need compile-time constants.
     * keyMainMenu sets phase to menuIndex + 1, so the menu rows depend on phases 1 to 5 keeping
     * this numbering.
     */
    final int phaseMainMenu = 0;
    final int phaseExit = 1;
    final int phaseWordPick = 2;
    final int phaseReset = 3;
    final int phaseTeam = 4;
    final int phasePrompt = 5;
    final int phaseWordConfirm = 6;
    final int phaseWordWait = 7;
    final int phaseTeamConfirm = 8;
    final int phaseTeamWait = 9;

    /**
     * Holds stage tables and texts. It is created in initHeroes and released and set to null in
     * clearState.
     */
    BattleData model;

    /**
     * Sits 44 px plus one text line (font height + 2) above the bottom of the layout.
     */
    int panelTop = DeviceConfig.layoutHeight - 44
            - (DeviceConfig.font.getHeight() + 2);
    /**
     * Starts at phaseMainMenu, and onStateChange sets it back there.
     */
    int phase = 0;
    /**
     * Cycles 0 to 8 in drawColorFlash, three frames per colour.
     */
    byte colorPhase;
    /**
     * Alternates between 0 and 4 while the backdrop shakes in drawExtras.
     */
    int shakeOffset;

    /**
     * blinkForward and blinkStep make a counter that bounces between -2 and 2, one step per
     * drawPromptPhase call.
     */
    boolean blinkForward;
    /**
     * Counts shaken frames in drawExtras. It is reset to 0 when the shake ends.
     */
    int shakeTimer;
    int blinkStep;
    /**
     * Inset of the red selector box. It bounces between 0 and 2 in drawSelector.
     */
    byte highlightPhase;
    boolean highlightForward;
    /**
     * Selected row of the six-row word panel, kept in 0..5 by wrapping.
     */
    int wordIndex;
    /**
     * Main-menu cursor. It wraps over 0..3, or 0..4 when DeviceConfig.hasMenuHint is set.
     */
    int menuIndex;
    /**
     * Slide-in offset of the hero panels. It is negative while sliding and 0 when done, and input
     * is accepted only at 0.
     */
    int slideOffset;

    Image bottomPanelImage;
    Image rowPanelImage;
    Image barImage;
    Image headIconsImage;
    /**
     * Built lazily by drawMonsterList and dropped by onStateChange and clearState, so the next
     * draw rebuilds it and replays the slide-in.
     */
    Sprite headSprite;
    Image statusIconImage;
    Image pressButtonImage;
    Image numberFontImage;
    Image wordImage;
    Image numberImage3;
    Image numberImage2;
    Image monsterImage;
    Image wordsImage;
    Image skillIconImage;
    Image wordsImage1;

    ScrollTextBox charMap;
    /**
     * Shared by all message phases. Each caller calls init() once drawMessage reports the message
     * as done, so the next message starts fresh.
     */
    MessageBox inputPanel;
    ItemGridPanel selectorGrid;
    Image backgroundImage;

    public BattleScreen(GameCanvas canvas) {
        super(canvas);

        bottomPanelImage = Effects.loadImage("/fight/ui1");
        rowPanelImage = Effects.loadImage("/fight/ui2");
        barImage = Effects.loadImage("/fight/t");
        headIconsImage = Effects.loadImage("/fight/he");
        statusIconImage = Effects.loadImage("/fight/fj");
        pressButtonImage = Effects.loadImage("/fight/press1");
        numberFontImage = Effects.loadImage("/fight/numf");
        wordImage = Effects.loadImage("/ui/word");
        numberImage3 = Effects.loadImage("/ui/num3");
        numberImage2 = Effects.loadImage("/ui/num2");
        monsterImage = Effects.loadImage("/ui/mon");
        wordsImage = Effects.loadImage("/ui/words");
        skillIconImage = Effects.loadImage("/ui/sicon");
        wordsImage1 = Effects.loadImage("/ui/words1");

        charMap = new ScrollTextBox('/', '+', '#');
        inputPanel = new MessageBox();
        selectorGrid = new ItemGridPanel(DeviceConfig.layoutMarginX + 36, DeviceConfig.layoutMarginY + 64, 7, 4);
        // Transform value 2 is the MIDP mirror transform, so this is a horizontally mirrored copy
        // of beiSprite, drawn as the second half of the backdrop.
        backgroundImage = Image.createImage(beiSprite, 0, 0,
                beiSprite.getWidth(), beiSprite.getHeight(), (0 | 2));

        headDelay = 5;
    }

    /**
     * Hit-tests five buttons in a fixed order and the first hit wins. A miss leaves the phase
     * unchanged. Unlike keyMainMenu, a tap can reach phasePrompt whether or not hasMenuHint is
     * set.
     */
    private void onMainMenuClick(int x, int y) {
        if (Effects.hitButton(x, y, DeviceConfig.ALIGN_O, true)) {
            phase = phaseReset;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_N, true)) {
            phase = phaseWordPick;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_P, true)) {
            phase = phaseTeam;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_M, true)) {
            phase = phaseExit;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_Q, true)) {
            phase = phasePrompt;
        }
    }

    /**
     * The grid cursor moves first, so a tap on a cell updates the selection before the buttons are
     * tested. The confirm button only arms phaseTeamConfirm when the bag has items, which keeps
     * drawTeamPanel from reading an empty bag.
     */
    private void onTeamClick(int x, int y) {
        selectorGrid.moveCursorByTouch(x, y);
        if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            if (EquipmentHelper.bagItems[0].size() != 0) {
                phase = phaseTeamConfirm;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
            phase = phaseMainMenu;
        }
    }

    /**
     * Wraps over 0..5 to match the six slot rows drawn by drawWordPanel. For example, stepping
     * forward from 5 gives 0.
     */
    private void onWordClick(int x, int y) {
        if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true)) {
            wordIndex++;
            if (wordIndex > 5) {
                wordIndex = 0;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true)) {
            wordIndex--;
            if (wordIndex < 0) {
                wordIndex = 5;
            }
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            phase = phaseWordConfirm;
        } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
            phase = phaseMainMenu;
        }
    }

    /**
     * Forwards the tap only in the two cases where drawPromptConfirm shows a message. In the
     * remaining case the prompt resolves on the next draw without waiting for input.
     */
    private void onPromptClick(int x, int y) {
        if (!game.promptEnabled) {
            inputPanel.onPointerPress(x, y);
        } else if (this.isAutoBattle()) {
            inputPanel.onPointerPress(x, y);
        }
    }

    /**
     * Runs for both phaseMainMenu and phasePrompt. It advances the blink counter, draws the hero
     * panels, and resolves a pending prompt on the same frame.
     */
    private void drawPromptPhase(Graphics g) {
        if (blinkForward) {
            blinkStep++;
            if(blinkStep == 2){
                blinkForward = false;
            }
        } else {
            blinkStep--;
            if(blinkStep == -2){
                blinkForward = true;
            }
        }

        drawMonsterList(g);

        // The press-button image appears only after the slide-in has finished.
        if (slideOffset == 0) {
            g.drawImage(pressButtonImage, DeviceConfig.layoutWidth >> 1, 60, 17);
        }

        if (phase == phasePrompt) {
            drawPromptConfirm(g);
        }
    }

    /**
     * Draws the item grid and the details of the item under the cursor, then resolves
     * phaseTeamConfirm or phaseTeamWait at the end, so each confirmation is handled one frame
     * after the input that set it.
     */
    private void drawTeamPanel(Graphics g) {
        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, model.itemMenuTexts[0],
                DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 0xFFFFFF, 0);

        // The same frame is drawn with true before the content and again with false after it, so
        // the content sits between the two passes.
        HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, DeviceConfig.layoutMarginY + 163,
                194, 131, true);

        Effects.fillRect(g, DeviceConfig.layoutMarginX + 23 + 3, DeviceConfig.layoutMarginY + 163 + 3,
                188, 21, 0x64000000);

        selectorGrid.drawFrames(g);
        selectorGrid.drawBagItems(g);
        selectorGrid.drawCursor(g);

        // cardId stays 0 when the bag is empty. phaseTeamConfirm cannot be reached in that case,
        // because both input paths check the bag size first.
        int cardId = 0;
        if (EquipmentHelper.bagItems[0].size() != 0) {
            // bagItems[0] holds ids and bagItems[1] holds levels as parallel vectors at the same
            // cursor index. Each entry is parsed from its toString text.
            cardId = Integer.parseInt(EquipmentHelper.bagItems[0]
                    .elementAt(selectorGrid.getCursorIndex()).toString());
            int cardLevel = Integer.parseInt(EquipmentHelper.bagItems[1]
                    .elementAt(selectorGrid.getCursorIndex()).toString());

            EquipmentHelper.drawItemInfo(g, DeviceConfig.layoutMarginX + 30, DeviceConfig.layoutMarginY + 167,
                    wordImage, numberImage3, cardId, cardLevel);
        } else {
            Effects.drawOutlinedText(g, model.itemMenuTexts[1],
                    DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 210, 17, 0xFF0000, 0);
        }

        HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, DeviceConfig.layoutMarginY + 163,
                194, 131, false);

        g.drawImage(monsterImage, DeviceConfig.layoutMarginX + 66, DeviceConfig.layoutMarginY + 293 + DeviceConfig.cellOffsetB, 20);
        Effects.drawNumber(numberImage2, g, UnitStats.selectedUnit,
                DeviceConfig.layoutMarginX + 118, DeviceConfig.layoutMarginY + 302 + DeviceConfig.cellOffsetB,
                7, 10, true, false, 0);

        HudPainter.drawLeftSoftKey(g, 8);
        HudPainter.drawRightSoftKey(g, 0);

        if (phase == phaseTeamConfirm) {
            // The last index of CardData.strings is handled apart. Example: with 10 strings,
            // cardId 9 shows message itemMenuTexts[2] instead of starting a battle.
            if (cardId != CardData.strings.length - 1) {
                startBattle(cardId);
                phase = phaseTeam;
            } else {
                phase = phaseTeamWait;
            }
        } else if (phase == phaseTeamWait) {
            // Stays in the wait phase until drawMessage returns true, then resets the box and goes
            // back to the grid.
            if (inputPanel.drawMessage(model.itemMenuTexts[2], g, false)) {
                inputPanel.init();
                phase = phaseTeam;
            }
        }
    }

    /**
     * Three outcomes. If prompts are disabled, or if isAutoBattle holds, it shows a message and
     * returns to the main menu once the message is done. Otherwise it enters the result state at
     * once.
     */
    private void drawPromptConfirm(Graphics g) {
        if (!this.game.promptEnabled) {
            if (inputPanel.drawMessage(model.notReadyMessage, g, true)) {
                inputPanel.init();
                phase = phaseMainMenu;
            }
        } else if (this.isAutoBattle()) {
            if (inputPanel.drawMessage(model.battleBlockedMessage, g, true)) {
                inputPanel.init();
                phase = phaseMainMenu;
            }
        } else {
            this.game.enterResultState(DeviceConfig.textOffsetE, 3, 3, false);
            phase = phaseMainMenu;
        }
    }

    /**
     * Draws the current hero's panel at the bottom and one row for each other hero that is not
     * down, then advances the slide-in. Panels move right with slideOffset and rows move left with
     * -slideOffset. Example: at slideOffset -15 the bottom panel sits at x 90 instead of 105, and
     * rows sit 15 px right of their final place.
     */
    private void drawMonsterList(Graphics g) {
        g.drawImage(bottomPanelImage, slideOffset + 105, DeviceConfig.layoutHeight - bottomPanelImage.getHeight(), 20);

        // On the first call it builds the head sprite from the current hero's roleId, sets
        // menuIndex to 2, starts the slide at -15 and refreshes the menu lists. The sprite is
        // painted only from the next frame on.
        if (headSprite == null) {
            menuIndex = 2;
            headSprite = new Sprite(
                    "/head/" + heroes[heroIdx].roleId + ".sprite",
                    "/head/" + heroes[heroIdx].roleId + ".png");
            headSprite.setFrame(0);
            slideOffset = -15;
            headSprite.setPosition(slideOffset, DeviceConfig.layoutHeight);
            refreshMenuLists();
        } else {
            headSprite.paint(g);
        }

        int count = 0;

        // Numbers and bars in this branch always use heroIdx rather than i, so any hero with the
        // current hero's roleId draws the current hero's panel.
        for (int i = 0; i < heroes.length; i++) {
            if (heroes[i].roleId == heroes[heroIdx].roleId) {
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.hp[heroes[heroIdx].roleId],
                        slideOffset + 205, 315, 8, 13, false, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.getMaxHp(heroes[heroIdx].roleId),
                        slideOffset + 219, 315, 8, 13, true, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.mp[heroes[heroIdx].roleId],
                        slideOffset + 205, 337, 8, 13, false, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.getMaxMp(heroes[heroIdx].roleId),
                        slideOffset + 219, 337, 8, 13, true, false, 0);
                // Bar width in pixels is hp * 87 / maxHp. Example: maxHp 174 and hp 100 draw a
                // 50 px bar. The clip limits the bar image to that width and a 6 px height.
                g.setClip(slideOffset + 172, 328,
                        UnitStats.hp[heroes[heroIdx].roleId] * 87
                                / UnitStats.getMaxHp(heroes[heroIdx].roleId), 6);
                g.drawImage(barImage, slideOffset + 172, 328, 20);
                // The MP bar image is drawn 6 px above its clip (344 against 350), so the clip
                // shows image rows 6 to 11, while the HP bar shows rows 0 to 5.
                g.setClip(slideOffset + 172, 350,
                        UnitStats.mp[heroes[heroIdx].roleId] * 87
                                / UnitStats.getMaxMp(heroes[heroIdx].roleId), 6);
                g.drawImage(barImage, slideOffset + 172, 328 + 22 - 6, 20);

                // The status icon strip is clipped to 13x13 and shifted up by actionOffset * 13.
                // Example: actionOffset 2 shows the icon at rows 26 to 38.
                if (heroes[heroIdx].actionCount != 0) {
                    g.setClip(slideOffset + 130, 295, 13, 13);
                    g.drawImage(statusIconImage, slideOffset + 130,
                            295 - heroes[heroIdx].actionOffset * 13, 20);
                    g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                }
            } else if (!heroes[i].isDown) {
                // The row slot counts only drawn rows, so downed heroes leave no gap. Example: the
                // second drawn row sits at y 135.
                int rowY = count * 75 + 60;
                g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

                int rowX = DeviceConfig.layoutWidth - rowPanelImage.getWidth();
                g.drawImage(rowPanelImage, rowX - slideOffset, rowY, 20);

                // Shows one 41 px cell of the head-icon strip. Example: roleId 2 shifts the image
                // 82 px left, so columns 82 to 122 fall inside the clip.
                g.setClip(500 - slideOffset, rowY + 7, 41, 47);
                g.drawImage(headIconsImage, 500 - heroes[i].roleId * 41 - slideOffset, rowY + 7, 20);

                Effects.drawNumber(numberFontImage, g,
                        UnitStats.hp[heroes[i].roleId],
                        576 - slideOffset, rowY + 9, 8, 13, false, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.getMaxHp(heroes[i].roleId),
                        590 - slideOffset, rowY + 9, 8, 13, true, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.mp[heroes[i].roleId],
                        576 - slideOffset, rowY + 9 + 22, 8, 13, false, false, 0);
                Effects.drawNumber(numberFontImage, g,
                        UnitStats.getMaxMp(heroes[i].roleId),
                        590 - slideOffset, rowY + 9 + 22, 8, 13, true, false, 0);

                // The bar width uses the same hp * 87 / maxHp rule as the bottom panel, and the MP
                // bar again uses image rows 6 to 11 by drawing 6 px above its clip.
                g.setClip(543 - slideOffset, rowY + 22,
                        UnitStats.hp[heroes[i].roleId] * 87
                                / UnitStats.getMaxHp(heroes[i].roleId), 6);
                g.drawImage(barImage, 543 - slideOffset, rowY + 22, 20);
                g.setClip(543 - slideOffset, rowY + 44,
                        UnitStats.mp[heroes[i].roleId] * 87
                                / UnitStats.getMaxMp(heroes[i].roleId), 6);
                g.drawImage(barImage, 543 - slideOffset, rowY + 44 - 6, 20);

                count++;

                if (heroes[i].actionCount != 0) {
                    g.setClip(rowX - slideOffset, rowY + 48, 13, 13);
                    g.drawImage(statusIconImage, rowX - slideOffset,
                            rowY + 48 - heroes[i].actionOffset * 13, 20);
                    g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                }
            }
        }

        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

        // The offset grows by 3 each frame after drawing, so -15 reaches 0 in five frames (-12,
        // -9, -6, -3, 0). The sprite moves by the same 3 px to stay in step.
        if (slideOffset < 0) {
            slideOffset += 3;
            headSprite.move(3, 0);
        } else {
            slideOffset = 0;
        }
    }

    /**
     * Red outline that breathes inward. highlightPhase steps 0, 1, 2, 1, 0 and then holds 0 for
     * one extra frame while the direction flips.
     */
    private void drawSelector(Graphics g, int x, int y, int w, int h) {
        if (highlightForward) {
            highlightPhase++;
            if (highlightPhase == 2) {
                highlightForward = false;
            }
        } else {
            if (highlightPhase == 0) {
                highlightForward = true;
            } else {
                highlightPhase--;
            }
        }

        g.setColor(0xFF0000);
        // Each step insets every side by highlightPhase. Example with w 117 and h 20: phase 0
        // draws 116x21 at (x, y - 1), and phase 2 draws 112x17 at (x + 2, y + 1).
        g.drawRect(highlightPhase + x, y - 1 + highlightPhase,
                w - 1 - (highlightPhase << 1),
                h + 1 - (highlightPhase << 1));
    }

    /**
     * Down or 6 moves the cursor forward and up or 4 moves it back, wrapping at 3, or at 4 when
     * hasMenuHint adds the prompt row. Select, 5 or the left soft key commits the choice.
     */
    private void keyMainMenu(int key) {
        if (key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6) {
            if (!DeviceConfig.hasMenuHint) {
                menuIndex++;
                if (menuIndex > 3) {
                    menuIndex = 0;
                }
            } else {
                menuIndex++;
                if (menuIndex > 4) {
                    menuIndex = 0;
                }
            }
        } else if (key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4) {
            if (!DeviceConfig.hasMenuHint) {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 3;
                }
            } else {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 4;
                }
            }
        } else if (key == DeviceConfig.keySelect
                || key == DeviceConfig.KEY_NUM5
                || key == DeviceConfig.keySoftLeft) {
            // The row maps straight to a phase. Example: menuIndex 2 gives phase 3 (phaseReset),
            // and menuIndex 4 gives phasePrompt.
            phase = menuIndex + 1;
        }
    }

    /**
     * The grid handles navigation first. The right soft key leaves, and confirm is armed only when
     * the bag holds items.
     */
    private void keyTeam(int key) {
        selectorGrid.onKeyPressed(key);

        if (key == DeviceConfig.keySoftRight) {
            phase = phaseMainMenu;
        } else if (key == DeviceConfig.keySelect || key == DeviceConfig.KEY_NUM5
                || key == DeviceConfig.keySoftLeft) {
            if (EquipmentHelper.bagItems[0].size() != 0) {
                phase = phaseTeamConfirm;
            }
        }
    }

    /**
     * Right or 8 moves to the next row and left or 2 to the previous one, wrapping within 0..5.
     * Commit arms phaseWordConfirm even for an empty slot. drawWordPanel then simply returns to
     * picking.
     */
    private void keyWordPick(int key) {
        if (key == DeviceConfig.keyRight || key == DeviceConfig.KEY_NUM8) {
            wordIndex++;
            if (wordIndex > 5) {
                wordIndex = 0;
            }
        } else if (key == DeviceConfig.keyLeft || key == DeviceConfig.KEY_NUM2) {
            wordIndex--;
            if (wordIndex < 0) {
                wordIndex = 5;
            }
        } else if (key == DeviceConfig.keySoftLeft || key == DeviceConfig.KEY_NUM5
                || key == DeviceConfig.keySelect) {
            phase = phaseWordConfirm;
        } else if (key == DeviceConfig.keySoftRight) {
            phase = phaseMainMenu;
        }
    }

    /**
     * Keys reach the message box only in the two cases where drawPromptConfirm shows a message.
     */
    private void keyPrompt(int key) {
        if (!game.promptEnabled) {
            inputPanel.onActionKey(key);
        } else if (this.isAutoBattle()) {
            inputPanel.onActionKey(key);
        }
    }

    /**
     * Draws the six slot rows for the current hero's roleId, the selector and a detail panel, then
     * resolves phaseWordConfirm or phaseWordWait.
     */
    private void drawWordPanel(Graphics g, int x, int y) {
        int roleId = heroes[heroIdx].roleId;

        HudPainter.drawBackground(g);
        Effects.drawOutlinedText(g, model.skillMenuTexts[0],
                DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 0xFFFFFF, 0);

        HudPainter.drawFrame(g, x + 55, y + 64, 123, 131, true);

        // Rows are 20 px tall on a 21 px pitch. The selector below uses the same pitch with
        // wordIndex, so row 3 starts at y + 130.
        for (int row = 0; row < 6; row++) {
            Effects.fillRect(g, x + 58, y + 67 + row * 21, 117, 20, 0x6C000000);
        }

        SlotRenderer.drawSlotRows(g, roleId, wordsImage, skillIconImage, wordsImage1, numberImage3,
                x + 58, y + 67);

        drawSelector(g, x + 58, y + 67 + wordIndex * 21, 117, 20);
        HudPainter.drawFrame(g, x + 55, y + 64, 123, 131, false);

        HudPainter.drawFrame(g, x + 23, y + 198, 194, 96, true);
        SlotRenderer.drawDetailPanel(g, wordsImage1, numberImage3, roleId, wordIndex,
                x + 33, y + 207, 5);

        // The left soft key is offered only when the selected slot holds an entry.
        if (SlotRenderer.hasEntry(roleId, AnimTable.skillIds[roleId][wordIndex])) {
            HudPainter.drawLeftSoftKey(g, 8);
        }

        HudPainter.drawRightSoftKey(g, 0);

        if (phase == phaseWordConfirm) {
            // The panel row is turned into a skill id through AnimTable.skillIds. That id is then
            // turned into the hero's own entry index.
            int actualSlot = AnimTable.skillIds[roleId][wordIndex];
            int skillSlot = SlotRenderer.indexOfEntry(roleId, actualSlot);

            if (SlotRenderer.hasEntry(roleId, actualSlot)) {
                // If the value from computeThirdValue exceeds the hero's current mp, the selection
                // is refused with message skillMenuTexts[1]. Otherwise trySelectItem gets the
                // entry index.
                if (SlotRenderer.computeThirdValue(actualSlot, roleId, skillSlot) > UnitStats.mp[roleId]) {
                    phase = phaseWordWait;
                } else {
                    trySelectItem(skillSlot);
                    phase = phaseWordPick;
                }
            } else {
                phase = phaseWordPick;
            }
        } else if (phase == phaseWordWait) {
            if (inputPanel.drawMessage(model.skillMenuTexts[1], g, false)) {
                inputPanel.init();
                phase = phaseWordPick;
            }
        }
    }

    /**
     * Shift binds looser than addition, so the x of the second image is layoutWidth >> (x + 1).
     * With x 0 that is half the layout width.
     */
    private void drawBackdrop(Graphics g, int x, int y) {
        g.drawImage(beiSprite, x, y, 20);
        g.drawImage(backgroundImage, DeviceConfig.layoutWidth >> x + 1, y, 20);
    }

    /**
     * Picks a team size with Effects.randomInt(1, 3) and fills each slot with an id drawn at
     * random from lockedIds, so repeats are possible.
     */
    private void initRandomUnits(int[] lockedIds) {
        int teamSize = Effects.randomInt(1, 3);

        enemies = new StageSpawnTable[teamSize];

        // Copies the slot positions for this team size into a fresh array. The positions are
        // fetched from the model again for each read.
        int[][] layout = new int[model.getSlotPositions(teamSize).length][2];
        for (int i = 0; i < layout.length; i++) {
            layout[i][0] = model.getSlotPositions(teamSize)[i][0];
            layout[i][1] = model.getSlotPositions(teamSize)[i][1];
        }

        // Only team sizes 1 to 3 get filled.
        if (enemies.length == 1) {
            enemies[0] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[0][0], layout[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[0][0], layout[0][1]);
            enemies[1] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[1][0], layout[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[0][0], layout[0][1]);
            enemies[1] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[1][0], layout[1][1]);
            enemies[2] = new StageSpawnTable(this,
                    lockedIds[Effects.randomInt(0, lockedIds.length)],
                    layout[2][0], layout[2][1]);
        }
    }

    /**
     * Same as initRandomUnits but with the given ids in order. Only lists of length 1 to 3 fill
     * the array.
     */
    private void initUnits(int[] idList) {
        enemies = new StageSpawnTable[idList.length];

        int[][] layout = new int[model.getSlotPositions(idList.length).length][2];
        for (int i = 0; i < layout.length; i++) {
            layout[i][0] = model.getSlotPositions(idList.length)[i][0];
            layout[i][1] = model.getSlotPositions(idList.length)[i][1];
        }

        if (enemies.length == 1) {
            enemies[0] = new StageSpawnTable(this, idList[0], layout[0][0], layout[0][1]);
        } else if (enemies.length == 2) {
            enemies[0] = new StageSpawnTable(this, idList[0], layout[0][0], layout[0][1]);
            enemies[1] = new StageSpawnTable(this, idList[1], layout[1][0], layout[1][1]);
        } else if (enemies.length == 3) {
            enemies[0] = new StageSpawnTable(this, idList[0], layout[0][0], layout[0][1]);
            enemies[1] = new StageSpawnTable(this, idList[1], layout[1][0], layout[1][1]);
            enemies[2] = new StageSpawnTable(this, idList[2], layout[2][0], layout[2][1]);
        }
    }

    /**
     * Clears the base-class selection state, switches to state 2 with command 1, and returns to
     * the main menu. drawBackground calls it in the same frame that phaseReset is reached.
     */
    private void resetToMenu() {
        selectedTargets = null;
        selectCount = 1;
        state = 2;
        setCommand(1);
        skillSelected = false;
        if (targetIndices != null) {
            targetIndices = null;
        }
        phase = phaseMainMenu;
    }

    /**
     * Copies fontOffsetY into fontOffsetX and sets game state 6, then resets the phase so a later
     * return starts at the main menu.
     */
    private void quitGame() {
        DeviceConfig.fontOffsetX = DeviceConfig.fontOffsetY;
        game.state = 6;
        phase = phaseMainMenu;
    }

    /**
     * Skill-phase taps are ignored by this screen.
     */
    @Override
    public void onPointerSkill(int x, int y) {
    }

    /**
     * Sends the tap to the handler for the current phase. phaseExit and phaseReset have no case,
     * because drawBackground acts on them at once.
     */
    @Override
    public void onPointerMenu(int x, int y) {
        // Blocks input during the slide-in and while a confirm phase is still waiting for its
        // draw, so one press cannot be handled twice.
        if (slideOffset == 0 && phase != phaseWordConfirm && phase != phaseTeamConfirm) {
            switch (phase) {
                case phaseMainMenu:
                    onMainMenuClick(x, y);
                    break;
                case phasePrompt:
                    onPromptClick(x, y);
                    break;
                case phaseTeam:
                    onTeamClick(x, y);
                    break;
                case phaseWordPick:
                    onWordClick(x, y);
                    break;
                case phaseWordWait:
                    inputPanel.onPointerPress(x, y);
                    break;
                case phaseTeamWait:
                    inputPanel.onPointerPress(x, y);
                    break;
            }
        }
    }

    @Override
    public void onKeySkill(int key) {
    }

    /**
     * Key counterpart of onPointerMenu, with the same gating and the same phase-to-handler
     * mapping.
     */
    @Override
    public void onKeyMenu(int key) {
        if (slideOffset == 0 && phase != phaseWordConfirm && phase != phaseTeamConfirm) {
            switch (phase) {
                case phaseMainMenu:
                    keyMainMenu(key);
                    break;
                case phasePrompt:
                    keyPrompt(key);
                    break;
                case phaseTeam:
                    keyTeam(key);
                    break;
                case phaseWordPick:
                    keyWordPick(key);
                    break;
                case phaseWordWait:
                    inputPanel.onActionKey(key);
                    break;
                case phaseTeamWait:
                    inputPanel.onActionKey(key);
                    break;
            }
        }
    }

    /**
     * While soundEnabled is set, the backdrop shakes vertically. If cheatEnabled is set, a
     * full-screen colour flash is drawn over it.
     */
    @Override
    public void drawExtras(Graphics g) {
        if (soundEnabled) {
            // The post-increment compares the old value, so old values 0 to 4 give five shaken
            // frames. The flag is cleared on the fifth frame, which is still drawn shaken.
            if (shakeTimer++ > 3) {
                shakeTimer = 0;
                soundEnabled = false;
            }

            // Toggles the offset, so frames alternate between y 4 and y 0.
            if (shakeOffset == 0) {
                shakeOffset = 4;
                drawBackdrop(g, 0, shakeOffset);
            } else {
                shakeOffset = 0;
                drawBackdrop(g, 0, -shakeOffset);
            }
        } else {
            drawBackdrop(g, 0, 0);
        }

        if (cheatEnabled) {
            drawColorFlash(g);
        }
    }

    /**
     * Fills the whole layout with red for colorPhase 0 to 2, white for 3 to 5 and black for 6 to
     * 8, then wraps to 0 after 8.
     */
    public void drawColorFlash(Graphics g) {
        if (colorPhase >= 0 && colorPhase < 3) {
            g.setColor(0xFF0000);
        }

        if (colorPhase >= 3 && colorPhase < 6) {
            g.setColor(0xFFFFFF);
        }

        if (colorPhase >= 6 && colorPhase < 9) {
            g.setColor(0x000000);
        }

        g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);

        colorPhase++;

        if (colorPhase == 9) {
            colorPhase = 0;
        }
    }

    @Override
    public void drawFront(Graphics g) {
    }

    /**
     * Per-frame dispatch by phase. Besides drawing, it runs the one-shot exit and reset actions
     * and sets the base hasHelp flag for each phase.
     */
    @Override
    public void drawBackground(Graphics g) {
        switch (phase) {
            case phaseMainMenu:
            case phasePrompt:
                // While the game has a repaint pending, this phase draws nothing, so a pending
                // prompt is not resolved on that frame either.
                if (!game.repaintPending) {
                    drawPromptPhase(g);
                }
                hasHelp = false;
                break;
            case phaseExit:
                quitGame();
                hasHelp = true;
                break;
            case phaseWordPick:
            case phaseWordConfirm:
            case phaseWordWait:
                drawWordPanel(g, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY);
                hasHelp = true;
                break;
            case phaseReset:
                resetToMenu();
                hasHelp = false;
                break;
            case phaseTeam:
            case phaseTeamConfirm:
            case phaseTeamWait:
                drawTeamPanel(g);
                hasHelp = true;
                break;
        }
    }

    @Override
    public void initHeroes() {
        model = new BattleData(this);
    }

    @Override
    public void initEnemies() {
        setViewSize(1, 2);
    }

    @Override
    public void loadLayout() {
        model.loadStageTable();
    }

    @Override
    public void loadBattleConfig() {
        model.showBattleDialog();
    }

    // Returns the model's count for the current hero index
    @Override
    public int getBeiLevel() {
        return model.getCount(getHeroIndex());
    }

    /**
     * Builds one hero for each player from the saved slots at the model's formation positions.
     * Only player counts 1 to 3 fill the array.
     */
    @Override
    public void initExtras() {
        heroes = new MapLayout[game.playerCount];

        int[][] layout = new int[model.getFormationPositions().length][2];
        for (int i = 0; i < layout.length; i++) {
            layout[i][0] = model.getFormationPositions()[i][0];
            layout[i][1] = model.getFormationPositions()[i][1];
        }

        if (heroes.length == 1) {
            heroes[0] = new MapLayout(this, game.savedSlot1, layout[0][0], layout[0][1]);
        } else if (heroes.length == 2) {
            heroes[0] = new MapLayout(this, game.savedSlot1, layout[0][0], layout[0][1]);
            heroes[1] = new MapLayout(this, game.savedSlot2, layout[1][0], layout[1][1]);
        } else if (heroes.length == 3) {
            heroes[0] = new MapLayout(this, game.savedSlot1, layout[0][0], layout[0][1]);
            heroes[1] = new MapLayout(this, game.savedSlot2, layout[1][0], layout[1][1]);
            heroes[2] = new MapLayout(this, game.savedSlot3, layout[2][0], layout[2][1]);
        }
    }

    @Override
    public String getBgmName() {
        // Chooses the music track by the isSmallScreen flag, the same flag that picks the enemy
        // setup in loadExtraSprites.
        return isSmallScreen ? "bszd" : "puzd";
    }

    @Override
    public void initSprites() {
    }

    @Override
    public void initAnimations() {
    }

    // Returns the model's id list
    @Override
    public int[] getLockedSlotsConfig() {
        return model.getIdList();
    }

    // Returns true if the selected id is among the model's pair ids
    @Override
    public boolean isAutoBattle() {
        boolean result = false;
        for (int i = 0; i < model.getPairIds().length; i++) {
            if (Selection.selectedId == model.getPairIds()[i]) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Drops each reference so the images can be collected. It releases the grid and the model and
     * clears the head sprite's image first.
     */
    @Override
    public void clearState() {
        if (charMap != null) {
            charMap = null;
        }

        if (inputPanel != null) {
            inputPanel = null;
        }

        if (selectorGrid != null) {
            selectorGrid.release();
            selectorGrid = null;
        }

        if (bottomPanelImage != null) {
            bottomPanelImage = null;
        }

        if (rowPanelImage != null) {
            rowPanelImage = null;
        }

        if (barImage != null) {
            barImage = null;
        }

        if (headIconsImage != null) {
            headIconsImage = null;
        }

        if (headSprite != null) {
            headSprite.image = null;
            headSprite = null;
        }

        if (statusIconImage != null) {
            statusIconImage = null;
        }

        if (pressButtonImage != null) {
            pressButtonImage = null;
        }

        if (numberFontImage != null) {
            numberFontImage = null;
        }

        if (wordImage != null) {
            wordImage = null;
        }

        if (numberImage3 != null) {
            numberImage3 = null;
        }

        if (numberImage2 != null) {
            numberImage2 = null;
        }

        if (monsterImage != null) {
            monsterImage = null;
        }

        if (wordsImage != null) {
            wordsImage = null;
        }

        if (skillIconImage != null) {
            skillIconImage = null;
        }

        if (wordsImage1 != null) {
            wordsImage1 = null;
        }

        if (backgroundImage != null) {
            backgroundImage = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }

    @Override
    public void loadExtraSprites() {
        // With isSmallScreen set, enemies come in fixed order from the selected id's skill-table
        // row. Otherwise they come at random from the hero's group-table row.
        if (this.isSmallScreen) {
            initUnits(getStoryParty());
        } else {
            initRandomUnits(getBattleParty());
        }
    }

    @Override
    public void loadExtraAnims() {
        setItemTable(model.getIndexTable());
    }

    /**
     * Resets the grid cursor, the word row and the menu cursor, and drops the head sprite so the
     * next drawMonsterList rebuilds it and replays the slide-in.
     */
    @Override
    public void onStateChange() {
        selectorGrid.init();
        wordIndex = 0;
        menuIndex = 2;
        if (headSprite != null) {
            headSprite.image = null;
            headSprite = null;
        }
        if (cursorPos != 0) {
            cursorPos = 0;
        }
        phase = phaseMainMenu;
    }

    @Override
    public void onLoadComplete() {
        // Each dialog set is handed to the base only when the model has one.
        if (model.getStartDialogs() != null) {
            setLeftDialog(model.getStartDialogs());
        }

        if (model.getEndDialogs() != null) {
            setRightDialog(model.getEndDialogs());
        }
    }

    /**
     * Finds the group-table row whose first value equals getHeroIndex() and returns the rest of
     * that row. With no match, index stays 0 and row 0 is used.
     */
    public int[] getBattleParty() {
        int index = 0;

        for (int i = 0; i < model.getGroupTable().length; i++) {
            if (getHeroIndex() == model.getGroupTable()[i][0]) {
                index = i;
                break;
            }
        }

        // Example: the row {3, 10, 11} gives the party {10, 11}.
        int[] party = new int[model.getGroupTable()[index].length - 1];

        for (int i = 0; i < party.length; i++) {
            party[i] = model.getGroupTable()[index][i + 1];
        }

        return party;
    }

    // Returns the skill table row for the selected id, without its leading key
    public int[] getStoryParty() {
        int index = 0;

        // With no matching row, index stays 0 and row 0 is used.
        for (int i = 0; i < model.getSkillTable().length; i++) {
            if (Selection.selectedId == model.getSkillTable()[i][0]) {
                index = i;
                break;
            }
        }

        int[] party = new int[model.getSkillTable()[index].length - 1];

        for (int i = 0; i < party.length; i++) {
            party[i] = model.getSkillTable()[index][i + 1];
        }

        return party;
    }
}
