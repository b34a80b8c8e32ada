/*
 * Builds a location menu for one map. The canvas and map ID go to the Menu superclass, the first
 * two titles are overwritten with the colour legend, and one of seven fixed scene groups is then
 * chosen by map ID. Each group method builds five parallel arrays plus two sizes and passes them
 * to the inherited setup call. Every map ID in a group, such as 6 through 9, therefore yields the
 * same list.
 */
package com.game.core.content;

import com.game.dialog.Menu;
import zenmeRix.main.GameCanvas;

/**
 * 地图信息面板 - 显示区域内的场景列表
 * 
 * 颜色标注：黄色=目的地，红色=当前位置
 */
public class MapInfoPanel extends Menu {

    /**
     * 构造函数 - 根据地图ID加载对应的场景列表
     * 
     * - 1-3：长生殿、洗天泉、玉仙宫
     * - 4-5：映石镜台、影月崖
     * - 6-9：藏霞洞、冤泽、无天涧、九关山
     * - 10-11：鬼衙门、安霞镇
     * - 12-15：地牢、炼仙阁、冷岩湖、绝阳壁
     * - 17-22：生死亭、无间地狱、阎罗殿、冥土、阴冥崖、冰锁池
     * - 23-27：忘川畔、三生石、望乡台、奈何桥、鬼门关
     * 
     * @param canvas 游戏画布实例
     * @param mapId 地图ID
     */
    public MapInfoPanel(GameCanvas canvas, int mapId) {
        // titles is inherited, so the superclass must run before the two writes below, and titles
        // must have at least two slots.
        super(canvas, mapId);
        
        // 设置颜色标注说明
        titles[0] = "黄色：目的地";
        titles[1] = "红色：当前位置";

        // 根据地图ID加载对应的场景列表
        switch (mapId) {
            case 1:
            case 2:
            case 3:
                addTownEntries();
                break;
            case 4:
            case 5:
                addMirrorEntries();
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                addSwampEntries();
                break;
            case 10:
            case 11:
                addDemonGateEntries();
                break;
            case 12:
            case 13:
            case 14:
            case 15:
                addPrisonEntries();
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                addUnderworldEntries();
                break;
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                addForbiddenEntries();
                break;
            // Reached for 16, for 0 and negative IDs, and for anything above 27; setup is never
            // called then.
            default:
                break;
        }
    }

    /**
     * 地图ID 1-3：长生殿、洗天泉、玉仙宫
     */
    private void addTownEntries() {
        // The names, indices, sceneIds, npcs and canMove arrays are parallel and must keep the
        // same length. Each group's sceneIds equal exactly its case labels, so the map ID that
        // chose the group is always in its list.
        String[] names = {"长生殿", "洗天泉", "玉仙宫"};
        // The last two setup arguments equal one plus the largest first and second pair values.
        // Here every first value is 0 and the second runs 0–2, giving 1 and 3.
        int[][] indices = {{0, 0}, {0, 1}, {0, 2}};
        int[] sceneIds = {1, 2, 3};
        int[][] npcs = {{154}, {152}, {148}};
        // Every group gives its final entry a canMove of {-1}, and its other entries use 0, 1 or
        // 3.
        int[][] canMove = {{1}, {1}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 1, 3);
    }

    /**
     * 地图ID 4-5：映石镜台、影月崖
     */
    private void addMirrorEntries() {
        String[] names = {"映石镜台", "影月崖"};
        int[][] indices = {{0, 0}, {0, 1}};
        int[] sceneIds = {4, 5};
        // An npcs row may hold several IDs, like {30, 32}, or the lone value -1.
        int[][] npcs = {{-1}, {30, 32}};
        int[][] canMove = {{1}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 1, 2);
    }

    /**
     * 地图ID 6-9：藏霞洞、冤泽、无天涧、九关山
     */
    private void addSwampEntries() {
        String[] names = {"藏霞洞", "冤泽", "无天涧", "九关山"};
        int[][] indices = {{0, 0}, {0, 1}, {1, 0}, {1, 1}};
        int[] sceneIds = {6, 7, 8, 9};
        int[][] npcs = {{52, 54}, {200}, {48}, {44}};
        int[][] canMove = {{1, 3}, {3}, {1}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 2, 2);
    }

    /**
     * 地图ID 10-11：鬼衙门、安霞镇
     */
    private void addDemonGateEntries() {
        String[] names = {"鬼衙门", "安霞镇"};
        int[][] indices = {{0, 0}, {0, 1}};
        int[] sceneIds = {10, 11};
        int[][] npcs = {{38, 144}, {-1}};
        int[][] canMove = {{1}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 1, 2);
    }

    /**
     * 地图ID 12-15：地牢、炼仙阁、冷岩湖、绝阳壁
     */
    private void addPrisonEntries() {
        String[] names = {"地牢", "炼仙阁", "冷岩湖", "绝阳壁"};
        // The pairs reach 2 in the first position and 1 in the second, so setup gets 3 and 2, and
        // two of the six pairs in that range go unused.
        int[][] indices = {{0, 0}, {1, 0}, {1, 1}, {2, 1}};
        int[] sceneIds = {12, 13, 14, 15};
        int[][] npcs = {{-1}, {72, 74, 84}, {64}, {68}};
        int[][] canMove = {{3}, {1}, {3}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 3, 2);
    }

    /**
     * 地图ID 17-22：生死亭、无间地狱、阎罗殿、冥土、阴冥崖、冰锁池
     */
    private void addUnderworldEntries() {
        String[] names = {"生死亭", "无间地狱", "阎罗殿", "冥土", "阴冥崖", "冰锁池"};
        // The second row's pairs run backwards from 2 to 0, so list order need not follow index
        // order.
        int[][] indices = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {1, 1}, {1, 0}};
        int[] sceneIds = {17, 18, 19, 20, 21, 22};
        int[][] npcs = {{134}, {130}, {128}, {-1}, {108}, {112, 114, 116, 118}};
        int[][] canMove = {{1}, {1}, {3}, {0}, {0}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 2, 3);
    }

    /**
     * 地图ID 23-27：忘川畔、三生石、望乡台、奈何桥、鬼门关
     */
    private void addForbiddenEntries() {
        String[] names = {"忘川畔", "三生石", "望乡台", "奈何桥", "鬼门关"};
        // Starting at {0,2} leaves {0,0}, {0,1} and {0,3} unused, yet the second size is still 4
        // because row 1 reaches index 3.
        int[][] indices = {{0, 2}, {1, 0}, {1, 1}, {1, 2}, {1, 3}};
        int[] sceneIds = {23, 24, 25, 26, 27};
        int[][] npcs = {{96, 98, 126, 140}, {24, 104}, {22, 100}, {16, 18, 94}, {12}};
        int[][] canMove = {{3}, {1}, {1}, {1}, {-1}};
        setup(names, indices, sceneIds, npcs, canMove, 2, 4);
    }
}
