/*
 * Builds the activity, runs five ticks, and checks that the game has reached status 5 with the
 * player on an unblocked cell, listed in drawObjs and visibly drawn.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStartTest {
	@Test
	public void theActivityStartsAGameWhosePlayerStandsOnTheMapAndIsDrawn() {
		Games game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		for (int i = 0; i < 5; i++)
			game.tick();
		XPlayer p = game.player;
		assertEquals(5, game.nGameStatus[0]);
		assertFalse(game.bufferMap.blocked(p.nByteData[0], p.nByteData[1]));
		assertTrue(game.drawObjs.contains(p));
		// the player's standing frame is a 20x30 box of 3070ff above his point (the joystick's lines may cross it)
		int x = p.nShortData[0] + game.nWorkData[6], y = p.nShortData[1] + game.nWorkData[7], n = 0;
		for (int i = -10; i < 10; i++)
			for (int j = -30; j < 0; j++)
				if (game.buffer.getPixel(x + i, y + j) == 0xff3070ff)
					n++;
		assertTrue(n > 400);
	}
}
