/*
 * A five-item menu drawn on an MIDP Graphics canvas, run as a state machine over the public state
 * field. In state 0, paint draws a strip of item frames that slides up and in which the selected
 * frame bobs, while pointer and key input move the selection with wraparound, open state
 * selectedIndex + 1, or write savedSetting back to the game and set releasePending. In states 1 to
 * 5, paint builds that state's sub-screen on the first frame and later frames paint it, and input
 * goes to the same sub-screen. State 10 frees every sub-screen and falls back to state 0.
 */
package com.a.a.upgrade;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.balance.GrowthTable;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.text.TextStrings;
import zenmeRix.main.GameCanvas;

public class MainMenu extends TextStrings {

    public GameCanvas game;
    public int state;
    /**
     * The switches below test these same numbers as literals, so a renumbering here must be
     * repeated in every switch.
     */
    public final int stateMenu = 0;
    public final int stateOptions = 1;
    public final int stateScores = 2;
    public final int stateHelp = 3;
    public final int stateCredits = 4;
    public final int stateExit = 5;
    public final int stateReset = 10;
    /**
     * Counts down by 10 per drawMenu call (50, 40, 30, 20, 10, 0), and input is ignored until it
     * reaches 0; it is set only here, so the slide runs once per MainMenu instance.
     */
    int slideOffset = 50;
    boolean slideReversed;
    /**
     * Walks -1, -2, -1, 0, 1, 2, 1, 0 and repeats, an eight-frame cycle, with slideReversed giving
     * the direction.
     */
    int pulseStep;
    /**
     * Always kept in 0..4 by the wraparound in handlePointer and handleKey, matching the five
     * frames of itemImage.
     */
    int selectedIndex;
    Image menuImage;
    Image itemImage;
    UpgradeScreen optionsPanel;
    UpgradeScreen2 scorePanel;
    CardMenu helpPanel;
    UpgradePanel creditsPanel;
    ExitPanel exitPanel;
    public GrowthTable offscreen;
    /**
     * Snapshot of game.returnState taken at construction, written back when the menu is left so
     * the game resumes the value it held before.
     */
    int savedSetting;

    public MainMenu(GameCanvas game) {
        this.game = game;
        menuImage = Effects.loadImage("/ui/menu");
        itemImage = Effects.loadImage("/ui/mi");
        savedSetting = game.returnState;
        offscreen = new GrowthTable();
    }

    private void drawMenu(Graphics g, int xOff, int yOff) {
        // the selected item bobs between -2 and 2 pixels
        if (slideReversed) {
            pulseStep++;
            if (pulseStep == 2) {
                slideReversed = false;
            }
        } else {
            pulseStep--;
            if (pulseStep == -2) {
                slideReversed = true;
            }
        }

        // Both heights are measured up from the bottom of the layout, and slideOffset pushes them
        // down while the slide runs.
        int imgY = DeviceConfig.layoutHeight - 65;
        int btnY = DeviceConfig.layoutHeight - 37;

        // Anchor 17 is HCENTER | TOP, so the image is centred on half the layout width.
        g.drawImage(menuImage, DeviceConfig.layoutWidth >> 1, imgY + slideOffset, 17);

        // slide the menu in from below
        if (slideOffset > 0) {
            slideOffset -= 10;
        } else {
            slideOffset = 0;
        }

        // Items sit 43 pixels apart starting at 12, and only the selected one gets pulseStep added
        // to its y.
        if (selectedIndex == 0) {
            drawMenuItem(g, 12 + xOff, pulseStep + btnY + slideOffset, 0);
            drawMenuItem(g, 55 + xOff, btnY + slideOffset, 1);
            drawMenuItem(g, 98 + xOff, btnY + slideOffset, 2);
            drawMenuItem(g, 141 + xOff, btnY + slideOffset, 3);
            drawMenuItem(g, 184 + xOff, btnY + slideOffset, 4);
        } else if (selectedIndex == 1) {
            drawMenuItem(g, 12 + xOff, btnY + slideOffset, 0);
            drawMenuItem(g, 55 + xOff, pulseStep + btnY + slideOffset, 1);
            drawMenuItem(g, 98 + xOff, btnY + slideOffset, 2);
            drawMenuItem(g, 141 + xOff, btnY + slideOffset, 3);
            drawMenuItem(g, 184 + xOff, btnY + slideOffset, 4);
        } else if (selectedIndex == 2) {
            drawMenuItem(g, 12 + xOff, btnY + slideOffset, 0);
            drawMenuItem(g, 55 + xOff, btnY + slideOffset, 1);
            drawMenuItem(g, 98 + xOff, pulseStep + btnY + slideOffset, 2);
            drawMenuItem(g, 141 + xOff, btnY + slideOffset, 3);
            drawMenuItem(g, 184 + xOff, btnY + slideOffset, 4);
        } else if (selectedIndex == 3) {
            drawMenuItem(g, 12 + xOff, btnY + slideOffset, 0);
            drawMenuItem(g, 55 + xOff, btnY + slideOffset, 1);
            drawMenuItem(g, 98 + xOff, btnY + slideOffset, 2);
            drawMenuItem(g, 141 + xOff, pulseStep + btnY + slideOffset, 3);
            drawMenuItem(g, 184 + xOff, btnY + slideOffset, 4);
        } else if (selectedIndex == 4) {
            drawMenuItem(g, 12 + xOff, btnY + slideOffset, 0);
            drawMenuItem(g, 55 + xOff, btnY + slideOffset, 1);
            drawMenuItem(g, 98 + xOff, btnY + slideOffset, 2);
            drawMenuItem(g, 141 + xOff, btnY + slideOffset, 3);
            drawMenuItem(g, 184 + xOff, btnY + pulseStep + slideOffset, 4);
        }
    }

    // draws one of the five frames of the item strip, clipped to a single frame
    private void drawMenuItem(Graphics g, int x, int y, int frame) {
        // itemImage holds five equal frames side by side, so the clip is one fifth of its width.
        g.setClip(x, y, itemImage.getWidth() / 5, itemImage.getHeight());
        // Shifting the image left by frame widths lands the wanted frame in the clip; with a
        // 200-pixel strip, frame 2 is drawn from x - 80. Anchor 20 is TOP | LEFT.
        g.drawImage(itemImage, x - (itemImage.getWidth() / 5) * frame, y, 20);
        // Restores the full layout clip so later drawing on this Graphics is not cut to one item.
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public void handlePointer(int x, int y) {
        // Ignores taps while the menu is still sliding, so hit areas and drawn items agree.
        if (slideOffset != 0) return;

        switch (state) {
            case 0:
                // ALIGN_D steps forward and ALIGN_C steps back, each wrapping between 0 and 4.
                if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true)) {
                    selectedIndex++;
                    if (selectedIndex > 4) {
                        selectedIndex = 0;
                    }
                } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 4;
                    }
                } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true)) {
                    game.returnState = savedSetting;
                    game.releasePending = true;
                } else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
                    game.needsRedraw = true;
                    // Maps item 0..4 onto states 1..5; needsRedraw asks the game to repaint, and
                    // the next paint creates the sub-screen.
                    state = selectedIndex + 1;
                }
                break;
            case 1:
                // The sub-screen may still be null if no paint has run since the state changed, in
                // which case the tap is dropped.
                if (optionsPanel != null) {
                    optionsPanel.onTouch(x, y);
                }
                break;
            case 2:
                if (scorePanel != null) {
                    scorePanel.pointerPressed(x, y);
                }
                break;
            case 3:
                if (helpPanel != null) {
                    helpPanel.handleTouch(x, y);
                }
                break;
            case 4:
                if (creditsPanel != null) {
                    creditsPanel.onTouch(x, y);
                }
                break;
            case 5:
                if (exitPanel != null) {
                    exitPanel.onTap(x, y);
                }
                break;
        }
    }

    /**
     * Only states 2, 4 and 5 take drags; other states ignore them, and there is no slide guard
     * here.
     */
    public void handleDrag(int x, int y) {
        switch (state) {
            case 2:
                if (scorePanel != null) {
                    scorePanel.pointerDragged(x, y);
                }
                break;
            case 4:
                if (creditsPanel != null) {
                    creditsPanel.onDrag(x, y);
                }
                break;
            case 5:
                if (exitPanel != null) {
                    exitPanel.onDrag(x, y);
                }
                break;
        }
    }

    public void handleKey(int key) {
        if (slideOffset != 0) return;

        switch (state) {
            case 0:
                // The keypad digits 6 and 4 mirror down and up, with the same wraparound as the
                // pointer path.
                if (key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6) {
                    selectedIndex++;
                    if (selectedIndex > 4) {
                        selectedIndex = 0;
                    }
                } else if (key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 4;
                    }
                } else if (key == DeviceConfig.keySoftRight) {
                    game.returnState = savedSetting;
                    game.releasePending = true;
                } else if (key == DeviceConfig.keySoftLeft
                        || key == DeviceConfig.keySelect
                        || key == DeviceConfig.KEY_NUM5) {
                    game.needsRedraw = true;
                    state = selectedIndex + 1;
                }
                break;
            case 1:
                if (optionsPanel != null) optionsPanel.onKey(key);
                break;
            case 2:
                if (scorePanel != null) scorePanel.keyPressed(key);
                break;
            case 3:
                if (helpPanel != null) helpPanel.handleKey(key);
                break;
            case 4:
                if (creditsPanel != null) creditsPanel.handleKey(key);
                break;
            case 5:
                if (exitPanel != null) exitPanel.onKey(key);
                break;
        }
    }

    /**
     * Only the sub-screens for states 2, 4 and 5 receive key releases.
     */
    public void handleKeyReleased(int key) {
        switch (state) {
            case 2:
                if (scorePanel != null) scorePanel.keyReleased(key);
                break;
            case 4:
                if (creditsPanel != null) creditsPanel.onKeyRelease(key);
                break;
            case 5:
                if (exitPanel != null) exitPanel.onKeyRelease(key);
                break;
        }
    }

    /**
     * Releases offscreen, the strings, both images and every sub-screen before dropping the game
     * reference.
     */
    public void dispose() {
        if (offscreen != null) {
            offscreen.release();
            offscreen = null;
        }
        releaseStrings();
        if (menuImage != null) menuImage = null;
        if (itemImage != null) itemImage = null;
        releaseSubScreens();
        if (game != null) game = null;
    }

    public void paint(Graphics g) {
        int xOff = DeviceConfig.layoutMarginX;
        int yOff = DeviceConfig.layoutMarginY;

        // sub-screens are created on the first frame and painted from the next one on
        switch (state) {
            case 0:
                drawMenu(g, xOff, yOff);
                break;
            case 1:
                if (optionsPanel == null) {
                    optionsPanel = new UpgradeScreen(this);
                } else {
                    optionsPanel.paint(g, xOff, yOff);
                }
                break;
            case 2:
                if (scorePanel == null) {
                    scorePanel = new UpgradeScreen2(this);
                } else {
                    scorePanel.paint(g, xOff, yOff);
                }
                break;
            case 3:
                if (helpPanel == null) {
                    helpPanel = new CardMenu(this);
                } else {
                    helpPanel.paint(g, xOff, yOff);
                }
                break;
            case 4:
                if (creditsPanel == null) {
                    creditsPanel = new UpgradePanel(this);
                } else {
                    creditsPanel.paint(g, xOff, yOff);
                }
                break;
            case 5:
                if (exitPanel == null) {
                    exitPanel = new ExitPanel(this);
                } else {
                    exitPanel.paint(g, xOff, yOff);
                }
                break;
            // Frees all sub-screens and asks for a collection, then returns to state 0 and
            // requests a redraw so the menu is drawn again on the next paint.
            case 10:
                releaseSubScreens();
                System.gc();
                game.needsRedraw = true;
                state = 0;
                break;
        }
    }

    /**
     * Each sub-screen is freed through its own cleanup method and nulled, so entering its state
     * again rebuilds it in paint; calling this again does nothing further.
     */
    public void releaseSubScreens() {
        if (optionsPanel != null) {
            optionsPanel.release();
            optionsPanel = null;
        }
        if (scorePanel != null) {
            scorePanel.clearResources();
            scorePanel = null;
        }
        if (helpPanel != null) {
            helpPanel.release();
            helpPanel = null;
        }
        if (creditsPanel != null) {
            creditsPanel.dispose();
            creditsPanel = null;
        }
        if (exitPanel != null) {
            exitPanel.release();
            exitPanel = null;
        }
    }
}
