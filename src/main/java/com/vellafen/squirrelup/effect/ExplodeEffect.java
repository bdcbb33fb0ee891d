/*
 * A burst of bitmap particles. The constructor creates count particles within ±20 px of (x, y) and
 * picks each one's image either in sequence or through T.getIntNum. Each logic call moves every
 * particle along its fixed angle at a falling speed, removes those that have travelled 150, and
 * returns true once none remain. draw scales and rotates each bitmap about its centre and places
 * it at the particle's position. Callers run draw and logic every frame and drop the effect when
 * logic returns true.
 */
package com.vellafen.squirrelup.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;
import java.util.Random;

public class ExplodeEffect {
	
	private ArrayList<Data> data = new ArrayList<Data>();
	private Bitmap[] effectImage;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Random rdNum = new Random();
	
	public ExplodeEffect(float x, float y, int count, Bitmap[] image, boolean random) {
		this.effectImage = image;
		for (int i = 0; i < count; i++) {
			// In sequence, particle i uses image i and the rest reuse the last image. For example,
			// 3 images and count 5 give indexes 0, 1, 2, 2, 2.
			if (!random) {
				if (i < image.length) {
					data.add(new Data(x, y, i));
				} else {
					data.add(new Data(x, y, effectImage.length - 1));
				}
			} else {
				data.add(new Data(x, y, T.getIntNum(effectImage.length)));
			}
		}
	}

	public boolean logic() {

		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).logic()) {
				// Stepping i back keeps the element that moved into slot i from being skipped.
				data.remove(i--);
			}
		}

		return data.size() == 0;
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < data.size(); i++) {
			// Scale, then rotate, both about the bitmap's centre, then translate so the bitmap's
			// top-left sits at the particle's x, y.
			matrix.setScale(data.get(i).getScale(), data.get(i).getScale(), effectImage[data.get(i).getImageIndex()].getWidth() / 2, effectImage[data.get(i).getImageIndex()].getHeight() / 2);
			matrix.postRotate(data.get(i).getAngle(), effectImage[data.get(i).getImageIndex()].getWidth() / 2, effectImage[data.get(i).getImageIndex()].getHeight() / 2);
			matrix.postTranslate(data.get(i).getX(), data.get(i).getY());
			canvas.drawBitmap(effectImage[data.get(i).getImageIndex()], matrix, paint); 
		}
	}
	
	class Data {
		
		private float x;
		private float y;
		private int imageIndex;
		private int rotateAngle;
		private int changeAngle;
		private float speed;
		private int speedChange;
		private float totalMove;
		private int moveAngle;
		private int time;
		private float scale = 1.0f;
		
		public Data(float x, float y, int imageIndex) {
			this.imageIndex = imageIndex;
			this.x = x + rdNum.nextFloat()*40 - 20;
			this.y = y + rdNum.nextFloat()*40 - 20;
			this.speed = 35;
			this.speedChange = rdNum.nextInt(5) + 5;
			// This is an even integer from 0 to 358, which Math.cos and Math.sin read as radians.
			this.moveAngle = rdNum.nextInt(180)*2;
			// The particle spins 10 to 89 per frame, with the sign following the sign of its
			// horizontal movement.
			this.changeAngle = Math.cos(moveAngle) * speed < 0 ? -(rdNum.nextInt(80) + 10) : rdNum.nextInt(80) + 10;
		}
		
		public float getAngle() {
			return rotateAngle;
		}
		
		public float getScale() {
			return scale;
		}
		
		public float getX() {
			return x;
		}
		
		public float getY() {
			return y;
		}
		
		public boolean logic() {
			rotateAngle = rotateAngle + changeAngle;		
			// Speed drops before the move. With speedChange 7 the steps are 28, 21, 14, and then
			// 14 each frame, since 14 is not above 14.
			if (speed > speedChange*2) {
				speed = speed - speedChange;
			}
			// The check runs before the move, so the last step can overshoot 150. The particle is
			// removed on the following call.
			if (totalMove < 150) {
				x = (float) (x + Math.cos(moveAngle) * speed);
				y = (float) (y + Math.sin(moveAngle) * speed);
				totalMove = totalMove + speed;
			} else {
				return true;
			}
			return false;
		}
		
		public int getImageIndex() {
			return imageIndex;
		}
	}
}
