/*
 * Loads packed sprite animations from raw resources on demand and plays them frame by frame. The
 * static maps are caches shared by every instance, and init must run before the first getAnimation
 * because loading looks up resource ids by reflection on the classes it stores. getAnimation
 * splits a key into file and animation name, parses that file once, and wraps the shared
 * AnimationData in a new Animation. Each instance keeps its own frame cursor, timer, end flag and
 * position. loopFrame or nextFrame advance that cursor, and the drawFrame overloads hand it to
 * AnimationData for drawing.
 */
package com.vellafen.squirrelup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public final class Animation {
	private static Context			context;
	private static Class			drawableClass;
	private static Class			rawClass;
	/**
	 * File names are added before parsing starts, so a file that fails to parse is not tried again
	 * until clear().
	 */
	private static HashSet<String>	loadedFiles		= new HashSet<String>();
	/**
	 * Keyed "file_name", the same form getAnimation looks up.
	 */
	private static HashMap<String, AnimationData>	animations		= new HashMap<String, AnimationData>();
	/**
	 * Both slice caches are keyed by slice name across all files, so a sheet used by several files
	 * is read and decoded once.
	 */
	private static HashMap<String, Bitmap>	imagesSet		= new HashMap<String, Bitmap>();
	private static HashMap<String, short[]>	sliceSet		= new HashMap<String, short[]>();
	/**
	 * Anchor bits for drawRegion, which checks BOTTOM before VCENTER and RIGHT before HCENTER.
	 */
	public static final int		LEFT			= 1 << 2;
	public static final int		RIGHT			= 1 << 3;
	public static final int		TOP				= 1 << 4;
	public static final int		BOTTOM			= 1 << 5;
	public static final int		VCENTER			= 1 << 1;
	public static final int		HCENTER			= 1 << 0;
	/**
	 * Transform codes are decoded by AnimationData.drawRegion; any other value makes it throw.
	 */
	static final int			TRANS_NONE		= 0;

	static final int			TRANS_ROT270	= 6;

	static final int			TRANS_ROT90		= 5;

	static final int			TRANS_ROT180	= 3;

	static final int			TRANS_MIRROR	= 2;						// horizontal flip

	static final int			TRANS_MIRROR_ROT180	= 1;					// vertical flip

	static final int			TRANS_MIRROR_ROT270	= 4;					// vertical flip + 90 degree

	static final int			TRANS_MIRROR_ROT90	= 7;					// horizontal flip + 90 degree

	private AnimationData		data;
	private int					frameIndex;
	private boolean				reverse;
	private boolean				end;
	/**
	 * Zero means the timer has not started; the next loopFrame or nextFrame call only records the
	 * tick.
	 */
	private long				last;
	private int					x;
	private int					y;

	public Animation(AnimationData ani) {
		data = ani;
	}

	public static void init(Context c, Class<?> draw, Class<?> raw) {
		context = c;
		drawableClass = draw;
		rawClass = raw;
	}

	public int getFrameIndex() {
		return frameIndex;
	}
	
	public short getFrameCount(){
		return data.getFrameCount();
	}

	/**
	 * getAnimation("hero", 2, 1) builds "hero2_1", which loads file "hero2" and looks up animation
	 * "1".
	 */
	public static Animation getAnimation(String name, int type, int direction) {
		return getAnimation(name + type + "_" + direction);
	}

	public static Animation getAnimation(String name, String type,
			String direction) {
		return getAnimation(name + type + "_" + direction);
	}

	/**
	 * The key is split at its last underscore, so "a_b_c" loads file "a_b". A key with no
	 * underscore past index 0, or one whose file is already loaded, gets no load attempt, and a
	 * missing entry returns null.
	 */
	public static Animation getAnimation(String key) {
		AnimationData ani = animations.get(key);
		if (ani == null) {
			int n = key.lastIndexOf('_');
			if (n > 0) {
				String fileName = key.substring(0, n);
				if (!loadedFiles.contains(fileName)) {
					loadAnimations(fileName);
					ani = animations.get(key);
				}
			}
		}
		return ani != null ? new Animation(ani) : null;
	}

	/**
	 * Instances already handed out keep their own AnimationData references and still draw after
	 * this.
	 */
	public static void clear() {
		loadedFiles.clear();
		imagesSet.clear();
		sliceSet.clear();
		animations.clear();

		System.gc();
	}

	/**
	 * Steps once per tick when more than delay has passed, and wraps to the other end. With
	 * frameNum 4 at frame 3 going forward, it moves to 0 and returns true; the end flag stays set
	 * until a later step that does not wrap.
	 */
	public final boolean loopFrame(long tick) {
		boolean ended = false;
		if (last == 0) {
			last = tick;
		} else {
			if (tick - last > data.delay) {
				last = tick;
				if (reverse) {
					if (--frameIndex < 0) {
						frameIndex = data.frameNum - 1;
						ended = true;
						end = true;
					}
				} else {
					if (++frameIndex == data.frameNum) {
						frameIndex = 0;
						ended = true;
						end = true;
					}
				}
				if (!ended)
					end = false;
			}
		}
		return ended;
	}

	/**
	 * Stops at the last frame, or at frame 0 in reverse. Once there, every later step overshoots
	 * and steps back, so it keeps returning true each time delay passes until resetFrame or
	 * setReverse.
	 */
	public final boolean nextFrame(long tick) {
		boolean ended = false;
		if (last == 0) {
			last = tick;
		} else {
			if (tick - last > data.delay) {
				last = tick;
				if (reverse) {
					if (--frameIndex < 0) {
						frameIndex = 0;
						ended = true;
						end = true;
					}
				} else {
					if (++frameIndex == data.frameNum) {
						frameIndex--;
						ended = true;
						end = true;
					}
				}
			}
		}
		return ended;
	}

	public boolean isEnd() {
		return end;
	}

	public boolean isLastFrame() {
		return frameIndex == data.frameNum - 1;
	}

	public final void drawFrame(Canvas c) {
		data.drawFrame(frameIndex, x, y, c);
	}

	public final void drawFrame(int x, int y, Canvas c) {
		data.drawFrame(frameIndex, x, y, c);
	}

	public final void drawFrame(int frameIndex, Canvas c) {
		data.drawFrame(frameIndex, x, y, c);
	}

	public final void drawFrame(int frameIndex, int x, int y, Canvas c) {
		data.drawFrame(frameIndex, x, y, c);
	}

	/**
	 * Parses slice references, then frames, then named animations, in that order from one stream.
	 * Slice i is read as a short index and a UTF name. Each frame has a short id, an unsigned byte
	 * box count with four shorts per box, and a short part count with five shorts per part. Each
	 * animation has a UTF name, byte range count, four shorts per range, frame count, delay and
	 * frame ids.
	 */
	private static void loadAnimations(String file) {
		loadedFiles.add(file);
		DataInputStream is = null;
		try {
			Field aniField = rawClass.getField("ani_" + file);
			int resid = aniField.getInt(rawClass);
			TypedValue value = new TypedValue();
			is = new DataInputStream(context.getResources().openRawResource(
					resid, value));
			// Coordinates are scaled by screen dpi over resource density using integer division,
			// so 15 at 240 to 320 gives 20, and 7 at 160 to 240 gives 10.
			int fromDensity = 1;
			int toDensity = 1;
			int resourceDensity = value.density;
			int screenDpi = context.getResources().getDisplayMetrics().densityDpi;
			if (resourceDensity > 0 && resourceDensity != screenDpi) {
				fromDensity = resourceDensity;
				toDensity = screenDpi;
			}
			int len = is.readShort();
			Bitmap[] imgs = new Bitmap[len];
			short[][] slices = new short[len][];
			for (int i = 0; i < len; i++) {
				int index = is.readShort();
				String sliceName = is.readUTF();
				if (!sliceSet.containsKey(sliceName)) {
					Field sliceField = rawClass.getField("slices_" + sliceName);
					resid = sliceField.getInt(rawClass);
					DataInputStream sis = new DataInputStream(context
							.getResources().openRawResource(resid, value));
					int sliceFromDensity = 1;
					int sliceToDensity = 1;
					resourceDensity = value.density;
					screenDpi = context.getResources().getDisplayMetrics().densityDpi;
					if (resourceDensity > 0 && resourceDensity != screenDpi) {
						sliceFromDensity = resourceDensity;
						sliceToDensity = screenDpi;
					}
					// Four shorts per slice, the source x and y first and width and height at
					// offsets 2 and 3, as drawFrame reads them.
					int sliceLen = sis.readShort() << 2;
					short[] a = new short[sliceLen];
					for (int j = 0; j < sliceLen; j++) {
						a[j] = (short) (sis.readShort() * sliceToDensity / sliceFromDensity);
					}
					slices[index] = a;

					Field imgField = drawableClass.getField("slices_" + sliceName);
					imgs[index] = T.loadBitmap(imgField.getInt(drawableClass));
					sis.close();
					sliceSet.put(sliceName, slices[index]);
					// A null bitmap is not cached, yet its slice data is, so a later file reusing
					// the name gets a null image.
					if (imgs[index] != null) {
						imagesSet.put(sliceName, imgs[index]);
					}
				}
				else{
					slices[index] = sliceSet.get(sliceName);
					imgs[index] = imagesSet.get(sliceName);
				}
			}
			len = is.readShort();
			short[][] frames = new short[len][];
			short[][][] collision = new short[len][][];
			for (int i = 0; i < len; i++) {
				int num = is.readShort();
				// Masking reads the count as 0 to 255; zero leaves the entry null, which
				// intersects treats as no boxes.
				int colLen = is.read() & 0xff;
				if (colLen > 0) {
					collision[num] = new short[colLen][4];
					for (int j = 0; j < colLen; j++) {
						collision[num][j][0] = (short) (is.readShort() * toDensity / fromDensity);
						collision[num][j][1] = (short) (is.readShort() * toDensity / fromDensity);
						collision[num][j][2] = (short) (is.readShort() * toDensity / fromDensity);
						collision[num][j][3] = (short) (is.readShort() * toDensity / fromDensity);
					}
				}

				int size = is.readShort();
				frames[num] = new short[size * 5];
				for (int j = 0, k = 0; j < size; j++) {
					frames[num][k++] = is.readShort(); // image
					frames[num][k++] = is.readShort(); // slices
					frames[num][k++] = (short) (is.readShort() * toDensity / fromDensity); // x
					frames[num][k++] = (short) (is.readShort() * toDensity / fromDensity); // y
					frames[num][k++] = is.readShort(); // trans
				}
			}

			len = is.readShort();
			for (int i = 0; i < len; i++) {
				String name = is.readUTF();
				// readByte is signed, so only a positive count builds the Rect array.
				int rangeCount = is.readByte();
				Rect[] ranges = null;
				if (rangeCount > 0) {
					ranges = new Rect[rangeCount];
					for (int j = 0; j < rangeCount; j++) {
						int x = is.readShort() * toDensity / fromDensity;
						int y = is.readShort() * toDensity / fromDensity;
						int w = is.readShort() * toDensity / fromDensity;
						int h = is.readShort() * toDensity / fromDensity;

						ranges[j] = new Rect(x, y, x + w, y + h);
					}
				}
				short frameCount = is.readShort();
				short delay = is.readShort();
				AnimationData ani = new AnimationData(frameCount);
				ani.ranges = ranges;
				for (int j = 0; j < frameCount; j++) {
					int num = is.readShort();
					// Frames are shared by reference among animations that use the same frame id.
					ani.frames[j] = frames[num];
					ani.collision[j] = collision[num];
				}
				ani.delay = delay;
				ani.slicesImage = imgs;
				ani.slices = slices;
				animations.put(file + "_" + name, ani);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("file not found " + file);
		} finally {

			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
			System.gc();
		}
	}

	public void setFrameIndex(int index) {
		this.frameIndex = index;

	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public static Bitmap getImage(String key) {
		return imagesSet.get(key);
	}

	public Rect[] getRect() {
		return data.ranges;
	}

	/**
	 * Tests each of this animation's ranges, offset by this x and y, against the other's boxes for
	 * its current frame, offset by its x and y. Comparisons are strict, so boxes that only touch
	 * edges do not hit. On the first hit, r receives that box in the same coordinates.
	 */
	public boolean intersects(Animation ani, Rect r) {
		if (data.ranges != null && ani.data.collision[ani.frameIndex] != null) {
			for (int i = 0; i < data.ranges.length; i++) {
				Rect rs = data.ranges[i];
				short[][] fs = ani.data.collision[ani.frameIndex];
				for (int j = 0; j < fs.length; j++) {
					int x1 = fs[j][0] + ani.x;
					int x2 = x1 + fs[j][2];
					int y1 = fs[j][1] + ani.y;
					int y2 = y1 + fs[j][3];
					if (x1 < rs.right + x && y1 < rs.bottom + y && x2 > rs.left + x && y2 > rs.top + y) {
						if (r != null) r.set(x1, y1, x2, y2);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The cursor jumps to the last frame even when b is false, and the timer and end flag are
	 * reset.
	 */
	public void setReverse(boolean b) {
		reverse = b;
		frameIndex = data.frameNum - 1;
		last = 0;
		end = false;
	}

	public void resetFrame() {
		frameIndex = 0;
		last = 0;
		end = false;
	}
}
