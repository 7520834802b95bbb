/*
 * Checks the store and revive purchases against the SmsBilling stub, which answers unpaid unless
 * answerPaid was called just before the purchase. A failed purchase must leave money, level, goods
 * and the saved purchase flags as they were. A top level or already-bought flight shows a guard
 * message instead of a purchase. A death during the trial revives the player for free, and an
 * unpaid revive ends the run. A paid purchase of gold and flight survives a new start().
 */
package com.yc;

import static com.yc.SaveTest.press;
import static com.yc.SaveTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.billing.SmsBilling;
import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	@Test
	public void everyStoreRowSaysThePurchaseFailed() {
		Games game = start();
		game.player.TryFlyTime = 0;
		int money = game.player.nMoney, level = game.player.nShortData[25], goods = game.player.nGoods.size();
		// After key 84, each round presses 23 and reads the message, presses 23 again before
		// moving on, and presses 20 to go to the next row.
		press(game, 84);
		for (int row = 0; row < 5; row++) {
			assertEquals("row " + row, "购买未成功", press(game, 23));
			press(game, 23);
			press(game, 20);
		}
		assertEquals(money, game.player.nMoney);
		assertEquals(level, game.player.nShortData[25]);
		assertEquals(goods, game.player.nGoods.size());
		assertEquals(0, game.disp.nSMSEver[7] + game.disp.nSMSEver[0]);
		assertFalse(GameActivity.isPayForGold || GameActivity.isPayForLevel || GameActivity.isPayForFly || GameActivity.isPayForHalfPrice);
	}

	@Test
	public void storeGuardsShowAtTopLevelAndOnceFlightIsBought() {
		Games game = start();
		game.player.nShortData[25] = 255;
		// This marks flight as bought, as a paid purchase would, so the flight row shows its
		// guard.
		game.disp.nSMSEver[7] = 1;
		press(game, 84);
		assertEquals("等级已经最高", press(game, 23));
		press(game, 23);
		press(game, 20);
		press(game, 20);
		assertEquals("已经购买飞行", press(game, 23));
	}

	@Test
	public void trialDeathRevivesFree() {
		Games game = start();
		XPlayer p = game.player;
		p.nIntData[0] = 0;
		p.setAction(p.nByteData[9], p.nByteData[11], XObj.NPC_DEATH);
		// Ticks until a dialog appears, up to 200, so that a missing revive fails instead of
		// hanging.
		for (int i = 0; i < 200 && Dialog.getInstance(game).message == null; i++)
			game.tick();
		assertEquals("不当心挂了？现在试玩大优惠，免费送你原地复活。", Dialog.getInstance(game).message);
		assertEquals(p.nIntData[1], p.nIntData[0]);
		assertEquals(0, p.nByteData[10]);
		assertEquals(0, game.disp.revive);
		assertFalse(game.gameOver);
	}

	@Test
	public void anUnpaidReviveEndsTheRun() {
		Games game = start();
		game.Fin_SMSSend(1, "", 1, -1);
		assertEquals("购买未成功", Dialog.getInstance(game).message);
		assertTrue(game.gameOver && game.bOver);
	}

	@Test
	public void paidGoldDoublesDropsAndPaidFlightIsKept() {
		Games game = start();
		game.player.TryFlyTime = 0;
		int money = game.player.nMoney;
		press(game, 84);
		press(game, 20);
		// The stub clears its flag after each pay, so answerPaid is needed before every purchase.
		SmsBilling.answerPaid();
		press(game, 23);
		assertEquals(money + 30000, game.player.nMoney);
		// A money drop of 100 (+-15%) now comes doubled.
		XObj o = new XObj(game);
		o.init(true);
		o.nByteData[14] = 100;
		o.nShortData[15] = 100;
		game.gamesData.ObjDownGoods(o);
		short[] drop = (short[]) game.gamesData.downGoods.lastElement();
		assertEquals(4, drop[3]);
		// The lowest roll is 100 - 15% = 85, doubled to 170, so any doubled drop is at least 170;
		// drop[3] of 4 marks a money drop.
		assertTrue(drop[0] >= 170);
		press(game, 20);
		SmsBilling.answerPaid();
		press(game, 23);
		assertEquals(1, game.disp.nSMSEver[7]);

		// The second start() reads the same storage, so both the bought flight and the flags come
		// back.
		Games again = start();
		assertEquals(1, again.disp.nSMSEver[7]);
		assertTrue(GameActivity.isPayForGold && GameActivity.isPayForFly);
		assertFalse(GameActivity.isPayForGame);
	}
}
