/*
 * Plays a list of bitmap resources as frames, keeping only the current frame loaded. update maps
 * the global position to screen space and rebuilds the matrix as a pure translation, then moves to
 * the next frame once accumulated deltaTime passes framDuration. present pre-scales that matrix
 * and draws, so each present needs a fresh update or the scale compounds. animate starts playback,
 * and a non-looping run ends in onAnimationEnd, which returns to frame 0.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class AnimatedSprite extends Sprite {
	
	protected int animateIndex =0;
	public boolean isAnimating = false;
	protected float passedTime = 0;
	public float framDuration;
	protected boolean isLoop = false;
	protected boolean isPaused = false;
	protected int animateNum;
	public int bitmapWidth;
	public int bitmapHeight;
	
	protected int[] ids;

	/**
	 * ids must hold at least one id because ids[0] is loaded at once; if that bitmap is null, the
	 * size fields stay 0 and contains covers only a single point.
	 */
	public AnimatedSprite(Point position, Resources res, int[] ids) {
		globalPosition = new Point(position.x, position.y);
		animateNum = ids.length;
		this.ids = ids;
		this.res = res;
		oldBitmap = getBitmap(res, ids[0]);
		if (oldBitmap != null) {
			bitmapWidth = oldBitmap.getWidth();
			bitmapHeight = oldBitmap.getHeight();
		}
		onCreate();
	}
	
	@Override
	public void onCreate() {
		
	}
	
	public AnimatedSprite(Point position, Resources res, int[] ids, boolean isCanBeTouched) {
		this(position, res, ids);
		this.isCanBeTouched = isCanBeTouched;
	}
	
	@Override
	public void update(float xOffset, float deltaTime) {
		// Example: global x 1500, xOffset 0.5 and xScale 1 give 1500 - 1506.5 = -6.5, which is
		// truncated to -6.
		screenPosition.x = (int) ((globalPosition.x - 3013 * xOffset) * Constant.xScale);
		screenPosition.y = (int) (globalPosition.y * Constant.yScale);
		
		matrix.reset();
		matrix.postTranslate(screenPosition.x, screenPosition.y);
		
		if (isAnimating && !isPaused) {
			passedTime += deltaTime;
			// Any time beyond framDuration is dropped, not carried into the next frame.
			if (passedTime > framDuration) {
				passedTime = 0;
				animateIndex++;
				if (animateIndex >= animateNum) {
					if (isLoop) {
						animateIndex = 0;
					} else {
						isAnimating = false;
						onAnimationEnd();
					}
				}
				// The previous frame is recycled before the next is decoded, so only one frame
				// bitmap is held at a time.
				oldBitmap.recycle();
				oldBitmap = getBitmap(res, ids[animateIndex]);	
			}
		}
	}
	
	public int getAnimationIndex() {
		return animateIndex;
	}
	
	public void pause() {
		isPaused = true;
	}
	
	public void resume() {
		// Resuming also steps one frame ahead, wrapping around: with 3 frames, index 2 becomes 0.
		animateIndex = (animateIndex + 1) % animateNum;
		oldBitmap.recycle();
		oldBitmap = getBitmap(res, ids[animateIndex]);
		isPaused = false;
	}
	
	public void onAnimationEnd() {
		animateIndex = 0;
		oldBitmap.recycle();
		oldBitmap = getBitmap(res, ids[animateIndex]);
	}
	
	public void animate(float frameDuration, boolean isLoop) {
		this.framDuration = frameDuration;
		this.isLoop = isLoop;
		this.isAnimating = true;
	}
	
	@Override
	public void present(Canvas c) {
		if (isVisible()) {
			matrix.preScale(Constant.xScale, Constant.yScale);
			if (oldBitmap != null) {
				c.drawBitmap(oldBitmap, matrix, paint);
			}
		}
	}

	@Override
	public boolean contains(float x, float y) {
		return (x >= screenPosition.x) && (x <= (screenPosition.x + bitmapWidth * Constant.xScale )) && (y >= screenPosition.y) && (y <= (screenPosition.y + bitmapHeight * Constant.yScale));
	}
	
	@Override
	public void onAreaTouched(MotionEvent event) {
		
	}
	
	@Override
	public void reset() {
		animateIndex =0;
		oldBitmap.recycle();
		oldBitmap = getBitmap(res, ids[animateIndex]);
		passedTime = 0;
	}
	
	public void reset(boolean isAnimating) {
		reset();
		this.isAnimating = isAnimating;
	}

}
