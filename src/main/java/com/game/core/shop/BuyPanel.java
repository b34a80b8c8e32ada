/*
 * Item-list panel whose constructor picks one of twelve fixed item-id lists by type and hands it
 * to ItemPanel.setItem with a fixed label.
 */
package com.game.core.shop;

import com.mobile.game.shop.ItemPanel;

import zenmeRix.main.GameCanvas;

public class BuyPanel extends ItemPanel
{
    public BuyPanel(GameCanvas canvas, int type) {
        super(canvas, type);
        // type indexes this table, so it must be 0 to 11; type 2, for example, lists ids 0 through
        // 7.
        int[][] itemLists = new int[][] {
            {8, 9, 10, 11, 12, 13},
            {19, 31, 37, 43, 49, 55, 61},
            {0, 1, 2, 3, 4, 5, 6, 7},
            {14, 20, 26, 38, 44, 50, 56},
            {15, 21, 27, 39, 45, 51, 57},
            {16, 22, 28, 40, 46, 52, 58},
            {17, 23, 29, 35, 41, 47, 53, 59},
            {18, 24, 30, 36, 42, 48, 54, 60},
            {14, 20, 15, 21, 27},
            {38, 44, 50, 56, 39, 45, 51, 57},
            {17, 23, 29, 35, 18, 24, 30, 36},
            {41, 47, 53, 59, 42, 48, 54, 60}
        };
        setItem("<\u8d2d\u4e70>", itemLists[type]);
    }
}
