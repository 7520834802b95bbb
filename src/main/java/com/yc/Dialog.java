package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * The message box: alert shows a text until the player closes it (Games.openUI takes confirm,
 * back or a touch for that); ask holds the game until the player answers yes or no.
 */
public class Dialog {
	/** The message or question on screen, null when none is. */
	String message;
	boolean asking;
	Games game;
	/** The box last drawn: x, y, w, h. */
	int[] rect = new int[4];
	static Dialog instance;

	Dialog(Games g) { game = g; }

	static Dialog getInstance(Games g) {
		// Rebuilt when another Games instance asks, so the box never refers to an old view.
		if (instance == null || instance.game != g)
			instance = new Dialog(g);
		return instance;
	}

	void alert(String msg, Object o, int t) {
		message = msg;
		asking = false;
		// alert does not block: openUI clears message on the next confirm, back or touch.
		game.bUpdate |= 1;
	}

	/** Shows the question and takes presses until confirm or the yes button (true), or back or the no button (false). */
	boolean ask(String msg, int t) {
		message = msg;
		asking = true;
		// Drawn first so rect holds the current button positions before any touch is hit-tested.
		draw(game.gBuffer);
		game.postInvalidate();
		while (true) {
			// Blocks the calling thread until a key or touch is queued.
			int[] in = game.nextPress();
			int k = in[0], x = in[1] >> 16, y = in[1] & 0xFFFF;
			// A touch in the button strip, 34 to 6 px above the box's bottom, becomes -6 on the
			// left button, 4 on the right one and 0 elsewhere.
			if (in[1] != 0 && y >= rect[1] + rect[3] - 34 && y < rect[1] + rect[3] - 6)
				k = x >= rect[0] + 10 && x < rect[0] + 70 ? -6 : x >= rect[0] + rect[2] - 70 && x < rect[0] + rect[2] - 10 ? 4 : 0;
			// -6, 12 and 23 answer yes; 4 answers no. Any other press keeps waiting.
			if (k == -6 || k == 12 || k == 23 || k == 4) {
				message = null;
				asking = false;
				game.bUpdate |= 1;
				return k != 4;
			}
		}
	}

	/** Draws the open message box centred over the screen, with OK, or yes and no, at its foot. */
	void draw(Graphics g) {
		if (message == null)
			return;
		int lh = game.disp.nLineH;
		String[] lines = game.disp.splitString(message, 260, false, 0, true);
		// Room for the text plus 56 px for the margins and the button row: 3 lines at 20 px give a
		// box 116 high.
		int w = 280, h = lines.length * lh + 56, x = (MainDisp.decWidth - w) / 2, y = (MainDisp.decHeight - h) / 2;
		rect = new int[] { x, y, w, h };
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		g.setColor(0xf0f0f0);
		g.fillRect(x - 2, y - 2, w + 4, h + 4);
		g.setColor(0x283c5a);
		g.fillRect(x, y, w, h);
		drawMessage(g, x + 10, y + 10, w - 20, h - 50, lines, 0, null, 0xffffff, 0, false);
		if (asking) {
			GameUI.box(g, x + 10, y + h - 34, 60, 28, "是", 0x309040);
			GameUI.box(g, x + w - 70, y + h - 34, 60, 28, "否", 0xa03030);
		} else
			GameUI.box(g, x + w / 2 - 30, y + h - 34, 60, 28, "确定", 0x309040);
	}

	/** Draws lines from first on, one a line height apart, in colour c1 outlined in c2, clipped to the box. */
	void drawMessage(Graphics g, int x, int y, int w, int h, String[] lines, int first, Object o, int c1, int c2, boolean b) {
		int lh = game.disp.nLineH;
		g.setClip(x, y, w, h);
		for (int i = first; i < lines.length && (i - first) * lh < h; i++)
			MainDisp.draw5DString(lines[i], x, y + (i - first) * lh, g, c1, c2, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}
}
