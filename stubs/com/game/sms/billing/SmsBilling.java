/*
 * Stand-in for the SMS billing service of the game's Android layer, which no registry serves:
 * the real one sends a paid text message. This one sends nothing and answers every purchase
 * unpaid. Nothing in the game can make it answer paid; only a test, in this package among the
 * tests, may set paid.
 */
package com.game.sms.billing;

public final class SmsBilling {
	// The answer to every purchase. Only test code in this package writes it.
	static boolean paid;

	private SmsBilling() {
	}

	// Asks for the purchase of a billing point; true when it is paid.
	public static boolean pay(int billingPoint) {
		return paid;
	}
}
