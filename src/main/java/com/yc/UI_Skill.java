/*
 * Runs the skill-tree screen. drawUI paints 14 skill slots joined by link lines, with each slot's
 * level over its maximum, the talent points left and a slowly scrolling description of the
 * selected skill. It then paints whichever overlay nSelDetailed picks: 1 is the shortcut picker, 2
 * is the full description box and 3 is the action menu. doKey first turns a packed touch point
 * into a key code by hit-testing pointer rectangles, then a switch on that code moves the
 * selection, opens or closes overlays and changes the player's skill levels, points, money and
 * shortcuts. nUILayer 0 means the grid is not yet entered. checkButtonType must fill Button before
 * nSelDetailed becomes 3, because both the menu drawing and doSelect index into it.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class UI_Skill extends GameUI {
	
	/**
	 * MoveStr is the description's vertical scroll in pixels, and MoveTime is the frame counter
	 * that paces it; both go back to 0 whenever the selection or layer changes.
	 */
	short MoveStr = 0, MoveTime = 0;
	/**
	 * Wrapped lines of the selected skill's description, rebuilt on every draw while nUILayer is
	 * 1.
	 */
	String[] SkillInfo = { "" };

	/**
	 * Index of the first line shown in the nSelDetailed == 2 box; doSelect case 8 sets it back to
	 * 0 before the box opens.
	 */
	int nOffset;// 详情滚动偏移
	public UI_Skill(Games g) {
		super(g);
		disp = g.disp;
		nGoodsSel = 0;
	}

	/**
	 * Paints in layers: the grid panel, the link lines, the icons, the info box and pointer, then
	 * any overlay on an unclipped screen, and finally the corner button.
	 */
	void drawUI(Graphics g, int ns) {
		short[] np;
		short tpx, tpy, tpx2, tpy2, tpx3, tpy3;

		drawRole(g, nDrawClass, 0);

		// draw skillbook.
		final byte offY = 2;// 技能点描述偏移
		final byte offY2 = 0;
		final byte offY3 = 62;
		// Frames 2 and 3 of uiSTStatus give the grid panel's top-left and bottom-right corners,
		// frames 4..17 are the slots, frames 18/19 the info box and frame 1 the corner button.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
		tpx2 = np[0];
		tpy2 = np[1];
		disp.drawFrame(g, tpx, tpy, MainDisp.decWidth - tpx * 2, np[1] - tpy, 0xFFE9BD, 12, 12, 1, 5, 1);
		// Clips to the inside of the panel so lines and icons cannot spill over its border.
		g.setClip(tpx + 4, tpy + 4 + offY2, np[0] - tpx - 7, np[1] - tpy - 8 - offY2);

		String[] strTxtZ = new String[1];
		strTxtZ[0] = "";
		// selected item effect
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, nGoodsSel + 4);
		int pointerX = np[0];
		int pointerY = np[1];
		// line offset
		short dx, dy;
		// Link lines are drawn at frame positions minus this offset, which is taken from slot 0's
		// frame with 45 px and offY3 added.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
		dx = (short) (np[0] - MainDisp.decWidth / 2 + 45); // +45 offset toward to right
		dy = (short) (np[1] - MainDisp.decHeight / 2 + offY3);

		// draw lines.
		for (int i = 0; i < 14; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
			tpx3 = np[0];
			tpy3 = np[1];
			// Column 5 holds '/'-separated slot indices. The first one always gets a line, and
			// later ones are skipped when 0, so "3/0/5" draws lines to slots 3 and 5.
			game.disp.vecGetSetData(disp.nSkillData, i, 5, 0, strTxtZ, false);
			if (!strTxtZ[0].equals("")) {
				g.setColor(0);
				// strTxtZ is replaced by the split array, and the next vecGetSetData call writes
				// into element 0 of that array.
				strTxtZ = MainDisp.splitString(strTxtZ[0], '/');
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, Integer.parseInt(strTxtZ[0]) + 4);
				g.drawLine(tpx3 - dx, tpy3 - dy, np[0] - dx, np[1] - dy);
				for (int j = 1; j < strTxtZ.length; j++) {
					if (Integer.parseInt(strTxtZ[j]) != 0) {
						np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, Integer.parseInt(strTxtZ[j]) + 4);
						g.drawLine(tpx3 - dx, tpy3 - dy, np[0] - dx, np[1] - dy);
					}
				}
			}
		}

		for (int i = 0; i < 14; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
			tpx3 = np[0];
			tpy3 = np[1];
			short[] clip = { (short) (tpx + 4), (short) (tpy + 4 + offY2), (short) (tpx2 - 3), (short) (tpy2 - 4) };

			// Skill Array Icon
			disp.drawUI(g, disp.uiSTRole, tpx3, tpy3, 8, 15, clip);
			disp.drawUI(g, disp.uiSTRole, tpx3, tpy3, 8, i, clip);
			if (game.player.nSkill[i][5] == 0) {
				disp.drawUI(g, disp.uiSTRole, tpx3, tpy3, 8, 16, clip);
			}
			// Label is current level over the maximum from column 9, for example "2/5".
			drawAttribute(g, tpx3 - 12, tpy3 - 22, game.player.nSkill[i][1] + "/" + disp.vecGetSetData(game.disp.nSkillData, i, 9, 0, null, false), clip);

		}

		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 + 15, tpy2 - MainDisp.font.getHeight() - offY, 16, 21, null);
		// The point count is placed after the width of the "天赋:" label.
		game.disp.drawString(g, MainDisp.decWidth / 2 + 25 + MainDisp.font.stringWidth("天赋:"), tpy2 - MainDisp.font.getHeight() - offY + 3, "" + game.player.nSkillValue, false, null, 10, 9);
		if (nUILayer == 1) {
			disp.drawUI(g, disp.uiSTRole, tpx + 15, tpy2 - MainDisp.font.getHeight() - offY, 16, 22, null);
			disp.drawUI(g, disp.uiSTRole, tpx + 15, tpy2 - MainDisp.font.getHeight() - offY, 16, 23, null);
		}

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
		tpx3 = np[0];
		tpy3 = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawFrame(g, tpx3, tpy3, MainDisp.decWidth - tpx3 * 2, np[1] - tpy3, 0xFFE9BD, 12, 12, 1, 5, 1);

		disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, tpy3, 17, -1, null);

		g.setClip(tpx3 + 2, tpy3 + 2, np[0] - tpx3 - 4, np[1] - tpy3 - 8);

		// draw info.
		String strTxt = "";

		// Info text is the name followed by the column 7 description; a skill that is not opened
		// shows "????" instead.
		strTxt += getSkillName(nGoodsSel) + "：";
		game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
		strTxt += strTxtZ[0];
		if (game.player.nSkill[nGoodsSel][5] == 0)
			strTxt = "????";

		if (nUILayer == 1) {
			SkillInfo = disp.splitString(strTxt, np[0] - tpx3 - 10, false, 0, true);
			int nBoxH = np[1] - tpy3;
			// Centres a two-line window in the box: a 60 px box with nLineH 20 gives (60 - 40) / 2
			// + 2 = 12.
			int by2 = (np[1] - tpy3 - disp.nLineH * 2) / 2 + 2;
			for (int i = 0; i < nBoxH; i++) {
				int id2 = i;
				if (id2 >= SkillInfo.length)
					break;
				MainDisp.drawDString(SkillInfo[id2], MainDisp.decWidth / 2 - (np[0] - tpx3) / 2 + 5 + 1, tpy3 + by2 - MoveStr, g, 0xFFFFFF, 0,
						20);
				by2 += disp.nLineH;
			}

			// 描述超过两行时自动滚动
			if (SkillInfo.length > 2 && nSelDetailed == 0) {
				// Frames 1..nLineH pause and frames nLineH+1..2·nLineH move up one pixel each,
				// then MoveTime restarts. With nLineH 20 this is a 20-frame pause followed by a 20
				// px scroll.
				MoveTime++;
				if (MoveTime > disp.nLineH) {
					if (MoveTime <= disp.nLineH * 2)
						MoveStr += 1;
					else
						MoveTime = 0;
				}
				// Once the text has scrolled past its last two lines, which is more than 40 px for
				// 4 lines at nLineH 20, it jumps back to the top.
				if (MoveStr > (SkillInfo.length - 2) * disp.nLineH) {
					MoveTime = 0;
					MoveStr = 0;
				}
			}
		}

		// pointer
		if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
			// The pointer bobs by 1..3 px, changing every 2 ticks of nGameStatus[0], but stays
			// fixed at 1 while an overlay is open.
			int ddx = 1;
			if (nSelDetailed == 0)
				ddx = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, pointerX + ddx, pointerY + ddx, 5, 2, null);
		}

		// Resets the clip so the overlays below draw over the whole screen.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);

		if (nSelDetailed == 1) {

			// draw frame.
			short wx = 40, wy = 90;
			short nWidth = (short) (200 + wx * 1);

			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - (wy >> 1), nWidth + 10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			for (int i = 0; i < 5; i++) {
				// Five cells 40 px apart in a 240 px frame, so their x positions run from
				// centre−80 to centre+80.
				short px = (short) (MainDisp.decWidth / 2 - nWidth / 2 + 40 + i * wx);
				short py = (short) (MainDisp.decHeight / 2 - (wy >> 1) + 25);

				disp.drawUI(g, disp.uiSTRole, px, py, 8, 15, null);
				if (game.player.nShortcut[i] != -1)
					game.disp.drawUI(g, game.disp.uiSTRole, px, py, 8, game.player.nShortcut[i], null);
				// Slot labels come from StrWords[55..59], centred under each cell.
				MainDisp.drawDString(game.StrWords[55 + i], px - MainDisp.font.stringWidth(game.StrWords[55 + i]) / 2, py + 15, g, 0xFFFFFF, 0, 20);
				if (i == nGoodsType) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, px + ddx, py + ddx, 5, 2, null);
				}
			}
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + (wy >> 1), 3);
		}
		// Full description box, 250 px high, with text wrapped to 240 − 2·5 = 230 px.
		if (nSelDetailed == 2) {// Message Box
			final short wy = 250;
			final byte wx = 5;
			short nWidth = 240;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - (wy >> 1), nWidth + 10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
			String str[];
			str = disp.splitString(getSkillName(nGoodsSel) + "：\n" + strTxtZ[0], nWidth - wx * 2, false, 0, true);
			Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - nWidth / 2 + wx, MainDisp.decHeight / 2 - (wy >> 1) + 5, nWidth + wx * 2, wy - 5, str, nOffset, null, 0xFFFFFF, 0, false);
			// nLine is how many lines fit; for example nLineH 24 gives 10. An up arrow shows when
			// nOffset > 0, and a down arrow shows while lines remain below.
			int nLine = 240 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15, MainDisp.decHeight / 2 + (wy >> 1) - 15, 4, 3 - 1, null);
			if (nOffset + nLine < str.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + (wy >> 1) - 15, 4, 3 + 0, null);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + (wy >> 1), 2);
		}

		// //////////////////////菜单////////////////////////////////
		if (nSelDetailed == 3) {
			final byte lineH = 30, wx2 = 5;
			// Frame height allows one row per button plus one; 3 buttons give 120 px.
			short wy = (short) ((Button.length + 1) * lineH);
			short nWidth = 160;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - (wy >> 1), nWidth + 10, wy, 0xE7DFB5, 16, 16, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + (wy >> 1), 3);

			// Puts a 160×20 rectangle into disp's Rect fields, one row below the frame top.
			disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
			disp.RectY = MainDisp.decHeight / 2 - (wy >> 1) + lineH + wx2;
			disp.RectW = nWidth;
			disp.RectH = 20;

			for (int i = 0; i < Button.length; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - (wy >> 1) + wx2 + 3 + i * lineH, 22, Button[i], null);
				if (i == nGoodsSelY) {
					int ddx = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 + 6 + ddx, MainDisp.decHeight / 2 - (wy >> 1) + wx2 + i * lineH + ddx + 10, 5, 2, null);
				}
			}
		}

		// draw menu.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
		// The x position is mirrored from frame 1, so the button sits as far from the right edge
		// as the frame is from the left.
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);

		// Clears the redraw flag; doKey sets bit 1 again after each key.
		game.bUpdate = 0;
	}

	/**
	 * nPoint packs touch x in the upper 16 bits and y in the lower 16, and 0 means no touch. The
	 * key switch still runs during the guides; only touch mapping is skipped.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		if (game.player.SkillGuide || game.player.PetGuide)// 教学引导中不处理触屏操作
		{
		} else {
			disp.ClearPointerRect();
			if (nPoint != 0) {
				int px = (nPoint >> 16);
				int py = (nPoint & 0xFFFF);

				disp.clearPointer();

				short[] np;
				short tpx, tpy;

				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				tpx = np[0];
				tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// Rect 0 (bottom-left, from frame 0) maps to confirm −6 and rect 1 (top-right,
				// from frame 1) maps to back 4.
				disp.setPointerRect(0, tpx, np[1] - 40, 40, 40, -6);
				disp.setPointerRect(1, np[0] - 50, tpy, 50, 50, 4);
				nKey = disp.PointerArea(px, py);
				PointBar(px, py);
				if (nUILayer == 0) {
					// Outside the grid, a 480×270 central area acts as confirm, which enters the
					// grid.
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 240, MainDisp.decHeight / 2 - 110, 480, 270, -6);
					nKey = disp.PointerArea(px, py);
				} else if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
					boolean hKey = false;
					if (nKey == 0) {
						int[] pt = new int[4];
						// This scans frames 4..17, the 14 skill slots.
						for (int i = 0; i < 14; i++) {
							short[] np1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 4);
							pt[0] = np1[0] - 15;
							pt[1] = np1[1] - 15;
							pt[2] = np1[0] + 15;
							pt[3] = np1[1] + 15;
							if (MainDisp.isInRect(pt, px, py)) {
								if (i == nGoodsSel)
									nKey = 12;
								else
									MoveStr = 0;
								nGoodsSel = (short) (i);
								hKey = true;
							}
						}
					}
					if (!hKey) {
						// With no slot hit, a fixed 80×24 rect at (172, 228) is added for key 7,
						// the reset action, and the tap is checked again.
						disp.setPointerRect(2, 172, 228, 80, 24, 7);
						nKey = disp.PointerArea(px, py);
					}
				} else if (nSelDetailed == 3) {
					int nc;
					final byte lineH = 30;
					short wy = (short) ((Button.length + 1) * lineH);
					short nWidth = 160;
					disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + (wy >> 1) - 40, 40, 40, -6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 40, MainDisp.decHeight / 2 + (wy >> 1) - 40, 40, 40, 4);
					nKey = disp.PointerArea(px, py);
					// A tap on a menu row selects it, and a tap on the row already highlighted
					// confirms it.
					if ((nc = disp.getPointerNum(px, py, Button.length, 1, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - (wy >> 1), nWidth, lineH, 0, 0)) != -1) {
						if (nc == nGoodsSelY)
							nKey = 12;
						nGoodsSelY = (short) nc;
					}
				} else if (nSelDetailed == 1) {
					int nc;
					short wx = 40;
					short nWidth = (short) (200 + wx * 1);
					short px_1 = (short) (MainDisp.decWidth / 2 - nWidth / 2 + wx);
					short py_1 = (short) ((MainDisp.decHeight / 2 - (90 >> 1) + 25));
					disp.clearPointer();
					disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + (90 >> 1) - 40, 40, 40, -6);
					disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 40, MainDisp.decHeight / 2 + (90 >> 1) - 40, 40, 40, 4);
					nKey = disp.PointerArea(px, py);
					// Same select-then-confirm rule over the five 40×40 shortcut cells.
					if ((nc = disp.getPointerNum(px, py, 1, 5, px_1 - 20, py_1 - 20, 40, 40, 0, 0)) != -1) {
						if (nc == nGoodsType)
							nKey = 12;
						nGoodsType = (short) nc;
					}
				} else if (nSelDetailed == 2) {
					disp.clearPointer();
					short nWidth = 240;
					// The 125 is half of the description box's 250 px height. The two small rects
					// give keys 9 and 15, which scroll the text.
					disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 18, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 9);
					disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 2, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 15);
					disp.setPointerRect(2, MainDisp.decWidth / 2 + nWidth / 2 - 40, MainDisp.decHeight / 2 + 125 - 40, 40, 40, 4);
					nKey = disp.PointerArea(px, py);
				}
			}
		}
		switch (nKey) {
		case -6:
		case 12:
		case 23:// 确定
			// Entering the grid always starts the selection at slot 2.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				nGoodsSel = 2;
			} else if (nSelDetailed == 0) {
				// Only skills opened in nSkill[i][5] get the action menu; the others show an
				// alert.
				if (game.player.nSkill[nGoodsSel][5] == 1) {
					checkButtonType(nGoodsSel);
					nSelDetailed = 3;
				} else
					Dialog.getInstance(game).alert("该技能尚未开启", null, 2);// 提示该技能未开启
			} else if (nSelDetailed == 1) {// 指定快捷键
				// Assigns the skill to the chosen slot and clears it from every other slot among
				// the six, so a skill occupies at most one slot.
				game.player.nShortcut[nGoodsType] = (byte) nGoodsSel;
				for (int i = 0; i < 6; i++)
					if (i != nGoodsType && nGoodsSel == game.player.nShortcut[i])
						game.player.nShortcut[i] = -1;
				nGoodsType = 0;
				nSelDetailed = 0;
			} else if (nSelDetailed == 3) {
				doSelect(nGoodsSelY);
			}
			disp.clearKey();
			break;
		case 4:
			// Back steps out one level: an open overlay closes, then the grid layer closes, and
			// only at the outer layer does the screen exit.
			if (nUILayer == 1 && nSelDetailed == 0) {
				nUILayer = 0;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
			} else if (nSelDetailed == 0) {
				game.inUI = false;
				MoveStr = 0;
				MoveTime = 0;
				nGoodsSel = 0;
				ExitGameUI();
				return;
			} else if (nSelDetailed == 1) {
				nGoodsType = 0;
				nSelDetailed = 0;
			} else if (nSelDetailed == 2)
				nSelDetailed = 0;
			else if (nSelDetailed == 3) {
				nGoodsSelY = 0;
				resetButton();
				nSelDetailed = 0;
			}
			disp.clearKey();
			break;
		case 7:// 天赋重置
			if (nUILayer != 0 && nSelDetailed == 0) {
				// Costs 10000 money and refunds every spent level to nSkillValue; levels 2, 3 and
				// 0 give back 5 points. All levels go to 0 and all six shortcuts are cleared.
				if (Dialog.getInstance(game).ask("是否花费10000金重置技能点数？", 0)) {
					if (game.player.nMoney >= 10000) {
						game.player.nMoney -= 10000;
						// 默认重置将会移除已装备的技能
						int Val = 0;
						for (int idx = 0; idx < game.player.nSkill.length; idx++)
							Val += game.player.nSkill[idx][1];
						game.player.nSkillValue += Val;
						for (int idx = 0; idx < game.player.nSkill.length; idx++)
							game.player.nSkill[idx][1] = 0;
						for (int idx = 0; idx < 6; idx++)
							game.player.nShortcut[idx] = -1;
						Dialog.getInstance(game).alert(game.StrWords[90], null, 2);
					} else
						Dialog.getInstance(game).alert("金钱不足", null, 2);
				}
			}
			disp.clearKey();
			break;
		case 22:
		case 15:
		case 19:
		case 9:
		case 21:
		case 20:
		case 13:
		case 11:
			if (nUILayer == 0) {
				// At the outer layer, 22/21/11/13 switch to another screen and 20/15 enter the
				// grid.
				if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == 20 || nKey == 15) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					nGoodsSel = 2;
				}
			} else if (nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				String[] strTxtZ = { "" };
				// Column 6 is a neighbour table. Entry 0 is used for 20/15, entry 1 for 22/13,
				// entry 2 for 19/9 and entry 3 for the others, so "5/1/3/0" with key 20 selects
				// slot 5. An empty entry leaves the selection unchanged.
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 6, 0, strTxtZ, false);
				if (!strTxtZ[0].equals("")) {
					// 相邻技能序号表
					strTxtZ = MainDisp.splitString(strTxtZ[0], '/');
					if (nKey == 20 || nKey == 15)
						nGoodsSel = (short) Integer.parseInt(strTxtZ[0]);
					else if (nKey == 22 || nKey == 13)
						nGoodsSel = (short) Integer.parseInt(strTxtZ[1]);
					else if (nKey == 19 || nKey == 9)
						nGoodsSel = (short) Integer.parseInt(strTxtZ[2]);
					else
						nGoodsSel = (short) Integer.parseInt(strTxtZ[3]);
				}
			} else if (nSelDetailed == 1) {// 快捷键
				nGoodsType = (byte) MainDisp.runLRUD(nGoodsType, 5, nKey, 1);
			} else if (nSelDetailed == 2) {
				String[] strTxtZ = { "" };
				game.disp.vecGetSetData(disp.nSkillData, nGoodsSel, 7, 0, strTxtZ, false);
				// The same width as drawUI's nWidth - wx * 2 = 230, so the line counts agree.
				String[] str = disp.splitString(getSkillName(nGoodsSel) + "：\n" + strTxtZ[0], 230, false, 0, true);
				int nLine = 240 / disp.nLineH;
				// Scrolls only when the text overflows. For example, 14 lines with nLine 10 allow
				// offsets 0..4.
				if (str.length > nLine)
					nOffset = MainDisp.runLRUD(nOffset, str.length - nLine + 1, nKey, 2);
			} else if (nSelDetailed == 3) {
				nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
			}
			disp.clearKey();
			break;
		}
		// Every key sets the draw class back to 2 and flags a redraw.
		nDrawClass = 2;
		game.bUpdate |= 1;
	}

	String getSkillName(int i) {
		String[] strTxtZ = { "" };
		// Column 0 of the skill data holds the name.
		game.disp.vecGetSetData(disp.nSkillData, i, 0, 0, strTxtZ, false);
		return strTxtZ[0];
	}

	void drawAttribute(Graphics g, int px, int py, String nValue, short[] clip) {
		game.disp.drawString(g, px, py, nValue, false, clip, 6, 7);
	}

	/**
	 * Sets flag 1 (upgrade), flag 3 (shortcut) only when SkillType is not 1, and flag 8 (details),
	 * then packs the indices of set flags into Button. With no other flags set, a type-1 skill
	 * gets {1, 8} and any other type gets {1, 3, 8}.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;
		ButtonType[1] = 1;
		if (game.gamesData.SkillType((byte) id) != 1)
			ButtonType[3] = 1;
		ButtonType[8] = 1;

		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1)
				buttonNum++;
		Button = new byte[buttonNum];
		byte j = 0;
		for (int i = 0; i < ButtonType.length; i++)
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
	}

	void doSelect(int id) {
		boolean addSkill = true;
		// Acts on the menu entry's flag index, not on the row number.
		switch (Button[id]) {
		case 1: {
			String[] strTxtZ = { "" };
			// Column 10 lists up to three "skill/level" prerequisites joined by '%'. A skill index
			// of −1 means no requirement, so "2/3%-1/0" needs skill 2 at level 3 or higher.
			disp.vecGetSetData(disp.nSkillData, nGoodsSel, 10, 0, strTxtZ, false);
			byte MaxLevel = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 9, 0, null, false);
			// 前置技能条件：技能序号/所需等级，以%分隔
			strTxtZ = MainDisp.splitString(strTxtZ[0], '%');
			String[] strTemp = MainDisp.splitString(strTxtZ[0], '/');
			if (Integer.parseInt(strTemp[0]) != -1 && game.player.nSkill[Integer.parseInt(strTemp[0])][1] < Integer.parseInt(strTemp[1]))
				addSkill = false;
			if (strTxtZ.length > 1) {
				String[] strTemp1 = MainDisp.splitString(strTxtZ[1], '/');
				if (Integer.parseInt(strTemp1[0]) != -1 && game.player.nSkill[Integer.parseInt(strTemp1[0])][1] < Integer.parseInt(strTemp1[1]))
					addSkill = false;
			}
			if (strTxtZ.length > 2) {
				String[] strTemp2 = MainDisp.splitString(strTxtZ[2], '/');
				if (Integer.parseInt(strTemp2[0]) != -1 && game.player.nSkill[Integer.parseInt(strTemp2[0])][1] < Integer.parseInt(strTemp2[1]))
					addSkill = false;
			}
			if (addSkill) {
				// An upgrade needs a level below the column 9 maximum and at least one point. It
				// sets field 3 from column 1 and fields 2 and 4 to the column 4 value.
				if (game.player.nSkill[nGoodsSel][1] < MaxLevel) {
					if (game.player.nSkillValue >= 1) {
						game.player.nSkill[nGoodsSel][1]++;
						game.player.nSkillValue--;
						game.player.nSkill[nGoodsSel][3] = (byte) disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 1, 0, null, false);
						byte nCD = (byte) game.disp.vecGetSetData(game.disp.nSkillData, nGoodsSel, 4, 0, null, false);
						game.player.nSkill[nGoodsSel][2] = game.player.nSkill[nGoodsSel][4] = nCD;
					} else
						Dialog.getInstance(game).alert(game.StrWords[93] + "1", null, 2);
				} else
					Dialog.getInstance(game).alert(game.StrWords[94], null, 2);
			} else {
				Dialog.getInstance(game).alert("需加满上一级技能", null, 2);
			}
			nSelDetailed = 0;
			resetButton();
			break;
		}
		case 3:
			// The shortcut picker opens only for skills with at least one level.
			if (game.player.nSkill[nGoodsSel][1] > 0) {
				nGoodsSelY = 0;
				nSelDetailed = 1;
			} else
				Dialog.getInstance(game).alert(game.StrWords[96], null, 2);
			resetButton();
			break;
		case 8:
			// Opens the description box scrolled to the top.
			nOffset = 0;
			nGoodsSelY = 0;
			nSelDetailed = 2;
			resetButton();
			break;
		}
	}

}
