/*
 * Builds and runs 27 linked maps, numbered 1 to 27, choosing each one by the inherited mapIndex.
 * onEnter sets the scene id and message texts, then calls the matching buildStage method. That
 * method calls setMapInfo, picking a variant by spawnIndex, and fills the exit, box, save, decor,
 * door and effect layers from coordinate tables. Each frame, updateLayers calls the matching
 * updateStage method, which reads findTile("shijian") and either moves with switchMap(map, spawn)
 * or stays. The static Selection.selectedId serves as shared progress: set values make an exit
 * call openHelp instead of moving, and values of 106 or more add and enable a route between maps
 * 20 and 24.
 */
package com.game.core.content;

import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import com.galvilin.game.tutorial.DialogPanel;
import com.galvilin.game.tutorial.TutorialSteps;
import com.game.dialog.GameScene;
import com.galvilin.state.Selection;
import zenmeRix.main.GameCanvas;
import zenmeRix.main.Renderer;

/**
 * Extends GameScene for map setup and exit handling, and implements Renderer so the constructor
 * can pass the scene itself to setOverlay.
 */
public class DungeonMapScene extends GameScene implements Renderer {
    /**
     * Each stageIndexN field is final and the constructor sets it to N, so the 27 fields hold 0
     * through 26.
     */
    final int stageIndex0;
    final int stageIndex1;
    final int stageIndex2;
    final int stageIndex3;
    final int stageIndex4;
    final int stageIndex5;
    final int stageIndex6;
    final int stageIndex7;
    final int stageIndex8;
    final int stageIndex9;
    final int stageIndex10;
    final int stageIndex11;
    final int stageIndex12;
    final int stageIndex13;
    final int stageIndex14;
    final int stageIndex15;
    final int stageIndex16;
    final int stageIndex17;
    final int stageIndex18;
    final int stageIndex19;
    final int stageIndex20;
    final int stageIndex21;
    final int stageIndex22;
    final int stageIndex23;
    final int stageIndex24;
    final int stageIndex25;
    final int stageIndex26;

    /**
     * Needs the GameCanvas only to hand it to the GameScene constructor; the scene is not bound to
     * any map until onEnter reads mapIndex.
     */
    public DungeonMapScene(GameCanvas canvas) {
        super(canvas);
        this.stageIndex0 = 0;
        this.stageIndex1 = 1;
        this.stageIndex2 = 2;
        this.stageIndex3 = 3;
        this.stageIndex4 = 4;
        this.stageIndex5 = 5;
        this.stageIndex6 = 6;
        this.stageIndex7 = 7;
        this.stageIndex8 = 8;
        this.stageIndex9 = 9;
        this.stageIndex10 = 10;
        this.stageIndex11 = 11;
        this.stageIndex12 = 12;
        this.stageIndex13 = 13;
        this.stageIndex14 = 14;
        this.stageIndex15 = 15;
        this.stageIndex16 = 16;
        this.stageIndex17 = 17;
        this.stageIndex18 = 18;
        this.stageIndex19 = 19;
        this.stageIndex20 = 20;
        this.stageIndex21 = 21;
        this.stageIndex22 = 22;
        this.stageIndex23 = 23;
        this.stageIndex24 = 24;
        this.stageIndex25 = 25;
        this.stageIndex26 = 26;
        // Registers this scene as its own overlay renderer, so overlay drawing calls the render
        // method at the end of the class.
        this.setOverlay(this);
    }

    /**
     * Runs when mapIndex is 13: exit result 0 leads back to map 12, result 1 leads on to map 14 at
     * spawn 1, and any other result calls clearPending.
     */
    private void updateStage13() {
        switch (this.findTile("shijian")) {
            case 0:
                // The early return skips both switchMap and clearPending. So when selectedId is
                // 74, reaching this exit only opens help 100 and the player stays on map 13.
                if (Selection.selectedId == 74) {
                    this.openHelp(100);
                    return;
                }

                // Spawn 1 is the only layout map 12 has, because buildStage12 calls setMapInfo
                // with no spawnIndex branch.
                this.switchMap(12, 1);
                break;
            case 1:
                this.switchMap(14, 1);
                break;
            default:
                this.clearPending();
        }

    }

    /**
     * The spawnIndex branch only picks the setMapInfo call. A spawnIndex other than 1 or 2 skips
     * setMapInfo but still builds every layer below.
     */
    private void buildStage14() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "lyh", "wuti02", 0, 0, 392, 108, 4, 8, "bei");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "lyh", "wuti02", 0, -208, 584, 176, 6, 8, "bei");
        }

        this.initTileLayer(new int[][]{{382, 12}, {600, 337}}, "/other/exit");
        // The three arrays given to initItemLayer and initShopLayer are parallel: one position,
        // one two-int content pair and one id per box. Here map 14 gets one item box with id 22
        // and two shop boxes with ids 23 and 24.
        this.initItemLayer(new int[][]{{124, 318}}, new int[][]{{1, 2}}, new int[]{22}, "/other/box1");
        this.initShopLayer(new int[][]{{184, 120}, {294, 120}}, new int[][]{{1, 49}, {1, 55}}, new int[]{23, 24}, "/other/box2");
        this.initPanelLayer(new int[][]{{235, 519}}, "/other/save");
        this.initDecorLayer(new int[][]{{80, 146}, {24, 245}, {109, 330}, {264, 373}, {166, 459}, {99, 557}, {545, 571}, {431, 610}, {456, 240}, {571, 160}}, "/other/guai");
        // A door row is eleven ints. In every row in this class the first int differs from row to
        // row, the next two fall in the same range as the layer positions, and the ninth is always
        // 1.
        this.initDoorLayer(new int[][]{{68, 255, 145, 0, 0, 0, 0, 0, 1, 4, 40}});
        // Creates a fresh NpcDialogHandler as helpPanel. Every map whose update step can call
        // openHelp ends its build with this call: maps 2, 8, 9, 13, 14, 20, 23 and 26.
        this.onPause();
    }

    private void updateStage14() {
        switch (this.findTile("shijian")) {
            case 0:
                // Both 64 and 68 block the way back to map 13 with help 100. Any other value, for
                // example 66, calls switchMap(13, 2) and lands on map 13's second setMapInfo
                // variant.
                if (Selection.selectedId != 64 && Selection.selectedId != 68) {
                    this.switchMap(13, 2);
                    break;
                }

                this.openHelp(100);
                break;
            case 1:
                // Map 15 has only one layout, so spawn 1 is the only spawn that makes sense here.
                this.switchMap(15, 1);
                break;
            default:
                this.clearPending();
        }

    }

    /**
     * Builds one fixed layout with no spawnIndex check, because the only way in is exit 1 of map
     * 14.
     */
    private void buildStage15() {
        this.setMapInfo(this.mapIndex, "jyb", "wuti02", 0, -376, 56, 192, 7, 9, "rjyw");
        this.initTileLayer(new int[][]{{17, 525}}, "/other/exit");
        this.initPanelLayer(new int[][]{{351, 479}}, "/other/save");
        this.initItemLayer(new int[][]{{43, 264}}, new int[][]{{1, 12}}, new int[]{25}, "/other/box1");
        this.initShopLayer(new int[][]{{460, 328}}, new int[][]{{1, 21}}, new int[]{26}, "/other/box2");
        this.initDecorLayer(new int[][]{{175, 631}, {345, 579}, {248, 514}, {215, 391}, {310, 293}, {176, 169}, {456, 352}, {566, 150}}, "/other/guai");
    }

    /**
     * Only result 0 does anything; every other result falls to a default that does nothing, unlike
     * maps that call clearPending.
     */
    private void updateStage15() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(14, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Map 17 has a single exit and no boxes or decor, and its only route leads to map 18 at spawn
     * 1.
     */
    private void buildStage17() {
        this.setMapInfo(this.mapIndex, "sst", "wuti02", 0, -8, 320, 308, 5, 22, "mjcz");
        this.initTileLayer(new int[][]{{310, 316}}, "/other/exit");
    }

    private void updateStage17() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(18, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Spawn 1 is the entry from map 17 and spawn 2 is the entry from map 19, whose exit 0 calls
     * switchMap(18, 2).
     */
    private void buildStage18() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "wjdy", "wuti02", 0, 0, 392, 96, 4, 21, "mjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "wjdy", "wuti02", 0, -376, 352, 308, 5, 21, "mjcz");
        }

        this.initTileLayer(new int[][]{{382, 1}, {342, 684}}, "/other/exit");
        this.initItemLayer(new int[][]{{444, 88}}, new int[][]{{2, 7}}, new int[]{27}, "/other/box1");
        this.initShopLayer(new int[][]{{119, 306}, {95, 601}}, new int[][]{{1, 36}, {1, 48}}, new int[]{28, 29}, "/other/box2");
        this.initDecorLayer(new int[][]{{149, 621}, {465, 523}, {419, 413}, {173, 445}, {79, 350}, {517, 310}, {485, 145}, {200, 105}}, "/other/guai");
    }

    private void updateStage18() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(17, 1);
                break;
            case 1:
                this.switchMap(19, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Spawn 1 is the entry from map 18. Spawn 2 is the entry from map 20's exit 1, which reaches
     * it only when that exit is not blocked by help.
     */
    private void buildStage19() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "yld", "wuti02", 0, -8, 320, 176, 4, 20, "mj");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "yld", "wuti02", 0, -368, 584, 184, 6, 20, "mj");
        }

        this.initTileLayer(new int[][]{{310, 92}, {606, 519}}, "/other/exit");
        this.initShopLayer(new int[][]{{98, 546}}, new int[][]{{1, 42}}, new int[]{30}, "/other/box2");
        this.initDecorLayer(new int[][]{{67, 562}, {172, 604}, {204, 377}, {405, 372}, {223, 180}, {408, 165}, {307, 379}, {364, 517}, {474, 596}}, "/other/guai");
    }

    private void updateStage19() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(18, 2);
                break;
            case 1:
                // Enters map 20 at spawn 2, the variant placed at x 56 in buildStage20.
                this.switchMap(20, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Map 20 is the only map besides 26 with three spawn variants. Spawn 3 is reached only from
     * map 24's gated case 2.
     */
    private void buildStage20() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "mt", "wuti02", 0, 0, 312, 104, 4, 17, "mj");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "mt", "wuti02", 0, -8, 56, 224, 7, 17, "mj");
        } else if (this.spawnIndex == 3) {
            this.setMapInfo(this.mapIndex, "mt", "wuti02", 0, -8, 360, 308, 5, 17, "mj");
        }

        // The third exit at (350, 316) is only placed once selectedId is at least 106. For
        // example, at 105 only two exit positions exist and the route to map 24 cannot be taken.
        if (Selection.selectedId >= 106) {
            this.initTileLayer(new int[][]{{302, 12}, {17, 189}, {350, 316}}, "/other/exit");
        } else {
            this.initTileLayer(new int[][]{{302, 12}, {17, 189}}, "/other/exit");
        }

        this.initPanelLayer(new int[][]{{384, 190}}, "/other/save");
        this.initItemLayer(new int[][]{{492, 67}}, new int[][]{{1, 9}}, new int[]{31}, "/other/box1");
        this.initShopLayer(new int[][]{{154, 213}}, new int[][]{{1, 17}}, new int[]{32}, "/other/box2");
        this.initDecorLayer(new int[][]{{400, 57}, {173, 50}, {75, 100}, {133, 242}, {502, 146}}, "/other/guai");
        this.onPause();
    }

    private void updateStage20() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(21, 2);
                break;
            case 1:
                // Five progress values, 108, 112, 114, 116 and 118, turn this exit into help 100.
                // Any other value, for example 110, moves to map 19 at spawn 2.
                if (Selection.selectedId != 108 && Selection.selectedId != 112 && Selection.selectedId != 114 && Selection.selectedId != 116 && Selection.selectedId != 118) {
                    this.switchMap(19, 2);
                    break;
                }

                this.openHelp(100);
                break;
            case 2:
                // Uses the same 106 threshold as the build step, so this case moves only when the
                // third exit was placed; below 106 it does nothing and skips clearPending.
                if (Selection.selectedId >= 106) {
                    this.switchMap(24, 2);
                }
                break;
            default:
                // Any result with no case here, including the no-exit result, goes to
                // clearPending. The maps whose update has no clearPending leave that state alone.
                this.clearPending();
        }

    }

    /**
     * Spawn 1 is the entry from map 22 at the top and spawn 2 is the entry from map 20's exit 0.
     */
    private void buildStage21() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "ymy", "wuti02", 0, 0, 384, 112, 4, 18, "mjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "ymy", "wuti02", 0, -376, 224, 308, 5, 18, "mjcz");
        }

        this.initTileLayer(new int[][]{{374, 12}, {214, 684}}, "/other/exit");
        this.initShopLayer(new int[][]{{99, 417}}, new int[][]{{2, 13}}, new int[]{33}, "/other/box2");
        this.initDecorLayer(new int[][]{{97, 435}, {302, 356}, {415, 268}, {249, 254}, {170, 171}, {285, 86}, {424, 384}, {333, 479}, {213, 502}, {336, 610}}, "/other/guai");
    }

    private void updateStage21() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(22, 1);
                break;
            case 1:
                this.switchMap(20, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Map 22 is a dead end with one exit back to map 21.
     */
    private void buildStage22() {
        this.setMapInfo(this.mapIndex, "bsc", "wuti02", 0, -8, 328, 308, 5, 19, "mj");
        this.initTileLayer(new int[][]{{318, 316}}, "/other/exit");
    }

    private void updateStage22() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(21, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Has one layout and three door rows. Its only exit leads to map 26 at spawn 2, and map 26
     * links back here through switchMap(23, 1).
     */
    private void buildStage23() {
        this.setMapInfo(this.mapIndex, "wcp", "wuti02", 0, -376, 576, 232, 6, 14, "mjcz");
        this.initTileLayer(new int[][]{{604, 571}}, "/other/exit");
        this.initPanelLayer(new int[][]{{545, 460}}, "/other/save");
        this.initItemLayer(new int[][]{{94, 588}}, new int[][]{{1, 11}}, new int[]{34}, "/other/box1");
        this.initShopLayer(new int[][]{{89, 136}, {508, 219}}, new int[][]{{1, 59}, {1, 53}}, new int[]{35, 36}, "/other/box2");
        // The three door rows differ only in their first int and position; the fourth int is 4 and
        // the rest match, as in the door rows of maps 2 and 11.
        this.initDoorLayer(new int[][]{{11, 305, 159, 4, 0, 0, 0, 0, 1, 0, 0}, {9, 250, 383, 4, 0, 0, 0, 0, 1, 0, 0}, {10, 180, 161, 4, 0, 0, 0, 0, 1, 0, 0}});
        this.onPause();
    }

    private void updateStage23() {
        switch (this.findTile("shijian")) {
            case 0:
                // When selectedId is exactly 98 the exit opens help 100 and returns, so
                // switchMap(26, 2) and clearPending are both skipped.
                if (Selection.selectedId == 98) {
                    this.openHelp(100);
                    return;
                }

                this.switchMap(26, 2);
                break;
            default:
                this.clearPending();
        }

    }

    /**
     * Spawn 1 is the entry from map 25 and spawn 2 is the entry from map 20's gated third exit.
     */
    private void buildStage24() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "sss", "wuti02", 0, -8, 416, 308, 5, 16, "mjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "sss", "wuti02", 0, -8, 252, 224, 4, 16, "mjcz");
        }

        this.initTileLayer(new int[][]{{406, 316}}, "/other/exit");
    }

    private void updateStage24() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(25, 1);
                break;
            // Map 24 places only one exit position, yet this case mirrors map 20's case 2. It
            // moves to map 20 at spawn 3 only when selectedId is at least 106.
            case 2:
                if (Selection.selectedId >= 106) {
                    this.switchMap(20, 3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spawn 1 is the entry from map 24 and spawn 2 is the entry from map 26's exit 0.
     */
    private void buildStage25() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "wxt", "wuti02", 0, 0, 320, 104, 4, 15, "mjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "wxt", "wuti02", 0, -376, 216, 308, 5, 15, "mjcz");
        }

        this.initTileLayer(new int[][]{{311, 12}, {206, 684}}, "/other/exit");
        this.initPanelLayer(new int[][]{{395, 514}}, "/other/save");
        this.initItemLayer(new int[][]{{72, 419}}, new int[][]{{1, 6}}, new int[]{37}, "/other/box1");
        this.initShopLayer(new int[][]{{255, 337}}, new int[][]{{1, 49}}, new int[]{38}, "/other/box2");
        this.initDecorLayer(new int[][]{{96, 492}, {242, 446}, {351, 580}, {475, 399}, {475, 172}, {89, 118}}, "/other/guai");
    }

    private void updateStage25() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(24, 1);
                break;
            case 1:
                this.switchMap(26, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Three spawns match the three ways in: map 25's exit 1 gives spawn 1, map 23 gives spawn 2
     * and map 27 gives spawn 3.
     */
    private void buildStage26() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "nhq", "wuti02", 0, 0, 312, 104, 4, 13, "mj");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "nhq", "wuti02", 0, -8, 56, 192, 7, 13, "mj");
        } else if (this.spawnIndex == 3) {
            this.setMapInfo(this.mapIndex, "nhq", "wuti02", 0, -8, 216, 308, 5, 13, "mj");
        }

        this.initTileLayer(new int[][]{{302, 12}, {17, 157}, {206, 316}}, "/other/exit");
        this.initDecorLayer(new int[][]{{277, 148}, {436, 107}, {560, 213}}, "/other/guai");
        this.initItemLayer(new int[][]{{145, 229}}, new int[][]{{1, 7}}, new int[]{39}, "/other/box1");
        // Map 26 uses the lower effect layer, while map 12 uses initTopEffectLayer with the same
        // "/other/hy" image and the same 16, 19, 4 arguments.
        this.initEffectLayer(new int[][]{{336, 249}, {400, 249}}, "/other/hy", 16, 19, 4);
        this.onPause();
    }

    /**
     * The order of checks matters: the progress values are tested before any switchMap, and each
     * match returns early. A help request therefore always wins over moving.
     */
    private void updateStage26() {
        switch (this.findTile("shijian")) {
            case 0:
                // Each of 94, 96 and 126 opens its own help number, 101, 102 and 103, on the way
                // back to map 25.
                if (Selection.selectedId == 94) {
                    this.openHelp(101);
                    return;
                }

                if (Selection.selectedId == 96) {
                    this.openHelp(102);
                    return;
                }

                if (Selection.selectedId == 126) {
                    this.openHelp(103);
                    return;
                }

                this.switchMap(25, 2);
                break;
            case 1:
                // On this exit, 22 and 24 open help 100, 94 opens help 101 with an early return,
                // and any other value, for example 20, moves to map 23 at spawn 1.
                if (Selection.selectedId != 22 && Selection.selectedId != 24) {
                    if (Selection.selectedId == 94) {
                        this.openHelp(101);
                        return;
                    }

                    this.switchMap(23, 1);
                    break;
                }

                this.openHelp(100);
                break;
            case 2:
                this.switchMap(27, 1);
                break;
            default:
                this.clearPending();
        }

    }

    /**
     * Map 27 has no spawnIndex branch and no layers besides its one exit, which leads back to map
     * 26 at spawn 3.
     */
    private void buildStage27() {
        this.setMapInfo(this.mapIndex, "gmg", "wuti02", 0, -20, 320, 184, 4, 12, "mj");
        this.initTileLayer(new int[][]{{309, 108}}, "/other/exit");
    }

    /**
     * Map 1 has one exit, leading to map 2 at spawn 1; map 2's exit 0 comes back here.
     */
    private void buildStage1() {
        this.setMapInfo(this.mapIndex, "byj", "wuti02", 0, -8, 312, 312, 5, 25, "xj");
        this.initTileLayer(new int[][]{{302, 316}}, "/other/exit");
    }

    private void updateStage1() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(2, 1);
                break;
            default:
                break;
        }
    }

    private void buildStage2() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "xtq", "wuti02", 0, 0, 552, 104, 4, 24, "xj");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "xtq", "wuti02", 0, -376, 472, 308, 5, 24, "xj");
        }

        this.initTileLayer(new int[][]{{542, 12}, {462, 684}}, "/other/exit");
        // Shop ids 0 and 1 start the id sequence. Across every item and shop layer in this class,
        // each id from 0 to 40 is used exactly once.
        this.initShopLayer(new int[][]{{80, 130}, {472, 369}}, new int[][]{{1, 31}, {2, 12}}, new int[]{0, 1}, "/other/box2");
        this.initDecorLayer(new int[][]{{479, 409}, {420, 498}, {206, 547}, {128, 462}, {223, 312}, {256, 210}, {78, 155}, {538, 175}}, "/other/guai");
        // The last int of a door row varies between maps: 10 here, 31 on map 3, 40 on map 14 and 0
        // on maps 11 and 23.
        this.initDoorLayer(new int[][]{{12, 322, 190, 4, 0, 0, 0, 0, 1, 0, 10}});
        this.onPause();
    }

    private void updateStage2() {
        switch (this.findTile("shijian")) {
            case 0:
                // When selectedId is exactly 152, going back to map 1 opens help 100 instead.
                if (Selection.selectedId == 152) {
                    this.openHelp(100);
                    return;
                }

                this.switchMap(1, 1);
                break;
            case 1:
                this.switchMap(3, 1);
                break;
            default:
                this.clearPending();
        }

    }

    private void buildStage3() {
        this.setMapInfo(this.mapIndex, "yxg", "wuti02", 0, 0, 328, 108, 4, 23, "xj");
        this.initTileLayer(new int[][]{{318, 12}}, "/other/exit");
        this.initPanelLayer(new int[][]{{448, 511}}, "/other/save");
        this.initShopLayer(new int[][]{{72, 133}}, new int[][]{{1, 55}}, new int[]{2}, "/other/box2");
        this.initDecorLayer(new int[][]{{212, 543}, {141, 470}, {110, 336}, {125, 202}, {523, 148}, {190, 249}}, "/other/guai");
        // The door and the new helpPanel only appear while selectedId is below 156. From 156
        // upward map 3 is built without a door layer and without calling onPause.
        if (Selection.selectedId < 156) {
            this.initDoorLayer(new int[][]{{67, 368, 436, 0, 0, 0, 0, 0, 1, 0, 31}});
            this.onPause();
        }

    }

    private void updateStage3() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(2, 2);
                break;
            default:
                break;
        }
    }

    private void buildStage4() {
        // The ninth setMapInfo argument, here 1, is different on each of the 27 maps and takes
        // every value from 0 to 26 once; spawn variants of one map repeat it.
        this.setMapInfo(this.mapIndex, "ysjt", "wuti02", 0, -8, 312, 308, 5, 1, "bei");
        this.initTileLayer(new int[][]{{302, 316}}, "/other/exit");
        this.initPanelLayer(new int[][]{{373, 100}}, "/other/save");
        this.initItemLayer(new int[][]{{162, 148}}, new int[][]{{1, 2}}, new int[]{3}, "/other/box1");
    }

    private void updateStage4() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(5, 1);
                break;
            default:
                break;
        }
    }

    private void buildStage5() {
        this.setMapInfo(this.mapIndex, "yyy", "wuti02", 0, 0, 296, 104, 4, 0, "bei");
        this.initTileLayer(new int[][]{{286, 12}}, "/other/exit");
        this.initPanelLayer(new int[][]{{162, 424}}, "/other/save");
    }

    private void updateStage5() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(4, 1);
                break;
            case 4:
                // Case 4 is the only link into map 11 outside map 10. It moves only when
                // DeviceConfig.hasMenuHint is false and selectedId is exactly 34; otherwise it
                // does nothing.
                if (!DeviceConfig.hasMenuHint && Selection.selectedId == 34) {
                    this.switchMap(11, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both spawns set the same vertical offset of -376 and differ in position and in the
     * direction-like fifth value, 5 or 6.
     */
    private void buildStage6() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "cxd", "wuti02", 0, -376, 376, 304, 5, 5, "mj");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "cxd", "wuti02", 0, -376, 584, 192, 6, 5, "mj");
        }

        this.initTileLayer(new int[][]{{366, 684}, {604, 524}}, "/other/exit");
        this.initPanelLayer(new int[][]{{445, 370}}, "/other/save");
        this.initItemLayer(new int[][]{{229, 592}}, new int[][]{{1, 3}}, new int[]{4}, "/other/box1");
        this.initShopLayer(new int[][]{{561, 317}}, new int[][]{{1, 43}}, new int[]{5}, "/other/box2");
        this.initDecorLayer(new int[][]{{417, 561}, {291, 485}, {383, 407}, {169, 426}, {173, 313}, {223, 197}, {378, 214}}, "/other/guai");
    }

    private void updateStage6() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(7, 1);
                break;
            case 1:
                this.switchMap(8, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Spawn 1 is the entry from map 6's exit 0 and spawn 2 is the entry from map 9's exit 1.
     */
    private void buildStage7() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "yz", "wuti02", 0, 0, 528, 108, 4, 4, "mjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "yz", "wuti02", 0, -8, 580, 284, 6, 4, "mjcz");
        }

        this.initTileLayer(new int[][]{{518, 12}, {605, 251}}, "/other/exit");
        this.initItemLayer(new int[][]{{223, 88}}, new int[][]{{1, 8}}, new int[]{6}, "/other/box1");
        this.initPanelLayer(new int[][]{{422, 226}}, "/other/save");
        this.initDecorLayer(new int[][]{{465, 283}, {247, 287}, {99, 284}, {98, 174}, {233, 199}, {375, 115}, {188, 102}}, "/other/guai");
    }

    private void updateStage7() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(6, 1);
                break;
            case 1:
                this.switchMap(9, 1);
                break;
            default:
                break;
        }
    }

    private void buildStage8() {
        if (this.spawnIndex == 1) {
            // Spawn 1 is the entry from map 6's exit 1 and spawn 2 is the entry from map 9's exit
            // 0.
            this.setMapInfo(this.mapIndex, "wtj", "wuti02", 0, 0, 60, 136, 7, 3, "bei");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "wtj", "wuti02", 0, -376, 280, 308, 5, 3, "bei");
        }

        this.initTileLayer(new int[][]{{17, 93}, {270, 684}}, "/other/exit");
        // This is a two-box item layer, so every array holds two rows: positions (470, 78) and
        // (240, 93), contents {1, 2} and {1, 10}, ids 7 and 8.
        this.initItemLayer(new int[][]{{470, 78}, {240, 93}}, new int[][]{{1, 2}, {1, 10}}, new int[]{7, 8}, "/other/box1");
        this.initPanelLayer(new int[][]{{582, 234}}, "/other/save");
        this.initDecorLayer(new int[][]{{498, 642}, {104, 578}, {133, 450}, {275, 447}, {375, 479}, {489, 491}, {525, 386}, {364, 262}, {107, 236}, {461, 109}}, "/other/guai");
        this.onPause();
    }

    private void updateStage8() {
        switch (this.findTile("shijian")) {
            case 0:
                if (Selection.selectedId == 48) {
                    this.openHelp(100);
                    return;
                }

                this.switchMap(6, 2);
                break;
            case 1:
                this.switchMap(9, 2);
                break;
            default:
                this.clearPending();
        }

    }

    private void buildStage9() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "jgs", "wuti02", 0, -40, 64, 176, 7, 2, "rjyw");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "jgs", "wuti02", 0, 0, 376, 104, 4, 2, "rjyw");
        }

        this.initTileLayer(new int[][]{{366, 12}, {16, 173}}, "/other/exit");
        this.initPanelLayer(new int[][]{{338, 440}}, "/other/save");
        this.initItemLayer(new int[][]{{113, 450}, {384, 123}}, new int[][]{{1, 4}, {1, 3}}, new int[]{9, 10}, "/other/box1");
        this.initDecorLayer(new int[][]{{246, 483}, {398, 528}, {503, 410}, {254, 91}, {179, 173}, {393, 199}}, "/other/guai");
        this.onPause();
    }

    private void updateStage9() {
        switch (this.findTile("shijian")) {
            case 0:
                // Both exits of map 9 are gated by different values: 200 opens help 101 on exit 0,
                // and 48 opens help 100 on exit 1. Map 8's exit 0 also blocks on 48.
                if (Selection.selectedId == 200) {
                    this.openHelp(101);
                    return;
                }

                this.switchMap(8, 2);
                break;
            case 1:
                if (Selection.selectedId == 48) {
                    this.openHelp(100);
                    return;
                }

                this.switchMap(7, 2);
                break;
            default:
                this.clearPending();
        }

    }

    /**
     * Map 10 has a single exit to map 11, so maps 10 and 11 form a pair that is reached from map
     * 5's gated case 4.
     */
    private void buildStage10() {
        this.setMapInfo(this.mapIndex, "gym", "wuti02", 0, -8, 440, 252, 5, 7, "rjcz");
        this.initTileLayer(new int[][]{{430, 316}}, "/other/exit");
        this.initItemLayer(new int[][]{{72, 90}}, new int[][]{{1, 56}}, new int[]{11}, "/other/box1");
    }

    private void updateStage10() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(11, 1);
                break;
            default:
                break;
        }
    }

    private void buildStage11() {
        this.setMapInfo(this.mapIndex, "axz", "wuti02", 0, 0, 136, 172, 4, 6, "rjcz");
        this.initTileLayer(new int[][]{{126, 76}}, "/other/exit");
        this.initPanelLayer(new int[][]{{423, 465}}, "/other/save");
        // The largest item layer in the class has four boxes with ids 12, 13, 14 and 40, so the
        // contents and id arrays each need four entries to match the four positions.
        this.initItemLayer(new int[][]{{72, 149}, {140, 358}, {312, 62}, {591, 455}}, new int[][]{{1, 1}, {2, 0}, {1, 8}, {1, 1}}, new int[]{12, 13, 14, 40}, "/other/box1");
        // Four door rows, with two of them sharing first value 4 at different positions.
        this.initDoorLayer(new int[][]{{7, 433, 284, 4, 0, 0, 0, 0, 1, 0, 0}, {6, 377, 284, 4, 0, 0, 0, 0, 1, 0, 0}, {4, 195, 173, 4, 0, 0, 0, 0, 1, 0, 0}, {4, 175, 590, 4, 0, 0, 0, 0, 1, 0, 0}});
        this.onPause();
    }

    private void updateStage11() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(10, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Has no spawnIndex branch, so map 13's switchMap(12, 1) and map 11's absence of a link leave
     * spawn 1 as the only entry.
     */
    private void buildStage12() {
        this.setMapInfo(this.mapIndex, "dl", "wuti02", 0, -376, 584, 184, 6, 11, "mj");
        this.initTileLayer(new int[][]{{603, 518}}, "/other/exit");
        this.initItemLayer(new int[][]{{93, 89}, {104, 442}}, new int[][]{{1, 7}, {1, 11}}, new int[]{15, 16}, "/other/box1");
        this.initShopLayer(new int[][]{{350, 450}, {575, 389}}, new int[][]{{1, 52}, {1, 28}}, new int[]{17, 18}, "/other/box2");
        // Nine effect positions are placed on the top layer, unlike map 26, which uses the lower
        // initEffectLayer with the same image and arguments.
        this.initTopEffectLayer(new int[][]{{64, 213}, {144, 213}, {256, 261}, {352, 261}, {480, 213}, {560, 213}, {480, 357}, {560, 357}, {448, 501}}, "/other/hy", 16, 19, 4);
        this.initDecorLayer(new int[][]{{464, 559}, {338, 621}, {158, 621}, {49, 533}, {51, 364}, {133, 269}, {390, 288}, {517, 259}, {522, 108}, {99, 124}, {231, 113}, {330, 168}, {534, 407}, {346, 481}, {170, 491}}, "/other/guai");
    }

    private void updateStage12() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(13, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Spawn 1 is the entry from map 12 and spawn 2 is the entry from map 14's exit 0.
     */
    private void buildStage13() {
        if (this.spawnIndex == 1) {
            this.setMapInfo(this.mapIndex, "lxg", "wuti02", 0, -224, 64, 216, 7, 10, "rjcz");
        } else if (this.spawnIndex == 2) {
            this.setMapInfo(this.mapIndex, "lxg", "wuti02", 0, -376, 360, 312, 5, 10, "rjcz");
        }

        this.initTileLayer(new int[][]{{17, 396}, {350, 684}}, "/other/exit");
        this.initPanelLayer(new int[][]{{243, 339}}, "/other/save");
        this.initItemLayer(new int[][]{{551, 483}}, new int[][]{{1, 4}}, new int[]{19}, "/other/box1");
        this.initShopLayer(new int[][]{{88, 337}, {522, 258}}, new int[][]{{1, 51}, {1, 57}}, new int[]{20, 21}, "/other/box2");
        this.initDecorLayer(new int[][]{{534, 561}, {511, 300}, {145, 371}, {276, 401}, {384, 450}, {123, 529}, {512, 440}}, "/other/guai");
        this.onPause();
    }

    /**
     * Brings the player back to map 26 at spawn 3, the only spawn that places them by map 26's
     * third exit.
     */
    private void updateStage27() {
        switch (this.findTile("shijian")) {
            case 0:
                this.switchMap(26, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Map 16 sets only map info, with no exits or boxes, and updateLayers has no case 16. Nothing
     * in this class moves the player out of map 16.
     */
    private void buildStage16() {
        this.setMapInfo(this.mapIndex, "hysz", "wuti02", 0, -8, 320, 184, 5, 26, "rjyw");
    }

    @Override
    public void onEnter() {
        // Sets the scene id before the build, so it holds 23 even when mapIndex matches no map.
        this.sceneId = 23;
        // Installs three message strings through setMenuTexts; the order of the array is the order
        // setMenuTexts receives them in.
        this.setMenuTexts(new String[]{"\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u540e...",
                "\u8bf7\u5728[\u79d8\u672f]\u9009\u5355\u8d2d\u4e70[\u5996\u517d\u98de\u884c].",
                "\u6b64\u5904\u4e0d\u80fd\u843d\u5730!"});
        // Each case builds one map and returns. A mapIndex outside 1 to 27 reaches the default,
        // which sets no map info and no layers.
        switch (this.mapIndex) {
            case 1:
                this.buildStage1();
                return;
            case 2:
                this.buildStage2();
                return;
            case 3:
                this.buildStage3();
                return;
            case 4:
                this.buildStage4();
                return;
            case 5:
                this.buildStage5();
                return;
            case 6:
                this.buildStage6();
                return;
            case 7:
                this.buildStage7();
                return;
            case 8:
                this.buildStage8();
                return;
            case 9:
                this.buildStage9();
                return;
            case 10:
                this.buildStage10();
                return;
            case 11:
                this.buildStage11();
                return;
            case 12:
                this.buildStage12();
                return;
            case 13:
                this.buildStage13();
                return;
            case 14:
                this.buildStage14();
                return;
            case 15:
                this.buildStage15();
                return;
            case 16:
                this.buildStage16();
                return;
            case 17:
                this.buildStage17();
                return;
            case 18:
                this.buildStage18();
                return;
            case 19:
                this.buildStage19();
                return;
            case 20:
                this.buildStage20();
                return;
            case 21:
                this.buildStage21();
                return;
            case 22:
                this.buildStage22();
                return;
            case 23:
                this.buildStage23();
                return;
            case 24:
                this.buildStage24();
                return;
            case 25:
                this.buildStage25();
                return;
            case 26:
                this.buildStage26();
                return;
            case 27:
                this.buildStage27();
                return;
            default:
                break;
        }
    }

    @Override
    public void updateLayers() {
        // Runs the exit check for the current map. Map 16 has no case, so on map 16 and on any
        // unknown mapIndex this method does nothing.
        switch (this.mapIndex) {
            case 1:
                this.updateStage1();
                return;
            case 2:
                this.updateStage2();
                return;
            case 3:
                this.updateStage3();
                return;
            case 4:
                this.updateStage4();
                return;
            case 5:
                this.updateStage5();
                return;
            case 6:
                this.updateStage6();
                return;
            case 7:
                this.updateStage7();
                return;
            case 8:
                this.updateStage8();
                return;
            case 9:
                this.updateStage9();
                return;
            case 10:
                this.updateStage10();
                return;
            case 11:
                this.updateStage11();
                return;
            case 12:
                this.updateStage12();
                return;
            case 13:
                this.updateStage13();
                return;
            case 14:
                this.updateStage14();
                return;
            case 15:
                this.updateStage15();
                return;
            case 17:
                this.updateStage17();
                return;
            case 18:
                this.updateStage18();
                return;
            case 19:
                this.updateStage19();
                return;
            case 20:
                this.updateStage20();
                return;
            case 21:
                this.updateStage21();
                return;
            case 22:
                this.updateStage22();
                return;
            case 23:
                this.updateStage23();
                return;
            case 24:
                this.updateStage24();
                return;
            case 25:
                this.updateStage25();
                return;
            case 26:
                this.updateStage26();
                return;
            case 27:
                this.updateStage27();
                return;
            default:
                break;
        }

    }

    @Override
    public void onLeave() {
        // extraLayer is set only by onResume, so this check keeps onLeave from failing when the
        // scene is left before onResume has run.
        if (this.extraLayer != null) {
            this.extraLayer.onBack();
        }

    }

    @Override
    public boolean isReady() {
        // Turns the companion state off whenever this scene reports ready, so a companion flag
        // does not carry into it.
        if (this.game.gameScreen.companionActive) {
            this.game.gameScreen.setCompanionActive(false);
        }

        // The increment and the new DialogPanel happen together only while messageBox is null. For
        // example, if selectedId is 40, the first call raises it to 41, and later calls leave it
        // at 41 while that panel stays set.
        if (this.menuOverlay.messageBox == null) {
            ++Selection.selectedId;
            this.menuOverlay.messageBox = new DialogPanel(this);
        }

        // Always returns true, so callers never wait on this scene.
        return true;
    }

    @Override
    public void onPause() {
        // Each call replaces helpPanel with a new handler. Build methods call this after placing
        // their layers, so the handler is created for the map just built.
        this.helpPanel = new NpcDialogHandler(this);
    }

    @Override
    public void onResume() {
        // Each resume replaces extraLayer with a new TutorialSteps bound to this scene, and that
        // is the object onLeave later notifies through onBack.
        this.extraLayer = new TutorialSteps(this);
    }

    @Override
    public void onUnload() {
    }

    @Override
    public void onLoaded() {
        // Each row pairs a numeric string with a message. Every key is even, and every selectedId
        // value that an update step compares with == appears here as a key, for example 34, 48,
        // 74, 98, 152 and 200.
        this.setChoiceTable(new String[][]{{"12", "\u6df1\u5165\u9634\u95f4."}, {"16", "\u6df1\u5165\u9634\u95f4."},
                {"18", "\u6df1\u5165\u9634\u95f4."}, {"22", "\u6df1\u5165\u9634\u95f4."},
                {"24", "\u6df1\u5165\u9634\u95f4."}, {"30", "\u524d\u5f80\u5b89\u971e\u9547."},
                {"32", "\u524d\u5f80\u5b89\u971e\u9547."}, {"34", "\u524d\u5f80\u5b89\u971e\u9547."},
                {"38", "\u524d\u5f80\u9b3c\u8859\u95e8."}, {"44", "\u6df1\u5165\u4e5d\u5173\u5c71."},
                {"48", "\u524d\u5f80\u65e0\u5929\u6da7."}, {"52", "\u524d\u5f80\u85cf\u971e\u6d1e."},
                {"54", "\u5728\u85cf\u971e\u6d1e\u5bfb\u627e\u4fee\u7f57\u6c34\u6676."},
                {"64", "\u524d\u5f80\u7edd\u9633\u58c1."}, {"68", "\u524d\u5f80\u7edd\u9633\u58c1."},
                {"72", "\u6740\u5165\u70bc\u4ed9\u9601."}, {"74", "\u6740\u5165\u70bc\u4ed9\u9601."},
                {"84", "\u6740\u56de\u70bc\u4ed9\u9601."}, {"94", "\u6df1\u5165\u9634\u95f4."},
                {"96", "\u524d\u5f80\u5fd8\u5ddd\u7554."}, {"98", "\u9762\u89c1\u6c34\u5996\u65cf\u957f."},
                {"100", "\u524d\u5f80\u4e09\u751f\u77f3,\u5165\u51a5\u571f."},
                {"104", "\u524d\u5f80\u4e09\u751f\u77f3,\u5165\u51a5\u571f."},
                {"108", "\u524d\u5f80\u51b0\u9501\u6c60."}, {"112", "\u524d\u5f80\u51b0\u9501\u6c60."},
                {"114", "\u89e3\u9664\u5c01\u5370."}, {"116", "\u89e3\u9664\u5c01\u5370."},
                {"118", "\u5c01\u5370\u5df2\u89e3\u9664,\u8fc7\u53bb\u770b\u770b\u5427."},
                {"126", "\u56de\u5fd8\u5ddd\u7554,\u89c1\u6c34\u5996\u65cf\u957f."},
                {"128", "\u6df1\u5165\u51a5\u571f,\u524d\u5f80\u960e\u7f57\u6bbf."},
                {"130", "\u524d\u5f80\u65e0\u95f4\u5730\u72f1."}, {"134", "\u6df1\u5165\u65e0\u95f4\u5730\u72f1."},
                {"140", "\u51c6\u5907\u505c\u5f53\u540e\u627e\u65cf\u957f\u5bf9\u8bdd."},
                {"144", "\u524d\u5f80\u9b3c\u8859\u95e8."}, {"148", "\u6df1\u5165\u4ed9\u754c."},
                {"152", "\u524d\u5f80\u6d17\u5929\u6cc9,\u6dec\u70bc\u756a\u5929\u5370."},
                {"154", "\u524d\u5f80\u957f\u751f\u6bbf,\u65a9\u6740\u8881\u8865\u5929."},
                {"200", "\u524d\u5f80\u51a4\u6cfd."}});
    }

    /**
     * Renders nothing; the scene is still registered as its own overlay in the constructor, so
     * overlay drawing adds no output.
     */
    @Override
    public void render(Graphics g) {
    }
}
