/*
 * Twinkles a star by squeezing its width to zero and back, with alpha following the same factor.
 * After two full cycles it moves to a random point in positionRect and picks a new speed. The
 * twinkle is applied in update on top of the base matrix; the velocity is per unit of passedTime.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.Random;

public class Star extends Sprite {

	private Random rand = new Random();
	private Rect positionRect;
	
	private float velocity;
	private float scaleDegree = 1.0f;		
	private boolean isSmaller = true;
	private int times = 0;	
	
	private final float MIN_VELOCITY = 1.0f;
	private final float DELTA_VELOCITY = 0.5f;

	public Star(Resources res, int bitmapID, Rect positionRect) {
		oldBitmap = this.getBitmap(res, bitmapID);
		
		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);
			oldBitmap = null;
		}
		
		this.positionRect = positionRect;		
		// nextInt needs a positive bound, so a rect with zero width or height throws.
		this.globalPosition = new Point(positionRect.left + rand.nextInt(positionRect.width()),positionRect.top + rand.nextInt(positionRect.height()));
		this.setAnRandomVelocity();
	}
		
	public void update(float xOffset, float passedTime) {
		super.update(xOffset, passedTime);
					
		// Alpha uses the factor from before this frame's step; a factor of 0.5 gives 127.
		this.setAlpha((int)((scaleDegree) * 255.0f));
		
		if(isSmaller){
			scaleDegree -= velocity * passedTime;
			if(scaleDegree<0.0f){
				scaleDegree  = 0f;
				isSmaller = false;
			}
		}
		else{
			scaleDegree += velocity * passedTime;
			if(scaleDegree>1.0f){
				scaleDegree  = 1.0f;
				isSmaller = true;
				times++;
				// Counts returns to full width; every second one moves the star.
				if(times>=2){
					times = 0;
					this.setAnRandomPosition();
					this.setAnRandomVelocity();
				}
			}
		}

		// Squeezes only horizontally, about the bitmap centre, on top of the translate from
		// super.update.
		matrix.preScale(scaleDegree, 1.0f, bitmapWidth/2, bitmapHeight/2);                   

	}
	
	private void setAnRandomPosition(){	
		this.globalPosition.set(positionRect.left + rand.nextInt(positionRect.width()),
				positionRect.top + rand.nextInt(positionRect.height()));
	}

	private void setAnRandomVelocity(){
		// A speed in [1, 1.5) means one shrink takes between 2/3 and 1 unit of passedTime.
		velocity = MIN_VELOCITY + rand.nextFloat() * DELTA_VELOCITY;
	}
	
}
