/*
 * Animates image particles that fall and drift left across the screen, and can also scatter gray
 * noise streaks. setup loads the images and seeds one particle per image index. Each paintSprites
 * call then moves every particle one step before drawing it. setup must run first, because
 * paintSprites reads particles without a null check.
 */
package com.game.core.effects;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.devicecfg.DeviceConfig;

public class BackgroundParticles
{

    /**
     * Loaded by setup; a slot is null if its PNG failed to load.
     */
    Image[] images;

    /**
     * Per-particle index into images; every value must be within images' length.
     */
    int[] imageIndex;

    // per particle: x, y, bottom limit, horizontal speed (or wait counter), vertical speed
    int[][] particles;

    /**
     * Added to particle positions only at draw time, so moving the whole field never changes the
     * stored coordinates.
     */
    int offsetX;

    int offsetY;

    /**
     * Upper bound of leftward speed; it must be positive, since randomInt takes it as a modulus.
     */
    int maxSpeedX;

    int maxSpeedY;

    private void updatePositions()
    {
        for (int i = 0; i < particles.length; i++)
        {
            // A particle moves only while its y is above its bottom limit of layoutHeight + 10.
            if (particles[i][2] > particles[i][1])
            {
                // Once x leaves the range -5 to layoutWidth+150, the particle re-enters at y -5
                // with x between 150 and layoutWidth+149.
                if (particles[i][0] < -5)
                {
                    particles[i][0] = 150 + Math.abs(Effects.random.nextInt()
                            % DeviceConfig.layoutWidth);
                    particles[i][1] = -5;
                }
                else if (particles[i][0] > DeviceConfig.layoutWidth + 150)
                {
                    particles[i][0] = 150 + Math.abs(Effects.random.nextInt()
                            % DeviceConfig.layoutWidth);
                    particles[i][1] = -5;
                }
                else
                {
                    particles[i][0] += particles[i][3];
                    // A zero speed gets replaced by a fresh leftward speed from -maxSpeedX to -1.
                    if (particles[i][3] == 0)
                    {
                        particles[i][3] = -Effects.randomInt(1, maxSpeedX);
                    }
                }

                particles[i][1] += particles[i][4];
            }
            else
            {
                // At the bottom, field 3 becomes a wait counter that counts up from the negative
                // speed until it exceeds 20; the particle then restarts at y -5 with a new speed
                // and the same x. With a speed of -3, it waits 24 frames.
                if (particles[i][3] > 20)
                {
                    particles[i][1] = -5;
                    particles[i][3] = -Effects.randomInt(1, maxSpeedX);
                }
                else
                {
                    particles[i][3]++;
                }
            }
        }
    }

    public void setup(String[] fileNames, int[] imageIndex, int maxSpeedX,
            int maxSpeedY)
    {
        this.maxSpeedX = maxSpeedX;
        this.maxSpeedY = maxSpeedY;
        images = new Image[fileNames.length];
        for (int i = 0; i < images.length; i++)
        {
            images[i] = Effects.loadImage("/other/" + fileNames[i]);
        }

        this.imageIndex = new int[imageIndex.length];
        this.particles = new int[imageIndex.length][5];
        for (int i = 0; i < particles.length; i++)
        {
            // Start x ranges over 100..layoutWidth+99 and y over 0..layoutHeight-1. Horizontal
            // speed is -maxSpeedX..-1 (leftward) and vertical speed is 1..maxSpeedY (downward).
            particles[i][0] = Effects.randomInt(100, DeviceConfig.layoutWidth);
            particles[i][1] = Effects.randomInt(0, DeviceConfig.layoutHeight);
            particles[i][2] = DeviceConfig.layoutHeight + 10;
            particles[i][3] = -Effects.randomInt(1, maxSpeedX);
            particles[i][4] = Effects.randomInt(1, maxSpeedY);
            this.imageIndex[i] = imageIndex[i];
        }
    }

    public void paintSprites(Graphics g)
    {
        updatePositions();
        if (images != null)
        {
            for (int i = 0; i < particles.length; i++)
            {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.drawImage(images[imageIndex[i]], particles[i][0] + offsetX,
                        particles[i][1] + offsetY, 20);
            }
        }
    }

    public void paintNoise(Graphics g, int particleCount)
    {
        g.setColor(0x999999);
        for (int i = 0; i < particleCount; i++)
        {
            // Positions are drawn fresh each call and never stored; each streak runs 5 px left and
            // 10 px down from its random point.
            int x = Math.abs(Effects.random.nextInt() % DeviceConfig.layoutWidth);
            int y = Math.abs(Effects.random.nextInt() % DeviceConfig.layoutHeight);
            g.drawLine(x, y, x - 5, y + 10);
        }
    }

    public void release()
    {
        if (images != null)
        {
            for (int i = 0; i < images.length; i++)
            {
                images[i] = null;
            }
            images = null;
        }
        if (imageIndex != null)
        {
            imageIndex = null;
        }
        if (particles != null)
        {
            for (int i = 0; i < particles.length; i++)
            {
                particles[i] = null;
            }
            particles = null;
        }
    }

}
