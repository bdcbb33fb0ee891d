/*
 * Common contract for every on-screen game object: per-frame logic and draw calls, position and
 * size queries, a collision rectangle, and hooks to reverse, stop, break or change the speed of
 * its movement.
 */
package com.vellafen.squirrelup.element;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Element interface to support all things in game
 *
 */
public interface Element {
	
	public void logic();

	public void draw(Canvas canvas);
	
	public void setPosX(int x);
	
	public void setPosY(int y);
	
	public boolean isRemove();

	public int getPosX();
	
	public int getPosY();
	
	public int getKind();
	
	public int getElementWidth();
	
	public int getElementHeight();
	
	public void setOver();
	
	public void stopMove();
	
	public Rect getRect();
	
	public void setBroken(boolean broken);
	
	public boolean isBroken();
	
	public void setSpeed(int speed);
}
