/*
 * Drives the menu screens through GameUI.doKey and Games.openUI as a player would, and checks the
 * player's data after each action. The actions covered are spending status points, learning
 * skills, setting shortcuts, equipping, using, opening and discarding items, enchanting, inlaying,
 * refining and crafting. Helpers find table rows by column value, open a screen class with MENU
 * and right presses, pick a popup entry by its button type, and close alerts. keys() calls doKey
 * directly, so neither Games' own key handling nor ticks are involved. Android key codes are used:
 * 4 BACK, 7/8/9 digits 0/1/2, 20 down, 21 left, 22 right, 23 centre, 82 MENU.
 */
package com.yc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GameUITest {
	Games game;
	XPlayer p;

	@Before
	public void start() {
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		p = game.player;
	}

	/** The first row of table t whose column c holds v. */
	int row(Vector t, int c, int v) {
		// Rows are counted as t.size() / 2 - 1, and vecGetSetData with false reads column c of row
		// i.
		for (int i = 0; i < t.size() / 2 - 1; i++)
			if (game.disp.vecGetSetData(t, i, c, 0, null, false) == v)
				return i;
		throw new AssertionError("no row with column " + c + " = " + v);
	}

	int col(Vector t, int id, int c) {
		return game.disp.vecGetSetData(t, id, c, 0, null, false);
	}

	/** Presses keys on the open screen, one doKey each. */
	void keys(int... k) {
		for (int i = 0; i < k.length; i++)
			game.gameUI.doKey(k[i], 0, 0);
	}

	/** Opens screen cls the way a player does: MENU, then right on the outer page. */
	GameUI open(int cls) {
		assertTrue(game.openUI(82, 0));
		for (int i = 0; i < cls; i++)
			keys(22);
		assertEquals(cls, game.gameUI.nDrawClass);
		return game.gameUI;
	}

	/** Moves the open menu to the entry for button type b and confirms it. */
	void choose(int b) {
		GameUI ui = game.gameUI;
		int i = 0;
		// Throws ArrayIndexOutOfBoundsException if b is not among the buttons.
		while (ui.Button[i] != b)
			i++;
		// Moves down once for each entry above the target, then confirms with DPAD_CENTER.
		for (int j = 0; j < i; j++)
			keys(20);
		keys(23);
	}

	/** The alert on screen, closed as the player closes it. */
	String closeAlert() {
		String m = Dialog.getInstance(game).message;
		// openUI(23, 0) passes the centre key to the game, which dismisses the dialog, so message
		// is null afterwards.
		assertTrue(game.openUI(23, 0));
		assertNull(Dialog.getInstance(game).message);
		return m;
	}

	void back() {
		// Presses BACK up to four times and fails if the game is still in a UI.
		for (int i = 0; i < 4 && game.inUI; i++)
			keys(4);
		assertFalse(game.inUI);
	}

	@Test
	public void menuKeyOpensScreensAndSidesSwitchThem() {
		open(0);
		assertTrue(game.gameUI instanceof UI_Status);
		keys(22);
		assertTrue(game.gameUI instanceof UI_Goods);
		// Pressing left from status, the first class, wraps round to combining.
		keys(21, 21);
		assertTrue(game.gameUI instanceof UI_Combining);
		// A tap at (250, 10), 2 × 50 px to the right of x 150, picks screen class 2, the skill
		// screen.
		game.gameUI.doKey(0, 0, (150 + 2 * 50) << 16 | 10);
		assertTrue(game.gameUI instanceof UI_Skill);
		back();
		// A tap at (440, 10) with no key opens the SMS screen straight from the game.
		assertTrue(game.openUI(0, 440 << 16 | 10));
		assertTrue(game.gameUI instanceof UI_SMS);
		back();
	}

	@Test
	public void statusSpendsAPointAndRefusesResetWithoutMoney() {
		open(0);
		p.nStatusPoint = 1;
		int atk = p.nShortData[7];
		// Down and then confirm: the one point raises nShortData[7] by 1.
		keys(20, 23);
		assertEquals(atk + 1, p.nShortData[7]);
		assertEquals(0, p.nStatusPoint);
		p.nMoney = 0;
		// 23 is held down on the game while 7 asks for a reset.
		game.keyDown(23);
		keys(7);
		assertEquals("金钱不足", closeAlert());
		back();
	}

	@Test
	public void skillLearnsPutsOnShortcutAndRefusesClosed() {
		p.nSkill[2][5] = 1;
		p.nSkillValue = 1;
		open(2);
		keys(23);
		// After the first 23 the cursor is on skill 2, and the next 23 opens its menu.
		assertEquals(2, game.gameUI.nGoodsSel);
		keys(23);
		choose(1);
		// Button type 1 learns the skill: its level goes from 1 to 2 and the point is spent.
		assertEquals(2, p.nSkill[2][1]);
		assertEquals(0, p.nSkillValue);
		keys(23);
		choose(3);
		// Button 3, then right and confirm, put skill 2 in shortcut slot 1.
		keys(22, 23);
		assertEquals(2, p.nShortcut[1]);
		p.nSkill[3][5] = 0;
		game.gameUI.nGoodsSel = 3;
		keys(23);
		assertEquals("该技能尚未开启", closeAlert());
		back();
	}

	/** Puts one piece of equipment of type 1 and grade g in the bag; returns its id. */
	int weapon(int g) {
		Vector t = game.disp.nFurnishmentData;
		for (int i = 0; i < t.size() / 2 - 1; i++)
			if (col(t, i, 1) == 1 && col(t, i, 13) >= g && col(t, i, 6) > 0) {
				p.addObj(i, 0, 1, false);
				return i;
			}
		throw new AssertionError("no weapon of grade " + g);
	}

	@Test
	public void goodsEquipsAWeapon() {
		int id = weapon(2);
		short[] worn = p.nFurnishment[0];
		// Attack without the worn weapon's column 6. Worn ids are stored as id + 1, with 0 meaning
		// nothing is worn.
		int atk = p.nShortData[23] - (worn[0] > 0 ? col(game.disp.nFurnishmentData, worn[0] - 1, 6) : 0);
		open(1);
		keys(23);
		seek(id);
		game.gameUI.compareItem(game.gameUI.nTempGoods[game.gameUI.nGoodsSel]);
		// AddAtk is the new weapon's column 6 minus the worn weapon's.
		assertEquals(col(game.disp.nFurnishmentData, id, 6) - (worn[0] > 0 ? col(game.disp.nFurnishmentData, worn[0] - 1, 6) : 0), game.gameUI.AddAtk);
		keys(23);
		choose(0);
		assertEquals(id + 1, p.nFurnishment[0][0]);
		assertEquals(id + 1, p.nShortData[15]);
		assertEquals(atk + col(game.disp.nFurnishmentData, id, 6), p.nShortData[23]);
		assertTrue(closeAlert().startsWith(game.StrWords[102]));
		back();
	}

	/** Moves the bag cursor to the row whose id is id. */
	void seek(int id) {
		GameUI ui = game.gameUI;
		// Down once, then right through the bag until the selected row has the id.
		keys(20);
		while (ui.nTempGoods[ui.nGoodsSel][0] != id)
			keys(22);
	}

	/** Opens the "other goods" tab and selects the stack of potion row id. */
	void selectStack(int id) {
		open(1);
		// 23 opens the bag and 8 switches to the other tab.
		keys(23, 8);
		seek(id);
	}

	@Test
	public void goodsUsesAPotionButNotAtFullHp() {
		// The first potion row whose column 1 is 9; it is added as type 6 goods.
		int id = row(game.disp.nPotionsData, 1, 9);
		p.addObj(id, 6, 2, false);
		int n = p.nArrayGoods[id][2];
		p.nIntData[0] = 1;
		selectStack(id);
		keys(23);
		choose(2);
		assertTrue(p.nIntData[0] > 1);
		assertEquals(n - 1, p.nArrayGoods[id][2]);
		// At full HP the same choice is refused, and the count stays at n - 1.
		p.nIntData[0] = p.nIntData[1];
		keys(23);
		choose(2);
		assertEquals("满血无法使用药剂", closeAlert());
		assertEquals(n - 1, p.nArrayGoods[id][2]);
		// the popup's 确定 answers a tap on the left of the drawn button too
		keys(23);
		for (int i = 0; game.gameUI.Button[i] != 2; i++)
			keys(20);
		// For n buttons the popup is (n + 1) * 30 tall. The tap lands 5 px in from x 160, and 20
		// px above the popup's lower edge, with the popup centred on y 160. With four buttons, wy
		// is 150 and the tap is at (165, 215).
		int wy = (game.gameUI.Button.length + 1) * 30;
		game.gameUI.doKey(0, 0, (240 - 80 + 5) << 16 | (160 + wy / 2 - 20));
		assertEquals("满血无法使用药剂", closeAlert());
		back();
	}

	@Test
	public void goodsOpensALuckyBagAndDiscardsAfterAsking() {
		int bag = row(game.disp.nPotionsData, 1, 14);
		p.addObj(bag, 6, 3, false);
		// the only reward that comes out, an HP potion of which none is left, doesn't fit a full bag
		game.rnd = new Random() {
			public int nextInt(int n) {
				return n > 60 ? 60 : 0;
			}
		};
		p.nArrayGoods[0][2] = 0;
		short total = p.nCurrentTotal;
		// Setting the count equal to nGoodsTotal fills the bag, so the reward has no room and the
		// bag count stays at 3.
		p.nCurrentTotal = p.nGoodsTotal;
		selectStack(bag);
		keys(23);
		choose(2);
		assertEquals(game.StrWords[39], closeAlert());
		assertEquals(3, p.nArrayGoods[bag][2]);
		assertEquals(0, p.nArrayGoods[0][2]);
		// With room again, one bag is opened: the count goes from 3 to 2 and the reward is
		// announced.
		p.nCurrentTotal = total;
		keys(23);
		choose(2);
		assertEquals(2, p.nArrayGoods[bag][2]);
		assertTrue(closeAlert().length() > 0);
		// Presses 9 until the screen leaves popup state 1.
		while (game.gameUI.nUIStatus == 1)
			keys(9);
		seek(bag);
		// With 4 held, discarding (button 9) keeps both bags. With 23 held the second time, the
		// whole stack is removed.
		game.keyDown(4);
		keys(23);
		choose(9);
		assertEquals(2, p.nArrayGoods[bag][2]);
		game.keyDown(23);
		keys(23);
		choose(9);
		assertEquals(0, p.nArrayGoods[bag][2]);
		back();
	}

	/** Wears a weapon with sockets and puts one potion of type in the bag; returns that potion. */
	int wornWeaponAnd(int type) {
		int id = weapon(2);
		open(1);
		keys(23);
		seek(id);
		keys(23);
		choose(0);
		closeAlert();
		// Presses 9 until status 0, closing the popups the equip left open.
		while (game.gameUI.nUIStatus == 1)
			keys(9);
		assertEquals(0, game.gameUI.nUIStatus);
		int m = row(game.disp.nPotionsData, 1, type);
		p.addObj(m, 6, 1, false);
		return m;
	}

	@Test
	public void goodsEnchantsTheWornWeaponWithAScroll() {
		int s = wornWeaponAnd(12);
		keys(23);
		choose(6);
		// Two confirms pick the scroll and apply it: the weapon's column 4 takes the scroll's
		// column 2, and the scroll is used up.
		keys(23, 23);
		assertEquals(col(game.disp.nPotionsData, s, 2), p.nFurnishment[0][4]);
		assertEquals(0, p.nArrayGoods[s][2]);
		back();
	}

	@Test
	public void goodsInlaysAGemInAHole() {
		int gem = wornWeaponAnd(11);
		int v = col(game.disp.nPotionsData, gem, 2);
		// The gem's value v points to row v + nBaoshiOffset - 1, whose column 3 is added to
		// nShortData[7].
		int st = p.nShortData[7] + col(game.disp.nPotionsData, v + p.nBaoshiOffset - 1, 3);
		keys(23);
		choose(5);
		keys(23, 23);
		assertEquals(v, p.nFurnishment[0][5]);
		assertEquals(st, p.nShortData[7]);
		assertEquals(0, p.nArrayGoods[gem][2]);
		back();
	}

	@Test
	public void goodsRefinesWithAStone() {
		Vector t = game.disp.nPotionsData;
		int stone = -1;
		for (int i = 0; stone < 0; i++)
			if (col(t, i, 1) == 13 && col(t, i, 2) == 2)
				stone = i;
		wornWeaponAnd(13);
		p.addObj(stone, 6, 1, false);
		int atk = p.nShortData[23];
		keys(23);
		choose(4);
		int sel = 0;
		// The refine list is p.JingLian; the cursor moves down to the stone's entry.
		while (p.JingLian[sel][0] != stone)
			sel++;
		for (int i = 0; i < sel; i++)
			keys(20);
		keys(23);
		assertEquals("精炼成功", closeAlert());
		assertEquals(1, p.nFurnishment[0][8]);
		// Column 8 counts refines. One refine adds 3 × the weapon's column 13 to attack, so grade
		// 2 adds 6.
		assertEquals(atk + col(game.disp.nFurnishmentData, p.nFurnishment[0][0] - 1, 13) * 3, p.nShortData[23]);
		back();
	}

	@Test
	public void combiningCraftsFromMaterialsAndRefusesWhenShort() {
		GameUI ui = open(3);
		ui.getSetTempGoods(3, 0);
		short[] res = ui.nTempGoods[0];
		// Each need row holds kind, id and amount: kind 1 is equipment, 2 is type 5 goods, 3 is
		// type 6 goods and 4 is soul.
		short[][] need = ui.NeedItemAmount(ui.nTempCombineGoodsID[0]);
		// 23, 20 and then 7 try to craft with no materials, and the attempt is refused with
		// StrWords[87].
		keys(23, 20, 7);
		assertEquals(game.StrWords[87], closeAlert());
		for (int j = 0; j < 3; j++)
			if (need[j][0] == 1)
				p.addObj(need[j][1], 0, 1, false);
			else if (need[j][0] == 2)
				p.addObj(need[j][1], 5, need[j][2], false);
			else if (need[j][0] == 3)
				p.addObj(need[j][1], 6, need[j][2], false);
			else if (need[j][0] == 4)
				p.nSoul = need[j][2];
		// The base equipment is used up and the result added, so nGoods keeps its size, and the
		// soul cost empties nSoul.
		int n = p.nGoods.size();
		keys(7);
		assertTrue(closeAlert().startsWith(game.StrWords[88]));
		assertEquals(0, p.nSoul);
		assertEquals(res[0], ((short[]) p.nGoods.lastElement())[0]);
		assertEquals(n, p.nGoods.size());
		back();
	}

	@Test
	public void combiningOnAWornBaseReplacesItInPlace() {
		int base = p.nFurnishment[0][0] - 1;
		int atk = p.nShortData[23] - col(game.disp.nFurnishmentData, base, 6);
		GameUI ui = open(3);
		// Pressing right picks the recipe whose base is the worn weapon.
		keys(23, 20, 22);
		short[][] need = ui.NeedItemAmount(ui.nTempCombineGoodsID[ui.nGoodsSel]);
		assertEquals(base, need[0][1]);
		p.addObj(need[1][1], 5, need[1][2], false);
		int n = p.nGoods.size();
		keys(7);
		closeAlert();
		int id = ui.nTempGoods[ui.nGoodsSel][0];
		assertEquals(id + 1, p.nFurnishment[0][0]);
		assertEquals(n, p.nGoods.size());
		// When column 9 of the worn row is set, a tenth of the new attack is added, so a column 6
		// of 35 adds 3 more.
		int bonus = p.nFurnishment[0][9] > 0 ? col(game.disp.nFurnishmentData, id, 6) / 10 : 0;
		assertEquals(atk + col(game.disp.nFurnishmentData, id, 6) + bonus, p.nShortData[23]);
		back();
	}

	@Test
	public void combiningUsesUpAnEnchantedGemmedBase() {
		GameUI ui = open(3);
		keys(23, 20);
		short[][] need = ui.NeedItemAmount(ui.nTempCombineGoodsID[0]);
		p.addObj(need[0][1], 0, 1, false);
		short[] base = (short[]) p.nGoods.lastElement();
		// Columns 4 and 5, which the enchant and inlay tests above fill, are set on the base.
		base[4] = 2;
		base[5] = 1;
		p.addObj(need[1][1], 5, need[1][2], false);
		p.nSoul = need[2][2];
		keys(7);
		closeAlert();
		// The base is consumed even though columns 4 and 5 are set.
		assertFalse(p.nGoods.contains(base));
		back();
	}
}
