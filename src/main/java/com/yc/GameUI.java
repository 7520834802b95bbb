package com.yc;

import sevn.android.api.lcdui.Graphics;

public abstract class GameUI {
  protected Games game; protected MainDisp disp;
  protected short nGoodsSel, nGoodsSelX, nGoodsSelY, nGoodsType, nGoodsTotal, selectIndex;
  protected byte nDrawClass, nSelDetailed, nUIStatus, nUILayer;
  protected byte[] nByteDataWH = new byte[3];
  protected byte[] Button; protected byte[] ButtonType = new byte[10];
  protected short[][] nTempGoods, nTempNoEquipGoods; protected short[] nTempEquipGoodsID, nTempCombineGoodsID;
  protected short AddHp, AddMp, AddAtk, AddDef, AddMiss, AddCri, AddPojia, AddStun, AddFreeze, AddDot, AddXixue;
  public GameUI(Games g){ game = g; disp = g.disp; }
  abstract void drawUI(Graphics g, int ns);
  abstract void doKey(int nKey, int ns, int nPoint);
  void drawRole(Graphics g, int cls, int n){}
  int getHeightOrWidth(int c1, int f1, int c2, int f2, boolean vertical){ return 0; }
  void drawButton(Graphics g, int x, int y, int type){}
  void ExitGameUI(){}  void resetButton(){}
  short getTotalGoods(int which){ return 1; }  void getSetTempGoods(int mode, int type){}
  void deleteItem(int id, int subType, int count, short kind, short f4, short f5, short f6, short f7, short f8, short f9){}
  void offloadItem(int id, int subType, int sign, int kind){}
  byte checkHole(int id){ return 0; }  void PointBar(int px, int py){}
  void drawAttribute(Graphics g, int x, int y, String s, int a, int b){ game.disp.drawString(g, x, y, s, false, null, a, b); }
  void InterfaceSwitch(int key, int cls){}  int NextSel(int sel, int rows, int cols, int max, int key){ return sel; }
  short[][] NeedItemAmount(int recipeId){ return null; }  void addGoods(short[] row, short n){}
  void changeItem(short[] row, int mode, int slot, boolean flag){}  void compareItem(short[] row){}
}
