package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Dialog {
	/** The message or question on screen, null when none is. */
	String message;

	static Dialog getInstance(Games g) { return new Dialog(); }
	void alert(String msg, Object o, int t) {}
	boolean ask(String msg, int t) { return false; }
	void drawMessage(Graphics g, int x, int y, int w, int h, String[] lines, int first, Object o, int c1, int c2, boolean b) {}
}
