/*
 * Abstract pair of handlers: one for confirming, one for going back.
 */
package com.game.dialog;

public abstract class Callback {
	public abstract void onOk();

	public abstract void onBack();
}
