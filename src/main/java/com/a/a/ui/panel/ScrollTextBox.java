/*
 * Renders text with inline markup, either in a scrollable titled page or in a full-screen view.
 * Three constructor characters mark a line break and the start and end of highlighting; they are
 * never drawn. Key and pointer handlers only set or clear the held flags, and each drawPage call
 * scrolls one line while a flag is held. drawPage clears closed and drawFullText sets it. The
 * handlers ignore input while closed, so only the page view scrolls.
 */
package com.a.a.ui.panel;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;

public class ScrollTextBox {
    /**
     * Gates every input handler.
     */
    boolean closed;
    /**
     * Persists between calls, so text that ends inside a highlight starts the next draw
     * highlighted.
     */
    boolean colorActive;
    /**
     * Starts at 0 and decreases as the text scrolls toward its end; each line shifts the text by
     * font height + 2.
     */
    int scrollOffset;
    // control characters: line break, highlight on, highlight off
    char breakChar;
    char colorOnChar;
    char colorOffChar;
    int defaultColor = 0;
    int highlightColor = 0xFF0000;
    /**
     * While scrollUpHeld is set, drawPage moves the text toward its end; scrollDownHeld moves it
     * back toward the start.
     */
    boolean scrollUpHeld;
    boolean scrollDownHeld;
    int textIndent = 5;

    public ScrollTextBox(char breakChar, char colorOnChar, char colorOffChar) {
        this.breakChar = breakChar;
        this.colorOnChar = colorOnChar;
        this.colorOffChar = colorOffChar;
    }

    /**
     * ALIGN_B holds scroll-up and ALIGN_A holds scroll-down. A release with x > 0 clears both.
     */
    public void onPointerPress(int x, int y) {
        if (closed) {
            return;
        }
        boolean hitUp = Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true);
        if (hitUp) {
            if (!scrollUpHeld) {
                scrollUpHeld = true;
                return;
            }
            return;
        }
        boolean hitDown = Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true);
        if (hitDown && !scrollDownHeld) {
            scrollDownHeld = true;
        }
    }

    public void onPointerRelease(int x, int y) {
        if (closed || x <= 0) {
            return;
        }
        if (scrollUpHeld) {
            scrollUpHeld = false;
        }
        if (scrollDownHeld) {
            scrollDownHeld = false;
        }
    }

    /**
     * Text starts font height + 9 below boxY, shifted by scrollOffset lines. It wraps when the
     * line width passes boxW - 30, or at a break character once the line has text: boxW 176 wraps
     * past 146 pixels. Breaks on an empty line collapse.
     */
    public void drawPage(Graphics g, String title, String text) {
        if (closed) {
            closed = false;
        }
        int boxX = DeviceConfig.layoutInnerX;
        int boxY = DeviceConfig.layoutInnerY;
        int boxW = DeviceConfig.layoutTextX;
        int boxH = DeviceConfig.layoutTextY;
        String content = new StringBuffer(text).toString();
        int textPixelWidth = 0;
        int textPixelHeight = DeviceConfig.font.getHeight() + 5
                + (scrollOffset * (DeviceConfig.font.getHeight() + 2) + 4);
        boolean hasOverflow = false;
        boolean fadeTop = false;
        boolean scrolledOffTop = false;
        int totalLines = 1;
        HudPainter.drawFrame(g, boxX, boxY, boxW,
                DeviceConfig.font.getHeight() + 6 + 1, true);
        Effects.drawOutlinedText(g, "<" + title + ">", boxX + (boxW >> 1), boxY + 3 + 1, 17, 0xFFFFFF, 0);
        int headerH = DeviceConfig.font.getHeight() + 3 + 4;
        int contentRegionH = boxH - (DeviceConfig.font.getHeight() + 3 + 4);
        g.setClip(boxX, boxY + headerH, boxW, contentRegionH);
        for (int i = 0; i < content.length(); i++) {
            // Set when the first line starts above its unscrolled position, meaning there is text
            // to scroll back to.
            if (i == 0 && textPixelHeight < DeviceConfig.font.getHeight() + 5) {
                scrolledOffTop = true;
            }
            // hasOverflow: the unscrolled text ends below boxH - font height - 2. fadeTop: the
            // scrolled text still does, so more lies below.
            if (i == content.length() - 1) {
                if (textPixelHeight - scrollOffset * (DeviceConfig.font.getHeight() + 2)
                        > (boxH - DeviceConfig.font.getHeight()) - 2) {
                    hasOverflow = true;
                }
                if (textPixelHeight > (boxH - DeviceConfig.font.getHeight()) - 2) {
                    fadeTop = true;
                }
            }
            if (content.charAt(i) == this.colorOnChar) {
                colorActive = true;
            } else if (content.charAt(i) == this.colorOffChar) {
                colorActive = false;
            }
            if (content.charAt(i) != this.breakChar
                    && content.charAt(i) != this.colorOnChar
                    && content.charAt(i) != this.colorOffChar) {
                if (!colorActive) {
                    g.setColor(defaultColor);
                } else {
                    g.setColor(highlightColor);
                }
                g.drawChar(content.charAt(i),
                        boxX + textPixelWidth + textIndent,
                        boxY + textPixelHeight, 20);
                textPixelWidth += DeviceConfig.font.charWidth(content.charAt(i));
            }
            if (textPixelWidth > (boxW - 30)
                    || (content.charAt(i) == this.breakChar && textPixelWidth != 0)) {
                // totalLines starts at 1 and counts the wrapped lines whose unscrolled position
                // falls below the visible area. This count sizes the thumb.
                if (textPixelHeight - scrollOffset * (DeviceConfig.font.getHeight() + 2)
                        > ((boxH - DeviceConfig.font.getHeight()) - 5)) {
                    totalLines++;
                }
                textPixelHeight += DeviceConfig.font.getHeight() + 2;
                textPixelWidth = 0;
            }
        }
        // Scrolling toward the end stops once the last line is visible, and back toward the start
        // once the first line is in place. Up wins if both flags are held.
        if (scrollUpHeld) {
            if (fadeTop) {
                scrollOffset--;
            }
        } else if (scrollDownHeld && scrolledOffTop) {
            scrollOffset++;
        }
        // scroll bar track and thumb
        if (hasOverflow) {
            // A minimum of 2 keeps the thumb at most half the track, which is boxH minus the
            // header.
            if (totalLines == 1) {
                totalLines = 2;
            }
            g.setColor(3355443);
            g.fillRect((boxX + boxW) - 5 - 3,
                    boxY + DeviceConfig.font.getHeight() + 3, 6,
                    ((boxH - (DeviceConfig.font.getHeight() + 3)) - 1));
            g.setColor(16777215);
            // The thumb is pinned to the track bottom when the end is visible or when its position
            // would pass the bottom. That position moves one thumb height per scrolled line.
            if (!fadeTop) {
                g.drawRect(((boxX + boxW) - 5) + 1 - 3,
                        (boxH + boxY) - 1 - (((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines),
                        5, ((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines);
            } else if (((boxY + DeviceConfig.font.getHeight()) + 3 + 1) - (scrollOffset * (((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines))
                    > ((boxH + boxY) - 1) - (((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines)) {
                g.drawRect(((boxX + boxW) - 5) + 1 - 3,
                        (boxH + boxY) - 1 - (((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines),
                        5, ((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines);
            } else {
                g.drawRect(((boxX + boxW) - 5) + 1 - 3,
                        ((boxY + DeviceConfig.font.getHeight()) + 3 + 1) - (scrollOffset * (((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines)),
                        5, ((boxH - (DeviceConfig.font.getHeight() + 3)) - 1) / totalLines);
            }
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Clears the screen and draws all the text in white, with highlights, from (3, 3). It wraps at
     * layoutWidth - 30 and uses no title, clip or scrolling.
     */
    public void drawFullText(Graphics g, String text) {
        if (!closed) {
            closed = true;
        }
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        g.drawRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        int textWidth = 0;
        int textHeight = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == this.colorOnChar) {
                colorActive = true;
            } else if (text.charAt(i) == this.colorOffChar) {
                colorActive = false;
            }
            if (text.charAt(i) != this.breakChar
                    && text.charAt(i) != this.colorOnChar
                    && text.charAt(i) != this.colorOffChar) {
                if (!colorActive) {
                    g.setColor(0xFFFFFF);
                } else {
                    g.setColor(highlightColor);
                }
                g.drawChar(text.charAt(i), 3 + textWidth, 3 + textHeight, 20);
                textWidth += DeviceConfig.font.charWidth(text.charAt(i));
            }
            if (textWidth > (DeviceConfig.layoutWidth - 30)
                    || (text.charAt(i) == this.breakChar && textWidth != 0)) {
                textHeight += DeviceConfig.font.getHeight() + 2;
                textWidth = 0;
            }
        }
    }

    public void onKeyPress(int keyCode) {
        if (closed) {
            return;
        }
        // Right or 8 holds scroll-up and left or 2 holds scroll-down until onKeyRelease gets the
        // same key.
        if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8) {
            if (!scrollUpHeld) {
                scrollUpHeld = true;
                return;
            }
            return;
        }
        if ((keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2)
                && !scrollDownHeld) {
            scrollDownHeld = true;
        }
    }

    public void onKeyRelease(int keyCode) {
        if (closed) {
            return;
        }
        if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8) {
            if (scrollUpHeld) {
                scrollUpHeld = false;
                return;
            }
            return;
        }
        if ((keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2)
                && scrollDownHeld) {
            scrollDownHeld = false;
        }
    }

    /**
     * Leaves the held flags and closed unchanged.
     */
    public void init() {
        scrollOffset = 0;
    }
}
