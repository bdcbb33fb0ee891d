/*
 * Contract for a projectile: logic moves it, draw renders it, setExplode makes it explode, and
 * getKind reports its type.
 */
package com.vellafen.squirrelup.attack;

import android.graphics.Canvas;

import com.vellafen.squirrelup.util.Animation;

public interface Attack {

	public void logic();

	public void draw(Canvas canvas);
	
	public Animation getCurrentAni();
	
	public void updateAniPos();
	
	public void setSpeed();
	
	public void setExplode();
	
	public boolean isExplode();
	
	public int getKind();
}
