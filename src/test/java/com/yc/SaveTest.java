package com.yc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	static Games start() {
		return Robolectric.buildActivity(GameActivity.class).create().get().game;
	}

	@Test
	public void writeDataLoadDataRoundTripIntsShortsAndNull() throws Exception {
		MainDisp disp = start().disp;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		disp.writeData(out, new int[] { 70000, -1 }, 1);
		disp.writeData(out, null, 2);
		disp.writeData(out, new short[] { -3, 300 }, 2);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
		assertArrayEquals(new int[] { 70000, -1 }, (int[]) disp.loadData(in, 0, 1));
		assertNull(disp.loadData(in, 0, 2));
		assertArrayEquals(new short[] { -3, 300 }, (short[]) disp.loadData(in, 0, 2));
		assertEquals(0, in.available());
	}
}
