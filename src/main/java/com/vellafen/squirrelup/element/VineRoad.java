/*
 * A full-width vine strip drawn at x = 0 that only moves vertically by moveSpeed each frame. It
 * never reports itself for removal and has no collision rectangle, so getRect returns null and
 * callers must handle that.
 */
package com.vellafen.squirrelup.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

public class VineRoad implements Element {

	/**
	 * The bitmap is loaded once when the class initialises, so T.loadBitmap must already work
	 * before VineRoad is first referenced.
	 */
	private static Bitmap vineRoadImage = T.loadBitmap(R.drawable.vineroad);
	
	private int posY;
	
	private int moveSpeed;
	
	public VineRoad (int y, int speed) {
		
		this.posY = y;
		this.moveSpeed = speed;
	}
	
	public VineRoad (int speed) {
		
		this.moveSpeed = speed;
		// The strip starts above the screen top by T.getIntNum(T.getHeight() / 2) plus T.d(50) and
		// scrolls into view from there.
		this.posY = -(T.getIntNum(T.getHeight() / 2) + T.d(50));
	}
	
	@Override
	public void logic() {
		
		posY += moveSpeed;
	}

	@Override
	public void draw(Canvas canvas) {
		
		canvas.drawBitmap(vineRoadImage, 0, posY, null);
	}

	@Override
	public void setPosX(int x) {
		
	}

	@Override
	public void setPosY(int y) {
		
	}
	
	@Override
	public boolean isRemove() {
		
		return false;
	}
	
	@Override
	public int getPosX() {
		
		return 0;
	}

	@Override
	public int getPosY() {
		
		return posY;
	}

	@Override
	public int getKind() {
		
		return -1;
	}

	@Override
	public int getElementWidth() {
		
	    return 0;
	}

	@Override
	public int getElementHeight() {
		
	    return 0;
	}
	
	@Override
	public void setOver() {
		
		moveSpeed = -moveSpeed;
	}
	
	@Override
	public void stopMove() {
	    
	    moveSpeed = 0;
	}
	
	@Override
	public Rect getRect() {
		return null;
	}
	
	@Override
	public void setBroken(boolean broken) {
	    
	    
	}
	
	@Override
	public boolean isBroken() {
	    
	    return false;
	}
	
	@Override
	public void setSpeed(int speed) {
	    
	    this.moveSpeed = speed;
	}
}
