package com.yc;

import java.util.Random;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.ycgame.billing.SmsBilling;

public class Games extends View {
	MainDisp disp;
	GamesData gamesData;
	GameShare gameshare;
	/**
	 * BufferMap only keeps the reference, so it can be built before the constructor body runs.
	 */
	BufferMap bufferMap = new BufferMap(this);
	XPlayer player;
	XObj pet;
	Vector npcs = new Vector();
	Vector drawObjs = new Vector();
	Vector triggerVector = new Vector();
	int[][] nObjItem;
	short[][] nItemInfo;
	/**
	 * 0 map id, 1 width and 2 height in cells, 10 and 11 the cell size in pixels.
	 */
	short[] mapInfo = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16, 16 };
	short[] gridSize = { 16, 16 };
	/**
	 * Directions 0 down, 1 right, 2 up, 3 left; y grows downward.
	 */
	byte[][] nDirXY = { { 0, 1 }, { 1, 0 }, { 0, -1 }, { -1, 0 } };
	int[] nWorkData = new int[8];
	int[] nGameStatus = new int[1];
	short[][] nGameTask = new short[16][5];
	short[] nUiWorkClip = { 0, 0, 480, 320 };
	short[] addEspe = { 40, 0, 30 };
	byte[] LeiGuang = new byte[4];
	String[] StrWords;
	int bUpdate;
	byte SkillIndex;
	byte lastButton;
	byte QTEButton;
	byte[] SkillNum = new byte[5];
	int SkillButtonTime;
	int TollGate;
	int ClockTime;
	boolean drawClock;
	int miniMapSize;
	boolean isKey;
	boolean inUI;
	boolean ScreenCenter;
	boolean nCritical;
	int nTaskCount;
	boolean nDrawGetGoods;
	boolean bActivity;
	boolean inActivity;
	int useRedItemTime;
	int useBlueItemTime;
	boolean nDrawHurtUI;
	int killEnemy;
	boolean gameOver;
	boolean bOver;

	GameUI gameUI;

	public Games(Context context) {
		super(context);
		disp = new MainDisp(this);
		// GameShare reads the trigger file through disp and sets the static game, so it comes
		// after disp and before any trigger record.
		gameshare = new GameShare(this);
		gamesData = new GamesData(this);
		gamesData.magics = new Vector();
		player = new XPlayer(this);
		startGame();
	}

	/** Loads the settings, then continues from the last save when one exists, else starts anew. */
	void startGame() {
		RMSMg rms = new RMSMg(this);
		rms.loadSetting();
		// Short-circuit: a lastSaveID of -1 skips the load.
		if (MainDisp.lastSaveID == -1 || !rms.loadGame(MainDisp.lastSaveID))
			newGame();
	}

	/** Puts the player (the first object of class 1) on the village's start cell at level 1. */
	void newGame() {
		int id = 0;
		// Stops at the last object, so that one is used if none is of class 1.
		while (id < disp.nObjSpeed.length - 1 && (disp.nObjSpeed[id] >> 4 & 0x3F) != 1)
			id++;
		GamesData.FlyCrossMap = false;
		player.setData(5, 28, disp.nObjPos[id], disp.nObjSpeed[id], 0, id);
		player.reset();
		player.setAction(0, 0, XObj.NPC_IDLE);
		loadMap(1, 5, 28);
	}

	/** Loads map id (see BufferMap for the file format), spawns its objects and puts the player on cell cx,cy. */
	void loadMap(int id, int cx, int cy) {
		TollGate = id;
		bufferMap.load(id);
		npcs.removeAllElements();
		drawObjs.removeAllElements();
		for (int i = 0; i < gamesData.magics.size(); i++)
			((Magic) gamesData.magics.elementAt(i)).release();
		gamesData.magics.removeAllElements();
		gamesData.downGoods.removeAllElements();
		for (int i = 0; i < bufferMap.spawns.size(); i++) {
			int[] o = (int[]) bufferMap.spawns.elementAt(i);
			// Spawn {CLASS, ROW, X, Y, TRIGGER} is passed in ENEMY order: class, trigger id,
			// class, column, row, character.
			gamesData.createEnemy(o[0], o[4], o[0], o[2], o[3], o[1]);
		}
		// The start cell is also the home cell (bytes 2, 3).
		player.nByteData[0] = player.nByteData[2] = (byte) cx;
		player.nByteData[1] = player.nByteData[3] = (byte) cy;
		gridToPos(cx, cy, player.nShortData);
		player.setVillage(id);
		ScreenCenter = false;
		bufferMap.PlayerCenter(player);
		initMiniMap();
		// Bit 1 redraws the screen, bit 2 rebuilds drawObjs.
		bUpdate |= 3;
	}

	/** The 480x320 picture that each tick draws and the view scales to itself. */
	public Bitmap buffer = Bitmap.createBitmap(MainDisp.decWidth, MainDisp.decHeight, Bitmap.Config.ARGB_8888);
	Graphics gBuffer = new Graphics(new Canvas(buffer));
	short[] nWorkClip = { 0, 0, 480, 320 };
	Vector inQueue = new Vector();
	int[][] nStatus = new int[3][32];
	byte[] nTitle = new byte[45];
	static final int[] TITLE_NEED = { 10, 100, 1000, 10000, 100000, 1000000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			10, 20, 30, 40, 50, 60, 0, 0, 0, 0, 0, 0, 0, 100, 100, 0, 0, 4, 0, 0, 10000 };
	Random rnd = new Random();
	Bitmap miniMap;
	int miniScale;

	void queue(int type, int a, int b) {
		synchronized (inQueue) {
			// a moving finger sends more points than ticks take: only its latest point waits
			if (type == 2 && inQueue.size() > 0 && ((int[]) inQueue.lastElement())[0] == 2)
				inQueue.removeElementAt(inQueue.size() - 1);
			inQueue.addElement(new int[] { type, a, b });
			// Wakes a nextPress blocked in takeInput.
			inQueue.notifyAll();
		}
	}

	/** Queues a key press (Android key codes pass unchanged). */
	public void keyDown(int key) { queue(0, key, 0); }

	/** Queues a key release. */
	public void keyUp(int key) { queue(1, key, 0); }

	/** Queues a touch at buffer coordinates; down false lifts the finger. */
	public void pointer(int x, int y, boolean down) { queue(down ? 2 : 3, x, y); }

	/** Takes the next queued event (waiting for one when wait is set) and applies it to the held key and touch. */
	int[] takeInput(boolean wait) {
		int[] e;
		synchronized (inQueue) {
			while (wait && inQueue.size() == 0)
				try { inQueue.wait(); } catch (InterruptedException ex) { return null; }
			if (inQueue.size() == 0)
				return null;
			e = (int[]) inQueue.elementAt(0);
			inQueue.removeElementAt(0);
		}
		if (e[0] == 0)
			disp.nKey = e[1];
		else if (e[0] == 1) {
			// A release clears only the held key, so a newer press survives the release of an
			// older one.
			if (disp.nKey == e[1])
				disp.nKey = 0;
		} else
			disp.nPoint = e[0] == 2 ? e[1] << 16 | e[2] : 0;
		return e;
	}

	/** Takes queued input up to the next press or touch for a modal dialog: {key, packed point}; blocks while none is queued. */
	int[] nextPress() {
		for (int[] e; (e = takeInput(true)) != null;)
			if (e[0] == 0 || e[0] == 2) {
				// Both are cleared so the answering press does not also reach the game.
				disp.nKey = disp.nPoint = 0;
				return e[0] == 0 ? new int[] { e[1], 0 } : new int[] { 0, e[1] << 16 | e[2] };
			}
		return new int[2];
	}

	/** One 40 ms step: input, the world, the timers, then the picture. */
	public void tick() {
		// Wraps at 60000, a multiple of 5, so the % 5 steps keep their rhythm across the wrap.
		if (++nGameStatus[0] >= 60000)
			nGameStatus[0] = 0;
		int[] e = takeInput(false);
		if (gameOver) {
			if (e != null && (e[0] == 0 || e[0] == 2)) {
				gameOver = bOver = false;
				disp.nKey = disp.nPoint = 0;
				startGame();
			}
		} else if (openUI(disp.nKey, disp.nPoint)) {
		} else if (inUI && gameUI != null) {
			gameUI.doKey(disp.nKey, 0, disp.nPoint);
		} else {
			runTriggers();
			// Flag 18 holds the player during an event: he runs but takes no input.
			boolean free = nStatus[0][18] == 0;
			player.run(free ? disp.nKey : 0, free ? disp.nPoint : 0);
			// Checked after the player moves; loadMap replaces the npcs before they run this tick.
			int[] ex = bufferMap.exitAt(player.nByteData[0], player.nByteData[1]);
			if (ex != null)
				loadMap(ex[0], ex[1], ex[2]);
			if (pet != null)
				pet.run(0, 0);
			for (int i = 0; i < npcs.size(); i++)
				((XObj) npcs.elementAt(i)).run(0, 0);
			for (int i = 0; i < gamesData.magics.size(); i++)
				((Magic) gamesData.magics.elementAt(i)).run();
			pickUp();
			countDown();
		}
		if (!ScreenCenter)
			bufferMap.PlayerCenter(player);
		if (bufferMap.cntVibrate > 0)
			bufferMap.cntVibrate--;
		sortObjs();
		draw(gBuffer);
	}

	/** Walking over dropped goods {id, x, y, kind, count} gives them to the player. */
	void pickUp() {
		for (int i = gamesData.downGoods.size() - 1; i >= 0 && !GamesData.FlyCrossMap; i--) {
			short[] c = (short[]) gamesData.downGoods.elementAt(i);
			if (player.hitObj(new short[] { (short) (c[1] - 7), (short) (c[2] - 7), (short) (c[1] + 7), (short) (c[2] + 7) })
					&& player.addObj(c[0], c[3], c[4], true))
				gamesData.downGoods.removeElementAt(i);
		}
	}

	/** The timers nothing else counts down. */
	void countDown() {
		for (int i = 0; i < 6; i++)
			if (player.SkillTimer[i] > 0)
				player.SkillTimer[i]--;
		if (SkillButtonTime > 0 && --SkillButtonTime == 0) {
			lastButton = QTEButton = 0;
			SkillNum = null;
		}
		if (player.unHitTime > 0)
			player.unHitTime--;
		if (player.ComboTime > 0 && --player.ComboTime == 0)
			player.Combo = 0;
		if (drawClock && ClockTime > 0 && nGameStatus[0] % 5 != 0)
			ClockTime--; // 20 a second at 25 ticks a second
		if (nTaskCount > 0 && nGameStatus[0] % 5 == 0)
			nTaskCount--;
		// The message bar shows the first message; each one rises a pixel a tick and goes after 50.
		Vector w = player.nGoodsWord;
		// nGoodsWord holds pairs {message, int[] {y}}, so the y entries sit at odd indexes.
		for (int i = 1; i < w.size(); i += 2)
			((int[]) w.elementAt(i))[0]--;
		if (w.size() > 0 && ((int[]) w.elementAt(1))[0] < MainDisp.decHeight - 80) {
			w.removeElementAt(0);
			w.removeElementAt(0);
		}
		if (w.size() == 0)
			nDrawGetGoods = true;
	}

	/** Keeps bScreen of every object current and, when bit 1 of bUpdate is set, rebuilds drawObjs sorted by getInsertY. */
	void sortObjs() {
		Vector all = objs();
		for (int i = 0; i < all.size(); i++)
			((XObj) all.elementAt(i)).isOnScreen(nWorkClip);
		if ((bUpdate & 2) == 0)
			return;
		drawObjs.removeAllElements();
		for (int i = 0; i < all.size(); i++) {
			XObj o = (XObj) all.elementAt(i);
			if (!o.bScreen)
				continue;
			int j = drawObjs.size();
			// Equal keys stay in order (npcs, then the player, then the pet), so ties draw the
			// same way every tick.
			while (j > 0 && insertY(drawObjs.elementAt(j - 1)) > insertY(o))
				j--;
			drawObjs.insertElementAt(o, j);
		}
		bUpdate &= ~2;
	}

	/** Framed objects sort by their pixel y, frameless ones by their cell. */
	int insertY(Object o) {
		return ((XObj) o).getInsertY(((XObj) o).nDrawPos == null ? 2 : 0);
	}

	/** The npcs, the player and the pet. */
	Vector objs() {
		// A copy, so adding the player and pet leaves npcs unchanged.
		Vector all = (Vector) npcs.clone();
		all.addElement(player);
		if (pet != null)
			all.addElement(pet);
		return all;
	}

	/** Map, dropped goods, objects and their overlays, magics, mini-map, HUD, prompts, then an open screen. */
	void draw(Graphics g) {
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		g.setColor(0);
		g.fillRect(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		bufferMap.draw(g);
		for (int i = 0; i < gamesData.downGoods.size(); i++) {
			short[] c = (short[]) gamesData.downGoods.elementAt(i);
			g.setColor(c[3] == 4 ? 0xffd700 : c[3] == 5 ? 0x40e040 : c[3] == 6 ? 0xff4040 : c[3] == 7 ? 0xff80ff : c[3] == 8 ? 0x9040ff : 0x40a0ff);
			g.fillRect(c[1] + nWorkData[6] - 5, c[2] + nWorkData[7] - 5, 10, 10);
		}
		for (int i = 0; i < drawObjs.size(); i++)
			((XObj) drawObjs.elementAt(i)).draw(g, nWorkClip);
		for (int i = 0; i < drawObjs.size(); i++) {
			XObj o = (XObj) drawObjs.elementAt(i);
			o.drawHit(g, nWorkClip);
			o.drawMagic(g, nWorkClip);
			o.drawBiaoQing(g, nWorkClip);
		}
		player.drawJueXing(g, nWorkClip);
		for (int i = 0; i < gamesData.magics.size(); i++)
			((Magic) gamesData.magics.elementAt(i)).draw(g, nWorkClip);
		// the mini-map goes under the HUD, so that the hit name and the combo beside it stay readable
		if (miniMap != null) {
			int mx = MainDisp.decWidth - miniMap.getWidth() - 4;
			g.drawImage(miniMap, mx, 60, 0);
			// -1 stands for the player, drawn first.
			for (int i = -1; i < npcs.size(); i++) {
				XObj o = i < 0 ? player : (XObj) npcs.elementAt(i);
				if (o.nByteData[7] < 0)
					continue;
				g.setColor(o == player ? 0xffffff : (o.nObjSpeed >> 4 & 0x3F) >= 45 ? 0x40ff40 : 0xff3030);
				g.fillRect(mx + o.nByteData[0] * miniScale, 60 + o.nByteData[1] * miniScale, miniScale, miniScale);
			}
		}
		player.drawUI(g);
		if (player.drawBossLife) {
			g.setColor(0x400000);
			g.fillRect(140, 44, 200, 8);
			g.setColor(0xff2020);
			// The bar's width follows the boss's life over its maximum in enemyUI[0].
			g.fillRect(140, 44, 200 * player.enemyUI[1] / player.enemyUI[0], 8);
			g.setColor(0xffffff);
			g.drawString(player.drawBossName, 136, 48, Graphics.VCENTER | Graphics.RIGHT);
		}
		String tip = SkillButtonTime > 0 ? "追加 " + (QTEButton > 0 ? "QTE " + (2 * QTEButton - 1) : "" + "1379*".charAt(lastButton - 1)) + " " + SkillButtonTime
				: nTaskCount > 0 ? "任务完成" : null;
		if (tip != null) {
			g.setColor(0xffff00);
			g.drawString(tip, MainDisp.decWidth / 2, 56, Graphics.TOP | Graphics.HCENTER);
		}
		if (bOver) {
			g.setColor(0xff4040);
			g.drawString("GAME OVER", MainDisp.decWidth / 2, MainDisp.decHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (inUI && gameUI != null)
			gameUI.drawUI(g, 0);
		drawUIOverlay(g);
		postInvalidate();
	}

	/** Scales the buffer to the view. */
	protected void onDraw(Canvas c) {
		c.drawBitmap(buffer, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	/**
	 * Opens a screen for a menu key or touch; true when it took the input. While an alert is on
	 * screen it takes every input, and confirm, back or a touch closes it. Key 82 (MENU) or the
	 * "角色" box opens the character screens at Status, key 84 (SEARCH) or the "商城" box the store,
	 * key 100 (BUTTON_Y) or the "存档" box saves.
	 */
	boolean openUI(int key, int point) {
		Dialog d = Dialog.getInstance(this);
		if (d.message != null) {
			// The same close keys as Dialog.ask, and any touch.
			if (key == -6 || key == 12 || key == 23 || key == 4 || point != 0) {
				d.message = null;
				disp.clearKey();
				disp.clearPointer();
				bUpdate |= 1;
			}
			return true;
		}
		int x = point >> 16, y = point & 0xFFFF;
		// The HUD boxes span y < 28 from x 336: below 380 save, below 430 character screens, else
		// the store.
		if (inUI || key != 82 && key != 84 && key != 100 && (point == 0 || y >= 28 || x < 336))
			return false;
		if (key == 100 || key == 0 && x < 380) {
			// 存档: the quick save, into slot 0 while no save exists yet
			int last = MainDisp.lastSaveID;
			MainDisp.lastSaveID = last == -1 ? 0 : last;
			player.doKey(99, false, 0);
			// Counts only when doKey(99) left "保存成功" on screen; otherwise the old slot id is put
			// back.
			if (!"保存成功".equals(d.message))
				MainDisp.lastSaveID = last;
		} else
			GameUI.openScreen(this, key == 82 || point != 0 && x < 430 ? 0 : 9);
		disp.clearKey();
		disp.clearPointer();
		return true;
	}

	/** Drawn last each tick: the three menu boxes on the HUD (when no screen is open) and the open alert. */
	void drawUIOverlay(Graphics g) {
		if (!inUI) {
			GameUI.box(g, 336, 2, 44, 24, "存档", 0x602080);
			GameUI.box(g, 384, 2, 44, 24, "角色", 0x806020);
			GameUI.box(g, 432, 2, 44, 24, "商城", 0x206080);
		}
		Dialog.getInstance(this).draw(g);
	}

	/** Works through triggerVector while getSetStatus(0,18,true) holds the player. */
	void runTriggers() {
		// finished records go here, and so do those with nothing to run (a summoned cub's death: trigger id 6 has
		// no script), which then hold no one; the player is let go on the tick after the last event, so a held key
		// cannot walk him on at once
		for (GameShare d; triggerVector.size() > 0 && (nItemInfo[(d = (GameShare)triggerVector.firstElement()).id] == null || d.startTriggerId == nItemInfo[d.id].length);)
			triggerVector.removeElementAt(0);
		if (triggerVector.size() == 0) {
			getSetStatus(0, 18, false);
			return;
		}
		// A walking player is stopped while an event runs.
		if (player.nByteData[10] == XObj.NPC_MOVE)
			player.setAction(player.nByteData[9], player.nByteData[11], XObj.NPC_IDLE);
		gameshare.trigger((GameShare)triggerVector.firstElement());
	}

	int getRand(int n) { return n <= 0 ? 0 : rnd.nextInt(n); }

	/** Awards title id once its counter reaches TITLE_NEED[id]; titles the callers grant outright need 1 call. */
	void CheckTitleLevel(int id, boolean b) {
		int v = id < 3 ? killEnemy : id < 6 ? player.nMoney : id >= 24 && id < 30 ? player.nShortData[25] : id == 37 ? useRedItemTime
				: id == 38 ? useBlueItemTime : id == 41 ? LeiGuang[0] + LeiGuang[1] + LeiGuang[2] + LeiGuang[3] : id == 44 ? player.nSoul : 1;
		// Each title is awarded at most once.
		if (nTitle[id] == 0 && v >= TITLE_NEED[id]) {
			nTitle[id] = 1;
			if (b)
				player.addWord("获得称号");
		}
	}

	short[] getNewPos(int x, int y, int step, int dir) {
		return new short[] { (short) (x + nDirXY[dir][0] * step), (short) (y + nDirXY[dir][1] * step) };
	}

	/** toCell: the cell of pixel x,y; otherwise the pixel point itself. */
	short[] posToGrid(int x, int y, short[] out, boolean toCell) {
		if (out == null)
			out = new short[2];
		out[0] = (short) (toCell ? x / mapInfo[10] : x);
		out[1] = (short) (toCell ? y / mapInfo[11] : y);
		return out;
	}

	/** The centre pixel of cell col,row into out[0], out[1]. */
	void gridToPos(int col, int row, short[] out) {
		out[0] = (short) (col * mapInfo[10] + mapInfo[10] / 2);
		out[1] = (short) (row * mapInfo[11] + mapInfo[11] / 2);
	}

	boolean terrain(int x, int y, int hw, int hh) {
		// The far edges use -1 so a box flush against the next cell does not touch it. Division
		// truncates toward zero, so x < hw is tested on its own.
		return bufferMap.blocked((x - hw) / mapInfo[10], (y - hh) / mapInfo[11]) || bufferMap.blocked((x + hw - 1) / mapInfo[10], (y - hh) / mapInfo[11])
				|| bufferMap.blocked((x - hw) / mapInfo[10], (y + hh - 1) / mapInfo[11]) || bufferMap.blocked((x + hw - 1) / mapInfo[10], (y + hh - 1) / mapInfo[11]) || x < hw || y < hh;
	}

	/**
	 * Whether a box of half size halfW x halfH may stand at x,y: null when free, self when terrain blocks
	 * (the player then gets nAutoDir, the side to slide to), else the blocking object. A flying player
	 * passes everything inside the map unless isKey asks for the ground test. A magic (mode 0: nothing blocks it) is blocked
	 * by live framed objects of the other side.
	 */
	XObj passAble(int x, int y, int halfW, int halfH, XObj self, boolean b, Magic mag, int mode) {
		if (mode == 0)
			return null;
		if (self == player && GamesData.FlyCrossMap && !isKey)
			return x < halfW || y < halfH || x + halfW > mapInfo[1] * mapInfo[10] || y + halfH > mapInfo[2] * mapInfo[11] ? self : null;
		if (terrain(x, y, halfW, halfH)) {
			if (self == player) {
				// the player slides toward the nearest free spot up to half a cell to the side
				int d = player.nByteData[9] & 1;
				player.nAutoDir = -1;
				for (int k = 1; player.nAutoDir < 0 && k <= mapInfo[10] / 2; k++)
					player.nAutoDir = (byte) (!terrain(x + (1 - d) * k, y + d * k, halfW, halfH) ? 1 - d : !terrain(x - (1 - d) * k, y - d * k, halfW, halfH) ? 3 - d : -1);
			}
			return self;
		}
		Vector all = objs();
		for (int i = 0; i < all.size(); i++) {
			XObj o = (XObj) all.elementAt(i);
			if (o == self || o.nDrawPos != null && o.isDead(false) || mag != null && (o.nDrawPos == null || mag.getState(o.nByteData[13]) == mag.nPos[12]))
				continue;
			// Framed objects take their half size from bytes 2 and 3 of nObjSpeed; frameless ones
			// use half a cell.
			int w = o.nDrawPos == null ? mapInfo[10] / 2 : o.nObjSpeed >> 16 & 0xFF, h = o.nDrawPos == null ? mapInfo[11] / 2 : o.nObjSpeed >> 24 & 0xFF;
			if (Math.abs(o.nShortData[0] - x) < w + halfW && Math.abs(o.nShortData[1] - y) < h + halfH
					&& (mag != null || Math.abs(o.nShortData[0] - self.nShortData[0]) >= w + halfW || Math.abs(o.nShortData[1] - self.nShortData[1]) >= h + halfH))
				return o;
		}
		return null;
	}

	/** (2,0): the current map id; group 0: raises (set) or drops flag idx (18 holds the player during an event). */
	int getSetStatus(int group, int idx, boolean set) {
		if (group == 2 && idx == 0)
			return TollGate;
		// Stores 1 or 0 and returns the stored value.
		return nStatus[group][idx] = set ? 1 : 0;
	}

	/** Each npc's event state by map (-1 the current one) and trigger id; set stores value. */
	byte[][] npcStatus = new byte[75][128];
	int getSetNPCStatus(int map, int id, int value, boolean set) {
		byte[] st = npcStatus[map < 0 ? TollGate : map];
		if (set)
			st[id] = (byte)value;
		return st[id];
	}

	/** Asks the billing service for purchase type; paid grants it, unpaid says so and, for a revive, ends the run. */
	void Fin_SMSSend(int type, String s, int a, int b) {
		if (!SmsBilling.pay(type)) {
			Dialog.getInstance(this).alert("购买未成功", null, 2);
			if (type == 1)
				XPlayer.dead();
			return;
		}
		switch (type) {
		case 1: player.restart(); break;
		case 2: ((UI_SMS) gameUI).payForFly(); break;
		case 3: ((UI_SMS) gameUI).payForLevel(); break;
		case 4: ((UI_SMS) gameUI).payForGold(); break;
		case 7: ((UI_SMS) gameUI).payForHalfPrice(); break;
		case 8: ((UI_SMS) gameUI).payForRMBSet(); break;
		case 9: ((UI_Combining) gameUI).payForCombine(); break;
		}
	}

	/** Potions and items: the stack count; equipment: pieces in the bag plus the ones worn. */
	int ItemAmount(int id, boolean equip, boolean withWorn) {
		if (!equip)
			return player.nArrayGoods[id][2];
		int n = 0;
		for (int i = 0; i < player.nGoods.size(); i++)
			if (((short[]) player.nGoods.elementAt(i))[0] == id)
				n++;
		for (int i = 0; withWorn && i < player.nFurnishment.length; i++)
			if (player.nFurnishment[i][0] - 1 == id)
				n++;
		return n;
	}

	/** Redraws the map's cells into the mini-map picture, 2, 3 or 4 pixels a cell by miniMapSize. */
	void initMiniMap() {
		// miniMapSize 0..2 gives 2..4 pixels a cell; the width comes from the first row.
		miniScale = miniMapSize + 2;
		miniMap = Bitmap.createBitmap(bufferMap.tiles[0].length * miniScale, bufferMap.tiles.length * miniScale, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(new Canvas(miniMap));
		for (int y = 0; y < bufferMap.tiles.length; y++)
			for (int x = 0; x < bufferMap.tiles[y].length; x++) {
				g.setColor(bufferMap.exitAt(x, y) != null ? 0xd8c840 : bufferMap.blocked(x, y) ? 0x202020 : 0x807860);
				g.fillRect(x * miniScale, y * miniScale, miniScale, miniScale);
			}
	}

	int getKey(int nPoint) { return player.isInUI(nPoint >> 16, nPoint & 0xFFFF); }
	/** 1 + 2 + ... + level: a weapon refined to level gains grade * 3 * CountAdd(level) attack. */
	int CountAdd(int level) { return level * (level + 1) / 2; }
}
