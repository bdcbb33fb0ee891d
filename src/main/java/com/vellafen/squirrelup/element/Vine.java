/*
 * A vine obstacle that scrolls down on the left or right edge, drawn through a Matrix that mirrors
 * it for the right side. Once setBroken is called it stops moving and instead runs an
 * ExplodeEffect built from five preloaded frames, setting remove when that effect's logic reports
 * it is finished. updatePos must run after every position change so the matrix matches posX and
 * posY.
 */
package com.vellafen.squirrelup.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.T;

import java.lang.reflect.Field;

public class Vine implements Element {

	private Bitmap image;
	
	/**
	 * Frames for the break effect are filled by reflection from the drawable fields v0 to v4; a
	 * missing field only prints a stack trace and leaves that slot null.
	 */
	private Bitmap [] brokenImage = new Bitmap[5];
	
	private ExplodeEffect effect;
	
	private int posX, posY;
	
	private Matrix matrix = new Matrix();
	
	private int moveSpeed;
	
	private int direction;
	
	private boolean broken;
	
	private boolean remove;
	
	public Vine (int speed) {
		
		direction = T.getIntNum(2);
		
		moveSpeed = speed;
		
		switch(T.getIntNum(2)) {
		case 0:
			
			image = T.loadBitmap(R.drawable.vine);
			
			break;
		case 1:
			
			image = T.loadBitmap(R.drawable.vine1);
			
			break;
		}
		
		if (direction == 0) {
			
			posX = 0;
		}
		else {
			
			// For the right side, posX is at T.getWidth() itself, and the mirrored matrix draws
			// the image leftward from there.
			posX = T.getWidth();
		}
		
		posY = -T.d(100);
		
		updatePos();
		
		for (int i = 0; i < 5; i++) {
		    
		    try {
                Field f = R.drawable.class.getField("v" + i);
                
                brokenImage[i] = T.loadBitmap(f.getInt(R.drawable.class));
            } catch (SecurityException e) {
                
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                
                e.printStackTrace();
            }
		}
	}
	
	@Override
	public void logic() {
		if (!broken) {
			
			posY += moveSpeed;
			
			updatePos();
		}
		else {
		    
		    // Once broken, the position is frozen and only the effect advances; remove is set when
		    // effect.logic() returns true.
		    if (effect != null && effect.logic()) {
		        
		        remove = true;
		    }
		}
	}

	@Override
	public void draw(Canvas canvas) {
		
		if (!broken) {
			
			canvas.drawBitmap(image, matrix, null);
		}
		else {
		    
		    if (effect != null) {
		        
		        effect.draw(canvas);
		    }
		}
	}

	@Override
	public void setPosX(int x) {
		
		
	}

	@Override
	public void setPosY(int y) {
		
		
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
		
		return -1;
	}
	
	@Override
	public boolean isRemove() {
	    
	    return remove;
	}
	
	@Override
	public int getElementWidth() {
		
		return image.getWidth();
		
	}

	@Override
	public int getElementHeight() {
		
		return image.getHeight();
	}
	
	private void updatePos () {
		
		if (direction == 0) {
			
			matrix.setTranslate(posX, posY);
		}
		else {
			
			// Scale -1 flips the image horizontally about x = 0, so after postTranslate it spans
			// from posX - width to posX.
			matrix.setScale(-1, 1);
			matrix.postTranslate(posX, posY);
		}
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
		// The rectangle covers only the top half of the image, and in the mirrored case it extends
		// left from posX to match the flipped drawing. For example, posX 480, width 120 and height
		// 200 give (360, posY, 480, posY + 100).
		Rect rect = null;

		if (direction == 0) {
			rect = new Rect(posX, posY, posX + image.getWidth(), posY
					+ image.getHeight() / 2);
		} else {
			rect = new Rect(posX - image.getWidth(), posY, posX, posY
					+ image.getHeight() / 2);
		}

		return rect;
	}
	
	@Override
	public void setBroken(boolean broken) {
	    
	    this.broken = true;
	    
	    // The effect is offset T.d(50) from posX in the same direction the vine extends, so it
	    // appears over the vine body.
	    if (direction == 0) {
	        
	        this.effect = new ExplodeEffect(posX + T.d(50), posY, 15, brokenImage, false);
	    }
        else {
            
            this.effect = new ExplodeEffect(posX - T.d(50), posY, 15, brokenImage, false);
        }
	}
	
	@Override
	public boolean isBroken() {
	    
	    return broken;
	}
	
	@Override
	public void setSpeed(int speed) {
	    
	    this.moveSpeed = speed;
	}

}
