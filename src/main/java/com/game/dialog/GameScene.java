/*
 * Runs one map screen: it loads a GameMap, owns a set of optional layers (tiles, decor, doors with
 * their npcs, panels, item and shop buttons, effects, HUD, a sprite layer) and forwards drawing,
 * key and pointer input to them. paint is the per-frame driver: it draws the map, lets the map
 * call back into render for the y-sorted actors, then draws HUD sprites, the open dialogs, text
 * messages and the menu overlay, and last turns pending flags into game state changes. Input
 * handlers mostly only set flags that the next paint acts on, and they route input to the first
 * open dialog in a fixed priority. Subclasses fill in content through the abstract hooks, which
 * reloadScene calls in a fixed order around release and loadMap.
 */
package com.game.dialog;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.velroZa.GameMap.GameMap;
import com.velroZa.GameMap.MapRender;
import zenmeRix.main.GameCanvas;
import zenmeRix.main.Renderer;

import java.lang.reflect.Array;
import java.util.Vector;

public abstract class GameScene implements MapRender {

    /**
     * Message box for the three text modes (showingText1, showingText2, showingTextMain); created
     * in reloadScene and re-inited after each finished message.
     */
    public MessageBox dialog;
    public Sprite alertSprite;
    public int mapIndex;
    /**
     * Dialog-open flags: input sets them, and each flag is cleared again by the paint method of
     * its dialog, either when its selection is -1 or when its closing flag is seen.
     */
    public boolean panelOpen,  panelClosing = false,  itemsOpen,  shopOpen;
    /**
     * Closing request shared by the item and shop dialogs; paint calls paintItemDialog before
     * paintShopDialog, so when an item layer exists it consumes the flag first.
     */
    public boolean itemsClosing = false;
    public boolean exitRequested;
    public boolean quitRequested;
    /**
     * Reset request acted on in paint: with the overlay open it leads to closeOverlay, goToMenu or
     * onLeave and switchMap, without it paint waits for Effects.fadeOut to finish.
     */
    public boolean pendingReset;
    /**
     * Chooses goToMenu over onLeave when paint handles a pending reset.
     */
    public boolean resetToMenu;
    public boolean pendingSwitch;
    /**
     * Held by requestReset and later passed to switchMap as its index and spawn arguments.
     */
    private int pendingPosX;
    private int pendingPosY;
    /**
     * When true and the overlay exists, paint covers the whole screen with one solid fill before
     * the overlay draws.
     */
    private boolean overlayVisible;
    /**
     * Set by input when the confirm list is accepted; paintConfirm reads the list selection and
     * clears it in the same frame.
     */
    private boolean confirmPending = false;
    /**
     * Set by input or by choosing entry 2; paintConfirm then unlocks the screen, drops the list
     * and resets the door npc.
     */
    private boolean confirmClosing;
    public boolean transitioning;
    /**
     * Counts frames of the leaving flash; wraps to 0 when the flash ends.
     */
    private byte flashCounter;
    /**
     * Strip index into nameImage: paint shows rows barStep*barHeight up to
     * barStep*barHeight+barHeight-1, so barStep 2 with barHeight 20 shows rows 40 to 59.
     */
    public int barStep = 0;
    public int barHeight = 0;
    public GameMap map;
    public int spawnIndex;
    public Image background;
    public Image bottomSprite;
    public Image rightSprite;
    private Image nameImage;
    /**
     * initialMap, the two names, start/end coordinates and mapTitle come from setMapInfo and are
     * replayed by reloadScene into loadMap.
     */
    private int initialMap;
    public int sceneId;
    public Renderer overlay;
    public TextLinkGroup tileLayer;
    public NpcManager doorLayer;
    public RowGroup decorLayer;
    public ChoiceScene panelLayer;
    public ButtonGroup itemLayer;
    public DualButtonGroup shopLayer;
    private BurstEffect effectLayer;
    private WaveEffect topEffectLayer;
    public EventLayer hudLayer;
    public SpriteLayer npcLayer;
    public DialogController menuOverlay;
    protected DialogBox helpPanel;
    private ListMenu confirmBox;
    public Callback extraLayer;
    /**
     * Hovered button indices, refreshed by paintSelections only while the matching dialog is
     * closed, so they stay fixed while it is open; -1 means nothing hovered.
     */
    private int itemSelected;
    private int shopSelected;
    private int panelSelected;
    public boolean helpOpen;
    public boolean confirmOpen;
    /**
     * Door index copied from doorSelected when help hands over to the confirm list, so the npc can
     * be reset when that list closes.
     */
    private int confirmIndex;
    /**
     * Hovered door index from the door layer; paintHelp touches doorLayer.npcs only for values
     * below 100.
     */
    public int doorSelected;
    /**
     * Latch that makes openHelp act once until clearPending is called.
     */
    private boolean doorPending;
    private String mapNameA;
    private String mapNameB;
    public int startX;
    public int startY;
    private int endX;
    private int endY;
    private int endZ;
    private String mapTitle;
    private int animFrame;
    private int animTick;
    /**
     * True while a panel is drawn; paint hides the bottom and right sprites during that time.
     */
    boolean panelBlocking;
    /**
     * Only entries 1 and 2 are read, by the showingText1 and showingText2 messages in paint.
     */
    private String[] menuTexts;
    public boolean showingText1;
    public boolean showingText2;
    public boolean showingTextMain;
    /**
     * Marks the first frame of the main text, when paint stops movement and calls loadChoice
     * instead of drawing.
     */
    boolean textStart;
    /**
     * Rows of two strings: a decimal id compared with Selection.selectedId, and the text shown for
     * it.
     */
    String[][] choiceTable;
    public String textContent = null;
    public GameCanvas game;

    /**
     * Only the canvas is stored; every layer, image and the map stay null until the init methods,
     * loadMap and reloadScene create them.
     */
    public GameScene(GameCanvas game) {
        this.game = game;
    }

    // draws the party, the layers and the overlay actors ordered by their y position
    private void paintSorted(Graphics graphics, Vector vec) {
        // Each vector entry must be a decimal string, as getLayerPositions writes them; anything
        // else makes Integer.parseInt throw.
        int[] positions = new int[vec.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = Integer.parseInt(vec.elementAt(i).toString());
        }
        int[] rows = new int[vec.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Integer.parseInt(vec.elementAt(i).toString());
        }
        // Keeps one copy of each y and marks the other copies -1, so an actor row is drawn once;
        // [30, 10, 30] becomes [30, 10, -1].
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows.length; j++) {
                if (rows[i] == rows[j] && j != i) {
                    rows[j] = -1;
                }
            }
        }
        // After the inner loop rows[i] holds the smallest value left, so drawing runs in rising y
        // and lower actors cover higher ones; [30, 10, -1] is visited as -1, 10, 30.
        for (int i = 0; i < rows.length; i++) {
            for (int j = i + 1; j < rows.length; j++) {
                if (rows[j] < rows[i]) {
                    int swap = rows[j];
                    rows[j] = rows[i];
                    rows[i] = swap;
                }
            }
            // On equal y the party is drawn in the order followerTwo, followerOne, leader, so the
            // leader ends up on top.
            if (this.game.gameScreen.followerTwo != null && rows[i] == this.game.gameScreen.followerTwo.getY()) {
                this.game.gameScreen.followerTwo.paint(graphics);
            }
            if (this.game.gameScreen.followerOne != null && rows[i] == this.game.gameScreen.followerOne.getY()) {
                this.game.gameScreen.followerOne.paint(graphics);
            }
            if (this.game.gameScreen.leader != null && rows[i] == this.game.gameScreen.leader.getY()) {
                this.game.gameScreen.leader.paint(graphics);
            }
            // hasSoundKeys is also set while the overlay is open, so decor and tile rows are left
            // out then; getLayerPositions skips their y values under the same test.
            if (!DeviceConfig.hasSoundKeys) {
                if (this.decorLayer != null) {
                    // Each layer receives the whole sorted array and the current index to decide
                    // which of its rows to draw.
                    this.decorLayer.paintRow(graphics, rows, i);
                }
                if (this.tileLayer != null) {
                    this.tileLayer.paintRow(graphics, rows, i);
                }
            }
            if (this.panelLayer != null) {
                this.panelLayer.paintRow(graphics, rows, i);
            }
            if (this.itemLayer != null) {
                this.itemLayer.paintRow(graphics, rows, i);
            }
            if (this.shopLayer != null) {
                this.shopLayer.paintRow(graphics, rows, i);
            }
            if (this.doorLayer != null) {
                this.doorLayer.paintRow(graphics, rows, i);
            }
            if (this.npcLayer != null) {
                this.npcLayer.paintRow(graphics, rows, i);
            }
            if (this.menuOverlay != null && this.menuOverlay.messageBox != null) {
                // The overlay effect sprite is drawn here only while its effect sequence is not
                // active.
                if (this.menuOverlay.messageBox.effects != null && !this.menuOverlay.messageBox.effects.sequenceActive && rows[i] == this.menuOverlay.messageBox.effects.sprite.getY()) {
                    this.menuOverlay.messageBox.effects.sprite.paint(graphics);
                }
                if (this.menuOverlay.messageBox.sprites != null) {
                    this.menuOverlay.messageBox.drawSpritesAtFrame(graphics, rows, i);
                }
            }
        }
    }

    /**
     * Resets the help panel before dropping it, so its loaded lines are not left behind.
     */
    private void releaseHelpPanel() {
        if (this.helpPanel != null) {
            this.helpPanel.reset();
            this.helpPanel = null;
        }
    }

    private void paintConfirm(Graphics graphics) {
        if (this.confirmOpen) {
            // The list is built lazily on the first frame the confirm is open, and the player
            // screen stays locked until the list closes.
            if (this.confirmBox == null) {
                this.game.gameScreen.locked = true;
                this.confirmBox = new ListMenu();
            }
            // The three labels are taken from the first three entries of
            // DeviceConfig.stringLabelsA on every frame.
            String[] strArr = new String[3];
            strArr[0] = DeviceConfig.stringLabelsA[0];
            strArr[1] = DeviceConfig.stringLabelsA[1];
            strArr[2] = DeviceConfig.stringLabelsA[2];
            this.confirmBox.drawList(graphics, strArr);
            graphics.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
            if (this.confirmPending) {
                // Entry 2 closes the list; entry 0 goes to state 8 when tileOffsetY is negative,
                // otherwise stores sceneId into tileOffsetY, marks progress and goes to state 6;
                // entry 1 marks progress and goes to state 7. Any other index only clears the
                // request.
                if (this.confirmBox.getSelectedIndex() == 2) {
                    this.confirmClosing = true;
                } else if (this.confirmBox.getSelectedIndex() == 0) {
                    if (this.game.tileOffsetY < 0) {
                        this.game.state = 8;
                    } else {
                        this.game.tileOffsetY = this.sceneId;
                        this.game.hasProgress = true;
                        this.game.state = 6;
                    }
                } else if (this.confirmBox.getSelectedIndex() == 1) {
                    this.game.hasProgress = true;
                    this.game.state = 7;
                }
                this.confirmPending = false;
            }
            if (this.confirmClosing) {
                this.game.gameScreen.locked = false;
                this.confirmOpen = false;
                this.confirmBox = null;
                this.confirmClosing = false;
                // Needs doorLayer and a confirmIndex within its npc array; the npc is left with
                // hitPlayer true and chasing false.
                this.doorLayer.npcs[this.confirmIndex].hitPlayer = true;
                this.doorLayer.npcs[this.confirmIndex].chasing = false;
            }
        }
    }

    private void paintPanel(Graphics graphics) {
        if (this.panelLayer != null && this.panelOpen) {
            // With no panel entry selected the panel closes at once without drawing.
            if (this.panelSelected != -1) {
                this.panelBlocking = true;
                this.game.gameScreen.locked = true;
                // The selected entry's flag is cleared while the panel is shown and set back on
                // close, after which the panel is re-inited for the next opening.
                this.panelLayer.selected[this.panelSelected] = false;
                this.panelLayer.paint(graphics);
                if (this.panelClosing) {
                    this.panelBlocking = false;
                    this.panelClosing = false;
                    this.game.gameScreen.locked = false;
                    this.panelOpen = false;
                    this.panelLayer.selected[this.panelSelected] = true;
                    this.panelLayer.init();
                }
            } else {
                this.panelOpen = false;
            }
        }
    }

    /**
     * Routes a tap to the first match in this order: an active text message, the confirm list,
     * help, items, shop, panel, overlay, then the screen buttons; during the leaving flash taps
     * outside text are dropped.
     */
    public void onPointerPressed(int x, int y) {
        if (this.showingText1 || this.showingText2 || this.showingTextMain) {
            this.dialog.onPointerPress(x, y);
        } else if (!this.transitioning) {
            if (this.confirmOpen) {
                // Without a press image the confirm list ignores taps.
                if (DeviceConfig.pressImage != null) {
                    if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
                        this.confirmPending = true;
                    } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
                        this.confirmClosing = true;
                    }
                    // The tap is also passed on so the list can move its own selection.
                    this.confirmBox.onPointerPress(x, y);
                }
            } else if (this.helpOpen) {
                this.helpPanel.onClick(x, y);
            } else if (this.itemsOpen) {
                this.itemLayer.buttons[this.itemSelected].onClick(x, y);
            } else if (this.shopOpen) {
                this.shopLayer.buttons[this.shopSelected].onClick(x, y);
            } else if (this.panelOpen) {
                this.panelLayer.pointerPressed(x, y);
            } else if (this.menuOverlay != null) {
                if (this.menuOverlay != null && this.menuOverlay.messageBox != null) {
                    this.menuOverlay.messageBox.onTouch(x, y);
                }
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
                if (DeviceConfig.pressImage != null) {
                    if (this.game.gameScreen.isMoving) {
                        // Dialogs are not opened while the party is moving.
                        return;
                    }
                    if (this.helpPanel != null) {
                        this.helpOpen = true;
                    }
                    if (this.itemLayer != null) {
                        this.itemsOpen = true;
                    }
                    if (this.shopLayer != null) {
                        this.shopOpen = true;
                    }
                    if (this.panelLayer != null) {
                        this.panelOpen = true;
                    }
                } else if (!this.transitioning) {
                    this.exitRequested = true;
                }
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_G, true)) {
                if (!this.transitioning) {
                    this.exitRequested = true;
                }
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_K, true)) {
                if (!this.transitioning && DeviceConfig.hasMenuHint) {
                    this.quitRequested = true;
                }
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_I, true)) {
                this.showingTextMain = true;
                this.textStart = true;
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_H, true)) {
                // State 21 is set directly, without the transition flag that switchMap and
                // goToMenu set.
                this.game.state = 21;
            } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true) && DeviceConfig.pressImage == null
                    && !this.transitioning && DeviceConfig.hasMenuHint) {
                this.quitRequested = true;
            }
        }
    }

    public void openOverlay(boolean showIntro) {
        // Opens the overlay only once; it stops the player screen and sets hasSoundKeys, which
        // makes paint, render and getLayerPositions skip most scene drawing until closeOverlay
        // clears it.
        if (this.menuOverlay == null) {
            this.game.gameScreen.stop();
            DeviceConfig.hasSoundKeys = true;
            this.menuOverlay = new DialogController(this);
            this.menuOverlay.start(showIntro);
        }
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
    }

    /**
     * reloadScene passes initialId as the map index, labelA as the file name, labelB as the base
     * layer, x0/y0 as the map position, x1/y1 as the party cell, z1 as facing and title as the
     * music; step goes to barStep.
     */
    public void setMapInfo(int initialId, String labelA, String labelB, int x0, int y0, int x1, int y1, int z1, int step, String title) {
        this.initialMap = initialId;
        this.mapNameA = null;
        this.mapNameA = labelA;
        this.mapNameB = null;
        this.mapNameB = labelB;
        this.startX = x0;
        this.startY = y0;
        this.endX = x1;
        this.endY = y1;
        this.endZ = z1;
        this.barStep = step;
        this.mapTitle = title;
    }

    public void loadMap(int index, String name, String baseLayer, int x, int y, int cx, int cy, int variant, String title) {
        // The same background image is loaded on every call; the hover layers draw over it in
        // paintSelections.
        this.background = Effects.loadImage("/map/tt1");
        this.map = new GameMap(true, baseLayer);
        try {
            // The file path is name plus ".map" under /map; a failing load is only printed, and
            // the method goes on to set the render callback and position.
            this.map.load("/map", new StringBuilder(String.valueOf(name)).append(".map").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.map.setRender(this);
        // All party members are placed on the same cell and given the same action, and
        // gameScreen.direction takes the same value; the companion only when it is active.
        this.map.setPosition(x, y);
        if (this.game.gameScreen.leader != null) {
            this.game.gameScreen.leader.setPosition(cx, cy);
            this.game.gameScreen.leader.setAction(variant);
        }
        this.game.gameScreen.direction = variant;
        if (this.game.gameScreen.followerOne != null) {
            this.game.gameScreen.followerOne.setPosition(cx, cy);
            this.game.gameScreen.followerOne.setAction(variant);
        }
        if (this.game.gameScreen.followerTwo != null) {
            this.game.gameScreen.followerTwo.setPosition(cx, cy);
            this.game.gameScreen.followerTwo.setAction(variant);
        }
        if (this.game.gameScreen.companionActive && this.game.gameScreen.companion != null) {
            this.game.gameScreen.companion.setAction(variant);
            this.game.gameScreen.companion.setPosition(cx, cy);
        }
        this.map.setDrawAllLayers(DeviceConfig.hasCamera);
        this.mapIndex = index;
        // Decor and door positions are reset after the map has been moved to its new position.
        if (this.decorLayer != null) {
            this.decorLayer.resetPositions();
        }
        if (this.doorLayer != null) {
            this.doorLayer.resetPositions();
        }
        this.game.midlet.playMusic(title, true);
    }

    @Override
    public void render(Graphics g, int baseX, int baseY) {
        if (this.topEffectLayer != null) {
            this.topEffectLayer.paint(g);
        }
        if (this.menuOverlay != null) {
            this.menuOverlay.paint(g);
        }
        paintSorted(g, getLayerPositions());
        if (this.npcLayer != null) {
            this.npcLayer.paint(g);
        }
        if (this.menuOverlay != null && this.menuOverlay.active && !this.menuOverlay.messageBox.hidden) {
            this.menuOverlay.messageBox.drawPaths(g);
        }
        if (this.hudLayer != null) {
            this.hudLayer.paintEvents(g);
        }
        this.game.gameScreen.paint(g);
    }

    /**
     * Draws one cell of a horizontal strip image at a map-relative position; frameState and
     * tickState are arrays owned by the caller and indexed by tileIndex, so each tile keeps its
     * own animation.
     */
    public void paintAnimatedTile(Image image, int tileIndex, int x, int y, int w, int h, Graphics g, int frameCount, int[] frameState, int[] tickState) {
        int adjustedX = 0;
        int adjustedY = 0;
        // Directions 1 to 4 shift the tile by DeviceConfig.defaultColor to the left, right, up or
        // down; paint resets moveDirection to 0 after each frame, so the shift holds for one
        // frame.
        if (this.map.moveDirection == 1) {
            adjustedX = -DeviceConfig.defaultColor;
            adjustedY = 0;
        } else if (this.map.moveDirection == 2) {
            adjustedX = DeviceConfig.defaultColor;
            adjustedY = 0;
        } else if (this.map.moveDirection == 3) {
            adjustedY = -DeviceConfig.defaultColor;
            adjustedX = 0;
        } else if (this.map.moveDirection == 4) {
            adjustedY = DeviceConfig.defaultColor;
            adjustedX = 0;
        }
        int drawX = adjustedX + this.map.x + x;
        int drawY = adjustedY + this.map.y + y;
        // Off-screen tiles are not drawn and their counters do not advance.
        if (Effects.isInside(drawX, drawY, w, h)) {
            g.setClip(drawX, drawY, w, h);
            // Anchor 20 is TOP|LEFT; moving the image left by frame*w puts that cell under the
            // clip.
            g.drawImage(image, drawX - (frameState[tileIndex] * w), drawY, 20);
            tickState[tileIndex] = tickState[tileIndex] + 1;
            // The frame advances on every second visible call; with frameCount 4 the frames go
            // 0,1,1,2,2,3,3 and on the eighth call reach 4, which resets both counters to 0.
            if (tickState[tileIndex] % 2 == 0) {
                frameState[tileIndex] = frameState[tileIndex] + 1;
            }
            if (frameState[tileIndex] == frameCount) {
                frameState[tileIndex] = 0;
                tickState[tileIndex] = 0;
            }
            g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        }
    }

    /**
     * Same two-call timing as paintAnimatedTile, but with one animFrame and animTick for the whole
     * scene, so several callers in one frame advance the shared counter together; tileRow picks a
     * row of the strip, keyMapK[1] pixels high.
     */
    public void paintAnimatedFrame(Image image, int drawX, int drawY, int w, int h, Graphics g, int frameCount, int tileRow) {
        g.setClip(drawX, drawY, w, h);
        g.drawImage(image, drawX - (this.animFrame * w), drawY - (DeviceConfig.keyMapK[1] * tileRow), 20);
        int tick = this.animTick + 1;
        this.animTick = tick;
        if (tick % 2 == 0) {
            this.animFrame++;
        }
        if (this.animFrame == frameCount) {
            this.animFrame = 0;
            this.animTick = 0;
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * paint calls overlay.render without a null check, so this must be set before the first paint.
     */
    public void setOverlay(Renderer overlay) {
        this.overlay = overlay;
    }

    /**
     * Creates the tile layer on first use; later calls load new data into the same layer.
     */
    public void initTileLayer(int[][] tileData, String key) {
        if (this.tileLayer == null) {
            this.tileLayer = new TextLinkGroup(this);
        }
        this.tileLayer.load(tileData, key);
    }

    public void initEffectLayer(int[][] coords, String imageRes, int a, int b, int c) {
        if (this.effectLayer == null) {
            this.effectLayer = new BurstEffect(this);
        }
        this.effectLayer.setup(coords, imageRes, a, b, c);
    }

    /**
     * Loads data only when the layer is first created; later calls with other data are ignored.
     */
    public void initHudLayer(int[][] hudPanelCoords, int[] hudIconIds, String arrowRes) {
        if (this.hudLayer == null) {
            this.hudLayer = new EventLayer(this);
            this.hudLayer.load(hudPanelCoords, hudIconIds, arrowRes);
        }
    }

    public void initItemLayer(int[][] itemBoxData, int[][] dialogData, int[] colourData, String config) {
        if (this.itemLayer == null) {
            this.itemLayer = new ButtonGroup(this);
        }
        this.itemLayer.load(itemBoxData, dialogData, config, colourData);
    }

    /**
     * Needs the npc layer, so initNpcLayer must have run first.
     */
    public void setBlockedTiles(int[][] collisionTypes, boolean[][] collisionMap) {
        this.npcLayer.setFrames(collisionTypes, collisionMap);
    }

    /**
     * Both reset flags are set together, so paint will always also run switchMap with x and y as
     * index and spawn.
     */
    public void requestReset(int x, int y) {
        this.pendingReset = true;
        this.pendingSwitch = true;
        this.pendingPosX = x;
        this.pendingPosY = y;
    }

    /**
     * State 0 with the transition flag set; mapIndex and spawnIndex are what the canvas reads when
     * it builds the next map.
     */
    public void switchMap(int index, int spawn) {
        this.mapIndex = index;
        this.spawnIndex = spawn;
        this.game.inTransition = true;
        this.game.state = 0;
    }

    public void initDecorLayer(int[][] decorData, String animRes) {
        if (this.decorLayer == null) {
            this.decorLayer = new RowGroup(this);
        }
        this.decorLayer.load(decorData, animRes);
    }

    public void initTopEffectLayer(int[][] arrowCoords, String arrowRes, int a, int b, int c) {
        if (this.topEffectLayer == null) {
            this.topEffectLayer = new WaveEffect(this);
        }
        this.topEffectLayer.setup(arrowCoords, arrowRes, a, b, c);
    }

    public void initShopLayer(int[][] panelData, int[][] txtClickXY, int[] actionIcon, String script) {
        if (this.shopLayer == null) {
            this.shopLayer = new DualButtonGroup(this);
        }
        this.shopLayer.load(panelData, txtClickXY, script, actionIcon);
    }

    /**
     * Key input follows the same priority as onPointerPressed, except that the two side messages
     * use the extended action handler and the main text uses the plain one.
     */
    public void onKeyPressed(int keyCode) {
        if (this.showingText1 || this.showingText2) {
            this.dialog.onExtendedActionKey(keyCode);
        } else if (this.showingTextMain) {
            this.dialog.onActionKey(keyCode);
        } else if (!this.transitioning) {
            if (this.confirmOpen) {
                // Select, 5 and left soft key accept; right soft key closes; every key is still
                // passed on so the list can move its selection.
                if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5 || keyCode == DeviceConfig.keySoftLeft) {
                    this.confirmPending = true;
                } else if (keyCode == DeviceConfig.keySoftRight) {
                    this.confirmClosing = true;
                }
                this.confirmBox.onKeyPress(keyCode);
            } else if (this.helpOpen) {
                this.helpPanel.onKey(keyCode);
            } else if (this.itemsOpen) {
                this.itemLayer.buttons[this.itemSelected].onKeyPressed(keyCode);
            } else if (this.shopOpen) {
                this.shopLayer.buttons[this.shopSelected].onKeyPressed(keyCode);
            } else if (this.panelOpen) {
                this.panelLayer.keyPressed(keyCode);
            } else if (this.menuOverlay != null) {
                if (this.menuOverlay != null && this.menuOverlay.messageBox != null) {
                    this.menuOverlay.messageBox.onKey(keyCode);
                }
            } else if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) {
                // Dialogs are not opened while the party is moving.
                if (this.game.gameScreen.isMoving) {
                    return;
                }
                if (this.helpPanel != null) {
                    this.helpOpen = true;
                }
                if (this.itemLayer != null) {
                    this.itemsOpen = true;
                }
                if (this.shopLayer != null) {
                    this.shopOpen = true;
                }
                if (this.panelLayer != null) {
                    this.panelOpen = true;
                }
            } else if (keyCode == DeviceConfig.keySoftLeft) {
                if (!this.transitioning) {
                    this.exitRequested = true;
                }
            } else if (keyCode == DeviceConfig.keySoftRight) {
                if (!this.transitioning && DeviceConfig.hasMenuHint) {
                    this.quitRequested = true;
                }
            } else if (keyCode == DeviceConfig.KEY_NUM7) {
                this.showingTextMain = true;
                this.textStart = true;
            } else if (keyCode == DeviceConfig.KEY_NUM0) {
                this.game.state = 21;
            }
        }
    }

    /**
     * Unlike the other init methods this always replaces the panel layer with a new one.
     */
    public void initPanelLayer(int[][] panelData, String coordData) {
        this.panelLayer = new ChoiceScene(this);
        this.panelLayer.load(panelData, coordData);
    }

    /**
     * Shifts doors, decor and npcs vertically by vSum, in step with the map; notifyReleased does
     * the same horizontally.
     */
    public void notifyPressed(int vSum) {
        if (this.doorLayer != null) {
            this.doorLayer.moveNpcsVertically(vSum);
        }
        if (this.decorLayer != null) {
            this.decorLayer.shiftY(vSum);
        }
        if (this.npcLayer != null) {
            this.npcLayer.moveY(vSum);
        }
    }

    public void notifyReleased(int hSum) {
        if (this.doorLayer != null) {
            this.doorLayer.moveNpcsHorizontally(hSum);
        }
        if (this.decorLayer != null) {
            this.decorLayer.shiftX(hSum);
        }
        if (this.npcLayer != null) {
            this.npcLayer.moveX(hSum);
        }
    }

    public void openHelp(int index) {
        // Acts only once until clearPending; it locks the player screen, asks it to stop, opens
        // help for the door and loads the help text if none is loaded yet.
        if (!this.doorPending) {
            this.game.gameScreen.locked = true;
            this.game.gameScreen.pendingStop = true;
            this.helpOpen = true;
            this.doorSelected = index;
            this.doorPending = true;
            if (this.helpPanel != null && this.helpPanel.lines == null) {
                this.helpPanel.onPress(this.mapIndex, this.doorSelected);
            }
        }
    }

    public void goToState(int playerState) {
        // State 1 with the transition flag; the value is kept in savedLoadMap for the canvas.
        this.game.savedLoadMap = playerState;
        this.game.inTransition = true;
        this.game.state = 1;
    }

    public void setMenuTexts(String[] texts) {
        // Copies the array so later changes to the caller's array do not reach this scene; the
        // strings themselves are shared.
        this.menuTexts = new String[texts.length];
        for (int i = 0; i < this.menuTexts.length; i++) {
            this.menuTexts[i] = texts[i];
        }
    }

    public int findTile(String tileId) {
        int result;
        // -1 when there is no leader.
        if (this.game.gameScreen.leader == null) {
            result = -1;
        } else {
            // Slot 0 holds the leader and slot 1 the companion; without a companion slot 1 stays
            // 0, and rectSet picks which slot is probed.
            int[] xs = new int[2];
            xs[0] = this.game.gameScreen.leader.getX();
            int[] ys = new int[2];
            ys[0] = this.game.gameScreen.leader.getY();
            if (this.game.gameScreen.companion != null) {
                xs[1] = this.game.gameScreen.companion.getX();
                ys[1] = this.game.gameScreen.companion.getY();
            }
            // The gridTableE row gives an x and y offset and a width and height for the probe box,
            // converted to map coordinates by subtracting the map position; leader at (50, 80),
            // offsets (4, 10) and map x -20 give x = 50 + 4 + 20 = 74.
            result = this.map.queryData(tileId, (xs[this.game.gameScreen.rectSet] + DeviceConfig.gridTableE[this.game.gameScreen.rectSet][0]) - this.game.mapView.map.x, (ys[this.game.gameScreen.rectSet] + DeviceConfig.gridTableE[this.game.gameScreen.rectSet][1]) - this.game.mapView.map.y, DeviceConfig.gridTableE[this.game.gameScreen.rectSet][2], DeviceConfig.gridTableE[this.game.gameScreen.rectSet][3]);
        }
        return result;
    }

    public void setChoiceTable(String[][] table) {
        // Builds table.length rows of exactly two strings; only the first two entries of each
        // input row are copied, so every row needs at least two.
        this.choiceTable = (String[][]) Array.newInstance(String.class, new int[]{table.length, 2});
        for (int i = 0; i < this.choiceTable.length; i++) {
            for (int j = 0; j < this.choiceTable[i].length; j++) {
                this.choiceTable[i][j] = table[i][j];
            }
        }
    }

    public void release() {
        // onUnload runs before any layer is released, so subclass code can still reach them; each
        // release call checks for null, so release can run more than once.
        onUnload();
        releaseTileLayer();
        releaseDoorLayer();
        releaseDecorLayer();
        releasePanelLayer();
        releaseItemLayer();
        releaseShopLayer();
        releaseEffectLayer();
        releaseTopEffectLayer();
        releaseHudLayer();
        releaseNpcLayer();
        // Closing the overlay also clears hasSoundKeys and asks the canvas to repaint.
        closeOverlay();
        releaseHelpPanel();
        if (this.extraLayer != null) {
            this.extraLayer = null;
        }
        if (this.map != null) {
            this.map.release();
            this.map = null;
        }
        if (this.alertSprite != null) {
            this.alertSprite.image = null;
            this.alertSprite = null;
        }
        if (this.bottomSprite != null) {
            this.bottomSprite = null;
        }
        if (this.rightSprite != null) {
            this.rightSprite = null;
        }
        if (this.dialog != null) {
            this.dialog = null;
        }
        if (this.confirmBox != null) {
            this.confirmBox = null;
        }
        if (this.background != null) {
            this.background = null;
        }
        if (this.mapNameA != null) {
            this.mapNameA = null;
        }
        if (this.mapNameB != null) {
            this.mapNameB = null;
        }
        if (this.mapTitle != null) {
            this.mapTitle = null;
        }
        if (this.menuTexts != null) {
            for (int i = 0; i < this.menuTexts.length; i++) {
                this.menuTexts[i] = null;
            }
            this.menuTexts = null;
        }
        if (this.nameImage != null) {
            this.nameImage = null;
        }
        if (this.choiceTable != null) {
            for (int i = 0; i < this.choiceTable.length; i++) {
                for (int j = 0; j < this.choiceTable[i].length; j++) {
                    this.choiceTable[i][j] = null;
                }
                this.choiceTable[i] = null;
            }
            this.choiceTable = null;
        }
    }

    /**
     * Creates the door layer on first use; later calls load new positions into it.
     */
    public void initDoorLayer(int[][] doorPositions) {
        if (this.doorLayer == null) {
            this.doorLayer = new NpcManager(this);
        }
        this.doorLayer.load(doorPositions);
    }

    /**
     * Loads data only when the layer is first created; later calls are ignored.
     */
    public void initNpcLayer(int[][] data) {
        if (this.npcLayer == null) {
            this.npcLayer = new SpriteLayer(this);
            this.npcLayer.load(data);
        }
    }

    /**
     * Tests the layers of game.mapView, not this scene's fields; the non-short-circuit OR runs
     * every test even after one has hit.
     */
    public boolean hasAnyItem(int[] positions) {
        boolean result = false;
        if (this.game.mapView.panelLayer != null) {
            result = false | this.game.mapView.panelLayer.collidesWithPlayer(positions);
        }
        if (this.game.mapView.itemLayer != null) {
            result |= this.game.mapView.itemLayer.hitTestSet(positions);
        }
        if (this.game.mapView.shopLayer != null) {
            result |= this.game.mapView.shopLayer.hitTestSet(positions);
        }
        if (this.game.mapView.doorLayer != null) {
            result |= this.game.mapView.doorLayer.collidesWithNpc(positions);
        }
        return result;
    }

    /**
     * Same pattern as hasAnyItem with the other set of tests of each layer.
     */
    public boolean hasAnyFlag(int[] positions) {
        boolean result = false;
        if (this.game.mapView.panelLayer != null) {
            result = false | this.game.mapView.panelLayer.overlapsPlayer(positions);
        }
        if (this.game.mapView.itemLayer != null) {
            result |= this.game.mapView.itemLayer.hitTest(positions);
        }
        if (this.game.mapView.shopLayer != null) {
            result |= this.game.mapView.shopLayer.hitTest(positions);
        }
        if (this.game.mapView.doorLayer != null) {
            result |= this.game.mapView.doorLayer.overlapsNpc(positions);
        }
        return result;
    }

    public abstract void onEnter();

    public abstract void updateLayers();

    public abstract void onLeave();

    public abstract boolean isReady();

    public abstract void onPause();

    public abstract void onResume();

    public void releaseTileLayer() {
        if (this.tileLayer != null) {
            this.tileLayer.release();
            this.tileLayer = null;
        }
    }

    public void releaseDoorLayer() {
        if (this.doorLayer != null) {
            this.doorLayer.dispose();
            this.doorLayer = null;
        }
    }

    public void releaseDecorLayer() {
        if (this.decorLayer != null) {
            this.decorLayer.release();
            this.decorLayer = null;
        }
    }

    public void releasePanelLayer() {
        if (this.panelLayer != null) {
            this.panelLayer.dispose();
            this.panelLayer = null;
        }
    }

    public void releaseItemLayer() {
        if (this.itemLayer != null) {
            this.itemLayer.release();
            this.itemLayer = null;
        }
    }

    public void releaseShopLayer() {
        if (this.shopLayer != null) {
            this.shopLayer.release();
            this.shopLayer = null;
        }
    }

    public void releaseEffectLayer() {
        if (this.effectLayer != null) {
            this.effectLayer.reset();
            this.effectLayer = null;
        }
    }

    public abstract void onUnload();

    public void releaseTopEffectLayer() {
        if (this.topEffectLayer != null) {
            this.topEffectLayer.reset();
            this.topEffectLayer = null;
        }
    }

    public void releaseHudLayer() {
        if (this.hudLayer != null) {
            this.hudLayer.release();
            this.hudLayer = null;
        }
    }

    public void releaseNpcLayer() {
        if (this.npcLayer != null) {
            this.npcLayer.release();
            this.npcLayer = null;
        }
    }

    public void closeOverlay() {
        if (this.menuOverlay != null) {
            this.menuOverlay.dispose();
            this.menuOverlay = null;
            DeviceConfig.hasSoundKeys = false;
            this.game.repaintPending = true;
        }
    }

    public void clearPending() {
        if (this.doorPending) {
            this.doorPending = false;
        }
    }

    /**
     * Every y value is stored as a decimal string for paintSorted to parse; actors are added only
     * when their layer or sprite exists.
     */
    public Vector getLayerPositions() {
        Vector vector = new Vector<Object>();
        if (this.game.gameScreen.leader != null) {
            vector.addElement(new StringBuilder(String.valueOf(this.game.gameScreen.leader.getY())).toString());
        }
        if (this.game.gameScreen.followerOne != null) {
            vector.addElement(new StringBuilder(String.valueOf(this.game.gameScreen.followerOne.getY())).toString());
        }
        if (this.game.gameScreen.followerTwo != null) {
            vector.addElement(new StringBuilder(String.valueOf(this.game.gameScreen.followerTwo.getY())).toString());
        }
        // Decor and tile rows are left out while hasSoundKeys is set, matching the test in
        // paintSorted.
        if (!DeviceConfig.hasSoundKeys) {
            if (this.decorLayer != null) {
                this.decorLayer.collectLabels(vector);
            }
            if (this.tileLayer != null) {
                this.tileLayer.collectLabels(vector);
            }
        }
        if (this.panelLayer != null) {
            this.panelLayer.collectLabels(vector);
        }
        if (this.itemLayer != null) {
            this.itemLayer.collectLabels(vector);
        }
        if (this.shopLayer != null) {
            this.shopLayer.collectLabels(vector);
        }
        if (this.doorLayer != null) {
            this.doorLayer.addNpcLabels(vector);
        }
        if (this.npcLayer != null) {
            this.npcLayer.listYs(vector);
        }
        if (this.menuOverlay != null && this.menuOverlay.messageBox != null) {
            if (this.menuOverlay.messageBox.effects != null) {
                vector.addElement(new StringBuilder(String.valueOf(this.menuOverlay.messageBox.effects.sprite.getY())).toString());
            }
            if (this.menuOverlay.messageBox.sprites != null) {
                this.menuOverlay.messageBox.collectSpriteYs(vector);
            }
        }
        return vector;
    }

    public abstract void onLoaded();

    /**
     * The last row whose id equals Selection.selectedId wins; with no match textContent stays null.
     */
    public void loadChoice() {
        // The old text is dropped first, so a failed lookup leaves null and not the previous
        // message.
        if (this.textContent != null) {
            this.textContent = null;
        }
        int row = -1;
        for (int i = 0; i < this.choiceTable.length; i++) {
            // Needs choiceTable to be set and every id cell to be a decimal number, or parseInt
            // throws.
            if (Selection.selectedId == Integer.parseInt(this.choiceTable[i][0])) {
                row = i;
            }
        }
        if (row != -1) this.textContent = this.choiceTable[row][1];
    }

    public void reloadScene() {
        // Movement is stopped before release, since release takes down layers the party may be
        // walking over.
        if (this.game.gameScreen != null) {
            this.game.gameScreen.isMoving = false;
        }
        // Order: release all (running onUnload), gc, then the subclass hooks onResume, onEnter,
        // onLeave, then loadMap with the values from setMapInfo, so setMapInfo must have run by
        // then.
        release();
        System.gc();
        onResume();
        onEnter();
        onLeave();
        loadMap(this.initialMap, this.mapNameA, this.mapNameB, this.startX, this.startY, this.endX, this.endY, this.endZ, this.mapTitle);
        // These images and the message box were nulled by release and are built again here;
        // onLoaded runs last, when map and assets exist.
        if (this.alertSprite == null) {
            this.alertSprite = new Sprite("/other/al.sprite", "/other/al.png");
        }
        if (this.bottomSprite == null) {
            this.bottomSprite = Effects.loadImage("/other/m1");
        }
        if (this.rightSprite == null) {
            this.rightSprite = Effects.loadImage("/other/m2");
        }
        if (this.dialog == null) {
            this.dialog = new MessageBox();
        }
        if (this.nameImage == null) {
            this.nameImage = Effects.loadImage("/map/name");
        }
        onLoaded();
    }

    /**
     * State 3 with the transition flag; paint also reaches state 3 when the leaving flash ends.
     */
    public void goToMenu() {
        this.game.inTransition = true;
        this.game.state = 3;
    }

    public void paint(Graphics graphics) {
        if (this.transitioning) {
            // flashes the screen a few frames before leaving to the menu
            this.game.gameScreen.locked = true;
            // The counter alternates between two fill colours; counts 0 to 6 are drawn, so the
            // flash lasts seven frames before the state change.
            byte count = this.flashCounter;
            this.flashCounter = (byte) (count + 1);
            if (count % 2 == 0) {
                graphics.setColor(10027008);
                graphics.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
            } else {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
            }
            if (this.flashCounter > 6) {
                this.game.gameScreen.stop();
                this.flashCounter = 0;
                this.transitioning = false;
                this.game.gameScreen.locked = false;
                this.game.inTransition = true;
                this.game.state = 3;
            }
            return;
        }
        // Needs map, overlay, bottomSprite, rightSprite and nameImage to be set, which reloadScene
        // and setOverlay do.
        this.map.paint(graphics);
        if (this.effectLayer != null) {
            this.effectLayer.paint(graphics);
        }
        this.overlay.render(graphics);
        // Cleared after drawing, so the shift in paintAnimatedTile applies only to the frame in
        // which a move was set.
        if (this.map.moveDirection != 0) {
            this.map.moveDirection = 0;
        }
        // extraLayer.onOk and updateLayers run every frame before paintSelections refreshes the
        // hovered indices.
        if (!DeviceConfig.hasSoundKeys) {
            if (this.extraLayer != null) {
                this.extraLayer.onOk();
            }
            updateLayers();
            paintSelections(graphics);
        }
        if (this.game.gameScreen.companionActive && this.game.gameScreen.companion != null) {
            this.game.gameScreen.companion.paint(graphics);
        }
        if (!DeviceConfig.hasSoundKeys) {
            this.game.paintExtra(graphics);
        }
        // The bottom sprite is hidden while exit or quit is pending, while the overlay is open or
        // while a panel is drawn; the right sprite also needs hasMenuHint.
        if (!this.exitRequested && !DeviceConfig.hasSoundKeys && !this.panelBlocking && !this.quitRequested) {
            graphics.drawImage(this.bottomSprite, 0, DeviceConfig.layoutHeight - this.bottomSprite.getHeight(), 20);
        }
        if (!this.quitRequested && DeviceConfig.hasMenuHint && !this.exitRequested && !DeviceConfig.hasSoundKeys && !this.panelBlocking) {
            graphics.drawImage(this.rightSprite, DeviceConfig.layoutWidth - this.rightSprite.getWidth(), DeviceConfig.layoutHeight - this.rightSprite.getHeight(), 20);
        }
        if (!DeviceConfig.hasSoundKeys) {
            // Help is drawn before the confirm list, so when help ends and opens the confirm, the
            // list starts in the same frame.
            paintHelp(graphics);
            paintItemDialog(graphics);
            paintShopDialog(graphics);
            paintConfirm(graphics);
            paintPanel(graphics);
        }
        // The clip keeps only a barHeight-high strip at the top right; anchor 24 is TOP|RIGHT, and
        // the image moves up by barStep*barHeight to show its strip.
        graphics.setClip(DeviceConfig.layoutWidth - this.nameImage.getWidth() - 1, 1, this.nameImage.getWidth() + 1, this.barHeight);
        graphics.drawImage(this.nameImage, DeviceConfig.layoutWidth - 1, 1 - (this.barStep * this.barHeight), 24);
        graphics.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        if (!DeviceConfig.hasSoundKeys) {
            // drawMessage returns true once the message is done; the flag is then cleared and the
            // box re-inited for the next message.
            if (this.showingText1 && this.dialog.drawMessage(this.menuTexts[1], graphics, true)) {
                this.showingText1 = false;
                this.dialog.init();
            }
            if (this.showingText2 && this.dialog.drawMessage(this.menuTexts[2], graphics, true)) {
                this.showingText2 = false;
                this.dialog.init();
            }
            if (this.showingTextMain) {
                if (this.textStart) {
                    this.game.gameScreen.stop();
                    loadChoice();
                    this.textStart = false;
                } else {
                    // With no matching choice row a fixed placeholder text is shown, so the
                    // message can still be closed.
                    if (this.textContent == null) {
                        this.textContent = "null!";
                    }
                    if (this.dialog.drawMessage(this.textContent, graphics, true)) {
                        this.showingTextMain = false;
                        this.textStart = false;
                        this.dialog.init();
                    }
                }
            }
        }
        if (this.menuOverlay != null) {
            if (this.overlayVisible) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
            }
            if (this.menuOverlay != null && this.menuOverlay.active && this.menuOverlay.messageBox.hidden) {
                this.menuOverlay.messageBox.drawPaths(graphics);
            }
            this.menuOverlay.updateScene(graphics);
            // A reset while the overlay is open closes it, drops the npc layer, then either goes
            // to the menu or calls onLeave, and switches map when pendingSwitch is set; only then
            // are both flags cleared.
            if (this.pendingReset) {
                closeOverlay();
                releaseNpcLayer();
                System.gc();
                if (this.resetToMenu) {
                    goToMenu();
                } else {
                    onLeave();
                }
                if (this.pendingSwitch) {
                    switchMap(this.pendingPosX, this.pendingPosY);
                    this.pendingSwitch = false;
                    this.pendingReset = false;
                }
            }
        } else if (this.pendingReset && Effects.fadeOut(graphics)) {
            this.pendingReset = false;
            this.game.gameScreen.locked = false;
        }
        if (!DeviceConfig.hasSoundKeys) {
            // The flags are not cleared here, so state 5 or 14 is set again on every frame while
            // they stay set.
            if (this.exitRequested) {
                this.game.state = 5;
                this.game.gameScreen.isMoving = false;
            } else if (this.quitRequested) {
                this.game.state = 14;
                this.game.gameScreen.isMoving = false;
            }
        }
    }

    public void paintSelections(Graphics g) {
        // Each hover index is refreshed only while its dialog is closed, so the open dialog keeps
        // the button it was opened for.
        if (this.itemLayer != null && !this.itemsOpen) {
            this.itemSelected = this.itemLayer.drawHovered(g, this.background);
        }
        if (this.shopLayer != null && !this.shopOpen) {
            this.shopSelected = this.shopLayer.drawHovered(g, this.background);
        }
        if (this.panelLayer != null && !this.panelOpen) {
            this.panelSelected = this.panelLayer.drawHighlights(g, this.background);
        }
        // Door hover also preloads help: when a door is hovered its lines load once, and when none
        // is hovered the lines are reset and redrawNeeded cleared.
        if (this.doorLayer != null && !this.helpOpen) {
            this.doorSelected = this.doorLayer.drawHoveredNpc(g, this.background);
            if (this.helpPanel != null) {
                if (this.doorSelected != -1) {
                    if (this.helpPanel.lines == null) {
                        this.helpPanel.onPress(this.mapIndex, this.doorSelected);
                    }
                } else {
                    if (this.helpPanel.lines != null) {
                        this.helpPanel.reset();
                    }
                    if (this.helpPanel.redrawNeeded) {
                        this.helpPanel.redrawNeeded = false;
                    }
                }
            }
        }
    }

    /**
     * While lines remain the player screen is locked and the npc set to chasing; when drawLine
     * reports the end, help closes and either the confirm list opens, when redrawNeeded is set, or
     * the npc is left with hitPlayer true.
     */
    public void paintHelp(Graphics g) {
        if (this.helpOpen && this.helpPanel != null) {
            if (this.helpPanel.lines != null) {
                this.game.gameScreen.locked = true;
                if (this.helpPanel.drawLine(g)) {
                    this.helpPanel.reset();
                    this.game.gameScreen.locked = false;
                    this.helpOpen = false;
                    if (this.helpPanel.redrawNeeded) {
                        this.confirmOpen = true;
                        this.helpPanel.redrawNeeded = false;
                        this.confirmIndex = this.doorSelected;
                    } else if (this.doorSelected < 100) {
                        this.doorLayer.npcs[this.doorSelected].hitPlayer = true;
                        this.doorLayer.npcs[this.doorSelected].chasing = false;
                    }
                } else if (this.doorSelected < 100) {
                    this.doorLayer.npcs[this.doorSelected].hitPlayer = false;
                    this.doorLayer.npcs[this.doorSelected].chasing = true;
                }
            } else {
                // Help opened with no lines loaded closes at once.
                this.helpOpen = false;
            }
        }
    }

    public void paintItemDialog(Graphics g) {
        if (this.itemLayer != null) {
            if (this.itemsOpen) {
                // Opened with nothing hovered, the dialog closes without drawing.
                if (this.itemSelected != -1) {
                    this.game.gameScreen.locked = true;
                    if (this.itemLayer != null) {
                        this.itemLayer.buttons[this.itemSelected].paint(g);
                    }
                } else {
                    this.itemsOpen = false;
                    return;
                }
            }
            // On close the button is re-inited and the screen unlocked; reward[0] is a count and
            // reward[1] an item id, and rewardTaken makes the reward paid once. Reward {3, 42}
            // adds "42" to the bag three times, then adds DeviceConfig.iconSize points once.
            if (this.itemsClosing) {
                this.itemLayer.buttons[this.itemSelected].init();
                this.itemsClosing = false;
                this.itemsOpen = false;
                this.game.gameScreen.locked = false;
                // items of tab type 2 are only handed out while the bag has room
                if (EquipmentHelper.getTabType(this.itemLayer.buttons[this.itemSelected].reward[1]) == 2) {
                    if (!EquipmentHelper.isBagFull(this.itemLayer.buttons[this.itemSelected].reward[1]) && !this.itemLayer.buttons[this.itemSelected].rewardTaken) {
                        for (int i = 0; i < this.itemLayer.buttons[this.itemSelected].reward[0]; i++) {
                            EquipmentHelper.addToBag(new StringBuilder(String.valueOf(this.itemLayer.buttons[this.itemSelected].reward[1])).toString());
                        }
                        this.itemLayer.buttons[this.itemSelected].rewardTaken = true;
                        UnitStats.addPoints(DeviceConfig.iconSize);
                    }
                } else if (!this.itemLayer.buttons[this.itemSelected].rewardTaken) {
                    for (int i = 0; i < this.itemLayer.buttons[this.itemSelected].reward[0]; i++) {
                        EquipmentHelper.addToBag(new StringBuilder(String.valueOf(this.itemLayer.buttons[this.itemSelected].reward[1])).toString());
                    }
                    this.itemLayer.buttons[this.itemSelected].rewardTaken = true;
                    UnitStats.addPoints(DeviceConfig.iconSize);
                }
            }
        }
    }

    public void paintShopDialog(Graphics g) {
        if (this.shopLayer != null) {
            if (this.shopOpen) {
                if (this.shopSelected != -1) {
                    // A shop button opens when the game is the full version, when the device has
                    // no menu hint, or when its kind equals one of the four DeviceConfig index
                    // values; otherwise the shop closes and the canvas enters a result state with
                    // DeviceConfig.textOffsetC.
                    if (this.game.fullVersion || !DeviceConfig.hasMenuHint || this.shopLayer.buttons[this.shopSelected].kind == DeviceConfig.indexNone || this.shopLayer.buttons[this.shopSelected].kind == DeviceConfig.indexNoneAlt || this.shopLayer.buttons[this.shopSelected].kind == DeviceConfig.indexNoneB || this.shopLayer.buttons[this.shopSelected].kind == DeviceConfig.indexNoneC) {
                        this.game.gameScreen.locked = true;
                        if (this.shopLayer != null) {
                            this.shopLayer.buttons[this.shopSelected].paint(g);
                        }
                    } else {
                        this.shopOpen = false;
                        this.game.gameScreen.locked = false;
                        this.game.enterResultState(DeviceConfig.textOffsetC, 0, 0, false);
                        return;
                    }
                } else {
                    this.shopOpen = false;
                    return;
                }
            }
            // Closing uses the itemsClosing flag and pays the reward the same way as
            // paintItemDialog, with reward[0] as count and reward[1] as item id, at most once per
            // button.
            if (this.itemsClosing) {
                this.shopLayer.buttons[this.shopSelected].init();
                this.itemsClosing = false;
                this.shopOpen = false;
                this.game.gameScreen.locked = false;
                if (EquipmentHelper.getTabType(this.shopLayer.buttons[this.shopSelected].reward[1]) == 2) {
                    if (!EquipmentHelper.isBagFull(this.shopLayer.buttons[this.shopSelected].reward[1]) && !this.shopLayer.buttons[this.shopSelected].rewardTaken) {
                        for (int i = 0; i < this.shopLayer.buttons[this.shopSelected].reward[0]; i++) {
                            EquipmentHelper.addToBag(new StringBuilder(String.valueOf(this.shopLayer.buttons[this.shopSelected].reward[1])).toString());
                        }
                        this.shopLayer.buttons[this.shopSelected].rewardTaken = true;
                        UnitStats.addPoints(DeviceConfig.iconSize);
                    }
                } else if (!this.shopLayer.buttons[this.shopSelected].rewardTaken) {
                    for (int i = 0; i < this.shopLayer.buttons[this.shopSelected].reward[0]; i++) {
                        EquipmentHelper.addToBag(new StringBuilder(String.valueOf(this.shopLayer.buttons[this.shopSelected].reward[1])).toString());
                    }
                    this.shopLayer.buttons[this.shopSelected].rewardTaken = true;
                    UnitStats.addPoints(DeviceConfig.iconSize);
                }
            }
        }
    }
}
