package com.yc;

import java.util.Arrays;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * The shared base of the character screens (Status 0, Goods 1, Skill 2, Combining 3) and the
 * store (UI_SMS, class 9): their selection state, the tab bar and buttons, and the item logic over
 * the player's goods.
 */
public abstract class GameUI {
	protected Games game; protected MainDisp disp;
	protected short nGoodsSel, nGoodsSelX, nGoodsSelY, nGoodsType, nGoodsTotal, selectIndex;
	protected byte nDrawClass, nSelDetailed, nUIStatus, nUILayer;
	protected byte[] nByteDataWH = new byte[3];
	protected byte[] Button; protected byte[] ButtonType = new byte[10];
	protected short[][] nTempGoods, nTempNoEquipGoods; protected short[] nTempEquipGoodsID, nTempCombineGoodsID;
	protected short AddHp, AddMp, AddAtk, AddDef, AddMiss, AddCri, AddPojia, AddStun, AddFreeze, AddDot, AddXixue;
	/** Recipes read from /data/recipe.txt: {slot category, result kind, result id, then kind, id, amount of three materials}; kinds as in NeedItemAmount. */
	short[][] recipes;
	/** One result row per recipe, built once and shown again on every rebuild. */
	short[][] recipeRows;

	static final String[] TABS = { "状态", "物品", "技能", "合成" };

	public GameUI(Games g){ game = g; disp = g.disp; }
	abstract void drawUI(Graphics g, int ns);
	abstract void doKey(int nKey, int ns, int nPoint);

	/** Opens screen cls (0..3 the character screens, 9 the store) over the game. */
	static void openScreen(Games g, int cls) {
		// Every class other than 0..3 opens the store.
		GameUI ui = cls == 0 ? new UI_Status(g) : cls == 1 ? new UI_Goods(g) : cls == 2 ? new UI_Skill(g) : cls == 3 ? new UI_Combining(g) : new UI_SMS(g);
		ui.nDrawClass = (byte) cls;
		g.gameUI = ui;
		g.inUI = true;
		g.bUpdate |= 1;
	}

	/** The screen background and, on the character screens, the tab bar that PointBar hit-tests. */
	void drawRole(Graphics g, int cls, int n){
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		g.setColor(0x203048);
		g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// Tabs are drawn only for the character screens; the store gets its own title box.
		for (int i = 0; i < 4 && cls < 4; i++)
			box(g, 140 + i * 50, 0, 48, 24, TABS[i], i == cls ? 0xe0a030 : 0x607890);
		if (cls == 9)
			box(g, 140, 0, 200, 24, "商城", 0xe0a030);
	}

	static void box(Graphics g, int x, int y, int w, int h, String s, int color) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(0xffffff);
		g.drawString(s, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	int getHeightOrWidth(int c1, int f1, int c2, int f2, boolean vertical){
		short[] a = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, c1, f1);
		short[] b = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, c2, f2);
		// The distance between two frame anchors of uiSTStatus, along y or x.
		return vertical ? b[1] - a[1] : b[0] - a[0];
	}

	/** Bit 1: confirm at the box's left edge; bit 2: back at its right edge; 4: the screen's back button (top right). */
	void drawButton(Graphics g, int x, int y, int type){
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		if ((type & 1) != 0)
			box(g, x, y - 40, 40, 40, "确定", 0x309040);
		if ((type & 2) != 0)
			box(g, MainDisp.decWidth - x - 40, y - 40, 40, 40, "返回", 0xa03030);
		// Compared exactly, not as a bit, so 4 cannot combine with 1 or 2.
		if (type == 4)
			box(g, MainDisp.decWidth - x - 50, disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0)[1], 50, 50, "返回", 0xa03030);
	}

	void ExitGameUI(){
		game.inUI = false;
		disp.ClearPointerRect();
		disp.clearKey();
		game.bUpdate |= 1;
	}

	void resetButton(){ Arrays.fill(ButtonType, (byte) 0); }

	/** Cells of the grid: the rows of nTempGoods padded to whole pages, at least one page. */
	short getTotalGoods(int which){
		int page = nByteDataWH[0] * nByteDataWH[1];
		int n = nTempGoods == null ? 0 : nTempGoods.length;
		// A 4x3 page holds 12, so 13 rows give 24 cells and none give 12.
		return (short) (page * Math.max(1, (n + page - 1) / page));
	}

	/** Mode 2: the bag for tab type (0..7 equipment of type type+1, 8 the stacks); mode 3: the recipes of slot category type. */
	void getSetTempGoods(int mode, int type){
		XPlayer p = game.player;
		Vector v = new Vector(), ids = new Vector();
		for (int i = 0; i < p.nArrayGoods.length; i++) {
			short[] s = p.nArrayGoods[i];
			if (s[2] > 0)
				v.addElement(new short[] { (short) i, s[1], s[2], s[3], 0, 0, 0, 0, 0, 0, s[4] });
		}
		// Rebuilt on every call and in every mode, so crafting always counts current stacks.
		nTempNoEquipGoods = rows(v);
		if (mode == 3) {
			readRecipes();
			v.removeAllElements();
			for (int i = 0; i < recipes.length; i++)
				if (recipes[i][0] == type) {
					v.addElement(recipeRows[i]);
					// ids runs parallel to nTempGoods and gives each shown row's source index.
					ids.addElement(Short.valueOf((short) i));
				}
			nTempGoods = rows(v);
			nTempCombineGoodsID = ids(ids);
		} else if (type == 8) {
			nTempGoods = nTempNoEquipGoods;
		} else {
			v.removeAllElements();
			for (int i = 0; i < p.nGoods.size(); i++) {
				short[] c = (short[]) p.nGoods.elementAt(i);
				if (c[3] == type + 1) {
					v.addElement(c);
					ids.addElement(Short.valueOf((short) i));
				}
			}
			nTempGoods = rows(v);
			nTempEquipGoodsID = ids(ids);
		}
	}

	static short[][] rows(Vector v) {
		short[][] r = new short[v.size()][];
		v.copyInto(r);
		return r;
	}

	static short[] ids(Vector v) {
		short[] r = new short[v.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = ((Short) v.elementAt(i)).shortValue();
		return r;
	}

	void readRecipes() {
		if (recipes != null)
			return;
		Vector lines = disp.readLines("recipe");
		recipes = new short[lines.size()][12];
		for (int j = 0; j < recipes.length; j++) {
			String[] f = ((String[]) lines.elementAt(j))[0].trim().split("\\s+");
			for (int i = 0; i < 12; i++)
				recipes[j][i] = Short.parseShort(f[i]);
		}
		recipeRows = new short[recipes.length][];
		for (int i = 0; i < recipes.length; i++) {
			int k = recipes[i][1];
			short[] s = item(k, recipes[i][2]);
			// Item results carry nGoodsOffset, which addGoods takes off again. Column 1 is 0 for
			// equipment, 1 for a potion and 2 otherwise.
			recipeRows[i] = new short[] { (short) (k == 2 ? recipes[i][2] + game.player.nGoodsOffset : recipes[i][2]), (short) (k == 1 ? 0 : k == 3 ? 1 : 2), 1, s[0], 0, 0, 0, 0, 0, 0, s[1] };
		}
	}

	/** {sub-type, icon} of an item by need kind: 1 equipment, 2 item, 3 potion, 4 soul. */
	short[] item(int kind, int id) {
		Vector t = kind == 1 ? disp.nFurnishmentData : kind == 2 ? disp.nItemData : disp.nPotionsData;
		// Kind 4 returns before the table is read; any kind other than 1 and 2 reads the potion
		// table.
		if (kind == 4)
			return new short[] { 17, 0 };
		return new short[] { (short) disp.vecGetSetData(t, id, kind == 2 ? 2 : 1, 0, null, false), (short) disp.vecGetSetData(t, id, kind == 2 ? 6 : 14, 0, null, false) };
	}

	/** The three material rows of a recipe: {kind, id, amount, sub-type, icon}; kind 0 is an empty row. */
	short[][] NeedItemAmount(int recipeId){
		readRecipes();
		short[][] need = new short[3][5];
		short[] r = recipes[recipeId];
		// The materials sit in columns 3, 6 and 9, each followed by id and amount.
		for (int j = 0, c = 3; j < 3; j++, c += 3)
			if (r[c] != 0) {
				short[] s = item(r[c], r[c + 1]);
				need[j] = new short[] { r[c], r[c + 1], r[c + 2], s[0], s[1] };
			}
		return need;
	}

	/**
	 * Takes count (negative) from a stack, or removes that many matching pieces of equipment.
	 * Sub-types above 8 are stacks whatever kind says. The callers pass the enchant and gem
	 * columns 4..7 in different orders, so they are matched as a set.
	 */
	void deleteItem(int id, int subType, int count, short kind, short f4, short f5, short f6, short f7, short f8, short f9){
		XPlayer p = game.player;
		if (subType > 8) {
			game.gamesData.GoodsCounter(id, subType, count, false);
			// count is negative; the stack never drops below 0.
			p.nArrayGoods[id][2] = (short) Math.max(0, p.nArrayGoods[id][2] + count);
			return;
		}
		short[] b = { f4, f5, f6, f7 };
		// Both sides are sorted, so the four columns match in any order.
		Arrays.sort(b);
		// Walks backwards so removing a row does not skip the next; stops once count reaches 0.
		for (int i = p.nGoods.size() - 1; i >= 0 && count < 0; i--) {
			short[] c = (short[]) p.nGoods.elementAt(i);
			short[] a = { c[4], c[5], c[6], c[7] };
			Arrays.sort(a);
			if (c[0] == id && c[3] == subType && Arrays.equals(a, b) && c[8] == f8 && c[9] == f9) {
				p.nGoods.removeElementAt(i);
				game.gamesData.GoodsCounter(id, subType, -1, false);
				count++;
			}
		}
	}

	int col(int id, int c) {
		return disp.vecGetSetData(disp.nFurnishmentData, id, c, 0, null, false);
	}

	/**
	 * Adds (sign 1) or removes (sign -1) the stats of furnishment row id, worn in slot subType-1:
	 * the table's values, the slot's refine bonus and its gems. An id of -1 is an empty slot.
	 * The excellent bonus is not included: crafting adds it by hand.
	 */
	void offloadItem(int id, int subType, int sign, int kind){
		if (id < 0)
			return;
		XPlayer p = game.player;
		p.nShortData[23] += sign * col(id, 6);
		p.nShortData[12] += sign * col(id, 7);
		// Bit z of column 2 says stat z has a value, taken from the next column from 3 on: a mask
		// of 0b101 reads column 3 for stat 0 and column 4 for stat 2.
		for (int z = 0, c = 3, m = col(id, 2); z < 5; z++)
			if ((m >> z & 1) == 1) {
				int nu = col(id, c++);
				p.nShortData[z + 5] += sign * nu;
				if (z == 0)
					p.nIntData[1] += sign * nu;
			}
		for (int b = 0, c = 9, m = col(id, 8) & 0xff; b < 8; b++)
			if ((m >> b & 1) == 1)
				p.nEspecial[b] += sign * col(id, c++);
		short[] f = p.nFurnishment[subType - 1];
		// A refined weapon (slot 1) gains grade * 3 * CountAdd(level): grade 2 at level 3 gives 2
		// * 3 * 6 = 36. Other slots gain grade * level on the other stat.
		if (subType == 1)
			p.nShortData[23] += sign * col(id, 13) * 3 * game.CountAdd(f[8]);
		else
			p.nShortData[12] += sign * col(id, 13) * f[8];
		// Gem columns 5..7 store the gem's id + 1, so 0 is an empty socket.
		for (int h = 5; h < 8; h++)
			for (int j = 0; j < 6 && f[h] > 0; j++) {
				int v = sign * disp.vecGetSetData(disp.nPotionsData, f[h] + p.nBaoshiOffset - 1, j + 3, 0, null, false);
				if (j < 3)
					p.nShortData[j + 7] += v;
				if (j == 2)
					p.nIntData[1] += v * 5;
				if (j == 3)
					p.nEspecial[0] += v;
				if (j == 4) {
					p.nShortData[24] += v;
					p.nShortData[6] += v * 5;
				}
				if (j == 5)
					p.nEspecial[4] += v;
			}
	}

	/**
	 * Mode 1 takes the piece in slot off (into the bag unless flag says it is used up) and empties
	 * the slot; mode 0 puts bag row into slot and takes it out of the bag.
	 */
	void changeItem(short[] row, int mode, int slot, boolean flag){
		XPlayer p = game.player;
		short[] f = p.nFurnishment[slot];
		if (mode == 1) {
			if (row[0] > 0 && !flag) {
				// Worn pieces store id + 1 in column 0 (0 empty) and bag rows store id, hence the
				// -- here and the ++ below.
				short[] c = row.clone();
				c[0]--;
				p.nGoods.addElement(c);
				game.gamesData.GoodsCounter(c[0], c[3], 1, true);
			}
			Arrays.fill(f, (short) 0);
		} else {
			System.arraycopy(row, 0, f, 0, f.length);
			f[0]++;
			// The counter changes only when the row really was in the bag.
			if (p.nGoods.removeElement(row))
				game.gamesData.GoodsCounter(row[0], row[3], -1, true);
		}
		// Mirrors the worn id + 1 into nShortData[15 + slot].
		p.nShortData[slot + 15] = f[0];
	}

	/** Puts n of a crafted result row into the bag, keeping its excellent flag. */
	void addGoods(short[] row, short n){
		XPlayer p = game.player;
		if (row[3] <= 8) {
			if (p.addObj(row[0], 0, n, false))
				((short[]) p.nGoods.lastElement())[9] = row[9];
		} else if (row[1] == 2)
			p.addObj(row[0] - p.nGoodsOffset, 5, n, false);
		else
			p.addObj(row[0], 6, n, false);
	}

	/** Gem sockets (0..3) of furnishment row id: its column 27. */
	byte checkHole(int id){ return (byte) col(id, 27); }

	/** Stats of a piece: {hp, mp, atk, def, miss, cri, pojia, stun, freeze, dot, xixue}. */
	int[] stats(int id, int type, int lv) {
		int[] s = new int[11];
		if (id < 0)
			return s;
		for (int z = 0, c = 3, m = col(id, 2); z < 2; z++)
			if ((m >> z & 1) == 1)
				s[z] = col(id, c++);
		// The same table values and refine bonus as offloadItem, gems left out.
		s[2] = col(id, 6) + (type == 1 ? col(id, 13) * 3 * game.CountAdd(lv) : 0);
		s[3] = col(id, 7) + (type == 1 ? 0 : col(id, 13) * lv);
		// Maps bits of column 8 to stat indexes; only the first 7 of its 8 bits are read here.
		int[] e = { 5, 4, 7, 8, 6, 9, 10 };
		for (int b = 0, c = 9, m = col(id, 8) & 0xff; b < 7; b++)
			if ((m >> b & 1) == 1)
				s[e[b]] = col(id, c++);
		return s;
	}

	/** The change in stats if bag row were worn instead of the piece in its slot. */
	void compareItem(short[] row){
		short[] f = game.player.nFurnishment[row[3] - 1];
		int[] a = stats(row[0], row[3], row[8]), b = stats(f[0] - 1, f[3], f[8]);
		AddHp = (short) (a[0] - b[0]); AddMp = (short) (a[1] - b[1]); AddAtk = (short) (a[2] - b[2]); AddDef = (short) (a[3] - b[3]);
		AddMiss = (short) (a[4] - b[4]); AddCri = (short) (a[5] - b[5]); AddPojia = (short) (a[6] - b[6]); AddStun = (short) (a[7] - b[7]);
		AddFreeze = (short) (a[8] - b[8]); AddDot = (short) (a[9] - b[9]); AddXixue = (short) (a[10] - b[10]);
	}

	/** A touch on a tab of the bar drawn by drawRole switches to that character screen. */
	void PointBar(int px, int py){
		// Tabs are 50 px wide from x 140: px 245 gives tab 2 (Skill).
		int i = (px - 140) / 50;
		if (px >= 140 && i < 4 && py < 24 && i != nDrawClass)
			openScreen(game, i);
	}

	void drawAttribute(Graphics g, int x, int y, String s, int a, int b){ game.disp.drawString(g, x, y, s, false, null, a, b); }

	/** Left and right on the outer page go to the previous or next of the four character screens. */
	void InterfaceSwitch(int key, int cls){ openScreen(game, (cls + (key == 22 || key == 13 ? 1 : 3)) % 4); }

	/** Moves the grid cursor by key without wrapping; rows is unused because max bounds the grid. */
	int NextSel(int sel, int rows, int cols, int max, int key){
		if ((key == 9 || key == 19) && sel >= cols)
			return sel - cols;
		// max is the last index, so down is allowed onto it.
		if ((key == 15 || key == 20) && sel + cols <= max)
			return sel + cols;
		if ((key == 11 || key == 21) && sel % cols > 0)
			return sel - 1;
		if ((key == 13 || key == 22) && sel % cols < cols - 1 && sel < max)
			return sel + 1;
		return sel;
	}
}
