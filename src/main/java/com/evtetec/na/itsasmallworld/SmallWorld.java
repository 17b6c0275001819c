/*
 * Runs an Android live wallpaper that draws a layered scene of many sprites. At creation the
 * service builds one shared list of sprites, and each engine runs a frame loop that updates every
 * sprite and then draws it, in list order. The launcher's page offset is stored in xOffset and
 * passed to every sprite's update, so the scene pans as pages change. A touch goes to every
 * touchable sprite under the finger, and many sprites run small per-frame state machines, several
 * of which start one another. Frames are posted back to back on a Handler while the wallpaper is
 * visible, and they stop when it is hidden or destroyed.
 */
package com.evtetec.na.itsasmallworld;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.evtetec.na.itsasmallworld.States.AliceState;
import com.evtetec.na.itsasmallworld.States.GiraffeState;
import com.evtetec.na.itsasmallworld.States.GiraffeWoodState;
import com.evtetec.na.itsasmallworld.States.SoliderState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SmallWorld extends WallpaperService {

	@Override
	public void onCreate() {
		// This runs once per service instance, before any engine is created, so the shared
		// Constant fields and the sprite list are ready before the first frame is drawn.
		super.onCreate();

		// remember known device models
		if (Constant.MOBILE1.equals(Build.MODEL)) {
			// Only these four exact model strings set MOBILE_MODE; on any other device the field
			// keeps whatever value it had before.
			Constant.MOBILE_MODE = Constant.MOBILE1;
		} else if (Constant.MOBILE2.equals(Build.MODEL)) {
			Constant.MOBILE_MODE = Constant.MOBILE2;
		} else if (Constant.MOBILE3.equals(Build.MODEL)) {
			Constant.MOBILE_MODE = Constant.MOBILE3;
		} else if (Constant.MOBILE4.equals(Build.MODEL)) {
			Constant.MOBILE_MODE = Constant.MOBILE4;
		}

		mResources = getResources();
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// The scene is laid out as portrait, so width must be the shorter side whatever the
		// current orientation.
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		// Example: metrics of 1280x720 taken in landscape are swapped here, giving SCREEN_WIDTH
		// 720 and SCREEN_HEIGHT 1280.
		if (Constant.SCREEN_WIDTH > Constant.SCREEN_HEIGHT) {
			Constant.SCREEN_HEIGHT = dm.widthPixels;
			Constant.SCREEN_WIDTH = dm.heightPixels;
		}
		// Sprites are positioned on a 720x1280 design grid; a 1080x1920 screen gives xScale =
		// yScale = 1.5, and a 480x800 screen gives 0.667 and 0.625.
		Constant.xScale = Constant.SCREEN_WIDTH / (float) Constant.CAMERA_WIDTH;
		Constant.yScale = Constant.SCREEN_HEIGHT / (float) Constant.CAMERA_HEIGHT;
		// This is called last, so the screen size and both scales are already set when the sprites
		// are built.
		loadSprites();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// recycle() frees the bitmaps of only the sprites it lists, and then the whole process
		// exits.
		recycle();
		System.exit(0);
	}

	@Override
	public Engine onCreateEngine() {
		// Every engine renders the same service-level sprites and reads the same xOffset, so a
		// preview engine and the home-screen engine share all animation state.
		return new SmallWorldEngine();
	}

	private class SmallWorldEngine extends Engine {
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			// Without this call the engine receives no onTouchEvent callbacks.
			setTouchEventsEnabled(true);
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			// The preview has no pages to scroll, so it is pinned to the middle of the panorama.
			if (isPreview()) {
				xOffset = 0.5f;
			}
			// xOffset from 0 to 1;
			int len = sprites.size();
			// isMoved is set on every sprite so each one knows the offset changed before its next
			// update.
			for (int n = 0; n < len; n++) {
				sprites.get(n).isMoved = true;
			}
			SmallWorld.this.xOffset = xOffset;
			// Removing the callback before posting keeps at most one frame callback queued, so an
			// offset change never starts a second loop alongside the running one.
			mHandler.removeCallbacks(mRunnable);
			mHandler.post(mRunnable);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Don't respond to touch events in landscape
			if (!isPortrait)
				return;
			// Every touchable sprite whose area contains the point receives the event, in list
			// order, so overlapping sprites all react to one touch.
			int len = sprites.size();
			for (int n = 0; n < len; n++) {
				if (sprites.get(n) != null && sprites.get(n).isCanBeTouched && sprites.get(n)
						.contains(event.getX(), event.getY())) {
					sprites.get(n).onAreaTouched(event);
				}
			}
			// On ACTION_DOWN, record whether the press began on the sun. The later steps use this
			// flag to restore its spin when the finger leaves or lifts.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (sunshine.contains(event.getX(), event.getY())) {
					sunshine.isTouchDown = true;
				} else {
					sunshine.isTouchDown = false;
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (sunshine.contains(event.getX(), event.getY())) {
					// A press released over the sun calls sunshineInit, whatever the down flag
					// says.
					sunshine.sunshineInit();
				}
			}
			// Once the finger slides off the sun or lifts, the saved oldRotationSpeed becomes the
			// live rotationSpeed again and the saved value is cleared to 0.
			if (sunshine.isTouchDown) {
				if (!sunshine.contains(event.getX(), event.getY())
						|| event.getAction() == MotionEvent.ACTION_UP) {
					sunshine.rotationSpeed = sunshine.oldRotationSpeed;
					sunshine.isTouchDown = false;
					sunshine.oldRotationSpeed = 0;
				}
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Sprites are reset on both show and hide, so interactive animations restart from
			// their rest state each time the wallpaper becomes visible.
			for (int n = 0; n < sprites.size(); n++) {
				sprites.get(n).reset();
			}
			// Showing restarts the frame loop, with a single queued callback; hiding removes the
			// pending callback, which stops the loop because only drawFrame reposts it.
			if (visible) {
				mHandler.removeCallbacks(mRunnable);
				mHandler.post(mRunnable);
			} else {
				mHandler.removeCallbacks(mRunnable);
			}
		}

		/**
		 * Handler() binds to the looper of the thread that constructs the engine, so every frame
		 * runs on that thread.
		 */
		public Handler mHandler = new Handler();
		public Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// Nanoseconds are turned into seconds: a gap of 16,666,667 ns gives dt ≈ 0.0167.
				// Sprites scale their motion by this dt.
				float dt = (System.nanoTime() - systemTime) / 1000000000f;
				systemTime = System.nanoTime();
				drawFrame(dt);
			}
		};
		/**
		 * This is set when the engine is constructed, so the first dt covers all the time since
		 * then; for example, a 2 s delay before the first frame gives dt = 2.0.
		 */
		private long systemTime = System.nanoTime();

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Removing the pending callback ends the loop so no frame runs after the engine is
			// gone.
			mHandler.removeCallbacks(mRunnable);
		}

		private void drawFrame(float dt) {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas can return null, for example when the surface is not ready; the frame
				// is then skipped, but the loop is still reposted below.
				c = holder.lockCanvas();
				if (c != null) {
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					// Orientation is checked every frame, so both the canvas transform and
					// isPortrait, which onTouchEvent reads, follow rotation without any extra
					// callback.
					int rotation = display.getOrientation();
					if (rotation != Surface.ROTATION_90
							&& rotation != Surface.ROTATION_270) {
						isPortrait = true;
					} else {
						// in landscape, rotate the canvas so the scene stays upright
						isPortrait = false;
						// With these two calls, a scene point (x, y) is drawn at (y, SCREEN_WIDTH
						// - x). For example, with SCREEN_WIDTH 720, the scene origin lands at (0,
						// 720), so the 720x1280 portrait scene fills the landscape canvas turned
						// on its side.
						c.translate(0,  Constant.SCREEN_WIDTH);
						c.rotate(-90);
					}
					// Update runs before drawing, so each frame shows positions and matrices
					// already advanced by dt.
					update(dt);
					drawVideo(c);
					
					
				}
			} finally {
				// The canvas is posted in finally so a locked surface is always released, even if
				// a sprite throws while updating or drawing.
				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
			// The next frame is posted with no delay, so frames run back to back and the frame
			// rate depends on how long update and draw take.
			mHandler.post(mRunnable);

		}

		private void update(float dt) {
			// Every sprite gets the same shared xOffset and dt; null entries are skipped.
			int len = sprites.size();
			for (int n = 0; n < len; n++) {
				if (sprites.get(n) != null) {
					sprites.get(n).update(xOffset, dt);
				}
			}
		}

		private void drawVideo(Canvas canvas) {
			// Drawing follows list order, so later sprites paint over earlier ones; the order in
			// loadSprites sets the layering.
			int len = sprites.size();
			for (int n = 0; n < len; n++) {

				if (sprites.get(n) != null) {
					sprites.get(n).present(canvas);
				}
			}
		}
	}

	private Resources mResources;

	private Sprite mBg1;
	private Sprite mL1;
	private Sprite mL2;
	private Sprite mL3;
	private Sprite mL4;
	private Sprite mL5;
	private Sprite mL10;
	private Sprite snowMan;
	private Sprite sevenChildren;
	private AnimatedSprite mBirds;
	private Sprite flower;
	private Sprite balloon;
	private Sprite windmill1;
	private Sprite windmill2;
	private Sprite japaneseGirl;
	private AnimatedSprite twoDoor;
	private AnimatedSprite twoDoor2;
	private RandomSprite randomSprite1;
	private AnimatedSprite whiteBear;
	private AnimatedSprite whale;
	private AnimatedSprite door;
	private Sprite rabbit;
	private Sprite giraffe;
	private Sprite giraffeWood1;
	private Sprite giraffeWood2;
	private Sprite mAirship;
	private Solider solider2;
	private Solider solider1;
	private Solider solider3;
	private Solider solider4;

	private Sunshine sunshine;
	/**
	 * onOffsetsChanged writes this and every frame's update reads it; it runs from 0 to 1 across
	 * the pages, or is pinned at 0.5 in preview.
	 */
	private float xOffset;
	/**
	 * drawFrame sets this. It starts false, so touches are ignored until the first frame has been
	 * drawn in portrait.
	 */
	private boolean isPortrait;
	/**
	 * The star bitmaps are chosen by index from this array in loadSprites.
	 */
	int[] starIds = { R.drawable.star1, R.drawable.star2, R.drawable.star3,
			R.drawable.star4, R.drawable.star5, R.drawable.star6,
			R.drawable.star7 };

	/**
	 * The order of this list sets both the drawing order and the order in which touches are
	 * delivered.
	 */
	private List<Sprite> sprites = new ArrayList<Sprite>();

	/**
	 * Several anonymous sprites below refer to fields that are assigned later in this method, such
	 * as burSun to twoDoor and solider1 to solider2–4. This works because those fields are read
	 * only when the callbacks run, after loadSprites has finished.
	 */
	private void loadSprites() {

		sunshine = new Sunshine(Constant.Sunshine, mResources,
				R.drawable.sunshine, true);

		// The background starts at the origin of the design grid and is added to the list first,
		// so it lies underneath everything else.
		mBg1 = new Sprite(new Point(), mResources, R.drawable.bg1);
		mL1 = new Sprite(Constant.L1, mResources, R.drawable.l1);
		mL2 = new Sprite(Constant.L2, mResources, R.drawable.l2);
		mL3 = new Sprite(Constant.L3, mResources, R.drawable.l3);
		mL4 = new Sprite(Constant.L4, mResources, R.drawable.l4);
		mL5 = new Sprite(Constant.L5, mResources, R.drawable.l5);
		mL10 = new Sprite(Constant.L10, mResources, R.drawable.l10);

		// Both update and onAnimationEnd call animate(0.2f, false) again only while isInSight()
		// holds, so the bear's frames cycle only while it is on screen.
		whiteBear = new AnimatedSprite(Constant.WhiteBear, mResources,
				new int[] { R.drawable.whitebear1, R.drawable.whitebear2,
						R.drawable.whitebear3, R.drawable.whitebear4,
						R.drawable.whitebear5, R.drawable.whitebear6 }, true) {

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				if (isInSight())
					animate(Constant.WHITE_BEAR_FRAME_DURATION, false);
			}

			@Override
			public void onAnimationEnd() {
				if (isInSight())
					animate(Constant.WHITE_BEAR_FRAME_DURATION, false);
				super.onAnimationEnd();
			}
		};
		// A touch lifts the whale 10 units, but only if it is still at its home y, and plays the
		// frames. onAnimationEnd replays them until the fourth end, when times exceeds 3, and then
		// lowers the whale back by 10.
		whale = new AnimatedSprite(Constant.Whale, mResources, new int[] {
				R.drawable.whale1, R.drawable.whale2, R.drawable.whale3 }, true) {
			private int times = 0;

			@Override
			public void onAreaTouched(MotionEvent e) {
				super.onAreaTouched(e);
				if (this.globalPosition.y == Constant.Whale.y) {
					this.globalPosition.y -= Constant.WHALE_Y_DELTA;
				}
				animate(Constant.WHALE_FRAME_DURATION, false);
			}

			@Override
			public void onAnimationEnd() {
				times++;
				if (times > 3) {
					times = 0;
					this.globalPosition.y += Constant.WHALE_Y_DELTA;
				} else
					animate(Constant.WHALE_FRAME_DURATION, false);
				super.onAnimationEnd();
			}

		};

		// On a touch the snowman rocks about a pivot below its base for three swings, with a
		// smaller swing each time, and then returns to rest.
		snowMan = new Sprite(Constant.SnowMan, mResources, R.drawable.yeti,
				true) {
			private float rotateDegree = 0;
			States.SnowManState state = States.SnowManState.NORMAL;
			private int times = 0;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					break;
				case MIDDLE_TO_RIGHT:
					// The swing limit shrinks as times grows: with times 0 it swings between about
					// +20 and -20 degrees, with times 1 between ±10, and with times 2 just past 0.
					// It moves at 80 degrees per second.
					if (rotateDegree <= Constant.SNOW_MAN_SHAKE_DEGREE - times * 10) {
						rotateDegree += Constant.SNOW_MAN_SHAKE_VELOCITY * dt;
					} else {
						state = States.SnowManState.RIGHT_TO_LEFT;
					}
					break;
				case RIGHT_TO_LEFT:
					if (rotateDegree >= -Constant.SNOW_MAN_SHAKE_DEGREE + times * 10) {
						rotateDegree -= Constant.SNOW_MAN_SHAKE_VELOCITY * dt;
					} else {
						state = States.SnowManState.LEFT_TO_MIDDLE;
					}
					break;
				case LEFT_TO_MIDDLE:
					if (rotateDegree <= 0) {
						rotateDegree += Constant.SNOW_MAN_SHAKE_VELOCITY * dt;
					} else {
						times++;
						if (times >= Constant.SNOW_MAN_SHAKE_TIMES) {
							times = 0;
							rotateDegree = 0;
							state = States.SnowManState.NORMAL;
						} else {
							state = States.SnowManState.MIDDLE_TO_RIGHT;
						}

					}
					break;
				}
				// The rotation is applied after super.update, so it combines with the matrix as it
				// stands for this frame; the pivot is horizontally centred, 40 units below the
				// bitmap's bottom edge.
				matrix.preRotate(rotateDegree, bitmapWidth / 2, bitmapHeight
						+ 40);
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				super.onAreaTouched(e);
				if (state == States.SnowManState.NORMAL) {
					state = States.SnowManState.MIDDLE_TO_RIGHT;
				}
			}

			// A visibility change stops any rocking and clears the swing count, so the next touch
			// starts a full three-swing sequence.
			@Override
			public void reset() {
				state = States.SnowManState.NORMAL;
				rotateDegree = 0;
				times = 0;
				super.reset();
			}

		};
		// A touch sends the group drifting up and to the right while it fades. Once it is
		// invisible it jumps home, waits 5 seconds and reappears at full alpha.
		sevenChildren = new Sprite(Constant.sevenChildren, mResources,
				R.drawable.seven_children, true) {
			States.SevenChildrenState state = States.SevenChildrenState.NORMAL;
			float passedTime = 0;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					break;
				case WAITING_TO_APPEAR:
					passedTime += dt;
					if (passedTime >= 5) {
						state = States.SevenChildrenState.NORMAL;
						setAlpha(255);
						passedTime = 0;
					}
					break;
				case ANIMATING:
					globalPosition.x += 2;
					globalPosition.y -= 1;
					// Movement is 2 units right and 1 up per frame. Fading starts 60 units right
					// of home and drops alpha by 5 per frame, so 255 falls to 5 in 50 frames, and
					// the next frame takes the else branch.
					if (globalPosition.x - Constant.sevenChildren.x
							>= Constant.SEVEN_CHILDREN_ALPHA_CHANGE_DELTA) {
						if (getAlpah() >= 10) {
							setAlpha(getAlpah() - 5);
						} else {
							state = States.SevenChildrenState.WAITING_TO_APPEAR;
							globalPosition.set(Constant.sevenChildren.x,
									Constant.sevenChildren.y);
							setAlpha(0);
						}
					}
					break;
				}
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				super.onAreaTouched(e);
				if (state == States.SevenChildrenState.NORMAL) {
					state = States.SevenChildrenState.ANIMATING;
				}
			}
		};
		// A touch drops the flower quickly below y 500 and then lets it rise slowly back to its
		// home y. In NORMAL it is pinned to its home position every frame.
		flower = new Sprite(Constant.flower, mResources, R.drawable.flower,
				true) {
			private States.FlowerState state = States.FlowerState.NORMAL;

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (state == States.FlowerState.NORMAL) {
					state = States.FlowerState.DISAPPERING;
				}
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					globalPosition.set(Constant.flower);
					break;
				case DISAPPERING:
					// It falls at 2000 units per second and rises at 150 units per second. Rising
					// stops once y passes above Constant.flower.y, and the next NORMAL frame snaps
					// it back exactly.
					if (globalPosition.y <= Constant.FLOWER_MAX_Y) {
						globalPosition.y += Constant.FLOWER_DISAPPEAR_VELOCITY * dt;
					} else {
						state = States.FlowerState.REAPPEARING;
					}
					break;
				case REAPPEARING:
					if (globalPosition.y >= Constant.flower.y) {
						globalPosition.y -= Constant.FLOWER_REAPPEAR_VELOCITY * dt;
					} else {
						state = States.FlowerState.NORMAL;
					}
					break;
				}
			}

			@Override
			public void reset() {
				state = States.FlowerState.NORMAL;
				globalPosition.set(Constant.flower);
				super.reset();
			}
		};
		// The balloon loops without stopping, tracing three arcs of radius 40 around positions
		// taken from initPosition: a right half-circle downward, a full circle below, and a left
		// half-circle upward back to the start.
		balloon = new Sprite(Constant.balloon, mResources, R.drawable.balloon) {
			private Point initPosition;
			private float passedTime = 0;
			private States.BalloonState state = States.BalloonState.TOP_RIGHT;

			@Override
			public void onCreate() {
				// update reads initPosition without a null check, so it relies on onCreate having
				// run first.
				initPosition = new Point(globalPosition.x, globalPosition.y);
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);

				// These are copies taken before the switch, so when a phase ends and moves
				// initPosition, the arc formulas use the new origin only from the next frame.
				float x = initPosition.x;
				float y = initPosition.y;
				switch (state) {
				// The angle is 1.5·passedTime. At angle 0 the balloon is at (x, y), at π/2 at
				// (x+40, y+40) and at π at (x, y+80). This half-circle takes π/1.5 ≈ 2.09 s, and
				// then the origin moves down by 80.
				case TOP_RIGHT:
					passedTime += dt;
					if (passedTime * Constant.BALLOON_ANGULAR_VELOCITY < Math.PI) {
						globalPosition.x = (int) (x + Constant.BALLOON_PATH_RADIUS
								* Math.sin(passedTime * Constant.BALLOON_ANGULAR_VELOCITY));
						globalPosition.y = (int) (y + Constant.BALLOON_PATH_RADIUS
								- Constant.BALLOON_PATH_RADIUS
								* Math.cos(passedTime * Constant.BALLOON_ANGULAR_VELOCITY));
					} else {
						globalPosition.x = initPosition.x;
						globalPosition.y = (int) (initPosition.y + 80);
						initPosition.y = globalPosition.y;
						state = States.BalloonState.BOTTOM;
						passedTime = 0;
					}
					break;
				// A full circle, taking 2π/1.5 ≈ 4.19 s, swings left and below the lowered origin
				// and returns to it.
				case BOTTOM:
					passedTime += dt;
					if (passedTime * Constant.BALLOON_ANGULAR_VELOCITY < Math.PI * 2) {
						globalPosition.x = (int) (x - Constant.BALLOON_PATH_RADIUS
								* Math.sin(passedTime * Constant.BALLOON_ANGULAR_VELOCITY));
						globalPosition.y = (int) (y + Constant.BALLOON_PATH_RADIUS
								- Constant.BALLOON_PATH_RADIUS
								* Math.cos(passedTime * Constant.BALLOON_ANGULAR_VELOCITY));
					} else {
						globalPosition.x = initPosition.x;
						globalPosition.y = initPosition.y;
						state = States.BalloonState.TOP_LEFT;
						passedTime = 0;
					}
					break;
				// Here the vertical term is subtracted, so the arc runs left and back up 80 units
				// to the original height. The origin is then restored from Constant.balloon, so
				// rounding errors from the int casts do not build up.
				case TOP_LEFT:
					passedTime += dt;
					if (passedTime * Constant.BALLOON_ANGULAR_VELOCITY < Math.PI) {
						globalPosition.x = (int) (x - Constant.BALLOON_PATH_RADIUS
								* Math.sin(passedTime * Constant.BALLOON_ANGULAR_VELOCITY));
						globalPosition.y = (int) (y - (Constant.BALLOON_PATH_RADIUS
								- Constant.BALLOON_PATH_RADIUS * Math
								.cos(passedTime * Constant.BALLOON_ANGULAR_VELOCITY)));
					} else {
						initPosition.x = Constant.balloon.x;
						initPosition.y = Constant.balloon.y;
						globalPosition.x = initPosition.x;
						globalPosition.y = initPosition.y;
						state = States.BalloonState.TOP_RIGHT;
						passedTime = 0;
					}
					break;
				}
			}
		};
		// The sail turns at 20 degrees per second about its bitmap centre, which is one full turn
		// every 18 s; the modulo keeps the angle between 0 and 360.
		windmill1 = new Sprite(Constant.windmill1, mResources,
				R.drawable.windmill1) {
			private float rotationDegree = 0;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				matrix.preRotate(rotationDegree, bitmapWidth / 2,
						bitmapHeight / 2);
				rotationDegree = (rotationDegree + Constant.WIND_MILL_ROTATION_SPEED * dt) % 360;
			}
		};
		windmill2 = new Sprite(Constant.windmill2, mResources,
				R.drawable.windmill2) {
			private float rotationDegree = 0;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				matrix.preRotate(rotationDegree, bitmapWidth / 2,
						bitmapHeight / 2);
				rotationDegree = (rotationDegree + Constant.WIND_MILL_ROTATION_SPEED * dt) % 360;
			}
		};
		// A touch makes the girl sway 60 units right of home, then 60 left, then back home. Each
		// step is a fixed 2 units per frame, not scaled by dt, so each 60-unit leg takes about 30
		// frames.
		japaneseGirl = new Sprite(Constant.japaneseGirl, mResources,
				R.drawable.japanese_girl, true) {
			private States.JapaneseGirlState state = States.JapaneseGirlState.NORMAL;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					globalPosition.set(Constant.japaneseGirl);
					break;
				case MIDDLE_TO_RIGHT:
					if (globalPosition.x <= Constant.japaneseGirl.x + Constant.JAPANESE_GIRL_DELTA_X) {
						globalPosition.x += Constant.JAPANESE_GIRL_SPEED;
					} else {
						state = States.JapaneseGirlState.RIGHT_TO_LEFT;
					}
					break;
				case RIGHT_TO_LEFT:
					if (globalPosition.x >= Constant.japaneseGirl.x - Constant.JAPANESE_GIRL_DELTA_X) {
						globalPosition.x -= Constant.JAPANESE_GIRL_SPEED;
					} else {
						state = States.JapaneseGirlState.LEFT_TO_MIDDLE;
					}
					break;
				case LEFT_TO_MIDDLE:
					if (globalPosition.x <= Constant.japaneseGirl.x) {
						globalPosition.x += Constant.JAPANESE_GIRL_SPEED;
					} else {
						globalPosition.x = Constant.japaneseGirl.x;
						state = States.JapaneseGirlState.NORMAL;
					}
					break;
				}
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (state == States.JapaneseGirlState.NORMAL)
					state = States.JapaneseGirlState.MIDDLE_TO_RIGHT;
			}

		};

		// A touch starts seven hops in a row. Each hop starts upward at 800 units per second and
		// slows by 6000 units per second squared, giving a peak about 800²/(2·6000) ≈ 53 units
		// high, about 0.13 s after takeoff.
		Sprite girl2 = new Sprite(Constant.girl2, mResources, R.drawable.girl2,
				true) {
			private float speed = Constant.GIRL2_JUMP_SPEED;
			private int times = 0;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				if (isTouched) {
					// Speed becomes negative after the peak, so subtracting speed·dt moves y back
					// down. Reaching the home y counts one hop, snaps the girl to home and
					// restores the speed of 800.
					speed = speed - Constant.GIRL2_ACCELERATION * dt;
					globalPosition.y -= speed * dt;
					if (globalPosition.y >= Constant.girl2.y) {
						times++;
						if (times >= 7) {
							times = 0;
							isTouched = false;
						}
						globalPosition.y = Constant.girl2.y;
						speed = Constant.GIRL2_JUMP_SPEED;
					}
				}
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (isTouched == false)
					isTouched = true;
			}
		};

		// The boy hops without a touch, in a four-hop cycle tilted 30 and 10 degrees to one side
		// and then 10 and 20 to the other. The pivot is at the bottom centre of the bitmap.
		Sprite boy2 = new Sprite(Constant.boy2, mResources, R.drawable.boy2,
				true) {
			private float speed = Constant.BOY2_JUMP_SPEED;
			private float acceleration = Constant.BOY2_ACCELERATION;
			private float rotationDegree = 30;
			private int times = 0;

			private void setData(float dt) {
				switch (times) {
				case 0:
					rotationDegree = 30;
					matrix.preRotate(-rotationDegree, bitmapWidth / 2,
							bitmapHeight);
					speed = speed - acceleration * dt;
					// Launch speed is 400, slowing by 800 per second along the tilted direction,
					// so each hop lasts about 2·400/800 = 1 s before y passes home and the next
					// case begins.
					globalPosition
							.set((float) (globalPosition.x - speed
									* Math.sin(rotationDegree / 180.0 * Math.PI)
									* dt),
									(float) (globalPosition.y - speed
											* Math.cos(rotationDegree / 180.0
													* Math.PI) * dt));
					if (globalPosition.y > Constant.boy2.y) {
						times++;
						speed = Constant.BOY2_JUMP_SPEED;
						globalPosition
								.set(Constant.boy2.x, Constant.boy2.y);
					}
					break;
				case 1:
					rotationDegree = 10;
					matrix.preRotate(-rotationDegree, bitmapWidth / 2,
							bitmapHeight);
					speed = speed - acceleration * dt;
					globalPosition
							.set((float) (globalPosition.x - speed
									* Math.sin(rotationDegree / 180.0 * Math.PI)
									* dt),
									(float) (globalPosition.y - speed
											* Math.cos(rotationDegree / 180.0
													* Math.PI) * dt));
					if (globalPosition.y > Constant.boy2.y) {
						times++;
						speed = Constant.BOY2_JUMP_SPEED;
						globalPosition
								.set(Constant.boy2.x, Constant.boy2.y);
					}
					break;
				case 2:
					rotationDegree = 10;
					matrix.preRotate(rotationDegree, bitmapWidth / 2,
							bitmapHeight);
					speed = speed - acceleration * dt;
					globalPosition
							.set((float) (globalPosition.x + speed
									* Math.sin(rotationDegree / 180.0 * Math.PI)
									* dt),
									(float) (globalPosition.y - speed
											* Math.cos(rotationDegree / 180.0
													* Math.PI) * dt));
					if (globalPosition.y > Constant.boy2.y) {
						times++;
						speed = Constant.BOY2_JUMP_SPEED;
						globalPosition
								.set(Constant.boy2.x, Constant.boy2.y);
					}
					break;
				case 3:
					rotationDegree = 20;
					matrix.preRotate(rotationDegree, bitmapWidth / 2,
							bitmapHeight);
					speed = speed - acceleration * dt;
					globalPosition
							.set((float) (globalPosition.x + speed
									* Math.sin(rotationDegree / 180.0 * Math.PI)
									* dt),
									(float) (globalPosition.y - speed
											* Math.cos(rotationDegree / 180.0
													* Math.PI) * dt));
					// The last case sets times back to 0, so the cycle repeats forever.
					if (globalPosition.y > Constant.boy2.y) {
						speed = Constant.BOY2_JUMP_SPEED;
						globalPosition
								.set(Constant.boy2.x, Constant.boy2.y);
						times = 0;
					}
					break;
				}
			}

			@Override
			public void update(float xOffset, float dt) {

				super.update(xOffset, dt);
				setData(dt);
			}

		};

		// The sun loops its own frames and also acts as the trigger for the door sequence made up
		// of twoDoor, randomSprite1 and twoDoor2.
		AnimatedSprite burSun = new AnimatedSprite(Constant.burrSun, mResources, new int[] {
				R.drawable.burrsun1, R.drawable.burrsun2,
				R.drawable.burrsun3, R.drawable.burrsun4 }, true) {

			@Override
			public void onCreate() {
				animate(Constant.BURR_SUN_FRAME_DURATION, true);
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				// The sequence starts only while the first door set is visible and idle; this
				// stops repeated touches from restarting it while it plays.
				if (!twoDoor.isAnimating && twoDoor.isVisible()) {
					twoDoor.animate(Constant.TWO_DOORS_FRAME_DURATION, false);
					randomSprite1.setAnRandomImage();
				}
			}
		};
		twoDoor = new AnimatedSprite(Constant.twoDoors, mResources, new int[] {
				R.drawable.twodoors1, R.drawable.twodoors2,
				R.drawable.twodoors3, R.drawable.twodoors4,
				R.drawable.twodoors5, R.drawable.twodoors5,
				R.drawable.twodoors6, R.drawable.twodoors7,
				R.drawable.twodoors8, R.drawable.twodoors9 }) {

			// When the doors finish opening they swap for the closing set and mark the randomly
			// chosen child as shown, which starts its 5 s timer.
			@Override
			public void onAnimationEnd() {
				setVisible(false);
				twoDoor2.setVisible(true);
				randomSprite1.isShown = true;
				super.onAnimationEnd();
			}

		};

		twoDoor2 = new AnimatedSprite(Constant.twoDoors, mResources, new int[] {
				R.drawable.twodoors9, R.drawable.twodoors10,
				R.drawable.twodoors11, R.drawable.twodoors12,
				R.drawable.twodoors13, R.drawable.twodoors14,
				R.drawable.twodoors15, R.drawable.twodoors16 }) {

			// It starts hidden, so only twoDoor is drawn until the first opening finishes.
			@Override
			public void onCreate() {
				setVisible(false);
				super.onCreate();
			}

			@Override
			public void onAnimationEnd() {
				// Once closed, the opening set is shown again, so burSun's guard allows the next
				// touch.
				setVisible(false);
				twoDoor.setVisible(true);
				super.onAnimationEnd();
			}

		};

		randomSprite1 = new RandomSprite(Constant.randomSprite, mResources,
				new int[] { R.drawable.child1, R.drawable.child2,
						R.drawable.child3, R.drawable.child4 }) {
			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				if (isShown) {
					// 5 seconds after the doors open, the closing animation starts and isShown is
					// cleared, so it fires only once per opening.
					waitedTime += dt;
					if (waitedTime > 5f) {
						waitedTime = 0;
						twoDoor2.animate(Constant.TWO_DOORS_FRAME_DURATION, false);
						isShown = false;
					}
				}
			}
		};

		// Alice sways without a touch, between +20 and -20 degrees at 40 degrees per second, which
		// is about 1 s per side. The pivot is 40 units below the bitmap.
		Sprite alice = new Sprite(Constant.alice, mResources, R.drawable.alice) {
			private float rotateDegree = 0;
			private final float ROTATE_VELOCITY = 40.0f;
			private AliceState state = AliceState.LEFT_TO_RIGHT;
			private final float ALICE_ROTATE_DEGREE = 20f;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case LEFT_TO_RIGHT:
					// Overshoot is clamped to exactly ±20 at each turn, so the amplitude stays the
					// same despite differing dt values.
					if (rotateDegree <= ALICE_ROTATE_DEGREE) {
						rotateDegree += dt * ROTATE_VELOCITY;
					} else {
						rotateDegree = ALICE_ROTATE_DEGREE;
						state = AliceState.RIGHT_TO_LEFT;
					}
					break;
				case RIGHT_TO_LEFT:
					if (rotateDegree >= -ALICE_ROTATE_DEGREE) {
						rotateDegree -= dt * ROTATE_VELOCITY;
					} else {
						rotateDegree = -ALICE_ROTATE_DEGREE;
						state = AliceState.LEFT_TO_RIGHT;
					}
					break;
				}
				matrix.preRotate(rotateDegree, bitmapWidth / 2, bitmapHeight
						+ 40);
			}

		};

		door = new AnimatedSprite(Constant.door, mResources, new int[] {
				R.drawable.door2, R.drawable.door1 }) {

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				if (isAnimating) {
					// While it is animating, the door pauses whenever frame index 0 is showing and
					// hands over to the rabbit; rabbit.update calls door.resume() when its walk
					// ends.
					if (getAnimationIndex() == 0) {
						pause();
						rabbit.isActing = true;
					}
				}
				// The door animation starts whenever the door is in sight and idle, and it is
				// reset as soon as the door leaves sight.
				if (isInSight()) {
					if (!isAnimating) {
						animate(Constant.DOOR_FRAME_DURATION, false);
					}
				} else
					reset(false);
			}

		};

		// The rabbit is driven by door. Once isActing is set, it hops out while fading in, then
		// hops back while fading out, and finally returns control to the door.
		rabbit = new Sprite(Constant.rabbit, mResources, R.drawable.rabbit) {
			private float jump_height;
			private boolean isFadeIn = true;
			private float alpha = 0f;
			private int jump_state = 0;

			// Each frame moves y by 3 units, and jump_height tracks the distance travelled, so one
			// rise or fall of 30 takes 10 frames and is not scaled by dt.
			private void jump() {
				// jump_state 0/1: height increasing/decreasing
				switch (jump_state) {
				case 0:
					jump_height = jump_height + Constant.RABBIT_VELOCITY_Y;
					globalPosition.y += Constant.RABBIT_VELOCITY_Y;
					if (jump_height >= Constant.RABBIT_JUMP_HEIGHT) {
						jump_state = 1;
					}
					break;
				case 1:
					jump_height = jump_height - Constant.RABBIT_VELOCITY_Y;
					globalPosition.y -= Constant.RABBIT_VELOCITY_Y;
					if (jump_height <= 0) {
						jump_state = 0;
					}
					break;
				}
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				if (isActing) {
					jump();
					if (isFadeIn) {
						globalPosition.x += 1f;
						// postScale(-1, 1) about the sprite's on-screen centre mirrors the bitmap
						// during the outward leg only.
						matrix.postScale(-1f, 1f, this.screenPosition.x
								+ bitmapWidth / 2, this.screenPosition.y
								+ bitmapHeight / 2);
						// Alpha changes at 425·0.5 = 212.5 per second, so fading from 0 to 255, or
						// back, takes 1.2 s.
						alpha += Constant.RABBIT_ALPHA_CHANGE_SPEED * dt;
						if (alpha >= 255) {
							alpha = 255f;
							isFadeIn = false;
						}
					} else {
						globalPosition.x -= 1f;
						alpha -= Constant.RABBIT_ALPHA_CHANGE_SPEED * dt;
						if (alpha <= 0) {
							alpha = 0f;
							isFadeIn = true;
							isActing = false;
							// Resuming the door here completes the handoff; without it the door
							// would stay paused at frame 0.
							door.resume();
							globalPosition.set(Constant.rabbit.x,
									Constant.rabbit.y);
						}
					}
					setAlpha((int) alpha);
				}
				// Leaving sight cancels the walk and resets the fade, but the position is not
				// restored here.
				if (!isInSight()) {
					isActing = false;
					alpha = 0f;
					isFadeIn = true;
				}
			}

		};
		AnimatedSprite mermaid = new AnimatedSprite(Constant.mermaid, mResources, new int[] {
				R.drawable.mermaid1, R.drawable.mermaid2, R.drawable.mermaid3,
				R.drawable.mermaid4 }) {
			@Override
			public void onCreate() {
				animate(Constant.MERMAID_FRAM_DURATION, true);
				super.onCreate();
			}
		};
		// Pinocchio bobs without a touch: every 0.5 s its y switches between home and home plus 10
		// to 14, since nextInt(5) returns 0–4.
		Sprite pinocchio = new Sprite(Constant.pinocchio, mResources,
				R.drawable.pinocchio) {
			private Random rand = new Random();
			private float passedTime = 0;

			@Override
			public void update(float xOffset, float dt) {
				// This runs before super.update, so the new y takes effect in the same frame.
				passedTime += dt;
				if (passedTime > Constant.PINOCCHIO_DELTA_TIME) {
					passedTime = 0;
					if (globalPosition.y == Constant.pinocchio.y) {
						globalPosition.y += rand.nextInt(5) + 10;
					} else {
						globalPosition.y = Constant.pinocchio.y;
					}
				}
				super.update(xOffset, dt);
			}
		};
		// The airship drifts left at 180 units per second while tilting a little more each frame.
		// It climbs while x is at least 1850 and sinks until x drops below minus twice the bitmap
		// width, and then starts again from initPosition.
		mAirship = new Sprite(Constant.airship, mResources, R.drawable.airship) {
			private long disappearTime;
			private Point initPosition;
			private int frameNum = 0;
			private float rotation_oneFrame = -0.014465577f;
			private int timeKeeping = 0;

			@Override
			public void onCreate() {
				initPosition = new Point(globalPosition.x, globalPosition.y);
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				// The tilt grows by rotation_oneFrame every frame, not by dt. After 346 frames it
				// passes -5 degrees, and both vertical branches then switch between speeds of 30
				// and 60.
				float rotation = frameNum++ * rotation_oneFrame;
				matrix.preRotate(rotation, bitmapWidth / 2, bitmapHeight / 2);
				if (globalPosition.x >= Constant.AIRSHIP_VELOCITY_CHANGE) {
					globalPosition.x -= Constant.AIRSHIP_VELOCITY_X * dt;
					if (rotation < -5.0f) {
						globalPosition.y -= 30 * dt;
					} else {
						globalPosition.y -= Constant.AIRSHIP_VELOCITY_Y * dt;
					}
				} else if (globalPosition.x < Constant.AIRSHIP_VELOCITY_CHANGE
						&& globalPosition.x >= bitmapWidth * -2) {
					globalPosition.x -= Constant.AIRSHIP_VELOCITY_X * dt;
					if (rotation > -15.0f) {
						globalPosition.y += 30 * dt;
					} else {
						globalPosition.y += Constant.AIRSHIP_VELOCITY_Y * dt;
					}
				} else {
					if (timeKeeping == 0) {
						disappearTime = System.currentTimeMillis();
						timeKeeping++;
					}
					if (System.currentTimeMillis()
							- disappearTime >= Constant.AIRSHIP_DISAPPEAR_TIME) {
						globalPosition.x = initPosition.x;
						globalPosition.y = initPosition.y;
						timeKeeping = 0;
						frameNum = 0;
					}
				}

			}
		};
		// The birds fly right at 180 units per second with a per-frame tilt, climbing up to x 1850
		// and sinking up to x 3733. Each bird uses its own matrix from matrixs and its own point
		// from birds.
		mBirds = new Bird(Constant.bird1, mResources, new int[] {
				R.drawable.bird_a, R.drawable.bird_b }) {
			private long disappearTime;
			private int frameNum = 0;
			private float rotation_oneFrame = 0.014465577f;
			private int timeKeeping = 0;

			@Override
			public void onCreate() {
				animate(Constant.BIRDS_FRAME_DURATION, true);
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				float rotation = frameNum++ * rotation_oneFrame;

				// Every bird gets the same rotation and the same dt-scaled step; only its starting
				// point differs.
				for (int i = 0; i < pointSize; i++) {
					matrixs[i].preRotate(rotation, bitmapWidth / 2,
							bitmapHeight / 2);
					if (birds[i].x <= Constant.BIRDS_VELOCITY_CHANGE) {
						birds[i].x += Constant.BIRDS_VELOCITY_X * dt;
						if (rotation < 5.0f) {
							birds[i].y -= Constant.BIRDS_VELOCITY_Y * dt;
						} else {
							birds[i].y -= 15 * dt;
						}
					} else if (birds[i].x > Constant.BIRDS_VELOCITY_CHANGE
							&& birds[i].x <= Constant.FRAME_WIDTH) {
						birds[i].x += Constant.BIRDS_VELOCITY_X * dt;
						if (rotation > 15.0f) {
							birds[i].y += Constant.BIRDS_VELOCITY_Y * dt;
						} else {
							birds[i].y += 15 * dt;
						}

					} else if (birds[0].x > Constant.FRAME_WIDTH) {
						// Only the first bird's x decides the restart. The first frame past 3733
						// stamps disappearTime, and a later frame calls mBirds.reset(true) and
						// sets the tilt count back to zero.
						if (timeKeeping == 0) {
							disappearTime = System.currentTimeMillis();
							timeKeeping++;
						} else if (System.currentTimeMillis()
								- disappearTime >= Constant.BIRDS_DISAPPEAR_TIME) {
							mBirds.reset(true);
							timeKeeping = 0;
							frameNum = 0;
						}
					}
				}

			}
		};
		final Rain rain = new Rain(Constant.rain, mResources, R.drawable.rain);
		AnimatedSprite cowBoy = new AnimatedSprite(Constant.cowBoy, mResources, new int[] {
				R.drawable.cowboy1, R.drawable.cowboy2, R.drawable.cowboy3,
				R.drawable.cowboy4 }, true) {
			@Override
			public void onCreate() {
				animate(Constant.COW_BOY_FRAME_DURATION, true);
				super.onCreate();
			}
		};

		// A touch while paused starts two loops of a swooping flight: down and up to the left,
		// then mirrored down and up to the right. Each loop ends by snapping back to
		// Constant.aladdin.
		Sprite aladdin = new Sprite(Constant.aladdin, mResources, R.drawable.aladdin,
				true) {

			private States.AladdinState aladdinState = States.AladdinState.ALADDIN_PAUSE;
			private float passTime = 0;
			private int flyNum = 0;
			private float aladdin_velocity_y = 0;
			private float rotation = 0f;

			@Override
			public void onCreate() {
				super.onCreate();
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				// The speed comes from the previous frame's passTime. In the down phases passTime
				// falls, so the speed of 3 per frame falls to 0 after 1.5 s; in the up phases
				// passTime rises, so the speed grows.
				aladdin_velocity_y = Constant.ALADDIN_ACCELERATION_Y * passTime
						+ Constant.ALADDIN_VELOCITY_Y;
				switch (aladdinState) {

				case ALADDIN_PAUSE:
					break;
				case ALADDIN_LEFT_DOWN:
					passTime -= dt;
					// The compound assignment updates the field before postRotate uses it, so the
					// tilt builds up by 0.6 degrees every frame in this phase.
					matrix.postRotate(rotation -= Constant.ALADDIN_ROTATION_FRAME_ONE, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					if (globalPosition.y <= Constant.ALADDIN_BOTTOM && aladdin_velocity_y > 0) {
						globalPosition.x -= Constant.ALADDIN_VELOCITY_X;
						globalPosition.y += aladdin_velocity_y;
					} else {
						aladdinState = States.AladdinState.ALADDIN_LEFT_UP;
						passTime = 0;
					}
					break;
				case ALADDIN_LEFT_UP:
					passTime += dt;
					matrix.postRotate(rotation += Constant.ALADDIN_ROTATION_FRAME_ONE, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					if (globalPosition.y >= Constant.ALADDIN_TOP && aladdin_velocity_y > 0) {
						globalPosition.x -= Constant.ALADDIN_VELOCITY_X;
						globalPosition.y -= aladdin_velocity_y;
					} else {
						aladdinState = States.AladdinState.ALADDIN_RIGHT_DOWN;
						passTime = 0;
						rotation = 0;

					}
					break;
				case ALADDIN_RIGHT_DOWN:
					passTime -= dt;
					// The right-hand phases mirror the bitmap about its screen centre before
					// rotating, so the same image faces the other way.
					matrix.postScale(-1f, 1f, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					matrix.postRotate(rotation += Constant.ALADDIN_ROTATION_FRAME_ONE, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					if ((globalPosition.y <= Constant.ALADDIN_BOTTOM) && (aladdin_velocity_y > 0)) {
						globalPosition.x += Constant.ALADDIN_VELOCITY_X;
						globalPosition.y += aladdin_velocity_y;
					} else {
						aladdinState = States.AladdinState.ALADDIN_RIGHT_UP;
						passTime = 0;
					}
					break;
				case ALADDIN_RIGHT_UP:
					passTime += dt;
					matrix.postScale(-1f, 1f, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					matrix.postRotate(rotation -= Constant.ALADDIN_ROTATION_FRAME_ONE, this.screenPosition.x
							+ bitmapWidth / 2, this.screenPosition.y
							+ bitmapHeight / 2);
					if (globalPosition.y >= Constant.ALADDIN_TOP && aladdin_velocity_y > 0) {
						globalPosition.x += Constant.ALADDIN_VELOCITY_X;
						globalPosition.y -= aladdin_velocity_y;
					} else {
						// flyNum counts finished loops; the second one pauses the flight, and the
						// first one starts another left swoop.
						flyNum++;

						if (flyNum >= 2) {
							aladdinState = States.AladdinState.ALADDIN_PAUSE;
							flyNum = 0;
						} else {
							aladdinState = States.AladdinState.ALADDIN_LEFT_DOWN;
						}
						globalPosition.set(Constant.aladdin);
						passTime = 0;
						rotation = 0;
					}
					break;
				}
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				super.onAreaTouched(e);
				if (aladdinState == States.AladdinState.ALADDIN_PAUSE)
					aladdinState = States.AladdinState.ALADDIN_LEFT_DOWN;
			}

			// Any visibility change cancels the flight and puts the sprite back at its home
			// position.
			@Override
			public void reset() {
				super.reset();
				aladdinState = States.AladdinState.ALADDIN_PAUSE;
				passTime = 0;
				flyNum = 0;
				aladdin_velocity_y = 0;
				rotation = 0;
				globalPosition.set(Constant.aladdin);
			}
		};

		// A touch while at rest sends the elephant right at 100 units per second to
		// ELEPHANT_MAX_X, then back at 50 units per second. Both ends are clamped exactly.
		Sprite elephant = new Sprite(Constant.elephant, mResources,
				R.drawable.elephant, true) {
			States.ElephaneState state = States.ElephaneState.NORMAL;

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (state == States.ElephaneState.NORMAL)
					state = States.ElephaneState.LEFT_TO_RIGHT;
				super.onAreaTouched(e);
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					break;
				case LEFT_TO_RIGHT:
					globalPosition.x += Constant.ELEPHANT_MOVE_VELOCITY * dt;
					if (globalPosition.x >= Constant.ELEPHANT_MAX_X) {
						globalPosition.x = Constant.ELEPHANT_MAX_X;
						state = States.ElephaneState.RIGHT_TO_LEFT;
					}
					break;
				case RIGHT_TO_LEFT:
					globalPosition.x -= Constant.ELEPHANT_BACK_VELOCITY * dt;
					if (globalPosition.x <= Constant.elephant.x) {
						globalPosition.x = Constant.elephant.x;
						state = States.ElephaneState.NORMAL;
					}
					break;
				}
			}
		};
		// Touching the giraffe, or either tree, makes the giraffe lean to 15 degrees and back at
		// 20 degrees per second, about 0.75 s each way, while both trees run their delayed lean.
		giraffe = new Sprite(Constant.giraffe, mResources, R.drawable.giraffe,
				true) {
			private float rotationDegree = 0;
			private final float ROTATION_MAX = 15f;
			private GiraffeState state = GiraffeState.NORMAL;

			@Override
			public void onAreaTouched(MotionEvent e) {
				// state changes before the touch is forwarded, so the trees' callback into this
				// method finds it not NORMAL and does not recurse. isActing is set only
				// afterwards, so the trees' guard still lets them start.
				if (state == GiraffeState.NORMAL) {
					state = GiraffeState.LEFT_TO_RIGHT;
					giraffeWood1.onAreaTouched(e);
					giraffeWood2.onAreaTouched(e);
					isActing = true;
				}
				super.onAreaTouched(e);
			}

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case NORMAL:
					break;
				case LEFT_TO_RIGHT:
					rotationDegree += dt * Constant.GIRAFFE_ROTATE_SPEED;
					if (rotationDegree >= ROTATION_MAX) {
						rotationDegree = ROTATION_MAX;
						state = GiraffeState.RIGHT_TO_LEFT;
					}
					break;
				case RIGHT_TO_LEFT:
					rotationDegree -= dt * Constant.GIRAFFE_ROTATE_SPEED;
					if (rotationDegree <= 0) {
						rotationDegree = 0;
						state = GiraffeState.NORMAL;
						isActing = false;
					}
					break;
				}
				// The pivot is the bottom centre of the bitmap, so the giraffe leans from its
				// feet.
				matrix.preRotate(rotationDegree, bitmapWidth / 2, bitmapHeight);
			}
		};
		// The two tree sprites share one position and run the same timing, but their isVisible
		// settings are opposite, so one image replaces the other while the trees lean.
		giraffeWood1 = new Sprite(Constant.giraffe_wood, mResources,
				R.drawable.tree1, true) {
			private float rotationDegree = 0;
			private final float ROTATION_MAX = 6f;
			private final float PRE_WAIT_TIME = 0.45f;
			private float waitedTime = 0;
			private GiraffeWoodState state = GiraffeWoodState.NORMAL;

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {

				// This tree shows at rest and during the 0.45 s wait, and it is hidden from the
				// start of the lean; RIGHT_TO_LEFT leaves that hidden state unchanged until it
				// returns to NORMAL.
				case NORMAL:
					isVisible = true;
					break;
				case LEFT_TO_RIGHT:
					isVisible = false;
					rotationDegree += Constant.GIRAFFE_ROTATE_SPEED * dt;
					if (rotationDegree >= ROTATION_MAX) {
						rotationDegree = ROTATION_MAX;
						state = GiraffeWoodState.RIGHT_TO_LEFT;
					}
					break;
				case PRE_WAITING:
					isVisible = true;
					waitedTime += dt;
					if (waitedTime >= PRE_WAIT_TIME) {
						waitedTime = 0;
						state = GiraffeWoodState.LEFT_TO_RIGHT;
					}
					break;
				case RIGHT_TO_LEFT:
					rotationDegree -= Constant.GIRAFFE_ROTATE_SPEED * dt;
					if (rotationDegree <= 0) {
						rotationDegree = 0;
						state = GiraffeWoodState.NORMAL;
					}
					break;
				}
				matrix.preRotate(rotationDegree, bitmapWidth / 2, bitmapHeight);
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				// The tree starts the sequence only if the giraffe is not already acting. It then
				// forwards the touch so the giraffe begins at the same moment.
				if (state == GiraffeWoodState.NORMAL && !giraffe.isActing) {
					state = GiraffeWoodState.PRE_WAITING;
					giraffe.onAreaTouched(e);
				}
				super.onAreaTouched(e);
			}

		};

		giraffeWood2 = new Sprite(Constant.giraffe_wood, mResources,
				R.drawable.tree2, true) {
			private float rotationDegree = 0;
			private final float ROTATION_MAX = 6f;
			private final float PRE_WAIT_TIME = 0.45f;
			private float waitedTime = 0;
			private GiraffeWoodState state = GiraffeWoodState.NORMAL;

			@Override
			public void update(float xOffset, float dt) {

				super.update(xOffset, dt);
				switch (state) {

				// This is the reverse of tree1: hidden at rest and while waiting, and shown from
				// the start of the lean until the trees are back at rest.
				case NORMAL:
					isVisible = false;
					break;
				case LEFT_TO_RIGHT:
					isVisible = true;
					rotationDegree += Constant.GIRAFFE_ROTATE_SPEED * dt;
					if (rotationDegree >= ROTATION_MAX) {
						rotationDegree = ROTATION_MAX;
						state = GiraffeWoodState.RIGHT_TO_LEFT;
					}
					break;
				case PRE_WAITING:
					isVisible = false;
					waitedTime += dt;
					if (waitedTime >= PRE_WAIT_TIME) {
						waitedTime = 0;
						state = GiraffeWoodState.LEFT_TO_RIGHT;
					}
					break;
				case RIGHT_TO_LEFT:
					rotationDegree -= Constant.GIRAFFE_ROTATE_SPEED * dt;
					if (rotationDegree <= 0) {
						rotationDegree = 0;
						state = GiraffeWoodState.NORMAL;
					}
					break;
				}
				matrix.preRotate(rotationDegree, bitmapWidth / 2, bitmapHeight);
			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (state == GiraffeWoodState.NORMAL && !giraffe.isActing) {
					state = GiraffeWoodState.PRE_WAITING;
					giraffe.onAreaTouched(e);
				}
				super.onAreaTouched(e);
			}

		};
		Pigeon pigeon = new Pigeon(Constant.pigeon, Constant.pigeonShadow,
				mResources, R.drawable.pigeon, R.drawable.pigeon_shadow);
		InTheCup inTheCup = new InTheCup(Constant.in_the_cup, mResources,
				R.drawable.in_the_cup, true);

		// Touching any soldier, when all four are at rest, sets soldiers 1 and 2 marching while 3
		// and 4 wait. Soldier 1 then paces the others.
		solider1 = new Solider(Constant.solider22, -1.7f, mResources,
				R.drawable.soldier1) {

			@Override
			public void update(float xOffset, float dt) {
				super.update(xOffset, dt);
				switch (state) {
				case LEFT_TO_RIGHT:
					// Waiting soldiers are released one by one: number 3 once soldier 1 is 200
					// units ahead of it, and number 4 once the gap reaches 300.
					if (solider3.state == SoliderState.PRE_WAITING
							&& this.globalPosition.x
									- solider3.globalPosition.x >= 200) {
						solider3.NextAction();
					}
					if (solider4.state == SoliderState.PRE_WAITING
							&& this.globalPosition.x
									- solider4.globalPosition.x >= 300) {
						solider4.NextAction();
					}
					// When soldier 1's screen y comes within 30 units of its bitmap height above
					// the screen bottom, it turns back and calls NextAction on the other three.
					if (this.screenPosition.y >= Constant.SCREEN_HEIGHT
							- this.bitmapHeight - 30) {
						state = SoliderState.RIGHT_TO_LEFT;
						solider2.NextAction();
						solider3.NextAction();
						solider4.NextAction();
					}
					break;

				default:
					break;
				}

			}

			@Override
			public void onAreaTouched(MotionEvent e) {
				// All four soldiers share this start gate, so a touch during a march is ignored
				// until every soldier is back at NORMAL.
				if (state == SoliderState.NORMAL
						&& solider2.state == SoliderState.NORMAL
						&& solider3.state == SoliderState.NORMAL
						&& solider4.state == SoliderState.NORMAL) {

					state = SoliderState.LEFT_TO_RIGHT;
					solider2.state = SoliderState.LEFT_TO_RIGHT;
					solider3.state = SoliderState.PRE_WAITING;
					solider4.state = SoliderState.PRE_WAITING;

				}
				super.onAreaTouched(e);
			}
		};
		solider2 = new Solider(Constant.solider22, -2.1f, mResources,
				R.drawable.soldier2) {

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (solider1.state == SoliderState.NORMAL
						&& solider2.state == SoliderState.NORMAL
						&& solider3.state == SoliderState.NORMAL
						&& solider4.state == SoliderState.NORMAL) {

					solider1.state = SoliderState.LEFT_TO_RIGHT;
					solider2.state = SoliderState.LEFT_TO_RIGHT;
					solider3.state = SoliderState.PRE_WAITING;
					solider4.state = SoliderState.PRE_WAITING;

				}
				super.onAreaTouched(e);
			}
		};
		solider3 = new Solider(Constant.solider22, -2.1f, mResources,
				R.drawable.soldier1) {

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (solider1.state == SoliderState.NORMAL
						&& solider2.state == SoliderState.NORMAL
						&& solider3.state == SoliderState.NORMAL
						&& solider4.state == SoliderState.NORMAL) {

					solider1.state = SoliderState.LEFT_TO_RIGHT;
					solider2.state = SoliderState.LEFT_TO_RIGHT;
					solider3.state = SoliderState.PRE_WAITING;
					solider4.state = SoliderState.PRE_WAITING;

				}
				super.onAreaTouched(e);
			}
		};
		solider4 = new Solider(Constant.solider22, -2.1f, mResources,
				R.drawable.soldier2) {

			@Override
			public void onAreaTouched(MotionEvent e) {
				if (solider1.state == SoliderState.NORMAL
						&& solider2.state == SoliderState.NORMAL
						&& solider3.state == SoliderState.NORMAL
						&& solider4.state == SoliderState.NORMAL) {

					solider1.state = SoliderState.LEFT_TO_RIGHT;
					solider2.state = SoliderState.LEFT_TO_RIGHT;
					solider3.state = SoliderState.PRE_WAITING;
					solider4.state = SoliderState.PRE_WAITING;

				}
				super.onAreaTouched(e);
			}
		};
		// Waves loop over ten frames forward and then backward. This update replaces the base
		// update, so positioning, parallax and frame stepping are all done here.
		AnimatedSprite wave = new AnimatedSprite(new Point(), mResources,
				new int[] { R.drawable.wave, R.drawable.wave2, R.drawable.wave3,
						R.drawable.wave4, R.drawable.wave5, R.drawable.wave6,
						R.drawable.wave7, R.drawable.wave8, R.drawable.wave9,
						R.drawable.wave10 }) {
			private boolean isIndexIncreasing = true;

			@Override
			public void onCreate() {
				animate(Constant.WAVE_FRAME_DURATION, true);
				// An alpha of 153 out of 255 draws the waves at 60% opacity.
				paint.setAlpha(153);
				super.onCreate();
			}

			// plays the frames forward and then backward when looping
			@Override
			public void update(float xOffset, float dt) {
				// The screen x shifts by 3013.0·xOffset design units and is then scaled to the
				// device. The matrix is rebuilt as a plain translation every frame.
				this.screenPosition.x = (int) ((globalPosition.x - 3013.0f
						* xOffset) * Constant.xScale);
				this.screenPosition.y = (int) ((globalPosition.y) * Constant.yScale);
				matrix.reset();
				matrix.postTranslate(screenPosition.x, screenPosition.y);
				// A paused or stopped wave is still repositioned for the scroll but keeps its
				// current frame.
				if (!isAnimating || isPaused)
					return;
				passedTime += dt;
				if (passedTime > framDuration) {
					passedTime = 0;
					// Looping reverses direction at each end. On the way forward the index goes 9,
					// then becomes 10 and is set back to 9, so each end frame is shown for two
					// frame periods.
					if (isIndexIncreasing) {
						animateIndex++;
						if (animateIndex >= animateNum) {
							if (isLoop) {
								animateIndex = animateNum - 1;
								isIndexIncreasing = false;
							} else {
								isAnimating = false;
								onAnimationEnd();
							}
						}
					} else {
						animateIndex--;
						if (animateIndex < 0) {
							if (isLoop) {
								animateIndex = 0;
								isIndexIncreasing = true;
							} else {
								isAnimating = false;
								onAnimationEnd();
							}
						}
					}
					// The previous frame's bitmap is recycled before the next one is loaded from
					// ids.
					oldBitmap.recycle();
					oldBitmap = getBitmap(res, ids[animateIndex]);
				}

			}
		};

		// The order of additions below sets the layering, from the background at the back to the
		// birds at the front.
		sprites.add(mBg1);
		// These five stars use starIds 0, 1, 2, 1, 2 and share one sky region.
		sprites.add(new Star(mResources, starIds[0], new Rect(50, 50, 720, 350)));
		sprites.add(new Star(mResources, starIds[1], new Rect(50, 50, 720, 350)));
		sprites.add(new Star(mResources, starIds[2], new Rect(50, 50, 720, 350)));
		sprites.add(new Star(mResources, starIds[1], new Rect(50, 50, 720, 350)));
		sprites.add(new Star(mResources, starIds[2], new Rect(50, 50, 720, 350)));
		int n;
		// n % 4 + 3 picks starIds 3, 4, 5, 6, 3, 4, 5, 6, 3, 4 for ten more stars in the same
		// region.
		for (n = 0; n < 10; n++) {
			sprites.add(new Star(mResources, starIds[n % 4 + 3], new Rect(50,
					50, 720, 350)));
		}
		sprites.add(wave);
		sprites.add(balloon);
		sprites.add(flower);
		sprites.add(rain);
		sprites.add(giraffeWood1);
		sprites.add(giraffeWood2);
		sprites.add(giraffe);
		sprites.add(mL1);
		// n % starIds.length cycles through all seven star images (0–6, then 0–2) in a smaller
		// region lower in the scene.
		for (n = 0; n < 10; n++)
			sprites.add(new Star(mResources, starIds[n % starIds.length],
					new Rect(0, 578, 170, 697)));
		sprites.add(snowMan);
		sprites.add(elephant);
		sprites.add(mL3);
		sprites.add(whale);
		sprites.add(mL2);
		sprites.add(pinocchio);
		sprites.add(mermaid);
		sprites.add(solider4);
		sprites.add(solider3);
		sprites.add(solider2);
		sprites.add(solider1);
		sprites.add(mL4);
		sprites.add(mL5);
		sprites.add(mL10);
		sprites.add(whiteBear);
		sprites.add(sevenChildren);
		sprites.add(windmill2);
		sprites.add(windmill1);
		sprites.add(japaneseGirl);
		sprites.add(girl2);
		sprites.add(boy2);
		sprites.add(burSun);
		sprites.add(randomSprite1);
		sprites.add(twoDoor);
		sprites.add(twoDoor2);
		sprites.add(alice);
		sprites.add(door);
		sprites.add(rabbit);
		sprites.add(cowBoy);
		sprites.add(aladdin);
		sprites.add(pigeon);
		sprites.add(inTheCup);
		// The sun, airship and birds are added last, so they draw on top of every other layer.
		sprites.add(sunshine);
		sprites.add(mAirship);
		sprites.add(mBirds);
	}

	/**
	 * Frees bitmaps for only the fields checked here; each one is null-checked in case it was
	 * never assigned.
	 */
	private void recycle() {
		if (mBg1 != null)
			mBg1.recycle();
		if (mL1 != null) {
			mL1.recycle();
		}
		if (mL2 != null) {
			mL2.recycle();
		}
		if (snowMan != null) {
			snowMan.recycle();
		}
		if (sevenChildren != null) {
			sevenChildren.recycle();
		}
		if (whiteBear != null) {
			whiteBear.recycle();
		}
		if (whale != null) {
			whale.recycle();
		}
		if (mBirds != null) {
			mBirds.recycle();
		}
		if (flower != null) {
			flower.recycle();
		}
		if (balloon != null) {
			balloon.recycle();
		}
		if (windmill1 != null) {
			windmill1.recycle();
		}
		if (windmill2 != null) {
			windmill2.recycle();
		}
		if (japaneseGirl != null) {
			japaneseGirl.recycle();
		}
		if (twoDoor != null) {
			twoDoor.recycle();
		}
		if (randomSprite1 != null) {
			randomSprite1.recycle();
		}
		if (mAirship != null){
			mAirship.recycle();
		}
	}
}
