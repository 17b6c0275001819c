/*
 * Draws the current frame of one shared animation at 24 fixed scene points instead of at the
 * sprite's own position. update lets the superclass advance the frame, then gives each point its
 * own matrix using the same offset-and-scale mapping. present draws the one bitmap through every
 * matrix and falls back to scaledBitmap when no frame is loaded. reset(boolean) puts back the
 * starting coordinates.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class Bird extends AnimatedSprite {

	/**
	 * pointSize is read from this array's length, so every per-point loop follows its size.
	 */
	Point[] birds = new Point[24];
	int pointSize;
	Point[] resetPoint;
	Matrix[] matrixs;
	Point[] screenPositions;
	
	public Bird(Point position, Resources res, int[] ids) {
		super(position, res, ids);
		birds[0] = new Point(-1100, 463);
		birds[1] = new Point(-1047, 477);
		birds[2] = new Point(-1037, 410);
		birds[3] = new Point(-1023, 520);
		birds[4] = new Point(-1003, 448);
		birds[5] = new Point(-954, 413);
		birds[6] = new Point(-886, 400);
		birds[7] = new Point(-834, 414);
		birds[8] = new Point(-821, 350);
		birds[9] = new Point(-809, 456);
		birds[10] = new Point(-790, 382);
		birds[11] = new Point(-740, 350);
		birds[12] = new Point(-430, 518);
		birds[13] = new Point(-377, 532);
		birds[14] = new Point(-367, 465);
		birds[15] = new Point(-353, 575);
		birds[16] = new Point(-333, 503);
		birds[17] = new Point(-284, 468);
		birds[18] = new Point(-216, 455);
		birds[19] = new Point(-194, 469);
		birds[20] = new Point(-161, 405);
		birds[21] = new Point(-139, 511);
		birds[22] = new Point(-120, 437);
		birds[23] = new Point(-70, 405);
		pointSize = birds.length;
		// resetPoint refers to the birds array itself and holds no copy of it.
		resetPoint = birds;
		
		// Matrices and screen points are allocated once here, one per bird point, and reused on
		// each update.
		matrixs = new Matrix[pointSize];
		for(int i = 0; i < pointSize; i++){
			matrixs[i] = new Matrix();
		}
		screenPositions = new Point[pointSize];
		for(int i = 0; i < pointSize; i++){
			screenPositions[i] = new Point();
		}
		
	}
	@Override
	public void update(float xOffset, float deltaTime) {
		// The superclass still advances the frame timer; the base matrix it builds is not used by
		// this class's present.
		super.update(xOffset, deltaTime);
		for(int i = 0; i < pointSize; i++){
			screenPositions[i].x = (int) ((birds[i].x - 3013 * xOffset) * Constant.xScale);
			screenPositions[i].y = (int) (birds[i].y * Constant.yScale);
			matrixs[i].reset();
			matrixs[i].postTranslate(screenPositions[i].x, screenPositions[i].y);
			// preScale after the translation scales the frame in bitmap space, as AnimatedSprite does.
			matrixs[i].preScale(Constant.xScale, Constant.yScale);
		}
	}
	
	@Override
	public void present (Canvas c){
    	if (isVisible()) {
    		if (oldBitmap != null) {
    			for(int i = 0; i < pointSize; i++){
        			c.drawBitmap(oldBitmap, matrixs[i], paint);
        		}
    		}else{
    			for(int i = 0; i < pointSize; i++){
            		c.drawBitmap(scaledBitmap, matrixs[i], paint);
            	}
    		}
    	}
    }
	/**
	 * Only reset(boolean) restores the points; a plain reset() call rewinds the frame but leaves
	 * the points where they are.
	 */
	@Override
	public void reset(boolean isAnimating) {
		super.reset(isAnimating);
		// These coordinates repeat the constructor's list, so a change to any start point has to
		// be made in both places.
		birds[0] = new Point(-1100, 463);
		birds[1] = new Point(-1047, 477);
		birds[2] = new Point(-1037, 410);
		birds[3] = new Point(-1023, 520);
		birds[4] = new Point(-1003, 448);
		birds[5] = new Point(-954, 413);
		birds[6] = new Point(-886, 400);
		birds[7] = new Point(-834, 414);
		birds[8] = new Point(-821, 350);
		birds[9] = new Point(-809, 456);
		birds[10] = new Point(-790, 382);
		birds[11] = new Point(-740, 350);
		birds[12] = new Point(-430, 518);
		birds[13] = new Point(-377, 532);
		birds[14] = new Point(-367, 465);
		birds[15] = new Point(-353, 575);
		birds[16] = new Point(-333, 503);
		birds[17] = new Point(-284, 468);
		birds[18] = new Point(-216, 455);
		birds[19] = new Point(-194, 469);
		birds[20] = new Point(-161, 405);
		birds[21] = new Point(-139, 511);
		birds[22] = new Point(-120, 437);
		birds[23] = new Point(-70, 405);
		
	}
}
