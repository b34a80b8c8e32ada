/*
 * Plays a closing screen as a small state machine driven by paint. Status 0 fades three centred
 * text lines from black to white and holds them. Status 1 runs Effects.fadeIn until it reports
 * completion. Status 2 either moves to status 3 or asks the canvas to switch to state 11, status 4
 * also requests state 11, and status 3 draws nothing. The constructor starts the looping music
 * track, and dispose drops the text array and the canvas reference.
 */
package com.game.engine.ending;

import javax.microedition.lcdui.Graphics;
import com.a.a.devicecfg.DeviceConfig;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;
import com.game.core.scene.Scene;

import zenmeRix.main.GameCanvas;

public class Shop extends Scene {

    String[] endLines;
    int fadeValue;
    int fadeFrames;
    public GameCanvas game;
    public int status;

    public Shop(GameCanvas canvas) {
        super(canvas);
        endLines = (new String[]{"***\u6E38\u620F\u7ED3\u675F***", " ", " "});
        canvas.midlet.playMusic("bei", true);
        game = canvas;
    }

    @Override
    public void onTouch(int i, int j) {
        if (status == 3);
    }

    @Override
    public void onKey(int i) {
        if (status == 3);
    }

    @Override
    public void dispose() {
        if (endLines != null) {
            for (int i = 0; i < endLines.length; i++) {
                endLines[i] = null;
            }

            endLines = null;
        }
        if (game != null) {
            game = null;
        }
    }

    @Override
    public void paint(Graphics g) {
        switch (status) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                g.setColor(fadeValue);
                // Brightness rises 5 per frame, so after 51 paints it is 255. From paint 52 the
                // text stays white while fadeFrames counts up; the post-increment test passes when
                // fadeFrames reaches 51, so status becomes 1 on paint 103.
                fadeValue += 5;
                if (fadeValue <= 255) {
                    g.setColor(fadeValue, fadeValue, fadeValue);
                } else {
                    g.setColor(255, 255, 255);
                    if (fadeFrames++ > 50) {
                        status = 1;
                    }
                }
                // The three lines sit one font.getHeight() + 3 px apart. The middle line
                // starts half that height above the screen centre.
                g.drawString(endLines[0], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - (DeviceConfig.font.getHeight() >> 1) - (DeviceConfig.font.getHeight() + 3), 17);
                g.drawString(endLines[1], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - (DeviceConfig.font.getHeight() >> 1), 17);
                g.drawString(endLines[2], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutHeight >> 1) - (DeviceConfig.font.getHeight() >> 1) + (DeviceConfig.font.getHeight() + 3), 17);
                break;

            case 1:
                if (Effects.fadeIn(g)) {
                    status = 2;
                }
                break;

            case 2:
                // Status 3 is chosen only on devices with soft keys while UnitStats.points is
                // positive; otherwise the canvas is flagged for a transition into state 11.
                if (DeviceConfig.hasSoftKeys && UnitStats.points > 0) {
                    status = 3;
                } else {
                    game.inTransition = true;
                    game.state = 11;
                }
                break;

            case 4:
                game.inTransition = true;
                game.state = 11;
                break;

            default:
                break;
        }
    }
}
