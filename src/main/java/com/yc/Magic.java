/*
 * Runs one spell or projectile effect owned by a game object. setBullet sets it up from a skill
 * id, the owner's stats and a packed speed word, and it stays live until nPos[3] drops to -1. Each
 * run call advances the animation using per-frame key data from fillKeyFrameData. It then either
 * tests the frame's attack rectangles in place (range nPelsPos[2] of 0) or moves the effect and
 * treats a non-null game.passAble result as a hit. Hits go through hurt, which uses the skill id
 * to decide whether the effect survives, and OperationHurt, which works out damage with
 * AttackProbability's critical roll and updates hit points, status timers, combo and enemy UI.
 * Paowuxian steps a point along a half-circle and keeps its progress in the shared turn field.
 */
package com.yc;

import sevn.android.api.lcdui.Graphics;

public class Magic {
	private Games game;
	
	/**
	 * Index use beyond the note above setBullet: [0],[1] grid cell, [3] animation row with -1
	 * meaning inactive, [12] owner side flag compared against getState of targets, [13] bullet id
	 * stamped on targets so an in-place effect hits each one once, [14] 1 enables in-place area
	 * hits, [15] skill id that picks the setup and hit rules.
	 */
	protected byte[] nPos; //坐标 
	protected short[][] nMagic; //显示
	/**
	 * nSpeed is a packed word: bits 0-3 slow the animation, bits 10-15 give the move step, and
	 * bits 16-23 and 24-31 give the collision half-width and half-height. For example
	 * (3<<24)|(2<<16)|(5<<10)|2 gives step 5, a 2 by 3 box and frames that change every 2*nFreq
	 * ticks. hitCount counts hits for skills 14-17 until it reaches setHitCount.
	 */
	protected int nSpeed, hitCount=0,origx,origy,targetx,targety,setHitCount=3; // 速度/是否击中	
	/**
	 * Tick multiplier for the current frame, read from key-frame data; 1 when the frame has none.
	 */
	protected byte nFreq;  //更换帧频率
	/**
	 * Attack rectangles as x1,y1,x2,y2 groups relative to nPelsPos, rebuilt for each frame.
	 */
	protected short[] nAttRect; //攻击碰撞区
	protected byte[] nDefRect; //防御碰撞区
	/**
	 * [5] counts the animation loops an in-place effect still has to play before it ends.
	 */
	protected short[] nPelsPos; //象素坐标
	/**
	 * Owner whose stats feed the damage; a moving effect that runs into it ends instead of hurting
	 * it.
	 */
	private XObj Ob; //召唤对象
	/**
	 * turn records whether Paowuxian has passed the far edge of its arc; setBullet clears it only
	 * for skills 11 and 13.
	 */
	protected boolean bomb=false,turn;
	/**
	 * Tick counter for frame timing, wrapped at 126 in run.
	 */
	protected byte change;
	public Magic(Games game) {	
		this.game = game;
		nPos = new byte[16];
		// Starting at -1 keeps run and draw idle until setBullet picks a row.
		nPos[3] = -1;
		nFreq = 1;
		nAttRect = new short[4];
		nDefRect = new byte[4];
		nPelsPos = new short[6];
	}

	//创建精灵(球)	
	//nState[0:change 1:fly 2:speed 3:ndir 4:type 5:key frame 6:临时停顿(所用) 7:临时停顿时间  8:攻击方向
	// 9:晕眩时间 10:攻击等级  
	//nPelsPos[0]: x 坐标 nPelsPos[1]: y 坐标
	void setBullet(int x, int y, short[][] nDraw, int nSpeedE, int type,
			int dir, int nID, XObj ob, int id) {
		nSpeed = nSpeedE;
		nMagic = nDraw;
		Ob = ob;
		nPelsPos[3] = 0;
		nPelsPos[0] = (short) x;
		nPelsPos[1] = (short) y;
		if(Ob != null) {
			nPos[10] = Ob.nSkill[nID][1];
		}
		// The move step comes from bits 10-15 of the speed word; several skill cases below replace
		// it.
		nPos[2] = (byte) ((nSpeed >> 10) & 0x3f);
		nPos[8] = nPos[3] = (byte) dir;
		if (nID == 80)
			nPos[4] = 80;
		else
			nPos[4] = (byte) type;
		nPos[15] = (byte) nID;
		nPos[5] = 0;
		nPos[6] = 0;
		nPos[9] = 1;
		nPos[7] = 0;
		nPos[11] = 0;
		nPos[12] = 0;
		change = 0;
		nFreq = 1;
		// The defence box is zeroed first because fillKeyFrameData with ns 2 writes it only when
		// the first frame has a defence area.
		nDefRect[0] = 0;
		nDefRect[1] = 0;
		nDefRect[2] = 0;
		nDefRect[3] = 0;
		nPos[13] = (byte) id;
		nPos[14] = 1;
		//nPelsPos[2]: 飞行距离 nPelsPos[3]: 记录飞行距离 nPelsPos[4]: 攻击值
		
		nPelsPos[4] = 0;
		fillKeyFrameData(0,0,2);
		if(Ob != null) {
			// Side flag is 1 when the owner's group value is 1 or equals the player's pet id; run
			// only area-hits objects whose getState differs.
			if (Ob.nByteData[13] == 1 || Ob.nByteData[13] == game.player.petId)
				nPos[12] = 1;
		}
		switch (nPos[15]) {
			case 11:  //技能id
		    case 13:
		    	// Damage is the owner's minimum [10] plus game.getRand(max [11] - min + 1); skills
		    	// 11 and 13 then aim at the player's current position with step 18.
		    	nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));		        
		        nPelsPos[2] = 11720;		      
		        nPos[7] = 0;
		        origx = nPelsPos[0];
				origy = nPelsPos[1];
				targetx = game.player.nShortData[0];
				targety = game.player.nShortData[1];
				turn = false;
		        nPos[2]=18;
		        nPos[11] =1;
		        break;		
		    case 12: //技能id
		    case 14:		    	
		    	//普通攻击
		    	if(Ob == game.player) {
		    		// For the player both bounds are recomputed first. With [23]=100, [7]=5,
		    		// [8]=28, [25]=2: min = 90 + 10 = 100, max = 100 + 100*28/14/2 + 10 = 210.
		    		Ob.nShortData[10] = (short)(Ob.nShortData[23] * 9 / 10 + Ob.nShortData[7] * 2);
		    		Ob.nShortData[11] = (short)(Ob.nShortData[23] + (Ob.nShortData[23] * Ob.nShortData[8] / 14 / Ob.nShortData[25])
		    			+ Ob.nShortData[7] * 2);
		    	}
		    	if(Ob == game.pet) {
		    		// The pet uses its minimum plus twice [7], plus a random part of about a tenth
		    		// of that sum.
		    		nPelsPos[4] = (short)(Ob.nShortData[10] + game.getRand((Ob.nShortData[10] + Ob.nShortData[7] * 2 + 1) / 10) + Ob.nShortData[7] * 2);
		    	}
		    	else {
		    		nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));
		    	}		        
		        nPelsPos[2] = 72;		      
		        nPos[7]=0;
		        // The spawn point moves half the owner's width along the facing, and half its
		        // height too unless facing is 0; row 0 is then used for every facing.
		        nPelsPos[0] += game.nDirXY[nPos[8]][0] * Ob.nObjW / 2;
		        if (nPos[8] != 0)
		        	nPelsPos[1] += game.nDirXY[nPos[8]][1] * Ob.nObjH / 2;		        
		        nPos[3] = 0;
		        nPos[11] =1;
		        break;			    
		    case 15: //远程攻击
		    case 16: //箭雨
		    case 17: //箭雨
		    	//普通攻击
		    	if(Ob == game.player) {
		    		// Same damage rules as skills 12 and 14; run moves 15, 16 and 17 differently
		    		// by skill id.
		    		Ob.nShortData[10] = (short)(Ob.nShortData[23] * 9 / 10 + Ob.nShortData[7] * 2);
		    		Ob.nShortData[11] = (short)(Ob.nShortData[23] + (Ob.nShortData[23] * Ob.nShortData[8] / 14 / Ob.nShortData[25])
		    			+ Ob.nShortData[7] * 2);
		    	}
		    	
		    	if(Ob == game.pet) {
		    		nPelsPos[4] = (short)(Ob.nShortData[10] + game.getRand((Ob.nShortData[10] + Ob.nShortData[7] * 2 + 1) / 10) + Ob.nShortData[7] * 2);
		    	}
		    	else {
		    		nPelsPos[4] = (short)(Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));
		    	}		        
		        nPelsPos[2] = 72;		      
		        nPos[7]=0;
		        nPelsPos[0] += game.nDirXY[nPos[8]][0] * Ob.nObjW / 2;
		        if (nPos[8] != 0)
		        	nPelsPos[1] += game.nDirXY[nPos[8]][1] * Ob.nObjH / 2;		        
		        nPos[3] = 0;
		        nPos[11] =1;
		        break;			    	    
		    case 18://骷髅弓箭手攻击
		    case 19://骷髅弓箭手攻击
		    case 20://骷髅弓箭手攻击
		        nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));
		        if(nPos[3]!=0){
			        nPelsPos[2] = 0;
			  		bomb=false;
		        }
		        else{
		        	 nPelsPos[2] = 1720;
		       	 	 bomb=false;
		        }
		        nPos[7] =0;
				origx = nPelsPos[0];
				origy = nPelsPos[1];
				// The target is one of the player's stored points, picked by skill id minus 18 and
				// multiplied by 16.
				targetx=game.player.pos[nPos[15]-18][0]*16;
				targety=game.player.pos[nPos[15]-18][1]*16;
		        nPos[11]=1;	
		        break;
		    case 21:		    	 
		    case 22:
		    case 23:
		    {
		    	nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));		        
		        nPelsPos[2] = 1720;		      
		        nPos[7] = 0;
		        origx = nPelsPos[0];
				origy = nPelsPos[1];				
				// Fixed targets: 21 aims +100 in y, while 22 and 23 aim +45 in y and 45 to the
				// left or to the right.
				if(nID==21){
					targetx = nPelsPos[0];
					targety = nPelsPos[1]+100;			
				}
				else if(nID==22){
					targetx = nPelsPos[0]-45;
					targety = nPelsPos[1]+45;	
				}
				else if(nID==23){
					targetx = nPelsPos[0]+45;
					targety = nPelsPos[1]+45;	
				}
		        nPos[2]=18;
		        nPos[11] =1;
	            break;
		    }
		    case 33:
		        if(Ob == game.player) {
		            Ob.nShortData[10] = (short)(Ob.nShortData[23] * 9 / 10 + Ob.nShortData[7] * 2);
		            Ob.nShortData[11] = (short)(Ob.nShortData[23] + (Ob.nShortData[23] * Ob.nShortData[8] / 14 / Ob.nShortData[25])
		            		+ Ob.nShortData[7] * 2);
		            // A negative maximum from short overflow in the cast is replaced with 32000.
		            if(Ob.nShortData[11] < 0)
		                Ob.nShortData[11] = 32000;
		        }
		            // Skill 33 stays in place; type 33 keeps its facing row and plays 40 loops
		            // through nPelsPos[5].
		            nPelsPos[2] = 0;
		            nPos[7]=0;
		            if(nPos[4] != 33) {
		                nPos[3] = 0;
		            }
		            nPos[11] = 0;
		            if(nPos[4] == 33) {
		                nPelsPos[5] =40;
		            }
		        if(Ob==game.pet)
		        	nPelsPos[4] = (short) (Ob.nShortData[10] + Ob.nShortData[7] * 2 + game.getRand((Ob.nShortData[10] + Ob.nShortData[7] * 2 + 1) / 10));
		        else
		        	nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));
		        break;
		    
		    //未知怪物
		    case 39://nID == 39 未知怪物攻击
		        nPelsPos[4] = (short) (Ob.nShortData[10] + game.getRand(Ob.nShortData[11] - Ob.nShortData[10]+1));
		        // Owner state [70] picks the range: 3 gives 0 (in place), 2 gives 120 and any
		        // other value gives 1720.
		        if(Ob.nByteData[70] == 3) //封印怪攻击女神
		        	nPelsPos[2] = 0;
		        else if(Ob.nByteData[70] == 2) //70状态   0:移动后停止攻击 1:一直移动 2:向女神前一段距离 3:移动一段距离后攻击 4-8:攻击
		        	nPelsPos[2] = 120;
		        else
		        	nPelsPos[2] = 1720;
		        nPos[7] = 0;
		        // Odd facings lift the spawn by a third of the owner's height before the half-size
		        // offset.
		        if(nPos[8] % 2 != 0)
		            nPelsPos[1] -= Ob.nObjH / 3;
		        nPelsPos[0] += game.nDirXY[nPos[8]][0] * Ob.nObjW / 2;
		        if(nPos[8] != 0)
		            nPelsPos[1] += game.nDirXY[nPos[8]][1] * Ob.nObjH / 2;	
		        // States 4 and 6 keep the facing row; the others use row 0.
		        if(Ob.nByteData[70] == 4 || Ob.nByteData[70] == 6){
		        	
		        }
		        else 
		        	nPos[3] = 0;
		        // The step comes from the owner's [73], replacing the one unpacked from nSpeed.
		        nPos[2] = Ob.nByteData[73];
		        // States 2, 5 and 6 record the start and the player's position for steering in
		        // run.
		        if(Ob.nByteData[70] == 2||Ob.nByteData[70]==5||Ob.nByteData[70]==6){
		        	origx=nPelsPos[0];
		        	origy=nPelsPos[1];
		        	targetx=game.player.nShortData[0];
		        	targety=game.player.nShortData[1];
		        }
		        nPos[11] = 1;
		        break;
		    
		    case 80:
		        	// Skill 80 stays in place and [14]=0 turns off area hits, so it only plays its
		        	// animation.
		        	nPelsPos[2] = 0;
		            nPos[7]=0;
		            nPos[14]=0;
		        break;
		  }
		// The grid cell is set last because most cases shift the spawn point.
		short np[] = game.posToGrid(nPelsPos[0], nPelsPos[1], null, true);
		nPos[0] = (byte) np[0];
		nPos[1] = (byte) np[1];
	}

	/**
	 * Maps a target's group value to the side flag compared with nPos[12]: 1 stays 1, anything
	 * else becomes 0.
	 */
	byte getState(int state) {
		return state == 1 ? (byte) 1 : (byte) 0;
	}

	/**
	 * Tests rect against a box centred on this effect's position from game.posToGrid, with half
	 * sizes from bits 16-23 and 24-31 of nSpeed. Without animation data the half sizes are half of
	 * map values [10] and [11], plus 2.
	 */
	boolean hitObj(short[] rect, int gx, int gy) {
		int dx = ((nSpeed >> 16) & 0xff);
		int dy = ((nSpeed >> 24) & 0xff);
		if (nMagic == null) {
			dx = (game.mapInfo[10] >> 1) + 2;
			dy = (game.mapInfo[11] >> 1) + 2;
		}
		short np[] = game.posToGrid(nPelsPos[0], nPelsPos[1], null, false);
		short clip[] = { (short) (np[0] - dx), (short) (np[1] - dy),
				(short) (np[0] + dx), (short) (np[1] + dy) };
		return MainDisp.isUnionRect(rect, clip);
	}
	///////////////////////////////////////////////////////////
	//空精灵 buf 3
	void release(){
		// run and draw dereference nPos and nPelsPos, so the object must not be run or drawn after
		// this.
		Ob=null;
		nPos=null;	
		nPelsPos=null;
		nMagic=null;
	}	
	///////////////////////////////////////////////////////////
	void run() {
		// An inactive effect drops its owner and asks for a redraw on every tick.
		if (nPos[3] == -1) {
			Ob=null;
			game.bUpdate |= 2;
			return;
		}
		boolean bOver = false;
		if (nPos[3] >= 0 && nMagic != null) {			
			change++;
			change %= 126;
			//根据速度
			int nTempSpeed = (nSpeed & 0xf);
			if (nTempSpeed < 2 || change % (nFreq * nTempSpeed) == 0) {
				change = 0;
				if (nPos[5] + 1 < nMagic[nPos[3]].length)
					nPos[5]++;
				else {
					// Wrapping past the last frame sets bOver, which ends in-place effects or
					// counts down their loops below.
					nPos[5] = 0;
					bOver = true;
				}
				// Reloads nFreq for the new frame.
				fillKeyFrameData(nPos[3], nPos[5], 0);
				game.bUpdate |= 1;
			}
		}
		// With [7] set, an effect on its last row ends when that row's animation completes.
		if (nPos[3] == nMagic.length - 1 && nPos[7] == 1) {
			if (bOver) {
				game.bUpdate |= 2;
				nPos[3] = -1;
			}


		} else {
			// Range 0 means an in-place effect: it stays put and hits with the frame's attack
			// rectangles.
			if (nPelsPos[2] == 0) {
				if (bOver) {
					// Each loop end clears LieHunHit on every drawn object; hurt refuses targets
					// that still have it set.
					for(int i = 0; i < game.drawObjs.size(); i++) {
						XObj o = (XObj)game.drawObjs.elementAt(i);
						o.LieHunHit = false;
					}
					game.bUpdate |= 2;
					// Only a positive nPelsPos[5] delays the end: starting at 40, the effect ends
					// at its 40th loop end.
					if(nPelsPos[5] > 0){
						nPelsPos[5]--;
						if(nPelsPos[5]<=0){
							nPelsPos[5]=0;
						}
					}
					if(nPelsPos[5] == 0)					
						nPos[3] = -1;
					return;
				}
				if (nPos[4] == 80)
					return;
				if(nPos[14] == 1) {
					// Only frames whose attack data loaded (return value 2) hit. Each rectangle is
					// shifted to world position and tested against every on-screen, live object of
					// the other side that does not already carry this bullet id.
					if ((fillKeyFrameData(nPos[3], nPos[5], 1) >> 1 & 1) == 1) {
						for (int j = 0; j < nAttRect.length / 4; j++) {
							short[] rect = new short[4];
							rect[0] = (short) (nAttRect[j * 4 + 0] + nPelsPos[0]);
							rect[1] = (short) (nAttRect[j * 4 + 1] + nPelsPos[1]);
							rect[2] = (short) (nAttRect[j * 4 + 2] + nPelsPos[0]);
							rect[3] = (short) (nAttRect[j * 4 + 3] + nPelsPos[1]);
							for (int i = 0; i < game.drawObjs.size(); i++) {
								XObj o = (XObj) game.drawObjs.elementAt(i);
								if (o.bScreen && !o.isDead(true) && getState(o.nByteData[13]) != nPos[12] && 
										o.nByteData[41] != nPos[13] && o.hitObj(rect) && o.nDrawPos != null) {
									hurt(o,Ob);
									// Stamped after hurt, overwriting the owner's group value that
									// OperationHurt wrote, so this target is skipped on later
									// frames.
									o.nByteData[41] = nPos[13];
								}
							}
						}
					}
				}
			} else if (nPelsPos[3] >= nPelsPos[2]) {
				// The travelled distance only grows in the skill 39 state 2/5 branch and the type
				// 18 branch below, so other moving effects do not end here.
				nPos[3] = -1;
			} else {
				short np[];
				// Passed to game.passAble; the path branches below set 1.
				int t_collision = 3;//0 无碰撞 1：不可以阻档第三者    3
				if (nPos[15] == 39) {
					if(Ob.nByteData[71] == 1)
						t_collision = 1;
					// State 2 chases the player's live position, while state 5 aims at the
					// position stored at setup.
					if(Ob.nByteData[70] == 2 || Ob.nByteData[70] == 5)
					{
						if(Ob.nByteData[70] == 2)
							np = XPlayer.CalculateXYBySh(origx, origy, game.player.nShortData[0], game.player.nShortData[1], nPelsPos[0], nPelsPos[1], nPos[2]);
						else 
							np = XPlayer.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], nPos[2]);
						nPelsPos[3] += nPos[2];
					}							
					else if(Ob.nByteData[70] == 6){
							//此时任务走地图的中心时正好在15或25的地方 走至此时为转点
							if(Math.abs(origx - targetx) > 40 && Math.abs(origy - targety) > 40){
								if(targetx > origx){
									if(targety > origy)
										np = XPlayer.CalculateXYBySh(origx, origy, origx+5, origy+5, nPelsPos[0], nPelsPos[1], nPos[2]);
									else
										np = XPlayer.CalculateXYBySh(origx, origy, origx+5, origy-5, nPelsPos[0], nPelsPos[1], nPos[2]);
								}
								else{
									if(targety > origy)
										np = XPlayer.CalculateXYBySh(origx, origy, origx-5, origy+5, nPelsPos[0], nPelsPos[1], nPos[2]);
									else
										np = XPlayer.CalculateXYBySh(origx, origy, origx-5, origy-5, nPelsPos[0], nPelsPos[1], nPos[2]);
								}
							}
							else
								np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					}
					else
						np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
				} 
				//如果是武士的15  14 技能  则在当前位置下一帧的位置停住而不向前移动
				else if (nPos[15] == 15 || nPos[15] == 14)
				{
					// Skills 14 and 15 shift one pixel along the facing before the step.
					if (nPos[8] == 0) {
			            nPelsPos[1] = (short) (nPelsPos[1] + 1);
			        }
			        if (nPos[8] == 1) {
			        	nPelsPos[0] = (short) (nPelsPos[0] + 1);
			        }
			        if (nPos[8] == 2) {
			        	nPelsPos[1] = (short) (nPelsPos[1] - 1);
			        }
			        if (nPos[8] == 3) {
			        	nPelsPos[0] = (short) (nPelsPos[0] - 1);
			        }
					np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					t_collision = 1;
				}
				else if (nPos[15] == 16)
				{
					// Skill 16 drifts 3 pixels sideways and 1 forward per tick, and 17 mirrors it
					// to the other side.
					if (nPos[8] == 0) {
			            nPelsPos[0] = (short) (nPelsPos[0] -3);
			            nPelsPos[1] = (short) (nPelsPos[1] + 1);
			        }
			        if (nPos[8] == 1) {
			        	nPelsPos[0] = (short) (nPelsPos[0] + 1);
			        	nPelsPos[1] = (short) (nPelsPos[1] + 3);
			        }
			        if (nPos[8] == 2) {
			        	nPelsPos[0] = (short) (nPelsPos[0] +3);
			        	nPelsPos[1] = (short) (nPelsPos[1] - 1);
			        }
			        if (nPos[8] == 3) {
			        	nPelsPos[0] = (short) (nPelsPos[0] - 1);
			        	nPelsPos[1] = (short) (nPelsPos[1] - 3);
			        }
					np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					t_collision = 1;
				}
				else if (nPos[15] == 17)
				{
					if (nPos[8] == 0) {
						nPelsPos[0] = (short) (nPelsPos[0] +3);
			            nPelsPos[1] = (short) (nPelsPos[1] + 1);
			        }
			        if (nPos[8] == 1) {
			        	nPelsPos[0] = (short) (nPelsPos[0] + 1);
			        	nPelsPos[1] = (short) (nPelsPos[1] - 3);
			        }
			        if (nPos[8] == 2) {
			        	nPelsPos[0] = (short) (nPelsPos[0] -3);
			        	nPelsPos[1] = (short) (nPelsPos[1] - 1);
			        }
			        if (nPos[8] == 3) {
			        	nPelsPos[0] = (short) (nPelsPos[0] - 1);
			        	nPelsPos[1] = (short) (nPelsPos[1] + 3);
			        }
			        
					np = game.getNewPos(nPelsPos[0], nPelsPos[1], nPos[2], nPos[8]);
					t_collision = 1;
				}				
				else if (nPos[4] == 18) {
					// Type 18 flies from start to target with step 8 for skill 21 and 6 otherwise,
					// but adds nPos[2] to the travelled distance.
					if(nPos[15]==21){
						np = XPlayer.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], 8);
					}
					else{
						np = XPlayer.CalculateXYBySh(origx, origy, targetx, targety, nPelsPos[0], nPelsPos[1], 6);
					}
					t_collision = 1;
					nPelsPos[3] += nPos[2];
				} else {
					np = game.getNewPos(nPelsPos[0], nPelsPos[1],
							nPos[2], nPos[8]);
				}
				short nx = np[0];
				short ny = np[1];
				XObj obj = game.passAble(nx, ny, ((nSpeed >> 16) & 0xff), ((nSpeed >> 24) & 0xff), Ob, true, this, t_collision);
				// The player is not hit while in state 11 or 12 or during unHitTime.
				if(obj == game.player && (game.player.nByteData[10] == XObj.NPC_FLY || game.player.nByteData[10] == XObj.NPC_FLYIDLE || game.player.unHitTime > 0))
					obj = null;
				if(obj != null && obj.isDead(true))
					obj = null;
				// A blocker other than the owner is damaged, and meeting the owner ends the
				// effect. The position only changes when nothing blocks, so after a hit the effect
				// stays where it was.
				if (obj != null && obj != Ob) {
					hurt(obj,Ob);
				} 
				else if (obj != null) {
					nPos[3] = -1;
				} 
				if (obj == null) {
					nPelsPos[0] = nx;
					nPelsPos[1] = ny;
					short ps[] = game.posToGrid(nPelsPos[0],
							nPelsPos[1], null, true);
					nPos[0] = (byte) ps[0];
					nPos[1] = (byte) ps[1];
					game.bUpdate |= 2;
				}
			}
		}
	}

	/**
	 * Returns the damage multiplier in tenths: 10 normally, 20 on a critical. The roll
	 * game.getRand(100) is compared with the attacker's critical stats. When the target is not the
	 * player, field 6 of the player's equipped potion adds to them, so a total of 25 crits
	 * whenever the roll is below 25.
	 */
	short AttackProbability(XObj o, XObj ob) {
		short at = 10;
		int random = game.getRand(100);
		int ac = 0;
		if(o != game.player && game.player.nFurnishment[0][4] > 0) {
			if(game.disp.vecGetSetData(game.disp.nPotionsData,
		            game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false) > 0)
				ac = game.disp.vecGetSetData(game.disp.nPotionsData,
			            game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 6, 0, null, false);
		}

		if (random < ob.Critical + ob.nShortData[8] / 28 +
				ob.nShortData[24] / 14 + ob.nEspecial[0] + ob.nSkill[7][1] * 1 + ac) {
			at = 20;
		}
		// Clears the target's timer [11] on every hit; OperationHurt rolls it only after this
		// call, so a fresh effect can still set it.
		o.nEspecial[11] = 0;
		return at;
	}

	void hurt(XObj obj,XObj attacker) {
		// Skips targets in the listed action states, the player during unHitTime, and objects
		// still flagged LieHunHit.
		if (obj != null && (game.player.unHitTime <= 0 || obj != game.player) && obj.nByteData[10] != XObj.NPC_FLY && obj.nByteData[10] != XObj.NPC_FLYIDLE &&
				obj.nByteData[10] != XObj.NPC_DIANSHI1 && obj.nByteData[10] != XObj.NPC_DIANSHI2 && obj.nByteData[10] != XObj.NPC_DIANSHI3 && obj.nByteData[10] != XObj.NPC_DIANSHI4 && obj.nByteData[10] != XObj.NPC_HEZHIGUANG &&
				obj.nByteData[10] != XObj.NPC_SHUNYI && obj.nByteData[10] != XObj.PLAYER_DAZHAO1 && obj.nByteData[10] != XObj.PLAYER_DAZHAO4 && (obj.nByteData[10] != XObj.NPC_TONGYONG || obj.nByteData[65] != 2)
				&& !obj.LieHunHit) {
			byte nDir[] = new byte[5];
			// getAutoDir fills nDir from the owner's position; nDir[4] is passed on as the hurt
			// direction.
			obj.getAutoDir(nDir, (Ob.nShortData[0]), (Ob.nShortData[1]));
			switch (nPos[15]) {
				
			    case 11:
			    case 12:
			    case 13:
			    case 21:
			    case 22:
			    case 23:
			    	// These skills end on their first hit.
			    	OperationHurt(obj, nDir[4], (short)0,attacker);	
			    	nPos[3] = -1;
			    	break;
			    case 14:
				case 15:
				case 16:
				case 17:
					// Skills 14-17 return to row 0 after a hit and end on the setHitCount-th one,
					// 3 by default; setBullet does not reset hitCount.
					OperationHurt(obj, nDir[4], (short)0,attacker);	
					hitCount++;
					if(hitCount>=setHitCount){
						nPos[3] = -1;
						hitCount=0;
					}
					else
						nPos[3] = 0;
			    	break;
			    case 18:
			    case 19:
			    case 20:
			    // These keep flying after a hit.
			    case 33:
			    	OperationHurt(obj, nDir[4], (short)0,attacker);
			    	break;
			    case 39: //封印怪
			    	OperationHurt(obj, nDir[4], (short)0,attacker);
			        // Skill 39 ends only when the owner's [72] is 1.
			        if(attacker.nByteData[72] == 1)
			        	nPos[3] = -1;
			        break;
			    case 80:
			    	// Skill 80 ends without dealing damage.
			    	nPos[3] = -1;
			        break;
			  }
			if (obj.nDrawPos == null)
				return;
		}
	}

	void draw(Graphics g, short[] clip) {
		
		// Draws the current frame at the effect's position plus game.nWorkData[6] and [7],
		// clamping the frame index to the row's last frame.
		if (nPos[3] >= 0) {
			int px = nPelsPos[0] + game.nWorkData[6];
			int py = nPelsPos[1] + game.nWorkData[7];
			game.disp.drawFrame(g, nMagic[nPos[3]], px, py, (nPos[5] < nMagic[nPos[3]].length ? nPos[5]
					: nMagic[nPos[3]].length - 1), -1, clip);
		}
		
	}

	/**
	 * Reads key-frame data for one frame; ns picks what: 0 the tick multiplier (returns 1), 1 the
	 * attack rectangles (returns 2), 2 the defence box (returns 4). Returns 0 when the frame has
	 * no key data or the area is empty. Attack rectangles are cleared first, so they never carry
	 * over from the previous frame.
	 */
	int fillKeyFrameData(int nStatus, int nFrame, int ns) {
		int i, nAttIdx, nDefIdx, k, lenght, b = 0;
		for (i = 0; i < nAttRect.length; i++)
			nAttRect[i] = 0;
		if (ns == 0)
			nFreq = 1;
		int nv = game.disp.getKeyFrameData(nMagic[nStatus][nFrame]);
		if (nv != -1) {
			switch (ns) {
			case 0:
				nFreq = (byte) (nv >> 19 & 0xf);
				b = 1;
				break;
			case 1:
				// Bits 8-18 index the area table, and 0x7ff means none and becomes -1.
				nAttIdx = (nv >> 8) & 0x7ff;
				if (nAttIdx == 0x7ff)
					nAttIdx = -1;
				nv = game.disp.getArea(nAttIdx);
				if (nv != 0) {
					// The top 5 bits give the rectangle count. Each rectangle takes two words,
					// each holding x in bits 16-25 and y in bits 0-9 with 512 subtracted, so 520
					// and 500 give 8 and -12.
					lenght = (nv >> 27) & 0x1f;
					nAttRect = new short[lenght * 4];
					k = 1;
					for (i = 0; i < lenght; i++) {
						nAttRect[i * 4 + 0] = (short) (((nv >> 16) & 0x3ff) - 512);
						nAttRect[i * 4 + 1] = (short) ((nv & 0x3ff) - 512);
						nv = game.disp.getArea(nAttIdx + k);
						k++;
						nAttRect[i * 4 + 2] = (short) (((nv >> 16) & 0x3ff) - 512);
						nAttRect[i * 4 + 3] = (short) ((nv & 0x3ff) - 512);
						nv = game.disp.getArea(nAttIdx + k);
						k++;
					}
					b = 2;
				}
				break;
			case 2:
				nDefIdx = nv & 0xff;
				if (nDefIdx == 0xff)
					nDefIdx = -1;
				nv = game.disp.getArea(nDefIdx);
				if (nv != 0) {
					// Each byte has 128 subtracted, so 144 becomes 16.
					nDefRect[0] = (byte) ((byte) ((nv >> 24) & 0xff) - 128);
					nDefRect[1] = (byte) ((byte) ((nv >> 16) & 0xff) - 128);
					nDefRect[2] = (byte) ((byte) ((nv >> 8) & 0xff) - 128);
					nDefRect[3] = (byte) ((byte) (nv & 0xff) - 128);
					b = 4;
				}
				break;
			}
		}
		return b;
	}
	
	/**
	 * Computes damage into obj.nIntData[2] by attacker: enemies, the pet or the player, each with
	 * its own defence rule and bonuses. It then applies the critical multiplier, queues the
	 * number, subtracts it from hit points [0] and sets the hurt action and UI; ns is the
	 * direction given to setAction.
	 */
	void OperationHurt(XObj obj, byte ns, short Reco,XObj attacker) {
		byte nDir[] = new byte[5];
		obj.nByteData[41] = Ob.nByteData[13];
		short prob = AttackProbability(obj, attacker);	
		if(attacker != game.player && attacker != game.pet)
		{
			// Enemy attack: the target's defence [12]+[8]+[9] is cut by the attacker's [7]
			// percent. Power 100, defence 50, [7]=20 gives 100 - 50*80/100 = 60, and skill 39 with
			// [63]=15 scales that to 90.
			obj.nIntData[2] = (nPelsPos[4] - (obj.nShortData[12] + obj.nShortData[8] + obj.nShortData[9]) * (100 - attacker.nShortData[7]) / 100);
			if(nPos[15] == 39) {
				obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
				// The owner's [66] adds one effect; each status effect needs a roll below 30.
				switch(attacker.nByteData[66]){
		    		case 1: //击退
		    			obj.hitBack = 3;
		    			break;
		    		case 2: //冰冻 
		    			if(game.getRand(100) < 30)
		    				obj.nEspecial[9] = 20;
		    			break;
		    		case 3: //中毒
		    			if(game.getRand(100) < 30)
		    				obj.nEspecial[11] = 40;
		    			break;
		    		case 4: //晕眩
		    			if(game.getRand(100) < 30)
		    				obj.nEspecial[13] = 150;
		    			break;
		    		case 5: //麻痹
		    			if(game.getRand(100) < 30)
		    				obj.nEspecial[10] = 50;
		    			break;
		    	}
			}
			if(nPos[15] == 33)
				obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
			if(nPos[4] == 34) {
				obj.nIntData[2] = obj.nIntData[2] * attacker.nByteData[63] / 10;
				obj.nEspecial[9] = 20;
			}
			// Damage never drops below 1.
			if(obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
		}
		else if(attacker == game.pet)
		{
			// Pet attacks ignore defence, and type bonuses grow with the player's skill levels;
			// type 12 gives 29/10 of the base plus 2 percent per level above 1.
			obj.nIntData[2] =  (nPelsPos[4]);
			if(nPos[4] == 15)
				obj.nEspecial[9] = 20;
			if(nPos[4] == 12){
				obj.nIntData[2] = obj.nIntData[2]*29/10+obj.nIntData[2]*(game.player.nSkill[10][1] - 1)*2/100;
				if(game.getRand(100)<game.player.nSkill[10][1]-1+35&&game.player.checkType2(obj))
					obj.hitBack = 3;
			}
			if(nPos[4] == 19){
				obj.nIntData[2] = (int)(obj.nIntData[2]+obj.nIntData[2]*(0.25+(game.player.nSkill[11][1] - 1)*0.03));
			
			}
			if(nPos[4] == 20){
				obj.nIntData[2] = (int)(obj.nIntData[2]+obj.nIntData[2]*(0.1+(game.player.nSkill[12][1] - 1)*0.02));
				if(game.getRand(100)<game.player.nSkill[12][1]-1+30)
					obj.nEspecial[9] = 20;
			}
			if(nPos[4] == 16){
				obj.nIntData[2] = (int)(obj.nIntData[2]+obj.nIntData[2]*(1.5+(game.player.nSkill[13][1] - 1)*0.02));
				obj.nEspecial[13] = 150;
			}
			if(obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
		}
		else
		{
			
			// Player attack: target defence [12] is reduced by the player's special [4] and skill
			// 8 level, in percent.
			obj.nIntData[2] =  (nPelsPos[4] - obj.nShortData[12] * (100-game.player.nEspecial[4] - game.player.nSkill[8][1]) / 100);
			if(nPos[15] == 14){
				obj.nIntData[2] = (int)(obj.nIntData[2]+(obj.nIntData[2]*0.45
						+obj.nIntData[2]*(game.player.nSkill[3][1] - 1)*5/100));
				if(game.getRand(100)<game.player.nSkill[3][1]+9)
					obj.nEspecial[9] = 30;
			}
			// Skills 15-17 add 70 percent plus 5 percent per skill 3 level above 5, which
			// subtracts below level 5.
			if(nPos[15] == 15||nPos[15] == 16||nPos[15] == 17){
				obj.nIntData[2] = (int)(obj.nIntData[2]+(obj.nIntData[2]*0.7
						+obj.nIntData[2]*(game.player.nSkill[3][1] - 5)*5/100));
				if(game.getRand(100)<game.player.nSkill[3][1]+9)
					obj.nEspecial[9] = 30;
			}
			// An equipped potion's field 4 adds that many percent.
			if(game.player.nFurnishment[0][4] > 0) {
				if(game.disp.vecGetSetData(game.disp.nPotionsData,
			            game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) > 0) {
					obj.nIntData[2] += obj.nIntData[2] * game.disp.vecGetSetData(game.disp.nPotionsData,
				            game.player.nFurnishment[0][4] + game.player.nFMOffset - 1, 4, 0, null, false) / 100;
				}
			}
			if(obj.nIntData[2] < 1)
				obj.nIntData[2] = 1;
		}
		// A critical doubles the amount, so 60 with prob 20 becomes 120.
		obj.nIntData[2] = obj.nIntData[2] * prob / 10; //攻击普通的伤害
		
		int te[] = new int[3];
		te[0] = obj.nIntData[2];
		// Floating-number entry: amount, the length of the big or normal digit entry, and the
		// multiplier.
		te[1] = (prob > 10 ? ((short[])game.disp.uiBigNumValue.elementAt(1)).length : ((short[])game.disp.uiNumValue.elementAt(1)).length);
		te[2] = prob;
		obj.nHurtNum.addElement(te);
		if(obj.nByteData[10] == XObj.NPC_FLY) {
			obj.nByteData[75] = obj.nByteData[31];
			obj.nByteData[22] = obj.nByteData[32];
		}
		// Hits on anything but the player raise the combo and reset its timer to 30; reaching 100
		// or 500 checks titles 42 or 43.
		if(obj != game.player) {
			game.player.Combo++;
			game.player.ComboTime = 30;
			if(game.player.Combo >= 500)
				game.CheckTitleLevel(43, true);
			else if(game.player.Combo >= 100)
				game.CheckTitleLevel(42, true);
		}
		boolean bImmune = false;
		// Targets in these action states take damage but skip the hurt action and lose timers [9]
		// and [11], including ones set just above.
		if(obj.nByteData[10] == XObj.PLAYER_JUEXING || obj.nByteData[10] == XObj.PLAYER_FASHE1 || obj.nByteData[10] == XObj.PLAYER_DAZHAO1 ||obj.nByteData[10] == XObj.PLAYER_CHONGCI1 || //免疫震荡
		   obj.nByteData[10] == XObj.PLAYER_JINSHEN1 || obj.nByteData[10] == XObj.PLAYER_FANWEI1 || obj.nByteData[10] == XObj.NPC_ZHAOHUAN || obj.nByteData[10] == XObj.NPC_XIXUE ||
		   obj.nByteData[10] == XObj.NPC_SANQIU || obj.nByteData[10] == XObj.NPC_SHUNYI2 || obj.nByteData[10] == XObj.NPC_ZHUIHUN || obj.nByteData[10] == XObj.NPC_ZHADAN || 
		   (obj.nByteData[10] == XObj.NPC_TONGYONG && obj.nByteData[65] == 1)) {
			bImmune = true;
			obj.nEspecial[9] = 0;
			obj.nEspecial[11] = 0;
		}
		if(!bImmune) {
			obj.getAutoDir(nDir, attacker.nShortData[0], attacker.nShortData[1]);
			// Knock-back direction maps 0 to 2, 1 to 3, 2 to 0 and 3 to 1.
			obj.hitBackDir = (nDir[4] % 4 + 2) > 3 ? (byte)((nDir[4]) % 4 - 2) : (byte)((nDir[4]) % 4 + 2);
			obj.setAction(ns, ns, XObj.NPC_HURT);
			obj.nByteData[42] = 0;
		}
		if(obj.nIntData[2] > 99999999)
			obj.nIntData[2]  = 99999999;
		if(obj.nByteData[39] == 1)
			obj.nByteData[39] = 2;
		obj.nIntData[0] -= obj.nIntData[2];
		// At 0 hit points the hurt action is set even for the states skipped above.
		if (obj.nIntData[0] <= 0) {
			obj.nIntData[0] = 0;
			obj.nByteData[42] = 0;
			obj.setAction(ns, ns, XObj.NPC_HURT);
		}

		// Both paths set [43] to the frame count of the chosen hit effect; criticals also set
		// game.nCritical and flag 0x4 in [45], while normal hits pick a random hitNd.
		if (prob > 10) {
			game.nCritical = true;
			obj.nByteData[43] = (byte)game.disp.nObjPos[game.nObjItem[0][1]][0].length;
			obj.nByteData[45] = 0x4;
		}
		else
		{
			obj.nByteData[43] = (byte)game.disp.nObjPos[game.nObjItem[0][0]][0].length;
			obj.nByteData[45] = 0;
			obj.hitNd = (byte)game.getRand(4);
		}
		
		// Enemies (group above 1) look up their name; kind 2 fills the small enemy display, and
		// kind 3 the boss bar with maximum and current hit points.
		if (obj.nByteData[13] > 1) {
			String name[] = new String[]{""};
			game.disp.vecGetSetData(game.disp.nCharacterData, obj.enemyID, 0, 0, name, false);
			if (obj.nByteData[25] == 2) {
				game.player.nHurtUi = game.player.hurtEnemyTime;
				obj.beHurtTime = game.player.hurtEnemyTime;
				game.player.drawName = name[0];
			}
			if (obj.nByteData[25] == 3) {
				obj.beHurtTime = game.player.hurtBossTime;
				game.player.drawBossLife = true;
				game.player.enemyUI[0] = obj.nIntData[1];
				game.player.enemyUI[1] = obj.nIntData[0];
				game.player.drawBossName = name[0];
			}
			game.player.enemyUI[2] = obj.nShortData[25];
			game.player.enemyUI[3] = obj.nByteData[13];
			game.player.enemyUI[4] = obj.nByteData[24];
		}
	}

	/**
	 * Moves (x3,y3) one step along the circle whose diameter joins (x1,y1) and (x2,y2). x moves by
	 * step until it reaches the circle's left or right edge, where turn is set and x reverses; y
	 * comes from one half of the circle before the turn and the other after. Start (0,0), end
	 * (0,100), step 10, clockwise, x3=0 gives centre (0,50), r=50, x3=10 and y3=50-sqrt(2400),
	 * which is 1.
	 */
	public short[] Paowuxian(int x1, int y1, int x2, int y2, int x3, int y3,
				int step, boolean Clockwise) {
		//起点与终点连线的中点作为圆心
		int x4 = (x1 + x2) / 2;
		int y4 = (y1 + y2) / 2;
		int d = (x4 - x1) * (x4 - x1) + (y4 - y1) * (y4 - y1); //半径的平方
		double r = Math.sqrt(d);
		int c = 0;
		if (y2 > y1) {
			if (Clockwise) {
				if(turn)
					x3 = x3 - step;
				else if (x3 + step <= x4 + r)
					x3 = x3 + step;
				else {
					x3 = (int)(x4 + r);
					turn = true;
				}
				// After turning and passing the end point's x, y follows the line through the end
				// point perpendicular to the chord, worked in hundredths.
				if (turn && x3 < x2)
					y3 = ((((x2 - x3) * 100)*(x1 - x2) / (y1 - y2)) + y2 * 100)/100;
				else {
					// A negative radicand would make sqrt return NaN; clamping c to d keeps y at
					// the centre.
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (turn)
						y3 = (int) (y4 + Math.sqrt(d - c));
					else
						y3 = (int) (y4 - Math.sqrt(d - c));
				}
			} else {
				if(turn)
					x3 = x3 + step;
				else if (x3 - step >= x4 - r)
					x3 = x3 - step;
				else {
					x3 = (int)(x4 - r);
					turn = true;
				}
				if (turn && x3 > x2)
					y3 = ((((x2 - x3) * 100)*(x1 - x2) / (y1 - y2)) + y2 * 100)/100;
				else {
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (turn)
						y3 = (int) (y4 + Math.sqrt(d - c));
					else
						y3 = (int) (y4 - Math.sqrt(d - c));
				}
			}
		} else if (y2 < y1) {
			if (!Clockwise) {
				if(turn)
					x3 = x3 - step;
				else if (x3 + step <= x4 + r)
					x3 = x3 + step;
				else {
					x3 = (int)(x4 + r);
					turn = true;
				}
				if (turn && x3 < x2)
					y3 = ((((x2 - x3) * 100)*(x1 - x2) / (y1 - y2)) + y2 * 100)/100;
				else {
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (turn)
						y3 = (int) (y4 - Math.sqrt(d - c));
					else
						y3 = (int) (y4 + Math.sqrt(d - c));
				}
			} else {
				if(turn)
					x3 = x3 + step;
				else if (x3 - step >= x4 - r)
					x3 = x3 - step;
				else {
					x3 = (int)(x4 - r);
					turn = true;
				}
				if (turn && x3 > x2)
					y3 = ((((x2 - x3) * 100)*(x1 - x2) / (y1 - y2)) + y2 * 100)/100;
				else {
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (turn)
						y3 = (int) (y4 - Math.sqrt(d - c));
					else
						y3 = (int) (y4 + Math.sqrt(d - c));
				}
			}
		} else if (x2 < x1) {
			// Level chord: x steps toward x2 along the half circle, snaps to the end point and
			// sets turn, after which only y moves by step. Identical start and end points match no
			// branch and come back unchanged.
			if (!turn) {
				x3 = x3 - step;
				if (x3 <= x2) {
					x3 = x2;
					y3 = y2;
					turn = true;
				} else {
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (Clockwise) {
						y3 = (int) (y4 - Math.sqrt(d - c));
					} else {
						y3 = (int) (y4 + Math.sqrt(d - c));
					}
				}
			} else {
				if (Clockwise) {
					y3 = y3 - step;
				} else {
					y3 = y3 + step;
				}
			}
		} else if (x2 > x1) {
			if (!turn) {
				x3 = x3 + step;
				if (x3 >= x2) {
					x3 = x2;
					y3 = y2;
					turn = true;
				} else {
					c = (x3 - x4) * (x3 - x4);
					if ((d - c) < 0)
						c = d;
					if (Clockwise) {
						y3 = (int) (y4 + Math.sqrt(d - c));
					} else {
						y3 = (int) (y4 - Math.sqrt(d - c));
					}
				}
			} else {
				if (Clockwise) {
					y3 = y3 + step;
				} else {
					y3 = y3 - step;
				}
			}
		}
		return new short[]{ (short) x3,(short) y3 };
	}
}
