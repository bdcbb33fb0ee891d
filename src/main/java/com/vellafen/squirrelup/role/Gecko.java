/*
 * An enemy that descends along one wall and, once below a tenth of T.getHeight(), launches a
 * single FireAttack that it then updates and draws along with itself. getAttack exposes that
 * attack, which stays null until it is fired. On gameOver the gecko reverses and its attack's
 * setSpeed is called; on death it plays a sound and is removed after its ExplodeEffect finishes.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.attack.Attack;
import com.vellafen.squirrelup.attack.FireAttack;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class Gecko extends Role {

    private Animation liveAni;
    
    private ExplodeEffect dieEffect;
    
    private Matrix matrix = new Matrix();
    
    private Attack fireAttack;
    
    private boolean attack;
    
    private Bitmap [] dieImage = new Bitmap[1];
    
    private int wallWidth;
    
    public Gecko (int width, int speed) {
        
        moveSpeed = speed;
        
        this.wallWidth = width;
        
        direction = T.getIntNum(2);
        
        dieImage[0] = T.loadBitmap(R.drawable.geckodie);
        
        if (direction == 0) {
            
            posX = width;
            
            liveAni = Animation.getAnimation("monster", 3, 0);
        }
        else {
            
            posX = T.getWidth() - width;
            
            liveAni = Animation.getAnimation("monster", 3, 1);
        }
        
        // The gecko starts above the screen top by T.getIntNum(T.getHeight() / 2) plus T.d(50).
        posY = -(T.getIntNum(T.getHeight() / 2) + T.d(50));
        
        // currentAni is set here so that updateAniPos places the animation before the first logic
        // call.
        this.currentAni = liveAni;
        
        updateAniPos();
        
        this.kind = Constant.GECKO;
    }
    
    @Override
    public void draw(Canvas canvas) {
        
        if (!die) {
            
            liveAni.drawFrame(posX, posY, canvas);

            liveAni.loopFrame(System.currentTimeMillis());
            
            this.drawAttack(canvas);
        }
        else {
            
            if (dieEffect != null) {
                
                dieEffect.draw(canvas);
            }
        }
    }

    @Override
    public void logic() {
        
        if (!die) {
            
            // The attack flag makes this fire only once; the attack starts from the gecko's
            // current position and direction and uses its moveSpeed.
            if (!attack && posY > T.getHeight()/10) {
                
                fireAttack = new FireAttack(direction, posX, posY, true, 0, moveSpeed);
                
                this.attack = true;
            }
            
            // Position advances after the firing check, so the attack starts from where the gecko
            // was at the beginning of that frame.
            posY += moveSpeed;
            
            attackLogic();
            
            updateAniPos();
        }
        else {
            
            // After death the attack is neither advanced nor drawn, though getAttack still returns
            // it.
            currentAni = null;
            
            if (dieEffect != null && dieEffect.logic()) {
                
                toBeRemove = true;
            }
        }
        
    }
    
    @Override
    public void stopMove() {
        
        // Unlike gameOver, this leaves the attack untouched.
        moveSpeed = 0;
    }
    
    @Override
    public void setDie() {
        
        T.getSoundPool().play(T.getSoundMap().get("geckoDie"), T.getSoundVolume(),
                T.getSoundVolume(), 0, 0, 1);
        
        die = true;
        
        dieEffect = new ExplodeEffect(posX, posY, 15, dieImage, true);
    }
    
    @Override
    public void gameOver() {
        
        // Negating the speed makes the gecko travel back up the screen.
        this.moveSpeed = -moveSpeed;
        
        if (fireAttack != null) {
            
            fireAttack.setSpeed();
        }
    }
    
    @Override
    public Attack getAttack() {
        
        return fireAttack;
    }
    
    private void drawAttack (Canvas canvas) {
        
        if (fireAttack != null) {
            
            fireAttack.draw(canvas);
        }
    }
    
    private void attackLogic () {
        
        if (fireAttack != null) {
            
            fireAttack.logic();
        }
    }
}
