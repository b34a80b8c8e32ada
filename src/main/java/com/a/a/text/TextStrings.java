/*
 * Builds every UI string array in the constructor and clears them in releaseStrings(). Entries
 * carry no keys, so any caller that reaches them by index depends on their order. Inserting or
 * removing an entry shifts every later index.
 */
package com.a.a.text;

// UI 文字资源类
public class TextStrings {

    // 标签页名称
    public String[] tabNames;
    // 装备相关提示消息
    public String[] messages;
    // 技能相关消息
    public String[] skillMessages;
    // 物品相关消息
    public String[] itemMessages;
    // 属性标签
    public String[] combatStatNames;
    // 真元相关消息
    public String[] zhenyuanMessages;
    // 真元未开启提示
    public String zhenyuanLocked;
    // 系统菜单标签
    public String[] menuLabels;
    // 系统菜单标签（完整版）
    public String[] menuLabelsFull;
    // 商店分类标签
    public String[] shopCategories;
    // 对话框文字
    public String[] dialogTexts;

    /**
     * Every field is set here, so a new instance has no null fields until releaseStrings() runs.
     */
    public TextStrings() {
        tabNames = new String[]{
            "人物", "技能", "物品", "真元", "系统"
        };
        // Entries 0 and 1 are error notices, 2 to 4 are button captions, and 5 to 7 are
        // placeholder labels in angle brackets.
        messages = new String[]{
            "大侠~您人物等级不够哦!",
            "大侠~您装备栏已满,操作失败!",
            "选择",
            "卸下",
            "返回",
            "<无装备>",
            "<选择装备>",
            "<没有可用装备>"
        };
        // Indices 12 and 14 hold the same text. Each is a separate slot, so deleting one would
        // move 15 and 16 down by one.
        skillMessages = new String[]{
            "需要等级:",
            "需要元神:",
            "是否修炼呢?",
            "修炼技能",
            "当前",
            "级",
            "提升到",
            "需要",
            "元神",
            "是否升级呢?",
            "升级技能",
            "大侠~您人物等级不够哦!",
            "大侠~您人物元神不够哦!",
            "技能修炼成功!",
            "大侠~您人物元神不够哦!",
            "技能升级成功!",
            "元神不够!(您当前物品里有渡厄金丹可以使用哦~)"
        };
        // Index 6 has the same wording as messages[0] and skillMessages[11], but changing the
        // literal here does not change those entries.
        itemMessages = new String[]{
            "<请选择物品种类>",
            "<当前药品栏为空>",
            "<当前装备栏为空>",
            "使用",
            "出售",
            "返回",
            "大侠~您人物等级不够哦!",
            "大侠~当前队伍无人可用哦!",
            "大侠~您装备栏已满,无法替换!",
            "出售成功!",
            "当前人物生命已满!",
            "当前人物真气已满!"
        };
        combatStatNames = new String[]{
            "攻击", "防御", "致命", "闪避"
        };
        // Entries 0 and 2 repeat the texts of skillMessages[12] and [16].
        zhenyuanMessages = new String[]{
            "大侠~您人物元神不够哦!",
            "真元修炼成功!",
            "元神不够!(您当前物品里有渡厄金丹可以使用哦~)"
        };
        // A single string rather than an array, so releaseStrings() clears it without a loop.
        zhenyuanLocked = "<真元暂未开启>";
        menuLabels = new String[]{
            "随身商店", "保存进度", "读取进度", "音乐设置", "游戏帮助", "回主选单"
        };
        // Two extra entries sit at 3 and 4, so shared actions have different indices in the two
        // arrays: 音乐设置 is 3 in menuLabels but 5 here.
        menuLabelsFull = new String[]{
            "随身商店", "保存进度", "读取进度", "积分上传", "QQ社区", "音乐设置", "游戏帮助", "回主选单"
        };
        // Index 0 is the medicine category, and indices 1 to 5 step by ten levels, from 10 to 50.
        shopCategories = new String[]{
            "**药品**", "10级装备", "20级装备", "30级装备", "40级装备", "50级装备"
        };
        dialogTexts = new String[]{
            "购买", "出售", "保存成功!", "没有存档,无法读取!", "音乐",
            "<按方向键调节>", "您确认退出吗?", "您确认保存进度吗?", "您确认读取进度吗?"
        };
    }

    // 释放文字资源
    public void releaseStrings() {
        // Each array is emptied slot by slot before its field is nulled, so code still holding the
        // array sees null entries. The null checks make a second call do nothing.
        if (tabNames != null) {
            for (int i = 0; i < tabNames.length; i++) {
                tabNames[i] = null;
            }
            tabNames = null;
        }
        if (messages != null) {
            for (int i = 0; i < messages.length; i++) {
                messages[i] = null;
            }
            messages = null;
        }
        if (skillMessages != null) {
            for (int i = 0; i < skillMessages.length; i++) {
                skillMessages[i] = null;
            }
            skillMessages = null;
        }
        if (itemMessages != null) {
            for (int i = 0; i < itemMessages.length; i++) {
                itemMessages[i] = null;
            }
            itemMessages = null;
        }
        if (combatStatNames != null) {
            for (int i = 0; i < combatStatNames.length; i++) {
                combatStatNames[i] = null;
            }
            combatStatNames = null;
        }
        if (zhenyuanMessages != null) {
            for (int i = 0; i < zhenyuanMessages.length; i++) {
                zhenyuanMessages[i] = null;
            }
            zhenyuanMessages = null;
        }
        if (zhenyuanLocked != null) {
            zhenyuanLocked = null;
        }
        if (menuLabels != null) {
            for (int i = 0; i < menuLabels.length; i++) {
                menuLabels[i] = null;
            }
            menuLabels = null;
        }
        if (menuLabelsFull != null) {
            for (int i = 0; i < menuLabelsFull.length; i++) {
                menuLabelsFull[i] = null;
            }
            menuLabelsFull = null;
        }
        if (shopCategories != null) {
            for (int i = 0; i < shopCategories.length; i++) {
                shopCategories[i] = null;
            }
            shopCategories = null;
        }
        if (dialogTexts != null) {
            for (int i = 0; i < dialogTexts.length; i++) {
                dialogTexts[i] = null;
            }
            // Once this returns every field is null. Reading any entry then throws
            // NullPointerException.
            dialogTexts = null;
        }
    }
}
