/*
 * Supplies the run method that GameInitializer.init invokes as its final step.
 */
package com.game.core.setup;

public class StartupHook {
	public void run() {
	}
}
