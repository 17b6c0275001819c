/*
 * Shows one of several wave bitmaps, chosen at random at construction. If isToScale holds, each
 * bitmap is replaced by a scaled copy and its original slot set to null, so present draws from
 * whichever array still holds that index. While xOffset is at least 0.25, every update picks a new
 * random index.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Wave extends Sprite {

	/**
	 * Both arrays hold one slot for each resource id.
	 */
	private Bitmap[] oldBitmaps;
	private Bitmap[] scaledBitmaps;

	private int bitmapIndex;
	private Random rand = new Random();
	
	public Wave(Resources res, int[] waves) {
		oldBitmaps = new Bitmap[waves.length];
		scaledBitmaps = new Bitmap[waves.length];
		for(int i = 0; i < waves.length; i++){
			oldBitmaps[i] = getBitmap(res, waves[i]);
			if (isToScale() ){
				scaledBitmaps[i] = scaleBitmap(oldBitmaps[i]);
				oldBitmaps[i] = null;
			}
		}
		bitmapIndex = rand.nextInt(waves.length);

		globalPosition = new Point();
	}

	@Override
	public void update(float xOffset, float deltatime) {
		super.update(xOffset, deltatime);
		
		//update image
		if(xOffset >= 0.25){
			int newIndex = rand.nextInt(oldBitmaps.length);
			// Picks again until the index differs, so consecutive images never repeat; with a
			// single image this would never end, hence the length check.
			while(newIndex == bitmapIndex && oldBitmaps.length > 1){
				newIndex = rand.nextInt(oldBitmaps.length);
			}
			bitmapIndex = newIndex;			
			return;
		}
	}

	@Override
	public void present(Canvas c) {
		if(oldBitmaps[bitmapIndex] != null)
			c.drawBitmap(oldBitmaps[bitmapIndex], matrix, paint);
		else
			c.drawBitmap(scaledBitmaps[bitmapIndex], matrix, paint);
	}
}
