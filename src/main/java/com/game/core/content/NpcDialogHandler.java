/*
 * Turns an event ID and a sub-ID into one dialog line. onPress switches on the event ID, each
 * event method switches on the sub-ID, and the chosen branch calls setLines with a single
 * six-string row. Some branches call loadHeads first or setTarget afterwards. Rows for the three
 * party characters pair loadHeads index k with a fifth field of -(k+1). Other speakers use null
 * for the third and fourth fields and a value of 100 or more for the fifth.
 */
package com.game.core.content;

import com.game.core.effects.Effects;
import com.game.dialog.DialogBox;
import com.game.dialog.GameScene;

/**
 * NPC对话处理类
 * 
 * 作用：根据事件ID和子事件ID显示对应的NPC对话
 */
public class NpcDialogHandler extends DialogBox {

    /**
     * 构造函数
     * 
     * @param scene 所属对话场景
     */
    public NpcDialogHandler(GameScene scene) {
        super(scene);
    }

    /**
     * 事件2
     */
    private void showFirstDialog(int subId) {
        if (subId == 0) {
            // 随机选一句台词
            int randomType = Effects.randomInt(0, 3);
            // The literal holds three lines indexed by randomType, so randomInt must yield 0, 1 or
            // 2. Its bounds must change if lines are added or removed.
            setLines(new String[][]{{((new String[]{"成天站在这里好无聊啊，一个妹子都没有，真怀念当初在人界的日子啊！", "神皇被杀了，但是哥还在，一样可以hold住！", "哥修真百年飞升仙界，就是为了能找个仙女什么的，结果这里什么都木有……"}))[randomType], "仙界卫兵", null, null, "100", "6"}});
        } else {
            // Any sub-ID other than 0 lands here, not only 1; head 0 pairs with a fifth field of
            // "-1".
            this.loadHeads(new int[]{0});
            setLines(new String[][]{{"我们还是先去淬炼+番天印#吧。", "何壬生", "0", "-1", "-1", "6"}});
        }
    }

    /**
     * 事件3
     */
    private void showSecondDialog(int subId) {
        // subId is ignored, so every sub-ID of event 3, even 100, shows this merchant line and
        // sets target 1.
        setLines(new String[][]{{"神器专售，贵的吓人……", "散仙", null, null, "100", "6"}});
        this.setTarget(1);
    }

    /**
     * 事件20
     */
    private void showThirdDialog(int subId) {
        this.loadHeads(new int[]{1});
        // This also ignores subId; head 1 pairs with "-2".
        setLines(new String[][]{{"+冰锁池#不在这个方向。", "七夜香", "0", "-1", "-2", "6"}});
    }

    /**
     * 事件23
     */
    private void showFourthDialog(int subId) {
        switch (subId) {
            case 0: {
                // 随机选一句台词
                int randomType = Effects.randomInt(0, 3);
                // This uses the same three-line random pick as event 2, with the same index-range
                // rule.
                setLines(new String[][]{{((new String[]{"士人有百折不回之真心，才有万变不穷之妙用。", "红烛烧残，万念自然厌冷。黄粱梦破，一身亦似云浮。", "心体光明，暗室中有青天。念头暗昧，白日下有厉鬼。"}))[randomType], "水妖族长", null, null, "100", "6"}});
                break;
            }
            case 1: {
                // For merchant sub-IDs the fifth field is 100 plus the sub-ID, here 101 for sub-ID
                // 1. setTarget then records a value fixed for that merchant.
                setLines(new String[][]{{"武器专卖，欢迎选购。", "武器商", null, null, "101", "6"}});
                this.setTarget(10);
                break;
            }
            case 2: {
                setLines(new String[][]{{"亲，今年新款仙衣魔甲到货了哦！", "装备商", null, null, "102", "6"}});
                this.setTarget(11);
                break;
            }
            case 100: {
                this.loadHeads(new int[]{1});
                setLines(new String[][]{{"我们还是先去见族长吧～", "七夜香", "0", "-1", "-2", "6"}});
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件13
     */
    private void handleEvent13(int subId) {
        switch (subId) {
            case 100: {
                startBattle();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件14
     */
    private void handleEvent14(int subId) {
        switch (subId) {
            case 0: {
                // Place and item names sit between + and #, the same marking the party lines use;
                // setLines receives them as written.
                setLines(new String[][]{{"传说，上古仙魔大战时，在人界遗落了许多魔兵仙器，后由鬼帝施法将其封印在+乾坤箱#中，想要得到它们可不是件容易的事哦！", "阴阳师", null, null, "100", "6"}});
                break;
            }
            case 100: {
                showReleaseDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件8 - 封印未解除
     */
    private void handleEvent8(int subId) {
        switch (subId) {
            case 100: {
                showSealedMessage();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件9 - 方向提示
     */
    private void handleEvent9(int subId) {
        switch (subId) {
            case 100: {
                showBlockedPath();
                break;
            }
            case 101: {
                // This uses the same head 2 and "-3" as the 100 case; only the named destination
                // differs.
                showBlockedPathB();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件26 - 不能通过的提示
     */
    private void handleEvent26(int subId) {
        switch (subId) {
            case 100: {
                showBlockedNorth();
                break;
            }
            case 101: {
                showIncompleteStory();
                break;
            }
            case 102: {
                showBlockedEast();
                break;
            }
            case 103: {
                returnToElder();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 事件11
     */
    private void handleEvent11(int subId) {
        switch (subId) {
            case 0: {
                setLines(new String[][]{{"亲，我这有上好武器哦！来看看吧，要记得给好评哦！", "武器商", null, null, "100", "6"}});
                this.setTarget(8);
                break;
            }
            case 1: {
                setLines(new String[][]{{"一分钱一分货，两分钱买一送一！", "装备商", null, null, "101", "6"}});
                this.setTarget(9);
                break;
            }
            case 2: {
                setLines(new String[][]{{"无论是天山雪莲，还是地府魔涎，只要你能想到的东西，都能入药成丹！", "药品商", null, null, "102", "6"}});
                this.setTarget(2);
                break;
            }
            case 3: {
                // 随机选一句台词
                int randomType = Effects.randomInt(0, 3);
                // The same three-line pick again, but the fifth field is "103", which keeps the
                // 100-plus-sub-ID pattern.
                setLines(new String[][]{{((new String[]{"大梦谁先觉，平生我自知。草堂春睡足，窗外日迟迟。", "哥的梦想：睡觉睡到自然醒，数钱数到手抽筋～", "做NPC呢，最要紧的就是开心。出镜率的事呢，是不能强求的。呐，没人过来找你，是他们不懂得珍惜。发生这种事呢，大家都不想的。呐，好好站着，总有上镜那一天的。"}))[randomType], "诸葛暗", null, null, "103", "6"}});
                break;
            }
            default:
                break;
        }
    }

    // ========== 对话小函数 ==========

    private void startBattle() {
        // Each helper below loads one head index and sets one line whose fifth field is that index
        // plus one, negated: 0 gives "-1" and 2 gives "-3".
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"我们快杀过去吧，别乱跑了。", "何壬生", "0", "-1", "-1", "6"}});
    }

    private void showReleaseDialog() {
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"还是先去+绝阳壁#释放冤魂吧。", "何壬生", "0", "-1", "-1", "6"}});
    }

    private void showSealedMessage() {
        this.loadHeads(new int[]{2});
        setLines(new String[][]{{"封印未解除，无法通过。", "李兰寻", "0", "-1", "-3", "6"}});
    }

    private void showBlockedPath() {
        this.loadHeads(new int[]{2});
        setLines(new String[][]{{"+无天涧#不在这个方向。", "李兰寻", "0", "-1", "-3", "6"}});
    }

    private void showBlockedPathB() {
        this.loadHeads(new int[]{2});
        setLines(new String[][]{{"+冤泽#不在这个方向。", "李兰寻", "0", "-1", "-3", "6"}});
    }

    private void showBlockedNorth() {
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"目前不能过去。", "何壬生", "0", "-1", "-1", "6"}});
    }

    private void showIncompleteStory() {
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"剧情未完成，还不能过去。", "何壬生", "0", "-1", "-1", "6"}});
    }

    private void showBlockedEast() {
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"+忘川畔#不在这个方向。", "何壬生", "0", "-1", "-1", "6"}});
    }

    private void returnToElder() {
        this.loadHeads(new int[]{0});
        setLines(new String[][]{{"还是先回+忘川畔#见族长吧。", "何壬生", "0", "-1", "-1", "6"}});
    }

    /**
     * 按压事件处理
     * @param eventId 事件ID
     * @param subId 子事件ID
     */
    @Override
    public void onPress(int eventId, int subId) {
        // In events 8, 9, 13, 14, 23 and 26, sub-IDs of 100 and up select party-character lines,
        // while lower sub-IDs select other speakers.
        switch (eventId) {
            case 2:
                showFirstDialog(subId);
                break;
            case 3:
                showSecondDialog(subId);
                break;
            case 8:
                handleEvent8(subId);
                break;
            case 9:
                handleEvent9(subId);
                break;
            case 11:
                handleEvent11(subId);
                break;
            case 13:
                handleEvent13(subId);
                break;
            case 14:
                handleEvent14(subId);
                break;
            case 20:
                showThirdDialog(subId);
                break;
            case 23:
                showFourthDialog(subId);
                break;
            case 26:
                handleEvent26(subId);
                break;
            default:
                // Any unlisted event ID, like an unlisted sub-ID inside a handler, ends with no
                // setLines, loadHeads or setTarget call.
                break;
        }
    }
}
