package com.evtetec.na.itsasmallworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Each of the wallpaper's jobs, run through Home as the home screen would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private static final String SNOWMAN_AT_REST = "rotate 0.0 55.0 170.0], set={}, post=[translate 186.0 677.0]";

	private Home home;

	@Before
	public void attachAndShow() {
		home = new Home().attach(false);
		home.show(true);
	}

	/**
	 * The n-th sprite of the scene, in the order that loadSprites adds them.
	 */
	private Sprite sprite(int n) {
		List<Sprite> sprites = ReflectionHelpers.getField(home.service, "sprites");
		return sprites.get(n);
	}

	/**
	 * What the sprite draws as it stands, with its alpha, visibility and animation frame.
	 */
	private static String look(Sprite s) {
		Canvas canvas = new Canvas();
		s.present(canvas);
		String look = shadowOf(canvas).getDescription() + " alpha " + s.getAlpah() + " " + s.isVisible();
		if (s instanceof AnimatedSprite) {
			AnimatedSprite a = (AnimatedSprite) s;
			look += " frame " + a.getAnimationIndex() + " " + a.isAnimating;
		}
		return look;
	}

	/**
	 * Turns System.exit into an exception, so that the test's JVM goes on.
	 */
	@DoNotInstrument
	private static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(java.security.Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	private void tap(float x, float y) {
		home.touch(MotionEvent.ACTION_DOWN, x, y);
		home.frame();
		home.touch(MotionEvent.ACTION_UP, x, y);
		home.frame();
	}

	@Test
	public void framesRunWhileVisibleAndAVisibilityChangeResetsTheSprites() {
		Sprite balloon = sprite(17), windmill = sprite(51);
		home.frame();
		String before = look(balloon) + look(windmill);
		home.frames(5);
		assertNotEquals(before, look(balloon) + look(windmill));

		tap(200, 700);
		assertFalse(home.frames(5).contains(SNOWMAN_AT_REST));
		home.show(false);
		assertEquals("", home.frame());
		home.show(true);
		assertTrue(home.frame().contains(SNOWMAN_AT_REST));

		// a month after boot, every frame still turns the sun
		home.show(false);
		ShadowSystemClock.advanceBy(Duration.ofDays(30));
		home = new Home().attach(false);
		home.show(true);
		String sun = look(sprite(66));
		for (int n = 0; n < 5; n++) {
			home.frame();
			String turned = look(sprite(66));
			assertNotEquals(sun, turned);
			sun = turned;
		}
	}

	@Test
	public void thePageOffsetPansTheSceneAndAPreviewStaysInTheMiddle() {
		home.offset(0);
		assertTrue(home.frame().contains("post=[translate 186.0 677.0]"));
		home.offset(1);
		assertTrue(home.frame().contains("post=[translate -2827.0 677.0]"));

		home.show(false);
		Home preview = new Home().attach(true);
		preview.show(true);
		for (float offset : new float[] { 0, 1 }) {
			preview.offset(offset);
			assertTrue(preview.frame().contains("post=[translate -1320.0 677.0]"));
		}
	}

	@Test
	public void inLandscapeTheCanvasIsTurnedAndTouchesAreIgnored() {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		home.frame();
		assertEquals(720f, ReflectionHelpers.getField(shadowOf(home.canvas), "translateY"), 0);
		tap(200, 700);
		assertTrue(home.frames(5).contains(SNOWMAN_AT_REST));
	}

	@Test
	public void theSceneMovesByItselfAndTheBearAndTheDoorOnlyWhileInSight() {
		// two stars, the waves, the balloon, the rain, the windmills, the boy, Alice, the mermaid,
		// the cowboy, the burr sun, Pinocchio, the airship, the birds, and the white bear in sight
		int[] moving = { 1, 24, 16, 17, 19, 50, 51, 54, 59, 40, 62, 55, 39, 67, 68, 48 };
		// the door and the rabbit, out of sight on the first page
		int[] still = { 60, 61 };
		String[] before = new String[69];
		home.frame();
		for (int n = 0; n < 69; n++) {
			before[n] = look(sprite(n));
		}
		home.frames(40);
		for (int n : moving) {
			assertNotEquals("sprite " + n, before[n], look(sprite(n)));
		}
		for (int n : still) {
			assertEquals("sprite " + n, before[n], look(sprite(n)));
		}

		// in sight of the door and the rabbit, out of sight of the bear, once its round is over
		home.offset(0.6f);
		home.frames(40);
		String bear = look(sprite(48));
		home.frames(40);
		assertEquals(bear, look(sprite(48)));
		for (int n : still) {
			assertNotEquals("sprite " + n, before[n], look(sprite(n)));
		}
	}

	@Test
	public void aTapSetsTheSpriteUnderItGoingAndATapBesideLeavesItStill() {
		// the whale, the snowman, the seven children, the flower, the Japanese girl, the hopping
		// girl, the elephant, Aladdin, the one in the cup, the pigeon and the giraffe
		for (int n : new int[] { 37, 34, 49, 18, 52, 53, 35, 63, 65, 64, 22 }) {
			Sprite s = sprite(n);
			home.offset(Math.max(0, Math.min(1, (s.globalPosition.x - 300) / 3013f)));
			home.frame();
			String before = look(s);
			tap(s.screenPosition.x - 5, s.screenPosition.y + 5);
			home.frames(20);
			assertEquals("sprite " + n, before, look(s));
			tap(s.screenPosition.x + 10, s.screenPosition.y + 10);
			home.frames(20);
			assertNotEquals("sprite " + n, before, look(s));
		}
		// the trees lean with the giraffe, one standing in for the other; the shadow rocks with
		// the pigeon
		home.frames(10);
		assertFalse(sprite(20).isVisible());
		assertTrue(sprite(21).isVisible());
		for (String line : look(sprite(64)).split("\n")) {
			assertTrue(line, line.contains("pre=[rotate ") && !line.contains("rotate 0.0 "));
		}
	}

	@Test
	public void theSoldiersMarchFromAnyOfTheFourAndComeBackToRest() {
		Solider[] soldiers = { (Solider) sprite(44), (Solider) sprite(43), (Solider) sprite(42),
				(Solider) sprite(41) };
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		for (Solider touched : soldiers) {
			touched.onAreaTouched(event);
			assertEquals(States.SoliderState.LEFT_TO_RIGHT, soldiers[0].state);
			assertEquals(States.SoliderState.LEFT_TO_RIGHT, soldiers[1].state);
			assertEquals(States.SoliderState.PRE_WAITING, soldiers[2].state);
			assertEquals(States.SoliderState.PRE_WAITING, soldiers[3].state);
			home.show(false);
			home.show(true);
		}

		home.offset(0.7f);
		home.frame();
		String[] before = new String[4];
		Point[] start = new Point[4];
		for (int n = 0; n < 4; n++) {
			before[n] = look(soldiers[n]);
			start[n] = new Point(soldiers[n].globalPosition);
		}
		tap(soldiers[0].screenPosition.x + 10, soldiers[0].screenPosition.y + 10);
		home.frames(60);
		for (int n = 0; n < 4; n++) {
			assertNotEquals(before[n], look(soldiers[n]));
		}
		home.frames(200);
		for (int n = 0; n < 4; n++) {
			assertEquals(States.SoliderState.NORMAL, soldiers[n].state);
			assertEquals(start[n].x, soldiers[n].globalPosition.x, 6);
			assertEquals(start[n].y, soldiers[n].globalPosition.y, 6);
		}
	}

	@Test
	public void theBurrSunOpensTheDoorsOnARandomChildWhoStaysFiveSeconds() {
		AnimatedSprite twoDoor = (AnimatedSprite) sprite(57), twoDoor2 = (AnimatedSprite) sprite(58);
		RandomSprite child = (RandomSprite) sprite(56);
		Bitmap before = child.oldBitmap;
		home.offset(0.5f);
		home.frame();
		tap(350, 550);
		assertNotSame(before, child.oldBitmap);
		assertTrue(twoDoor.isAnimating);
		home.frames(75);
		assertFalse(twoDoor.isVisible());
		assertTrue(twoDoor2.isVisible() && child.isShown);
		home.frames(260);
		assertFalse(twoDoor2.isAnimating);
		home.frames(60);
		assertTrue(twoDoor2.isAnimating);
		home.frames(60);
		assertTrue(twoDoor.isVisible());
		assertFalse(twoDoor2.isVisible());
	}

	@Test
	public void theSunStopsUnderAPressSpinsFasterWhenSwipedAndSlowsBackToTwenty() {
		Sunshine sun = (Sunshine) sprite(66);
		home.offset(0.5f);
		home.frame();
		home.touch(MotionEvent.ACTION_DOWN, 400, 10);
		home.frame();
		String pressed = look(sun);
		home.frames(3);
		assertEquals(pressed, look(sun));
		home.touch(MotionEvent.ACTION_MOVE, 400, 50);
		home.frames(2);
		home.touch(MotionEvent.ACTION_UP, 400, 90);
		home.frame();
		// 80 px in six frames of 16 ms, a fifth of it
		assertEquals(20 + 80 / 0.096f / 5, sun.rotationSpeed, 0.5f);
		home.frames(300);
		assertEquals(20, sun.rotationSpeed, 0);

		// a swipe that leaves the sun gives back its old speed
		home.touch(MotionEvent.ACTION_DOWN, 400, 10);
		assertEquals(0, sun.rotationSpeed, 0);
		home.touch(MotionEvent.ACTION_MOVE, 400, 200);
		assertEquals(20, sun.rotationSpeed, 0);
	}

	@Test
	public void destroyingTheServiceFreesTheBitmapsAndEndsTheProcess() {
		Bitmap background = sprite(0).oldBitmap, snowMan = sprite(34).oldBitmap;
		System.setSecurityManager(new ExitTrap());
		try {
			home.service.onDestroy();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(background.isRecycled() && snowMan.isRecycled());
	}
}
