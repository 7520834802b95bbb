/*
 * Keeps the state of one object on the map in packed arrays and drives it one tick at a time. init
 * sizes the arrays, setData places the object on the grid and loads its first key frame, and
 * setLevel fills stats, attacks, skills and equipment bonuses from the game's character tables.
 * Each tick, run advances the animation frame, counts down effects and cooldowns, then acts on the
 * action code in nByteData[10], which setAction also maps to an animation row in nByteData[7].
 * Attack frames build rectangles through fillKeyFrameData and pass them to RunAttack, which tests
 * drawn objects of the other side with hitObj and applies damage, knockback and status effects.
 * The draw methods render from the same state, and saveGame and loadGame write and read the fields
 * in one fixed order, so the two must change together.
 */
package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * Most state lives in nIntData, nShortData and nByteData by index rather than in named fields. The
 * full layout (76 bytes, 26 shorts) exists only after init(true), and many methods test
 * nByteData.length > 14 to tell the full form from the short one.
 */
public class XObj
{
  /**
   * Action codes kept in nByteData[10]; setAction turns each one into an animation row and run
   * dispatches on it. The values only need to be distinct because they are switch labels, so
   * PLAYER_DAZHAO5 and NPC_SHUNYI to NPC_ZHADAN sit above the rest of the sequence and 10 is not
   * used.
   */
  static final byte NPC_IDLE = 0;
  static final byte NPC_MOVE = 1;
  static final byte NPC_COLLECTION = 2;
  static final byte NPC_ATTACK = 3;
  static final byte NPC_FREEZ = 4;
  static final byte NPC_DEATH = 5;
  static final byte NPC_MAGIC = 6;
  static final byte NPC_WARILY = 7;
  static final byte NPC_HURT = 8;
  static final byte NPC_PRAYER = 9;
  static final byte NPC_FLY = 11;
  static final byte NPC_FLYIDLE = 12;
  static final byte NPC_TONGYONG = 13;
  static final byte PLAYER_JINSHEN1 = 14;
  static final byte PLAYER_JINSHEN2 = 15;
  static final byte PLAYER_JINSHEN3 = 16;
  static final byte PLAYER_FASHE1 = 17;
  static final byte PLAYER_FASHE2 = 18;
  static final byte PLAYER_FASHE3 = 19;
  static final byte PLAYER_CHONGCI1 = 20;
  static final byte PLAYER_CHONGCI2 = 21;
  static final byte PLAYER_CHONGCI3 = 22;
  static final byte PLAYER_FANWEI1 = 23;
  static final byte PLAYER_FANWEI2 = 24;
  static final byte PLAYER_FANWEI3 = 25;
  static final byte PLAYER_DAZHAO1 = 26;
  static final byte PLAYER_DAZHAO2 = 27;
  static final byte PLAYER_DAZHAO3 = 28;
  static final byte PLAYER_DAZHAO4 = 29;
  static final byte PLAYER_DAZHAO5 = 70;
  static final byte PLAYER_JUEXING = 30;
  static final byte PET_FENGNU = 31;

  static final byte PET_LEIBAO = 32;
  static final byte PET_NEIHEBAO = 33;
  static final byte PET_FENGLINGFEIDAO = 34;
  static final byte NPC_ZHAOHUAN = 35;
  static final byte NPC_XIXUE = 36;
  static final byte NPC_DIANSHI1 = 37;
  static final byte NPC_DIANSHI2 = 38;
  static final byte NPC_DIANSHI3 = 39;
  static final byte NPC_DIANSHI4 = 40;
  static final byte NPC_SANQIU = 41;
  static final byte NPC_HEZHIGUANG = 42;
  static final byte NPC_SHUNYI = 71;
  static final byte NPC_SHUNYI2 = 72;
  static final byte NPC_ZHUIHUN = 73;
  static final byte NPC_ZHADAN = 74;
  /**
   * Static, so every instance shares it and each constructor sets it again; all objects see the
   * Games of the object built last.
   */
  protected static Games game;
  /**
   * Shared by all instances: set true when any object's life reaches zero and it is switched to
   * NPC_DEATH, and set false again when a death animation ends in run.
   */
  public static boolean death = false;
  static int[] nAllTriggers = { 273678753, 689963808, -1991245422 };
  /**
   * Counts repeats of NPC_ZHADAN: run starts the action again while this is below 2, so starting
   * from 0 the action plays three times before NPC_IDLE.
   */
  protected byte luanWuNumber = 0;
  protected short enemyID;
  protected byte attackType = 0;
  /**
   * Knockback strength read in the NPC_HURT case of run. Values 1 and 2 push the object five steps
   * of 4 or 8 pixels once, and 3 pushes 16 pixels on every advancing tick until the hurt action
   * ends. setAction with NPC_HURT and a value of 3 or more also picks the heavy hurt row and sets
   * hitwudi.
   */
  protected byte hitBack = 0;
  /**
   * Direction of the knockback, set by RunAttack to the opposite of the direction from the target
   * toward its attacker.
   */
  protected byte hitBackDir = 0;
  protected boolean hitwudi = false;
  /**
   * While true, RunAttack skips targets whose nByteData[41] (the nByteData[13] of their last
   * attacker) equals this object's nByteData[13]; setAction on a full object clears both this flag
   * and nByteData[41].
   */
  protected boolean LongYaHit = false;
  protected boolean LieHunHit = false;

  protected String enemyName;
  protected byte[] nAutoMove;
  protected int nDrawData;
  /**
   * [0] is current life, lowered by damage and checked against 0 for death; [1] is its maximum,
   * which reset and setLevel copy into [0]; [2] holds the damage RunAttack is building for this
   * object as a target.
   */
  protected int[] nIntData;
  /**
   * [0] and [1] are the pixel position, [2] ticks left until reset, [4] a pool that [6] refills
   * and the awakening cost is paid from, [10] and [11] the lowest and highest damage roll, [12] an
   * amount subtracted from incoming damage, [14] the experience given on death, [15..22] equipment
   * ids, [25] the level. The short form from init(false) has only [0..2].
   */
  protected short[] nShortData;
  /**
   * [0],[1] current grid cell and [2],[3] the cell given to setData; [6] frame within the row; [7]
   * row in nDrawPos, -1 meaning nothing is shown; [8] trigger id; [9] facing; [10] action code;
   * [11] the st last given to setAction; [22] move step in pixels; [27],[28] AI target cell; [75]
   * frame delay. [31] and [32] keep the base values of [75] and [22] so effects can halve and
   * restore them.
   */
  protected byte[] nByteData;
  protected boolean nObjData;
  protected Vector nAttackMode;
  protected byte savebiaoQingId = 0;
  /**
   * biaoQingId is a 1-based row in the object of class 52 found by drawBiaoQing, and biaoQingTime
   * its frame; drawBiaoQing advances the frame and clears the ids after the last frame.
   */
  protected byte biaoQingId = 0;
  protected byte biaoQingTime = 0;
  /**
   * RunAttack reads this only on game.player: while it is above zero, attackers outside class 1
   * skip every target.
   */
  protected short unHitTime = 0;
  /**
   * Skill cooldowns counted down by one every second game tick in run; enemy skill actions set
   * SkillCDTime to 200, 300 or 400 when they end. All three are saved and loaded with the object.
   */
  protected short SkillCDTime = 0;
  protected short SkillCDTime2 = 0;
  protected short SkillCDTime3 = 0;
  /**
   * Strikes made in the current NPC_DIANSHI2 or NPC_DIANSHI4 loop; the loop ends once it reaches
   * 6, which also resets it.
   */
  protected short DianshiNum = 0;
  /**
   * Set from game.player's hurtEnemyTime or hurtBossTime when hit. While it is above zero, draw
   * shows the life bar for objects with nByteData[25] equal to 2, and when it runs out on one with
   * nByteData[25] equal to 3 the boss life display is switched off.
   */
  protected short beHurtTime = 0;
  /**
   * One row of 18 bytes per attack, filled by setLevel from character column 28 and the attack
   * table. After loadGame the rows take their saved lengths, because each row length is stored.
   */
  protected byte[][] nAttack;
  /**
   * Indexed by skill id (45 slots): [0] type, [1] level, [2] and [4] the cooldown from the skill
   * table, [3] the value handed to Fin_CreatMagic in NPC_MAGIC. RunAttack reads [1] of fixed ids 0
   * to 9 as skill levels.
   */
  protected byte[][] nSkill;
  /**
   * Base critical chance out of 100 used by AttackProbability, loaded from character column 27.
   */
  protected byte Critical;
  protected short nObjH;
  protected short nObjW;
  /**
   * Frames drawn by drawMagic at the same frame index as the body; run extends the row length to
   * this array when it is longer.
   */
  protected short[] nMagicPos;
  /**
   * Floating damage numbers as int[3] {value, frames left, prob}. run counts [1] down and removes
   * an entry at zero, and drawHit uses [1] to pick the digit frame and [2] above 10 for the large
   * digits.
   */
  protected Vector nHurtNum;
  /**
   * Fourteen counters: [0..7] are bonuses summed from equipment, [8..13] timed states counted down
   * every second tick in run. [9], [11] and [13] also draw overlays, [9] or [11] above zero stops
   * doKey, and [13] drains life.
   */
  protected short[] nEspecial;
  /**
   * Attack rectangles relative to the pixel position, four shorts each giving two corners;
   * fillKeyFrameData replaces or zeroes the array for each frame.
   */
  protected short[] nAttRect;
  /**
   * Body box offsets around the grid point, filled by setData from the key data of frame 0 in row
   * 0.
   */
  protected byte[] nDefRect;
  protected boolean drawBossLife = false;
  /**
   * Packed: bits 0 to 3 are a frame delay used only by class 50, bits 4 to 9 the class most
   * methods test, and bits 16 to 23 and 24 to 31 go to passAble. Example: 0x325 gives delay 5 and
   * class (0x325 >> 4) & 0x3F = 50.
   */
  protected int nObjSpeed;
  /**
   * Multiplier on the frame delay, set by fillKeyFrameData from bits 19 to 22 of each frame's key
   * data and reset to 1 by setAction; run waits nByteData[75] * nFreq ticks per frame.
   */
  protected byte nFreq;
  /**
   * Set on both sides of a hit in NPC_ATTACK; while it is set, NPC_ATTACK makes no further
   * RunAttack calls and, with HitDelayTime above zero, frames stop advancing.
   */
  protected boolean HitDelay = false;
  protected int HitDelayTime = 0;
  protected boolean isfly = false;
  /**
   * nJueXingTime counts down from 450 and nJueXingInterval from 50, both once every second game
   * tick; each time the interval runs out, the cost is taken from nShortData[4] or the state ends.
   */
  protected boolean isJueXing = false;
  protected int nJueXingInterval = 50;
  protected int nJueXingTime = 0;
  protected int nJueXingMulti = 1;
  /**
   * Set when an action reaches its end, or when the last frame is held during game.inActivity;
   * setData clears it.
   */
  protected boolean nKeepAction;
  /**
   * Base row for the flying rows; setAction and the path code add the facing to it.
   */
  byte FlyIndex = 20;
  /**
   * Row of the plain hit effect, chosen by RunAttack as getRand(4).
   */
  byte hitNd = 0;
  /**
   * Tick counter kept below 126 and reset to 0 whenever a frame advances, so change % delay is 0
   * on the advancing tick.
   */
  protected byte change;
  /**
   * When true and game.ScreenCenter is set, a moving object of class above 1 calls
   * bufferMap.PlayerCenter each tick.
   */
  protected boolean center;
  /**
   * Cells picked by getPos: rows 0 to 2 for types 1 and 2; NPC_ZHAOHUAN spawns its enemy at row 0.
   */
  byte[][] pos = new byte[5][2];
  short[][] pos2 = new short[3][2];
  /**
   * Visibility from the last isOnScreen call, kept so a change can flag a redraw.
   */
  protected boolean bScreen;
  protected boolean stop;
  protected GameShare gameshare;
  protected GamesData gamedata;
  /**
   * Queue of short[2] grid cells that NPC_MOVE walks from the front, dropping each one as it is
   * reached.
   */
  protected Vector npcPath;
  /**
   * Animation rows of frame ids; null for objects without graphics, which hitObj, setAction and
   * isOnScreen handle by grid cell alone. The last row is what getHeader returns.
   */
  protected short[][] nDrawPos;

  /**
   * Allocates only the arrays every object needs; init must run before setData or setLevel, since
   * nShortData and nByteData are created there.
   */
  public XObj(Games g) {
    game = g;
    this.gameshare = g.gameshare;
    this.gamedata = g.gamesData;
    this.npcPath = new Vector();
    this.nAttRect = new short[4];
    this.nDefRect = new byte[4];
    this.nFreq = 1;
  }

  /**
   * The full form gets 3 ints, 26 shorts, 76 bytes, a 45 by 6 skill table, the effect vectors and
   * 14 counters; the short form gets only 3 shorts and 14 bytes. Code that touches nEspecial,
   * nSkill or nAttackMode needs the full form. The row is set to -1 so nothing is drawn until
   * setAction picks one.
   */
  void init(boolean bFull) {
    if (bFull) {
      this.nIntData = new int[3];
      this.nSkill = new byte[45][6];
      this.nShortData = new short[26];
      this.nByteData = new byte[76];
      this.nAttackMode = new Vector();

      this.nHurtNum = new Vector();
      this.nEspecial = new short[14];
    } else {
      this.nShortData = new short[3];
      this.nByteData = new byte[14];
    }
    this.nByteData[7] = -1;
  }

  boolean isDead(boolean bClass)
  {
    // An object counts as dead with no row, when already in NPC_DEATH, or, if bClass is set, with
    // class 45 or above. A class 50 object showing a row is therefore dead only for callers
    // passing true, such as RunAttack and the pet actions.
    return (this.nByteData[7] < 0) || (this.nByteData[10] == NPC_DEATH) || (
      (bClass) && ((this.nObjSpeed >> 4 & 0x3F) >= 45));
  }

  /**
   * Builds a body box around the point game.posToGrid gives for the position and tests it against
   * rect with MainDisp.isUnionRect. Objects without rows use half of mapInfo[10] and [11] plus 2
   * on each side, so mapInfo[10] of 16 spans 10 to either side; drawn objects use nDefRect and are
   * never hit while isDead(false).
   */
  boolean hitObj(short[] rect)
  {
    boolean z = false;
    int dx = this.nDefRect[0];
    int dy = this.nDefRect[1];
    int dxx = this.nDefRect[2];
    int dyy = this.nDefRect[3];
    if (this.nDrawPos == null) {
      dx = -((this.game.mapInfo[10] >> 1) + 2);
      dy = -((this.game.mapInfo[11] >> 1) + 2);
      dxx = (this.game.mapInfo[10] >> 1) + 2;
      dyy = (this.game.mapInfo[11] >> 1) + 2;
    } else if (isDead(false)) {
      return z;
    }
    short[] np = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, false);
    short[] clip = { (short)(np[0] + dx), (short)(np[1] + dy), (short)(np[0] + dxx), (short)(np[1] + dyy) };
    z = MainDisp.isUnionRect(rect, clip);

    return z;
  }

  /**
   * Stores facing dr, state st and action na, then picks the row in nByteData[7] and, except for
   * NPC_FLY, NPC_FLYIDLE and PLAYER_DAZHAO4, restarts at frame 0. Rows are a base plus st, and
   * attacks add 4 per step in nByteData[12]: with nByteData[13] 0, st 2 and step 1 the row is
   * 16+2+4 = 22, and with nByteData[13] 1 it is 24+2+4 = 30.
   */
  void setAction(int dr, int st, int na) {
    this.nByteData[9] = ((byte)dr);
    this.nByteData[10] = ((byte)na);
    this.nByteData[11] = ((byte)st);
    // Only full objects have byte 41, so only they lose the last-attacker mark and LongYaHit here,
    // which lets the next swing hit the same targets again.
    if (this.nByteData.length > 14) {
      this.nByteData[41] = -1;
      this.LongYaHit = false;
    }
    // Back to a multiplier of 1, so the new row runs at the base delay until one of its frames
    // sets its own through fillKeyFrameData.
    this.nFreq = 1;

    // An object without rows never gets a row, so it stays hidden whatever action it is given.
    if (this.nDrawPos == null) {
      this.nByteData[7] = -1;
    } else {
      switch (this.nByteData[10]) {
      case NPC_COLLECTION:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(95 + st));
        break;
      case NPC_MOVE:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(this.nByteData[10] * 4 + st));
        break;
      case NPC_ATTACK:
        this.nByteData[6] = 0;
        // For nByteData[13] 1 this also sets game.player.nActSwit, which the end of NPC_ATTACK in
        // run reads to stop chaining attacks.
        if (this.nByteData[13] == 1)
        {
          this.game.player.nActSwit = true;
          this.nByteData[7] = ((byte)(24 + st + this.nByteData[12] * 4));
        }
        else if (this.nByteData[13] == 47)
        {
          this.nByteData[7] = ((byte)(8 + st));
        } else {
          this.nByteData[7] = ((byte)(16 + st + this.nByteData[12] * 4));
        }
        break;
      case NPC_PRAYER:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(12 + st));
        break;
      case NPC_MAGIC:
        this.nByteData[6] = 0;
        if (this.nByteData[13] == 1)
          this.nByteData[7] = ((byte)(59 + st));
        else {
          this.nByteData[7] = ((byte)(20 + st));
        }
        break;
      case NPC_DEATH:
        this.nByteData[6] = 0;
        if (this.nByteData[13] == 1)
          this.nByteData[7] = ((byte)(16 + st));
        else {
          this.nByteData[7] = ((byte)(20 + st));
        }
        break;
      case NPC_WARILY:
        this.nByteData[12] = 0;
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)st);
        break;
      case NPC_HURT:
        this.nByteData[6] = 0;
        // A heavy knockback picks the second hurt row and sets hitwudi; RunAttack treats a target
        // with hitBack 3 and hitwudi as immune to being knocked into NPC_HURT again.
        if (this.hitBack >= 3) {
          this.nByteData[7] = ((byte)(12 + st));
          this.hitwudi = true;
        } else {
          this.nByteData[7] = ((byte)(8 + st));
        }
        break;
      // The row comes from data in nByteData[61] and [62]: mode 1 uses [61] as it is, mode 4 adds
      // st for one row per facing, and any other mode leaves the previous row in place.
      case NPC_TONGYONG:
        this.nByteData[6] = 0;
        if (this.nByteData[62] == 1)
          this.nByteData[7] = this.nByteData[61];
        else if (this.nByteData[62] == 4) {
          this.nByteData[7] = ((byte)(this.nByteData[61] + st));
        }
        break;
      case NPC_ZHAOHUAN:
      case NPC_XIXUE:
      case NPC_DIANSHI1:
      case NPC_DIANSHI3:
      case NPC_SANQIU:
      case NPC_HEZHIGUANG:
      case NPC_SHUNYI:
      case NPC_ZHUIHUN:
      case NPC_ZHADAN:
        this.nByteData[6] = 0;
        if (this.nByteData[62] == 1)
          this.nByteData[7] = this.nByteData[61];
        else if (this.nByteData[62] == 4) {
          this.nByteData[7] = ((byte)(this.nByteData[61] + st));
        }
        break;
      case NPC_DIANSHI2:
        this.nByteData[6] = 0;
        this.nByteData[7] = 38;
        break;
      case NPC_DIANSHI4:
        this.nByteData[6] = 0;
        this.nByteData[7] = 26;
        break;
      case PET_FENGNU:
      case PET_LEIBAO:
      case PET_NEIHEBAO:
      case PET_FENGLINGFEIDAO:
        this.nByteData[6] = 0;
        this.nByteData[7] = 8;
        break;
      case NPC_FLY:
        this.nByteData[7] = ((byte)(this.FlyIndex + st));
        break;
      case NPC_FLYIDLE:
        this.nByteData[7] = ((byte)(this.FlyIndex + st));
        break;
      // Player skill rows step by 4 per game.SkillIndex: PLAYER_JINSHEN1 with SkillIndex 1 and st
      // 3 uses row 40+3+4 = 47.
      case PLAYER_JINSHEN1:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(40 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_JINSHEN2:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(36 + st));
        break;
      case PLAYER_JINSHEN3:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(40 + st));
        break;
      case PLAYER_FASHE1:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(52 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_FASHE2:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(44 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_FASHE3:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(44 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_CHONGCI1:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(64 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_CHONGCI2:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(56 + st + this.game.SkillIndex * 4));
        break;
      case PLAYER_CHONGCI3:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(56 + st + this.game.SkillIndex * 4));
        break;
      // SkillIndex 0 has one row per facing, 1 and 2 use one fixed row each, and any other
      // SkillIndex keeps the previous row.
      case PLAYER_FANWEI1:
        this.nByteData[6] = 0;
        if (this.game.SkillIndex == 0)
          this.nByteData[7] = ((byte)(76 + st));
        else if (this.game.SkillIndex == 1)
          this.nByteData[7] = 80;
        else if (this.game.SkillIndex == 2)
          this.nByteData[7] = 81;
        break;
      case PLAYER_FANWEI2:
        this.nByteData[6] = 0;
        this.nByteData[7] = 72;
        break;
      case PLAYER_FANWEI3:
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)(73 + this.game.SkillIndex));
        break;
      // Same pattern as PLAYER_FANWEI1, with a fixed row 89 for SkillIndex values above 2.
      case PLAYER_DAZHAO1:
        this.nByteData[6] = 0;
        if (this.game.SkillIndex == 0)
          this.nByteData[7] = ((byte)(83 + st));
        else if (this.game.SkillIndex == 1)
          this.nByteData[7] = 87;
        else if (this.game.SkillIndex == 2)
          this.nByteData[7] = 88;
        else {
          this.nByteData[7] = 89;
        }
        break;
      case PLAYER_DAZHAO2:
        this.nByteData[6] = 0;
        this.nByteData[7] = 90;
        break;
      case PLAYER_DAZHAO3:
        this.nByteData[6] = 0;
        this.nByteData[7] = 91;
        break;
      // No frame reset, so each repeat of PLAYER_DAZHAO4 chained from run continues from the
      // current frame.
      case PLAYER_DAZHAO4:
        this.nByteData[7] = 89;
        break;
      case PLAYER_JUEXING:
        this.nByteData[6] = 0;
        this.nByteData[7] = 82;
        break;
      case PLAYER_DAZHAO5:
        this.nByteData[6] = 0;
        this.nByteData[7] = 90;
        break;
      case NPC_SHUNYI2:
        this.nByteData[6] = 0;
        this.nByteData[7] = 22;
        break;
      // NPC_IDLE and unknown codes also clear the attack step in nByteData[12], so the next
      // NPC_ATTACK starts on the first attack row.
      case NPC_IDLE:
      default:
        this.nByteData[12] = 0;
        this.nByteData[6] = 0;
        this.nByteData[7] = ((byte)st);
      }

    }
  }

  /**
   * Without Upgrade, loads object kind na from game.disp.nCharacterData and fills life and the
   * nShortData[4] pool to their maximum. With Upgrade, raises the maximums of the level passed in
   * nv (30 to nIntData[1], 10 to nShortData[6]), refills both and gives game.player three status
   * and three pet points. Objects without rows and class 50 objects are skipped.
   */
  void setLevel(int nv, int na, int np, boolean Upgrade)
  {
    if ((this.nDrawPos == null) || ((this.nObjSpeed >> 4 & 0x3F) == 50)) {
      return;
    }

    // The level is stored before anything else, so an Upgrade call above 255 is clamped and
    // returns without raising any stat.
    this.nShortData[25] = ((short)nv);
    if (!Upgrade) {
      // A level of 0 or less follows the player: game.player's level plus getRand(5) minus 1, kept
      // within 1 to 255. With the player at 10 and a roll of 4, the level is 13.
      if (this.nShortData[25] <= 0) {
        this.nShortData[25] = this.game.player.nShortData[25];
        this.nShortData[25] = ((short)(this.nShortData[25] + (this.game.getRand(5) - 1)));
        if (this.nShortData[25] < 1)
          this.nShortData[25] = 1;
        else if (this.nShortData[25] > 255) {
          this.nShortData[25] = 255;
        }
      }
      this.enemyID = ((short)na);
      // Column 12 is the frame delay and column 13 the move step; their copies in bytes 31 and 32
      // are the base values that run and reset restore after halving effects.
      this.nByteData[74] = ((byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 11, 0, null, false));
      this.nByteData[75] = ((byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 12, 0, null, false));
      this.nByteData[31] = this.nByteData[75];
      this.nByteData[22] = ((byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 13, 0, null, false));
      this.nByteData[32] = this.nByteData[22];
      this.nByteData[30] = 0;

      // Objects with nByteData[13] 1 read eight equipment ids from columns 14 to 21 into
      // nShortData[15..22], turning negative bytes back into 0 to 255. Other objects read four
      // triples from columns 14+3b, 15+3b and 16+3b into nByteData[50+b], nShortData[16+b] and
      // nByteData[15+b].
      if (this.nByteData[13] == 1) {
        for (int b = 0; b < 8; b++) {
          this.nShortData[(b + 15)] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b + 14, 0, null, false));

          if (this.nShortData[(b + 15)] < 0)
            this.nShortData[(b + 15)] = ((short)(this.nShortData[(b + 15)] + 256));
        }
      } else {
        this.nByteData[49] = 5;
        this.nByteData[14] = 50;
        this.nShortData[15] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 3, 0, null, false));
        for (int b = 0; b < 4; b++) {
          byte biaoID = (byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b * 3 + 14, 0, null, false);

          short itemID = (byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b * 3 + 15, 0, null, false);

          if (itemID < 0)
            itemID = (short)(itemID + 256);
          byte pro = (byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b * 3 + 16, 0, null, false);

          this.nByteData[(b + 50)] = biaoID;
          this.nByteData[(b + 15)] = pro;
          this.nShortData[(b + 16)] = itemID;
        }
      }
      short nValue = (short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 1, 0, null, false);

      // split the four-digit value into its decimal digits
      int nDiv = 1000;
      // With a column 1 value of 1203, bytes 23 to 26 become 1, 2, 0, 3 and byte 39 copies the 2.
      // Byte 23 changes the facing in getAutoDir, byte 25 picks the life bar or the boss display,
      // and byte 26 equal to 2 blocks knockback in checkType2.
      for (int b = 0; b < 4; b++) {
        this.nByteData[(b + 23)] = ((byte)(nValue / nDiv));
        nValue = (short)(nValue - this.nByteData[(b + 23)] * nDiv);
        nDiv /= 10;
      }
      this.nByteData[39] = this.nByteData[24];
      // Column 28 holds five '%'-separated lists split by '/': attack ids and four values per
      // attack. Each id is looked up in nAttackData, whose own text gives 14 '%' fields; field 0
      // goes to byte 0, the four list values to bytes 1 to 4, and fields 1 to 13 to bytes 5 to 17.
      // All five lists need at least as many entries as the first.
      String[] strTxtAttack = { "" };
      this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 28, 0, strTxtAttack, false);
      int i;
      if (!strTxtAttack[0].equals("")) {
        strTxtAttack = this.game.disp.splitString(strTxtAttack[0], '%');
        String[] strTemp0 = this.game.disp.splitString(strTxtAttack[0], '/');
        String[] strTemp1 = this.game.disp.splitString(strTxtAttack[1], '/');
        String[] strTemp2 = this.game.disp.splitString(strTxtAttack[2], '/');
        String[] strTemp3 = this.game.disp.splitString(strTxtAttack[3], '/');
        String[] strTemp4 = this.game.disp.splitString(strTxtAttack[4], '/');
        String[] strTxt0 = { "" };
        this.nAttack = new byte[strTemp0.length][18];
        for (i = 0; i < strTemp0.length; i++) {
          this.game.disp.vecGetSetData(this.game.disp.nAttackData, Integer.parseInt(strTemp0[i]), 0, 0, strTxt0, false);

          strTxt0 = this.game.disp.splitString(strTxt0[0], '%');
          this.nAttack[i][0] = ((byte)Integer.parseInt(strTxt0[0]));
          this.nAttack[i][1] = ((byte)Integer.parseInt(strTemp1[i]));
          this.nAttack[i][2] = ((byte)Integer.parseInt(strTemp2[i]));
          this.nAttack[i][3] = ((byte)Integer.parseInt(strTemp3[i]));
          this.nAttack[i][4] = ((byte)Integer.parseInt(strTemp4[i]));
          this.nAttack[i][5] = ((byte)Integer.parseInt(strTxt0[1]));
          this.nAttack[i][6] = ((byte)Integer.parseInt(strTxt0[2]));
          this.nAttack[i][7] = ((byte)Integer.parseInt(strTxt0[3]));
          this.nAttack[i][8] = ((byte)Integer.parseInt(strTxt0[4]));
          this.nAttack[i][9] = ((byte)Integer.parseInt(strTxt0[5]));
          this.nAttack[i][10] = ((byte)Integer.parseInt(strTxt0[6]));
          this.nAttack[i][11] = ((byte)Integer.parseInt(strTxt0[7]));
          this.nAttack[i][12] = ((byte)Integer.parseInt(strTxt0[8]));
          this.nAttack[i][13] = ((byte)Integer.parseInt(strTxt0[9]));
          this.nAttack[i][14] = ((byte)Integer.parseInt(strTxt0[10]));
          this.nAttack[i][15] = ((byte)Integer.parseInt(strTxt0[11]));
          this.nAttack[i][16] = ((byte)Integer.parseInt(strTxt0[12]));
          this.nAttack[i][17] = ((byte)Integer.parseInt(strTxt0[13]));
        }
      }
      // Column 29 holds skill ids and levels as two '/' lists; each id indexes nSkill directly, so
      // ids must stay below 45.
      strTxtAttack[0] = "";
      this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 29, 0, strTxtAttack, false);
      if (!strTxtAttack[0].equals("")) {
        strTxtAttack = this.game.disp.splitString(strTxtAttack[0], '%');
        String[] strTemp = this.game.disp.splitString(strTxtAttack[0], '/');
        String[] strTemp1 = this.game.disp.splitString(strTxtAttack[1], '/');
        for (i = 0; i < strTemp.length; i++) {
          byte id = (byte)Integer.parseInt(strTemp[i]);
          this.nSkill[id][0] = this.gamedata.SkillType(id);
          this.nSkill[id][1] = ((byte)Integer.parseInt(strTemp1[i]));
          this.nSkill[id][3] = ((byte)this.game.disp.vecGetSetData(this.game.disp.nSkillData, id, 1, 0, null, false));

          byte nCD = (byte)this.game.disp.vecGetSetData(this.game.disp.nSkillData, id, 4, 0, null, false);
          this.nSkill[id][2] = nCD; this.nSkill[id][4] = nCD;
        }
      }
      // Column 2 becomes the maximum in nIntData[1], which nIntData[0] copies at the end, and
      // columns 3 to 6 go to nShortData[6..9].
      for (int b = 0; b < 5; b++) {
        if (b == 0)
          this.nIntData[1] = this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b + 2, 0, null, false);
        else
          this.nShortData[(b + 5)] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, b + 2, 0, null, false));
      }
      this.nShortData[24] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 7, 0, null, false));
      this.nShortData[10] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 8, 0, null, false));
      this.nShortData[12] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 10, 0, null, false));

      // For nByteData[13] 1, the equipment of game.player (its own nShortData[15..22], not this
      // object's) is copied into game.player.nFurnishment as fresh entries. Equipment ids are
      // 1-based, so each table row is the id minus 1, and columns 1 and 14 of that row give
      // entries 3 and 10.
      if (this.nByteData[13] == 1) {
        for (int fi = 0; fi < this.game.player.nFurnishment.length; fi++) {
          this.game.player.nFurnishment[fi][0] = this.game.player.nShortData[(fi + 15)];
          this.game.player.nFurnishment[fi][1] = 0;
          this.game.player.nFurnishment[fi][2] = 1;
          this.game.player.nFurnishment[fi][3] = ((short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(fi + 15)] - 1, 1, 0, null, false));
          this.game.player.nFurnishment[fi][4] = 0;
          this.game.player.nFurnishment[fi][5] = 0;
          this.game.player.nFurnishment[fi][6] = 0;
          this.game.player.nFurnishment[fi][7] = 0;
          this.game.player.nFurnishment[fi][8] = 0;
          this.game.player.nFurnishment[fi][9] = 0;
          this.game.player.nFurnishment[fi][10] = ((short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.game.player.nShortData[(fi + 15)] - 1, 14, 0, null, false));
        }

        // Each worn piece adds column 7 to nShortData[12] and column 6 to nShortData[23]. Column 2
        // is a bit mask over five stats, and each set bit takes the next value from column 3
        // onward: mask 5 (bits 0 and 2) adds column 3 to nShortData[5] and to nIntData[1], and
        // column 4 to nShortData[7].
        for (int w = 0; w < 8; w++) {
          if (this.nShortData[(w + 15)] != 0)
          {
            short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 2, 0, null, false);

            short ne = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 7, 0, null, false);

            this.nShortData[12] = ((short)(this.nShortData[12] + ne));
            short nb = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 6, 0, null, false);

            this.nShortData[23] = ((short)(this.nShortData[23] + nb));
            byte nWhichOne = 0;
            if (nSave > 0) {
              for (int z = 0; z < 5; z++) {
                if ((nSave >> z & 0x1) == 1) {
                  short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, nWhichOne + 3, 0, null, false);

                  this.nShortData[(z + 5)] = ((short)(this.nShortData[(z + 5)] + nu));
                  if (z == 0)
                    this.nIntData[1] += nu;
                  nWhichOne++;
                }
              }
            }
            // Column 8 is a second mask, read as 0 to 255, over the eight nEspecial bonuses, with
            // values taken from column 9 onward in the same way.
            nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 8, 0, null, false);

            if (nSave < 0)
              nSave = (short)(nSave + 256);
            if (nSave > 0) {
              nWhichOne = 0;
              for (int b = 0; b < 8; b++) {
                if ((nSave >> b & 0x1) == 1) {
                  short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, nWhichOne + 9, 0, null, false);

                  this.nEspecial[b] = ((short)(this.nEspecial[b] + nu));
                  nWhichOne++;
                }
              }
            }
          }
        }
        // set bonuses: each distinct set id is applied once when enough pieces are worn
        byte tz1 = 0;byte tz2 = 0;byte tz3 = 0;byte tz4 = 0;
        // tz1 to tz4 remember up to four set ids from column 17 that were already handled, so each
        // set is counted once. The threshold is column 16 of the piece where the set first
        // appears. When the count reaches it, every piece of that set adds its column 18 mask and
        // column 19 values, so a set worn as three pieces adds three bonuses.
        for (int w = 0; w < 8; w++) {
          byte tzID = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 17, 0, null, false);

          byte value = (byte)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(w + 15)] - 1, 16, 0, null, false);

          if ((tzID > 0) && (tz1 != tzID) && (tz2 != tzID) && (tz3 != tzID) && (tz4 != tzID)) {
            if (tz1 == 0) {
              tz1 = tzID; } else {
              if (tz2 == 0) {
                tz2 = tzID; } else {
                if (tz3 == 0) {
                  tz3 = tzID; } else {
                  if (tz4 == 0)
                    tz4 = tzID;
                }
              }
            }
            byte tzNum = 0;
            for (int x = 0; x < 8; x++) {
              if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(x + 15)] - 1, 17, 0, null, false) == tzID)
              {
                tzNum = (byte)(tzNum + 1);
              }
            }
            if (tzNum >= value)
              for (int y = 0; y < 8; y++) {
                if (this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(y + 15)] - 1, 17, 0, null, false) == tzID)
                {
                  short nSave = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(y + 15)] - 1, 18, 0, null, false);

                  if (nSave < 0)
                    nSave = (short)(nSave + 256);
                  if (nSave > 0) {
                    byte nWhichOne = 0;
                    for (int b = 0; b < 8; b++) {
                      if ((nSave >> b & 0x1) == 1) {
                        short nu = (short)this.game.disp.vecGetSetData(this.game.disp.nFurnishmentData, this.nShortData[(y + 15)] - 1, nWhichOne + 19, 0, null, false);

                        this.nEspecial[b] = ((short)(this.nEspecial[b] + nu));
                        nWhichOne++;
                      }
                    }
                  }
                }
              }
          }
        }
      }
      else {
        // Objects other than nByteData[13] 1 take the top of their damage roll from column 9; for
        // the other kind, RunAttack recomputes nShortData[10] and [11] on every hit.
        this.nShortData[11] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 9, 0, null, false));
      }

      // Column 26 is the amount game.player.addExp receives when this object dies in run.
      this.nShortData[14] = ((short)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 26, 0, null, false));

      this.Critical = ((byte)this.game.disp.vecGetSetData(this.game.disp.nCharacterData, na, 27, 0, null, false));

      // Life and the pool start full, as they do after each Upgrade.
      this.nIntData[0] = this.nIntData[1];
      this.nShortData[4] = this.nShortData[6];
    } else {
      if (this.nShortData[25] > 255) {
        this.nShortData[25] = 255;
        return;
      }
      // Titles 24 to 29 are checked again on every level gain.
      this.game.CheckTitleLevel(24, true);
      this.game.CheckTitleLevel(25, true);
      this.game.CheckTitleLevel(26, true);
      this.game.CheckTitleLevel(27, true);
      this.game.CheckTitleLevel(28, true);
      this.game.CheckTitleLevel(29, true);

      // Each level adds 30 to the life maximum and 10 to nShortData[6]; both current values are
      // then refilled.
      this.nIntData[1] += 30;

      this.nShortData[6] = ((short)(this.nShortData[6] + 10));

      this.nIntData[0] = this.nIntData[1];
      this.nShortData[4] = this.nShortData[6];
      this.game.player.nStatusPoint += 3;
      this.game.player.nPetStatusPoint += 3;
    }
  }

  /**
   * Places the object at grid cell (px, py), stored as both current and start cell and turned into
   * pixels in nShortData[0..1] by game.gridToPos; idData becomes the trigger id. Only with nDraw
   * set does it take speed, rows and object id, load the body box from frame 0 of row 0 and
   * measure width and height from that frame. The row stays -1, so nothing is drawn before
   * setAction.
   */
  void setData(int px, int py, short[][] nDraw, int nSpeed, int idData, int idObj)
  {
    this.nByteData[0] = (this.nByteData[2] = (byte)px);
    this.nByteData[1] = (this.nByteData[3] = (byte)py);
    // Only full objects have the AI target bytes 27 and 28, where -1 means no target. nObjData
    // records the form so loadGame can rebuild arrays of the same sizes.
    if (this.nByteData.length > 14) {
      this.nByteData[27] = -1;
      this.nByteData[28] = -1;

      this.nObjData = true;
    } else {
      this.nObjData = false;
    }
    this.bScreen = false;
    this.game.gridToPos(this.nByteData[2], this.nByteData[3], this.nShortData);

    this.nByteData[8] = ((byte)idData);

    this.nByteData[7] = -1;
    this.nDrawData = -1;
    if (nDraw != null) {
      this.nObjSpeed = nSpeed;
      this.nDrawPos = nDraw;
      this.nDrawData = idObj;
      fillKeyFrameData(0, 0, 2);
      short[] rect = new short[4];
      this.game.disp.getFrameRect(px, py, this.nDrawPos[0][0], rect, -1);
      this.nObjW = ((short)(rect[2] - rect[0]));
      this.nObjH = ((short)(rect[3] - rect[1]));
    }
    this.nShortData[2] = 0;
    this.nKeepAction = false;
    this.center = false;
    this.stop = false;
  }

  /**
   * Sort key for draw order: types 0 and 1 use the pixel y, and higher types use the grid cell as
   * y*100 + 100 - x, so cell (5, 3) gives 395 and, of two objects on one row, the one further left
   * gets the larger key.
   */
  int getInsertY(int nType) {
    return (nType < 2) ? this.nShortData[1] : this.nByteData[1] * 100 + 100 - this.nByteData[0];
  }

  /**
   * Objects without rows are on screen when their cell lies in the work area in nWorkData[2..5]
   * widened by one cell. Drawn objects need a row, and the rectangle of their current frame,
   * shifted by the scroll offset in nWorkData[6..7], must overlap clip. A change in the answer
   * sets the 0x2 flag of game.bUpdate.
   */
  boolean isOnScreen(short[] clip)
  {
    boolean bOn = (this.nByteData[7] >= 0) || (this.nDrawPos == null);
    if (bOn)
      if (this.nDrawPos == null) {
        bOn = (this.nByteData[0] >= this.game.nWorkData[2] - 1) && (this.nByteData[0] < this.game.nWorkData[4] + 1) && (this.nByteData[1] >= this.game.nWorkData[3] - 1) && (this.nByteData[1] < this.game.nWorkData[5] + 1);
      }
      else
      {
        short[] rect = new short[4];
        int px = this.nShortData[0] + this.game.nWorkData[6];
        int py = this.nShortData[1] + this.game.nWorkData[7];
        short[] nd = this.nDrawPos[this.nByteData[7]];
        // The frame index can run past a row that is shorter than nMagicPos, so it is clamped to
        // the last frame.
        int id = Math.min(this.nByteData[6], nd.length - 1);
        this.game.disp.getFrameRect(px, py, nd[id], rect, -1);
        bOn = MainDisp.isUnionRect(clip, rect);
      }
    if (this.bScreen != bOn) {
      this.game.bUpdate |= 0x2;
      this.bScreen = bOn;
    }
    return bOn;
  }

  /**
   * Returns the last row of nDrawPos, or null for an object without rows.
   */
  short[] getHeader() {
    return this.nDrawPos == null ? null : this.nDrawPos[(this.nDrawPos.length - 1)];
  }

  /** Boxes {dx, dy, w, h} of the look layers from the top left of the figure (a blade on the right, a cap, a chest plate, a band on the left) and the colours of look ids 1, 2, ... (in turn; none blue like the figure). */
  static final byte[][] LOOK = { { 17, 8, 5, 22 }, { 0, -2, 20, 9 }, { 2, 11, 16, 11 }, { -3, 9, 5, 16 } };
  static final int[] LOOK_RGB = { 0xffd040, 0xff4040, 0x40e040, 0xe0e0e0, 0x00e0e0, 0xc060ff, 0xff8000 };

  /**
   * Draws the current frame at the pixel position plus the scroll offset, then, for full objects,
   * the life bar, the countdown effects in bytes 47 and 48 and the overlays for nEspecial 9, 11
   * and 13. game.pet is skipped while game.player.petDraw is false or game.player.nDraw is true.
   */
  void draw(Graphics g, short[] clip)
  {
    if ((this == this.game.pet) && (!this.game.player.petDraw || this.game.player.nDraw)) {
      return;
    }
    if (this.nByteData[7] < 0) {
      return;
    }

    int px = this.nShortData[0] + this.game.nWorkData[6];
    int py = this.nShortData[1] + this.game.nWorkData[7];
    this.game.disp.drawFrame(g, this.nDrawPos[this.nByteData[7]], px, py, Math.min(this.nByteData[6], this.nDrawPos[this.nByteData[7]].length - 1), -1, clip);
    // The worn look (MainDisp.nLook, layers weapon, helmet, armour, type 5): each layer that is set is one box on the figure, coloured by its look id.
    for (int i = 0; this == this.game.player && i < 4; i++) {
      if (this.game.disp.nLook[i] > 0) {
        g.setColor(LOOK_RGB[(this.game.disp.nLook[i] - 1) % LOOK_RGB.length]);
        g.fillRect(px - this.nObjW / 2 + LOOK[i][0], py - this.nObjH + LOOK[i][1], LOOK[i][2], LOOK[i][3]);
      }
    }

    if (this.nByteData.length > 14) {
      // The bar is nObjW wide and fills in proportion to life: with nObjW 31 and life 50 of 100 it
      // fills (31-1)*50/100 = 15 pixels in red (0xFF0000).
      if ((this.nByteData[25] == 2) && (this.beHurtTime > 0)) {
        g.setColor(0);
        g.drawRect(px - this.nObjW / 2, py - this.nObjH, this.nObjW, 4);
        g.setColor(16711680);
        g.fillRect(px - this.nObjW / 2 + 1, py - this.nObjH + 1, (this.nObjW - 1) * this.nIntData[0] / this.nIntData[1], 3);
      }

      // Bytes 47 and 48 count down in run from the effect's frame count, so the length minus the
      // counter plays the effect from frame 0 forward.
      if (this.nByteData[47] > 0) {
        this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[0][1]][1], px, py, this.game.disp.nObjPos[this.game.nObjItem[0][1]][1].length - this.nByteData[47], -1, clip);
      }

      // The overlay object is looked up by class (54, 60 and 61 for nEspecial 9, 11 and 13) among
      // game.nObjItem[1], falling back to index 0 when none matches; its frame follows
      // game.nGameStatus[0].
      if ((this.nEspecial != null) && (this.nEspecial[9] > 0)) {
        int idObj = 0;
        for (int i = 0; i < this.game.nObjItem[1].length; i++) {
          int nObjID = this.game.nObjItem[1][i];
          int nSpeed = this.game.disp.nObjSpeed[nObjID];
          if ((nSpeed >> 4 & 0x3F) == 54) {
            idObj = i;
            break;
          }
        }
        this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][0], px, py - this.nObjH, this.game.nGameStatus[0], -1, clip);
      }

      if ((this.nEspecial != null) && (this.nEspecial[11] > 0)) {
        int idObj = 0;
        for (int i = 0; i < this.game.nObjItem[1].length; i++) {
          int nObjID = this.game.nObjItem[1][i];
          int nSpeed = this.game.disp.nObjSpeed[nObjID];
          if ((nSpeed >> 4 & 0x3F) == 60) {
            idObj = i;
            break;
          }
        }
        this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][0], px, py, this.game.nGameStatus[0], -1, clip);
      }

      if ((this.nEspecial != null) && (this.nEspecial[13] > 0)) {
        int idObj = 0;
        for (int i = 0; i < this.game.nObjItem[1].length; i++) {
          int nObjID = this.game.nObjItem[1][i];
          int nSpeed = this.game.disp.nObjSpeed[nObjID];
          if ((nSpeed >> 4 & 0x3F) == 61) {
            idObj = i;
            break;
          }
        }
        // Flying objects get this overlay 50 pixels higher.
        if ((this.nByteData[10] == NPC_FLY) || (this.nByteData[10] == NPC_FLYIDLE))
          this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][0], px, py - 50, this.game.nGameStatus[0], -1, clip);
        else {
          this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][0], px, py, this.game.nGameStatus[0], -1, clip);
        }
      }

      if (this.nByteData[48] > 0)
        this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[0][1]][2], px, py, this.game.disp.nObjPos[this.game.nObjItem[0][1]][2].length - this.nByteData[48], -1, clip);
    }
  }

  /**
   * nByteData[45] picks the hit effect: 0 uses row hitNd of the plain effect, while 4 and 5 use
   * rows 0 and 1 of the critical effect; byte 43 is its countdown. On the first frame of a
   * critical effect on anything other than game.player, game.player.drawJZXtime is set to 10.
   */
  void drawHit(Graphics g, short[] clip)
  {
    if (this.nByteData[7] < 0)
      return;
    int px = this.nShortData[0] + this.game.nWorkData[6];
    int py = this.nShortData[1] + this.game.nWorkData[7];
    if (this.nByteData.length > 14) {
      if (this.nByteData[43] > 0) {
        byte nSel = 0;
        byte nd = 0;
        if (this.nByteData[45] == 0) {
          nd = this.hitNd;
        } else if (this.nByteData[45] == 4) {
          nSel = 1;
          nd = 0;
        } else if (this.nByteData[45] == 5) {
          nSel = 1;
          nd = 1;
        }
        this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[0][nSel]][nd], px, py - 5, this.game.disp.nObjPos[this.game.nObjItem[0][nSel]][nd].length - this.nByteData[43], -1, clip);
        if ((nSel == 1) && (this != this.game.player)) {
          if (this.nByteData[43] == this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length) {
            this.game.player.drawJZXtime = 10;
          }
        }
      }

      // Each damage number counts down in run, and the count chooses the digit frame; a prob above
      // 10 marks a critical hit and uses the large digits.
      if (this.nHurtNum != null)
        for (int a = 0; a < this.nHurtNum.size(); a++) {
          int[] te = (int[])this.nHurtNum.elementAt(a);
          if (te[2] > 10)
            this.game.disp.Fin_GetXY(g, this.game.disp.uiBigNumValue, px, py - this.nObjH / 2, ((short[])this.game.disp.uiBigNumValue.elementAt(1)).length - te[1], String.valueOf(te[0]), clip);
          else
            this.game.disp.Fin_GetXY(g, this.game.disp.uiNumValue, px, py - this.nObjH / 2, ((short[])this.game.disp.uiNumValue.elementAt(1)).length - te[1], String.valueOf(te[0]), clip);
        }
    }
  }

  /**
   * Drawn nObjH above the foot plus half a grid cell, at the body's frame index clamped to the
   * last magic frame.
   */
  void drawMagic(Graphics g, short[] clip)
  {
    if (this.nMagicPos != null) {
      this.game.disp.drawFrame(g, this.nMagicPos, this.nShortData[0] + this.game.nWorkData[6], this.nShortData[1] + this.game.nWorkData[7] - this.nObjH + this.game.gridSize[1] / 2, Math.min(this.nByteData[6], this.nMagicPos.length - 1), -1, clip);
    }
  }

  /**
   * Advances its own frame on every call, so it must be called once per drawn frame. After the
   * last frame of row biaoQingId - 1 it clears all three ids.
   */
  void drawBiaoQing(Graphics g, short[] clip)
  {
    if (this.biaoQingId > 0) {
      int idObj = 0;
      for (int i = 0; i < this.game.nObjItem[1].length; i++) {
        int nObjID = this.game.nObjItem[1][i];
        int nSpeed = this.game.disp.nObjSpeed[nObjID];
        if ((nSpeed >> 4 & 0x3F) == 52) {
          idObj = i;
          break;
        }
      }
      this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][(this.biaoQingId - 1)], this.nShortData[0] + this.game.nWorkData[6], this.nShortData[1] + this.game.nWorkData[7] - this.nObjH, this.biaoQingTime, -1, null);

      this.biaoQingTime = ((byte)(this.biaoQingTime + 1));
      if (this.biaoQingTime > this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][(this.biaoQingId - 1)].length - 1) {
        this.biaoQingTime = 0;
        this.biaoQingId = 0;
        this.savebiaoQingId = 0;
      }
    }
  }

  void drawFuMo(Graphics g, short[] clip) {
  }
  /**
   * run calls it each tick for objects with nByteData[13] 1 outside game.bActivity; in this class
   * it does nothing.
   */
  void doKey(int nKey, boolean bSet, int nPoint) {
  }

  /**
   * Returns false in this class, so NPC_FLY never ends run early and PLAYER_DAZHAO4 gets no extra
   * movement from it here.
   */
  boolean WhirlwindMove(int nClass, byte ns) {
    return false;
  }

  /**
   * Queues trigger type 2 for the object's trigger id, sets game.disp.nSaveStatus to 4 and raises
   * status 18. It then resets to NPC_IDLE and hides the row; setAction must come before the -1,
   * because it would otherwise choose a visible row again.
   */
  void destory()
  {
    if (this.nByteData[8] > 0) {
      GameShare triggerData = new GameShare(this.nByteData[8], 2, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this, true);

      this.game.triggerVector.addElement(triggerData);
      this.game.disp.nSaveStatus = 4;
      this.game.getSetStatus(0, 18, true);
    }
    setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
    this.nByteData[7] = -1;
  }

  /**
   * Reads exactly what saveGame writes, in the same order. init rebuilds the arrays for the saved
   * form first; nByteData keeps its length from init (76 or 14) and in.read fills it, while the
   * int, short and rectangle arrays are replaced by what loadData returns. nSkill takes the saved
   * row count, and nAttack is left as it is when the saved count is 0.
   */
  void loadGame(DataInputStream in)
    throws Exception
  {
    this.nObjData = in.readBoolean();
    init(this.nObjData);
    this.nIntData = ((int[])this.game.disp.loadData(in, 0, 1));
    this.nShortData = ((short[])this.game.disp.loadData(in, 0, 2));
    this.nMagicPos = ((short[])this.game.disp.loadData(in, 0, 2));
    in.read(this.nByteData);
    this.nAttRect = ((short[])this.game.disp.loadData(in, 0, 2));
    in.read(this.nDefRect);
    this.nObjH = in.readShort();
    this.nObjW = in.readShort();
    this.nDrawData = in.readInt();
    this.nObjSpeed = in.readInt();

    if (this.nByteData.length > 14) {
      this.enemyID = in.readShort();
      this.nEspecial = ((short[])this.game.disp.loadData(in, 0, 2));
      int n = in.readInt();
      this.nSkill = new byte[n][6];
      for (int i = 0; i < n; i++) {
        in.read(this.nSkill[i]);
      }
      n = in.readByte();
      if (n != 0) {
        this.nAttack = new byte[n][];
        for (int i = 0; i < n; i++) {
          int m = in.readByte();
          this.nAttack[i] = new byte[m];
          in.read(this.nAttack[i]);
        }
      }
      this.Critical = in.readByte();
      this.SkillCDTime = in.readShort();
      this.SkillCDTime2 = in.readShort();
      this.SkillCDTime3 = in.readShort();
    }
  }

  /**
   * Mirror of loadGame: a new field must be written here and read at the same point there. The
   * number of nAttack rows and each row length are stored as single bytes and read back signed, so
   * each must stay at 127 or below.
   */
  void saveGame(DataOutputStream out)
    throws Exception
  {
    out.writeBoolean(this.nObjData);
    this.game.disp.writeData(out, this.nIntData, 1);
    this.game.disp.writeData(out, this.nShortData, 2);
    this.game.disp.writeData(out, this.nMagicPos, 2);
    out.write(this.nByteData);
    this.game.disp.writeData(out, this.nAttRect, 2);
    out.write(this.nDefRect);
    out.writeShort(this.nObjH);
    out.writeShort(this.nObjW);
    out.writeInt(this.nDrawData);
    out.writeInt(this.nObjSpeed);
    if (this.nByteData.length > 14) {
      out.writeShort(this.enemyID);
      this.game.disp.writeData(out, this.nEspecial, 2);
      out.writeInt(this.nSkill.length);
      for (int n = 0; n < this.nSkill.length; n++) {
        out.write(this.nSkill[n]);
      }
      if (this.nAttack == null) {
        out.writeByte(0);
      }
      else {
        out.writeByte(this.nAttack.length);
        for (int n = 0; n < this.nAttack.length; n++) {
          out.writeByte(this.nAttack[n].length);
          out.write(this.nAttack[n]);
        }
      }
      out.writeByte(this.Critical);
      out.writeShort(this.SkillCDTime);
      out.writeShort(this.SkillCDTime2);
      out.writeShort(this.SkillCDTime3);
    }
  }

  /**
   * Fills nDir with directions toward pixel point (dx, dy): [0] the main direction, [1] and [2]
   * the sideways directions (first the one toward the target), [3] the opposite and [4] the facing
   * used to pick a row. 0 is toward larger y, 1 larger x, 2 smaller y, 3 smaller x. The pixel
   * offset is scaled by 10 before posToGrid, so a point a few pixels away still lands in another
   * cell.
   */
  void getAutoDir(byte[] nDir, int dx, int dy)
  {
    int npcsX = this.nShortData[0];
    int npcsY = this.nShortData[1];
    int newnpcsX = (dx - this.nShortData[0]) * 10 + npcsX;
    int newnpcsY = (dy - this.nShortData[1]) * 10 + npcsY;
    short[] np = this.game.posToGrid(newnpcsX, newnpcsY, null, true);
    int dxGrid = np[0] - this.nByteData[0];
    int dyGrid = np[1] - this.nByteData[1];
    // Ties go to the x branch. From cell (5, 5) toward (8, 6), x dominates, so [0] and [4] are 1
    // and [3] is 3; since y grows, [1] is 0 and [2] is 2.
    if (Math.abs(dyGrid) > Math.abs(dxGrid)) {
      if (dyGrid > 0) {
        nDir[0] = 0;
        nDir[4] = 0;
        nDir[3] = 2;
      } else {
        nDir[0] = 2;
        nDir[4] = 2;
        nDir[3] = 0;
      }
      // With nByteData[23] equal to 3, a mostly vertical move turns the facing in [4] sideways:
      // toward smaller y while x grows gives 1, and toward larger y while x does not grow gives 3.
      if (dxGrid > 0) {
        nDir[1] = 1;
        nDir[2] = 3;
        if (this.nByteData[23] == 2) {
          byte b = nDir[0];
        } else if ((this.nByteData[23] == 3) && 
          (nDir[0] == 2))
          nDir[4] = 1;
      }
      else
      {
        nDir[1] = 3;
        nDir[2] = 1;
        if (this.nByteData[23] == 2) {
          if (nDir[0] == 0) {}
        }
        else if ((this.nByteData[23] == 3) && 
          (nDir[0] == 0)) {
          nDir[4] = 3;
        }

      }

    } else {
      if (dxGrid > 0) {
        nDir[0] = 1;
        nDir[4] = 1;
        nDir[3] = 3;
      } else {
        nDir[0] = 3;
        nDir[4] = 3;
        nDir[3] = 1;
      }
      if (dyGrid > 0) {
        nDir[1] = 0;
        nDir[2] = 2;
      } else {
        nDir[1] = 2;
        nDir[2] = 0;
      }
    }
  }

  /**
   * Tests whether obj lies within nr reach units of 24 pixels, with a half width of 12. dr 1 is a
   * strip ahead along the facing in nByteData[9], dr 2 a strip both ways, dr 4 a small diamond of
   * 24 limited by reach, and dr 5 a diamond of reach plus 12; other values never match. With nr 2
   * and facing 0, dx must lie in -12..12 and dy in 0..60.
   */
  boolean isOnRange(XObj obj, int dr, int nr)
  {
    boolean z = false;
    int dx = obj.nShortData[0] - this.nShortData[0];
    int dy = obj.nShortData[1] - this.nShortData[1];
    int nDir = this.nByteData[9];
    int hr = 12;
    int nReach = nr * 24;
    switch (dr) {
    case 1:
      switch (nDir) {
      case 0:
        if ((dx < -hr) || (dx > hr) || (dy < 0) || (dy > nReach + hr))
          return z;
        break;
      case 1:
        if ((dy < -hr) || (dy > hr) || (dx < 0) || (dx > nReach + hr))
          return z;
        break;
      case 2:
        if ((dx < -hr) || (dx > hr) || (dy > 0) || (dy < -nReach - hr))
          return z;
        break;
      case 3:
        if ((dy < -hr) || (dy > hr) || (dx > 0) || (dx < -nReach - hr))
          return z;
        break;
      }
      break;
    case 2:
      switch (nDir) {
      case 0:
      case 2:
        if ((dx < -hr) || (dx > hr) || (dy < -nReach - hr) || (dy > nReach + hr))
          return z;
        break;
      case 1:
      case 3:
        if ((dy < -hr) || (dy > hr) || (dx > nReach + hr) || (dx < -nReach - hr))
          return z;
        break;
      }
      break;
    case 4:
      if ((Math.abs(dx) + 
        Math.abs(dy) > 24) || 
        (Math.abs(dx) > nReach + hr) || 
        (Math.abs(dy) > 24)) {
        return z;
      }
      break;
    case 5:
      if (Math.abs(dx) + 
        Math.abs(dy) > nReach + hr) {
        return z;
      }
      break;
    default:
      return z;
    }
    return true;
  }

  /**
   * Splits objects into two sides for RunAttack: classes 0 and 1 and classes 45 and above are side
   * 0, classes 2 to 44 side 1, and hits only land across sides.
   */
  int getObjClass() {
    int nClass = this.nObjSpeed >> 4 & 0x3F;
    return (nClass <= 1) || (nClass >= 45) ? 0 : 1;
  }

  /**
   * Draws three offsets, each non-zero and different from the earlier ones, drawing again until
   * they are. Type 1 takes x and y from getRand(6) - 3; type 2 takes x from getRand(24) - 12 and y
   * from getRand(10) + 8. Each offset is added to the pixel position divided by 16: position (160,
   * 96) with offset (2, -1) gives cell (12, 5).
   */
  void getPos(int type) {
    byte[][] pos3 = new byte[3][2];
    int i = 0;
    // pick three distinct non-zero random offsets
    while (i < 3) {
      if (type == 1) {
        pos3[i][0] = ((byte)(this.game.getRand(6) - 3));
        pos3[i][1] = ((byte)(this.game.getRand(6) - 3));
      } else if (type == 2) {
        pos3[i][0] = ((byte)(this.game.getRand(24) - 12));
        pos3[i][1] = ((byte)(this.game.getRand(10) + 8));
      }
      if (i == 0) {
        if ((pos3[i][0] == 0) && (pos3[i][1] == 0)) {
          continue;
        }
        i++;
        continue;
      }
      if (i == 1) {
        if (((pos3[i][0] == 0) && (pos3[i][1] == 0)) || (
          (pos3[i][0] == pos3[0][0]) && (pos3[i][1] == pos3[0][1]))) {
          continue;
        }
        i++;
        continue;
      }
      if ((i == 2) && 
        (((pos3[i][0] != 0) || (pos3[i][1] != 0)) && 
        ((pos3[i][0] != pos3[0][0]) || (pos3[i][1] != pos3[0][1])) && 
        ((pos3[i][0] != pos3[1][0]) || (pos3[i][1] != pos3[1][1])))) {
        i++;
      }
    }

    if (type == 1)
      for (i = 0; i < 3; i++) {
        this.pos[i][0] = ((byte)(this.nShortData[0] / 16 + pos3[i][0]));
        this.pos[i][1] = ((byte)(this.nShortData[1] / 16 + pos3[i][1]));
      }
    else if (type == 2)
      for (i = 0; i < 3; i++) {
        this.pos[i][0] = ((byte)(this.nShortData[0] / 16 + pos3[i][0]));
        this.pos[i][1] = ((byte)(this.nShortData[1] / 16 + pos3[i][1]));
      }
    else
      for (i = 3; i < 5; i++) {
        this.pos[i][0] = ((byte)(this.nShortData[0] / 16 + pos3[(i - 3)][0]));
        this.pos[i][1] = ((byte)(this.nShortData[1] / 16 + pos3[(i - 3)][1]));
      }
  }

  /**
   * Asks gameshare.isTrigger whether trigger nTri of the object's entry in game.nItemInfo applies
   * in its current NPC status, without running it. Only objects of class above 0 or without rows,
   * and with a trigger id above 0, can answer true.
   */
  boolean runTrigger(int nTri, int classId)
  {
    boolean flag = false;
    int nClass = this.nObjSpeed >> 4 & 0x3F;
    if (((nClass > 0) || (this.nDrawPos == null)) && (this.nByteData[8] > 0))
    {
      flag = this.game.gameshare.isTrigger(this.game.nItemInfo[this.nByteData[8]], nTri, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false));
    }

    return flag;
  }

  /**
   * Runs trigger nTri at once through gameshare.trigger. When data.startTriggerId afterwards
   * differs from the length of the object's entry, the data is queued on game.triggerVector and
   * the save status and status 18 are set, as destory does. A negative nTri returns false.
   */
  boolean runTrigger(int nTri) {
    boolean z = false;
    boolean flag = false;
    int nClass = this.nObjSpeed >> 4 & 0x3F;
    if (nTri >= 0)
    {
      if (((nClass > 0) || (this.nDrawPos == null)) && (this.nByteData[8] > 0)) {
        GameShare data = new GameShare(this.nByteData[8], nTri, this.game.getSetNPCStatus(-1, this.nByteData[8], 0, false), this);
        flag = this.game.gameshare.trigger(data);
        // queue the trigger when it did not run to its end
        if ((data != null) && (this.game.nItemInfo[this.nByteData[8]] != null) && (data.startTriggerId != this.game.nItemInfo[this.nByteData[8]].length)) {
          this.game.triggerVector.addElement(data);
          this.game.disp.nSaveStatus = 4;
          this.game.getSetStatus(0, 18, true);
        }
      } else {
        return z;
      }
    }
    z = flag;
    return z;
  }

  /**
   * One game tick. For objects with a row it first counts down effect timers and may advance the
   * frame, where bOver is true on the tick the row wraps to frame 0. Then the case for the action
   * code reacts to frame numbers and bOver by attacking, creating magic or choosing the next
   * action. Returns true only when NPC_MOVE is blocked, queues a trigger, or WhirlwindMove reports
   * true.
   */
  boolean run(int nKey, int nPoint)
  {
    int nClass = this.nObjSpeed >> 4 & 0x3F;

    boolean bSet = false;
    boolean bOver = false;
    if ((this.nByteData[7] >= 0) && (this.nDrawPos != null)) {
      // change keeps counting until a frame advances and resets it, so the attack cases, which
      // test change % delay == 0 again, act on the same tick the frame moved.
      this.change = (byte)(this.change + 1);
      this.change = (byte)(this.change % 126);
      // Class 50 uses the low four bits of nObjSpeed as its delay and skips every timer below;
      // other objects use nByteData[75] * nFreq. With [75] 2 and nFreq 3 a frame advances every 6
      // ticks, and a delay below 2 advances every tick.
      int nSpeed = this.nObjSpeed & 0xF;
      if (nClass != 50) {
        // One frame into a critical effect (type 4) the map shakes with cntVibrate 3 and
        // game.nCritical is cleared.
        if (this.nByteData[43] > 0) {
          this.nByteData[43] = ((byte)(this.nByteData[43] - 1));
          if ((this.nByteData[45] == 4) && (this.nByteData[43] == this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length - 1))
          {
            this.game.bufferMap.cntVibrate = 3;
            this.game.bufferMap.cntModel = 0;
            this.game.nCritical = false;
          }
        }
        if (this.nByteData[47] > 0)
          this.nByteData[47] = ((byte)(this.nByteData[47] - 1));
        if (this.nByteData[48] > 0) {
          this.nByteData[48] = ((byte)(this.nByteData[48] - 1));
        }

        if (this.beHurtTime > 0) {
          this.beHurtTime = ((short)(this.beHurtTime - 1));
          if ((this.beHurtTime == 0) && (this.nByteData[25] == 3))
            this.game.player.drawBossLife = false;
        }
        // poison drains 2% of max life every 60 ticks
        if ((this.game.nGameStatus[0] % 60 == 0) && (this.nEspecial[13] > 0)) {
          this.nIntData[0] -= this.nIntData[1] * 2 / 100;
          if (this.nIntData[0] <= 0) {
            this.nIntData[0] = 0;
            this.nByteData[46] = 7;

            death = true;
            setAction(this.nByteData[9], this.nByteData[11], NPC_DEATH);
          }

        }

        // Every second game tick: nEspecial[8] halves the frame delay so animations run twice as
        // fast, nEspecial[10] halves the move step, and both return to the values in bytes 31 and
        // 32 when the counter runs out; the other counters only count down.
        if (this.game.nGameStatus[0] % 2 == 0) {
          for (int i = 0; i < 6; i++) {
            if (this.nEspecial[(i + 8)] > 0) {
              if (i == 0) {
                this.nByteData[75] = ((byte)(this.nByteData[31] / 2));
                this.nByteData[22] = this.nByteData[32];
              } else if (i == 2) {
                this.nByteData[22] = ((byte)(this.nByteData[32] / 2));
              }
              this.nEspecial[(i + 8)] = ((short)(this.nEspecial[(i + 8)] - 1));
              if ((this.nEspecial[(i + 8)] <= 0) && ((i == 0) || (i == 2))) {
                this.nByteData[75] = this.nByteData[31];
                this.nByteData[22] = this.nByteData[32];
              }
            }
          }
          if (this.SkillCDTime > 0) {
            this.SkillCDTime = ((short)(this.SkillCDTime - 1));
            if (this.SkillCDTime <= 0) {
              this.SkillCDTime = 0;
            }
          }
          if (this.SkillCDTime2 > 0) {
            this.SkillCDTime2 = ((short)(this.SkillCDTime2 - 1));
            if (this.SkillCDTime2 <= 0) {
              this.SkillCDTime2 = 0;
            }
          }
          if (this.SkillCDTime3 > 0) {
            this.SkillCDTime3 = ((short)(this.SkillCDTime3 - 1));
            if (this.SkillCDTime3 <= 0) {
              this.SkillCDTime3 = 0;
            }
          }
          // 450 counted ticks last 900 game ticks. Every 50 counted ticks, the cost from skill row
          // 0, column 3 is taken from nShortData[4], and the state ends early when the pool is
          // short.
          if ((this.isJueXing) && (this.nJueXingInterval > 0) && (this.nJueXingTime > 0)) {
            this.nJueXingInterval -= 1;
            this.nJueXingTime -= 1;
            if (this.nJueXingTime <= 0) {
              this.nJueXingInterval = 0;
              this.nJueXingTime = 0;
              this.isJueXing = false;
            }
            if ((this.nJueXingInterval <= 0) && (this.nJueXingTime > 0)) {
              if (this.nShortData[4] >= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 0, 3, 0, null, false))
              {
                this.nJueXingInterval = 50;
                this.nShortData[4] -= this.game.disp.vecGetSetData(this.game.disp.nSkillData, 0, 3, 0, null, false);
              }
              else {
                this.nJueXingInterval = 0;
                this.nJueXingTime = 0;
                this.isJueXing = false;
              }
            }
          }
        }

        // The index is stepped back after a removal so the entry that moved into the freed slot is
        // not skipped.
        if ((this.nHurtNum != null) && (this.nHurtNum.size() != 0)) {
          for (int a = 0; a < this.nHurtNum.size(); a++) {
            int[] te = (int[])this.nHurtNum.elementAt(a);
            if (te[1] > 0) {
              te[1] -= 1;
              if (te[1] <= 0) {
                this.nHurtNum.removeElementAt(a--);
              }
            }
          }
        }

        nSpeed = this.nByteData[75] * this.nFreq;
      }
      if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
        this.change = 0;
        int nMax = this.nDrawPos[this.nByteData[7]].length;
        // Using the longer of the body row and nMagicPos lets magic frames play out before the
        // action counts as over.
        if ((this.nMagicPos != null) && (nMax < this.nMagicPos.length)) {
          nMax = this.nMagicPos.length;
        }
        if (this.nByteData[6] + 1 < nMax)
        {
          // RunAttack sets HitDelayTime to 0, so the first advancing tick after a hit takes it to
          // -1 and clears HitDelay before the check below; the frame still moves on that tick.
          if (this.HitDelayTime >= 0) {
            this.HitDelayTime -= 1;
            if (this.HitDelayTime < 0) {
              this.HitDelayTime = 0;
              this.HitDelay = false;
            }
          }

          if (!this.HitDelay) {
            this.nByteData[6] = ((byte)(this.nByteData[6] + 1));

            if ((this.nMagicPos != null) && (this.nByteData[6] == this.nMagicPos.length * 2 / 3)) {}
          }
        }
        else if (!this.game.inActivity) {
          // Outside game.inActivity the row wraps and bOver is raised; inside one it stays on its
          // last frame with nKeepAction set, and cases waiting for bOver keep waiting.
          this.nByteData[6] = 0;
          bOver = true;
        } else {
          this.nKeepAction = true;
        }
        // The frame index can pass the body row when nMagicPos is longer, so key data is read only
        // while it lies within the row.
        if (this.nByteData[6] < this.nDrawPos[this.nByteData[7]].length) {
          fillKeyFrameData(this.nByteData[7], this.nByteData[6], 0);
        }
        this.game.bUpdate |= 0x1;

        bSet = true;
      }
    }
    switch (this.nByteData[10]) {
    case NPC_IDLE:
      // Byte 4 counts down while idle or wary; it is not read elsewhere in this class.
      if (this.nByteData[4] > 0) {
        this.nByteData[4] = ((byte)(this.nByteData[4] - 1));
      }
      // When an idle loop ends, objects of class above 1 let gameshare.aiMove choose the next
      // action.
      if (bOver) {
        if (nClass > 1) {
          this.gameshare.aiMove(this, NPC_IDLE, 0, nClass);
        }
        this.nKeepAction = true;
      }
      break;
    case NPC_MOVE:
      if (this.nDrawPos != null) {
        byte nsts = 0;
        byte[] nDir = new byte[5];
        short[] C_nTempShort = new short[2];
        boolean Exai = false;
        // A path cell counts as reached when both pixel distances are within the move step in
        // nByteData[22]; it is then dropped, and the next cell is steered to on a later tick.
        // Otherwise getAutoDir faces the object toward it, and the walking row is 4 plus the
        // facing, or FlyIndex plus the facing while flying.
        if ((this.npcPath != null) && (this.npcPath.size() > 0)) {
          short[] nTempb = (short[])this.npcPath.firstElement();
          this.game.gridToPos(nTempb[0], nTempb[1], C_nTempShort);
          if ((Math.abs(this.nShortData[0] - C_nTempShort[0]) <= this.nByteData[22])
            && (Math.abs(this.nShortData[1] - C_nTempShort[1]) <= this.nByteData[22]))
          {
            this.npcPath.removeElement(nTempb);
          } else {
            getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);

            this.nByteData[9] = nDir[0];
            if (this.isfly)
              this.nByteData[7] = ((byte)(nDir[4] + this.FlyIndex));
            else {
              this.nByteData[7] = ((byte)(nDir[4] + 4));
            }
            this.nByteData[11] = ((byte)(this.nByteData[7] % 4));

            this.game.gameshare.MoveException(this);
          }
          // At the end of the path, class 1 objects land from flying into NPC_FLYIDLE or stop in
          // NPC_IDLE, and nsts bit 1 tells aiMove the goal was reached.
          if (this.npcPath.size() == 0) {
            if (nClass == 1) {
              if (this.isfly) {
                this.isfly = false;
                setAction(this.nByteData[9], this.nByteData[11], NPC_FLYIDLE);
              } else {
                setAction(this.nByteData[9] % 4, this.nByteData[11], NPC_IDLE);
              }
            }
            nsts = 1;
            this.nByteData[40] = 0;
          }
        }
        else if (nClass > 1) {
          // Without a path, objects of class above 1 walk toward the cell in bytes 27 and 28; with
          // no target there, they stop, let aiMove decide and return false.
          if ((this.nByteData[27] == -1) || (this.nByteData[28] == -1))
          {
            nsts = 1;
            setAction(this.nByteData[9] % 4, this.nByteData[11], NPC_IDLE);

            this.gameshare.aiMove(this, NPC_MOVE, nsts, nClass);

            this.game.bUpdate |= 0x2;
            return false;
          }
          this.game.gridToPos(this.nByteData[27], this.nByteData[28], C_nTempShort);
          if ((Math.abs(this.nShortData[0] - C_nTempShort[0]) <= this.nByteData[22])
            && (Math.abs(this.nShortData[1] - C_nTempShort[1]) <= this.nByteData[22]))
          {
            if (nClass > 1) {
              this.nByteData[27] = -1;
              this.nByteData[28] = -1;
              nsts = 1;

              this.nByteData[40] = 0;
            }
          } else {
            getAutoDir(nDir, C_nTempShort[0], C_nTempShort[1]);
            this.nByteData[9] = nDir[0];
            this.nByteData[7] = ((byte)(nDir[4] + 4));
            this.nByteData[11] = ((byte)(this.nByteData[7] % 4));

            this.game.gameshare.MoveException(this);
          }
        }
        // getNewPos gives the next point one step along the facing, and passAble returns whatever
        // occupies it. Class 1 blocked by an object without rows returns at once; an object whose
        // runTrigger(4, 0) is true gets trigger 4 queued and also ends the tick. Other classes
        // pass the block to aiMove with nsts bit 2.
        short[] np = this.game.getNewPos(this.nShortData[0], this.nShortData[1], this.nByteData[22], this.nByteData[9]);

        short nx = np[0]; short ny = np[1];
        XObj obj = this.game.passAble(nx, ny, this.nObjSpeed >> 16 & 0xFF, this.nObjSpeed >> 24 & 0xFF, this, true, null, 3);

        if ((obj != null) && (obj != this)) {
          if (nClass == 1) {
            if (obj.nDrawPos == null) {
              return true;
            }
            if (obj.runTrigger(4, 0)) {
              GameShare triggerData = new GameShare(obj.nByteData[8], 4, this.game.getSetNPCStatus(-1, obj.nByteData[8], 0, false), obj);

              this.game.triggerVector.addElement(triggerData);
              this.game.disp.nSaveStatus = 4;
              this.game.getSetStatus(0, 18, true);
              return true;
            }
          } else if (obj.nDrawPos != null) {
            nsts = (byte)(nsts | 0x2);
            Exai = true;
            this.gameshare.aiMove(this, NPC_MOVE, nsts, nClass);
          }

          if (obj.nDrawPos == null)
            obj = null;
        } else if (obj != null) {
          // When passAble returns this object itself, class 1 is nudged half a step along
          // game.player.nAutoDir, which is then cleared so the nudge happens once.
          if (nClass > 1) {
            nsts = (byte)(nsts | 0x2);
            Exai = true;
            this.gameshare.aiMove(this, NPC_MOVE, nsts, nClass);
          } else if (this.game.player.nAutoDir >= 0) {
            offsetMove(this.nByteData[22] / 2, this.game.player.nAutoDir);

            this.game.player.nAutoDir = -1;
          }
        }
        // Only an unblocked step moves the object; the grid cell is refreshed from the new pixel
        // point and a redraw flagged.
        if (obj == null) {
          this.nShortData[0] = nx; this.nShortData[1] = ny;
          short[] ps = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);

          this.nByteData[0] = ((byte)ps[0]); this.nByteData[1] = ((byte)ps[1]);

          this.game.bUpdate |= 0x2;
        }
        // AI objects consult aiMove on even frames unless this tick already did so after a block.
        if (nClass > 1) {
          if ((this.center) && (this.game.ScreenCenter))
            this.game.bufferMap.PlayerCenter(this);
          if ((this.nByteData[6] % 2 == 0) && (!Exai))
            this.gameshare.aiMove(this, NPC_MOVE, nsts, nClass);
        }
      }
      break;
    // When the collection animation ends, game.player.Collection runs and game.player.obj is
    // hidden.
    case NPC_COLLECTION:
      bSet = false;
      if (bOver) {
        this.game.player.Collection();
        this.game.player.obj.nByteData[7] = -1;
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_ATTACK:
      bSet = false;
      // fillKeyFrameData(..., 1) returns 2 when the frame carries attack rectangles, so bit 1 asks
      // just that and also loads nAttRect. Each rectangle is moved to the object's position and
      // tested only on the advancing tick and while HitDelay is off.
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));

          int nSpeed = this.nByteData[75] * this.nFreq;
          if (((nSpeed < 2) || (this.change % nSpeed == 0)) && (!this.HitDelay))
          {
            RunAttack(rect, NPC_ATTACK, this.attackType);
          }
        }
      }
      // On the last frame, class 1 goes back to NPC_IDLE when nByteData[12] is 0 or
      // game.player.nActSwit is set, and otherwise starts NPC_ATTACK again for the next step.
      if (bOver) {
        if (nClass > 1)
          this.gameshare.aiMove(this, NPC_ATTACK, 0, nClass);
        else if ((this.nByteData[12] == 0) || (this.game.player.nActSwit))
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        else {
          setAction(this.nByteData[9], this.nByteData[11], NPC_ATTACK);
        }
        this.nKeepAction = true;
      }
      break;
    case NPC_FREEZ:
      if ((bOver) && 
        (nClass > 1)) {
        this.gameshare.aiMove(this, NPC_FREEZ, 0, nClass);
      }
      break;
    case NPC_DEATH:
      bSet = false;
      // On the last frame, objects with nByteData[13] 1 are left on frame 4 and timed states and
      // the life display are cleared, then destory fires the death trigger and hides the object.
      // Outside game.bActivity, other objects also drop goods, give nShortData[14] experience and
      // count a kill, with titles 0 to 2 checked again.
      if (bOver) {
        if (this.nByteData[13] == 1) {
          this.nByteData[6] = 4;
        }
        death = false;
        this.nEspecial[9] = 0;
        this.nEspecial[11] = 0;
        this.nEspecial[13] = 0;
        this.beHurtTime = 0;

        if (this.nByteData[25] == 3)
          this.game.player.drawBossLife = false;
        destory();
        if ((this.nByteData[13] != 1) && (!this.game.bActivity)) {
          this.gamedata.ObjDownGoods(this);

          this.game.player.addExp(this.nShortData[14], false);

          this.game.killEnemy += 1;
          this.game.CheckTitleLevel(0, true);
          this.game.CheckTitleLevel(1, true);
          this.game.CheckTitleLevel(2, true);
        }
        this.nKeepAction = true;
      }
      break;
    case NPC_MAGIC:
      bSet = false;
      // Magic is created once, on the advancing tick that reaches frame 2, from skill
      // nByteData[44]; afterwards the object prays while nByteData[42] is above 0.
      if (this.nByteData[6] == 2) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
          this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], this.nSkill[this.nByteData[44]][3], this.nByteData[44], this);
        }
      }
      if (bOver) {
        if (this.nByteData[42] > 0)
          setAction(this.nByteData[9], this.nByteData[11], NPC_PRAYER);
        else
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_WARILY:
      if (this.nByteData[4] > 0) {
        this.nByteData[4] = ((byte)(this.nByteData[4] - 1));
      }
      if ((bOver) && (nClass > 1)) {
        this.gameshare.aiMove(this, NPC_WARILY, 0, nClass);
      }
      break;
    case NPC_HURT:
      bSet = false;
      // Pushes of kinds 1 and 2 happen once and clear hitBack; kind 3 keeps pushing 16 pixels on
      // each advancing tick until the action ends.
      if (this.nByteData[6] != 0) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if (((nSpeed < 2) || (this.change % nSpeed == 0)) && (this.hitBack > 0))
          switch (this.hitBack) {
          case 1:
            for (int i = 0; i < 5; i++) {
              offsetMove(4, this.hitBackDir);
            }
            this.hitBack = 0;
            break;
          case 2:
            for (int i = 0; i < 5; i++) {
              offsetMove(8, this.hitBackDir);
            }
            this.hitBack = 0;
            break;
          case 3:
            offsetMove(16, this.hitBackDir);
          }
      }
      // Death is checked both here and on the last frame, so a hit that takes life to 0 moves to
      // NPC_DEATH at once.
      if (this.nIntData[0] <= 0) {
        this.nIntData[0] = 0;
        this.nByteData[46] = 7;

        death = true;
        setAction(this.nByteData[9], this.nByteData[11], NPC_DEATH);
      }
      if (bOver) {
        this.hitBack = 0;
        this.hitwudi = false;
        if (this.nIntData[0] <= 0) {
          this.nIntData[0] = 0;
          this.nByteData[46] = 7;

          death = true;
          setAction(this.nByteData[9], this.nByteData[11], NPC_DEATH);
        }
        else if (this.nEspecial[9] <= 0) {
          // While nEspecial[9] is above 0 the object returns to NPC_IDLE without asking aiMove;
          // otherwise it resumes its path if one is left.
          if ((this.npcPath != null) && (this.npcPath.size() > 0)) {
            setAction(this.nByteData[9], this.nByteData[11], NPC_MOVE);
          }
          else {
            setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
          }
          if (nClass > 1) {
            this.gameshare.aiMove(this, NPC_HURT, 0, nClass);
          }
        }
        else
        {
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        }
        this.nKeepAction = true;
      }
      break;
    case NPC_PRAYER:
      bSet = false;
      if ((bOver) && (this.nByteData[42] <= 0)) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_FLY:
      bSet = false;
      if (WhirlwindMove(nClass, this.nByteData[10])) {
        return true;
      }
      break;
    case NPC_FLYIDLE:
      bSet = false;
      break;
    case NPC_TONGYONG:
      bSet = false;
      // Data-driven action: [67] steps forward on each attack frame, [63] scales damage and [66]
      // picks a side effect in RunAttack. On the last frame, [68] above 0 creates magic with [69]
      // and 39, at game.player's position when [70] is 3.
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        if (this.nByteData[67] > 0) {
          offsetMove(this.nByteData[67], this.nByteData[9]);
        }
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));

          int nSpeed = this.nByteData[75] * this.nFreq;
          if (nSpeed < 2) {
            RunAttack(rect, NPC_TONGYONG, this.attackType);
          }
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, NPC_TONGYONG, this.attackType);
          }
        }
      }
      if (bOver) {
        if (this.nByteData[68] > 0) {
          this.gamedata.Fin_CreatMagic(this.nByteData[70] == 3 ? this.game.player.nShortData[0] : this.nShortData[0], this.nByteData[70] == 3 ? this.game.player.nShortData[1] : this.nShortData[1], this.nByteData[9], this.nByteData[69], 39, this);
        }

        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PLAYER_JINSHEN1:
      bSet = false;
      // Attack frames test each rectangle against other objects; RunAttack adds the damage bonus
      // for the current game.SkillIndex.
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if (nSpeed < 2)
            RunAttack(rect, PLAYER_JINSHEN1, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, PLAYER_JINSHEN1, this.attackType);
          }
        }
      }
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }

      break;
    case PLAYER_FASHE1:
      bSet = false;
      // Only SkillIndex 2 attacks with rectangles; SkillIndex 0 and 1 instead create magic on
      // frame 4, id 14 alone or ids 15, 16 and 17 together, and set nByteData[44] to 14.
      if ((this.nByteData[6] != 0) && (this.game.SkillIndex == 2) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if (nSpeed < 2)
            RunAttack(rect, PLAYER_FASHE1, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, PLAYER_FASHE1, this.attackType);
          }
        }
      }
      if (this.nByteData[6] == 4) {
        if (this.game.SkillIndex == 0) {
          this.nByteData[44] = 14;

          int nSpeed = this.nByteData[75] * this.nFreq;
          if (nSpeed < 2)
            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 14, this);
          else if (this.change % nSpeed == 0)
            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 14, this);
        }
        else if (this.game.SkillIndex == 1) {
          this.nByteData[44] = 14;

          int nSpeed = this.nByteData[75] * this.nFreq;
          if (nSpeed < 2) {
            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 15, this);

            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 16, this);

            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 17, this);
          }
          else if (this.change % nSpeed == 0) {
            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 15, this);

            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 16, this);

            this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 17, this);
          }
        }
      }

      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }

      break;
    case PLAYER_CHONGCI1:
      bSet = false;
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        // The dash moves 10 pixels on each attack frame before the rectangles are placed, so they
        // follow the new position.
        offsetMove(10, this.nByteData[9]);
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
            RunAttack(rect, this.nByteData[10], this.attackType);
          }
        }
      }
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PLAYER_FANWEI1:
      bSet = false;
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if (nSpeed < 2)
            RunAttack(rect, PLAYER_FANWEI1, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, PLAYER_FANWEI1, this.attackType);
          }
        }
      }
      if (bOver)
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      break;
    case PLAYER_DAZHAO1:
    case PLAYER_DAZHAO4:
    case PLAYER_DAZHAO5:
      bSet = false;
      // PLAYER_DAZHAO4 deals no rectangle damage here, and PLAYER_DAZHAO5 frames hit as
      // PLAYER_DAZHAO1.
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        if (this.nByteData[10] != PLAYER_DAZHAO4) {
          for (int i = 0; i < this.nAttRect.length / 4; i++) {
            short[] rect = new short[4];
            rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
            rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
            rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
            rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
            int nSpeed = this.nByteData[75] * this.nFreq;

            if (nSpeed < 2)
              RunAttack(rect, PLAYER_DAZHAO1, this.attackType);
            else if (this.change % nSpeed == 0) {
              RunAttack(rect, PLAYER_DAZHAO1, this.attackType);
            }
          }
        }
      }

      // With SkillIndex 2 the action chains: nByteData[42] at 1 gives DAZHAO1, then DAZHAO4 (42
      // becomes 0), DAZHAO4 again (42 becomes -1, so DAZHAO5 replaces it at once), then NPC_IDLE
      // when DAZHAO5 ends.
      if (bOver) {
        if ((this.game.SkillIndex == 2) && (this.nByteData[42] >= 0)) {
          setAction(this.nByteData[9], this.nByteData[11], PLAYER_DAZHAO4);
          this.nByteData[42] = ((byte)(this.nByteData[42] - 1));
          if (this.nByteData[42] < 0)
            setAction(this.nByteData[9], this.nByteData[11], PLAYER_DAZHAO5);
        } else {
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        }
      } else if (this.nByteData[10] == PLAYER_DAZHAO4) {
        WhirlwindMove(nClass, this.nByteData[10]);
      }

      break;
    case PLAYER_JUEXING:
      bSet = false;
      // Frame 1 starts the awakening state for 450 counted ticks with the cost due every 50.
      if (this.nByteData[6] == 1) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
          this.isJueXing = true;
          this.nJueXingInterval = 50;
          this.nJueXingTime = 450;
        }
      }
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PET_FENGNU:
      bSet = false;
      // Pet attacks fire when their animation ends: PET_FENGNU and PET_FENGLINGFEIDAO create one
      // magic along the facing.
      if (bOver) {
        this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 12, 14, this);
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PET_LEIBAO:
      bSet = false;
      if (bOver) {
        // Strikes every live NPC in game.npcs whose grid distance (x plus y steps) is below 12.
        for (int ab = 0; ab < this.game.npcs.size(); ab++) {
          XObj oTem = (XObj)this.game.npcs.elementAt(ab);
          int dis = Math.abs(Math.abs(this.nByteData[0] - oTem.nByteData[0]) + Math.abs(this.nByteData[1] - oTem.nByteData[1]));
          if ((this.nByteData[10] != NPC_FLY) && (this.nByteData[10] != NPC_FLYIDLE) && (dis < 12) && (!oTem.isDead(true))) {
            this.gamedata.Fin_CreatMagic(oTem.nShortData[0], oTem.nShortData[1], 0, 19, 33, this);
          }
        }
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PET_NEIHEBAO:
      bSet = false;
      if (bOver) {
        for (int ab = 0; ab < this.game.npcs.size(); ab++) {
          XObj oTem = (XObj)this.game.npcs.elementAt(ab);
          int dis = Math.abs(Math.abs(this.nByteData[0] - oTem.nByteData[0]) + Math.abs(this.nByteData[1] - oTem.nByteData[1]));
          if ((this.nByteData[10] != NPC_FLY) && (this.nByteData[10] != NPC_FLYIDLE) && (dis < 12) && (!oTem.isDead(true))) {
            this.gamedata.Fin_CreatMagic(oTem.nShortData[0], oTem.nShortData[1], 0, 20, 33, this);
          }
        }
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case PET_FENGLINGFEIDAO:
      bSet = false;
      if (bOver) {
        this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], this.nByteData[9], 16, 14, this);
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_ZHAOHUAN:
      bSet = false;
      // The three spawn cells are drawn on frame 1, and the enemy appears at the first of them
      // when the action ends, with a 300 tick cooldown.
      if (this.nByteData[6] == 1) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if ((nSpeed < 2) || (this.change % nSpeed == 0))
          getPos(1);
      }
      if (bOver) {
        this.SkillCDTime = 300;

        this.game.gamesData.createEnemy(3, 6, 6, this.pos[0][0], this.pos[0][1], 57);

        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_XIXUE:
      bSet = false;
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if (nSpeed < 2)
            RunAttack(rect, NPC_XIXUE, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, NPC_XIXUE, this.attackType);
          }
        }
      }
      if (bOver) {
        this.SkillCDTime = 200;
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }

      break;
    case NPC_DIANSHI1:
      bSet = false;
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_DIANSHI2);
      }

      break;
    case NPC_DIANSHI2:
      bSet = false;
      // Each play of NPC_DIANSHI2 makes one strike near game.player on frame 2, offset by
      // getRand(120) minus 60 on each axis; the action replays until six strikes are made, then
      // sets a 400 tick cooldown.
      if (this.nByteData[6] > 1) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
          if (this.nByteData[6] == 2) {
            this.gamedata.Fin_CreatMagic(this.game.player.nShortData[0] + this.game.getRand(120) - 60, this.game.player.nShortData[1] + this.game.getRand(120) - 60, 0, 19, 33, this);

            this.DianshiNum = ((short)(this.DianshiNum + 1));
          }
        }
      }
      // After the sixth strike the count is cleared, so the next cast starts from 0.
      if (bOver)
        if (this.DianshiNum >= 6) {
          this.DianshiNum = 0;
          this.SkillCDTime = 400;
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        } else {
          setAction(this.nByteData[9], this.nByteData[11], NPC_DIANSHI2);
        }
      break;
    case NPC_DIANSHI3:
      bSet = false;
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_DIANSHI4);
      }
      break;
    case NPC_DIANSHI4:
      bSet = false;
      if (this.nByteData[6] > 1) {
        int nSpeed = this.nByteData[75] * this.nFreq;
        if ((nSpeed < 2) || (this.change % nSpeed == 0)) {
          if (this.nByteData[6] == 2) {
            this.gamedata.Fin_CreatMagic(this.game.player.nShortData[0] + this.game.getRand(120) - 60, this.game.player.nShortData[1] + this.game.getRand(120) - 60, 0, 19, 33, this);

            this.DianshiNum = ((short)(this.DianshiNum + 1));
          }
        }
      }
      if (bOver)
        if (this.DianshiNum >= 6) {
          this.DianshiNum = 0;
          this.SkillCDTime = 200;
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        } else {
          setAction(this.nByteData[9], this.nByteData[11], NPC_DIANSHI4);
        }
      break;
    case NPC_SANQIU:
      bSet = false;
      if (bOver) {
        // Creates three magics with ids 21, 22 and 23 at the object's position when the animation
        // ends.
        for (int i = 0; i < 3; i++) {
          this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, 18, i + 21, this);

        }

        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_HEZHIGUANG:
      bSet = false;
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));
          int nSpeed = this.nByteData[75] * this.nFreq;

          if (nSpeed < 2)
            RunAttack(rect, NPC_HEZHIGUANG, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, NPC_HEZHIGUANG, this.attackType);
          }
        }
      }
      if (bOver) {
        this.SkillCDTime = 400;
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }

      break;
    case NPC_SHUNYI:
      bSet = false;
      if (bOver) {
        // Teleports 20 pixels to one random side of game.player, then attacks from there as
        // NPC_SHUNYI2.
        switch (this.game.getRand(4)) {
        case 0:
          this.nShortData[0] = ((short)(this.game.player.nShortData[0] - 20));
          this.nShortData[1] = this.game.player.nShortData[1];
          break;
        case 1:
          this.nShortData[0] = ((short)(this.game.player.nShortData[0] + 20));
          this.nShortData[1] = this.game.player.nShortData[1];
          break;
        case 2:
          this.nShortData[0] = this.game.player.nShortData[0];
          this.nShortData[1] = ((short)(this.game.player.nShortData[1] - 20));
          break;
        case 3:
          this.nShortData[0] = this.game.player.nShortData[0];
          this.nShortData[1] = ((short)(this.game.player.nShortData[1] + 20));
        }

        setAction(this.nByteData[9], this.nByteData[11], NPC_SHUNYI2);
      }
      break;
    case NPC_SHUNYI2:
      bSet = false;
      if ((this.nByteData[6] != 0) && (this.fillKeyFrameData(this.nByteData[7], this.nByteData[6], 1) >> 1 & 0x1) == 1) {
        for (int i = 0; i < this.nAttRect.length / 4; i++) {
          short[] rect = new short[4];
          rect[0] = ((short)(this.nAttRect[(i * 4 + 0)] + this.nShortData[0]));
          rect[1] = ((short)(this.nAttRect[(i * 4 + 1)] + this.nShortData[1]));
          rect[2] = ((short)(this.nAttRect[(i * 4 + 2)] + this.nShortData[0]));
          rect[3] = ((short)(this.nAttRect[(i * 4 + 3)] + this.nShortData[1]));

          int nSpeed = this.nByteData[75] * this.nFreq;
          if (nSpeed < 2)
            RunAttack(rect, NPC_SHUNYI2, this.attackType);
          else if (this.change % nSpeed == 0) {
            RunAttack(rect, NPC_SHUNYI2, this.attackType);
          }
        }
      }
      if (bOver) {
        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }

      break;
    case NPC_ZHUIHUN:
      bSet = false;
      if (bOver) {
        // Creates three magics with ids 11, 12 and 13 using nByteData[69] when the animation ends.
        for (int i = 0; i < 3; i++) {
          this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, this.nByteData[69], i + 11, this);

        }

        setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
      }
      break;
    case NPC_ZHADAN:
      bSet = false;
      // Each play ends by picking new cells around game.player through its getPos(1) and creating
      // three magics with ids 18, 19 and 20.
      if (bOver)
      {
        this.game.player.getPos(1);
        for (int i = 0; i < 3; i++) {
          this.gamedata.Fin_CreatMagic(this.nShortData[0], this.nShortData[1], 0, 18, i + 18, this);

        }
        if (this.luanWuNumber < 2) {
          this.luanWuNumber = ((byte)(this.luanWuNumber + 1));

          setAction(this.nByteData[9], this.nByteData[11], NPC_ZHADAN);
        } else {
          setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
        }
      }
      break;
    default:
      break;
    }
    // Input is handled only for objects with nByteData[13] 1, outside game.bActivity, and while
    // nEspecial[9] and [11] are both 0.
    if ((this.nByteData[13] == 1) && (!this.game.bActivity) && (this.nEspecial[9] <= 0) && (this.nEspecial[11] <= 0))
    {
      doKey(nKey, bSet, nPoint);
    }
    // nShortData[2] counts down to an automatic reset that refills the object and returns it to
    // NPC_IDLE.
    if (this.nShortData[2] > 0) {
      this.nShortData[2] = ((short)(this.nShortData[2] - 1));
      if (this.nShortData[2] <= 0)
        reset();
    }
    return false;
  }

  /**
   * Tests every object in game.drawObjs against rect and applies one hit to each that overlaps.
   * Targets are skipped when dead, on the same side by getObjClass, in one of the actions below,
   * or already marked by this kind while LongYaHit is set. A hit needs nByteData[64] set or
   * AttackHitObj to pass; a miss only starts the byte 48 effect. ns names the attacking action and
   * picks the damage formula.
   */
  void RunAttack(short[] rect, int ns, byte type)
  {
    byte[] nDir = new byte[5];
    for (int i = 0; i < this.game.drawObjs.size(); i++) {
      int nClass = this.nObjSpeed >> 4 & 0x3F;

      XObj obj = (XObj)this.game.drawObjs.elementAt(i);
      if (obj.isDead(true))
      {
        continue;
      }
      if (getObjClass() == obj.getObjClass())
      {
        continue;
      }

      // While game.player.unHitTime is above zero, only class 1 attackers reach any target.
      if ((nClass != 1) && (this.game.player.unHitTime > 0)) {
        continue;
      }
      if ((this.LongYaHit) && (obj.nByteData[41] == this.nByteData[13])) {
        continue;
      }
      // Objects in these actions cannot be hit at all, and NPC_TONGYONG targets cannot be hit
      // while their byte 65 is 2.
      if (obj.nByteData[10] == NPC_FLY) {
        continue;
      }
      if (obj.nByteData[10] == NPC_FLYIDLE) {
        continue;
      }
      if (obj.nByteData[10] == NPC_DIANSHI1) {
        continue;
      }
      if (obj.nByteData[10] == NPC_DIANSHI2) {
        continue;
      }
      if (obj.nByteData[10] == NPC_DIANSHI3) {
        continue;
      }
      if (obj.nByteData[10] == NPC_DIANSHI4) {
        continue;
      }
      if (obj.nByteData[10] == NPC_HEZHIGUANG) {
        continue;
      }
      if (obj.nByteData[10] == NPC_SHUNYI) {
        continue;
      }
      if (obj.nByteData[10] == PLAYER_DAZHAO1) {
        continue;
      }
      if ((obj.nByteData[10] == PLAYER_DAZHAO4)) {
        continue;
      }
      if ((obj.nByteData[10] == NPC_TONGYONG) && (obj.nByteData[65] == 2)) {
        continue;
      }
      if (obj.hitObj(rect))
      {
        if ((this.nByteData[64] != 0) || (AttackHitObj(obj))) {
          short prob = AttackProbability(obj);

          // Class 1 rebuilds its roll each hit: lowest = nShortData[23]*9/10 + nShortData[7]*2,
          // highest = nShortData[23] + nShortData[23]*nShortData[8]/14/level + nShortData[7]*2.
          // With 100, 5, 28 and level 10 the roll runs from 100 to 130.
          if (nClass == 1) {
            this.nShortData[10] = ((short)(this.nShortData[23] * 9 / 10 + this.nShortData[7] * 2));

            this.nShortData[11] = ((short)(this.nShortData[23] + this.nShortData[23] * this.nShortData[8] / 14 / this.nShortData[25] + this.nShortData[7] * 2));

            short nDamage = (short)(this.nShortData[10] + this.game.getRand(this.nShortData[11] - this.nShortData[10] + 1));

            // The target's nShortData[12] is reduced by nEspecial[4] plus the level of skill 8 as
            // a percentage before it is subtracted; damage never drops below 1 here.
            obj.nIntData[2] = (nDamage - obj.nShortData[12] * (100 - this.nEspecial[4] - this.nSkill[8][1]) / 100);

            if (obj.nIntData[2] < 1)
              obj.nIntData[2] = 1;
            // A potion in game.player.nFurnishment[0][4] with a column 4 value adds that
            // percentage to the damage.
            if (this.game.player.nFurnishment[0][4] > 0) {
              int idx = this.game.player.nFurnishment[0][4];
              idx += this.game.player.nFMOffset;
              int nAddDamage = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, idx - 1, 4, 0, null, false);

              if (nAddDamage > 0) {
                obj.nIntData[2] += obj.nIntData[2] * nAddDamage / 100;
              }
            }
            // prob is 10 or 20, so a critical hit doubles the damage.
            obj.nIntData[2] = obj.nIntData[2] * prob / 10;
          } else {
            short nDamage = (short)(this.nShortData[10] + this.game.getRand(this.nShortData[11] - this.nShortData[10] + 1));

            // Other attackers subtract the target's nShortData[12], [8] and [9] reduced by the
            // attacker's nShortData[7] percent.
            obj.nIntData[2] = (nDamage - (obj.nShortData[12] + obj.nShortData[8] + obj.nShortData[9]) * (100 - this.nShortData[7]) / 100);

            if (obj.nIntData[2] < 1)
              obj.nIntData[2] = 1;
            obj.nIntData[2] = obj.nIntData[2] * prob / 10;
          }
          if (ns == NPC_ATTACK) {
            if (nClass == 1)
            {
              // Rows 36 to 39 knock the target back hard unless checkType2 rules it out.
              if ((this.nByteData[7] >= 36) && (this.nByteData[7] <= 39)) {
                if (checkType2(obj)) {
                  obj.hitBack = 3;
                }
              }
              // Both sides get HitDelay, except NPC_TONGYONG targets with byte 65 at 1 or more,
              // which keep moving.
              this.HitDelayTime = 0;
              this.HitDelay = true;

              if ((obj.nByteData[10] != NPC_TONGYONG) || (obj.nByteData[65] < 1)) {
                obj.HitDelayTime = 0;
                obj.HitDelay = true;
              }
            }
          } else if (ns == NPC_TONGYONG) {
            // nByteData[63] scales the damage in tenths. [66] 1 always knocks back hard; 2 to 5
            // each have 30 chances in 100 to set the target's nEspecial 9, 11, 13 or 10 to 20, 40,
            // 150 or 50.
            obj.nIntData[2] = obj.nIntData[2] * this.nByteData[63] / 10;
            switch (this.nByteData[66]) {
            case 1:
              obj.hitBack = 3; break;
            case 2:
              if (this.game.getRand(100) >= 30) break;
              obj.nEspecial[9] = 20; break;
            case 3:
              if (this.game.getRand(100) >= 30) break;
              obj.nEspecial[11] = 40; break;
            case 4:
              if (this.game.getRand(100) >= 30) break;
              obj.nEspecial[13] = 150; break;
            case 5:
              if (this.game.getRand(100) >= 30) {
                break;
              }
              obj.nEspecial[10] = 50;
            }

          }
          else if (ns == PLAYER_JINSHEN1) {
            // SkillIndex 0 adds half the damage plus 6 percent per skill level above 1: 100 damage
            // at level 3 becomes 100 + 50 + 12 = 162. SkillIndex 2 also knocks back hard on frame
            // 10.
            if (this.game.SkillIndex == 0)
              obj.nIntData[2] += (obj.nIntData[2] / 2 + obj.nIntData[2] * (this.nSkill[2][1] - 1) * 6 / 100);
            else if (this.game.SkillIndex == 1)
              obj.nIntData[2] += (obj.nIntData[2] * 8 / 10 + obj.nIntData[2] * (this.nSkill[2][1] - 5) * 6 / 100);
            else if (this.game.SkillIndex == 2) {
              obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 2.25D + obj.nIntData[2] * (this.nSkill[2][1] - 15) * 6 / 100)));
              if (this.nByteData[6] == 10) {
                if (checkType2(obj)) {
                  obj.hitBack = 3;
                }
              }
            }

          }
          else if (ns == PLAYER_FASHE1) {
            // Adds 1.9 times the damage plus 5 percent per level above 15 (100 at level 15 becomes
            // 290), and sets nEspecial[9] to 30 with a chance of the skill level plus 9 in 100.
            obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 1.9D + obj.nIntData[2] * (this.nSkill[3][1] - 15) * 5 / 100)));
            if (this.game.getRand(100) < this.nSkill[3][1] + 9)
              obj.nEspecial[9] = 30;
          }
          else if (ns == PLAYER_CHONGCI1) {
            // SkillIndex 0 and 1 replace the damage with a fraction of it (0.8 or 1.1 plus 3
            // percent per level), SkillIndex 2 adds 2.5 times it; targets with nEspecial[9]
            // running take a further bonus.
            if (this.game.SkillIndex == 0) {
              obj.nIntData[2] = (obj.nIntData[2] * 8 / 10 + obj.nIntData[2] * (this.nSkill[4][1] - 1) * 3 / 100);

              if (obj.nEspecial[9] > 0) {
                obj.nIntData[2] += (obj.nIntData[2] * 1 / 10 + obj.nIntData[2] * (this.nSkill[4][1] - 1) * 1 / 100);
              }

              if (checkType2(obj)) {
                obj.hitBack = 3;
              }
            } else if (this.game.SkillIndex == 1) {
              obj.nIntData[2] = (obj.nIntData[2] * 11 / 10 + obj.nIntData[2] * (this.nSkill[4][1] - 5) * 3 / 100);

              if (obj.nEspecial[9] > 0) {
                obj.nIntData[2] += (obj.nIntData[2] * 15 / 100 + obj.nIntData[2] * (this.nSkill[4][1] - 5) * 1 / 100);
              }

              if (this.game.getRand(100) < 10)
                obj.nEspecial[10] = 30;
              if (checkType2(obj))
                obj.hitBack = 3;
            }
            else if (this.game.SkillIndex == 2) {
              obj.nIntData[2] += (obj.nIntData[2] * 25 / 10 + obj.nIntData[2] * (this.nSkill[4][1] - 5) * 3 / 100);

              if (obj.nEspecial[9] > 0)
                obj.nIntData[2] += (obj.nIntData[2] * 15 / 100 + obj.nIntData[2] * (this.nSkill[4][1] - 5) * 1 / 100);
            }
          }
          else if (ns == PLAYER_FANWEI1) {
            // SkillIndex 0 and 2 set the damage to 1.8 times plus 4 percent per level above 1;
            // SkillIndex 1 adds 1.25 times. Each has a level-based chance of a status or
            // knockback.
            if (this.game.SkillIndex == 0) {
              obj.nIntData[2] = (obj.nIntData[2] * 18 / 10 + obj.nIntData[2] * (this.nSkill[5][1] - 1) * 4 / 100);

              if (this.game.getRand(100) < this.nSkill[5][1] + 9)
                obj.nEspecial[10] = 30;
            } else if (this.game.SkillIndex == 1) {
              obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 1.25D + obj.nIntData[2] * (this.nSkill[5][1] - 5) * 4 / 100)));

              if (this.game.getRand(100) < this.nSkill[5][1] + 9 - 5)
                obj.nEspecial[9] = 30;
            } else if (this.game.SkillIndex == 2) {
              obj.nIntData[2] = (obj.nIntData[2] * 18 / 10 + obj.nIntData[2] * (this.nSkill[5][1] - 1) * 4 / 100);

              if (this.game.getRand(100) < this.nSkill[5][1] + 9 - 15) {
                if (checkType2(obj))
                  obj.hitBack = 3;
              }
            }
          }
          else if (ns == PLAYER_DAZHAO1) {
            // Adds 2.25, 3.25 or 4.5 times the damage plus a quarter per level above 1, 5 or 10:
            // 100 damage with SkillIndex 0 at level 5 becomes 100 + 225 + 100 = 425.
            if (this.game.SkillIndex == 0) {
              obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 2.25D + obj.nIntData[2] * (this.nSkill[1][1] - 1) / 4)));
            }
            else if (this.game.SkillIndex == 1) {
              obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 3.25D + obj.nIntData[2] * (this.nSkill[1][1] - 5) / 4)));
            }
            else {
              obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 4.5D + obj.nIntData[2] * (this.nSkill[1][1] - 10) / 4)));
            }
          }
          else if (ns == NPC_XIXUE) {
            // NPC_XIXUE heals the attacker by 2 percent of its maximum, capped at the maximum, and
            // shows the new life in game.player.enemyUI[1].
            this.nIntData[0] += this.nIntData[1] * 2 / 100;
            if (this.nIntData[0] > this.nIntData[1]) {
              this.nIntData[0] = this.nIntData[1];
            }
            this.game.player.enemyUI[1] = this.nIntData[0];
          }
          // Awakening adds half the damage plus a tenth per level of skill 0 above 1: 100 at level
          // 1 becomes 150.
          if (this.isJueXing) {
            obj.nIntData[2] = ((int)(obj.nIntData[2] + (obj.nIntData[2] * 0.5D + obj.nIntData[2] * (this.nSkill[0][1] - 1) / 10)));
          }

          // Every class 1 hit raises the combo and resets its timer to 30; titles 42 and 43 are
          // checked at 100 and 500.
          if (nClass == 1) {
            this.game.player.Combo += 1;
            this.game.player.ComboTime = 30;
            if (this.game.player.Combo >= 500) {
              this.game.CheckTitleLevel(43, true);
            } else if (this.game.player.Combo >= 100) {
              this.game.CheckTitleLevel(42, true);
            }
          }

          // Life steal on plain attacks: 200 damage with nEspecial[6] at 10 and a target
          // nShortData[24] of 20 heals 200*10/100*80/100 = 16, at least 1 and up to the maximum.
          if ((nClass == 1) && (this.game.player.nEspecial[6] > 0) && (ns == NPC_ATTACK)) {
            int addhp = obj.nIntData[2] * this.game.player.nEspecial[6] / 100 * (100 - obj.nShortData[24]) / 100;

            if (addhp < 1)
              addhp = 1;
            this.game.player.nIntData[0] += addhp;
            if (this.game.player.nIntData[0] > this.game.player.nIntData[1]) {
              this.game.player.nIntData[0] = this.game.player.nIntData[1];
            }
          }
          // Damage stays between 1 and 99999999 whatever the multipliers did.
          if (obj.nIntData[2] < 1)
            obj.nIntData[2] = 1;
          if (obj.nIntData[2] > 99999999) {
            obj.nIntData[2] = 99999999;
          }

          // Byte 39, copied from the second digit of character column 1, moves from 1 to 2 on the
          // first hit.
          if (obj.nByteData[39] == 1) {
            obj.nByteData[39] = 2;
          }
          // targets in these actions take damage without being knocked into the hurt action
          boolean bImmune = false;
          if ((obj.nByteData[10] == PLAYER_JUEXING) || (obj.nByteData[10] == PLAYER_FASHE1) || (obj.nByteData[10] == PLAYER_DAZHAO1) || (obj.nByteData[10] == PLAYER_CHONGCI1) || (obj.nByteData[10] == PLAYER_JINSHEN1) || (obj.nByteData[10] == PLAYER_FANWEI1) || (obj.nByteData[10] == NPC_ZHAOHUAN) || (obj.nByteData[10] == NPC_XIXUE) || (obj.nByteData[10] == NPC_SANQIU) || (obj.nByteData[10] == NPC_SHUNYI2) || (obj.nByteData[10] == NPC_ZHUIHUN) || (obj.nByteData[10] == NPC_ZHADAN) || ((obj.nByteData[10] == NPC_TONGYONG) && (obj.nByteData[65] == 1)) || ((obj.hitBack == 3) && (obj.hitwudi))) {
            bImmune = true;
            // Immune targets also lose nEspecial[9] and [11], so those states cannot hold them
            // after this hit.
            obj.nEspecial[9] = 0;
            obj.nEspecial[11] = 0;
          }
          if (!bImmune)
          {
            // The target turns toward the attacker and plays NPC_HURT, with the knockback going
            // the other way: facing 1 gives direction 3, facing 3 gives 1.
            obj.getAutoDir(nDir, this.nShortData[0], this.nShortData[1]);

            obj.hitBackDir = (byte)((nDir[4] % 4 + 2 > 3) ? (nDir[4] % 4 - 2) : nDir[4] % 4 + 2);

            obj.setAction(nDir[4], nDir[4], NPC_HURT);
            // Plain attacks can add states on a roll of getRand(100): nEspecial[9] from
            // nEspecial[2] plus skill 6, nEspecial[11] from nEspecial[3] plus the potion's column
            // 5, each scaled by the target's nShortData[24] percent.
            if (((this.nEspecial[2] > 0) || (this.nSkill[6][1] > 0)) && 
              (ns == NPC_ATTACK) && 
              (this.game.getRand(100) < (this.nEspecial[2] + this.nSkill[6][1] * 1) * (100 - obj.nShortData[24]) / 100))
            {
              obj.nEspecial[9] = this.game.addEspe[2];
            }
            if (((this.nEspecial[3] > 0) || ((this.game.player.nFurnishment[0][4] > 0) && (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 5, 0, null, false) > 0) && (nClass == 1))) && (ns == NPC_ATTACK))
            {
              int rand = this.game.getRand(100);
              if (rand < (((this.game.player.nFurnishment[0][4] > 0) && (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 5, 0, null, false) > 0) && (nClass == 1) ? this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 5, 0, null, false) : 0) + this.nEspecial[3]) * (100 - obj.nShortData[24]) / 100)
              {
                obj.nEspecial[11] = this.game.addEspe[0];
              }
            }
            // nEspecial[13] is set to 150 when the roll is below the potion's column 8 value plus
            // nEspecial[5] minus the target's nShortData[9] plus the level of skill 9.
            if (((this.nEspecial[5] > 0) || ((this.game.player.nFurnishment[0][4] > 0) && (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 8, 0, null, false) > 0) && (nClass == 1)) || (this.nSkill[9][1] > 0)) && (ns == NPC_ATTACK)) {
              int rand = this.game.getRand(100);
              int resist = this.nEspecial[5] - obj.nShortData[9];
              if (rand < ((this.game.player.nFurnishment[0][4] > 0) && (this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 8, 0, null, false) > 0) && (nClass == 1) ? this.game.disp.vecGetSetData(this.game.disp.nPotionsData, this.game.player.nFurnishment[0][4] + this.game.player.nFMOffset - 1, 8, 0, null, false) : 0) + resist + this.nSkill[9][1] * 1)
              {
                obj.nEspecial[13] = 150;
              } }
            obj.nByteData[42] = 0;
          }
          // Life is lowered here; at 0 the target is forced into NPC_HURT so that case in its run
          // starts NPC_DEATH, even for immune targets.
          obj.nIntData[0] -= obj.nIntData[2];
          if (obj.nIntData[0] <= 0) {
            obj.nIntData[0] = 0;
            obj.nByteData[42] = 0;
            obj.setAction(nDir[4], nDir[4], NPC_HURT);
          }
          // For targets with nByteData[13] above 1, the name and stats go to game.player's display
          // fields: byte 25 at 2 shows the enemy bar, 3 shows the boss bar with life.
          if (obj.nByteData[13] > 1) {
            String[] name = { "" };
            this.game.disp.vecGetSetData(this.game.disp.nCharacterData, obj.enemyID, 0, 0, name, false);

            if (obj.nByteData[25] == 2) {
              this.game.player.nHurtUi = this.game.player.hurtEnemyTime;
              obj.beHurtTime = this.game.player.hurtEnemyTime;
              this.game.player.drawName = name[0];
            }
            if (obj.nByteData[25] == 3)
            {
              obj.beHurtTime = this.game.player.hurtBossTime;
              this.game.player.drawBossLife = true;
              this.game.player.enemyUI[0] = obj.nIntData[1];
              this.game.player.enemyUI[1] = obj.nIntData[0];
              this.game.player.drawBossName = name[0];
            }
            this.game.player.enemyUI[2] = obj.nShortData[25];
            this.game.player.enemyUI[3] = obj.nByteData[13];
            this.game.player.enemyUI[4] = obj.nByteData[24];
          }

          // The mark lets LongYaHit skip this target for the rest of the attack; te[1] starts at
          // the number of digit frames so the number plays once.
          obj.nByteData[41] = this.nByteData[13];
          int[] te = new int[3];
          te[0] = obj.nIntData[2];
          te[1] = (prob > 10 ? (short)((short[])this.game.disp.uiBigNumValue.elementAt(1)).length : (short)((short[])this.game.disp.uiNumValue.elementAt(1)).length);

          te[2] = prob;
          obj.nHurtNum.addElement(te);

          // Critical hits start the type 4 effect and set game.nCritical, plain hits the plain
          // effect in a random row hitNd.
          if (prob > 10) {
            this.game.nCritical = true;
            obj.nByteData[43] = ((byte)this.game.disp.nObjPos[this.game.nObjItem[0][1]][0].length);

            obj.nByteData[45] = 4;
          } else {
            obj.nByteData[43] = ((byte)this.game.disp.nObjPos[this.game.nObjItem[0][0]][0].length);

            obj.nByteData[45] = 0;
            obj.hitNd = ((byte)this.game.getRand(4));
          }
        } else {
          // A miss plays only the byte 48 effect over the target.
          obj.nByteData[48] = ((byte)this.game.disp.nObjPos[this.game.nObjItem[0][1]][2].length);
        }
      }
    }
  }

  /**
   * Miss chance out of 100: for game.player it is nEspecial[1] plus nShortData[8]/28, for others
   * nShortData[8] itself; a target with 20 there misses when getRand(100) is below 20.
   */
  boolean AttackHitObj(XObj o) {
    boolean z = true;
    int random = this.game.getRand(100);
    int miss;
    if (o == this.game.player)
      miss = this.game.player.nEspecial[1] + this.game.player.nShortData[8] / 28;
    else {
      miss = o.nShortData[8];
    }
    if (random < miss) z = false;

    return z;
  }

  /**
   * Returns the damage factor in tenths, 10 normally and 20 on a critical. The chance sums
   * Critical, nShortData[8]/28, nShortData[24]/14, nEspecial[0], the level of skill 7 and, when
   * the target is not game.player, column 6 of the worn potion: 5 + 56/28 + 28/14 gives 9 in 100.
   */
  short AttackProbability(XObj o)
  {
    short at = 10;
    int random = this.game.getRand(100);

    // The target's nEspecial[11] is cleared on every call, whatever the outcome.
    o.nEspecial[11] = 0;

    int ac = 0;
    if ((o != this.game.player) && (this.game.player.nFurnishment[0][4] > 0)) {
      int idx = this.game.player.nFurnishment[0][4];
      idx += this.game.player.nFMOffset;
      int potion = this.game.disp.vecGetSetData(this.game.disp.nPotionsData, idx - 1, 6, 0, null, false);
      if (potion > 0) {
        ac = potion;
      }
    }
    if (random < this.Critical + this.nShortData[8] / 28 + this.nShortData[24] / 14 + this.nEspecial[0] + this.nSkill[7][1] * 1 + ac)
    {
      at = 20;
    }
    return at;
  }

  /**
   * Reads the key data of frame nFrame in row nStatus. ns 0 sets nFreq from bits 19 to 22 and
   * returns 1; ns 1 loads attack rectangles through the area index in bits 8 to 18 and returns 2;
   * ns 2 loads the body box through the index in the low 8 bits and returns 4. 0 means no key data
   * or no area.
   */
  int fillKeyFrameData(int nStatus, int nFrame, int ns)
  {
    int b = 0;
    // Cleared in place first, so a frame without attack data leaves zero rectangles of the old
    // count rather than those of an earlier frame.
    for (int i = 0; i < this.nAttRect.length; i++)
      this.nAttRect[i] = 0;
    int nv = this.game.disp.getKeyFrameData(this.nDrawPos[nStatus][nFrame]);
    if (nv != -1) {
      switch (ns) {
      case 0:
        this.nFreq = ((byte)(nv >> 19 & 0xF));
        b = 1;
        break;
      case 1:
        // An index of 2047 (all 11 bits set) means no area and is passed on as -1; 255 plays the
        // same part for the body box.
        int nAttIdx = nv >> 8 & 0x7FF;
        if (nAttIdx == 2047) {
          nAttIdx = -1;
        }
        nv = this.game.disp.getArea(nAttIdx);
        if (nv != 0) {
          // the header holds the rectangle count; each rectangle uses two packed area entries
          int lenght = nv >> 27 & 0x1F;
          // The count sits in the top 5 bits of the first word, which also holds the first corner;
          // the corners of rectangle i are words nAttIdx+2i and nAttIdx+2i+1.
          this.nAttRect = new short[lenght * 4];
          int k = 1;
          for (int i = 0; i < lenght; i++) {
            // Each field is 10 bits with 512 added, so 0x20A (522) becomes 10 and 0x1F6 (502)
            // becomes -10.
            this.nAttRect[(i * 4 + 0)] = ((short)((nv >> 16 & 0x3FF) - 512));
            this.nAttRect[(i * 4 + 1)] = ((short)((nv & 0x3FF) - 512));
            nv = this.game.disp.getArea(nAttIdx + k++);
            this.nAttRect[(i * 4 + 2)] = ((short)((nv >> 16 & 0x3FF) - 512));
            this.nAttRect[(i * 4 + 3)] = ((short)((nv & 0x3FF) - 512));
            nv = this.game.disp.getArea(nAttIdx + k++);
          }

          b = 2;
        }
        break;
      case 2:
        int nDefIdx = nv & 0xFF;
        if (nDefIdx == 255) {
          nDefIdx = -1;
        }
        nv = this.game.disp.getArea(nDefIdx);
        if (nv != 0) {
          // Four 8-bit fields with 128 added: 0x8A becomes 10 and 0x76 becomes -10; the byte
          // arithmetic wraps to the same result.
          this.nDefRect[0] = ((byte)((byte)(nv >> 24 & 0xFF) - 128));
          this.nDefRect[1] = ((byte)((byte)(nv >> 16 & 0xFF) - 128));
          this.nDefRect[2] = ((byte)((byte)(nv >> 8 & 0xFF) - 128));
          this.nDefRect[3] = ((byte)((byte)(nv & 0xFF) - 128));
          b = 4;
        }
        break;
      }
    }
    return b;
  }

  /**
   * Moves step pixels in direction ndir only when passAble finds the point free, then refreshes
   * the grid cell; a blocked step is simply dropped.
   */
  void offsetMove(int step, int ndir)
  {
    short[] np = this.game.getNewPos(this.nShortData[0], this.nShortData[1], step, ndir);

    short nx = np[0]; short ny = np[1];
    XObj obj = this.game.passAble(nx, ny, this.nObjSpeed >> 16 & 0xFF, this.nObjSpeed >> 24 & 0xFF, this, true, null, 3);

    if (obj == null)
    {
      this.nShortData[0] = nx; this.nShortData[1] = ny;
      short[] ps = this.game.posToGrid(this.nShortData[0], this.nShortData[1], null, true);

      this.nByteData[0] = ((byte)ps[0]); this.nByteData[1] = ((byte)ps[1]);
    }
  }

  /**
   * Restores life and the pool to their maximums, clears path, attack modes, damage numbers, timed
   * states and the hit effect, restores base delay and step, and returns to NPC_IDLE. Needs the
   * full form.
   */
  void reset()
  {
    this.nIntData[0] = this.nIntData[1];

    this.nShortData[4] = this.nShortData[6];
    this.center = false;
    this.npcPath.removeAllElements();

    this.nAttackMode.removeAllElements();
    this.nHurtNum.removeAllElements();

    for (int i = 0; i < 6; i++)
      this.nEspecial[(i + 8)] = 0;
    this.nByteData[43] = 0;
    this.nByteData[75] = this.nByteData[31];
    this.nByteData[22] = this.nByteData[32];
    setAction(this.nByteData[9], this.nByteData[11], NPC_IDLE);
    this.game.bUpdate |= 0x2;
  }

  /**
   * Steps from (x3, y3) by step along the line from (x1, y1) to (x2, y2), moving along whichever
   * axis changes more, with the other axis computed in hundredths. From (0, 0) to (100, 50) with
   * x3 10 and step 5: x becomes 15 and y = ((15-100)*100*(0-50)/(0-100) + 5000)/100 = 7.
   */
  public static short[] CalculateXYBySh(int x1, int y1, int x2, int y2, int x3, int y3, int step) {
    int x4 = 0;
    int y4 = 0;
    if (Math.abs(y2 - y1) < Math.abs(x2 - x1)) {
      x4 = x3 + (x2 < x1 ? -step : step);

      if (y1 != y2)
      {
        y4 = ((x4 - x2) * 100 * (y1 - y2) / (x1 - x2) + y2 * 100) / 100;
      }
      else y4 = y1;
    } else {
      y4 = y3 + (y2 < y1 ? -step : step);

      if (x1 != x2)
      {
        x4 = (y4 - y2) * 100 * (x1 - x2) / (y1 - y2) / 100 + x2;
      }
      else x4 = x1;
    }
    return new short[] { (short)x4, (short)y4 };
  }

  /**
   * Same step, but a point that would pass (x2, y2) is set to (x2, y2), so repeated calls stop
   * exactly on the end point.
   */
  public static short[] CalculateXYBySh(int x1, int y1, int x2, int y2, int x3, int y3, int step, boolean stop)
  {
    int x4 = 0;
    int y4 = 0;
    if (Math.abs(y2 - y1) < Math.abs(x2 - x1)) {
      x4 = x3 + (x2 < x1 ? -step : step);

      if (y1 != y2)
      {
        y4 = ((x4 - x2) * 100 * (y1 - y2) / (x1 - x2) + y2 * 100) / 100;
      }
      else y4 = y1;

      if (x2 < x1) {
        if (x4 < x2) {
          x4 = x2;
          y4 = y2;
        }
      }
      else if (x4 > x2) {
        x4 = x2;
        y4 = y2;
      }
    }
    else {
      y4 = y3 + (y2 < y1 ? -step : step);

      if (x1 != x2)
      {
        x4 = (y4 - y2) * 100 * (x1 - x2) / (y1 - y2) / 100 + x2;
      }
      else x4 = x1;

      if (y2 < y1) {
        if (y4 < y2) {
          x4 = x2;
          y4 = y2;
        }
      }
      else if (y4 > y2) {
        x4 = x2;
        y4 = y2;
      }
    }
    return new short[] { (short)x4, (short)y4 };
  }

  /**
   * False for objects whose nByteData[25] is 3.
   */
  public boolean checkType(XObj obj) {
    boolean isType = true;
    if (obj.nByteData[25] == 3) {
      isType = false;
    }
    return isType;
  }

  /**
   * False for objects whose nByteData[26] is 2; RunAttack gives hard knockback only when this is
   * true.
   */
  public boolean checkType2(XObj obj) {
    boolean isType = true;
    if (obj.nByteData[26] == 2) {
      isType = false;
    }
    return isType;
  }
  /**
   * Draws the awakening effect for objects with nByteData[13] 1 while the state runs. The effect
   * object is the one of class 11 in game.nObjItem[1], row 0 while idle or moving, row 1 while
   * flying and row 0 in other actions, drawn at game.player's position with frame
   * game.nGameStatus[0] / 2.
   */
  public void drawJueXing(Graphics g, short[] workClip) {
    if ((!this.isJueXing) || (this.nByteData[13] != 1)) {
      return;
    }
    int idObj = 0;
    for (int i = 0; i < this.game.nObjItem[1].length; i++) {
      int nObjID = this.game.nObjItem[1][i];
      int nSpeed = this.game.disp.nObjSpeed[nObjID];
      if ((nSpeed >> 4 & 0x3F) == 11) {
        idObj = i;
        break;
      }
    }
    int index = 0;
    if ((this.nByteData[10] == NPC_IDLE) || (this.nByteData[10] == NPC_MOVE))
      index = 0;
    else if ((this.nByteData[10] == NPC_FLYIDLE) || (this.nByteData[10] == NPC_FLY)) {
      index = 1;
    }
    this.game.disp.drawFrame(g, this.game.disp.nObjPos[this.game.nObjItem[1][idObj]][index], this.game.player.nShortData[0] + this.game.nWorkData[6], this.game.player.nShortData[1] + this.game.nWorkData[7], this.game.nGameStatus[0] / 2, -1, null);
  }
}
