/*
 * Drives a multi-screen menu panel as a state machine: the int state picks which screen paint()
 * draws and which handler onTap() and onKey() call, and each handler moves the panel by assigning
 * a new state or by setting fields on owner.game. From the home list, a selection is mapped to a
 * screen through one of two state tables, chosen by whether the device has soft keys. Some states
 * are passed through during paint(): stateLoad checks for a game save and stateWait writes one,
 * and input is ignored in both. Drag and key-release events only reach the scrolling text box, and
 * only in stateMain.
 */
package com.a.a.upgrade;

import javax.microedition.lcdui.Graphics;
import com.a.a.bw.GameText;
import com.a.a.devicecfg.DeviceConfig;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.a.a.ui.panel.ScrollTextBox;
import com.game.core.effects.Effects;
import com.garnovan.save.GameSaver;

public class ExitPanel
{
	/**
	 * Current screen; it must hold one of the constants below, because paint() and the input
	 * dispatchers switch on it, and a value matching no case draws and handles nothing but the
	 * bottom label.
	 */
	public int state;
	/**
	 * These fields are final with constant initializers, so Java treats them as constants and they
	 * can be used as case labels; all fifteen values are distinct, which the switch statements
	 * require.
	 */
	public final int stateHome = 0;
	final int stateStart = 1;
	final int stateSelect = 2;
	/**
	 * 2 << 2 is 8, a value no other state uses, so stateWait cannot clash with stateSelect (2).
	 */
	final int stateWait = 2 << 2;
	final int stateLoad = 3;
	final int stateOptions = 4;
	final int stateConfirm = 5;
	final int stateCheck = 6;
	final int stateResult = 10;
	final int stateExit = 11;
	/**
	 * The negative states are reached only from inside other screens (keypad, save prompt, message
	 * boxes, category list), never straight from the home list.
	 */
	final int stateMain = -6;
	final int stateSub = -(1 << 2);
	final int stateSubConfirm = -5;
	final int stateInfo = -3;
	final int stateError = -2;
	/**
	 * Maps the home list index to a screen on soft-key devices; index 0 gives stateStart and index
	 * 3 gives stateResult. The eight entries are read with the cursorMain index, so the list drawn
	 * from menuLabelsFull must have no more than eight items.
	 */
	int[] stateOrderMain =
	{ stateStart, stateSelect, stateLoad, stateResult, stateExit
	, stateOptions, stateConfirm, stateCheck};
	/**
	 * Six-entry table used without soft keys, paired with the shorter menuLabels list; it has no
	 * stateResult or stateExit entries.
	 */
	int[] stateOrderAlt =
	{ stateStart, stateSelect, stateLoad
	, stateOptions, stateConfirm, stateCheck};
	public MainMenu owner;
	ListMenu cursorMain;
	ListMenu cursorSub;
	ScrollTextBox keyPad;
	MessageBox textBox;

	//
	// Constructor
	//
	public ExitPanel(MainMenu ptr)
	{
		owner = ptr;
		cursorMain = new ListMenu();
		cursorSub = new ListMenu();
		keyPad = new ScrollTextBox('*', '+', '#');
		textBox = new MessageBox();
	}

	//
	// List-panel
	//

	// paintList
	private void paintList(Graphics g, int xw, int yh)
	{
		// Draws the list for stateConfirm; the index the user picks here is read later by
		// paintKeypad.
		cursorSub.drawList(g, GameText.table[0]);
	}

	// paintKeypad
	private void paintKeypad(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);
		// The page is chosen by cursorSub's selection, left over from stateConfirm, because
		// cursorSub is only reset when the home list confirms a choice.
		keyPad.drawPage(g
				, GameText.table[0][cursorSub.getSelectedIndex()]
				, GameText.table[1][cursorSub.getSelectedIndex()]
				);
	}

	// paintConfirmDialog
	private void paintConfirmDialog(Graphics g, int xw, int yh) 
	{
		HudPainter.drawBackground(g);
		// The frame is three font heights tall and starts one font height above the vertical
		// middle; with a 16-pixel font on a 320-pixel layout that is y 144 to 192, with the text
		// anchored at 160.
		HudPainter.drawFrame(g
			, xw + 23
			, (DeviceConfig.layoutHeight>>1) - DeviceConfig.font.getHeight()
			, 194
			, (DeviceConfig.font.getHeight()*3)
			, true
			);

		// Anchor 17 is Graphics.HCENTER | Graphics.TOP, so the text is centred on layoutWidth>>1.
		Effects.drawOutlinedText(g
			, owner.dialogTexts[6]
			, DeviceConfig.layoutWidth>>1
			, DeviceConfig.layoutHeight>>1
			, 17
			, 16777215, 0
			);
		
		// This screen draws its own right soft key, so paint() skips the shared right soft key for
		// stateCheck.
		HudPainter.drawLeftSoftKey(g, 0);
		HudPainter.drawRightSoftKey(g, 4);
	}
	// blank page
	private void paintBlank(Graphics g, int xw, int yh)
	{
	}

	//
	// Tap
	//

	// tapConfirmGame
	private void tapConfirmGame(int x, int y)
	{
		cursorSub.onPointerPress(x, y);

		// ALIGN_E plays the same role as keySelect, keySoftLeft or KEY_NUM5 in keyConfirmGame, and
		// ALIGN_F the same as keySoftRight.
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{
			// The chosen category index is offset by two before it is handed to the game, so entry
			// 0 gives tileOffsetY 2.
			owner.game.tileOffsetY = (cursorSub.getSelectedIndex()+2);
			owner.game.hasProgress = false;
			owner.game.state = 6;
			state = stateHome;
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapNewGame
	private void tapNewGame(int x, int y)
	{
		cursorMain.onPointerPress(x, y);

		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{
			// Both sub widgets are reset before entering a screen, so a screen never starts with a
			// selection or scroll left from an earlier visit.
			cursorSub.init();
			keyPad.init();
			if (DeviceConfig.hasSoftKeys)
			{
				state = stateOrderMain[cursorMain.getSelectedIndex()];
			}
			else
			{
				state = stateOrderAlt[cursorMain.getSelectedIndex()];
			}
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			// Cancelling from the home list hands control back to the owner menu by setting its
			// state, not this panel's.
			owner.state = 10;		
		}
	}

	// tapContinue
	private void tapContinue(int x, int y)
	{
		cursorSub.onPointerPress(x, y);

		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{
			// Entry 0 of the two-item submenu opens the category list in stateError; any other
			// entry starts the game with game state 7.
			if (cursorSub.getSelectedIndex() == 0)
			{
				state = stateError;
			}
			else
			{
				state = stateHome;
				owner.game.hasProgress = false;
				owner.game.state = 7;
			}
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapWait
	private void tapWait(int x, int y)
	{
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{ 
			// Moving to stateWait makes the next paint() write the save, and input is ignored
			// until that save is done.
			state = stateWait;
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapQuit
	private void tapQuit(int x, int y)
	{
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{
			// Starts a game transition to state 13; this panel's own state stays at
			// stateSubConfirm.
			owner.game.inTransition = true;
			owner.game.state = 13;
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapDifficulty
	private void tapDifficulty(int x, int y)
	{
		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_C, true)) 
		{
			// On touch screens the value only toggles between 0 and 1, and a value of 2 or 3 is
			// left unchanged; with keys it steps down by one and stops at 0.
			if (DeviceConfig.hasTouchScreen)
			{
				if (owner.game.midlet.volume == 0)
				{
					owner.game.midlet.volume = 1;
				}
				else if (owner.game.midlet.volume == 1)
				{
					owner.game.midlet.volume = 0;
				}
			}
			else if (--(owner.game.midlet.volume) < 0)
			{
				owner.game.midlet.volume=0;					
			}	

			// Called after every change so the new volume takes effect at once.
			owner.game.midlet.applyMusicState();

		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_D, true))
		{
			if (DeviceConfig.hasTouchScreen)
			{
				if (owner.game.midlet.volume == 0)
				{
					owner.game.midlet.volume = 1;
				}
				else if (owner.game.midlet.volume == 1)
				{
					owner.game.midlet.volume = 0;

				}
			} 
			else if (++(owner.game.midlet.volume) > 3)
			{
				owner.game.midlet.volume=3;					
			}	

			owner.game.midlet.applyMusicState();
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapStart
	private void tapStart(int x, int y)
	{
		cursorSub.onPointerPress(x, y);

		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
		{
			state = stateMain;			
		}
		else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapKeypad
	private void tapKeypad(int x, int y)
	{
		keyPad.onPointerPress(x, y);

		if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
		{
			state = stateHome;		
		}
	}

	// tapRanking
	private void tapRanking(int x, int y)
	{
		// When pressImage is set, ALIGN_F goes back and ALIGN_E confirms; without it the roles are
		// swapped, so ALIGN_E goes back and ALIGN_F starts transition 11.
		if (DeviceConfig.pressImage != null)
		{
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
			{
				state = stateHome;
			}
			else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
			{
				owner.game.inTransition = true;
				owner.game.state = 11;
			}
		}
		else
		{
			if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true))
			{
				state = stateHome;
			}
			else if (Effects.hitButton(x, y, DeviceConfig.ALIGN_F, true))
			{
				owner.game.inTransition = true;
				owner.game.state = 11;
			}
		}
	}

	// tapPlaceholderA
	private void tapPlaceholderA(int x, int y)
	{
	}

	// tapPlaceholderB
	private void tapPlaceholderB(int x, int y)
	{
	}

	//
	// Key
	//

	// overlay
	private void paintOverlay(Graphics g)
	{
	}

	// confirmGame onKey
	private void keyConfirmGame(int keyCode)
	{
		// The list is moved before the confirm test, so the index stored below reflects this key
		// press.
		cursorSub.onKeyPress(keyCode);

		if (keyCode == DeviceConfig.keySelect 
				|| keyCode == DeviceConfig.keySoftLeft 
				|| keyCode == DeviceConfig.KEY_NUM5)
		{
			owner.game.tileOffsetY = (cursorSub.getSelectedIndex()+2);
			owner.game.hasProgress = false;
			owner.game.state = 6;
			state = stateHome;
		}
		else if ((keyCode == DeviceConfig.keySoftRight))
		{
			state = stateHome;
		}
	}

	// start onKey
	private void keyStart(int keyCode)
	{
		cursorSub.onKeyPress(keyCode);

		if (keyCode == DeviceConfig.keySelect 
				|| keyCode == DeviceConfig.keySoftLeft 
				|| keyCode == DeviceConfig.KEY_NUM5)
		{
			state = stateMain;
		}
		else if ((keyCode == DeviceConfig.keySoftRight))
		{
			state = stateHome;
		}
	}

	// difficulty onKey
	private void keyDifficulty(int keyCode)
	{
		// Up, left, 2 and 4 lower the volume and down, right, 6 and 8 raise it, using the same
		// limits as tapDifficulty.
		if ((keyCode == DeviceConfig.keyUp) 
				|| (keyCode == DeviceConfig.KEY_NUM4) 
				|| (keyCode == DeviceConfig.keyLeft)
				|| (keyCode == DeviceConfig.KEY_NUM2))
				{
					if (DeviceConfig.hasTouchScreen)
					{
						if (owner.game.midlet.volume == 0)
						{
							owner.game.midlet.volume = 1;
						}
						else if (owner.game.midlet.volume == 1)
						{
							owner.game.midlet.volume = 0;
							
						}
					}
					else if (--(owner.game.midlet.volume) < 0)
					{
						owner.game.midlet.volume = 0;
					}
					
					
					owner.game.midlet.applyMusicState();				
				}
		else if ((keyCode == DeviceConfig.keyDown) 
				|| (keyCode == DeviceConfig.KEY_NUM6) 
				|| (keyCode == DeviceConfig.keyRight)
				|| (keyCode == DeviceConfig.KEY_NUM8))
				{
					if (DeviceConfig.hasTouchScreen)
					{
						if (owner.game.midlet.volume == 0)
						{
							owner.game.midlet.volume = 1;
						}
						else if (owner.game.midlet.volume == 1)
						{
							owner.game.midlet.volume = 0;
							
						}
					}
					
					
					else if (++(owner.game.midlet.volume) > 3)
					{
						owner.game.midlet.volume=3;
					}

					owner.game.midlet.applyMusicState();				
				}
		else if ((keyCode == DeviceConfig.keySoftRight) 
				|| (keyCode == DeviceConfig.keySelect)
				|| (keyCode == DeviceConfig.KEY_NUM5))
				{
					state = stateHome;
				}
	}

	// newGame onKey
	private void keyNewGame(int keyCode)
	{
		// Arrow keys move the home cursor first; the same press is then checked for confirm or
		// cancel.
		cursorMain.onKeyPress(keyCode);

		if (keyCode == DeviceConfig.keySelect 
				|| keyCode == DeviceConfig.keySoftLeft 
				|| keyCode == DeviceConfig.KEY_NUM5)
		{
			cursorSub.init();
			keyPad.init();
			if (DeviceConfig.hasSoftKeys)
			{
				// The index must be within the table for the current device type; otherwise the
				// array read throws.
				state = stateOrderMain[cursorMain.getSelectedIndex()];
			}
			else
			{
				state = stateOrderAlt[cursorMain.getSelectedIndex()];
			}
		}
		else if ((keyCode == DeviceConfig.keySoftRight))
		{
			owner.state = 10;
		}
	}

	// continue onKey
	private void keyContinue(int keyCode)
	{
		cursorSub.onKeyPress(keyCode);

		if (keyCode == DeviceConfig.keySelect 
				|| keyCode == DeviceConfig.keySoftLeft 
				|| keyCode == DeviceConfig.KEY_NUM5)
		{
			if (cursorSub.getSelectedIndex() == 0)
			{
				state = stateError;
			}
			else
			{
				state = stateHome;
				owner.game.hasProgress = false;
				owner.game.state = 7;
			}
		}
		else if ((keyCode == DeviceConfig.keySoftRight))
		{
			state = stateHome;
		}
	}

	// wait
	private void keyWait(int keyCode)
	{
		// Only the soft keys act here; select and 5 do nothing on this screen.
		if ((keyCode == DeviceConfig.keySoftLeft)) 
		{
			state = stateWait;
		}
		else if ((keyCode == DeviceConfig.keySoftRight)) 
		{
			state = stateHome;
		}
	}

	// quit
	private void keyQuit(int keyCode)
	{
		if ((keyCode == DeviceConfig.keySoftLeft)) 
		{
			owner.game.inTransition = true;
			owner.game.state = 13;
		}
		else if ((keyCode == DeviceConfig.keySoftRight)) 
		{
			state = stateHome;
		}
	}

	// keypad
	private void keyKeypad(int keyCode)
	{
		// Every key goes to the text box first; soft right, select and 5 then also close the
		// screen, so those keys reach the box just before it closes.
		keyPad.onKeyPress(keyCode);

		if ((keyCode == DeviceConfig.keySoftRight) 
				|| (keyCode == DeviceConfig.keySelect)
				|| (keyCode == DeviceConfig.KEY_NUM5))
				{
					state = stateHome;
				}
	}

	// ranking
	private void keyRanking(int keyCode)
	{
		// The key mapping matches tapRanking's pressImage branch: left goes back and right starts
		// transition 11.
		if (keyCode == DeviceConfig.keySoftLeft)
		{
			state = stateHome;
		}
		else if (keyCode == DeviceConfig.keySoftRight)
		{
			owner.game.inTransition = true;
			owner.game.state = 11;
		}
	}
	// placeholderA
	private void keyPlaceholderA(int keyCode)
	{
	}
	// placeholderB
	private void keyPlaceholderB(int keyCode)
	{
	}

	//
	// Paint
	//

	// paintMainMenu
	private void paintMainMenu(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);

		if (DeviceConfig.hasSoftKeys)
		{
			// Soft-key devices draw the full label list 30 pixels higher than the shorter list, at
			// yh + 70 rather than yh + 100.
			cursorMain.drawListBox(g, owner.menuLabelsFull, xw + 23,  yh + 70, 194, owner.menuLabelsFull.length);
		}
		else
		{
			cursorMain.drawListBox(g, owner.menuLabels, xw + 23,  yh + 100, 194, owner.menuLabels.length);			
		}
		HudPainter.drawLeftSoftKey(g, 4);

	}

	// paintSubmenuItems
	private void paintSubmenuItems(Graphics g, int xw, int yh)
	{
			String[] sz =
			{ owner.dialogTexts[0], owner.dialogTexts[1] };
			cursorSub.drawList(g, sz);
	}

	// paintTitle
	private void paintTitle(Graphics g, int xw, int yh)
	{
		cursorSub.drawList(g, owner.shopCategories);
	}

	// paintHelp
	private void paintHelp(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);
		HudPainter.drawFrame(g
				, xw + 23
				, (DeviceConfig.layoutHeight>>1) - DeviceConfig.font.getHeight()
				, 194
				, (DeviceConfig.font.getHeight()*3)
				, true
				);

		Effects.drawOutlinedText(g
				, owner.dialogTexts[7]
				, DeviceConfig.layoutWidth>>1
				, DeviceConfig.layoutHeight>>1
				, 17
				, 16777215, 0
				);
		HudPainter.drawLeftSoftKey(g, 4);
	}

	// paintFormA
	private void paintFormA(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);
		// drawMessage returns true once the message is finished; the box is then reset so the next
		// message starts fresh, and the panel returns home.
		if (textBox.drawMessage(owner.dialogTexts[2], g, false))
		{
			textBox.init();
			state = stateHome;
		}
	}

	// paintResultCheck
	private void paintResultCheck(Graphics g, int xw, int yh)
	{
		// Draws nothing: it only decides whether the save prompt (stateSubConfirm) or the message
		// screen (stateSub) comes next, on the frame after this one.
		if ((new GameSaver(owner.game)).hasGameSave())
		{
			state = stateSubConfirm;
		}
		else
		{
			state = stateSub;
		}
	}

	// submitRecord
	private void submitRecord()
	{
		(new GameSaver(owner.game)).save(false, null, null);

		// The save runs inside paint(), then stateInfo shows the message from dialogTexts[2] on
		// the following frames.
		state = stateInfo;
	}

	// paintInfo
	private void paintInfo(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);
		HudPainter.drawFrame(g
				, xw + 23
				, (DeviceConfig.layoutHeight>>1) - DeviceConfig.font.getHeight()
				, 194
				, (DeviceConfig.font.getHeight()*3)
				, true
				);
		Effects.drawOutlinedText(g
				, owner.dialogTexts[8]
				, DeviceConfig.layoutWidth>>1
				, DeviceConfig.layoutHeight>>1
				, 17
				, 16777215, 0
				);

		HudPainter.drawLeftSoftKey(g, 4);
	}

	// paintFormB
	private void paintFormB(Graphics g, int xw, int yh)
	{
		if (textBox.drawMessage(owner.dialogTexts[3], g, false))
		{
			textBox.init();
			state = stateHome;
		}
	}

	// paintDifficulty
	private void paintDifficulty(Graphics g, int xw, int yh)
	{
		HudPainter.drawBackground(g);

		HudPainter.drawFrame(g
				, xw + 18 + 5
				, yh + 120      
				, 194
				, (DeviceConfig.font.getHeight()*4)
				, true
				);

		// Volume stays within 0..3, so savedStrings needs at least four entries; the full-width
		// colon and angle brackets frame the current value.
		Effects.drawOutlinedText(g
				, owner.dialogTexts[4] + "\uff1a< "+owner.game.midlet.savedStrings [ owner.game.midlet.volume ] + " >"
				, DeviceConfig.layoutWidth>>1
				, yh + 120 + 5
				, 17
				, 16777215, 0
				);
		Effects.drawOutlinedText(g
				, owner.dialogTexts[5]
				, DeviceConfig.layoutWidth>>1
				, yh + 120 + 10 + 2*(DeviceConfig.font.getHeight())
				, 17
				, 16777215, 0
				);
	}

	//
	// GameCanvas Connector
	//

	public void onTap(int x, int y)
	{
		// stateWait and stateLoad last only until the next paint() moves them on, so input during
		// them is dropped rather than sent to any handler.
		if (state == stateWait)
		{
			// ignored while saving
		}
		else if (state == stateLoad)
		{
			// ignored while checking the save
		}
		else
		{
			// States with no case here (stateWait and stateLoad are already filtered) ignore taps.
			switch (state)
			{
				case stateHome:
				{
					tapNewGame(x, y);
					break;
				}
				case stateStart:
				{
					tapContinue(x, y);
					break;
				}
				case stateSelect:
				{
					tapWait(x, y);
					break;
				}
				case stateOptions:
				{
					tapDifficulty(x, y);
					break;
				}
				case stateConfirm:
				{
					tapStart(x, y);
					break;
				}
				case stateCheck:
				{
					tapRanking(x, y);
					break;
				}
				case stateMain:
				{
					tapKeypad(x, y);
					break;
				}
				case stateSubConfirm:
				{
					tapQuit(x, y);
					break;
				}
				// Both message states pass taps straight to the shared message box, which
				// paintFormA or paintFormB closes once it reports that it is done.
				case stateSub:
				case stateInfo:
				{
					textBox.onPointerPress(x, y);
					break;
				}
				case stateError:
				{
					tapConfirmGame(x, y);
					break;
				}					
				case stateResult:
				{
					tapPlaceholderA(x, y);
					break;
				}
				case stateExit:
				{
					tapPlaceholderB(x, y);
					break;
				}
			}
		}
	}

	/**
	 * Only the keypad screen reacts to dragging, and it treats the drag as a pointer release.
	 */
	public void onDrag(int x, int y)
	{
		if (state == stateWait)
		{
			// ignored while saving
		}
		else if (state == stateLoad)
		{
			// ignored while checking the save
		}
		else
		{
			switch (state)
			{
				case stateMain:
				{
					keyPad.onPointerRelease(x, y);
					break;
				}
			}
		}
	}

	public void onKey(int keyCode)
	{
		if (state == stateWait)
		{
			// ignored while saving
		}
		else if (state == stateLoad)
		{
			// ignored while checking the save
		}
		else
		{
			switch (state)
			{
				case stateHome:
				{
					keyNewGame(keyCode);
					break;
				}
				case stateStart:
				{
					keyContinue(keyCode);
					break;
				}
				case stateSelect:
				{
					keyWait(keyCode);
					break;
				}
				case stateOptions:
				{
					keyDifficulty(keyCode);
					break;
				}
				case stateConfirm:
				{
					keyStart(keyCode);
					break;
				}
				case stateCheck:
				{
					keyRanking(keyCode);
					break;
				}
				case stateMain:
				{
					keyKeypad(keyCode);
					break;
				}
				case stateSubConfirm:
				{
					keyQuit(keyCode);
					break;
				}
				case stateSub:
				case stateInfo:
				{
					textBox.onActionKey(keyCode);
					break;
				}
				case stateError:
				{
					keyConfirmGame(keyCode);
					break;
				}					
				case stateResult:
				{
					keyPlaceholderA(keyCode);
					break;
				}
				case stateExit:
				{
					keyPlaceholderB(keyCode);
					break;
				}
			}
		}
	}

	/**
	 * Key releases reach only the keypad, matching the presses keyKeypad forwards to it.
	 */
	public void onKeyRelease(int keyCode)
	{
		if (state == stateWait)
		{
			// ignored while saving
		}
		else if (state == stateLoad)
		{
			// ignored while checking the save
		}
		else
		{
			switch (state)
			{
				case stateMain:
				{
					keyPad.onKeyRelease(keyCode);
					break;
				}
			}
		}
	}

	//
	// Garbage
	//

	public void release()
	{
		// Drops every reference held by the panel; after this, paint() or any input call that
		// reaches owner or a widget throws a NullPointerException.
		if (owner != null)
		{
			owner = null;
		}
		if (cursorMain != null)
		{
			cursorMain = null;
		}
		if (cursorSub != null)
		{
			cursorSub = null;
		}
		if (keyPad != null)
		{
			keyPad = null;
		}
		if (textBox != null)
		{
			textBox = null;
		}
		if (stateOrderMain != null)
		{
			stateOrderMain = null;
		}
		if (stateOrderAlt != null)
		{
			stateOrderAlt = null;
		}

	}

	//
	// paint
	//

	public void paint(Graphics g, int xw, int yh)
	{
		// Each case draws one screen, except stateLoad and stateWait, which change state here
		// instead of drawing.
		switch (state)
		{
			case stateHome:
			{
				paintMainMenu(g, xw, yh);
				break;
			}
			case stateStart:
			{
				paintSubmenuItems(g, xw, yh);
				break;
			}
			case stateSelect:
			{
				paintHelp(g, xw, yh);
				break;
			}
			case stateLoad:
			{
				paintResultCheck(g, xw, yh);
				break;
			}
			case stateOptions:
			{
				paintDifficulty(g, xw, yh);
				break;
			}
			case stateConfirm:
			{
				paintList(g, xw, yh);
				break;
			}
			case stateCheck:
			{
				paintConfirmDialog(g, xw, yh);
				break;
			}
			case stateMain:
			{
				paintKeypad(g, xw, yh);
				break;
			}
			case stateSub:
			{
				paintFormB(g, xw, yh);
				break;
			}
			case stateSubConfirm:
			{
				paintInfo(g, xw, yh);
				break;
			}
			case stateInfo:
			{
				paintFormA(g, xw, yh);
				break;
			}
			case stateWait:
			{
				// The save happens on the first frame drawn in stateWait, so it runs at most once
				// before the state moves to stateInfo.
				submitRecord();
				break;
			}
			case stateError:
			{
				paintTitle(g, xw, yh);
				break;
			}
		}

		// Bottom
		if ((state != stateResult)&&(state != stateExit))
		{
			// Drawn last, on every screen except stateResult and stateExit, so the tab label sits
			// on top of each screen's background.
			Effects.drawOutlinedText(g
					, "<"+owner.tabNames[4]+">"
					, xw + 153
					, yh + 17
					, 17
					, 16777215, 0
					);
			// stateCheck draws its own right soft key with label 4, so the shared label 0 is
			// skipped there.
			if (state != stateCheck)
			{
				HudPainter.drawRightSoftKey(g, 0);
			}
		}	
		//  Overlay
		if (state == stateResult)
		{
			// Only these two states reach the overlay hooks, and both draw nothing.
			paintBlank(g, xw, yh);

		}
		else if (state == stateExit)
		{
			paintOverlay(g);						
		}
	}

}
