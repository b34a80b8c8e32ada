/*
 * Shows a centred, wrapped message frame that closes on a select-type key, on a pointer press or
 * after a frame timeout, plus a one-line banner under the status bar. drawMessage must run every
 * frame. It advances the timeout, sets enabled while the message is open and returns whether it is
 * dismissed. The input handlers act only while enabled. Call init before reuse, since dismissed
 * stays set.
 */
package com.a.a.ui.panel;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;

public class MessageBox {
    /**
     * The post-increment compares the old count, so the message auto-dismisses on the 52nd
     * drawMessage call.
     */
    int tickCount;
    boolean dismissed;
    boolean enabled;

    public void onPointerPress(int x, int y) {
        if (enabled && x > 0 && y > 0) {
            dismissed = true;
        }
    }

    public void drawBanner(String text, Graphics g) {
        // Leaves room for two extra reference-glyph widths beyond the text.
        int width = (text.length() + 2) * DeviceConfig.font.charWidth('\u56fd');
        int height = DeviceConfig.font.getHeight() + 5 + 2 + 3;
        int x = (DeviceConfig.layoutWidth >> 1) - (width >> 1);
        int y = DeviceConfig.statusBarHeight;
        HudPainter.drawFrame(g, x, y, width, height, true);
        Effects.drawOutlinedText(g, text, (DeviceConfig.layoutWidth >> 1) + 2,
                y + 3 + 2 + 2, 17, 0xFFFFFF, 0);
    }

    /**
     * Width is 220 or 170 by layoutTop (0 otherwise), or titleBarHeight when small. Returns
     * dismissed as it stood before drawing.
     */
    public boolean drawMessage(String text, Graphics g, boolean small) {
        int width = 0;
        if (DeviceConfig.layoutTop == 1) {
            width = 220;
        } else if (DeviceConfig.layoutTop == 2) {
            width = 170;
        }
        if (small) {
            width = DeviceConfig.titleBarHeight;
        }
        // auto-dismiss after a number of frames
        if (tickCount++ > 50) {
            dismissed = true;
        }
        boolean wasDismissed = dismissed;
        if (dismissed) {
            enabled = false;
        } else {
            enabled = true;
        }
        StringBuffer sb = new StringBuffer(text);
        int charWidth = 0;
        int i = 0;
        int rows = 1;
        // This first pass only counts rows so the frame can be sized and centred. A row breaks
        // once the accumulated width reaches width - 30: with width 220 and 12-pixel characters,
        // every 16 characters (192 >= 190).
        for (int i2 = 0; i2 < sb.length(); i2++) {
            charWidth += DeviceConfig.font.charWidth(sb.charAt(i2));
            if ((charWidth >= width - 30 && i2 != sb.length() - 1)
                    || (i2 == sb.length() - 1 && charWidth == 0)) {
                rows++;
                i += DeviceConfig.font.getHeight() + 3;
                charWidth = 0;
            }
        }
        int x = (DeviceConfig.layoutWidth >> 1) - (width >> 1);
        int y = (DeviceConfig.layoutHeight >> 1)
                - (((DeviceConfig.font.getHeight() + 3) * rows + 6) >> 1);
        HudPainter.drawFrame(g, x, y, width,
                (DeviceConfig.font.getHeight() + 3) * rows + 6, true);
        g.setColor(0xFFFFFF);
        // One row is centred; otherwise characters are drawn one at a time from x + 12, wrapping
        // at the same threshold.
        if (rows == 1) {
            Effects.drawOutlinedText(g, sb.toString(), DeviceConfig.layoutWidth >> 1,
                    y + 4 + 0, 17, 0xFFFFFF, 0);
        } else {
            int offsetX = 0;
            int offsetY = 0;
            for (int i3 = 0; i3 < sb.length(); i3++) {
                Effects.drawOutlinedText(g, new StringBuilder(String.valueOf(sb.charAt(i3))).toString(),
                        x + 12 + offsetX, y + 4 + offsetY, 20, 0xFFFFFF, 0);
                offsetX += DeviceConfig.font.charWidth(sb.charAt(i3));
                if (offsetX >= width - 30) {
                    rows++;
                    offsetY = DeviceConfig.font.getHeight() + 3 + offsetY;
                    offsetX = 0;
                }
            }
        }
        return wasDismissed;
    }

    public void onActionKey(int keyCode) {
        if (!enabled) {
            return;
        }
        // Select, both soft keys and 5 dismiss.
        if (keyCode == DeviceConfig.keySelect
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keySoftRight
                || keyCode == DeviceConfig.KEY_NUM5) {
            dismissed = true;
        }
    }

    public void onExtendedActionKey(int keyCode) {
        if (!enabled) {
            return;
        }
        // Same keys as onActionKey, plus 7.
        if (keyCode == DeviceConfig.keySelect
                || keyCode == DeviceConfig.keySoftLeft
                || keyCode == DeviceConfig.keySoftRight
                || keyCode == DeviceConfig.KEY_NUM5
                || keyCode == DeviceConfig.KEY_NUM7) {
            dismissed = true;
        }
    }

    public void init() {
        tickCount = 0;
        dismissed = false;
        enabled = false;
    }
}
