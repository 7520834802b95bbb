/*
 * Hosts the game. onCreate loads the purchase flags from the "pay" SharedPreferences, builds Games
 * on this activity and shows it as the content view. A background thread calls game.tick about
 * every 40 ms while running is true; onResume starts that thread and onPause stops it. Key and
 * touch events go straight to Games, and touches are first scaled to its fixed drawing size.
 */
package com.ycgame.thor3;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.yc.Games;
import com.yc.MainDisp;

public class GameActivity extends Activity {
	/**
	 * These flags are static and shared across the process; savePay and loadPay store and restore
	 * the last four.
	 */
	public static boolean isPayForGame, isPayForLevel, isPayForGold, isPayForFly, isPayForHalfPrice;
	public Games game;
	/**
	 * Set in onCreate; savePay and loadPay read it, so they can run only after an activity has
	 * been created.
	 */
	private static SharedPreferences pay;
	Thread loop;
	/**
	 * volatile, so the loop thread sees the false written by onPause without other
	 * synchronisation.
	 */
	volatile boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pay = getSharedPreferences("pay", MODE_PRIVATE);
		// Runs before Games is built, so the flags are already set when the game starts.
		loadPay();
		game = new Games(this);
		setContentView(game);
	}

	/** The 40 ms loop runs only while the activity is in front (a loop held by a question goes on after it). */
	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		// If the previous thread is still alive, it is kept and carries on, rather than a second
		// thread being started.
		if (loop != null && loop.isAlive())
			return;
		loop = new Thread() {
			public void run() {
				while (running) {
					long t = System.currentTimeMillis();
					game.tick();
					try {
						// Sleeps for whatever is left of 40 ms: a 15 ms tick sleeps 25 ms and a 60
						// ms tick sleeps only 1 ms. Slow ticks therefore run back to back, and the
						// loop does not catch up on lost time.
						Thread.sleep(Math.max(1, 40 - (System.currentTimeMillis() - t)));
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		loop.start();
	}

	@Override
	protected void onPause() {
		// running is cleared before super is called; the loop ends after its current tick and
		// sleep.
		running = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeats are dropped, so a held key reaches Games once as down and once as up.
		// Returning true means the activity's default key handling, BACK included, is not run.
		if (event.getRepeatCount() == 0)
			game.keyDown(keyCode);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		game.keyUp(keyCode);
		return true;
	}

	/** Touches are scaled back to the 480x320 buffer. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int a = e.getActionMasked();
		// The (int) cast applies to getX alone, and the product is then divided. On a 960-wide
		// view, x = 480 gives 480 * 480 / 960 = 240. max(1, …) keeps a view that has not been laid
		// out yet from dividing by zero. The last argument is true while the finger is down or
		// moving.
		game.pointer((int) e.getX() * MainDisp.decWidth / Math.max(1, game.getWidth()), (int) e.getY() * MainDisp.decHeight / Math.max(1, game.getHeight()),
				a != MotionEvent.ACTION_UP && a != MotionEvent.ACTION_CANCEL);
		return true;
	}

	/** The bought flags. isPayForGame, the trial check, is not kept: nothing makes the game paid. */
	public static void savePay() {
		// commit writes the preferences synchronously.
		pay.edit().putBoolean("level", isPayForLevel).putBoolean("gold", isPayForGold)
				.putBoolean("fly", isPayForFly).putBoolean("half", isPayForHalfPrice).commit();
	}

	public static void loadPay() {
		// Keys that are missing read as false.
		isPayForLevel = pay.getBoolean("level", false);
		isPayForGold = pay.getBoolean("gold", false);
		isPayForFly = pay.getBoolean("fly", false);
		isPayForHalfPrice = pay.getBoolean("half", false);
	}
}
