package com.vellafen.squirrelup;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vellafen.squirrelup.act.SquirrelUpActivity;
import com.vellafen.squirrelup.act.ViewControl;
import com.vellafen.squirrelup.util.T;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the host, Android (test scope): starts SquirrelUpActivity as a phone does, gives
 * ViewControl its surface, tells Robolectric's MediaPlayer that the raw tracks are playable, and
 * delivers touches and keys through the activity. System.exit is trapped as {@link Exit}.
 */
public class Host {

	/** Thrown in place of System.exit while a host runs. */
	public static class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	private static volatile boolean trapExit;

	public final ActivityController<SquirrelUpActivity> controller;
	public final SquirrelUpActivity activity;
	public final ViewControl view;
	public final ShadowGameSurface surface;
	/** Whatever the game's loop thread threw. */
	public final List<Throwable> loopErrors = new CopyOnWriteArrayList<>();

	public Host() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
		trapExit = true;
		// An hour long: each time a looping track completes, Robolectric's MediaPlayer posts its
		// completion twice over, and the main queue doubles.
		for (int track : new int[] {R.raw.welcome, R.raw.game}) {
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.vellafen.squirrelup/" + track),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> loopErrors.add(e));
		// A new process starts with the app's statics fresh; one sandbox keeps them between tests.
		T.setSoundVolume(1);
		set(T.class, "musicPlayer", null);
		controller = Robolectric.buildActivity(SquirrelUpActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.gameview);
		// A device gives the focusable game view the window's focus, so Back reaches it.
		view.requestFocus();
		surface = Shadow.extract(view);
		surface.created();
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(down);
		activity.dispatchTouchEvent(up);
		idle();
	}

	public void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Lets the game's loop run for ms milliseconds of real time; Robolectric's clock keeps with it. */
	public void pass(long ms) {
		long last = System.currentTimeMillis();
		long end = last + ms;
		while (last < end) {
			idle();
			LockSupport.parkNanos(10000000L);
			long now = System.currentTimeMillis();
			SystemClock.sleep(now - last);
			last = now;
		}
	}

	/** Waits, at most 30 s, for the condition to hold on the running game. */
	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			pass(20);
		}
	}

	/** Waits until the screen of the given state has loaded and drawn a frame. */
	public void waitForScreen(int state) {
		waitFor("screen " + state, () -> view.getCurrentState() == state && get(view, "loadView") == null
				&& get(view, "currentView") != null);
		Object screen = screen();
		pass(150);
		waitFor("screen " + state + " drawn", () -> screen == screen());
	}

	public Object screen() {
		return get(view, "currentView");
	}

	public Bitmap frame() {
		return surface.getFrame();
	}

	/** Ends the surface; ViewControl waits there for its loop thread to finish. */
	public void stop() {
		surface.destroyed();
		idle();
		trapExit = false;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of target, or a static field where target is a Class. */
	public static Object get(Object target, String name) {
		try {
			return field(target, name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object target, String name) {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name + " in " + type);
	}

	private static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void checkExit(int status) {
			if (trapExit) {
				throw new Exit(status);
			}
		}
	}
}
