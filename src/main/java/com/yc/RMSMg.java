package com.yc;

public class RMSMg {
	public RMSMg(Games g) {}
	void saveSetting() {}
	boolean saveGame(int slot) { return false; }
	boolean loadGame(int slot) { return false; }
	void loadSetting() {}
}
