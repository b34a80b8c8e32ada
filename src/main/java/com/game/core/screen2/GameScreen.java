/*
 * Binds the shared GameCanvas framework to this game's concrete screens. Each create hook builds a
 * specific panel, scene or shop into an inherited field, and each input hook forwards to the main
 * menu only while one exists. The constructor either starts the intro stage in state 9 or takes
 * the game-over path. onNewGame seeds stats, slots and bag through initGameData2 before loading
 * map 5. paintScreenA creates the menu lazily and tears it down once releasePending is set, after
 * which the stored returnState becomes the canvas state.
 */
package com.game.core.screen2;

import com.game.core.fight.BattleScreen;
import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import com.game.core.loading.TipLoadingScreen;
import com.game.engine.ending.Shop;
import com.game.core.content.BlankPanel;
import com.game.core.content.DungeonMapScene;
import com.game.core.content.MapInfoPanel;
import com.a.a.upgrade.MainMenu;
import com.mobile.game.shop.ShopPanel;
import com.game.core.shop.BuyPanel;
import com.game.sms.SmsMenuScreen;
import com.game.sms.SmsPurchaseScreen;
import com.game.engine.story.Stage;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.SlotRenderer;
import com.galvilin.state.UnitStats;

import zenmeRix.main.GameCanvas;

import sky.Cmidlet.KMidlet;

/**
 * Screen controller that wires this game's concrete panels into the shared GameCanvas and
 * forwards input to the main menu while it exists.
 */
public class GameScreen extends GameCanvas
{
    /**
     * Created by createScreen11 and disposed by releaseExtraScreens; while it is null, every input
     * hook ignores events.
     */
    public MainMenu menu;

    public GameScreen(KMidlet parent, boolean replay) {
        super(parent, replay);
        promptEnabled = true;
        String deviceName = DeviceConfig.fontName;
        // Net effect: wideLayout becomes true only when fontName is "DM"; "CMCC" and any other
        // value leave it unchanged.
        if (!deviceName.equals("CMCC")) {
            if (deviceName.equals("DM")) {
                wideLayout = true;
            }
        }
        // A replay starts in state 9 with a fresh Stage as the intro screen; otherwise the
        // game-over path runs.
        if (replay) {
            this.state = 9;
            initStage();
        } else {
            enterGameOver();
        }
    }

    /**
     * Seeds a new game. levelUp runs 64 times for indices 0, 1 and 3 and 4 times for index 2. Slot
     * entries 0-5, 6-11 and 18-23 go to indices 0, 1 and 3, and only entry 12 goes to index 2. The
     * six slots of indices 0, 1 and 3 each get nine upgrades. Bag ids "0", "1", "12" and "13" are
     * added ten times each, 40 adds in all. Only onNewGame calls this method.
     */
    private void initGameData2() {
        UnitStats.setSelectedUnit(1000);
        int i;
        i=0;
        while (i < 64) {
            UnitStats.levelUp(0);
            UnitStats.levelUp(1);
            UnitStats.levelUp(3);
            i++;
        }
        i=0;
        while (i < 4) {
            UnitStats.levelUp(2);
            i++;
        }
        i=0;
        while (i < 6) {
            SlotRenderer.addEntry(0, i);
            i++;
        }
        i=6;
        while (i < 12) {
            SlotRenderer.addEntry(1, i);
            i++;
        }
        i=18;
        while (i < 24) {
            SlotRenderer.addEntry(3, i);
            i++;
        }
        SlotRenderer.addEntry(2, 12);
        i=0;
        while (i < 9) {
            SlotRenderer.upgrade(0, 0);
            SlotRenderer.upgrade(0, 1);
            SlotRenderer.upgrade(0, 2);
            SlotRenderer.upgrade(0, 3);
            SlotRenderer.upgrade(0, 4);
            SlotRenderer.upgrade(0, 5);
            SlotRenderer.upgrade(1, 0);
            SlotRenderer.upgrade(1, 1);
            SlotRenderer.upgrade(1, 2);
            SlotRenderer.upgrade(1, 3);
            SlotRenderer.upgrade(1, 4);
            SlotRenderer.upgrade(1, 5);
            SlotRenderer.upgrade(3, 0);
            SlotRenderer.upgrade(3, 1);
            SlotRenderer.upgrade(3, 2);
            SlotRenderer.upgrade(3, 3);
            SlotRenderer.upgrade(3, 4);
            SlotRenderer.upgrade(3, 5);
            i++;
        }
        i=0;
        while (i < 10) {
            EquipmentHelper.addToBag("0");
            EquipmentHelper.addToBag("1");
            EquipmentHelper.addToBag("12");
            EquipmentHelper.addToBag("13");
            i++;
        }
    }

    @Override
    public void paintExtra(Graphics g) {
        // Draws the top 55 rows of pressImage at a width chosen by layout: 280 when wide, 225 when
        // medium, otherwise 170.
        if (wideLayout) {
            g.setClip(0, 0, 280, 55);
            g.drawImage(DeviceConfig.pressImage, 0, 0, 20);
        } else if (mediumLayout) {
            g.setClip(0, 0, 225, 55);
            g.drawImage(DeviceConfig.pressImage, 0, 0, 20);
        } else {
            g.setClip(0, 0, 170, 55);
            g.drawImage(DeviceConfig.pressImage, 0, 0, 20);
        }
        // Each clip shows a window of pressImage at a fixed place. Drawing at (22, 134) under clip
        // origin (30, 192) exposes the image from offset (8, 58). Drawing at (345, 148) under clip
        // origin (512, 231) exposes it from offset (167, 83).
        g.setClip(30, 192, 138, 138);
        g.drawImage(DeviceConfig.pressImage, 22, 134, 20);
        g.setClip(512, 231, 98, 99);
        g.drawImage(DeviceConfig.pressImage, 345, 148, 20);
        // Restores the full-screen clip so that later drawing in the frame is not cut to the last
        // window.
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    @Override
    public void paintScreenA(Graphics g) {
        // With no menu yet, this frame only resets returnState to 0 and creates the menu; painting
        // starts on the next frame.
        if (menu == null) {
            this.returnState = 0;
            createScreen11();
        } else {
            menu.paint(g);
            // The menu is painted once more before it is released. returnState then becomes the
            // state, which is 0 unless something else sets it after the menu was created.
            if (this.releasePending) {
                if (mapView != null) {
                    mapView.exitRequested = false;
                }
                releaseExtraScreens();
                System.gc();
                this.releasePending = false;
                this.state = this.returnState;
            }
        }
    }

    @Override
    public void paintScreenB(Graphics g) {
        // Shows the same two windows as paintExtra without the top strip; the final clip reset is
        // needed for the same reason.
        g.setClip(30, 192, 138, 138);
        g.drawImage(DeviceConfig.pressImage, 22, 134, 20);
        g.setClip(512, 231, 98, 99);
        g.drawImage(DeviceConfig.pressImage, 345, 148, 20);
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public void paintMenu(Graphics g) {
        if (menu != null) {
            menu.paint(g);
        }
    }

    @Override
    public void handleTap(int x, int y) {
        if (menu != null) {
            menu.handlePointer(x, y);
        }
    }

    @Override
    public void handleRelease(int x, int y) {
        // Release coordinates are passed to the menu's handleDrag method.
        if (menu != null) {
            menu.handleDrag(x, y);
        }
    }

    @Override
    public void onKeyDown(int keyCode) {
        if (menu != null) {
            menu.handleKey(keyCode);
        }
    }

    @Override
    public void onKeyUp(int keyCode) {
        if (menu != null) {
            menu.handleKeyReleased(keyCode);
        }
    }

    @Override
    public void onMapReady() {
        playScreen = new BattleScreen(this);
    }

    @Override
    public void onMenuClosed() {
        // Reuses an existing dialog; a TipLoadingScreen is built only when none is set.
        if (dialog == null) {
            dialog = new TipLoadingScreen();
        }
    }

    @Override
    public void onNewGame() {
        // Order matters here. initGameData2 runs before points is zeroed, and the map indices are
        // set after createMapScreen builds a new scene but before reloadScene is called.
        Selection.selectedId = 0;
        gameScreen.assignSprite(1, 0);
        initGameData2();
        UnitStats.points = 0;
        createMapScreen();
        mapView.mapIndex = 5;
        mapView.spawnIndex = 1;
        mapView.reloadScene();
    }

    @Override
    public void createMapScreen() {
        mapView = new DungeonMapScene(this);
    }

    @Override
    public void createMenuScreen() {
        menuScreen = new BlankPanel(this);
    }

    @Override
    public void createLoadScreen() {
        // With a play screen active, a fresh type-0 BuyPanel replaces any existing one. Otherwise
        // a panel is built only if none exists, using tileOffsetY as the type. BuyPanel uses that
        // type as an index into its twelve item lists, so it must be 0 to 11.
        if (this.playScreen != null) {
            this.loadScreen = new BuyPanel(this, 0);
        } else if (this.loadScreen == null) {
            this.loadScreen = new BuyPanel(this, this.tileOffsetY);
        }
    }

    @Override
    public void createSaveScreen() {
        saveScreen = new ShopPanel(this);
    }

    @Override
    public void createScreen10() {
    }

    @Override
    public void createHelpScreen() {
        helpScreen = new Shop(this);
    }

    @Override
    public void createScreen11() {
        // Lazy and idempotent: repeated calls keep the same menu.
        if (menu == null) {
            menu = new MainMenu(this);
        }
    }

    @Override
    public void createShopScreen() {
        shopScreen = new SmsPurchaseScreen(this, this.shopParam1, this.shopParam2, this.shopParam3);
    }

    @Override
    public void createSettingsScreen() {
        settingsScreen = new SmsMenuScreen(this);
    }

    @Override
    public void releaseExtraScreens() {
        // Disposes and nulls the menu so that the next paintScreenA rebuilds it.
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
    }

    @Override
    public void createScreen12() {
    }

    @Override
    public void loadResources() {
        // 初始化 4 个角色的属性
        UnitStats.setupUnit(0, 1, 360, 120, 70, 500, 350, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, 1000);
        // The remaining indices differ from index 0 only in the fourth to seventh and the ninth
        // arguments.
        UnitStats.setupUnit(1, 1, 360, 100, 50, 460, 310, 0, 12, 0, 0, 0, 100, 5, 5, 0, 0, 1000);
        UnitStats.setupUnit(2, 1, 360, 110, 60, 480, 330, 0, 7, 0, 0, 0, 100, 5, 5, 0, 0, 1000);
        UnitStats.setupUnit(3, 1, 360, 115, 65, 470, 320, 0, 10, 0, 0, 0, 100, 5, 5, 0, 0, 1000);
    }

    @Override
    public void createResultScreen() {
        // Requires mapView to exist, since the result panel is built for its current mapIndex.
        resultScreen = new MapInfoPanel(this, mapView.mapIndex);
    }

    public void initStage() {
        // Called by the constructor only on replay.
        introScreen = new Stage(this);
    }
}
