package com.ycgame.billing;

/**
 * Stands in for the carrier's SMS billing service. Every purchase answers unpaid; only a test's own
 * call to answerPaid makes the next purchase answer paid.
 */
public class SmsBilling {
	private static boolean paid;

	/** Asks for purchase type; true when it was paid. */
	public static boolean pay(int type) {
		boolean p = paid;
		paid = false;
		return p;
	}

	/** For tests only: the next purchase answers paid. */
	public static void answerPaid() {
		paid = true;
	}
}
