package com.ycgame.thor3;

import android.app.Activity;
import android.os.Bundle;

import com.yc.Games;

public class GameActivity extends Activity {
	public static boolean isPayForGame, isPayForLevel, isPayForGold, isPayForFly, isPayForHalfPrice;
	public Games game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new Games(this);
		setContentView(game);
	}

	public static void savePay() {}
	public static void loadPay() {}
}
