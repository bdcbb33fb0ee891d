/*
 * A column of wall tiles on the left (direction 0) or right (direction 1) edge that moves by
 * moveSpeed each frame and adds tiles at its leading end so the screen stays covered. While it
 * scrolls down, it stacks a tile above the top one and drops tiles that reach T.getHeight(). After
 * setOver reverses the speed, it appends tiles below the bottom one and stops dropping any. Tile
 * positions live in wallPoint, which logic and draw both walk in order.
 */
package com.vellafen.squirrelup.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.vellafen.squirrelup.R;
import com.vellafen.squirrelup.util.T;

import java.util.ArrayList;

public class Wall implements Element {

	private static Bitmap wallImage = T.loadBitmap(R.drawable.wall);
	
	/**
	 * Holds the anchor point of each tile, ordered from top (index 0) to bottom.
	 */
	private ArrayList<Point> wallPoint = new ArrayList<Point>();
	
	private Matrix matrix = new Matrix();
	
	private int direction;
	
	private int moveSpeed;
	
	private boolean over;
	
	
	public Wall (int dir, int speed) {
		
		this.moveSpeed = speed;
		
		this.direction = dir;
		
		initPos();
	}
	
	@Override
	public void logic() {
		
		for (int i = 0; i < wallPoint.size(); i++) {
			
			if (!over) {
				
				// This is checked only at index 0: once the top tile has moved down to y >=
				// -height, a new tile is inserted one height above it, so no gap opens at the top.
				if (i == 0 && wallPoint.get(i).y >= -wallImage.getHeight()) {
					
					switch(direction) {
					case 0:
						
						wallPoint.add(0, new Point(0, wallPoint.get(0).y - wallImage.getHeight()));
						
						break;
					case 1:
						
						wallPoint.add(0, new Point(T.getWidth(), wallPoint.get(0).y - wallImage.getHeight()));
						
						break;
					}
				}
			}
			else {
				
				// When moving upward after setOver, the bottom tile gets a successor one height
				// below it while it is still above T.getHeight().
				if (i == wallPoint.size() -1 && wallPoint.get(i).y < T.getHeight()) {
					
					switch(direction) {
					case 0:
						
						wallPoint.add(wallPoint.size(), new Point(0, wallPoint.get(i).y + wallImage.getHeight()));
						
						break;
					case 1:
						
						wallPoint.add(wallPoint.size(), new Point(T.getWidth(), wallPoint.get(i).y + wallImage.getHeight()));
						
						break;
					}
				}
			}
			
			wallPoint.get(i).y += moveSpeed;
			
			// Tiles are discarded only while scrolling down; after setOver the list only grows.
			if (!over && wallPoint.get(i).y >= T.getHeight()) {
				
				wallPoint.remove(i);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		
		for (int i = 0; i < wallPoint.size(); i++) {
			
			updateMatrix(i);
			
			canvas.drawBitmap(wallImage, matrix, null);
		}
	}

	@Override
	public void setPosX(int x) {
		
		
	}

	@Override
	public void setPosY(int y) {
		
		
	}
	
	@Override
	public boolean isRemove() {
		
		return false;
	}
	
	@Override
	public int getPosX() {
		
		return 0;
	}

	@Override
	public int getPosY() {
		
		return 0;
	}
	
	@Override
	public int getKind() {
		
		return -1;
	}
	
	@Override
	public int getElementWidth() {
		
		return wallImage.getWidth();
	}

	@Override
	public int getElementHeight() {
		
		return wallImage.getHeight();
	}
	
	public static int wallWidth() {
		
		return wallImage.getWidth();
	}
	
	public static int wallHeight() {
		
		return wallImage.getHeight();
	}
	
	private void updateMatrix (int index) {
		
		if (direction == 1) {
			
			matrix.setScale(-1, 1);
			// Scale -1 mirrors the tile about x = 0, so for the right wall at x = T.getWidth() it
			// extends leftward onto the screen.
			matrix.postTranslate(wallPoint.get(index).x, wallPoint.get(index).y);
		}
		else {
			
			matrix.setTranslate(wallPoint.get(index).x, wallPoint.get(index).y);
		}
	}
	
	private void initPos () {
		
		// Example: with tile height 100 and T.getHeight() 800, tiles are placed at y = -100, 0,
		// ..., 700, nine in all, with one spare above the screen.
		for (int tempY = -wallImage.getHeight(); tempY < T.getHeight(); tempY += wallImage.getHeight()) {
			
			switch(direction) {
			case 0:

				wallPoint.add(new Point(0, tempY));

				break;
			case 1:

				wallPoint.add(new Point(T.getWidth(), tempY));

				break;
			}
		}
	}
	
	@Override
	public void setOver() {
		
		over = true;
		
		moveSpeed = -moveSpeed;
	}
	
	@Override
	public void stopMove() {
	    
	    moveSpeed = 0;
	}
	
	@Override
	public Rect getRect() {
		return null;
	}
	
	@Override
	public void setBroken(boolean broken) {
	    
	    
	}
	
	@Override
	public boolean isBroken() {
	    
	    return false;
	}
	
	@Override
	public void setSpeed(int speed) {
	    
	    this.moveSpeed = speed;
	}
}
