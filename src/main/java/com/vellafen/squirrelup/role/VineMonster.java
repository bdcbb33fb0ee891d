/*
 * An enemy that zigzags between the two walls while sliding down the screen. Each logic tick adds
 * moveSpeed to y and moves xMove sideways, dipping while heading toward the middle and rising
 * after it. At a wall it reverses, restarts one wall width in from that wall and reloads the
 * animation for the new direction. setDie plays a sound and starts an explosion from two bitmaps,
 * and logic marks the monster toBeRemove when that explosion finishes.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class VineMonster extends Role {
	
	private Bitmap[] monsterDie;
	private Animation liveAni;
	private ExplodeEffect dieEffect;
	private int wallWidth, xMove, yMove;
	
	public VineMonster(int wallWidth, int speed) {
		super();
		monsterDie = new Bitmap[2];
		this.wallWidth = wallWidth;
		monsterDie[0] = T.loadBitmap(R.drawable.vm1);
		monsterDie[1] = T.loadBitmap(R.drawable.vm2);
		moveSpeed = speed;
		xMove = speed / 2;
		// yMove spreads a T.d(40) bend over the xMove steps needed to cross half the playfield.
		// Example: width 480, wallWidth 40 and speed 8 give xMove 4 and (240 - 40) / 4 = 50 steps.
		// If T.d(40) were 100, yMove would be 100 / 50 = 2.
		yMove = T.d(40) / ((T.getWidth() / 2 - wallWidth) / xMove);
		
		//随机设置方向
		direction = T.getIntNum(2);
		if(direction == 0){
			posX = wallWidth;
			liveAni = Animation.getAnimation("monster", 1, 1);
		}
		else{
			posX = T.getWidth() - wallWidth;
			liveAni = Animation.getAnimation("monster", 1, 0);
		}
		currentAni = liveAni;
		posY = -(T.getIntNum(T.getHeight() / 2) + T.d(50));
		kind = Constant.VINEMONSTER;
	}
	
	public void draw(Canvas g) {
		
		if (!die) {
			liveAni.drawFrame(posX, posY, g);
			liveAni.loopFrame(System.currentTimeMillis());
		}
		else{
			if(dieEffect!=null){
				dieEffect.draw(g);
			}
		}
	}
	
	public void logic() {
		
		if (!die) {
			posY += moveSpeed;
			switch (direction) {
			case 0:
				if(posX < T.getWidth() - wallWidth){
					posX += xMove;
					// Extra descent left of centre and an equal rise after it, on top of
					// moveSpeed, make each crossing bow downward and back.
					if(posX < T.getWidth() / 2){
						posY += yMove;
					}
					else{
						posY -= yMove;
					}
				}
				else{
					direction = 1;
					posX = T.getWidth() - wallWidth * 2;
					// This loads the same animation the constructor picks for direction 1, so the
					// look matches the new heading.
					liveAni = Animation.getAnimation("monster", 1, 0);
				}
				break;
			case 1:
				if(posX > wallWidth){
					posX -= xMove;
					if(posX > T.getWidth() / 2){
						posY += yMove;
					}
					else{
						posY -= yMove;
					}
				}
				else{
					direction = 0;
					posX = wallWidth * 2;
					liveAni = Animation.getAnimation("monster", 1, 1);
				}
				break;
			default : break;
			}
			currentAni = liveAni;
			//根据方向更新动画的坐标
			updateAniPos();
		}
		else{
			currentAni = null;
			if(dieEffect!=null){
				
				//绘制完爆炸效果后，将藤蔓怪删除
				if(dieEffect.logic()){
					toBeRemove = true;
				}
			}
		}
	}
	
	public void setDie() {
		
		//播放藤蔓怪阵亡的声音
		T.getSoundPool().play(T.getSoundMap().get("vinemonsterdie"), 
				T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
		die = true;
		dieEffect = new ExplodeEffect(posX, posY, 8, monsterDie, true);
	}
	
	//游戏结束时藤蔓怪反向移动
	public void gameOver() {
		
		// Negating moveSpeed sends the monster back upward at the speed it fell, while the
		// sideways zigzag carries on.
		moveSpeed = -moveSpeed;
	}
	
	public void stopMove() {
		
		moveSpeed = 0;
	}
}
