/*
 * Draws a vertical text menu and moves its selection in response to pointer and key input. The
 * input handlers only set downRequested or upRequested. drawList or drawListBox then draws the
 * frame, applies at most one step per direction and clears the flag, so a move shows on the next
 * draw. The selected item is cursor - scrollOffset. drawListBox pages a window of items starting
 * at firstVisible, and init returns everything to the top.
 */
package com.a.a.ui.panel;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;

public class ListMenu {
    /**
     * Row of the highlight within the visible window, 0 at the top row.
     */
    int cursor;
    /**
     * Rows scrolled: scrolling down one row decrements it, so cursor 2 with scrollOffset -3
     * selects item 5.
     */
    int scrollOffset;
    /**
     * Pending one-step moves, consumed and cleared by the next drawList or drawListBox call.
     */
    boolean downRequested;
    boolean upRequested;
    /**
     * Every change to firstVisible is paired with the opposite change to scrollOffset, so it stays
     * equal to -scrollOffset.
     */
    int firstVisible;
    int visibleCount;

    /**
     * ALIGN_B requests a step down; ALIGN_A is tested only if that misses and requests a step up.
     */
    public void onPointerPress(int x, int y) {
        boolean hitDown = Effects.hitButton(x, y, DeviceConfig.ALIGN_B, true);
        if (hitDown) {
            downRequested = true;
        } else {
            boolean hitUp = Effects.hitButton(x, y, DeviceConfig.ALIGN_A, true);
            if (hitUp) {
                upRequested = true;
            }
        }
    }

    /**
     * items must be non-empty, because the width comes from items[0]. Width is 30 plus, per
     * character of items[0], the reference glyph width + 3: 4 characters with a 12-pixel glyph
     * give 30 + 4 * 15 = 90. Rows are font height + 3 high, and the box is centred on the layout.
     */
    public void drawList(Graphics g, String[] items) {
        int boxW = 30;
        for (int i = 0; i < items[0].length(); i++) {
            boxW += DeviceConfig.font.charWidth('\u56fd') + 3;
        }
        int boxH = ((DeviceConfig.font.getHeight() + 3) * items.length) + 3;
        int boxX = DeviceConfig.layoutWidth / 2;
        int boxY = (DeviceConfig.layoutHeight / 2) - ((boxH + 6) >> 1);
        int drawCount = items.length;
        if (drawCount > items.length) {
            drawCount = items.length;
        }
        Effects.fillRect(g, (boxX - (boxW >> 1)) + 3, boxY + 3, (boxW - 1) - 6,
                ((DeviceConfig.font.getHeight() + 3) * drawCount) + 3 - 1, DeviceConfig.keyCodeTable[3]);
        g.setColor(DeviceConfig.keyCodeTableAlt[2]);
        g.drawRect((boxX + 3) - (boxW >> 1),
                boxY + 3 + (cursor * (DeviceConfig.font.getHeight() + 3)),
                (boxW - 10) + 4, (DeviceConfig.font.getHeight() + 3));
        HudPainter.drawFrame(g, boxX - (boxW >> 1), boxY,
                boxW - 1, ((DeviceConfig.font.getHeight() + 3) * drawCount) + 3 + 6 - 1, false);
        // The clip hides text outside the row area and is reset to the full layout at the end.
        g.setClip(boxX - (boxW >> 1), boxY + 3, boxW,
                ((DeviceConfig.font.getHeight() + 3) * drawCount));
        boolean atBottom = false;
        boolean atTop = false;
        for (int i2 = 0; i2 < items.length; i2++) {
            if (i2 == getSelectedIndex()) {
                g.setColor(DeviceConfig.keyCodeTableAlt[0]);
                g.drawString(items[i2], boxX,
                        (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + boxY + 6 + (i2 * (DeviceConfig.font.getHeight() + 3)), 17);
            } else {
                g.setColor(DeviceConfig.keyCodeTableAlt[1]);
                g.drawString(items[i2], boxX,
                        (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + boxY + 6 + (i2 * (DeviceConfig.font.getHeight() + 3)), 17);
            }
            // atBottom: the last item is drawn below the last row. atTop: the first item is drawn
            // above the first row.
            if (i2 == items.length - 1 && (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + boxY + 6 + (i2 * (DeviceConfig.font.getHeight() + 3)) > boxY + 6 + (drawCount - 1) * (DeviceConfig.font.getHeight() + 3)) {
                atBottom = true;
            }
            if (i2 == 0 && (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + boxY + 6 + (i2 * (DeviceConfig.font.getHeight() + 3)) < boxY + 6) {
                atTop = true;
            }
        }
        // Down moves the cursor, else scrolls one row if items lie below, else wraps to the first
        // item.
        if (downRequested) {
            if (cursor < drawCount - 1) {
                cursor++;
            } else if (atBottom) {
                scrollOffset--;
            } else {
                cursor = 0;
                scrollOffset = 0;
            }
            downRequested = false;
        }
        // Up moves the cursor, else scrolls back if items lie above, else wraps to the last row.
        if (upRequested) {
            if (cursor > 0) {
                cursor--;
            } else if (atTop) {
                scrollOffset++;
            } else {
                cursor = drawCount - 1;
                scrollOffset = -(items.length - drawCount);
            }
            upRequested = false;
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Draws up to maxVisible rows from firstVisible in a frame at (x, y) of width w. The scroll
     * bar appears only when there are more items than rows. Without it, scrollBarExtra widens the
     * highlight by 4.
     */
    public void drawListBox(Graphics g, String[] items, int x, int y, int w, int maxVisible) {
        visibleCount = maxVisible;
        if (maxVisible > items.length) {
            maxVisible = items.length;
        }
        Effects.fillRect(g, x + 3, y + 3, w - 6,
                (DeviceConfig.font.getHeight() + 3) * maxVisible + 3 + 6 - 1, DeviceConfig.keyCodeTable[3]);
        int scrollBarExtra;
        if (items.length > maxVisible) {
            g.setColor(DeviceConfig.keyCodeTableAlt[3]);
            // Thumb position and height scale the track (3 + maxVisible rows) by the item count.
            // With rows 15 high, 4 rows and 8 items, the track is 63, the thumb is 63 / 8 = 7
            // high, and selection 5 sits 5 * 63 / 8 = 39 down.
            g.drawRect((x + w) - 6 - 2,
                    (y + 3 + ((cursor - scrollOffset) * (3 + (maxVisible * (DeviceConfig.font.getHeight() + 3)))) / items.length),
                    5, (3 + (maxVisible * (DeviceConfig.font.getHeight() + 3))) / items.length);
            scrollBarExtra = 0;
        } else {
            scrollBarExtra = 4;
        }
        if (items.length > maxVisible) {
            g.setColor(DeviceConfig.keyCodeTableAlt[4]);
            g.drawRect((x + w) - 7 - 2, y + 2,
                    1, (DeviceConfig.font.getHeight() + 3) * maxVisible + 3 + 6 - 1 - 3 + 4);
        }
        g.setColor(DeviceConfig.keyCodeTableAlt[2]);
        if (items.length > maxVisible) {
            g.drawRect(x + 3,
                    (y + 3 + (cursor * (DeviceConfig.font.getHeight() + 3))) + 4,
                    ((w - 10) + scrollBarExtra) - 2, (DeviceConfig.font.getHeight() + 3));
        } else {
            g.drawRect(x + 3,
                    (y + 3 + (cursor * (DeviceConfig.font.getHeight() + 3))) + 4,
                    (w - 10) + scrollBarExtra, (DeviceConfig.font.getHeight() + 3));
        }
        HudPainter.drawFrame(g, x, y, w,
                (DeviceConfig.font.getHeight() + 3) * maxVisible + 3 + 6 - 1 + 6, false);
        boolean hasNext = false;
        boolean hasPrev = false;
        // The clamps keep the window valid if the list shrank or maxVisible dropped since the last
        // call. The scroll is pulled back one row per iteration until the window ends at the last
        // item, and the cursor is kept inside the window.
        for (int i = firstVisible; i < firstVisible + maxVisible; i++) {
            if (-scrollOffset > items.length - maxVisible) {
                scrollOffset++;
                firstVisible--;
            }
            if (cursor > maxVisible - 1) {
                cursor = maxVisible - 1;
            }
            int drawY = i;
            int textX = (x << 1) + w >> 1;
            if (i == getSelectedIndex()) {
                g.setColor(DeviceConfig.keyCodeTableAlt[0]);
                // Since firstVisible == -scrollOffset, item i lands (i - firstVisible) rows below
                // y + 10. Anchor 17 centres it on x + w / 2.
                g.drawString(items[drawY], textX,
                        (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + y + 6 + (drawY * (DeviceConfig.font.getHeight() + 3)) + 4, 17);
            } else {
                g.setColor(DeviceConfig.keyCodeTableAlt[1]);
                g.drawString(items[drawY], textX,
                        (scrollOffset * (DeviceConfig.font.getHeight() + 3)) + y + 6 + (drawY * (DeviceConfig.font.getHeight() + 3)) + 4, 17);
            }
            // These flags depend only on the selected index, not on i.
            if (getSelectedIndex() != items.length - 1) {
                hasNext = true;
            }
            if (getSelectedIndex() != 0) {
                hasPrev = true;
            }
        }
        if (downRequested) {
            if (cursor < maxVisible - 1) {
                cursor++;
            } else if (hasNext) {
                firstVisible++;
                scrollOffset--;
            } else {
                firstVisible = 0;
                cursor = 0;
                scrollOffset = 0;
            }
            downRequested = false;
        }
        if (upRequested) {
            if (cursor > 0) {
                cursor--;
            } else if (hasPrev) {
                firstVisible--;
                scrollOffset++;
            } else {
                // Wrapping up from item 0 shows the last rows: 8 items and 4 rows give
                // firstVisible 4, cursor 3 and scrollOffset -4, which selects item 7.
                firstVisible = items.length - maxVisible;
                cursor = maxVisible - 1;
                scrollOffset = -(items.length - maxVisible);
            }
            upRequested = false;
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * Right or 8 requests down, left or 2 requests up.
     */
    public void onKeyPress(int keyCode) {
        if (keyCode == DeviceConfig.keyRight || keyCode == DeviceConfig.KEY_NUM8) {
            downRequested = true;
        } else if (keyCode == DeviceConfig.keyLeft || keyCode == DeviceConfig.KEY_NUM2) {
            upRequested = true;
        }
    }

    public void init() {
        cursor = 0;
        scrollOffset = 0;
        firstVisible = 0;
    }

    public int getSelectedIndex() {
        return cursor - scrollOffset;
    }
}
