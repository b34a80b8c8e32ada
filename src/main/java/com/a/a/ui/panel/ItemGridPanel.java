/*
 * Shows a columns x rows grid of item icons with a cursor, moved by keys or by touching the
 * direction buttons. Cells are cellStep (24 px) apart, and each 20-px icon is cut from one
 * horizontal strip by clipping to the cell and shifting the strip left by id*iconSize. The draw
 * methods that list items (drawBagItems, drawBagConsumables, drawItems) also set maxIndex. The
 * movement methods and drawCursor use maxIndex to limit the cursor, so the items should be drawn
 * before drawCursor in each frame. release drops the images and the cursor sprite, after which the
 * draw methods cannot be used.
 */
package com.a.a.ui.panel;

import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.EquipmentHelper;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.game.core.effects.Effects;

public class ItemGridPanel {
    private int originX;
    private int originY;
    private int columns;
    private int rows;
    private int cursorX;
    private int cursorY;
    /**
     * A row-major slot number: the column is cursorIndex mod columns and the row is cursorIndex /
     * columns.
     */
    private int cursorIndex;
    /**
     * Holds the last occupied slot from the most recent item draw, and 0 when the list is empty.
     */
    private int maxIndex;
    /**
     * A 24-px step with 20-px icons leaves a 2-px margin on each side, which is why icon offsets
     * add 2.
     */
    private final int cellStep = 24;
    private final int iconSize = 20;
    private Image frameImage;
    private Image itemImage;
    private Sprite cursorSprite;

    public ItemGridPanel(int originX, int originY, int columns, int rows) {
        this.originX = originX;
        this.originY = originY;
        this.columns = columns;
        this.rows = rows;
        this.frameImage = Effects.loadImage("/ui/d");
        this.itemImage = Effects.loadImage("/ui/pi");
        this.cursorSprite = new Sprite("/ui/pc.sprite", "/ui/pc.png");
    }

    public void moveCursorByTouch(int tx, int ty) {
        // ALIGN_A steps back one row, ALIGN_B forward one row, ALIGN_C back one slot and ALIGN_D
        // forward one slot, mirroring onKeyPressed.
        if (Effects.hitButton(tx, ty, DeviceConfig.ALIGN_A, true)) {
            // Only moves when the cursor is below the first row, so the index never goes negative.
            if (cursorIndex > columns - 1) {
                cursorIndex -= columns;
            }
        } else if (Effects.hitButton(tx, ty, DeviceConfig.ALIGN_B, true)) {
            if (cursorIndex + columns <= maxIndex) {
                // Moves only if the slot one row down holds an item and the cursor is not already
                // in the last row.
                if (cursorIndex < columns * (rows - 1)) {
                    cursorIndex += columns;
                }
            }
        } else if (Effects.hitButton(tx, ty, DeviceConfig.ALIGN_C, true)) {
            if (--cursorIndex < 0) {
                cursorIndex = 0;
            }
        } else if (Effects.hitButton(tx, ty, DeviceConfig.ALIGN_D, true)) {
            if (cursorIndex + 1 <= maxIndex) {
                // Stepping forward is limited by maxIndex and capped at the last cell of the grid.
                if (++cursorIndex > columns * rows - 1) {
                    cursorIndex = columns * rows - 1;
                }
            }
        }
    }

    public void drawFrames(Graphics gfx) {
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                // The frames are drawn at each cell's origin, while the icons are drawn 2 px
                // inside.
                gfx.drawImage(frameImage, originX + col * cellStep, originY + row * cellStep, 20);
            }
        }
    }

    /**
     * Item ids come from EquipmentHelper.bagItems[0] as strings parsed to ints. A non-numeric entry makes
     * parseInt throw in the middle of drawing.
     */
    public void drawBagItems(Graphics gfx) {
        if (EquipmentHelper.bagItems[0].size() != 0) {
            // The cursor may only reach occupied slots; for example, five items give maxIndex 4.
            maxIndex = EquipmentHelper.bagItems[0].size() - 1;
            for (int i = 0; i < EquipmentHelper.bagItems[0].size(); i++) {
                // The expression computes i mod columns; with 5 columns, i=7 gives column 2 and
                // row 1, so the offset is (50, 26).
                int offsetX = (i - columns * (i / columns)) * cellStep + 2;
                int offsetY = (i / columns) * cellStep + 2;
                gfx.setClip(originX + offsetX, originY + offsetY, iconSize, iconSize);
                // Shifting by id*iconSize shows only that item's icon through the one-cell clip.
                gfx.drawImage(itemImage, originX + offsetX - Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(i).toString()) * iconSize,
                        originY + offsetY, 20);
            }
            gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        } else {
            // An empty bag leaves slot 0 as the only cursor position.
            maxIndex = 0;
        }
    }

    /**
     * Same layout as drawBagItems, reading ids from EquipmentHelper.bagConsumables[0].
     */
    public void drawBagConsumables(Graphics gfx) {
        if (EquipmentHelper.bagConsumables[0].size() != 0) {
            maxIndex = EquipmentHelper.bagConsumables[0].size() - 1;
            for (int i = 0; i < EquipmentHelper.bagConsumables[0].size(); i++) {
                int offsetX = (i - columns * (i / columns)) * cellStep + 2;
                int offsetY = (i / columns) * cellStep + 2;
                gfx.setClip(originX + offsetX, originY + offsetY, iconSize, iconSize);
                gfx.drawImage(itemImage, originX + offsetX - Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(i).toString()) * iconSize,
                        originY + offsetY, 20);
            }
            gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        } else {
            maxIndex = 0;
        }
    }

    public void drawCursor(Graphics gfx) {
        // Clamps a cursor left beyond a list that has since shrunk.
        if (cursorIndex > maxIndex) {
            cursorIndex = maxIndex;
        }
        // With 5 columns, index 7 puts the cursor at (48, 24), the top-left of its cell, not the
        // 2-px icon inset.
        cursorX = (cursorIndex - columns * (cursorIndex / columns)) * cellStep;
        cursorY = (cursorIndex / columns) * cellStep;
        // Because the frame is reset here each call, the advance from nextFrame below never
        // reaches the screen; every paint shows frame 0.
        if (cursorSprite.getFrame() != 0) {
            cursorSprite.setFrame(0);
        }
        cursorSprite.setPosition(originX + cursorX, originY + cursorY);
        cursorSprite.paint(gfx);
        cursorSprite.nextFrame();
    }

    public void onKeyPressed(int key) {
        // keyLeft and NUM2 step back one row, keyRight and NUM8 forward one row, and keyUp/NUM4
        // and keyDown/NUM6 step by one slot, with the same limits as moveCursorByTouch.
        if (key == DeviceConfig.keyLeft || key == DeviceConfig.KEY_NUM2) {
            if (cursorIndex > columns - 1) {
                cursorIndex -= columns;
            }
        } else if (key == DeviceConfig.keyRight || key == DeviceConfig.KEY_NUM8) {
            if (cursorIndex + columns <= maxIndex) {
                if (cursorIndex < columns * (rows - 1)) {
                    cursorIndex += columns;
                }
            }
        } else if (key == DeviceConfig.keyUp || key == DeviceConfig.KEY_NUM4) {
            if (--cursorIndex < 0) {
                cursorIndex = 0;
            }
        } else if (key == DeviceConfig.keyDown || key == DeviceConfig.KEY_NUM6) {
            if (cursorIndex + 1 <= maxIndex) {
                if (++cursorIndex > columns * rows - 1) {
                    cursorIndex = columns * rows - 1;
                }
            }
        }
    }

    /**
     * maxIndex becomes 0 for an empty array, so slot 0 is the only valid cursor position, as in
     * drawBagItems.
     */
    public void drawItems(Graphics gfx, int[] indices) {
        maxIndex = indices.length > 0 ? indices.length - 1 : 0;
        for (int i = 0; i < indices.length; i++) {
            int offsetX = (i - columns * (i / columns)) * cellStep + 2;
            int offsetY = (i / columns) * cellStep + 2;
            // Clip to one cell and shift the icon strip so only this item's icon shows
            gfx.setClip(originX + offsetX, originY + offsetY, iconSize, iconSize);
            gfx.drawImage(itemImage, originX + offsetX - indices[i] * iconSize, originY + offsetY, 20);
        }
        gfx.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public void release() {
        // After release, drawFrames, the icon draws and drawCursor would fail on the null image or
        // sprite, so it belongs at teardown only.
        if (frameImage != null) frameImage = null;
        if (itemImage != null) itemImage = null;
        if (cursorSprite != null) {
            cursorSprite.image = null;
            cursorSprite = null;
        }
    }

    public void init() {
        // Resets only the cursor; maxIndex keeps its value until the next item draw.
        cursorIndex = 0;
    }

    public int getCursorIndex() {
        return cursorIndex;
    }
}
