/*
 * Drives the game held by a Robolectric GameActivity through its own entry points (tick, keyDown,
 * keyUp, pointer), then checks the player's and npcs' raw data arrays. Before each test a fresh
 * activity is built and the game's random source is reseeded, so rolls made after setup repeat
 * from run to run. hold presses a key for n ticks, releases it and ticks once more. put moves an
 * npc by setting both its cell and its pixel position. The tests read positions, HP and levels
 * straight from nShortData, nByteData and nIntData, as PlayScript's state printout does.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	Games game;
	XPlayer p;

	@Before
	public void start() {
		// Only create() has run, so the game does not tick by itself; every test steps it by hand,
		// except the last one, which resumes its own activity.
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		p = game.player;
		// The reseed comes after create(), so it affects only the rolls the test's own ticks make,
		// such as drop amounts and damage.
		game.rnd = new Random(1);
	}

	void ticks(int n) {
		for (int i = 0; i < n; i++)
			game.tick();
	}

	void hold(int key, int n) {
		game.keyDown(key);
		ticks(n);
		game.keyUp(key);
		// The extra tick lets the game handle the release before the test asserts.
		game.tick();
	}

	/** The first npc of class cls, moved to cell x,y. */
	XObj put(int cls, int x, int y) {
		// The loop has no bound: if no npc has class cls, Vector.elementAt throws
		// ArrayIndexOutOfBoundsException once i reaches the size.
		for (int i = 0;; i++) {
			XObj o = (XObj) game.npcs.elementAt(i);
			// Shift binds tighter than the mask, so the class is bits 4 to 9 of nObjSpeed; for
			// example 0x25 >> 4 is 2, and 2 & 0x3F is 2.
			if ((o.nObjSpeed >> 4 & 0x3F) == cls) {
				o.nByteData[0] = (byte) x;
				o.nByteData[1] = (byte) y;
				// gridToPos writes the pixel position for the cell, so the cell in nByteData and
				// the pixels in nShortData stay in step.
				game.gridToPos(x, y, o.nShortData);
				return o;
			}
		}
	}

	String words() {
		// nGoodsWord holds each message followed by its position array, as PlayScript's report
		// reads it; the string form is passed as an assertion's failure text.
		return p.nGoodsWord.toString();
	}

	@Test
	public void dpadAndJoystickWalkAndWallsStop() {
		int x = p.nShortData[0];
		hold(22, 10);
		assertTrue(p.nShortData[0] > x);
		// Held 20 ticks, longer than the distance needs, so the assertion shows that the wall, not
		// the hold time, stopped the player.
		hold(20, 20); // row 29 is the village wall
		assertEquals(28, p.nByteData[1]);
		int y = p.nShortData[1];
		// A touch held 50 pixels above the point this HUD frame gives must lower the player's y.
		short[] c = game.disp.Fin_getFrame(null, game.disp.uiSTRole, 0, MainDisp.decHeight, 0, 35);
		game.pointer(c[0], c[1] - 50, true);
		ticks(10);
		game.pointer(c[0], c[1] - 50, false);
		game.tick();
		assertTrue(p.nShortData[1] < y);
	}

	@Test
	public void aPlayerCatchingAWallCornerSlidesPastIt() {
		p.nShortData[0] = 130; // the house at cells 8..12, 4..8 starts at x 128
		p.nShortData[1] = 168;
		p.setAction(2, 2, XObj.NPC_IDLE);
		hold(19, 30);
		// With 16-pixel cells, 8 * 16 = 128 is the house's top edge as well as its left edge, so
		// the player ends up clear of both.
		assertTrue(p.nShortData[0] < 128);
		assertTrue(p.nShortData[1] < 8 * 16);
	}

	@Test
	public void titlesComeOnceWhenTheirCounterIsReached() {
		// At 9 kills nothing is granted. At 10 the title comes, and a second call at 10 gives
		// neither a second title nor a second message: one message is 2 entries, the text and its
		// position array.
		game.killEnemy = 9;
		game.CheckTitleLevel(0, true);
		game.killEnemy = 10;
		game.CheckTitleLevel(0, true);
		game.CheckTitleLevel(0, true);
		assertEquals(1, game.nTitle[0]);
		assertEquals(2, p.nGoodsWord.size());
	}

	@Test
	public void theVillageExitLeadsToTheField() {
		game.loadMap(1, 28, 15);
		p.nShortData[1] -= 4; // off the one-cell exit's row, the player slides into it
		// getSetStatus(2, 0, false) reads the current map number, the same call PlayScript prints
		// as "map"; it is 1 before the walk and 2 after.
		assertEquals(1, game.getSetStatus(2, 0, false));
		hold(22, 8);
		assertEquals(2, game.getSetStatus(2, 0, false));
		assertEquals(12, p.nByteData[1]);
	}

	@Test
	public void attackKillsAnEnemyWhoseDropIsPickedUpByWalking() {
		game.loadMap(2, 5, 12);
		XObj wolf = put(2, 6, 12);
		p.setAction(1, 1, XObj.NPC_IDLE);
		game.keyDown(23);
		// The 400-tick bound makes a miss fail the assertion instead of hanging; the test counts a
		// negative nByteData[7] as the wolf's death.
		for (int i = 0; i < 400 && wolf.nByteData[7] >= 0; i++)
			game.tick();
		game.keyUp(23);
		assertTrue(wolf.nByteData[7] < 0);
		int n = game.gamesData.downGoods.size();
		// A drop is a short array whose elements 1 and 2 are its x and y. The player starts 16
		// pixels left of it and walks onto it with the same key that raised x in the first test.
		short[] c = (short[]) game.gamesData.downGoods.elementAt(0);
		p.nShortData[0] = (short) (c[1] - 16);
		p.nShortData[1] = c[2];
		hold(22, 8);
		assertTrue(game.gamesData.downGoods.size() < n);
		assertTrue(words(), words().contains("获得"));
	}

	@Test
	public void experienceRaisesTheLevelWithAMessageThatScrollsAway() {
		p.addExp(100, false);
		game.tick();
		// 100 experience points are enough for level 2; the message puts the new level between
		// StrWords 99 and 100.
		assertEquals(2, p.nShortData[25]);
		assertTrue(words().contains(game.StrWords[99] + 2 + game.StrWords[100]));
		ticks(60);
		assertEquals(0, p.nGoodsWord.size());
		assertTrue(game.nDrawGetGoods);
	}

	@Test
	public void aSkillCostsMpStartsItsCooldownAndOffersItsFollowUp() {
		p.nSkill[p.nShortcut[1]][1] = 5;
		int mp = p.nShortData[4];
		// a tap on the HUD's second skill button (key 10)
		short[] b = game.disp.Fin_getFrame(null, game.disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 4);
		game.pointer(b[0], b[1], true);
		game.tick();
		game.pointer(b[0], b[1], false);
		game.tick();
		assertTrue(p.nShortData[4] < mp);
		int t = p.SkillTimer[1];
		assertTrue(t > 0);
		assertEquals(2, game.lastButton);
		ticks(60);
		// The cooldown falls by exactly one a tick, so 60 ticks leave t - 60.
		assertEquals(t - 60, p.SkillTimer[1]);
		assertEquals(0, game.lastButton);
		assertNull(game.SkillNum);
	}

	@Test
	public void aProjectileFliesAndHits() {
		game.loadMap(2, 5, 12);
		XObj wolf = put(2, 10, 12);
		wolf.nShortData[12] = 10000; // a defence above the arrow's attack still loses HP
		p.setAction(1, 1, XObj.NPC_IDLE);
		p.unHitTime = 200; // a revived player's arrows hit as well
		hold(10, 1);
		ticks(40);
		// nIntData[0] is current HP and nIntData[1] its maximum, so any hit puts the first below
		// the second.
		assertTrue(wolf.nIntData[0] < wolf.nIntData[1]);
	}

	@Test
	public void enemiesChaseAndHitBack() {
		game.loadMap(2, 5, 12);
		XObj wolf = put(2, 9, 12);
		ticks(200);
		// With no input for 200 ticks, the wolf has to come within 4 cells (64 pixels) of the
		// player on x and has to do damage.
		assertTrue(Math.abs(wolf.nShortData[0] - p.nShortData[0]) < 4 * 16);
		assertTrue(p.nIntData[0] < p.nIntData[1]);
	}

	@Test
	public void theFlyKeyWaitsForTheStory() {
		hold(7, 1);
		assertEquals("未开启飞行剧情", Dialog.getInstance(game).message);
		hold(23, 1);
		p.TryFlyTime = 0; // as the elder's event opens it
		hold(7, 1); // the village bans taking off
		// Even with the story opened, flight stays off in the village; on the field the same key
		// toggles it on and then off.
		assertFalse(GamesData.FlyCrossMap);
		game.loadMap(2, 5, 12);
		hold(7, 1);
		ticks(10);
		assertTrue(GamesData.FlyCrossMap);
		hold(7, 1);
		ticks(10);
		assertFalse(GamesData.FlyCrossMap);
	}

	@Test
	public void theMiniMapKeyCyclesItsSize() {
		int w = game.miniMap.getWidth();
		hold(18, 1);
		assertEquals(1, game.miniMapSize);
		// Integer division comes first: a width of 100 becomes 150, and 101 also becomes 150. Two
		// more presses bring the size back to 0, so there are three sizes.
		assertEquals(w / 2 * 3, game.miniMap.getWidth());
		hold(18, 1);
		hold(18, 1);
		assertEquals(0, game.miniMapSize);
	}

	@Test
	public void landingPicksUpEveryGoodUnderThePlayer() {
		GamesData.FlyCrossMap = true;
		p.setAction(1, 1, XObj.NPC_FLYIDLE);
		p.TryFlyTime = 0;
		for (int i = 0; i < 2; i++)
			game.gamesData.downGoods.addElement(new short[] { 100, p.nShortData[0], p.nShortData[1], 4, 1 });
		// Landing collects both drops at the player's spot: 2 × 100 gives 200, since a fresh
		// game's money is 0.
		game.gamesData.FlyCrossMap((byte) 1);
		assertEquals(0, game.gamesData.downGoods.size());
		assertEquals(200, p.nMoney);
	}

	@Test
	public void theActivityQueuesTouchesInBufferPixelsAndTicksOnlyWhileResumed() throws Exception {
		ActivityController<GameActivity> c = Robolectric.buildActivity(GameActivity.class).create();
		Games g = c.get().game;
		// With a 960×640 layout, a touch at 200,100 is queued as {2, 100, 50}: kind 2 is a press,
		// and view pixels are halved into buffer pixels.
		g.layout(0, 0, 960, 640);
		c.get().onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 200, 100, 0));
		assertArrayEquals(new int[] { 2, 100, 50 }, (int[]) g.inQueue.lastElement());
		c.start().resume();
		Thread.sleep(300);
		assertTrue(g.nGameStatus[0] > 0);
		// After pause, the 100 ms wait lets the last tick finish; then the counter must not move
		// for 200 ms.
		c.pause();
		Thread.sleep(100);
		int t = g.nGameStatus[0];
		Thread.sleep(200);
		assertEquals(t, g.nGameStatus[0]);
	}
}
