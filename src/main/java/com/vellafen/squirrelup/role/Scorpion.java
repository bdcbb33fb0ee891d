/*
 * A fast enemy that moves straight down one wall at 1.2 times the given speed and has no attack.
 * Dying plays a sound and replaces the animation with an ExplodeEffect over four frames, after
 * which toBeRemove is set. gameOver reverses its speed and stopMove halts it.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

import java.lang.reflect.Field;

public class Scorpion extends Role {
    
    private Animation liveAni;
    
    private Bitmap [] scorpionDie = new Bitmap[4];
    
    private ExplodeEffect dieEffect;
    
    public Scorpion (int width, int speed) {
        
        // The cast truncates: speed 10 gives 12, and speed 7 gives 8 (8.4 rounded down).
        moveSpeed = (int) (speed * 1.2);
        
        direction = T.getIntNum(2);
        
        if (direction == 0) {
            
            posX = width;
            
            liveAni = Animation.getAnimation("monster", 4, 0);
        }
        else {
            
            posX = T.getWidth() - width;
            
            liveAni = Animation.getAnimation("monster", 4, 1);
        }
        
        // The starting height matches Gecko: it sits above the screen top by
        // T.getIntNum(T.getHeight() / 2) plus T.d(50).
        posY = -(T.getIntNum(T.getHeight() / 2) + T.d(50));
        
        this.currentAni = liveAni;
        
        updateAniPos();
        
        this.kind = Constant.SCORPION;
        
        for (int i = 0; i < scorpionDie.length; i++) {
            
            try {
                // Death frames come from the drawable fields s0 to s3 by reflection; a missing
                // field prints a stack trace and leaves that frame null.
                Field f = R.drawable.class.getField("s" + i);
                
                scorpionDie[i] = T.loadBitmap(f.getInt(R.drawable.class));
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
    public void draw(Canvas canvas) {
        
        if (!die) {
            
            liveAni.drawFrame(this.posX, this.posY, canvas);
            
            liveAni.loopFrame(System.currentTimeMillis());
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
            
            this.posY += moveSpeed;
            
            updateAniPos();
            
        }
        else {
            
            // From here on getCurrentAni returns null, and only the death effect advances.
            currentAni = null;
            
            if (dieEffect != null && dieEffect.logic()) {
                
              toBeRemove = true;
            }
        }
    }

    @Override
    public void gameOver() {
        
        this.moveSpeed = -moveSpeed;
    }

    @Override
    public void stopMove() {
        
        this.moveSpeed = 0;
    }

    @Override
    public void setDie() {
        
        T.getSoundPool().play(T.getSoundMap().get("scorpionDie"), T.getSoundVolume(),
                T.getSoundVolume(), 0, 0, 1);
        
        this.die = true;
        
        // The effect is built at the current position, so it appears where the scorpion died.
        this.dieEffect = new ExplodeEffect(posX, posY, 5, scorpionDie, false);
    }

}
