/*
 * Provides static drawing and input helpers shared across screens, all sized against
 * DeviceConfig's layout width and height. They cover a shared Random, rectangle tests, alpha-aware
 * fills, numbers drawn from a strip of digit cells and outlined text. fadeIn and fadeOut share a
 * static stripe offset and flag, so a fade is driven by calling one of them once per frame until
 * it returns true. Touch tests read DeviceConfig.cellTable.
 */
package com.game.core.effects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.devicecfg.DeviceConfig;

import java.io.IOException;
import java.util.Random;

public class Effects
{

    public static final Random random = new Random();

    /**
     * True while a fade is running; it stops the restart check from resetting the offset mid-fade.
     */
    static boolean transitioning;

    private static int transitionOffset = 0;

    /**
     * Stripe width that fully covers the screen; a layoutWidth of 240 gives 240/20 + 21 = 33.
     */
    private static int transitionMax = DeviceConfig.layoutWidth/20 + 21;

    public static boolean isInside(int x, int y, int width, int height)
    {
        // Edges count as inside, so a rectangle that only touches the screen border still passes.
        return x <= DeviceConfig.layoutWidth
                && y <= DeviceConfig.layoutHeight
                && x + width >= 0
                && y + height >= 0;
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int color)
    {
        // drawRGB is called with processAlpha set to true, so the top byte of color is alpha;
        // 0x80000000 gives a half-transparent black that Graphics.fillRect cannot draw.
        int[] rgb = new int[width * height];
        for (int i=0;i<rgb.length;i++)
        {
            rgb[i] = color;
        }
        g.drawRGB(rgb, 0, width, x, y, width, height, true);
    }

    private static void drawDigit(Graphics g, Image image, int imageX, int imageY, int x, int y, int width, int height, int translate)
    {
        // The clip limits drawing to one cell, and shifting the strip by imageX and imageY +
        // translate brings the wanted cell into it. The full-layout clip is restored afterwards.
        g.setClip(x, y, width, height);
        g.drawImage(image, x - imageX, y - imageY - translate, 20);
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor)
    {
          // Anchor 24 is TOP | RIGHT, so right-anchored text shifts one pixel right and other text
          // one pixel left, both one pixel up.
          int realX = anchor == 24 ? x + 1 : x - 1;
          int realY = y - 1;

          g.setColor(outlineColor);
          // Four copies, each one pixel off in a different direction, form the outline under the
          // final text.
          g.drawString(text, realX - 1, realY, anchor);
          g.drawString(text, realX + 1, realY, anchor);
          g.drawString(text, realX, realY - 1, anchor);
          g.drawString(text, realX, realY + 1, anchor);

          g.setColor(color);
          g.drawString(text, realX, realY, anchor);

    }

    public static void drawNumber(Image image, Graphics g, int number, int x, int y, int width, int height, int translate)
    {
        String numberString = String.valueOf(number);
        int numberLength = numberString.length();

        // Draws the strip's cell at index 10 in the slot just left of x, since the strip starts 11
        // cells left of x and the clip spans only the last of them.
        g.setClip(x - 1 * width, y, width, height);
        g.drawImage(image, x - 10*width - 1*width, y - translate, 20);
        if(number != 0)
        {
            // Digits are drawn from least significant first, each one pixel narrower than a cell,
            // and the most significant lands at x. For 305 with width 8, offsetWidth is 14, so 5
            // goes at x+14, 0 at x+7 and 3 at x.
            int offsetWidth = (numberLength - 1) * width - (numberLength - 1);
            for(int i = 0; i < numberLength; i++)
            {
                drawDigit(g, image, (number % 10) * width, 0, (x - i * width) + i + offsetWidth, y, width, height, translate);
                number = number / 10;
            }
        }
        else
        {
            // Zero is drawn directly as cell 0 at x.
            g.setClip(x, y, width, height);
            g.drawImage(image, x, y - translate, 20);
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    public static void drawNumber(Image image, Graphics g,
            int number, int x, int y, int width, int height, boolean usePadding, boolean drawZero, int translate)
    {
        String numberString = String.valueOf(number);
        int numberLength = numberString.length();

        if(drawZero)
        {
            // Places cell 10 just after the digits, at x + numberLength*(width-1).
            g.setClip(x + width * numberLength - 1*numberLength, y, width, height);
            g.drawImage(image, x + width*numberLength - 10*width - 1*numberLength, y - translate, 20);
        }

        if(number != 0)
        {
            // Without padding, the least significant digit sits at x and the others step width-1
            // to the left. For 42 with width 8, 2 goes at x and 4 at x-7.
            int offsetWidth = usePadding ? (numberLength - 1) * width - (numberLength - 1) : 0;
            for(int i = 0; i < numberLength; i++)
            {
                drawDigit(g, image, (number % 10) * width, 0, (x - i * width) + i + offsetWidth, y, width, height, translate);
                number = number / 10;
            }
        }
        else
        {
            g.setClip(x, y, width, height);
            g.drawImage(image, x, y - translate, 20);
        }
        g.setClip(0, 0, DeviceConfig.layoutWidth, DeviceConfig.layoutHeight);
    }

    // Widens black vertical stripes each frame until the screen is covered.
    public static boolean fadeIn(Graphics g)
    {
        // Unless a fade is flagged as running, a leftover offset restarts this fade from zero.
        if(transitionOffset != 0 && !transitioning)
        {
            transitionOffset = 0;
            transitioning = true;
        }

        g.setColor(0x000000);
        // The offset grows by 2 per call, so with a maximum of 33 the fade completes on the 17th
        // call.
        transitionOffset += 2;
        boolean complete =  transitionOffset >= transitionMax;
        if(complete)
            transitionOffset = transitionMax;

        if(complete)
            transitioning = false;
        // Stripe i starts at i*20 and is i pixels narrower, giving a staggered sweep. fillRect
        // draws nothing for widths of zero or less, and at the maximum every stripe is at least 21
        // wide, covering its 20-pixel gap.
        for(int i = 0; i < DeviceConfig.layoutWidth/20+1; i++)
        {
            g.fillRect(i*20, 0, transitionOffset - i, DeviceConfig.layoutHeight);
        }
        return complete;
    }

    // Narrows the black vertical stripes each frame until they are gone.
    public static boolean fadeOut(Graphics g)
    {
        // Unless a fade is flagged as running, a leftover offset restarts this fade from full
        // cover.
        if(transitionOffset != transitionMax && !transitioning)
        {
            transitionOffset = transitionMax;
            transitioning = true;
        }

        g.setColor(0x000000);
        transitionOffset -= 2;
        // The final call clamps to 0, so its stripes have no width and the screen is left
        // uncovered.
        boolean complete = transitionOffset <= 0;
        if(complete)
        {
            transitionOffset = 0;
        }
        if(complete)
            transitioning = false;
        for(int i = 0; i < DeviceConfig.layoutWidth/20+1; i++)
        {
            g.fillRect(i*20, 0, transitionOffset - i, DeviceConfig.layoutHeight);
        }
        return complete;
    }

    public static int randomInt(int min, int max)
    {
        // Returns min..min+max-1, because max is a span rather than an upper bound; randomInt(100,
        // 240) gives 100..339, and a max of 0 throws ArithmeticException.
        return min + Math.abs(random.nextInt() % max);
    }

    public static boolean hitButton(int x, int y, int index,
            boolean selectAfterEvaluation)
    {
        // Each cellTable row is read as x, y, width and height, with all edges inclusive.
        if (x >= DeviceConfig.cellTable[index][0]
                && x <= DeviceConfig.cellTable[index][0]
                        + DeviceConfig.cellTable[index][2]
                && y >= DeviceConfig.cellTable[index][1]
                && y <= DeviceConfig.cellTable[index][1]
                        + DeviceConfig.cellTable[index][3])
        {
            if (selectAfterEvaluation)
            {
                // On a hit with selectAfterEvaluation set, the index is stored in
                // DeviceConfig.ALIGN_NONE.
                DeviceConfig.ALIGN_NONE = index;
            }
            return true;
        }
        return false;
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2,
            int y2, int w2, int h2)
    {
        // Edge handling differs by side: when rectangle 2 ends exactly where rectangle 1 begins it
        // counts as overlapping, but when it starts exactly where rectangle 1 ends it does not.
        return y2 + h2 >= y1 && y2 < y1 + h1 && x2 + w2 >= x1 && x2 < x1 + w1;
    }

    public static String intToString(int i)
    {
        return new StringBuilder(String.valueOf(i)).toString();
    }

    public static Image loadImage(String filename)
    {
        Image image = null;
        try
        {
            // ".png" is appended here, so callers pass the path without an extension. On
            // IOException the trace is printed and null is returned.
            image = Image.createImage(new StringBuilder(String.valueOf(filename)).append(".png").toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    public static boolean inCornerButton(int x, int y, int corner)
    {
        // ALIGN_E covers an 80 by 60 area at the bottom-left and ALIGN_F the same size at the
        // bottom-right; any other corner value returns false.
        if (corner == DeviceConfig.ALIGN_E)
        {
            return x >= 0 && x <= 80 && y >= DeviceConfig.layoutHeight-60;
        }
        else if (corner == DeviceConfig.ALIGN_F)
        {
            return x >= DeviceConfig.layoutWidth-80 && x <= DeviceConfig.layoutWidth && y >= DeviceConfig.layoutHeight-60;
        }
        return false; 
    }

}
