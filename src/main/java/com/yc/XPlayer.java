/*
 * Represents the player character: it holds the inventory, money, soul, experience and level,
 * turns key and touch input into actions, moves the player while flying or in the whirlwind
 * attack, and draws the on-screen status UI. Potion and item stacks share nArrayGoods. Potion rows
 * come first and item rows start at nGoodsOffset; equipment entries live in nGoods and pet stacks
 * in nPetGoods, and addObj is the one place that grows or shrinks all of them. Position,
 * direction, action, HP and MP sit in the nByteData, nShortData and nIntData arrays inherited from
 * XObj, which doKey, WhirlwindMove and drawUI all read and write. Skill casting is shared between
 * doKey, which sets SkillTimer and empties a skill's charge, and drawUI, which draws the remaining
 * cooldown from the same values.
 */
package com.yc;

import com.ycgame.thor3.GameActivity;

import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Player subclass of XObj; reset must run before addObj, doKey or drawUI, since they index the
 * nArrayGoods, nPetGoods and nShortcut arrays that reset allocates.
 */
public class XPlayer extends XObj {
	/**
	 * Per-shortcut-slot cooldown countdown, in the units set by doKey (cooldown * 1000 / 40); a
	 * skill's charge is refilled only while its slot's timer is 0.
	 */
	protected int SkillTimer[] =new int[6];
	private MainDisp disp;
	/**
	 * Equipment entries, each a short[11] built by addObj with the equipment id at [0] and its
	 * data column 14 at [10].
	 */
	protected Vector nGoods = new Vector(); // 物品
	protected short[][] nFurnishment = new short[8][11]; // 装備
	protected short nBaoshiOffset = 8;
	protected short nFMOffset = 35;
	protected short nCurrentTotal = 0;
	protected short nGoodsOffset;
	protected short nGoodsTotal;
	protected short nGoodsOffset2;
	/**
	 * [0] is the experience gathered toward the next level and [1] the amount that level needs;
	 * addExp carries any surplus over.
	 */
	protected int[] nLevelExp = new int[] { 0, 100 };
	/**
	 * Holds pairs of elements: a message string, then an int[] {y position, colour}; addWord
	 * appends both, and drawUI reads index i*2 and i*2+1.
	 */
	protected Vector nGoodsWord = new Vector(); // 设置屏幕向上飞字
	protected int nMoney = 0;
	protected int nSoul = 0; // 魂
	protected short nSkillValue = 0;
	protected short[] SkillValue = new short[5];
	protected int[] enemyUI = new int[5];
	protected byte nHurtUi = 0; // 受击信息显示计时
	protected short hurtBossTime = 600;
	protected byte hurtEnemyTime = 50;
	protected byte nAutoDir = -1;
	protected byte nRoleType = 0; // 角色种类
	protected byte nLatestVillage = 0; // 上一个据点
	protected short nStatusPoint = 0; // 人物状态点
	protected short[] nAddStatusPoint = new short[4]; // 人物属性
	protected short nPetStatusPoint = 0; // 宠物状态点
	protected short[] nAddPetStatusPoint = new short[4]; // 宠物属性
	protected boolean nDraw = false;
	protected boolean nDrawUI = false; // 为true时不绘制界面
	protected short[][] nGoodsOff;
	protected short[][] nArrayGoods;
	protected short[][] nPetGoods;
	protected RMSMg Rms;
	protected boolean nActSwit;
	/**
	 * Six slots, each holding an index into nSkill or -1 for an empty slot; doKey, drawUI and
	 * TakeMP index nSkill with these values.
	 */
	protected byte[] nShortcut; // 技能快捷键
	protected String drawName;
	protected String drawBossName; // Boss名称
	protected short Combo = 0;
	protected byte ComboTime = 0;
	protected short TryFlyTime = 10;
	// 新手教学
	protected boolean SkillGuide = false;
	protected short SkillGuideTime = 0;
	protected boolean EquipGuide = false;
	protected short EquipGuideTime = 0;
	protected boolean FMGuide = false;
	protected short FMGuideTime = 0;
	protected boolean StatusGuide = false;
	protected short StatusGuideTime = 0;
	protected boolean CombineGuide = false;
	protected short CombineGuideTime = 0;
	protected boolean JingLianGuide = false;
	protected short JingLianGuideTime = 0;
	protected boolean PetJJCGuide = false;
	protected short PetJJCGuideTime = 0;
	protected boolean PetGuide = false;
	protected short PetGuideTime = 0;
	protected byte drawJZXtime = 0;
	// 重置人物
	protected boolean resetPlayer = false;
	// 等级上限
	protected final short MaxLevel = 255;
	// 据点
	protected byte[][] Village = { { 1, 5, 28, 2 }, { 12, 18, 13, 0 } };
	// 触屏按钮区域
	public static int[][] nTouchBoxPos = new int[12][2];
	// 采集
	protected short CollRange;
	protected byte CollRandom;
	/**
	 * Number of items that Collection adds for each pick.
	 */
	protected byte CollCount;

	// 精炼
	protected short JingLian[][];
	protected short BaoShi[][];
	// 卷軸
	protected short JuanZhou[][];
	protected short HadJingLianNum = 0;
	protected short HadBaoShiNum = 0;
	protected short HadJuanZhouNum = 0;
	XObj obj;
	// 幻獸系統
	protected byte petId = 47;
	protected boolean petDraw = false; // 获得幻兽
	protected boolean petZhaohuan = false;

	/**
	 * disp is read from game before anything else because nGoodsOffset is computed from its potion
	 * table. For example, 18 entries in nPotionsData give an offset of 18/2 - 1 = 8, so item 0
	 * sits in nArrayGoods row 8.
	 */
	public XPlayer(Games game) {
		super(game);
		disp = game.disp;

		nGoodsTotal = 32000;
		init(true);
		// Potion stacks come first in nArrayGoods, one row per potion row; item stacks start after them.
		nGoodsOffset = (short) (disp.nPotionsData.size() / 2 - 1);
	}

	/**
	 * When sms is false and the level purchase flag is set, the gain is doubled; an sms gain is
	 * always added once.
	 */
	public void addExp(int nv, boolean sms) {
		// 付费后经验加倍
		if (!sms) {
			if (GameActivity.isPayForLevel)
				nLevelExp[0] += nv * 2;
			else
				nLevelExp[0] += nv;
		} else {
			nLevelExp[0] += nv;
		}
		// The loop lets one large gain cross several levels. Example at level 1 with need 100:
		// gaining 250 levels up, leaves 150, and raises the need by 1*1+100 to 201; since 150 <
		// 201 the loop stops.
		while (nLevelExp[0] >= nLevelExp[1]) {
			// At MaxLevel the surplus is thrown away by zeroing the counter, which also ends the
			// loop.
			if (nShortData[25] < game.player.MaxLevel) {
				nLevelExp[0] -= nLevelExp[1];
				nLevelExp[1] += nShortData[25] * nShortData[25] + 100;
				setLevel(nShortData[25] + 1, 1, 1, true);
				nByteData[47] = (byte) game.disp.nObjPos[game.nObjItem[0][1]][1].length;

				// 升级后可点出新的技能
				game.player.nSkillValue++;
				addWord(game.StrWords[99]+nShortData[25]+game.StrWords[100]);
			} else
				nLevelExp[0] = 0;
		}
	}

	/**
	 * Starts a new character: all skill levels and special values go to 0, it drops back to level
	 * 1, sets the default shortcuts and the 100-experience threshold, allocates empty goods arrays
	 * and grants starting potions.
	 */
	@Override
	void reset() {
		// 1reset skill LV as 0
		for (int a = 0; a < game.player.nSkill.length; a++)
			game.player.nSkill[a][1] = 0;
		// 2reset skill special definition as 0
		for (int b = 0; b < nEspecial.length; b++)
			nEspecial[b] = 0;

		nShortData[12] = 0;
		nShortData[23] = 0;
		nShortcut = new byte[6];
		enemyUI = new int[5];

		nByteData[13] = 1;
		setLevel(1, 0, 0, false);
		nCurrentTotal = 0;

		// 设置快捷键初始值
		nShortcut[0] = -1;
		// Slots 1 to 3 start bound to skills 3, 4 and 5; the other slots stay empty (-1).
		nShortcut[1] = 3;
		nShortcut[2] = 4;
		nShortcut[3] = 5;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;

		nLevelExp[0] = 0;
		nLevelExp[1] = 100;
		disp.replaceUI(0, 0);
		disp.replaceUI(1, 0);
		disp.replaceUI(2, 0);
		disp.replaceUI(3, 0);
		// A new game starts with empty stacks: potions and items, and one row per pet.
		nArrayGoods = new short[nGoodsOffset + disp.nItemData.size() / 2 - 1][11];
		nPetGoods = new short[disp.nPetData.size() / 2 - 1][11];
		// These grants write potion rows 0 and 4 into the nArrayGoods just allocated, so they must
		// come after the allocation; that size depends on nGoodsOffset, which must already hold
		// the potion row count.
		addObj(0, 6, 10, false);
		addObj(4, 6, 10, false);
	}

	/**
	 * Builds a level-40 character with skills 4 to 7 bound and a 10000000 threshold. It does not
	 * reallocate nArrayGoods, so the arrays from an earlier reset must exist before the potion
	 * grant below.
	 */
	void superReset(){
		nShortcut = new byte[6];
		enemyUI = new int[5];
		nByteData[13] = 1;
		setLevel(40, 2, 0, false);
		nShortData[12] = 0;
		nCurrentTotal = 0;
		nShortcut[0] = 4;
		nShortcut[1] = 5;
		nShortcut[2] = 6;
		nShortcut[3] = 7;
		nShortcut[4] = -1;
		nShortcut[5] = -1;
		nLatestVillage = 0;
		nLevelExp[0] = 0;
		nLevelExp[1] = 10000000;
		addObj(0, 6, 10, false);
	}
	
	// 紀錄據點
	void setVillage(int nMap) {
		// Linear search by map number; a map that isn't a village leaves both the flags and
		// nLatestVillage unchanged.
		for (int i = 0; i < Village.length; i++) {
			if (nMap == Village[i][0]) {
				Village[i][3] = 1;
				nLatestVillage = (byte) i;
				break;
			}
		}
	}

	/**
	 * Runs on the player's death. It clears the screen and QTE state first, then picks one path. A
	 * paid game with no revives left goes to the payment send, an unpaid game revives for free,
	 * and a paid game with revives asks before using one.
	 */
	@Override
	void destory() {
		game.ScreenCenter = true;
		disp.GrayScreen = false;
		game.SkillButtonTime = 0;
		game.lastButton = 0;
		game.QTEButton = 0;
		game.SkillNum = null;
		if (GameActivity.isPayForGame && disp.revive <= 0) {
			game.Fin_SMSSend(1, "", 1, -1);
		} else if (!GameActivity.isPayForGame) {
			Dialog.getInstance(game).alert("不当心挂了？现在试玩大优惠，免费送你原地复活。", null,
					2);
			restartWithoutMoney();
		} else if (disp.revive > 0) {
			if (Dialog.getInstance(game).ask(
					"您还有" + disp.revive + "次原地复活的机会，是否使用？", 0)) {
				disp.revive--;
				restartWithoutMoney();
			} else {
				game.Fin_SMSSend(1, "", 1, -1);
			}

		}
	}

	/**
	 * Revives in place and also grants 2 revives and 10000 money, capped at 99999999, then saves
	 * the settings.
	 */
	public void restart() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		disp.revive += 2;
		game.player.nMoney += 10000;
		if (game.player.nMoney > 99999999)
			game.player.nMoney = 99999999;
		// 存檔
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements();
		// 還原BUFF
		for (int c = 0; c < 6; c++)
			nEspecial[c + 8] = 0;
		// After the buff slots nEspecial[8..13] are cleared, the values copied from [31] and [32]
		// replace the current [75] and [22], and HP and MP are refilled to their maximums.
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		// 還原體力魔法
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Same revive as restart but without the revive and money bonus.
	 */
	public void restartWithoutMoney() {
		disp.GrayScreen = false;
		setAction(nByteData[9], nByteData[11], NPC_IDLE);
		game.ScreenCenter = false;
		game.player.unHitTime = 200;
		// 存檔
		Rms = new RMSMg(game);
		Rms.saveSetting();
		Rms = null;
		nHurtNum.removeAllElements();
		// 還原BUFF
		for (int c = 0; c < 6; c++)
			nEspecial[c + 8] = 0;
		nByteData[43] = 0;
		nByteData[75] = nByteData[31];
		nByteData[22] = nByteData[32];
		// 還原體力魔法
		nIntData[0] = nIntData[1];
		nShortData[4] = nShortData[6];
	}

	/**
	 * Static, so it can end the game without a player instance; it only raises the game-over
	 * flags.
	 */
	public static void dead() {
		game.gameOver = true;
		game.bOver = true;
	}

	/**
	 * nObjType selects the kind of object: 4 money (iObj is the amount), 5 item (index offset by
	 * nGoodsOffset), 6 potion, 7 pet, 8 soul (iObj is the amount), and anything else equipment.
	 * Returns false only when GoodsCounter rejects the addition.
	 */
	boolean addObj(int iObj, int nObjType, int iValue, boolean view) {// 道具编号
																	// 数量
		String strTxt1[] = { "" };
		// Money is capped at 99999999 only on the way up; the message shows the loss or gain by
		// sign, and the title checks run after every change.
		if (nObjType == 4) {
			nMoney += iObj;
			if (nMoney > 99999999)
				nMoney = 99999999;
			if (iObj < 0) {
				if (view)
					addWord("失去 " + game.StrWords[41] + -iObj);
			} else {
				if (view)
					addWord("获得 " + game.StrWords[41] + iObj);
			}
			game.CheckTitleLevel(3, true);
			game.CheckTitleLevel(4, true);
			game.CheckTitleLevel(5, true);
		} else if (nObjType == 5) {
			// When the stack would pass 99, it is set to 99 and the full message is shown. Nothing
			// is checked with GoodsCounter, no task is updated, and the call still returns true.
			// Example: 95 held plus 10 gives 99.
			if (nArrayGoods[game.player.nGoodsOffset + iObj][2] + iValue > 99) {
				nArrayGoods[game.player.nGoodsOffset + iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				// A false result from GoodsCounter leaves the stack unchanged and makes addObj
				// return false.
				if (!game.gamesData.GoodsCounter(
						iObj + game.player.nGoodsOffset, disp.vecGetSetData(
								disp.nItemData, iObj, 2, 0, null, false),
						iValue, false)) {
					if (view)
						addWord(game.StrWords[39]);
					return false;
				}
				// Row layout: [0] own row index, [1] kind (1 potion, 2 item, 3 pet), [2] count,
				// [3] and [4] copied from the item data columns 2 and 6.
				nArrayGoods[game.player.nGoodsOffset + iObj][0] = (short) (game.player.nGoodsOffset + iObj);
				nArrayGoods[game.player.nGoodsOffset + iObj][1] = 2;
				nArrayGoods[game.player.nGoodsOffset + iObj][2] += iValue;
				nArrayGoods[game.player.nGoodsOffset + iObj][3] = (short) disp
						.vecGetSetData(disp.nItemData, iObj, 2, 0, null, false);
				nArrayGoods[game.player.nGoodsOffset + iObj][4] = (short) disp
						.vecGetSetData(disp.nItemData, iObj, 6, 0, null, false);
				disp.vecGetSetData(disp.nItemData, iObj, 0, 0, strTxt1, false);
				// The display name is the text before the first '/'.
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去 " + strTxt1[0] + " X" + -iValue);
				} else {
					// Only gains count toward collection tasks.
					taskGood(iObj, iValue);
					if (view)
						addWord("获得 " + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nObjType == 6) {
			// Potion rows are indexed by potion id directly, with no offset.
			if (nArrayGoods[iObj][2] + iValue > 99) {
				nArrayGoods[iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				if (!game.gamesData.GoodsCounter(iObj, disp.vecGetSetData(
						disp.nPotionsData, iObj, 1, 0, null, false), iValue,
						false)) {
					if (view)
						addWord(game.StrWords[39]);
					return false;
				}
				nArrayGoods[iObj][0] = (short) iObj;
				nArrayGoods[iObj][1] = 1;
				nArrayGoods[iObj][2] += iValue;
				nArrayGoods[iObj][3] = (short) disp.vecGetSetData(
						disp.nPotionsData, iObj, 1, 0, null, false);
				nArrayGoods[iObj][4] = (short) disp.vecGetSetData(
						disp.nPotionsData, iObj, 14, 0, null, false);
				disp.vecGetSetData(disp.nPotionsData, iObj, 0, 0, strTxt1,
						false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去 " + strTxt1[0] + " X" + -iValue);
				} else {
					if (view)
						addWord("获得 " + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nObjType == 7) {
			// Pet stacks use the same cap of 99 but skip the GoodsCounter check, so this branch
			// never returns false.
			if (nPetGoods[iObj][2] + iValue > 99) {
				nPetGoods[iObj][2] = 99;
				if (view)
					addWord(game.StrWords[40]);
			} else {
				nPetGoods[iObj][0] = (short) iObj;
				nPetGoods[iObj][1] = 3;
				nPetGoods[iObj][2] += iValue;
				nPetGoods[iObj][3] = (short) disp.vecGetSetData(disp.nPetData,
						iObj, 1, 0, null, false);
				nPetGoods[iObj][4] = (short) disp.vecGetSetData(disp.nPetData,
						iObj, 10, 0, null, false);
				disp.vecGetSetData(disp.nPetData, iObj, 0, 0, strTxt1, false);
				strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

				if (iValue < 0) {
					if (view)
						addWord("失去 " + strTxt1[0] + " X" + -iValue);
				} else {
					if (view)
						addWord("获得 " + strTxt1[0] + " X" + iValue);
				}
			}
		} else if (nObjType == 8) {
			nSoul += iObj;
			if (nSoul > 99999999)
				nSoul = 99999999;
			if (iObj < 0) {
				if (view)
					addWord("失去 魂" + -iObj);
			} else {
				if (view)
					addWord("获得 魂" + iObj);
			}
			game.CheckTitleLevel(44, true);
		// 装备
		} else {
			// Equipment counts as one slot per call whatever iValue is, and each gain below adds
			// exactly one entry.
			if (!game.gamesData.GoodsCounter(iObj, 1, iValue, false)) {
				if (view)
					addWord(game.StrWords[39]);
				return false;
			}
			disp.vecGetSetData(disp.nFurnishmentData, iObj, 0, 0, strTxt1,
					false);
			strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];

			// A removal deletes only the first entry whose [0] and [1] match iObj and nObjType,
			// and returns at once.
			if (iValue < 0) {
				for (int i = 0; i < nGoods.size(); i++) {
					short[] C_Temp = (short[]) nGoods.elementAt(i);
					if (iObj == C_Temp[0] && nObjType == C_Temp[1]) {
						nGoods.removeElementAt(i);
						break;
					}

				}
				if (view)
					addWord("失去 " + strTxt1[0] + " X" + -iValue);
				return true;
			} else {
				// New entry: id, 0, count 1, data column 1, six zeros, and data column 14 at index
				// 10.
				short[] C_Goods = {
						(short) iObj,
						0,
						1,
						(short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 1, 0, null, false),
						0,
						0,
						0,
						0,
						0,
						0,
						(short) disp.vecGetSetData(disp.nFurnishmentData, iObj, 14, 0, null, false)
						};
				nGoods.addElement(C_Goods);
				if (view)
					addWord("获得 " + strTxt1[0] + " X" + iValue);
			}
		}
		return true;
	}

	/**
	 * Setting nDrawGetGoods to false makes drawUI show the queue again.
	 */
	void addWord(String text) {
		game.nDrawGetGoods = false; // 重新滾動
		// Nothing is queued while the last queued text is the full-bag message StrWords[39]. A new
		// line is placed one line height lower per pair already queued; for example, with two
		// pairs and nLineH 20 its y is decHeight - 30 + 40.
		if (nGoodsWord.size() <= 1
				|| !game.StrWords[39].equals(nGoodsWord.elementAt(nGoodsWord
						.size() - 2).toString())) {
			int pos[] = { MainDisp.decHeight - 30 + ((nGoodsWord.size() / 2) * disp.nLineH), 0xffffff };
			nGoodsWord.addElement(text);
			nGoodsWord.addElement(pos);
		}
	}

	/**
	 * Returns false only when the potion is refused: HP or MP already full, or a bag that yielded
	 * nothing because the bag is full. Types other than 9, 10 and 14 do nothing but still return
	 * true.
	 */
	boolean usedItem(int id) {
		// 1.get type
		int type = disp.vecGetSetData((game.disp).nPotionsData, id, 1, 0, null, false);
		if (type == 9) {
			if (nIntData[0] == nIntData[1]) {
				Dialog.getInstance(game).alert("满血无法使用药剂", null,
						2);
				return false;
			}
			int nValue = disp.vecGetSetData(game.disp.nPotionsData, id, 3, 0,
					null, false);
			// The data value is scaled by 10; a value of 25 restores 250, clamped to the maximum.
			nValue *= 10;
			nIntData[0] += nValue;
			if (nIntData[0] > nIntData[1])
				nIntData[0] = nIntData[1];
			game.useRedItemTime++; // 成就统计--血药
		} else if (type == 10) {
			if (nShortData[4] == nShortData[6]) {
				Dialog.getInstance(game).alert("满蓝无法使用药剂", null,
						2);
				return false;
			}
			int nValue = disp.vecGetSetData(game.disp.nPotionsData, id,
					3, 0, null, false);
			nValue *= 10;
			nShortData[4] += nValue;
			if (nShortData[4] > nShortData[6])
				nShortData[4] = nShortData[6];

			game.useBlueItemTime++; // 成就统计--蓝药
		} else if (type == 14) {// 福袋
			Vector gained = new Vector();
			String strTxt1[] = { "" };
			boolean full = false;
			// A lucky bag has three reward slots: type in column i*3+2, id in i*3+3 and chance
			// percent in i*3+4. A slot of type 0 is skipped, and a slot pays out only when the
			// roll is below its chance.
			for (int i = 0; i < 3; i++) {
				int nType = disp.vecGetSetData(game.disp.nPotionsData, id,
						i * 3 + 2, 0, null, false);
				int nRand = disp.vecGetSetData(game.disp.nPotionsData, id,
						i * 3 + 4, 0, null, false);
				int rand = game.getRand(100);
				if (nType == 0 || rand >= nRand)
					continue;
				int nID = disp.vecGetSetData(game.disp.nPotionsData, id,
						i * 3 + 3, 0, null, false);
				// Each stacked reward gives 1 to 3 units.
				int rand2 = game.getRand(3) + 1;
				switch (nType) {
				case 1:// 装备
					if (!addObj(nID, 0, 1, false)) {
						full = true;
						// This break leaves only the switch, so later slots are still rolled after
						// the bag is found full.
						break;
					}
					disp.vecGetSetData(disp.nFurnishmentData, nID, 0, 0,
							strTxt1, false);
					strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
					gained.addElement(strTxt1[0] + " X1");
					break;
				case 2:// 道具
					Vector candidates = new Vector();
					// j runs over the same item rows that nArrayGoods reserves after nGoodsOffset.
					for (int j = 0; j <= disp.nItemData.size() / 2 - 2; j++) {
						// 类别
						int dc = disp.vecGetSetData(disp.nItemData, j, 4, 0, null, false);
						// 对应取出符合条件的道具
						if (dc / 10 == nID / 10) {
							// The tens digits already match here. An nID ending in 0 accepts any
							// subtype of that category; for example, 30 takes codes 30 to 39,
							// while 32 takes only 32.
							if (nID % 10 == 0) {// 无限定具体几号
								candidates.addElement(new Integer(j).toString());
							} else {
								if (dc % 10 == nID % 10) {
									candidates.addElement(new Integer(j)
											.toString());
								}
							}
						}
					}
					if (candidates.size() > 0) {// 随机出一个
						byte ID = (byte) (game.getRand(candidates.size()));
						byte iObj = (byte) Integer.parseInt(candidates
								.elementAt(ID).toString());
						if (!addObj(iObj, 5, rand2, false)) {// 道具ID, 类型5, 添加个数
							full = true;
							break;
						}
						disp.vecGetSetData(disp.nItemData, iObj, 0, 0, strTxt1, false);
						strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
						gained.addElement(strTxt1[0] + " X" + rand2);
					}
					break;
				case 3:// 药品
					if (!addObj(nID, 6, rand2, false)) {
						full = true;
						break;
					}
					disp.vecGetSetData(disp.nPotionsData, nID, 0, 0, strTxt1, false);
					strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
					gained.addElement(strTxt1[0] + " X" + rand2);
					break;
				case 4:// 金钱
					// Money varies by -20% to +20%. Example: nID 1000 with a roll of -5 gives 1000
					// * -5 / 100 + 1000 = 950.
					int rand3 = game.getRand(41) - 20;
					addObj((nID * rand3 / 100) + nID, 4, 0, false);
					gained.addElement("金钱"
							+ ((nID * rand3 / 100) + nID));
					break;
				case 5:// 宠物
					addObj(nID, 7, rand2, false);
					disp.vecGetSetData(disp.nPetData, nID, 0, 0, strTxt1, false);
					strTxt1[0] = MainDisp.splitString(strTxt1[0], '/')[0];
					gained.addElement(strTxt1[0] + " X" + rand2);
					break;
				}
			}
			// At most three gains are listed, and the full note is added when some reward didn't
			// fit.
			if (gained.size() > 0) {
				String s2 = "", s3 = "";
				String s1 = gained.elementAt(0).toString();
				if (gained.size() > 1) {
					s2 = "," + (gained.elementAt(1)).toString();
				}
				if (gained.size() > 2) {
					s3 = "," + (gained.elementAt(2)).toString();
				}
				Dialog.getInstance(game).alert("恭喜你获得了" + s1 + s2 + s3
						+ (full ? "，" + game.StrWords[39] : ""), null, 2);
			} else if (full) {// 背包已满：福袋留下
				// Returning false here means the bag was not consumed.
				Dialog.getInstance(game).alert(game.StrWords[39], null, 2);
				return false;
			} else {
				Dialog.getInstance(game).alert("福袋里什么都没，祝您好运", null,
						2);
			}
		}
		// The title checks run for every potion that was used successfully.
		game.CheckTitleLevel(37, true);
		game.CheckTitleLevel(38, true);
		return true;
	}

	/**
	 * Type 0 compares money against iValue hundreds, so iValue 5 needs 500. Types 1 and 2 ask
	 * ItemAmount with different flags, and any other type looks up the item row shifted by
	 * nGoodsOffset.
	 */
	boolean CheckObj(int iObjType, int iObj, int iValue) {
		return iObjType == 0 ? game.player.nMoney >= iValue * 100
				: iObjType == 1 ? game.ItemAmount(iObj, true, true) >= iValue
				: iObjType == 2 ? game.ItemAmount(iObj, false, false) >= iValue
						:
						game.ItemAmount(game.player.nGoodsOffset + iObj, false,
								false) >= iValue;
	}
	
	
	/**
	 * Skill 0 never qualifies; any other skill follows isJueXing. doKey and drawUI use a true
	 * result to halve the cooldown.
	 */
	boolean checkSkill(int id){
		return id==0?false:isJueXing;
	}

	// 触屏按钮区域检测
	public int isInUI(int x, int y) {
		// 技能1
		short np[] = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0,3);
		// Each button repeats the same steps: the outline is stored 27 pixels up and left of the
		// frame point so the 54-pixel box is centred on it, and a 38x38 hit rectangle is
		// registered with the key code in the last argument. The attack button gets 60x60.
		nTouchBoxPos[0][0] = np[0] - 27;
		nTouchBoxPos[0][1] = np[1] - 27;
		disp.setPointerRect(0, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 8);
		// 技能2
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 4);
		nTouchBoxPos[1][0] = np[0] - 27;
		nTouchBoxPos[1][1] = np[1] - 27;
		disp.setPointerRect(1, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 10);
		// 技能3
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 5);
		nTouchBoxPos[2][0] = np[0] - 27;
		nTouchBoxPos[2][1] = np[1] - 27;
		disp.setPointerRect(2, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 14);
		// 技能4
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 6);
		nTouchBoxPos[3][0] = np[0] - 27;
		nTouchBoxPos[3][1] = np[1] - 27;
		disp.setPointerRect(3, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 16);
		// 飛行
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 11);
		nTouchBoxPos[4][0] = np[0] - 27;
		nTouchBoxPos[4][1] = np[1] - 27;
		disp.setPointerRect(4, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 7);
		// 技能5
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 7);
		nTouchBoxPos[5][0] = np[0] - 27;
		nTouchBoxPos[5][1] = np[1] - 27;
		disp.setPointerRect(5, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 17);
		// 小地圖
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 8);
		nTouchBoxPos[6][0] = np[0] - 27;
		nTouchBoxPos[6][1] = np[1] - 27;
		disp.setPointerRect(6, np[0] - 19, np[1] - 19, 19 * 2, 19 * 2, 18);
		// 攻擊
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth,MainDisp.decHeight, 0, 13);
		nTouchBoxPos[7][0] = np[0] - 27;
		nTouchBoxPos[7][1] = np[1] - 27;
		disp.setPointerRect(7, np[0] - 30, np[1] - 30, 30 * 2, 30 * 2, 12);

		// 区域检测
		int nKey = disp.PointerArea(x, y);
		// PointerArea returns 0 when no button was hit, and only then is the point tried as a
		// direction pad press.
		if (nKey == 0)
			nKey = move(x, y, true);
		return nKey;
	}

	// 处理按键与触屏输入：技能、移动、攻击、飞行、小地图、存档
	@Override
	void doKey(int nKey, boolean bSet, int nPoint) {
		// 受击信息显示倒计时
		if (nHurtUi > 0) {
			// The hurt-info display counts down one step per call and hides once it reaches 0.
			nHurtUi--;
			if (nHurtUi <= 0)
				game.nDrawHurtUI = false;
		}

		// A slot whose skill charge is below its cooldown refills only after its SkillTimer has
		// reached 0.
		for (int i = 0; i < 6; i++) {
			if (nShortcut[i] >= 0 &&
					nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]
					&& SkillTimer[i]==0) {
				nSkill[nShortcut[i]][4] = nSkill[nShortcut[i]][2];
			}
		}
		// With no key and no touch, a moving player drops to idle, or to flying idle during a
		// flight. stop lets WhirlwindMove halt the flight on its next call.
		if (nKey == 0 && nPoint == 0) {
			game.bUpdate |= 1;
			if (bSet) {
				if (nByteData[10] != NPC_IDLE && nByteData[10] != NPC_FLYIDLE) {
					if (GamesData.FlyCrossMap)
						setAction(nByteData[9], nByteData[11], NPC_FLYIDLE);
					else
						setAction(nByteData[9], nByteData[11], NPC_IDLE);
				}
			}
			if (nByteData[10] == NPC_FLY)
				stop = true;
		} else if (nByteData[10] != NPC_HURT && nByteData[10] != NPC_DEATH) {
			// 移动路线
			int newDir = -1;
			int newAtk = 0;
			// A touch is turned into the same key codes as keys; a touch takes priority.
			int nTempPoint = nPoint != 0 ? (((game).getKey(nPoint))) : nKey;
			switch (nTempPoint) {
			case 7: {
				// 飛行
				if (TryFlyTime == 10) {
					Dialog.getInstance(game).alert("未开启飞行剧情", null,
							2);
				} else {
					// When nSMSEver[7] is 1, flight toggles directly; otherwise the purchase
					// message is shown unless the player is already flying or both nSMSEver[6] and
					// TryFlyTime are 0.
					if (disp.nSMSEver[7] != 1) {
						if (!GamesData.FlyCrossMap
								&& (disp.nSMSEver[6] != 0 || TryFlyTime != 0))
							Dialog.getInstance(game).alert("没有购买飞行，请进入游戏商城购买。", null,
									2);
						else
							game.gamesData.FlyCrossMap(nByteData[9]);
					} else {
						game.gamesData.FlyCrossMap(nByteData[9]);
					}
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			// Skill slot 0. A pending QTE or combo follow-up fires first; then the skill casts
			// only if its charge is full and MP covers TakeMP.
			case 8: {
				// QTE
				if (game.QTEButton == 1) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 1, 2);
				}
				if (game.lastButton == 1) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[0]],
							nByteData[9], 1, 1);
				}
				// 冷却完毕且蓝量足够时释放技能
				if (nShortcut[0] >= 0 &&
						nSkill[nShortcut[0]][4] >= nSkill[nShortcut[0]][2]
						&& nShortData[4] >= TakeMP(nShortcut[0])) {
					if (game.gamesData.Fin_UsedSkill(this,
							nSkill[nShortcut[0]], nByteData[9], 1, 0)) {
						nByteData[44] = nShortcut[0];
						nShortData[4] -= TakeMP(nShortcut[0]);
						// Example cooldown 10: the timer becomes 10 * 1000 / 40 = 250, or (10 - 5)
						// * 1000 / 40 = 125 when checkSkill halves it.
						SkillTimer[0] = (nSkill[nShortcut[0]][2] - (checkSkill(nShortcut[0])?nSkill[nShortcut[0]][2]/2:0))*1000/40;//技能时间倒计时
						nSkill[nShortcut[0]][4] = 0;
					}
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			// Direction keys only turn or move the player in the states that Response accepts.
			case 9:
			case 19: {
				if (Response(nByteData[10]))
					newDir = 2;
				break;
			}
			case 10: {
				// QTE
				if (game.QTEButton == 2) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 2, 2);
				}
				if (game.lastButton == 2) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[1]],
							nByteData[9], 2, 1);
				}
				if (nShortcut[1] >= 0 &&
						nSkill[nShortcut[1]][4] >= nSkill[nShortcut[1]][2]
						&& nShortData[4] >= TakeMP(nShortcut[1])) {
					if (game.gamesData.Fin_UsedSkill(this,
							nSkill[nShortcut[1]], nByteData[9], 2, 0)) {
						nByteData[44] = nShortcut[1];
						nShortData[4] -= TakeMP(nShortcut[1]);
						SkillTimer[1] = (nSkill[nShortcut[1]][2] - (checkSkill(nShortcut[1])?nSkill[nShortcut[1]][2]/2:0))*1000/40;//技能时间倒计时
						nSkill[nShortcut[1]][4] = 0;
					}
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			case 11:
			case 21: {
				if (Response(nByteData[10]))
					newDir = 3;
				break;
			}
			case 12:
			case 23: {
				// Looks one step ahead. An object with trigger 7 there queues its event and
				// switches the game status, and the break skips the attack.
				short np[] = game.getNewPos(nShortData[0], nShortData[1],nByteData[22], nByteData[9]);// 玩家
				XObj obj = game.passAble(np[0], np[1],(nObjSpeed >> 16) & 255, (nObjSpeed >> 24) & 255,this, true, null,3);
				if (obj != null && obj != this) {
					if (obj.nDrawPos != null) {
						if (obj.runTrigger(7, 0)) {
							GameShare triggerData = new GameShare(obj.nByteData[8], 7, game.
									getSetNPCStatus(-1, obj.nByteData[8], 0,
											false), obj);
							// 有事件要執行
							game.triggerVector.addElement(triggerData);
							game.disp.nSaveStatus = 4;
							game.getSetStatus(0, 18, true);
							break;
						}
					} else {
						if (obj.nDrawPos == null) {
						}
					}
				}
				
				// QTE
				if (game.QTEButton == 3) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 0, 2);
				}
				
				// AnswerAttack always returns true, so reaching this line always starts or
				// continues an attack.
				if (AnswerAttack())
					newAtk = 1;
				 disp.ClearPointerRect();
				break;
			}
			case 13:
			case 22: {
				if (Response(nByteData[10]))
					newDir = 1;
				break;
			}
			case 14: {
				// QTE
				if (game.QTEButton == 4)
					game.gamesData.Fin_UsedSkill(this, (game.SkillNum), nByteData[9], 3, 2);

				if (game.lastButton == 3)
					game.gamesData.Fin_UsedSkill(this, (nSkill[nShortcut[2]]), (nByteData[9]), 3, 1);

				if (nShortcut[2] >= 0
						&& nSkill[nShortcut[2]][4] >= nSkill[nShortcut[2]][2]
						&& nShortData[4] >= TakeMP(nShortcut[2]))
					if (game.gamesData.Fin_UsedSkill(
							this, (nSkill[nShortcut[2]]), (nByteData[9]),3, 0)) {
						nByteData[44] = nShortcut[2];
						nShortData[4] -= TakeMP(nShortcut[2]);
						SkillTimer[2] = (nSkill[nShortcut[2]][2] - (checkSkill(nShortcut[2])?nSkill[nShortcut[2]][2]/2:0))*1000/40;//技能时间倒计时
						nSkill[nShortcut[2]][4] = 0;
					}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			case 15:
			case 20: {
				if (Response(nByteData[10]))
					newDir = 0;
				break;
			}
			case 16: {
				// QTE
				if (game.QTEButton == 5) {
					game.gamesData.Fin_UsedSkill(this, game.SkillNum, nByteData[9], 4, 2);
				}
				if (game.lastButton == 4) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]],
							nByteData[9], 4, 1);
				}
				if (nShortcut[3] >= 0 &&
						nSkill[nShortcut[3]][4] >= nSkill[nShortcut[3]][2]
						&& nShortData[4] >= TakeMP(nShortcut[3])) {
					if (game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[3]],
							nByteData[9], 4, 0)) {
						nByteData[44] = nShortcut[3];
						nShortData[4] -= TakeMP(nShortcut[3]);
						SkillTimer[3] = (nSkill[nShortcut[3]][2] - (checkSkill(nShortcut[3])?nSkill[nShortcut[3]][2]/2:0))*1000/40;//技能时间倒计时
						nSkill[nShortcut[3]][4] = 0;
					}
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}

			case 17: {
				if (game.lastButton == 5) {
					game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]],
							nByteData[9], 5, 1);
				}
				if (nShortcut[4] >= 0 &&
						nSkill[nShortcut[4]][4] >= nSkill[nShortcut[4]][2]
						&& nShortData[4] >= TakeMP(nShortcut[4])) {
					if (game.gamesData.Fin_UsedSkill(this, nSkill[nShortcut[4]],
							nByteData[9], 5, 0)) {
						nByteData[44] = nShortcut[4];
						nShortData[4] -= TakeMP(nShortcut[4]);
						SkillTimer[4] = (nSkill[nShortcut[4]][2] - (checkSkill(nShortcut[4])?nSkill[nShortcut[4]][2]/2:0))*1000/40;//技能时间倒计时
						nSkill[nShortcut[4]][4] = 0;
					}
				}
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			case 18: {
				// 切换小地图大小
				game.miniMapSize++;
				if (game.miniMapSize > 2) {
					game.miniMapSize = 0;
				}
				game.initMiniMap();
				game.bUpdate |= 1;
				disp.clearKey();
				disp.clearPointer();
				disp.ClearPointerRect();
				break;
			}
			// Quick save is refused on the listed TollGate values, and also when no save slot has
			// been chosen yet (lastSaveID -1). Settings are saved only after the game save
			// succeeds.
			case 99: {
				// 快速保存
				if (game.TollGate == 4 || game.TollGate == 6
						|| game.TollGate == 8 || game.TollGate == 12
						|| game.TollGate == 19 || game.TollGate == 25
						|| game.TollGate == 28 || game.TollGate == 39
						|| game.TollGate == 42 || game.TollGate == 44
						|| game.TollGate == 45 || game.TollGate == 46
						|| game.TollGate == 54 || game.TollGate == 57
						|| game.TollGate == 59 || game.TollGate == 60
						|| game.TollGate == 61 || game.TollGate == 62
						|| game.TollGate == 65 || game.TollGate == 70 || game.TollGate == 71
						|| game.TollGate == 72 || game.TollGate == 73 || game.TollGate == 74) {
					Dialog.getInstance(game).alert("此地图不能保存", null,
							2);
				} else {
					if(disp.Rms==null)
						disp.Rms = new RMSMg(game);
					if(MainDisp.lastSaveID == -1) {
						Dialog.getInstance(game).alert("快速储存失败，请先创建一个存档", null,
								2);
						break;
					}
					
					if (disp.Rms.saveGame(MainDisp.lastSaveID)) {
						disp.Rms.saveSetting();
						Dialog.getInstance(game).alert("保存成功", null,
								2);
					} else {
						Dialog.getInstance(game).alert("保存失败", null,
								2);
					}
				}
				break;
			}
			}
			// From idle or move, the attack starts at combo step 0. During an attack, the step
			// advances once per nActSwit signal near the end of the animation (past frame length -
			// 4) and wraps from 4 back to 0.
			if(newAtk>0){
				switch(nByteData[10]){
					case NPC_IDLE:
	        		case NPC_MOVE:
	        			nByteData[12] = 0;
	        			nByteData[42] = 0;
                        setAction(nByteData[9], nByteData[11], NPC_ATTACK);
                        break;
					case NPC_ATTACK:
	        			if (nByteData[6] > (nDrawPos[nByteData[7]].length - 4)) {
	    					if(nActSwit){
	    						nByteData[12]++;
	    						nActSwit = false;
	    					}
	    					
	    					if (nByteData[12] > 3)
	                            nByteData[12] = 0;
	    				}
	        			break;
				}
				game.bUpdate |= 1;
			}
			if (newDir >= 0) {
				stop = false; 
				// In the whirlwind state the speed is forced to 5 and only the facing changes.
				// Otherwise a new direction just turns the player, and the same direction starts a
				// move or flight from animation frame 1.
				if(nByteData[10] == PLAYER_DAZHAO4){
					nByteData[22] = 5;
					setAction(newDir, newDir, nByteData[10]);
					game.bUpdate |= 1;
				}else if (nByteData[9] != newDir) {
					setAction(newDir, newDir, nByteData[10]);
				} else if (nByteData[10] != NPC_MOVE && nByteData[10] != NPC_FLY) {
					// 不行动情况下开始行动
					if(GamesData.FlyCrossMap)
						setAction(newDir, newDir, NPC_FLY); // 飛行狀態11
					else
						setAction(newDir, newDir, NPC_MOVE); // run狀態1
					nByteData[6] = 1;
					game.bUpdate |= 1;
				}
			}
		}
	}

	/**
	 * Reads the virtual pad anchored at frame 35 from the bottom-left corner. A point counts only
	 * inside radius 77 and outside the inner radius: 15, or 0 when nearOnly. Zero means no
	 * direction.
	 */
	int move(int x, int y, boolean nearOnly) {
		short outerRadius = 77;
		short innerRadius = 15;		/* 中區觸發範圍判定 */
		if (nearOnly)
			innerRadius = 0;
		short npp[] = disp.Fin_getFrame(null, disp.uiSTRole, 0,
				MainDisp.decHeight, 0, 35);
		int dx = x - npp[0];
		int dy = y - npp[1];
		final int direction;
		// Setting dx to at least 1 keeps the dy / dx division from dividing by zero.
		if (dx == 0)
			dx = 1;
		if (Math.pow(dx, 2) + Math.pow(dy, 2) < Math.pow(outerRadius, 2)
				&& Math.pow(dx, 2) + Math.pow(dy, 2) > Math.pow(innerRadius, 2)) {
			// Example offset (+40, +10): 1700 is within 77² and 15², 10 / 40 is 0 in integer
			// division, atan gives 0, and the result is 13. Offsets below the centre give 15 and
			// above give 9 when outside ±45 degrees.
			double angle = Math.atan(dy / dx);
			if (dx >= 0) {
				direction = (angle < Math.PI / 4 && angle > -Math.PI / 4) ? 13 : dy > 0 ? 15: 9;
			} else {
				direction = (angle < Math.PI / 4 && angle > -Math.PI / 4) ? 11 : dy > 0 ? 15: 9;
			}
		} else {
			direction = 0;
		}
		return direction;
	}

	/**
	 * The states in which direction input is accepted.
	 */
	boolean Response(byte ns) {
		return ns == NPC_IDLE || ns == NPC_MOVE || ns == NPC_FLY || ns == NPC_FLYIDLE || ns == PLAYER_DAZHAO4;
	}

	@Override
	boolean WhirlwindMove(int nClass, byte ns) {
		// Steps are twice the stored speed; a pending stop zeroes this step's speed and switches
		// to flying idle.
		byte nspeed = (byte) (nByteData[22] * 2);// 移動速度
		if (stop) {
			nspeed = 0;
			setAction(nByteData[9], nByteData[11], NPC_FLYIDLE);
			stop = false;
		}
		short np[] = game.getNewPos(nShortData[0], nShortData[1], nspeed,
				nByteData[9]);// 玩家
		short nx = np[0];
		short ny = np[1];
		XObj obj = game.passAble(nx, ny, (nObjSpeed >> 16) & 255,
				(nObjSpeed >> 24) & 255, this, true, null,3);
		if (obj != null && obj != this) {
			// While wandering (nClass 1), an object without draw data blocks the move (returns
			// true), and trigger 4 queues its event and stops the player. In other classes,
			// objects without draw data are ignored.
			if (nClass == 1) { // 游走时
				if (obj.nDrawPos == null) {
					return true;
				}
				if (obj.runTrigger(4, 0)) {
					GameShare triggerData = new GameShare(obj.nByteData[8], 4, game
							.getSetNPCStatus(-1, obj.nByteData[8], 0, false),
							obj);
					// 有事件要執行
					game.triggerVector.addElement(triggerData);
					game.disp.nSaveStatus = 4;
					game.getSetStatus(0, 18, true);// 思考后停住人物
					return true;
				}
			}
			if (obj.nDrawPos == null) {
				obj = null;
			}
		}

		/* 旋风状态下按攻击频率进行攻击 */
		if (ns == PLAYER_DAZHAO4
				&& (fillKeyFrameData(nByteData[7], nByteData[6], 1) >> 1 & 1) == 1) {
			// The attack box is the offset rectangle nAttRect moved to the player's position.
			short rect[] = {
					(short) (nAttRect[0] + nShortData[0]),
					(short) (nAttRect[1] + nShortData[1]),
					(short) (nAttRect[2] + nShortData[0]),
					(short) (nAttRect[3] + nShortData[1]) };
			// 根据攻击速度决定攻击频率
			int nSpeed = nByteData[75] * nFreq;
			// Hits fire every nSpeed-th value of change. Example: nByteData[75] 2 and nFreq 3 hit
			// when change is a multiple of 6, and a product below 2 hits on every keyframe.
			if (nSpeed < 2 || ((change % nSpeed) == 0)) {
				RunAttack(rect, PLAYER_DAZHAO1, attackType);/*玩家迴轉攻擊*/
			}
		}

		// 不碰撞到物件，就走動
		if (obj == null) {
			// The position and the grid cell change only when nothing solid is ahead.
			nShortData[0] = nx;
			nShortData[1] = ny;
			// 替换到新格
			short ps[] = game.posToGrid(nShortData[0], nShortData[1], null,true);
			nByteData[0] = (byte) ps[0];
			nByteData[1] = (byte) ps[1];

			game.bUpdate |= 2;
		}
		return false;
	}

	void drawAttribute(Graphics g, int px, int py, String nValue) {
		disp.drawString(g, px, py, nValue, false, null, 10, 10);
	}

	/**
	 * Skipped entirely before the animation data is loaded or while nDrawUI is set.
	 */
	void drawUI(Graphics g) { // 绘制人物状态
		if (nDrawPos == null)
			return;
		if (nDrawUI)
			return;
		if (disp.bShowTouchArea) {
			for (int i = 0; i < nTouchBoxPos.length; i++) {
				g.setColor(0xff0000);
				g.drawRect(nTouchBoxPos[i][0], nTouchBoxPos[i][1],
						54, 54);
			}
		}
		int wxk = 66;
		disp.drawUI(g, disp.uiSTRole, 0, 0, 0, -1, null);
		disp.drawUI(g, disp.uiSTRole, 0, MainDisp.decHeight, 0, -1, null);
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, 0, 0, -1, null);
		disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, -1, null);
		// HP
		short np[] = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 0);
		// Bars scale current over maximum to a fixed width; HP 150 of 300 gives 40 of 80 pixels,
		// and experience uses 180 pixels.
		int barW = (nIntData[0] * 80) / nIntData[1];
		short[] clipHp = {np[0],
				np[1],
				(short) (np[0] + barW),
				(short) (np[1] + 5)};
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 0, clipHp);
		// MP
		np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 1);
		barW = (nShortData[4] * 80) / nShortData[6];
		short[] clipSp = {np[0],
				np[1],
				(short) (np[0] + barW),
				(short) (np[1] + 5),
				};
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 1, clipSp);
		// EXP
		np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 2);
		barW = (nLevelExp[0] * 180) / nLevelExp[1];
		short[] clipExp = {np[0],
				np[1],
				(short) (np[0] + barW),
				(short) (np[1] + 9),
				};
		disp.drawUI(g, disp.uiSTRole, np[0], np[1], 1, 2, clipExp);
		// 等级
		np = disp.Fin_getFrame(null, disp.uiSTRole, 0, 0, 0, 12);
		// The level is shifted left by digit count so it stays centred: 1, 2 or 3 digits.
		if (game.player.nShortData[25] < 10) {
			drawAttribute(g, np[0] + 9, np[1], ""+ game.player.nShortData[25]);
		} else if (game.player.nShortData[25] < 100) {
			drawAttribute(g, np[0] + 4, np[1], ""+ game.player.nShortData[25]);
		} else
			drawAttribute(g, np[0] - 1, np[1], ""+ game.player.nShortData[25]);
		g.setColor(1827328);
		// 倒计时
		if (game.drawClock) {
			// ClockTime counts 20 ticks per second, so 1200 per minute; 2500 ticks shows 02:05.
			int min = game.ClockTime / 1200;
			if (min < 10) {
				disp.drawString(g, MainDisp.decWidth - 88, 20, "0" + min, false, null, 7, 19);
			} else {
				disp.drawString(g, MainDisp.decWidth - 88, 20, "" + min, false, null, 7, 19);
			}
			disp.drawString(g, MainDisp.decWidth - 49, 20, ":", false, null, 7, 19);
			int sec = game.ClockTime % 1200 / 20;
			if (sec < 10) {
				disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, "0" + sec, false, null, 7, 19);
			} else {
				disp.drawString(g, MainDisp.decWidth - 75 + 35, 20, "" + sec, false, null, 7, 19);
			}
		}
		int fontH = MainDisp.font.getHeight();
		int ux = MainDisp.decWidth - wxk + 0;
		// 受击时显示名称
		if (nHurtUi > 0) {
			g.setFont(MainDisp.font);
			MainDisp.drawDString(drawName, ux + 63, 48, g, 16777215, 0, 24);
		}
		// 连击
		if (Combo > 0) {
			disp.drawString(g, MainDisp.decWidth - 70, fontH + 60, "@", false, null, 7, 13);
			// digit
			if (Combo < 10) {
				// The combo number moves 25 pixels left per extra digit so it stays right-aligned
				// against the '@' sign.
				disp.drawString(g, MainDisp.decWidth - 70 - 25, fontH + 60, "" + Combo, false, null, 12, 25);
			} else {
				if (Combo < 100) {
					disp.drawString(g, MainDisp.decWidth - 70 - 50, fontH + 60, "" + Combo, false, null, 12, 25);
				} else {
					if (Combo < 1000)
						disp.drawString(g, MainDisp.decWidth - 70 - 75, fontH + 60, "" + Combo, false, null, 12, 25);
					else
						disp.drawString(g, MainDisp.decWidth - 70 - 100, fontH + 60, "" + Combo, false, null, 12, 25);
				}
			}
		}
		// 药品数量
		for (int i = 0; i < 2; i++) {
			// Each of the two potion buttons shows the total of four potion rows (0-3 and 4-7), so
			// at least eight potion rows must exist.
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, i + 9);
			disp.drawUI(g, disp.uiSTRole, np[0] - 6, np[1] - 6, 9, i + 8, null);
			short tempNum = 0;
			for (int j = 0; j < 4; j++) {
				tempNum += nArrayGoods[i * 4 + j][2];
			}
			if (tempNum > 99) {
				disp.drawString(g, np[0] + 2, np[1] + 0, "" + tempNum, false, null, 6, 7);
			} else if (tempNum > 9) {
				disp.drawString(g, np[0] + 6, np[1] + 0, "" + tempNum, false, null, 6, 7);
			} else {
				disp.drawString(g, np[0] + 10, np[1] + 0, "" + tempNum, false, null, 6, 7);
			}
		}
		int offx = -4;
		int offy = 4;
		// 技能
		for (int i = 0; i < 6; i++) {
			np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, i + 3);
			if (nShortcut[i] >= 0) {
				disp.drawUI(g, disp.uiSTRole, np[0] + 0, np[1] + 1, 8, nShortcut[i] + 17, null);
				if (nShortData[4] < TakeMP(nShortcut[i])) {
					disp.drawUI(g, disp.uiSTRole, np[0], np[1], 8, 31, null);
				}
				// 冷却扇形
				if (nSkill[nShortcut[i]][4] < nSkill[nShortcut[i]][2]) {
					// The dark sector is the fraction of the cooldown still left, times 360; a
					// timer of 125 out of a 250 cooldown draws 180 degrees.
					int arcAngle = SkillTimer[i]*40*360/((nSkill[nShortcut[i]][2] - (checkSkill(nShortcut[i])?nSkill[nShortcut[i]][2]/2:0))*1000);
					g.setColor(0x1e1d1e);
					g.fillArc(np[0] - 13+offx, np[1] - 13-offy, 34,
							34, 95, arcAngle);
				}
			}
			// Slot frames map to 1, 3, 7, 9, 14 and 15 for slots 0 to 5.
			disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 9, 6, (i < 2) ? i * 2 + 1 : i < 4 ? (i + 1) * 2 + 1 : i + 10, null);
		}
		// 飛行
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 11);
		disp.drawUI(g, disp.uiSTRole, np[0] - 7, np[1] - 9, 6, 0, null);
		// 攻擊
		np = disp.Fin_getFrame(null, disp.uiSTRole, MainDisp.decWidth, MainDisp.decHeight, 0, 13);
		disp.drawUI(g, disp.uiSTRole, np[0] - 3, np[1] - 4, 6, 5, null);
		// 设置飞字
		if (!game.nDrawGetGoods) {
			// Only the first queued message is drawn, and only once its y is at or above decHeight
			// - 30.
			for (int i = 0; i < nGoodsWord.size() / 2; i++) {
				if (i == 0) {
					disp.drawUI(g, disp.uiSTRole, MainDisp.decWidth / 2, 290, 1, 3, null);
				}
				if (i > 0)
					break;
				if (((int[])nGoodsWord.elementAt(i * 2 + 1))[0] <= MainDisp.decHeight - 30)
					MainDisp.draw5DString(nGoodsWord.elementAt(i * 2).toString(),MainDisp.decWidth / 2, (30 - MainDisp.font.getHeight())/2 + 290, g,
							16777215, 0, 17);
			}
		}
		g.setClip(0, 0, MainDisp.decWidth, MainDisp.decHeight);
	}

	/**
	 * Always sets status 2 and reports success.
	 */
	boolean AnswerAttack() {
		game.getSetStatus(2, 0, false);
		return true;
	}

	 /**
	  * Picks one item at random from the rows whose category code matches CollRange, with the same
	  * rule as the lucky bag, and adds CollCount of it with a visible message; if no row matches,
	  * nothing is added.
	  */
	 void Collection() {
		 Vector candidates = new Vector();
		 for (int i = 0; i <= disp.nItemData.size() / 2 - 2; i++) {
			// 类别
			int dc = disp.vecGetSetData(disp.nItemData, i, 4, 0, null,
					false);
			// 对应取出符合条件的道具
			if (dc / 10 == CollRange / 10) {
				if (CollRange % 10 == 0) {// 无限定具体几号
					candidates.addElement(new Integer(i).toString());
				} else {
					if (dc % 10 == CollRange % 10) {
						candidates.addElement(new Integer(i).toString());
					}
				}
			}
		}
		if (candidates.size() > 0) {// 随机出一个
			byte id = (byte) (game.getRand(candidates.size()));
			byte iObj = (byte) Integer.parseInt(candidates.elementAt(id)
					.toString());
			addObj(iObj, 5, game.player.CollCount, true);
		}
	}

	/**
	 * Only the first active task (state 1) among tasks 11 to 15 that asks for this item is
	 * advanced. It completes (state 2) once its progress in [4] reaches the target in [3], and
	 * nTaskCount is set to 9 if it was 0.
	 */
	void taskGood(int id, int nVaule) { // 收集到哪个道具
		for (int i = 0; i < 5; i++) {
			if (game.nGameTask[i + 11][0] != 1
					|| id != game.nGameTask[i + 11][2])
				continue;
			game.nGameTask[i + 11][4] += nVaule;
			if (game.nGameTask[i + 11][4] >= game.nGameTask[i + 11][3]) {
				game.nGameTask[i + 11][0] = 2;
				if (game.nTaskCount == 0)
					game.nTaskCount = 9;
			}
			break;
		}
	}

	void GetsetGameTimer(boolean bset) {
	}

	/**
	 * The MP cost grows by 5 per skill level above 1; a base of 20 at level 3 costs 30, and at
	 * level 0 the cost is the base minus 5.
	 */
	short TakeMP(int nID) {
		short ac = (short) game.disp.vecGetSetData(disp.nSkillData, nID, 3, 0, null, false);
		return (short) (ac + (nSkill[nID][1] - 1 ) * 5 );
	}

}
