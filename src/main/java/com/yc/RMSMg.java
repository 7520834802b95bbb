/*
 * Writes and reads the game's persistent state as private app files: saveSetting and loadSetting
 * keep one small "setting" record, and saveGame and loadGame keep one "save" + slot file per slot.
 * Each record is first built in a byte buffer with DataOutputStream and written in one go. On
 * reading, the whole file is loaded into memory before it is parsed. Each load method must read
 * fields in exactly the order its save method wrote them, because the files hold no tags and no
 * lengths except the row counts that writeRows puts first. Arrays go through MainDisp.writeData
 * and loadData, whose last argument is 1 for int[] and 2 for short[], as the casts on load show.
 */
package com.yc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import android.content.Context;

/**
 * The saves, kept as files in the app's private storage: "setting" holds what outlives a save
 * (revives, purchases, the current slot) and "save" + slot one game.
 */
public class RMSMg {
	private Games game;
	private MainDisp disp;

	/**
	 * disp is copied from g here, so g.disp must already be set when this object is built.
	 */
	public RMSMg(Games g) {
		game = g;
		disp = g.disp;
	}

	/**
	 * The byte order is the revive byte, then the nSMSEver bytes, then lastSaveID; loadSetting
	 * reads the same three in the same order.
	 */
	void saveSetting() {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			out.writeByte(disp.revive);
			out.write(disp.nSMSEver);
			out.writeInt(MainDisp.lastSaveID);
			write("setting", b);
		} catch (IOException e) {
		}
	}

	/** Without a setting file lastSaveID stays -1: no save exists yet. */
	void loadSetting() {
		// It is set before anything is read, so a missing or short file also ends with -1. Fields
		// read before a failure keep their new values.
		MainDisp.lastSaveID = -1;
		try {
			DataInputStream in = read("setting");
			if (in == null)
				return;
			disp.revive = in.readByte();
			// readFully fills the existing nSMSEver array, so its current length decides how many
			// bytes are read, and that length must equal the one written.
			in.readFully(disp.nSMSEver);
			MainDisp.lastSaveID = in.readInt();
		} catch (IOException e) {
		}
	}

	/**
	 * The whole record is built in memory and write is called only at the end. An exception during
	 * serialization therefore returns false and leaves the slot's old file as it was. On success
	 * the slot becomes lastSaveID, but only in memory; saveSetting is what stores it.
	 */
	boolean saveGame(int slot) {
		XPlayer p = game.player;
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(b);
			// What Games restores: the map, the tasks, the lightning marks, the npcs' event states and the flags.
			out.writeInt(game.TollGate);
			writeRows(out, game.nGameTask);
			out.write(game.LeiGuang);
			// Each npcStatus row is written raw with no length, and loadGame reads it back into
			// rows of the game's current sizes.
			for (int i = 0; i < game.npcStatus.length; i++)
				out.write(game.npcStatus[i]);
			for (int i = 0; i < game.nStatus.length; i++)
				disp.writeData(out, game.nStatus[i], 1);
			// The titles and the counts they are earned by.
			out.write(game.nTitle);
			out.writeInt(game.killEnemy);
			out.writeInt(game.useRedItemTime);
			out.writeInt(game.useBlueItemTime);
			disp.writeData(out, disp.nLook, 1);
			// The player object, then what only XPlayer holds.
			p.saveGame(out);
			// nGoods is the only list written with its own count: the count goes first, then each
			// entry as a short[].
			out.writeInt(p.nGoods.size());
			for (int i = 0; i < p.nGoods.size(); i++)
				disp.writeData(out, p.nGoods.elementAt(i), 2);
			writeRows(out, p.nFurnishment);
			writeRows(out, p.nArrayGoods);
			writeRows(out, p.nPetGoods);
			out.write(p.nShortcut);
			out.writeShort(p.nSkillValue);
			out.writeInt(p.nMoney);
			out.writeInt(p.nSoul);
			disp.writeData(out, p.nLevelExp, 1);
			out.writeShort(p.nStatusPoint);
			disp.writeData(out, p.nAddStatusPoint, 2);
			out.writeShort(p.nPetStatusPoint);
			disp.writeData(out, p.nAddPetStatusPoint, 2);
			out.writeShort(p.nCurrentTotal);
			out.writeShort(p.TryFlyTime);
			out.writeByte(p.nLatestVillage);
			for (int i = 0; i < p.Village.length; i++)
				out.write(p.Village[i]);
			out.writeByte(p.petId);
			out.writeBoolean(p.petDraw);
			out.writeBoolean(GamesData.FlyCrossMap);
			write("save" + slot, b);
			MainDisp.lastSaveID = slot;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Reads back in saveGame's order; false when the slot holds no save. */
	boolean loadGame(int slot) {
		XPlayer p = game.player;
		try {
			DataInputStream in = read("save" + slot);
			if (in == null)
				return false;
			game.TollGate = in.readInt();
			game.nGameTask = loadRows(in);
			// Arrays filled with readFully keep the sizes the running game gave them. Only the row
			// tables and the loadData arrays take their sizes from the file.
			in.readFully(game.LeiGuang);
			for (int i = 0; i < game.npcStatus.length; i++)
				in.readFully(game.npcStatus[i]);
			for (int i = 0; i < game.nStatus.length; i++)
				game.nStatus[i] = (int[]) disp.loadData(in, 0, 1);
			in.readFully(game.nTitle);
			game.killEnemy = in.readInt();
			game.useRedItemTime = in.readInt();
			game.useBlueItemTime = in.readInt();
			disp.nLook = (int[]) disp.loadData(in, 0, 1);
			p.loadGame(in);
			// nDrawPos is not saved: relink the animation rows the object was built with.
			if (p.nDrawData >= 0)
				p.nDrawPos = disp.nObjPos[p.nDrawData];
			p.nGoods = new Vector();
			// A zero or negative count leaves nGoods empty.
			for (int i = in.readInt(); i > 0; i--)
				p.nGoods.addElement(disp.loadData(in, 0, 2));
			p.nFurnishment = loadRows(in);
			p.nArrayGoods = loadRows(in);
			p.nPetGoods = loadRows(in);
			// This array is always 6 bytes long on load, so the saved nShortcut must also be 6
			// bytes for every field after it to line up.
			p.nShortcut = new byte[6];
			in.readFully(p.nShortcut);
			p.nSkillValue = in.readShort();
			p.nMoney = in.readInt();
			p.nSoul = in.readInt();
			p.nLevelExp = (int[]) disp.loadData(in, 0, 1);
			p.nStatusPoint = in.readShort();
			p.nAddStatusPoint = (short[]) disp.loadData(in, 0, 2);
			p.nPetStatusPoint = in.readShort();
			p.nAddPetStatusPoint = (short[]) disp.loadData(in, 0, 2);
			p.nCurrentTotal = in.readShort();
			p.TryFlyTime = in.readShort();
			p.nLatestVillage = in.readByte();
			for (int i = 0; i < p.Village.length; i++)
				in.readFully(p.Village[i]);
			p.petId = in.readByte();
			p.petDraw = in.readBoolean();
			GamesData.FlyCrossMap = in.readBoolean();
			// The map is loaded last, from the restored TollGate and the player's nByteData[0] and
			// [1], so it is built from state that has already been restored.
			game.loadMap(game.TollGate, p.nByteData[0], p.nByteData[1]);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the row count as an int, then each short[] row through writeData; loadRows reads them
	 * back in the same way.
	 */
	private void writeRows(DataOutputStream out, short[][] rows) throws IOException {
		out.writeInt(rows.length);
		for (int i = 0; i < rows.length; i++)
			disp.writeData(out, rows[i], 2);
	}

	private short[][] loadRows(DataInputStream in) throws IOException {
		// A new outer array of the stored count replaces the old table, so the table's size
		// follows the file.
		short[][] rows = new short[in.readInt()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (short[]) disp.loadData(in, 0, 2);
		return rows;
	}

	/**
	 * openFileOutput with MODE_PRIVATE replaces any file of that name in the app's own storage.
	 */
	private void write(String name, ByteArrayOutputStream b) throws IOException {
		OutputStream o = game.getContext().openFileOutput(name, Context.MODE_PRIVATE);
		o.write(b.toByteArray());
		o.close();
	}

	/** The whole file in memory (XObj.loadGame reads with read(byte[])), or null when missing. */
	private DataInputStream read(String name) throws IOException {
		File f = game.getContext().getFileStreamPath(name);
		if (!f.exists())
			return null;
		byte[] d = new byte[(int) f.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(f));
		in.readFully(d);
		in.close();
		return new DataInputStream(new ByteArrayInputStream(d));
	}
}
