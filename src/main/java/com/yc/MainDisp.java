package com.yc;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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

	/*
	 * Everything here is read from plain text files in /data/ (TAB between fields, '#' starts a comment line,
	 * "\n" inside a text is a line break).
	 *
	 * Tables (character, furnishment, potions, items, pets, skills, attacks): one row per line, the first field
	 * is the row id and the others are the cells 0, 1, 2, ... of that row. Rows not listed are empty. The
	 * Vector holds a header pair (null, null) and then two elements per row, String[] cells and int[] numbers
	 * (a cell that is not a number counts 0), so rows = size() / 2 - 1.
	 *
	 * Texts (words -> game.StrWords, gamedata -> strGameData): "index TAB text", unlisted indices are "".
	 *
	 * Frames (frames.txt): a frame is one solid rectangle: "id w h colour(rrggbb) freq defence attack".
	 * Drawn at (px, py) it covers left px - w / 2, top py - h, right left + w, bottom py (its bottom centre
	 * sits on the object's point); getFrameRect gives that rectangle and nFrame[id][2] its colour, so the
	 * sprite drawFrame is: f = row[frame % row.length]; getFrameRect(px, py, f, r, -1);
	 * g.setColor(nFrame[f][2]); g.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]).
	 * defence "x1,y1,x2,y2" and attack "x1,y1,x2,y2;x1,y1,x2,y2..." are boxes relative to that point ("-" =
	 * none); they go into the area table read by getArea, and getKeyFrameData packs the frame's freq << 19 |
	 * attack index << 8 | defence index (2047 and 255 = none).
	 *
	 * Objects (objects.txt): "@name class delay step width height" starts object n (n counts from 0) and
	 * gives nObjSpeed[n] = delay | class << 4 | step << 10 | width << 16 | height << 24. The lines after it
	 * are its animation rows, "count frames": count rows of the ','-separated frame ids, where an id ending
	 * in '+' adds the row's number within those count rows (4 rows of "9,4+" are 9,4 9,5 9,6 9,7, one per
	 * direction). An object without rows has nObjPos[n] = null.
	 * game.nObjItem[0] = {hit spark object, crit/level-up/dodge object}, game.nObjItem[1] = every object.
	 *
	 * Icons (uiSTRole group 9, the icon cells of the tables): 0..7 equipment types 1..8, 8 HP potion,
	 * 9 MP potion, 10 gem, 11 enchant scroll, 12 refine stone, 13 lucky bag, 14 item, 15 pet.
	 */
	public Vector nPotionsData, nFurnishmentData, nItemData, nPetData, nCharacterData, nSkillData, nAttackData;
	public short[][][] nObjPos;
	public int[] nObjSpeed;
	public String[] strGameData;
	/** Frame id -> {width, height, colour, key-frame data}. */
	public int[][] nFrame;
	int[] nArea;

	void initTables(Games g) {
		nCharacterData = loadTable("character");
		nFurnishmentData = loadTable("furnishment");
		nPotionsData = loadTable("potions");
		nItemData = loadTable("items");
		nPetData = loadTable("pets");
		nSkillData = loadTable("skills");
		nAttackData = loadTable("attacks");
		g.StrWords = loadTexts("words");
		strGameData = loadTexts("gamedata");

		Vector lines = readLines("frames"), areas = new Vector();
		nFrame = new int[lines.size()][];
		for (int i = 0; i < lines.size(); i++) {
			String[] l = (String[]) lines.elementAt(i);
			int def = 255, att = 2047;
			if (!l[5].equals("-")) {
				int[] r = toInts(l[5]);
				Integer v = new Integer((r[0] + 128) << 24 | (r[1] + 128) << 16 | (r[2] + 128) << 8 | (r[3] + 128));
				def = areas.indexOf(v);
				if (def < 0) {
					def = areas.size();
					areas.addElement(v);
				}
			}
			if (!l[6].equals("-")) {
				String[] rs = l[6].split(";");
				att = areas.size();
				for (int k = 0; k < rs.length; k++) {
					int[] r = toInts(rs[k]);
					areas.addElement(new Integer((k == 0 ? rs.length << 27 : 0) | (r[0] + 512) << 16 | (r[1] + 512)));
					areas.addElement(new Integer((r[2] + 512) << 16 | (r[3] + 512)));
				}
			}
			nFrame[Integer.parseInt(l[0])] = new int[] { Integer.parseInt(l[1]), Integer.parseInt(l[2]), Integer.parseInt(l[3], 16),
					Integer.parseInt(l[4]) << 19 | att << 8 | def };
		}
		nArea = new int[areas.size()];
		for (int i = 0; i < nArea.length; i++)
			nArea[i] = ((Integer) areas.elementAt(i)).intValue();

		lines = readLines("objects");
		Vector objs = new Vector(), speeds = new Vector(), rows = null;
		for (int i = 0; i < lines.size(); i++) {
			String[] l = (String[]) lines.elementAt(i);
			if (l[0].charAt(0) == '@') {
				rows = new Vector();
				objs.addElement(rows);
				speeds.addElement(new Integer(Integer.parseInt(l[2]) | Integer.parseInt(l[1]) << 4 | Integer.parseInt(l[3]) << 10
						| Integer.parseInt(l[4]) << 16 | Integer.parseInt(l[5]) << 24));
			} else {
				String[] f = l[1].split(",");
				for (int r = 0; r < Integer.parseInt(l[0]); r++) {
					short[] row = new short[f.length];
					for (int k = 0; k < f.length; k++)
						row[k] = (short) (f[k].endsWith("+") ? Integer.parseInt(f[k].substring(0, f[k].length() - 1)) + r : Integer.parseInt(f[k]));
					rows.addElement(row);
				}
			}
		}
		nObjPos = new short[objs.size()][][];
		nObjSpeed = new int[objs.size()];
		g.nObjItem = new int[][] { { 9, 10 }, new int[objs.size()] };
		for (int i = 0; i < nObjPos.length; i++) {
			rows = (Vector) objs.elementAt(i);
			if (rows.size() > 0) {
				nObjPos[i] = new short[rows.size()][];
				rows.copyInto(nObjPos[i]);
			}
			nObjSpeed[i] = ((Integer) speeds.elementAt(i)).intValue();
			g.nObjItem[1][i] = i;
		}
	}

	/** The lines of /data/name.txt that are not empty or comments, split at TABs. */
	Vector readLines(String name) {
		Vector v = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/data/" + name + ".txt"), "UTF-8"));
			for (String s = in.readLine(); s != null; s = in.readLine())
				if (s.length() > 0 && s.charAt(0) != '#')
					v.addElement(s.replace("\\n", "\n").split("\t", -1));
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return v;
	}

	Vector loadTable(String name) {
		Vector lines = readLines(name), t = new Vector();
		t.setSize(2);
		for (int i = 0; i < lines.size(); i++) {
			String[] l = (String[]) lines.elementAt(i);
			int id = Integer.parseInt(l[0]);
			while (t.size() < 2 * id + 4) {
				t.addElement(new String[0]);
				t.addElement(new int[0]);
			}
			String[] c = new String[l.length - 1];
			int[] n = new int[c.length];
			for (int k = 0; k < c.length; k++) {
				c[k] = l[k + 1];
				try {
					n[k] = Integer.parseInt(c[k]);
				} catch (NumberFormatException e) {
				}
			}
			t.setElementAt(c, 2 * id + 2);
			t.setElementAt(n, 2 * id + 3);
		}
		return t;
	}

	String[] loadTexts(String name) {
		Vector lines = readLines(name);
		String[] s = new String[Integer.parseInt(((String[]) lines.lastElement())[0]) + 1];
		for (int i = 0; i < s.length; i++)
			s[i] = "";
		for (int i = 0; i < lines.size(); i++) {
			String[] l = (String[]) lines.elementAt(i);
			s[Integer.parseInt(l[0])] = l[1];
		}
		return s;
	}

	static int[] toInts(String s) {
		String[] f = s.split(",");
		int[] r = new int[f.length];
		for (int i = 0; i < f.length; i++)
			r[i] = Integer.parseInt(f[i]);
		return r;
	}

	/**
	 * Cell (row id, column col) of table t: a number cell is returned, a text cell goes into out[0] ("" when
	 * empty). Row -1, rows and cells that do not exist give 0 and "". With set the cell takes value, or
	 * out[0] when out is given, and the value is returned.
	 */
	public int vecGetSetData(Vector t, int id, int col, int value, String[] out, boolean set) {
		if (id < 0 || 2 * id + 3 >= t.size() || col < 0) {
			if (out != null)
				out[0] = "";
			return 0;
		}
		String[] c = (String[]) t.elementAt(2 * id + 2);
		int[] n = (int[]) t.elementAt(2 * id + 3);
		if (set) {
			if (col >= n.length) {
				String[] c2 = new String[col + 1];
				int[] n2 = new int[col + 1];
				for (int k = 0; k < c2.length; k++)
					c2[k] = k < c.length ? c[k] : "";
				System.arraycopy(n, 0, n2, 0, n.length);
				t.setElementAt(c = c2, 2 * id + 2);
				t.setElementAt(n = n2, 2 * id + 3);
			}
			c[col] = out != null ? out[0] : String.valueOf(value);
			n[col] = out != null ? 0 : value;
			return value;
		}
		if (out != null)
			out[0] = col < c.length ? c[col] : "";
		return col < n.length ? n[col] : 0;
	}

	public int getKeyFrameData(short frame) {
		return nFrame[frame][3];
	}

	public int getArea(int idx) {
		return idx < 0 ? 0 : nArea[idx];
	}

	/** Fills rect with left, top, right, bottom of the frame drawn at (px, py). */
	public void getFrameRect(int px, int py, short frame, short[] rect, int x) {
		rect[0] = (short) (px - nFrame[frame][0] / 2);
		rect[1] = (short) (py - nFrame[frame][1]);
		rect[2] = (short) (rect[0] + nFrame[frame][0]);
		rect[3] = (short) py;
	}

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
