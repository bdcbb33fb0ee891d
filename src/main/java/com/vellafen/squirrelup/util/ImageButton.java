/*
 * Holds a clickable bitmap button whose placement point is its bottom-center, keeping a hit
 * rectangle matched to its position and image size. Each setter recomputes the rectangle, and
 * isPressed tests a touch against it unless the pressed flag blocks it.
 */
package com.vellafen.squirrelup.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;

public class ImageButton{
	private Bitmap buttonImage;
	private RectF buttonRect;
	private int buttonID;
	private float posX;
	private float posY;
	private Context context;
	private boolean pressed;
	private int soundID;

	private static SoundPool soundPlay=new SoundPool(100,AudioManager.STREAM_MUSIC,100) ;
	
	/**
	 * For a 100×40 image at (240,400), the left edge is 190 and the top 360, giving the rectangle
	 * (190,360,290,400).
	 */
	public ImageButton(Context c, float x, float y,int imageID,int buttonID,int sound){
		context=c;
		buttonImage =BitmapFactory.decodeResource(context.getResources(),imageID);
		posX = x - buttonImage.getWidth()/2;
		posY = y - buttonImage.getHeight();
		this.buttonID=buttonID;
		buttonRect=new RectF(posX,posY,posX+buttonImage.getWidth(),posY+buttonImage.getHeight());
	}
	
	public void draw(Canvas c){
		c.drawBitmap(buttonImage, posX, posY, null);
	}
	
	/**
	 * Returns false for every point while the pressed flag is set.
	 */
	public boolean isPressed(float x, float y){
		return pressed?false: (buttonRect.contains(x, y));
	}
	
	public void setPress(boolean b){
		pressed=b;
	}
	
	public void setPosX(int xPos){
		posX=xPos - buttonImage.getWidth()/2;
		updateButtonRect();
	}
	
	public void setPosY(int yPos){
		posY=yPos - buttonImage.getHeight();
		updateButtonRect();
	}
	
	/**
	 * posX and posY keep the old top-left corner, so a new image of another size no longer sits on
	 * the first anchor.
	 */
	public void setButtonImage(int id){
		buttonImage = BitmapFactory.decodeResource(context.getResources(), id);
		updateButtonRect();
	}
	
	/**
	 * After the centered placement, adding half the width makes the given x the left edge;
	 * setRightAlign makes it the right edge instead.
	 */
	public void setLeftAlign(){
		posX += buttonImage.getWidth()/2;
		updateButtonRect();
	}
	
	public void setRightAlign(){
		posX -= buttonImage.getWidth()/2;
		updateButtonRect();
	}
	
	public int getButtonID(){
		return buttonID;
	}
	
	public float getPosX(){
		return posX;
	}
	public float getPosY(){
		return posY;
	}
	public int getWidth(){
		return buttonImage.getWidth();
	}
	public int getHeight(){
		return buttonImage.getHeight();
	}
	private void updateButtonRect(){
		buttonRect.set(posX, posY, posX+buttonImage.getWidth(), posY+buttonImage.getHeight());
	}
}
