package com.yc;

import java.util.Vector;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.ycgame.billing.SmsBilling;

public class Games extends View {
	MainDisp disp; GamesData gamesData; GameShare gameshare; BufferMap bufferMap;
	XPlayer player; XObj pet; Vector npcs = new Vector(); Vector drawObjs = new Vector(); Vector triggerVector = new Vector();
	int[][] nObjItem; short[][] nItemInfo;
	short[] mapInfo = new short[12]; short[] gridSize = new short[2]; byte[][] nDirXY;
	int[] nWorkData = new int[8]; int[] nGameStatus = new int[1]; short[][] nGameTask = new short[16][5]; short[] nUiWorkClip; short[] addEspe = new short[3]; byte[] LeiGuang = new byte[4];
	String[] StrWords;
	int bUpdate; byte SkillIndex; byte lastButton; byte QTEButton; byte[] SkillNum = new byte[5]; int SkillButtonTime;
	int TollGate; int ClockTime; boolean drawClock; int miniMapSize; boolean isKey; boolean inUI;
	boolean ScreenCenter; boolean nCritical; int nTaskCount; boolean nDrawGetGoods; boolean bActivity; boolean inActivity;
	int useRedItemTime; int useBlueItemTime; boolean nDrawHurtUI; int killEnemy; boolean gameOver; boolean bOver;

	GameUI gameUI;

	public Games(Context context) {
		super(context);
		disp = new MainDisp(this);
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
		if (MainDisp.lastSaveID == -1 || !rms.loadGame(MainDisp.lastSaveID))
			newGame();
	}

	void newGame() {}

	/** The 480x320 picture that each tick draws and the view scales to itself. */
	public Bitmap buffer;

	/** Queues a key press (Android key codes pass unchanged). */
	public void keyDown(int key) {}

	/** Queues a key release. */
	public void keyUp(int key) {}

	/** Queues a touch at buffer coordinates; down false lifts the finger. */
	public void pointer(int x, int y, boolean down) {}

	/** Takes queued input up to the next press or touch for a modal dialog: {key, packed point}; blocks while none is queued. */
	int[] nextPress() { return new int[2]; }

	/** One 40 ms step: input, the world, the timers, then the picture. */
	public void tick() {}

	/**
	 * Opens a screen for a menu key or touch; true when it took the input. While an alert is on
	 * screen it takes every input, and confirm, back or a touch closes it. Key 82 (MENU) or the
	 * "角色" box opens the character screens at Status, key 84 (SEARCH) or the "商城" box the store.
	 */
	boolean openUI(int key, int point) {
		Dialog d = Dialog.getInstance(this);
		if (d.message != null) {
			if (key == -6 || key == 12 || key == 23 || key == 4 || point != 0) {
				d.message = null;
				disp.clearKey();
				disp.clearPointer();
				bUpdate |= 1;
			}
			return true;
		}
		int x = point >> 16, y = point & 0xFFFF;
		if (inUI || key != 82 && key != 84 && (point == 0 || y >= 28 || x < 384))
			return false;
		GameUI.openScreen(this, key == 82 || point != 0 && x < 430 ? 0 : 9);
		disp.clearKey();
		disp.clearPointer();
		return true;
	}

	/** Drawn last each tick: the two menu boxes on the HUD (when no screen is open) and the open alert. */
	void drawUIOverlay(sevn.android.api.lcdui.Graphics g) {
		if (!inUI) {
			GameUI.box(g, 384, 2, 44, 24, "角色", 0x806020);
			GameUI.box(g, 432, 2, 44, 24, "商城", 0x206080);
		}
		Dialog.getInstance(this).draw(g);
	}

	/** Works through triggerVector while getSetStatus(0,18,true) holds the player. */
	void runTriggers() {
		if (triggerVector.size() == 0)
			return;
		GameShare d = (GameShare)triggerVector.firstElement();
		gameshare.trigger(d);
		if (nItemInfo[d.id] == null || d.startTriggerId == nItemInfo[d.id].length)
			triggerVector.removeElement(d);
		if (triggerVector.size() == 0)
			getSetStatus(0, 18, false);
	}

	int getRand(int n) { return 0; }
	void CheckTitleLevel(int id, boolean b) {}
	short[] getNewPos(int x, int y, int step, int dir) { return new short[2]; }
	short[] posToGrid(int x, int y, short[] out, boolean toCell) { return out; }
	void gridToPos(int col, int row, short[] out) {}
	XObj passAble(int x, int y, int halfW, int halfH, XObj self, boolean b, Magic mag, int mode) { return null; }
	int getSetStatus(int group, int idx, boolean set) { return 0; }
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
	int ItemAmount(int id, boolean equip, boolean withWorn) { return 0; }
	void initMiniMap() {}
	int getKey(int nPoint) { return 0; }
	/** 1 + 2 + ... + level: a weapon refined to level gains grade * 3 * CountAdd(level) attack. */
	int CountAdd(int level) { return level * (level + 1) / 2; }
}
