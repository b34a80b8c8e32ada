/*
 * Holds fixed growth numbers, all set by the constructor: a two-column tier table, a base and a
 * maximum value, and a ten-row, four-column stat table. release() drops both tables and leaves
 * those fields null.
 */
package com.a.a.balance;

// 成长数值表
public class GrowthTable {
    // 等级数值表: {[等级, 数值], ...}
    public int[][] rewardTiers;

    public int baseExp;

    public int maxExp;

    // 四列数值表，每行一档
    public int[][] statTable;

    public GrowthTable() {
        rewardTiers = new int[][] {
            {1, 1}, {10, 1000}, {15, 2000}, {20, 3000}, {30, 4000}, {40, 5000}
        };
        baseExp = 500;
        maxExp = 5000;
        statTable = new int[][] {
            {60, 30, 1, 1}, {100, 50, 1, 1}, {160, 80, 1, 1}, {200, 100, 1, 1}, {240, 120, 1, 1},
            {300, 150, 1, 1}, {340, 170, 1, 1}, {380, 190, 2, 2}, {420, 210, 2, 2}, {500, 250, 4, 4}
        };
    }

    // 释放成长表资源
    public void release() {
        // Rows are nulled inside the outer array first, so code still holding that array sees null
        // rows. After release, indexing either table throws NullPointerException.
        if (rewardTiers != null) {
            for (int i = 0; i < rewardTiers.length; i++) {
                rewardTiers[i] = null;
            }
            rewardTiers = null;
        }
        if (statTable != null) {
            for (int i = 0; i < statTable.length; i++) {
                statTable[i] = null;
            }
            statTable = null;
        }
    }
}
