/*
 * Draws and drives the player's goods screen and handles its input. drawUI paints the stat panel,
 * with any nonzero Add* offsets styled differently, plus nine equipment slots, a paged grid of
 * carried goods, a scrolling description box and whichever popup nSelDetailed names. doKey turns
 * touches (packed x/y in nPoint) and key codes into changes of nUILayer, nUIStatus, nGoodsType,
 * nGoodsSel, nGoodsSelX/Y and nSelDetailed. A confirm in the button popup goes to doSelect, whose
 * choices come from checkButtonType; the list popups end in setBaoShi, setFM or JingLian, which
 * write into the worn slot or the bag entry and then spend one material through deleteItem. doKey
 * refreshes nTempGoods with getSetTempGoods(2, nGoodsType) before handling input, so drawUI reads
 * lists that match the current slot.
 */
package com.yc;

import android.util.Log;

import sevn.android.api.lcdui.Graphics;

/**
 * Most state (nTempGoods, nTempNoEquipGoods, Button, ButtonType, the Add* offsets, nGoodsTotal,
 * nByteDataWH) is inherited from GameUI; the methods here only read and reset it in the orders
 * described below.
 */
public class UI_Goods extends GameUI {
	/**
	 * First shown line of the detail text (nSelDetailed 2) and first shown row of the material
	 * lists (5, 6, 7); doKey and doSelect reset it to 0 whenever one of those popups is opened.
	 */
	int nOffset;
	/**
	 * Pixel amount the short description is shifted up by; drawUI advances it one pixel per frame
	 * during its scroll phase and returns it to 0 after the last line.
	 */
	short MoveStr = 0;
	/**
	 * Frame counter that paces MoveStr: frames 1 to nLineH are a pause, frames nLineH+1 to
	 * 2*nLineH each move the text one pixel, and the next frame restarts the count at 0.
	 */
	short MoveTime = 0;
	/**
	 * Wrapped lines of the most recent description built in drawUI; doKey uses its length to limit
	 * scrolling in popup 2, so it reflects the last frame drawn, not the current selection.
	 */
	String[] itemInfo = { "" };

	/**
	 * Sets the bag grid geometry used by drawUI and doKey: nByteDataWH[0] = 5 columns, [1] = 4
	 * visible rows, [2] = 35 px between cells.
	 */
	public UI_Goods(Games g) {
		super(g);
		disp = g.disp;

		nByteDataWH[2] = 35;
		nByteDataWH[1] = 4;
		nByteDataWH[0] = 5;

		// One page of cells, 5 * 4 = 20; doKey replaces this with getTotalGoods(0) on the first
		// input, and the back key in case 4 restores it.
		nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
	}

	/**
	 * Renders the whole screen for one frame in a fixed order (figure, stats, slots, money, grid,
	 * scrollbar, description, popup, corner button), so later parts paint over earlier ones; it
	 * also clamps current HP/MP to their maxima and clears game.bUpdate at the end.
	 */
	@Override
	void drawUI(Graphics g, int ns) {
		drawRole(g, nDrawClass, 0);

		short[] np;
		// -1 means "no cursor position found yet"; the same pair is reused for the slot cursor,
		// the grid cursor and the list cursors in popups 5 to 7.
		int pointerX = -1, pointerY = -1;
		byte offY = 5;
		// Offset of each stat's value text from its icon position.
		int dx = 55;
		int dy = 4;
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 2);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 3);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 4);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 5);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 6);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 7);
		// Frame 34 of the status layout anchors the character figure; nGameStatus[0] / 2 is passed
		// as the animation step and nUiWorkClip as the clip.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 34);
		disp.drawFrame(g, game.player.nDrawPos[0], np[0] + 0, np[1] + 0,
				game.nGameStatus[0] / 2, -1, game.nUiWorkClip);

		// compareItem runs only while the grid has focus (nUIStatus 1) and the selection is inside
		// nTempGoods; type values below 9 are the same ones checkButtonType treats as wearable.
		if (nUIStatus == 1 && nTempGoods != null
				&& nGoodsSel < nTempGoods.length) {
			if (nTempGoods[nGoodsSel][3] < 9)
				compareItem(nTempGoods[nGoodsSel]);
		}

		// Each stat row repeats one pattern: a layout frame gives np, an icon is drawn there, and
		// the value text goes at np + (dx, dy).
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 24);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 2, null);
		// Drawing also enforces current HP (nIntData[0]) not above max HP (nIntData[1]), so a max
		// lowered elsewhere takes effect on the next frame.
		if (game.player.nIntData[0] > game.player.nIntData[1]) {
			game.player.nIntData[0] = game.player.nIntData[1];
		}

		// Style 17 marks a positive offset and 18 a negative one, each followed by "@", while
		// style 6 shows the plain max; e.g. max 500 and AddHp -40 draws "460@" in style 18.
		if (AddHp > 0)
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nIntData[1] + AddHp + "@", false, null, 17, 7);
		else if (AddHp < 0) // 显示减少的HP
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nIntData[1] + AddHp + "@", false, null, 18, 7);
		else
			game.disp.drawString(g, np[0] + dx, np[1] + dy, ""
					+ game.player.nIntData[1], false, null, 6, 7);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 25);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 3, null);
		// Same clamp for MP: nShortData[4] is kept at or below nShortData[6], which is the value
		// shown.
		if (game.player.nShortData[4] > game.player.nShortData[6]) {
			game.player.nShortData[4] = game.player.nShortData[6];
		}
		if (AddMp > 0)// 显示增加的MP
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[6] + AddMp + "@", false, null, 17, 7);
		else if (AddMp < 0)// 显示减少的MP
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[6] + AddMp + "@", false, null, 18, 7);
		else
			game.disp.drawString(g, np[0] + dx, np[1] + dy, ""
					+ game.player.nShortData[6], false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 22);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 8, null);

		// Attack shown is nShortData[23] + 2 * nShortData[7]; e.g. 40 and 15 give 70, and with
		// AddAtk 5 the text is "75@".
		if (AddAtk > 0) {
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[23] + game.player.nShortData[7] * 2
							+ AddAtk + "@", false, null, 17, 7);
		} else if (AddAtk < 0)// 减少的攻击
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[23] + game.player.nShortData[7] * 2
							+ AddAtk + "@", false, null, 18, 7);
		else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					""
							+ (game.player.nShortData[23] + game.player.nShortData[7] * 2),
					false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 23);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 9, null);
		// Defense shown is the sum nShortData[12] + nShortData[8] + nShortData[9], plus AddDef
		// when it is nonzero.
		if (AddDef > 0)// 增加的防御
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[12] + game.player.nShortData[8]
							+ game.player.nShortData[9] + AddDef + "@", false,
					null, 17, 7);
		else if (AddDef < 0)// 减少的防御
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nShortData[12] + game.player.nShortData[8]
							+ game.player.nShortData[9] + AddDef + "@", false,
					null, 18, 7);
		else
			game.disp.drawString(
					g,
					np[0] + dx,
					np[1] + dy,
					""
							+ (game.player.nShortData[12]
									+ game.player.nShortData[8] + game.player.nShortData[9]),
					false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 28);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 11, null);

		// ns is reused as scratch: here it becomes a bonus from the entry in slot 0 field 4
		// (looked up in nPotionsData at that value + nFMOffset - 1, field 9), and stays 0 if the
		// slot field is 0 or the looked-up value is not positive.
		ns = 0;
		if (game.player.nFurnishment[0][4] > 0) {
			if (game.disp
					.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 9, 0, null,
							false) > 0) {
				ns = game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4]
										+ game.player.nFMOffset - 1, 9, 0,
								null, false);
			}
		}
		// Percentage is nEspecial[1] + nShortData[8] / 28 + ns + AddMiss, with integer division:
		// nShortData[8] = 84 adds 3, 83 adds 2.
		if (AddMiss > 0) {// 增加的命中率
			short miss = (short) (game.player.nEspecial[1]
					+ game.player.nShortData[8] / 28 + AddMiss + ns);
			// A '$' pattern sized by digit count is drawn first and the number is drawn over it:
			// 123 gives three, 45 two, 7 one; negatives also give one because / truncates toward
			// zero.
			if (miss / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (miss / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			// The value with "$@" is drawn at the same spot in the offset style, on top of the
			// pattern.
			game.disp.drawString(g, np[0] + dx, np[1] + dy, miss + "$@", false,
					null, 17, 7);
		} else if (AddMiss < 0) {
			short miss = (short) (game.player.nEspecial[1]
					+ game.player.nShortData[8] / 28 + AddMiss + ns);
			if (miss / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (miss / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, miss + "$@", false,
					null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy, game.player.nEspecial[1] + ns
					+ game.player.nShortData[8] / 28 + "%", false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 27);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 16, null);
		// This row always shows the fixed text "85%", whatever the stats or offsets.
		game.disp.drawString(g, np[0] + dx, np[1] + dy,
				"85" + "%", false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 33);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 29, null);
		// Same digit-pattern scheme as the other percentage rows, but the pattern uses style 14;
		// the value is nEspecial[6] + AddXixue.
		if (AddXixue > 0) {
			short xixue = (short) (game.player.nEspecial[6] + AddXixue);
			if (xixue / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 14, 7);
			} else if (xixue / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 14, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 14, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, xixue + "$@",
					false, null, 17, 7);
		} else if (AddXixue < 0) {
			short xixue = (short) (game.player.nEspecial[6] + AddXixue);
			if (xixue / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 14, 7);
			} else if (xixue / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 14, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 14, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, xixue + "$@",
					false, null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					game.player.nEspecial[6] + "%", false, null, 6, 7);
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 26);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 10, null);
		// ns is reset before every lookup so a bonus from the previous row never carries over;
		// this row reads field 6.
		ns = 0;
		if (game.player.nFurnishment[0][4] > 0) {
			if (game.disp
					.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 6, 0, null,
							false) > 0) {
				ns = game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4]
										+ game.player.nFMOffset - 1, 6, 0,
								null, false);
			}
		}
		if (AddCri > 0)// 增加的暴击
		{
			// Crit = Critical + nShortData[8] / 28 + nShortData[24] / 14 + nEspecial[0] +
			// nSkill[7][1] + ns + AddCri; e.g. 5 + 56/28 + 28/14 + 1 + 0 + 3 + 4 = 17, cast to
			// short.
			short cri = (short) (game.player.Critical
					+ game.player.nShortData[8] / 28
					+ game.player.nShortData[24] / 14
					+ game.player.nEspecial[0] + game.player.nSkill[7][1]
					* 1 + ns + AddCri);
			if (cri / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (cri / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, cri + "$@", false,
					null, 17, 7);
		} else if (AddCri < 0)// 降低的暴击
		{
			short cri = (short) (game.player.Critical
					+ game.player.nShortData[8] / 28
					+ game.player.nShortData[24] / 14
					+ game.player.nEspecial[0] + game.player.nSkill[7][1]
					* 1 + ns + AddCri);
			if (cri / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (cri / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, cri + "$@", false,
					null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy, (game.player.Critical
					+ game.player.nShortData[8] / 28
					+ game.player.nShortData[24] / 14 + game.player.nEspecial[0]
					+ game.player.nSkill[7][1] * 1 + ns)
					+ "%", false, null, 6, 7);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 30);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 15, null);
		// Field 7 of the same slot-0 entry supplies the bonus for this row.
		ns = 0;
		if (game.player.nFurnishment[0][4] > 0) {
			if (game.disp
					.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 7, 0, null,
							false) > 0) {
				ns = game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4]
										+ game.player.nFMOffset - 1, 7, 0,
								null, false);
			}
		}
		// nEspecial[4] is also changed by setBaoShi when a socketed entry has a sixth stat value,
		// so socket changes in slot mode show here directly.
		if (AddPojia > 0) {
			short pojia = (short) (game.player.nEspecial[4]
					+ game.player.nSkill[8][1] + AddPojia + ns);
			if (pojia / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (pojia / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, pojia + "$@",
					false, null, 17, 7);
		} else if (AddPojia < 0) {
			short pojia = (short) (game.player.nEspecial[4]
					+ game.player.nSkill[8][1] + AddPojia + ns);
			if (pojia / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (pojia / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, pojia + "$@",
					false, null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					(game.player.nEspecial[4] + game.player.nSkill[8][1] + ns)
							+ "%", false, null, 6, 7);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 31);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 17, null);
		// Stun uses nEspecial[2] + nSkill[6][1] and no slot-0 bonus, so ns is not looked up for
		// this row.
		if (AddStun > 0) {
			short stun = (short) (game.player.nEspecial[2]
					+ game.player.nSkill[6][1] * 1 + AddStun);
			if (stun / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (stun / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, stun + "$@", false,
					null, 17, 7);
		} else if (AddStun < 0) {
			short stun = (short) (game.player.nEspecial[2]
					+ game.player.nSkill[6][1] * 1 + AddStun);
			if (stun / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (stun / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, stun + "$@", false,
					null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					(game.player.nEspecial[2] + game.player.nSkill[6][1]
							* 1)
							+ "%", false, null, 6, 7);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 32);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 18, null);
		// Field 5 of the slot-0 entry feeds this row.
		ns = 0;
		if (game.player.nFurnishment[0][4] > 0) {
			if (game.disp
					.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 5, 0, null,
							false) > 0) {
				ns = game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4]
										+ game.player.nFMOffset - 1, 5, 0,
								null, false);
			}
		}

		// Freeze is nEspecial[3] + ns, plus AddFreeze when it is nonzero.
		if (AddFreeze > 0) {
			short freeze = (short) (game.player.nEspecial[3] + AddFreeze + ns);
			if (freeze / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (freeze / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, freeze + "$@",
					false, null, 17, 7);
		} else if (AddFreeze < 0) {
			short freeze = (short) (game.player.nEspecial[3] + AddFreeze + ns);
			if (freeze / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (freeze / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, freeze + "$@",
					false, null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					+game.player.nEspecial[3] + ns + "%", false, null, 6, 7);

		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 29);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 16, 24, null);
		// Field 8 of the slot-0 entry feeds the last stat row.
		ns = 0;
		if (game.player.nFurnishment[0][4] > 0) {
			if (game.disp
					.vecGetSetData(game.disp.nPotionsData,
							game.player.nFurnishment[0][4]
									+ game.player.nFMOffset - 1, 8, 0, null,
							false) > 0) {
				ns = game.disp
						.vecGetSetData(game.disp.nPotionsData,
								game.player.nFurnishment[0][4]
										+ game.player.nFMOffset - 1, 8, 0,
								null, false);
			}
		}

		// Dot is nEspecial[5] + nSkill[9][1] + ns, plus AddDot when it is nonzero.
		if (AddDot > 0) {
			short dot = (short) (game.player.nEspecial[5] + AddDot
					+ game.player.nSkill[9][1] * 1 + ns);
			if (dot / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (dot / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, dot + "$@", false,
					null, 17, 7);
		} else if (AddDot < 0) {
			short dot = (short) (game.player.nEspecial[5] + AddDot
					+ game.player.nSkill[9][1] * 1 + ns);
			if (dot / 100 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$$%", false,
						null, 6, 7);
			} else if (dot / 10 > 0) {
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$$%", false,
						null, 6, 7);
			} else
				game.disp.drawString(g, np[0] + dx, np[1] + dy, "$%", false,
						null, 6, 7);
			game.disp.drawString(g, np[0] + dx, np[1] + dy, dot + "$@", false,
					null, 18, 7);
		} else
			game.disp.drawString(g, np[0] + dx, np[1] + dy,
					(game.player.nEspecial[5] + game.player.nSkill[9][1]
							* 1 + ns)
							+ "%", false, null, 6, 7);

		int i;
		// Nine equipment slots at layout frames 8 to 16; slot 0 and slot 8 get an extra marker
		// beside them.
		for (i = 0; i < 9; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
					MainDisp.decHeight / 2, nDrawClass, i + 8);
			disp.drawUI(g, disp.uiMenu, np[0], np[1], 4, 4, null);

			if (i == 0) {
				disp.drawUI(g, disp.uiSTRole, np[0] - 36, np[1] - 0 - 11, 5, 3,
						null);
			}
			if (i == 8) {
				disp.drawUI(g, disp.uiSTRole, np[0] + 16, np[1] - 0 - 11, 5, 4,
						null);
			}
			// Only remembers where the selected slot is; the cursor is drawn after the loop so it
			// sits on top of every slot.
			if (i == nGoodsType) {
				pointerX = np[0];
				pointerY = np[1];
			}
			// A slot shows its icon (nFurnishment[i][10]) only when nShortData[i + 15] is
			// positive; slot 8 never uses that path and always shows icon 8.
			if (game.player.nShortData[i + 15] > 0 && i != 8) {
				disp.drawUI(
						g,
						disp.uiSTRole,
						np[0] - 7,
						np[1] - 7,
						9,
						game.player.nFurnishment[i][10],
						null);
			}
			if (i == 8) {
				disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 7, 9, 8, null);
			}
		}
		// The slot cursor appears only in the opened layer while the slots, not the grid, have
		// focus.
		if (pointerX != -1 && pointerY != -1 && nUIStatus == 0 && nUILayer == 1)
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);

		// Money is drawn at frame 17 with its icon.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 17);
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 21, 0, null);
		game.disp.drawString(g, np[0] + 16, np[1] + 4, game.player.nMoney + "",
				false, null, 6, 4);

		// The grid area lies between frames 20 and 21; tpx/tpy keep the first corner because np is
		// overwritten with the second.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 20);
		short tpx = np[0], tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 21);

		int dh = nByteDataWH[2];
		int iCol = nByteDataWH[0];
		// Centres the lattice of cells in that area; e.g. a 200 px wide area gives (200 - 4*35 -
		// 16) / 2 - 2 = 20 px left margin.
		int offx = ((np[0] - tpx) - (iCol - 1) * dh - 16) / 2 - 2;
		int offy = ((np[1] - tpy) - (nByteDataWH[1] - 1) * dh - 16) / 2;
		// Rows needed is a ceiling division: 23 goods gives 23/5 = 4 plus (3 + 4)/5 = 1, so 5
		// rows, then capped to 4 visible rows.
		int nLine = nGoodsTotal / iCol + (nGoodsTotal % iCol + (iCol - 1))
				/ iCol;
		if (nLine > nByteDataWH[1])
			nLine = nByteDataWH[1];

		// First index of the page holding nGoodsSel: with 20 cells per page, nGoodsSel 27 gives
		// iBase 20, so only indices 20 to 39 are drawn.
		int iBase = nGoodsSel / (nLine * iCol) * (nLine * iCol);

		int by = tpy + offy + 0, pex, id = 0;
		for (i = 0; i < nLine; i++) {
			for (int j = 0; j < iCol; j++) {
				id = i * iCol + j + iBase;

				pex = tpx + offx + j * dh;
				// Stops the row once past the last good; the same test after the row stops further
				// rows.
				if (id >= nGoodsTotal)
					break;
				// 绘制一个
				disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
				// Every cell frame is drawn, but an icon and count only where nTempGoods has an
				// entry, so a total larger than the list leaves empty cells.
				if (nTempGoods != null && id < nTempGoods.length) {
					disp.drawUI(g, disp.uiSTRole, pex + 1, by + 1, 9,
							nTempGoods[id][10], null);
					// Counts above 9 start at pex + 6 and single digits at pex + 11, keeping the
					// number's right edge roughly fixed.
					if (nTempGoods[id][2] > 9) {
						game.disp.drawString(g, pex + 6, by + 7, "" + nTempGoods[id][2], false,
								null, 6, 7);
					} else {
						game.disp.drawString(g, pex + 11, by + 7, "" + nTempGoods[id][2], false,
							null, 6, 7);
					}
				}
				// Grid cursor position for the cell equal to nGoodsSel; drawn after the loop only
				// when nUIStatus is 1.
				if (id == nGoodsSel) {
					pointerX = pex + 8;
					pointerY = by + 8;
				}
			}
			if (id >= nGoodsTotal)
				break;
			by += dh;
		}
		// 绘制选中框
		if (pointerX != -1 && pointerY != -1 && nUIStatus == 1 && nUILayer == 1)
			disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);

		// 背包若超过规定行数则显示滑动条
		int drawGoodsTotle = nGoodsTotal;
		// The scrollbar appears only when goods exceed one full page of 20.
		if (drawGoodsTotle > nByteDataWH[0] * nByteDataWH[1]) {
			// drawLayer counts whole pages: 45 goods give 2, 65 give 3.
			int drawLayer = drawGoodsTotle
					/ ((nByteDataWH[0] * nByteDataWH[1]));
			int dbt;
			// Thumb offset: 0 on the first page, 55 on page drawLayer - 1, otherwise 55 /
			// (drawLayer - 1) * page; e.g. 3 pages and page 1 give 27 * 1 = 27.
			if (iBase / (nLine * iCol) == 0)
				dbt = 0;
			else if (iBase / (nLine * iCol) == drawLayer - 1)
				dbt = 55;
			else
				dbt = 55 / (drawLayer - 1) * (iBase / (nLine * iCol));

			// Four track pieces are drawn at the same spot, then the thumb is drawn dbt pixels
			// lower.
			disp.drawUI(g, disp.uiSTStatus, np[0] - 2, np[1] - 102, 12, 2,
					null);
			disp.drawUI(g, disp.uiSTStatus, np[0] - 2, np[1] - 102, 12, 3,
					null);
			disp.drawUI(g, disp.uiSTStatus, np[0] - 2, np[1] - 102, 12, 0,
					null);
			disp.drawUI(g, disp.uiSTStatus, np[0] - 2, np[1] - 102, 12, 4,
					null);
			disp.drawUI(g, disp.uiSTStatus, np[0] - 2, np[1] - 102 + dbt, 12, 1,
					null);
		}

		// The description box spans frames 18 to 19; tpx/tpy hold its top-left and np its
		// bottom-right.
		String[] strEffect;
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 18);
		tpx = np[0];
		tpy = np[1];
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 19);
		disp.drawFrame(g, tpx, tpy, np[0] - tpx, np[1] - tpy, 0xffe9bd, 0xc,
				0xc, 1, 5, 1);

		// The name comes from the bag index when the grid has focus and from the slot index
		// otherwise.
		String ssName = getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType);

		ns = 0;
		// ns here is the value vecGetSetData returns at field 13 for the focused item, and it
		// picks the name colour below.
		if (nUIStatus == 0
				&& game.player.nShortData[nGoodsType + 15] > 0
				&& nGoodsType != 8) {
			ns = game.disp.vecGetSetData(game.disp.nFurnishmentData,
					game.player.nShortData[nGoodsType + 15] - 1, 13, 0, null,
					false);
		} else if (nUIStatus == 1 && nTempGoods != null
				&& nGoodsSel < nTempGoods.length) {
			// Bag entries with type 15 or more skip the lookup and keep ns 0; types below 9 use
			// nFurnishmentData, 9 to 14 nPotionsData.
			if (nTempGoods[nGoodsSel][3] < 15) {
				ns = game.disp.vecGetSetData(
						nTempGoods[nGoodsSel][3] < 9 ? game.disp.nFurnishmentData
								: game.disp.nPotionsData,
						nTempGoods[nGoodsSel][0], 13, 0, null, false);
			}
		}
		// Values 0 to 6 each set a colour; any other value leaves the colour from earlier drawing
		// in place.
		switch (ns) {
		case 0:
		case 1:
			g.setColor(0xffffff);
			break;
		case 2:
			g.setColor(0x00ff00);
			break;
		case 3:
			g.setColor(0x39e7ef);
			break;
		case 4:
			g.setColor(0xc100d8);
			break;
		case 5:
			g.setColor(0xee3e00);
			break;
		case 6:
			g.setColor(0xff0000);
			break;
		}

		String strExtra;
		// The name and description are drawn only in the opened layer.
		if (nUILayer == 1) {
			g.drawString(ssName, (np[0] - tpx) / 2 + tpx, tpy + 2 + 2,
					Graphics.HCENTER | Graphics.TOP);

			// Requires an occupied slot other than 8, or a valid bag index, so getItemInfo is
			// never asked for an empty slot.
			if ((nUIStatus == 0
					&& game.player.nShortData[nGoodsType + 15] > 0 && nGoodsType != 8)
					|| (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length)) {
				strExtra = "";
				// Slot 0, or a bag entry of type 1, adds a line from field 4 using the part at
				// index 1 after splitting on '/', or "无" when field 4 is 0.
				if ((nUIStatus == 0 && nGoodsType == 0)
						|| (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1)) {
					strEffect = new String[] { "" };
					if ((nUIStatus == 0 ? game.player.nFurnishment[0][4]
							: nTempGoods[nGoodsSel][4]) > 0) {
						game.disp.vecGetSetData(game.disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4]
										: nTempGoods[nGoodsSel][4])
										+ game.player.nFMOffset - 1, 0, 0, strEffect,
								false);
						strEffect[0] = game.disp.splitString(strEffect[0], '/')[1];
					} else {
						strEffect[0] = "无";
					}
					strExtra += "\n附魔：" + strEffect[0];
				}

				// Holes are counted from the bag entry's field 0, or from the slot's
				// nShortData[...] - 1, which matches how getItemName picks the same entry.
				byte HoleNum = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
						: game.player.nShortData[nGoodsType + 15] - 1);

				// Each hole's value sits at field i + 5 of the item row and is offset by
				// nBaoshiOffset - 1 before the nPotionsData lookup.
				if ((HoleNum > 0 && nUIStatus == 0)
						|| (HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)) {
					for (i = 0; i < HoleNum; i++) {
						strEffect = new String[] { "" };
						if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
								: nTempGoods[nGoodsSel][i + 5]) > 0) {
							game.disp
									.vecGetSetData(
											game.disp.nPotionsData,
											(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
													: nTempGoods[nGoodsSel][i + 5])
													+ game.player.nBaoshiOffset
													- 1, 0, 0, strEffect, false);
							strEffect[0] = game.disp.splitString(strEffect[0], '/')[1];
						} else {
							strEffect[0] = "无";
						}
						strExtra += "\n孔" + (i + 1) + "：" + strEffect[0];
					}
				}
				// The refine line is field-13 value * (CountAdd(level) for slot 0 / type 1, else
				// level) * (3 for slot 0 / type 1, else 1); e.g. 4 * level 2 * 1 = "+8" followed
				// by the second label.
				if (((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0))
						|| (nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0)) {
					strExtra += "\n精炼:+";
					if (nUIStatus == 0)
						strExtra += game.disp.vecGetSetData(game.disp.nFurnishmentData,
								game.player.nShortData[nGoodsType + 15] - 1, 13, 0,
								null, false)
								* (nGoodsType == 0 ? game
										.CountAdd(game.player.nFurnishment[nGoodsType][8])
										: game.player.nFurnishment[nGoodsType][8])
								* (nGoodsType == 0 ? 3 : 1) + (nGoodsType == 0 ? "攻击"
								: "防御");
					else
						strExtra += game.disp.vecGetSetData(
								game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0],
								13, 0, null, false)
								* (nTempGoods[nGoodsSel][3] == 1 ? game
										.CountAdd(nTempGoods[nGoodsSel][8])
										: nTempGoods[nGoodsSel][8])
								* (nTempGoods[nGoodsSel][3] == 1 ? 3 : 1)
								+ (nTempGoods[nGoodsSel][3] == 1 ? "攻击" : "防御");
				}
				// Wraps name info plus the extras to the box width minus 20 px.
				itemInfo = game.disp.splitString(
						getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + strExtra, np[0] - tpx - 20,
						false, 0, true);

				// Clipping to the lower half of the box hides lines scrolled above or below it.
				g.setClip(tpx, (np[1] - tpy) / 2 + tpy + 3, (np[0] - tpx) + 0,
						(np[1] - tpy) / 2 - 6);
				// nBoxH only bounds the loop; the break on itemInfo.length is what ends it.
				int nBoxH = np[1] - tpy;
				int by2 = (((np[1] - tpy) / 2) - disp.nLineH) / 2 + 2;
				for (i = 0; i < nBoxH; i++, by2 += disp.nLineH) {
					if (i >= itemInfo.length)
						break;
					MainDisp.drawDString(itemInfo[i], tpx + 10, (np[1] + tpy) / 2
							+ by2 - MoveStr, g, 0xffffff, 0, Graphics.LEFT
							| Graphics.TOP);
				}

				// Auto-scroll runs only for multi-line text with no popup open; with nLineH 20,
				// frames 1-20 pause, 21-40 move the text up 20 px (one line), and frame 41
				// restarts the count.
				if (itemInfo.length > 1 && nSelDetailed == 0) {
					MoveTime++;
					if (MoveTime > disp.nLineH) {
						if (MoveTime <= disp.nLineH * 2)
							MoveStr++;
						else
							MoveTime = 0;
					}
					// Once the text has moved past its last line, both counters reset and the
					// description jumps back to the top.
					if (MoveStr > (itemInfo.length - 1) * disp.nLineH) {
						MoveTime = 0;
						MoveStr = 0;
					}
				}
			}
		}

		// Restores the full-screen clip before popups so they are not cut off by the description
		// clip.
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
		// Popup 1 is the button menu; its height is one 30 px row per entry in Button plus one row
		// for the bottom buttons.
		if (nSelDetailed == 1) {
			byte lineH = 30;
			short wy = (short) ((Button.length + 1) * lineH);
			short nWidth = 160;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy,
					0xe7dfb5, 0x10, 0x10, 1, 5, 3);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
					MainDisp.decHeight / 2 + wy / 2, 3);
			// The menu rectangle is stored in disp.RectX/RectY/RectY2/RectW/RectH for disp to use.
			disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
			disp.RectY = MainDisp.decHeight / 2 - wy / 2 + offY;
			disp.RectY2 = MainDisp.decHeight / 2 - wy / 2 + 60 + offY;
			disp.RectW = nWidth;
			disp.RectH = 20;
			for (i = 0; i < Button.length; i++) {
				disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - wy / 2 + offY + 3 + i * lineH,
						22, Button[i], null);
				if (i == nGoodsSelY) {
					// The cursor bobs by nGameStatus[0] / 2 % 3 + 1, which is 1, 2 or 3 pixels and
					// changes every two ticks.
					ns = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2 + 6
							+ ns, MainDisp.decHeight / 2 - wy / 2 + offY + i
							* lineH + ns + 10, 5, 2, null);
				}
			}
		}

		// Popup 2 rebuilds the same extras as the description box and shows the full name plus
		// text from line nOffset.
		if (nSelDetailed == 2) {
			short wy = 250;
			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - 125, nWidth + 10, wy, 0xe7dfb5,
					0x10, 0x10, 1, 5, 3);
			strExtra = "";
			if ((nUIStatus == 0 && nGoodsType == 0)
					|| (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1)) {
				strEffect = new String[] { "" };
				if ((nUIStatus == 0 ? game.player.nFurnishment[0][4]
						: nTempGoods[nGoodsSel][4]) > 0) {
					game.disp.vecGetSetData(game.disp.nPotionsData,
							(nUIStatus == 0 ? game.player.nFurnishment[0][4]
									: nTempGoods[nGoodsSel][4])
									+ game.player.nFMOffset - 1, 0, 0, strEffect,
							false);
					strEffect[0] = game.disp.splitString(strEffect[0], '/')[1];
				} else {
					strEffect[0] = "无";
				}
				strExtra += "\n附魔：" + strEffect[0];
			}

			byte HoleNum = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
					: game.player.nShortData[nGoodsType + 15] - 1);

			if ((HoleNum > 0 && nUIStatus == 0)
					|| (HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)) {
				for (i = 0; i < HoleNum; i++) {
					strEffect = new String[] { "" };
					if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
							: nTempGoods[nGoodsSel][i + 5]) > 0) {
						game.disp
								.vecGetSetData(
										game.disp.nPotionsData,
										(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
												: nTempGoods[nGoodsSel][i + 5])
												+ game.player.nBaoshiOffset
												- 1, 0, 0, strEffect, false);
						strEffect[0] = game.disp.splitString(strEffect[0], '/')[1];
					} else {
						strEffect[0] = "无";
					}
					strExtra += "\n孔" + (i + 1) + "：" + strEffect[0];
				}
			}

			if (((nUIStatus == 0 && game.player.nFurnishment[nGoodsType][8] > 0))
					|| (nUIStatus == 1 && nTempGoods[nGoodsSel][8] > 0)) {
				strExtra += "\n精炼:+";
				if (nUIStatus == 0)
					strExtra += game.disp.vecGetSetData(game.disp.nFurnishmentData,
							game.player.nShortData[nGoodsType + 15] - 1, 13, 0,
							null, false)
							* (nGoodsType == 0 ? game
									.CountAdd(game.player.nFurnishment[nGoodsType][8])
									: game.player.nFurnishment[nGoodsType][8])
							* (nGoodsType == 0 ? 3 : 1) + (nGoodsType == 0 ? "攻击"
							: "防御");
				else
					strExtra += game.disp.vecGetSetData(
							game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0],
							13, 0, null, false)
							* (nTempGoods[nGoodsSel][3] == 1 ? game
									.CountAdd(nTempGoods[nGoodsSel][8])
									: nTempGoods[nGoodsSel][8])
							* (nTempGoods[nGoodsSel][3] == 1 ? 3 : 1)
							+ (nTempGoods[nGoodsSel][3] == 1 ? "攻击" : "防御");
			}
			itemInfo = game.disp.splitString(getItemName(nUIStatus == 1 ? nGoodsSel
					: nGoodsType)
					+ "：\n" + getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + strExtra, nWidth - 10, false, 0, true);
			Dialog.getInstance(game).drawMessage(g,
					MainDisp.decWidth / 2 - nWidth / 2 + 5,
					MainDisp.decHeight / 2 - 125 + offY, nWidth + 10,
					265 - 20, itemInfo, nOffset, null, 0xffffff, 0, false);
			// Visible lines in the 240 px area; e.g. nLineH 20 gives 12, and the arrows show when
			// lines exist above nOffset or below nOffset + 12.
			int Line = 240 / disp.nLineH;
			if (nOffset > 0)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15,
						MainDisp.decHeight / 2 + 125 - 15, 4, 2, null);
			if (nOffset + Line < itemInfo.length)
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
						MainDisp.decHeight / 2 + 125 - 15, 4, 3, null);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
					MainDisp.decHeight / 2 + 125, 2);
		}

		// Popup 3 lists each hole of the focused item in 35 px rows, with the entry's image (field
		// 14) and name part (index 0), or "无" for an empty hole.
		if (nSelDetailed == 3) {
			short wy = 250 - 75;
			byte HoleNum = 0;
			ns = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
					: game.player.nShortData[nGoodsType + 15] - 1);
			HoleNum += ns;

			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - 87, nWidth + 10, wy, 0xe7dfb5,
					0x10, 0x10, 1, 5, 3);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight
					/ 2 - 87 + 10 + 100 + 5, 16, -1, null);
			tpx = (short) (MainDisp.decWidth / 2 - nWidth / 2 + 20);
			for (i = 0; i < HoleNum; i++) {
				tpy = (short) (MainDisp.decHeight / 2 - 87 + 25 + i * 35);

				disp.drawUI(
						g,
						disp.uiSTRole,
						tpx,
						tpy,
						8,
						15,
						null);
				if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
						: nTempGoods[nGoodsSel][i + 5]) > 0) {
					ns = (byte) disp
							.vecGetSetData(
									disp.nPotionsData,
									(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
											: nTempGoods[nGoodsSel][i + 5])
											+ game.player.nBaoshiOffset - 1,
									14, 0, null, false);
					disp.drawUI(g, disp.uiSTRole, tpx
							- 7, tpy - 7, 9, ns, null);

					String[] temp1 = { "" };
					disp.vecGetSetData(
							disp.nPotionsData,
							(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5]
									: nTempGoods[nGoodsSel][i + 5])
									+ game.player.nBaoshiOffset - 1, 0, 0,
							temp1, false);

					temp1[0] = game.disp.splitString(temp1[0], '/')[0];
					MainDisp.drawDString(temp1[0], tpx + 20, tpy - 9,
							g, 0xffffff, 0, Graphics.LEFT | Graphics.TOP);
				} else {
					MainDisp.drawDString("无", tpx + 20, tpy - 9, g, 0xffffff,
							0, Graphics.LEFT | Graphics.TOP);
				}

				// The effect text (index 1) shown under the list belongs to the hole at
				// nGoodsSelX, not to the row being drawn.
				if ((nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX + 5]
						: nTempGoods[nGoodsSel][nGoodsSelX + 5]) > 0) {
					String[] temp1 = { "" };
					game.disp
							.vecGetSetData(
									game.disp.nPotionsData,
									(nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][nGoodsSelX + 5]
											: nTempGoods[nGoodsSel][nGoodsSelX + 5])
											+ game.player.nBaoshiOffset - 1, 0,
									0, temp1, false);
					temp1[0] = game.disp.splitString(temp1[0], '/')[1];

					MainDisp.drawDString(temp1[0], MainDisp.decWidth
							/ 2, MainDisp.decHeight / 2 - 87 + 25 + 105 - 9, g,
							0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
				}
				if (i == nGoodsSelX) {
					ns = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, tpx + ns, tpy + ns, 5, 2,
							null);
				}
			}
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
					MainDisp.decHeight / 2 + 87, 3);
		}

		// Popup 4 shows the single value in field 4 of slot 0 or the bag entry, with its image,
		// name part and effect part.
		if (nSelDetailed == 4) {
			byte wy = (125 - 20);
			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - 52, nWidth + 10, wy,
					0xe7dfb5, 0x10, 0x10, 1, 5, 3);
			disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight
					/ 2 - 52 + 10 + 35, 16, -1, null);
			tpx = (short) (MainDisp.decWidth / 2 - nWidth / 2 + 20);
			tpy = (short) (MainDisp.decHeight / 2 - 52 + 25);

			disp.drawUI(g, disp.uiSTRole, tpx, tpy, 8, 15, null);
			if ((nUIStatus == 0 ? game.player.nFurnishment[0][4]
					: nTempGoods[nGoodsSel][4]) > 0) {
				ns = (byte) disp
						.vecGetSetData(
								disp.nPotionsData,
								(nUIStatus == 0 ? game.player.nFurnishment[0][4]
										: nTempGoods[nGoodsSel][4])
										+ game.player.nFMOffset - 1, 14, 0,
								null, false);
				disp.drawUI(g, disp.uiSTRole, tpx - 7, tpy - 7, 9, ns, null);

				String[] temp1 = { "" };
				disp.vecGetSetData(
						disp.nPotionsData,
						(nUIStatus == 0 ? game.player.nFurnishment[0][4]
								: nTempGoods[nGoodsSel][4])
								+ game.player.nFMOffset - 1, 0, 0, temp1,
						false);

				temp1[0] = game.disp.splitString(temp1[0], '/')[0];
				MainDisp.drawDString(temp1[0], tpx + 20, tpy - 9,
						g, 0xffffff, 0, Graphics.LEFT | Graphics.TOP);

				String[] strSelEffect = { "" };
				disp.vecGetSetData(
						disp.nPotionsData,
						(nUIStatus == 0 ? game.player.nFurnishment[0][4]
								: nTempGoods[nGoodsSel][4])
								+ game.player.nFMOffset - 1, 0, 0, strSelEffect,
						false);

				strSelEffect[0] = game.disp.splitString(strSelEffect[0], '/')[1];
				MainDisp.drawDString(strSelEffect[0], MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - 52 + 25 + 35 - 9, g,
						0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
			} else {
				MainDisp.drawDString("无", tpx + 20, tpy - 9, g, 0xffffff, 0,
						Graphics.LEFT | Graphics.TOP);
			}
			// The bobbing cursor here has no selection test because the popup has one row.
			ns = game.nGameStatus[0] / 2 % 3 + 1;
			disp.drawUI(g, disp.uiSTRole, tpx + ns, tpy + ns, 5, 2,
					null);
			drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
					MainDisp.decHeight / 2 + 52, 3);
		}

		// Popup 5 lists BaoShi entries built in doKey: up to four rows (i <= 3) starting at
		// nOffset, each with its name part and the count stored in BaoShi[..][1].
		if (nSelDetailed == 5) {
			byte lineH = 35;
			short wy = 210 - 0;
			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5,
					0x10, 0x10, 1, 5, 3);
			if (game.player.HadBaoShiNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight
						/ 2 - wy / 2 + 8 + 140, 16, -1, null);
				for (i = 0; i < game.player.HadBaoShiNum; i++) {
					if (i <= 3) {
						short px = (short) (MainDisp.decWidth / 2);
						short py = (short) (MainDisp.decHeight / 2 - wy / 2 + 8 + i
								* lineH);
						String[] temp1 = { "" };
						disp.vecGetSetData(
								disp.nPotionsData,
								game.player.BaoShi[nOffset + i][0], 0, 0,
								temp1, false);
						temp1[0] = game.disp.splitString(temp1[0], '/')[0];
						MainDisp.drawDString(temp1[0] + "   "
								+ game.player.BaoShi[nOffset + i][1], px,
								py, g, 0xffffff, 0, Graphics.HCENTER
										| Graphics.TOP);
						// The row whose index equals nGoodsSelY gets its effect text below the
						// list and the cursor.
						if (nOffset + i == nGoodsSelY) {
							String[] strSelEffect = { "" };
							disp.vecGetSetData(disp.nPotionsData,
									game.player.BaoShi[nOffset + i][0], 0, 0,
									strSelEffect, false);

							strSelEffect[0] = game.disp
									.splitString(strSelEffect[0], '/')[1];
							MainDisp.drawDString(strSelEffect[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - wy / 2 + 18 + 140,
									g, 0xffffff, 0, Graphics.HCENTER
											| Graphics.TOP);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = py + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
					ns = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + ns, pointerY + ns,
							5, 2, null);
				}
				// Up/down arrows only when more than one entry exists and the selection can still
				// move that way.
				if (game.player.HadBaoShiNum > 1) {
					if (nGoodsSelY > 0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 2, null);
					if (nGoodsSelY + 1 < game.player.HadBaoShiNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 3, null);
				}
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 3);
			} else {
				// With no entries, a message and the style-2 button replace the list.
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight() / 2,
						g, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 2);
			}
		}
		// Popup 6 repeats popup 5's layout for JuanZhou entries and also records a rectangle in
		// disp.
		if (nSelDetailed == 6) {
			byte lineH = 35;
			short wy = 210 - 0;
			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5,
					0x10, 0x10, 1, 5, 3);
			disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
			disp.RectY = MainDisp.decHeight / 2 - wy / 2 + 4;
			disp.RectW = nWidth;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJuanZhouNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight
						/ 2 - wy / 2 + 8 + 140, 16, -1, null);
				for (i = 0; i < game.player.HadJuanZhouNum; i++) {
					if (i <= 3) {
						short px = (short) (MainDisp.decWidth / 2);
						short py = (short) (MainDisp.decHeight / 2 - wy / 2 + 8 + i
								* lineH);
						String[] temp1 = { "" };
						disp.vecGetSetData(
								disp.nPotionsData,
								game.player.JuanZhou[nOffset + i][0], 0, 0,
								temp1, false);
						temp1[0] = game.disp.splitString(temp1[0], '/')[0];
						MainDisp.drawDString(temp1[0] + "   "
								+ game.player.JuanZhou[nOffset + i][1], px,
								py, g, 0xffffff, 0, Graphics.HCENTER
										| Graphics.TOP);
						if (nOffset + i == nGoodsSelY) {
							String[] strSelEffect = { "" };
							disp.vecGetSetData(disp.nPotionsData,
									game.player.JuanZhou[nOffset + i][0], 0, 0,
									strSelEffect, false);

							strSelEffect[0] = game.disp
									.splitString(strSelEffect[0], '/')[1];
							MainDisp.drawDString(strSelEffect[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - wy / 2 + 18 + 140,
									g, 0xffffff, 0, Graphics.HCENTER
											| Graphics.TOP);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = py + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
					ns = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + ns, pointerY + ns,
							5, 2, null);
				}
				if (game.player.HadJuanZhouNum > 1) {
					if (nGoodsSelY > 0)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 2, null);
					if (nGoodsSelY + 1 < game.player.HadJuanZhouNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 3, null);
				}
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 3);
			} else {
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight() / 2,
						g, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 2);
			}
		}

		// Popup 7 repeats the list layout for JingLian entries, which getHadJingLian built when
		// doSelect opened it.
		if (nSelDetailed == 7) {
			byte lineH = 35;
			short wy = 210;

			short nWidth = 280 - 40;
			disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5,
					MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xffe9bd,
					0x10, 0x10, 1, 5, 3);
			disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
			disp.RectY = MainDisp.decHeight / 2 - wy / 2 + 4;
			disp.RectW = nWidth;
			disp.RectH = disp.nLineH + 4;
			if (game.player.HadJingLianNum != 0) {
				disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2, MainDisp.decHeight
						/ 2 - wy / 2 + 8 + 140, 16, -1, null);
				for (i = 0; i < game.player.HadJingLianNum; i++) {
					if (i <= 3) {
						short px = (short) (MainDisp.decWidth / 2);
						short py = (short) (MainDisp.decHeight / 2 - wy / 2 + 8 + i
								* lineH);
						String[] temp1 = { "" };
						disp.vecGetSetData(
								disp.nPotionsData,
								game.player.JingLian[nOffset + i][0], 0, 0,
								temp1, false);
						temp1[0] = game.disp.splitString(temp1[0], '/')[0];
						MainDisp.drawDString(temp1[0] + "   "
								+ game.player.JingLian[nOffset + i][1], px,
								py, g, 0xffffff, 0, Graphics.HCENTER
										| Graphics.TOP);
						if (nOffset + i == nGoodsSelY) {
							String[] strSelEffect = { "" };
							disp.vecGetSetData(disp.nPotionsData,
									game.player.JingLian[nOffset + i][0], 0, 0,
									strSelEffect, false);

							strSelEffect[0] = game.disp.splitString(strSelEffect[0], '/')[1];
							MainDisp.drawDString(strSelEffect[0], MainDisp.decWidth / 2,
									MainDisp.decHeight / 2 - wy / 2 + 18 + 140,
									g, 0xffffff, 0, Graphics.HCENTER
											| Graphics.TOP);
							pointerX = MainDisp.decWidth / 2 - 5;
							pointerY = py + 5;
						}
					}
				}
				if (pointerX != -1 && pointerY != -1 && nUILayer == 1) {
					ns = game.nGameStatus[0] / 2 % 3 + 1;
					disp.drawUI(g, disp.uiSTRole, pointerX + ns, pointerY + ns,
							5, 2, null);
				}
				if (game.player.HadJingLianNum > 1) {
					if (nGoodsSelY >= 1)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 2, null);
					if (nGoodsSelY + 1 < game.player.HadJingLianNum)
						disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5,
								MainDisp.decHeight / 2 + wy / 2 - 24, 4, 3, null);
				}
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 3);
			} else {
				MainDisp.drawDString("没有材料", MainDisp.decWidth / 2,
						MainDisp.decHeight / 2 - disp.font.getHeight() / 2,
						g, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
				drawButton(g, MainDisp.decWidth / 2 - nWidth / 2,
						MainDisp.decHeight / 2 + wy / 2, 2);
			}
		}

		// The corner button is mirrored from frame 1's x; doKey maps a touch there to key 4.
		np = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2,
				MainDisp.decHeight / 2, nDrawClass, 1);
		drawButton(g, MainDisp.decWidth - np[0], np[1], 4);

		// Clears the redraw request; doKey sets bit 1 again after handling input.
		game.bUpdate = 0;
	}

	/**
	 * Handles one input: a nonzero nPoint is turned into a key code by testing the rectangles
	 * valid for the current layer and popup, then the shared switch acts on that code, so a tap
	 * and a hardware key follow the same path.
	 */
	void doKey(int nKey, int ns, int nPoint) {
		// While any of the three guide flags is set, touch handling and the list refresh are
		// skipped, but the key switch below still runs.
		if(!game.player.FMGuide && !game.player.EquipGuide && !game.player.JingLianGuide)
		{
			disp.ClearPointerRect();
			short[] np;
			short tpx, tpy;
			int pt[] = new int[4], px, py;

			// Refreshes nTempGoods and nGoodsTotal first so indices used by both touch and key
			// handling match the current slot.
			getSetTempGoods(2, nGoodsType);
			nGoodsTotal = getTotalGoods(0);
	
			if (nPoint != 0) {
				// nPoint packs x in the high 16 bits and y in the low 16; e.g. (120 << 16) | 300
				// gives px 120, py 300.
				px = nPoint >> 16;
				py = nPoint & 65535;
	
				disp.clearPointer();
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
				tpx = np[0];
				tpy = np[1];
				np = disp.Fin_getFrame(null, disp.uiSTStatus,
						MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
				// Two corner rectangles map to -6 and 4, the codes the switch uses for confirm and
				// back.
				disp.setPointerRect(0, tpx, np[1] - 40, 40, 40, -6);
				disp.setPointerRect(1, np[0] - 50, tpy, 50, 50, 4);
				nKey = disp.PointerArea(px, py);
	
				PointBar(px, py);
	
				// In the closed layer a 480x270 centred area maps to -6, so a tap there opens
				// layer 1 through the confirm case.
				if (nUILayer == 0) {
					// 背包界面点触
					disp.setPointerRect(2, MainDisp.decWidth / 2 - 480 / 2,
							MainDisp.decHeight / 2 - 220 / 2, 480, 220 + 50, -6);
					nKey = disp.PointerArea(px, py);
				} else {
					if (nSelDetailed == 0) {
						// A touch in the plain layer clears the stat offsets and restarts the
						// description scroll before the new selection is worked out.
						AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;AddMiss = 0;
						AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0; AddHp = 0; MoveStr = 0;
						MoveTime = 0;
	
						boolean hKey = false;
	
						// Slots are tested only when PointerArea returned 0; each slot's hit box
						// is 24x24 around its frame position.
						if (nKey == 0) {
							for (int i = 0; i < 9; i++) {
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2, MainDisp.decHeight / 2,
										nDrawClass, i + 8);
								pt[0] = np[0] - 12;
								pt[1] = np[1] - 12;
								pt[2] = np[0] + 12;
								pt[3] = np[1] + 12;
								if (MainDisp.isInRect(pt, px, py)) {
									// A second tap on the slot that already has focus becomes key
									// 12, which the switch treats as confirm and uses to open the
									// button menu.
									if (i == nGoodsType && nUIStatus == 0)
										nKey = 12;
									nUIStatus = 0;
									nGoodsType = (short) i;
									nGoodsSel = 0;
									getSetTempGoods(2, nGoodsType);
									nGoodsTotal = getTotalGoods(0);
									hKey = true;
								}
							}
							// With no slot hit, rectangles for keys 8 and 10 (beside the slot row)
							// and 9 and 15 (near frame 15) are set up, and the grid is tested
							// last.
							if (!hKey) {
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2, MainDisp.decHeight / 2,
										nDrawClass, 8);
								tpx = np[0];
								tpy = np[1];
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2, MainDisp.decHeight / 2,
										nDrawClass, 16);
								disp.setPointerRect(0, tpx - 46, tpy - 12, 32, 24, 8);
								disp.setPointerRect(1, np[0] + 16, np[1] - 12, 32, 24,
										10);
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2, MainDisp.decHeight / 2,
										nDrawClass, 15);
								disp.setPointerRect(2, np[0] - 36, np[1] - 102, 25,
										25, 9);
								disp.setPointerRect(3, np[0] - 36, np[1] - 12, 25,
										25, 15);
	
								// 包裹界面
								np = disp.Fin_getFrame(null, disp.uiSTStatus,
										MainDisp.decWidth / 2, MainDisp.decHeight / 2,
										nDrawClass, 20);
								nKey = disp.PointerArea(px, py);
								if (nKey == 0) {
									int iCol = nByteDataWH[0];
									// Same row and page arithmetic as drawUI, so the tapped cell
									// maps to the index drawUI showed there.
									int nLine = nGoodsTotal / iCol
											+ (nGoodsTotal % iCol + (iCol - 1))
											/ iCol;
									if (nLine > nByteDataWH[1])
										nLine = nByteDataWH[1];
									int iBase = nGoodsSel / (nLine * iCol)
											* (nLine * iCol);
									// getPointerNum gives the cell number within the page; adding
									// iBase turns it into an index into the whole list.
									int nc = disp.getPointerNum(px, py, nLine,
											iCol, np[0] - 1,
											np[1] - 10, nByteDataWH[2], nByteDataWH[2], 0,
											0);
									// Cells past the last good are ignored; tapping the selected
									// cell again confirms with key 12.
									if (nc != -1 && nc + iBase < nGoodsTotal) {
										if (nc + iBase == nGoodsSel
												&& nUIStatus == 1)
											nKey = 12;
	
										nGoodsSel = (short) (nc + iBase);
										nUIStatus = 1;
	
									}
								}
							}
						}
					} else if (nSelDetailed == 1) {
						// Popup 1 uses the menu height from drawUI so each 30 px row maps to one
						// entry in Button.
						disp.clearPointer();
						byte lineH = 30;
						short wy = (short) ((Button.length + 1) * lineH);
						short nWidth = 160;
	
						disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2,
								MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, -6);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2
								- 40, MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, 4);
						nKey = disp.PointerArea(px, py);
	
						int nc = disp.getPointerNum(px
								, py, Button.length,
								1, MainDisp.decWidth / 2 - nWidth / 2 - 5,
								MainDisp.decHeight / 2 - wy / 2, nWidth, lineH, 0, 0);
	
						if (nc != -1) {
							if (nc == nGoodsSelY)
								nKey = 12;
							nGoodsSelY = (short) nc;
						}
	
					} else if (nSelDetailed == 2) {
						// Popup 2's arrows map to 9 and 15 for scrolling, and its corner rectangle
						// maps to 4 to close.
						disp.clearPointer();
						short nWidth = 280 - 40;
						disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 18,
								MainDisp.decHeight / 2 + 125 - 27, 21, 21, 9);
						disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 2,
								MainDisp.decHeight / 2 + 125 - 27, 21, 21, 15);
	
						disp.setPointerRect(2, MainDisp.decWidth / 2
								+ nWidth / 2 - 40, MainDisp.decHeight / 2 + 125 - 40,
								40, 40, 4);
						nKey = disp.PointerArea(px, py);
	
					} else if (nSelDetailed == 3) {
						// Hole rows are 35 px apart, as drawn in popup 3; a second tap on the
						// chosen hole confirms.
						disp.clearPointer();
						byte HoleNum = 0;
						HoleNum += checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
								: game.player.nShortData[nGoodsType + 15] - 1);
	
						short nWidth = 280 - 40;
						short px1 = (short) (MainDisp.decWidth / 2 - nWidth / 2 + 20 - 18);
						short py1 = (short) (MainDisp.decHeight / 2 - 87 + 25 - 18);
						disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2,
								MainDisp.decHeight / 2 + 87 - 40, 40, 40, -6);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2
								- 40, MainDisp.decHeight / 2 + 87 - 40, 40, 40, 4);
						nKey = disp.PointerArea(px, py);
	
						int nc = disp.getPointerNum(
								px
								, py, HoleNum,
								1, px1, py1, 35, 35, 0, 0);
	
						if (nc != -1) {
							if (nc == nGoodsSelX)
								nKey = 12;
							nGoodsSelX = (short) nc;
						}
	
					} else if (nSelDetailed == 4) {
						short nWidth = 280 - 40;
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2,
								MainDisp.decHeight / 2 + 52 - 40, 40, 40, -6);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2
								- 40, MainDisp.decHeight / 2 + 52 - 40, 40, 40, 4);
						// Popup 4 adds a fixed 38x38 rectangle mapped to 23, which the switch
						// handles like confirm.
						disp.setPointerRect(2, 201, 133, 38, 38, 23);
						nKey = disp.PointerArea(px, py);
					} else if (nSelDetailed == 5 || nSelDetailed == 6 || nSelDetailed == 7) {
						short nWidth = 280 - 40;
						disp.clearPointer();
						disp.setPointerRect(0, MainDisp.decWidth / 2 - 15 - 15,
								MainDisp.decHeight / 2 + 105 - 24, 40, 22, 9);
						disp.setPointerRect(1, MainDisp.decWidth / 2 + 5,
								MainDisp.decHeight / 2 + 105 - 24, 40, 22, 15);
						disp.setPointerRect(2, MainDisp.decWidth / 2 - nWidth / 2,
								MainDisp.decHeight / 2 + 105 - 40, 40, 40, -6);
						disp.setPointerRect(3, MainDisp.decWidth / 2 + nWidth / 2
								- 40, MainDisp.decHeight / 2 + 105 - 40, 40, 40, 4);
						nKey = disp.PointerArea(px, py);
					}
				}
				Log.d("x,y", px+","+py);
			}
		}

		// Each case group first clears every Add* offset, so a stale comparison never outlives the
		// input that changed focus.
		switch (nKey) {
		case -6:
		case 12:
		case 23:
			AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
		       	AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
			// From the closed layer confirm opens layer 1 and reloads the list for the current
			// slot.
			if (nUILayer == 0) {
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 1;
				getSetTempGoods(2, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
			} else {
				if (nSelDetailed == 0) {
					if (nUIStatus == 0)// 物品栏
					{
						// Slots above 7, and empty slots, open no menu; checkButtonType fills
						// Button before nSelDetailed switches to 1.
						if (nGoodsType <= 7
								&& game.player.nShortData[nGoodsType + 15] > 0) {
							checkButtonType(nGoodsType);
							nSelDetailed = 1;
						}
					}
					if (nUIStatus == 1)// 包裹
					{
						if (nTempGoods != null
								&& nGoodsSel < nTempGoods.length) {
							checkButtonType(nGoodsSel);
							nSelDetailed = 1;
						}
					}
				} else if (nSelDetailed == 1) {
					// Runs the action of the chosen button, then clears offsets that doSelect's
					// actions may have changed.
					doSelect(nGoodsSelY);
					AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
			       		AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
				} else if (nSelDetailed == 3) {// 宝石界面
					// Entering popup 5 builds BaoShi from nTempNoEquipGoods rows of type 11,
					// storing id, count and row index; the row index lets setBaoShi later delete
					// from that same list.
					nOffset = 0;
					game.player.HadBaoShiNum = getHadBaoShi();
					if (game.player.HadBaoShiNum > 0) {
						game.player.BaoShi = new short[game.player.HadBaoShiNum][3];
						short j = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 11) {
								game.player.BaoShi[j][0] = nTempNoEquipGoods[i][0];
								game.player.BaoShi[j][1] = nTempNoEquipGoods[i][2];
								game.player.BaoShi[j][2] = (short) i;
								j++;
							}
						}
					}
					// Popup 5 opens even with no entries; it then shows only the empty message.
					nSelDetailed = 5;
				} else if (nSelDetailed == 4) {// 附魔界面
					nOffset = 0;
					// Same build for type 12 rows into JuanZhou before popup 6.
					game.player.HadJuanZhouNum = getHadJuanZhou();
					if (game.player.HadJuanZhouNum > 0) {
						game.player.JuanZhou = new short[game.player.HadJuanZhouNum][3];
						short j = 0;
						for (int i = 0; i < nTempNoEquipGoods.length; i++) {
							if (nTempNoEquipGoods[i][3] == 12) {
								game.player.JuanZhou[j][0] = nTempNoEquipGoods[i][0];
								game.player.JuanZhou[j][1] = nTempNoEquipGoods[i][2];
								game.player.JuanZhou[j][2] = (short) i;
								j++;
							}
						}
					}
					nSelDetailed = 6;
				} else if (nSelDetailed == 5)// 宝石界面
				{
					// The value passed on is field 2 of the chosen entry; setBaoShi reads
					// nGoodsSelX and nGoodsSelY, so they are reset only after it returns.
					if (game.player.HadBaoShiNum > 0) {
						setBaoShi(
								nGoodsSel,
								disp.vecGetSetData(disp.nPotionsData,
										game.player.BaoShi[nGoodsSelY][0], 2,
										0, null, false));
						nGoodsSelX = 0;
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				} else if (nSelDetailed == 6)// 附魔界面
				{
					if (game.player.HadJuanZhouNum > 0) {
						// setFM also reads nGoodsSelY to find the entry to delete, so the reset
						// follows the call.
						setFM(
								nGoodsSel,
								disp.vecGetSetData(disp.nPotionsData,
										game.player.JuanZhou[nGoodsSelY][0], 2,
										0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				} else if (nSelDetailed == 7) // 精炼
				{
					// JingLian reads nGoodsSelY too; with no entries the confirm does nothing and
					// the popup stays open.
					if (game.player.HadJingLianNum > 0) {
						JingLian(
								nGoodsSel,
								disp.vecGetSetData(disp.nPotionsData,
										game.player.JingLian[nGoodsSelY][0], 2,
										0, null, false));
						nGoodsSelY = 0;
						nSelDetailed = 0;
					}
				}
			}
			disp.clearKey();
			break;
		// Direction keys; in the closed layer four of them go to InterfaceSwitch and 20 or 15 open
		// layer 1.
		case 9:
		case 11:
		case 13:
		case 15:
		case 19:
		case 20:
		case 21:
		case 22:
			AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
		       	AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
			if (nUILayer == 0) {
				if (nKey == 22 || nKey == 21
						|| nKey == 11 || nKey == 13)
					InterfaceSwitch(nKey, nDrawClass);
				if (nKey == 20 || nKey == 15) {
					MoveStr = 0;
					MoveTime = 0;
					nUILayer = 1;
					getSetTempGoods(2, nGoodsType);
					nGoodsTotal = getTotalGoods(0);
				}
			} else {
				if (nSelDetailed == 0) {
					MoveStr = 0;
					MoveTime = 0;
	
					// Slots have focus: 20 or 15 moves focus into the grid at index 0, other keys
					// move nGoodsType through runLRUD across the nine slots.
					switch (nUIStatus) {
					case 0:
						if (nKey == 20 || nKey == 15) {
							nUIStatus = 1;
							nGoodsSel = 0;
						} else {
							nGoodsType = (short) disp.runLRUD(nGoodsType, 9,
									nKey, 5);
							getSetTempGoods(2, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						}
						break;
					case 1:
						// In the grid's top row (index below 5), keys 19 and 9 return focus to the
						// slots.
						if (nGoodsSel < nByteDataWH[0]
								&& (nKey == 19 || nKey == 9)) {
							nUIStatus = 0;
							nGoodsSel = 0;
							getSetTempGoods(2, nGoodsType);
							nGoodsTotal = getTotalGoods(0);
						} else {
							// Row count is the same ceiling division as in drawUI; e.g. 12 goods
							// give 3 rows and last index 11 for NextSel.
							int ta = nGoodsTotal
									/ nByteDataWH[0]
									+ (nGoodsTotal % nByteDataWH[0] + (nByteDataWH[0] - 1))
									/ nByteDataWH[0];
							nGoodsSel = (short) NextSel(nGoodsSel, ta,
									nByteDataWH[0], nGoodsTotal - 1, nKey);
						}
						break;
					}
				} else if (nSelDetailed == 1) {
					// Moves through Button entries in popup 1.
					nGoodsSelY = (byte) disp.runLRUD(nGoodsSelY, Button.length,
							nKey, 2);
				} else if (nSelDetailed == 2) {
					// Scrolling only when text exceeds the visible lines; e.g. 15 lines with 12
					// visible gives 4 offsets, 0 to 3.
					int Line = 240 / disp.nLineH;
					if (itemInfo.length > Line) {
						nOffset = disp.runLRUD(nOffset, itemInfo.length
								- Line + 1, nKey, 2);
					}
				} else if (nSelDetailed == 3) {
					// Hole count is recomputed per key so nGoodsSelX stays inside the holes of the
					// focused item.
					byte HoleNum = 0;
					ns = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0]
							: game.player.nShortData[nGoodsType + 15] - 1);
					HoleNum = (byte) ns;
	
					nGoodsSelX = (byte) disp.runLRUD(nGoodsSelX, HoleNum, nKey,
							2);
				} else if (nSelDetailed == 5) {// 宝石界面
					if (game.player.HadBaoShiNum > 0) {
						nGoodsSelY = (byte) disp
								.runLRUD(nGoodsSelY,
										game.player.HadBaoShiNum, nKey, 2);
						// Keeps the selection on the last of the four visible rows: selection 5
						// gives nOffset 2, so rows 2 to 5 are shown.
						if (nGoodsSelY > 2)
							nOffset = nGoodsSelY - 3;
					}
				} else if (nSelDetailed == 6) {// 附魔界面
					if (game.player.HadJuanZhouNum > 0) {
						nGoodsSelY = (byte) disp.runLRUD(nGoodsSelY,
								game.player.HadJuanZhouNum, nKey, 2);
						if (nGoodsSelY > 2)
							nOffset = nGoodsSelY - 3;
					}
				} else if (nSelDetailed == 7) // 精炼
				{
					if (game.player.HadJingLianNum > 0) {
						nGoodsSelY = (byte) disp.runLRUD(nGoodsSelY,
								game.player.HadJingLianNum, nKey, 2);
						if (nGoodsSelY > 2)
							nOffset = nGoodsSelY - 3;
					}
				}
			}
			disp.clearKey();
			break;
		// Previous slot, wrapping 0 to 8; acts only in the opened layer with no popup.
		case 8:
			AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
	       		AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				if (nGoodsType == 0)
					nGoodsType = 8;
				else
					nGoodsType--;
				getSetTempGoods(2, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				nGoodsSel = 0;
				disp.clearKey();
			}
			break;
		// Next slot, wrapping 8 to 0, under the same condition.
		case 10:
			AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
	       		AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
			if (nUILayer == 1 && nSelDetailed == 0) {
				MoveStr = 0;
				MoveTime = 0;
				if (nGoodsType == 8)
					nGoodsType = 0;
				else
					nGoodsType++;
				getSetTempGoods(2, nGoodsType);
				nGoodsTotal = getTotalGoods(0);
				nGoodsSel = 0;
				disp.clearKey();
			}
			break;
		// Back: from the plain opened layer it closes to layer 0 and clears selections and
		// nTempGoods; otherwise it steps out of the current popup.
		case 4:
			AddXixue = 0; AddDot = 0;AddFreeze = 0;AddStun = 0;AddPojia = 0;
	       		AddMiss = 0;AddCri = 0;AddDef = 0;AddAtk = 0;AddMp = 0;AddHp = 0;
			if (nUILayer == 1 && nSelDetailed == 0)// 返回
			{
				MoveStr = 0;
				MoveTime = 0;
				nUILayer = 0;
				nGoodsSelX = 0;
				nGoodsSelY = 0;
				nGoodsSel = 0;
				nGoodsType = 0;
				nUIStatus = 0;
				nTempGoods = null;
				// Restores the one-page grid size so the closed layer draws 20 empty cells.
				nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
			} else {
				switch (nSelDetailed) {
				case 0:// 直接退出到游戏
					// In layer 0 back leaves the UI; the return skips the redraw flag set below.
					game.inUI = false;
					nGoodsSel = 0;
					nGoodsType = 0;
					ExitGameUI();
					return;
				case 1:// 取消按钮
					nGoodsSelY = 0;
					resetButton();
					nSelDetailed = 0;
					break;
				case 2:// 退出详细信息
					nSelDetailed = 0;
					break;
				case 3:// 退出宝石孔镶嵌界面
					nGoodsSelX = 0;
					nSelDetailed = 0;
					break;
				case 4:
					nSelDetailed = 0;
					break;
				case 5:
					// Popups 5 and 6 step back to 3 and 4 rather than closing, while popup 7 goes
					// straight back to the plain layer.
					nGoodsSelY = 0;
					nSelDetailed = 3;
					break;
				case 6:// 退出附魔界面
					nGoodsSelY = 0;
					nSelDetailed = 4;
					break;
				case 7:// 精炼
					nGoodsSelY = 0;
					nSelDetailed = 0;
					break;
				}
			}
			disp.clearKey();
			break;
		}

		// Every handled input that does not leave the UI requests a redraw with class 1.
		nDrawClass = 1;
		game.bUpdate |= 1;
	}

	/**
	 * Carries out the button Button[id]; the case values are ButtonType indices set by
	 * checkButtonType, and each case returns to the plain layer or opens another popup.
	 */
	void doSelect(int id) {
		switch (Button[id]) {
		case 0:// 穿戴
			// The alert text uses the item's name part (index 0), with a prefix when field 9 is
			// positive.
			String[] strTxtZA = { "" };
			game.disp.vecGetSetData(game.disp.nFurnishmentData,
					nTempGoods[nGoodsSel][0], 0, 0, strTxtZA, false);
			strTxtZA[0] = game.disp.splitString(strTxtZA[0], '/')[0];
			if (nTempGoods[nGoodsSel][9] > 0)
				strTxtZA[0] = "卓越的" + strTxtZA[0];

			// Type 1 goes to slot 0: offloadItem is called with -1 for the worn entry, replaceUI 0
			// gets field 15, the two rows are swapped with changeItem, and offloadItem is called
			// with 1 for the new slot-0 entry.
			if (nTempGoods[nGoodsSel][3] == 1) {
				offloadItem(game.player.nFurnishment[0][0] - 1,
						nTempGoods[nGoodsSel][3], -1,
						game.player.nFurnishment[0][1]);
				disp.replaceUI(
						0,
						game.disp.vecGetSetData(game.disp.nFurnishmentData,
								nTempGoods[nGoodsSel][0], 15, 0, null, false));
				changeItem(game.player.nFurnishment[0], 1, 0, false);
				changeItem(nTempGoods[nGoodsSel], 0, 0, false);
				offloadItem(game.player.nFurnishment[0][0] - 1,
						game.player.nFurnishment[0][3], 1,
						game.player.nFurnishment[0][1]);

			} else {

				// Other types use slot type - 1; only types 2, 3 and 5 call replaceUI (indices 1,
				// 2, 3).
				offloadItem(
						game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][0] - 1,
						nTempGoods[nGoodsSel][3], -1,
						game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1][1]);

				if (nTempGoods[nGoodsSel][3] == 2)
					disp.replaceUI(
							1,
							game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nTempGoods[nGoodsSel][0], 15, 0, null, false));

				if (nTempGoods[nGoodsSel][3] == 3)
					disp.replaceUI(
							2,
							game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nTempGoods[nGoodsSel][0], 15, 0, null, false));

				if (nTempGoods[nGoodsSel][3] == 5)
					disp.replaceUI(
							3,
							game.disp.vecGetSetData(
									game.disp.nFurnishmentData,
									nTempGoods[nGoodsSel][0], 15, 0, null, false));

				changeItem(game.player.nFurnishment[nTempGoods[nGoodsSel][3] - 1], 1,
						nTempGoods[nGoodsSel][3] - 1, false);

				// Fields 0 to 3 are copied before the second changeItem so offloadItem gets the
				// values the row held before that call.
				short[] temp = new short[4];
				temp[0] = nTempGoods[nGoodsSel][0];
				temp[1] = nTempGoods[nGoodsSel][1];
				temp[2] = nTempGoods[nGoodsSel][2];
				temp[3] = nTempGoods[nGoodsSel][3];

				changeItem(nTempGoods[nGoodsSel], 0,
						nTempGoods[nGoodsSel][3] - 1, false);
				offloadItem(temp[0], temp[3], 1, temp[1]);

			}
			Dialog.getInstance(game).alert(
					game.StrWords[102] + strTxtZA[0], null, 2);
			MoveStr = 0;
			MoveTime = 0;
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 2:// 使用物品
			// The entry is removed with count -1 only when usedItem reports success; the list is
			// refreshed either way.
			if (game.player.usedItem(nTempGoods[nGoodsSel][0])) {
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3],
						-1, nTempGoods[nGoodsSel][1], (short) 0, (short) 0,
						(short) 0, (short) 0, (short) 0, (short) 0);
			}
			getSetTempGoods(2, nGoodsType);
			nSelDetailed = 0;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 4:// 精炼
			// Refine level comes from the slot in slot mode or the bag entry's field 8.
			int temp;
			if (nUIStatus == 0) {
				temp = game.player.nFurnishment[nGoodsType][8];
			} else {
				temp = nTempGoods[nGoodsSel][8];
			}
			// Level 9 stops here and leaves the menu open; JingLianProbability has indices 0 to 8
			// only.
			if (temp == 9) {
				Dialog.getInstance(game).alert("精炼已达最高级", null, 2);
				break;
			}
			nOffset = 0;
			// getHadJingLian counts and also fills player.JingLian before popup 7 is shown.
			game.player.HadJingLianNum = getHadJingLian();
			nSelDetailed = 7;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 9:// 丢弃
			// Discard asks first; deleteItem gets the negated full count and fields 4 to 9, so the
			// whole stack is removed.
			if (Dialog.getInstance(game).ask(game.StrWords[91], 0)) {
				deleteItem(nTempGoods[nGoodsSel][0], nTempGoods[nGoodsSel][3],
						(short) -nTempGoods[nGoodsSel][2],
						nTempGoods[nGoodsSel][1], nTempGoods[nGoodsSel][4],
						nTempGoods[nGoodsSel][5], nTempGoods[nGoodsSel][6],
						nTempGoods[nGoodsSel][7], nTempGoods[nGoodsSel][8],
						nTempGoods[nGoodsSel][9]);
				getSetTempGoods(2, nGoodsType);
				nSelDetailed = 0;
				nGoodsSelY = 0;
				resetButton();
			}
			break;
		// Button 6 opens popup 4, button 5 opens popup 3 and button 8 opens popup 2, each with a
		// fresh menu.
		case 6:// 附魔
			nSelDetailed = 4;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 5:// 镶嵌宝石
			nSelDetailed = 3;
			nGoodsSelY = 0;
			resetButton();
			break;
		case 8:// 详细信息
			nOffset = 0;
			nSelDetailed = 2;
			nGoodsSelY = 0;
			resetButton();
			break;
		}
	}

	/**
	 * Returns the display name for slot id (nUIStatus 0) or bag index id (nUIStatus 1), or the
	 * empty string if nothing is there.
	 */
	String getItemName(int id) {
		String name[] = { "" };
		if (nUIStatus == 0) {
			if (game.player.nShortData[id + 15] > 0 && id != 8) {
				game.disp.vecGetSetData(game.disp.nFurnishmentData,
						game.player.nShortData[id + 15] - 1, 0, 0, name,
						false);
				name[0] = game.disp.splitString(name[0], '/')[0];
				// The prefix is added first and "+level" then goes in front of it; e.g. level 3
				// gives "+3" + prefix + name.
				if (game.player.nFurnishment[id][9] > 0)
					name[0] = "卓越的" + name[0];
				if (game.player.nFurnishment[id][8] > 0)
					name[0] = "+" + game.player.nFurnishment[id][8] + name[0];
			}
		} else if (nUIStatus == 1) {
			if (nTempGoods != null && id < nTempGoods.length) {
				// Field 1 selects the table: 2 is nItemData indexed by id - nGoodsOffset, 1 is
				// nPotionsData, any other value is nFurnishmentData.
				if (nTempGoods[id][1] == 2) {
					game.disp.vecGetSetData(game.disp.nItemData,
							nTempGoods[id][0] - game.player.nGoodsOffset, 0,
							0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
				} else if (nTempGoods[id][1] == 1) {
					game.disp.vecGetSetData(game.disp.nPotionsData,
							nTempGoods[id][0], 0, 0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
				} else {
					game.disp.vecGetSetData(game.disp.nFurnishmentData,
							nTempGoods[id][0], 0, 0, name, false);
					name[0] = game.disp.splitString(name[0], '/')[0];
					if (nTempGoods[id][9] > 0)
						name[0] = "卓越的" + name[0];
					if (nTempGoods[id][8] > 0)
						name[0] = "+" + nTempGoods[id][8] + name[0];
				}
			}
		}

		return name[0];
	}

	/**
	 * Returns description text: index 1 after splitting on '/', or index 2 for furnishment entries
	 * whose field 9 is positive.
	 */
	String getItemInfo(int id) {
		String Info[] = { "" };
		if (nUIStatus == 0) {
			if (game.player.nShortData[id + 15] > 0 && id != 8) {
				if (game.player.nFurnishment[id][9] > 0) {
					game.disp.vecGetSetData(
							game.disp.nFurnishmentData,
							game.player.nShortData[id + 15] - 1, 0, 0, Info,
							false);
					Info[0] = game.disp.splitString(Info[0], '/')[2];
				} else {
					game.disp.vecGetSetData(
							game.disp.nFurnishmentData,
							game.player.nShortData[id + 15] - 1, 0, 0, Info,
							false);
					Info[0] = game.disp.splitString(Info[0], '/')[1];
				}

			}
		} else if (nUIStatus == 1) {
			if (nTempGoods != null && id < nTempGoods.length) {
				if (nTempGoods[id][1] == 2) {
					game.disp.vecGetSetData(game.disp.nItemData,
							nTempGoods[id][0] - game.player.nGoodsOffset, 0,
							0, Info, false);
					Info[0] = game.disp.splitString(Info[0], '/')[1];
				} else if (nTempGoods[id][1] == 1) {
					game.disp.vecGetSetData(game.disp.nPotionsData,
							nTempGoods[id][0], 0, 0, Info, false);
					Info[0] = game.disp.splitString(Info[0], '/')[1];
				} else if (nTempGoods[id][1] == 0) {
					// Bag entries with field 1 other than 0, 1 or 2 return the empty string.
					if (nTempGoods[id][9] > 0) {
						game.disp.vecGetSetData(game.disp.nFurnishmentData,
								nTempGoods[id][0], 0, 0, Info, false);
						Info[0] = game.disp.splitString(Info[0], '/')[2];
					} else {
						game.disp.vecGetSetData(game.disp.nFurnishmentData,
								nTempGoods[id][0], 0, 0, Info, false);
						Info[0] = game.disp.splitString(Info[0], '/')[1];
					}
				}
			}
		}
		return Info[0];
	}

	/**
	 * Sets flags in ButtonType for the focused item, then turns the set flags into Button in
	 * ascending order; e.g. flags 0, 4, 5, 8, 9 give Button {0, 4, 5, 8, 9}.
	 */
	void checkButtonType(int id) {
		byte buttonNum = 0;
		if (nUIStatus == 0) {
			if (game.player.nShortData[id + 15] > 0) {
				ButtonType[8] = 1;
				// In slot mode, 8 is always offered, 4 except for slots 5 to 7, 5 when the entry
				// has holes and 6 only for slot 0.
				if (id != 5 && id != 6 && id != 7)
					ButtonType[4] = 1;
				if (checkHole(game.player.nShortData[id + 15] - 1) > 0)
					ButtonType[5] = 1;
				if (id == 0)
					ButtonType[6] = 1;
			}
		} else if (nUIStatus == 1) {
			if (nTempGoods != null && id < nTempGoods.length) {
				ButtonType[8] = 1;
				// In bag mode types 9, 10 and 14 get button 2, types below 9 get 0 plus 4, 5 and 6
				// by type and holes, and types 11 to 13 or 15+ get only 8 and 9.
				if (nTempGoods[id][3] == 14)
					ButtonType[2] = 1;
				else if (nTempGoods[id][3] < 11) {
					if (nTempGoods[id][3] >= 9) {
						ButtonType[2] = 1;
					} else {
						ButtonType[0] = 1;
						if (nTempGoods[id][3] < 6)
							ButtonType[4] = 1;
						if (checkHole(nTempGoods[id][0]) > 0)
							ButtonType[5] = 1;
						if (nTempGoods[id][3] == 1)
							ButtonType[6] = 1;
					}
				}
				ButtonType[9] = 1;
			}
		}
		int i;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1)
				buttonNum++;
		}
		// Flags are only set here, never cleared, so ButtonType must be cleared elsewhere
		// (doSelect calls resetButton) before the next menu.
		Button = new byte[buttonNum];
		byte j = 0;
		for (i = 0; i < ButtonType.length; i++) {
			if (ButtonType[i] == 1) {
				Button[j] = (byte) i;
				j++;
			}
		}
	}

	/**
	 * Counts rows of type 12 in nTempNoEquipGoods; 0 when the list is null.
	 */
	protected short getHadJuanZhou() {
		if (nTempNoEquipGoods == null)
			return 0;
		else {
			short a = 0;
			for (int i = 0; i < nTempNoEquipGoods.length; i++) {
				if (nTempNoEquipGoods[i][3] == 12)
					a++;
			}
			return a;
		}
	}

	/**
	 * Counts rows of type 11 in nTempNoEquipGoods; 0 when the list is null.
	 */
	protected short getHadBaoShi() {
		if (nTempNoEquipGoods == null)
			return 0;
		else {
			short a = 0;
			for (int i = 0; i < nTempNoEquipGoods.length; i++) {
				if (nTempNoEquipGoods[i][3] == 11)
					a++;
			}
			return a;
		}
	}

	/**
	 * Counts rows of type 13 and, when any exist, also rebuilds player.JingLian with id, count and
	 * row index, as doKey does for the other two lists.
	 */
	protected short getHadJingLian() {
		if (nTempNoEquipGoods == null)
			return 0;
		else {
			short a = 0;
			for (int i = 0; i < nTempNoEquipGoods.length; i++) {
				if (nTempNoEquipGoods[i][3] == 13)
					a++;
			}
			if (a > 0) {
				game.player.JingLian = new short[a][3];
				short j = 0;
				for (int i = 0; i < nTempNoEquipGoods.length; i++) {
					if (nTempNoEquipGoods[i][3] == 13) {
						game.player.JingLian[j][0] = nTempNoEquipGoods[i][0];
						game.player.JingLian[j][1] = nTempNoEquipGoods[i][2];
						game.player.JingLian[j][2] = (short) i;
						j++;
					}
				}
			}
			return a;
		}
	}

	// 精炼成功率（万分比），按当前精炼等级取值
	protected short JingLianProbability[] = new short[] { 10000, 8500, 7500,
			5000, 3000, 1500, 300, 100, 1 };

	/**
	 * Writes the JuanZhou value into field 4 and consumes one JuanZhou entry; in slot mode it
	 * always writes slot 0, the only slot checkButtonType offers this for.
	 */
	public void setFM(int ItemNum, int JuanZhouValue) {
		if (nUIStatus == 0)
			game.player.nFurnishment[0][4] = (short) JuanZhouValue;
		else if (nUIStatus == 1) {
			nTempGoods[ItemNum][4] = (short) JuanZhouValue;
			// The bag copy is mirrored into the player.nGoods element whose index equals
			// nTempEquipGoodsID[ItemNum].
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[ItemNum] == i) {
					short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
					C_Temp[4] = (short) JuanZhouValue;
				}
			}
		}
		// Deletes using the row index saved in JuanZhou, so nTempNoEquipGoods must still be the
		// list JuanZhou was built from; the refresh comes after.
		deleteItem(nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][0],
				nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][3],
				-1, nTempNoEquipGoods[game.player.JuanZhou[nGoodsSelY][2]][1],
				(short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		getSetTempGoods(2, nGoodsType);
	}

	/**
	 * Puts a BaoShi value into hole nGoodsSelX; in slot mode the old entry's fields 3 to 8 are
	 * first subtracted from the player's stats and the new entry's added, while bag mode only
	 * stores the value.
	 */
	public void setBaoShi(int ItemNum, int BaoShiValue) {
		if (nUIStatus == 0) {
			if (game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] > 0) {
				for (int j = 0; j < 6; j++) {
					short nSave2 = (short) game.disp
							.vecGetSetData(
									game.disp.nPotionsData,
									game.player.nFurnishment[nGoodsType][nGoodsSelX + 5]
											+ game.player.nBaoshiOffset - 1,
									j + 3, 0, null, false);
					if (nSave2 != 0) {
						// Stat values 0-2 go to nShortData[7..9], with value 2 also changing
						// nIntData[1] by five times; e.g. 4 adds 4 and 20.
						if (j < 3) {
							game.player.nShortData[j + 7] -= nSave2;
							if (j == 2)
								game.player.nIntData[1] -= (nSave2 * 5);
						} else {
							// Value 3 goes to nEspecial[0], value 5 to nEspecial[4], value 4 to
							// nShortData[24] and five times it to nShortData[6].
							if (j == 3)
								game.player.nEspecial[0] -= nSave2;
							else if (j == 5)
								game.player.nEspecial[4] -= nSave2;
							else {
								game.player.nShortData[24] -= nSave2;
								game.player.nShortData[6] -= (nSave2 * 5);
							}
						}
					}
				}
			}

			// The new value is stored before the add loop because that loop looks it up from the
			// slot.
			game.player.nFurnishment[nGoodsType][nGoodsSelX + 5] = (short) BaoShiValue;
			for (int j = 0; j < 6; j++) {
				short nSave2 = (short) game.disp.vecGetSetData(game.disp.nPotionsData,
						game.player.nFurnishment[nGoodsType][nGoodsSelX + 5]
								+ game.player.nBaoshiOffset - 1, j + 3, 0, null, false);
				if (nSave2 != 0) {
					if (j < 3) {
						game.player.nShortData[j + 7] += nSave2;
						if (j == 2)
							game.player.nIntData[1] += (nSave2 * 5);
					} else {
						if (j == 3)
							game.player.nEspecial[0] += nSave2;
						else if (j == 5)
							game.player.nEspecial[4] += nSave2;
						else {
							game.player.nShortData[24] += nSave2;
							game.player.nShortData[6] += (nSave2 * 5);
						}
					}
				}
			}
		} else if (nUIStatus == 1) {
			nTempGoods[ItemNum][nGoodsSelX + 5] = (short) BaoShiValue;
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[ItemNum] == i) {
					short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
					C_Temp[nGoodsSelX + 5] = (short) BaoShiValue;
				}
			}
		}
		// The BaoShi entry is deleted by its saved row index before the list refresh, as in setFM.
		deleteItem(nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][0],
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][3], -1,
				nTempNoEquipGoods[game.player.BaoShi[nGoodsSelY][2]][1], (short) 0,
				(short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		getSetTempGoods(2, nGoodsType);
	}

	/**
	 * Raises refine level by 0 or 1 and always consumes one JingLian entry; Value 2 always
	 * succeeds, any other value rolls getRand(10000) against JingLianProbability[level].
	 */
	public void JingLian(int ItemNum, int Value) {
		int addLevel;
		if (Value == 2) {
			addLevel = 1;
		} else {
			addLevel = 0;
			int rand = game.getRand(10000);
			int nLevel;
			if (nUIStatus == 0) {
				nLevel = game.player.nFurnishment[nGoodsType][8];
			} else {
				nLevel = nTempGoods[ItemNum][8];
			}
			// E.g. level 3 succeeds when the roll is below 5000; level 0 succeeds for any roll
			// below 10000.
			if (rand < JingLianProbability[nLevel]) {
				addLevel = 1;
			}
		}

		if (nUIStatus == 0) {
			game.player.nFurnishment[nGoodsType][8] += addLevel;
			// Slot 0 gains field-13 value * 3 * new level attack; e.g. 4 * 3 * 2 = 24 when
			// reaching level 2; other slots gain the field-13 value in nShortData[12].
			if (nGoodsType == 0 && addLevel == 1) {
				game.player.nShortData[23] += (disp.vecGetSetData(
						disp.nFurnishmentData,
						game.player.nFurnishment[nGoodsType][0] - 1, 13, 0,
						null, false) * 3 * game.player.nFurnishment[nGoodsType][8]);

				if (game.player.nFurnishment[nGoodsType][0] == 164
						&& game.player.nFurnishment[nGoodsType][8] == 9)
					game.CheckTitleLevel(39, true);
			} else if (addLevel == 1)
				game.player.nShortData[12] += (
						disp.vecGetSetData(
								disp.nFurnishmentData,
								game.player.nFurnishment[nGoodsType][0] - 1, 13, 0,
								null, false));
		} else if (nUIStatus == 1) {
			// Bag mode only raises the level in nTempGoods and the matching nGoods element; stats
			// are not changed here.
			nTempGoods[ItemNum][8] += addLevel;
			for (int i = 0; i < game.player.nGoods.size(); i++) {
				if (nTempEquipGoodsID[ItemNum] == i) {
					short[] C_Temp = (short[]) game.player.nGoods.elementAt(i);
					C_Temp[8] += addLevel;
				}
			}
			if (nTempGoods[ItemNum][0] == 164 && nTempGoods[ItemNum][8] == 9)
				game.CheckTitleLevel(39, true);
		}

		// The alert reports failure when addLevel stayed 0; the material is consumed in both
		// cases.
		if (addLevel == 0)
			Dialog.getInstance(game).alert("精炼失败", null, 2);
		else
			Dialog.getInstance(game).alert("精炼成功", null, 2);

		// Deletes by the row index saved in JingLian, then refreshes the list for the current
		// slot.
		deleteItem(nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][0],
				nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][3], -1,
				nTempNoEquipGoods[game.player.JingLian[nGoodsSelY][2]][1], (short) 0,
				(short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		getSetTempGoods(2, nGoodsType);
	}
}
