/*
 * Holds the scene's shared numbers: a fixed design size, scale factors filled in at runtime,
 * device-name strings, and start points, speeds and timings for the animated sprites. Most fields
 * are final, but SCREEN_HEIGHT, SCREEN_WIDTH, xScale, yScale, MOBILE_MODE and
 * SUNSHINE_ROTATIONAL_SLOW_DOWN_ACCELERATION are writable statics that any class can change. The
 * sprites multiply global coordinates and bitmap sizes by xScale and yScale in update, present and
 * contains, so those two must be assigned before the first frame.
 */
package com.evtetec.na.itsasmallworld;

public class Constant {
	/**
	 * Width 720 and height 1280; this height equals FRAME_HEIGHT, while the frame is 3733 wide.
	 */
	public static final int CAMERA_WIDTH = 720;
	public static final int CAMERA_HEIGHT = 1280;
	public static final int FRAME_HEIGHT = 1280;
	/**
	 * Global sprite coordinates, such as the Point constants below, are measured in this design
	 * frame; airship's start x equals this width.
	 */
	public static final int FRAME_WIDTH = 3733;
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH;
	/**
	 * Until they are assigned, xScale and yScale are 0, so every sprite maps to screen x and y of
	 * 0 and draws at zero size.
	 */
	public static float xScale;
	public static float yScale;
	
	/**
	 * This field is writable, and its starting one-space value matches none of the four model
	 * names below.
	 */
	public static String MOBILE_MODE = " ";
	public static final String MOBILE1 = "F-07D";
	public static final String MOBILE2 = "IS11LG";
	public static final String MOBILE3 = "IS11N";
	public static final String MOBILE4 = "L-02D";
	/**
	 * Each Point constant is a final reference to one shared object, so every class that reads,
	 * for example, Constant.alice sees the same instance.
	 */
	public static final Point alice = new Point(2424,1142);
	public static final float BALLOON_PATH_RADIUS = 40f;
	public static final float BALLOON_ANGULAR_VELOCITY = 1.5f;
	public static final float BURR_SUN_FRAME_DURATION = 0.5f;
	public static final float TWO_DOORS_FRAME_DURATION = 0.1f;
	/**
	 * Unlike the other sunshine values, this one is not final, so it can be changed while the app
	 * runs.
	 */
	public static float SUNSHINE_ROTATIONAL_SLOW_DOWN_ACCELERATION = 200.0f;
	public static final float SUNSHINE_ROTATION_SPEED_MAX = 1000.0f;
	public static final float SUNSHINE_ROTATION_SPEED_MIN = 20.0f;
	public static final float SUNSHINE_ROTATIONAL_SPEED_UP_ACCELERATION = 5000.0f;
	public static final Point Sunshine = new Point(1836, -65);
	public static final Point L1 = new Point(0, 325);
	public static final Point L2 = new Point(2822, 749);
	public static final Point L3 = new Point(2835, 759);
	public static final Point L4 = new Point(2545, 965);
	public static final Point L5 = new Point(2090, 1054);
	public static final Point L10 = new Point(0, 405);
	public static final Point WhiteBear = new Point(27, 1054);
	public static final Point Whale = new Point(3417, 862);
	public static final Point SnowMan = new Point(186, 677);
	public static final Point balloon = new Point(1103, 66);
	/**
	 * Birds and the airship use rotations of the same size with opposite signs.
	 */
	public static final float BIRDS_ROTATION = 20.0f;
	public static final float AIRSHIP_ROTATION = -20.0f;
	public static final float BIRDS_FRAME_DURATION = 0.3f;
	public static final float WAVE_FRAME_DURATION = 0.1f;
	public static final float WHALE_FRAME_DURATION = 0.2f;
	public static final float WHITE_BEAR_FRAME_DURATION = 0.2f;
	public static final float COW_BOY_FRAME_DURATION = 0.1f;
	public static final float GIRAFFE_WAIT_TIME = 2.0f;
	public static final float GIRAFFE_ROTATE_SPEED = 20.0f;
	public static final float WIND_MILL_ROTATION_SPEED = 20.0f;
	public static final float SNOW_MAN_SHAKE_DEGREE = 20.0f;
	public static final float SNOW_MAN_SHAKE_VELOCITY = 80.0f;
	public static final float BIRDS_VELOCITY_X = 180.0f;
	public static final float BIRDS_VELOCITY_Y = 30.0f;
	public static final float BIRDS_DISAPPEAR_TIME = 0.0f;
	public static final float BIRDS_VELOCITY_CHANGE = 1850f;
	public static final Point bird1 = new Point(-600, 600);
	public static final float	AIRSHIP_VELOCITY_X = 180.0f;
	public static final float	AIRSHIP_VELOCITY_Y = 60.0f;
	public static final float AIRSHIP_DISAPPEAR_TIME = 0.0f;
	public static final float AIRSHIP_VELOCITY_CHANGE = 1850f;
	public static final Point airship = new Point(3733, 640);
	public static final float RAIN_VELOCITY = 2.0f;
	public static final Point sevenChildren = new Point(340, 898);
	public static final int SEVEN_CHILDREN_ALPHA_CHANGE_DELTA = 60;
	public static final float RAIN_FRAME_DURATION = 0.2f;
	public static final float DOOR_FRAME_DURATION = 1.0f;
	public static final float RABBIT_VELOCITY_X = 1;
	public static final float RABBIT_VELOCITY_Y = 3;
	public static final float RABBIT_JUMP_HEIGHT = 30;
	public static final float RABBIT_ALPHA_CHANGE_SPEED = 212.5f;
	public static final float SOLIDER_PATH_RADIUS = 270f;
	public static final float SOLIDER_ANGULAR_VELOCITY = 1f;
	public static final float MERMAID_FRAM_DURATION = 0.2f;
	public static final float PINOCCHIO_DELTA_Y = 5;
	public static final float PINOCCHIO_DELTA_TIME = 0.5f;
	public static final float ELEPHANT_MOVE_VELOCITY = 100.0f;
	public static final float ELEPHANT_BACK_VELOCITY = 50.0f;
 	/**
 	 * InTheCup applies these once per update call, not per second: it sinks 5 and rises 1 unit
 	 * each frame, so rising over the same distance takes about five times as many frames.
 	 */
 	public static final float IN_THE_CUP_VELOCITY_DOWN = 5.0f;
 	public static final float IN_THE_CUP_VELOCITY_UP = 1.0f;
 	public static final Point randomSprite = new Point(1785,1003);
 	public static final Point mermaid = new Point(3071,1028);
 	public static final Point pinocchio = new Point(3310,1040);
 	public static final Point twoDoors = new Point(1693,995);
 	public static final Point burrSun = new Point(1815,505);
 	public static final Point windmill2 = new Point(1337, 512);
 	public static final Point windmill1 = new Point(1340, 503);
 	public static final Point rain = new Point(2667, 420);
 	public static final Point door = new Point(2271, 1170);
 	public static final Point bird = new Point(1432, 335);
 	public static final Point flower = new Point(962, 230);
 	public static final Point girl2 = new Point(1375, 875);
 	public static final Point japaneseGirl = new Point(1146, 820);
 	public static final Point rabbit = new Point(2293, 1182);
 	public static final Point solider1 = new Point(2240, 975);
 	public static final Point solider2 = new Point(2310, 965);
 	public static final Point solider22 = new Point(2380, 1193);
 	public static final Point cowBoy = new Point(2973, 560);
 	public static final Point in_the_cup = new Point(2700, 801);
 	public static final Point aladdin = new Point(3250, 250);
 	public static final Point elephant = new Point(3193, 783);
 	public static final Point giraffe_wood = new Point(3506, 257);
 	public static final Point boy2 = new Point(1270, 1086);
 	public static final Point giraffe = new Point(3293, 355);
 	public static final Point pigeon = new Point(1371, 275);
 	public static final Point pigeonShadow = new Point(1395, 272);
	public static final float	ALADDIN_VELOCITY_X = 3;
	public static final float	ALADDIN_VELOCITY_Y = 3;
	public static final float	ALADDIN_ACCELERATION_Y = 2;
	public static final float	ALADDIN_TOP = 250;
	public static final float	ALADDIN_BOTTOM = 350;
	public static final float	ALADDIN_ROTATION_FRAME_ONE = 0.6f;

	public static final float BOY2_ACCELERATION = 800.0f;
	public static final float BOY2_JUMP_SPEED = 400.0f;
	
	/**
	 * Computed when the class initialises, from elephant declared above: 3193 + 55 = 3248; static
	 * fields initialise in textual order, so elephant must stay declared before this line.
	 */
	public static final float ELEPHANT_MAX_X = elephant.x + 55;
	public static final int WHALE_Y_DELTA = 10;
	public static final float ALICE_ROTATION_SPEED = 50.0f;
	public static final float FLOWER_DISAPPEAR_VELOCITY = 2000.0f;
	public static final float FLOWER_REAPPEAR_VELOCITY = 150.0f;
	public static final int FLOWER_MAX_Y = 500;
	public static final int RAIN_HEIGHT_DIVIDE = 3;
	public static final int JAPANESE_GIRL_DELTA_X = 60;
	public static final float JAPANESE_GIRL_SPEED = 2.0f;
    public static final float GIRL2_JUMP_SPEED = 800.0f;
    public static final float GIRL2_ACCELERATION = 6000.0f;
    public static final int SNOW_MAN_SHAKE_TIMES = 3;

}
