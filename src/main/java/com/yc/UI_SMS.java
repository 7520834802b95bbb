/*
 * Runs a purchase menu of five fixed entries drawn as a scrolling list. Keys and taps send the
 * chosen entry to game.Fin_SMSSend, or show an alert when that purchase is blocked. nGoodsSelY is
 * the selected row and is shared by drawUI and doKey. The payFor methods apply the effect of each
 * purchase. Each one sets a GameActivity flag, then saves and reloads it; flight and half price
 * also set an nSMSEver entry and save settings through a short-lived RMSMg.
 */
package com.yc;

import com.ycgame.thor3.GameActivity;

import sevn.android.api.lcdui.Graphics;

public class UI_SMS extends GameUI {
	public static int returnStatus = 0;
	protected RMSMg Rms;

	public UI_SMS(Games g) {
		super(g);
		disp = g.disp;
		// The list height is the gap between frames 2 and 3 minus 8; a gap of 208 gives nh=200 and
		// 4 rows of 50.
		int nh = getHeightOrWidth(nDrawClass, 2, nDrawClass, 3, true) - 8;
		nGoodsTotal = 5;
		nByteDataWH[2] = 50;// row height
		nByteDataWH[1] = (byte) (nh / nByteDataWH[2]);// visible rows
		if (nByteDataWH[1] > nGoodsTotal) {
			nByteDataWH[1] = (byte) nGoodsTotal;
		}
	}// end of constructor
	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);
		int pointerX = -1, pointerY = -1;
		short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		short tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		int nRow = nByteDataWH[1];
		int nLine = nRow;
		if (nLine > nRow) {
			nLine = nRow;
		}
		// print item
		int gs;
		// Once the selection passes the visible rows it becomes the bottom row; with 4 rows and
		// selection 4, iBase is 1 and rows 1 to 4 are shown.
		int iBase = nGoodsSelY -nLine  + 1;
		if (iBase < 0) {
			iBase = 0;
		}
		gs = iBase% nGoodsTotal;
		// will print 0~i-1 item
		int by = 8 + tpy;
		int dh = nByteDataWH[2];
		int id;
		int i=0;
		for (; i < nLine; i++) {
			id=(gs + i)% nGoodsTotal;
			disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth / 2), by, 16, 12, null);
			// Each row draws its label as uiSTRole frame id+28 over background frame 16.
			disp.drawUI(g, disp.uiSTRole, (MainDisp.decWidth / 2), by+6, id + 28, -1, null);
			if (id == nGoodsSelY) {
				pointerX = (MainDisp.decWidth / 2) + 25;
				pointerY = by + 10+ 2;
			}
			by += dh;
			// end display
		}
		// end for
		// draw selection pointer
		if (pointerX != -1 && pointerY != -1) {
			int ddx = game.nGameStatus[0] / 2 % 3 + 1;// pointer bobbing offset
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}
		// The up arrow shows when rows are hidden above, and the down arrow below shows when rows
		// remain past the last visible one.
		if (iBase > 0) {
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, tpy, 1, 6, null);
		}
		if (iBase + nLine < nGoodsTotal) {
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 4, np[1], 1, 5, null);
		}
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 1);
		game.bUpdate=0;
	}

	/**
	 * For a tap, pointer rects turn the two button areas into keys -6 and 4. A tap on a list row
	 * selects it, and a tap on the already selected row turns into confirm key 12.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		disp.clearPointer();
		disp.ClearPointerRect();
		if (nPoint != 0) {
			// nPoint packs x into the high 16 bits and y into the low 16.
			int px = nPoint >> 16;
			int py = nPoint & 0xFFFF;
			disp.clearPointer();
			short[] np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
			short tpx = np[0];
			short tpy = np[1];
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
			disp.setPointerRect(0, tpx, np[1] - 40, 40, 40, -6);
			disp.setPointerRect(1, np[0] - 50, tpy, 50, 50, 4);
			nKey = disp.PointerArea(px, py);
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
			int nc = disp.getPointerNum(px, py, nByteDataWH[1], 1, MainDisp.decWidth / 2 - 76, np[1] + 4, 76 * 2, nByteDataWH[2], 0, 0);
			if (nc != -1) {// tapping the selected row confirms it
				nc += Math.max(0, nGoodsSelY - nByteDataWH[1] + 1);// drawUI's iBase
				if (nc == nGoodsSelY) {
					nKey = 12;
				}
				nGoodsSelY = (short) nc;
			}
		}
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			switch(nGoodsSelY){
			// Entry 0 sends only below level 255, entry 1 only below 99999999 money, and entry 2
			// only if flight is not owned and TryFlyTime is not 10. Entry 3 sends only if half
			// price is not owned, and entry 4 always sends. Blocked entries show an alert instead.
			case 0:if(game.player.nShortData[25]<255)
				game.Fin_SMSSend(3, "", 1, -1);
				else if(game.player.nShortData[25]==255){
					Dialog.getInstance(game).alert("\u7b49\u7ea7\u5df2\u7ecf\u6700\u9ad8", null, 2);
				}
			break;
			case 1:if(game.player.nMoney>=99999999)
				Dialog.getInstance(game).alert("\u60a8\u7684\u91d1\u5e01\u5df2\u7ecf\u8fc7\u591a\uff0c\u65e0\u6cd5\u8d2d\u4e70\u3002", null, 2);
				else
				game.Fin_SMSSend(4, "", 1, -1);
			break;
			case 2:if(disp.nSMSEver[7]==1)
				Dialog.getInstance(game).alert("\u5df2\u7ecf\u8d2d\u4e70\u98de\u884c", null, 2);
				else if(game.player.TryFlyTime==10){
					Dialog.getInstance(game).alert("\u672a\u5f00\u542f\u8f7b\u529f\u5267\u60c5", null, 2);
				}else
				game.Fin_SMSSend(2, "", 1, -1);
			break;
			case 3:if(disp.nSMSEver[0]==1)
				Dialog.getInstance(game).alert("\u5df2\u7ecf\u8d2d\u4e70\u6253\u6298\u5361", null, 2);
				else
				game.Fin_SMSSend(7, "", 1, -1);
			break;
			case 4:game.Fin_SMSSend(8, "", 1, -1);
			break;
		}//end of switch
		disp.clearKey();
			break;
		case 4:
			ExitGameUI();
			return;
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			// Arrow keys move the selection through the 5 entries.
			nGoodsSelY =(byte)MainDisp.runLRUD(nGoodsSelY, 5, nKey, 6);
			disp.clearKey();
			break;
		}// end of switch
		// Every key that does not exit resets nDrawClass to 9 and requests a redraw.
		nDrawClass=9;
		game.bUpdate |= 1;
	}
	/**
	 * Ignores its first argument; a second argument of 3 returns 8.
	 */
	public static int NCiFang(int nMid_ISee, int nMid_JNot) { return (nMid_JNot + 1) * 2; }
	public void payForFly(){
		GameActivity.isPayForFly=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[7]=1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
	}
	public void payForLevel(){
		GameActivity.isPayForLevel=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		// Each pass adds nLevelExp[1]-nLevelExp[0], read again after the previous addExp, so the
		// player gains five level steps.
		for(int j=0;j<5;j++){
			game.player.addExp(game.player.nLevelExp[1]-game.player.nLevelExp[0], true);
		}
	}
	public void payForGold(){
		GameActivity.isPayForGold=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		game.player.nMoney+=30000;
		// Titles are checked before the cap, while nMoney can still be above 99999999.
		game.CheckTitleLevel(3, true);
		game.CheckTitleLevel(4, true);
		game.CheckTitleLevel(5, true);
		if(game.player.nMoney>99999999)
			game.player.nMoney=99999999;
	}
	public void payForHalfPrice(){
		GameActivity.isPayForHalfPrice=true;
		GameActivity.savePay();
		GameActivity.loadPay();
		disp.nSMSEver[0]=1;
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
	}
	/** Gives the purchased item set; items that don't fit are dropped at the player's feet. */
	public void payForRMBSet() {
		for (int i = 0; i < 4; i++) {
			// Item ids 207 to 210. total stays 0, so every item that does not fit is dropped on
			// the player's own tile.
			if (!game.player.addObj(i + 207, 0, 1, true)) {
				short[] C_Goods = new short[5];
				short[] C_nTempShort = new short[2];
				byte total=0;
				int px = game.player.nByteData[0] + game.gamesData.nGoodsXY[total][0];
				int py = game.player.nByteData[1] + game.gamesData.nGoodsXY[total][1];
				C_Goods[0] = (short) (i + 207);
				C_Goods[3] = 0;
				C_Goods[4] = 1;
				game.gridToPos(px,py,C_nTempShort);
				C_Goods[1] = C_nTempShort[0];
				C_Goods[2] = C_nTempShort[1];
				game.gamesData.downGoods.addElement(C_Goods);
			}
		}
	}
}
