package com.yc;

public class BufferMap {
	int cntVibrate, cntModel;

	void PlayerCenter(XObj o) {}
}
