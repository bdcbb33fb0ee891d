/*
 * Animates feather bitmaps dropping from one point. Each particle falls at its own steady 5–10 px
 * per tick, jitters sideways by a fresh random step each tick and spins 50 degrees per tick.
 * logic() moves and prunes particles and returns true once all are gone. draw() rotates each
 * bitmap about its centre and places its top-left at the particle position.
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

public class MyEffect {
	private Random rdNum = new Random();
	private ArrayList<Data> data = new ArrayList<Data>();
	/**
	 * Static, so all instances share it, and each constructor reassigns it.
	 */
	private static Bitmap effectImage;
	private Matrix matrix = new Matrix();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyEffect(float x, float y, int num) {
		effectImage = T.loadBitmap(R.drawable.feather);
		for (int i = 0; i < num; i++) {
			data.add(new Data(x, y));
		}
	}

	public boolean logic() {
		boolean remove = false;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).logic()) {
				// Decrementing i keeps the element shifted into slot i from being skipped.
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
			matrix.setRotate(data.get(i).getAngle(), effectImage.getWidth() / 2, effectImage.getHeight() / 2);
			matrix.postTranslate(data.get(i).getX(), data.get(i).getY());
			canvas.drawBitmap(effectImage, matrix, paint);
		}
	}

	class Data {
		private int angle;
		private float x, y,xSpeed, ySpeed, totalMove;

		public Data(float x, float y) {
			this.x = x;
			this.y = y;
			ySpeed = 5 + rdNum.nextFloat() * 5;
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
			boolean remove = false;
			// This is redrawn from −15 to 15 every tick, so the sideways motion jitters rather
			// than drifts.
			xSpeed=rdNum.nextFloat()*30-15;
			angle += 50;
			// Only vertical travel counts: at ySpeed 5 the particle moves 20 times to reach 100
			// and is removed on the next tick.
			if (totalMove < 100) {
				x+=xSpeed;
				y+=ySpeed;
				totalMove += ySpeed;
			}
			else {
				remove = true;
			}
			return remove;
		}
	}
}
