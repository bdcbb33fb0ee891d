/*
 * A fireball that moves diagonally down the screen. Each logic call adds moveSpeed to y and
 * xMoveSpeed to x, rightward when direction is 0 and leftward otherwise, then moves the animation
 * to match. setExplode stops movement, plays the explode sound and starts a 50-particle
 * ExplodeEffect. From then on, draw shows that effect until its logic reports it finished, and
 * after that draws nothing.
 */
package com.vellafen.squirrelup.attack;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class FireAttack implements Attack {

	private Animation redFire;
	private Animation blueFire;
	private Animation currentAni;
	private ExplodeEffect effect;
	private Bitmap[] explodeImage = new Bitmap[1];
	
	private int posX;
	private int posY;
	private int moveSpeed;
	private int xMoveSpeed;
	private int direction;
	private int type;
	private int fireKind;
	private boolean explode;
	
	public FireAttack(int direction, int x, int y, boolean randomKind, int fireKind, int speed) {
		posX = x;
		// The start point is shifted 80 dp below the given y.
		posY = T.d(80) + y;
		// Integer division truncates: speed 14 gives moveSpeed 12 (84/7) and xMoveSpeed 8 (42/5).
		moveSpeed = speed * 6 / 7;
		xMoveSpeed = speed * 3 / 5;
		this.direction = direction;
		explodeImage[0] = T.loadBitmap(R.drawable.newrecordfire);
		redFire = Animation.getAnimation("attack", 0, 0);
		blueFire = Animation.getAnimation("attack", 0, 1);
		// With randomKind the fireKind argument is ignored.
		if (randomKind) {
			this.fireKind = T.getIntNum(2);
		} else {
			this.fireKind = fireKind;
		}
		// kind 0 is the red fire, anything else the blue one
		if (this.fireKind == 0) {
			currentAni = redFire;
		} else {
			currentAni = blueFire;
		}
		type = Constant.FIREBALL;
	}
	
	@Override
	public void logic() {
		if (!explode) {
			posY = posY + moveSpeed;
			if (direction == 0) {
				posX = posX + xMoveSpeed;
			} else {
				posX = posX - xMoveSpeed;
			}
			updateAniPos();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!explode) {
			currentAni.drawFrame(posX, posY, canvas);
			currentAni.loopFrame(System.currentTimeMillis());
		} else {
			// The effect is dropped once finished. isExplode stays true, so the fireball then
			// draws nothing.
			if (effect != null) {
				effect.draw(canvas);
				if (effect.logic()) {
					effect = null;
				}
			}
		}
	}

	public void updateAniPos() {
		if (currentAni != null) {
			currentAni.setXY(posX, posY);
		}
	}
	
	@Override
	public Animation getCurrentAni() {
		return currentAni;
	}

	@Override
	public void setSpeed() {
		// Only the vertical speed is zeroed, so logic keeps shifting x sideways.
		moveSpeed = 0;
	}

	@Override
	public void setExplode() {
		explode = true;
		T.getSoundPool().play(T.getSoundMap().get("fireExplode"), T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
		// The burst is centred on the last position, and every particle uses the single
		// newrecordfire bitmap.
		effect = new ExplodeEffect(posX, posY, 50, explodeImage, true);
	}
	
	@Override
	public boolean isExplode() {
		return explode;
	}
	
	@Override
	public int getKind() {
		return type;
	}

}
