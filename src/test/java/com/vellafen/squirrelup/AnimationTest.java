/*
 * Checks the animation loader and player, the loading bar and the image button on their own,
 * without a running game loop. Animations come from Animation.getAnimation by name, row and entry,
 * are placed with setXY and compared with intersects. Frame timing is driven by explicit
 * millisecond times passed to loopFrame and nextFrame.
 */
package com.vellafen.squirrelup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.ImageButton;
import com.vellafen.squirrelup.view.Loading;

import org.junit.Test;

/** Job 15, the animation files and player, and the loading bar and buttons every screen uses. */
public class AnimationTest extends HostTest {

	@Test
	public void shippedAnimationsLoadWithFramesBoxesAndRanges() {
		Animation.clear();
		// Each listed squirrel entry must load with exactly two frames and a box. Entry 9 need
		// only exist, while entry 4 and an unknown name give null.
		for (int entry : new int[] {0, 1, 2, 3, 5, 6, 8, 11, 12}) {
			Animation a = Animation.getAnimation("squirrel", 0, entry);
			assertEquals(2, a.getFrameCount());
			assertNotNull(a.getRect());
		}
		assertNotNull(Animation.getAnimation("squirrel", 0, 9));
		assertNull(Animation.getAnimation("squirrel", 0, 4));
		assertNull(Animation.getAnimation("nothing", 0, 0));
		Animation squirrel = Animation.getAnimation("squirrel", 0, 2);
		int[][] sprites = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {2, 0}, {3, 0}, {3, 1}, {4, 0}, {4, 1}};
		for (int[] s : sprites) {
			Animation enemy = Animation.getAnimation("monster", s[0], s[1]);
			enemy.setXY(0, 0);
			// The squirrel from entry 2 keeps its loaded position. Each monster sprite, moved to
			// (0, 0), must overlap it.
			assertTrue("monster" + s[0] + "_" + s[1], squirrel.intersects(enemy, null));
		}
		assertTrue(squirrel.intersects(Animation.getAnimation("attack", 0, 1), null));
	}

	@Test
	public void loopFrameWrapsAndNextFrameHolds() {
		Animation loop = Animation.getAnimation("monster", 0, 0);
		// From the first call at 1000, calls 101 ms apart each pass one frame. By 1101 the
		// two-frame loop is on frame 1, and at 1202 it wraps to 0, returns true and counts as
		// ended.
		assertFalse(loop.loopFrame(1000));
		assertFalse(loop.loopFrame(1100));
		assertFalse(loop.loopFrame(1101));
		assertEquals(1, loop.getFrameIndex());
		assertTrue(loop.loopFrame(1202));
		assertEquals(0, loop.getFrameIndex());
		assertTrue(loop.isEnd());
		Animation hold = Animation.getAnimation("monster", 0, 0);
		hold.nextFrame(1000);
		// nextFrame holds on the last frame instead of wrapping, and returns true when it gets
		// there.
		assertFalse(hold.nextFrame(1101));
		assertTrue(hold.nextFrame(1202));
		assertTrue(hold.isLastFrame());
	}

	@Test
	public void intersectsFindsOverlapsButNotTouchingEdges() {
		Animation squirrel = Animation.getAnimation("squirrel", 0, 0);
		Animation devil = Animation.getAnimation("monster", 0, 1);
		squirrel.setXY(40, 100);
		devil.setXY(76, 100);
		// At x 76 the boxes only touch, which is no hit. One pixel left, at 75, they overlap and
		// the Rect is filled with the hit area.
		assertFalse(squirrel.intersects(devil, null));
		devil.setXY(75, 100);
		Rect hit = new Rect();
		assertTrue(squirrel.intersects(devil, hit));
		assertEquals(new Rect(75, 100, 111, 136), hit);
	}

	@Test
	public void loadingCompletesOnlyOnTheCallAfterReachingFull() {
		Loading loading = new Loading();
		loading.addProgress(20);
		loading.addProgress(40);
		loading.addProgress(40);
		assertFalse(loading.isComplete());
		// 20 + 40 + 40 reaches full, yet completion shows only on the next addProgress call, even
		// one adding 0.
		loading.addProgress(0);
		assertTrue(loading.isComplete());
	}

	@Test
	public void aPressedButtonIgnoresTaps() {
		ImageButton button = new ImageButton(host.activity, 100, 100, R.drawable.startbtn, 18, 0);
		assertTrue(button.isPressed(100, 90));
		assertFalse(button.isPressed(100, 101));
		button.setPress(true);
		// With the button at (100, 100), y 90 hits and y 101 misses. Once pressed, the same
		// hitting tap is refused.
		assertFalse(button.isPressed(100, 90));
	}
}
