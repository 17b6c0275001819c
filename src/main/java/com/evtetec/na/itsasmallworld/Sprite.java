/*
 * Base for the game's drawable objects. It decodes a raw resource into an RGB_565 bitmap and, when
 * Constant.xScale or yScale differ from 1, swaps in a scaled copy. Each update maps the global
 * position to the screen and rebuilds a translate matrix; subclasses add rotations or scales to
 * that matrix after calling super.update. present then draws whichever bitmap is held. Act,
 * NextAction, End, reset and onCreate are empty hooks for subclasses.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;

public class Sprite {
	// Holds the current calculated positions
	public Point screenPosition = new Point();

	public boolean isTouched = false;
	public boolean isCanBeTouched = false;
	protected boolean isVisible = true;
	public boolean isMoved = false;
	public boolean isActing = false;

	/**
	 * After construction, oldBitmap is null whenever scaling applies, and present draws
	 * scaledBitmap.
	 */
	protected Bitmap oldBitmap;
	/**
	 * Size of the bitmap loaded or scaled most recently; contains uses it, and so do subclass
	 * pivots.
	 */
	public int bitmapWidth;
	public int bitmapHeight;

	protected Paint paint = new Paint();
	protected Matrix matrix = new Matrix();
	
	protected Bitmap scaledBitmap;
	protected Resources res;
	public Point globalPosition;
	
	public Sprite(){
		
	}

	public Sprite(Point globalPosition, Resources res, int bitmapID) {

		oldBitmap = getBitmap(res, bitmapID);
		bitmapWidth = oldBitmap.getWidth();
		bitmapHeight = oldBitmap.getHeight();

		// The int casts drop fractions, so x 10.7 becomes 10.
		this.globalPosition = new Point((int) globalPosition.x,
				(int) globalPosition.y);
		
		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);			
			oldBitmap = null;
		}
		
		// Called from the constructor, so an override runs before the subclass's own field
		// initialisers.
		onCreate();
	}

	public Sprite(Point globalPosition, Resources res, int bitmapID, boolean isCanBeTouched) {
		this(globalPosition,res, bitmapID);
		this.isCanBeTouched = isCanBeTouched;
	}
	
	/**
	 * When scaling applies, the passed bitmap is recycled and must not be used afterwards. With
	 * xScale 1.5, a 200-pixel width becomes 300. With both scales at 1, the same bitmap comes back
	 * untouched.
	 */
	protected Bitmap scaleBitmap(Bitmap originalBitmap) {
				
		if (Constant.xScale != 1.0f || Constant.yScale != 1.0f) {

			bitmapWidth = (int) (originalBitmap.getWidth() * Constant.xScale);
			bitmapHeight = (int) (originalBitmap.getHeight() * Constant.yScale);

			Bitmap temp = Bitmap.createScaledBitmap(originalBitmap,
					bitmapWidth, bitmapHeight, true);			
			originalBitmap.recycle();
			originalBitmap = temp;
		}
		
		return originalBitmap;			   
	}
	
	public boolean isToScale(){
		if (Constant.xScale != 1.0f || Constant.yScale != 1.0f)
			return true;
		else
			return false;
	}
	
	public void onCreate() {		
	}
	
	// Update the screen position of the sprite based on the x offset
	public void update(float xOffset, float passedTime) {
		// Calculate new position
		screenPosition.x = (int)((globalPosition.x - xOffset * 3013.0f) * Constant.xScale);
		screenPosition.y = (int)(globalPosition.y * Constant.yScale);

		// Worked case: global x 2000, xOffset 0.5 and xScale 1 give screen x 2000 − 1506.5 = 493
		// after truncation. The reset here means the pre-operations in subclasses apply in the
		// bitmap's own space.
		matrix.reset();                   
		matrix.postTranslate(screenPosition.x,screenPosition.y); 
	}
	
	/**
	 * Frees both bitmaps and asks for garbage collection after each one.
	 */
	public void recycle() {	
		if (oldBitmap != null) {
			oldBitmap.recycle();
			oldBitmap = null;
			System.gc();			
		}
		
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;	
			System.gc();			
		}		
	}
	
	public void present(Canvas c) {
		if (isVisible) {
			if (oldBitmap != null) {
				c.drawBitmap(oldBitmap, matrix, paint);
			} else {
				c.drawBitmap(scaledBitmap, matrix, paint);
			}
		}
	}  

	Bitmap getBitmap(Resources res, int bitmapID) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 16 bits per pixel and no alpha channel; paint alpha still fades the whole
		// bitmap.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		
		InputStream stream = res.openRawResource(bitmapID);
		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
		try {
			stream.close();
		} catch (IOException e) {
		}
		
		// Side effect: the size of the last decoded bitmap replaces bitmapWidth and bitmapHeight.
		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		
		return bitmap;	
	}

	/**
	 * Inclusive bounds from the unrotated, unscaled screen position; subclass matrix transforms
	 * are not taken into account.
	 */
	public boolean contains(float x, float y) {
		return (x >= screenPosition.x && x <= (screenPosition.x + bitmapWidth)
				&& y >= screenPosition.y && y <= (screenPosition.y + bitmapHeight));
	}

	public void onAreaTouched(MotionEvent event) {

	}

	public void Act(){
		
	}
	
	public void NextAction(){
		
	}
	
	public void End(){
		
	}
	
	public int getAlpah(){
		return paint.getAlpha();
	}
	
	public void setAlpha(int alpha){
		paint.setAlpha(alpha);	
	}
	
	public void setVisible(boolean isVisible){
		this.isVisible = isVisible;
	}
	
	public boolean isVisible(){
		return this.isVisible;
	}
	
	/**
	 * Only the left edge is tested, so a sprite with x below 0 counts as out of sight even when
	 * part of it is on screen.
	 */
	public boolean isInSight(){
		return this.screenPosition.x>=0 && this.screenPosition.x<=Constant.SCREEN_WIDTH;
	}
	
	public void reset(){
		
	}
	
}
