/*
 * Groups nested enums, each naming the phases of one animated element's cycle, such as moving
 * between left, middle and right, or fading in and out. The enums declare constants only, with no
 * fields or methods, so they carry no transition rules themselves.
 */
package com.evtetec.na.itsasmallworld;

public class States {
	public enum FlowerState {
		DISAPPERING, 
		REAPPEARING, 
		NORMAL 
	}

	public enum SnowManState {
		MIDDLE_TO_RIGHT, 
		RIGHT_TO_LEFT, 
		LEFT_TO_MIDDLE, 
		NORMAL
	}

	public enum JapaneseGirlState {
		MIDDLE_TO_RIGHT, 
		RIGHT_TO_LEFT, 
		LEFT_TO_MIDDLE, 
		NORMAL
	}

	public enum ElephaneState {
		NORMAL, 
		LEFT_TO_RIGHT, 
		RIGHT_TO_LEFT
	}

	public enum GiraffeState {
		LEFT_TO_RIGHT, 
		RIGHT_TO_LEFT, 
		NORMAL
	}

	public enum GiraffeWoodState {
		PRE_WAITING, 
		LEFT_TO_RIGHT, 
		RIGHT_TO_LEFT, 
		NORMAL
	}

	public enum BalloonState {
		TOP_RIGHT, 
		BOTTOM, 
		TOP_LEFT, 
		NORMAL
	}

	public enum AladdinState {
		ALADDIN_RIGHT_DOWN, 
		ALADDIN_RIGHT_UP, 
		ALADDIN_LEFT_DOWN, 
		ALADDIN_LEFT_UP, 
		ALADDIN_PAUSE
	};
	
	/**
	 * Seven constants whose numbers each step up by one, with the last returning to 1, so together
	 * they name a closed loop.
	 */
	public enum AladdinPoint {
		ALADDIN_0_1,
		ALADDIN_1_2,
		ALADDIN_2_3,
		ALADDIN_3_4,
		ALADDIN_4_5,
		ALADDIN_5_6,
		ALADDIN_6_1
	}

	public enum SoliderState {
		PRE_WAITING, 
		NORMAL, 
		LEFT_TO_RIGHT, 
		RIGHT_TO_LEFT
	}

	public enum AliceState {
		LEFT_TO_RIGHT,
		RIGHT_TO_LEFT
	}
	
	public enum SevenChildrenState{
		WAITING_TO_APPEAR, 
		ANIMATING, 
		NORMAL
	}
	
	public enum WaveState{
		WAVE1_FADING_IN,
		WAVE1_FADING_OUT
	}
}
