package com.yc;

public class GameShare {
	int startTriggerId;
	GameShare(Games g) {}
	GameShare(int id, int nTri, int status, XObj owner) {}
	GameShare(int id, int nTri, int status, XObj owner, boolean b) {}
	boolean isTrigger(short[] script, int nTri, int status) { return false; }
	boolean trigger(GameShare data) { return false; }
	void aiMove(XObj o, int action, int flags, int nClass) {}
	void MoveException(XObj o) {}
}
