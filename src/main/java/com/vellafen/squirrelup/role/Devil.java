/*
 * An enemy that descends to WAITPOSITION, waits there for WAITTIME frames, then charges diagonally
 * inward and downward. Dying plays a sound, replaces the animation with an ExplodeEffect, and sets
 * toBeRemove once that effect finishes.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class Devil extends Role {

	//if devil moves towards the hero
	private boolean attack;
	
	private final int WAITPOSITION = T.d(100);
	
	private Animation liveAni;
	
	private ExplodeEffect dieEffect;
	
	private int time;
	
	private final int WAITTIME = 5;
	
	private Bitmap [] devilDie = new Bitmap[1];
	
	public Devil (int width, int speed) {
		
	    devilDie[0] = T.loadBitmap(R.drawable.devildie);
	    
		moveSpeed = speed;
		
		// The animation variant is the reverse of direction: the left side (0) uses variant 1 and
		// the right side uses variant 0.
		direction = T.getIntNum(2);
		
		if (direction == 0) {
			
			posX = width;
		
			liveAni = Animation.getAnimation("monster", 0, 1);
		}
		else {
			
			liveAni = Animation.getAnimation("monster", 0, 0);
			
			posX = T.getWidth() - width;
		}
		
		this.kind = Constant.DEVIL;
	}
	
	@Override
	public void draw(Canvas canvas) {

		if (!die) {
			
			liveAni.drawFrame(posX, posY, canvas);
			
			liveAni.loopFrame(System.currentTimeMillis());
		}
		else {
			
			if (dieEffect != null) {
			    
			    dieEffect.draw(canvas);
			}
		}
	}
	
	@Override
	public void stopMove() {
		
		
	}
	
	@Override
	public void gameOver() {
		
		
	}
	
	@Override
	public void logic() {
		if (!die) {
			
			currentAni = liveAni;

			if (!attack) {
				if (posY < WAITPOSITION) {
					posY += moveSpeed;
				} else {
					
					// Because of the pre-increment, attack begins on the sixth frame spent at
					// WAITPOSITION, when time first exceeds 5.
					if (++time > WAITTIME) {
						
						time = 0;
						
						attack = true;
					}
				}
			}
			else {
				
				if (direction == 0) {
					// The horizontal step is moveSpeed / 1.4, truncated by the assignment; with
					// moveSpeed 7, each frame moves 5 across and 7 down.
					posX += moveSpeed / 1.4F;
				} else {
					posX -= (int) (moveSpeed / 1.4F);
				}

				posY += moveSpeed;
			}

			updateAniPos();
		}
		else {
			
			currentAni = null;
			
			if (dieEffect != null && dieEffect.logic()) {
				
				toBeRemove = true;
			}
		}
	}

	@Override
	public void setDie() {
		
	    T.getSoundPool().play(T.getSoundMap().get("devildie"), T.getSoundVolume(),
                T.getSoundVolume(), 0, 0, 1);
	    
		die = true;

		dieEffect = new ExplodeEffect(posX, posY, 15, devilDie, true);
	}
}
