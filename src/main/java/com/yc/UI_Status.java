/*
 * Draws the character status screen and handles its keys and touches. drawUI places every element
 * at a position read from disp.uiSTStatus through Fin_getFrame by frame index, and shows values
 * derived from the player's arrays. doKey turns a touch into a key code, then a switch changes the
 * shared state and the player's stats. That state is nUILayer (0 for browsing, 1 for point
 * allocation), nGoodsSelY (which of four attributes is selected) and the MoveStr/MoveTime scroll
 * counters. doKey requests a redraw through game.bUpdate, and drawUI clears it.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Status extends GameUI {
	/**
	 * Pixel offset by which the description text is scrolled upward; MoveTime below counts frames
	 * within one scroll cycle, and both go back to zero whenever the layer or the selection
	 * changes.
	 */
	short MoveStr = 0;
	short MoveTime = 0;
	
	/**
	 * Wrapped lines of the selected attribute's description, rebuilt on every frame drawn while
	 * nUILayer is 1.
	 */
	String[] StatusInfo = {""};
	/**
	 * One description per attribute, indexed by nGoodsSelY (0 to 3), so game data entry 17 must
	 * split on newlines into at least four entries.
	 */
	protected String[] PointInfo;
	
	public UI_Status(Games game) {
		super(game);
		// disp must be assigned here, before the next line reads disp.strGameData.
		disp = game.disp;
		
		PointInfo = MainDisp.splitString(disp.strGameData[17], '\n');
	}

	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);

		int offy = 4;
		int dx = 55;
		int offy2 = 0;
		
		//底色
		short []pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 2);
		// Frames 2 and 3 give the top-left and bottom-right corners of the panel, and the size is
		// their difference: corners (100,50) and (500,300) give a 400x250 box.
		short tpx = pos[0], tpy = pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 3);
		disp.drawFrame(g, tpx, tpy, pos[0] - tpx, pos[1] - tpy, 0xffe9bd, 12, 12, 1, 5, 1);
		
		//头像
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 32);
		// The portrait's animation frame is nGameStatus[0]/2, so it advances once every two ticks
		// and is clipped to nUiWorkClip.
		disp.drawFrame(g, game.player.nDrawPos[0], pos[0]+0, pos[1]+0, game.nGameStatus[0]/2, -1, game.nUiWorkClip);
		
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 4);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1]+offy2, 16, 0, null);
		drawAttribute(g, pos[0] + 58, pos[1] + offy, game.player.nShortData[25]+"", 6, 7);
		//经验值 
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 7);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1]+offy2, 16, 1, null);
		// Experience is shown as an integer percentage of the level target: 350 of 1000 gives 35%,
		// and nLevelExp[1] must not be zero.
		drawAttribute(g, pos[0] + 58, pos[1] + offy, (game.player.nLevelExp[0] * 100 / game.player.nLevelExp[1]) + "%", 6, 7);
		//体力
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 5);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1]+offy2, 16, 2, null);
		drawAttribute(g, pos[0] + 28, pos[1] + offy, game.player.nIntData[0] + "/" + game.player.nIntData[1], 6, 7);
		//气合
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 6);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1]+offy2, 16, 3, null);
		drawAttribute(g, pos[0] + 28, pos[1] + offy, game.player.nShortData[4] + "/" + game.player.nShortData[6], 6, 7);
		
		// Slot backgrounds sit at frames 8 to 11; in layer 1 the selected slot gets sprite 31
		// drawn over its background.
		for(int i=0; i<4; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 8 + i);
			disp.drawUI(g, disp.uiSTRole, pos[0]-5, pos[1]-5, 16, 30, null);
		}
		if (nUILayer == 1) {

			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 8 + nGoodsSelY);
			disp.drawUI(g, disp.uiSTRole, pos[0]-5, pos[1]-5, 16, 31, null);
		}

		//天将
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 8);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 4, null);
		drawAttribute(g, pos[0] + 48, pos[1] + 3, game.player.nShortData[7]+"", 10, 9);
		//地将
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 9);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 5, null);
		drawAttribute(g, pos[0] + 48, pos[1] + 3, game.player.nShortData[8]+"", 10, 9);
		//兵将
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 10);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 6, null);
		drawAttribute(g, pos[0] + 48, pos[1] + 3, game.player.nShortData[9]+"", 10, 9);
		//策将
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 11);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 7, null);
		drawAttribute(g, pos[0] + 48, pos[1] + 3, game.player.nShortData[24]+"", 10, 9);
			
		//攻击
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 17);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 8, null);
		// Attack is the base value plus twice the first allocatable attribute: 40 + 2*10 shows 60.
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nShortData[23] + game.player.nShortData[7] * 2)+"", 6, 7);
		//防御
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 18);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 9, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9])+"", 6, 7);
		//体力
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 19);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 2, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, game.player.nIntData[1]+"", 6, 7);
		//气合
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 20);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 3, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, game.player.nShortData[6]+"", 6, 7);
		//暴击
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 21);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 10, null);
		// Bonus from the item equipped in nFurnishment[0][4], where 0 means nothing is equipped;
		// the potion row is item id plus nFMOffset minus 1, column 6 is read, and only a positive
		// value is used.
		int ac=0;
		if(game.player.nFurnishment[0][4] > 0){
			if(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 6, 0, null, false) > 0){
				ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 6, 0, null, false);		
			}
		}
		// The attribute terms use integer division: nShortData[8]=60 adds 2 and nShortData[24]=30
		// adds 2.
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.Critical + game.player.nShortData[8]/28 + game.player.nShortData[24]/14 + game.player.nEspecial[0] + game.player.nSkill[7][1]+ac) + "%", 6, 7);
		//命中
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 16, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, "85%", 6, 7);		
		//回避
		ac=0;
		if(game.player.nFurnishment[0][4] > 0){
			if(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 9, 0, null, false) > 0){
				ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 9, 0, null, false);		
			}
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 23);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 11, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nEspecial[1]+ac+game.player.nShortData[8]/28)+"" + "%", 6, 7);
		//速度
		ac=0;
		if(game.player.nFurnishment[0][4] > 0){
			if(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 8, 0, null, false) > 0){
				ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 8, 0, null, false);		
			}
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 24, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nEspecial[5]+game.player.nSkill[9][1]+ac)+"" + "%", 6, 7);
		//扣血
		ac=0;
		if(game.player.nFurnishment[0][4] > 0){
			if(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 7, 0, null, false) > 0){
				ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 7, 0, null, false);		
			}
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 15, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nEspecial[4]+game.player.nSkill[8][1]+ac)+"" + "%", 6, 7);
		//回气
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 17, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nEspecial[2]+game.player.nSkill[6][1]*1) +"" + "%", 6, 7);
		//暗器
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 18, null);
		ac=0;
		if(game.player.nFurnishment[0][4] > 0){
			if(game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 5, 0, null, false) > 0){
				ac = game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4]+game.player.nFMOffset - 1, 5, 0, null, false);		
			}
		}
		drawAttribute(g, pos[0] + dx, pos[1] + offy, (game.player.nEspecial[3]+ac)+"" + "%", 6, 7);
		//无视	
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 29, null);
		drawAttribute(g, pos[0] + dx, pos[1] + offy, game.player.nEspecial[6]+"%", 6, 7);

		// Frame 12 holds both the points label and the count sprite; the number is drawn 70 pixels
		// to the right.
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 12);
		//加点	
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 19, null);
		//点数
		disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 20, null);
		drawAttribute(g, pos[0] + 70, pos[1] + 3, game.player.nStatusPoint+"", 10, 9);
		
		// Sprites 22 and 23 at frame 31 appear only in layer 1, where doKey also maps a touch on
		// this spot to key 7, the paid reset.
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 31);
		if (nUILayer == 1) {
			disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 22, null);
			disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 23, null);
		}
		
		// The four plus buttons at frames 13 to 16 use sprite 13 while unspent points remain and
		// sprite 14 otherwise.
		for(int i=0; i<4; i++) {
			pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 13 + i);
			if(game.player.nStatusPoint > 0)
				disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 13, null);
			else
				disp.drawUI(g, disp.uiSTRole, pos[0], pos[1], 16, 14, null);
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 13 + nGoodsSelY);
		int pointerX = pos[0] + 5;
		int pointerY = pos[1] + 5;
		if (pointerX != -1 && pointerY != -1 &&  nUILayer == 1) {
			// The pointer bobs through offsets 1, 2 and 3: nGameStatus[0]=10 gives 5%3+1 = 3.
			final int ddx = (game.nGameStatus[0] / 2) % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, pointerX+ddx, pointerY+ddx, 5, 2, null);
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 29);
		tpx = pos[0]; tpy = pos[1];
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 30);
		disp.drawFrame(g, tpx, tpy, pos[0] - tpx, pos[1] - tpy, 0xffe9bd, 12, 12, 1, 5, 1);
		// The clip is inset 2 pixels so text scrolled upward stays inside the description box.
		g.setClip(tpx+2, tpy + 2, pos[0] - tpx - 4, pos[1] - tpy - 2);
		if (nUILayer == 1) {
			// The wrap width is the box width minus 20, which leaves the 10-pixel indent used when
			// drawing on each side.
			StatusInfo = disp.splitString(
					PointInfo[nGoodsSelY], 
					pos[0] - tpx - 2 * 10, false, 0, true);
			int nBoxH = pos[1] - tpy;
			// Starts the text so that two lines sit vertically centred: a 60-pixel box with nLineH
			// 20 gives (60-40)/2+2 = 12.
			int by2 = (pos[1] - tpy - disp.nLineH * 2) / 2 + 2;
			int e;
			// The loop ends when the wrapped lines run out, usually well before nBoxH.
			for(e=0; e<nBoxH; e++) {
				int lineIdx = (e);
				if(lineIdx >= StatusInfo.length) break;
				MainDisp.drawDString(StatusInfo[lineIdx], tpx + 10, tpy + by2 - MoveStr, g, 0xffffff, 0x000000, 20);
				by2 += disp.nLineH;
			}

			// 说明文字超过两行时自动向上滚动
			if (StatusInfo.length > 2 && nSelDetailed == 0) 
			{
				 MoveTime++;
				if (MoveTime > disp.nLineH) 
				{
					if (MoveTime <= disp.nLineH*2) 
					{
						MoveStr++; 
					}else {
						MoveTime = 0;
					}					
				}
					
				if(MoveStr > (StatusInfo.length - 2)*disp.nLineH)
				{
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}
		pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
		// The back button is placed from the right edge, mirroring frame 1's x.
		drawButton(g, MainDisp.decWidth - pos[0], pos[1], 4);
		// Clears the redraw request; doKey sets bit 1 again after input.
		game.bUpdate = 0;
	}
	/**
	 * 角色状态：处理按键与触屏输入
	 */
	
	void doKey(int nKey, int ns, int nPoint) {
		// While the status guide is active, touch is ignored and nKey is used exactly as passed
		// in.
		if(game.player.StatusGuide == false){
			disp.ClearPointerRect();
			if(nPoint != 0) {
				// 触点坐标：高16位为x，低16位为y
				int px = nPoint >> 16;
				int py = nPoint & 0xFFFF;
				disp.clearPointer();
				short []pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 0);
				int x = pos[0];
				int y = pos[1];
				pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 1);
				// Rect 0 (40x40) maps to the confirm key -6 and rect 1 (50x50) maps to key 4, the
				// back action.
				disp.setPointerRect(0, x, pos[1] - 40, 40, 40, -6);
				disp.setPointerRect(1, pos[0] - 50, y, 50, 50, 4);				
				nKey = disp.PointerArea(px, py);
				PointBar(px, py);
				if(nUILayer != 0)
				{
				    boolean hKey=false;
				    int nc = -1;
					// Hit-tests the 22x22 plus buttons; if several matched, the last index would
					// win.
					for(int i=0; i<4; i++) {
						pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 13 + i);
						if(px <= pos[0]+22 && px >= pos[0] && py <= pos[1]+22 && py >= pos[1]) {
							nc = i;
						}
					}
					if(nc != -1){
						// Tapping the button already selected becomes key 12 and spends a point,
						// while tapping another button only moves the selection.
						if (nc == nGoodsSelY) {
							nKey = 12;//triggle active layer
						}
						nGoodsSelY = (short)nc;
						hKey=true;
					}

					if(!hKey)
					{
						pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth/2, MainDisp.decHeight/2, nDrawClass, 31);
						// Only when no plus button was hit does the reset button area get checked,
						// which yields key 7.
						disp.setPointerRect(2, pos[0]-10, pos[1] - 12, 80, 24, 7);				
						
						nKey = disp.PointerArea(px, py);
					  }
				}else{
					// In layer 0, a 480x270 area around the screen centre maps to -6, which enters
					// layer 1.
					disp.setPointerRect(2, MainDisp.decWidth/2 - 240, MainDisp.decHeight/2-110, 480, 270, -6);				
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		switch (nKey) {
		// In layer 1 these keys move the selection among the four attributes; in layer 0, keys 22,
		// 21, 11 and 13 switch screens and keys 20 and 15 enter layer 1.
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			if (nUILayer != 0) {
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSelY = (byte)MainDisp.runLRUD(nGoodsSelY, 4, nKey, 2);
			} else {

				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13) {
					InterfaceSwitch(nKey, nDrawClass);
				}

				if (nKey == 20 || nKey == 15) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
				}
			}
			disp.clearKey();
			break;
		// In layer 1 this spends one point on the selected attribute and records it in
		// nAddStatusPoint so a reset can refund it; with no points left, nothing changes.
		case -6:
		case 12:
		case 23: 
			if(nUILayer == 0)
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer =1;
			}else{
				if(game.player.nStatusPoint > 0){
					switch (nGoodsSelY) 
					{
					case 0:
						game.player.nShortData[7]++;					//天将
						game.player.nAddStatusPoint[0] ++;
						game.player.nStatusPoint--;
						break;
					case 1:
						game.player.nShortData[8]++;					//地将
						game.player.nAddStatusPoint[1] ++;
						game.player.nStatusPoint--;
						break;
					case 2:
						game.player.nShortData[9]++;					//兵将
						game.player.nAddStatusPoint[2] ++;
						game.player.nStatusPoint--;
						// A point in index 2 also raises the maximum nIntData[1] by 5, and a point
						// in index 3 raises the maximum nShortData[6] by 5.
						game.player.nIntData[1] += 5;					//精力
						break;
					case 3:
						game.player.nShortData[24]++;					//策将
						game.player.nAddStatusPoint[3] ++;
						game.player.nStatusPoint--;
						game.player.nShortData[6] += 5;					//气合
						break;				
					}
				}	
			}
			disp.clearKey();
			break;
		case 4:
			
			// Back first leaves layer 1 and resets the selection; only from layer 0 does it close
			// the screen.
			if (nUILayer == 1) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelY = 0;
				disp.clearKey();
				break;
			}
			MoveStr = 0;
			MoveTime = 0;

			game.inUI = false;
			ExitGameUI();
				
			// Returns early, so the exit path skips the nDrawClass reset and the redraw request at
			// the end.
			return;
		case 7:
		{
			// The reset happens only in layer 1 after the dialog is confirmed, and it costs 10000
			// money.
			if(nUILayer != 0 &&Dialog.getInstance(game).ask("是否花费10000金重置属性点数？", 0) )
			{
				if(game.player.nMoney >= 10000){
					game.player.nMoney -= 10000;
					int Val = 0;
					int idx;
					// Undoes every recorded increment: 3 points in index 2 lower nShortData[9] by
					// 3 and nIntData[1] by 15, and refund 3 points.
					for (idx = 0; idx < game.player.nAddStatusPoint.length; idx++) {
						switch (idx) {
						case 0:
							game.player.nShortData[7] -= game.player.nAddStatusPoint[idx];		//天将
							break;
						case 1:
							game.player.nShortData[8] -= game.player.nAddStatusPoint[idx];		//地将
							break;
						case 2:
							game.player.nShortData[9] -= game.player.nAddStatusPoint[idx];		//兵将
							game.player.nIntData[1] -= game.player.nAddStatusPoint[idx] *5;		//精力
							break;
						case 3:
							game.player.nShortData[24] -= game.player.nAddStatusPoint[idx];		//策将
							game.player.nShortData[6] -= game.player.nAddStatusPoint[idx] *5;	//气合
							break;				
						}
						Val += game.player.nAddStatusPoint[idx];
					}
					game.player.nStatusPoint += Val;
					// The current values are clamped to their lowered maximums.
					if (game.player.nIntData[0] > game.player.nIntData[1])
						game.player.nIntData[0] = game.player.nIntData[1];
					if (game.player.nShortData[4] > game.player.nShortData[6])
						game.player.nShortData[4] = game.player.nShortData[6];
					// The record is cleared so that a later reset cannot subtract the same points
					// again.
					for (idx = 0; idx < game.player.nAddStatusPoint.length; idx++) {
						game.player.nAddStatusPoint[idx] = 0;
					}
					Dialog.getInstance(game).alert("属性点已全部归还，请重新分配属性", null, 2);
				}else{
					Dialog.getInstance(game).alert("金钱不足", null, 2);
				}
				}
		}
			disp.clearKey();
			break;
		}
		// Every handled key except the exit path resets nDrawClass and asks for a redraw.
		nDrawClass = 0;	
		game.bUpdate |= 1;
	}
	
}
