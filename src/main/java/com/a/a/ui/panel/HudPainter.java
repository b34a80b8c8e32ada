/*
 * Draws the shared HUD pieces on a MIDP Graphics: bordered frames, paired side tabs, a text name
 * tag, a background sprite, bar and marker pairs for soft keys, and a full-width box. Images are
 * loaded once into static fields when the class is first used, and every method reads layout
 * sizes, colours and the font from DeviceConfig. drawNameTag and drawCenteredBox fill a background
 * first and then call drawFrame without its own fill. Every method that narrows the clip resets it
 * to the full layout before returning, so later drawing is not cut off.
 */
package com.a.a.ui.panel;

import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.core.effects.Effects;

public class HudPainter {
    /**
     * Shared by every drawTabs call with blink set, so the bobbing phase advances once per such
     * call, whichever caller makes it.
     */
    static boolean blinkReverse;
    static int blinkOffset;
    /**
     * Holds four corner pieces in a 2x2 grid; drawFrame shows one quarter per corner through a
     * clip.
     */
    static Image frameCornerImage = Effects.loadImage("/ui/bei1");
    /**
     * Holds a left tab and a right tab side by side; drawTabs shows one half at each end.
     */
    static Image tabImage = Effects.loadImage("/ui/ch");
    public static Sprite hintSprite = new Sprite("/ui/bei.sprite", "/ui/bei.png");
    public static Image barImage = Effects.loadImage("/ui/bu");
    /**
     * Rows of markerImage are 13 px tall and the clips show 25 px of width; barType selects the
     * row.
     */
    public static Image markerImage = Effects.loadImage("/ui/pre");

    public static void drawFrame(Graphics gfx, int x, int y, int width, int height, boolean fill) {
        // Each corner piece is half the image in each direction, so the straight edges stop
        // cornerW short of both ends.
        int cornerW = frameCornerImage.getWidth() >> 1;
        int cornerH = frameCornerImage.getHeight() >> 1;
        // The four colours come from the first four entries of keyCodeTable, in the order outer,
        // middle, inner border, then fill.
        int borderOuter = DeviceConfig.keyCodeTable[0];
        int borderMid = DeviceConfig.keyCodeTable[1];
        int borderInner = DeviceConfig.keyCodeTable[2];
        int fillColor = DeviceConfig.keyCodeTable[3];

        if (fill) {
            // The fill is inset 3 px on every side so it sits inside the three 1-px border lines.
            Effects.fillRect(gfx, x + 3, y + 3, width - 6, height - 6, fillColor);
        }
        gfx.setColor(borderOuter);
        // Each edge is three 1-px lines running outer to inner, so the bottom and right edges list
        // their colours in reverse order.
        gfx.fillRect(x + cornerW, y, width - (cornerW << 1), 1);
        gfx.setColor(borderMid);
        gfx.fillRect(x + cornerW, y + 1, width - (cornerW << 1), 1);
        gfx.setColor(borderInner);
        gfx.fillRect(x + cornerW, y + 2, width - (cornerW << 1), 1);

        gfx.setColor(borderInner);
        gfx.fillRect(x + cornerW, y + height - 3, width - (cornerW << 1), 1);
        gfx.setColor(borderMid);
        gfx.fillRect(x + cornerW, y + height - 3 + 1, width - (cornerW << 1), 1);
        gfx.setColor(borderOuter);
        gfx.fillRect(x + cornerW, y + height - 3 + 2, width - (cornerW << 1), 1);

        gfx.setColor(borderOuter);
        gfx.fillRect(x, y + cornerH, 1, height - (cornerH << 1));
        gfx.setColor(borderMid);
        gfx.fillRect(x + 1, y + cornerH, 1, height - (cornerH << 1));
        gfx.setColor(borderInner);
        gfx.fillRect(x + 2, y + cornerH, 1, height - (cornerH << 1));

        gfx.setColor(borderInner);
        gfx.fillRect(x + width - 3, y + cornerH, 1, height - (cornerH << 1));
        gfx.setColor(borderMid);
        gfx.fillRect(x + width - 3 + 1, y + cornerH, 1, height - (cornerH << 1));
        gfx.setColor(borderOuter);
        gfx.fillRect(x + width - 3 + 2, y + cornerH, 1, height - (cornerH << 1));

        // Top-left corner
        gfx.setClip(x, y, cornerW, cornerH);
        gfx.drawImage(frameCornerImage, x, y, 20);
        // Top-right corner
        gfx.setClip(x + width - cornerW, y, cornerW, cornerH);
        // The image is drawn 2*cornerW left of the right edge so only its right half falls inside
        // the clip; the bottom corners shift up by 2*cornerH the same way.
        gfx.drawImage(frameCornerImage, x + width - (cornerW << 1), y, 20);
        // Bottom-left corner
        gfx.setClip(x, y + height - cornerH, cornerW, cornerH);
        gfx.drawImage(frameCornerImage, x, y + height - (cornerH << 1), 20);
        // Bottom-right corner
        gfx.setClip(x + width - cornerW, y + height - cornerH, cornerW, cornerH);
        gfx.drawImage(frameCornerImage, x + width - (cornerW << 1), y + height - (cornerH << 1), 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawTabs(Graphics gfx, int x, int y, int width, boolean blink) {
        int tabW = tabImage.getWidth() >> 1;
        int tabH = tabImage.getHeight();
        if (blink) {
            // Bob the tabs back and forth between -2 and 2 pixels
            if (blinkReverse) {
                if (++blinkOffset == 2) {
                    blinkReverse = false;
                }
            } else {
                if (--blinkOffset == -2) {
                    blinkReverse = true;
                }
            }
            // The left tab moves with blinkOffset and the right tab against it, so the pair
            // spreads apart and closes in symmetrically.
            gfx.setClip(blinkOffset + x, y, tabW, tabH);
            gfx.drawImage(tabImage, blinkOffset + x, y, 20);
            gfx.setClip((x + width) - tabW - blinkOffset, y, tabW, tabH);
            // Drawing the image 2*tabW left of the right edge puts its right half inside the clip.
            gfx.drawImage(tabImage, (x + width) - tabW - tabW - blinkOffset, y, 20);
        } else {
            gfx.setClip(x, y, tabW, tabH);
            gfx.drawImage(tabImage, x, y, 20);
            gfx.setClip((x + width) - tabW, y, tabW, tabH);
            gfx.drawImage(tabImage, (x + width) - tabW - tabW, y, 20);
        }
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawNameTag(Graphics gfx, String text, boolean bottomAligned) {
        if (DeviceConfig.hasNavigationBar) {
            // With a navigation bar the tag is always placed at the left edge, whatever the caller
            // asked for.
            bottomAligned = true;
        }
        int textWidth = 0;
        // Width is summed per character with the font in DeviceConfig.font. That font is
        // also used when drawString runs.
        for (int i = 0; i < text.length(); i++) {
            textWidth += DeviceConfig.font.charWidth(text.charAt(i));
        }
        if (bottomAligned) {
            // With a 12-px font the bracket is 38, the same height as drawCenteredBox's box, and
            // boxY = layoutHeight - 65, so the tag sits above a bottom-docked box.
            int boxY = DeviceConfig.layoutHeight - (DeviceConfig.font.getHeight() + 6 + 2 + DeviceConfig.font.getHeight() + 3 + 3) - 3 - DeviceConfig.font.getHeight() - 6 - 3 - 3;
            // The width is the text plus 6 px of padding on each side; the height is the font
            // height plus 12.
            int boxW = textWidth + 6 + 3 + 3;
            int boxH = DeviceConfig.font.getHeight() + 6 + 3 + 3;
            Effects.fillRect(gfx, 3, boxY + 3, boxW - 6, boxH - 6, -1358954496);
            drawFrame(gfx, 0, boxY, boxW, boxH, false);
            gfx.setColor(16777215);
            // The text starts 6 px in, past the 3-px border and 3 px of padding.
            gfx.drawString(text, 6, boxY + 6, 20);
        } else {
            int boxY = DeviceConfig.layoutHeight - (DeviceConfig.font.getHeight() + 6 + 2 + DeviceConfig.font.getHeight() + 3 + 3) - 3 - DeviceConfig.font.getHeight() - 6 - 3 - 3;
            // boxX + boxW equals layoutWidth, so the tag's right edge touches the layout's right
            // edge.
            int boxX = DeviceConfig.layoutWidth - 3 - 3 - textWidth - 3 - 3;
            int boxW = textWidth + 6 + 3 + 3;
            int boxH = DeviceConfig.font.getHeight() + 6 + 3 + 3;
            Effects.fillRect(gfx, boxX + 3, boxY + 3, boxW - 6, boxH - 6, -1358954496);
            drawFrame(gfx, boxX, boxY, boxW, boxH, false);
            gfx.setColor(16777215);
            gfx.drawString(text, boxX + 6, boxY + 6, 20);
        }
    }

    public static void drawBackground(Graphics gfx) {
        // The sprite is forced back to frame 0 so the background never shows another frame left by
        // earlier use.
        if (hintSprite.getFrame() != 0) {
            hintSprite.setFrame(0);
        }
        hintSprite.setPosition(DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY);
        hintSprite.paint(gfx);
    }

    public static void drawWord(Graphics gfx, Image image, int markerType, int index, int total, int charCount) {
        // The clip is 13 tall and 87 wide when charCount is 13, otherwise 37 wide when total is 2,
        // else 25.
        int markerW = charCount == 13 ? 87 : (total == 2 ? 37 : 25);
        gfx.setClip(markerType, index, markerW, 13);
        // Shifts the image so one cell of a grid with 25-px columns and 13-px rows shows; for
        // example, total 1 and charCount 2 draw at (markerType-25, index-26).
        gfx.drawImage(image, markerType - total * 25, index - 13 * charCount, 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawBarAboveBottom(Graphics gfx, int barType) {
        int yBase;
        if (DeviceConfig.layoutTop == 1) {
            // yBase is layoutTextWidth, measured from layoutMarginY.
            yBase = DeviceConfig.layoutTextWidth;
        } else {
            yBase = DeviceConfig.layoutTextWidth;
        }

        // The bar is anchored top-left (20 is TOP|LEFT) and raised by its own height, so its
        // bottom edge lands at layoutMarginY + yBase.
        gfx.drawImage(barImage, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY + yBase - barImage.getHeight(), 20);
        // The marker clip is 25x13, placed screenWidth and screenHeight away from the bar's
        // top-left corner.
        gfx.setClip(DeviceConfig.screenWidth + DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY + yBase - barImage.getHeight() + DeviceConfig.screenHeight, 25, 13);
        // Raising the image by barType*13 brings row barType into the clip.
        gfx.drawImage(markerImage, DeviceConfig.screenWidth + DeviceConfig.layoutMarginX, yBase + DeviceConfig.layoutMarginY - barImage.getHeight() + DeviceConfig.screenHeight - barType * 13, 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawBarRightAligned(Graphics gfx, int barType) {
        int yBase;
        int xBase;
        if (DeviceConfig.layoutTop == 1) {
            // xBase is 240 when layoutTop is 1, otherwise 176; the bar's right edge lands at
            // layoutMarginX + xBase.
            xBase = 240;
            yBase = DeviceConfig.layoutTextWidth;
        } else {
            xBase = 176;
            yBase = DeviceConfig.layoutTextWidth;
        }
        gfx.drawImage(barImage, DeviceConfig.layoutMarginX + xBase - barImage.getWidth(), DeviceConfig.layoutMarginY + yBase - barImage.getHeight(), 20);
        gfx.setClip((DeviceConfig.layoutMarginX + xBase - barImage.getWidth()) + DeviceConfig.screenWidth, (DeviceConfig.layoutMarginY + yBase - barImage.getHeight()) + DeviceConfig.screenHeight, 25, 13);
        gfx.drawImage(markerImage, (xBase + DeviceConfig.layoutMarginX - barImage.getWidth()) + DeviceConfig.screenWidth, (yBase + DeviceConfig.layoutMarginY - barImage.getHeight()) + DeviceConfig.screenHeight - barType * 13, 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawLeftSoftKey(Graphics gfx, int barType) {
        int yBase = DeviceConfig.layoutHeight;
        // The bar sits in the layout's bottom-left corner; the marker uses the same clip and row
        // offset as the other bar methods.
        gfx.drawImage(barImage, 0, yBase - barImage.getHeight(), 20);
        gfx.setClip(DeviceConfig.screenWidth, yBase - barImage.getHeight() + DeviceConfig.screenHeight, 25, 13);
        gfx.drawImage(markerImage, DeviceConfig.screenWidth, yBase - barImage.getHeight() + DeviceConfig.screenHeight - barType * 13, 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawRightSoftKey(Graphics gfx, int barType) {
        int xBase = DeviceConfig.layoutWidth;
        int yBase = DeviceConfig.layoutHeight;
        // Same as drawLeftSoftKey but with the bar's right edge at layoutWidth.
        gfx.drawImage(barImage, xBase - barImage.getWidth(), yBase - barImage.getHeight(), 20);
        gfx.setClip((xBase - barImage.getWidth()) + DeviceConfig.screenWidth, (yBase - barImage.getHeight()) + DeviceConfig.screenHeight, 25, 13);
        gfx.drawImage(markerImage, (xBase - barImage.getWidth()) + DeviceConfig.screenWidth, (yBase - barImage.getHeight()) + DeviceConfig.screenHeight - barType * 13, 20);
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawCenteredBox(Graphics gfx, int boxPosition) {
        // Fits two text lines, for example 38 with a 12-px font.
        int boxHeight = DeviceConfig.font.getHeight() + 6 + 2 + DeviceConfig.font.getHeight() + 3 + 3;
        // Only -1 centres the box vertically; any other value docks it to the bottom of the
        // layout.
        if (boxPosition == -1) {
            Effects.fillRect(gfx, 3, (DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1) + 3, DeviceConfig.layoutWidth - 6, boxHeight - 6, -1358954496);
            drawFrame(gfx, 0, (DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1), DeviceConfig.layoutWidth, boxHeight, false);
        } else {
            Effects.fillRect(gfx, 3, DeviceConfig.layoutHeight - boxHeight + 3, DeviceConfig.layoutWidth - 6, boxHeight - 6, -1358954496);
            drawFrame(gfx, 0, DeviceConfig.layoutHeight - boxHeight, DeviceConfig.layoutWidth, boxHeight, false);
        }
        // The colour is left set for the caller's text drawn after this returns.
        gfx.setColor(16777215);
    }

    public static int getTabHeight() {
        // Returns 0 when the tab image is null.
        if (tabImage != null) {
            return tabImage.getHeight();
        }
        return 0;
    }
}
