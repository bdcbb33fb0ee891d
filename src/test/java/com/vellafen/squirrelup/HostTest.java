/*
 * Base for the host-driven tests. A fresh Host starts the app before each test, and after each
 * test the host is stopped and any loop thread error fails the test. The static helpers check
 * drawn frames pixel by pixel against the app's own bitmaps. They also check music and sound
 * through Robolectric shadows, and read or write the saved high score.
 */
package com.vellafen.squirrelup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.vellafen.squirrelup.util.T;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test on the app as its host starts it, and looks at the frames the game posts. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	/**
	 * Decoded bitmaps are cached by drawable id across all tests, so each is loaded once.
	 */
	private static final Map<Integer, Bitmap> IMAGES = new HashMap<>();
	protected Host host;

	@Before
	public void startApp() {
		host = new Host();
	}

	@After
	public void stopApp() {
		host.stop();
		// Checked after stop, when the loop thread has finished and cannot add errors.
		assertTrue("loop errors: " + host.loopErrors, host.loopErrors.isEmpty());
	}

	/** Whether the frame shows the drawable with its top-left corner at (left, top). */
	protected static boolean shows(Bitmap frame, int drawable, float left, float top) {
		// Only one pixel is compared: the image's middle column at row 3. For example, a 100 px
		// wide image at (40, 90.2) is read at frame (90, 94) against image (50, 3).
		Bitmap image = IMAGES.computeIfAbsent(drawable, T::loadBitmap);
		int x = image.getWidth() / 2;
		return frame != null
				&& frame.getPixel((int) left + x, (int) Math.ceil(top) + 3) == image.getPixel(x, 3);
	}

	protected void waitShown(String what, int drawable, float left, float top) {
		host.waitFor(what, () -> shows(host.frame(), drawable, left, top));
	}

	protected void waitGone(String what, int drawable, float left, float top) {
		host.waitFor(what, () -> !shows(host.frame(), drawable, left, top));
	}

	/** Whether each digit of num is drawn from the digit strip, right to left from lastX. */
	protected static boolean digits(Bitmap frame, int num, float lastX, float top) {
		Bitmap strip = IMAGES.computeIfAbsent(R.drawable.num, T::loadBitmap);
		// The strip holds ten digit cells of equal width, so digit d starts at d times w.
		int w = strip.getWidth() / 10;
		// Digits are taken from least to most significant while x moves left by one cell. For 120
		// with lastX 175, 0 is at 175, 2 at 175 - w and 1 at 175 - 2w. A num of 0 checks nothing
		// and returns true.
		for (int x = (int) lastX; num > 0; num /= 10, x -= w) {
			for (int i = 0; i < w; i++) {
				for (int j = 0; j < strip.getHeight(); j++) {
					int p = strip.getPixel(num % 10 * w + i, j);
					// Only fully opaque strip pixels are compared, so the background behind the
					// digits does not matter.
					if (p >>> 24 == 0xff && frame.getPixel(x + i, (int) top + j) != p) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected static boolean playing(int track) {
		MediaPlayer player = T.getMusicPlayer();
		return player != null && player.isPlaying() && shadowOf(player).getSourceResId() == track;
	}

	protected static boolean played(int sound) {
		return shadowOf(T.getSoundPool()).wasResourcePlayed(sound);
	}

	protected int savedHighScore() {
		// A high score never saved reads as 0.
		return host.activity.getSharedPreferences("saveData", Context.MODE_PRIVATE).getInt("highScore", 0);
	}

	protected void saveHighScore(int score) {
		host.activity.getSharedPreferences("saveData", Context.MODE_PRIVATE).edit().putInt("highScore", score).commit();
	}
}
