/*
 * Runs a purchase screen as a small state machine on status: paint hands each frame to a per-state
 * painter, and the key and pointer handlers hand input to per-state methods. Browsing shows a grid
 * of item ids from the array given to setItem, with details for the id under the cursor and the
 * player's money. Confirming opens a quantity selector, and the next paint carries out the
 * purchase and moves to one of three message states; each returns to browsing once drawMessage
 * returns true. Input is ignored until the first paint sets ready, and setItem must be called
 * before that paint because the painters index amounts.
 */
package com.mobile.game.shop;

import com.a.a.devicecfg.DeviceConfig;
import com.a.a.bw.CardData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ItemGridPanel;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.QuantitySelector;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;
import zenmeRix.main.GameCanvas;

public class ItemPanel {
	/**
	 * The layout flag picks both the grid position and its dimensions: 7 and 4 when layoutTop is
	 * 1, and 6 and 3 otherwise. All four images are loaded once here and kept until release.
	 */
	public ItemPanel(GameCanvas gameCanvas,int itemSpeci) {
		this.game = gameCanvas;

		if(DeviceConfig.layoutTop==1) {
			this.scroller = new ItemGridPanel(DeviceConfig.layoutMarginX + 36, DeviceConfig.layoutMarginY + 64, 7, 4);
		}else{
			this.scroller = new ItemGridPanel(DeviceConfig.layoutMarginX + 16, DeviceConfig.layoutMarginY, 6, 3);
		}

		this.quantityPanel = new QuantitySelector();
		this.confirmButton = new MessageBox();
		this.wordSprite = Effects.loadImage("/ui/word");
		this.numberSprite = Effects.loadImage("/ui/num3");
		this.num2Sprite = Effects.loadImage("/ui/num2");
		this.monSprite = Effects.loadImage("/ui/mon");

	}

	/**
	 * These are the values of status, and paint and both input dispatchers switch on them, so each
	 * needs a distinct value. Going by the code, modeSold marks a full bag and modeFailed marks
	 * too little money.
	 */
	private final int modeBrowse=0;
	private final int modeSelect=1;
	private final int modeInfo=2;
	private final int modeBuy=3;
	private final int modeSold=4;
	private final int modeFailed=5;

	/**
	 * Set at the end of every paint; both input handlers do nothing while it is false, so no input
	 * is acted on before the first frame has been drawn.
	 */
	boolean ready;

	private int status;
	/**
	 * Holds one item id per grid cell, and the grid cursor index selects from it, so it must have
	 * an entry for every index the cursor can reach.
	 */
	private int[] amounts;
	private String name;


	private GameCanvas game;
	private ItemGridPanel scroller;
	private QuantitySelector quantityPanel;
	private MessageBox confirmButton;
	private Image wordSprite;
	private Image numberSprite;
	private Image num2Sprite;
	private Image monSprite;



	/**
	 * Draws the browse screen: background, framed info area, item grid with cursor, details for
	 * the id under the cursor, and the money count. The frame is drawn with true before the
	 * contents and with false after them, so the contents lie between those two passes. The title
	 * is drawn only in the layoutTop 1 layout.
	 */
	private void paintDetail(Graphics g){
		HudPainter.drawBackground(g);
		if(DeviceConfig.layoutTop==1) {
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, DeviceConfig.layoutMarginY + 163, 194, 131, true);
		}else{
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY + 72, 176, 136, true);
		}

		if(DeviceConfig.layoutTop==1) {
			Effects.fillRect(g, DeviceConfig.layoutMarginX + 23 + 3, DeviceConfig.layoutMarginY + 163 + 3, 188, 21, 0x64000000);
		}else{
			Effects.fillRect(g, DeviceConfig.layoutMarginX + 3, DeviceConfig.layoutMarginY + 72 + 3, 170, 21, 0x64000000);
		}

		if(DeviceConfig.layoutTop==1) {
			Effects.drawOutlinedText(g, this.name, DeviceConfig.layoutMarginX + 153, DeviceConfig.layoutMarginY + 17, 17, 0x00FFFFFF, 0);
		}

		this.scroller.drawFrames(g);
		this.scroller.drawItems(g,this.amounts);
		this.scroller.drawCursor(g);

		if(DeviceConfig.layoutTop==1) {
			EquipmentHelper.drawItemInfo(g, DeviceConfig.layoutMarginX + 30, DeviceConfig.layoutMarginY + 167, this.wordSprite, this.numberSprite, this.amounts[this.scroller.getCursorIndex()], 0);
		}else{
			EquipmentHelper.drawItemInfo(g, DeviceConfig.layoutMarginX + 4, DeviceConfig.layoutMarginY + 76, this.wordSprite, this.numberSprite, this.amounts[this.scroller.getCursorIndex()], 0);
		}

		if(DeviceConfig.layoutTop==1) {
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 23, DeviceConfig.layoutMarginY + 163, 194, 131, false);
		}else{
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY + 72, 176, 136, false);
		}

		if(DeviceConfig.layoutTop==1) {
			// Anchor 20 is Graphics.TOP | Graphics.LEFT. The money value is read from the shared
			// UnitStats.selectedUnit, which the purchase step also lowers.
			g.drawImage(this.monSprite, DeviceConfig.layoutMarginX+66, DeviceConfig.layoutMarginY+293+DeviceConfig.cellOffsetB, 20);
			Effects.drawNumber(this.num2Sprite,g, UnitStats.selectedUnit,DeviceConfig.layoutMarginX+118, DeviceConfig.layoutMarginY+302+DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
		}else{
			g.drawImage(this.monSprite, DeviceConfig.layoutMarginX+41, DeviceConfig.layoutMarginY+193+DeviceConfig.cellOffsetB, 20);
			Effects.drawNumber(this.num2Sprite,g, UnitStats.selectedUnit,DeviceConfig.layoutMarginX+86, DeviceConfig.layoutMarginY+196+DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
		}

		HudPainter.drawLeftSoftKey(g,5);
		HudPainter.drawRightSoftKey(g,0);
	}


	/**
	 * Shows the quantity selector with the name from column 1 of CardData.strings and the value
	 * from getTrailingValue, both looked up by the id under the cursor.
	 */
	private void paintPreview(Graphics g) {
		this.quantityPanel.drawPanel(g, CardData.strings[this.amounts[this.scroller.getCursorIndex()]][1], EquipmentHelper.getTrailingValue(this.amounts[this.scroller.getCursorIndex()]), 10);
	}

	/**
	 * The grid handles the touch first, so a tap can move the cursor before the confirm and back
	 * regions are tested. Confirm resets the selector so each purchase starts fresh; back only
	 * sets loadDone on the canvas and changes no state here.
	 */
	private void pointerBrowse(int x, int y){
		this.scroller.moveCursorByTouch(x,y);

		if(Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
			this.status = modeSelect;
			this.quantityPanel.init();
		}else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_F,true)){
			this.game.loadDone=true;
		}
	}


	/**
	 * The selector sees the touch first. Confirm moves to modeInfo, whose work happens in the next
	 * paint; back returns to browsing without resetting the selector.
	 */
	private void pointerSelect(int x,int y){
		this.quantityPanel.onPointerPress(x,y);

		if (Effects.hitButton(x,y,DeviceConfig.ALIGN_E,true)) {
			this.status=modeInfo;
		} else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_F,true)){
			this.status=modeBrowse;
		}
	}

	/**
	 * Carries out the purchase and draws nothing, running once in the paint after confirmation.
	 * For tab type 2, a full bag ends it in modeSold before any money is taken. Otherwise, with
	 * 200 money and a total of 150 for quantity 3, money drops to 50, the id is added to the bag
	 * three times as a decimal string, and status becomes modeBuy. With 100 money nothing changes
	 * and status becomes modeFailed.
	 */
	private void paintPurchase(Graphics g) {
		if (EquipmentHelper.getTabType(this.amounts[this.scroller.getCursorIndex()])==2) {
			if (EquipmentHelper.isBagFull(this.amounts[this.scroller.getCursorIndex()])) {
				this.status=modeSold;
				return;
			}
		}

		if (UnitStats.selectedUnit>=this.quantityPanel.getTotal()) {
			UnitStats.selectedUnit-=this.quantityPanel.getTotal();
			for (int i=0; i<this.quantityPanel.getQuantity(); i++) {
				EquipmentHelper.addToBag(this.amounts[this.scroller.getCursorIndex()]+"");
			}

			this.status=modeBuy;
		} else {
			this.status=modeFailed;
		}
	}

	/**
	 * Shows label 0 each frame until drawMessage returns true, then goes back to browsing.
	 * paintAcknowledgeFull and paintLeave follow the same pattern with labels 1 and 2.
	 */
	private void paintAcknowledgeBuy(Graphics g){
		if(this.confirmButton.drawMessage(DeviceConfig.stringLabelsC[0],g,false)){
			this.resetToBrowse();
		}
	}

	private void paintAcknowledgeFull(Graphics g){
		if(this.confirmButton.drawMessage(DeviceConfig.stringLabelsC[1],g,false)){
			this.resetToBrowse();
		}
	}

	/**
	 * After the too-little-money message closes, the canvas is also sent to its result state, but
	 * only when both the device hint flag and the canvas prompt flag are set.
	 */
	private void paintLeave(Graphics g){
		if(this.confirmButton.drawMessage(DeviceConfig.stringLabelsC[2],g,false)){
			this.resetToBrowse();
			if(DeviceConfig.hasMenuHint && this.game.promptEnabled){
				this.game.enterResultState(DeviceConfig.textOffsetD,6,6,false);
			}
		}
	}


	/**
	 * Select, the 5 key and the left soft key all confirm, matching the confirm region in
	 * pointerBrowse. The grid handles the key first, so navigation keys still move the cursor.
	 */
	private void keyBrowse(int key){
		this.scroller.onKeyPressed(key);

		if(key==DeviceConfig.keySelect || key==DeviceConfig.KEY_NUM5 || key==DeviceConfig.keySoftLeft){
			this.status=modeSelect;
			this.quantityPanel.init();
		}else if(key==DeviceConfig.keySoftRight){
			this.game.loadDone=true;
		}
	}

	/**
	 * This is the key counterpart of pointerSelect; the selector receives every key before the
	 * confirm and back checks.
	 */
	private void keySelect(int key){
		this.quantityPanel.onKeyPress(key);

		if(key==DeviceConfig.keySelect || key==DeviceConfig.KEY_NUM5 || key==DeviceConfig.keySoftLeft){
			this.status=modeInfo;
		}else if(key==DeviceConfig.keySoftRight){
			this.status=modeBrowse;
		}
	}

	/**
	 * Re-initialising the message box here lets the next result message start from its initial
	 * state.
	 */
	private void resetToBrowse(){
		this.status=modeBrowse;
		this.confirmButton.init();
	}



	/**
	 * modeInfo is excluded because the purchase resolves in the next paint. The three message
	 * states send input to the shared message box.
	 */
	public void pointerPressed(int x,int y){
		if(this.ready){
			if(this.status!=modeInfo){
				switch(this.status){
					case modeBrowse:
						pointerBrowse(x,y);
						break;
					case modeSelect:
						pointerSelect(x,y);
						break;
					case modeBuy:
					case modeSold:
					case modeFailed:
						this.confirmButton.onPointerPress(x,y);
						break;
					default:
						break;
				}
			}
		}

	}

	public void pointerReleased(int x,int y){
	}

	public void keyPressed(int key) {
		if(this.ready) {
			if (this.status!=modeInfo) {
				switch(this.status){
					case modeBrowse:
						keyBrowse(key);
						break;
					case modeSelect:
						keySelect(key);
						break;
					case modeBuy:
					case modeSold:
					case modeFailed:
						this.confirmButton.onActionKey(key);
						break;
					default:
						break;
				}
			}
		}
	}

	public void keyReleased(int key) {
	}



	/**
	 * Copies the ids one element at a time, so later changes to the caller's array do not reach
	 * the grid. The name is drawn only in the layoutTop 1 layout.
	 */
	public void setItem(String name ,int[] amounts){
		this.name=name;
		this.amounts = new int[amounts.length];
		for (int i=0; i<this.amounts.length; i++) {
			this.amounts[i]=amounts[i];
		}
	}



	/**
	 * Releases the grid and drops every reference. Afterwards the panel cannot be painted or given
	 * input, because the painters dereference the nulled fields.
	 */
	public void release(){
		if (this.game!=null) {
			this.game = null;
		}
		if (this.scroller!=null) {
			this.scroller.release();
			this.scroller = null;
		}
		if (this.quantityPanel!=null) {
			this.quantityPanel = null;
		}
		if (this.confirmButton!=null) {
			this.confirmButton = null;
		}
		if (this.wordSprite!=null) {
			this.wordSprite = null;
		}
		if (this.numberSprite!=null) {
			this.numberSprite = null;
		}
		if (this.num2Sprite!=null) {
			this.num2Sprite = null;
		}
		if (this.monSprite!=null) {
			this.monSprite = null;
		}
		if (this.amounts!=null) {
			this.amounts = null;
		}
		if (this.name!=null) {
			this.name = null;
		}
	}


	/**
	 * ready is set after the painter runs, even when that painter has just changed status, so the
	 * first frame always enables input.
	 */
	public void paint(Graphics g) {
		switch(this.status){
			case modeBrowse:
				this.paintDetail(g);
				break;
			case modeSelect:
				this.paintPreview(g);
				break;
			case modeInfo:
				this.paintPurchase(g);
				break;
			case modeBuy:
				this.paintAcknowledgeBuy(g);
				break;
			case modeSold:
				this.paintAcknowledgeFull(g);
				break;
			case modeFailed:
				this.paintLeave(g);
				break;
		}

		this.ready=true;
	}
}
