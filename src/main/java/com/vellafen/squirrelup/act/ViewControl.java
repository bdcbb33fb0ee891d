/*
 * A SurfaceView that runs the game loop on its own thread and switches between screens.
 * surfaceCreated makes the play area the view size minus a 50 dp bottom strip, starts the music
 * and starts a new loop thread. surfaceDestroyed clears the thread field and joins the thread.
 * Each frame lasts about 50 ms: it applies any requested state change, then steps either loading
 * or the current view's logic, draws the loading screen or the view, and blacks out the bottom
 * strip. setGameState and setCurrentView share gameState under the instance lock, so a request
 * made from another thread takes effect at the start of the next frame.
 */
package com.vellafen.squirrelup.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;
import com.vellafen.squirrelup.view.BaseView;
import com.vellafen.squirrelup.view.GameView;
import com.vellafen.squirrelup.view.Loading;
import com.vellafen.squirrelup.view.WelcomeView;

public class ViewControl extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {

	private SurfaceHolder holder;
	/**
	 * The loop thread reads this field every iteration while the UI thread nulls it. Being
	 * volatile lets the loop see that change and stop.
	 */
	private volatile Thread thread;
	private Loading loadView;
	private BaseView currentView;

	/**
	 * Sounds are loaded once per ViewControl, on the first frame of the first loop thread. Later
	 * surface recreations skip this.
	 */
	private boolean firstInit;
	/**
	 * This stays false while the current view is still loading its resources step by step.
	 */
	private boolean initComplete;
	/**
	 * This is a pending state request, and -1 means none is pending. It starts at WELCOME so the
	 * first frame builds the welcome view.
	 */
	private int gameState = Constant.WELCOME;
	/**
	 * This is the state of the view now shown, and the activity reads it to decide about music.
	 */
	private int currentState;
	private boolean musicPlay = true;
	private boolean soundPlay = true;

	public ViewControl(Context context, AttributeSet attr) {
		super(context, attr);
		holder = this.getHolder();
		holder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Taking 50 dp off the height leaves the strip that drawFillRect paints black.
		T.setScreen(getWidth(), getHeight() - T.d(50));
		if (musicPlay && T.getMusicPlayer() != null) {
			T.getMusicPlayer().start();	
		}
		// A Thread cannot be started twice, so each new surface gets a fresh thread.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Thread loop = thread;
		// run loops only while this field refers to its own thread, so nulling it ends the loop.
		thread = null;
		// Waits for the loop to end its frame, so nothing draws on the released surface.
		if (loop != null) {
			try {
				loop.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (T.getMusicPlayer() != null && T.getMusicPlayer().isPlaying()) {
			T.getMusicPlayer().pause();	
		}
	}

	@Override
	public void run() {

		long startTime = System.currentTimeMillis();
		long endTime = 0;

		Thread currentThread = Thread.currentThread();

		// The loop stops once the field is nulled or points to a newer thread.
		while (thread == currentThread) {

			if (!firstInit) {
				initSound();
				firstInit = true;
			}

			// This must run before logic, because on the very first frame currentView is still
			// null until this call builds it.
			setCurrentView();

			// The view's logic is held back while loading, so the game does not advance behind the
			// loading screen.
			if (loadView == null) {
				currentView.logic();
			}

			// lockCanvas can return null when the surface is not ready. Drawing is then skipped,
			// but the frame is still timed.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {

				if (loadView != null) {
					loadView.draw(canvas);
				} else {
					currentView.draw(canvas);
				}
				
				drawFillRect(canvas);
				
				holder.unlockCanvasAndPost(canvas);
			}

			// wait out the rest of the 50 ms frame
			endTime = System.currentTimeMillis();
			// A frame taking 12 ms sleeps 38 ms. A frame taking 60 ms gives -10, so there is no
			// sleep and the next frame starts at once.
			long sleepTime = 50L - (endTime - startTime);
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The clock is restarted after the sleep, so the next frame is measured on its own.
			startTime = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnVal = false;

		switch (keyCode) {

		// The back key is always consumed, so the system does not act on it itself. The current
		// view decides what back does.
		case KeyEvent.KEYCODE_BACK:
			if (currentView != null) {
				currentView.onKeyDown();
			}
			returnVal = true;
			break;

		default:
			returnVal = super.onKeyDown(keyCode, event);
			break;
		}
		return returnVal;
	}

	public boolean onTouchEvent(MotionEvent e) {

		// Touches are dropped while loading. Only ACTION_DOWN is forwarded, and returning true
		// keeps the rest of the gesture coming to this view.
		if (loadView == null) {

			if (currentView != null) {
				switch (e.getAction()) {

				case MotionEvent.ACTION_DOWN:
					currentView.touchDown(e.getX(), e.getY());
					break;

				default:
					break;
				}
			}
		}
		return true;
	}

	public boolean isMusic() {
		return musicPlay;
	}
	
	public boolean isSound() {
		return soundPlay;
	}
	
	/**
	 * If T has no music player, only the flag flips. surfaceCreated and the activity's focus
	 * handler read the flag later.
	 */
	public void setMusic() {
		musicPlay = !musicPlay;
		if (musicPlay) {
			if (T.getMusicPlayer() != null) {
				T.getMusicPlayer().start();
			}
		} else {
			if (T.getMusicPlayer() != null) {
				T.getMusicPlayer().pause();
			}
		}
	}
	
	/**
	 * The volume is set to 1 or 0. FireAttack passes T.getSoundVolume to each play call, so muting
	 * works without stopping sounds.
	 */
	public void setSound() {
		soundPlay = !soundPlay;
		if (soundPlay) {
			T.setSoundVolume(1);
		} else {
			T.setSoundVolume(0);
		}
	}
	
	public void setPause() {
		if (currentView != null) {
			currentView.setPause();
		}
	}
	
	/**
	 * This is synchronized with setCurrentView, so a new request cannot be lost between that
	 * method reading it and resetting it to -1.
	 */
	public synchronized void setGameState(int state) {
		gameState = state;
	}
	
	public int getCurrentState() {
		return currentState;
	}
	
	private synchronized void setCurrentView() {
		// Any pending state builds a fresh Loading. A value other than WELCOME or STARTGAME keeps
		// the old view but still restarts its loading.
		if (gameState > -1) {
			loadView = new Loading();

			initComplete = false;

			switch (gameState) {

			case Constant.WELCOME:
				currentView = new WelcomeView(this);
				break;
			case Constant.STARTGAME:
				currentView = new GameView(this);
				break;
			}
			currentState = gameState;
			gameState = -1;
		}
		// Each frame loads one step: the view's loadResources returns progress, which is added to
		// loadView. Once that reports complete, loading ends and logic runs from the next frame.
		if (!initComplete) {
			int progress = currentView.loadResources();
			loadView.addProgress(progress);
			if (loadView.isComplete()) {
				initComplete = true;
				loadView = null;
			}
		}
	}

	/**
	 * Other code plays sounds by these keys, for example FireAttack uses "fireExplode". Each value
	 * is the SoundPool load ID, loaded with priority 1.
	 */
	private void initSound() {	
		T.getSoundMap().put("attack", T.getSoundPool().load(T.getContext(), R.raw.attack, 1));
		T.getSoundMap().put("attack1", T.getSoundPool().load(T.getContext(), R.raw.attack1, 1));
		T.getSoundMap().put("attack2", T.getSoundPool().load(T.getContext(), R.raw.attack2, 1));
		T.getSoundMap().put("devildie", T.getSoundPool().load(T.getContext(), R.raw.devildie, 1));
		T.getSoundMap().put("spiderdie", T.getSoundPool().load(T.getContext(), R.raw.spiderdie, 1));
		T.getSoundMap().put("vinemonsterdie", T.getSoundPool().load(T.getContext(), R.raw.vinemonsterdie, 1));
		T.getSoundMap().put("squirreldie", T.getSoundPool().load(T.getContext(), R.raw.squirreldie, 1));
		T.getSoundMap().put("hitbarrier", T.getSoundPool().load(T.getContext(), R.raw.hitbarrier, 1));
		T.getSoundMap().put("barrierbroken", T.getSoundPool().load(T.getContext(), R.raw.barrierbroken, 1));
		T.getSoundMap().put("phoenix", T.getSoundPool().load(T.getContext(), R.raw.changephoenix, 1));
		T.getSoundMap().put("devil", T.getSoundPool().load(T.getContext(), R.raw.changedevil, 1));
		T.getSoundMap().put("vine", T.getSoundPool().load(T.getContext(), R.raw.changevine, 1));
		T.getSoundMap().put("getShield", T.getSoundPool().load(T.getContext(), R.raw.getshield, 1));
		T.getSoundMap().put("shieldBroken", T.getSoundPool().load(T.getContext(), R.raw.shieldbroken, 1));
		T.getSoundMap().put("geckoDie", T.getSoundPool().load(T.getContext(), R.raw.geckodie, 1));
		T.getSoundMap().put("scorpionDie", T.getSoundPool().load(T.getContext(), R.raw.scorpiondie, 1));
		T.getSoundMap().put("fireFly", T.getSoundPool().load(T.getContext(), R.raw.firefly, 1));
		T.getSoundMap().put("fireExplode", T.getSoundPool().load(T.getContext(), R.raw.fireexplode, 1));
		T.getSoundMap().put("newRecord", T.getSoundPool().load(T.getContext(), R.raw.newrecord, 1));
	}
	
	/**
	 * This covers the 50 dp band that surfaceCreated leaves out of the play area.
	 */
	private void drawFillRect(Canvas canvas) {
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0,
				getHeight() - T.d(50),
				getWidth(),
				getHeight(), paint);
	}
}
