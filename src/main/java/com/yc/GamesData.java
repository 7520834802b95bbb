/*
 * Holds shared gameplay helpers for one Games instance: creating magic effects and keeping them
 * ordered by depth, toggling the player's cross-map flight, starting skills and their follow-up
 * button prompts, dropping and picking up goods, counting bag slots, spawning enemies and setting
 * task markers. Several methods find an object type by scanning game.nObjItem[1] for the entry
 * whose speed word holds the wanted id in bits 4..9, then read that entry's draw data and speed
 * from disp. Magic objects live in magics, which Fin_MagicInsert keeps sorted by y pixel. Dropped
 * goods live in downGoods as five-short records (id or amount, pixel x, pixel y, type, count);
 * ObjDownGoods adds them and FlyCrossMap removes them when the player lands on them. magics is not
 * created here, so it must be assigned before any magic is made.
 */
package com.yc;

import com.ycgame.thor3.GameActivity;

import java.util.Vector;

public class GamesData {
	
	protected MainDisp disp;
	protected Games game;
	protected Vector magics;
	/**
	 * Indexed by how many drops are already placed, so up to five drops spread out: the centre
	 * tile first, then one tile in each of four directions.
	 */
	protected byte[][] nGoodsXY = {{0,0},{0,1},{1,0},{0,-1},{-1,0}};// grid offsets for dropped goods
	protected Vector downGoods = new Vector();// dropped goods lying on the map
	/**
	 * Static, so the flying state is shared by every instance; it is true while the player is
	 * flying and is flipped only at the end of FlyCrossMap.
	 */
	static boolean FlyCrossMap=false;

	public GamesData(Games g){
		game = g;
		disp = game.disp;
	}
	/**
	 * Type index 0 is used if no entry's bits 4..9 equal magic. The first finished magic in the
	 * list is reused; a new one is created only when none has finished.
	 */
	protected void Fin_CreatMagic(int x,int y,int dir,int magic,int nID,XObj owner){
		boolean nEnough = false;
		int nMagicID=0;
		for(int i=0;i<game.nObjItem[1].length;i++){
			int idObj = game.nObjItem[1][i];
			int nSpeed = disp.nObjSpeed[idObj];
			if(((nSpeed >> 4) & 0x3F) == magic){
				nMagicID=i;
				break;
			}
		}
		// reuse a finished magic object if one is available
		for(int i=0;i<magics.size();i++){
			Magic mag = (Magic)magics.elementAt(i);
			// A negative nPos[3] marks a finished magic. It is removed before setBullet so
			// Fin_MagicInsert can put it back where its new y belongs.
			if(mag.nPos[3]<0){
				magics.removeElementAt(i);
				nEnough = true;
				int id = game.nObjItem[1][nMagicID];
				short[][] nDraw = disp.nObjPos[id];
				int nSpeed = disp.nObjSpeed[id];
				mag.setBullet(x,y,nDraw,nSpeed,magic,dir,nID,owner,i);
				Fin_MagicInsert(mag,true);
				break;
			}
		}
		if(!nEnough){
			Magic magobj = new Magic(game);
			int id = game.nObjItem[1][nMagicID];
			short[][] nDraw = disp.nObjPos[id];
			int nSpeed = disp.nObjSpeed[id];
			magobj.setBullet(x,y,nDraw,nSpeed,magic,dir,nID,owner,magics.size()+1);
			Fin_MagicInsert(magobj,true);
		}
	}
	/**
	 * One call starts flight (FLYIDLE); the next call tries to land on the tile ahead and collect
	 * goods there.
	 */
	public void FlyCrossMap(byte dir){
		int ns = game.getSetStatus(2, 0, false);
		// on these maps flying can only be ended, not started
		if((ns == 0 || ns == 1 || ns == 4 || ns == 6 || ns == 8 || ns == 12 || ns == 19 || ns == 25 || ns == 28
		|| ns == 38 || ns == 39 || ns == 42 || ns == 44 || ns == 45 || ns == 46 || ns == 54 || ns == 57
		|| ns == 59 || ns == 60 || ns == 61 || ns == 62 || ns == 65 || ns == 70 || ns == 71 || ns == 72
		|| ns == 73 || ns == 74) && !FlyCrossMap){return;}
		// Only idle, moving, flying or fly-idle players get past this check; every other state
		// returns without toggling.
		if(!(game.player.nByteData[10] == XObj.NPC_IDLE || game.player.nByteData[10] == XObj.NPC_MOVE || game.player.nByteData[10] == XObj.NPC_FLY || game.player.nByteData[10] == XObj.NPC_FLYIDLE)){
			return;
		}else if((game.player.nByteData[10] == XObj.NPC_MAGIC || game.player.nByteData[10] == XObj.NPC_PRAYER)){
			return;
		}
		game.player.nByteData[6]=0;
		if(!FlyCrossMap)
			game.player.setAction(dir, dir, XObj.NPC_FLYIDLE);
		else{
			// The landing tile is the neighbour of the player's current position, found from
			// nByteData[22] and nByteData[9].
			short[] np = game.getNewPos(game.player.nShortData[0], game.player.nShortData[1],
					game.player.nByteData[22], game.player.nByteData[9]);
			short nx=np[0];
			short ny=np[1];
			// isKey is true only around the passAble check, and it is cleared on both the blocked
			// and the clear path.
			game.isKey=true;
			XObj obj = game.passAble(nx, ny, (game.player.nObjSpeed>>16)&0xFF,(game.player.nObjSpeed>>24)&0xFF,game.player,true,null,3);
			if(obj != null){// cannot land here
				game.isKey=false;
				return;
			}
			game.isKey=false;
			// nByteData[32] is copied back into nByteData[22] before the player returns to idle.
			game.player.nByteData[22] = game.player.nByteData[32];
			game.player.setAction(dir, dir, XObj.NPC_IDLE);
			// pick up goods at the landing spot
			for(int i=0;i<downGoods.size();i++){
				short[] C_Goods = (short[])downGoods.elementAt(i);
				short[] rectA=new short[4];
				// The pickup box is 14 pixels square and centred on the goods; goods at (100,60)
				// give the box (93,53)-(107,67).
				rectA[0]=(short)(C_Goods[1]-7);
				rectA[1]=(short)(C_Goods[2]-7);
				rectA[2]=(short)(C_Goods[1]+7);
				rectA[3]=(short)(C_Goods[2]+7);
				if(game.player.hitObj(rectA)){
					// Goods that addObj refuses stay on the ground; i-- keeps the loop from
					// skipping the element that moves into the removed slot.
					if(game.player.addObj(C_Goods[0], C_Goods[3],C_Goods[4], true))
						downGoods.removeElementAt(i--);
				}
			}
		}
		// A blocked landing returns before this line, so the player stays airborne.
		FlyCrossMap = !FlyCrossMap;
	}
	/**
	 * Returns false and changes nothing unless AnswerAttack passes and o is idle, moving, frozen
	 * or wary. Otherwise the skill type in ns[3] picks the action and ns[1] decides the follow-up
	 * prompt.
	 */
	public boolean Fin_UsedSkill(XObj o,byte[] ns,byte dir,int button,int index){
		if(!game.player.AnswerAttack()||!(o.nByteData[10] == XObj.NPC_IDLE || o.nByteData[10] == XObj.NPC_MOVE || o.nByteData[10] == XObj.NPC_FREEZ || o.nByteData[10] == XObj.NPC_WARILY))
			return false;
		game.SkillIndex = (byte)index;
		// Types 9 to 14 each start an action. Any other type starts none but still reaches the
		// prompt logic and returns true.
		switch(ns[3]){
			case 9:
				o.setAction(dir, dir, XObj.PLAYER_JUEXING);
				break;
			case 10:
				if(game.SkillIndex == 2){
					// With type 10 and index 2, nByteData[42] is set to 5 and nByteData[6] is
					// reset before the same action starts.
					o.nByteData[42] = 5;
					o.nByteData[6] = 0;
					o.setAction(dir, dir, XObj.PLAYER_DAZHAO1);
				}else
					o.setAction(dir, dir, XObj.PLAYER_DAZHAO1);
				break;
			case 11:
				o.setAction(dir, dir, XObj.PLAYER_JINSHEN1);
				break;
			case 12:
				o.setAction(dir, dir, XObj.PLAYER_FASHE1);
				break;
			case 13:
				o.setAction(dir, dir, XObj.PLAYER_CHONGCI1);
				break;
			case 14:
				o.setAction(dir, dir, XObj.PLAYER_FANWEI1);
				break;
			default:
				break;
		}
		// set up the follow-up button prompt for combo skills
		if(ns[1] >= 5 && ns[3] != 9){
			if (game.SkillIndex == 0) {
				game.lastButton = (byte) button;
				game.QTEButton = 0;
				game.SkillNum = ns;
				game.SkillButtonTime = 60;
			} else if (game.SkillIndex == 1) {
				if (ns[1] >= 10 && ns[3] == 10) {
					game.lastButton = 0;
					game.QTEButton = (byte) (game.getRand(5) + 1);
					game.SkillNum = ns;
					game.SkillButtonTime = 70;
				} else if (ns[1] >= 15) {
					game.lastButton = 0;
					game.QTEButton = (byte) (game.getRand(5) + 1);
					game.SkillNum = ns;
					game.SkillButtonTime = 40;
				} else {
					game.lastButton = 0;
					game.SkillNum = null;
					game.SkillButtonTime = 0;
					game.QTEButton = 0;
				}
			}else if(game.SkillIndex == 2){
				game.lastButton = 0;
				game.SkillNum = null;
				game.SkillButtonTime = 0;
				game.QTEButton = 0;
			}
		}
		return true;
	}
	/** Inserts a magic into the list, kept sorted by its y pixel position. */
	public boolean Fin_MagicInsert(Magic mag,boolean Initialize){
		int bi, ei, mi;
		int py=0,py0=0;
		if ((mag.nPos[11] != 0 || Initialize)&&mag.nPos[3] >= 0) {
			if(magics.size()==0)
				magics.addElement(mag);
			else{
				py = mag.nPelsPos[1];
				bi=0;
				ei=(magics.size() - 1);
				mi=(bi + ei) / 2;
				if (py <= ((Magic)magics.elementAt(bi)).nPelsPos[1]){
					magics.insertElementAt(mag,bi);
				}else if(py < ((Magic)magics.elementAt(ei)).nPelsPos[1]){
					while (ei - bi > 1) {
						py0=((Magic)magics.elementAt(mi)).nPelsPos[1];
						if (py == py0){
							bi = mi;break;
						}else if (py > py0){
							bi = mi;
						}else{
							ei = mi;
						}
						mi = (bi + ei) / 2;
					}
					magics.insertElementAt(mag,bi+1);
				}else{
					magics.insertElementAt(mag,ei+1);
				}
			}
			return true;
		}else
			return false;
	}
	/**
	 * Ids 6 through 13 give 1; every other id gives 0.
	 */
	byte SkillType(byte id){
		switch (id) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				return 1;
			default :
				return 0;
		}// end of switch
	}
	/** Drops goods from a defeated object. */
	void ObjDownGoods(XObj o) {
		byte downtime = 5;byte total=0;
		short[] C_nTempShort = new short[2];
		for (int i = 0;i < downtime&&total<5;i++) {
			int rand = game.getRand(100);
			// Positions are grid cells taken from nByteData[0] and nByteData[1]; gridToPos
			// converts them to pixels further down.
			int px = o.nByteData[0] + nGoodsXY[total][0];
			int py = o.nByteData[1] + nGoodsXY[total][1];
			byte GoodsType = 0;
			short[] C_Goods = new short[5];
			byte GoodsNum = 1;
			switch (o.nByteData[i + 49]) {
			case 0:
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] > 0) {
					GoodsType = 4;
					// Example: a base of 200 with rand2=-15 gives 200-30=170, which becomes 340
					// when isPayForGold is set.
					int rand2 = game.getRand(31) - 15;// random -15..15 percent
					if(GameActivity.isPayForGold)
						C_Goods[0] = (short)((o.nShortData[i + 15] + (o.nShortData[i + 15] * rand2 / 100))*2);
					else
						C_Goods[0] = (short)(o.nShortData[i + 15] + (o.nShortData[i + 15] * rand2 / 100));
				} else
					continue;
				break;
			case 1:
				// Kinds 1 to 4 store the id. Kinds 2 to 4 also drop a random count from 1 to 3,
				// while kind 1 keeps a count of 1.
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] >= 0) {
					GoodsType = 0;
					C_Goods[0] = o.nShortData[i + 15];//id
				} else
					continue;
				break;
			case 2:{
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] >= 0) {
					GoodsType = 5;
					GoodsNum=(byte)(game.getRand(3)+1);
					C_Goods[0] = o.nShortData[i + 15];//id
				} else
					continue;
				break;
			}
			case 3:{
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] >= 0) {
					GoodsType = 6;
					GoodsNum=(byte)(game.getRand(3)+1);
					C_Goods[0] = o.nShortData[i + 15];
				} else
					continue;
				break;
			}
			case 4:{
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] >= 0) {
					GoodsType = 7;
					GoodsNum=(byte)(game.getRand(3)+1);
					C_Goods[0] = o.nShortData[i + 15];
				} else
					continue;
				break;
			}
			case 5:{
				if (rand < o.nByteData[i + 14] && o.nShortData[i + 15] > 0) {
					GoodsType = 8;
					int rand2 = game.getRand(31) - 15;// random -15..15 percent
					C_Goods[0] = (short) (o.nShortData[i + 15] + (o.nShortData[i + 15] * rand2 / 100));
				} else
					continue;
				break;
			}
			// Kind 9 never drops. Any kind not listed falls to default and still adds a record
			// with type 0, value 0 and count 1.
			case 9:
				continue;
			default:
				break;
			}// end of switch
			// total grows only for placed drops, so each placed drop takes the next offset in
			// nGoodsXY.
			total++;
			game.gridToPos(px, py, C_nTempShort);
			C_Goods[1] = C_nTempShort[0];
			C_Goods[2] = C_nTempShort[1];
			C_Goods[3] = GoodsType;
			C_Goods[4] = GoodsNum;
			downGoods.addElement(C_Goods);
		}// end of for
	}
	/** Updates the player's goods count; returns false if the bag is full. */
	boolean GoodsCounter(int id,int type,int num,boolean changeitem){
		boolean temp=true;
		int totalmax=game.player.nGoodsTotal;
		if(type>8){
			if(num>0){
				if(game.player.nArrayGoods[id][2]<=0)
					game.player.nCurrentTotal++;
			}else if(num<0){
				if(game.player.nArrayGoods[id][2]+num<=0)
					game.player.nCurrentTotal--;
			}  
		}else{
			if(num>0){
				game.player.nCurrentTotal++;
			}else{
				game.player.nCurrentTotal--;
			}
		}
		// Going over nGoodsTotal clamps the count and returns false, unless changeitem is true.
		if(game.player.nCurrentTotal>totalmax&&!changeitem){
			game.player.nCurrentTotal=(short)totalmax;
			temp = false;
		}
		return temp;
	}
	/**
	 * Spawns an NPC of type id at the given position. If no entry's bits 4..9 match id, entry 0 is
	 * used.
	 */
	void createEnemy(int id,int triId,int nclass,int posx,int posy,int character){
		int j,nTempID = 0;
		int idObj;
		for (j = 0; j < game.nObjItem[1].length; j++) {
			idObj = game.nObjItem[1][j];
			if (((game.disp.nObjSpeed[idObj] >> 4) & 0x3F) == id) {
				nTempID = j;
				break;
			}
		}
		XObj objT = new XObj(game);
		idObj = game.nObjItem[1][nTempID];
		int nSpeed = disp.nObjSpeed[idObj];
		short[][] nDraw = disp.nObjPos[idObj];
		if(nDraw==null)
			objT.init(false);
		else
			objT.init(true);
		objT.setData(posx, posy, nDraw, nSpeed, 0,idObj);
		game.npcs.addElement(objT);
		// nByteData[8] holds the trigger id, which EventTask matches to find the NPCs it marks.
		objT.nByteData[8] = (byte)triId;
		objT.nByteData[13] = (byte)nclass;
		objT.setLevel(1, character, 0, false);
		objT.setAction(objT.nByteData[11], objT.nByteData[11], XObj.NPC_IDLE);
		// Sets the low two bits of bUpdate.
		game.bUpdate |= 3;
	}
	/** Sets or clears the marker drawn above the player or matching npcs. */
	void EventTask(XObj obj,int iType,int iTask,int iValue,int icheck){
		int nBiaoJiID = 0;
		int nSpeed,idObj;
		XObj k;
		switch(iType){
			case 0:
			if(iTask==1){
				if(iValue==5)
					game.player.nMagicPos=null;
				else{
					for (int j = 0; j < game.nObjItem[1].length; j++) {
						idObj = game.nObjItem[1][j];
						nSpeed = game.disp.nObjSpeed[idObj];
						if (((nSpeed >> 4) & 0x3F) == 53) {
							nBiaoJiID = j;
							break;
						}
					}
					game.player.nMagicPos=game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
				}
			}else{
				for(int j=0;j<game.npcs.size();j++){
					k=(XObj)game.npcs.elementAt(j);
					if (k.nDrawPos!=null&&k.nByteData[8] == iTask) {
						if(iValue==5)
							k.nMagicPos=null;
						else{
							for (int i1 = 0; i1 < game.nObjItem[1].length; i1++) {
								idObj = game.nObjItem[1][i1];
								nSpeed = game.disp.nObjSpeed[idObj];
								if (((nSpeed >> 4) & 0x3F) == 53) {
									nBiaoJiID = i1;
									break;
								}
							}
							k.nMagicPos=game.disp.nObjPos[game.nObjItem[1][nBiaoJiID]][iValue];
						}
					}
				}
			}
			break;
		}
	}
}
