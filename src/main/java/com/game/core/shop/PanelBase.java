/*
 * ShopStub subclass whose constructor ignores both the canvas and the type.
 */
package com.game.core.shop;

import com.mobile.game.shop.ShopStub;

import zenmeRix.main.GameCanvas;

public class PanelBase extends ShopStub
{
    public PanelBase(GameCanvas canvas, int type) {
    }
}
