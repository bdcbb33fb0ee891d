/*
 * Drives the game screen's rules one tick at a time, with the host's own loop stopped. Each test
 * starts from newGame, which builds a GameView over the host's view with a seeded random source
 * and loads it. Tests then place enemies, vines, shields and projectiles next to the squirrel by
 * writing private fields through Host. Each tick runs logic and then draws into a 320 by 480
 * bitmap, so both state and drawn pixels can be checked. Sounds and the stored high score are read
 * through the HostTest helpers.
 */
package com.vellafen.squirrelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;

import com.vellafen.squirrelup.attack.FireAttack;
import com.vellafen.squirrelup.element.Element;
import com.vellafen.squirrelup.element.Props;
import com.vellafen.squirrelup.element.Vine;
import com.vellafen.squirrelup.element.Wall;
import com.vellafen.squirrelup.role.Devil;
import com.vellafen.squirrelup.role.EnemyFactory;
import com.vellafen.squirrelup.role.Gecko;
import com.vellafen.squirrelup.role.Role;
import com.vellafen.squirrelup.role.Scorpion;
import com.vellafen.squirrelup.role.Squirrel;
import com.vellafen.squirrelup.util.T;
import com.vellafen.squirrelup.view.GameView;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/** Jobs 8, 9, 10, 12 and 13: the game screen's rules, driven through its own calls, tick by tick. */
public class GameRulesTest extends HostTest {
	private GameView game;
	private Squirrel squirrel;
	private final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

	@Before
	public void newGame() {
		// The welcome screen must be up before the loop is stopped. The loop is stopped so that
		// only tick advances the game.
		host.waitForScreen(1);
		host.stop();
		// A fixed seed makes spawns and enemy kinds repeat from run to run.
		Host.set(T.class, "rdNum", new Random(7));
		game = new GameView(host.view);
		for (int step = 0; step < 3; step++) {
			// loadResources is called three times before the squirrel field is read, and the tests
			// rely on that being enough to finish loading.
			game.loadResources();
		}
		squirrel = (Squirrel) Host.get(game, "squirrel");
		tick(1);
	}

	private void tick(int times) {
		for (int i = 0; i < times; i++) {
			game.logic();
			// Drawing after each logic step keeps the screen bitmap in step with the state the
			// tests read.
			game.draw(new Canvas(screen));
		}
	}

	/** A jump that stays in mid-air, so what is put beside the squirrel meets it. */
	private void jump() {
		Host.set(squirrel, "jumpSpeed", 0);
		game.touchDown(160, 200);
		tick(1);
	}

	@SuppressWarnings("unchecked")
	private <R extends Role> R meet(R enemy) {
		// Placing the enemy 10 px right of and 10 px above the squirrel, in the list the game
		// checks, makes the next tick's collision test meet it.
		Host.set(enemy, "posX", squirrel.getPosX() + 10);
		Host.set(enemy, "posY", squirrel.getPosY() - 10);
		((List<Role>) Host.get(game, "enemy")).add(enemy);
		return enemy;
	}

	@SuppressWarnings("unchecked")
	private Vine vine() {
		Vine vine = new Vine(game.getCurrentSpeed());
		// The vine is placed at x 0, 10 px above the squirrel, so the next tick sees it beside the
		// squirrel.
		Host.set(vine, "direction", 0);
		Host.set(vine, "posX", 0);
		Host.set(vine, "posY", squirrel.getPosY() - 10);
		((List<Element>) Host.get(game, "barrier")).add(vine);
		return vine;
	}

	private boolean over() {
		return (Boolean) Host.get(game, "readyToOver");
	}

	private Devil devil() {
		return new Devil(Wall.wallWidth(), game.getCurrentSpeed());
	}

	@Test
	public void anEnemyReachingAClimbingSquirrelEndsTheGame() {
		meet(devil());
		tick(1);
		assertTrue(over());
		assertTrue(played(R.raw.squirreldie));
	}

	@Test
	public void aJumpingSquirrelKillsButGeckoAndScorpionStillEndTheGame() {
		jump();
		Devil devil = meet(devil());
		tick(1);
		// Mid-air, the squirrel kills the devil instead of dying.
		assertTrue(devil.isDie());
		assertFalse(over());
		assertTrue(played(R.raw.devildie));
		List<?> enemies = (List<?>) Host.get(game, "enemy");
		// Ticks at most 30 times for the devil's death to finish and for it to leave the list.
		for (int i = 0; i < 30 && enemies.contains(devil); i++) {
			tick(1);
		}
		assertFalse("the burst ends and the devil goes", enemies.contains(devil));
		// A scorpion still ends the game on a squirrel that is kept mid-air.
		meet(new Scorpion(Wall.wallWidth(), game.getCurrentSpeed()));
		tick(1);
		assertTrue(over());
		// A fresh game is needed because the previous one is already over.
		newGame();
		jump();
		meet(new Gecko(Wall.wallWidth(), game.getCurrentSpeed()));
		tick(1);
		assertTrue(over());
	}

	@Test
	public void aShieldTakesOneHit() {
		Props shield = new Props(Wall.wallWidth(), game.getCurrentSpeed());
		// The shield is placed 5 px right and 10 px above so the next tick picks it up.
		Host.set(shield, "posX", squirrel.getPosX() + 5);
		Host.set(shield, "posY", squirrel.getPosY() - 10);
		Host.set(game, "props", shield);
		tick(1);
		assertTrue(squirrel.isProtected());
		assertTrue(played(R.raw.getshield));
		Devil devil = meet(devil());
		tick(1);
		assertTrue(devil.isDie());
		// The hit uses up the shield and kills the devil, and the game goes on.
		assertFalse(squirrel.isProtected() || over());
		assertTrue(played(R.raw.shieldbroken));
		meet(devil());
		tick(1);
		assertTrue(over());
		Props missed = new Props(Wall.wallWidth(), game.getCurrentSpeed());
		// One pixel past the screen height, a single logic step marks the shield for removal.
		Host.set(missed, "posY", T.getHeight() + 1);
		missed.logic();
		assertTrue("a shield past the bottom goes", missed.isRemove());
	}

	@Test
	public void aVineEndsTheGameUnlessShieldedAndBreaksUnderAShield() {
		squirrel.setProtected(true);
		Vine vine = vine();
		tick(1);
		// The shield breaks the vine and is used up. The second vine then meets an unshielded
		// squirrel.
		assertTrue(vine.isBroken());
		assertFalse(squirrel.isProtected() || over());
		assertTrue(played(R.raw.barrierbroken));
		vine();
		tick(1);
		assertTrue(over());
		assertTrue(played(R.raw.hitbarrier));
	}

	@Test
	public void aProjectileExplodesOnlyOnce() {
		squirrel.setProtected(true);
		Gecko gecko = meet(new Gecko(Wall.wallWidth(), game.getCurrentSpeed()));
		// Moving the gecko to y -500 keeps its body away, so only its fire, placed 80 px above the
		// squirrel, can reach it.
		Host.set(gecko, "posY", -500);
		FireAttack fire = new FireAttack(0, squirrel.getPosX() + 10, squirrel.getPosY() - 80, false, 0, 0);
		Host.set(gecko, "fireAttack", fire);
		tick(1);
		assertTrue(fire.isExplode());
		assertFalse(squirrel.isProtected() || over());
		assertTrue(played(R.raw.fireexplode));
		// A second tick with the exploded fire still there must not count as another hit on the
		// now unshielded squirrel.
		tick(1);
		assertFalse(over());
	}

	@Test
	public void threeDevilKillsInARowTransformTheSquirrelFor80Ticks() {
		int base = game.getBaseSpeed();
		jump();
		meet(devil());
		tick(1);
		meet(devil());
		tick(1);
		Bitmap icon = T.loadBitmap(R.drawable.devilicon);
		// After two kills, the devil icon's centre pixel appears at x 245 and x 275, which are two
		// slots 30 px apart.
		assertEquals(icon.getPixel(15, 15), screen.getPixel(245, 375));
		assertEquals(icon.getPixel(15, 15), screen.getPixel(275, 375));
		meet(devil());
		tick(1);
		// The third kill puts the squirrel in state 6 and makes it invulnerable. It also doubles
		// the speed and scorePerLoop, from 1.5 to 3.
		assertEquals(6, squirrel.getState());
		assertTrue(squirrel.isInvulnerable());
		assertEquals(2 * base, game.getCurrentSpeed());
		assertEquals(3f, (Float) Host.get(game, "scorePerLoop"), 0);
		tick(80);
		assertTrue(played(R.raw.changedevil));
		assertEquals(0, squirrel.getState());
		assertEquals(base, game.getCurrentSpeed());
		assertEquals(1.5f, (Float) Host.get(game, "scorePerLoop"), 0);
		// After the 80 ticks, the squirrel must be back on one of the two walls.
		assertTrue(squirrel.getPosX() == Wall.wallWidth() || squirrel.getPosX() == 320 - Wall.wallWidth());
		assertFalse(over());
	}

	@Test
	public void everyThousandPointsShortenTheIntervalsAndFromLevelThreeRaiseTheSpeed() {
		int base = game.getBaseSpeed();
		Host.set(game, "score", 999f);
		// One tick adds 1.5 points, so 999 becomes 1000.5 and the level rises to 2. The three
		// intervals shorten, but the speed is unchanged until level 3.
		tick(1);
		assertEquals(2, Host.get(game, "currentLevel"));
		assertEquals(46, Host.get(game, "createEnemyTime"));
		assertEquals(66, Host.get(game, "createBarrierTime"));
		assertEquals(190, Host.get(game, "createVineRoadTime"));
		assertEquals(base, game.getCurrentSpeed());
		Host.set(game, "score", 1999f);
		tick(1);
		assertEquals(base + 1, game.getCurrentSpeed());
		assertEquals(42, Host.get(game, "createEnemyTime"));
		Host.set(game, "score", 6999f);
		// currentLevel is set together with the score so the two agree before the tick crosses the
		// next thousand.
		Host.set(game, "currentLevel", 7);
		tick(1);
		// At level 8 the enemy interval is still 42 and the speed has risen by 2.
		assertEquals(42, Host.get(game, "createEnemyTime"));
		assertEquals(base + 2, game.getCurrentSpeed());
		Host.set(game, "score", 10999f);
		Host.set(game, "currentLevel", 11);
		tick(1);
		// At level 12 the speed is still base + 2.
		assertEquals(base + 2, game.getCurrentSpeed());
	}

	@Test
	public void nothingSpawnsWhileSomethingIsNearTheTop() {
		List<?> enemies = (List<?>) Host.get(game, "enemy");
		// With the timer at 49, and later 99, the test expects a spawn to be due on the next tick.
		// The first adds one enemy. The second adds none, because that enemy is still near the
		// top.
		Host.set(game, "timer", 49);
		tick(1);
		assertEquals(1, enemies.size());
		Host.set(game, "timer", 99);
		tick(1);
		assertEquals(1, enemies.size());
	}

	@Test
	public void enemyKindsFollowTheScore() {
		EnemyFactory factory = new EnemyFactory();
		float[] scores = {1000, 2500, 3500, 6000};
		for (int band = 0; band < scores.length; band++) {
			Set<Integer> kinds = new HashSet<>();
			for (int i = 0; i < 60; i++) {
				// 60 draws per score band are taken as enough to see every kind.
				kinds.add(factory.createEnemy(Wall.wallWidth(), game.getCurrentSpeed(), scores[band]).getKind());
			}
			Set<Integer> expected = new HashSet<>();
			// At 1000 points kinds 6 and 7 appear, and each later band adds one more kind, up to
			// kinds 6 to 10 at 6000.
			for (int kind = 6; kind <= 7 + band; kind++) {
				expected.add(kind);
			}
			assertEquals(expected, kinds);
		}
	}

	@Test
	public void gameOverShowsBothScoresAndOffersRetryAndBack() {
		saveHighScore(50);
		newGame();
		Host.set(game, "score", 118.5f);
		meet(devil());
		tick(1);
		// The fatal tick still scores: 118.5 + 1.5 = 120, which beats the stored 50 and is saved.
		assertEquals(120, savedHighScore());
		// Waits at most 100 ticks for the game-over panel to be shown.
		for (int i = 0; i < 100 && !(Boolean) Host.get(game, "gameOver"); i++) {
			tick(1);
		}
		assertTrue(shows(screen, R.drawable.gameover, 30, 95));
		// Both the score and the best score read 120, at y 152 and y 250.
		assertTrue(digits(screen, 120, 175, 152));
		assertTrue(digits(screen, 120, 175, 250));
		game.touchDown(115, 300);
		// One button leads to state 3, a new game. The other leads to state 1, the welcome screen.
		// The Back key also leads to state 1, from a state set to -1 to show that it changed.
		assertEquals(3, Host.get(host.view, "gameState"));
		game.touchDown(210, 312);
		assertEquals(1, Host.get(host.view, "gameState"));
		Host.set(host.view, "gameState", -1);
		game.onKeyDown();
		assertEquals(1, Host.get(host.view, "gameState"));
	}

	@Test
	public void theScoreDrawsWhereOnlyIntersectAndDifferenceClipsAreAllowed() {
		Object version = Host.get(Canvas.class, "sCompatibilityVersion");
		// Setting the compatibility version to P makes the canvas accept only intersect and
		// difference clips. The old value is restored, because statics stay in the sandbox between
		// tests.
		Host.set(Canvas.class, "sCompatibilityVersion", Build.VERSION_CODES.P);
		try {
			Host.set(game, "score", 345f);
			game.draw(new Canvas(screen));
			assertTrue(digits(screen, 345, 273, 412));
		} finally {
			Host.set(Canvas.class, "sCompatibilityVersion", version);
		}
	}

	@Test
	public void aHighScoreIsSavedOnlyWhenBeaten() {
		saveHighScore(5000);
		newGame();
		Host.set(game, "score", 100f);
		meet(devil());
		tick(1);
		assertTrue(over());
		// A losing score of 100 leaves the stored 5000 untouched.
		assertEquals(5000, savedHighScore());
	}

	@Test
	public void aBeatenStoredRecordAbove300ShowsTheBannerWithFireworks() {
		saveHighScore(300);
		newGame();
		Host.set(game, "score", 301f);
		tick(6);
		// Beating a stored 300 leaves the banner hidden above the screen, at minus its own height.
		assertEquals(-T.loadBitmap(R.drawable.newrecord).getHeight(), Host.get(game, "newRecordY"));
		saveHighScore(400);
		newGame();
		Host.set(game, "score", 401f);
		tick(6);
		// Beating a stored 400 plays the sound, starts the fireworks and slides the banner into
		// view.
		assertTrue(played(R.raw.newrecord));
		assertFalse(((List<?>) Host.get(game, "recordEffect")).isEmpty());
		assertTrue("the banner slides down", (Integer) Host.get(game, "newRecordY") > 0);
	}
}
