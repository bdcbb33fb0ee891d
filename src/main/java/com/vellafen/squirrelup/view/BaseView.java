package com.vellafen.squirrelup.view;

import android.graphics.Canvas;

import com.vellafen.squirrelup.act.ViewControl;

/**
 * A game screen. Its loading, touch, key, drawing and per-frame logic are supplied by each
 * subclass.
 */
public abstract class BaseView {
	protected int	loadStep;
	protected ViewControl viewControl;
	/**
	 * load resources
	 * 
	 * @return loading progress
	 */
	public abstract int loadResources();

	/**
	 * handle touch down
	 * 
	 * @param x
	 *            touch point horizontal coordinate
	 * @param y
	 *            touch point vertical coordinate
	 */
	public abstract void touchDown(float x, float y);

	/**
	 * handle touch move
	 * 
	 * @param x
	 *            touch point horizontal coordinate
	 * @param y
	 *            touch point vertical coordinate
	 */
	public abstract void touchMove(float x, float y);

	/**
	 * handle touch up
	 * 
	 * @param x
	 *            touch point horizontal coordinate
	 * @param y
	 *            touch point vertical coordinate
	 */
	public abstract void touchUp(float x, float y);

	/**
	 * draw program
	 * 
	 * @param canvas
	 *            canvas to draw on
	 */
	public abstract void draw(Canvas canvas);

	/**
	 * logic program
	 */
	public abstract void logic();

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void setPause(){};

	/**
	 * No key code is passed, so an implementation cannot tell which key was pressed.
	 */
	public abstract void onKeyDown();

}
