/*
 * Animates a burst of spark bitmaps from one point. Each Data particle starts up to 20 px from the
 * origin, flies outward while slowing and spinning, and is dropped after covering 150 px. The
 * owner calls logic() once per frame to move and prune particles, and draw() to render those left.
 * logic() returns true once the burst is over.
 */
package com.cyroria.squirrelup.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;
import java.util.Random;

public class ExplodeEffect {
	private Random rdNum = new Random();
	private ArrayList<Data> data = new ArrayList<Data>();
	/**
	 * Static, so every instance shares one bitmap, and each constructor reloads it.
	 */
	private static Bitmap effectImage;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExplodeEffect(float x, float y, int num) {
		effectImage = T.loadBitmap(R.drawable.spark);
		for (int i = 0; i < num; i++) {
			data.add(new Data(x, y));
		}
	}

	public boolean logic() {
		boolean remove = false;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).logic()) {
				// Decrementing i after a removal keeps the particle that shifts into slot i from
				// being skipped.
				data.remove(i--);
			}
		}
		if (data.size() == 0) {
			remove = true;
		}
		return remove;
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < data.size(); i++) {
			// Scaling and rotation pivot on the bitmap's centre, then the translate puts its
			// top-left at the particle position.
			matrix.setScale(data.get(i).getScale(), data.get(i).getScale(), effectImage.getWidth() / 2, effectImage.getHeight() / 2);
			matrix.postRotate(data.get(i).getAngle(), effectImage.getWidth() / 2, effectImage.getHeight() / 2);
			matrix.postTranslate(data.get(i).getX(), data.get(i).getY());
			canvas.drawBitmap(effectImage, matrix, paint);
		}
	}

	class Data {
		private int time, moveAngle, changeAngle, rotateAngle;
		private float x, y, speed, scale, totalMove;
		private int speedChange;

		public Data(float x, float y) {
			this.scale = 1;
			this.x = x + rdNum.nextFloat() * 40 - 20;
			this.y = y + rdNum.nextFloat() * 40 - 20;
			speed = 35;
			speedChange = rdNum.nextInt(5) + 5;
			moveAngle = rdNum.nextInt(180) * 2;
			// The spin direction follows the sign of the horizontal velocity, at 10–89 degrees per
			// tick.
			changeAngle += Math.cos(moveAngle) * speed < 0 ? -(rdNum.nextInt(80) + 10) : rdNum.nextInt(80) + 10;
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
			boolean remove = false;
			rotateAngle += changeAngle;
			// Speed drops by speedChange until it is no longer above twice that amount: with
			// speedChange 5 it goes 35, 30, 25, 20, 15, 10 and then stays at 10.
			if (speed > speedChange * 2)
				speed -= speedChange;
			// Continuing that example, totalMove runs 35, 65, 90, 110, 125, 135, 145, 155, so the
			// particle is removed on the next tick.
			if (totalMove < 150) {
				x += Math.cos(moveAngle) * speed;
				y += Math.sin(moveAngle) * speed;
				totalMove += speed;
			}
			else {
				remove = true;
			}
			return remove;
		}
	}
}
