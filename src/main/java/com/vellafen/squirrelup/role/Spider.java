/*
 * A falling enemy that hangs from a white thread and drops by moveSpeed on each logic tick. setDie
 * switches it to a death state: it plays a sound and starts an ExplodeEffect built from three
 * bitmaps. logic then marks the spider toBeRemove once that effect reports it has finished.
 */
package com.vellafen.squirrelup.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.effect.ExplodeEffect;
import com.vellafen.squirrelup.util.Animation;
import com.vellafen.squirrelup.util.Constant;
import com.vellafen.squirrelup.util.T;

public class Spider extends Role {
	
	private Paint paint;
	private Bitmap spiderDie[];
	private Animation liveAni;
	private ExplodeEffect dieEffect;
	private int wallWidth;
	
	public Spider(int wallWidth, int speed) {
		super();
		spiderDie = new Bitmap[3];
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.wallWidth = wallWidth;
		moveSpeed = speed;
		liveAni = Animation.getAnimation("monster", 2, 0);
		currentAni = liveAni;
		spiderDie[0] = T.loadBitmap(R.drawable.spiderdie0);
		spiderDie[1] = T.loadBitmap(R.drawable.spiderdie1);
		spiderDie[2] = T.loadBitmap(R.drawable.spiderdie2);
		
		//随机设置方向
		direction = T.getIntNum(2);
		if(direction == 0){
			// With wallWidth 40, direction 0 gives x = 80 plus T.getIntNum(40), just inside the
			// left wall. On a 480-wide screen the else branch gives x = 360 plus the same kind of
			// offset.
			posX = wallWidth * 2 + T.getIntNum(wallWidth);
		}
		else{
			posX = T.getWidth() - wallWidth * 3 + T.getIntNum(wallWidth);
		}
		// A negative y starts the spider above the visible area, so it slides in from the top as
		// logic adds moveSpeed.
		posY = -(T.getIntNum(T.getHeight() / 2) + T.d(50));
		kind = Constant.SPIDER;
		paint.setColor(Color.WHITE);
	}
	
	public void draw(Canvas g) {
		
		if (!die) {
			// The thread runs from y 0 down to the spider, so it lengthens as posY grows.
			g.drawLine(posX, 0, posX, posY, paint);
			liveAni.drawFrame(g);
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
			
			//根据方向更新动画的坐标
			updateAniPos();
		}
		else{
			currentAni = null;
			if(dieEffect!=null){
				
				//绘制完爆炸效果后，将蜘蛛删除
				if(dieEffect.logic()){
					toBeRemove = true;
				}
			}
		}
	}
	
	public void setDie() {
		
		//播放蜘蛛阵亡的声音
		T.getSoundPool().play(T.getSoundMap().get("spiderdie"), 
				T.getSoundVolume(), T.getSoundVolume(), 0, 0, 1);
		die = true;
		dieEffect = new ExplodeEffect(posX, posY, 5, spiderDie, false);
	}
	
	//游戏结束时蜘蛛反向移动
	public void gameOver() {
		
		// Negating moveSpeed instead of zeroing it sends the spider back up at the speed it was
		// falling.
		moveSpeed = -moveSpeed;
	}
	
	public void stopMove() {
		
		moveSpeed = 0;
	}
}
