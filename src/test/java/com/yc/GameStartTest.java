package com.yc;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ycgame.thor3.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void activityStartsTheGame() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertNotNull(activity.game);
	}
}
