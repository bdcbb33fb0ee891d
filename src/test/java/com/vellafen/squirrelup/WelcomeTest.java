/*
 * Drives the welcome screen through real taps and Back presses, from loading through options,
 * help, about, music, sound and exit. openOptions waits for state 1 and opens the option panel.
 * Each panel is then checked through the posted frames, and the music and sound settings through T
 * and the player shadow.
 */
package com.vellafen.squirrelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.vellafen.squirrelup.util.T;

import org.junit.Test;

/** Jobs 1 to 6: start, options, help and about, music, sound and exit on the welcome screen. */
public class WelcomeTest extends HostTest {

	private void openOptions() {
		host.waitForScreen(1);
		// Taps the option button, then waits for the panel at (40, 90).
		host.tap(50, 360);
		waitShown("option panel", R.drawable.optionbg, 40, 90);
	}

	@Test
	public void startShowsLoadingThenWelcomeWithItsMusic() {
		host.waitForScreen(1);
		Bitmap first = host.surface.getFirstFrame();
		// The first posted frame is the loading screen: a full loading bar on a black background.
		assertTrue(shows(first, R.drawable.loadingfull, 60, 205));
		assertEquals(0xff000000, first.getPixel(5, 5));
		waitShown("start", R.drawable.startbtn, 0, 280);
		Bitmap frame = host.frame();
		assertTrue(shows(frame, R.drawable.optionbtn, 0, 340));
		assertTrue(shows(frame, R.drawable.exitbtn, 252, 330));
		assertTrue(shows(frame, R.drawable.logo, 0, 0));
		assertTrue(shows(frame, R.drawable.welcome, 0, 200));
		assertTrue(shows(frame, R.drawable.welcomebottom, 0, 400));
		assertTrue(playing(R.raw.welcome));
	}

	@Test
	public void optionsShowTheSavedHighScoreAndCloseOneLevelAtATime() {
		saveHighScore(4567);
		openOptions();
		// The saved score is drawn right-aligned, with its last digit at x 180.
		host.waitFor("high score digits", () -> digits(host.frame(), 4567, 180, 126));
		assertTrue(shows(host.frame(), R.drawable.on, 205, 146));
		host.tap(230, 326);
		waitShown("about", R.drawable.aboutus, 60, 110);
		// The close tap shuts one level at a time: first about, leaving options shown, then
		// options.
		host.tap(290, 350);
		waitGone("about closed", R.drawable.aboutus, 60, 110);
		assertTrue(shows(host.frame(), R.drawable.optionbg, 40, 90));
		host.tap(290, 350);
		waitGone("options closed", R.drawable.optionbg, 40, 90);
		openOptions();
		host.back();
		waitGone("options closed by Back", R.drawable.optionbg, 40, 90);
	}

	@Test
	public void helpTurnsPagesAndBackReturnsToPageOne() {
		openOptions();
		host.tap(100, 326);
		waitShown("help page 1", R.drawable.help0, 60, 100);
		// The same tap turns help pages 1 and 2 back and forth.
		host.tap(160, 326);
		waitShown("help page 2", R.drawable.help1, 60, 100);
		host.tap(160, 326);
		waitShown("help page 1 again", R.drawable.help0, 60, 100);
		host.tap(160, 326);
		waitShown("help page 2 again", R.drawable.help1, 60, 100);
		host.back();
		// Back leaves help for options. Reopening help starts again at page 1 instead of the last
		// page shown.
		waitShown("options after Back", R.drawable.highscore, 90, 90);
		host.tap(100, 326);
		waitShown("help back at page 1", R.drawable.help0, 60, 100);
	}

	@Test
	public void musicToggleFollowsTheShownButton() {
		openOptions();
		host.tap(230, 160);
		waitShown("music off", R.drawable.off, 205, 146);
		assertFalse(host.view.isMusic());
		assertFalse(T.getMusicPlayer().isPlaying());
		// Getting the window focus back must not restart music that was turned off.
		host.controller.windowFocusChanged(true);
		assertFalse(T.getMusicPlayer().isPlaying());
		host.tap(230, 160);
		waitShown("music on", R.drawable.on, 205, 146);
		assertTrue(host.view.isMusic() && playing(R.raw.welcome));
		host.controller.pause();
		assertFalse(T.getMusicPlayer().isPlaying());
		host.controller.resume();
		// With music on, an activity pause stops it, and resume with focus starts the welcome
		// track again.
		host.controller.windowFocusChanged(true);
		assertTrue(playing(R.raw.welcome));
		// Music is turned off, options are closed and the game is started. The music stays
		// stopped, and the player still holds the welcome track.
		host.tap(230, 160);
		host.tap(290, 350);
		host.tap(50, 300);
		host.waitForScreen(3);
		assertFalse(T.getMusicPlayer().isPlaying());
		assertEquals(R.raw.welcome, shadowOf(T.getMusicPlayer()).getSourceResId());
	}

	@Test
	public void soundToggleSetsTheEffectsVolume() {
		openOptions();
		host.tap(230, 198);
		waitShown("sound off", R.drawable.off, 205, 185);
		assertEquals(0, T.getSoundVolume());
		// Turning sound off leaves the music button showing on.
		assertTrue(shows(host.frame(), R.drawable.on, 205, 146));
		host.tap(230, 198);
		waitShown("sound on", R.drawable.on, 205, 185);
		assertEquals(1, T.getSoundVolume());
	}

	@Test
	public void exitAndBackOnTheBareWelcomeScreenEndTheApp() {
		host.waitForScreen(1);
		// The exit button and Back on the bare welcome screen both call System.exit(0). The host
		// traps it as Host.Exit.
		assertEquals(0, assertThrows(Host.Exit.class, () -> host.tap(280, 350)).status);
		assertEquals(0, assertThrows(Host.Exit.class, host::back).status);
	}
}
