/*
 * The game's main canvas runs one loop thread that paints the screen chosen by the integer state
 * and then hands buffered key or pointer input to that same screen. Platform callbacks only record
 * the latest key code or pointer coordinates in pending fields, with -999 meaning none, and the
 * loop picks key or pointer dispatch by DeviceConfig.layoutLeft. Screen swaps that need loading
 * happen while inTransition is set: the ProgressScreen in dialog is painted each frame, and when
 * it reports thresholdReached the branch for the current state does the swap, such as saving or
 * restoring map and party positions, starting a new game or reloading from the save store.
 * Concrete subclasses supply the screen factories and the abstract paint and input hooks.
 * hideNotify parks the canvas in state -99, and the next key or touch returns to the state saved
 * then.
 */
package zenmeRix.main;

import com.game.fight.BattleScreen;
import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SkillSlots;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitFlags;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.core.scene.Scene;
import com.a.a.bv.SceneLayer;
import com.mobile.game.shop.ItemPanel;
import com.mobile.game.shop.ShopPanel;
import com.game.party.PartyController;
import com.garnovan.save.GameSaver;
import com.game.dialog.GameScene;
import com.game.dialog.Menu;
import com.game.dialog.Component;
import com.game.core.screen.BaseScreen;
import com.game.core.screen.InputScreen;
import com.a.a.ui.panel.HudPainter;

import java.lang.reflect.Array;

import javax.microedition.media.MediaException;

public abstract class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {

    /**
     * Map index and spawn index given to mapView by enterMap, restoreGameState and enterGameOver;
     * set by setMapId or captured from the map by saveMapState.
     */
    public int mapId;
    public int mapVariant;
    /**
     * True from an accepted pointer press until its release; every transition frame also clears
     * it.
     */
    boolean touchHeld;
    /**
     * Party member types captured by saveGameState and passed to assignSprite for slots 1 to 3
     * when the party is rebuilt.
     */
    public int savedSlot1;
    public int savedSlot2;
    public int savedSlot3;
    /**
     * hideNotify stores state in savedState only while wasHidden is false, so a second hide while
     * already parked in -99 cannot overwrite the saved state with -99; a resume clears it again.
     */
    boolean wasHidden;
    int savedState;
    /**
     * When true, enterGameOver calls setCompanionActive(true) on the rebuilt party.
     */
    public boolean muted;
    public int tileOffsetX;
    public int tileOffsetY;
    /**
     * While set, paintGame paints only the ProgressScreen, every dispatch method returns without
     * consuming input, and the press callbacks drop new input.
     */
    public boolean inTransition;
    /**
     * State to go back to when the settings or shop screen closes.
     */
    public int returnState;
    public GameMidlet midlet;
    public GameScene mapView;
    public PartyController gameScreen;
    public BattleScreen playScreen;
    /**
     * ProgressScreen that drives the current transition; it is finished and set to null once it
     * reports finished.
     */
    public ProgressScreen dialog;
    /**
     * Party size from getActiveCount; slot 2 is rebuilt only when it is above 1, slot 3 only when
     * it is above 2.
     */
    public int playerCount;
    /**
     * Party facing and map scroll position captured before a battle and applied again after the
     * map is reloaded.
     */
    public int savedFacing;
    public int savedMapX;
    public int savedMapY;
    /**
     * One [x, y] row per npc of the door layer, filled by saveMapState; the reloaded map must have
     * the same npc count and order, because restore reads row i for npc i.
     */
    public int[][] savedBlockPos;
    /**
     * Per decor row: attacking flag, [x, y] position and attackTimer, filled and read back by
     * index in the same way as savedBlockPos.
     */
    public boolean[] savedItemFlags;
    public int[][] savedItemPos;
    public int[] savedItemIds;
    public boolean savedFlags;
    /**
     * Chooses in enterGameOver whether the loaded game resumes in the menu (state 1) or on the map
     * (state 0).
     */
    public boolean hasSavedMap;
    public boolean hintShown;
    public boolean autoSaveOn;
    public boolean soundEnabled;
    public boolean vibrationOn;
    public boolean tutorialDone;
    public boolean menuLocked;
    public boolean storyPlaying;
    // Billing offers are made only while promptEnabled is set (the concrete canvas sets it).
    public boolean promptEnabled;
    // Purchase flags, kept in the options store by GameSaver.saveOptions.
    public boolean unlocked;
    public boolean fullVersion;
    public boolean hideFirstOption;
    public boolean doubleReward;
    // Per-save options, kept in the game store header by GameSaver.
    public boolean firstOption;
    public boolean secondOption;
    public boolean thirdOption;
    public boolean wideLayout;
    public boolean mediumLayout;
    // Set when the in-game menu closes; the menu is released on the next paint.
    public boolean releasePending;
    /**
     * Intro screen painted and fed input in state 9.
     */
    public SceneLayer introScreen;
    /**
     * Shop arguments recorded by enterResultState for the shop screen; shopReturnFlag is copied
     * into inTransition when the shop closes, so an interrupted transition can carry on.
     */
    public int shopParam1;
    public int shopParam2;
    public int shopParam3;
    public boolean shopReturnFlag;
    public ItemPanel loadScreen;
    /**
     * Done flags raised by the result, shop, load and save screens; paintGame sees them on a later
     * frame, releases the screen and picks the next state.
     */
    public boolean resultClosed;
    public InputScreen shopScreen;
    private Graphics graphics;
    public boolean resultDone;
    public boolean shopDone;
    public Component menuScreen;
    public boolean loadingDone;
    public boolean loadDone;
    public Scene helpScreen;
    public ShopPanel saveScreen;
    public boolean saveDone;
    public BaseScreen settingsScreen;
    public boolean settingsDone;
    /**
     * Kind given to each newly created menu screen.
     */
    public int savedLoadMap;
    /**
     * The loop in run keeps going while running is true; exitRequested, set by state 11, ends it
     * and hands control back to the midlet.
     */
    private boolean running;
    private boolean exitRequested;
    public Menu resultScreen;
    /**
     * Sized from DeviceConfig.fontStyleB when the canvas is built.
     */
    public boolean[] savedFlagsArray;
    /**
     * [x, y, action] for the leader and the two followers, saved by saveGameState and applied by
     * restoreGameState.
     */
    public int[] savedRolePos;
    public int[] savedRole2Pos;
    public int[] savedRole3Pos;
    /**
     * Latest key code not yet dispatched, or -999 when none; a newer press overwrites one that was
     * not yet delivered.
     */
    private int pendingKeyPress;
    private int pendingKeyRelease;
    /**
     * Latest pointer press and release coordinates, -999 when none.
     */
    int pendingPressX;
    int pendingPressY;
    int pendingReleaseX;
    int pendingReleaseY;
    /**
     * Frames counted in the current one-second window; reset when the window has passed.
     */
    private int fpsCounter;
    /**
     * After the load or save screen closes, true sends the game to the map (state 0) and false to
     * state 5.
     */
    public boolean hasProgress;
    /**
     * Asks state 5 to repaint its background once; resuming from the pause into state 5 sets it.
     */
    public boolean needsRedraw;
    public int price;
    /**
     * Asks the next frame to repaint the screen underneath before an overlay screen draws.
     */
    public boolean repaintPending;
    /**
     * On MODEL_TYPE_C devices this picks pointer or key dispatch for the next frame; both dispatch
     * methods recompute it from the pending fields.
     */
    boolean dragInput;
    public boolean debugOverlayOn;
    /**
     * After a ProgressScreen finishes, transitioning drops input and holds back flushGraphics:
     * transitionFrames counts 1, 2, 3 with no flush and on the fourth frame reaches 4, clears the
     * flag and flushes.
     */
    public boolean transitioning;
    byte transitionFrames;
    /**
     * The switch statements compare state against literal numbers that match these constants; 8
     * has no case in any of them, and 2, 4, 10 and 13 act only as transition steps, so outside a
     * transition paintGame draws nothing for them.
     */
    public int state;
    public final int STATE_MAP = 0;
    public final int STATE_LOAD_MENU = 1;
    public final int STATE_SAVE_MAP = 2;
    public final int STATE_PLAY = 3;
    public final int STATE_RESTART = 4;
    public final int STATE_TRANSITION = 5;
    public final int STATE_SETTINGS = 14;
    public final int STATE_DIALOG = 6;
    public final int STATE_HELP_SCREEN = 7;
    public final int STATE_RESERVED = 8;
    public final int STATE_INTRO = 9;
    public final int STATE_END = 10;
    public final int STATE_EXIT = 11;
    public final int STATE_HELP = 12;
    public final int STATE_GAME_OVER = 13;
    public final int STATE_SHOP = 20;
    public final int STATE_RESULT = 21;
    public final int STATE_PAUSED = -99;

    /**
     * Builds the canvas in full-screen mode with the shared font, resets the frame delay and loads
     * the stored options when an options record exists. The role arrays hold x, y and action, so
     * they are three long.
     */
    public GameCanvas(GameMidlet midlet, boolean present) {
        // false keeps key events going to keyPressed and keyReleased instead of suppressing them.
        super(false);
        savedRolePos = new int[3];
        savedRole2Pos = new int[3];
        savedRole3Pos = new int[3];
        savedFlagsArray = new boolean[DeviceConfig.fontStyleB];
        this.midlet = midlet;
        setFullScreenMode(true);
        // getGraphics on a GameCanvas returns its off-screen buffer; drawing shows only after
        // flushGraphics in run.
        graphics = getGraphics();
        graphics.setFont(DeviceConfig.font);
        // run sleeps so that each frame lasts at least fontOffsetX milliseconds; fontOffsetY is
        // the value it is reset to here and in several other places.
        DeviceConfig.fontOffsetX = DeviceConfig.fontOffsetY;
        GameSaver storageAccess = new GameSaver(this);
        if (storageAccess.hasOptionsSave()) {
            storageAccess.loadOptions();
        }
        System.gc();
    }

    /**
     * 暂停时绘制的画面
     * @param graphics
     */
    private void drawSplash(Graphics graphics) {
        // Drawn by run while the state is -99. Anchor 17 is TOP|HCENTER, so the texts are centred
        // on their x; layoutTop values other than 1 and 2 get only the background.
        graphics.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        HudPainter.drawBackground(graphics);
        if (DeviceConfig.layoutTop == 1) {
            Effects.drawOutlinedText(graphics, DeviceConfig.labelTable[0], DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17,
                    16777215, 0);
            HudPainter.drawFrame(graphics, DeviceConfig.layoutMarginX + 23, 120, 194,
                    DeviceConfig.font.getHeight() * 4, true);
            Effects.drawOutlinedText(graphics, DeviceConfig.labelTable[1], DeviceConfig.layoutWidth >> 1, 125, 17,
                    16777215, 0);
            Effects.drawOutlinedText(graphics, DeviceConfig.labelTable[2], DeviceConfig.layoutWidth >> 1,
                    DeviceConfig.font.getHeight() * 2 + 130, 17,
                    16777215, 0);
        } else {
            if (DeviceConfig.layoutTop == 2) {
                HudPainter.drawFrame(graphics, DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 35, 176,
                                DeviceConfig.font.getHeight() * 4, true);
                Effects.drawOutlinedText(graphics, DeviceConfig.labelTable[1], DeviceConfig.layoutWidth >> 1,
                        DeviceConfig.layoutMarginY + 40, 17, 16777215,
                        0);
                String str = DeviceConfig.labelTable[2];
                int i = DeviceConfig.layoutWidth >> 1;
                int height = DeviceConfig.font.getHeight() * 2 + 45;
                Effects.drawOutlinedText(graphics, str, i, DeviceConfig.layoutMarginY + height, 17, 16777215,
                        0);
            }
        }
    }

    /**
     * 主要的绘制方法
     * 根据当前不同状态绘制不同的UI
     * @param graphics
     */
    private void paintGame(Graphics graphics) {
        // Transition frames: the ProgressScreen runs the swap, and normal screens are neither
        // painted nor fed input until it finishes.
        if (inTransition) {
            touchHeld = false;
            DeviceConfig.ALIGN_NONE = -1;
            // Starting a transition without a ProgressScreen resets the frame delay, calls
            // onMenuClosed and stops and rewinds the music; dialog.paint follows at once, so
            // onMenuClosed has to leave a ProgressScreen in dialog.
            if (dialog == null) {
                DeviceConfig.fontOffsetX = DeviceConfig.fontOffsetY;
                onMenuClosed();
                if (midlet.volume != 0 && midlet.player != null) {
                    try {
                        midlet.player.stop();
                        midlet.player.setMediaTime(0L);
                    } catch (MediaException e) {
                        e.printStackTrace();
                    }
                }
            }
            dialog.paint(graphics);
            // thresholdReached is cleared before acting, so each transition runs its swap once;
            // the branch is chosen by the state that was set before the transition began.
            if (dialog.thresholdReached) {
                dialog.thresholdReached = false;
                switch (state) {
                    case 0:
                        mapView.reloadScene();
                        break;
                    case 1:
                        showMenuFromMap();
                        break;
                    // Builds the map for mapId and mapVariant, then settles in state 0.
                    case 2:
                        enterMap();
                        state = 0;
                        break;
                    // Captures party and map positions and frees the map and party; onMapReady,
                    // called at its end, sets up what follows.
                    case 3:
                        saveGameState();
                        break;
                    case 4:
                        // Releases the battle screen, rebuilds party and map from the saved
                        // positions, then settles on the map.
                        restoreGameState();
                        state = 0;
                        break;
                    case 10:
                        startNewGame();
                        state = 0;
                        break;
                    // Frees every screen and turns sound off; state stays 11, so once the
                    // transition ends paintGame sets exitRequested and run leaves its loop.
                    case 11:
                        releaseResources();
                        System.gc();
                        midlet.setSoundOn(false);
                        break;
                    case 12:
                        releaseResources();
                        System.gc();
                        createHelpScreen();
                        break;
                    case 13:
                        // Rebuilds everything from the save store; enterGameOver itself sets state
                        // 1 or 0.
                        enterGameOver();
                        break;
                }
            }
            // When the ProgressScreen ends, state 3 (battle) uses the fontStyleA frame delay and
            // every other state the default; transitioning then holds back input for the next
            // frames.
            if (dialog.finished) {
                transitioning = true;
                if (state == 3) {
                    DeviceConfig.fontOffsetX = DeviceConfig.fontStyleA;
                } else {
                    DeviceConfig.fontOffsetX = DeviceConfig.fontOffsetY;
                }
                dialog.update();
                dialog = null;
                System.gc();
                inTransition = false;
                midlet.applyMusicState();
            }
        } else {
            switch (state) {
                case 0:
                    mapView.paint(graphics);
                    break;
                case 1:
                    menuScreen.paint(graphics);
                    paintScreenB(graphics);
                    break;
                // The battle screen gets the paintScreenB overlay while its state is 2 or 4, or 1
                // when it has help to show.
                case 3:
                    if (repaintPending) {
                        repaintPending = false;
                    }
                    playScreen.paint(graphics);
                    if (playScreen.state == 2) {
                        paintScreenB(graphics);
                        break;
                    }
                    if (playScreen.state == 4) {
                        paintScreenB(graphics);
                    } else {
                        if (playScreen.state == 1 && playScreen.hasHelp) {
                            paintScreenB(graphics);
                        }
                    }
                    break;
                // The background (map, or menu with overlay) is repainted only when needsRedraw or
                // repaintPending asks for it; paintScreenA draws on top every frame.
                case 5:
                    if (needsRedraw) {
                        if (mapView != null) {
                            mapView.paint(graphics);
                        } else {
                            menuScreen.paint(graphics);
                            paintScreenB(graphics);
                        }
                        needsRedraw = false;
                    }
                    if (repaintPending) {
                        repaintPending = false;
                        if (mapView != null) {
                            mapView.paint(graphics);
                        }
                    }
                    paintScreenA(graphics);
                    break;
                case 6:
                    // The first frame in state 6 only creates the load screen; painting and input
                    // start on the next frame.
                    if (loadScreen == null) {
                        createLoadScreen();
                    } else {
                        if (repaintPending) {
                            if (mapView != null) {
                                mapView.paint(graphics);
                            }
                            if (playScreen != null) {
                                playScreen.paint(graphics);
                                paintScreenB(graphics);
                            }
                            repaintPending = false;
                            state = 6;
                        }
                        loadScreen.paint(graphics);
                        // After the load screen closes: with a menu the game goes to state 5; with
                        // a map it goes to 0 if hasProgress is set, else 5; with neither it enters
                        // battle state 3 with the battle frame delay. For example, no menu, a map
                        // and hasProgress false gives state 5.
                        if (loadDone) {
                            loadDone = false;
                            loadScreen.release();
                            loadScreen = null;
                            System.gc();
                            if (menuScreen != null) {
                                state = 5;
                            } else if (mapView != null) {
                                if (!hasProgress) {
                                    state = 5;
                                } else {
                                    state = 0;
                                }
                            } else {
                                DeviceConfig.fontOffsetX = DeviceConfig.fontStyleA;
                                state = 3;
                            }
                        }
                    }
                    break;
                case 7:
                    if (saveScreen == null) {
                        createSaveScreen();
                    } else {
                        saveScreen.paint(graphics);
                        // The save screen closes to the map when hasProgress is set, otherwise to
                        // state 5.
                        if (saveDone) {
                            saveDone = false;
                            saveScreen.release();
                            saveScreen = null;
                            System.gc();
                            if (hasProgress) {
                                state = 0;
                            } else {
                                state = 5;
                            }
                        }
                    }
                    break;
                case 9:
                    introScreen.paint(graphics);
                    break;
                case 11:
                    // run checks this at the start of the next frame and leaves its loop.
                    exitRequested = true;
                    break;
                case 12:
                    helpScreen.paint(graphics);
                    break;
                case 14:
                    if (settingsScreen == null) {
                        createSettingsScreen();
                    } else {
                        if (repaintPending) {
                            repaintPending = false;
                            if (mapView != null) {
                                mapView.paint(graphics);
                            }
                        }
                        settingsScreen.paint(graphics);
                        // Closing settings clears the map's quitRequested flag, frees the screen
                        // and goes back to returnState.
                        if (settingsDone) {
                            settingsDone = false;
                            if (mapView != null) {
                                mapView.quitRequested = false;
                            }
                            settingsScreen.release();
                            settingsScreen = null;
                            System.gc();
                            state = returnState;
                        }
                    }
                    break;
                case 20:
                    if (shopScreen == null) {
                        createShopScreen();
                    } else {
                        shopScreen.paint(graphics);
                        // Closing the shop frees it, restores inTransition from shopReturnFlag,
                        // returns to returnState and asks for the underlying screen to be
                        // repainted.
                        if (shopDone) {
                            shopDone = false;
                            shopScreen.release();
                            shopScreen = null;
                            System.gc();
                            inTransition = shopReturnFlag;
                            state = returnState;
                            repaintPending = true;
                        }
                    }
                    break;
                case 21:
                    // Takes three frames at least: creation, then painting with the overlay until
                    // resultClosed, then release and a return to the map.
                    if (resultScreen == null) {
                        createResultScreen();
                    } else if (resultClosed) {
                        resultClosed = false;
                        resultScreen.release();
                        resultScreen = null;
                        System.gc();
                        state = 0;
                    } else {
                        resultScreen.paint(graphics);
                        paintScreenB(graphics);
                    }
                    break;
            }
        }
    }

    /**
     * 保存状态到多个数据结构中
     */
    private void saveMapState() {
        // Captures the map index, spawn index and scroll position, then the npc and decor row
        // state, and releases the map view. A layer that is null leaves its saved arrays as they
        // were.
        mapId = mapView.mapIndex;
        mapVariant = mapView.spawnIndex;
        savedMapX = mapView.map.x;
        savedMapY = mapView.map.y;
        if (mapView.doorLayer != null) {
            if (savedBlockPos != null) {
                for (int i = 0; i < savedBlockPos.length; i++) {
                    savedBlockPos[i] = null;
                }
                savedBlockPos = null;
            }
            // Array.newInstance with dimensions {n, 2} gives an int[n][2], one [x, y] row per npc.
            int ai[] = {mapView.doorLayer.npcs.length, 2};
            savedBlockPos = (int[][]) Array.newInstance(Integer.TYPE, ai);
            for (int j = 0; j < mapView.doorLayer.npcs.length; j++) {
                savedBlockPos[j][0] = mapView.doorLayer.npcs[j].sprite.getX();
                savedBlockPos[j][1] = mapView.doorLayer.npcs[j].sprite.getY();
            }
        }
        if (mapView.decorLayer != null) {
            if (savedItemPos != null) {
                for (int k = 0; k < savedItemPos.length; k++) {
                    savedItemPos[k] = null;
                }
                savedItemPos = null;
            }
            if (savedItemFlags != null) {
                savedItemFlags = null;
            }
            if (savedItemIds != null) {
                savedItemIds = null;
            }
            // All three decor arrays are sized to the row count, so a row index is valid in each
            // of them.
            int ai1[] = {mapView.decorLayer.rows.length, 2};
            savedItemPos = (int[][]) Array.newInstance(Integer.TYPE, ai1);
            savedItemFlags = new boolean[mapView.decorLayer.rows.length];
            savedItemIds = new int[mapView.decorLayer.rows.length];
            for (int l = 0; l < mapView.decorLayer.rows.length; l++) {
                savedItemPos[l][0] = mapView.decorLayer.rows[l].x;
                savedItemPos[l][1] = mapView.decorLayer.rows[l].y;
                savedItemFlags[l] = mapView.decorLayer.rows[l].attacking;
                savedItemIds[l] = mapView.decorLayer.rows[l].attackTimer;
            }
        }
        if (mapView != null) {
            mapView.release();
            mapView = null;
        }
    }

    /**
     * Subclass hooks: paintScreenA is drawn over state 5 every frame, and paintScreenB is the
     * overlay drawn over the menu, battle, load and result screens.
     */
    public abstract void paintExtra(Graphics graphics);

    public abstract void paintScreenA(Graphics graphics);

    public abstract void paintScreenB(Graphics graphics);

    /**
     * 调试使用的
     * @param graphics
     */
    public void drawDebugOverlay(Graphics graphics) {
        // Rows are cursorY apart (font height plus 2), row n at y = cursorY * n + 10; with a
        // 14-pixel font cursorY is 16, so the Mission row (n = 4) sits at y = 74. Anchor 20 is
        // TOP|LEFT. run draws this only when hasVibration and debugOverlayOn are set and the state
        // is not 9.
        int cursorY = DeviceConfig.font.getHeight() + 2;
        Effects.fillRect(graphics, 0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight, 0x6c000000);
        Effects.drawOutlinedText(graphics, "(1)速度:" + DeviceConfig.fontOffsetX, 6, 10, 20, 16777215, 0);
        Effects.drawOutlinedText(graphics, "(2)地图:" + DeviceConfig.hasCamera, (DeviceConfig.layoutWidth >> 1) + 5,
                10, 20, 16777215, 0);
        Effects.drawOutlinedText(graphics, "(3)敌人:" + DeviceConfig.hasFmRadio, 6, cursorY + 10, 20, 16777215,
                0);
        Effects.drawOutlinedText(graphics, "(4)剧情:" + DeviceConfig.hasMusicKeys, (DeviceConfig.layoutWidth >> 1) + 5,
                cursorY + 10, 20, 16777215, 0);
        Effects.drawOutlinedText(graphics, "(6)宝箱&敌人编号:" + DeviceConfig.hasFlash, 6, cursorY * 2 + 10, 20,
                16777215, 0);
        Effects.drawOutlinedText(graphics, "Mission:" + Selection.selectedId, 6, cursorY * 4 + 10, 20, 16777215, 0);
        Effects.drawOutlinedText(graphics, "Score:" + UnitStats.points, (DeviceConfig.layoutWidth >> 1) + 5,
                cursorY * 4 + 10, 20, 16777215, 0);
        if (mapView != null) {
            Effects.drawOutlinedText(graphics,
                    "Map:" + mapView.map.x + "," + mapView.map.y, 6, cursorY * 5 + 10, 20, 16777215,
                    0);
        }
        if (gameScreen != null && gameScreen.leader != null) {
            Effects.drawOutlinedText(graphics, "Role:" + gameScreen.leader.getX() + "," + gameScreen.leader.getY(),
                    (DeviceConfig.layoutWidth >> 1) + 5, cursorY * 5 + 10, 20, 16777215, 0);
        }
        if (UnitStats.extraValue != null) {
            // One row per extraValue entry, starting at row 7, labelled by menuLabels at the same
            // index, so menuLabels needs at least as many entries.
            for (int i = 0; i < UnitStats.extraValue.length; i++) {
                Effects.drawOutlinedText(graphics, (new StringBuilder()).append(DeviceConfig.menuLabels[i]).append(":")
                                .append(UnitStats.extraValue[i]).toString(), 6,
                        cursorY * 7 + i * cursorY + 10, 20, 16777215, 0);
            }
        }
        Effects.drawOutlinedText(graphics, "Price:" + price, (DeviceConfig.layoutWidth >> 1) + 5, cursorY * 7 + 10, 20,
                16777215, 0);
        // Box1 and Box2 count the buttons of the item and shop layers; a missing layer counts as
        // 0.
        if (mapView != null) {
            int pickupCount = 0;
            int shopCount = 0;
            if (mapView.itemLayer != null) {
                pickupCount += mapView.itemLayer.buttons.length;
            }
            if (mapView.shopLayer != null) {
                shopCount += mapView.shopLayer.buttons.length;
            }
            Effects.drawOutlinedText(graphics, "Box1:" + pickupCount, (DeviceConfig.layoutWidth >> 1) + 5,
                    cursorY * 8 + 10, 20, 16777215, 0);
            Effects.drawOutlinedText(graphics, "Box2:" + shopCount, (DeviceConfig.layoutWidth >> 1) + 5,
                    cursorY * 9 + 10, 20, 16777215, 0);
            Effects.drawOutlinedText(graphics, "MapNum:" + mapView.mapIndex, (DeviceConfig.layoutWidth >> 1) + 5,
                    cursorY * 10 + 10, 20, 16777215, 0);
        }
    }

    /**
     * Only when DeviceConfig.hasMenuHint is set: records the shop arguments and switches to state
     * 20, where paintGame creates the shop screen on the next frame; otherwise the call does
     * nothing.
     */
    public void enterResultState(int param1, int param2, int param3, boolean param4) {
        if (DeviceConfig.hasMenuHint) {
            shopParam1 = param1;
            shopParam2 = param2;
            shopParam3 = param3;
            shopReturnFlag = param4;
            state = 20;
        }
    }

    public abstract void handleTap(int x, int y);

    public abstract void handleRelease(int x, int y);

    /**
     * Only stores the ids; enterMap or a restore applies them to the map.
     */
    public void setMapId(int param1, int param2) {
        mapId = param1;
        mapVariant = param2;
    }

    public abstract void onKeyDown(int key);

    public abstract void onKeyUp(int key);

    /**
     * 改变调试状态
     * @param keyCode
     */
    public void handleDebugKey(int keyCode) {
        // MIDP number keys report the character codes '0' to '9', so the keys are compared with
        // chars. '1' switches the frame delay between 3 ms and the default, '2' to '4' and '6'
        // flip DeviceConfig flags shown on the overlay, and '5' shows or hides the overlay.
        // keyPressed calls this only when hasVibration is set.
        if (keyCode == '1') {
            if (DeviceConfig.fontOffsetX != 3) {
                DeviceConfig.fontOffsetX = 3;
            } else {
                DeviceConfig.fontOffsetX = DeviceConfig.fontOffsetY;
            }
        } else if (keyCode == '2') {
            if (!DeviceConfig.hasCamera) {
                DeviceConfig.hasCamera = true;
            } else {
                DeviceConfig.hasCamera = false;
            }
            if (mapView != null) {
                // The map applies the new flag at once through setDrawAllLayers.
                mapView.map.setDrawAllLayers(DeviceConfig.hasCamera);
            }
        } else if (keyCode == '3') {
            if (!DeviceConfig.hasFmRadio) {
                DeviceConfig.hasFmRadio = true;
            } else {
                DeviceConfig.hasFmRadio = false;
            }
        } else if (keyCode == '4') {
            if (!DeviceConfig.hasMusicKeys) {
                DeviceConfig.hasMusicKeys = true;
            } else {
                DeviceConfig.hasMusicKeys = false;
            }
        } else if (keyCode == '5') {
            if (!debugOverlayOn) {
                debugOverlayOn = true;
            } else {
                debugOverlayOn = false;
            }
        } else if (keyCode == '6') {
            if (!DeviceConfig.hasFlash) {
                DeviceConfig.hasFlash = true;
            } else {
                DeviceConfig.hasFlash = false;
            }
        }
    }

    /**
     * 释放各种资源
     */
    public void releaseResources() {
        // Releases every screen (intro, help, menu, map, party, subclass screens via
        // releaseExtraScreens, settings, battle, load, save, shop, result) and drops all saved
        // position and flag arrays, so they are null afterwards.
        if (introScreen != null) {
            introScreen.release();
            introScreen = null;
        }
        if (helpScreen != null) {
            helpScreen.dispose();
            helpScreen = null;
        }
        if (menuScreen != null) {
            menuScreen.release();
            menuScreen = null;
        }
        if (mapView != null) {
            mapView.release();
            mapView = null;
        }
        if (gameScreen != null) {
            gameScreen.dispose();
            gameScreen = null;
        }
        releaseExtraScreens();
        if (settingsScreen != null) {
            settingsScreen.release();
            settingsScreen = null;
        }
        if (playScreen != null) {
            playScreen.release();
            playScreen = null;
        }
        if (loadScreen != null) {
            loadScreen.release();
            loadScreen = null;
        }
        if (saveScreen != null) {
            saveScreen.release();
            saveScreen = null;
        }
        if (savedRolePos != null) {
            savedRolePos = null;
        }
        if (savedRole2Pos != null) {
            savedRole2Pos = null;
        }
        if (savedRole3Pos != null) {
            savedRole3Pos = null;
        }
        if (savedBlockPos != null) {
            for (int i = 0; i < savedBlockPos.length; i++)
                savedBlockPos[i] = null;

            savedBlockPos = null;
        }
        if (savedItemPos != null) {
            for (int j = 0; j < savedItemPos.length; j++)
                savedItemPos[j] = null;

            savedItemPos = null;
        }
        if (savedItemFlags != null) {
            savedItemFlags = null;
        }
        if (savedItemIds != null) {
            savedItemIds = null;
        }
        if (savedFlagsArray != null) {
            savedFlagsArray = null;
        }
        if (shopScreen != null) {
            shopScreen.release();
            shopScreen = null;
        }
        if (resultScreen != null) {
            resultScreen.release();
            resultScreen = null;
        }
    }

    @Override
    protected void hideNotify() {
        // Applies only when the layout is neither full-screen nor a large display and the loop is
        // running. Stops party movement, stops and rewinds the music, and parks the canvas in -99,
        // where run draws drawSplash and input waits for a resume.
        if (!DeviceConfig.layoutFullScreen && !DeviceConfig.hasLargeDisplay && running) {
            if (gameScreen != null) {
                gameScreen.isMoving = false;
                gameScreen.pendingStop = true;
            }
            if (midlet.volume != 0 && midlet.player != null) {
                try {
                    midlet.player.stop();
                    midlet.player.setMediaTime(0L);
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
            if (!wasHidden) {
                savedState = state;
                wasHidden = true;
            }
            state = -99;
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // The 640-wide layout needs a 360-high screen; otherwise keys are ignored while run shows
        // only the model name.
        if (DeviceConfig.layoutWidth == 640 && getHeight() != 360) {
            return;
        }
        if (DeviceConfig.hasVibration) {
            handleDebugKey(keyCode);
        }
        // In the paused state any key except -999 resumes: music comes back, the saved state
        // returns, state 5 is asked to redraw its background, and the resuming key itself is not
        // passed on.
        if (state == -99) {
            if (keyCode != -999) {
                midlet.applyMusicState();
                state = savedState;
                if (state == 5) {
                    needsRedraw = true;
                }
                wasHidden = false;
            }
            return;
        } else {
            if (!inTransition && !transitioning) {
                // Stored under the canvas lock that dispatchKeyPress also takes before clearing,
                // so a key arriving during dispatch is not lost.
                synchronized (this) {
                    pendingKeyPress = keyCode;
                }
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        // Releases are dropped during transitions and stored without the lock; a later release
        // overwrites one not yet dispatched.
        if (inTransition || transitioning) {
            return;
        }
        if (DeviceConfig.layoutWidth == 640 && getHeight() != 360) {
            return;
        } else {
            pendingKeyRelease = keyCode;
            return;
        }
    }

    public void applyPendingPress() {
        if (inTransition) {
            return;
        }
        // Snapshot of the press, compared after dispatch to tell whether a new press came in
        // meanwhile.
        int px = pendingPressX;
        int py = pendingPressY;
        // -999 表示没有待处理的输入
        if (pendingPressX == -999 || pendingPressY == -999 || pendingKeyPress != -999) {
            // dragInput becomes true only when a pointer press is pending and no key press is; for
            // example a press at (120, 200) with pendingKeyPress at -999 gives true.
            dragInput = false;
        } else {
            dragInput = true;
        }
        switch (state) {
            // On the map a press goes to both the map view and the party controller.
            case 0:
                if (mapView != null) {
                    mapView.onPointerPressed(pendingPressX, pendingPressY);
                }
                if (gameScreen != null) {
                    gameScreen.onPointerPressed(pendingPressX, pendingPressY);
                }
                break;
            case 1:
                if (menuScreen != null) {
                    menuScreen.updatePosition(pendingPressX, pendingPressY);
                }
                break;
            case 3:
                if (playScreen != null) {
                    playScreen.onPointerPressed(pendingPressX, pendingPressY);
                }
                break;
            case 5:
                handleTap(pendingPressX, pendingPressY);
                break;
            case 6:
                if (loadScreen != null) {
                    loadScreen.pointerPressed(pendingPressX, pendingPressY);
                }
                break;
            case 7:
                if (saveScreen != null) {
                    saveScreen.pointerPressed(pendingPressX, pendingPressY);
                }
                break;
            case 9:
                if (introScreen != null) {
                    introScreen.onPointerPressed(pendingPressX, pendingPressY);
                }
                break;
            case 12:
                if (helpScreen != null) {
                    helpScreen.onTouch(pendingPressX, pendingPressY);
                }
                break;
            case 14:
                if (settingsScreen != null) {
                    settingsScreen.onPointerDown(pendingPressX, pendingPressY);
                }
                break;
            case 20:
                if (shopScreen != null) {
                    shopScreen.onPointerDown(pendingPressX, pendingPressY);
                }
                break;
            case 21:
                if (resultScreen != null) {
                    resultScreen.handleTouch(pendingPressX, pendingPressY);
                }
                break;
        }
        // Cleared after dispatch, so the same press is not delivered again on a later frame; a
        // press that came in during the dispatch is kept for the next one.
        synchronized (this) {
            if (pendingPressX == px && pendingPressY == py) {
                pendingPressX = -999;
                pendingPressY = -999;
            }
        }
    }

    public void applyPendingRelease() {
        if (inTransition) {
            return;
        }
        // Called every frame on pointer devices, so a screen receives (-999, -999) when no release
        // is pending. On the map a release goes to the party's onPointerMoved.
        switch (state) {
            case 0:
                if (gameScreen != null) {
                    gameScreen.onPointerMoved(pendingReleaseX, pendingReleaseY);
                }
                break;
            case 3:
                if (playScreen != null) {
                    playScreen.onPointerReleased(pendingReleaseX, pendingReleaseY);
                }
                break;
            case 5:
                handleRelease(pendingReleaseX, pendingReleaseY);
                break;
            case 6:
                if (loadScreen != null) {
                    loadScreen.pointerReleased(pendingReleaseX, pendingReleaseY);
                }
                break;
            case 7:
                if (saveScreen != null) {
                    saveScreen.pointerReleased(pendingReleaseX, pendingReleaseY);
                }
                break;
            case 20:
                if (shopScreen != null) {
                    shopScreen.onPointerUp(pendingReleaseX, pendingReleaseY);
                }
                break;
            case 21:
                if (resultScreen != null) {
                    resultScreen.handleRelease(pendingReleaseX, pendingReleaseY);
                }
                break;
        }
        // Cleared without the lock, unlike the press.
        pendingReleaseX = -999;
        pendingReleaseY = -999;
    }

    /**
     * Sets running before starting the thread so the loop's first check passes; each call starts
     * another loop thread.
     */
    public void startThread() {
        running = true;
        new Thread(this).start();
    }

    /**
     * 进入地图
     */
    public void enterMap() {
        // Frees the menu before the map is built, then loads mapId and mapVariant into the map
        // view; createMapScreen must assign mapView, since the next lines use it.
        if (menuScreen != null) {
            menuScreen.release();
            menuScreen = null;
        }
        System.gc();
        if (mapView == null) {
            createMapScreen();
        }
        mapView.mapIndex = mapId;
        mapView.spawnIndex = mapVariant;
        mapView.reloadScene();
    }

    /**
     * Subclass hooks: onMapReady ends saveGameState, onMenuClosed opens a transition, and
     * onNewGame runs once the new party exists. Each createXxx must assign its field, because
     * callers use the field right after, as with mapView and menuScreen.kind.
     */
    public abstract void onMapReady();

    public abstract void onMenuClosed();

    public abstract void onNewGame();

    public abstract void createMapScreen();

    public abstract void createMenuScreen();

    public abstract void createLoadScreen();

    public abstract void createSaveScreen();

    public abstract void createScreen10();

    public abstract void createHelpScreen();

    public abstract void createScreen11();

    public abstract void createShopScreen();

    public abstract void createSettingsScreen();

    public abstract void releaseExtraScreens();

    public abstract void createScreen12();

    public abstract void loadResources();

    public abstract void createResultScreen();

    /**
     * Rebuilds the game from the saved data. State 13 is set first so that nothing from the old
     * state is dispatched during the rebuild. Every screen is released, the game data is reset,
     * and loadGame fills the saved fields. Then either the menu (hasSavedMap) or the map is
     * recreated from them.
     */
    public void enterGameOver() {
        // State 13 has no paint or input case, so the frame stays idle until state 1 or 0 is set
        // at the end.
        state = 13;
        if (introScreen != null) {
            introScreen.release();
            introScreen = null;
        }
        if (helpScreen != null) {
            helpScreen.dispose();
            helpScreen = null;
        }
        if (menuScreen != null) {
            menuScreen.release();
            menuScreen = null;
        }
        if (mapView != null) {
            mapView.release();
            mapView = null;
        }
        if (gameScreen != null) {
            gameScreen.dispose();
            gameScreen = null;
        }
        releaseExtraScreens();
        if (settingsScreen != null) {
            settingsScreen.release();
            settingsScreen = null;
        }
        if (playScreen != null) {
            playScreen.release();
            playScreen = null;
        }
        if (loadScreen != null) {
            loadScreen.release();
            loadScreen = null;
        }
        if (saveScreen != null) {
            saveScreen.release();
            saveScreen = null;
        }
        if (shopScreen != null) {
            shopScreen.release();
            shopScreen = null;
        }
        if (resultScreen != null) {
            resultScreen.release();
            resultScreen = null;
        }
        System.gc();
        initGameData();
        (new GameSaver(this)).loadGame();
        System.gc();
        gameScreen = new PartyController(this);
        // Slot 1 is assigned whatever playerCount says; slots 2 and 3 follow the count.
        gameScreen.assignSprite(1, savedSlot1);
        if (playerCount > 1) {
            gameScreen.assignSprite(2, savedSlot2);
        }
        if (playerCount > 2) {
            gameScreen.assignSprite(3, savedSlot3);
        }
        if (hasSavedMap) {
            if (menuScreen == null) {
                createMenuScreen();
                menuScreen.kind = savedLoadMap;
            }
            if (muted) {
                gameScreen.setCompanionActive(muted);
            }
            state = 1;
        } else {
            createMapScreen();
            mapView.mapIndex = mapId;
            mapView.spawnIndex = mapVariant;
            mapView.reloadScene();
            // Saved positions are applied after reloadScene; savedBlockPos and the decor arrays
            // must have an entry for each npc and row of the reloaded map, since they are read by
            // the same index.
            mapView.map.setPosition(savedMapX, savedMapY);
            if (mapView.doorLayer != null) {
                for (int i = 0; i < mapView.doorLayer.npcs.length; i++) {
                    mapView.doorLayer.npcs[i].sprite.setPosition(savedBlockPos[i][0], savedBlockPos[i][1]);
                }

            }
            if (mapView.decorLayer != null) {
                for (int j = 0; j < mapView.decorLayer.rows.length; j++) {
                    mapView.decorLayer.rows[j].x = savedItemPos[j][0];
                    mapView.decorLayer.rows[j].y = savedItemPos[j][1];
                    mapView.decorLayer.rows[j].attacking = savedItemFlags[j];
                    mapView.decorLayer.rows[j].attackTimer = savedItemIds[j];
                }

            }
            // The saved map arrays are dropped once applied here, while restoreGameState keeps
            // them.
            if (savedBlockPos != null) {
                for (int k = 0; k < savedBlockPos.length; k++) {
                    savedBlockPos[k] = null;
                }
                savedBlockPos = null;
            }
            if (savedItemPos != null) {
                for (int l = 0; l < savedItemPos.length; l++) {
                    savedItemPos[l] = null;
                }
                savedItemPos = null;
            }
            savedItemFlags = null;
            savedItemIds = null;
            // Leader and followers get [x, y, action] back; the followers only when the party
            // count says they exist.
            gameScreen.leader.setPosition(savedRolePos[0], savedRolePos[1]);
            gameScreen.leader.setAction(savedRolePos[2]);
            if (playerCount > 1) {
                gameScreen.followerOne.setPosition(savedRole2Pos[0], savedRole2Pos[1]);
                gameScreen.followerOne.setAction(savedRole2Pos[2]);
            }
            if (playerCount > 2) {
                gameScreen.followerTwo.setPosition(savedRole3Pos[0], savedRole3Pos[1]);
                gameScreen.followerTwo.setAction(savedRole3Pos[2]);
            }
            gameScreen.direction = savedFacing;
            if (muted) {
                gameScreen.setCompanionActive(muted);
            }
            System.gc();
            state = 0;
        }
    }

    public void startNewGame() {
        // Frees only the intro screen, resets the game data, builds an empty party and lets
        // onNewGame choose the first screen.
        if (introScreen != null) {
            introScreen.release();
            introScreen = null;
        }
        System.gc();
        initGameData();
        System.gc();
        gameScreen = new PartyController(this);
        onNewGame();
    }

    public void showMenuFromMap() {
        // The map is released before the menu is built, and an existing menu is kept with its
        // current kind.
        if (mapView != null) {
            mapView.release();
            mapView = null;
        }
        System.gc();
        if (menuScreen == null) {
            createMenuScreen();
            menuScreen.kind = savedLoadMap;
        }
    }

    public void saveGameState() {
        // gameScreen must be non-null, as it is read before any check. Each present member stores
        // [x, y, action].
        if (gameScreen.leader != null) {
            savedRolePos[0] = gameScreen.leader.getX();
            savedRolePos[1] = gameScreen.leader.getY();
            savedRolePos[2] = gameScreen.leader.getAction();
        }
        if (gameScreen.followerOne != null) {
            savedRole2Pos[0] = gameScreen.followerOne.getX();
            savedRole2Pos[1] = gameScreen.followerOne.getY();
            savedRole2Pos[2] = gameScreen.followerOne.getAction();
        }
        if (gameScreen.followerTwo != null) {
            savedRole3Pos[0] = gameScreen.followerTwo.getX();
            savedRole3Pos[1] = gameScreen.followerTwo.getY();
            savedRole3Pos[2] = gameScreen.followerTwo.getAction();
        }
        savedFacing = gameScreen.direction;
        // saveMapState releases the map view, so the map state has to be captured before any later
        // step.
        saveMapState();
        // Party count and member types are read before the party is disposed, so restoreGameState
        // can rebuild the same party; for example a count of 2 rebuilds slots 1 and 2.
        playerCount = gameScreen.getActiveCount();
        savedSlot1 = gameScreen.leaderType;
        savedSlot2 = gameScreen.followerOneType;
        savedSlot3 = gameScreen.followerTwoType;
        if (gameScreen != null) {
            gameScreen.dispose();
            gameScreen = null;
        }
        System.gc();
        onMapReady();
    }

    public void restoreGameState() {
        // Releases the battle screen, rebuilds the party from the saved types if it is gone,
        // reloads the saved map and puts scroll position, npcs, decor rows and party members back.
        // The saved arrays stay in place afterwards.
        if (playScreen != null) {
            playScreen.release();
            playScreen = null;
        }
        System.gc();
        if (gameScreen == null) {
            gameScreen = new PartyController(this);
            if (playerCount > 0) {
                gameScreen.assignSprite(1, savedSlot1);
            }
            if (playerCount > 1) {
                gameScreen.assignSprite(2, savedSlot2);
            }
            if (playerCount > 2) {
                gameScreen.assignSprite(3, savedSlot3);
            }
        }
        if (mapView == null) {
            createMapScreen();
        }
        mapView.mapIndex = mapId;
        mapView.spawnIndex = mapVariant;
        mapView.reloadScene();
        mapView.map.setPosition(savedMapX, savedMapY);
        if (mapView.doorLayer != null) {
            for (int i = 0; i < mapView.doorLayer.npcs.length; i++) {
                mapView.doorLayer.npcs[i].sprite.setPosition(savedBlockPos[i][0], savedBlockPos[i][1]);
            }
        }
        if (mapView.decorLayer != null) {
            for (int j = 0; j < mapView.decorLayer.rows.length; j++) {
                mapView.decorLayer.rows[j].x = savedItemPos[j][0];
                mapView.decorLayer.rows[j].y = savedItemPos[j][1];
                mapView.decorLayer.rows[j].attacking = savedItemFlags[j];
                mapView.decorLayer.rows[j].attackTimer = savedItemIds[j];
            }
        }
        if (gameScreen.leader != null) {
            gameScreen.leader.setPosition(savedRolePos[0], savedRolePos[1]);
            gameScreen.leader.setAction(savedRolePos[2]);
        }
        if (gameScreen.followerOne != null) {
            gameScreen.followerOne.setPosition(savedRole2Pos[0], savedRole2Pos[1]);
            gameScreen.followerOne.setAction(savedRole2Pos[2]);
        }
        if (gameScreen.followerTwo != null) {
            gameScreen.followerTwo.setPosition(savedRole3Pos[0], savedRole3Pos[1]);
            gameScreen.followerTwo.setAction(savedRole3Pos[2]);
        }
        gameScreen.direction = savedFacing;
    }

    public void dispatchKeyPress() {
        if (inTransition) {
            return;
        }
        // Snapshot for the locked clear at the end, as in applyPendingPress.
        int key = pendingKeyPress;
        // dragInput becomes false only when a key is pending and no pointer press is; for example
        // key code 53 pending with pendingPressX at -999 keeps MODEL_TYPE_C on key dispatch for
        // the next frame.
        if (pendingKeyPress == -999 || pendingPressX != -999 || pendingPressY != -999) {
            dragInput = true;
        } else {
            dragInput = false;
        }
        switch (state) {
            case 0:
                if (mapView != null) {
                    mapView.onKeyPressed(pendingKeyPress);
                }
                if (gameScreen != null) {
                    gameScreen.onKeyPressed(pendingKeyPress);
                }
                break;
            case 1:
                if (menuScreen != null) {
                    menuScreen.onKey(pendingKeyPress);
                }
                break;
            case 3:
                if (playScreen != null) {
                    playScreen.onKeyPressed(pendingKeyPress);
                }
                break;
            case 5:
                onKeyDown(pendingKeyPress);
                break;
            case 6:
                if (loadScreen != null) {
                    loadScreen.keyPressed(pendingKeyPress);
                }
                break;
            case 7:
                if (saveScreen != null) {
                    saveScreen.keyPressed(pendingKeyPress);
                }
                break;
            case 9:
                if (introScreen != null) {
                    introScreen.onKeyPressed(pendingKeyPress);
                }
                break;
            case 12:
                if (helpScreen != null) {
                    helpScreen.onKey(pendingKeyPress);
                }
                break;
            case 14:
                if (settingsScreen != null) {
                    settingsScreen.onKeyDown(pendingKeyPress);
                }
                break;
            case 20:
                if (shopScreen != null) {
                    shopScreen.onKeyDown(pendingKeyPress);
                }
                break;
            case 21:
                if (resultScreen != null) {
                    resultScreen.handleKeyPressed(pendingKeyPress);
                }
                break;
        }
        // Cleared only if no new key arrived during dispatch, so a press made meanwhile is
        // delivered on the next frame.
        synchronized (this) {
            if (pendingKeyPress == key) pendingKeyPress = -999;
        }
    }

    public void dispatchKeyRelease() {
        if (inTransition) {
            return;
        }
        // Called every frame on key devices, so a screen receives -999 when no release is pending.
        switch (state) {
            case 0:
                if (gameScreen != null) {
                    gameScreen.onKeyReleased(pendingKeyRelease);
                }
                break;
            case 3:
                if (playScreen != null) {
                    playScreen.onKeyReleased(pendingKeyRelease);
                }
                break;
            case 5:
                onKeyUp(pendingKeyRelease);
                break;
            case 6:
                if (loadScreen != null) {
                    loadScreen.keyReleased(pendingKeyRelease);
                }
                break;
            case 7:
                if (saveScreen != null) {
                    saveScreen.keyReleased(pendingKeyRelease);
                }
                break;
            case 20:
                if (shopScreen != null) {
                    shopScreen.onKeyUp(pendingKeyRelease);
                }
                break;
            case 21:
                if (resultScreen != null) {
                    resultScreen.handleKeyReleased(pendingKeyRelease);
                }
                break;
        }
        pendingKeyRelease = -999;
    }

    public void initGameData() {
        // Resets the mission selection to 0, then the unit stats, the subclass resources, slot
        // rendering, skills, bags and unit flags, in that order.
        Selection.selectedId = 0;
        UnitStats.init();
        loadResources();
        SlotRenderer.init();
        SkillSlots.init();
        EquipmentHelper.resetBags();
        UnitFlags.init();
    }

    @Override
    public void pointerPressed(int x, int y) {
        // Same gate and resume rule as keyPressed: in -99 a touch with x other than -999 restores
        // the saved state without being passed on.
        if (DeviceConfig.layoutWidth == 640 && getHeight() != 360) {
            return;
        }
        if (state == -99) {
            if (x != -999) {
                midlet.applyMusicState();
                state = savedState;
                if (state == 5) {
                    needsRedraw = true;
                }
                wasHidden = false;
            }
            return;
        } else {
            if (!inTransition && !transitioning) {
                // Coordinates are written under the lock, so applyPendingPress compares and clears
                // a consistent pair.
                synchronized (this) {
                    pendingPressX = x;
                    pendingPressY = y;
                }
                touchHeld = true;
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        // Releases during transitions are dropped; an accepted release ends touchHeld and resets
        // DeviceConfig.ALIGN_NONE to -1.
        if (inTransition || transitioning) {
            return;
        }
        if (DeviceConfig.layoutWidth == 640 && getHeight() != 360) {
            return;
        } else {
            pendingReleaseX = x;
            pendingReleaseY = y;
            touchHeld = false;
            DeviceConfig.ALIGN_NONE = -1;
            return;
        }
    }

    @Override
    public void run() {
        // Each frame: check for exit, paint, dispatch input unless transitioning, draw the debug
        // overlay, flush, count frames and sleep out the rest of the frame delay.
        long lastFpsTime = System.currentTimeMillis();
        while (running) {
            if (exitRequested) {
                // Leaving the loop finishes any running ProgressScreen and returns to the midlet's
                // menu through showMenu.
                running = false;
                if (graphics != null) {
                    graphics = null;
                }
                if (dialog != null) {
                    dialog.update();
                    dialog = null;
                }
                System.gc();
                midlet.showMenu();
                return;
            }
            long frameTime = System.currentTimeMillis();
            // 宽度为 640 的布局要求屏幕高度为 360，否则只显示提示文字
            if (DeviceConfig.layoutWidth == 640 && getHeight() != 360) {
                // Fills a 360 by 640 area black and centres the model name at (180, 320) with
                // anchor TOP|HCENTER; no input is dispatched on such frames.
                graphics.setClip(0, 0, 360, 640);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 360, 640);
                graphics.setColor(0xffffff);
                graphics.drawString(DeviceConfig.modelName, 180, 320, 17);
            } else {
                if (state == -99) {
                    drawSplash(graphics);
                } else {
                    paintGame(graphics);
                }
                if (transitioning) {
                    transitionFrames++;
                    if (transitionFrames > 3) {
                        transitioning = false;
                        transitionFrames = 0;
                    }
                } else {
                    // MODEL_TYPE_A devices take key input only, MODEL_TYPE_B pointer input only,
                    // and MODEL_TYPE_C whichever dragInput chose on the last dispatch; any other
                    // layoutLeft value dispatches no input.
                    if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_A) {
                        dispatchKeyPress();
                        dispatchKeyRelease();
                    } else {
                        if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_B) {
                            applyPendingPress();
                            applyPendingRelease();
                        } else {
                            if (DeviceConfig.layoutLeft == DeviceConfig.MODEL_TYPE_C) {
                                if (dragInput) {
                                    applyPendingPress();
                                    applyPendingRelease();
                                } else {
                                    dispatchKeyPress();
                                    dispatchKeyRelease();
                                }
                            }
                        }
                    }
                }
            }
            if (DeviceConfig.hasVibration && state != 9 && debugOverlayOn) {
                drawDebugOverlay(graphics);
            }
            // Frames in the post-transition hold are drawn into the buffer but not shown.
            if (!transitioning) {
                flushGraphics();
            }
            long frameNow = System.currentTimeMillis();
            if (frameNow - lastFpsTime < 1000L) {
                fpsCounter++;
            } else {
                fpsCounter = 0;
                lastFpsTime = frameNow;
            }
            try {
                // The frame time includes painting and flushing; for example with fontOffsetX at
                // 80 a 30 ms frame sleeps 50 ms, and a 90 ms frame still sleeps 10 ms.
                if (frameNow - frameTime < DeviceConfig.fontOffsetX) {
                    Thread.sleep(DeviceConfig.fontOffsetX - (frameNow - frameTime));
                } else {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    protected void showNotify() {
    }
}
