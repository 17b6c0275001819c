/*
 * Shows a rain strip by copying a window of rain_height bitmap rows into a fixed screen rectangle
 * of the same height. The window moves up by RAIN_VELOCITY rows on each update, whatever
 * passedTime is. Once its top goes above the bitmap, present draws it in two pieces so that it
 * wraps around. When its bottom reaches zero, rainInit puts it back at the bottom of the bitmap.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Rain extends Sprite {

	private int rain_height;
	private int rain_top;
	private int rain_bottom;

	public Rain(Point globalPosition, Resources res,
			int bitmapID) {

		super(globalPosition, res, bitmapID);
		
		// Integer division: a 600-row bitmap with a divisor of 3 gives a 200-row window.
		rain_height = bitmapHeight / Constant.RAIN_HEIGHT_DIVIDE;
		
		rainInit();
	}

	public void update(float xOffset, float passedTime) {
		super.update(xOffset, passedTime);
		
		rain_top -= Constant.RAIN_VELOCITY;
		rain_bottom -= Constant.RAIN_VELOCITY;

		// Restarts once the window has scrolled fully past row 0.
		if (rain_bottom <= 0)
			rainInit();
	}

	public void present(Canvas c) {
		if (isVisible) {
			if (oldBitmap != null) {
				// The whole window lies inside the bitmap, so one copy fills the destination.
				if(rain_top>=0){
					c.drawBitmap(oldBitmap, new Rect(0, rain_top,
							bitmapWidth, rain_bottom), new Rect(
							(int) screenPosition.x, (int) screenPosition.y,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height), paint);
				}
				else{
					// Split case: rows 0 to rain_bottom fill the lower part of the destination,
					// and the last rows of the bitmap fill the top. With height 600, window 200
					// and rain_bottom 50, source rows 0–50 go to y+150..y+200 and rows 450–600 go
					// to y..y+150.
					c.drawBitmap(oldBitmap, new Rect(0, 0,
							bitmapWidth, rain_bottom), new Rect(
							(int) screenPosition.x, (int) screenPosition.y + rain_height - rain_bottom,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height), paint);
					
					c.drawBitmap(oldBitmap, new Rect(0, bitmapHeight - rain_height + rain_bottom,
							bitmapWidth, bitmapHeight), new Rect(
							(int) screenPosition.x, (int) screenPosition.y,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height - rain_bottom), paint);					
				}
			} else {
				if(rain_top>=0){
					c.drawBitmap(scaledBitmap, new Rect(0, rain_top,
							bitmapWidth, rain_bottom), new Rect(
							(int) screenPosition.x, (int) screenPosition.y,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height), paint);
				}
				else{
					c.drawBitmap(scaledBitmap, new Rect(0, 0,
							bitmapWidth, rain_bottom), new Rect(
							(int) screenPosition.x, (int) screenPosition.y + rain_height - rain_bottom,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height), paint);
					
					c.drawBitmap(scaledBitmap, new Rect(0, bitmapHeight - rain_height + rain_bottom,
							bitmapWidth, bitmapHeight), new Rect(
							(int) screenPosition.x, (int) screenPosition.y,
							(int) screenPosition.x + bitmapWidth,
							(int) screenPosition.y + rain_height - rain_bottom), paint);					
				}
			}
		}
	}
	
	/**
	 * Places the window on the bottom rain_height rows of the bitmap.
	 */
	private void rainInit(){
		rain_bottom = bitmapHeight;
		rain_top = bitmapHeight - rain_height;
	}
	
}
