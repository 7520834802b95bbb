/*
 * Checks saving and quick saving through the game's own keys and reads the result from the dialog
 * message that press returns. PurchaseTest shares start and press. A second start() reads the
 * storage the first one wrote, standing for the app opened again. The tests cover a quick save
 * refused on a banned map, a save made in flight that resumes in flight, a quick save that needs a
 * save to exist first, and the position, level, money, goods, furnishings and skills that a quick
 * save keeps.
 */
package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	static Games start() {
		return Robolectric.buildActivity(GameActivity.class).create().get().game;
	}

	/** Presses and releases key; the message on screen after it. */
	static String press(Games game, int key) {
		game.keyDown(key);
		// Key down and key up each get their own tick, so both the press and its release are
		// handled before the message is read.
		game.tick();
		game.keyUp(key);
		game.tick();
		return Dialog.getInstance(game).message;
	}

	@Test
	public void quickSaveIsRefusedOnABannedMap() {
		Games game = start();
		game.loadMap(2, 38, 12);
		// The player walks for up to 40 steps until the map leaves 2; the next map must be 4,
		// where saving is banned.
		for (int i = 0; i < 40 && game.TollGate == 2; i++)
			press(game, 22);
		assertEquals(4, game.TollGate);
		assertEquals("此地图不能保存", press(game, 99));
		press(game, 23);
		// Both the quick-save key 99 and the save key 100 are refused here, and no save slot gets
		// recorded.
		assertEquals("此地图不能保存", press(game, 100));
		assertEquals(-1, MainDisp.lastSaveID);
	}

	@Test
	public void aSaveMadeInFlightContinuesInFlightAndLandsOffTheTrees() {
		Games game = start();
		game.player.TryFlyTime = 0; // as the elder's event opens it
		game.loadMap(2, 11, 5); // over the field's trees
		press(game, 7);
		assertEquals("保存成功", press(game, 100));
		GamesData.FlyCrossMap = false; // as a new start of the app has it

		Games again = start();
		XPlayer q = again.player;
		// The new start restores flight from the save, although the line above cleared the static
		// flag.
		assertTrue(GamesData.FlyCrossMap);
		assertEquals(11, q.nByteData[0]);
		for (int i = 0; i < 8; i++)
			press(again, 22);
		press(again, 7);
		assertFalse(GamesData.FlyCrossMap);
		int x = q.nShortData[0];
		// After landing, walking must still change x, which shows the player was not set down
		// inside the trees.
		press(again, 22);
		assertTrue(q.nShortData[0] > x);
	}

	@Test
	public void quickSaveNeedsASaveFirst() {
		Games game = start();
		assertEquals(-1, MainDisp.lastSaveID);
		assertEquals("快速储存失败，请先创建一个存档", press(game, 99));
	}

	@Test
	public void quickSaveKeepsTheGameForTheNextStart() {
		Games game = start();
		XPlayer p = game.player;
		assertEquals("保存成功", press(game, 100));
		// The first save takes slot 0, which makes the later quick save (key 99) possible.
		assertEquals(0, MainDisp.lastSaveID);
		press(game, 23);
		// A few steps on in the village, then a quick save there.
		for (int i = 0; i < 8; i++)
			press(game, 22);
		p.addExp(500, false);
		p.nMoney = 4321;
		p.addObj(3, 0, 1, false);
		p.nFurnishment[0][0] = 2;
		p.nSkill[5][1] = 3;
		assertEquals("保存成功", press(game, 99));

		Games again = start();
		XPlayer q = again.player;
		// The new start is on map 1, where the quick save was made, not on the map of the earlier
		// full save.
		assertEquals(1, again.TollGate);
		assertEquals(p.nByteData[0], q.nByteData[0]);
		assertEquals(p.nByteData[1], q.nByteData[1]);
		assertEquals(p.nShortData[25], q.nShortData[25]);
		assertTrue(q.nShortData[25] > 1);
		assertEquals(4321, q.nMoney);
		assertEquals(p.nGoods.size(), q.nGoods.size());
		assertArrayEquals((short[]) p.nGoods.lastElement(), (short[]) q.nGoods.lastElement());
		assertEquals(2, q.nFurnishment[0][0]);
		assertEquals(3, q.nSkill[5][1]);
		assertNotNull(q.nDrawPos);
	}
}
