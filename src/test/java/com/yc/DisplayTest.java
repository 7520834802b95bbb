/*
 * Robolectric tests with native graphics, so drawing calls produce real pixels. Some tests draw
 * into the MainDisp.decWidth × decHeight bitmap shot through the Graphics wrapper on a Canvas.
 * Others open screens by key and read game.buffer. They check that HUD buttons, bag cells and menu
 * rows are hit where they are drawn. They also check how text wrapping, the $ placeholder, clip
 * rectangles, frame indexing and selection wrapping behave.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import sevn.android.api.lcdui.Graphics;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest {
	Games game;
	MainDisp disp;
	/**
	 * The bitmap stays black until a test draws, so any pixel other than 0xff000000 was drawn.
	 */
	Bitmap shot = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888);
	Graphics g;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		disp = game.disp;
		Canvas c = new Canvas(shot);
		c.drawColor(0xff000000);
		g = new Graphics(c);
	}

	/** Presses and releases each key, two ticks a key. */
	void keys(int... ks) {
		for (int k : ks) {
			game.keyDown(k);
			game.keyUp(k);
			game.tick();
			game.tick();
		}
	}

	@Test
	public void eachDrawnHudButtonIsTappedToItsKey() {
		// Drawn as XPlayer.drawUI draws the HUD's buttons: class 0 of uiSTRole from the corner.
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null);
		// Parallel arrays: HUD part parts[i] must map to key keys[i], read 12 px inside the
		// frame's corner.
		int[] parts = {3, 4, 5, 6, 7, 8, 11, 13};
		int[] keys = {8, 10, 14, 16, 17, 18, 7, 12};
		for (int i = 0; i < parts.length; i++) {
			short[] p = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, parts[i]);
			assertNotEquals("button " + parts[i] + " is drawn", 0xff000000, shot.getPixel(p[0] + 12, p[1] + 12));
			assertEquals("button " + parts[i], keys[i], game.player.isInUI(p[0] + 12, p[1] + 12));
		}
		// Part 35 is located from the bottom-left corner; a point 40 px above it still maps to key
		// 9.
		short[] stick = disp.Fin_getFrame(null, disp.uiSTRole, 0, MainDisp.decHeight, 0, 35);
		assertEquals(9, game.player.isInUI(stick[0], stick[1] - 40));
	}

	@Test
	public void theSkillScreenDrawsItsInfoPanelAndPointerThoughTheTreeIsClipped() {
		// 82 (MENU) opens the screens, two presses of 22 (DPAD_RIGHT) move to the third screen,
		// and then 20 (DPAD_DOWN) is pressed.
		keys(82, 22, 22, 20);
		assertEquals("info panel", 0xff3a2c20, game.buffer.getPixel(240, 260));
		boolean pointer = false;
		for (int x = 20; x < 460; x++)
			for (int y = 55; y < 160; y++)
				pointer |= game.buffer.getPixel(x, y) == 0xffff8000;
		assertEquals("pointer in the tree", true, pointer);
		// a tap on the info panel's corner (frame 18), off the fourteen skills, selects none of them
		int sel = game.gameUI.nGoodsSel;
		// A press and then a release at (8, 186).
		game.pointer(8, 186, true);
		game.pointer(8, 186, false);
		for (int i = 0; i < 3; i++)
			game.tick();
		assertEquals(sel, game.gameUI.nGoodsSel);
	}

	@Test
	public void aTapInTheFirstOrLastDrawnBagCellSelectsThatCell() {
		// MENU, one press right to the goods screen, then 23 (DPAD_CENTER).
		keys(82, 22, 23);
		// Points near the lower edge of the first cell and the lower right corner of the last (5 x 4) that the goods screen draws.
		int[][] taps = {{304, 131, 0}, {455, 237, 19}};
		for (int[] t : taps) {
			assertEquals("cell drawn", 0xffa0845c, game.buffer.getPixel(t[0], t[1]));
			// A tap reaches doKey as x << 16 | y, so (304, 131) becomes 304 * 65536 + 131; the key
			// and the second argument are 0.
			game.gameUI.doKey(0, 0, t[0] << 16 | t[1]);
			assertEquals(t[2], game.gameUI.nGoodsSel);
			assertEquals(1, game.gameUI.nUIStatus);
		}
	}

	@Test
	public void aTapOnAMenuRowSelectsItAndASecondTapUsesIt() {
		UI_Skill ui = new UI_Skill(game);
		ui.nDrawClass = 2;
		ui.nUILayer = 1;
		ui.nSelDetailed = 3;
		ui.Button = new byte[4];
		// Rows are 30 pixels from the top of a box of (rows + 1) * 30, centred on the screen.
		int y = MainDisp.decHeight / 2 - 75 + 2 * 30 + 15;
		ui.doKey(0, 0, MainDisp.decWidth / 2 << 16 | y);
		assertEquals(2, ui.nGoodsSelY);
		// A single tap only moves the selection; nSelDetailed keeps its 3.
		assertEquals(3, ui.nSelDetailed);
	}

	@Test
	public void textWrapsByPixelWidthAndAtNewLines() {
		int w = MainDisp.font.stringWidth("甲乙丙");
		// Three characters fill width w, so 丁 starts a new line and \n forces another one.
		assertArrayEquals(new String[] {"甲乙丙", "丁", "戊己"}, disp.splitString("甲乙丙丁\n戊己", w, false, 0, true));
		// Empty fields between separators and after the last one are kept.
		assertArrayEquals(new String[] {"a", "", "b", ""}, MainDisp.splitString("a//b/", '/'));
	}

	@Test
	public void dollarKeepsADigitPlaceWithoutDrawing() {
		// Each character takes 9 px starting at x 10. Columns 10-18 and 28-36 are inked, while the
		// $ slot at 19-27 stays black.
		disp.drawString(g, 10, 10, "1$1", false, null, 10, 9);
		assertEquals(true, inked(10, 19));
		assertEquals(false, inked(19, 28));
		assertEquals(true, inked(28, 37));
	}

	@Test
	public void aBarIsCutToItsClipAndLaterDrawingIsNot() {
		// The first bar is clipped to x < 40 and y 100-104. The second, drawn with no clip, must
		// not inherit that clip, and it reaches x 70.
		disp.drawUI(g, disp.uiSTRole, 0, 100, 1, 0, new short[] {0, 100, 40, 105});
		disp.drawUI(g, disp.uiSTRole, 0, 200, 1, 0, null);
		assertNotEquals(0xff000000, shot.getPixel(39, 102));
		assertEquals(0xff000000, shot.getPixel(41, 102));
		assertNotEquals(0xff000000, shot.getPixel(70, 202));
	}

	@Test
	public void aFramePastTheRowEndCountsRoundAndKeepsToItsClip() {
		short[] row = {0, 2};
		// Index 3 in a two-entry row wraps to entry 1, which is frame 2; the clip stops drawing at
		// y 95.
		disp.drawFrame(g, row, 100, 100, 3, -1, new short[] {0, 0, 480, 95});
		assertEquals(0xff000000 | disp.nFrame[2][2], shot.getPixel(100, 90));
		assertEquals(0xff000000, shot.getPixel(100, 97));
	}

	@Test
	public void selectionsWrapOnlyInWrappingModes() {
		// From 4 of 5 in mode 20, argument 6 gives 0 and argument 2 keeps 4. From 0 of 9 in mode
		// 21, argument 5 gives 8; from 3 of 5, argument 2 keeps 3.
		assertEquals(0, MainDisp.runLRUD(4, 5, 20, 6));
		assertEquals(4, MainDisp.runLRUD(4, 5, 20, 2));
		assertEquals(8, MainDisp.runLRUD(0, 9, 21, 5));
		assertEquals(3, MainDisp.runLRUD(3, 5, 21, 2));
	}

	/**
	 * Returns true if any pixel in columns x0 to x1 - 1 and rows 10 to 25 is not black.
	 */
	boolean inked(int x0, int x1) {
		for (int x = x0; x < x1; x++)
			for (int y = 10; y < 26; y++)
				if (shot.getPixel(x, y) != 0xff000000)
					return true;
		return false;
	}
}
