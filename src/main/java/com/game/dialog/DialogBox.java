/*
 * Runs paged dialogue. Each frame, drawLine draws the current row of lines, with an optional
 * speaker head sprite and name tag, and drawText prints at most two screen lines of the row's text
 * with colour markers. onClick and onKey only arm clickPending while a page is waiting. The next
 * drawText call consumes it, either paging forward inside the text or setting advanceRequested so
 * drawLine moves to the next row. drawPointer animates a frame strip above a party member or NPC.
 * setLines and loadHeads must run before drawLine, and reset clears all of this state.
 */
package com.game.dialog;

import com.a.a.devicecfg.DeviceConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.party.Sprite;
import com.a.a.ui.panel.HudPainter;
import java.lang.reflect.Array;
import java.util.Vector;

public abstract class DialogBox {
    /**
     * Centres the marker on the sprite's x. For example, x=100 with keyMapK[0]=16 gives 92.
     */
    private int headX(Sprite s){
        return s.getX()-(DeviceConfig.keyMapK[0]>>1);
    }

    /**
     * Subtracts the sprite height and then keyMapK[1] from its y, placing the marker higher up the
     * screen than the sprite.
     */
    private int headY(Sprite s){
        return  s.getY()-s.getHeight()-DeviceConfig.keyMapK[1];
    }

    /**
     * Markers are parsed from a fresh copy of the text on every call, then one page starting at
     * charOffset is drawn. For example, "a+bc#d" becomes "abcd", with red indexes 1 and 2 and a
     * white reset at 3.
     */
    private void drawText(StringBuffer text,String name,int x,int y,Graphics paramGraphics){
        int stop2 = 0;
        lineX = 0;
        lineY = 0;
        waiting = false;
        Vector redNodes = new Vector();
        Vector splitNodes = new Vector();
        // '+' starts a highlighted run and '#' ends it; both markers are removed from the text
        for(int i=0;i<text.length();i++){
            if(text.charAt(i)=='+'){
                text.deleteCharAt(i);
                stop2 = 1;
            }
            // This check follows a '+' removal, so "+#" is handled. The i-- makes the loop
            // re-examine the character that shifted into position i.
            if (text.charAt(i) == '#') {
                splitNodes.addElement(new StringBuilder(String.valueOf(i)).toString());
                text.deleteCharAt(i);
                stop2 = 0;
                i--;
            }
            // Indexes are taken after earlier deletions, so they refer to positions in the cleaned
            // text that the drawing loop uses.
            if (stop2 != 0)
                redNodes.addElement(new StringBuilder(String.valueOf(i)).toString());
        }
        // At i == charsPerLine the pen returns to the left and drops one font height plus 2 pixels
        // to start the second line.
        for(int i=0;i<(charsPerLine << 1);i++){
            if(i == charsPerLine){
                lineX =0;
                lineY += DeviceConfig.font.getHeight()+2;
            }
            // The colour changes only at matching positions, so red carries on through the
            // following characters until a white reset position is reached.
            for(int j =0;j<redNodes.size();j++){
                if(charOffset+i==Integer.parseInt(redNodes.elementAt(j).toString()))
                    paramGraphics.setColor(DeviceConfig.colorRed);
            }
            for(int j=0;j<splitNodes.size();j++){
                if(charOffset+i==Integer.parseInt(splitNodes.elementAt(j).toString()))
                    paramGraphics.setColor(DeviceConfig.colorWhite);
            }
            // Anchor 20 is TOP|LEFT. Past the end nothing is drawn and the page counts as
            // finished. The next check also marks it finished when the last character is drawn.
            if(charOffset+i<text.length()){
                paramGraphics.drawChar(text.charAt(charOffset + i), lineX + x, lineY + y,20);
                lineX += DeviceConfig.font.charWidth(text.charAt(charOffset + i));
            }
            else{
                textEnded = true;
            }
            if (charOffset + i + 1 == text.length()) {
                textEnded = true;
            }
        }
        // With a press image configured, the alert sprite is moved off screen. Otherwise it sits
        // near the right edge, below the second text line.
        if(DeviceConfig.pressImage!=null)
            game.alertSprite.setPosition(-999,-999);
        else
            game.alertSprite.setPosition(DeviceConfig.layoutWidth-3,y+DeviceConfig.font.getHeight()+2+DeviceConfig.font.getHeight()+3);
       game.alertSprite.paint(paramGraphics);
       game.alertSprite.nextFrame();
        // Setting waiting lets input arm clickPending. A pending click requests the next row once
        // the text is done; otherwise it advances charOffset by one page, for example 34
        // characters at 17 per line.
        waiting = true;
        if(clickPending){
            if(textEnded)
               advanceRequested =true;
            else
                charOffset += (charsPerLine << 1);
            waiting = false;
        }
        // Cleared here so that one click acts only once.
        if(clickPending)
            clickPending = false;
    }

    /**
     * Shows one cell of a frame strip in a j2×k2 window at (j1,k1). The image is shifted left by
     * headFrame cells and up by m1 rows of keyMapK[1] pixels, then the clip is restored to the
     * whole layout.
     */
    public void drawScrollingImage(Image image,int j1, int k1, int j2, int k2, Graphics gr,int j3,int m1){
        gr.setClip(j1,k1,j2,k2);
        gr.drawImage(image, j1 - headFrame * j2, k1 - DeviceConfig.keyMapK[1] * m1,20);
        // headFrame advances every second call and wraps to 0 on reaching j3. For example, j3=4
        // cycles through cells 0 to 3, showing each for two calls.
        if(++frameTick%2==0)
            headFrame++;
        if(headFrame==j3){
            headFrame =0;
            frameTick =0;
        }
        gr.setClip(0,0,DeviceConfig.layoutWidth,DeviceConfig.layoutHeight);
    }

    /**
     * paramInt1 picks the target: -1, -2 and -3 are the leader and the two followers, and -4 draws
     * nothing. Values of 100 and up index doorLayer.npcs after subtracting 100 (103 gives 3);
     * other values index npcLayer.sprites. paramInt2 selects the strip row.
     */
    public void drawPointer(Graphics graphics,int paramInt1,int paramInt2){
        int i;
        int j=0;
        if(paramInt1==-1){
            j = headX(game.game.gameScreen.leader);
            i = headY(game.game.gameScreen.leader);
        }
        else if(paramInt1 == -2){
            j = headX(game.game.gameScreen.followerOne);
            i = headY(game.game.gameScreen.followerOne);
        }
        else if(paramInt1 == -3){
            j = headX(game.game.gameScreen.followerTwo);
            i = headY(game.game.gameScreen.followerTwo);
        }
        else if(paramInt1 == -4)
            return;
        else if(paramInt1>=100){
            j = headX(game.doorLayer.npcs[paramInt1-100].sprite);
            i = headY(game.doorLayer.npcs[paramInt1-100].sprite);
        }
        else if(game.npcLayer.sprites != null){
            j = headX(game.npcLayer.sprites[paramInt1]);
            i = headY(game.npcLayer.sprites[paramInt1]);
        }
        else
            i =0;
        // When there are no NPC sprites, both coordinates stay 0 and the strip is drawn at the
        // top-left corner.
        drawScrollingImage(game.background,j, i, DeviceConfig.keyMapK[0], DeviceConfig.keyMapK[1], graphics, DeviceConfig.keyMapK[2], paramInt2);
    }

    /**
     * A click counts only while a page is waiting and both coordinates are positive.
     */
    public void onClick(int paramInt1,int paramInt2){
        if(waiting)
            if(paramInt1>0&&paramInt2>0)
                if(!clickPending)
                    clickPending =true;
    }

    public abstract void onPress(int p0, int p1);

    /**
     * The select key or the 5 key acts like a click.
     */
    public void onKey(int key){
        if(waiting && (key == DeviceConfig.keySelect || key == DeviceConfig.KEY_NUM5) && !clickPending)
            clickPending = true;
    }

    public void setTarget(int paramInt){
        redrawNeeded = true;
        game.sceneId = paramInt;
    }

    /**
     * Afterwards setLines and loadHeads must run again before drawLine, since lines and heads
     * become null.
     */
    public void reset(){
        lineIndex = 0;
        lineX  = 0;
        lineY = 0;
        charOffset = 0;
        textEnded = false;
        advanceRequested = false;
        clickPending = false;
        if(heads!=null){
            for(int i=0;i<heads.length;i++){
                heads[i].image = null;
                heads[i] = null;
            }
            heads = null;
        }
        if(lines!=null){
            for(int i=0;i<lines.length;i++){
                for(int j=0;j<lines[i].length;j++)
                    lines[i][j] = null;
                lines[i] = null;
            }
            lines = null;
        }
    }

    /**
     * Copies exactly six columns per row into a fresh array, so every source row needs at least
     * six entries. drawLine reads column 0 as text, 1 as speaker name, 2 as head index (or -1 or
     * null) and 3 as head action.
     */
    public void setLines(String[][] paramArrayOfString){
        if(lines!=null)
            lines = null;
        int[] i = {paramArrayOfString.length, 6};
        lines =(String[][]) Array.newInstance(String.class,i);
        for(int j=0;j<lines.length;j++){
            lines[j][0] = paramArrayOfString[j][0];
            lines[j][1] = paramArrayOfString[j][1];
            lines[j][2] = paramArrayOfString[j][2];
            lines[j][3] = paramArrayOfString[j][3];
            lines[j][4] = paramArrayOfString[j][4];
            lines[j][5] = paramArrayOfString[j][5];
        }
    }

    /**
     * Builds one sprite per id from /head/<id>.sprite and /head/<id>.png, each starting at action
     * 0. Column 2 of a line indexes this array.
     */
    public void loadHeads(int[] heads){
        if(this.heads!=null){
            for(int i=0;i<this.heads.length;i++){
                this.heads[i].image = null;
                this.heads[i] = null;
            }
            this.heads = null;
        }
        this.heads = new Sprite[heads.length];
        for(int i =0;i<this.heads.length;i++){
            this.heads[i] = new Sprite("/head/"+heads[i]+".sprite", "/head/" + heads[i] + ".png");
            this.heads[i].setAction(0);
        }
    }

    /**
     * Returns true only once lineIndex has passed every row. Otherwise it draws the current row
     * and moves on after drawText has set advanceRequested.
     */
    public boolean drawLine(Graphics g){
        boolean flag = false;
        if(lineIndex == lines.length){
            flag = true;
        }
        else{
            if(lines[lineIndex][2]!=null){
                if(Integer.parseInt(lines[lineIndex][2]) == -1){
                    // The box height is two font heights plus 14 pixels. For example, font height
                    // 12 and layout height 320 give l1=38 and k=141, so the text starts at y=147.
                    int l1 = DeviceConfig.font.getHeight()+ 3 * 2 + 2 + DeviceConfig.font.getHeight()+ 3 + 3;
                    int k = DeviceConfig.layoutHeight/2 - l1/2;
                    HudPainter.drawCenteredBox(g,Integer.parseInt(lines[lineIndex][2]));
		            drawText(new StringBuffer(lines[lineIndex][0]), lines[lineIndex][1], 3*2, k+3*2, g);
                }
                else if(lines[lineIndex][2]!=null && Integer.parseInt(lines[lineIndex][2]) != -1){
                    int l1 = DeviceConfig.font.getHeight()+3*2 + 2 + DeviceConfig.font.getHeight()+ 3 + 3;
                    int i1 = Integer.parseInt(lines[lineIndex][2]);
                    // Column 3 plus one encodes side and action. Values from 10 place the head at
                    // the right edge with action j1-10 (column 3 = 11 gives j1=12, action 2);
                    // smaller values place it at the left with action j1.
                    int j1 = Integer.parseInt(lines[lineIndex][3]) + 1;
                    if(j1 >= 10)
                        heads[i1].setPosition(DeviceConfig.layoutWidth,  DeviceConfig.layoutHeight - l1);
                    else
                        heads[i1].setPosition(0,  DeviceConfig.layoutHeight - l1);
                    if(j1>=10){
                        if(heads[i1].getAction() != j1 -10)
                            heads[i1].setAction(j1 - 10);
                    }
                    else if(heads[i1].getAction() != j1)
                        heads[i1].setAction(j1);
                    heads[i1].paint(g);
                    heads[i1].nextFrame();
                    g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
                    HudPainter.drawCenteredBox(g, Integer.parseInt(lines[lineIndex][2]));
		            drawText(new StringBuffer(lines[lineIndex][0]), lines[lineIndex][1], 3*2, DeviceConfig.layoutHeight-l1+3*2, g);
                }
            }
            else{
                 // Rows with a null head column use box style 0 at the same bottom position,
                 // without a head sprite.
                 HudPainter.drawCenteredBox(g, 0);
                 int l1 = DeviceConfig.font.getHeight()+3*2 + 2 + DeviceConfig.font.getHeight()+ 3 + 3;
		         drawText(new StringBuffer(lines[lineIndex][0]), lines[lineIndex][1], 3 * 2, DeviceConfig.layoutHeight - l1 + 3 * 2, g);
            }
            int op;
            if (lines[lineIndex][3] != null)
                op = Integer.parseInt(lines[lineIndex][3]) + 1;
            else
                op = 0;
            // No name tag is drawn for -1 rows or for the name "cg". The boolean is true for
            // right-side heads and for rows without a head.
            if (lines[lineIndex][2] == null){
                if(!lines[lineIndex][1].equals("cg"))
                    HudPainter.drawNameTag(g, lines[lineIndex][1], true);
            }
                
            else if (Integer.parseInt(lines[lineIndex][2]) != -1)
                if(op>=10)
			        HudPainter.drawNameTag(g, lines[lineIndex][1], true);
		        else
                    HudPainter.drawNameTag(g, lines[lineIndex][1], false);
            
		// Resetting the page offset and end flag makes the next row start from its first page.
		if(advanceRequested){
		    advanceRequested = false;
		    lineIndex++;
            charOffset = 0;
            textEnded = false;
		}
        }
        return flag;
    }

    /**
     * Rows of six strings, written by setLines.
     */
    String[][] lines;
    Sprite[] heads;
    GameScene game;
    /**
     * headFrame is the current strip cell and frameTick counts calls. Every drawScrollingImage
     * call shares both.
     */
    int headFrame;
    int frameTick;
    private int lineX;
    private int lineY;
    public int lineIndex;
    /**
     * Index in the cleaned text of the first character on the current page.
     */
    private int charOffset;
    private boolean textEnded;
    boolean advanceRequested;
    /**
     * clickPending is armed by input only while waiting is true, and the next drawText consumes
     * it. advanceRequested then tells drawLine to move to the next row.
     */
    boolean clickPending;
    boolean waiting;
    final int charsPerLine;
    public boolean redrawNeeded;

    public DialogBox(GameScene game){
        lineX = 0;
        lineY = 0;
        // Characters per line are the layout width minus two reference-character widths and 10
        // pixels, divided by that width. For example, 240 and 12 give 206/12 = 17.
        charsPerLine = (DeviceConfig.layoutWidth - DeviceConfig.font.charWidth('\u56fd') * 2 - 10) / DeviceConfig.font.charWidth('\u56fd');
        this.game = game;
    }
}
