/*
 * Shows a loading screen with a randomly chosen one- or two-line tip, a progress bar along the
 * bottom with a sprite riding its leading edge, and a percentage caption. The constructor builds
 * the tip table, registers the object as its own renderer and loads the sprite. render draws one
 * frame and advances the inherited progress by 3, capped at 100, while update drops every
 * reference the screen holds. render reads tips and loadingSprite, so it must not run after update
 * has cleared them.
 */
package com.game.core.loading;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;
import javax.microedition.lcdui.Graphics;
import com.game.party.Sprite;

import zenmeRix.main.ProgressScreen;
import zenmeRix.main.Renderer;

public class TipLoadingScreen extends ProgressScreen implements Renderer
{
    String name = " ";
    String[][] tips;
    int tipIndex;
    Sprite loadingSprite;

    public TipLoadingScreen() {
        // Twelve tips of one or two strings each; render draws a second line only when an entry
        // holds more than one string, so every entry needs at least one.
        String[][] tipList = new String[12][];
        tipList[0] = new String[] { "\u706d\u9b42\u4e5d\u5929", "\u77ac\u95f4\u79d2\u6740\u654c\u4eba" };
        tipList[1] = new String[] { "\u6309\u63d0\u793a\u952e\u67e5\u770b\u5267\u60c5\u63d0\u793a" };
        tipList[2] = new String[] { "\u6309\u98de\u884c\u952e\u53ec\u5524\u5996\u517d\u98de\u884c" };
        tipList[3] = new String[] { "\u795e\u5668\u62e5\u6709\u6700\u5f3a\u5c5e\u6027" };
        tipList[4] = new String[] { "\u6280\u80fd\u7b49\u7ea7\u8d8a\u9ad8\u8d8a\u7ed9\u529b" };
        tipList[5] = new String[] { "\u5143\u795e\u7528\u6765\u4fee\u70bc\u6280\u80fd\u548c\u771f\u5143" };
        tipList[6] = new String[] { "\u771f\u5143\u4fee\u70bc\u6ee1\u7ea7", "\u514d\u75ab\u8d1f\u9762\u72b6\u6001" };
        tipList[7] = new String[] { "\u8eab\u6cd5\u8d8a\u9ad8\u6218\u6597\u51fa\u624b\u8d8a\u5feb" };
        tipList[8] = new String[] { "\u89e6\u53d1\u5267\u60c5\u81ea\u52a8\u52a0\u6ee1", "\u4eba\u7269\u751f\u547d\u4e0e\u771f\u6c14" };
        tipList[9] = new String[] { "\u5173\u95ed\u97f3\u4e50\u63d0\u9ad8", "\u6e38\u620f\u8fd0\u884c\u901f\u5ea6" };
        tipList[10] = new String[] { "\u5267\u60c5\u9009\u9879\u5f71\u54cd\u7ed3\u5c40" };
        tipList[11] = new String[] { "\u6ce8\u610f\u53ca\u65f6\u66f4\u6362\u88c5\u5907" };
        tips = tipList;
        // Registers this object with ProgressScreen so that its render method draws the frames.
        setRenderer((Renderer)this);
        loadingSprite = new Sprite("/other/che0.sprite", "/other/che0.png");
        loadingSprite.setAction(3);
        // The result indexes tips directly in render, so it must fall below tips.length.
        tipIndex = Effects.randomInt(0, tips.length);
    }

    @Override
    public void update() {
        // Releases references rather than advancing any state, so the screen cannot render again
        // after this call.
        if (renderer != null) {
            renderer = null;
        }
        if (tips != null) {
            int i = 0;
            while (i < tips.length) {
                tips[i] = null;
                ++i;
            }
            tips = null;
        }
        if (name != null) {
            name = null;
        }
        if (loadingSprite != null) {
            loadingSprite.image = null;
            loadingSprite = null;
        }
    }

    @Override
    public void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
        g.setColor(3355443);
        // The baseline layoutHeight - 8 - fontHeight - 5 sits 5 pixels above the percentage
        // caption, whose bottom is 8 pixels above the screen bottom. Rules at baseline and
        // baseline - 3 frame a two-pixel fill drawn at baseline - 1 and baseline - 2.
        g.fillRect(0, DeviceConfig.layoutHeight - 8 - DeviceConfig.font.getHeight() - 5, DeviceConfig.layoutWidth, 1);
        g.fillRect(0, DeviceConfig.layoutHeight - 8 - DeviceConfig.font.getHeight() - 5 - 3, DeviceConfig.layoutWidth, 1);
        // Pixels per percent, always at least 1. At layoutWidth 240 this is 240 / 100 + 1 = 3, so
        // 50% fills 150 pixels.
        int lineStep = DeviceConfig.layoutWidth / 100 + 1;
        g.setColor(10066329);
        g.fillRect(0, DeviceConfig.layoutHeight - 8 - DeviceConfig.font.getHeight() - 5 - 1, progress * lineStep, 1);
        g.setColor(13421772);
        g.fillRect(0, DeviceConfig.layoutHeight - 8 - DeviceConfig.font.getHeight() - 5 - 2, progress * lineStep, 1);
        // Places the sprite 16 pixels left of the fill's leading edge and 2 pixels above the upper
        // fill row.
        loadingSprite.setPosition(lineStep * progress - 16, DeviceConfig.layoutHeight - 8 - DeviceConfig.font.getHeight() - 5 - 2 - 2);
        loadingSprite.nextFrame();
        loadingSprite.paint(g);
        g.setColor(16777215);
        if (tips[tipIndex].length > 1) {
            // Anchor 17 is HCENTER | TOP, which centres each line horizontally; the second line
            // sits one font height plus 5 pixels below the first.
            g.drawString(tips[tipIndex][0], DeviceConfig.layoutWidth >> 1, 70, 17);
            g.drawString(tips[tipIndex][1], DeviceConfig.layoutWidth >> 1, DeviceConfig.font.getHeight() + 70 + 5, 17);
        } else {
            g.drawString(tips[tipIndex][0], DeviceConfig.layoutWidth >> 1, 100, 17);
        }
        // Progress moves 3 per frame and is clamped, so starting from 0 it reaches 100 after 34
        // frames (99 + 3 = 102, clamped to 100).
        progress += 3;
        if (progress > 100) {
            progress = 100;
        }
        // Anchor 40 is RIGHT | BOTTOM, which pins the caption 8 pixels in from the bottom-right
        // corner. It shows the value already advanced this frame.
        g.drawString("\u52a0\u8f7d\u4e2d...".concat(String.valueOf(String.valueOf(progress))).concat("%"), DeviceConfig.layoutWidth - 8, DeviceConfig.layoutHeight - 8, 40);
    }
}
