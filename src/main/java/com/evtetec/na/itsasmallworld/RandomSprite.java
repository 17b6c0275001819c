/*
 * A sprite that shows one bitmap, picked at random from a list of resource ids. setAnRandomImage
 * frees the current bitmap and loads a different id, scaling it the same way the constructor does.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;

import java.util.Random;

public class RandomSprite extends Sprite {

	public float waitedTime = 0;
	public boolean isShown = false;

	Random random;

	private int bitmapIndex;
	private int[] ids;

	RandomSprite(Point globalPosition, Resources res, int[] ids) {

		this.ids = ids;
		 
		this.globalPosition = new Point(globalPosition);
		random = new Random();
		// nextInt needs a non-empty array; an empty ids array throws here.
		bitmapIndex = random.nextInt(ids.length);
		this.res = res;
		this.oldBitmap = this.getBitmap(res, ids[bitmapIndex]);
		bitmapHeight = oldBitmap.getHeight();
		bitmapWidth = oldBitmap.getWidth();
		
		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);
			oldBitmap = null;
		}
		
		onCreate();
	}
	
	/**
	 * Expects a bitmap to be held, in oldBitmap or scaledBitmap; if both are null, the else branch
	 * throws.
	 */
	public void setAnRandomImage() {

		if (oldBitmap != null) {
			oldBitmap.recycle();
			oldBitmap = null;
		} else {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		int newBitmapIndex = bitmapIndex;

		// Retries until the index differs; with only one id it keeps that one.
		while (newBitmapIndex == bitmapIndex && ids.length > 1) {
			newBitmapIndex = random.nextInt(ids.length);
		}

		bitmapIndex = newBitmapIndex;

		// getBitmap also resets bitmapWidth and bitmapHeight, so contains uses the new image's
		// size.
		oldBitmap = this.getBitmap(res, ids[bitmapIndex]);
		
		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);
			oldBitmap = null;
		}
	}
	
	public void update(float xOffset, float passedTime) {
		super.update(xOffset, passedTime);
	}
	
}
