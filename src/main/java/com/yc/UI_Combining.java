/*
 * Runs a crafting screen: drawUI paints the player's stats, a row of eight equipment slots, a
 * paged grid of craftable results for the chosen slot, the selected recipe's materials and two
 * optional popups, while doKey turns key codes and pointer taps into changes of the shared state.
 * nUILayer (0 or 1), nUIStatus (0 = slot row, 1 = grid) and nSelDetailed (0 = none, 1 = option
 * menu, 2 = info box) decide both what is drawn and how each key is read. Crafting goes doKey →
 * combine → MadeArming, which spends the materials and either adds the result to the pack or swaps
 * it into a worn slot. doKey raises game.bUpdate and drawUI clears it, and the info box's scroll
 * limits in doKey rely on the itemInfo lines built by the last drawUI.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

/**
 * Combining screen built on GameUI; nTempGoods, nTempCombineGoodsID, Button, ButtonType and the
 * Add* stat deltas are inherited and shared between drawing and key handling.
 */
public class UI_Combining extends GameUI {

    /**
     * Index of the first wrapped line shown in the info box (nSelDetailed == 2); doSelect resets
     * it to 0 and doKey scrolls it.
     */
    int nOffset;
    /**
     * Vertical offset subtracted from every y of the recipe block; doKey sets it back to 0
     * whenever the selection or layer changes.
     */
    short MoveStr = 0;
    short MoveTime = 0;
    /**
     * Wrapped info-box lines, rebuilt by each drawUI pass with nSelDetailed == 2; doKey reads its
     * length to bound scrolling, so it must come from a draw that has already run.
     */
    String[] itemInfo = {""};

    /**
     * Sets the grid shape that drawUI and doKey both read: index 0 holds the column count, index 1
     * the row count and index 2 the cell pitch in pixels.
     */
    public UI_Combining(Games g) {
        super(g);
        disp = g.disp;
        nByteDataWH[2] = 35;
        nByteDataWH[1] = 2;
        nByteDataWH[0] = 8;
        // One full page of cells, 8 × 2 = 16; doKey replaces it with getTotalGoods(0) once the
        // list is loaded.
        nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
    }

    /**
     * Paints the whole screen in a fixed order: background and stats, slot row, result grid, info
     * panel, popups, then the corner button, so later parts draw over earlier ones.
     */
    void drawUI(Graphics g, int ns) {
        drawRole(g, nDrawClass, 0);
        int pointerX = -1, pointerY = -1;
        final byte offY = 5;
        short[] pos, pos1;
        short fx, fy;
        int i;
        int dx = 55, dy = 4;
        disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 2);
        disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 3);
        //背景
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        fx = pos[0];
        fy = pos[1];
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        disp.drawFrame(g, fx, fy, pos[0] - fx, pos[1] - fy, 0xffe9bd, 16, 16, 1, 5, 3);
        // Only equipment results (type code below 9) are compared; the stat rows below choose
        // their style from the sign of the Add* deltas, which doKey zeroes on most keys.
        if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
            if (nTempGoods[nGoodsSel][3] < 9) {
                compareItem(nTempGoods[nGoodsSel]);
            }
        }
        //生命
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 22);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 2, null);
        // Clamps current HP (nIntData[0]) to max HP (nIntData[1]) from inside the draw pass, so
        // drawing writes player state.
        if (game.player.nIntData[0] > game.player.nIntData[1]) {
            game.player.nIntData[0] = game.player.nIntData[1];
        }
        // Each stat row follows one pattern: a positive delta draws base plus delta with "@" in
        // style 17, a negative one the same sum in style 18, and zero draws the plain base in
        // style 14.
        if (AddHp > 0) {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nIntData[1] + AddHp + "@", false, null, 17, 7);
        } else if (AddHp < 0) {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nIntData[1] + AddHp + "@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nIntData[1] + "", false, null, 14, 7);
        }
        //魔法
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 23);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 3, null);
        // Same clamp as HP, for current MP nShortData[4] against max nShortData[6].
        if (game.player.nShortData[4] > game.player.nShortData[6]) {
            game.player.nShortData[4] = game.player.nShortData[6];
        }
        if (AddMp > 0) {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nShortData[6] + AddMp + "@", false, null, 17, 7);
        } else if (AddMp < 0) {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nShortData[6] + AddMp + "@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nShortData[6] + "", false, null, 14, 7);
        }
        //攻击
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 20);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 8, null);
        // Attack is nShortData[23] plus twice nShortData[7]; for example 30 + (12 << 1) = 54
        // before any delta.
        if (AddAtk > 0) {
            game.disp.drawString(g, fx + dx, fy + dy, (game.player.nShortData[23] + (game.player.nShortData[7] << 1) + AddAtk + "@"), false, null, 17, 7);
        } else if (AddAtk < 0) {
            game.disp.drawString(g, fx + dx, fy + dy, (game.player.nShortData[23] + (game.player.nShortData[7] << 1) + AddAtk + "@"), false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nShortData[23] + (game.player.nShortData[7] << 1) + "", false, null, 14, 7);
        }
        //防御
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 21);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 9, null);
        // Defense is the sum of nShortData[12], [8] and [9], plus AddDef when non-zero.
        if (AddDef > 0) {
            game.disp.drawString(g, fx + dx, fy + dy, ((game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef) + "@"), false, null, 17, 7);
        } else if (AddDef < 0) {
            game.disp.drawString(g, fx + dx, fy + dy, ((game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + AddDef) + "@"), false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nShortData[12] + game.player.nShortData[8] + game.player.nShortData[9] + "", false, null, 14, 7);
        }
        //回避
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 26);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 11, null);
        // ac is a bonus read from the enchant entry of the weapon slot (nFurnishment[0][4], offset
        // by nFMOffset - 1, into nPotionsData); column 9 is used for this row, and later rows use
        // columns 6, 7, 5 and 8.
        int ac = 0;
        if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 9, 0, null, false) > 0) {
            ac = (game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 9, 0, null, false));
        }
        if (AddMiss > 0) {
            // Miss chance is nEspecial[1] + nShortData[8] / 28 (integer division) + delta + ac;
            // for example 4 + 56/28 + 3 + 0 = 9.
            short miss = (short) ((game.player.nEspecial[1] + (game.player.nShortData[8] / 28) + AddMiss + ac));
            // A padding string of one to three "$" plus "%" is drawn first, its length following
            // the digit count: 9 gives "$%", 42 gives "$$%" (42/100 = 0, 42/10 = 4), 100 or more
            // gives "$$$%". A negative sum also falls to "$%". The value with "$@" is then drawn
            // at the same spot.
            if (miss / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (miss / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, miss + "$@", false, null, 17, 7);
        } else if (AddMiss < 0) {
            short miss = (short) ((game.player.nEspecial[1] + (game.player.nShortData[8] / 28) + AddMiss + ac));
            if (miss / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (miss / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, miss + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nEspecial[1] + ac + (game.player.nShortData[8] / 28) + "%", false, null, 14, 7);
        }
        //魔抗
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 25);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 16, null);
        // Magic resistance is always shown as the fixed text 85%.
        game.disp.drawString(g, fx + dx, fy + dy, 85 + "%", false, null, 14, 7);
        //吸血
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 31);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 29, null);
        if (AddXixue > 0) {
            short xixue = (short) (game.player.nEspecial[6] + (AddXixue));
            if (xixue / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (xixue / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, xixue + "$@", false, null, 17, 7);
        } else if (AddXixue < 0) {
            short xixue = (short) (game.player.nEspecial[6] + (AddXixue));
            if (xixue / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (xixue / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, xixue + "$@", false, null, 18, 7);
        } else {
            // The unchanged lifesteal value uses style 6, unlike the other rows, which use 14.
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nEspecial[6] + "%", false, null, 6, 7);
        }
        //暴击
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 24);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 10, null);
        ac = 0;
        if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0) {
            ac = (game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 6, 0, null, false));
        }
        if (AddCri > 0) {
            // Critical chance sums Critical, nShortData[8] / 28, nShortData[24] / 14,
            // nEspecial[0], skill level nSkill[7][1], the enchant bonus and the delta; the result
            // is cast to short.
            short cri = (short) (game.player.Critical + (game.player.nShortData[8] / 28) + (game.player.nShortData[24] / 14) + game.player.nEspecial[0] + (game.player.nSkill[7][1] * 1) + ac + AddCri);
            if (cri / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (cri / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, cri + "$@", false, null, 17, 7);
        } else if (AddCri < 0) {
            short cri = (short) (game.player.Critical + (game.player.nShortData[8] / 28) + (game.player.nShortData[24] / 14) + game.player.nEspecial[0] + (game.player.nSkill[7][1] * 1) + ac + AddCri);
            if (cri / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (cri / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, cri + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, (game.player.Critical + (game.player.nShortData[8] / 28) + (game.player.nShortData[24] / 14) + game.player.nEspecial[0] + (game.player.nSkill[7][1] * 1) + ac) + "%", false, null, 14, 7);
        }
        //破甲
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 28);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 15, null);
        ac = 0;
        if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 7, 0, null, false) > 0) {
            ac = (game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 7, 0, null, false));
        }
        if (AddPojia > 0) {
            // Armor break is nEspecial[4] + skill level nSkill[8][1] + enchant column 7 + delta.
            short pojia = (short) (game.player.nEspecial[4] + (game.player.nSkill[8][1] * 1) + AddPojia + ac);
            if (pojia / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (pojia / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, pojia + "$@", false, null, 17, 7);
        } else if (AddPojia < 0) {
            short pojia = (short) (game.player.nEspecial[4] + (game.player.nSkill[8][1] * 1) + AddPojia + ac);
            if (pojia / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (pojia / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, pojia + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, (game.player.nEspecial[4] + (game.player.nSkill[8][1] * 1) + ac) + "%", false, null, 14, 7);
        }
        //眩晕
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 29);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 17, null);
        if (AddStun > 0) {
            // Stun takes no enchant bonus: nEspecial[2] + skill level nSkill[6][1] + delta.
            short stun = (short) (game.player.nEspecial[2] + (game.player.nSkill[6][1] * 1) + AddStun);
            if (stun / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (stun / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, stun + "$@", false, null, 17, 7);
        } else if (AddStun < 0) {
            short stun = (short) (game.player.nEspecial[2] + (game.player.nSkill[6][1] * 1) + AddStun);
            if (stun / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (stun / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, stun + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, (game.player.nEspecial[2] + (game.player.nSkill[6][1] * 1)) + "%", false, null, 14, 7);
        }
        //冰冻
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 30);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 18, null);
        ac = 0;
        if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 5, 0, null, false) > 0) {
            ac = (game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 5, 0, null, false));
        }
        if (AddFreeze > 0) {
            // Freeze is nEspecial[3] + enchant column 5 + delta, with no skill term.
            short freeze = (short) (game.player.nEspecial[3] + AddFreeze + ac);
            if (freeze / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (freeze / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, freeze + "$@", false, null, 17, 7);
        } else if (AddFreeze < 0) {
            short freeze = (short) (game.player.nEspecial[3] + AddFreeze + ac);
            if (freeze / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (freeze / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, freeze + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nEspecial[3] + ac + "%", false, null, 14, 7);
        }
        //中毒
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 27);
        fx = pos[0];
        fy = pos[1];
        disp.drawUI(g, disp.uiSTRole, fx, fy, 16, 24, null);
        ac = 0;
        if (game.player.nFurnishment[0][4] > 0 && game.disp.vecGetSetData(game.disp.nPotionsData, game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 8, 0, null, false) > 0) {
            ac = (game.disp.vecGetSetData(game.disp.nPotionsData, (game.player.nFurnishment[0][4] + game.player.nFMOffset - 1), 8, 0, null, false));
        }
        if (AddDot > 0) {
            // Poison is nEspecial[5] + skill level nSkill[9][1] + enchant column 8 + delta.
            short dot = (short) (game.player.nEspecial[5] + AddDot + (game.player.nSkill[9][1] * 1) + ac);
            if (dot / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (dot / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, dot + "$@", false, null, 17, 7);
        } else if (AddDot < 0) {
            short dot = (short) (game.player.nEspecial[5] + AddDot + (game.player.nSkill[9][1] * 1) + ac);
            if (dot / 100 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$$%", false, null, 14, 7);
            } else if (dot / 10 > 0) {
                game.disp.drawString(g, fx + dx, fy + dy, "$$%", false, null, 14, 7);
            } else {
                game.disp.drawString(g, fx + dx, fy + dy, "$%", false, null, 14, 7);
            }
            game.disp.drawString(g, fx + dx, fy + dy, dot + "$@", false, null, 18, 7);
        } else {
            game.disp.drawString(g, fx + dx, fy + dy, game.player.nEspecial[5] + (game.player.nSkill[9][1] * 1) + ac + "%", false, null, 14, 7);
        }
        //装备栏
        for (i = 0; i < 8; i++) {
            pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 6);
            disp.drawUI(g, disp.uiMenu, pos[0], pos[1], 4, 4, null);
            if (i == 0) {
                disp.drawUI(g, disp.uiSTRole, pos[0] - 42, pos[1] - 11, 5, 3, null);
            }
            if (i == 7) {
                disp.drawUI(g, disp.uiSTRole, pos[0] + 22, pos[1] - 11, 5, 4, null);
            }
            // Remembers the highlighted slot's position; the pointer is drawn only in slot-row
            // mode (nUIStatus 0) of layer 1.
            if (i == nGoodsType) {
                pointerX = pos[0];
                pointerY = pos[1];
            }
            disp.drawUI(g, disp.uiSTRole, pos[0] - 7, pos[1] - 7, 9, i, null);
        }
        if (pointerX != -1 && pointerY != -1 && nUIStatus == 0 && nUILayer == 1) {
            disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
        }
        //--------------------------------------------
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
        fx = pos[0];
        fy = pos[1];
        pos1 = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 19);
        final int dh = nByteDataWH[2], iCol = nByteDataWH[0];
        // Centres the grid: the free width is the span minus seven gaps of 35 and one 16-pixel
        // cell, halved, then shifted 2 pixels left; offy does the same vertically for one gap.
        int offx = ((pos1[0] - fx - ((iCol - 1) * dh) - 16) / 2) - 2,
                offy = (pos1[1] - fy - ((nByteDataWH[1] - 1) * dh) - 16) / 2;
        // Ceiling division for the row count, clamped to the page height: 19 results over 8
        // columns give 2 + (3 + 7)/8 = 3 rows, clamped to 2.
        int nLine = (nGoodsTotal / iCol) + (((((nGoodsTotal % iCol) + (iCol - 1))) / iCol));
        if (nLine > nByteDataWH[1]) {
            nLine = nByteDataWH[1];
        }
        // First index of the page that holds the selection: with a 16-cell page, nGoodsSel 20
        // gives iBase 16, so cells show ids 16 to 31.
        int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);
        int by = fy + offy + (0), pex;
        int j, id = 0;
        for (i = 0; i < nLine; i++) {
            for (j = 0; j < iCol; j++) {
                id = i * iCol + j + iBase;
                pex = fx + offx + j * dh;
                // Stops at the first id past the total; the outer check below ends the row loop
                // too, so a short last page leaves trailing cells empty.
                if (id >= nGoodsTotal) {
                    break;
                }
                disp.drawUI(g, disp.uiMenu, pex + 8, by + 8, 4, 4, null);
                // A cell frame is drawn even when nTempGoods has fewer entries; the icon (entry
                // index 10) only appears for loaded ids.
                if (nTempGoods != null && id < nTempGoods.length) {
                    disp.drawUI(g, disp.uiSTRole, pex + 1, by + 1, 9, nTempGoods[id][10], null);
                }
                if (id == nGoodsSel) {
                    pointerX = pex + 8;
                    pointerY = by + 8;
                }
            }
            if (id >= nGoodsTotal) {
                break;
            }
            by += dh;
        }
        if (pointerX != -1 && pointerY != -1 && nUIStatus == 1 && nUILayer == 1) {
            disp.drawUI(g, disp.uiMenu, pointerX, pointerY, 4, 5, null);
        }
        // Drawn when the selection is past the first page.
        if (nGoodsSel >= nLine * iCol) {
            disp.drawUI(g, disp.uiMenu, pos1[0] - 6, pos1[1] - 18, 4, 2, null);
        }
        // Drawn when a later page exists: with 20 results and 16-cell pages, (19/16)*16 = 16, so
        // selections 0 to 15 show it and 16 to 19 do not.
        if (nGoodsSel < (nGoodsTotal - 1) / (nLine * iCol) * (nLine * iCol)) {
            disp.drawUI(g, disp.uiMenu, pos1[0] - 6, pos1[1] - 5, 4, 3, null);
        }
        //--------------------------------------------
        //信息框
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4);
        fx = pos[0];
        fy = pos[1];
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
        // In slot-row mode the name is the slot's category label; in grid mode it is the selected
        // result's name.
        String itemName = getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType, false);
        int color = 0;
        // Colour comes from column 13 of the result's data row (equipment table below type 9,
        // potions table otherwise), only for type codes below 15; values 0 to 6 map to fixed RGB
        // colours, and any other value leaves the previous colour set.
        if (nUIStatus == 0) {
            color = 0;
        } else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
            if (nTempGoods[nGoodsSel][3] < 15) {
                color = disp.vecGetSetData(nTempGoods[nGoodsSel][3] < 9 ? disp.nFurnishmentData : disp.nPotionsData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
            }
        }
        switch (color) {
            case 0:
            case 1:
                g.setColor(0x00ffffff);
                break;
            case 2:
                g.setColor(0x0000ff00);
                break;
            case 3:
                g.setColor(0x0039e7ef);
                break;
            case 4:
                g.setColor(0x00c100d8);
                break;
            case 5:
                g.setColor(0x00EE3E00);
                break;
            case 6:
                g.setColor(0x00ff0000);
                break;

        }
        offx = 21;
        if (nUILayer == 1) {
            if (nUIStatus == 0) {
                g.drawString(itemName, (pos[0] - fx) / 2 + fx, fy + 5, 17);
            }
            if (nUIStatus == 1) {
                if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
                    // needItem rows, as read here and in combine: [0] source kind (0 = empty), [1]
                    // id, [2] count needed, [3] type code, [4] icon frame.
                    short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
                    int by2 = fy + 1;
                    // Clip rectangle passed to icon and count drawing, inset 5 pixels from the
                    // panel's sides.
                    short[] clipA = new short[4];
                    clipA[0] = (short) (fx + 5);
                    clipA[1] = (short) (fy + 0);
                    clipA[2] = (short) (pos[0] - 5);
                    clipA[3] = (short) (pos[1] + 0);
                    //配方
                    disp.drawUI(g, disp.uiSTRole, pos[0] - 75, by2 + 5 - MoveStr, 16, 22, null);
                    disp.drawUI(g, disp.uiSTRole, pos[0] - 75, by2 + 5 - MoveStr, 16, 25, null);
                    // Clips the recipe text to the info panel so that shifting by MoveStr cannot
                    // spill outside; it is reset to the full screen after this block.
                    g.setClip(fx, fy + 0, pos[0] - fx + 0, pos[1] - fy + 0);
                    g.drawString(itemName, fx + 5, by2 - MoveStr, 20);

                    // the first material is always shown, the others only when present
                    for (i = 0; i < 3; i++) {
                        // Row 0 is always drawn even when its kind is 0; rows 1 and 2 only when
                        // present.
                        if (i == 0 || needItem[i][0] != 0) {
                            by2 += disp.nLineH - 3;
                            disp.drawUI(g, disp.uiSTRole, fx + offx, by2 + 1 - MoveStr, 9, needItem[i][4], clipA);
                            String itemName1 = getNeedItemName(needItem[i][3], needItem[i][1]);
                            MainDisp.drawDString(itemName1, fx + offx + 20, by2 - 2 - MoveStr, g, 0x00ffffff, 0, 20);
                            int numb = 0;
                            // Owned count depends on the type code: below 9 calls ItemAmount(id,
                            // true, true), 9 to 15 calls ItemAmount(id, false, false), 16 adds
                            // nGoodsOffset to the id, and 17 or above uses the soul total nSoul.
                            if (needItem[i][3] < 9) {
                                numb = game.ItemAmount(needItem[i][1], true, true);
                            } else if (needItem[i][3] < 16) {
                                numb = game.ItemAmount(needItem[i][1], false, false);
                            } else if (needItem[i][3] < 17) {
                                numb = game.ItemAmount(needItem[i][1] + game.player.nGoodsOffset, false, false);
                            } else {
                                numb = game.player.nSoul;
                            }
                            // Draws "owned/needed" after the name, for example "3/5", placed by
                            // the name's font width plus 25 pixels.
                            game.disp.drawString(g, fx + offx + 25 + MainDisp.font.stringWidth(itemName1), by2 + 4 - MoveStr, numb + "/" + needItem[i][2], false, clipA, 14, 7);
                        }
                    }

                }
            }
        }
        // Restores the full-screen clip so the popups below are not cut by the panel clip.
        g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
        //选项
        if (nSelDetailed == 1) {
            final byte lineH = 30;
            // Menu height leaves one extra 30-pixel row for the buttons: two options give (2 + 1)
            // * 30 = 90.
            short wy = (short) ((Button.length + 1) * lineH);
            final short nWidth = 160;
            disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth + 10, wy, 0xe7dfb5, 16, 16, 1, 5, 3);
            drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2, 3);
            // Stores the first option row's rectangle in disp's Rect fields.
            disp.RectX = MainDisp.decWidth / 2 - nWidth / 2;
            disp.RectY = MainDisp.decHeight / 2 - wy / 2 + offY;
            disp.RectW = nWidth;
            disp.RectH = 20;
            //先显示选项
            for (i = 0; i < Button.length; i++) {
                disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, MainDisp.decHeight / 2 - wy / 2 + offY + 3 + i * lineH, 22, Button[i], null);
                if (i == nGoodsSelY) {
                    pointerX = MainDisp.decWidth / 2;
                    pointerY = MainDisp.decHeight / 2 - wy / 2 + offY + i * lineH;
                    // Bounce offset for the selection marker: as nGameStatus[0] counts up, this
                    // yields 1, 1, 2, 2, 3, 3 and repeats.
                    int ddx = ((game.nGameStatus[0] / 2) % 3) + 1;
                    disp.drawUI(g, disp.uiSTRole, pointerX + 6 + ddx, pointerY + ddx + 10, 5, 2, null);
                }
            }
        }
        //物品详细信息
        if (nSelDetailed == 2) {
            short wy = 250;
            final short nWidth = 240;
            disp.drawFrame(g, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - 125, nWidth + 10, wy, 0xe7dfb5, 16, 16, 1, 5, 3);
            String strExtra = "";
            //附魔
            if ((nUIStatus == 0 && nGoodsType == 0) || (nUIStatus == 1 && nTempGoods[nGoodsSel][3] == 1)) {
                String[] strEffect = {""};
                int type = 0;
                type = nUIStatus == 0 ? game.player.nFurnishment[0][4] : nTempGoods[nGoodsSel][4];
                if ((type) > 0) {
                    disp.vecGetSetData(disp.nPotionsData, (type + game.player.nFMOffset - 1), 0, 0, strEffect, false);
                    strEffect[0] = MainDisp.splitString(strEffect[0], '/')[1];
                } else {
                    strEffect[0] = "无";
                }
                strExtra += "\n" + "附魔：" + strEffect[0];
            }
            //宝石
            byte HoleNum = checkHole(nUIStatus == 1 ? nTempGoods[nGoodsSel][0] : (game.player.nShortData[nGoodsType + 15] - 1));
            if (HoleNum > 0 && nUIStatus == 0 || (HoleNum > 0 && nUIStatus == 1 && nTempGoods[nGoodsSel][3] < 9)) {
                for (i = 0; i < HoleNum; i++) {
                    String[] strEffect = {""};
                    int type = 0;
                    // Gem ids sit at entry indices 5 onward, one per hole, and are looked up in
                    // nPotionsData through nBaoshiOffset.
                    type = nUIStatus == 0 ? game.player.nFurnishment[nGoodsType][i + 5] : nTempGoods[nGoodsSel][i + 5];
                    if ((type) > 0) {
                        disp.vecGetSetData(disp.nPotionsData, type + game.player.nBaoshiOffset - 1, 0, 0, strEffect, false);
                        strEffect[0] = MainDisp.splitString(strEffect[0], '/')[1];
                    } else {
                        strEffect[0] = "无";
                    }
                    strExtra += "\n" + "孔" + (i + 1) + "：" + strEffect[0];
                }
            }
            // Joins name, description and the enchant and gem lines, then wraps them to the box
            // width minus 10; the result is kept in itemInfo for doKey's scrolling.
            itemInfo = disp.splitString(getItemName(nUIStatus == 1 ? nGoodsSel : nGoodsType, false) + "：\n" + getItemInfo(nUIStatus == 1 ? nGoodsSel : nGoodsType) + strExtra, nWidth - 10, false, 0, true);
            Dialog.getInstance(game).drawMessage(g, MainDisp.decWidth / 2 - nWidth / 2 + 5, MainDisp.decHeight / 2 - 125 + offY, nWidth + 10, 245, itemInfo, nOffset, null, 0x00ffffff, 0, false);
            // Visible line count, the same formula doKey uses: with nLineH 20, 240/20 = 12 lines.
            int Line = 240 / (disp.nLineH);
            if (nOffset > 0) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 - 15, MainDisp.decHeight / 2 + 125 - 15, 4, 2, null);
            }
            if ((nOffset + Line) < itemInfo.length) {
                disp.drawUI(g, disp.uiMenu, MainDisp.decWidth / 2 + 5, MainDisp.decHeight / 2 + 125 - 15, 4, 3, null);
            }
            drawButton(g, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + 125, 2);
        }
        // The corner button is placed with frame 1's x mirrored across the screen width.
        pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
        drawButton(g, MainDisp.decWidth - pos[0], pos[1], 4);
        // Clears the redraw request that doKey sets with bUpdate |= 1.
        game.bUpdate = 0;
    }

    /**
     * Handles a key code or pointer tap; taps are first turned into key codes through pointer
     * rectangles, then one switch applies the result to the layer, status and popup state.
     */
    void doKey(int nKey, int ns, int nPoint) {
        // The tap mapping is skipped while either guide flag is set, but the key switch below
        // still runs with the raw nKey.
        if (!game.player.CombineGuide && !game.player.PetGuide) {
            disp.ClearPointerRect();
            // Reloads the result list and total for the current slot before the input is read, so
            // grid bounds match what is on screen.
            getSetTempGoods(3, nGoodsType);
            nGoodsTotal = getTotalGoods(0);
            if (nPoint != 0) {
                // The tap is packed as x in the high 16 bits and y in the low 16: (100 << 16) | 50
                // gives px 100, py 50.
                int px = nPoint >> 16;
                int py = nPoint & 0x0000ffff;
                disp.clearPointer();
                short[] pos;
                int pt[] = new int[4];
                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 0);
                short tpx = pos[0];
                short tpy = pos[1];
                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 1);
                // Rectangle 0 at the bottom-left maps to key -6 (select) and rectangle 1 at the
                // top-right to key 4 (back); PointerArea returns the matching key.
                disp.setPointerRect(0, tpx, pos[1] - 40, 40, 40, -6);
                disp.setPointerRect(1, pos[0] - 50, tpy, 50, 50, 4);
                nKey = disp.PointerArea(px, py);
                PointBar(px, py);
                if (nUILayer == 0) {

                    // In layer 0 a 480 × 270 area around the centre maps to -6, so tapping almost
                    // anywhere enters layer 1.
                    disp.setPointerRect(2, MainDisp.decWidth / 2 - 240, MainDisp.decHeight / 2 - 110, 480, 270, -6);
                    nKey = disp.PointerArea(px, py);
                } else {
                    if (nSelDetailed == 0) {
                        //先清除，再显示
                        AddXixue = 0;
                        AddDot = 0;
                        AddFreeze = 0;
                        AddStun = 0;
                        AddPojia = 0;
                        AddMiss = 0;
                        AddCri = 0;
                        AddDef = 0;
                        AddAtk = 0;
                        AddMp = 0;
                        AddHp = 0;
                        MoveStr = 0;
                        MoveTime = 0;
                        boolean hKey = false;
                        // Key 0 here means the tap hit none of the corner rectangles, so the slot
                        // row and the grid are hit-tested next.
                        if (nKey == 0) {
                            //装备
                            int i;
                            // Each slot has a 24 × 24 box around its frame; the loop does not
                            // break, so hits are checked against all eight.
                            for (i = 0; i < 8; i++) {
                                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, i + 6);
                                pt[0] = pos[0] - 12;
                                pt[1] = pos[1] - 12;
                                pt[2] = pos[0] + 12;
                                pt[3] = pos[1] + 12;
                                if (MainDisp.isInRect(pt, px, py)) {
                                    nUIStatus = 0;
                                    nGoodsType = (short) i;
                                    nGoodsSel = 0;
                                    getSetTempGoods(3, nGoodsType);
                                    nGoodsTotal = getTotalGoods(0);
                                    hKey = true;
                                }
                            }
                            if (!hKey) {
                                //物品栏按钮
                                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 6);
                                tpx = pos[0];
                                tpy = pos[1];
                                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 13);
                                // Rectangles beside the first and last slot map to keys 8 and 10
                                // (previous or next slot), and rectangle 4 over the recipe button
                                // maps to key 7 (craft).
                                disp.setPointerRect(2, tpx - 46, tpy - 12, 32, 24, 8);
                                disp.setPointerRect(3, pos[0] + 16, pos[1] - 12, 32, 24, 10);
                                tpy = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 4)[1];
                                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 5);
                                int by2 = tpy + 1;
                                disp.setPointerRect(4, pos[0] - 75 - 15, by2 + 5, 70, 25, 7);//合成按钮
                                pos = disp.Fin_getFrame(null, disp.uiSTStatus, MainDisp.decWidth / 2, MainDisp.decHeight / 2, nDrawClass, 18);
                                nKey = disp.PointerArea(px, py);
                                if (nKey == 0) {
                                    final int iCol = nByteDataWH[0];
                                    int nLine = (nGoodsTotal / iCol) + (((((nGoodsTotal % iCol) + (iCol - 1))) / iCol));
                                    if (nLine > nByteDataWH[1]) {
                                        nLine = nByteDataWH[1];
                                    }

                                    // Same page arithmetic as drawUI, so the tapped cell index nc
                                    // is offset by the current page's first id.
                                    int iBase = (nGoodsSel / (nLine * iCol)) * (nLine * iCol);
                                    int nc = disp.getPointerNum(px, py, nLine, iCol, pos[0] - 25, pos[1] - 5, nByteDataWH[2], nByteDataWH[2], 0, 0);
                                    if (nc != -1 && nc + iBase < nGoodsTotal) {
                                        // Tapping the cell that is already selected in grid mode
                                        // becomes key 12, which opens the option menu.
                                        if (nc + iBase == nGoodsSel && nUIStatus == 1) {
                                            nKey = 12;
                                        }
                                        nGoodsSel = (short) (nc + iBase);
                                        nUIStatus = 1;
                                    }
                                }
                            }
                        }
                    } else {
                        if (nSelDetailed == 1) {
                            disp.clearPointer();
                            final byte lineH = 30;
                            short wy = (short) ((Button.length + 1) * lineH);
                            final short nWidth = 160;
                            // Menu popup: the two lower corners map to -6 and 4, and a tap on a
                            // row selects it; tapping the highlighted row again becomes key 12 and
                            // runs doSelect.
                            disp.setPointerRect(0, MainDisp.decWidth / 2 - nWidth / 2, MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, -6);
                            disp.setPointerRect(1, MainDisp.decWidth / 2 + nWidth / 2 - 40, MainDisp.decHeight / 2 + wy / 2 - 40, 40, 40, 4);
                            nKey = disp.PointerArea(px, py);
                            int nc = disp.getPointerNum(px, py, Button.length, 1, MainDisp.decWidth / 2 - nWidth / 2 - 5, MainDisp.decHeight / 2 - wy / 2, nWidth, lineH, 0, 0);
                            if (nc != -1) {
                                if (nc == nGoodsSelY) {
                                    nKey = 12;
                                }
                                nGoodsSelY = (short) nc;
                            }
                        } else if (nSelDetailed == 2) {
                            disp.clearPointer();
                            final short nWidth = 240;
                            // Info popup: two small buttons near the bottom centre map to keys 9
                            // and 15, which scroll nOffset in the switch below, and the
                            // bottom-right corner maps to 4 to close.
                            disp.setPointerRect(0, (MainDisp.decWidth >> 1) - 18, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 9);
                            disp.setPointerRect(1, (MainDisp.decWidth >> 1) + 2, MainDisp.decHeight / 2 + 125 - 27, 21, 21, 15);
                            disp.setPointerRect(2, MainDisp.decWidth / 2 + nWidth / 2 - 40, MainDisp.decHeight / 2 + 125 - 40, 40, 40, 4);
                            nKey = disp.PointerArea(px, py);
                        }
                    }
                }
            }
        }
        switch (nKey) {
            // Back key: leaves layer 1 and resets the selection and nGoodsTotal to one page;
            // otherwise it closes the open popup, or in layer 0 exits the screen and returns
            // before the redraw request at the end.
            case 4:
                AddXixue = 0;
                AddDot = 0;
                AddFreeze = 0;
                AddStun = 0;
                AddPojia = 0;
                AddMiss = 0;
                AddCri = 0;
                AddDef = 0;
                AddAtk = 0;
                AddMp = 0;
                AddHp = 0;
                if (nUILayer == 1 && nSelDetailed == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                    nUILayer = 0;
                    nGoodsSelX = 0;
                    nGoodsSelY = 0;
                    nGoodsSel = 0;
                    nGoodsType = 0;
                    nUIStatus = 0;
                    nGoodsTotal = (short) (nByteDataWH[0] * nByteDataWH[1]);
                } else {
                    switch (nSelDetailed) {
                        case 0:
                            game.inUI = false;
                            nGoodsSel = 0;
                            nGoodsType = 0;
                            ExitGameUI();
                            return;
                        case 1:
                            nGoodsSelY = 0;
                            resetButton();
                            nSelDetailed = 0;
                            break;
                        case 2:
                            nSelDetailed = 0;
                            break;
                    }
                }
                disp.clearKey();
                break;
            // Direction keys: in layer 0, keys 22, 21, 11 and 13 switch to another interface and
            // 20 or 15 enter layer 1; in layer 1 they move the slot, the grid selection, the menu
            // row or the info-box scroll, depending on state.
            case 11:
            case 13:
            case 19:
            case 9:
            case 22:
            case 21:
            case 20:
            case 15:
                AddXixue = 0;
                AddDot = 0;
                AddFreeze = 0;
                AddStun = 0;
                AddPojia = 0;
                AddMiss = 0;
                AddCri = 0;
                AddDef = 0;
                AddAtk = 0;
                AddMp = 0;
                AddHp = 0;
                if (nUILayer == 0) {
                    if (nKey == 22 || nKey == 21 || nKey == 11 || nKey == 13) {
                        InterfaceSwitch(nKey, nDrawClass);
                    }
                    if (nKey == 20 || nKey == 15) {
                        MoveStr = 0;
                        MoveTime = 0;
                        nUILayer = 1;
                        getSetTempGoods(3, nGoodsType);
                        nGoodsTotal = getTotalGoods(0);
                    }
                } else {
                    if (nSelDetailed == 0) {
                        MoveStr = 0;
                        MoveTime = 0;
                        switch (nUIStatus) {
                            case 0:
                                if (nKey == 20 || nKey == 15) {
                                    nUIStatus = 1;
                                    nGoodsSel = 0;
                                } else {
                                    // Moves along the eight slots and reloads that slot's results.
                                    nGoodsType = (short) MainDisp.runLRUD(nGoodsType, 8, nKey, 5);
                                    getSetTempGoods(3, nGoodsType);
                                    nGoodsTotal = getTotalGoods(0);
                                }
                                break;
                            case 1:
                                // From the first grid row (nGoodsSel below 8), keys 19 or 9 go
                                // back up to the slot row instead of moving in the grid.
                                if (nGoodsSel < nByteDataWH[0] && ((nKey == 19) || (nKey == 9))) {
                                    nUIStatus = 0;
                                    nGoodsSel = 0;
                                    getSetTempGoods(3, nGoodsType);
                                    nGoodsTotal = getTotalGoods(0);
                                } else {
                                    int ta;//var=(x/y) + (((x%y+y-1)/y))
                                    // Same ceiling division as drawUI but over all results, so
                                    // NextSel sees every row, not just the current page.
                                    ta = (nGoodsTotal / nByteDataWH[0]) + (((((nGoodsTotal % nByteDataWH[0]) + (nByteDataWH[0] - 1))) / nByteDataWH[0]));
                                    nGoodsSel = (short) NextSel(nGoodsSel, ta, nByteDataWH[0], nGoodsTotal - 1, nKey);
                                }
                                break;
                        }
                    } else if (nSelDetailed == 1) {
                        nGoodsSelY = (byte) MainDisp.runLRUD(nGoodsSelY, Button.length, nKey, 2);
                    } else if (nSelDetailed == 2) {
                        int Line = 240 / (disp.nLineH);
                        //信息提示框
                        if (itemInfo.length > Line) {
                            nOffset = MainDisp.runLRUD(nOffset, itemInfo.length - Line + 1, nKey, 2);
                        }
                    }
                }
                disp.clearKey();
                break;
            // Key 10 steps to the next slot, wrapping 7 to 0; key 8 below steps back, wrapping 0
            // to 7, and both only act in layer 1 with no popup.
            case 10:
                AddXixue = 0;
                AddDot = 0;
                AddFreeze = 0;
                AddStun = 0;
                AddPojia = 0;
                AddMiss = 0;
                AddCri = 0;
                AddDef = 0;
                AddAtk = 0;
                AddMp = 0;
                AddHp = 0;
                if (nUILayer == 1 && nSelDetailed == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                    if (nGoodsType == 7) {
                        nGoodsType = 0;
                    } else {
                        nGoodsType++;
                    }
                    getSetTempGoods(3, nGoodsType);
                    nGoodsTotal = getTotalGoods(0);
                    nGoodsSel = 0;
                    disp.clearKey();

                }
                break;
            case 8:
                AddXixue = 0;
                AddDot = 0;
                AddFreeze = 0;
                AddStun = 0;
                AddPojia = 0;
                AddMiss = 0;
                AddCri = 0;
                AddDef = 0;
                AddAtk = 0;
                AddMp = 0;
                AddHp = 0;
                if (nUILayer == 1 && nSelDetailed == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                    if (nGoodsType == 0) {
                        nGoodsType = 7;
                    } else {
                        nGoodsType--;
                    }
                    getSetTempGoods(3, nGoodsType);
                    nGoodsTotal = getTotalGoods(0);
                    nGoodsSel = 0;
                    disp.clearKey();
                }
                break;
            // Select keys: enter layer 1, move from the slot row into the grid, open the option
            // menu for a loaded result, or run the highlighted menu option.
            case -6:
            case 12:
            case 23:
                //选择
                AddXixue = 0;
                AddDot = 0;
                AddFreeze = 0;
                AddStun = 0;
                AddPojia = 0;
                AddMiss = 0;
                AddCri = 0;
                AddDef = 0;
                AddAtk = 0;
                AddMp = 0;
                AddHp = 0;
                if (nUILayer == 0) {
                    MoveStr = 0;
                    MoveTime = 0;
                    nUILayer = 1;
                    getSetTempGoods(3, nGoodsType);
                    nGoodsTotal = getTotalGoods(0);
                } else {
                    if (nSelDetailed == 0) {
                        if (nUIStatus == 0) {
                            nUIStatus = 1;
                            nGoodsSel = 0;
                        } else if (nUIStatus == 1 && nTempGoods != null && nGoodsSel < nTempGoods.length) {
                            // Builds the Button list before the menu opens, since drawUI and
                            // doSelect index Button by nGoodsSelY.
                            checkButtonType(nGoodsSel);
                            nSelDetailed = 1;
                        }
                    } else if (nSelDetailed == 1) {
                        // doSelect may call combine, whose comparison deltas are cleared again
                        // right after.
                        doSelect(nGoodsSelY);
                        AddXixue = 0;
                        AddDot = 0;
                        AddFreeze = 0;
                        AddStun = 0;
                        AddPojia = 0;
                        AddMiss = 0;
                        AddCri = 0;
                        AddDef = 0;
                        AddAtk = 0;
                        AddMp = 0;
                        AddHp = 0;
                    }
                }
                disp.clearKey();
                break;
            // Key 7, the recipe button, crafts directly without the menu, but only in grid mode
            // with a loaded selection.
            case 7:
                //合成
                if (nUILayer == 1 && nUIStatus == 1 && nSelDetailed == 0) {
                    if (nTempGoods != null && nGoodsSel < nTempGoods.length) {
                        combine();
                    }
                }
                break;
        }
        // Every path except exiting the screen ends here, forcing draw class 3 and requesting a
        // redraw.
        nDrawClass = 3;
        game.bUpdate |= 1;
    }

    /**
     * Runs the option whose ButtonType index sits at Button[id]: 7 crafts and closes the menu, 8
     * opens the info box at its top line.
     */
    void doSelect(int id) {
        switch (Button[id]) {

            case 7://合成
                combine();
                nSelDetailed = 0;
                nGoodsSelY = 0;
                resetButton();
                break;
            case 8://信息
                nOffset = 0;
                nSelDetailed = 2;
                nGoodsSelY = 0;
                resetButton();
                break;

        }
    }

    /**
     * Looks up a material's display name by type code: 17 or above is the fixed soul label, 16
     * reads nItemData, 9 to 15 reads nPotionsData, below 9 reads nFurnishmentData; the text before
     * the first '/' is the name.
     */
    String getNeedItemName(int type, int id) {
        String[] name = {""};
        if (type >= 17) {
            name[0] = "魂";
        } else {
            if (type >= 16) {
                disp.vecGetSetData(disp.nItemData, id, 0, 0, name, false);
                name[0] = MainDisp.splitString(name[0], '/')[0];
            } else {
                if (type >= 9) {
                    disp.vecGetSetData(disp.nPotionsData, id, 0, 0, name, false);
                    name[0] = MainDisp.splitString(name[0], '/')[0];
                } else {
                    disp.vecGetSetData(disp.nFurnishmentData, id, 0, 0, name, false);
                    name[0] = MainDisp.splitString(name[0], '/')[0];
                }
            }
        }
        return name[0];
    }

    /**
     * In slot-row mode, returns a fixed category label for nGoodsType 0 to 8 and ignores id; in
     * grid mode, reads the name of nTempGoods[id] from the table its type code selects, or returns
     * "" if id is out of range.
     */
    String getItemName(int id, boolean zhuoyue) {
        String[] name = {""};
        if (nUIStatus == 0) {
            switch (nGoodsType) {
                case 0:
                    name[0] = "武器";
                    break;
                case 1:
                    name[0] = "头盔";
                    break;
                case 2:
                    name[0] = "胸甲";
                    break;
                case 3:
                    name[0] = "靴子";
                    break;
                case 4:
                    name[0] = "手套";
                    break;
                case 5:
                    name[0] = "戒指";
                    break;
                case 6:
                    name[0] = "项链";
                    break;
                case 7:
                    name[0] = "翅膀";
                    break;
                case 8:
                    name[0] = "道具";
                    break;
            }
        } else {
            if (nUIStatus == 1) {
                if (nTempGoods != null && id < nTempGoods.length) {
                    if (nTempGoods[id][3] >= 16) {//item
                        // Item ids in the result list carry nGoodsOffset, so it is subtracted
                        // before indexing nItemData.
                        disp.vecGetSetData(disp.nItemData, (nTempGoods[id][0] - game.player.nGoodsOffset), 0, 0, name, false);
                        name[0] = MainDisp.splitString(name[0], '/')[0];
                    } else if (nTempGoods[id][3] >= 9) {//potions
                        disp.vecGetSetData(disp.nPotionsData, (nTempGoods[id][0]), 0, 0, name, false);
                        name[0] = MainDisp.splitString(name[0], '/')[0];
                    } else {//furnishment
                        disp.vecGetSetData(disp.nFurnishmentData, (nTempGoods[id][0]), 0, 0, name, false);
                        name[0] = MainDisp.splitString(name[0], '/')[0];
                        // The flag adds the "excellent" prefix, and only for equipment results;
                        // MadeArming passes it after a successful roll.
                        if (zhuoyue) {
                            name[0] = "卓越的" + name[0];
                        }
                    }
                }
            }
        }
        return name[0];
    }

    /**
     * Same lookup as getItemName but returns the text after the first '/', the description;
     * slot-row mode returns "".
     */
    String getItemInfo(int id) {
        String[] Info = {""};
        if (nUIStatus != 0) {
            if (nUIStatus == 1) {
                if (nTempGoods != null && id < nTempGoods.length) {
                    if (nTempGoods[id][3] >= 16) {//item
                        disp.vecGetSetData(disp.nItemData, (nTempGoods[id][0] - game.player.nGoodsOffset), 0, 0, Info, false);
                        Info[0] = MainDisp.splitString(Info[0], '/')[1];
                    } else if (nTempGoods[id][3] >= 9) {//potions
                        disp.vecGetSetData(disp.nPotionsData, (nTempGoods[id][0]), 0, 0, Info, false);
                        Info[0] = MainDisp.splitString(Info[0], '/')[1];
                    } else {//furnishment
                        disp.vecGetSetData(disp.nFurnishmentData, (nTempGoods[id][0]), 0, 0, Info, false);
                        Info[0] = MainDisp.splitString(Info[0], '/')[1];
                    }
                }
            }
        }
        return Info[0];
    }

    /**
     * Flags options 7 (craft) and 8 (info) for a loaded selection, then builds Button from every
     * flagged ButtonType index in ascending order; with only those two flagged, Button becomes {7,
     * 8}.
     */
    void checkButtonType(int id) {
        byte buttonNum = 0;
        if (nUIStatus == 1) {
            if (nTempGoods != null && id < nTempGoods.length) {
                ButtonType[7] = 1;
                ButtonType[8] = 1;
            }
        }
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                buttonNum++;
            }
        }

        Button = new byte[buttonNum];
        byte j = 0;
        for (int i = 0; i < ButtonType.length; i++) {
            if (ButtonType[i] == 1) {
                Button[j] = (byte) i;
                j++;
            }
        }
    }

    /**
     * Crafts the selected result if every material is available; equipment results skip the stack
     * check, other results need fewer than 99 already held.
     */
    void combine() {
        if (nTempGoods[nGoodsSel][3] <= 8 || game.player.nArrayGoods[nTempGoods[nGoodsSel][0]][2] < 99) {
            short[][] needItem = NeedItemAmount(nTempCombineGoodsID[nGoodsSel]);
            boolean combine = true;
            int j;
            // All three material rows are checked without stopping early; the source kind in [0]
            // picks the count: 1 equipment, 2 items with nGoodsOffset, 3 potions, 4 the soul
            // total.
            for (j = 0; j < 3; j++) {
                if (needItem[j][0] == 1) {
                    if (game.ItemAmount(needItem[j][1], true, true) < needItem[j][2]) {
                        combine = false;
                    }
                } else if (needItem[j][0] == 2) {
                    if (game.ItemAmount(needItem[j][1] + game.player.nGoodsOffset, false, false) < needItem[j][2]) {
                        combine = false;

                    }
                } else if (needItem[j][0] == 3) {
                    if (game.ItemAmount(needItem[j][1], false, false) < needItem[j][2]) {
                        combine = false;
                    }
                } else if (needItem[j][0] == 4) {
                    if (game.player.nSoul < needItem[j][2]) {
                        combine = false;
                    }
                }
            }
            if (combine) {
                int goodsLevel = 0;
                // Only equipment results have a level from column 13; it sets MadeArming's chance
                // of an excellent result.
                if (nTempGoods[nGoodsSel][3] < 9) {
                    goodsLevel = disp.vecGetSetData(disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 13, 0, null, false);
                }
                MadeArming(needItem, nGoodsType, goodsLevel);
            } else {
                Dialog.getInstance(game).alert(game.StrWords[87], null, 2);
                // Stores the failed selection for payForCombine, which grants it without spending
                // materials.
                selectIndex = nGoodsSel;
                if (disp.nSMSEver[6] == 1) {
                    game.Fin_SMSSend(9, "", 1, -1);
                }
            }
        } else {
            Dialog.getInstance(game).alert(game.StrWords[40], null, 2);
        }
    }

    /**
     * Grants the result stored in selectIndex by combine's failure path, without taking materials;
     * a type-1 result is always flagged excellent (entry index 9).
     */
    public void payForCombine() {
        if (nTempGoods[selectIndex][3] == 1) {
            nTempGoods[selectIndex][9] = 1;
        }
        addGoods(nTempGoods[selectIndex], (short) 1);
        if (nTempGoods[nGoodsSel][0] == 165) {
            game.CheckTitleLevel(32, true);
        }
        getSetTempGoods(3, nGoodsType);
    }

    /**
     * Spends the materials of a successful craft and delivers the result: into the pack, or
     * straight into the worn slot when the first material is equipped and not in the pack; nValue
     * is the slot whose list is reloaded afterwards.
     */
    void MadeArming(short[][] needItem, int nValue, int GoodsLevel) {
        boolean nInBody = false, nInPack = false, zhuoyue = false;
        byte zhuoyuePro = 0;
        // Percent chance of an excellent result by level: 1 to 3 give 60, 4 gives 10, 5 gives 5, 6
        // gives 1, any other level 0.
        switch (GoodsLevel) {
            case 1:
                zhuoyuePro = 60;
                break;
            case 2:
                zhuoyuePro = 60;
                break;
            case 3:
                zhuoyuePro = 60;
                break;
            case 4:
                zhuoyuePro = 10;
                break;
            case 5:
                zhuoyuePro = 5;
                break;
            case 6:
                zhuoyuePro = 1;
                break;
        }
        int i, j;
        // Finds out where the first material, when it is equipment, is held: the pack (entry [0]
        // matches) or worn (slot [0] stores id + 1); the pack is preferred when both match.
        for (i = 0; i < game.player.nGoods.size(); i++) {
            short[] C_Temp;
            C_Temp = (short[]) game.player.nGoods.elementAt(i);
            if (needItem[0][0] == 1 && needItem[0][1] == C_Temp[0]) {
                nInPack = true;
                break;
            }
        }
        for (i = 0; i < 8; i++) {
            if (needItem[0][0] == 1 && needItem[0][1] == (game.player.nFurnishment[i][0] - 1)) {
                nInBody = true;
                break;
            }
        }
        for (j = 0; j < 3; j++) {
            if (needItem[j][0] == 1) {
                // Only row 0 can be equipment; the pack copy is deleted with its own attributes
                // passed along.
                if (j == 0 && needItem[j][3] < 9) {
                    if (nInPack) {
                        for (i = 0; i < game.player.nGoods.size(); i++) {
                            short[] C_Temp;
                            C_Temp = (short[]) game.player.nGoods.elementAt(i);
                            if (needItem[0][0] == 1 && needItem[0][1] == C_Temp[0]) {
                                deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], C_Temp[1], C_Temp[5], C_Temp[6], C_Temp[7], C_Temp[4], C_Temp[8], C_Temp[9]);
                                break;
                            }
                        }
                    } else if (nInBody) {
                        for (i = 0; i < 8; i++) {
                            if (needItem[0][1] == (game.player.nFurnishment[i][0] - 1)) {
                                // A worn material is removed in place: its stats come off with -1,
                                // visuals for slot types 1, 2, 3 and 5 are replaced from column 15
                                // of the result's data, and the slot row is rewritten with the new
                                // id + 1, cleared enchant and gems, and the result's type and
                                // icon.
                                offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], -1, game.player.nFurnishment[i][1]);
                                if (game.player.nFurnishment[i][3] == 1) {
                                    disp.replaceUI(0, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
                                } else if (game.player.nFurnishment[i][3] == 2) {
                                    disp.replaceUI(1, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
                                } else if (game.player.nFurnishment[i][3] == 3) {
                                    disp.replaceUI(2, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
                                } else if (game.player.nFurnishment[i][3] == 5) {
                                    disp.replaceUI(3, game.disp.vecGetSetData(game.disp.nFurnishmentData, nTempGoods[nGoodsSel][0], 15, 0, null, false));
                                }
                                if (nTempGoods[nGoodsSel][3] == 1) {
                                    changeItem(game.player.nFurnishment[0], 1, 0, true);
                                } else {
                                    changeItem(game.player.nFurnishment[(nTempGoods[nGoodsSel][3] - 1)], 1, (nTempGoods[nGoodsSel][3] - 1), true);
                                }
                                game.player.nFurnishment[i][0] = (short) (nTempGoods[nGoodsSel][0] + 1);
                                game.player.nFurnishment[i][1] = 0;
                                game.player.nFurnishment[i][2] = 1;
                                game.player.nFurnishment[i][3] = nTempGoods[nGoodsSel][3];
                                game.player.nFurnishment[i][4] = 0;
                                game.player.nFurnishment[i][5] = 0;
                                game.player.nFurnishment[i][6] = 0;
                                game.player.nFurnishment[i][7] = 0;
                                game.player.nFurnishment[i][8] = 0;
                                game.player.nFurnishment[i][10] = nTempGoods[nGoodsSel][10];
                                // Keeps nShortData[i + 15] equal to the slot's id + 1; drawUI's
                                // hole lookup reads it.
                                game.player.nShortData[i + 15] = game.player.nFurnishment[i][0];

                                //卓越属性
                                if (i == 0 && game.getRand(100) < zhuoyuePro) {
                                    zhuoyue = true;
                                    game.player.nFurnishment[i][9] = 1;
                                    game.player.nShortData[23] += disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 6, 0, null, false) / 10;
                                    //增强属性
                                    short nSave = (short) disp.vecGetSetData(disp.nFurnishmentData, game.player.nFurnishment[i][0] - 1, 8, 0, null, false);
                                    if (nSave > 0) {
                                        for (int b = 0; b < 8; b++) {
                                            if (((nSave >> b) & 0x01) == 1) {
                                                game.player.nEspecial[b] += 5;
                                            }
                                        }
                                    }
                                } else {
                                    game.player.nFurnishment[i][9] = 0;
                                }
                                // Applies the new item's stats with +1, after the slot row is
                                // rewritten, so offloadItem sees the new id.
                                offloadItem(game.player.nFurnishment[i][0] - 1, game.player.nFurnishment[i][3], 1, game.player.nFurnishment[i][1]);
                                // Result ids 165 to 169 set extra game flags; every in-place swap
                                // also calls CheckTitleLevel(41, true).
                                if (nTempGoods[nGoodsSel][0] == 165) {
                                    game.CheckTitleLevel(32, true);
                                }
                                if (nTempGoods[nGoodsSel][0] == 166) {
                                    game.LeiGuang[0] = 1;
                                }
                                if (nTempGoods[nGoodsSel][0] == 167) {
                                    game.LeiGuang[1] = 1;
                                }
                                if (nTempGoods[nGoodsSel][0] == 168) {
                                    game.LeiGuang[2] = 1;
                                }
                                if (nTempGoods[nGoodsSel][0] == 169) {
                                    game.LeiGuang[3] = 1;
                                }
                                game.CheckTitleLevel(41, true);
                                break;
                            }
                        }
                    }
                }
            } else if (needItem[j][0] == 2) {
                // Non-equipment materials: kind 2 is deleted with nGoodsOffset added, kind 3 by
                // its raw id, and kind 4 subtracts from nSoul.
                deleteItem(game.player.nGoodsOffset + needItem[j][1], needItem[j][3], -needItem[j][2], (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
            } else if (needItem[j][0] == 3) {
                deleteItem(needItem[j][1], needItem[j][3], -needItem[j][2], (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
            } else if (needItem[j][0] == 4) {
                game.player.nSoul -= needItem[j][2];
            }
        }

        // A new item is added unless the first material was worn and not in the pack, in which
        // case the swap above already delivered it; only type-1 results roll for excellent here.
        if (nInPack || !nInBody) {
            if (nTempGoods[nGoodsSel][3] == 1 && game.getRand(100) < zhuoyuePro) {
                zhuoyue = true;
                nTempGoods[nGoodsSel][9] = 1;
            }
            addGoods(nTempGoods[nGoodsSel], (short) 1);
        }
        getSetTempGoods(3, nValue);
        // The success message names the result, with the excellent prefix when a roll succeeded.
        Dialog.getInstance(game).alert(game.StrWords[88] + "获得" + getItemName(nGoodsSel, zhuoyue) + "X1", null, 2);
    }
}
