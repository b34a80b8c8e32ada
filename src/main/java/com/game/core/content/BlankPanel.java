/*
 * Only the Component constructor does any work; every override below has an empty body, so
 * position updates, keys, release and painting have no effect here.
 */
package com.game.core.content;

import javax.microedition.lcdui.Graphics;
import com.game.core.screen2.GameScreen;
import com.game.dialog.Component;

/**
 * 空白占位组件
 * 
 * 不响应任何事件，也不绘制任何内容。
 */
public class BlankPanel extends Component {

    /**
     * 构造函数
     * @param screen 游戏屏幕实例
     */
    public BlankPanel(GameScreen screen) {
        super(screen);
    }

    @Override
    public void updatePosition(int x, int y) {
    }

    @Override
    public void onKey(int keyCode) {
    }

    @Override
    public void release() {
    }

    @Override
    public void paint(Graphics g) {
    }
}
