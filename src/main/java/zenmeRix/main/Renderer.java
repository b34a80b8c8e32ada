package zenmeRix.main;

import com.a.a.bi.o;

/**
 * Anything that draws the current progress screen implements this single callback.
 */
public interface Renderer {
	public abstract void render(o graphics);
}
