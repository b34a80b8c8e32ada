/*
 * Runs a menu screen that offers up to four numbered options and shows an animated preview and a
 * hint image for the chosen one. The constructor loads every image, sprite and map, then init
 * picks which option ids appear, based on the party's levels and the game's flags. The key and
 * pointer handlers only change selectedIndex or set fields on this screen and the game. paint
 * consumes those flags each frame: a confirm opens the hint view, and a back request calls
 * enterResultState and schedules init to rebuild the list on the next frame. release drops every
 * resource and the game reference.
 */
package com.game.sms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.screen.BaseScreen;
import com.game.core.effects.Effects;
import com.a.a.ui.panel.HudPainter;
import com.game.core.screen2.GameScreen;
import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.game.party.Sprite;
import com.velroZa.GameMap.GameMap;
import com.velroZa.GameMap.MapRender;

/**
 * Implements MapRender so that both maps can be handed this screen through setRender.
 */
public class SmsMenuScreen extends BaseScreen implements MapRender {
    public SmsMenuScreen(GameScreen gameScreen_) {
        super(gameScreen_);

        // Each image and sprite loaded here stays referenced until release nulls it.
        this.arrowImage = Effects.loadImage("/sms/ch");
        this.kkImage = Effects.loadImage("/sms/kk");
        this.q1Image = Effects.loadImage("/sms/q1");
        this.q2Image = Effects.loadImage("/sms/q2");
        this.selectorSprite = new Sprite("/sms/d.sprite", "/sms/d.png");
        // Both selector sprites share one sprite sheet. Action 1 is painted on every option row,
        // and action 0 is painted only on the selected row.
        this.selectorSprite.setAction(1);
        this.selectorShadowSprite = new Sprite("/sms/d.sprite", "/sms/d.png");
        this.selectorShadowSprite.setAction(0);

        this.upSprite = new Sprite("/sms/up.sprite", "/sms/up.png");
        this.upSprite.setAction(0);
        // Field initializers run before this constructor body, after super, so upX, npcX, cheX and
        // the other layout fields already hold their declared values here.
        this.upSprite.setPosition( this.upX + DeviceConfig.layoutMarginX,  this.upY + DeviceConfig.layoutMarginY);
        this.npcSprite = new Sprite("/npc/50.sprite", "/npc/50.png");
        this.npcSprite.setAction(1);
        this.npcSprite.setPosition( this.npcX + DeviceConfig.layoutMarginX,  this.npcY + DeviceConfig.layoutMarginY);

        this.cheSprite = new Sprite("/other/che0.sprite", "/other/che0.png");
        this.cheSprite.setAction(3);
        this.cheSprite.setPosition( this.cheX + DeviceConfig.layoutMarginX,  this.cheY + DeviceConfig.layoutMarginY);
        this.wordImage = Effects.loadImage("/sms/word");
        this.eq11Image = Effects.loadImage("/ui/eq11");
        this.jinImage = Effects.loadImage("/sms/jin");
        this.fxtMap = new GameMap(false, "wuti02");

        // A failed load only prints the stack trace. Construction continues and the map is still
        // registered and used.
        try {
            this.fxtMap.load("/map", "fxt.map");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.fxtMap.setRender(this);
        this.bfMap = new GameMap(false, "wuti02");

        try {
            this.bfMap.load("/map", "bf.map");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.bfMap.setRender(this);
        // bfMap is positioned only here. paintPreview moves fxtMap every frame but never moves
        // bfMap.
        this.bfMap.setPosition( this.bfMapX + DeviceConfig.layoutMarginX,  this.bfMapY + DeviceConfig.layoutMarginY);
        this.r7Image = Effects.loadImage("/sms/r7");
        this.menuImage = Effects.loadImage("/menu/menu");
        // init must run before the first paint, because paint, paintHint and paintPreview all
        // index options with selectedIndex.
        this.init();
    }

    /**
     * Receives the MapRender callback. The body draws nothing, so the maps paint only their own
     * content.
     */
    @Override
    public void render(Graphics g, int m, int n) {
    }

    /**
     * Draws the hint view for the selected option id. infoImage is null right after a confirm, so
     * the first frame only loads the matching image and skips drawing it. From the next frame on
     * it is drawn horizontally centred, with anchor 17 meaning top and horizontal centre.
     */
    private void paintHint(Graphics g, int transX, int transY) {
        switch(this.options[this.selectedIndex]) {
            case 0:
                if (this.infoImage == null) {
                    this.infoImage = Effects.loadImage("/sms/r1");
                } else {
                    g.drawImage(this.infoImage, DeviceConfig.layoutWidth >> 1, 183, 17);
                    g.drawImage(this.r7Image, DeviceConfig.layoutWidth >> 1, 279, 17);
                }
                break;
            case 1:
                if (this.infoImage == null) {
                    this.infoImage = Effects.loadImage("/sms/r2");
                } else {
                    g.drawImage(this.infoImage, DeviceConfig.layoutWidth >> 1, 183, 17);
                    g.drawImage(this.r7Image, DeviceConfig.layoutWidth >> 1, 279, 17);
                }
                break;
            case 2:
                if (this.infoImage == null) {
                    this.infoImage = Effects.loadImage("/sms/r3");
                } else {
                    g.drawImage(this.infoImage, DeviceConfig.layoutWidth >> 1, 195, 17);
                    g.drawImage(this.r7Image, DeviceConfig.layoutWidth >> 1, 279, 17);
                }
                break;
            case 3:
                // When canAfford is false, the same image is drawn in two clipped slices. The
                // first clip shows its top 64 rows at y 196. The second is drawn at y 143, so clip
                // row 263 maps to image row 263 − 143 = 120, showing image rows 120 to 163. The
                // band in between is skipped.
                if (!this.canAfford) {
                    if (this.infoImage == null) {
                        this.infoImage = Effects.loadImage("/sms/r4");
                    } else {
                        g.setClip(180, 196, 279, 64);
                        g.drawImage(this.infoImage, 180, 196, 20);
                        g.setClip(180, 263, 279, 44);
                        g.drawImage(this.infoImage, 180, 143, 20);
                        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                        g.drawImage(this.r7Image, DeviceConfig.layoutWidth >> 1, 279, 17);
                    }
                } else if (this.infoImage == null) {
                    this.infoImage = Effects.loadImage("/sms/r4");
                } else {
                    g.drawImage(this.infoImage, DeviceConfig.layoutWidth >> 1, 177, 17);
                    g.drawImage(this.r7Image, DeviceConfig.layoutWidth >> 1, 299, 17);
                }
        }

        // The corner images are anchored bottom-left (36) and bottom-right (40) at the screen's
        // bottom edge, and are drawn whatever the option is.
        g.drawImage(this.q1Image, 0, DeviceConfig.layoutHeight, 36);
        g.drawImage(this.q2Image, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight, 40);
    }

    /**
     * Rows are 36 pixels apart in every layer, so sprite, text cell and arrows for index i all
     * line up. The selected row is painted again after the others so it ends up on top.
     */
    private void paintOptions(Graphics g, int transX, int transY) {
        for(int i = 0; i < this.options.length; ++i) {
            this.selectorSprite.setPosition( this.optionX + transX,  this.optionY + i * 36);
            this.selectorSprite.paint(g);
        }

        this.selectorShadowSprite.setPosition( this.optionX + transX,  this.optionY + this.selectedIndex * 36);
        this.selectorShadowSprite.paint(g);

        for(int i = 0; i < this.options.length; ++i) {
            // Passes the option id, not the loop index, as the cell index. This way the row in
            // wordImage matches the option's own label even when option 0 is absent.
            this.paintOptionCell(g, this.optionIconX,  this.optionStartY + i * 36, this.options[i], 0);
        }

        this.paintOptionCell(g, this.optionIconX,  this.optionStartY + this.selectedIndex * 36, this.options[this.selectedIndex], 1);
        this.paintBouncingArrows(g, this.hintX,  this.selectedIndex * 36 + 183, 154);
    }

    /**
     * wordImage is a sheet of 174×36 cells, with rows indexed by option id and columns by
     * selection state. Clipping to one cell and shifting the image selects it. For example, id 2
     * selected draws the image at (m − 174, n − 72), which exposes the sheet area at x 174–347, y
     * 72–107.
     */
    private void paintOptionCell(Graphics g, int m, int n, int cellIndex, int isSelected) {
        g.setClip(m, n, 174, 36);
        g.drawImage(this.wordImage, m - 174 * isSelected, n - 36 * cellIndex, 20);
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    // Builds the offered options from the party's levels and the game state.
    private void init() {
        // isMaxLevel stays true only when the active count is 1, 2 or 3 and every active member's
        // level is at least UnitStats.maxActionLimit. Any other count makes it false.
        boolean isMaxLevel = true;

        if ( this.game.gameScreen.getActiveCount() == 1) {
            if (UnitStats.getLevel( this.game.gameScreen.leaderType) < UnitStats.maxActionLimit) {
                isMaxLevel = false;
            }
        } else if ( this.game.gameScreen.getActiveCount() == 2) {
            if (UnitStats.getLevel( this.game.gameScreen.leaderType) < UnitStats.maxActionLimit || UnitStats.getLevel( this.game.gameScreen.followerOneType) < UnitStats.maxActionLimit) {
                isMaxLevel = false;
            }
        } else if ( this.game.gameScreen.getActiveCount() != 3 || UnitStats.getLevel( this.game.gameScreen.leaderType) < UnitStats.maxActionLimit || UnitStats.getLevel( this.game.gameScreen.followerOneType) < UnitStats.maxActionLimit || UnitStats.getLevel( this.game.gameScreen.followerTwoType) < UnitStats.maxActionLimit) {
            isMaxLevel = false;
        }

        // Option 3 appears only when some member is below the limit. Option 0 appears only when
        // the game's hideFirstOption is false and Selection.selectedId is at least
        // DeviceConfig.menuStyle. The four branches cover every combination, so options is always
        // replaced.
        if (! this.game.hideFirstOption && !isMaxLevel) {
            if (Selection.selectedId >= DeviceConfig.menuStyle) {
                this.setOptions(new int[]{0, 1, 2, 3});
            } else {
                this.setOptions(new int[]{1, 2, 3});
            }
        } else if ( this.game.hideFirstOption && !isMaxLevel) {
            this.setOptions(new int[]{1, 2, 3});
        } else if (! this.game.hideFirstOption && isMaxLevel) {
            if (Selection.selectedId >= DeviceConfig.menuStyle) {
                this.setOptions(new int[]{0, 1, 2});
            } else {
                this.setOptions(new int[]{1, 2});
            }
        } else if ( this.game.hideFirstOption && isMaxLevel) {
            this.setOptions(new int[]{1, 2});
        }

        this.canAfford = this.hasEnoughScore();
        // Keeps the index inside a shrunken list. For example, index 3 with a new three-entry list
        // resets to 0, not to the last entry.
        if ( this.selectedIndex > this.options.length - 1) {
            this.selectedIndex = 0;
        }

    }

    @Override
    public void onKeyDown(int keyCode) {
        // While the hint is shown, only the two soft keys act: right closes the hint, and left
        // requests the action that paint carries out.
        if ( this.infoVisible) {
            if (keyCode == DeviceConfig.keySoftRight) {
                 this.infoVisible = false;
            } else if (keyCode == DeviceConfig.keySoftLeft) {
                 this.backRequested = true;
            }
        } else if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8) {
            // Moving past the last entry wraps to the first. For example, with 3 options, index 2
            // goes to 3, which equals the length, so it becomes 0.
            ++ this.selectedIndex;
            if ( this.selectedIndex ==  this.options.length) {
                 this.selectedIndex = 0;
            }
        } else if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2) {
            --this.selectedIndex;
            if ( this.selectedIndex < 0) {
                 this.selectedIndex =  this.options.length - 1;
            }
        } else if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.keySoftLeft || keyCode == DeviceConfig.KEY_NUM5) {
             // Only raises a flag. paint turns it into the hint view on its next call.
             this.confirmPressed = true;
        } else if (keyCode == DeviceConfig.keySoftRight) {
             // Leaves the menu by setting fields on the game object, with returnState set to 0.
             this.game.returnState = 0;
             this.game.settingsDone = true;
        }

    }

    @Override
    public void onPointerDown(int pointerX, int pointerY) {
        // Mirrors onKeyDown for touch input. The corner regions ALIGN_F and ALIGN_E play the
        // soft-key roles in the hint view, and the four hitButton regions map to next, previous,
        // confirm and exit.
        if ( this.infoVisible) {
            if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_F)) {
                 this.infoVisible = false;
            } else if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_E)) {
                 this.backRequested = true;
            }
        } else {
            if (Effects.hitButton(pointerX, pointerY, DeviceConfig.ALIGN_B, true)) {
                ++ this.selectedIndex;
                if ( this.selectedIndex ==  this.options.length) {
                     this.selectedIndex = 0;
                }
            } else if (Effects.hitButton(pointerX, pointerY, DeviceConfig.ALIGN_A, true)) {
                --this.selectedIndex;
                if ( this.selectedIndex < 0) {
                     this.selectedIndex =  this.options.length - 1;
                }
            } else if (Effects.hitButton(pointerX, pointerY, DeviceConfig.ALIGN_E, true)) {
                 this.confirmPressed = true;
            } else if (Effects.hitButton(pointerX, pointerY, DeviceConfig.ALIGN_F, true)) {
                 this.game.returnState = 0;
                 this.game.settingsDone = true;
            }

        }
    }

    /**
     * Copies the values into a new array of the same length, so later changes to the caller's
     * array do not reach this screen.
     */
    private void setOptions(int[] newOptions) {
        if ( this.options != null) {
             this.options = null;
        }

         this.options = new int[newOptions.length];

        for(int i = 0; i <  this.options.length; ++i) {
             this.options[i] = newOptions[i];
        }

    }

    /**
     * Checks party levels against a fixed threshold: true when any active member is above level 60
     * (61 passes, 60 fails). An active count outside 1–3 returns false. paintHint uses the result,
     * through canAfford, for option 3.
     */
    private boolean hasEnoughScore() {
        if ( this.game.gameScreen.getActiveCount() == 1) {
            return UnitStats.getLevel( this.game.gameScreen.leaderType) > 60;
        } else if ( this.game.gameScreen.getActiveCount() == 2) {
            return UnitStats.getLevel( this.game.gameScreen.leaderType) > 60 || UnitStats.getLevel( this.game.gameScreen.followerOneType) > 60;
        } else {
            return  this.game.gameScreen.getActiveCount() == 3 && (UnitStats.getLevel( this.game.gameScreen.leaderType) > 60 || UnitStats.getLevel( this.game.gameScreen.followerOneType) > 60 || UnitStats.getLevel( this.game.gameScreen.followerTwoType) > 60);
        }
    }

    /**
     * arrowImage holds two arrows side by side, each half its width. The left arrow is drawn with
     * the offset added, and the right arrow with it subtracted, so the two move toward and away
     * from each other.
     */
    public void paintBouncingArrows(Graphics graphics, int x, int y, int width) {
        int arrowW = this.arrowImage.getWidth() >> 1;
        int arrowH = this.arrowImage.getHeight();
        // The offset swings between -2 and 2, one step per frame.
        if ( this.movingBack) {
            ++ this.bounceOffset;
            if ( this.bounceOffset == 2) {
                 this.movingBack = false;
            }
        } else {
            --this.bounceOffset;
            if ( this.bounceOffset == -2) {
                 this.movingBack = true;
            }
        }

        graphics.setClip(x +  this.bounceOffset, y, arrowW, arrowH);
        graphics.drawImage(this.arrowImage, x +  this.bounceOffset, y, 20);
        graphics.setClip(x + width - arrowW -  this.bounceOffset, y, arrowW, arrowH);
        // The image is drawn one extra arrow width to the left, so its right half falls inside the
        // clip set on the previous line.
        graphics.drawImage(this.arrowImage, x + width - arrowW - arrowW -  this.bounceOffset, y, 20);
        graphics.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    @Override
    public void release() {
        // Each sprite's image is cleared as well as the sprite reference.
        if (this.selectorSprite != null) {
        	this.selectorSprite.image = null;
            this.selectorSprite = null;
        }

        if (this.selectorShadowSprite != null) {
        	this.selectorShadowSprite.image = null;
            this.selectorShadowSprite = null;
        }

        if  (this.cheSprite != null) {
        	this.cheSprite.image = null;
            this.cheSprite = null;
        }

        if (this.upSprite != null) {
        	this.upSprite.image = null;
            this.upSprite = null;
        }

        if (this.npcSprite != null) {
        	this.npcSprite.image = null;
            this.npcSprite = null;
        }

        if (this.wordImage != null) {
        	this.wordImage = null;
        }

        if (this.eq11Image != null) {
        	this.eq11Image = null;
        }

        if (this.jinImage != null) {
        	this.jinImage = null;
        }

        // The maps get release calls before being dropped. Every other resource is simply
        // dereferenced.
        if (this.fxtMap != null) {
        	this.fxtMap.release();
            this.fxtMap = null;
        }

        if (this.bfMap != null) {
        	this.bfMap.release();
            this.bfMap = null;
        }

        if (this.arrowImage != null) {
        	this.arrowImage = null;
        }

        if (this.options != null) {
            this.options = null;
        }

        if (this.infoImage != null) {
        	this.infoImage = null;
        }

        if (this.r7Image != null) {
        	this.r7Image = null;
        }

        if (this.kkImage != null) {
        	this.kkImage = null;
        }

        if (this.q1Image != null) {
        	this.q1Image = null;
        }

        if (this.q2Image != null) {
        	this.q2Image = null;
        }

        if (this.menuImage != null) {
        	this.menuImage = null;
        }

        // The game reference is cleared too, so paint, init and the input handlers all depend on
        // this screen not being used after release.
        if ( this.game != null) {
            this.game = null;
        }

    }

    @Override
    public void paint(Graphics graphics) {
        int offsetX = DeviceConfig.layoutMarginX;
        int offsetY = DeviceConfig.layoutMarginY;
        // Set after a back request, so the option list and canAfford are rebuilt from the current
        // levels before this frame draws anything.
        if ( this.needsRefresh) {
             this.init();
             this.needsRefresh = false;
        }

        // Anchor 20 is top-left and anchor 3 is centred on both axes, so kkImage is centred on the
        // layout.
        graphics.drawImage(this.menuImage, 0, 0, 20);
        graphics.drawImage(this.kkImage, DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1, 3);
        if ( this.infoVisible) {
             this.paintHint(graphics, offsetX, offsetY);
        } else {
             this.paintOptions(graphics, offsetX, offsetY);
            // Nulling infoImage here forces paintHint to load the image for the currently selected
            // option, rather than reuse the one from an earlier confirm.
            if ( this.confirmPressed) {
                 this.confirmPressed = false;
                if ( this.infoImage != null) {
                     this.infoImage = null;
                }

                 this.infoVisible = true;
            }

             this.game.paintScreenB(graphics);
        }

         // The preview is drawn in both views, so it keeps animating while the hint is open.
         this.paintPreview(graphics, offsetX, offsetY);
        if ( this.infoVisible) {
            // The left soft-key label changes with the view, using value 4 in the hint view and 1
            // in the list.
            HudPainter.drawLeftSoftKey(graphics, 4);
        } else {
            HudPainter.drawLeftSoftKey(graphics, 1);
        }

        HudPainter.drawRightSoftKey(graphics, 0);
        // Handled after the frame is drawn. The selected option id, not its index, is passed to
        // the game, and then the screen returns to the list and refreshes its options on the next
        // paint.
        if ( this.backRequested) {
             this.game.enterResultState(this.options[this.selectedIndex], 14, 14, false);
             this.backRequested = false;
             this.infoVisible = false;
             this.needsRefresh = true;
        }

    }

    private void paintPreview(Graphics g, int transX, int transY) {
        // Every preview element that uses transY is drawn 45 pixels higher than the margin alone
        // would put it.
        transY -= 45;
        switch(this.options[this.selectedIndex]) {
            case 0:
                // Only the clipped 112×112 window shows the map, so the two copies appear as one
                // strip scrolling left.
                g.setClip(this.mapX + transX, this.mapY + transY, this.mapWidth, this.mapHeight);
                // Two copies of the map scroll left and wrap around into an endless strip.
                  this.mapScrollX1 -= 4;
                  this.mapScrollX2 -= 4;
                this.fxtMap.setPosition(this.mapScrollX1 + transX, this.mapY + transY);
                this.fxtMap.paint(g);
                this.fxtMap.setPosition(this.mapScrollX2 + transX, this.mapY + transY);
                this.fxtMap.paint(g);
                // The wrap point is −(336 − 64) = −272, and the copy restarts at 64 + 336 = 400.
                // Starting at 64 and stepping by 4, mapScrollX1 reaches −272 after 84 frames. At
                // that moment mapScrollX2 is at 64, so the copies stay 336 apart. The test is an
                // exact equality, so the step must divide these distances.
                if ( this.mapScrollX1 == -(this.mapScrollWidth - this.mapX)) {
                      this.mapScrollX1 = this.mapX + this.mapScrollWidth;
                }

                if ( this.mapScrollX2 == -(this.mapScrollWidth - this.mapX)) {
                      this.mapScrollX2 = this.mapX + this.mapScrollWidth;
                }

                // The clip is reset before the sprite, so the sprite is not cut to the map window.
                // nextFrame advances its animation once per paint.
                g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                this.cheSprite.paint(g);
                this.cheSprite.nextFrame();
                // Two borders are drawn around the map window: a light grey one 1 pixel out and a
                // black one 2 pixels out.
                g.setColor(13421772);
                g.drawRect(this.mapX - 1 + transX, this.mapY - 1 + transY, this.mapWidth + 1, this.mapWidth + 1);
                g.setColor(0);
                g.drawRect(this.mapX - 2 + transX, this.mapY - 2 + transY, this.mapWidth + 3, this.mapWidth + 3);
                break;
            case 1:
                g.drawImage(this.eq11Image, this.iconX + transX, this.iconY + transY, 20);
                break;
            case 2:
                g.drawImage(this.jinImage, this.iconX + transX, this.iconY + transY, 20);
                break;
            case 3:
                // Unlike option 0, this map does not scroll. Only the two sprites on top of it
                // animate, each advanced one frame per paint.
                g.setClip(this.mapX + transX, this.mapY + transY, this.mapWidth, this.mapHeight);
                this.bfMap.paint(g);
                g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                this.npcSprite.paint(g);
                this.npcSprite.nextFrame();
                this.upSprite.paint(g);
                this.upSprite.nextFrame();
                g.setColor(13421772);
                g.drawRect(this.mapX - 1 + transX, this.mapY - 1 + transY, this.mapWidth + 1, this.mapWidth + 1);
                g.setColor(0);
                g.drawRect(this.mapX - 2 + transX, this.mapY - 2 + transY, this.mapWidth + 3, this.mapWidth + 3);
        }

    }

    /**
     * Base layout coordinates, before the device margins are added. optionY and optionStartY set
     * the first row of the selector sprites and the word cells, and hintX is the left edge of the
     * bouncing-arrow pair.
     */
    int optionX = 120;
    int optionY = 208;
    int optionIconX = 233;
    int optionStartY = 176;
    int hintX = 243;
    int mapX = 64;
    int mapY = 69;
    int mapWidth = 112;
    int mapHeight = 112;
    /**
     * Width of one scrolling map copy. mapScrollX2 starts exactly one such width to the right of
     * mapScrollX1, so the second copy follows the first.
     */
    int mapScrollWidth = 336;
    int mapScrollX1 = 64;
    int mapScrollX2 = mapScrollWidth + 64;
    int cheX = 120;
    int cheY = 121;
    int iconX = 70;
    int iconY = 74;
    int upX = 120;
    int upY = 120;
    int npcX = 120;
    int npcY = 134;
    int bfMapX = 56;
    int bfMapY = 14;
    int itemWidth = 23;
    int itemHeight = 189;
    int itemSpacing = 194;
    int listOffset = 94;
    int scrollWidth = 45;
    int scrollY = 195;
    int bottomWidth = 39;
    int bottomX = 253;
    int panelWidth = 23;
    int panelHeight = 187;
    int panelSpacing = 194;
    int titleX = 94;
    int titleWidth = 33;
    int titleY = 193;
    int subWidth = 39;
    int subX = 251;
    int subPanelWidth = 23;
    int subHeight = 187;
    int subY = 194;
    int bubbleY = 81;
    int bubbleWidth = 60;
    int bubbleYOffset = 193;
    int bubbleHeight = 39;
    int tipX = 238;
    int tipWidth = 23;
    int tipHeight = 183;
    int buttonY = 194;
    int buttonX = 114;
    int buttonWidth = 29;
    int buttonYOffset = 187;
    int buttonHeight = 39;
    int closeX = 269;
    int closeWidth = 23;
    int closeHeight = 189;
    int closeY = 194;
    int okX = 80;
    int okWidth = 29;
    int okY = 195;
    int okHeight = 39;
    int okLabelX = 239;
    final int stateIdle = 0;
    final int stateOne = 1;
    final int stateTwo = 2;
    final int stateThree = 3;
    /**
     * Option ids, each 0–3. Each id selects a hint image, a preview, a row of wordImage, and the
     * value passed to enterResultState.
     */
    int[] options;
    Image arrowImage;
    Image infoImage;
    Image kkImage;
    Image q1Image;
    Image q2Image;
    Sprite selectorSprite;
    Sprite selectorShadowSprite;
    Sprite upSprite;
    Sprite npcSprite;
    Sprite cheSprite;
    Image wordImage;
    Image eq11Image;
    Image jinImage;
    GameMap fxtMap;
    GameMap bfMap;
    Image r7Image;
    Image menuImage;
    /**
     * Position within options, not an option id. It must stay below options.length, which init and
     * the wrap logic enforce.
     */
    int selectedIndex;
    /**
     * Direction of the arrow bounce. When true, bounceOffset counts up toward 2.
     */
    boolean movingBack;
    /**
     * Set by init from hasEnoughScore. It decides how paintHint lays out option 3.
     */
    boolean canAfford;
    boolean infoVisible;
    /**
     * Input handlers set these flags and paint clears them. This keeps state changes such as
     * opening the hint view or calling enterResultState on the painting path.
     */
    boolean confirmPressed;
    boolean backRequested;
    int bounceOffset;
    boolean needsRefresh;
    int status;
}
