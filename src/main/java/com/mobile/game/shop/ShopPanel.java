/*
 * Runs a selling screen where the player picks held items from one of two bag lists and trades
 * them for money. state drives both paint and input: browsing switches lists, selecting moves a
 * cursor over the chosen list, and confirming sets a quantity. The next paint removes the items,
 * then a message state credits the money and returns to selecting. Bag contents live in
 * EquipmentHelper as pairs of parallel vectors, with id strings at index 0 and count strings at
 * index 1. UnitStats.selectedUnit holds the money that is shown and credited, and a painted flag
 * written by paintMain gates the step from selecting to confirming.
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
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.UnitStats;
import com.game.core.effects.Effects;
import zenmeRix.main.GameCanvas;

public class ShopPanel {

	/**
	 * Besides the grid, selector, message box and images, a character sprite is loaded and placed
	 * left of the grid. In both layouts the grid sits 13 pixels further right than ItemPanel's.
	 */
	public ShopPanel(GameCanvas gameCanvas) {
		this.game=gameCanvas;

		if(DeviceConfig.layoutTop==1) {
			this.scroller=new ItemGridPanel(DeviceConfig.layoutMarginX+49, DeviceConfig.layoutMarginY+64, 7, 4);
		}else{
			this.scroller=new ItemGridPanel(DeviceConfig.layoutMarginX+29, DeviceConfig.layoutMarginY, 6, 3);
		}

		this.quantityPanel=new QuantitySelector();
		this.confirmButton=new MessageBox();
		this.wordSprite=Effects.loadImage("/ui/word");
		this.numberSprite=Effects.loadImage("/ui/num3");
		this.num2Sprite=Effects.loadImage("/ui/num2");
		this.monSprite=Effects.loadImage("/ui/mon");

		this.characterSprite=new Sprite("/ui/ch1.sprite","/ui/ch1.png");
		if(DeviceConfig.layoutTop==1) {
			this.characterSprite.setPosition(DeviceConfig.layoutMarginX+23, DeviceConfig.layoutMarginY+64);
		}else{
			this.characterSprite.setPosition(DeviceConfig.layoutMarginX+3, DeviceConfig.layoutMarginY);
		}
	}

	/**
	 * These are the values of state. modeSummary is the one-frame removal step, and modeBuy shows
	 * the closing message that credits the money.
	 */
	final int modeBrowse=0;
	final int modeSelect=1;
	final int modeConfirm=2;
	final int modeSummary=3;
	final int modeBuy=4;

	/**
	 * listIndex is 0 for bagItems and 1 for bagConsumables, and it also sets the character
	 * sprite's action.
	 */
	int listIndex,state;
	/**
	 * Cleared at the start of paintMain and set at its end; the select handlers require it before
	 * entering modeConfirm.
	 */
	boolean painted;

	GameCanvas game;
	private ItemGridPanel scroller;
	private QuantitySelector quantityPanel;
	private MessageBox confirmButton;
	private Image wordSprite;
	private Image numberSprite;
	private Image num2Sprite;
	private Image monSprite;
	Sprite characterSprite;



	/**
	 * Draws the screen shared by browsing and selecting. In modeSelect it shows details for the
	 * entry under the cursor, parsing the id and the count from the two parallel vectors at the
	 * same index, or an empty-list label when the list has no entries. In modeBrowse it shows
	 * label 3 instead of details. The character sprite advances a frame only while browsing, so it
	 * holds still during selection.
	 */
	private void paintMain(Graphics g){
		painted=false;

		HudPainter.drawBackground(g);

		if(DeviceConfig.layoutTop==1) {
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX+23, DeviceConfig.layoutMarginY+163, 194, 131, true);
		}else{
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY+72, 176, 136, true);
		}

		if(DeviceConfig.layoutTop==1) {
			Effects.fillRect(g, DeviceConfig.layoutMarginX+23+3, DeviceConfig.layoutMarginY+163+3, 188, 21, 0x64000000);
		}else{
			Effects.fillRect(g, DeviceConfig.layoutMarginX+3, DeviceConfig.layoutMarginY+72+3, 170, 21, 0x64000000);
		}

		if(DeviceConfig.layoutTop==1) {
			Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[0], DeviceConfig.layoutMarginX+153, DeviceConfig.layoutMarginY+17, 17, 0x00FFFFFF, 0);
		}


		this.scroller.drawFrames(g);

		// The grid is drawn from the list chosen by listIndex, so toggling listIndex changes the
		// shown list on the next paint.
		if (this.listIndex==0) {
			this.scroller.drawBagItems(g);
		} else {
			this.scroller.drawBagConsumables(g);
		}

		if (this.state==modeSelect) {
			this.scroller.drawCursor(g);

			if (this.listIndex==0) {
				// The size check guards elementAt, since an empty list has no entry at the cursor
				// index.
				if (EquipmentHelper.bagItems[0].size()!=0) {
					// Ids and counts are stored as strings and parsed on every frame; parseInt
					// throws NumberFormatException on any entry that is not a decimal integer.
					int index=Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(this.scroller.getCursorIndex()).toString());
					int number=Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(this.scroller.getCursorIndex()).toString());
					if(DeviceConfig.layoutTop==1) {
						EquipmentHelper.drawItemInfo(g,DeviceConfig.layoutMarginX+30, DeviceConfig.layoutMarginY+167, this.wordSprite, this.numberSprite, index, number);
					}else{
						EquipmentHelper.drawItemInfo(g,DeviceConfig.layoutMarginX+4, DeviceConfig.layoutMarginY+76, this.wordSprite, this.numberSprite, index, number);
					}
				} else {
					if(DeviceConfig.layoutTop==1) {
						Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+210, 17, 0x00FF0000, 0);
					}else{
						Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+120, 17, 0x00FF0000, 0);
					}
				}
			} else {
				if (EquipmentHelper.bagConsumables[0].size()!=0) {
					int index=Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(this.scroller.getCursorIndex()).toString());
					int number=Integer.parseInt(EquipmentHelper.bagConsumables[1].elementAt(this.scroller.getCursorIndex()).toString());
					if(DeviceConfig.layoutTop==1) {
						EquipmentHelper.drawItemInfo(g, DeviceConfig.layoutMarginX+30, DeviceConfig.layoutMarginY+167, this.wordSprite, this.numberSprite, index, number);
					}else{
						EquipmentHelper.drawItemInfo(g, DeviceConfig.layoutMarginX+4, DeviceConfig.layoutMarginY+76, this.wordSprite, this.numberSprite, index, number);
					}
				} else {
					if(DeviceConfig.layoutTop==1) {
						Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+210, 17, 0x00FF0000, 0);
					}else{
						Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[2], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+120, 17, 0x00FF0000, 0);
					}
				}
			}
		} else {
			if(DeviceConfig.layoutTop==1) {
				Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[3], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+210, 17, 0x00FF0000, 0);
			}else{
				Effects.drawOutlinedText(g, DeviceConfig.stringLabelsD[3], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY+120, 17, 0x00FF0000, 0);
			}
		}

		if(DeviceConfig.layoutTop==1) {
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX+23, DeviceConfig.layoutMarginY+163, 194, 131, false);
		}else{
			HudPainter.drawFrame(g, DeviceConfig.layoutMarginX, DeviceConfig.layoutMarginY+72, 176, 136, false);
		}

		if(DeviceConfig.layoutTop==1) {
			g.drawImage(this.monSprite, DeviceConfig.layoutMarginX+66, DeviceConfig.layoutMarginY+293+DeviceConfig.cellOffsetB, 20);
			Effects.drawNumber(this.num2Sprite, g, UnitStats.selectedUnit, DeviceConfig.layoutMarginX+118, DeviceConfig.layoutMarginY+302+DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
		}else{
			g.drawImage(this.monSprite, DeviceConfig.layoutMarginX+41, DeviceConfig.layoutMarginY+193+DeviceConfig.cellOffsetB, 20);
			Effects.drawNumber(this.num2Sprite, g, UnitStats.selectedUnit, DeviceConfig.layoutMarginX+86, DeviceConfig.layoutMarginY+196+DeviceConfig.cellOffsetB, 7, 10, true, false, 0);
		}

		HudPainter.drawLeftSoftKey(g,6);
		HudPainter.drawRightSoftKey(g,0);


		if (this.characterSprite.getAction()!=this.listIndex) {
			this.characterSprite.setAction(this.listIndex);
		}

		if (this.state==modeBrowse) {
			this.characterSprite.nextFrame();
		}

		this.characterSprite.paint(g);

		this.painted=true;
	}

	/**
	 * Reads the id and held count for the cursor entry and opens the selector with the name, a
	 * quarter of getTrailingValue, and the held count. Integer division truncates, so a value of
	 * 30 gives 7. No empty check is made here because modeConfirm is entered only with a non-empty
	 * list.
	 */
	private void paintItemInfo(Graphics g){
		int index,number;
		if (this.listIndex==0) {
			index=Integer.parseInt(EquipmentHelper.bagItems[0].elementAt(this.scroller.getCursorIndex()).toString());
			number=Integer.parseInt(EquipmentHelper.bagItems[1].elementAt(this.scroller.getCursorIndex()).toString());
		} else {
			index=Integer.parseInt(EquipmentHelper.bagConsumables[0].elementAt(this.scroller.getCursorIndex()).toString());
			number=Integer.parseInt(EquipmentHelper.bagConsumables[1].elementAt(this.scroller.getCursorIndex()).toString());
		}
		this.quantityPanel.drawPanel(g,CardData.strings[index][1],EquipmentHelper.getTrailingValue(index)/4,number);
	}


	/**
	 * Runs in the paint after confirmation and draws nothing. It calls removeFromStack once per
	 * selected unit, reading the id at the cursor each time, then moves to modeBuy. Money is not
	 * credited here; that waits for the message in paintCollect.
	 */
	private void paintDiscard(Graphics g){
		for (int i=0; i<this.quantityPanel.getQuantity(); i++) {
			if (this.listIndex==0) {
				EquipmentHelper.removeFromStack(EquipmentHelper.bagItems,EquipmentHelper.bagItems[0].elementAt(this.scroller.getCursorIndex()).toString(),false);
			} else {
				EquipmentHelper.removeFromStack(EquipmentHelper.bagConsumables,EquipmentHelper.bagConsumables[0].elementAt(this.scroller.getCursorIndex()).toString(),false);
			}
		}

		this.state=modeBuy;
	}

	/**
	 * Shows label 4 until drawMessage returns true. It then adds the selector total to the money,
	 * resets the message box and the selector, and returns to selecting in the same list. getTotal
	 * is read before the selector is reset, so the credited amount is the one chosen on the
	 * confirm screen.
	 */
	private void paintCollect(Graphics g){
		if(this.confirmButton.drawMessage(DeviceConfig.stringLabelsD[4],g,false)){
			UnitStats.selectedUnit+=this.quantityPanel.getTotal();
			this.confirmButton.init();
			this.state=modeSelect;
			this.quantityPanel.init();
		}
	}



	/**
	 * Lists can be switched only while browsing. Confirm enters selection without resetting the
	 * grid, and back only sets saveDone on the canvas.
	 */
	private void pointerBrowse(int x,int y){
		// any of the four arrow regions switches between the two lists
		if (Effects.hitButton(x,y,DeviceConfig.ALIGN_A,true) ||
				Effects.hitButton(x,y,DeviceConfig.ALIGN_B,true) ||
				Effects.hitButton(x,y,DeviceConfig.ALIGN_C,true) ||
				Effects.hitButton(x,y,DeviceConfig.ALIGN_D,true)) {
			if (this.listIndex==0) {
				this.listIndex=1;
			} else {
				this.listIndex=0;
			}
		}else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_E,true)){
			this.state=modeSelect;
		}else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_F,true)){
			this.game.saveDone=true;
		}
	}

	/**
	 * The grid handles the touch first. Back returns to browsing and re-initialises the grid.
	 * Confirm moves to modeConfirm only when the current list is non-empty and a main-screen paint
	 * has finished. It also clears painted, so a second press before the next paint is not taken.
	 */
	private void pointerSelect(int x,int y){
		this.scroller.moveCursorByTouch(x,y);

		if(Effects.hitButton(x,y,DeviceConfig.ALIGN_F,true)){
			this.state=modeBrowse;
			this.scroller.init();
		} else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_E,true)){
			if (this.listIndex==0) {
				if (EquipmentHelper.bagItems[0].size()!=0) {
					if(this.painted){
						this.state=modeConfirm;
						this.painted=false;
					}
				}
			} else {
				if (EquipmentHelper.bagConsumables[0].size()!=0) {
					if(this.painted){
						this.state=modeConfirm;
						this.painted=false;
					}
				}
			}
		}

	}

	/**
	 * Back returns to selecting and resets the selector; confirm goes to modeSummary, whose
	 * removal runs in the next paint.
	 */
	private void pointerConfirm(int x,int y){
		this.quantityPanel.onPointerPress(x,y);

		if(Effects.hitButton(x,y,DeviceConfig.ALIGN_F,true)){
			this.state=modeSelect;
			this.quantityPanel.init();
		} else if(Effects.hitButton(x,y,DeviceConfig.ALIGN_E,true)){
			this.state=modeSummary;
		}

	}

	/**
	 * Only the message box takes input here; modeBuy is left from paintCollect.
	 */
	private void pointerDone(int x,int y){
		this.confirmButton.onPointerPress(x,y);
	}


	/**
	 * The left and right keys and the 2 and 8 keys all toggle the list, as the arrow regions do in
	 * pointerBrowse.
	 */
	private void keyBrowse(int key){

		if(key==DeviceConfig.keyLeft || key==DeviceConfig.KEY_NUM2 || key==DeviceConfig.keyRight|| key== DeviceConfig.KEY_NUM8){
			if (this.listIndex==0) {
				this.listIndex=1;
			} else {
				this.listIndex=0;
			}
		}else if(key==DeviceConfig.keySelect || key==DeviceConfig.KEY_NUM5 || key==DeviceConfig.keySoftLeft){
			this.state=modeSelect;
		}else if(key==DeviceConfig.keySoftRight){
			this.game.saveDone=true;
		}
	}

	/**
	 * This is the key counterpart of pointerSelect, with the same back, empty-list and painted
	 * checks.
	 */
	private void keySelect(int key){
		this.scroller.onKeyPressed(key);

		if(key==DeviceConfig.keySoftRight){
			this.state=modeBrowse;
			this.scroller.init();
		} else if(key==DeviceConfig.keySelect || key==DeviceConfig.KEY_NUM5 || key==DeviceConfig.keySoftLeft){
			if (this.listIndex==0) {
				if (EquipmentHelper.bagItems[0].size()!=0) {
					if(this.painted){
						this.state=modeConfirm;
						this.painted=false;
					}
				}
			} else {
				if (EquipmentHelper.bagConsumables[0].size()!=0) {
					if(this.painted){
						this.state=modeConfirm;
						this.painted=false;
					}
				}
			}
		}

	}

	/**
	 * This is the key counterpart of pointerConfirm; the selector sees every key before the back
	 * and confirm tests.
	 */
	private void keyConfirm(int key){
		this.quantityPanel.onKeyPress(key);

		if(key==DeviceConfig.keySoftRight){
			this.state=modeSelect;
			this.quantityPanel.init();
		} else if(key==DeviceConfig.keySelect || key==DeviceConfig.KEY_NUM5 || key==DeviceConfig.keySoftLeft){
			this.state=modeSummary;
		}

	}

	private void keyDone(int key){
		this.confirmButton.onActionKey(key);
	}



	/**
	 * Input is ignored in modeSummary, which resolves in the next paint. Unlike ItemPanel there is
	 * no first-paint guard here, but the painted check still gates confirmation.
	 */
	public void pointerPressed(int x,int y){
		if(this.state!=modeSummary){
			switch(this.state){
				default:
					break;
				case modeBrowse:
					pointerBrowse(x,y);
					break;
				case modeSelect:
					pointerSelect(x,y);
					break;
				case modeConfirm:
					pointerConfirm(x,y);
					break;
				case modeBuy:
					pointerDone(x,y);
					break;
			}
		}
	}

	public void pointerReleased(int x,int y){
	}

	public void keyPressed(int key) {
		if(this.state!=modeSummary){
			switch(this.state){
				default:
					break;
				case modeBrowse:
					keyBrowse(key);
					break;
				case modeSelect:
					keySelect(key);
					break;
				case modeConfirm:
					keyConfirm(key);
					break;
				case modeBuy:
					keyDone(key);
					break;
			}
		}
	}

	public void keyReleased(int key) {
	}



	/**
	 * The character sprite's image field is cleared before the sprite itself is dropped.
	 * Afterwards the panel cannot be painted, because the painters dereference the nulled fields.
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
		if(this.characterSprite!=null){
			this.characterSprite.image=null;
			this.characterSprite = null;
		}
	}

	/**
	 * modeBrowse and modeSelect share paintMain, and any other state value draws nothing.
	 */
	public void paint(Graphics g){
		switch(this.state){
			case modeBrowse:
			case modeSelect:
				this.paintMain(g);
				break;
			case modeConfirm:
				this.paintItemInfo(g);
				break;
			case modeSummary:
				this.paintDiscard(g);
				break;
			case modeBuy:
				this.paintCollect(g);
				break;
			default:
				break;
		}
	}

}
