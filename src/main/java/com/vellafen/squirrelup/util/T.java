package com.vellafen.squirrelup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Random;

/**
 * Shared static state for the game. setContext, setDensity and setScreen must run before
 * loadBitmap, d, getWidth or getHeight give usable results.
 */
public class T {	
	private static int soundVolume=1;
	private static float density;
	private static int offset;
	private static int screenWidth, screenHeight;
	private static Context context;
	private static Random rdNum=new Random(); 
	/**
	 * Up to three sound streams can play at once.
	 */
	private static SoundPool soundPool=new SoundPool(3, AudioManager.STREAM_MUSIC,100);	
	private static HashMap<String, Integer> soundMap=new HashMap<String, Integer>();
	private static MediaPlayer musicPlayer;
	
	
	public static Bitmap loadBitmap(int rid){
		return BitmapFactory.decodeResource(context.getResources(), rid);
	}
	
	public static HashMap<String, Integer> getSoundMap(){
		return soundMap;
	}
	
	public static MediaPlayer getMusicPlayer(){
		return musicPlayer;
	}
	
	public static void setMusicPlayer(Context c, int rid){
		// create returns null when the player cannot be made, so getMusicPlayer can return null
		// afterwards.
		musicPlayer=MediaPlayer.create(c, rid);	
		if(musicPlayer!=null)musicPlayer.setLooping(true);
	}
	
	public static SoundPool getSoundPool(){
		return soundPool;
	}
	
	public static int getSoundVolume() {
		return soundVolume;
	}
	
	public static void setSoundVolume(int level) {
		T.soundVolume = level;
	}
	
	public static void setDensity(float d){
		density=d;
	}
	
	public static void setOffset(int offset){
		T.offset=offset;
	}
	
	public static void setScreen(int w,int h){
		screenWidth=w;
		screenHeight=h;
	}
	
	public static void setContext(Context c){
		context=c;
	}
	
	public static int d(int value){
		// The result is truncated, not rounded: 3 at density 1.5 gives 4.
		return (int) (value*density);
	}
	
	public static int getWidth(){
		return screenWidth;
	}
	
	public static int getHeight(){
		return screenHeight;
	}
	
	public static Context getContext(){
		return context;
	}
	
	public static int getIntNum(int maxNum){
		// Returns 0 to maxNum-1; maxNum must be positive.
		return rdNum.nextInt(maxNum);
	}
	
	public static int getIntNum(int minNum, int maxNum){
		// Both ends are included: (3, 5) calls nextInt(3) and returns 3, 4 or 5.
		return minNum+rdNum.nextInt(maxNum+1-minNum);
	}
	
	public static int getOffset(){
		return offset;
	}
	
	/**Show a number on screen along the x axis, drawn from the last digit leftwards
	 * @param image Digit strip image (0-9 side by side)
	 * @param x Horizontal position of the last digit's left edge
	 * @param y Vertical position of the number's top edge
	 * @param num Number to show
	 * @param canvas Canvas to draw on
	 */
	public static void drawNumFront(Bitmap image, float x, float y, int num, Canvas canvas) {
		// The width is divided as an int before becoming a float, so a 205-pixel strip gives
		// 20-pixel digits.
		float w=image.getWidth()/10;
		// A do-while draws at least one digit, so 0 still shows as "0".
		do{
			int n = num % 10;	
			canvas.save();
			// Only one digit cell is visible. The strip is shifted left by n*w so digit n lands in
			// it: n=3, w=20 draws the strip at x-60.
			canvas.clipRect(x, y, x+w, y+image.getHeight(), Region.Op.INTERSECT);
			canvas.drawBitmap(image, x-n*w, y, null);
			x=x-w;
			num/=10;
			// Puts back the clip saved above, so later drawing is not confined to the last digit
			// cell.
			canvas.restore();
		}while(num>0);
	}
	
	
	
	/**Show a number on screen along the x axis, starting at x (up to six digits)
	 * @param image Digit strip image (0-9 side by side)
	 * @param x Horizontal position of the first digit's left edge
	 * @param y Vertical position of the number's top edge
	 * @param num Number to show
	 * @param canvas Canvas to draw on
	 */
	public static void drawNumBack(Bitmap image, float x, float y, int num, Canvas canvas) {
		float w=image.getWidth()/10;
		// Moves x right by (digits-1)*w so the leftmost digit ends at the given x. For 345 with
		// w=20 and x=100, digits land at 100, 120 and 140. Seven or more digits get no shift.
		if(num>9 && num<100)x=x+w;
		else if(num>99 && num<1000)x=x+2*w;
		else if(num>999 && num<10000)x=x+3*w;
		else if(num>9999 && num<100000)x=x+4*w;
		else if(num>99999 && num<1000000)x=x+5*w;
		do{
			int n = num % 10;	
			canvas.save();
			canvas.clipRect(x, y, x+w, y+image.getHeight(), Region.Op.INTERSECT);
			canvas.drawBitmap(image, x-n*w, y, null);
			x=x-w;
			num/=10;
			canvas.restore();
		}while(num>0);
	}
	
	/**Show a number on screen along the x axis, centered around x (up to six digits)
	 * @param image Digit strip image (0-9 side by side)
	 * @param x Horizontal position of the number's center, minus half a digit width
	 * @param y Vertical position of the number's top edge
	 * @param num Number to show
	 * @param canvas Canvas to draw on
	 */
	public static void drawNumCenter(Bitmap image, float x, float y, int num, Canvas canvas) {
		float w=image.getWidth()/10;
		
		// Half the shift used in drawNumBack: a three-digit number moves x by w.
		if(num>9 && num<100)x=x+w/2;
		else if(num>99 && num<1000)x=x+w;
		else if(num>999 && num<10000)x=(float)(x+w*1.5);
		else if(num>9999 && num<100000)x=x+w*2;
		else if(num>99999 && num<1000000)x=(float)(x+w*2.5);
		
		do{
			int n = num % 10;	
			canvas.save();
			canvas.clipRect(x, y, x+w, y+image.getHeight(), Region.Op.INTERSECT);
			canvas.drawBitmap(image, x-n*w, y, null);
			x=x-w;
			num/=10;
			canvas.restore();
		}while(num>0);
	}
}
