/*
 * Shared state and defaults for enemies: position, direction, speed, the animation currently
 * shown, and the die and removal flags. Subclasses implement logic and draw, set currentAni, and
 * call updateAniPos after moving so the animation follows the role.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Canvas;

import com.vellafen.squirrelup.attack.Attack;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.T;

public abstract class Role {

	/**
	 * Only posY has the initializer, so posY starts at -T.d(100) and posX at 0 until a subclass
	 * sets them.
	 */
	protected int posX, posY = -T.d(100);
	
	protected int direction;
	
	protected boolean dirChange;
	
	protected boolean die;
	
	protected boolean toBeRemove;
	
	protected Animation currentAni;
	
	protected int moveSpeed;
	
	protected int desPosX, desPosY;
	
	protected int timer;
	
	protected int kind;
	
	public abstract void draw(Canvas canvas);
	
	public abstract void logic();
	
    protected void updateAniPos () {
        
        if (currentAni != null) {
            
            currentAni.setXY(posX, posY);
        }
    }
    
    public abstract void gameOver();
    
    public abstract void stopMove();
    
    /**
     * Roles without a projectile return null here, so callers must check before using the result.
     */
    public Attack getAttack () {
        
        return null;
    }
    
    public boolean isToBeRemove () {
        
        return toBeRemove;
    }
    
    public Animation getCurrentAni () {
        
        return currentAni;
    }
    
    public int getDir () {
        
        return direction;
    }
    
    public int getPosX () {
        
        return posX;
    }
    
    public int getPosY () {
        
        return posY;
    }
    
    /**
     * The base version only sets the flag; the subclasses shown override it to add a sound and a
     * death effect.
     */
    public void setDie () {
        
        die = true;
    }
    
    public boolean isDie () {
        
        return die;
    }
    
    public int getKind () {
        
        return kind;
    }
    
    public void setSpeed (int speed) {
        
        this.moveSpeed = speed;
    }
}
