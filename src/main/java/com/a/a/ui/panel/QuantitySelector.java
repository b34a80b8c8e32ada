/*
 * Lets the user pick a quantity between 1 and a maximum, showing the item name, the quantity and
 * the total price in a centred frame. drawPanel stores the maximum and unit price on every call.
 * The pointer and key handlers then step the quantity against the maximum from the last draw.
 * getTotal and getQuantity report the choice, and init resets it to 1.
 */
package com.a.a.ui.panel;

import javax.microedition.lcdui.Graphics;
import com.game.core.effects.Effects;
import com.a.a.devicecfg.DeviceConfig;

public class QuantitySelector {
    int maxCount;
    /**
     * Stepping past either end wraps: with maxCount 5, up from 5 gives 1 and down from 1 gives 5.
     */
    int quantity = 1;
    int unitPrice;

    public void onPointerPress(int x, int y) {
        // ALIGN_D increments and ALIGN_C decrements, with the same wrapping as the keys.
        boolean handled = Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true);
        if (handled) {
            quantity++;
            if (quantity > maxCount) {
                quantity = 1;
                return;
            }
            return;
        }
        boolean handled2 = Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true);
        if (!handled2) {
            return;
        }
        quantity--;
        if (quantity < 1) {
            quantity = maxCount;
        }
    }

    public void onKeyPress(int keyCode) {
        // Down or 6 increments; up or 4 decrements.
        if (keyCode == DeviceConfig.keyDown || keyCode == DeviceConfig.KEY_NUM6) {
            quantity++;
            if (quantity > maxCount) {
                quantity = 1;
            }
        } else if (keyCode == DeviceConfig.keyUp || keyCode == DeviceConfig.KEY_NUM4) {
            quantity--;
            if (quantity < 1) {
                quantity = maxCount;
            }
        }
    }

    public void drawPanel(Graphics g, String itemName, int price, int maxQty) {
        maxCount = maxQty;
        unitPrice = price;
        int nameWidth = 0;
        // Each character adds its own width plus those of '<' and '>', so this estimate exceeds
        // the drawn label.
        for (int i = 0; i < itemName.length(); i++) {
            nameWidth = nameWidth + DeviceConfig.font.charWidth(itemName.charAt(i))
                    + DeviceConfig.font.charWidth('<')
                    + DeviceConfig.font.charWidth('>');
        }
        int minWidth = 0;
        for (int i2 = 0; i2 < "\u56fd\u56fd:999999".length(); i2++) {
            minWidth += DeviceConfig.font.charWidth("\u56fd\u56fd:999999".charAt(i2));
        }
        // The wider of the name estimate and a fixed sample string sets the line width.
        int lineWidth = nameWidth > minWidth ? nameWidth : minWidth;
        // Adds 12 pixels of padding per side; the height fits four rows of font height + 3, plus
        // 6.
        int boxWidth = 12 + lineWidth + 12;
        int boxHeight = ((DeviceConfig.font.getHeight() + 3) * 4) + 6;
        HudPainter.drawFrame(g,
                (DeviceConfig.layoutWidth >> 1) - (boxWidth >> 1),
                (DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1),
                boxWidth, boxHeight, true);
        Effects.drawOutlinedText(g, "<" + itemName + ">",
                DeviceConfig.layoutWidth >> 1,
                ((DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1)) + 3 + ((3 + DeviceConfig.font.getHeight()) >> 1),
                17, 0xFFFFFF, 0);
        Effects.drawOutlinedText(g, "x " + quantity,
                DeviceConfig.layoutWidth >> 1,
                ((DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1)) + 3 + 3 + DeviceConfig.font.getHeight() + ((3 + DeviceConfig.font.getHeight()) >> 1),
                17, 0xFFFFFF, 0);
        // The third line shows titleText, ':' and quantity * price, so 3 at price 30 shows ':90'.
        Effects.drawOutlinedText(g,
                String.valueOf(DeviceConfig.titleText) + ":" + (quantity * price),
                DeviceConfig.layoutWidth >> 1,
                ((DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1)) + 3 + 3 + DeviceConfig.font.getHeight() + 3 + DeviceConfig.font.getHeight() + ((3 + DeviceConfig.font.getHeight()) >> 1),
                17, 0xFFFFFF, 0);
        // The tabs sit on the quantity row, inset 15 pixels per side.
        HudPainter.drawTabs(g,
                ((DeviceConfig.layoutWidth >> 1) - (boxWidth >> 1)) + 15,
                ((DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1)) + 3 + 3 + DeviceConfig.font.getHeight() + 3 + ((3 + DeviceConfig.font.getHeight()) >> 1),
                boxWidth - 30, true);
    }

    public void init() {
        quantity = 1;
    }

    /**
     * Uses the price from the latest drawPanel call.
     */
    public int getTotal() {
        return unitPrice * quantity;
    }

    public int getQuantity() {
        return quantity;
    }
}
