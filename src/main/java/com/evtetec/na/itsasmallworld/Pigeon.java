/*
 * Draws a pigeon that can be touched and a separate shadow bitmap, and on touch rocks both through
 * a shake cycle. update first runs Sprite.update, then steps a state machine through
 * MIDDLE_TO_RIGHT, RIGHT_TO_LEFT and LEFT_TO_MIDDLE, and rotates both matrices by the same angle.
 * present draws the shadow first, then the body. update must run before present each frame,
 * because both matrices are rebuilt there.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

public class Pigeon extends Sprite {

	private Bitmap oldBitmap2;
	private Bitmap scaledBitmap2;
	private Point screenPositionShadow = new Point();
	/**
	 * Shadow position in global coordinates, mapped to the screen the same way Sprite.update maps
	 * globalPosition.
	 */
	private Point globalPosition2;
	
	private States.SnowManState state = States.SnowManState.NORMAL;
	private float rotateDegree = 0;
	/**
	 * Completed swings; each one narrows the turn limit by 10 degrees, so if SNOW_MAN_SHAKE_DEGREE
	 * were 30 the second swing would turn to 20 and -20.
	 */
	private int times = 0;
	private Matrix matrixShadow = new Matrix();
	
	public Pigeon(Point globalPosition, Point globalPosition2, Resources res,
			int bitmapID, int bitmapID2) {

		oldBitmap = getBitmap(res, bitmapID);
		// getBitmap overwrites bitmapWidth and bitmapHeight on every load, so after this line they
		// hold the second bitmap's size, and that size also sets the rotation pivot.
		oldBitmap2 = getBitmap(res, bitmapID2);

		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);
			scaledBitmap2 = scaleBitmap(oldBitmap2);
			// With the originals nulled, present falls through to the scaled copies.
			oldBitmap = null;
			oldBitmap2 = null;
		}

		this.globalPosition = new Point(globalPosition.x,
				globalPosition.y);
		
		this.globalPosition2 = new Point(globalPosition2.x,
				globalPosition2.y);

		this.isCanBeTouched = true;
	}

	public void update(float offSet, float passedTime) {
		super.update(offSet, passedTime);
		
		switch (state) {
		
		case MIDDLE_TO_RIGHT:
			// The limit is tested before the step, so the angle can pass the limit by one frame's
			// step before the direction flips.
			if(rotateDegree<=Constant.SNOW_MAN_SHAKE_DEGREE - times*10)
				rotateDegree += passedTime * Constant.SNOW_MAN_SHAKE_VELOCITY;
			else
				state = States.SnowManState.RIGHT_TO_LEFT;
			break;
			
		case RIGHT_TO_LEFT:
			if(rotateDegree>=-Constant.SNOW_MAN_SHAKE_DEGREE + times * 10)
				rotateDegree -= passedTime * Constant.SNOW_MAN_SHAKE_VELOCITY;
			else
				state = States.SnowManState.LEFT_TO_MIDDLE;
			break;
			
		case LEFT_TO_MIDDLE:
			if(rotateDegree<=0)
				rotateDegree += passedTime * Constant.SNOW_MAN_SHAKE_VELOCITY;
			else{
				times++;
				if(times>=Constant.SNOW_MAN_SHAKE_TIMES){
					times = 0;
					rotateDegree = 0;
					state = States.SnowManState.NORMAL;
				}
				else{
					state = States.SnowManState.MIDDLE_TO_RIGHT;
				}
			}
			break;
		}
		
		// super.update has already reset and translated the matrix, so preRotate turns the bitmap
		// about its own horizontal centre at a point 40 pixels below its bottom edge.
		matrix.preRotate(rotateDegree, bitmapWidth/2, bitmapHeight + 40); 
		
		// Same 3013 factor and scale as Sprite.update, so the shadow scrolls with the body.
		screenPositionShadow.x = (int) ((globalPosition2.x - offSet * 3013.0f) * Constant.xScale);
		screenPositionShadow.y = (int) (globalPosition2.y * Constant.yScale);

		
		// Rebuilt from identity each frame so rotations do not build up.
		matrixShadow.reset();                   
		matrixShadow.postTranslate(screenPositionShadow.x,screenPositionShadow.y);
		matrixShadow.preRotate(rotateDegree, bitmapWidth/2, bitmapHeight +40); 
	}

	public void onAreaTouched(MotionEvent event) {
		super.onAreaTouched(event);
		// A touch during a shake is ignored; only a pigeon at rest starts one.
		if(state == States.SnowManState.NORMAL)
			state = States.SnowManState.MIDDLE_TO_RIGHT;
	}
	
    public void present(Canvas c) {  
		if (isVisible) {
			if (oldBitmap2 != null) {
				// Drawn before super.present so the shadow lies beneath the body.
				c.drawBitmap(oldBitmap2, matrixShadow, paint);
			} else {
				c.drawBitmap(scaledBitmap2, matrixShadow, paint);
			}
		}
    	super.present(c);
    } 
    
	public void reset(){
		state = States.SnowManState.NORMAL;
		rotateDegree = 0;
		times = 0;
		super.reset();
	}
	
}
