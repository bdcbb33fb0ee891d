/*
 * Plays the running app through host taps and Back presses, with the game's loop thread running in
 * real time. startGame goes from the welcome screen (state 1) to the game screen (state 3). The
 * tests then read score, pause and the squirrel through Host, and check the posted frames and the
 * music and sound shadows.
 */
package com.vellafen.squirrelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellafen.squirrelup.element.Wall;
import com.vellafen.squirrelup.role.Squirrel;
import com.vellafen.squirrelup.util.T;
import com.vellafen.squirrelup.view.GameView;

import java.util.HashSet;

import org.junit.Test;

/** Jobs 7, 11 and 14 on the running app: play, pause and the sound effects. */
public class GameTest extends HostTest {

	private GameView startGame() {
		host.waitForScreen(1);
		// Taps the start button on the welcome screen.
		host.tap(50, 300);
		host.waitForScreen(3);
		return (GameView) host.screen();
	}

	private static float score(GameView game) {
		return (Float) Host.get(game, "score");
	}

	private static boolean paused(GameView game) {
		return (Boolean) Host.get(game, "pause");
	}

	@Test
	public void playScoresClimbsAndJumpsToTheOtherWall() {
		GameView game = startGame();
		assertTrue(playing(R.raw.game));
		float start = score(game);
		// Waits for more than 10 points over the starting score.
		host.waitFor("score rising", () -> score(game) > start + 10);
		waitShown("score panel", R.drawable.scorebg, 200, 390);
		assertTrue(shows(host.frame(), R.drawable.pausebtn, 0, 400));
		Squirrel squirrel = (Squirrel) Host.get(game, "squirrel");
		// The squirrel starts on the left wall. A tap sends it to the right wall with direction 1,
		// at 320 minus the wall width.
		assertEquals(Wall.wallWidth(), squirrel.getPosX());
		host.tap(160, 200);
		host.waitFor("squirrel on the right wall",
				() -> squirrel.getDir() == 1 && squirrel.getPosX() == 320 - Wall.wallWidth());
		assertTrue(played(R.raw.attack) || played(R.raw.attack1));
	}

	@Test
	public void pauseResumeAndReturn() {
		GameView game = startGame();
		// Taps the pause button at the bottom left. Pausing also stops the music.
		host.tap(35, 415);
		assertTrue(paused(game));
		assertFalse(T.getMusicPlayer().isPlaying());
		waitShown("resume button", R.drawable.resumebtn, 210, 194);
		host.tap(160, 200);
		// While paused, a tap on the play area must not turn the squirrel.
		assertEquals("a free tap while paused", 0, ((Squirrel) Host.get(game, "squirrel")).getDir());
		float score = score(game);
		host.pass(200);
		// 200 ms of loop time while paused must add no score.
		assertEquals(score, score(game), 0);
		host.tap(270, 212);
		assertFalse(paused(game));
		assertTrue(playing(R.raw.game));
		host.back();
		assertTrue(paused(game));
		// The first Back pauses the game and the second resumes it. An activity pause pauses it
		// again.
		host.back();
		assertFalse(paused(game));
		host.controller.pause();
		assertTrue(paused(game));
		// Taps the button that leads back to the welcome screen.
		host.tap(50, 312);
		host.waitForScreen(1);
	}

	@Test
	public void theLoopLoadsEveryEffect() {
		host.waitForScreen(1);
		// Counts distinct values, so two keys sharing one loaded effect count once.
		assertEquals(19, new HashSet<>(T.getSoundMap().values()).size());
	}
}
