/*
 * Runs a two-tab inventory screen as a state machine held in the state field, with tabIndex
 * choosing between the EquipmentHelper.bagItems and bagConsumables stacks. The host calls paint
 * each frame and forwards input to handleKey or handleTouch. The input handlers change states,
 * tabs and cursors but apply nothing; paint draws the current state and, in the detail and amount
 * states, also applies the chosen entry and picks the next state. From browsing, an entry leads to
 * an action list, then to either a party list that applies the entry or teaches a skill, or a
 * quantity panel whose confirmation removes stock and adds to UnitStats.selectedUnit.
 */
package com.a.a.upgrade;

import com.a.a.devicecfg.DeviceConfig;
import com.a.a.bw.CardData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.UnitStats;
import com.game.party.Sprite;
import com.game.core.effects.Effects;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ItemGridPanel;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.QuantitySelector;

public class CardMenu
{
    /**
     * Values stored in state, 0 to 13; paint, handleKey and handleTouch each switch on them, and
     * STATE_DETAIL and STATE_AMOUNT exist only for one paint call that resolves them into another
     * state.
     */
    final int STATE_MENU = 0;
    final int STATE_BROWSE = 1;
    final int STATE_ACTION = 2;
    final int STATE_CATEGORY = 3;
    final int STATE_DETAIL = 4;
    final int STATE_TARGET = 5;
    final int STATE_AMOUNT = 6;
    final int STATE_CONFIRM = 7;
    final int STATE_WARN_LIMIT = 8;
    final int STATE_WARN_OWNED = 9;
    final int STATE_PREVIEW = 10;
    final int STATE_OPTION = 11;
    final int STATE_WARN_FULL = 12;
    final int STATE_WARN_NONE = 13;
    
    /**
     * Supplies itemMessages, tabNames and the party data in game.gameScreen; its own state field
     * is written to 10 when this menu is left with the right soft key.
     */
    MainMenu owner;
    
    private Image wordImage;
    private Image num3Image;
    private Image num2Image;
    private Image monImage;
    
    /**
     * Its action is set to tabIndex on every paintScreen call, so the figure changes with the tab.
     */
    Sprite characterSprite;
    /**
     * Grid cursor over the open bag; its getCursorIndex picks the same row in the id column [0]
     * and count column [1] of bagItems or bagConsumables.
     */
    ItemGridPanel menuCursor;
    /**
     * One list shared by the action list, the unit-type choice and the party target list, so each
     * step calls init before reuse to reset the selection.
     */
    ListMenu listMenu;
    MessageBox messageBox;
    /**
     * Quantity panel for the preview state; its getQuantity and getTotal are read when the
     * STATE_OPTION message is confirmed.
     */
    private QuantitySelector itemPanel;
    
    int state;
    /**
     * 0 browses bagItems and 1 browses bagConsumables; every toggle flips between these two values
     * only.
     */
    int tabIndex;
    
    /**
     * Set true only at the end of paintScreen and false at its start and after each accepted
     * select in browse, so a select in STATE_BROWSE acts at most once per completed screen paint.
     */
    boolean painted;

    /**
     * Loads the four images and builds the sprite, grid and panels once; release drops all of
     * them.
     */
    public CardMenu(MainMenu o)
    {
        owner = o;
        wordImage = Effects.loadImage("/ui/word");
        num3Image = Effects.loadImage("/ui/num3");
        num2Image = Effects.loadImage("/ui/num2");
        monImage = Effects.loadImage("/ui/mon");
        
        characterSprite = new Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        characterSprite.setPosition(DeviceConfig.layoutMarginX+23, DeviceConfig.layoutMarginY + 64);
        // Grid origin sits 26 pixels right of the sprite, both offset from the device layout
        // margins so the layout moves with DeviceConfig.
        menuCursor = new ItemGridPanel(DeviceConfig.layoutMarginX + 49, DeviceConfig.layoutMarginY + 64, 7, 4);
        listMenu = new ListMenu();
        messageBox = new MessageBox();
        itemPanel = new QuantitySelector();
    }
    
    /**
     * Draws the three action labels from itemMessages 3, 4 and 5; their order matches the
     * selection indexes that onKeyList and onTouchList test (0 goes on to a party list, 1 to the
     * quantity panel, 2 back to browsing).
     */
    private void paintChoices(Graphics g, int x0, int y0)
    {
        String choiceList[] = new String[3];
        choiceList[0] = owner.itemMessages[3];
        choiceList[1] = owner.itemMessages[4];
        choiceList[2] = owner.itemMessages[5];
        
        listMenu.drawList(g, choiceList);
    }
    
    /**
     * Draws the party list for a bagItems entry and, when the state is STATE_DETAIL, applies the
     * entry to the chosen unit within the same paint call.
     */
    private void paintUpgrade(Graphics g, int x0, int y0)
    {
        // The array holds one name per active party member, with slot 0 always the leader and
        // slots 1 and 2 filled only for present followers.
        String partyNames[] = new String[owner.game.gameScreen.getActiveCount()];
        partyNames[0] = DeviceConfig.menuLabels[owner.game.gameScreen.leaderType];
        
        if(owner.game.gameScreen.followerOne != null)
            partyNames[1] = DeviceConfig.menuLabels[owner.game.gameScreen.followerOneType];

        if(owner.game.gameScreen.followerTwo != null)
            partyNames[2] = DeviceConfig.menuLabels[owner.game.gameScreen.followerTwoType];
        
        listMenu.drawList(g, partyNames);
        
        if(state == STATE_DETAIL)
        {
            // The bag stores ids as objects, so the id is turned back into an int through toString
            // and parseInt before indexing CardData.
            int index = Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(menuCursor.getCursorIndex()).toString());
            
            int unitIndex = 0;
            
            // Maps the list row to a unit type; a selection outside 0 to 2 leaves unitIndex at 0.
            if(listMenu.getSelectedIndex() == 0)
                unitIndex = owner.game.gameScreen.leaderType;
            
            else if(listMenu.getSelectedIndex() == 1)
                unitIndex = owner.game.gameScreen.followerOneType;
            
            else if(listMenu.getSelectedIndex() == 2)
                unitIndex = owner.game.gameScreen.followerTwoType;
            
            // Column 3 of the entry's CardData row picks the check: for example "4" parses to 4
            // and takes the HP branch, so with hp 50 of max 50 the state becomes STATE_WARN_FULL
            // and nothing is applied, while with hp 30 the effect is applied and browsing resumes.
            switch(Integer.parseInt(CardData.strings[index][3]))
            {
                case 1:
                case 4:
                    if(UnitStats.hp[unitIndex] >= UnitStats.getMaxHp(unitIndex))
                    {
                        state = STATE_WARN_FULL;
                    }
                    else
                    {
                        EquipmentHelper.applyEquipEffect(unitIndex, index);
                        state = STATE_BROWSE;
                    }
                    break;

                case 2:
                case 5:
                    // Same rule for MP: a unit already at or above its maximum gets
                    // STATE_WARN_NONE instead of the effect.
                    if(UnitStats.mp[unitIndex] >= UnitStats.getMaxMp(unitIndex))
                    {
                        state = STATE_WARN_NONE;
                    }
                    else
                    {
                        EquipmentHelper.applyEquipEffect(unitIndex, index);
                        state = STATE_BROWSE;
                    }
                    break;
                    
                // Any other type has no precondition and is applied at once.
                default:
                    EquipmentHelper.applyEquipEffect(unitIndex, index);
                    state = STATE_BROWSE;
                    break;
            }
        }
    }
    
    /**
     * Handles the target step for a bagConsumables entry: entries with a footer are bound to the
     * single unit type returned by getActionType, others let the player choose any party member;
     * in STATE_AMOUNT the skill is learned or a warning state is chosen.
     */
    private void paintItemChoices(Graphics g, int x0, int y0)
    {
        int index = Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(menuCursor.getCursorIndex()).toString());
        
        if(EquipmentHelper.hasFooter(index))
        {
            // sID is used directly as a unit type below, indexing menuLabels, UnitStats and
            // learnedSkills.
            int sID = EquipmentHelper.getActionType(index);
            
            // The bound unit must be in the active party; otherwise the state jumps to
            // STATE_WARN_LIMIT on the first paint of STATE_TARGET, before any choice is offered.
            if(isCategory(sID))
            {
                // getLevelRequirement's result is used as the skill slot column in
                // SkillSlots.learnedSkills, not compared with a level.
                int slotIndex = EquipmentHelper.getLevelRequirement(index);
                
                String partyNames[] = new String[1];
                partyNames[0] = DeviceConfig.menuLabels[sID];

                listMenu.drawList(g, partyNames);
                
                if(state == STATE_AMOUNT)
                {
                    // getFirstValue is the level bar: with a value of 10 and unit level 8, 10 > 8
                    // sends the player to STATE_CONFIRM; at level 10 or more learning goes ahead.
                    if(EquipmentHelper.getFirstValue(index) > UnitStats.getLevel(sID))
                    {
                        state = STATE_CONFIRM;
                    }
                    else
                    {
                        // -1 marks an empty slot, which is learned into directly; an occupied slot
                        // is only replaced when isBagFull reports false for the skill already
                        // there, else STATE_WARN_OWNED is shown.
                        if (SkillSlots.learnedSkills[sID][slotIndex] != -1)
                        {
                            if (EquipmentHelper.isBagFull(SkillSlots.learnedSkills[sID][slotIndex]))
                            {
                                state = STATE_WARN_OWNED;
                            } 
                            else 
                            {
                                SkillSlots.learnSkill(sID, slotIndex, index);
                                state = STATE_BROWSE;
                            }
                        } 
                        else 
                        {
                            SkillSlots.learnSkill(sID, slotIndex, index);
                            state = STATE_BROWSE;
                        }
                    }
                }
            }
            else
            {
                state = STATE_WARN_LIMIT;
            }
        }
        else
        {
            // Unbound entries list the whole party, built the same way as in paintUpgrade.
            String partyNames[] = new String[owner.game.gameScreen.getActiveCount()];
            partyNames[0] = DeviceConfig.menuLabels[owner.game.gameScreen.leaderType];
            
            if(owner.game.gameScreen.followerOne != null)
                partyNames[1] = DeviceConfig.menuLabels[owner.game.gameScreen.followerOneType];
            
            if(owner.game.gameScreen.followerTwo != null)
                partyNames[2] = DeviceConfig.menuLabels[owner.game.gameScreen.followerTwoType];
            
            listMenu.drawList(g, partyNames);
            
            if(state == STATE_AMOUNT)
            {
                // The slot and the level bar come from the entry and the unit from the list row,
                // defaulting to 0 for any row outside 0 to 2.
                int slotIndex = EquipmentHelper.getLevelRequirement(index);

                int unitIndex = 0;

                if(listMenu.getSelectedIndex() == 0)
                    unitIndex = owner.game.gameScreen.leaderType;

                else if(listMenu.getSelectedIndex() == 1)
                    unitIndex = owner.game.gameScreen.followerOneType;

                else if(listMenu.getSelectedIndex() == 2)
                    unitIndex = owner.game.gameScreen.followerTwoType;

                // Same level, occupied-slot and learn sequence as the bound branch, applied to the
                // chosen unit instead of sID.
                if(EquipmentHelper.getFirstValue(index) > UnitStats.getLevel(unitIndex))
                {
                    state = STATE_CONFIRM;
                }
                else
                {
                    if (SkillSlots.learnedSkills[unitIndex][slotIndex] != -1)
                    {
                        if (EquipmentHelper.isBagFull(SkillSlots.learnedSkills[unitIndex][slotIndex]))
                        {
                            state = STATE_WARN_OWNED;
                        } 
                        else 
                        {
                            SkillSlots.learnSkill(unitIndex, slotIndex, index);
                            state = STATE_BROWSE;
                        }
                    } 
                    else 
                    {
                        SkillSlots.learnSkill(unitIndex, slotIndex, index);
                        state = STATE_BROWSE;
                    }
                }
            }
        }
    }
    
    /**
     * Reads the id and count of the entry under the cursor from the tab's bag and hands them to
     * the quantity panel.
     */
    private void paintPreview(Graphics g, int x0, int y0)
    {
        int index, count = 0;
        
        if(tabIndex == 0)
        {
            index = Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(menuCursor.getCursorIndex()).toString());
            count = Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(menuCursor.getCursorIndex()).toString());
        }
        else
        {
            index = Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(menuCursor.getCursorIndex()).toString());
            count = Integer.parseInt(EquipmentHelper.bagConsumables[1].elementAt(menuCursor.getCursorIndex()).toString());
        }
        
        // Column 1 of the CardData row is passed as the panel's text, and the trailing value is
        // integer-divided by 4, so a value of 10 becomes 2.
        itemPanel.drawPanel(g, CardData.strings[index][1], EquipmentHelper.getTrailingValue(index)/4, count);
    }
    
    /**
     * Buttons A and B flip the tab, E opens browsing and F hands back by setting the owner's state
     * to 10; the tests run in that order, so only the first hit counts.
     */
    private void onTouchMenu(int x, int y)
    {
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true) || Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true))
        {
            if(tabIndex == 0)
                tabIndex = 1;
            else
                tabIndex = 0;
        }
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
            state = STATE_BROWSE;
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
            owner.state = 10;
    }
    
    private void onTouchPanel(int x, int y)
    {
        // The panel sees the press before the buttons are tested, so a quantity change and a
        // confirm can come from the same press.
        itemPanel.onPointerPress(x, y);
        
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
            state = STATE_OPTION;
        
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
            state = STATE_BROWSE;
    }
    
    /**
     * Touch version of onKeyList, with button E as select and F as back.
     */
    private void onTouchList(int x, int y)
    {
        listMenu.onPointerPress(x, y);
        
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
        {
            if(listMenu.getSelectedIndex() == 0)
            {
                // The list is reset before it is reused for the party or unit list, so the new
                // list starts at its first row.
                listMenu.init();

                if(tabIndex == 0)
                    state = STATE_CATEGORY;
                else
                    state = STATE_TARGET;
            }
            else if(listMenu.getSelectedIndex() == 1)
            {
                // The panel is reset on every entry, so each preview starts from its initial
                // quantity.
                state = STATE_PREVIEW;
                itemPanel.init();
            }
            else
                state = STATE_BROWSE;
        }
        
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
        {
            state = STATE_BROWSE;
        }
    }
    
    /**
     * Button E moves on to STATE_DETAIL, whose effect is applied on the next paint rather than
     * here.
     */
    private void onTouchChoice(int x, int y)
    {
        listMenu.onPointerPress(x, y);
        
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
                state = STATE_DETAIL;
        
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
            state = STATE_BROWSE;
    }
    
    /**
     * Button E moves on to STATE_AMOUNT, which paintItemChoices resolves on the next paint.
     */
    private void onTouchAmount(int x, int y)
    {
        listMenu.onPointerPress(x, y);
        
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
                state = STATE_AMOUNT;
        
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
            state = STATE_BROWSE;
    }
    
    private void onTouchBrowse(int x, int y)
    {
        // The grid handles the press first, so tapping a cell both moves the cursor and can be
        // read by the button tests below.
        menuCursor.moveCursorByTouch(x, y);
        
        if(Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
        {
            // Going back to the tab choice also resets the grid cursor, so the next browse starts
            // from its initial cell.
            state = STATE_MENU;
            menuCursor.init();
        }
        
        else if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
        {
            // An empty bag keeps the state at STATE_BROWSE, since its cursor would index no entry;
            // painted is still cleared.
            if(painted)
            {
                if(tabIndex == 0)
                {
                    if(EquipmentHelper.bagItems[0].size() != 0)
                    {
                        state = STATE_ACTION;
                        listMenu.init();
                    }
                }
                else
                {
                    if(EquipmentHelper.bagConsumables[0].size() != 0)
                    {
                        state = STATE_ACTION;
                        listMenu.init();
                    }
                }
                
                painted = false;
            }
        }
    }

    /**
     * Left, right, 2 and 8 all just flip the tab; select, 5 or the left soft key open browsing and
     * the right soft key sets the owner's state to 10.
     */
    private void onKeyMenu(int keyCode)
    {
        if(keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2 || keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8)
        {
            if(tabIndex == 0)
                tabIndex = 1;
            else
                tabIndex = 0;
        }
        
        else if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
            state = STATE_BROWSE;
        
        else if(keyCode == DeviceConfig.keySoftRight)
            owner.state = 10;
    }
    
    /**
     * The panel processes every key first, then select confirms into STATE_OPTION and the right
     * soft key backs out to browsing.
     */
    private void onKeyPanel(int keyCode)
    {
        itemPanel.onKeyPress(keyCode);
        
        if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
            state = STATE_OPTION;
        
        else if(keyCode == DeviceConfig.keySoftRight)
            state = STATE_BROWSE;
    }
    
    
    private void onKeyBrowse(int keyCode)
    {
        // Every key reaches the grid first, so arrows move the cursor before the select and back
        // tests.
        menuCursor.onKeyPressed(keyCode);
        
        if(keyCode == DeviceConfig.keySoftRight)
        {
            state = STATE_MENU;
            menuCursor.init();
        }
        
        else if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
        {
            // The painted guard needs a completed paintScreen between two accepted selects; this
            // keeps a select from acting on a frame that was not drawn.
            if(painted)
            {
                if(tabIndex == 0)
                {
                    if(EquipmentHelper.bagItems[0].size() != 0)
                    {
                        state = STATE_ACTION;
                        listMenu.init();
                    }
                }
                else
                {
                    if(EquipmentHelper.bagConsumables[0].size() != 0)
                    {
                        state = STATE_ACTION;
                        listMenu.init();
                    }
                }
                
                painted = false;
            }
        }
    }
    
    /**
     * The selected row decides the next step: row 0 goes to the party list (STATE_CATEGORY for
     * bagItems, STATE_TARGET for bagConsumables), row 1 to the quantity panel, and any other row
     * back to browsing.
     */
    private void onKeyList(int keyCode)
    {
        listMenu.onKeyPress(keyCode);
        
        if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
        {
            if(listMenu.getSelectedIndex() == 0)
            {
                listMenu.init();

                if(tabIndex == 0)
                    state = STATE_CATEGORY;
                else
                    state = STATE_TARGET;
            }
            else if(listMenu.getSelectedIndex() == 1)
            {
                state = STATE_PREVIEW;
                itemPanel.init();
            }
            else
                state = STATE_BROWSE;
        }
        
        else if(keyCode == DeviceConfig.keySoftRight)
        {
            state = STATE_BROWSE;
        }
    }
    
    /**
     * Select commits the highlighted party row by entering STATE_DETAIL; paintUpgrade reads that
     * row on the next paint.
     */
    private void onKeyChoice(int keyCode)
    {
        listMenu.onKeyPress(keyCode);
        
        if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
        {
            state = STATE_DETAIL;
        }
        
        else if(keyCode == DeviceConfig.keySoftRight)
        {
            state = STATE_BROWSE;
        }
    }
    
    /**
     * Returns true when the given unit type matches the leader or a present follower; the array is
     * sized and filled the same way as the party name lists.
     */
    private boolean isCategory(int stat)
    {
        int id[] = new int[owner.game.gameScreen.getActiveCount()];
        id[0] = owner.game.gameScreen.leaderType;
        
        if(owner.game.gameScreen.followerOne != null)
            id[1] = owner.game.gameScreen.followerOneType;

        if(owner.game.gameScreen.followerTwo != null)
            id[2] = owner.game.gameScreen.followerTwoType;
        
        boolean lock = false;
        
        for(int a = 0; a < id.length; a++)
        {
            if(id[a] == stat)
                lock = true;
        }

        return lock;
    }
    
    /**
     * Select commits the highlighted row by entering STATE_AMOUNT; paintItemChoices reads it on
     * the next paint.
     */
    private void onKeyAmount(int keyCode)
    {
        listMenu.onKeyPress(keyCode);
        
        if(keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft)
        {
            state = STATE_AMOUNT;
        }
        
        else if(keyCode == DeviceConfig.keySoftRight)
        {
            state = STATE_BROWSE;
        }
    }
    
    /**
     * Draws the shared browse screen for STATE_MENU and STATE_BROWSE: the title, the frame, the
     * tab's bag grid, the selected entry's info or a message, the soft keys, the selectedUnit
     * counter and the character sprite.
     */
    private void paintScreen(Graphics g, int x0, int y0)
    {
        // Cleared first and set only on the last line, so painted is true only after this whole
        // method has run.
        painted = false;
        
        HudPainter.drawBackground(g);
        
        Effects.drawOutlinedText(g, "<"+owner.tabNames[2]+">", 153 + x0, 17 + y0, 17, 16777215, 0);
        
        // The frame is drawn twice with the same bounds, once before the contents with true and
        // once after them with false, so the second pass lays over the grid and text.
        HudPainter.drawFrame(g, 23 + x0, 163 + y0, 194, 131, true);
        Effects.fillRect(g, x0 + 23 + 3, y0 + 163 + 3, 188, 21, 1677721600);
        
        menuCursor.drawFrames(g);
        
        if(tabIndex == 0)
            menuCursor.drawBagItems(g);
        
        else
            menuCursor.drawBagConsumables(g);
        
        // The cursor and entry info are drawn only while browsing; in STATE_MENU itemMessages[0]
        // is shown instead.
        if(state == STATE_BROWSE)
        {
            menuCursor.drawCursor(g);
            
            if(tabIndex == 0)
            {
                if(EquipmentHelper.bagItems[0].size() != 0)
                {
                    // The id and count come from the same cursor row of the two parallel columns
                    // of the bag.
                    int index = Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(menuCursor.getCursorIndex()).toString());
                    int count = Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(menuCursor.getCursorIndex()).toString());

                    EquipmentHelper.drawItemInfo(g, x0+30, y0+167, wordImage, num3Image, index, count);
                }
                else
                {
                    // An empty bagItems shows itemMessages[1] in place of the entry info; an empty
                    // bagConsumables shows itemMessages[2].
                    Effects.drawOutlinedText(g, owner.itemMessages[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 210, 17, 16711680, 0);
                }
            }
            else
            {
                if(EquipmentHelper.bagConsumables[0].size() != 0)
                {
                    int index = Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(menuCursor.getCursorIndex()).toString());
                    int count = Integer.parseInt(EquipmentHelper.bagConsumables[1].elementAt(menuCursor.getCursorIndex()).toString());

                    EquipmentHelper.drawItemInfo(g, x0+30, y0+167, wordImage, num3Image, index, count);
                }
                else
                {
                    Effects.drawOutlinedText(g, owner.itemMessages[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 210, 17, 16711680, 0);
                }
            }
        }
        
        else
        {
            Effects.drawOutlinedText(g, owner.itemMessages[0], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 210, 17, 16711680, 0);
        }
        
        HudPainter.drawFrame(g, 23 + x0, 163 + y0, 194, 131, false);
        
        HudPainter.drawLeftSoftKey(g, 1);
        HudPainter.drawRightSoftKey(g, 0);
        
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left corner sits at the
        // given point.
        g.drawImage(monImage, x0 + 66, y0 + 293 + DeviceConfig.cellOffsetB, 20);
        // The number drawn is UnitStats.selectedUnit, the value that a confirmed STATE_OPTION adds
        // to.
        Effects.drawNumber(num2Image, g, UnitStats.selectedUnit, 118 + x0, y0 + 302 + DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
        
        // setAction is only called when the action differs from the tab, so the sprite keeps its
        // frame while the tab is unchanged.
        if(characterSprite.getAction() != tabIndex)
            characterSprite.setAction(tabIndex);
        
        // The sprite is held on frame 0 while the tab is being chosen.
        if(state == STATE_MENU)
            characterSprite.setFrame(0);

        characterSprite.paint(g);
        
        painted = true;
    }

    /**
     * The first parameter, named keyCode, carries the touch x coordinate and is passed on as x to
     * each touch handler.
     */
    public void handleTouch(int keyCode,int y)
    {
        // the detail and amount states resolve while painting and take no input
        if(state != STATE_DETAIL && state != STATE_AMOUNT)
        {
            switch(state)
            {
                case STATE_MENU:
                    onTouchMenu(keyCode,y);
                    break;
                    
                case STATE_BROWSE:
                    onTouchBrowse(keyCode,y);
                    break;
                    
                case STATE_PREVIEW:
                    onTouchPanel(keyCode,y);
                    break;
                    
                case STATE_ACTION:
                    onTouchList(keyCode,y);
                    break;
                    
                case STATE_CATEGORY:
                    onTouchChoice(keyCode,y);
                    break;
                    
                case STATE_TARGET:
                    onTouchAmount(keyCode,y);
                    break;
                    
                // All message states pass the press to the shared MessageBox; paint checks
                // drawMessage to leave them.
                case STATE_CONFIRM:
                case STATE_WARN_LIMIT:
                case STATE_WARN_OWNED:
                case STATE_WARN_NONE:
                case STATE_WARN_FULL:
                case STATE_OPTION:
                    messageBox.onPointerPress(keyCode,y);
                    break;
            }
        }
    }
    
    /**
     * Routes each key to the handler for the current state, with the message states sharing the
     * MessageBox handler.
     */
    public void handleKey(int keyCode)
    {
        // the detail and amount states resolve while painting and take no input
        if(state != STATE_DETAIL && state != STATE_AMOUNT)
        {
            switch(state)
            {
                case STATE_MENU:
                    onKeyMenu(keyCode);
                    break;
                    
                case STATE_BROWSE:
                    onKeyBrowse(keyCode);
                    break;
                    
                case STATE_PREVIEW:
                    onKeyPanel(keyCode);
                    break;
                    
                case STATE_ACTION:
                    onKeyList(keyCode);
                    break;
                    
                case STATE_CATEGORY:
                    onKeyChoice(keyCode);
                    break;
                    
                case STATE_TARGET:
                    onKeyAmount(keyCode);
                    break;
                    
                case STATE_CONFIRM:
                case STATE_WARN_LIMIT:
                case STATE_WARN_OWNED:
                case STATE_WARN_NONE:
                case STATE_WARN_FULL:
                case STATE_OPTION:
                    messageBox.onActionKey(keyCode);
                    break;
            }
        }
    }

    /**
     * Drops every reference this menu holds so they can be collected; menuCursor is the only
     * member asked to release itself first, and the menu is unusable afterwards.
     */
    public void release()
    {
        if(owner != null)
            owner = null;
        
        if(menuCursor != null)
        {
            menuCursor.release();
            menuCursor = null;
        }
        
        if(listMenu != null)
        { 
            listMenu = null;
        }
        
        if(messageBox != null)
            messageBox = null;
        
        if(itemPanel != null)
            itemPanel = null;
        
        if(characterSprite != null)
        {
            // The sprite's image field is cleared along with the sprite.
            characterSprite.image = null;
            characterSprite = null;
        }
        
        if(wordImage != null)
            wordImage = null;
        
        if(num3Image != null)
            num3Image = null;
        
        if(num2Image != null)
            num2Image = null;
        
        if(monImage != null)
            monImage = null;
    }
    
    /**
     * Draws the current state and, in STATE_DETAIL, STATE_AMOUNT, STATE_TARGET and the message
     * states, may change state during the draw, so input changes only become effective here on the
     * following paint.
     */
    public void paint(Graphics g, int x0, int y0)
    {
        switch(state)
        {
            case STATE_MENU:
            case STATE_BROWSE:
                paintScreen(g, x0, y0);
                break;
                
            case STATE_PREVIEW:
                paintPreview(g, x0, y0);
                break;
                
            case STATE_ACTION:
                paintChoices(g, x0, y0);
                break;
                
            // STATE_DETAIL draws the same list as STATE_CATEGORY so the screen does not go blank
            // in the frame where the effect is applied.
            case STATE_CATEGORY:
            case STATE_DETAIL:
                paintUpgrade(g, x0, y0);
                break;
                
            case STATE_TARGET:
            case STATE_AMOUNT:
                paintItemChoices(g, x0, y0);
                break;
                
            // Each message state shows its own itemMessages entry; once drawMessage returns true
            // the box is reset for its next use and browsing resumes.
            case STATE_CONFIRM:
                if(messageBox.drawMessage(owner.itemMessages[6], g, false))
                {
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
                
            case STATE_WARN_LIMIT:
                if(messageBox.drawMessage(owner.itemMessages[7], g, false))
                {
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
                
            case STATE_WARN_OWNED:
                if(messageBox.drawMessage(owner.itemMessages[8], g, false))
                {
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
                
            case STATE_WARN_FULL:
                if(messageBox.drawMessage(owner.itemMessages[10], g, false))
                {
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
                
            case STATE_WARN_NONE:
                if(messageBox.drawMessage(owner.itemMessages[11], g, false))
                {
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
                
            // The entry is only removed and the total only added after the message reports true,
            // so backing out earlier changes nothing.
            case STATE_OPTION:
                if(messageBox.drawMessage(owner.itemMessages[9], g, false))
                {
                    // remove the chosen quantity of the selected entry and add the panel's total
                    for(int a = 0; a < itemPanel.getQuantity(); a++)
                    {
                        // The id is read again from the cursor row on every pass, and one unit of
                        // that entry is removed per pass, so a quantity of 3 makes three
                        // removeFromStack calls.
                        if(tabIndex == 0)
                            EquipmentHelper.removeFromStack(EquipmentHelper.bagItems, EquipmentHelper.bagItems[0].elementAt(menuCursor.getCursorIndex()).toString(), false);
                        else
                            EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables, EquipmentHelper.bagConsumables[0].elementAt(menuCursor.getCursorIndex()).toString(), false);
                    }
                    
                    // The panel's total is added once, after all removals, not per unit.
                    UnitStats.selectedUnit += itemPanel.getTotal();
                    
                    messageBox.init();
                    state = STATE_BROWSE;
                }
                break;
        }
    }
}
