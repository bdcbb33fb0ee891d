/*
 * A pickup that scrolls down beside one of the two walls and flags itself for removal once it
 * passes T.getHeight(). The owner calls logic and draw each frame and reads getRect for hits.
 * setOver reverses its motion and stopMove halts it.
 */
package com.vellafen.squirrelup.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

public class Props implements Element {

	private int index;
	
	private int posX, posY;
	
	private int wallWidth;
	
	/**
	 * Shared by all instances, and every constructor reloads slot index; index keeps its default
	 * 0, so getKind always returns 0.
	 */
	private static Bitmap [] propImage = new Bitmap[2];
	
	private int moveSpeed;
	
	private int direction;
	
	private boolean remove;
	
	public Props (int width, int speed) {
		
		this.wallWidth = width;
		
		this.moveSpeed = speed;
		
		propImage[index] = T.loadBitmap(R.drawable.shieldsmall);
		
		direction = T.getIntNum(2);
		
		// Direction 0 places the prop against the left wall at x = wallWidth; otherwise its right
		// edge sits wallWidth short of T.getWidth(), which is why the image width is subtracted.
		if (direction == 0) {
			
			posX = wallWidth;
		}
		else {
			
			posX = T.getWidth() - wallWidth - propImage[index].getWidth();
		}
		
		posY = -T.d(100);
	}
	
	@Override
	public void logic() {
		// The prop keeps moving while posY <= T.getHeight(); a frame that starts below that sets
		// remove instead and does not advance posY.
		if (posY <= T.getHeight()) {
			
			posY += moveSpeed;
		}
		else {
			
			remove = true;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		
		canvas.drawBitmap(propImage[index], posX, posY, null);
	}

	@Override
	public void setPosX(int x) {
		
		
	}

	@Override
	public void setPosY(int y) {
		
		
	}

	@Override
	public boolean isRemove() {
		
		return remove;
	}

	@Override
	public int getPosX() {
		
		return posX;
	}

	@Override
	public int getPosY() {
		
		return posY;
	}

	@Override
	public int getKind() {
		
		return index;
	}

	@Override
	public int getElementWidth() {
		
		return propImage[index].getWidth();
		
	}

	@Override
	public int getElementHeight() {
		
		return propImage[index].getHeight();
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
		return new Rect(posX, posY, posX + propImage[index].getWidth(),
				posY + propImage[index].getHeight());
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
