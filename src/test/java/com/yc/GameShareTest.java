package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {
	Games g;

	@Before
	public void start() {
		g = Robolectric.buildActivity(GameActivity.class).create().get().game;
	}

	String said() {
		// message is null while no words are shown.
		return Dialog.getInstance(g).message;
	}

	/** Holds key until the dialog shows words (at most 100 ticks), then lets it go. */
	String walk(int key) {
		g.keyDown(key);
		for (int i = 0; i < 100 && said() == null; i++)
			g.tick();
		g.keyUp(key);
		return said();
	}

	/** Presses key and waits up to 10 ticks for words. */
	String press(int key) {
		g.keyDown(key);
		g.tick();
		g.keyUp(key);
		for (int i = 0; i < 10 && said() == null; i++)
			g.tick();
		return said();
	}

	/** Closes the words on screen and lets the event go on. */
	void close() {
		g.keyDown(23);
		g.keyUp(23);
		for (int i = 0; i < 5; i++)
			g.tick();
	}

	XObj npc(int trigger, int cls) {
		for (int i = 0; i < g.npcs.size(); i++) {
			XObj o = (XObj)g.npcs.elementAt(i);
			// The trigger id is in nByteData[8], and the class is in bits 4 to 9 of nObjSpeed.
			if (o.nByteData[8] == trigger && (o.nObjSpeed >> 4 & 0x3F) == cls)
				return o;
		}
		return null;
	}

	@Test
	public void enemyWalksUpAndAttacks() {
		g.loadMap(2, 13, 12);
		XObj e = npc(0, 2);
		int from = Math.abs(e.nByteData[0] - 13);
		for (int i = 0; i < 800 && e.nByteData[10] != XObj.NPC_ATTACK; i++)
			g.tick();
		assertEquals(3, e.nByteData[10]);
		assertTrue(Math.abs(e.nByteData[0] - 13) < from);
	}

	@Test
	public void wolfKingUsesASpecialAttack() {
		g.loadMap(2, 28, 12);
		XObj king = npc(4, 5);
		// Acts 35 and above are the special attacks in the list below. The test then waits for the
		// act to drop to 13 or lower.
		for (int i = 0; i < 800 && king.nByteData[10] < 35; i++)
			g.tick();
		int act = king.nByteData[10];
		assertTrue(act == XObj.NPC_ZHAOHUAN || act == XObj.NPC_XIXUE || act == XObj.NPC_DIANSHI1 || act == XObj.NPC_SANQIU || act == XObj.NPC_HEZHIGUANG || act == XObj.NPC_SHUNYI);
		for (int i = 0; i < 300 && king.nByteData[10] > 13; i++)
			g.tick();
		assertTrue(king.SkillCDTime > 0);
	}

	@Test
	public void villagerSaysHisWordsWhenWalkedIntoOrFaced() {
		g.loadMap(1, 10, 13);
		// Key 19 (KEYCODE_DPAD_UP) walks up into the villager.
		assertEquals("村民：欢迎来到村子，这里很安全。", walk(19));
		close();
		assertEquals(1, npc(1, 45).biaoQingId);
		int potions = g.ItemAmount(0, false, false);
		assertEquals("村民：一百金币换一瓶药水。", press(23));
		close();
		// without the money he says so and keeps his potion; then the player is let go
		assertEquals("村民：你的金币不够。", said());
		close();
		assertEquals(potions, g.ItemAmount(0, false, false));
		assertEquals(0, g.nStatus[0][18]);
	}

	@Test
	public void elderOpensSkillsAndFlightAndGivesAnItem() {
		g.loadMap(1, 19, 13);
		walk(19);
		close();
		int items = g.ItemAmount(g.player.nGoodsOffset + 1, false, false);
		assertEquals("长老：你终于来了。我传你三招，再教你飞行之术，这件东西也拿去。", press(23));
		close();
		// All three open flags are checked as one string.
		assertEquals("111", "" + g.player.nSkill[3][5] + g.player.nSkill[4][5] + g.player.nSkill[5][5]);
		assertEquals(0, g.player.TryFlyTime);
		assertEquals(items + 1, g.ItemAmount(g.player.nGoodsOffset + 1, false, false));
		// the event ran once: now he only sends the player off
		assertEquals("长老：林中的狼王还在作乱。", press(23));
	}

	@Test
	public void gatheringSpotGivesAnItem() {
		g.loadMap(2, 6, 5);
		XObj spot = npc(5, 46);
		walk(20);
		close();
		press(23);
		for (int i = 0; i < 200 && g.player.nByteData[10] == XObj.NPC_COLLECTION; i++)
			g.tick();
		assertTrue(spot.isDead(false));
		// the herb gives 草药 only: 灵芝 comes from the elder, whose visit the hunter asks for
		int o = g.player.nGoodsOffset;
		assertEquals(1, g.ItemAmount(o, false, false));
		assertEquals(0, g.ItemAmount(o + 1, false, false));
	}

	@Test
	public void killingTheMarkedEnemyRunsItsDeathEvent() {
		g.loadMap(2, 3, 12);
		XObj wolf = npc(4, 5);
		// the hunter marks it
		assertEquals("猎人：狼王就在东边，我给它做了标记，去打倒它！", walk(19));
		close();
		assertTrue(wolf.nMagicPos != null);
		int money = g.player.nMoney, n = g.npcs.size();
		// HP 0 plus the hurt action sends the wolf down its death path.
		wolf.nIntData[0] = 0;
		wolf.setAction(0, 0, XObj.NPC_HURT);
		for (int i = 0; i < 200 && said() == null; i++)
			g.tick();
		assertEquals("狼王倒下了，它的狼崽冲了出来！", said());
		close();
		assertEquals(money + 200, g.player.nMoney);
		// The one extra npc is the cub the death event releases.
		assertEquals(n + 1, g.npcs.size());
	}

	@Test
	public void aSummonedCubsDeathHasNoScriptAndDoesNotStopTheWalk() {
		g.loadMap(2, 24, 22);
		g.gamesData.createEnemy(3, 6, 6, 30, 20, 57); // the wolf king's summon: trigger id 6
		XObj cub = (XObj)g.npcs.lastElement();
		g.keyDown(22);
		g.tick();
		cub.nIntData[0] = 0;
		cub.setAction(0, 0, XObj.NPC_HURT);
		for (int i = 0; i < 20; i++) {
			g.tick();
			// nByteData[10] must stay 1 on every tick, so the cub's death never interrupts the
			// walk.
			assertEquals(1, g.player.nByteData[10]);
		}
		assertTrue(cub.isDead(false));
	}
}
