package com.game.sms;

import javax.microedition.lcdui.Graphics;
import com.a.a.bw.CardData;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;
import com.game.core.screen.InputScreen;
import com.game.sms.billing.SmsBilling;
import com.garnovan.save.GameSaver;
import zenmeRix.main.GameCanvas;

/**
 * The offer of one billing point (state 20). Left soft confirms and asks the SMS billing service,
 * right soft cancels. A paid purchase sets the point's flag or gives its goods and saves the
 * options. Leaving returns to returnPaid when paid, otherwise to returnUnpaid.
 */
public class SmsPurchaseScreen extends InputScreen {
    public SmsPurchaseScreen(GameCanvas game_, int billingId, int returnPaid, int returnUnpaid) {
        super(game_);
        this.billingId = billingId;
        this.returnPaid = returnPaid;
        this.returnUnpaid = returnUnpaid;
    }

    @Override
    public void onPointerDown(int pointerX, int pointerY) {
        if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_E)) {
            this.press(true);
        } else if (Effects.inCornerButton(pointerX, pointerY, DeviceConfig.ALIGN_F)) {
            this.press(false);
        }
    }

    @Override
    public void onPointerUp(int pointerX, int pointerY) {
    }

    @Override
    public void onKeyDown(int keyCode) {
        if (keyCode == DeviceConfig.keySoftLeft || keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) {
            this.press(true);
        } else if (keyCode == DeviceConfig.keySoftRight) {
            this.press(false);
        }
    }

    @Override
    public void onKeyUp(int keyCode) {
    }

    // Confirming the offer asks for the purchase and shows its answer; any other press leaves.
    private void press(boolean confirm) {
        if (this.answered || !confirm) {
            this.leave();
        } else {
            this.paid = SmsBilling.pay(this.billingId);
            if (this.paid) {
                this.deliver();
            }
            this.answered = true;
        }
    }

    private void leave() {
        this.game.returnState = this.paid ? this.returnPaid : this.returnUnpaid;
        this.game.shopDone = true;
    }

    // The goods of each billing point, as its callers read them.
    private void deliver() {
        switch (this.billingId) {
            case 0:
                this.game.unlocked = true;
                this.game.hideFirstOption = true;
                break;
            case 1:
            case 8:
                EquipmentHelper.addToBag(String.valueOf(CardData.strings.length - 1));
                break;
            case 2:
            case 9:
                UnitStats.selectedUnit += SILVER;
                break;
            case 3:
                this.raiseLevel(this.game.gameScreen.leaderType);
                if (this.game.gameScreen.getActiveCount() > 1) {
                    this.raiseLevel(this.game.gameScreen.followerOneType);
                }
                if (this.game.gameScreen.getActiveCount() > 2) {
                    this.raiseLevel(this.game.gameScreen.followerTwoType);
                }
                break;
            case 4:
                this.game.fullVersion = true;
                break;
            case 6:
            case 7:
                this.game.doubleReward = true;
                break;
            default:
                // 5 (the story's activation gate) and -1 (after a battle the trial cap held back).
                this.game.resultDone = true;
        }
        new GameSaver(this.game).saveOptions();
    }

    private void raiseLevel(int unit) {
        for (int i = 0; i < LEVELS && UnitStats.getLevel(unit) < UnitStats.maxActionLimit; ++i) {
            UnitStats.levelUp(unit);
        }
    }

    @Override
    public void release() {
        this.game = null;
    }

    @Override
    public void paint(Graphics g) {
        int x = (DeviceConfig.layoutWidth - 360) >> 1;
        int y = (DeviceConfig.layoutHeight - 120) >> 1;
        HudPainter.drawFrame(g, x, y, 360, 120, true);
        String text;
        if (!this.answered) {
            String goods = GOODS[this.billingId + 1];
            if (goods == null) {
                goods = CardData.strings[CardData.strings.length - 1][1];
            }
            text = "是否购买" + goods + "?";
            HudPainter.drawLeftSoftKey(g, 4);
        } else if (this.paid) {
            text = "购买成功!";
        } else {
            text = "购买失败!";
        }
        Effects.drawOutlinedText(g, text, DeviceConfig.layoutWidth >> 1, y + 50, 17, 16777215, 0);
        HudPainter.drawRightSoftKey(g, 0);
    }

    // Silver of points 2 and 9, and the levels of point 3 (their amounts are in the offer images).
    static final int SILVER = 10000;
    static final int LEVELS = 5;
    // Goods by billing point + 1; null is the last item of CardData.
    static final String[] GOODS = {"正式版", "飞行坐骑", null, "银两", "等级提升", "宝箱", "正式版", "双倍银两", "双倍银两", null, "银两"};
    int billingId;
    int returnPaid;
    int returnUnpaid;
    boolean answered;
    boolean paid;
}
