package com.vellafen.squirrelup.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * One named animation. Per-frame part lists and collision boxes are indexed by frame. The slice
 * tables and bitmaps are indexed by the part's image number and are shared by every animation from
 * the same file.
 */
class AnimationData {
	private Matrix		tmpMatrix	= new Matrix();
	Rect[]				ranges;
	short				frameNum;
	short[][]			frames;
	
	short[][][]			collision;
	short				delay;

	short[][]			slices;

	/**
	 * Only TRANS_MIRROR changes drawing; any other value draws the parts as stored.
	 */
	short				transform;

	Bitmap[]			slicesImage;

	AnimationData(short frames) {
		this.frameNum = frames;
		this.frames = new short[frames][];
		collision = new short[frames][][];
	}
	
	public short getFrameCount(){
		return frameNum;
	}

	public final void drawFrame(int frameIndex, int x, int y, Canvas c) {
		short[] fs = frames[frameIndex];
		// Five shorts per part, so the length must be a multiple of 5.
		for (int i = 0, l = fs.length; i < l;) {
			int img = fs[i++];
			int slice = fs[i++];
			int xx = fs[i++];
			int yy = fs[i++];
			int trans = fs[i++];

			short[] sl = slices[img];

			// Four shorts per slice, so slice 3 starts at 12.
			int index = slice << 2;

			int w = sl[index + 2];
			int h = sl[index + 3];

			// Mirroring reflects each part about x, so a part at offset 10 and width 20 drawn at
			// x=100 spans 70 to 90. Each part transform is swapped for its mirrored counterpart,
			// and TRANS_NONE becomes TRANS_MIRROR.
			if (transform == Animation.TRANS_MIRROR) {
				yy += y;
				if (trans == Animation.TRANS_MIRROR_ROT180)
					trans = Animation.TRANS_ROT180;
				else if (trans == Animation.TRANS_MIRROR)
					trans = Animation.TRANS_NONE;
				else if (trans == Animation.TRANS_ROT180)
					trans = Animation.TRANS_MIRROR_ROT180;
				else if (trans == Animation.TRANS_MIRROR_ROT90)
					trans = Animation.TRANS_ROT270;
				else if (trans == Animation.TRANS_ROT90)
					trans = Animation.TRANS_MIRROR_ROT270;
				else if (trans == Animation.TRANS_MIRROR_ROT270)
					trans = Animation.TRANS_ROT90;
				else if (trans == Animation.TRANS_ROT270)
					trans = Animation.TRANS_MIRROR_ROT90;
				else
					trans = transform;
				// quarter-turned slices are mirrored across their height
				xx = x - (xx + (trans >= Animation.TRANS_MIRROR_ROT270 ? h : w));
				drawRegion(c, slicesImage[img], sl[index], sl[index + 1], w, h, trans, xx, yy,
						Animation.TOP | Animation.LEFT);
			} else {
				xx += x;
				yy += y;
				drawRegion(c, slicesImage[img], sl[index], sl[index + 1], w, h, trans, xx, yy,
						Animation.TOP | Animation.LEFT);
			}

		}
	}

	/**
	 * Draws a region of an image into the canvas, possibly transforming
	 * (mirroring, rotating) the region before drawing.
	 * 
	 * @param c
	 *            destination canvas for drawing
	 * @param img
	 *            source image to take pixels from
	 * @param x_src
	 *            x position of left upper corner of the source region
	 * @param y_src
	 *            y position of left upper corner of the source region
	 * @param width
	 *            width of the source region
	 * @param height
	 *            height of the source region
	 * @param transform
	 *            type of transform
	 * @param x_dst
	 *            x position in the destination where to draw the transformed
	 *            image
	 * @param y_dst
	 *            y position in the destination where to draw the transformed
	 *            image
	 * @param anchor
	 *            anchor point for positioning.
	 */
	private void drawRegion(Canvas c, Bitmap img, int x_src, int y_src, int width,
			int height, int transform, int x_dst, int y_dst, int anchor) {
		// The matrix places the whole bitmap so the source region lands at the destination. The
		// clip then hides the rest of the sheet. Quarter turns swap dW and dH. Codes outside 0 to
		// 7 throw.
		tmpMatrix.reset();

		int dW = width;
		int dH = height;

		switch (transform) {

		case Animation.TRANS_NONE:
			// Example: source (32,16) drawn at (100,50) translates by (68,34).
			tmpMatrix.setTranslate(x_dst - x_src, y_dst - y_src);
			break;

		case Animation.TRANS_ROT90:
			tmpMatrix.setRotate(90);
			tmpMatrix.postTranslate(x_dst + y_src + height, y_dst - x_src);
			dW = height;
			dH = width;
			break;

		case Animation.TRANS_MIRROR_ROT270:
			tmpMatrix.setScale(-1f, 1f);
			tmpMatrix.postRotate(270);
			tmpMatrix.postTranslate(x_dst - y_src, y_dst - x_src);
			dW = height;
			dH = width;
			break;

		case Animation.TRANS_ROT180:
			tmpMatrix.setRotate(180);
			tmpMatrix.postTranslate(x_dst + width + x_src, y_dst + height + y_src);
			break;

		case Animation.TRANS_MIRROR_ROT180:
			tmpMatrix.setScale(-1f, 1f);
			tmpMatrix.postRotate(180);
			tmpMatrix.postTranslate(x_dst - x_src, y_dst + height + y_src);
			break;

		case Animation.TRANS_ROT270:
			tmpMatrix.setRotate(270);
			tmpMatrix.postTranslate(x_dst - y_src, y_dst + width + x_src);
			dW = height;
			dH = width;
			break;

		case Animation.TRANS_MIRROR_ROT90:
			tmpMatrix.setScale(-1f, 1f);
			tmpMatrix.postRotate(90);
			tmpMatrix.postTranslate(x_dst + y_src + height, y_dst + x_src + width);
			dW = height;
			dH = width;
			break;

		case Animation.TRANS_MIRROR:
			tmpMatrix.setScale(-1f, 1f);
			tmpMatrix.postTranslate(x_dst + x_src + width, y_dst - y_src);
			break;

		default:
			throw new IllegalArgumentException("Bad transform");
		}

		if ((anchor & Animation.BOTTOM) != 0) {
			tmpMatrix.postTranslate(0, -dH);
			y_dst -= dH;
		} else if ((anchor & Animation.VCENTER) != 0) {
			// >> 1 rounds odd sizes down.
			tmpMatrix.postTranslate(0, -(dH >> 1));
			y_dst -= dH >> 1;
		}

		if ((anchor & Animation.RIGHT) != 0) {
			tmpMatrix.postTranslate(-dW, 0);
			x_dst -= dW;
		} else if ((anchor & Animation.HCENTER) != 0) {
			tmpMatrix.postTranslate(-(dW >> 1), 0);
			x_dst -= dW >> 1;
		}
		// save/restore keeps the clip from leaking into later draws.
		c.save();
		c.clipRect(x_dst, y_dst, x_dst + dW, y_dst + dH);
		c.drawBitmap(img, tmpMatrix, null);
		c.restore();
	}

	/**
	 * Matches by identity. The array is shared by all animations from one file, so all of them
	 * change.
	 */
	public void replaceImage(Bitmap old, Bitmap img) {
		for (int i = 0; i < slicesImage.length; i++)
			if (slicesImage[i] == old) slicesImage[i] = img;
	}
}
