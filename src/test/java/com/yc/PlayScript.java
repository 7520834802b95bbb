package com.yc;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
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
 * tick N, shot FILE.png, state, restart. Not a test of its own: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScript {
	private Games game;
	private final List<int[]> pending = new ArrayList<>();
	/**
	 * Keyed by identity, so two messages whose position arrays are equal still count as two.
	 */
	private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	private String shown;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("script.file") != null
				? new String(Files.readAllBytes(Paths.get(System.getProperty("script.file"))), "UTF-8")
				: System.getProperty("script", "tick 1");
		game = Robolectric.buildActivity(GameActivity.class).create().get().game;
		int touchX = 0, touchY = 0;
		for (String line : script.replaceAll("#.*", "").split("[;\n]")) { // a comment runs to the end of its line, ';' in it too
			// A blank line gives w[0] == "", which the empty case skips.
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
			case "key": // inputs wait in the script's own queue and reach the game one a tick
				// Codes: 0 key down, 1 key up, 2 touch down, 3 touch up, as feed() reads them.
				pending.add(new int[] { 0, Integer.parseInt(w[1]), 0 });
				pending.add(new int[] { 1, Integer.parseInt(w[1]), 0 });
				break;
			case "down":
				pending.add(new int[] { 0, Integer.parseInt(w[1]), 0 });
				break;
			case "up":
				pending.add(new int[] { 1, Integer.parseInt(w[1]), 0 });
				break;
			case "tap":
				pending.add(new int[] { 2, Integer.parseInt(w[1]), Integer.parseInt(w[2]) });
				pending.add(new int[] { 3, Integer.parseInt(w[1]), Integer.parseInt(w[2]) });
				break;
			case "touch":
				touchX = Integer.parseInt(w[1]);
				touchY = Integer.parseInt(w[2]);
				pending.add(new int[] { 2, touchX, touchY });
				break;
			case "release":
				// This reuses the last touch's point; with no earlier touch it is 0,0.
				pending.add(new int[] { 3, touchX, touchY });
				break;
			case "tick":
				for (int i = Integer.parseInt(w[1]); i > 0; i--) {
					tick();
					report();
				}
				break;
			case "shot":
				try (FileOutputStream out = new FileOutputStream(w[1])) {
					// Android ignores the quality value for PNG.
					game.buffer.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screenshot: " + w[1]);
				break;
			case "state":
				state();
				break;
			case "restart": // the app opened again on the same storage, as a user reopening it
				// pending is not cleared, so unfed inputs go to the new game.
				game = Robolectric.buildActivity(GameActivity.class).create().get().game;
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown command: " + line);
			}
		}
		state();
	}

	/** Hands the game the next input of the script, one a tick, as a player gives them. */
	private void feed() {
		if (pending.isEmpty())
			return;
		int[] e = pending.remove(0);
		if (e[0] < 2) {
			if (e[0] == 0)
				game.keyDown(e[1]);
			else
				game.keyUp(e[1]);
		} else
			game.pointer(e[1], e[2], e[0] == 2);
	}

	/** One tick; a question that it asks is printed and answered from the script's next inputs. */
	private void tick() throws InterruptedException {
		feed();
		// tick() can block on a dialog waiting for an answer, so it runs on its own thread while
		// this one feeds inputs. Daemon, so a tick that never returns does not keep the JVM alive.
		Thread t = new Thread(game::tick);
		t.setDaemon(true);
		t.start();
		Dialog d = Dialog.getInstance(game);
		for (boolean asked = false; t.isAlive(); t.join(5)) {
			// An answer is fed only after the game has drained inQueue, so answers go in one at a
			// time.
			if (!d.asking || !game.inQueue.isEmpty())
				continue;
			if (!asked)
				System.out.println("question: " + d.message);
			asked = true;
			// Without another input the tick would wait forever, so the run fails instead.
			if (pending.isEmpty())
				throw new IllegalStateException("the game waits for an answer: put key 23 (yes) or key 4 (no) before this tick");
			feed();
		}
	}

	/** Prints the messages that appeared since the last tick. */
	private void report() {
		Vector v = game.player.nGoodsWord;
		// i + 1 < size skips an odd last element.
		for (int i = 0; i + 1 < v.size(); i += 2) {
			if (seen.add(v.elementAt(i + 1))) { // each message has its own position array
				System.out.println("message: " + v.elementAt(i));
			}
		}
		String m = Dialog.getInstance(game).message;
		// A dialog is printed only when its text changes; null is never printed.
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
