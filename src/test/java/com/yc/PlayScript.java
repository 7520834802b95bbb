package com.yc;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;

import com.ycgame.thor3.GameActivity;

/**
 * The start command: runs GameActivity under Robolectric, feeds it the script given in -Dscript
 * (or the file in -Dscript.file), steps the ticks and prints what the player sees. Commands, split by
 * new lines or ';' (# starts a comment): key K (press and release), down K, up K, tap X Y, touch X Y (hold), release,
 * tick N, shot FILE.png, state. Not a test of its own: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScript {
	private Games game;
	private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private String shown;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("script.file") != null
				? new String(Files.readAllBytes(Paths.get(System.getProperty("script.file"))), "UTF-8")
				: System.getProperty("script", "tick 1");
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		int touchX = 0, touchY = 0;
		for (String line : script.split("[;\n]")) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (w[0]) {
			case "key":
				game.keyDown(Integer.parseInt(w[1]));
				game.keyUp(Integer.parseInt(w[1]));
				break;
			case "down":
				game.keyDown(Integer.parseInt(w[1]));
				break;
			case "up":
				game.keyUp(Integer.parseInt(w[1]));
				break;
			case "tap":
				game.pointer(Integer.parseInt(w[1]), Integer.parseInt(w[2]), true);
				game.pointer(Integer.parseInt(w[1]), Integer.parseInt(w[2]), false);
				break;
			case "touch":
				touchX = Integer.parseInt(w[1]);
				touchY = Integer.parseInt(w[2]);
				game.pointer(touchX, touchY, true);
				break;
			case "release":
				game.pointer(touchX, touchY, false);
				break;
			case "tick":
				for (int i = Integer.parseInt(w[1]); i > 0; i--) {
					game.tick();
					report();
				}
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(w[1])) {
					game.buffer.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screenshot: " + w[1]);
				break;
			case "state":
				state();
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
			}
		}
		state();
	}

	/** Prints the messages that appeared since the last tick. */
	private void report() {
		Vector v = game.player.nGoodsWord;
		for (int i = 0; i + 1 < v.size(); i += 2) {
			if (seen.add(v.elementAt(i + 1))) { // each message has its own position array
				System.out.println("message: " + v.elementAt(i));
			}
		}
		String m = Dialog.getInstance(game).message;
		if (m != null && !m.equals(shown)) {
			System.out.println("dialog: " + m);
		}
		shown = m;
	}

	private void state() {
		XPlayer p = game.player;
		System.out.println("player: level " + p.nShortData[25] + ", HP " + p.nIntData[0] + "/" + p.nIntData[1]
				+ ", MP " + p.nShortData[4] + "/" + p.nShortData[6] + ", money " + p.nMoney
				+ ", position " + p.nShortData[0] + "," + p.nShortData[1] + " (cell " + p.nByteData[0] + "," + p.nByteData[1] + ")"
				+ ", map " + game.getSetStatus(2, 0, false)
				+ ", screen " + (game.inUI && game.gameUI != null ? game.gameUI.getClass().getSimpleName() : "game"));
	}
}
