/*
 * Runs scripted cut-scenes on top of a GameScene. A concrete subclass supplies the init,
 * onRelease, drawBackground and paint hooks, calls these step methods once per frame, and moves on
 * when a step returns true or bumps phase. Dialogue comes from six-field rows, either read from
 * "/talk/<id>.txt" by loadTalkScript or handed to setScript, and is drawn a page at a time; plain
 * line arrays can also be shown by typewriter or fade-in. Key and touch input reaches onKey and
 * onTouch, which route it by the inDialog, inChoice and inMessage flags to the save prompt, the
 * choice list or the single message, and otherwise latch pageAdvance for the text pages. Further
 * helpers move party, NPC, script-sprite and path positions in map-relative steps, scroll the map
 * in fixed increments, and play flashes, effects and sprite animations. Several steps share
 * counters such as animState, fadeStep, waitCounter and choiceState, so two steps from the same
 * family running in one frame disturb each other's progress.
 */
package com.game.app.talk;

import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.garnovan.save.GameSaver;
import com.game.dialog.GameScene;
import com.game.party.Sprite;
import com.galvilin.state.EquipmentHelper;
import com.galvilin.state.Selection;
import com.galvilin.state.UnitStats;
import com.a.a.ui.panel.HudPainter;
import com.a.a.ui.panel.ListMenu;
import com.a.a.ui.panel.MessageBox;
import com.game.core.effects.Effects;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

/**
 * Abstract base for one scene's script; subclasses hold the per-scene phase logic and call the
 * helpers below.
 */
public abstract class TalkPanel {
	public GameScene context;
	private int charX = 0;
	private int charY = 0;
	/**
	 * Characters per text row: the layout width minus two full-width character widths and 10
	 * pixels, divided by that width. With a layout width of 240 and a character width of 12 this
	 * gives (240 - 24 - 10) / 12 = 17, so a page in drawWrappedText holds 34 characters.
	 */
	final int charsPerLine = (DeviceConfig.layoutWidth - DeviceConfig.font.charWidth('国') * 2 - 10) / DeviceConfig.font.charWidth('国');
	int penX = 0;
	int penY = 0;
	/**
	 * Index into the cleaned script text where the current page starts; it grows by two rows'
	 * worth each time a page is turned and returns to 0 when the row ends.
	 */
	private int textOffset;
	/**
	 * Row of scriptLines being shown; once it equals scriptLines.length, drawScriptLine reports
	 * the script finished.
	 */
	public int talkIndex;
	/**
	 * Set by drawWrappedText once the visible page reaches the last character, so the next confirm
	 * ends the row instead of turning the page.
	 */
	private boolean typewriterDone;
	/**
	 * True while text is fully shown and waiting; onKey and onTouch latch pageAdvance only in that
	 * state.
	 */
	boolean textReady;
	/**
	 * Raised by drawWrappedText when the last page is confirmed, and consumed by drawScriptLine in
	 * the same call to move to the next row.
	 */
	boolean lineFinished;
	/**
	 * Scene step counter read by subclasses; updateDialog, updateChoice, updateSingleMessage and
	 * reachedTalk each increment it when they complete.
	 */
	public int phase;
	/**
	 * NPC action saved by playSpriteSequence before it switches the NPC, and restored when the
	 * NPC's animation ends.
	 */
	int savedIndex = 0;
	/**
	 * playSpriteSequence flags: animReturning means the NPC has been restored (or there is none),
	 * animArmed lets the effect sprite start, and animDone means the effect sprite has played out;
	 * the sequence ends only when done and returning are both set.
	 */
	boolean animReturning;
	boolean animArmed;
	boolean animDone;
	/**
	 * Input routing flags, checked in the order dialog, choice, message by onKey and onTouch; each
	 * is set on entry to its update method and cleared when that method increments phase.
	 */
	boolean inMessage;
	boolean inChoice;
	boolean inDialog;
	private int selectedChoice;
	/**
	 * Confirm press latched by input and consumed by whichever text-drawing method runs next; the
	 * drawing methods clear it at the end of each frame so a press is never carried over to a
	 * later page.
	 */
	private boolean pageAdvance;
	/**
	 * Per-member pixel adjustments, added by drawCursor to the bubble position for the leader
	 * (-1), followerOne (-2) and followerTwo (-3).
	 */
	int cursor1OffsetX = 0;
	int cursor1OffsetY = 0;
	int cursor2OffsetX = 0;
	int cursor2OffsetY = 0;
	int cursor3OffsetX = 0;
	int cursor3OffsetY = 0;
	/**
	 * Each row holds a sprite index followed by x/y pairs relative to the map origin; set by
	 * setPaths and changed by setPathPoint and the stepPath methods.
	 */
	public int[][] pathPoints;
	/**
	 * One flag per x/y pair of the matching pathPoints row; drawPaths skips pairs whose flag is
	 * false.
	 */
	boolean[][] pathVisible;
	/**
	 * Padding added to map.y so the scroll steps stay aligned to the step size; reset to 0 when a
	 * vertical scroll reaches its target.
	 */
	int scrollYRemainder;
	int scrollXRemainder;
	/**
	 * Number of ticks, counted by tickWait, that updateSingleMessage keeps its message on screen
	 * before showing the cursor.
	 */
	public int messageWait;
	/**
	 * Byte counter shared by every tickWait caller, so only one timed wait should run at a time.
	 */
	private byte waitCounter;
	/**
	 * Text for drawTypewriterText and fadeInText, filled by setLines; lineIndex is the line being
	 * revealed and charCount is the number of characters shown, which fadeInText reuses as a
	 * brightness level.
	 */
	String[] lines;
	int lineStartY;
	int lineIndex;
	int charCount;
	/**
	 * Script sprites placed by loadSprites; when pathPoints is set, drawPaths also uses them as
	 * stamps.
	 */
	public Sprite[] sprites;
	public boolean hidden;
	Sprite arrowSprite;
	Sprite cursor;
	ListMenu choiceMenu;
	/**
	 * Message box used by the save prompt, the choice end message and the single message; it is
	 * created after init() runs and cleared by release().
	 */
	MessageBox typewriter;
	public TargetAnimation effects;
	/**
	 * Sprites for playSpriteSingle, playSpriteSequence and playSpriteGroup, which share animState
	 * as their progress state.
	 */
	private Sprite[] animSprites;
	private byte animState;
	public final int spacingSmall;
	public final int spacingMedium;
	public final int spacingLarge;
	public Image titleImage;
	int titleY;
	Sprite[] headSprites;
	/**
	 * Script rows of six fields: text, speaker name, head index (or -1 for a centred box), head
	 * case, bubble target and bubble row; unused fields are null.
	 */
	String[][] scriptLines;
	/**
	 * Frame counter for drawFlash (six frames) and drawBlinkShort (four frames); it is reset to 0
	 * when a cycle completes.
	 */
	byte fadeStep;
	byte transitionState;
	/**
	 * State of updateChoice and updateSingleMessage, also advanced by keyChoice, keyMessage,
	 * touchChoice and touchMessage; both update methods reset it to 0 when they finish.
	 */
	byte choiceState;
	/**
	 * State of updateDialog; keyDialog and touchDialog move it from 0 to 1 and from 1 to 2.
	 */
	byte dialogState;
	/**
	 * Rows left untouched at the top and the bottom by drawFlash and drawBlinkShort, which fill
	 * only the band between them.
	 */
	public int fadeMargin;
	/**
	 * Column of the bubble sheet drawn by drawAnimatedImage; frameCounter halves its advance rate
	 * and is shared by all bubbles.
	 */
	int frameIndex;
	int frameCounter;

	/**
	 * init() is called before typewriter exists, so an init override must not use it; under Java
	 * rules, subclass field initializers run after this constructor and overwrite anything init
	 * assigned to those fields.
	 */
	public TalkPanel(GameScene scene) {
		spacingSmall = 6;
		spacingMedium = 12;
		spacingLarge = 18;
		this.context = scene;
		init();
		this.typewriter = new MessageBox();
	}

	public abstract void init();

	public abstract void onRelease();

	public abstract void drawBackground(Graphics graphics);

	public abstract void paint(Graphics graphics);

	/**
	 * In state 0 every key goes to the list, and confirm (keySelect or KEY_NUM5) moves to state 1,
	 * which updateChoice resolves on its next frame; in state 2 keys drive the end message.
	 */
	private void keyChoice(int keyCode) {
		switch (this.choiceState) {
			case (byte) 0:
				this.choiceMenu.onKeyPress(keyCode);
				if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) {
					this.choiceState = (byte) 1;
					return;
				}
				return;
			case (byte) 2:
				this.typewriter.onActionKey(keyCode);
				return;
			default:
				return;
		}
	}

	/**
	 * State 0 waits for confirm on the question, state 1 lets the list move and confirm locks in
	 * the answer, and state 4 passes keys to the result message; states 2, 3 and 5 need no input.
	 */
	private void keyDialog(int keyCode) {
		switch (this.dialogState) {
			case (byte) 0:
				if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) {
					this.dialogState = (byte) 1;
					return;
				}
				return;
			case (byte) 1:
				this.choiceMenu.onKeyPress(keyCode);
				if (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) {
					this.dialogState = (byte) 2;
					return;
				}
				return;
			case (byte) 4:
				this.typewriter.onActionKey(keyCode);
				return;
			default:
				return;
		}
	}

	/**
	 * Only the waiting-cursor state of updateSingleMessage reacts, and only to confirm, which lets
	 * the next frame finish the message.
	 */
	private void keyMessage(int keyCode) {
		if (this.choiceState == (byte) 1 && (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5)) {
			this.choiceState = (byte) 2;
		}
	}

	/**
	 * Touch version of keyDialog: a hit on the button area reported by Effects.hitButton at
	 * ALIGN_E acts as confirm, and in state 1 the press also goes to the list first so a tap can
	 * change the selection.
	 */
	private void touchDialog(int x, int y) {
		switch (this.dialogState) {
			case (byte) 0:
				if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
					this.dialogState = (byte) 1;
				}
				break;
			case (byte) 1:
				this.choiceMenu.onPointerPress(x, y);
				if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
					this.dialogState = (byte) 2;
				}
				break;
			case (byte) 4:
				this.typewriter.onPointerPress(x, y);
				break;
			default:
				break;
		}
	}

	/**
	 * Touch version of keyChoice; a press is passed to the list before the confirm button test, so
	 * one tap can both select and confirm.
	 */
	private void touchChoice(int x, int y) {
		switch (this.choiceState) {
			case (byte) 0:
				this.choiceMenu.onPointerPress(x, y);
				if (Effects.hitButton(x, y, DeviceConfig.ALIGN_E, true)) {
					this.choiceState = (byte) 1;
				}
				break;
			case (byte) 2:
				this.typewriter.onPointerPress(x, y);
				break;
			default:
				break;
		}
	}

	/**
	 * Any touch with positive coordinates confirms the waiting cursor; touches on the top or left
	 * edge (0) are ignored.
	 */
	private void touchMessage(int x, int y) {
		if (this.choiceState == (byte) 1 && x > 0 && y > 0) {
			this.choiceState = (byte) 2;
		}
	}

	/**
	 * Routes a touch by priority: save prompt, then choice, then single message; otherwise it
	 * latches pageAdvance, but only while text is waiting and no press is already latched.
	 */
	public void onTouch(int x, int y) {
		if (this.inDialog) {
			touchDialog(x, y);
		} else if (this.inChoice) {
			touchChoice(x, y);
		} else if (this.inMessage) {
			touchMessage(x, y);
		} else if (this.textReady && x > 0 && y > 0 && !this.pageAdvance) {
			this.pageAdvance = true;
		}
	}

	/**
	 * Same routing as onTouch; outside the three modal states only the confirm keys turn a text
	 * page.
	 */
	public void onKey(int keyCode) {
		if (this.inDialog) {
			keyDialog(keyCode);
		} else if (this.inChoice) {
			keyChoice(keyCode);
		} else if (this.inMessage) {
			keyMessage(keyCode);
		} else if (this.textReady && (keyCode == DeviceConfig.keySelect || keyCode == DeviceConfig.KEY_NUM5) && !this.pageAdvance) {
			this.pageAdvance = true;
		}
	}

	/**
	 * Runs the subclass hook first, then bumps Selection.selectedId (the value updateDialog
	 * compares with tileOffsetX), and frees all script resources. Unless playFlashTransition has
	 * set resetToMenu, both followers are placed on the leader's position and take the leader's
	 * action so the party regroups, and context is cleared afterwards.
	 */
	public void release() {
		onRelease();
		if (this.typewriter != null) {
			this.typewriter = null;
		}
		Selection.selectedId++;
		releaseScript();
		releaseSprites();
		releaseAnimSprites();
		releaseEffects();
		releaseTitle();
		releaseCursors();
		if (!this.context.resetToMenu) {
			if (this.context.game.gameScreen.followerOne != null) {
				this.context.game.gameScreen.followerOne.setPosition(this.context.game.gameScreen.leader.getX(), this.context.game.gameScreen.leader.getY());
				this.context.game.gameScreen.followerOne.setAction(this.context.game.gameScreen.leader.getAction());
			}
			if (this.context.game.gameScreen.followerTwo != null) {
				this.context.game.gameScreen.followerTwo.setPosition(this.context.game.gameScreen.leader.getX(), this.context.game.gameScreen.leader.getY());
				this.context.game.gameScreen.followerTwo.setAction(this.context.game.gameScreen.leader.getAction());
			}
			if (this.context != null) {
				this.context = null;
			}
		}
	}

	/**
	 * Only when no paths are set, appends each script sprite's Y as a decimal string; a caller can
	 * order these values and pass them back as yList to drawSpritesAtFrame.
	 */
	public void collectSpriteYs(Vector ys) {
		if (this.pathPoints == null) {
			for (int i = 0; i < this.sprites.length; i++) {
				ys.addElement(new StringBuilder(String.valueOf(this.sprites[i].getY())).toString());
			}
		}
	}

	/**
	 * Paints, and advances by one frame, every script sprite whose Y equals yList[index]; sprites
	 * sharing a Y are all drawn at the same index. Nothing is drawn while paths are set.
	 */
	public void drawSpritesAtFrame(Graphics g, int[] yList, int index) {
		if (this.pathPoints == null) {
			for (int j = 0; j < this.sprites.length; j++) {
				if (yList[index] == this.sprites[j].getY()) {
					this.sprites[j].nextFrame();
					this.sprites[j].paint(g);
				}
			}
		}
	}

	/**
	 * Save prompt as a state machine: 0 shows the question, 1 offers the yes/no list, 2 branches
	 * on the answer, 3 saves, 4 shows the result message, and 5 cleans up and advances phase. If
	 * tileOffsetX already equals Selection.selectedId the prompt is skipped. data needs three
	 * entries: two prompt lines and the result message.
	 */
	public void updateDialog(Graphics g, String[] data, int[] val_Table, int[] regItem_Table) {
		// The prompt is skipped when tileOffsetX already equals the current Selection.selectedId;
		// phase still advances so the scene moves on.
		if (this.context.game.tileOffsetX == Selection.selectedId) {
			this.inDialog = false;
			this.dialogState = (byte) 0;
			this.phase++;
		} else {
			this.inDialog = true;
			switch (this.dialogState) {
				case (byte) 0:
					// With layoutTop 1 the frame sits 120 pixels below the top margin, and is 294
					// pixels wide (shifted 50 left) when pressImage is set or 194 wide otherwise;
					// other layouts use a 176-wide frame 50 pixels down.
					if (DeviceConfig.layoutTop == 1) {
						if (DeviceConfig.pressImage != null) {
							HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 18 + 5 - 50, DeviceConfig.layoutMarginY + 120, 294, DeviceConfig.font.getHeight() * 4, true);
						} else {
							HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 18 + 5, DeviceConfig.layoutMarginY + 120, 194, DeviceConfig.font.getHeight() * 4, true);
						}
						// Anchor 17 is HCENTER|TOP, so both prompt lines are centred on the
						// screen; the colours are white text with a black outline.
						Effects.drawOutlinedText(g, data[0], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 120 + 5, 17, 16777215, 0);
						Effects.drawOutlinedText(g, data[1], DeviceConfig.layoutWidth >> 1, (DeviceConfig.layoutMarginY + 120 + 10) + (DeviceConfig.font.getHeight() * 2), 17, 16777215, 0);
					} else {
						HudPainter.drawFrame(g, DeviceConfig.layoutMarginX + 0, DeviceConfig.layoutMarginY + 50, 176, DeviceConfig.font.getHeight() * 4, true);
						Effects.drawOutlinedText(g, data[0], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + 55, 17, 16777215, 0);
						Effects.drawOutlinedText(g, data[1], DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutMarginY + (DeviceConfig.font.getHeight() * 2) + 60, 17, 16777215, 0);
					}
					this.context.game.paintScreenB(g);
					break;
				case (byte) 1:
					// The list is rebuilt every frame, but choiceMenu is created only once, so the
					// highlighted entry survives between frames until state 5 drops it.
					String[] choices = new String[]{"好的", "不了"};
					if (this.choiceMenu == null) {
						this.choiceMenu = new ListMenu();
					}
					this.choiceMenu.drawList(g, choices);
					this.context.game.paintScreenB(g);
					break;
				case (byte) 2:
					// Index 0, the first entry, leads to the save; any other answer skips straight
					// to cleanup without a result message.
					if (this.choiceMenu.getSelectedIndex() == 0) {
						this.dialogState = (byte) 3;
						break;
					} else {
						this.dialogState = (byte) 5;
						break;
					}
				case (byte) 3:
					// The save runs exactly once, because the state moves to 4 in the same frame.
					new GameSaver(this.context.game).save(true, val_Table, regItem_Table);
					this.dialogState = (byte) 4;
					break;
				case (byte) 4:
					// drawMessage returns true once the message has been shown and dismissed;
					// init() resets the box for its next use.
					if (this.typewriter.drawMessage(data[2], g, true)) {
						this.typewriter.init();
						this.dialogState = (byte) 5;
						break;
					}
					break;
				case (byte) 5:
					// Dropping the list makes the next prompt start with a fresh selection.
					if (this.choiceMenu != null) {
						this.choiceMenu = null;
					}
					this.inDialog = false;
					this.dialogState = (byte) 0;
					this.phase++;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Three-step message: state 0 shows data through the message box until tickWait(messageWait)
	 * fires, state 1 shows the blinking cursor until a confirm moves it to 2, and state 2 clears
	 * the flag and advances phase. A null data skips straight to the cursor. The cursor must exist
	 * (see ensureCursor), and drawMessage's return value is ignored here because timing comes only
	 * from messageWait.
	 */
	public void updateSingleMessage(Graphics g, String data) {
		switch (this.choiceState) {
			case (byte) 0:
				this.inMessage = true;
				if (DeviceConfig.pressImage != null) {
					// With pressImage set, the cursor goes to the third pageTable entry; otherwise
					// it goes to the screen centre.
					this.cursor.setPosition(DeviceConfig.pageTable[2][0], DeviceConfig.pageTable[2][1]);
				} else {
					this.cursor.setPosition(DeviceConfig.layoutWidth >> 1, DeviceConfig.layoutHeight >> 1);
				}
				if (data != null) {
					this.typewriter.drawMessage(data, g, true);
					if (tickWait(this.messageWait)) {
						this.typewriter.init();
						this.choiceState = (byte) 1;
						return;
					}
					return;
				}
				this.choiceState = (byte) 1;
				return;
			case (byte) 1:
				this.cursor.paint(g);
				this.cursor.nextFrame();
				return;
			case (byte) 2:
				this.choiceState = (byte) 0;
				this.inMessage = false;
				this.phase++;
				return;
			default:
				return;
		}
	}

	/**
	 * Shows choice until confirm, then applies the pick: choiceEvent[i] names a
	 * UnitStats.extraValue slot to increment (-1 for none), and endChoice[i] is an optional
	 * follow-up message. For example, choiceEvent {-1, 4} with the second entry picked raises
	 * extraValue[4] by 1; if endChoice[1] is null, the next frame goes straight to cleanup.
	 */
	public void updateChoice(Graphics g, String[] choice, String[] endChoice, int[] choiceEvent) {
		switch (this.choiceState) {
			case (byte) 0:
				this.inChoice = true;
				if (this.choiceMenu == null) {
					this.choiceMenu = new ListMenu();
				}
				this.choiceMenu.drawList(g, choice);
				this.context.game.paintScreenB(g);
				return;
			case (byte) 1:
				// selectedChoice is kept after phase advances, so getSelectedChoice can branch on
				// it later.
				this.selectedChoice = this.choiceMenu.getSelectedIndex();
				if (choiceEvent[this.selectedChoice] != -1) {
					UnitStats.extraValue[choiceEvent[this.selectedChoice]] = UnitStats.extraValue[choiceEvent[this.selectedChoice]] + 1;
				}
				if (endChoice[this.selectedChoice] != null) {
					this.choiceState = (byte) 2;
					return;
				} else {
					this.choiceState = (byte) 3;
					return;
				}
			case (byte) 2:
				if (this.typewriter.drawMessage(endChoice[this.selectedChoice], g, true)) {
					this.typewriter.init();
					this.choiceState = (byte) 3;
					return;
				}
				return;
			case (byte) 3:
				if (this.choiceMenu != null) {
					this.choiceMenu = null;
				}
				this.choiceState = (byte) 0;
				this.inChoice = false;
				this.phase++;
				return;
			default:
				return;
		}
	}

	public void setSpriteFrame(int sprId, int frame) {
		this.sprites[sprId].setAction(frame);
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int getSelectedChoice() {
		return this.selectedChoice;
	}

	/**
	 * Cursor numbers 1 to 3 pick the leader, followerOne and followerTwo offsets that drawCursor
	 * adds; other numbers are ignored.
	 */
	public void setCursorOffsetX(int cursor, int x) {
		if (cursor == 1) {
			this.cursor1OffsetX = x;
		} else if (cursor == 2) {
			this.cursor2OffsetX = x;
		} else if (cursor == 3) {
			this.cursor3OffsetX = x;
		}
	}

	public void setCursorOffsetY(int cursor, int y) {
		if (cursor == 1) {
			this.cursor1OffsetY = y;
		} else if (cursor == 2) {
			this.cursor2OffsetY = y;
		} else if (cursor == 3) {
			this.cursor3OffsetY = y;
		}
	}

	/**
	 * Targets of 100 and above address doorLayer.npcs[target - 100]; lower values index
	 * npcLayer.spriteOffsets. This is the same numbering drawCursor uses, so target 103 adjusts
	 * door NPC 3.
	 */
	public void setBubbleOffsetX(int target, int x) {
		if (target >= 100) {
			this.context.doorLayer.npcs[target - 100].offsetX = x;
		} else {
			this.context.npcLayer.spriteOffsets[target][0] = x;
		}
	}

	public void setBubbleOffsetY(int target, int y) {
		if (target >= 100) {
			this.context.doorLayer.npcs[target - 100].offsetY = y;
		} else {
			this.context.npcLayer.spriteOffsets[target][1] = y;
		}
	}

	/**
	 * Does nothing until loadEffects has created the effect player.
	 */
	public void setVisualEffect(boolean flag) {
		if (this.effects != null) {
			this.effects.silent = flag;
		}
	}

	/**
	 * Copies both arrays element by element, so later setPathPoint and stepPath calls change only
	 * this panel's copy and not the caller's arrays. Any previous paths are dropped first.
	 */
	public void setPaths(int[][] points, boolean[][] visible) {
		int i;
		int i2;
		if (this.pathPoints != null) {
			for (i = 0; i < this.pathPoints.length; i++) {
				this.pathPoints[i] = null;
			}
			this.pathPoints = null;
		}
		if (this.pathVisible != null) {
			for (i = 0; i < this.pathVisible.length; i++) {
				this.pathVisible[i] = null;
			}
			this.pathVisible = null;
		}
		this.pathPoints = new int[points.length][];
		for (i = 0; i < this.pathPoints.length; i++) {
			this.pathPoints[i] = new int[points[i].length];
		}
		for (i = 0; i < this.pathPoints.length; i++) {
			for (i2 = 0; i2 < this.pathPoints[i].length; i2++) {
				this.pathPoints[i][i2] = points[i][i2];
			}
		}
		this.pathVisible = new boolean[visible.length][];
		for (i = 0; i < this.pathVisible.length; i++) {
			this.pathVisible[i] = new boolean[visible[i].length];
		}
		for (i = 0; i < this.pathVisible.length; i++) {
			for (i2 = 0; i2 < this.pathVisible[i].length; i2++) {
				this.pathVisible[i][i2] = visible[i][i2];
			}
		}
	}

	/**
	 * Each path's sprite advances one frame per call and is stamped at every visible pair, shifted
	 * by the map origin. For example, the row {2, 10, 20, 30, 40} has (5 - 1) >> 1 = 2 pairs, so
	 * sprite 2 is drawn at (10 + map.x, 20 + map.y) and at (30 + map.x, 40 + map.y).
	 */
	public void drawPaths(Graphics g) {
		if (this.pathPoints != null) {
			for (int i = 0; i < this.pathPoints.length; i++) {
				this.sprites[this.pathPoints[i][0]].nextFrame();
				// entries after the sprite id are x/y pairs
				for (int j = 0; j < (this.pathPoints[i].length - 1) >> 1; j++) {
					if (this.pathVisible[i][j]) {
						this.sprites[this.pathPoints[i][0]].setPosition(this.pathPoints[i][(j * 2) + 1] + this.context.map.x, this.pathPoints[i][(j * 2) + 2] + this.context.map.y);
						this.sprites[this.pathPoints[i][0]].paint(g);
					}
				}
			}
		}
	}

	public void setPaused(boolean isPause) {
		this.context.setOverlayVisible(isPause);
	}

	/**
	 * Copies the first six fields of each row into a fresh table; a row with fewer than six
	 * entries throws ArrayIndexOutOfBoundsException.
	 */
	public void setScript(String[][] script) {
		this.scriptLines = (String[][]) Array.newInstance(String.class, new int[]{script.length, 6});
		for (int i2 = 0; i2 < this.scriptLines.length; i2++) {
			this.scriptLines[i2][0] = script[i2][0];
			this.scriptLines[i2][1] = script[i2][1];
			this.scriptLines[i2][2] = script[i2][2];
			this.scriptLines[i2][3] = script[i2][3];
			this.scriptLines[i2][4] = script[i2][4];
			this.scriptLines[i2][5] = script[i2][5];
		}
	}

	/**
	 * Centres a bubble keyMapK[0] pixels wide on the sprite's x.
	 */
	private int spriteLeftX(Sprite sprite) {
		return sprite.getX() - (DeviceConfig.keyMapK[0] >> 1);
	}

	/**
	 * Places the bubble keyMapK[1] pixels above the sprite's top, taking the sprite's y as its
	 * bottom edge.
	 */
	private int spriteTopY(Sprite sprite) {
		return (sprite.getY() - sprite.getHeight()) - DeviceConfig.keyMapK[1];
	}

	/**
	 * Resolves the bubble owner: -1 to -3 are the party members with their offsets, -4 draws
	 * nothing, 100 and above are door NPCs, and other values index npcLayer. If npcLayer has no
	 * sprites, the bubble is drawn at (0, 0). animCase selects the row of context.background to
	 * animate.
	 */
	private void drawCursor(Graphics g, int cursor, int animCase) {
		int playerHaveX = 0;
		int playerHaveY = 0;
		if (cursor == -1) {
			playerHaveX = spriteLeftX(this.context.game.gameScreen.leader) + this.cursor1OffsetX;
			playerHaveY = spriteTopY(this.context.game.gameScreen.leader) + this.cursor1OffsetY;
		} else if (cursor == -2) {
			playerHaveX = spriteLeftX(this.context.game.gameScreen.followerOne) + this.cursor2OffsetX;
			playerHaveY = spriteTopY(this.context.game.gameScreen.followerOne) + this.cursor2OffsetY;
		} else if (cursor == -3) {
			playerHaveX = spriteLeftX(this.context.game.gameScreen.followerTwo) + this.cursor3OffsetX;
			playerHaveY = spriteTopY(this.context.game.gameScreen.followerTwo) + this.cursor3OffsetY;
		} else if (cursor == -4) {
			return;
		} else {
			if (cursor >= 100) {
				playerHaveX = spriteLeftX(this.context.doorLayer.npcs[cursor - 100].sprite) + this.context.doorLayer.npcs[cursor - 100].offsetX;
				playerHaveY = spriteTopY(this.context.doorLayer.npcs[cursor - 100].sprite) + this.context.doorLayer.npcs[cursor - 100].offsetY;
			} else if (this.context.npcLayer.sprites != null) {
				playerHaveX = spriteLeftX(this.context.npcLayer.sprites[cursor]) + this.context.npcLayer.spriteOffsets[cursor][0];
				playerHaveY = spriteTopY(this.context.npcLayer.sprites[cursor]) + this.context.npcLayer.spriteOffsets[cursor][1];
			}
		}
		drawAnimatedImage(this.context.background, playerHaveX, playerHaveY, DeviceConfig.keyMapK[0], DeviceConfig.keyMapK[1], g, DeviceConfig.keyMapK[2], animCase);
	}

	/**
	 * Returns true only once talkIndex has passed the last row; otherwise it draws the current
	 * row's bubble, portrait, box, text and name tag. When drawWrappedText reports the last page
	 * confirmed in this same call, it moves to the next row and resets the page state.
	 */
	public boolean drawScriptLine(Graphics g) {
		boolean finished = false;
		if (this.talkIndex == this.scriptLines.length) {
			finished = true;
		} else {
			if (this.scriptLines[this.talkIndex][4] != null) {
				drawCursor(g, Integer.parseInt(this.scriptLines[this.talkIndex][4]), Integer.parseInt(this.scriptLines[this.talkIndex][5]));
			}
			// Box height is two font heights plus 14 pixels; with a 16-pixel font that is 16 + 6 +
			// 2 + 16 + 3 + 3 = 46.
			int boxHeight = (((DeviceConfig.font.getHeight() + 6) + 2) + DeviceConfig.font.getHeight()) + 3 + 3;
			if (this.scriptLines[this.talkIndex][2] != null) {
				// Head index -1 means no portrait; the box is centred vertically and the text
				// starts 6 pixels inside it.
				if (Integer.parseInt(this.scriptLines[this.talkIndex][2]) == -1) {
					int y = (DeviceConfig.layoutHeight >> 1) - (boxHeight >> 1);
					HudPainter.drawCenteredBox(g, Integer.parseInt(this.scriptLines[this.talkIndex][2]));
					drawWrappedText(new StringBuffer(this.scriptLines[this.talkIndex][0]), this.scriptLines[this.talkIndex][1], 6, y + 6, g);
				} else if (this.scriptLines[this.talkIndex][2] != null && Integer.parseInt(this.scriptLines[this.talkIndex][2]) != -1) {
					Sprite sprite;
					int n;
					int headId = Integer.parseInt(this.scriptLines[this.talkIndex][2]);
					// For example, a head case field of "10" gives 11, a right-side portrait with
					// action 1, while "2" gives 3, a left-side portrait with action 3.
					int headCase = Integer.parseInt(this.scriptLines[this.talkIndex][3]) + 1;
					// cases of 10 and above put the head on the right side
					if (headCase >= 10) {
						// x is the full layout width for the right side, so the sprite's own
						// anchor decides how it sits against that edge.
						this.headSprites[headId].setPosition(DeviceConfig.layoutWidth, DeviceConfig.layoutHeight - boxHeight);
					} else {
						this.headSprites[headId].setPosition(0, DeviceConfig.layoutHeight - boxHeight);
					}
					if (headCase >= 10) {
						// The action is set only when it changes, so the portrait's animation is
						// not restarted every frame.
						if (this.headSprites[headId].getAction() != headCase - 10) {
							sprite = this.headSprites[headId];
							n = headCase - 10;
							sprite.setAction(n);
						}
					} else if (this.headSprites[headId].getAction() != headCase) {
						this.headSprites[headId].setAction(headCase);
					}
					this.headSprites[headId].paint(g);
					this.headSprites[headId].nextFrame();
					HudPainter.drawCenteredBox(g, Integer.parseInt(this.scriptLines[this.talkIndex][2]));
					drawWrappedText(new StringBuffer(this.scriptLines[this.talkIndex][0]), this.scriptLines[this.talkIndex][1], 6, (DeviceConfig.layoutHeight - boxHeight) + 6, g);
				}
			} else {
				HudPainter.drawCenteredBox(g, 0);
				drawWrappedText(new StringBuffer(this.scriptLines[this.talkIndex][0]), this.scriptLines[this.talkIndex][1], 6, (DeviceConfig.layoutHeight - boxHeight) + 6, g);
			}
			// The name tag is drawn for rows without a head unless the speaker field is "cg",
			// never for head -1, and for portraits on the side the portrait is on (true for right,
			// false for left).
			int headCase;
			if (this.scriptLines[this.talkIndex][3] != null) {
				headCase = Integer.parseInt(this.scriptLines[this.talkIndex][3]) + 1;
			} else {
				headCase = 0;
			}
			if (this.scriptLines[this.talkIndex][2] == null) {
				if (!this.scriptLines[this.talkIndex][1].equals("cg")) {
					HudPainter.drawNameTag(g, this.scriptLines[this.talkIndex][1], true);
				}
			} else if (Integer.parseInt(this.scriptLines[this.talkIndex][2]) != -1) {
				if (headCase >= 10) {
					HudPainter.drawNameTag(g, this.scriptLines[this.talkIndex][1], true);
				} else {
					HudPainter.drawNameTag(g, this.scriptLines[this.talkIndex][1], false);
				}
			}
			if (this.lineFinished) {
				this.lineFinished = false;
				this.talkIndex++;
				this.textOffset = 0;
				this.typewriterDone = false;
			}
		}
		return finished;
	}

	/**
	 * The three arrays are matched by index; each name gets ".sprite" and ".png" appended, and
	 * positions are relative to the map origin.
	 */
	public void loadSprites(String[] fileName, int[][] point, boolean[] visable) {
		this.sprites = new Sprite[fileName.length];
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = new Sprite(new StringBuilder(String.valueOf(fileName[i])).append(".sprite").toString(), new StringBuilder(String.valueOf(fileName[i])).append(".png").toString());
			this.sprites[i].setPosition(point[i][0] + this.context.map.x, point[i][1] + this.context.map.y);
			this.sprites[i].setVisible(visable[i]);
		}
	}

	public void setSpritePosition(int sprId, int x, int y) {
		this.sprites[sprId].setPosition(this.context.map.x + x, this.context.map.y + y);
	}

	public void setSpriteVisible(int sprId, boolean visable) {
		this.sprites[sprId].setVisible(visable);
	}

	/**
	 * Switches the sprite to beginFrame when it shows another action, and returns true only in the
	 * call where it sits on its last frame, at which point it switches to endFrame.
	 */
	public boolean advanceFrame(Sprite sprite, int beginFrame, int endFrame) {
		boolean isFinish = false;
		if (sprite.getAction() != beginFrame) {
			sprite.setAction(beginFrame);
		}
		if (sprite.getFrame() == sprite.getFrameCount() - 1) {
			isFinish = true;
			sprite.setAction(endFrame);
		}
		return isFinish;
	}

	/**
	 * Moves pace pixels per call until x reaches map.x + p. The test comes before the move, so it
	 * can overshoot: at 95 past map.x with p 100 and pace 10 it moves to 105, and the next call
	 * returns true. The other three moveSprite methods work the same way.
	 */
	public boolean moveSpriteRight(int sprId, int p, int pace) {
		boolean finish = false;
		if (this.sprites[sprId].getX() < this.context.map.x + p) {
			this.sprites[sprId].move(pace, 0);
		} else {
			finish = true;
		}
		return finish;
	}

	public boolean moveSpriteLeft(int sprId, int p, int pace) {
		boolean finish = false;
		if (this.sprites[sprId].getX() > this.context.map.x + p) {
			this.sprites[sprId].move(-pace, 0);
		} else {
			finish = true;
		}
		return finish;
	}

	public boolean moveSpriteUp(int sprId, int p, int pace) {
		boolean finish = false;
		if (this.sprites[sprId].getY() > this.context.map.y + p) {
			this.sprites[sprId].move(0, -pace);
		} else {
			finish = true;
		}
		return finish;
	}

	public boolean moveSpriteDown(int sprId, int p, int pace) {
		boolean finish = false;
		if (this.sprites[sprId].getY() < this.context.map.y + p) {
			this.sprites[sprId].move(0, pace);
		} else {
			finish = true;
		}
		return finish;
	}

	/**
	 * index counts pairs, so pair k is stored at 2k + 1 (x) and 2k + 2 (y), after the sprite id.
	 */
	public void setPathPoint(int pathId, int index, int x, int y) {
		this.pathPoints[pathId][(index * 2) + 1] = x;
		this.pathPoints[pathId][(index * 2) + 2] = y;
	}

	public void setPathVisible(int pathId, int index, boolean visable) {
		this.pathVisible[pathId][index] = visable;
	}

	/**
	 * Raises the stored map-relative y by pace while it is below p, and returns true once it has
	 * reached or passed p. Unlike the sprite moves, p here is not offset by the map origin.
	 */
	public boolean stepPathYUp(int pathId, int index, int p, int pace) {
		boolean finish = false;
		if (this.pathPoints[pathId][(index * 2) + 2] < p) {
			this.pathPoints[pathId][(index * 2) + 2] += pace;
		} else {
			finish = true;
		}
		return finish;
	}

	/**
	 * Lowers the stored y by pace while it is above p.
	 */
	public boolean stepPathYDown(int pathId, int index, int p, int pace) {
		boolean finish = false;
		if (this.pathPoints[pathId][(index * 2) + 2] > p) {
			this.pathPoints[pathId][(index * 2) + 2] -= pace;
		} else {
			finish = true;
		}
		return finish;
	}

	/**
	 * Horizontal counterpart of stepPathYUp, working on the x of the pair.
	 */
	public boolean stepPathXUp(int pathId, int index, int p, int pace) {
		boolean finish = false;
		if (this.pathPoints[pathId][(index * 2) + 1] < p) {
			this.pathPoints[pathId][(index * 2) + 1] += pace;
		} else {
			finish = true;
		}
		return finish;
	}

	public boolean stepPathXDown(int pathId, int index, int p, int pace) {
		boolean finish = false;
		if (this.pathPoints[pathId][(index * 2) + 1] > p) {
			this.pathPoints[pathId][(index * 2) + 1] -= pace;
		} else {
			finish = true;
		}
		return finish;
	}

	/**
	 * After the map jumps, the door, NPC and decor layers are re-synced when present, so their
	 * sprites follow the new origin.
	 */
	public void setMapPosition(int x, int y) {
		this.context.map.setPosition(x, y);
		if (this.context.doorLayer != null) {
			this.context.doorLayer.resetPositions();
		}
		if (this.context.npcLayer != null) {
			this.context.npcLayer.updatePositions();
		}
		if (this.context.decorLayer != null) {
			this.context.decorLayer.resetPositions();
		}
	}

	/**
	 * The && short-circuit means horizontal scrolling starts only after the vertical target is
	 * reached, so the camera moves vertically first and returns true once both axes are in place.
	 */
	public boolean scrollTo(int x, int y) {
		return scrollVertical(y) && scrollHorizontal(x);
	}

	/**
	 * Each call first steps toward x + pace; only when the map is already there does it step
	 * toward x - pace, so repeated calls make the map shake by one step around x + pace.
	 */
	public void scrollXBoth(int x, int pace) {
		if (scrollHorizontal(x + pace)) {
			scrollHorizontal(x - pace);
		}
	}

	public void scrollYBoth(int y, int pace) {
		if (scrollVertical(y + pace)) {
			scrollVertical(y - pace);
		}
	}

	/**
	 * Moves the map one step of DeviceConfig.defaultColor toward y per call, carrying the party
	 * members along, and returns true once aligned. The padding is raised until map.y plus padding
	 * is a multiple of the step, and the target is rounded up to a multiple. For example, with a
	 * step of 8, map.y -13 and y 30: the padding becomes 5 (giving -8), the target becomes 32, and
	 * the map moves +8 per call.
	 */
	public boolean scrollVertical(int y) {
		int i;
		int p = y;
		while ((this.context.map.y + this.scrollYRemainder) % DeviceConfig.defaultColor != 0) {
			this.scrollYRemainder++;
		}
		while (p % DeviceConfig.defaultColor != 0) {
			p++;
		}
		if (this.context.map.y + this.scrollYRemainder > p) {
			i = -DeviceConfig.defaultColor;
		} else if (this.context.map.y + this.scrollYRemainder >= p) {
			this.scrollYRemainder = 0;
			return true;
		} else {
			i = DeviceConfig.defaultColor;
		}
		this.context.map.y += i;
		// The step is also passed to context.notifyPressed so the scene can move its own content
		// by the same amount.
		this.context.notifyPressed(i);
		if (this.context.game.gameScreen.leader != null) {
			this.context.game.gameScreen.leader.move(0, i);
		}
		if (this.context.game.gameScreen.followerOne != null) {
			this.context.game.gameScreen.followerOne.move(0, i);
		}
		if (this.context.game.gameScreen.followerTwo != null) {
			this.context.game.gameScreen.followerTwo.move(0, i);
		}
		return false;
	}

	/**
	 * Horizontal twin of scrollVertical, which passes its step to context.notifyReleased instead.
	 */
	public boolean scrollHorizontal(int x) {
		int i;
		int p = x;
		while ((this.context.map.x + this.scrollXRemainder) % DeviceConfig.defaultColor != 0) {
			this.scrollXRemainder++;
		}
		while (p % DeviceConfig.defaultColor != 0) {
			p++;
		}
		if (this.context.map.x + this.scrollXRemainder > p) {
			i = -DeviceConfig.defaultColor;
		} else if (this.context.map.x + this.scrollXRemainder >= p) {
			this.scrollXRemainder = 0;
			return true;
		} else {
			i = DeviceConfig.defaultColor;
		}
		this.context.map.x += i;
		this.context.notifyReleased(i);
		if (this.context.game.gameScreen.leader != null) {
			this.context.game.gameScreen.leader.move(i, 0);
		}
		if (this.context.game.gameScreen.followerOne != null) {
			this.context.game.gameScreen.followerOne.move(i, 0);
		}
		if (this.context.game.gameScreen.followerTwo != null) {
			this.context.game.gameScreen.followerTwo.move(i, 0);
		}
		return false;
	}

	/**
	 * Keeps drawing script rows until talkIndex equals the given row, then bumps phase and returns
	 * true; nothing is drawn in that final call.
	 */
	public boolean reachedTalk(Graphics g, int talkIndex) {
		boolean finish = false;
		if (this.talkIndex == talkIndex) {
			finish = true;
			this.phase++;
		} else {
			drawScriptLine(g);
		}
		return finish;
	}

	public boolean isSpriteFinished(int sprId) {
		return this.sprites[sprId].getFrame() == this.sprites[sprId].getFrameCount() - 1;
	}

	/**
	 * Clears the screen to black and reveals one more character of the current line per call. When
	 * the line is complete it shows the alert sprite and waits for pageAdvance, or moves on at
	 * once when hasMusicKeys is set. It returns true after the last line, with every counter
	 * reset.
	 */
	public boolean drawTypewriterText(Graphics g) {
		boolean finish = false;
		g.setColor(0);
		g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		g.setColor(16777215);
		this.penX = 0;
		this.penY = 0;
		int y = this.lineStartY;
		this.textReady = false;
		// After lineIndex moves on in the branch below, charCount is 0, so the drawing loop does
		// not read past the last line in that frame.
		if (this.lineIndex != this.lines.length) {
			if (this.charCount < this.lines[this.lineIndex].length()) {
				this.charCount++;
			} else {
				this.textReady = true;
				if (!this.pageAdvance && !DeviceConfig.hasMusicKeys) {
					if (DeviceConfig.pressImage != null) {
						this.context.alertSprite.setPosition(DeviceConfig.pageTable[0][0], DeviceConfig.pageTable[0][1]);
					} else {
						this.context.alertSprite.setPosition((DeviceConfig.layoutWidth >> 1) + 11, DeviceConfig.layoutHeight - 2);
					}
					this.context.alertSprite.paint(g);
					this.context.alertSprite.nextFrame();
				} else {
					this.lineIndex++;
					this.charCount = 0;
					this.penX = 0;
					this.penY = 0;
					this.pageAdvance = false;
				}
			}
			for (int i = 0; i < this.charCount; i++) {
				// '/' forces a line break
				if (this.lines[this.lineIndex].charAt(i) != '/') {
					g.drawChar(this.lines[this.lineIndex].charAt(i), this.penX + 3, this.penY + y, 20);
					this.penX += DeviceConfig.font.charWidth(this.lines[this.lineIndex].charAt(i));
					// Wraps 25 pixels before the right edge; each row is the font height plus 2
					// pixels.
					if (this.penX >= DeviceConfig.layoutWidth - 25) {
						this.penX = 0;
						this.penY += DeviceConfig.font.getHeight() + 2;
					}
				} else if (this.penX != 0) {
					this.penX = 0;
					this.penY += DeviceConfig.font.getHeight() + 2;
				}
			}
			if (this.pageAdvance) {
				this.pageAdvance = false;
			}
		} else {
			this.lineIndex = 0;
			this.charCount = 0;
			this.penX = 0;
			this.penY = 0;
			this.textReady = false;
			this.pageAdvance = false;
			finish = true;
		}
		return finish;
	}

	/**
	 * Clears the screen and raises charCount, used here as grey level, by 15 per call while
	 * drawing every line centred. The 17th call reaches 255; the 18th goes past it, switches to
	 * white and shows the alert sprite. A confirm (or hasMusicKeys) then returns true without
	 * drawing that frame.
	 */
	public boolean fadeInText(Graphics g) {
		boolean finish = false;
		g.setColor(0);
		g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		this.textReady = false;
		this.charCount += 15;
		if (this.charCount <= 255) {
			g.setColor(this.charCount, this.charCount, this.charCount);
		} else {
			g.setColor(255, 255, 255);
			if (DeviceConfig.pressImage != null) {
				this.context.alertSprite.setPosition(DeviceConfig.pageTable[1][0], DeviceConfig.pageTable[1][1]);
			} else {
				this.context.alertSprite.setPosition((DeviceConfig.layoutWidth >> 1) + 11, DeviceConfig.layoutHeight - 2);
			}
			this.context.alertSprite.paint(g);
			this.context.alertSprite.nextFrame();
			this.textReady = true;
			if (this.pageAdvance || DeviceConfig.hasMusicKeys) {
				this.pageAdvance = false;
				this.charCount = 0;
				this.textReady = false;
				return true;
			}
		}
		for (int i = 0; i < this.lines.length; i++) {
			// Lines are spaced by the font height plus 3 pixels, starting at lineStartY, with
			// anchor 17 so each is centred horizontally.
			g.drawString(this.lines[i], DeviceConfig.layoutWidth >> 1, this.lineStartY + (i * (DeviceConfig.font.getHeight() + 3)), 17);
		}
		if (this.pageAdvance) {
			this.pageAdvance = false;
		}
		return finish;
	}

	/**
	 * Must run before drawTypewriterText or fadeInText; it copies the text and restarts reveal
	 * progress at the first line.
	 */
	public void setLines(String[] txt, int lineStartY) {
		int i;
		if (this.lines != null) {
			for (i = 0; i < this.lines.length; i++) {
				this.lines[i] = null;
			}
			this.lines = null;
		}
		this.lines = new String[txt.length];
		for (i = 0; i < this.lines.length; i++) {
			this.lines[i] = txt[i];
		}
		this.lineIndex = 0;
		this.charCount = 0;
		this.penX = 0;
		this.penY = 0;
		this.lineStartY = lineStartY;
	}

	/**
	 * Reads the talk file, makes one row per newline and splits each row into six fields. Text
	 * after the last newline is not kept, and a '*' stops reading early. If the read fails, the
	 * buffer is empty and the result has zero rows.
	 */
	public String[][] loadTalkScript(int talkId, int length) {
		StringBuffer buff = new StringBuffer();
		try {
			buff.append(readTextFile("/talk/" + talkId + ".txt", length));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int lineCount = 0;
		for (int i = 0; i < buff.length(); i++) {
			if (buff.charAt(i) == '\n') {
				lineCount++;
			}
		}
		StringBuffer[] lineBuffs = new StringBuffer[lineCount];
		for (int i = 0; i < lineBuffs.length; i++) {
			lineBuffs[i] = new StringBuffer();
		}
		int line = 0;
		// '*' marks the end of the script
		for (int i = 0; i < buff.length() && buff.charAt(i) != '*'; i++) {
			if (buff.charAt(i) == '\n') {
				line++;
			} else if (line < lineBuffs.length) {
				lineBuffs[line].append(buff.charAt(i));
			}
		}
		String[][] script = (String[][]) Array.newInstance(String.class, new int[]{lineCount, 6});
		for (int i = 0; i < lineBuffs.length; i++) {
			for (int j = 0; j < script.length; j++) {
				script[i] = splitFields(lineBuffs[i]);
			}
		}
		return script;
	}

	/**
	 * Reads at most (length + 1) * 1024 bytes, stopping when the buffer is full or read returns
	 * nothing; longer files are cut short. The whole buffer is decoded, including unfilled bytes
	 * after the data, which loadTalkScript drops because they follow the last newline. Any failure
	 * is printed and gives an empty string.
	 */
	private String readTextFile(String fileName, int length) {
		String data = "";
		byte[] buff = new byte[(length + 1) * 1024];
		try {
			InputStream in = MIDPHelper.d(getClass(), fileName);
			// skip the UTF-8 byte order mark
			in.skip(3);
			int n = 0, r;
			while (n < buff.length && (r = in.read(buff, n, buff.length - n)) > 0) {
				n += r;
			}
			in.close();
			data = new String(buff, "UTF-8");
		} catch (Exception e) {
			System.out.println(new StringBuilder("readUTF Error:").append(e.toString()).toString());
		}
		return data;
	}

	/**
	 * Splits one row on '/' into exactly six fields and drops '\r' so CRLF files parse the same. A
	 * row must contain at most five separators; for example "Hi/Ann/0/2/n/n" gives {"Hi", "Ann",
	 * "0", "2", null, null}.
	 */
	private String[] splitFields(StringBuffer buff) {
		int i;
		StringBuffer[] vBuff = new StringBuffer[6];
		for (i = 0; i < vBuff.length; i++) {
			vBuff[i] = new StringBuffer();
		}
		int pos = 0;
		// fields are separated by '/', a field of "n" stands for null
		for (i = 0; i < buff.length(); i++) {
			if (buff.charAt(i) != '\r') {
				if (buff.charAt(i) == '/') {
					pos++;
				} else {
					vBuff[pos].append(buff.charAt(i));
				}
			}
		}
		String[] vStr = new String[6];
		for (i = 0; i < vStr.length; i++) {
			if (vBuff[i].toString().equals("n")) {
				vStr[i] = null;
			} else {
				vStr[i] = vBuff[i].toString();
			}
		}
		return vStr;
	}

	/**
	 * First strips the colour markers and records cleaned indexes, then draws one page of up to 2
	 * * charsPerLine characters from textOffset on two rows. For example, "a+bc#d" becomes "abcd"
	 * with b and c red and d white. The colour stays set on g as drawing passes each recorded
	 * index, and the text is parsed again every call because drawScriptLine passes a new buffer
	 * each frame.
	 */
	private void drawWrappedText(StringBuffer text, String action, int x, int y, Graphics g) {
		this.charX = 0;
		this.charY = 0;
		this.textReady = false;
		Vector redIndex = new Vector();
		Vector whiteIndex = new Vector();
		boolean redColor = false;
		// '+' starts a highlighted run and '#' ends it; both markers are removed
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '+') {
				text.deleteCharAt(i);
				redColor = true;
			}
			if (text.charAt(i) == '#') {
				whiteIndex.addElement(new StringBuilder(String.valueOf(i)).toString());
				text.deleteCharAt(i);
				redColor = false;
			}
			if (redColor) {
				redIndex.addElement(new StringBuilder(String.valueOf(i)).toString());
			}
		}
		// The second row starts when i2 reaches charsPerLine; charY grows by the font height plus
		// 2 pixels.
		for (int i2 = 0; i2 < (charsPerLine << 1); i2++) {
			if (i2 == charsPerLine) {
				this.charX = 0;
				this.charY += DeviceConfig.font.getHeight() + 2;
			}
			for (int j = 0; j < redIndex.size(); j++) {
				if (this.textOffset + i2 == Integer.parseInt(redIndex.elementAt(j).toString())) {
					g.setColor(DeviceConfig.colorRed);
				}
			}
			for (int j = 0; j < whiteIndex.size(); j++) {
				if (this.textOffset + i2 == Integer.parseInt(whiteIndex.elementAt(j).toString())) {
					g.setColor(DeviceConfig.colorWhite);
				}
			}
			if (this.textOffset + i2 < text.length()) {
				g.drawChar(text.charAt(this.textOffset + i2), this.charX + x, this.charY + y, 20);
				this.charX += DeviceConfig.font.charWidth(text.charAt(this.textOffset + i2));
			} else {
				// Reaching past the text, or its last character, marks the page as the final one.
				this.typewriterDone = true;
			}
			if (this.textOffset + i2 + 1 == text.length()) {
				this.typewriterDone = true;
			}
		}
		// With pressImage set, the alert sprite is parked off-screen; otherwise it sits at the
		// right edge below the second row.
		if (DeviceConfig.pressImage != null) {
			this.context.alertSprite.setPosition(-999, -999);
		} else {
			this.context.alertSprite.setPosition(DeviceConfig.layoutWidth - 3, (DeviceConfig.font.getHeight() + y + 2) + DeviceConfig.font.getHeight() + 3);
		}
		this.context.alertSprite.paint(g);
		this.context.alertSprite.nextFrame();
		this.textReady = true;
		// With hasMusicKeys the pages turn every call without waiting for input; otherwise a
		// latched confirm turns the page, or ends the row on the final page.
		if (DeviceConfig.hasMusicKeys) {
			if (this.typewriterDone) {
				this.lineFinished = true;
			} else {
				this.textOffset += charsPerLine << 1;
			}
		} else if (this.pageAdvance) {
			if (this.typewriterDone) {
				this.lineFinished = true;
			} else {
				this.textOffset += charsPerLine << 1;
			}
			this.textReady = false;
			this.pageAdvance = false;
		}
		if (this.pageAdvance) {
			this.pageAdvance = false;
		}
	}

	/**
	 * updateSingleMessage paints cursor without a null check, so this must run first.
	 */
	public void ensureCursor() {
		if (this.cursor == null) {
			this.cursor = new Sprite("/other/al1.sprite", "/other/al1.png");
		}
	}

	public void createArrow() {
		this.arrowSprite = new Sprite("/other/sp.sprite", "/other/sp.png");
		this.arrowSprite.setAction(0);
	}

	/**
	 * createArrow must have run first.
	 */
	public void drawArrow(Graphics g) {
		this.arrowSprite.paint(g);
		this.arrowSprite.nextFrame();
	}

	/**
	 * Only sets white as the current colour without drawing anything, and returns true at once.
	 */
	public boolean drawWhiteScreen(Graphics g) {
		g.setColor(16777215);
		return true;
	}

	/**
	 * Six-frame cycle of two red, two white and two black frames, filling the band between
	 * fadeMargin rows at the top and bottom; it returns true on the sixth call and restarts. For
	 * example, fadeMargin 20 on a 320-pixel screen fills y 20 to 300.
	 */
	public boolean drawFlash(Graphics g) {
		boolean finish = false;
		if (this.fadeStep >= (byte) 0 && this.fadeStep < (byte) 2) {
			g.setColor(16711680);
		}
		if (this.fadeStep >= (byte) 2 && this.fadeStep < (byte) 4) {
			g.setColor(16777215);
		}
		if (this.fadeStep >= (byte) 4 && this.fadeStep < (byte) 6) {
			g.setColor(0);
		}
		g.fillRect(0, this.fadeMargin, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight - (this.fadeMargin << 1));
		this.fadeStep = (byte) (this.fadeStep + 1);
		if (this.fadeStep == (byte) 6) {
			this.fadeStep = (byte) 0;
			return true;
		}
		return finish;
	}

	/**
	 * Four-frame version: two white frames, then two black ones.
	 */
	public boolean drawBlinkShort(Graphics g) {
		boolean finish = false;
		if (this.fadeStep >= (byte) 0 && this.fadeStep < (byte) 2) {
			g.setColor(16777215);
		}
		if (this.fadeStep >= (byte) 2 && this.fadeStep < (byte) 4) {
			g.setColor(0);
		}
		g.fillRect(0, this.fadeMargin, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight - (this.fadeMargin << 1));
		this.fadeStep = (byte) (this.fadeStep + 1);
		if (this.fadeStep == (byte) 4) {
			this.fadeStep = (byte) 0;
			return true;
		}
		return finish;
	}

	/**
	 * One setup frame, two full flash cycles (12 frames), then a black screen that sets
	 * pendingReset and resetToMenu; the latter makes release() skip regrouping the party.
	 */
	public boolean playFlashTransition(Graphics g) {
		boolean finish = false;
		if (this.transitionState == (byte) 0) {
			this.fadeStep = (byte) 0;
			this.transitionState = (byte) 1;
		} else if (this.transitionState == (byte) 1) {
			if (drawFlash(g)) {
				this.transitionState = (byte) 2;
			}
		} else if (this.transitionState == (byte) 2) {
			if (drawFlash(g)) {
				this.transitionState = (byte) 3;
			}
		} else if (this.transitionState == (byte) 3) {
			g.setColor(0);
			g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
			this.context.pendingReset = true;
			this.context.resetToMenu = true;
			this.transitionState = (byte) 0;
			finish = true;
		}
		return finish;
	}

	/**
	 * Keeps cycling the flash until tickWait fires, then resets fadeStep so the next flash starts
	 * on red; for example, ticks 15 ends on the 17th call.
	 */
	public boolean flashFor(Graphics g, int ticks) {
		boolean finish = false;
		drawFlash(g);
		if (tickWait(ticks)) {
			this.fadeStep = (byte) 0;
			finish = true;
		}
		return finish;
	}

	public boolean blinkFor(Graphics g, int ticks) {
		boolean finish = false;
		drawBlinkShort(g);
		if (tickWait(ticks)) {
			this.fadeStep = (byte) 0;
			finish = true;
		}
		return finish;
	}

	/**
	 * member is 1-based, so member 1 restores slot 0 to its maximum HP and MP.
	 */
	public void restoreStats(int member) {
		UnitStats.hp[member - 1] = UnitStats.getMaxHp(member - 1);
		UnitStats.mp[member - 1] = UnitStats.getMaxMp(member - 1);
	}

	/**
	 * Must run before any of the effect methods below, which all call effects without a null
	 * check.
	 */
	public void loadEffects(String name) {
		this.effects = new TargetAnimation(this.context, name);
	}

	public boolean updateEffect(Graphics g, int eId) {
		return this.effects.playShow(g, eId);
	}

	public boolean updateEffectAt(Graphics g, int x, int y) {
		return this.effects.playShowAt(g, x, y);
	}

	public boolean checkEffect(Graphics g, int eId) {
		return this.effects.playHide(g, eId);
	}

	public boolean updateEffectPos(Graphics g, int x, int y) {
		return this.effects.playHideAt(g, x, y);
	}

	/**
	 * The array overloads of playShow and playHide take a grid or a flat list; what they expect is
	 * defined by TargetAnimation.
	 */
	public boolean updateEffectGrid(Graphics g, int[][] data) {
		return this.effects.playShow(g, data);
	}

	public boolean updateEffectSet(Graphics g, int[] datas) {
		return this.effects.playShow(g, datas);
	}

	public boolean checkEffectGrid(Graphics g, int[][] data) {
		return this.effects.playHide(g, data);
	}

	public boolean checkEffectSet(Graphics g, int[] datas) {
		return this.effects.playHide(g, datas);
	}

	/**
	 * Coordinates are relative to the map origin, like the script-sprite setters.
	 */
	public void setNpcPosition(int NpcId, int x, int y) {
		this.context.npcLayer.sprites[NpcId].setPosition(this.context.map.x + x, this.context.map.y + y);
	}

	public void setNpcState(int NpcId, int state, boolean check) {
		this.context.npcLayer.setFlag(NpcId, state, check);
	}

	public void setNpcFrame(int NpcId, int frame) {
		this.context.npcLayer.sprites[NpcId].setAction(frame);
	}

	public void setNpcPositionAndFrame(int NpcId, int x, int y, int frame) {
		this.context.npcLayer.sprites[NpcId].setPosition(this.context.map.x + x, this.context.map.y + y);
		this.context.npcLayer.sprites[NpcId].setAction(frame);
	}

	public void setNpcVisible(int NpcId, boolean visable) {
		this.context.npcLayer.sprites[NpcId].setVisible(visable);
	}

	/**
	 * Forwards straight to npcLayer.setFrame with the direction and coordinates.
	 */
	public void moveNpcPath(int NpcId, int direction, int x, int y) {
		this.context.npcLayer.setFrame(NpcId, direction, x, y);
	}

	private void moveNpc(int NpcId, int x, int y) {
		this.context.npcLayer.sprites[NpcId].move(x, y);
	}

	/**
	 * Moves one defaultColor step per call with walking action 1 until y reaches map.y + p, then
	 * sets idle action 5. The four NPC moves and the four party moves share one action scheme:
	 * down 0/4, up 1/5, left 2/6, right 3/7.
	 */
	public boolean moveNpcUp(int NpcId, int p) {
		boolean finish = false;
		if (this.context.npcLayer.sprites[NpcId].getY() > this.context.map.y + p) {
			if (this.context.npcLayer.sprites[NpcId].getAction() != 1) {
				this.context.npcLayer.sprites[NpcId].setAction(1);
			}
			this.context.npcLayer.sprites[NpcId].nextFrame();
			moveNpc(NpcId, 0, -DeviceConfig.defaultColor);
		} else {
			this.context.npcLayer.sprites[NpcId].setAction(5);
			finish = true;
		}
		return finish;
	}

	public boolean moveNpcDown(int NpcId, int p) {
		boolean finish = false;
		if (this.context.npcLayer.sprites[NpcId].getY() < this.context.map.y + p) {
			if (this.context.npcLayer.sprites[NpcId].getAction() != 0) {
				this.context.npcLayer.sprites[NpcId].setAction(0);
			}
			this.context.npcLayer.sprites[NpcId].nextFrame();
			moveNpc(NpcId, 0, DeviceConfig.defaultColor);
		} else {
			finish = true;
			this.context.npcLayer.sprites[NpcId].setAction(4);
		}
		return finish;
	}

	public boolean moveNpcLeft(int NpcId, int p) {
		boolean finish = false;
		if (this.context.npcLayer.sprites[NpcId].getX() > this.context.map.x + p) {
			if (this.context.npcLayer.sprites[NpcId].getAction() != 2) {
				this.context.npcLayer.sprites[NpcId].setAction(2);
			}
			this.context.npcLayer.sprites[NpcId].nextFrame();
			moveNpc(NpcId, -DeviceConfig.defaultColor, 0);
		} else {
			finish = true;
			this.context.npcLayer.sprites[NpcId].setAction(6);
		}
		return finish;
	}

	public boolean moveNpcRight(int NpcId, int p) {
		boolean finish = false;
		if (this.context.npcLayer.sprites[NpcId].getX() < this.context.map.x + p) {
			if (this.context.npcLayer.sprites[NpcId].getAction() != 3) {
				this.context.npcLayer.sprites[NpcId].setAction(3);
			}
			this.context.npcLayer.sprites[NpcId].nextFrame();
			moveNpc(NpcId, DeviceConfig.defaultColor, 0);
		} else {
			finish = true;
			this.context.npcLayer.sprites[NpcId].setAction(7);
		}
		return finish;
	}

	/**
	 * Marks the shop button's reward as taken, sets the saved flag, and adds the item p times; p
	 * of 0 or less adds nothing.
	 */
	public void unlockFlag(int offset, int flag, int itemId, int p) {
		this.context.shopLayer.buttons[offset].rewardTaken = true;
		this.context.game.savedFlagsArray[flag] = true;
		for (int i = 0; i < p; i++) {
			EquipmentHelper.addWithOverflow(new StringBuilder(String.valueOf(itemId)).toString());
		}
	}

	/**
	 * Entries are matched by index to the sprId values used by the playSprite methods.
	 */
	public void loadAnimSprites(String[] actorName) {
		this.animSprites = new Sprite[actorName.length];
		for (int i = 0; i < actorName.length; i++) {
			this.animSprites[i] = new Sprite(new StringBuilder(String.valueOf(actorName[i])).append(".sprite").toString(), new StringBuilder(String.valueOf(actorName[i])).append(".png").toString());
		}
	}

	/**
	 * State 0 waits before showing the sprite: with flash it runs drawFlash until tickWait(15)
	 * fires on the 17th call; without it, tickWait(1) fires on the third call. State 1 stamps the
	 * sprite at every x/y pair in position and returns true, hiding it, on its last frame.
	 */
	public boolean playSpriteSingle(Graphics g, int sprId, int[] position, boolean flash) {
		if (this.animState == (byte) 0) {
			if (flash) {
				drawFlash(g);
				if (tickWait(15)) {
					this.animSprites[sprId].setVisible(true);
					this.animSprites[sprId].setAction(0);
					this.animState = (byte) 1;
				}
			} else if (tickWait(1)) {
				this.animSprites[sprId].setVisible(true);
				this.animSprites[sprId].setAction(0);
				this.animState = (byte) 1;
			}
		} else if (this.animState == (byte) 1) {
			this.animSprites[sprId].nextFrame();
			for (int i = 0; i < position.length >> 1; i++) {
				this.animSprites[sprId].setPosition(position[i * 2], position[(i * 2) + 1]);
				this.animSprites[sprId].paint(g);
			}
			if (this.animSprites[sprId].getFrame() == this.animSprites[sprId].getFrameCount() - 1) {
				this.animSprites[sprId].setVisible(false);
				this.animState = (byte) 0;
				return true;
			}
		}
		return false;
	}

	/**
	 * cheeze is {npc, action, trigger frame}: the NPC's action is saved and switched, the effect
	 * is armed when the NPC reaches the trigger frame, and the saved action is restored when the
	 * NPC reaches its last frame. Without cheeze, the effect starts at once. While the effect
	 * sprite sits on spriteMoveIndex, each npcSet row {npc, x, y, action} is applied. The call
	 * returns true only when the effect has ended and the NPC has been restored.
	 */
	public boolean playSpriteSequence(Graphics g, int sprId, int[] p, int spriteMoveIndex, int[][] npcSet, int[] cheeze) {
		int i;
		if (cheeze != null) {
			if (this.animState == (byte) 0) {
				this.savedIndex = this.context.npcLayer.sprites[cheeze[0]].getAction();
				setNpcFrame(cheeze[0], cheeze[1]);
				this.animState = (byte) 1;
			}
			if (!this.animReturning) {
				if (this.context.npcLayer.sprites[cheeze[0]].getFrame() == cheeze[2]) {
					this.animArmed = true;
				} else if (this.context.npcLayer.sprites[cheeze[0]].getFrame() == this.context.npcLayer.sprites[cheeze[0]].getFrameCount() - 1) {
					setNpcFrame(cheeze[0], this.savedIndex);
					this.animReturning = true;
				}
			}
		} else if (this.animState == (byte) 0) {
			this.animState = (byte) 1;
			this.animArmed = true;
			this.animReturning = true;
		}
		if (this.animArmed) {
			if (this.animState == (byte) 1) {
				this.animSprites[sprId].setVisible(true);
				this.animSprites[sprId].setAction(0);
				this.animState = (byte) 2;
			} else if (this.animState == (byte) 2) {
				this.animSprites[sprId].nextFrame();
				for (i = 0; i < p.length >> 1; i++) {
					this.animSprites[sprId].setPosition(p[i * 2], p[(i * 2) + 1]);
					this.animSprites[sprId].paint(g);
				}
				if (this.animSprites[sprId].getFrame() == spriteMoveIndex) {
					for (i = 0; i < npcSet.length; i++) {
						// With npcLayer.frames present, the move goes through moveNpcPath with
						// direction 0; otherwise the sprite is placed and its action set directly.
						if (this.context.npcLayer.frames != null) {
							moveNpcPath(npcSet[i][0], 0, npcSet[i][1], npcSet[i][2]);
							setNpcFrame(npcSet[i][0], npcSet[i][3]);
						} else {
							setNpcPositionAndFrame(npcSet[i][0], npcSet[i][1], npcSet[i][2], npcSet[i][3]);
						}
					}
				} else if (this.animSprites[sprId].getFrame() == this.animSprites[sprId].getFrameCount() - 1) {
					this.animSprites[sprId].setVisible(false);
					this.animDone = true;
				}
			}
		}
		if (this.animDone && this.animReturning) {
			this.animState = (byte) 0;
			this.animDone = false;
			this.animReturning = false;
			this.animArmed = false;
			return true;
		}
		return false;
	}

	/**
	 * Chains sprites: all are reset and hidden except the first, and each one reveals the next
	 * when it reaches moveIndex; victoryFlash inserts a 15-tick flash before playback. position
	 * holds one x/y pair per sprite, and the call returns true when the last sprite reaches its
	 * last frame.
	 */
	public boolean playSpriteGroup(Graphics g, int[] spriteId, int[] position, boolean victoryFlash, int moveIndex) {
		boolean finish = false;
		if (this.animState == (byte) 0) {
			for (int i = 0; i < spriteId.length; i++) {
				this.animSprites[spriteId[i]].setAction(0);
				this.animSprites[spriteId[i]].setPosition(position[i * 2], position[(i * 2) + 1]);
				this.animSprites[spriteId[i]].setVisible(false);
			}
			this.animSprites[spriteId[0]].setVisible(true);
			if (victoryFlash) {
				this.animState = (byte) 2;
			} else {
				this.animState = (byte) 1;
			}
		} else if (this.animState == (byte) 1) {
			finish = false;
			for (int i = 0; i < spriteId.length; i++) {
				if (this.animSprites[spriteId[i]].isVisible()) {
					this.animSprites[spriteId[i]].nextFrame();
					this.animSprites[spriteId[i]].paint(g);
				}
				if (this.animSprites[spriteId[i]].getFrame() == moveIndex && i < spriteId.length - 1) {
					this.animSprites[spriteId[i + 1]].setVisible(true);
				}
				if (this.animSprites[spriteId[i]].getFrame() == this.animSprites[spriteId[i]].getFrameCount() - 1) {
					this.animSprites[spriteId[i]].setVisible(false);
					if (i == spriteId.length - 1) {
						this.animState = (byte) 0;
						finish = true;
					}
				}
			}
		} else if (this.animState == (byte) 2) {
			drawFlash(g);
			if (tickWait(15)) {
				this.animState = (byte) 1;
			}
		}
		return finish;
	}

	/**
	 * Cursor numbers 1 to 3 address the leader and the two followers, placed relative to the map
	 * origin; other numbers are ignored.
	 */
	public void setCursorPosition(int cursor, int x, int y) {
		if (cursor == 1) {
			this.context.game.gameScreen.leader.setPosition(this.context.map.x + x, this.context.map.y + y);
		} else if (cursor == 2) {
			this.context.game.gameScreen.followerOne.setPosition(this.context.map.x + x, this.context.map.y + y);
		} else if (cursor == 3) {
			this.context.game.gameScreen.followerTwo.setPosition(this.context.map.x + x, this.context.map.y + y);
		}
	}

	/**
	 * Only hero1's action is also stored in gameScreen.direction.
	 */
	public void setCursorFrame(int cursor, int frame) {
		if (cursor == 1) {
			this.context.game.gameScreen.leader.setAction(frame);
			this.context.game.gameScreen.direction = frame;
		} else if (cursor == 2) {
			this.context.game.gameScreen.followerOne.setAction(frame);
		} else if (cursor == 3) {
			this.context.game.gameScreen.followerTwo.setAction(frame);
		}
	}

	/**
	 * Any number other than 1 or 2 addresses followerTwo.
	 */
	public void setCursorVisible(int cursor, boolean visable) {
		if (cursor == 1) {
			this.context.game.gameScreen.leader.setVisible(visable);
		} else if (cursor == 2) {
			this.context.game.gameScreen.followerOne.setVisible(visable);
		} else {
			this.context.game.gameScreen.followerTwo.setVisible(visable);
		}
	}

	/**
	 * Numbers other than 1 to 3 return false, the same as still moving. Otherwise it walks the
	 * member one defaultColor step per call and sets the idle action on arrival.
	 */
	public boolean moveCursorUp(int cursor, int p) {
		Sprite hero;
		if (cursor == 1) {
			hero = this.context.game.gameScreen.leader;
		} else if (cursor == 2) {
			hero = this.context.game.gameScreen.followerOne;
		} else if (cursor == 3) {
			hero = this.context.game.gameScreen.followerTwo;
		} else {
			return false;
		}
		if (hero.getY() > this.context.map.y + p) {
			if (hero.getAction() != 1) {
				hero.setAction(1);
			}
			hero.nextFrame();
			hero.move(0, -DeviceConfig.defaultColor);
			return false;
		}
		hero.setAction(5);
		return true;
	}

	public boolean moveCursorDown(int cursor, int p) {
		Sprite hero;
		if (cursor == 1) {
			hero = this.context.game.gameScreen.leader;
		} else if (cursor == 2) {
			hero = this.context.game.gameScreen.followerOne;
		} else if (cursor == 3) {
			hero = this.context.game.gameScreen.followerTwo;
		} else {
			return false;
		}
		if (hero.getY() < this.context.map.y + p) {
			if (hero.getAction() != 0) {
				hero.setAction(0);
			}
			hero.nextFrame();
			hero.move(0, DeviceConfig.defaultColor);
			return false;
		}
		hero.setAction(4);
		return true;
	}

	public boolean moveCursorLeft(int cursor, int p) {
		Sprite hero;
		if (cursor == 1) {
			hero = this.context.game.gameScreen.leader;
		} else if (cursor == 2) {
			hero = this.context.game.gameScreen.followerOne;
		} else if (cursor == 3) {
			hero = this.context.game.gameScreen.followerTwo;
		} else {
			return false;
		}
		if (hero.getX() > this.context.map.x + p) {
			if (hero.getAction() != 2) {
				hero.setAction(2);
			}
			hero.nextFrame();
			hero.move(-DeviceConfig.defaultColor, 0);
			return false;
		}
		hero.setAction(6);
		return true;
	}

	public boolean moveCursorRight(int cursor, int p) {
		Sprite hero;
		if (cursor == 1) {
			hero = this.context.game.gameScreen.leader;
		} else if (cursor == 2) {
			hero = this.context.game.gameScreen.followerOne;
		} else if (cursor == 3) {
			hero = this.context.game.gameScreen.followerTwo;
		} else {
			return false;
		}
		if (hero.getX() < this.context.map.x + p) {
			if (hero.getAction() != 3) {
				hero.setAction(3);
			}
			hero.nextFrame();
			hero.move(DeviceConfig.defaultColor, 0);
			return false;
		}
		hero.setAction(7);
		return true;
	}

	/**
	 * Direction 0 to 3 picks a looping action (9, 8, 10 or 11) and a closing action (13, 12, 14 or
	 * 15); the call returns true, switching to the closing action, when the loop reaches its last
	 * frame. Other directions return false at once.
	 */
	public boolean playGesture(int target, int direction) {
		int loopAction;
		int endAction;
		switch (direction) {
			case 0:
				loopAction = 9;
				endAction = 13;
				break;
			case 1:
				loopAction = 8;
				endAction = 12;
				break;
			case 2:
				loopAction = 10;
				endAction = 14;
				break;
			case 3:
				loopAction = 11;
				endAction = 15;
				break;
			default:
				return false;
		}
		// 100 to 102 are the party members, other values are npc indexes
		Sprite sprite;
		if (target == 100) {
			sprite = this.context.game.gameScreen.leader;
		} else if (target == 101) {
			sprite = this.context.game.gameScreen.followerOne;
		} else if (target == 102) {
			sprite = this.context.game.gameScreen.followerTwo;
		} else {
			sprite = this.context.npcLayer.sprites[target];
		}
		if (sprite.getAction() != loopAction) {
			sprite.setAction(loopAction);
		}
		if (sprite.getFrame() == sprite.getFrameCount() - 1) {
			sprite.setAction(endAction);
			return true;
		}
		return false;
	}

	/**
	 * Sprites are stored in input order, so script field 2 is a position in headNumber, not the
	 * head number itself.
	 */
	public void loadHeadSprites(int[] headNumber) {
		this.headSprites = new Sprite[headNumber.length];
		for (int i = 0; i < this.headSprites.length; i++) {
			this.headSprites[i] = new Sprite(new StringBuilder("/head/").append(headNumber[i]).append(".sprite").toString(), new StringBuilder("/head/").append(headNumber[i]).append(".png").toString());
			this.headSprites[i].setAction(0);
		}
	}

	public void loadTitleImage(String cgName, int titleY) {
		this.titleImage = Effects.loadImage(new StringBuilder("/cg/").append(cgName).toString());
		this.titleY = titleY;
	}

	/**
	 * Clears the screen to black and centres the title image horizontally at titleY.
	 */
	public void drawTitle(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
		g.drawImage(this.titleImage, DeviceConfig.layoutWidth >> 1, this.titleY, 17);
	}

	/**
	 * Despite the name, it places the member at absolute map-relative coordinates and sets its
	 * action; it does not move by an offset.
	 */
	public void moveCursorBy(int cursor, int x, int y, int frame) {
		setCursorPosition(cursor, x, y);
		setCursorFrame(cursor, frame);
	}

	/**
	 * Drops the image references of the head sprites as well as the sprites themselves.
	 */
	private void releaseScript() {
		int i = 0;
		if (this.scriptLines != null) {
			for (i = 0; i < this.scriptLines.length; i++) {
				for (int i2 = 0; i2 < this.scriptLines[i].length; i2++) {
					this.scriptLines[i][i2] = null;
				}
				this.scriptLines[i] = null;
			}
			this.scriptLines = null;
		}
		if (this.headSprites != null) {
			for (i = 0; i < this.headSprites.length; i++) {
				this.headSprites[i].image = null;
				this.headSprites[i] = null;
			}
			this.headSprites = null;
		}
		if (this.lines != null) {
			for (i = 0; i < this.lines.length; i++) {
				this.lines[i] = null;
			}
			this.lines = null;
		}
	}

	private void releaseSprites() {
		int i = 0;
		if (this.sprites != null) {
			for (i = 0; i < this.sprites.length; i++) {
				this.sprites[i].image = null;
				this.sprites[i] = null;
			}
			this.sprites = null;
		}
		if (this.pathPoints != null) {
			for (i = 0; i < this.pathPoints.length; i++) {
				this.pathPoints[i] = null;
			}
			this.pathPoints = null;
		}
		if (this.pathVisible != null) {
			for (i = 0; i < this.pathVisible.length; i++) {
				this.pathVisible[i] = null;
			}
			this.pathVisible = null;
		}
	}

	private void releaseAnimSprites() {
		if (this.animSprites != null) {
			for (int i = 0; i < this.animSprites.length; i++) {
				this.animSprites[i].image = null;
				this.animSprites[i] = null;
			}
			this.animSprites = null;
		}
	}

	private void releaseEffects() {
		if (this.effects != null) {
			this.effects.release();
			this.effects = null;
		}
	}

	private void releaseTitle() {
		if (this.titleImage != null) {
			this.titleImage = null;
		}
	}

	private void releaseArrow() {
		if (this.arrowSprite != null) {
			this.arrowSprite.image = null;
			this.arrowSprite = null;
		}
	}

	private void releaseCursors() {
		if (this.choiceMenu != null) {
			this.choiceMenu = null;
		}
		if (this.cursor != null) {
			this.cursor.image = null;
			this.cursor = null;
		}
		releaseArrow();
	}

	/**
	 * The counter starts at 0 and is tested before it increments, so the call returns true on call
	 * ticks + 2 and resets; ticks 15 fires on the 17th call. Because the counter is a byte that
	 * wraps after 127, ticks must be below 127 for a wait ever to end.
	 */
	public boolean tickWait(int ticks) {
		boolean finish = false;
		// compares the count from before the increment
		if (this.waitCounter++ > ticks) {
			this.waitCounter = (byte) 0;
			finish = true;
		}
		return finish;
	}

	/**
	 * Clips to one imgWidth by imgHeight cell and shifts the sheet so column frameIndex and row
	 * imgRow land inside it; the column advances every second call and wraps at imgIndexMax. The
	 * full-screen clip is restored afterwards.
	 */
	private void drawAnimatedImage(Image img, int x, int y, int imgWidth, int imgHeight, Graphics g, int imgIndexMax, int imgRow) {
		g.setClip(x, y, imgWidth, imgHeight);
		g.drawImage(img, x - (this.frameIndex * imgWidth), y - (DeviceConfig.keyMapK[1] * imgRow), 20);
		this.frameCounter++;
		if (this.frameCounter % 2 == 0) {
			this.frameIndex++;
		}
		if (this.frameIndex == imgIndexMax) {
			this.frameIndex = 0;
			this.frameCounter = 0;
		}
		g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
	}
}
