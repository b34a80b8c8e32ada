/*
 * Draws a stage overview panel and a per-stage detail page for an UpgradePanel owner. drawPanel
 * frames the area, draws the title image and reveals one icon cell for every stage below the
 * owner's current level. drawStageInfo builds a marked-up text from the stage names and the
 * owner's stat table and hands it to the owner's input panel. init must run before drawPanel so
 * that both images are loaded, and release drops every reference.
 */
package com.game.engine.stage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.a.a.upgrade.UpgradePanel;
import com.game.core.effects.Effects;

public class StageInfoPanel {

    UpgradePanel owner;
    Image titleImage;
    Image iconImage;
    String labelTexts[];
    String stageNames[];
    int stageOffsets[][];

    public StageInfoPanel(UpgradePanel upgradePanel) {
        labelTexts = (new String[] {
                "***\u7B2C", "\u5C42***", "+", "\u9700\u8981", "\u5143\u795E", "\u5E76*\u514D\u75AB#\u6240\u6709\u8D1F\u9762\u72B6\u6001!", "\u662F\u5426\u4FEE\u70BC\u5462?"
        });
        stageNames = (new String[] {
                "\u7B51\u57FA", "\u7075\u865A", "\u548C\u5408", "\u5143\u5A74", "\u7075\u5BC2", "\u7A7A\u51A5", "\u8986\u971C", "\u6E21\u52AB", "\u5BC2\u706D", "\u5927\u4E58"
        });
        // Ten x,y offsets, one per stage, relative to the title image's top-left corner; they are
        // indexed in step with stageNames.
        stageOffsets = (new int[][] {
                new int[] {
                        81, 4
                }, new int[] {
                        23, 34
                }, new int[] {
                        140, 34
                }, new int[] {
                        64, 37
                }, new int[] {
                        98, 37
                }, new int[] {
                        10, 67
                }, new int[] {
                        152, 67
                }, new int[] {
                        44, 85
                }, new int[] {
                        118, 86
                }, new int[] {
                        81, 71
                }
        });
        owner = upgradePanel;
    }

    public void drawPanel(Graphics g, int i, int j) {
        HudPainter.drawFrame(g, i + 23, j + 170, 194, 124, false);
        g.drawImage(titleImage, i + 26, j + 173, 20);
        // Each reached stage shows its own 25px cell of the icon strip
        for (int k = 0; k < owner.getLevel() - 1; k++) {

                // For k = 2 the 25x33 clip sits at offset (140,34) and the strip is drawn 50 px
                // further left, so its columns 50 to 74 appear. Level 1 reveals no cells, and
                // levels above 11 would index past the ten offsets.
                g.setClip(i + 26 + stageOffsets[k][0], j + 173 + stageOffsets[k][1], 25, 33);
                g.drawImage(iconImage, i + 26 + stageOffsets[k][0] - k*25, j + 173 + stageOffsets[k][1], 20);

        }

        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    /**
     * k is the stage number from 1 to 10 and selects both stageNames and statTable row k-1; l is
     * the cost value inserted after labelTexts[3]. The third and fourth stat values get a percent
     * sign.
     */
    public void drawStageInfo(Graphics g, int i, int j, int k, int l) {
        String s = "<*" + stageNames[k - 1] + "\u671F#>/" + owner.owner.combatStatNames[0] + labelTexts[2] + "*" + owner.owner.offscreen.statTable[k - 1][0] + "#;/" + owner.owner.combatStatNames[1] + labelTexts[2] + "*" + owner.owner.offscreen.statTable[k - 1][1] + "#;/" + owner.owner.combatStatNames[2] + labelTexts[2] + "*" + owner.owner.offscreen.statTable[k - 1][2] + "%#;/" + owner.owner.combatStatNames[3] + labelTexts[2] + "*" + owner.owner.offscreen.statTable[k - 1][3] + "%#;/" + labelTexts[3] + "*" + l + "#" + labelTexts[4] + ";/";
        // Only the last stage, 10, gets the extra line from labelTexts[5] before the closing
        // question.
        if (k == 10) {
            s = s + labelTexts[5] + "/";
        }
        s = s + labelTexts[6];
        owner.inputPanel.drawPage(g, labelTexts[0] + k + labelTexts[1], s);
    }

    public void release() {
        if (owner != null) {
            owner = null;
        }
        if (titleImage != null) {
            titleImage = null;
        }
        if (iconImage != null) {
            iconImage = null;
        }
        if (labelTexts != null) {
            for (int i = 0; i < labelTexts.length; i++) {
                labelTexts[i] = null;
            }

            labelTexts = null;
        }
        if (stageNames != null) {
            for (int j = 0; j < stageNames.length; j++) {
                stageNames[j] = null;
            }

            stageNames = null;
        }
        if (stageOffsets != null) {
            for (int k = 0; k < stageOffsets.length; k++) {
                stageOffsets[k] = null;
            }

            stageOffsets = (int[][]) null;
        }
    }

    public void init() {
        titleImage = Effects.loadImage("/ui/zy");
        iconImage = Effects.loadImage("/ui/zyi");
    }
}
