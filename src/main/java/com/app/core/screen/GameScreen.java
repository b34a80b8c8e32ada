/*
 * Runs a game's front end as an abstract full-screen canvas on its own thread. It covers the logo
 * or intro sequence, the main menu, the settings, text and list pages, the exit and link prompts,
 * and the hand-off to a ProgressScreen game layer. startGame launches run, which paints the screen
 * picked by the integer status about every 32 ms, then polls the key and pointer values stored by
 * the system callbacks and passes them to per-status handlers that change status. Menu choices are
 * parked in pendingAction and acted on by the next paint, so they take effect one frame later.
 * Subclasses supply menu data through the public setters and draw the extra, info, help and
 * overlay screens through the abstract methods; leaving for the game or quitting frees the menu's
 * images and arrays.
 */
package com.app.core.screen;

import javax.microedition.lcdui.game.GameCanvas;
import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.garnovan.save.GameSaver;
import com.a.a.bw.GameText;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.ScrollTextBox;
import zenmeRix.main.GameMidlet;
import zenmeRix.main.ProgressScreen;

import java.io.IOException;
import java.lang.reflect.Array;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

public abstract class GameScreen extends GameCanvas implements Runnable {
   /**
    * Named status codes; the switches below compare status with the same numbers written as
    * literals. In paintState, 9 runs drawLogo and 10 runs drawSoftKeys, and 11 is drawn by run
    * itself through drawPaused.
    */
   public final int stateIdle = 0;
   private final int stateStart = 1;
   private final int stateExit = -1;
   private final int stateBack = 2;
   private final int stateNext = 3;
   private final int stateBackPrompt = -3;
   private final int stateSettings = 4;
   private final int stateConfirm = 5;
   private final int stateSubmenu = 6;
   private final int stateExtra = 8;
   private final int stateIntro = 9;
   private final int stateLogoEnd = 10;
   private final int stateHelpPrompt = 12;
   private final int stateRate = 13;
   private final int stateHelp = 14;
   private final int stateQuit = 15;
   private final int stateResult = 16;
   public final int statePaused = 11;
   /**
    * Menu action codes; each itemTypes entry holds one of these, and the pendingAction switch in
    * drawMainMenu turns it into a status change.
    */
   public final int itemStart = 0;
   public final int itemContinue = 1;
   public final int itemHelpList = 2;
   public final int itemSound = 3;
   public final int itemAbout = 4;
   public final int itemExit = 5;
   public final int itemWebsite = 6;
   public final int itemExtra = 7;
   public final int itemMoreGames = 8;
   public final int itemQuit = 9;
   public final int itemHelp = 10;
   /**
    * Screen shown this frame; paintState, onKeyEvent and processPointerInput switch on it, the
    * handlers change it, and hideNotify sets it to 11 from the system thread.
    */
   public int status;
   /**
    * Frames the current logo has been on screen, compared with logoDurations[logoIndex] in
    * drawLogo and reset to 0 on each advance.
    */
   private int frameTimer;
   private boolean isAppRunning;
   /**
    * When set, the next paintState opens a link if inPaymentFlow is set, mutes, frees resources,
    * stops the loop and exits the application.
    */
   public boolean switchRequested;
   private int logoIndex;
   private int logoCount;
   private String[] itemNames;
   /**
    * Written by keyPressed on the event thread and handled once per frame by onKeyEvent; -999
    * means no key is pending.
    */
   private int lastKeyPressed;
   private int lastKeyReleased;
   public GameMidlet midlet;
   /**
    * Decides whether the exit path in paintState opens url or gameUrl before quitting; handlers
    * clear it when the user should quit without opening either.
    */
   public boolean inPaymentFlow;
   private Graphics buffer;
   private ScrollTextBox keyboard;
   /**
    * Menu row drawn in red in drawMainMenu; the default -1 matches no row.
    */
   public int disabledIndex = -1;
   public Image mainImage;
   private ListMenu selector;
   boolean pointerDown;
   /**
    * Last press position, written under the lock by pointerPressed and reset to -999 by
    * processPointerInput once handled; releaseX and releaseY are the release counterpart without
    * the lock.
    */
   int pointerX;
   int pointerY;
   int releaseX;
   int releaseY;
   /**
    * True when GameSaver reports an existing save; it selects row 1 at start, lets navigation land
    * on rows of type 1, and sends the start action to status -1 instead of straight into the game.
    */
   private boolean trialOnly;
   public int selectedIndex;
   /**
    * Frames counted by run within the current one-second window; reset to 0 each time a full
    * second has passed.
    */
   private int slowFrames;
   /**
    * resumePending keeps hideNotify from overwriting savedStatus with 11 when the canvas is hidden
    * twice before input resumes it.
    */
   public boolean resumePending;
   public int savedStatus;
   /**
    * Geometry and colour of the highlight bar behind the selected menu name, set by
    * configureLayout.
    */
   private int barY;
   public int barOffset;
   private int barColor;
   private int barPadding;
   public String url;
   public String gameUrl;
   /**
    * Chosen by the status 12 and 13 prompts; on end-key devices it makes the exit path open
    * gameUrl instead of url.
    */
   private boolean useSecondaryUrl;
   private String[] bottomLabels;
   private String[] centerLabels;
   private String[] menuTexts;
   String[] titleTexts;
   private int[] logoColors;
   public int[] logoDurations;
   int[][] logoOffsets;
   private Image[] logoImages;
   /**
    * Action code per menu row, indexed in step with itemNames by selectedIndex.
    */
   int[] itemTypes;
   public boolean hasExtraMode;
   public boolean extraRequested;
   public boolean hideBar;
   public boolean pageRequested;
   /**
    * When true, key and press dispatch return at once; release handling still runs.
    */
   boolean inputLocked;
   boolean reservedFlag;
   int reservedValue;
   public ProgressScreen gameLayer;
   /**
    * fadeCounter counts frames of the static intro picture before the spinners start, and
    * exitDelay counts frames after the last spinner stops.
    */
   int fadeCounter;
   int exitDelay;
   public boolean inSpecialView;
   /**
    * Blink counter for the press-any-key line on the main menu; it is reset before it can exceed
    * 31, so the byte never overflows.
    */
   byte curShaded;
   /**
    * Per spinner slot: frameCounts is the step reached, frameIndex the arrowImages frame to draw,
    * and frameLimits the step at which the slot stops.
    */
   int[] frameCounts = new int[3];
   int[] frameIndex = new int[3];
   int[] frameLimits = new int[]{47, 37, 53};
   /**
    * Action chosen on the main menu, applied and reset to -1 during the next drawMainMenu.
    */
   int pendingAction = -1;
   public Image extraImage;
   Image exitImage;
   Image buttonImage;
   /**
    * While set on end-key devices, the main menu shows only the blinking prompt and the first key
    * or tap clears it.
    */
   boolean introActive;
   Image showImage;
   Image titleImage;
   Image backgroundImage;
   Image fingerImage;
   Image guideImage;
   Image padThreeImage;
   Image padFiveImage;
   Image padSixImage;
   Image[] arrowImages;
   Image starImage;

   public abstract void initMenu();

   public abstract void drawExtraPage(Graphics g);

   public abstract void onExtraPointer(int x, int y);

   public abstract void onExtraKey(int key);

   public abstract void drawSpecialView(Graphics g);

   public abstract void drawMenuOverlay(Graphics g);

   public abstract void drawOverlay(Graphics g);

   public abstract void drawInfo(Graphics g);

   public abstract void onInfoPointer(int x, int y);

   public abstract void drawHelpScreen(Graphics g);

   public abstract void onHelpPointer(int x, int y);

   public abstract void onInfoKey(int key);

   public abstract void onHelpKey(int key);

   public abstract void init();

   public abstract void releaseLevel();

   public GameScreen(GameMidlet midlet, boolean showIntro) {
      // Passing false keeps normal key events flowing to keyPressed and keyReleased, which this
      // class depends on for input.
      super(false);
      this.midlet = midlet;
      this.setFullScreenMode(true);
      // The GameCanvas off-screen Graphics; everything is drawn into it and made visible by
      // flushGraphics in run.
      this.buffer = this.getGraphics();
      this.buffer.setFont(DeviceConfig.font);
      // hasExtraMode and logoCount are read right after init, so they must be set by then for the
      // extra image and the logo images to load.
      this.init();
      if(this.hasExtraMode) {
         this.extraImage = Effects.loadImage("/menu/pre");
      }

      if(DeviceConfig.hasEndKey) {
         this.exitImage = Effects.loadImage("/g/exit");
         this.buttonImage = Effects.loadImage("/g/button");
      }

      if(showIntro) {
         if(!DeviceConfig.hasEndKey) {
            // One image per logo, loaded as logo1, logo2 and so on; drawLogo indexes this array
            // with logoIndex below logoCount.
            this.logoImages = new Image[this.logoCount];

            for(int i = 0; i < this.logoImages.length; ++i) {
               this.logoImages[i] = Effects.loadImage("/menu/logo" + (i + 1));
            }

            midlet.playMusic("bei", true);
            // Status 9 runs the timed logo sequence, which moves to the sound prompt at status 10
            // when it ends.
            this.status = 9;
         } else {
            // End-key devices get the animated intro instead: status 10 shows the sound prompt
            // first, its answer sets status 9, and drawLogo's spinner animation then leads to the
            // menu.
            this.introActive = true;
            this.showImage = Effects.loadImage("/g/show");
            this.titleImage = Effects.loadImage("/g/G_9");
            this.backgroundImage = Effects.loadImage("/g/G_7");
            this.fingerImage = Effects.loadImage("/g/finger");
            this.guideImage = Effects.loadImage("/g/G_4");
            this.padThreeImage = Effects.loadImage("/g/G_3");
            this.padFiveImage = Effects.loadImage("/g/G_5");
            this.padSixImage = Effects.loadImage("/g/G_6");
            this.arrowImages = new Image[3];
            this.arrowImages[0] = Effects.loadImage("/g/G_0");
            this.arrowImages[1] = Effects.loadImage("/g/G_1");
            this.arrowImages[2] = Effects.loadImage("/g/G_2");
            this.starImage = Effects.loadImage("/g/xs");
            midlet.playMusic("G_M", false);
            this.status = 10;
         }
      } else {
         midlet.playMusic("bei", true);
         this.status = 0;
      }

      // Both widgets are created before initMenu so a subclass can use them there;
      // releaseResources later drops them.
      this.keyboard = new ScrollTextBox('*', '+', '#');
      this.selector = new ListMenu();
      this.initMenu();
      this.mainImage = Effects.loadImage("/menu/menu");
      // With a save, the menu opens on row 1 instead of row 0.
      this.trialOnly = (new GameSaver()).hasGameSave();
      if(this.trialOnly) {
         this.selectedIndex = 1;
      }

   }

   private void drawPaused(Graphics g) {
      // Resets the clip to the whole layout so nothing from an earlier clipped draw limits the
      // pause screen.
      g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
      HudPainter.drawBackground(g);
      // Only layoutTop values 1 and 2 have a text layout; any other value draws just the
      // background.
      if(DeviceConfig.layoutTop == 1) {
         Effects.drawOutlinedText(g, DeviceConfig.labelTable[0], DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, 120, 194, DeviceConfig.font.getHeight() * 4, true);
         Effects.drawOutlinedText(g, DeviceConfig.labelTable[1], DeviceConfig.layoutWidth >> 1, 125, 17, 16777215, 0);
         Effects.drawOutlinedText(g, DeviceConfig.labelTable[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.font.getHeight() * 2 + 130, 17, 16777215, 0);
      } else if(DeviceConfig.layoutTop == 2) {
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 35, 176, DeviceConfig.font.getHeight() * 4, true);
         Effects.drawOutlinedText(g, DeviceConfig.labelTable[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 40, 17, 16777215, 0);
         Effects.drawOutlinedText(g, DeviceConfig.labelTable[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + (DeviceConfig.font.getHeight() * 2 + 45), 17, 16777215, 0);
      }
   }

   private void drawSplash(Graphics g) {
      // Same layout as drawPaused but with titleTexts and both soft-key labels, which onSplashKey
      // and onSplashPointer answer.
      HudPainter.drawBackground(g);
      if(DeviceConfig.layoutTop == 1) {
         Effects.drawOutlinedText(g, this.titleTexts[0], DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, 120, 194, DeviceConfig.font.getHeight() * 4, true);
         Effects.drawOutlinedText(g, this.titleTexts[1], DeviceConfig.layoutWidth >> 1, 125, 17, 16777215, 0);
         Effects.drawOutlinedText(g, this.titleTexts[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.font.getHeight() * 2 + 130, 17, 16777215, 0);
      } else if(DeviceConfig.layoutTop == 2) {
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 35, 176, DeviceConfig.font.getHeight() * 4, true);
         Effects.drawOutlinedText(g, this.titleTexts[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 40, 17, 16777215, 0);
         Effects.drawOutlinedText(g, this.titleTexts[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + (DeviceConfig.font.getHeight() * 2 + 45), 17, 16777215, 0);
      }

      HudPainter.drawRightSoftKey(g, 0);
      HudPainter.drawLeftSoftKey(g, 4);
   }

   private void drawLogo(Graphics g) {
      // Two variants: end-key devices animate three spinners over a centred picture, others step
      // through the configured logo images.
      if(DeviceConfig.hasEndKey) {
         // Centres a 176x208 design area with a fixed inset; for a 240x320 layout, left is -32 +
         // 32 = 0 and top is -50 + 56 = 6.
         int left = -32 + (DeviceConfig.layoutWidth - 176 >> 1);
         int top = -50 + (DeviceConfig.layoutHeight - 208 >> 1);
         g.setColor(0);
         g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
         g.drawImage(this.backgroundImage, left + 0, top + 50, 20);
         boolean finished;
         // For the first 21 calls only the static images are drawn; after that each call advances
         // all three spinners by one step.
         if(++this.fadeCounter > 20) {
            // Each stepSpinner call draws an arrow frame until its slot reaches its limit, then
            // the final image is drawn in its place.
            if(this.stepSpinner(g, left + 42, top + 121, 0)) {
               g.drawImage(this.padFiveImage, left + 42, top + 131, 20);
            }

            if(this.stepSpinner(g, left + 94, top + 121, 1)) {
               g.drawImage(this.fingerImage, left + 95, top + 128, 20);
            }

            // finished follows slot 2 only, the last to stop: slots 1, 0 and 2 return true from
            // their 33rd, 46th and 54th call.
            if(this.stepSpinner(g, left + 146, top + 121, 2)) {
               g.drawImage(this.padSixImage, left + 148, top + 131, 20);
               finished = true;
            } else {
               finished = false;
            }
         } else {
            g.drawImage(this.fingerImage, left + 43, top + 128, 20);
            g.drawImage(this.guideImage, left + 95, top + 136, 20);
            g.drawImage(this.padThreeImage, left + 147, top + 136, 20);
            finished = false;
         }

         // exitDelay is tested before it increments, so the menu opens on the 32nd frame after
         // slot 2 stops.
         if(finished && this.exitDelay++ > 30) {
            this.status = 0;
            this.midlet.playMusic("bei", true);
            this.midlet.applyMusicState();
         }
      } else {
         // The test runs before the increment, so a logo with duration d advances after d + 2
         // calls, for example 32 calls for a duration of 30.
         if(this.frameTimer++ > this.logoDurations[this.logoIndex]) {
            this.frameTimer = 0;
            ++this.logoIndex;
         }

         // Once every logo has been shown, nothing is drawn this frame and status moves on.
         if(this.logoIndex >= this.logoCount) {
            if(DeviceConfig.fontName.equals("CMCC")) {
               // The CMCC build creates a throwaway player once before switching the sound off
               try {
                  ((VolumeControl)Manager.createPlayer("http://abc.wav").getControl("VolumeControl")).isMuted();
               } catch (IOException e) {
                  e.printStackTrace();
               } catch (MediaException e) {
                  e.printStackTrace();
               }

               // This build skips the sound prompt and goes straight to the menu with sound off.
               this.midlet.volume = 0;
               this.status = 0;
            } else {
               this.status = 10;
            }
         } else {
            // logoColors, logoImages and logoOffsets are indexed like logoDurations, so each needs
            // at least logoCount entries.
            g.setColor(this.logoColors[this.logoIndex]);
            g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
            g.drawImage(this.logoImages[this.logoIndex], (DeviceConfig.layoutWidth >> 1) + this.logoOffsets[this.logoIndex][0], (DeviceConfig.layoutHeight >> 1) + this.logoOffsets[this.logoIndex][1], 3);
         }
      }

   }

   private void drawSoftKeys(Graphics buf) {
      buf.setColor(0);
      buf.fillRect(0, 0,
            DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
      // On end-key devices the prompt is built from the intro images and the first two
      // button-strip frames; other devices use the three bottomLabels as centred text and soft-key
      // labels.
      if (DeviceConfig.hasEndKey) {
         buf.drawImage(showImage,
               DeviceConfig.layoutWidth >> 1, 30, 17);
         buf.drawImage(starImage,
               DeviceConfig.layoutWidth >> 1,
               showImage.getHeight() + 30 + 5,
               17);
         buf.drawImage(titleImage,
               DeviceConfig.layoutWidth >> 1,
               DeviceConfig.layoutHeight - 50, 17);
         // Styles 0 and 1 are answered by onIntroKey and onIntroPointer: the left button turns
         // sound on, the right one sets volume 0.
         drawButton(buf, 0,
               DeviceConfig.layoutHeight - 18, 0);
         drawButton(buf,
               DeviceConfig.layoutWidth - 40,
               DeviceConfig.layoutHeight - 18, 1);
         return;
      }
      Effects.drawOutlinedText(buf, bottomLabels[0], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30, 17, 16777215, 0);
      Effects.drawOutlinedText(buf, bottomLabels[1], 6, DeviceConfig.layoutHeight - 3, 36, 16777215, 0);
      Effects.drawOutlinedText(buf, bottomLabels[2], DeviceConfig.layoutWidth - 3, DeviceConfig.layoutHeight - 3, 40, 16777215, 0);
   }

   private void drawMainMenu(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
      // inSpecialView hands the whole menu area to the subclass's drawSpecialView; the extra
      // image, overlay and pending action are still handled.
      if(!this.inSpecialView) {
         g.drawImage(this.mainImage, DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1, 3);
         this.drawMenuOverlay(g);
         // While the intro flag is up, this returns before the extra image, overlay and pending
         // action, so a choice made earlier waits until the flag clears.
         if(this.introActive && DeviceConfig.hasEndKey) {
            ++this.curShaded;
            // curShaded is incremented first, so the text shows for values 1 to 14, hides for 15
            // to 30, and the counter restarts at 31, a 31-frame blink cycle.
            if(this.curShaded < 15) {
               Effects.drawOutlinedText(g, "按任意键进入游戏", DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight - 40, 17, 16777215, 0);
            } else if(this.curShaded > 30) {
               this.curShaded = 0;
            }

            return;
         }

         if(!this.hideBar) {
            // The bar spans the layout width less barPadding on each side; with a width of 240 and
            // padding 10 it is 220 pixels wide and one font height plus 3 tall.
            Effects.fillRect(g, this.barPadding, this.barY, DeviceConfig.layoutWidth - (this.barPadding << 1), DeviceConfig.font.getHeight() + 3, -939524096);
         }

         // Rows of type 8 on end-key devices, and the disabledIndex row on any device, are drawn
         // in red instead of barColor.
         if(this.itemTypes[this.selectedIndex] == 8 && DeviceConfig.hasEndKey) {
            g.setColor(16711680);
         } else {
            g.setColor(this.barColor);
         }

         if(this.selectedIndex == this.disabledIndex) {
            g.setColor(16711680);
         }

         g.drawString(this.itemNames[this.selectedIndex], DeviceConfig.layoutWidth >> 1, this.barY + 1, 17);
         // The tab width is the selected name's width plus three wide characters, centred on the
         // layout; for a 60-pixel name and 12-pixel wide characters, width is 96 and the tabs
         // start 48 pixels left of centre.
         int width = 0;

         int i;
         for(i = 0; i < 3; ++i) {
            width += DeviceConfig.font.charWidth('国');
         }

         for(i = 0; i < this.itemNames[this.selectedIndex].length(); ++i) {
            width += DeviceConfig.font.charWidth(this.itemNames[this.selectedIndex].charAt(i));
         }

         HudPainter.drawTabs(g, (DeviceConfig.layoutWidth >> 1) - (width >> 1), this.barY + (DeviceConfig.font.getHeight() + 3 >> 1) - (HudPainter.getTabHeight() >> 1), width, true);
      } else {
         this.drawSpecialView(g);
      }

      if(this.hasExtraMode) {
         g.drawImage(this.extraImage, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight, 40);
      }

      this.drawOverlay(g);
      // Applies the choice made by the input handlers one frame earlier; every case only sets
      // status or calls the midlet, and the reset below makes each choice act once.
      switch(this.pendingAction) {
      case 0:
         // With a save, start goes to the splash prompt at -1, whose left soft key then starts the
         // game; without one it starts the game at status 1 directly.
         if(this.trialOnly) {
            this.status = -1;
         } else {
            this.status = 1;
            // The music player is stopped and rewound only when sound is on (volume non-zero) and
            // a track is loaded, before the game layer takes over.
            if(this.midlet.volume != 0 && this.midlet.player != null) {
               try {
                  this.midlet.player.stop();
                  this.midlet.player.setMediaTime(0L);
               } catch (MediaException e) {
                  e.printStackTrace();
               }
            }
         }
         break;
      case 1:
         // Row type 1 enters the game through drawGameLayerAlt.
         this.status = 2;
         if(this.midlet.volume != 0 && this.midlet.player != null) {
            try {
               this.midlet.player.stop();
               this.midlet.player.setMediaTime(0L);
            } catch (MediaException e) {
               e.printStackTrace();
            }
         }
         break;
      case 2:
         this.status = 3;
         break;
      case 3:
         this.status = 4;
         break;
      case 4:
         this.status = 5;
         break;
      case 5:
         // This build shows the midlet's exit dialog instead of the submenu at status 6.
         if(DeviceConfig.fontName.equals("CMCC")) {
            this.midlet.showExitDialog(true);
         } else {
            this.status = 6;
         }
         break;
      case 6:
         // Status 16 is handled once by paintState, which either starts the exit path or returns
         // to the menu after opening url.
         this.status = 16;
         break;
      case 7:
         this.pageRequested = true;
         this.status = 8;
         break;
      case 8:
         // This build opens url at once instead of asking at status 12.
         if(DeviceConfig.fontName.equals("CMCC")) {
            this.midlet.loadSafely(this.url);
         } else {
            this.status = 12;
         }
         break;
      case 9:
         this.status = 15;
         break;
      case 10:
         this.status = 14;
      }

      this.pendingAction = -1;
   }

   private void drawGameLayer(Graphics g) {
      this.gameLayer.paint(g);
      // thresholdReached is a one-shot flag: it is cleared here, then the menu's images and arrays
      // are freed and collection is requested while the game runs.
      if(this.gameLayer.thresholdReached) {
         this.gameLayer.thresholdReached = false;
         this.releaseResources();
         System.gc();
         this.midlet.setMusicOn(true);
      } else if(this.gameLayer.finished) {
         this.midlet.applyMusicState();
         this.isAppRunning = false;
         this.midlet.showGame();
         this.releaseAll();
      }

   }

   private void drawGameLayerAlt(Graphics g) {
      // Without a save this is identical to drawGameLayer; with one, the only difference is that
      // the music is switched off instead of on at the threshold.
      if(!this.trialOnly) {
         this.drawGameLayer(g);
      } else {
         this.gameLayer.paint(g);
         if(this.gameLayer.thresholdReached) {
            this.gameLayer.thresholdReached = false;
            this.releaseResources();
            System.gc();
            this.midlet.setMusicOn(false);
         } else if(this.gameLayer.finished) {
            this.midlet.applyMusicState();
            this.isAppRunning = false;
            this.midlet.showGame();
            this.releaseAll();
         }
      }

   }

   private void drawPrompt(Graphics g) {
      HudPainter.drawBackground(g);
      if(DeviceConfig.layoutTop == 1) {
         Effects.drawOutlinedText(g, "<" + this.itemNames[this.selectedIndex] + ">", DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
      }

      HudPainter.drawRightSoftKey(g, 0);
      // The text page is the entry at the list selector's current index in rows 0 and 1 of
      // GameText.table, so it shows the item chosen on the status 3 list.
      this.keyboard.drawPage(g, GameText.table[0][this.selector.getSelectedIndex()], GameText.table[1][this.selector.getSelectedIndex()]);
   }

   private void drawConfirm(Graphics g) {
      HudPainter.drawBackground(g);
      HudPainter.drawRightSoftKey(g, 0);
      if(DeviceConfig.layoutTop == 1) {
         Effects.drawOutlinedText(g, "<" + this.itemNames[this.selectedIndex] + ">", DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
      }

      // Draws a fixed page from menuTexts[2] and GameText.text; onConfirmKey and onConfirmPointer
      // return to the menu.
      this.keyboard.drawPage(g, this.menuTexts[2], GameText.text);
   }

   private void drawSettings(Graphics g) {
      HudPainter.drawBackground(g);
      if(DeviceConfig.layoutTop == 1) {
         Effects.drawOutlinedText(g, "<" + this.itemNames[this.selectedIndex] + ">", DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, 120, 194, DeviceConfig.font.getHeight() * 4, true);
         // savedStrings is indexed by volume, which the settings handlers keep between 0 and 3, so
         // it needs at least four entries.
         Effects.drawOutlinedText(g, this.menuTexts[0] + "：< " + this.midlet.savedStrings[this.midlet.volume] + " >", DeviceConfig.layoutWidth >> 1, 125, 17, 16777215, 0);
         Effects.drawOutlinedText(g, this.menuTexts[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.font.getHeight() * 2 + 130, 17, 16777215, 0);
      } else if(DeviceConfig.layoutTop == 2) {
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 35, 176, DeviceConfig.font.getHeight() * 4, true);
         Effects.drawOutlinedText(g, this.menuTexts[0] + "：< " + this.midlet.savedStrings[this.midlet.volume] + " >", DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 40, 17, 16777215, 0);
         Effects.drawOutlinedText(g, this.menuTexts[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + (DeviceConfig.font.getHeight() * 2 + 45), 17, 16777215, 0);
      }

      HudPainter.drawRightSoftKey(g, 0);
   }

   private void drawSubmenu(Graphics g) {
      HudPainter.drawBackground(g);
      HudPainter.drawRightSoftKey(g, 4);
      HudPainter.drawLeftSoftKey(g, 0);
      // The confirmation's soft keys are answered by onSubmenuKey and onSubmenuPointer, which lead
      // to the link prompt, the extra page or the exit path.
      if(DeviceConfig.layoutTop == 1) {
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, 0 + (DeviceConfig.layoutHeight >> 1) - DeviceConfig.font.getHeight() + (DeviceConfig.font.getHeight() >> 1), 194, DeviceConfig.font.getHeight() << 1, true);
         Effects.drawOutlinedText(g, "<" + this.itemNames[this.selectedIndex] + ">", DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
         Effects.drawOutlinedText(g, this.centerLabels[0], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1, 17, 16777215, 0);
      } else if(DeviceConfig.layoutTop == 2) {
         HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 0, (DeviceConfig.layoutHeight >> 1) - DeviceConfig.font.getHeight() - 20, 176, DeviceConfig.font.getHeight() * 3, true);
         Effects.drawOutlinedText(g, this.centerLabels[0], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 20, 17, 16777215, 0);
      }
   }

   private void paintState(Graphics g) {
      // Exit path, checked before any screen is drawn: the link is opened before releaseResources
      // nulls url and gameUrl, so this order must be kept.
      if (switchRequested) {
         if (inPaymentFlow) {
            // End-key devices choose by useSecondaryUrl, set by the status 12 and 13 prompts;
            // others choose by pageRequested.
            if (DeviceConfig.hasEndKey) {
               if (useSecondaryUrl)
                  midlet.loadSafely(gameUrl);
               else
                  midlet.loadSafely(url);
            } else if (pageRequested) {
               midlet.loadSafely(gameUrl);
            } else
               midlet.loadSafely(url);
         }
         // Sound is muted and the loop flag cleared before exitApp, so run leaves its loop after
         // this frame's flush.
         midlet.volume = 0;
         midlet.applyMusicState();
         releaseResources();
         isAppRunning = false;
         switchRequested = false;
         midlet.exitApp();
         return;
      }
      switch (status) {
      case -3:
         drawPrompt(g);
         break;
      case -1:
         drawSplash(g);
         break;
      case 0:
         drawMainMenu(g);
         break;
      case 1:
         drawGameLayer(g);
         break;
      case 2:
         drawGameLayerAlt(g);
         break;
      case 3:
         drawPage(g);
         break;
      case 4:
         drawSettings(g);
         break;
      case 5:
         drawConfirm(g);
         break;
      case 6:
         drawSubmenu(g);
         break;
      case 8:
         drawExtraPage(g);
         break;
      case 9:
         drawLogo(g);
         break;
      case 10:
         drawSoftKeys(g);
         break;
      // Status 12 asks whether to leave for more games; the left soft key or ALIGN_E corner opens
      // url, the right one returns to the menu.
      case 12:
         g.setColor(0);
         g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
         g.setColor(16777215);
         g.drawString("是否退出游戏", DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30, 17);
         g.drawString("并进入更多游戏频道", DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30 + (DeviceConfig.font.getHeight() + 3), 17);
         g.drawString("是", 2, DeviceConfig.layoutHeight - 2, 36);
         g.drawString("否", DeviceConfig.layoutWidth - 2, DeviceConfig.layoutHeight - 2, 40);
         break;
      // Status 13 is set only on end-key devices, where exitImage and buttonImage are loaded; its
      // left button opens gameUrl, and its right one quits without a link.
      case 13:
         g.setColor(0);
         g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
         g.drawImage(exitImage, DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1, 3);
         g.setColor(16777215);
         g.drawString("更多精彩游戏", DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30, 17);
         g.drawString("尽在游戏频道", DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30 + (DeviceConfig.font.getHeight() + 3), 17);
         g.drawString("wap.gamezone.example", DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - 30 + (DeviceConfig.font.getHeight() + 3) + (DeviceConfig.font.getHeight() + 3), 17);
         drawButton(g, 0, DeviceConfig.layoutHeight - 18, 2);
         drawButton(g, DeviceConfig.layoutWidth - 40, DeviceConfig.layoutHeight - 18, 3);
         break;
      case 14:
         drawInfo(g);
         break;
      case 15:
         drawHelpScreen(g);
         break;
      // One-shot: in the payment flow it starts the exit path on the next frame, otherwise it
      // opens url and returns to the menu.
      case 16:
         pageRequested = false;
         if (inPaymentFlow) {
            switchRequested = true;
         } else {
            status = 0;
            midlet.loadSafely(url);
         }
         break;
      case 7:
      case 11:
      default:
         break;
      }
   }

   private void onSplashPointer(int x, int y) {
      // Pointer twin of onSplashKey: the ALIGN_E button starts the game with the music stopped and
      // rewound, the ALIGN_F button goes back to the menu.
      if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
         status = 1;
         if (midlet.volume != 0 && midlet.player != null) {
            try {
               midlet.player.stop();
               midlet.player.setMediaTime(0L);
            } catch (MediaException me) {
               me.printStackTrace();
            }
         }
      } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         status = 0;
      }
   }

   private void onIntroPointer(int x, int y) {
      // Sound on sets volume 1 on touch devices and 2 otherwise; end-key devices continue to the
      // spinner intro at status 9, others to the menu.
      if (Effects.inCornerButton(x, y, DeviceConfig.ALIGN_E)) {
         if (DeviceConfig.hasTouchScreen) {
            midlet.volume = 1;
         } else {
            midlet.volume = 2;
         }
         midlet.applyMusicState();
         if (DeviceConfig.hasEndKey)
            status = 9;
         else
            status = 0;
      } else if (Effects.inCornerButton(x, y, DeviceConfig.ALIGN_F)) {
         midlet.volume = 0;
         if (DeviceConfig.hasEndKey)
            status = 9;
         else {
            status = 0;
         }
      }
   }

   private void onMainPointer(int x, int y) {
      // Any tap with positive coordinates dismisses the intro prompt; the -999 value that means no
      // tap is excluded this way.
      if (introActive && DeviceConfig.hasEndKey) {
         if ((x > 0) && (y > 0))
            introActive = false;
      } else {
         // Moves up with wrap-around to the last row; without a save one more step skips a row of
         // type 1, and that extra step is not wrapped again.
         if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true) ||
                 Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) {
            selectedIndex -= 1;
            if (selectedIndex < 0) {
               selectedIndex = (itemTypes.length - 1);
            }
            if ((!trialOnly) && (itemTypes[selectedIndex] == 1)) {
               selectedIndex -= 1;
            }
         } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true) ||
                 Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)) {
            selectedIndex += 1;
            if (selectedIndex > itemTypes.length - 1) {
               selectedIndex = 0;
            }
            if ((!trialOnly) && (itemTypes[selectedIndex] == 1)) {
               selectedIndex += 1;
            }
         }
         else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            // The action is only recorded here and carried out by the next drawMainMenu.
            pendingAction = itemTypes[selectedIndex];
         } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_L, true)) {
            // Which button opens the extra page depends on whether DeviceConfig.pressImage is set:
            // ALIGN_L when it is, ALIGN_F when it is null.
            if ((hasExtraMode) && (DeviceConfig.pressImage != null)) {
               pageRequested = true;
               status = 8;
            }
         } else if ((Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) &&
                 (hasExtraMode) && (DeviceConfig.pressImage == null)) {
            pageRequested = true;
            status = 8;
         }
      }
   }

   private void onPagePointer(int x, int y) {
      // The list selector sees every tap first, so a tap on a soft button also reaches it before
      // the status changes.
      selector.onPointerPress(x, y);
      if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         selector.init();
         status = 0;
      } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
         status = -3;
      }
   }

   private void onPromptPointer(int x, int y) {
      // After ALIGN_F closes the page, keyboard.init resets the text box so the next page opens
      // fresh.
      keyboard.onPointerPress(x, y);
      if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         status = 3;
         keyboard.init();
      }
   }

   private void onConfirmPointer(int x, int y) {
      // Same as onPromptPointer except that closing returns to the main menu instead of the list
      // at status 3.
      keyboard.onPointerPress(x, y);
      if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         status = 0;
         keyboard.init();
      }
   }

   private void onSettingsPointer(int x, int y) {
      // On touch devices both buttons toggle between 0 and 1 and leave 2 or 3 unchanged; otherwise
      // they step down or up, clamped to 0 to 3, so 3 plus one stays 3.
      if (Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true)) {
         if (DeviceConfig.hasTouchScreen) {
            if (midlet.volume == 0)
               midlet.volume = 1;
            else if (midlet.volume == 1)
               midlet.volume = 0;
         } else {
            midlet.volume -= 1;
            if (midlet.volume < 0)
               midlet.volume = 0;
         }
         midlet.applyMusicState();
      } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true)) {
         if (DeviceConfig.hasTouchScreen) {
            if (midlet.volume == 0)
               midlet.volume = 1;
            else if (midlet.volume == 1)
               midlet.volume = 0;
         } else {
            midlet.volume += 1;
            if (midlet.volume > 3)
               midlet.volume = 3;
         }
         midlet.applyMusicState();
      } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         status = 0;
      }
   }

   private void onSubmenuPointer(int x, int y) {
      // pressImage swaps which button confirms: ALIGN_E confirms when it is set, ALIGN_F when it
      // is null, and the other button returns to the menu.
      if (DeviceConfig.pressImage != null) {
         if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
            if (DeviceConfig.hasEndKey)
               status = 13;
            else if (hasExtraMode) {
               extraRequested = true;
               pageRequested = true;
               status = 8;
            } else {
               inPaymentFlow = false;
               switchRequested = true;
            }
         } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
            status = 0;
      }
      else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
         if (DeviceConfig.hasEndKey)
            status = 13;
         else if (hasExtraMode) {
            extraRequested = true;
            pageRequested = true;
            status = 8;
         } else {
            inPaymentFlow = false;
            switchRequested = true;
         }
      } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
         status = 0;
   }

   // Draws one 40x17 frame of the button strip, picked by style
   private void drawButton(Graphics buf, int x, int y, int style)
   {
      // The button image is a vertical strip of 40x17 frames; the clip shows one frame and the
      // offset lifts the image by style rows, so style 2 draws the part 34 to 50 pixels from its
      // top.
      buf.setClip(x, y,
              40, 17);

      buf.drawImage(buttonImage, x,
              y - style * 17, 20);

      // The clip is restored to the full layout so later drawing is not cut to the button.
      buf.setClip(0, 0,
              DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
   }

   private void onKeyEvent(int key) {
      // Called every frame with -999 when no key is pending; the handlers act only on matching key
      // codes, and status 11 ignores -999 explicitly.
      if (inputLocked) return;
      switch (status) {
      case -3:
         onPromptKey(key);
         break;
      case -1:
         onSplashKey(key);
         break;
      case 0:
         onMainKey(key);
         break;
      case 3:
         onPageKey(key);
         break;
      case 4:
         onSettingsKey(key);
         break;
      case 5:
         onConfirmKey(key);
         break;
      case 6:
         onSubmenuKey(key);
         break;
      case 8:
         onExtraKey(key);
         break;
      case 10:
         onIntroKey(key);
         break;
      case 11:
         // Any real key leaves the pause screen, restoring the status saved by hideNotify and the
         // music state.
         if (key != -999) {
            status = savedStatus;
            midlet.applyMusicState();
            resumePending = false;
         }
         break;
      case 12:
         // In the payment flow the link is opened by the exit path with url; otherwise url is
         // opened directly and the screen stays as it is.
         if (key == DeviceConfig.keySoftLeft) {
            if (inPaymentFlow) {
               useSecondaryUrl = false;
               switchRequested = true;
            } else {
               midlet.loadSafely(url);
            }
         } else if (key == DeviceConfig.keySoftRight)
            status = 0;
         break;
      case 13:
         // Left opens gameUrl, through the exit path in the payment flow; right quits without
         // opening a link.
         if (key == DeviceConfig.keySoftLeft) {
            if (inPaymentFlow) {
               useSecondaryUrl = true;
               switchRequested = true;
            } else {
               midlet.loadSafely(gameUrl);
            }
         } else if (key == DeviceConfig.keySoftRight) {
            inPaymentFlow = false;
            switchRequested = true;
         }
         break;
      case 14:
         onInfoKey(key);
         break;
      case 15:
         onHelpKey(key);
         break;
      case -2:
      case 1:
      case 2:
      case 7:
      case 9:
      default:
         break;
      }
      // The key is cleared only if it is still the one handled, so a different key pressed during
      // handling stays pending for the next frame.
      synchronized (this) {
         if (lastKeyPressed == key) lastKeyPressed = -999;
      }
   }

   // Advances the animation of one spinner slot; returns true once its frame limit is reached
   private boolean stepSpinner(Graphics g, int x, int y, int idx) {
      boolean completed = true;
      // Only slots 0 and 1 get a head start, to steps 2 and 5; slot 2 starts at 0, so the slots
      // finish at different frames.
      if (frameCounts[idx] == 0) {
         if (idx == 1)
            frameCounts[idx] = 5; else
         if (idx == 0)
            frameCounts[idx] = 2;
      }
      // Steps map to arrow frames 0, 1, 2 in runs of three up to step 26, runs of two up to 44,
      // then single steps, so the arrow cycles faster the longer it spins.
      switch (frameCounts[idx]) {
      case 0:
      case 1:
      case 2:
      case 9:
      case 10:
      case 11:
      case 18:
      case 19:
      case 20:
      case 27:
      case 28:
      case 33:
      case 34:
      case 39:
      case 40:
      case 45:
      case 48:
      case 51:
        this.frameIndex[idx] = 0;
        break;
      case 6:
      case 7:
      case 8:
      case 15:
      case 16:
      case 17:
      case 24:
      case 25:
      case 26:
      case 31:
      case 32:
      case 37:
      case 38:
      case 43:
      case 44:
      case 47:
      case 50:
      case 53:
        this.frameIndex[idx] = 2;
        break;
      case 3:
      case 4:
      case 5:
      case 12:
      case 13:
      case 14:
      case 21:
      case 22:
      case 23:
      case 29:
      case 30:
      case 35:
      case 36:
      case 41:
      case 42:
      case 46:
      case 49:
      case 52:
        this.frameIndex[idx] = 1;
      }

      // A slot is complete once its count reaches frameLimits, 47, 37 and 53 for slots 0 to 2;
      // from then on no arrow is drawn and true is returned.
      if (this.frameCounts[idx] < this.frameLimits[idx])
        completed = false;
      if (!completed)
        g.drawImage(this.arrowImages[this.frameIndex[idx]], x, y, 20);
      // The count keeps rising after completion, so the slot stays complete on every later call.
      ++this.frameCounts[idx];
      return completed;
   }

  /**
   * Left soft key starts the game from the splash prompt and stops the music, right returns to the
   * menu.
   */
  private void onSplashKey(int key) {
    if (key == DeviceConfig.keySoftLeft) {
      status = 1;
      if (midlet.volume != 0 && midlet.player != null) {
        try {
          midlet.player.stop();
          midlet.player.setMediaTime(0L);
        } catch (MediaException me) {
          me.printStackTrace();
        }
      }
    } else if (key == DeviceConfig.keySoftRight) {
      status = 0;
    }
  }

  /**
   * Key twin of onIntroPointer: the left soft key turns sound on, the right one sets volume 0, and
   * both continue to status 9 or 0.
   */
  private void onIntroKey(int key) {
    if (key == DeviceConfig.keySoftLeft) {
      if (DeviceConfig.hasTouchScreen) {
        midlet.volume = 1;
      } else {
        midlet.volume = 2;
      }
      midlet.applyMusicState();
      if (DeviceConfig.hasEndKey)
        status = 9;
      else
        status = 0;
    } else if (key == DeviceConfig.keySoftRight) {
      midlet.volume = 0;
      if (DeviceConfig.hasEndKey)
        status = 9;
      else
        status = 0;
    }
  }

  private void onMainKey(int key) {
    // Any real key dismisses the intro prompt; -999 is the no-key value and fails this test.
    if (introActive && DeviceConfig.hasEndKey) {
      if (key > -999) {
        introActive = false;
      }
    } else if ((key == DeviceConfig.keyUp) || (key == DeviceConfig.KEY_NUM4) || (key == DeviceConfig.keyLeft) || (key == DeviceConfig.KEY_NUM2)) {
      // Up, left, 2 and 4 move up; down, right, 6 and 8 move down; both wrap and, without a save,
      // step over rows of type 1.
      selectedIndex -= 1;
      if (selectedIndex < 0) {
        selectedIndex = (itemTypes.length - 1);
      }
      if ((!trialOnly) && (itemTypes[selectedIndex] == 1))
        selectedIndex -= 1;
    }
    else if ((key == DeviceConfig.keyDown) || (key == DeviceConfig.KEY_NUM6) || (key == DeviceConfig.keyRight) || (key == DeviceConfig.KEY_NUM8)) {
      selectedIndex += 1;
      if (selectedIndex > itemTypes.length - 1) {
        selectedIndex = 0;
      }
      if ((!trialOnly) && (itemTypes[selectedIndex] == 1))
        selectedIndex += 1;
    }
    else if ((key == DeviceConfig.keySelect) || (key == DeviceConfig.KEY_NUM5) || (key == DeviceConfig.keySoftLeft))
    {
      // Select, 5 and the left soft key all record the row's action for the next drawMainMenu.
      pendingAction = itemTypes[selectedIndex];
    } else if (key == DeviceConfig.keySoftRight) {
      if (hasExtraMode) {
        pageRequested = true;
        status = 8;
      }
    }
  }

  private void onPageKey(int key) {
    // The selector gets every key first for scrolling; right soft key returns to the menu, select
    // opens the chosen entry's text at status -3.
    selector.onKeyPress(key);
    if (key == DeviceConfig.keySoftRight) {
      selector.init();
      status = 0;
    } else if ((key == DeviceConfig.keySelect) || (key == DeviceConfig.KEY_NUM5) || (key == DeviceConfig.keySoftLeft)) {
      status = -3;
    }
  }

  /**
   * Right soft key, select or 5 close the text page back to the list at status 3; every key also
   * reaches the text box for scrolling.
   */
  private void onPromptKey(int key) {
    keyboard.onKeyPress(key);
    if ((key == DeviceConfig.keySoftRight) || (key == DeviceConfig.keySelect) || (key == DeviceConfig.KEY_NUM5)) {
      status = 3;
      keyboard.init();
    }
  }

  /**
   * Same as onPromptKey except that closing returns to the main menu.
   */
  private void onConfirmKey(int key) {
    keyboard.onKeyPress(key);
    if ((key == DeviceConfig.keySoftRight) || (key == DeviceConfig.keySelect) || (key == DeviceConfig.KEY_NUM5)) {
      status = 0;
      keyboard.init();
    }
  }

  /**
   * Key version of onSettingsPointer, with the same toggle on touch devices and 0 to 3 clamping
   * elsewhere; the right soft key leaves.
   */
  private void onSettingsKey(int key) {
    if ((key == DeviceConfig.keyUp) || (key == DeviceConfig.KEY_NUM4) || (key == DeviceConfig.keyLeft) || (key == DeviceConfig.KEY_NUM2)) {
      if (DeviceConfig.hasTouchScreen) {
        if (midlet.volume == 0)
          midlet.volume = 1;
        else if (midlet.volume == 1)
          midlet.volume = 0;
      } else {
        midlet.volume -= 1;
        if (midlet.volume < 0)
          midlet.volume = 0;
      }
      midlet.applyMusicState();
    } else if ((key == DeviceConfig.keyDown) || (key == DeviceConfig.KEY_NUM6) || (key == DeviceConfig.keyRight) || (key == DeviceConfig.KEY_NUM8)) {
      if (DeviceConfig.hasTouchScreen) {
        if (midlet.volume == 0)
          midlet.volume = 1;
        else if (midlet.volume == 1)
          midlet.volume = 0;
      } else {
        midlet.volume += 1;
        if (midlet.volume > 3)
          midlet.volume = 3;
      }
      midlet.applyMusicState();
    } else if (key == DeviceConfig.keySoftRight) {
      status = 0;
    }
  }

  /**
   * Right soft key goes to the link prompt on end-key devices, to the extra page when hasExtraMode
   * is set, or else quits without a link.
   */
  private void onSubmenuKey(int key) {
    if (key == DeviceConfig.keySoftRight) {
      if (DeviceConfig.hasEndKey)
        status = 13;
      else if (hasExtraMode) {
        extraRequested = true;
        pageRequested = true;
        status = 8;
      } else {
        inPaymentFlow = false;
        switchRequested = true;
      }
    } else if (key == DeviceConfig.keySoftLeft) {
      status = 0;
    }
  }

  /**
   * Only the two text-box screens use key releases; the stored release is cleared without the lock
   * each frame whatever the status.
   */
  private void onTextKey(int key) {
    switch (status) {
    case -3:
      keyboard.onKeyRelease(key);
      break;
    case 5:
      keyboard.onKeyRelease(key);
      break;
    default:
      break;
    }
    lastKeyReleased = -999;
  }

  private void releaseResources()
  {
    // The subclass frees its level data first, then every menu image, text array and widget is
    // dropped so the collector can reclaim them; after this the menu screens cannot be drawn
    // again.
    releaseLevel();
    if (keyboard != null) {
      keyboard = null;
    }
    if (mainImage != null) {
      mainImage = null;
    }
    if (logoImages != null) {
      for (int i = 0; i < logoImages.length; i++) {
        logoImages[i] = null;
      }
      logoImages = null;
    }
    int i;
    if (itemNames != null) {
      for (i = 0; i < itemNames.length; i++) {
        itemNames[i] = null;
      }
      itemNames = null;
    }
    if (url != null) {
      url = null;
    }
    if (gameUrl != null) {
      gameUrl = null;
    }
    if (bottomLabels != null) {
      for (i = 0; i < bottomLabels.length; i++) {
        bottomLabels[i] = null;
      }
      bottomLabels = null;
    }
    if (centerLabels != null) {
      for (i = 0; i < centerLabels.length; i++) {
        centerLabels[i] = null;
      }
      centerLabels = null;
    }
    if (selector != null) {
      selector = null;
    }

    if (logoColors != null) {
      logoColors = null;
    }
    if (titleTexts != null) {
      for (i = 0; i < titleTexts.length; i++) {
        titleTexts[i] = null;
      }
      titleTexts = null;
    }
    if (menuTexts != null) {
      for (i = 0; i < menuTexts.length; i++) {
        menuTexts[i] = null;
      }
      menuTexts = null;
    }
    if (logoDurations != null) {
      logoDurations = null;
    }
    if (arrowImages != null) {
      for (i = 0; i < arrowImages.length; i++) {
        arrowImages[i] = null;
      }
      arrowImages = null;
    }
    if (fingerImage != null) {
      fingerImage = null;
    }
    if (guideImage != null) {
      guideImage = null;
    }

    if (padThreeImage != null) {
      padThreeImage = null;
    }
    if (padFiveImage != null) {
      padFiveImage = null;
    }
    if (padSixImage != null) {
      padSixImage = null;
    }
    if (showImage != null) {
      showImage = null;
    }
    if (titleImage != null) {
      titleImage = null;
    }
    if (backgroundImage != null) {
      backgroundImage = null;
    }
    if (exitImage != null) {
      exitImage = null;
    }
    if (buttonImage != null) {
      buttonImage = null;
    }
    if (starImage != null) {
      starImage = null;
    }
    if (frameCounts != null) {
      frameCounts = null;
    }
    if (frameIndex != null) {
      frameIndex = null;
    }
    if (frameLimits != null) {
      frameLimits = null;
    }

    if (extraImage != null) {
      extraImage = null;
    }
    if (logoOffsets != null) {
      for (i = 0; i < logoOffsets.length; i++) {
        logoOffsets[i] = null;
      }
      logoOffsets = null;
    }
    if (itemTypes != null)
      itemTypes = null;
  }

  /**
   * Lists row 0 of GameText.table in the selector; onPageKey and onPagePointer open the selected
   * entry or return to the menu.
   */
  private void drawPage(Graphics g)
  {
    HudPainter.drawBackground(g);
    HudPainter.drawRightSoftKey(g, 0);
    HudPainter.drawLeftSoftKey(g, 1);
    if (DeviceConfig.layoutTop == 1) {
      Effects.drawOutlinedText(g, "<" + itemNames[selectedIndex] + ">", DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 16777215, 0);
      selector.drawListBox(g, GameText.table[0], DeviceConfig.layoutMarginX + 23, DeviceConfig.layoutMarginY + 120, 194, 3);
    } else if (DeviceConfig.layoutTop == 2) {
      selector.drawListBox(g, GameText.table[0], DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 30, 176, 3);
    }
  }

  private void releaseAll()
  {
    // Called only after the loop flag is cleared, since run draws into buffer and paintState uses
    // midlet.
    if (buffer != null) {
      buffer = null;
    }

    if (midlet != null) {
      midlet = null;
    }

    if (gameLayer != null) {
      // The game layer gets one more update before the reference is dropped.
      gameLayer.update();
      gameLayer = null;
    }
  }

  public void configureLayout(int frames, int[] durations, int[] colors, String[] items, int barY, int barOffset, int barColor, int barPadding, String url, String[] bottomLabels, String[] centerLabels)
  {
    // Arrays are copied element by element, so later changes to the caller's arrays do not reach
    // this screen; a null argument throws NullPointerException on its length.
    int i;
    // frames is used as logoCount independently of the array lengths, so durations, colors and the
    // offsets from setLogoOffsets need at least that many entries.
    logoCount = frames;
    logoColors = new int[colors.length];
    logoDurations = new int[durations.length];
    for (i = 0; i < durations.length; i++) {
      logoDurations[i] = durations[i];
    }
    for (i = 0; i < logoColors.length; i++) {
      logoColors[i] = colors[i];
    }
    itemNames = new String[items.length];
    for (i = 0; i < itemNames.length; i++) {
      itemNames[i] = items[i];
    }
    this.barY = barY;
    this.barOffset = barOffset;
    this.barColor = barColor;
    this.barPadding = barPadding;
    this.url = url;
    this.bottomLabels = new String[bottomLabels.length];
    for (i = 0; i < this.bottomLabels.length; i++) {
      this.bottomLabels[i] = bottomLabels[i];
    }
    this.centerLabels = new String[centerLabels.length];
    for (i = 0; i < this.centerLabels.length; i++) {
      this.centerLabels[i] = centerLabels[i];
    }
  }

  public void setTexts(String[] menuTexts, String[] titleTexts)
  {
    int i;
    // menuTexts needs at least three entries and titleTexts three, for the settings, confirm and
    // splash screens that index them.
    this.menuTexts = new String[menuTexts.length];
    for (i = 0; i < this.menuTexts.length; i++) {
      this.menuTexts[i] = menuTexts[i];
    }
    this.titleTexts = new String[titleTexts.length];
    for (i = 0; i < this.titleTexts.length; i++)
      this.titleTexts[i] = titleTexts[i];
  }

  public void setItemTypes(int[] itemTypes)
  {
    // Must parallel itemNames, since the menu indexes both arrays with selectedIndex.
    this.itemTypes = new int[itemTypes.length];
    for (int i = 0; i < this.itemTypes.length; i++)
      this.itemTypes[i] = itemTypes[i];
  }

  public void setLogoOffsets(int[][] offsets) {
    // Array.newInstance with dimensions {n, 2} builds an int[n][2]; only the first two values of
    // each source row are copied, and a shorter row throws ArrayIndexOutOfBoundsException.
    int[] dimensions = new int[2];
    dimensions[0] = offsets.length;dimensions[1] = 2;
    logoOffsets = ((int[][])Array.newInstance(Integer.TYPE, dimensions));
    for (int i = 0; i < logoOffsets.length; i++) {
      logoOffsets[i][0] = offsets[i][0];
      logoOffsets[i][1] = offsets[i][1];
    }
  }

  @Override
  public void keyPressed(int key)
  {
    // The same test as in run: while run shows only the model-name screen, key presses are
    // dropped.
    if ((DeviceConfig.layoutWidth != 640) || (getHeight() == 360))
    {
      synchronized (this) {
        // Guarded by the same lock onKeyEvent uses when it clears the stored key.
        lastKeyPressed = key;
      }
    }
  }

  @Override
  public void keyReleased(int key)
  {
    // Stored without a lock; onTextKey handles it on the next frame and resets it to -999.
    if ((DeviceConfig.layoutWidth != 640) || (getHeight() == 360))
    {
      lastKeyReleased = key;
    }
  }

  @Override
  protected void hideNotify() {
    // These configurations are never paused when the canvas is hidden.
    if (DeviceConfig.layoutFullScreen || DeviceConfig.hasLargeDisplay)
    {
      return;
    }
    // Before startGame or after the loop ends there is nothing to pause.
    if (!this.isAppRunning)
      return;
    if (this.midlet.volume != 0 && this.midlet.player != null) {
      try {
        this.midlet.player.stop();
        this.midlet.player.setMediaTime(0L);
      } catch (MediaException me) {
        me.printStackTrace();
      }
    }
    // Only the first hide saves status, so a second hide before resuming does not replace the
    // saved screen with 11.
    if (!this.resumePending) {
      this.savedStatus = this.status;
      this.resumePending = true;
    }
    // Status 11 makes run draw drawPaused; the next key or tap restores savedStatus, since
    // showNotify does nothing.
    this.status = 11;
  }

  @Override
  protected void showNotify()
  {
  }

  public void startGame()
  {
    // The flag is set before the thread starts so run's loop condition is true on its first check.
    this.isAppRunning = true;
    new Thread(this).start();
  }

  public void processPointerInput()
  {
    if (inputLocked) return;
    // Snapshot of the press, used after dispatch to tell whether a new press arrived during
    // handling.
    int px = pointerX;
    int py = pointerY;
    switch (status) {
    case -3:
      onPromptPointer(pointerX, pointerY);
      break;
    case -1:
      onSplashPointer(pointerX, pointerY);
      break;
    case 0:
      onMainPointer(pointerX, pointerY);
      break;
    case 3:
      onPagePointer(pointerX, pointerY);
      break;
    case 4:
      onSettingsPointer(pointerX, pointerY);
      break;
    case 5:
      onConfirmPointer(pointerX, pointerY);
      break;
    case 6:
      onSubmenuPointer(pointerX, pointerY);
      break;
    case 8:
      onExtraPointer(pointerX, pointerY);
      break;
    case 10:
      onIntroPointer(pointerX, pointerY);
      break;
    case 11:
      // Any real tap leaves the pause screen, restoring the saved status and the music state.
      if (pointerX != -999) {
        status = savedStatus;
        midlet.applyMusicState();
        resumePending = false;
      }
      break;
    case 12:
      if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_E)) {
        if (inPaymentFlow) {
          useSecondaryUrl = false;
          switchRequested = true;
        } else
          midlet.loadSafely(url);
      } else if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_F))
        status = 0;
      break;
    case 13:
      if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_E)) {
        if (inPaymentFlow) {
          useSecondaryUrl = true;
          switchRequested = true;
        } else
          midlet.loadSafely(gameUrl);
      } else if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_F)) {
        inPaymentFlow = false;
        switchRequested = true;
      }
      break;
    case 14:
      onInfoPointer(pointerX, pointerY);
      break;
    case 15:
      onHelpPointer(pointerX, pointerY);
      break;
    default:
      break;
    }

    // Cleared only if unchanged, so a press that arrived while handling this one is kept for the
    // next frame.
    synchronized (this) {
      if (pointerX == px && pointerY == py) {
        pointerX = -999;
        pointerY = -999;
      }
    }
  }

  /**
   * Releases matter only to the two text-box screens; the stored release is reset every frame.
   */
  public void processPointerRelease() {
    switch (status) {
    case -3:
      keyboard.onPointerRelease(releaseX, releaseY);
      break;
    case 5:
      keyboard.onPointerRelease(releaseX, releaseY);
      break;
    default:
      break;
    }
    releaseX = -999;
    releaseY = -999;
  }

  @Override
  public void pointerPressed(int x, int y)
  {
    // Dropped while run shows the model-name screen; the lock pairs with the clearing in
    // processPointerInput.
    if ((DeviceConfig.layoutWidth != 640) || (getHeight() == 360))
    {
      synchronized (this) {
        pointerX = x;
        pointerY = y;
      }
      pointerDown = true;
    }
  }

  @Override
  public void pointerReleased(int x, int y)
  {
    // Unlike presses, releases are stored without the lock.
    if ((DeviceConfig.layoutWidth != 640) || (getHeight() == 360))
    {
      releaseX = x;
      releaseY = y;
      pointerDown = false;
      DeviceConfig.ALIGN_NONE = -1;
    }
  }

  @Override
  public void run()
  {
    long startTime = System.currentTimeMillis();
    while (this.isAppRunning) {
      long frameStart = System.currentTimeMillis();
      // For a 640-wide layout whose canvas height is not 360, only the model name is shown on a
      // black 360x640 area, and neither screens nor input are processed.
      if ((DeviceConfig.layoutWidth == 640) && (getHeight() != 360))
      {
        this.buffer.setClip(0, 0, 360, 640);

        this.buffer.setColor(0);
        this.buffer.fillRect(0, 0, 360, 640);

        this.buffer.setColor(16777215);
        this.buffer.drawString(DeviceConfig.modelName, 180, 320,
          17);
      }
      else
      {
        // The screen is painted before input is handled, so an input's effect first appears on the
        // next frame.
        if (this.status == 11) {
          drawPaused(this.buffer);
        }
        else {
          paintState(this.buffer);
        }
        // layoutLeft picks the input sources: MODEL_TYPE_A reads keys only, MODEL_TYPE_B the
        // pointer only, MODEL_TYPE_C both.
        if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_A) {
          onKeyEvent(this.lastKeyPressed);
          onTextKey(this.lastKeyReleased);
        }
        else if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_B) {
          processPointerInput();
          processPointerRelease();
        }
        else if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_C) {
          processPointerInput();
          processPointerRelease();
          onKeyEvent(this.lastKeyPressed);
          onTextKey(this.lastKeyReleased);
        }
      }
      flushGraphics();

      // slowFrames grows each frame until a second has passed since startTime, then it resets to 0
      // and the window restarts.
      long availableMs = System.currentTimeMillis();
      if (availableMs - startTime < 1000L) {
        this.slowFrames += 1;
      } else {
        this.slowFrames = 0;
        startTime = availableMs;
      }

      // Frames are paced to about 32 ms: a frame that took 20 ms sleeps 12 ms, and a slower frame
      // still sleeps 10 ms to let other threads run.
      long elapsed = availableMs - frameStart;
      try {
        if (elapsed < 32L) {
          long sleepTime = 32L - (availableMs - frameStart);
          Thread.sleep(sleepTime);
        } else {
          Thread.sleep(10L);
        }
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
