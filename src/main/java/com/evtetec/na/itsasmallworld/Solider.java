/*
 * Moves a soldier along a circle around Constant.solider22, at angle passedTime ×
 * SOLIDER_ANGULAR_VELOCITY + initDegree in radians. NextAction steps the state PRE_WAITING →
 * LEFT_TO_RIGHT → RIGHT_TO_LEFT → NORMAL. In LEFT_TO_RIGHT, update adds to a private clock. In
 * RIGHT_TO_LEFT it subtracts from it, so the soldier retraces its arc back to the start angle and
 * then rests.
 */
package com.evtetec.na.itsasmallworld;

import android.content.res.Resources;

public class Solider extends Sprite {

	/**
	 * Private clock; the update parameter has the same name, hence this.passedTime there.
	 */
	private float passedTime = 0.0f;
	private final float initDegree;
	protected States.SoliderState state = States.SoliderState.NORMAL;

	public Solider(Point globalPosition, float initDegree, Resources res,
			int bitmapID) {

		this.globalPosition = new Point(globalPosition);
		this.initDegree = initDegree;

		this.res = res;
		this.oldBitmap = this.getBitmap(res, bitmapID);
		
		if (this.isToScale()) {
			scaledBitmap = scaleBitmap(oldBitmap);
			oldBitmap = null;
		}
		
		// The clock is 0 here, so the soldier is placed SOLIDER_PATH_RADIUS away from the given
		// point at angle initDegree. With initDegree 0 it sits one radius to the right. update and
		// reset use solider22 as the centre instead.
		this.globalPosition.x += (float) (Math.cos(passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
				* Constant.SOLIDER_PATH_RADIUS);
		this.globalPosition.y += (float) (Math.sin(passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
				* Constant.SOLIDER_PATH_RADIUS);

		isCanBeTouched = true;		
	}

	public void update(float xOffset, float passedTime) {
		super.update(xOffset, passedTime);

		switch (state) {

		case LEFT_TO_RIGHT:
			this.passedTime += passedTime;
			this.globalPosition.x = (float) (Math.cos(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
					* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.x);
			this.globalPosition.y = (float) (Math.sin(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
					* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.y);
			break;

		case RIGHT_TO_LEFT:
			this.passedTime -= passedTime;
			this.globalPosition.x = (float) (Math.cos(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
					* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.x);
			this.globalPosition.y = (float) (Math.sin(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
					* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.y);

			// Once the clock is back at or below zero, it is clamped to 0 so that the next outward
			// arc starts at initDegree again.
			if (this.passedTime <= 0) {
				state = States.SoliderState.NORMAL;
				this.passedTime = 0;
			}
			break;
		}
	}

	public void NextAction() {

		switch (state) {
		case PRE_WAITING:
			state = States.SoliderState.LEFT_TO_RIGHT;
			break;
		case LEFT_TO_RIGHT:
			state = States.SoliderState.RIGHT_TO_LEFT;
			break;
		case RIGHT_TO_LEFT:
			state = States.SoliderState.NORMAL;
			break;
		}

		super.NextAction();
	}

	/**
	 * Puts the soldier at its start angle around solider22 and returns it to rest.
	 */
	public void reset(){
		passedTime = 0.0f;
		this.globalPosition.x = (float) (Math.cos(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
				* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.x);
		this.globalPosition.y = (float) (Math.sin(this.passedTime * Constant.SOLIDER_ANGULAR_VELOCITY + initDegree)
				* Constant.SOLIDER_PATH_RADIUS + Constant.solider22.y);
		
		state = States.SoliderState.NORMAL;
		super.reset();
	}
}
