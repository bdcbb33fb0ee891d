/*
 * Falling leaves. count particles start at one point. Each logic call moves every particle down by
 * its fixed speed of 5 to 10, sideways by a fresh random amount in [-15, 15), and turns it 50
 * degrees. A particle is removed after 100 of vertical travel, and logic returns true when none
 * remain. Both leaf bitmaps sit in a static array that every constructor reloads. draw picks one
 * per particle per frame through T.getIntNum(2).
 */
package com.vellafen.squirrelup.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;
import java.util.Random;

public class MyEffect {

	private static Bitmap[] effectImage = new Bitmap[2];
	private ArrayList<Data> data = new ArrayList<Data>();
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random rdNum = new Random();
	
	public MyEffect(float x, float y, int count) {
		effectImage[0] = T.loadBitmap(R.drawable.leafblue);
		effectImage[1] = T.loadBitmap(R.drawable.leafgreen);
		for (int i = 0; i < count; i++) {
			data.add(new Data(x, y));
		}
	}

	public boolean logic() {

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).logic()) {
				// Stepping i back keeps the shifted element from being skipped.
				data.remove(i--);
			}
		}

		return data.size() == 0;
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < data.size(); i++) {
			// The pivot uses image 0's size for either bitmap.
			matrix.setRotate(data.get(i).getAngle(), effectImage[0].getWidth() / 2, effectImage[0].getHeight() / 2);
			matrix.postTranslate(data.get(i).getX(), data.get(i).getY());
			canvas.drawBitmap(effectImage[T.getIntNum(2)], matrix, paint); 
		}
	}
	
	class Data {
		
		private float x;
		private float y;
		private int angle;
		private float xSpeed;
		private float ySpeed;
		private float totalMove;
		
		public Data(float x, float y) {
			this.x = x;
			this.y = y;
			this.ySpeed = rdNum.nextFloat()*5 + 5;
		}
		
		public float getAngle() {
			return angle;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public boolean logic() {
			this.xSpeed = rdNum.nextFloat()*30 - 15;
			angle = angle + 50;		
			// Only vertical movement counts toward the 100 limit, so sideways jitter never
			// shortens a particle's life.
			if (this.totalMove < 100) {
				this.x = this.x + this.xSpeed;
				this.y = this.y + this.ySpeed;
				this.totalMove = this.totalMove + this.ySpeed;
			} else {
				return true;
			}
			return false;
		}
	}
}
