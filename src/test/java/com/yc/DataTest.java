/*
 * Robolectric tests that build the real activity and check the player, items, enemies and combat
 * against the values the data tables give. They cover a new player's start values, where addObj
 * puts each item type, potion use, enemy stats by kind, strike boxes by facing, and level-up. Two
 * short fights are also run through Games.tick. start() builds a fresh activity for each test, so
 * no state carries over between tests.
 */
package com.yc;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

/** The data files read back through the code that uses them. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	Games game;
	XPlayer p;

	@Before
	public void start() {
		// create() runs onCreate, which builds the Games under test. No resume follows, so no loop
		// thread runs and ticks happen only when a test calls tick.
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		p = game.player;
	}

	@Test
	public void newPlayerHasLevelOneFullBarsPotionsAndSkills() {
		// Level 1, with HP 200 of 200 and MP 100 of 100.
		assertEquals(1, p.nShortData[25]);
		assertEquals(200, p.nIntData[1]);
		assertEquals(p.nIntData[1], p.nIntData[0]);
		assertEquals(100, p.nShortData[6]);
		assertEquals(p.nShortData[6], p.nShortData[4]);
		// worn: the wooden sword (attack 10) and the cloth armour (defence 4 on top of 5); the empty helmet slot reads row -1
		assertEquals(1, p.nFurnishment[0][0]);
		assertEquals(10, p.nShortData[23]);
		assertEquals(9, p.nShortData[12]);
		assertEquals(0, p.nFurnishment[1][3]);
		// the HUD counters add potion rows 0-3 and 4-7
		assertEquals(10, p.nArrayGoods[0][2]);
		assertEquals(10, p.nArrayGoods[4][2]);
		assertEquals(9, p.nArrayGoods[0][3]);
		assertEquals(10, p.nArrayGoods[4][3]);
		// the shortcut skills 3, 4, 5: level 1, kind, cooldown, MP cost
		for (int s = 3; s <= 5; s++) {
			assertEquals(1, p.nSkill[s][1]);
			assertEquals(s + 9, p.nSkill[s][3]);
		}
		// Skill 3 has 4 in column 2 and costs 15 MP through TakeMP; skill 6 starts at level 0.
		assertEquals(4, p.nSkill[3][2]);
		assertEquals(15, p.TakeMP(3));
		assertEquals(0, p.nSkill[6][1]);
		assertEquals(3, p.nAttack[0][0]);
	}

	@Test
	public void addObjFillsStacksFromTheTables() {
		// Type 5 items go into nArrayGoods from row nGoodsOffset (39), so id 2 lands in row 41.
		// That row number is the first value stored in the row, and column 2 holds the count of 3.
		assertEquals(39, p.nGoodsOffset);
		assertTrue(p.addObj(2, 5, 3, false));
		short[] wolfSkin = p.nArrayGoods[p.nGoodsOffset + 2];
		assertArrayEquals(new short[] { 41, 2, 3, 16, 14 }, java.util.Arrays.copyOf(wolfSkin, 5));
		// Type 7 fills nPetGoods, and type 0 appends a new entry to nGoods.
		assertTrue(p.addObj(0, 7, 2, false));
		assertArrayEquals(new short[] { 0, 3, 2, 1, 15 }, java.util.Arrays.copyOf(p.nPetGoods[0], 5));
		int n = p.nGoods.size();
		assertTrue(p.addObj(8, 0, 1, false));
		short[] sword = (short[]) p.nGoods.elementAt(n);
		assertEquals(1, sword[3]);
		assertEquals(0, sword[10]);
		// a stack stops at 99 with the words for it
		p.addObj(0, 6, 95, true);
		assertEquals(99, p.nArrayGoods[0][2]);
		assertTrue(p.nGoodsWord.contains(game.StrWords[40]));
		assertFalse(game.StrWords[40].equals(""));
	}

	@Test
	public void usedItemRestoresThePotionsAmount() {
		// Potion 0 adds 100, so 50 becomes 150. Potion 3 from 50 reaches the 200 maximum. Potion 4
		// takes MP from 0 to 50.
		p.nIntData[0] = 50;
		assertTrue(p.usedItem(0));
		assertEquals(150, p.nIntData[0]);
		p.nIntData[0] = 50;
		assertTrue(p.usedItem(3));
		assertEquals(200, p.nIntData[0]);
		p.nShortData[4] = 0;
		assertTrue(p.usedItem(4));
		assertEquals(50, p.nShortData[4]);
	}

	@Test
	public void eachEnemyTypeSpawnsWithItsStats() {
		// Each row holds the kind, the last createEnemy argument, HP, nShortData[11] and
		// nShortData[14]. The kind is read back from bits 4 to 9 of nObjSpeed.
		int[][] kinds = { { 2, 3, 60, 12, 20 }, { 3, 57, 30, 8, 5 }, { 4, 4, 50, 14, 25 }, { 5, 5, 600, 30, 200 } };
		for (int[] k : kinds) {
			game.gamesData.createEnemy(k[0], 0, k[0], 3, 3, k[1]);
			XObj e = (XObj) game.npcs.lastElement();
			assertEquals(k[0], e.nObjSpeed >> 4 & 0x3F);
			assertEquals(k[2], e.nIntData[1]);
			assertEquals(k[2], e.nIntData[0]);
			assertEquals(k[3], e.nShortData[11]);
			assertEquals(k[4], e.nShortData[14]);
			assertNotNull(e.nAttack);
		}
		// the wolf king: boss bar, money 250 always, equipment 8 at 50 %
		XObj boss = (XObj) game.npcs.lastElement();
		assertEquals(3, boss.nByteData[25]);
		assertEquals(0, boss.nByteData[50]);
		assertEquals(250, boss.nShortData[16]);
		assertEquals(100, boss.nByteData[15]);
		assertEquals(1, boss.nByteData[51]);
		assertEquals(8, boss.nShortData[17]);
		// the tree demon casts 妖术, whose kind is the bolt's magic class
		XObj demon = (XObj) game.npcs.elementAt(game.npcs.size() - 2);
		assertEquals(13, demon.nSkill[14][3]);
	}

	@Test
	public void strikeFramesReachTheEnemyInFront() {
		game.gamesData.createEnemy(2, 0, 2, 3, 3, 3);
		XObj wolf = (XObj) game.npcs.lastElement();
		for (int dir = 0; dir < 4; dir++) {
			p.setAction(dir, dir, XObj.NPC_ATTACK);
			assertEquals(0, p.fillKeyFrameData(p.nByteData[7], 0, 1));
			assertEquals(2, p.fillKeyFrameData(p.nByteData[7], 1, 1));
			// the wolf's defence box one cell (16 px) ahead meets the strike box, one behind does not
			int[] d = { 0, 1, 1, 0, 0, -1, -1, 0 };
			assertTrue(meets(p.nAttRect, wolf.nDefRect, d[dir * 2] * 16, d[dir * 2 + 1] * 16));
			assertFalse(meets(p.nAttRect, wolf.nDefRect, -d[dir * 2] * 32, -d[dir * 2 + 1] * 32));
			// so the range checks see it in front, and on the line through the player
			wolf.nShortData[0] = (short) (p.nShortData[0] + d[dir * 2] * 16);
			wolf.nShortData[1] = (short) (p.nShortData[1] + d[dir * 2 + 1] * 16);
			assertTrue(p.isOnRange(wolf, 1, 1));
			assertTrue(p.isOnRange(wolf, 2, 1));
		}
		// With a last argument of 0, the frame call leaves nFreq at 1.
		p.fillKeyFrameData(p.nByteData[7], 1, 0);
		assertEquals(1, p.nFreq);
	}

	@Test
	public void levelUpShowsTheEffectAndTheWords() {
		// 100 experience takes a new player to level 2. Max HP rises from 200 to 230, and
		// nByteData[47] is set to the frame count of the level-up effect row.
		p.addExp(100, true);
		assertEquals(2, p.nShortData[25]);
		assertEquals(230, p.nIntData[1]);
		assertEquals(game.disp.nObjPos[game.nObjItem[0][1]][1].length, p.nByteData[47]);
		assertTrue(p.nGoodsWord.contains("恭喜你升到2级！"));
	}

	@Test
	public void aStrikeHurtsTheWolfInFront() {
		// The wolf is placed one cell to the player's right. Pressing and releasing 22
		// (DPAD_RIGHT) turns the player to face it, and holding 23 (DPAD_CENTER) attacks.
		game.gamesData.createEnemy(2, 0, 2, p.nByteData[0] + 1, p.nByteData[1], 3);
		XObj wolf = (XObj) game.npcs.lastElement();
		game.keyDown(22);
		game.keyUp(22);
		game.keyDown(23);
		// Stops at the first tick that lowers the wolf's 60 HP, or after 40 ticks.
		for (int i = 0; i < 40 && wolf.nIntData[0] == 60; i++)
			game.tick();
		assertTrue(wolf.nIntData[0] < 60);
	}

	@Test
	public void theWolfKingsLightningStrikesWhereItFalls() {
		// The king is placed 12 cells to the right. One tick passes before the bolt is cast
		// straight onto the player's pixel position.
		game.gamesData.createEnemy(5, 0, 5, p.nByteData[0] + 12, p.nByteData[1], 5);
		XObj king = (XObj) game.npcs.lastElement();
		game.tick();
		game.gamesData.Fin_CreatMagic(p.nShortData[0], p.nShortData[1], 0, 19, 33, king);
		for (int i = 0; i < 10 && p.nIntData[0] == 200; i++)
			game.tick();
		assertTrue(p.nIntData[0] < 200);
	}

	/**
	 * Checks open-interval overlap of two [left, top, right, bottom] boxes, with def shifted by
	 * (dx, dy). Boxes that only touch do not meet: with att 0..10 and def 10..20, def[0] < att[2]
	 * is 10 < 10, which is false.
	 */
	static boolean meets(short[] att, byte[] def, int dx, int dy) {
		return att[0] < def[2] + dx && def[0] + dx < att[2] && att[1] < def[3] + dy && def[1] + dy < att[3];
	}
}
