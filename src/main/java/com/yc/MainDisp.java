package com.yc;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import sevn.android.api.lcdui.Font;
import sevn.android.api.lcdui.Graphics;

public class MainDisp {
	public static int decWidth = 480, decHeight = 320;

	public MainDisp(Games g) {
		initTables(g);

		initUI();
	}

	// ---- data tables, texts and object animation data ----

	public Vector nPotionsData, nFurnishmentData, nItemData, nPetData, nCharacterData, nSkillData, nAttackData;
	public short[][][] nObjPos;
	public int[] nObjSpeed;
	public String[] strGameData;

	void initTables(Games g) {}

	public int vecGetSetData(Vector t, int id, int col, int value, String[] out, boolean set) { return 0; }

	public int getKeyFrameData(short frame) { return -1; }

	public int getArea(int idx) { return 0; }

	public void getFrameRect(int px, int py, short frame, short[] rect, int x) {}

	// ---- saving ----

	public static int lastSaveID = -1;
	public byte[] nSMSEver = new byte[10];
	public byte revive;
	public byte nSaveStatus;
	public RMSMg Rms;

	/** Reads what writeData wrote: type 1 an int[], type 2 a short[]; a length of -1 gives null. */
	public Object loadData(DataInputStream in, int a, int type) throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		if (type == 1) {
			int[] d = new int[n];
			for (int i = 0; i < n; i++)
				d[i] = in.readInt();
			return d;
		}
		short[] d = new short[n];
		for (int i = 0; i < n; i++)
			d[i] = in.readShort();
		return d;
	}

	/** Writes the length (-1 for null) and then the values of an int[] (type 1) or short[] (type 2). */
	public void writeData(DataOutputStream out, Object arr, int type) throws IOException {
		if (arr == null) {
			out.writeInt(-1);
		} else if (type == 1) {
			int[] d = (int[]) arr;
			out.writeInt(d.length);
			for (int i = 0; i < d.length; i++)
				out.writeInt(d[i]);
		} else {
			short[] d = (short[]) arr;
			out.writeInt(d.length);
			for (int i = 0; i < d.length; i++)
				out.writeShort(d[i]);
		}
	}

	// ---- drawing, layout, touch areas and keys ----

	public static Font font;
	public boolean GrayScreen, bShowTouchArea;
	public int nLineH;
	public int RectX, RectY, RectY2, RectW, RectH;
	public Vector uiSTRole, uiSTStatus, uiMenu, uiNumValue, uiBigNumValue;

	void initUI() {}

	public static String[] splitString(String s, char c) { return null; }

	public String[] splitString(String s, int w, boolean b, int i, boolean b2) { return null; }

	public void drawFrame(Graphics g, short[] row, int px, int py, int frame, int x, short[] clip) {}

	public void drawFrame(Graphics g, int x, int y, int w, int h, int color, int a, int b, int c, int d, int e) {}

	public static boolean isUnionRect(short[] a, short[] b) { return false; }

	public static boolean isInRect(int[] r, int x, int y) { return false; }

	public void Fin_GetXY(Graphics g, Vector v, int x, int y, int f, String s, short[] clip) {}

	public short[] Fin_getFrame(Graphics g, Vector v, int x, int y, int cls, int frame) { return null; }

	public void drawUI(Graphics g, Vector v, int x, int y, int grp, int frame, short[] clip) {}

	public void drawString(Graphics g, int x, int y, String s, boolean b, short[] clip, int a, int c) {}

	public static void drawDString(String s, int x, int y, Graphics g, int c1, int c2, int anchor) {}

	public static void draw5DString(String s, int x, int y, Graphics g, int c1, int c2, int anchor) {}

	public void replaceUI(int part, int value) {}

	public void setPointerRect(int i, int x, int y, int w, int h, int key) {}

	public int PointerArea(int x, int y) { return 0; }

	public void clearKey() {}

	public void clearPointer() {}

	public void ClearPointerRect() {}

	public int getPointerNum(int px, int py, int rows, int cols, int x, int y, int w, int h, int a, int b) { return -1; }

	public static int runLRUD(int cur, int n, int key, int mode) { return 0; }
}
