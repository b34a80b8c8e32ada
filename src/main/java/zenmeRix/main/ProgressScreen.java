/*
 * Abstract loading screen whose progress goes from 1 toward 100, while drawing is left to a
 * Renderer; subclasses advance progress in update. Each paint sets two one-shot flags before
 * rendering: finished once progress reaches 100, which is then clamped to 100, and
 * thresholdReached once progress reaches a random threshold chosen in setRenderer. setRenderer
 * must come before the first paint, because paint calls renderer directly.
 */
package zenmeRix.main;

import javax.microedition.lcdui.Graphics;

import com.a.a.devicecfg.DeviceConfig;
import com.game.core.effects.Effects;

public abstract class ProgressScreen {
	public Renderer renderer;
	public int progress;
	final int maxProgress;
	private int threshold;
	boolean thresholdNotified;
	public boolean thresholdReached;
	boolean finishedNotified;
	public boolean finished;

	public ProgressScreen() {
		this.progress = 1;
		this.maxProgress = 100;
	}

	// In the body, '+' switches to red, '#' to white and '/' forces a line break.
	public void drawWrappedText(Graphics g, String title, String body, int x,
			int y) {
		// Anchor 20 is Graphics.TOP | Graphics.LEFT.
		g.drawString(title, x, y, 20);

		// lineOffset is the body line's y offset below the title; i is the pen's x offset within
		// that line.
		int lineOffset = DeviceConfig.font.getHeight() + 2;
		int i = 0;
		for (int j = 0; j < body.length(); j++) {
			if (body.charAt(j) == '+')
				g.setColor(16711680);
			else if (body.charAt(j) == '#')
				g.setColor(16777215);
			else if (body.charAt(j) != '/') {
				// Marker characters draw nothing and add no width.
				g.drawChar(body.charAt(j), x + i, y + lineOffset, 20);
				i += DeviceConfig.font.charWidth(body.charAt(j));
			}

			// A line wraps once it comes within two wide-character widths of the layout width, or
			// at '/', unless the line is still empty.
			if ((i > DeviceConfig.layoutWidth
					- DeviceConfig.font.charWidth('国') * 2)
					|| ((body.charAt(j) == '/') && (i != 0))) {
				if ((DeviceConfig.font.getHeight() + 2)
						* lineOffset > DeviceConfig.font.getHeight() - 5)
					lineOffset += DeviceConfig.font.getHeight() + 2;
				i = 0;
			}
		}
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
		// Each call picks a new threshold, so calling it again can move the threshold.
		this.threshold = Effects.randomInt(20, 80);
	}

	public abstract void update();

	public void paint(Graphics g) {
		// The notified flags make each event fire once: progress 105 is clamped to 100, and
		// finished is not set again if another class clears it.
		if ((this.progress >= 100) && (!this.finishedNotified)) {
			this.progress = 100;
			this.finished = true;
			this.finishedNotified = true;
		}
		if ((this.progress >= this.threshold) && (!this.thresholdNotified)) {
			this.thresholdReached = true;
			this.thresholdNotified = true;
		}
		this.renderer.render(g);
	}
}
