/*
 * Rotates a sprite's bitmap continuously and lets a vertical swipe spin it faster before it eases
 * back. onAreaTouched stops the spin on touch down and records down and up points and times on
 * update_time, a clock that update advances. Once both are recorded, speedUp turns the swipe into
 * velocity, update adds it once, and slowDown sets a per-frame decrement until the minimum speed
 * is reached.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;
import android.view.MotionEvent;

public class Sunshine extends Sprite {
	private float rotationDegree = 0.0f;
	public float rotationSpeed = 0.0f;

	public float velocity;

	public float update_time;
	public float up_time;
	public float down_time;
	public boolean isTouchDown;
	
	public float oldRotationSpeed = 0.0f;
    
	public float up_x, up_y;
	public float down_x, down_y;

	private State state = State.NORMAL;
	enum State{
		SPEED_UP, SLOW_DOWN, NORMAL
	}
	
	public Sunshine(Point position, Resources res, int id, boolean isCanBeTouched) {
		this.isCanBeTouched = isCanBeTouched; 
		oldBitmap = getBitmap(res, id);

		globalPosition = new Point(position);
	}

	@Override
	public void update(float xOffset, float deltatime) {
		update_time += deltatime;
    	
		// Scrolls against the page offset: an xOffset of 0.5 shifts the sprite 1506.5 world units
		// left, then the result is scaled and truncated to int.
		screenPosition.x = (int) ((globalPosition.x - xOffset * 3013) * Constant.xScale);		
		screenPosition.y = (int) (globalPosition.y * Constant.yScale);		

		
		// Rebuilt each frame: rotating about the unscaled bitmap centre before scaling and
		// translating keeps the pivot on the centre; another order would move it.
		matrix.reset(); 
		matrix.postRotate(rotationDegree, bitmapWidth / 2, bitmapHeight / 2); 
		matrix.postScale(Constant.xScale, Constant.yScale);
		matrix.postTranslate(screenPosition.x, screenPosition.y);

		if (state == State.SPEED_UP){
			// The boost lasts a single frame, because slowDown immediately switches the state to
			// SLOW_DOWN.
			rotationSpeed += velocity;
			slowDown();
		}
		else if(state == State.SLOW_DOWN){
			if(rotationSpeed != 0){
				rotationSpeed -= velocity;
				// back to the normal rotation speed
				if(rotationSpeed <= Constant.SUNSHINE_ROTATION_SPEED_MIN){
					rotationSpeed = Constant.SUNSHINE_ROTATION_SPEED_MIN;
					sunshineInit();
					state = State.NORMAL;
				}
			}
		}
		rotationDegree = (rotationDegree +  rotationSpeed * deltatime) % 360;
	}
	
	public void speedUp(){
		state = State.SPEED_UP;
		if(velocity < Constant.SUNSHINE_ROTATION_SPEED_MAX){
			float swipe_time = Math.abs(up_time - down_time);
			if(swipe_time == 0)
				swipe_time = 0.1f;
			// Swipe speed scaled down by 5 and capped at 1000; for example, 200 px in 0.5 s gives
			// 200 / 0.5 / 5 = 80.
			velocity = Math.min(Math.abs(down_y - up_y) / Math.abs(swipe_time)/5,
					Constant.SUNSHINE_ROTATION_SPEED_MAX);
		}
		else{
			velocity = Constant.SUNSHINE_ROTATION_SPEED_MAX;
		}
	}
	
	public void slowDown(){
		state = State.SLOW_DOWN;
		// The decrement is a three-hundredth of the boosted speed, so a speed three times the
		// minimum gets back to it after 200 frames.
		velocity = rotationSpeed / 300;
		
	}
	
	
	@Override
	public void onAreaTouched(MotionEvent event) {
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			down_x = event.getX();
			down_y = event.getY();
			down_time = update_time;
			oldRotationSpeed = rotationSpeed;
			rotationSpeed = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			up_x = event.getX();
			up_y = event.getY();
			up_time = update_time;
			break;
		}
		// Zero means unset, so the swipe is handled only once both down and up are recorded;
		// clearing afterwards makes each gesture count once.
		if(down_x != 0 && up_x != 0){
			if(Math.abs(up_y - down_y) > 0){
				speedUp();
			}
			sunshineInit();
		}		
	}

	public void sunshineInit(){
		down_x = 0;
		down_y = 0;
		up_x = 0;
		up_y = 0;
		update_time = 0;
		down_time = 0;
		up_time = 0;
	}
	
	@Override
	public boolean contains(float x, float y) {

		boolean processed = false;
		// these devices use a smaller touch area
		if (Constant.MOBILE_MODE.equals(Constant.MOBILE1)
				|| Constant.MOBILE_MODE.equals(Constant.MOBILE2)
				|| Constant.MOBILE_MODE.equals(Constant.MOBILE3)
				|| Constant.MOBILE_MODE.equals(Constant.MOBILE4)) {
			// The reduced area keeps the top-left corner and shrinks width and height to 80%; for
			// example, a 100 px bitmap at xScale 1.5 spans 120 px instead of 150.
			if (x >= screenPosition.x
					&& x <= (screenPosition.x + bitmapWidth * Constant.xScale
							* 4 / 5)
					&& y >= screenPosition.y
					&& y <= (screenPosition.y + bitmapHeight * Constant.yScale
							* 4 / 5)) {
				processed = true;
			}
		} else {
			if (x >= screenPosition.x
					&& x <= (screenPosition.x + bitmapWidth * Constant.xScale)
					&& y >= screenPosition.y
					&& y <= (screenPosition.y + bitmapHeight * Constant.yScale)) {
				processed = true;
			}
		}
		return processed;
	}

	@Override
	public void reset() {
		sunshineInit();
		rotationSpeed = Constant.SUNSHINE_ROTATION_SPEED_MIN;
		velocity = 0;
		super.reset();
	}
}
