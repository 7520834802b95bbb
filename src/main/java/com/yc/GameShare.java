package com.yc;

import java.util.Vector;

/**
 * The singleton (game.gameshare) runs the trigger scripts and the enemy AI. The other instances are
 * trigger records: one queued event of npc id, trigger type nTri (2 death, 4 touch, 7 talk) and npc
 * state, with startTriggerId the next command of its script in game.nItemInfo[id].
 *
 * A script is a row of blocks {nTri, state, n, n shorts of commands}; state -1 matches any state.
 * The commands and their argument counts are OPS and ARGS, written by name in /data/trigger.txt.
 */
public class GameShare {
	/**
	 * Set by the singleton's constructor; the record constructors read game.nItemInfo, so the
	 * singleton has to exist before any record does.
	 */
	static Games game;
	static String[] texts;
	static final String[] OPS = { "", "SAY", "GIVE", "NEED", "MARK", "ENEMY", "SKILL", "FLY", "VILLAGE", "COLLECT", "FACE", "STATE" };
	static final byte[] ARGS = { 0, 1, 3, 4, 2, 6, 1, 1, 1, 2, 1, 1 };

	int startTriggerId;
	int id, nEnd;
	XObj owner;
	boolean bDeath;

	GameShare(Games g) {
		game = g;
		// 128 script slots indexed by trigger id; a larger id in the file throws.
		g.nItemInfo = new short[128][];
		Vector vt = new Vector(), lines = g.disp.readLines("trigger");
		for (int i = 0; i < lines.size(); i++) {
			String ln = ((String[])lines.elementAt(i))[0];
			if (ln.startsWith("T ")) {
				// Texts are numbered in file order, and SAY and NEED pick them by that number.
				vt.addElement(ln.substring(2));
			} else {
				// "id | nTri state cmd args... | nTri state cmd args..."
				String[] blocks = ln.split("\\|");
				Vector v = new Vector();
				for (int k = 1; k < blocks.length; k++) {
					String[] t = blocks[k].trim().split("\\s+");
					v.addElement(t[0]);
					v.addElement(t[1]);
					// Inserts n, the count of shorts after the state: "4 -1 SAY 0 MARK 1 2" is
					// stored as 4, -1, 5, 1, 0, 4, 1, 2.
					v.addElement("" + (t.length - 2));
					for (int j = 2; j < t.length; j++)
						v.addElement(t[j]);
				}
				short[] s = new short[v.size()];
				for (int j = 0; j < s.length; j++) {
					String w = (String)v.elementAt(j);
					int op = java.util.Arrays.asList(OPS).indexOf(w);
					// Index 0 ("") is excluded, so a word that is not an op name is parsed as a
					// number.
					s[j] = (short)(op > 0 ? op : Integer.parseInt(w));
				}
				g.nItemInfo[Integer.parseInt(blocks[0].trim())] = s;
			}
		}
		texts = new String[vt.size()];
		vt.copyInto(texts);
	}

	GameShare(int id, int nTri, int status, XObj owner) {
		this.id = id;
		this.owner = owner;
		short[] s = game.nItemInfo[id];
		// With no matching block, the start equals the script length, which runTriggers treats as
		// finished.
		startTriggerId = s == null ? 0 : s.length;
		int i = find(s, nTri, status);
		if (i >= 0) {
			startTriggerId = i + 3;
			nEnd = i + 3 + s[i + 2];
		}
	}

	/** The death record: its owner is gone, so an expression goes over the player. */
	GameShare(int id, int nTri, int status, XObj owner, boolean b) {
		this(id, nTri, status, owner);
		bDeath = b;
	}

	/** The index of the block for (nTri, state), -1 when the script has none. */
	static int find(short[] s, int nTri, int status) {
		// A block is 3 header shorts plus its n shorts, so the next one begins at i + 3 + s[i +
		// 2].
		for (int i = 0; s != null && i < s.length; i += 3 + s[i + 2])
			if (s[i] == nTri && (s[i + 1] == status || s[i + 1] == -1))
				return i;
		return -1;
	}

	boolean isTrigger(short[] script, int nTri, int status) {
		return find(script, nTri, status) >= 0;
	}

	/**
	 * Runs the record's commands up to a SAY (it then waits until the words are read) or the block's
	 * end, which sets startTriggerId to the script's length. True when a command ran.
	 */
	boolean trigger(GameShare d) {
		short[] s = game.nItemInfo[d.id];
		XPlayer p = game.player;
		// Waits while a message is open, so one SAY is closed before the next command runs.
		if (s == null || d.startTriggerId >= s.length || Dialog.getInstance(game).message != null)
			return false;
		int i = d.startTriggerId;
		boolean say = false;
		while (i < d.nEnd && !say) {
			// Room for an opcode and up to 6 arguments (ENEMY has the most).
			short[] a = new short[7];
			System.arraycopy(s, i, a, 0, 1 + ARGS[s[i]]);
			i += 1 + ARGS[s[i]];
			switch (a[0]) {
			case 1: // SAY text
				Dialog.getInstance(game).alert(texts[a[1]], null, 2);
				say = true;
				break;
			case 2: // GIVE kind id count (kind 4 money: id is the amount, < 0 takes)
				p.addObj(a[2], a[1], a[3], true);
				break;
			case 3: // NEED type id count text: without them, say text and stop
				if (!p.CheckObj(a[1], a[2], a[3])) {
					Dialog.getInstance(game).alert(texts[a[4]], null, 2);
					i = d.nEnd;
				}
				break;
			case 4: // MARK task value: the marker over the player (task 1) or npcs with trigger id task; 5 clears
				game.gamesData.EventTask(d.owner, 0, a[1], a[2], 0);
				break;
			case 5: // ENEMY class triggerId nClass col row character (col -1: the owner's cell)
				// A col of -1 takes both the column and the row from the owner's cell.
				game.gamesData.createEnemy(a[1], a[2], a[3], a[4] < 0 ? d.owner.nByteData[0] : a[4], a[4] < 0 ? d.owner.nByteData[1] : a[5], a[6]);
				break;
			case 6: // SKILL i: open the player's skill i
				p.nSkill[a[1]][5] = 1;
				break;
			case 7: // FLY n: the flight story is open (10 keeps it shut)
				p.TryFlyTime = a[1];
				break;
			case 8: // VILLAGE map (-1 the current one)
				p.setVillage(a[1] < 0 ? game.TollGate : a[1]);
				break;
			case 9: // COLLECT range count: the player gathers the owner
				p.CollRange = a[1];
				p.CollCount = (byte)a[2];
				p.obj = d.owner;
				p.setAction(p.nByteData[9], p.nByteData[11], XObj.NPC_COLLECTION);
				break;
			case 10: // FACE id: an expression bubble over the owner
				XObj o = d.bDeath ? p : d.owner;
				o.biaoQingId = o.savebiaoQingId = (byte)a[1];
				o.biaoQingTime = 0;
				break;
			case 11: // STATE v: the npc's event state
				game.getSetNPCStatus(-1, d.id, a[1], true);
				break;
			}
		}
		// Resumes after a SAY that stopped before the block's end; otherwise the length marks the
		// record done. A failed NEED sets i to nEnd, so it ends here as well.
		d.startTriggerId = i < d.nEnd ? i : s.length;
		return true;
	}

	/**
	 * Enemies (classes 2..44 with an attack list) stand or wander near their spawn cell until the
	 * player comes within their sight (nByteData[74] cells; bytes 39 == 1 wait until hit), then walk
	 * to him and use an attack from nAttack: row {action, range in cells, chance %, combo or magic
	 * skill, cooldown in 10 ticks, nByteData[61..73]}. Others stand.
	 */
	void aiMove(XObj o, int action, int flags, int nClass) {
		XPlayer p = game.player;
		byte[] b = o.nByteData;
		if (nClass >= 45 || o.nAttack == null) {
			if (action != XObj.NPC_IDLE)
				o.setAction(b[9] % 4, b[11], XObj.NPC_IDLE);
			return;
		}
		byte[] nDir = new byte[5];
		o.getAutoDir(nDir, p.nShortData[0], p.nShortData[1]);
		// byte 39 == 1 keeps the enemy blind until it is hit; the sight range is byte 74.
		boolean sees = !p.isDead(false) && b[39] != 1 && o.isOnRange(p, 5, b[74]);
		if (action == XObj.NPC_MOVE && flags == 0 && (b[40] == 1 || !sees)) // keep going home or wandering
			return;
		// b[4] is the wait counter; while it is set, a wary or unseeing idle enemy does nothing.
		if (b[4] > 0 && (action == XObj.NPC_WARILY || action == XObj.NPC_IDLE && !sees)) // still waiting
			return;
		if (action == XObj.NPC_ATTACK) { // a short wary pause after a swing
			b[4] = 8;
			o.setAction(nDir[0], nDir[4], XObj.NPC_WARILY);
			return;
		}
		if (!sees) {
			o.npcPath.removeAllElements();
			if (action == XObj.NPC_MOVE || game.getRand(3) > 0) {
				b[4] = (byte)(10 + game.getRand(20));
				o.setAction(b[9] % 4, b[11], XObj.NPC_IDLE);
			} else {
				// A wander target within two cells of the spawn cell, never below 0.
				b[27] = (byte)Math.max(0, b[2] + game.getRand(5) - 2);
				b[28] = (byte)Math.max(0, b[3] + game.getRand(5) - 2);
				o.setAction(b[9] % 4, b[11], XObj.NPC_MOVE);
			}
			return;
		}
		for (int i = 0; i < o.nAttack.length; i++) {
			byte[] at = o.nAttack[i];
			// Actions below 13 ignore the cooldown; the others need SkillCDTime at 0.
			if (o.isOnRange(p, 5, at[1]) && game.getRand(100) < at[2] && (at[0] < 13 || o.SkillCDTime == 0)) {
				// Columns 5..17 of the attack row go to bytes 61..73.
				System.arraycopy(at, 5, b, 61, 13);
				b[12] = at[0] == XObj.NPC_ATTACK ? at[3] : 0;
				b[44] = at[0] == XObj.NPC_MAGIC ? at[3] : b[44];
				if (at[4] > 0)
					o.SkillCDTime = (short)(at[4] * 10);
				o.luanWuNumber = 0;
				o.npcPath.removeAllElements();
				o.setAction(nDir[0], nDir[4], at[0]);
				return;
			}
		}
		// Flag bit 2 means the last step was blocked; one side step is queued only when no path is
		// pending.
		if ((flags & 2) != 0 && o.npcPath.size() == 0) {
			// blocked: step one cell aside, then go on
			short[] side = new short[] { (short)(b[0] + game.nDirXY[nDir[1]][0]), (short)(b[1] + game.nDirXY[nDir[1]][1]) };
			o.npcPath.addElement(side);
		}
		b[27] = p.nByteData[0];
		b[28] = p.nByteData[1];
		// Restarts the move only when not already moving, or when flag bit 1 asks for it.
		if (action != XObj.NPC_MOVE || (flags & 1) != 0)
			o.setAction(nDir[0], nDir[4], XObj.NPC_MOVE);
	}

	/**
	 * Called once the next step's direction is set: a chaser further than twice its sight from its
	 * spawn cell drops the player and walks home (byte 40 = 1 until it arrives).
	 */
	void MoveException(XObj o) {
		byte[] b = o.nByteData;
		// With sight 5 and spawn 10,10, standing at 16,15 gives 6 + 5 = 11 > 10, so the enemy
		// turns home. Sight 0 never turns.
		if (b[40] == 0 && b[74] > 0 && Math.abs(b[0] - b[2]) + Math.abs(b[1] - b[3]) > b[74] * 2) {
			o.npcPath.removeAllElements();
			b[27] = b[2];
			b[28] = b[3];
			b[40] = 1;
		}
	}
}
