/*
 * Shows a touchable image that, when touched at rest, sinks into its own bottom edge, waits, then
 * rises back. in_the_cup_bottom is the number of top image rows drawn, anchored to the sprite's
 * bottom edge. update changes that count and the wait timer, while drawBitmap, run from present,
 * makes the state changes, so transitions happen only on frames that are drawn.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class InTheCup extends Sprite {
	
	private static final float WAITING_TIME = 1.5f;
	enum InTheCupState {
		NORMAL,
		UP,
		DOWN,
		WAITING,
	}
	
	private InTheCupState inTheCupState;
	private int in_the_cup_bottom;
	private int in_the_cup_top;
	private float passedTime = 0;

	public InTheCup (Point position, Resources res, int id, boolean isCanBeTouched) {
		super(position, res, id);
		this.isCanBeTouched = isCanBeTouched;
		init();
	}
	
	@Override
	public void onAreaTouched(MotionEvent event) {
		super.onAreaTouched(event);
		// Touches outside NORMAL are ignored, so a cycle runs to its end before it can start
		// again.
		if (inTheCupState == InTheCupState.NORMAL) {
			inTheCupState = InTheCupState.DOWN;
		}
	}
	
	@Override
	public void update(float xOffset, float deltaTime) {
		super.update(xOffset, deltaTime);
		switch (inTheCupState) {
		case UP:
			in_the_cup_bottom += Constant.IN_THE_CUP_VELOCITY_UP;
			break;
			
		case DOWN:
			// The float result is truncated into the int field; with a 100-row image the value
			// runs 95, 90 … 30, and the draw that sees 30 switches to WAITING.
			in_the_cup_bottom -= Constant.IN_THE_CUP_VELOCITY_DOWN;
			break;
			
		case WAITING:
			passedTime += deltaTime;
			break;
		}
	}
	
	private void drawBitmap(Canvas c, Bitmap bitmap) {
		switch (inTheCupState) {
		case NORMAL:
			c.drawBitmap(bitmap, matrix, paint);
			break;
			
		case UP:
			if (in_the_cup_bottom >= bitmapHeight) {
				inTheCupState = InTheCupState.NORMAL;
			}
			// Rows 0 to in_the_cup_bottom of the bitmap fill a band of the same height that ends
			// at the sprite's bottom edge, placed from screenPosition rather than through the
			// matrix.
			c.drawBitmap(bitmap, new Rect(0, in_the_cup_top, bitmapWidth, in_the_cup_bottom), new Rect((int) screenPosition.x, (int) screenPosition.y + bitmapHeight - in_the_cup_bottom, (int) screenPosition.x + bitmapWidth,(int) screenPosition.y + bitmapHeight), paint);
			break;
			
		case DOWN:
			// stop sinking once only the bottom 31 pixels remain visible
			if (in_the_cup_bottom <= 31) {
				inTheCupState = InTheCupState.WAITING;
			}
			c.drawBitmap(bitmap, new Rect(0, in_the_cup_top, bitmapWidth, in_the_cup_bottom), new Rect((int) screenPosition.x, (int) screenPosition.y + bitmapHeight - in_the_cup_bottom, (int) screenPosition.x + bitmapWidth,(int) screenPosition.y + bitmapHeight), paint);
			break;
			
		case WAITING:
			if (passedTime >= WAITING_TIME) {
				passedTime = 0;
				inTheCupState = InTheCupState.UP;
			}
			c.drawBitmap(bitmap, new Rect(0, in_the_cup_top, bitmapWidth, in_the_cup_bottom), new Rect((int) screenPosition.x, (int) screenPosition.y + bitmapHeight - in_the_cup_bottom, (int) screenPosition.x + bitmapWidth,(int) screenPosition.y + bitmapHeight), paint);
			break;
		}
	}
	
	@Override
	public void present(Canvas c) {
		if (isVisible) {
			if (oldBitmap != null) {
				drawBitmap(c, oldBitmap);
			} else {
				drawBitmap(c, scaledBitmap);
			}
		}
	}
	
	private void init() {
		inTheCupState = InTheCupState.NORMAL;
		// bitmapHeight must already be set here, which is why init runs after the superclass
		// constructor.
		in_the_cup_bottom = bitmapHeight;
		in_the_cup_top = 0;
	}
}
