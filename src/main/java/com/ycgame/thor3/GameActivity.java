package com.ycgame.thor3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yc.Games;

public class GameActivity extends Activity {
	public static boolean isPayForGame, isPayForLevel, isPayForGold, isPayForFly, isPayForHalfPrice;
	public Games game;
	private static SharedPreferences pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pay = getSharedPreferences("pay", MODE_PRIVATE);
		loadPay();
		game = new Games(this);
		setContentView(game);
	}

	/** The bought flags. isPayForGame, the trial check, is not kept: nothing makes the game paid. */
	public static void savePay() {
		pay.edit().putBoolean("level", isPayForLevel).putBoolean("gold", isPayForGold)
				.putBoolean("fly", isPayForFly).putBoolean("half", isPayForHalfPrice).commit();
	}

	public static void loadPay() {
		isPayForLevel = pay.getBoolean("level", false);
		isPayForGold = pay.getBoolean("gold", false);
		isPayForFly = pay.getBoolean("fly", false);
		isPayForHalfPrice = pay.getBoolean("half", false);
	}
}
