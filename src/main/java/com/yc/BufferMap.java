package com.yc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import sevn.android.api.lcdui.Graphics;

/**
 * The tile map and the camera. A map is a plain text file /map/<id>.txt, read line by line:
 * <pre>
 * # a comment (so is an empty line)
 * row TEXT            one line per map row, top first, one character per 16x16 cell:
 *                     . ground  , grass  = road  (free)   # wall  ~ water  T tree  (blocked)
 * exit X Y MAP TX TY  stepping on cell X,Y goes to map MAP, cell TX,TY
 * obj CLASS ROW X Y TRIGGER
 *                     an object: CLASS is the object class (bits 4..9 of nObjSpeed, looked up in
 *                     nObjItem[1] and also used as its side nByteData[13]; 2..44 fight, 45 and up
 *                     are friendly npcs, 47 is the pet's side), ROW the nCharacterData row,
 *                     X Y its cell, TRIGGER its trigger id (nByteData[8], 0 for none)
 * </pre>
 */
public class BufferMap {
	int cntVibrate, cntModel;
	Games game;
	byte[][] tiles;
	Vector exits = new Vector(), spawns = new Vector();
	/**
	 * Order matters: a cell's tile is its index in this string, indexes 0..2 are free and 3 and up
	 * block (see blocked), and COLOR is read by the same index.
	 */
	static final String TILE = ".,=#~T";
	static final int[] COLOR = { 0x9a8a5a, 0x4c8c3c, 0xc0b080, 0x505050, 0x3060c0, 0x1e5a1e };

	BufferMap(Games g) {
		game = g;
	}

	void load(int id) {
		Vector rows = new Vector();
		exits.removeAllElements();
		spawns.removeAllElements();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/map/" + id + ".txt"), "UTF-8"));
			for (String s; (s = in.readLine()) != null;) {
				// An empty line splits to a single empty word and a "#" line to "#", so neither
				// matches a keyword and both are skipped.
				String[] w = s.trim().split("\\s+");
				if (w[0].equals("row"))
					rows.addElement(w[1]);
				else if (w[0].equals("exit") || w[0].equals("obj")) {
					// Exits keep {X, Y, MAP, TX, TY} and spawns {CLASS, ROW, X, Y, TRIGGER}, in
					// file order.
					int[] v = new int[w.length - 1];
					for (int i = 0; i < v.length; i++)
						v[i] = Integer.parseInt(w[i + 1]);
					(w[0].equals("exit") ? exits : spawns).addElement(v);
				}
			}
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		tiles = new byte[rows.size()][];
		for (int y = 0; y < tiles.length; y++) {
			String r = (String) rows.elementAt(y);
			tiles[y] = new byte[r.length()];
			for (int x = 0; x < r.length(); x++)
				tiles[y][x] = (byte) TILE.indexOf(r.charAt(x));
		}
		game.mapInfo[0] = (short) id;
		// The width is taken from the first row; blocked checks each row against its own length.
		game.mapInfo[1] = (short) tiles[0].length;
		game.mapInfo[2] = (short) tiles.length;
	}

	/** True when cell x,y is outside the map or a blocking tile. */
	boolean blocked(int x, int y) {
		// y is range-checked before tiles[y] is read.
		return y < 0 || x < 0 || y >= tiles.length || x >= tiles[y].length || tiles[y][x] >= 3;
	}

	/** The exit {map, cell x, cell y} on cell x,y, or null. */
	int[] exitAt(int x, int y) {
		for (int i = 0; i < exits.size(); i++) {
			int[] e = (int[]) exits.elementAt(i);
			if (e[0] == x && e[1] == y)
				return new int[] { e[2], e[3], e[4] };
		}
		return null;
	}

	/** Centres the camera on o (kept inside the map) and sets nWorkData; a running shake shifts it. */
	void PlayerCenter(XObj o) {
		int cw = game.mapInfo[10], ch = game.mapInfo[11];
		// Clamped so the view stays on the map: a 40-cell map is 640 px, so a player at x 600
		// gives min(600 - 240, 640 - 480) = 160. On a map narrower than the screen, max pins the
		// view to 0.
		int cx = Math.max(0, Math.min(o.nShortData[0] - MainDisp.decWidth / 2, game.mapInfo[1] * cw - MainDisp.decWidth));
		int cy = Math.max(0, Math.min(o.nShortData[1] - MainDisp.decHeight / 2, game.mapInfo[2] * ch - MainDisp.decHeight));
		// cntVibrate counts down once a tick, so the offset flips between +4 and -4 every tick.
		// cntModel 0 shakes vertically, any other value horizontally.
		int sh = cntVibrate > 0 ? ((cntVibrate & 1) == 0 ? 4 : -4) : 0;
		game.nWorkData[0] = cx;
		game.nWorkData[1] = cy;
		game.nWorkData[2] = cx / cw;
		game.nWorkData[3] = cy / ch;
		// The +1 covers a cell cut by the screen edge; draw clamps these bounds to the map.
		game.nWorkData[4] = (cx + MainDisp.decWidth) / cw + 1;
		game.nWorkData[5] = (cy + MainDisp.decHeight) / ch + 1;
		game.nWorkData[6] = -cx + (cntModel == 0 ? 0 : sh);
		game.nWorkData[7] = -cy + (cntModel == 0 ? sh : 0);
	}

	/** Draws the visible cells, exits in yellow. */
	void draw(Graphics g) {
		int cw = game.mapInfo[10], ch = game.mapInfo[11];
		for (int y = Math.max(0, game.nWorkData[3]); y < Math.min(tiles.length, game.nWorkData[5]); y++)
			for (int x = Math.max(0, game.nWorkData[2]); x < Math.min(tiles[y].length, game.nWorkData[4]); x++) {
				g.setColor(exitAt(x, y) != null ? 0xd8c840 : COLOR[tiles[y][x]]);
				g.fillRect(x * cw + game.nWorkData[6], y * ch + game.nWorkData[7], cw, ch);
			}
	}
}
