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
	 * is the row id and the others are the cells 0, 1, 2, ... of that row (each file's head names them).
	 * Rows not listed are empty. The Vector holds a header pair (null, null) and then two elements per row,
	 * String[] cells and int[] numbers (a cell that is not a number counts 0), so rows = size() / 2 - 1.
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
	 * Objects (objects.txt): "@name class delay step w h" starts object n (n counts from 0) and gives
	 * nObjSpeed[n] = delay | class << 4 | step << 10 | w << 16 | h << 24 (w, h: half the collision box).
	 * The lines after it are its animation rows, "count frames": count rows of the ','-separated frame ids,
	 * where an id ending in '+' adds the row's number within those count rows (4 rows of "9,4+" are 9,4
	 * 9,5 9,6 9,7, one per direction). An object without rows has nObjPos[n] = null. The frame index a
	 * caller passes may run past the row (overlays pass the tick counter), hence frame % row.length.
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
				// Each corner is stored plus 128 in one byte, so defence values must lie in
				// -128..127. For example, -10,-40,10,0 packs the bytes 118, 88, 138, 128.
				Integer v = new Integer((r[0] + 128) << 24 | (r[1] + 128) << 16 | (r[2] + 128) << 8 | (r[3] + 128));
				// Integer.equals compares values, so a box equal to any earlier entry, attack
				// entries included, reuses that index instead of growing the table.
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
					// The first int of a frame's run carries the box count from bit 27 up, so a
					// reader at index att knows how many pairs follow. Each coordinate is stored
					// plus 512, and x1 sits in an 11-bit field below the count, so it must stay
					// within -512..1535. For example, box -20,-60,20,0 gives (492 << 16 | 452) and
					// (532 << 16 | 512).
					areas.addElement(new Integer((k == 0 ? rs.length << 27 : 0) | (r[0] + 512) << 16 | (r[1] + 512)));
					areas.addElement(new Integer((r[2] + 512) << 16 | (r[3] + 512)));
				}
			}
			// Frames are stored by id, but the array has one slot per line, so ids must run
			// 0..count-1. A larger id throws, and a skipped id leaves a null frame.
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
				// A row line before the first '@' line has no rows vector and fails when it is
				// added.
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
		// The spark objects are fixed as the tenth and eleventh '@' entries of objects.txt.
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
			// getResourceAsStream gives null for a missing file, and building the reader on it
			// throws, so a missing file stops loading.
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
			// The vector grows two slots at a time until this row's pair at 2 * id + 2 and 2 * id
			// + 3 exists. Gaps stay empty rows, and a repeated id keeps its last line.
			while (t.size() < 2 * id + 4) {
				t.addElement(new String[0]);
				t.addElement(new int[0]);
			}
			String[] c = new String[l.length - 1];
			int[] n = new int[c.length];
			for (int k = 0; k < c.length; k++) {
				c[k] = l[k + 1];
				try {
					// A cell that is not a whole number, "12a" or "" included, leaves 0.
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
		Vector lines = readLines(name), s = new Vector();
		for (int i = 0; i < lines.size(); i++) {
			String[] l = (String[]) lines.elementAt(i);
			while (s.size() <= Integer.parseInt(l[0]))
				s.addElement("");
			s.setElementAt(l[1], Integer.parseInt(l[0]));
		}
		String[] r = new String[s.size()];
		s.copyInto(r);
		return r;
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
	 * empty). Row -1, rows and cells that do not exist give 0 and "". No caller sets a cell (value and set are
	 * always 0 and false).
	 */
	public int vecGetSetData(Vector t, int id, int col, int value, String[] out, boolean set) {
		if (id < 0 || 2 * id + 3 >= t.size() || col < 0) {
			if (out != null)
				out[0] = "";
			return 0;
		}
		String[] c = (String[]) t.elementAt(2 * id + 2);
		int[] n = (int[]) t.elementAt(2 * id + 3);
		if (out != null)
			out[0] = col < c.length ? c[col] : "";
		return col < n.length ? n[col] : 0;
	}

	public int getKeyFrameData(short frame) {
		return nFrame[frame][3];
	}

	public int getArea(int idx) {
		// Only negative indices give 0; the none markers 255 and 2047 are ordinary indices here.
		return idx < 0 ? 0 : nArea[idx];
	}

	/** Fills rect with left, top, right, bottom of the frame drawn at (px, py). */
	public void getFrameRect(int px, int py, short frame, short[] rect, int x) {
		// Odd widths lean right: w 5 at px 100 spans 98..103. For example, px 100, py 200, w 20, h
		// 40 give 90, 160, 110, 200.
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
		// Reads must follow the writes in order and type, since the stream holds no type marks.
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
	/**
	 * Layout sets from /ui/*.txt. Element c is class c, a short[] of parts one after another:
	 * {dx, dy, bx, by, w, h, kind, rgb high, rgb low, text size, text length, text chars...}.
	 * (dx, dy) is the part's point from the anchor; the shape is the box (bx, by, w, h) from that
	 * point; kind 0 text only, 1 filled box, 2 filled circle, 3 box outline, 4 circle outline.
	 * Class 1 of uiNumValue/uiBigNumValue is a plain row: the rise of the number at each step.
	 */
	public Vector uiSTRole, uiSTStatus, uiMenu, uiNumValue, uiBigNumValue;
	/** The held key and packed touch (x<<16|y) that the tick hands on; clearKey/clearPointer drop them. */
	public int nKey, nPoint;
	/** Touch rects {left, top, right, bottom, key}, tested in index order. */
	int[][] nPointerRect = new int[10][];
	/** Look ids of the four equipment layers of the player, set by replaceUI. */
	public int[] nLook = new int[4];
	/** Glyph order of the number classes: part i draws GLYPHS.charAt(i); '$' has no part and only keeps its place. */
	static final String GLYPHS = "0123456789/%@$*#:";
	static Font[] fonts = new Font[64];

	void initUI() {
		font = new Font(16);
		nLineH = font.getHeight() + 4;
		uiSTRole = loadUI("role");
		uiSTStatus = loadUI("status");
		uiMenu = loadUI("menu");
		uiNumValue = loadUI("num");
		uiBigNumValue = loadUI("bignum");
	}

	/** Lines: "c N" starts class N, "= v v ..." adds plain numbers, "p dx dy bx by w h kind rrggbb size [text]" is part p. */
	Vector loadUI(String name) {
		Vector set = new Vector();
		// One class, parts and texts included, must fit in these 8192 shorts.
		short[] buf = new short[8192];
		int n = 0, cls = -1, part = 0;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/ui/" + name + ".txt"), "UTF-8"));
			for (String l = in.readLine(); ; l = in.readLine()) {
				// The end of the file is handled as one more "c" line, so the last class is stored
				// before the loop breaks.
				String[] t = l == null ? new String[] {"c"} : splitString(l.trim(), ' ');
				if (t[0].equals("c")) {
					if (cls >= 0) {
						// Class numbers never given stay empty classes, and a class given twice
						// keeps its last content.
						while (set.size() <= cls)
							set.addElement(new short[0]);
						short[] c = new short[n];
						System.arraycopy(buf, 0, c, 0, n);
						set.setElementAt(c, cls);
					}
					if (l == null)
						break;
					cls = Integer.parseInt(t[1]);
					n = part = 0;
				} else if (t[0].equals("=")) {
					for (int i = 1; i < t.length; i++)
						buf[n++] = Short.parseShort(t[i]);
				} else if (!t[0].equals("") && !t[0].startsWith("#")) {
					// Parts must come in rising order. Numbers skipped over are written as zeroed
					// parts without text, so every later offset still matches its part number. A
					// line whose part number is at or below one already written adds nothing.
					for (int p = Integer.parseInt(t[0]); part <= p; part++) {
						for (int i = 0; i < 11; i++)
							buf[n + i] = 0;
						if (part == p) {
							for (int i = 0; i < 6; i++)
								buf[n + i] = Short.parseShort(t[i + 1]);
							int rgb = Integer.parseInt(t[8], 16);
							buf[n + 6] = Short.parseShort(t[7]);
							buf[n + 7] = (short) (rgb >> 16);
							// The colour is split into red and green-blue shorts. The low one can
							// be negative (0xffcc00 gives 0xff and -13312), hence the & 0xffff
							// when drawPart rebuilds it.
							buf[n + 8] = (short) rgb;
							buf[n + 9] = Short.parseShort(t[9]);
							// Fields are split at single spaces, so the text is one word and
							// anything after it is dropped. A doubled space shifts every later
							// field.
							String s = t.length > 10 ? t[10] : "";
							buf[n + 10] = (short) s.length();
							for (int i = 0; i < s.length(); i++)
								buf[n + 11 + i] = (short) s.charAt(i);
						}
						n += 11 + buf[n + 10];
					}
				}
			}
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return set;
	}

	/** Offset of part p in class c, or -1 when the class has no such part. */
	static int partAt(short[] c, int p) {
		int o = 0;
		for (; o < c.length && p > 0; p--)
			o += 11 + c[o + 10];
		// p stays negative only for a negative part number; o at or past the end means the class
		// has fewer parts.
		return p < 0 || o >= c.length ? -1 : o;
	}

	static short[] uiClass(Vector v, int cls) {
		return cls < v.size() ? (short[]) v.elementAt(cls) : new short[0];
	}

	void drawPart(Graphics g, short[] c, int o, int x, int y) {
		x += c[o] + c[o + 2];
		y += c[o + 1] + c[o + 3];
		int w = c[o + 4], h = c[o + 5], k = c[o + 6], rgb = c[o + 7] << 16 | c[o + 8] & 0xffff;
		g.setColor(rgb);
		if (k == 1)
			g.fillRect(x, y, w, h);
		else if (k == 2)
			g.fillArc(x, y, w, h, 0, 360);
		else if (k == 3)
			g.drawRect(x, y, w - 1, h - 1);
		else if (k == 4)
			g.drawArc(x, y, w - 1, h - 1, 0, 360);
		if (c[o + 10] == 0)
			return;
		char[] s = new char[c[o + 10]];
		for (int i = 0; i < s.length; i++)
			s[i] = (char) c[o + 11 + i];
		int size = c[o + 9] > 0 ? c[o + 9] : font.size;
		// Fonts are cached by size, so a text size must be 1..63; size 0 takes the default font's
		// size.
		if (fonts[size] == null)
			fonts[size] = new Font(size);
		g.setFont(fonts[size]);
		// Brightness is weighted 3, 6 and 1 against 1280, about half the maximum of 2550. For
		// example, 0xffcc00 scores 1989, counts as light and gets black text or a black outline.
		boolean light = (rgb >> 16 & 255) * 3 + (rgb >> 8 & 255) * 6 + (rgb & 255) > 1280;
		if (k == 1 || k == 2)
			drawDString(new String(s), x + w / 2, y + (h - fonts[size].getHeight()) / 2, g, light ? 0 : 0xffffff, light ? 0xffffff : 0, 17);
		else
			draw5DString(new String(s), x + w / 2, y + (h - fonts[size].getHeight()) / 2, g, rgb, light ? 0 : 0xfff0d0, 17);
		g.setFont(font);
	}

	public static String[] splitString(String s, char c) {
		Vector v = new Vector();
		int b = 0;
		// Empty fields are kept: "a  b" split at ' ' gives "a", "", "b", and an empty string gives
		// one empty field.
		for (int i = s.indexOf(c); i >= 0; i = s.indexOf(c, b)) {
			v.addElement(s.substring(b, i));
			b = i + 1;
		}
		v.addElement(s.substring(b));
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/** Breaks the text at each '\n' and wherever the next character would pass w pixels in font. */
	public String[] splitString(String s, int w, boolean b, int i, boolean b2) {
		Vector v = new Vector();
		String[] p = splitString(s, '\n');
		for (int k = 0; k < p.length; k++) {
			int f = 0;
			// j starts one past the line start, so a character wider than w still gets a line of
			// its own instead of an empty line. An empty paragraph yields one empty line.
			for (int j = f + 1; j < p[k].length(); j++) {
				if (font.stringWidth(p[k].substring(f, j + 1)) > w) {
					v.addElement(p[k].substring(f, j));
					f = j;
				}
			}
			v.addElement(p[k].substring(f));
		}
		String[] r = new String[v.size()];
		v.copyInto(r);
		return r;
	}

	/** Frame number frame of an animation row (counting round past its end) at (px, py), inside clip {l, t, r, b} (see clipTo). */
	public void drawFrame(Graphics g, short[] row, int px, int py, int frame, int x, short[] clip) {
		// frame must not be negative, since % would then give a negative index.
		short f = row[frame % row.length];
		short[] r = new short[4];
		getFrameRect(px, py, f, r, x);
		int[] old = clipTo(g, clip);
		g.setColor(nFrame[f][2]);
		g.fillRect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
		g.setClip(old[0], old[1], old[2], old[3]);
	}

	/**
	 * A panel over the whole screen's clip: border colour by style (3 popup, else panel), a dark fill (the screens
	 * draw white and quality-coloured names on it) with corner arcs arcW, arcH inside the border, an inner line in
	 * color at inset.
	 */
	public void drawFrame(Graphics g, int x, int y, int w, int h, int color, int arcW, int arcH, int border, int inset, int style) {
		// The panel ignores the caller's clip, which is restored afterwards.
		int[] old = clipTo(g, null);
		g.setColor(style == 3 ? 0x5a3418 : 0x8c6a3c);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
		g.setColor(0x3a2c20);
		// The dark fill sits 2 * border in from each edge, so border 2 on a 100-wide panel leaves
		// it 92 wide.
		g.fillRoundRect(x + border * 2, y + border * 2, w - border * 4, h - border * 4, arcW, arcH);
		g.setColor(color);
		g.drawRoundRect(x + inset, y + inset, w - inset * 2 - 1, h - inset * 2 - 1, arcW / 2, arcH / 2);
		g.setClip(old[0], old[1], old[2], old[3]);
	}

	/**
	 * Sets the clip to {l, t, r, b}, or to the whole screen when null, and returns the one before as {x, y, w, h}: art
	 * is drawn inside the clip it is given and not the caller's (UI_Skill draws its info panel and pointer while the
	 * tree or the info text is clipped).
	 */
	static int[] clipTo(Graphics g, short[] clip) {
		int[] old = {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
		if (clip == null)
			g.setClip(0, 0, decWidth, decHeight);
		else
			g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
		return old;
	}

	public static boolean isUnionRect(short[] a, short[] b) {
		// Edges are exclusive, so rectangles that only touch do not overlap.
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	public static boolean isInRect(int[] r, int x, int y) {
		return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	/** A damage number centred on x, risen by the step's entry of class 1, in the set's class 0 glyphs. */
	public void Fin_GetXY(Graphics g, Vector v, int x, int y, int f, String s, short[] clip) {
		short[] d = (short[]) v.elementAt(1);
		int w = ((short[]) v.elementAt(0))[4];
		// The width per character comes from part 0 of class 0. The step is held within the rise
		// row, so steps past its end keep the last rise; class 1 needs at least one entry.
		drawNum(g, v, x - s.length() * w / 2, y + d[Math.max(0, Math.min(f, d.length - 1))], s, clip, 0, w);
	}

	/** A fresh {x, y, w, h}: the part's point from the anchor (x, y), or the anchor when there is no such part. */
	public short[] Fin_getFrame(Graphics g, Vector v, int x, int y, int cls, int frame) {
		short[] c = uiClass(v, cls);
		int o = partAt(c, frame);
		if (o < 0)
			return new short[] {(short) x, (short) y, 0, 0};
		return new short[] {(short) (x + c[o]), (short) (y + c[o + 1]), c[o + 4], c[o + 5]};
	}

	/** Draws part frame of class grp (every part when frame is -1) at (x, y), inside clip {l, t, r, b} (see clipTo). */
	public void drawUI(Graphics g, Vector v, int x, int y, int grp, int frame, short[] clip) {
		short[] c = uiClass(v, grp);
		int[] old = clipTo(g, clip);
		if (frame >= 0) {
			int o = partAt(c, frame);
			if (o >= 0)
				drawPart(g, c, o, x, y);
		} else {
			for (int o = 0; o < c.length; o += 11 + c[o + 10])
				drawPart(g, c, o, x, y);
		}
		g.setClip(old[0], old[1], old[2], old[3]);
	}

	void drawNum(Graphics g, Vector v, int x, int y, String s, short[] clip, int cls, int adv) {
		for (int i = 0; i < s.length(); i++) {
			int k = GLYPHS.indexOf(s.charAt(i));
			// Characters not in GLYPHS draw nothing but still take their adv, so they leave a gap.
			if (k >= 0)
				drawUI(g, v, x + i * adv, y, cls, k, clip);
		}
	}

	/** Numbers in the glyphs of uiSTRole class cls (see GLYPHS), left-aligned, adv pixels a character. */
	public void drawString(Graphics g, int x, int y, String s, boolean b, short[] clip, int cls, int adv) {
		drawNum(g, uiSTRole, x, y, s, clip, cls, adv);
	}

	/** Text in c1 over a one-pixel shadow in c2, in the current font. */
	public static void drawDString(String s, int x, int y, Graphics g, int c1, int c2, int anchor) {
		g.setColor(c2);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(c1);
		g.drawString(s, x, y, anchor);
	}

	/** Text in c1 outlined in c2 on four sides. */
	public static void draw5DString(String s, int x, int y, Graphics g, int c1, int c2, int anchor) {
		g.setColor(c2);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.setColor(c1);
		g.drawString(s, x, y, anchor);
	}

	public void replaceUI(int part, int value) {
		nLook[part] = value;
	}

	public void setPointerRect(int i, int x, int y, int w, int h, int key) {
		nPointerRect[i] = new int[] {x, y, x + w, y + h, key};
	}

	/** The key of the first touch rect holding (x, y), else 0. */
	public int PointerArea(int x, int y) {
		// Where rects overlap, the earlier index wins; a rect with key 0 reads the same as no hit.
		for (int i = 0; i < nPointerRect.length; i++)
			if (nPointerRect[i] != null && isInRect(nPointerRect[i], x, y))
				return nPointerRect[i][4];
		return 0;
	}

	public void clearKey() {
		nKey = 0;
	}

	public void clearPointer() {
		nPoint = 0;
	}

	public void ClearPointerRect() {
		for (int i = 0; i < nPointerRect.length; i++)
			nPointerRect[i] = null;
	}

	/** The cell row * cols + col of a rows x cols grid of w x h cells from (x, y) holding (px, py), else -1. */
	public int getPointerNum(int px, int py, int rows, int cols, int x, int y, int w, int h, int a, int b) {
		if (px < x || py < y || px >= x + cols * w || py >= y + rows * h)
			return -1;
		// A zero w or h never reaches the division, because the range test above then rejects
		// every point. For example, 3 x 4 cells of 50 x 40 from (10, 20): a touch at (120, 70) is
		// row 1, column 2, cell 6.
		return (py - y) / h * cols + (px - x) / w;
	}

	/**
	 * Moves a selection in 0..n-1 by a direction key: mode bit 1 takes left/right (11/21, 13/22),
	 * bit 2 up/down (9/19, 15/20), bit 4 wraps round instead of stopping at the ends.
	 */
	public static int runLRUD(int cur, int n, int key, int mode) {
		if ((mode & 1) != 0 && (key == 11 || key == 21) || (mode & 2) != 0 && (key == 9 || key == 19))
			cur--;
		else if ((mode & 1) != 0 && (key == 13 || key == 22) || (mode & 2) != 0 && (key == 15 || key == 20))
			cur++;
		else
			return cur;
		if ((mode & 4) != 0)
			return n > 0 ? (cur + n) % n : 0;
		return Math.max(0, Math.min(cur, n - 1));
	}
}
