/*
 * Builds one sprite at a time straight from the app's resources, steps it with update and reads
 * what present draws on a Robolectric shadow canvas, so that each sprite's rule can be checked
 * frame by frame. Constant's fields are static and shared by every sprite and by SmallWorld, which
 * rewrites them when created, so each test starts from the design grid with scales of 1. Calls
 * that could loop without end run through comesBack, which bounds them with a time limit.
 */
package com.evtetec.na.itsasmallworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The rules that the sprites' jobs rest on, one sprite at a time on the 720x1280 design grid.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Resources res;

	@Before
	public void designGrid() {
		res = RuntimeEnvironment.getApplication().getResources();
		Constant.SCREEN_WIDTH = 720;
		Constant.SCREEN_HEIGHT = 1280;
		Constant.xScale = Constant.yScale = 1;
		// Two of the tests create SmallWorld, which rewrites these fields, so they are set again
		// before each test.
		Constant.MOBILE_MODE = " ";
	}

	/**
	 * Updates the sprite and gives back what it draws.
	 */
	private static String step(Sprite s, float dt) {
		// The first argument is the page offset, as the flower test shows, and the second the
		// seconds elapsed; offset 0 leaves the scene unpanned.
		s.update(0, dt);
		// A fresh canvas each time, so the description holds only this present call.
		Canvas canvas = new Canvas();
		s.present(canvas);
		return shadowOf(canvas).getDescription();
	}

	/**
	 * Runs the call on a thread of its own and fails if it throws or hasn't come back in 5 s.
	 */
	private static void comesBack(Runnable call) throws Exception {
		FutureTask<Void> task = new FutureTask<>(call, null);
		Thread thread = new Thread(task);
		// A daemon thread, so a call that never returns can't keep the JVM alive once the test has
		// failed.
		thread.setDaemon(true);
		thread.start();
		// A timeout or an exception thrown by the call surfaces here and fails the test.
		task.get(5, TimeUnit.SECONDS);
	}

	@Test
	public void anAnimationStepsPastEachDurationThenLoopsOrEndsAndResumesOneAhead() {
		AnimatedSprite whale = new AnimatedSprite(new Point(), res,
				new int[] { R.drawable.whale1, R.drawable.whale2, R.drawable.whale3 });
		whale.update(0, 1);
		assertEquals(0, whale.getAnimationIndex());
		whale.animate(0.2f, false);
		// Exactly one frame duration is not yet past it; 0.2 plus 0.01 is.
		whale.update(0, 0.2f);
		assertEquals(0, whale.getAnimationIndex());
		whale.update(0, 0.01f);
		assertEquals(1, whale.getAnimationIndex());
		// Two steps of 0.3 s run past the third image, and since this animation does not loop it
		// goes back to frame 0 and stops.
		whale.update(0, 0.3f);
		whale.update(0, 0.3f);
		assertEquals(0, whale.getAnimationIndex());
		assertFalse(whale.isAnimating);

		whale.animate(0.2f, true);
		// Looping, three steps of 0.3 s go 1, 2, then wrap to 0, still animating.
		for (int n = 0; n < 3; n++) {
			whale.update(0, 0.3f);
		}
		assertEquals(0, whale.getAnimationIndex());
		assertTrue(whale.isAnimating);

		whale.pause();
		whale.update(0, 1);
		assertEquals(0, whale.getAnimationIndex());
		// While paused, update moves nothing, but each resume steps one frame ahead: 0 to 1 to 2,
		// and the third resume wraps to 0.
		whale.resume();
		whale.resume();
		assertEquals(2, whale.getAnimationIndex());
		whale.resume();
		assertEquals(0, whale.getAnimationIndex());
		whale.update(0, 0.3f);
		assertEquals(1, whale.getAnimationIndex());
	}

	@Test
	public void aSoldiersNextActionLeadsFromWaitingThroughTheMarchToRest() {
		Solider soldier = new Solider(new Point(), 0, res, R.drawable.soldier1);
		// A fresh soldier's NextAction leaves it at NORMAL; only from PRE_WAITING does it set off
		// through the march.
		soldier.NextAction();
		assertEquals(States.SoliderState.NORMAL, soldier.state);
		soldier.state = States.SoliderState.PRE_WAITING;
		for (States.SoliderState next : new States.SoliderState[] { States.SoliderState.LEFT_TO_RIGHT,
				States.SoliderState.RIGHT_TO_LEFT, States.SoliderState.NORMAL }) {
			soldier.NextAction();
			assertEquals(next, soldier.state);
		}
	}

	@Test
	public void theSunsSwipeSpeedTakesATenthForNoTimeAndKeepsTheCap() {
		Sunshine sun = new Sunshine(new Point(), res, R.drawable.sunshine, true);
		sun.down_y = 10;
		sun.up_y = 60;
		sun.speedUp();
		// 50 px with no time elapsed is taken over 0.1 s: 50 / 0.1 / 5 = 100.
		assertEquals(50 / 0.1f / 5, sun.velocity, 0.001f);
		sun.velocity = 1500;
		// From 1500 the speed is held at 1000.
		sun.speedUp();
		assertEquals(1000, sun.velocity, 0);
	}

	@Test
	public void onTheFourNamedModelsTheSunAnswersOnlyInItsTopLeftFourFifths() {
		Sunshine sun = new Sunshine(new Point(), res, R.drawable.sunshine, true);
		sun.update(0, 0);
		assertTrue(sun.contains(160, 160));
		for (String model : new String[] { "F-07D", "IS11LG", "IS11N", "L-02D" }) {
			Constant.MOBILE_MODE = " ";
			ShadowBuild.setModel(model);
			Robolectric.buildService(SmallWorld.class).create();
			// Four fifths of the 160 that answers without a model set, 128 is the last point
			// inside on each axis.
			assertTrue(model, sun.contains(128, 128));
			assertFalse(model, sun.contains(129, 128) || sun.contains(128, 129));
		}
	}

	@Test
	public void theOneInTheCupSinksWaitsAndRises() {
		InTheCup cup = new InTheCup(new Point(), res, R.drawable.in_the_cup, true);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		cup.onAreaTouched(touch);
		// 5 rows a frame, until no more than 31 are left
		for (int n = 1; n < 12; n++) {
			// Each 16 ms frame takes 5 rows off the source height: 85 after one frame, 35 after
			// eleven.
			assertTrue(step(cup, 0.016f).endsWith("taken from Rect(0, 0 - 60, " + (90 - 5 * n) + ")"));
		}
		// 35 minus 5 is 30, where it stays.
		assertTrue(step(cup, 0.016f).endsWith("Rect(0, 0 - 60, 30)"));
		cup.onAreaTouched(touch);
		// After a second touch, 1.4 s and then 0.2 s both leave it at 30.
		assertTrue(step(cup, 1.4f).endsWith("Rect(0, 0 - 60, 30)"));
		assertTrue(step(cup, 0.2f).endsWith("Rect(0, 0 - 60, 30)"));
		// then a row a frame, back to the full height
		for (int n = 31; n <= 90; n++) {
			assertTrue(step(cup, 0.016f).endsWith("Rect(0, 0 - 60, " + n + ")"));
		}
		// Back at 90 rows the bitmap is drawn whole, with no source rectangle.
		assertFalse(step(cup, 0.016f).contains("Rect"));
	}

	@Test
	public void theRainsWindowWrapsRoundTheTopOfItsBitmap() {
		Rain rain = new Rain(new Point(), res, R.drawable.rain);
		String drawn = "";
		for (int n = 0; n < 50; n++) {
			drawn = step(rain, 0.016f);
		}
		// After 50 frames the 50-row window sits at the top of the 150-row bitmap.
		assertTrue(drawn, drawn.endsWith("taken from Rect(0, 0 - 120, 50)"));
		drawn = step(rain, 0.016f);
		// The window rises 2 rows a frame, so here its top wraps to row 148: 2 rows from the
		// bottom and 48 from the top.
		assertTrue(drawn, drawn.contains("with height=48 and width=120 taken from Rect(0, 0 - 120, 48)"));
		assertTrue(drawn, drawn.endsWith("with height=2 and width=120 taken from Rect(0, 148 - 120, 150)"));
		for (int n = 51; n < 75; n++) {
			drawn = step(rain, 0.016f);
		}
		// 24 frames more: 148 - 2 * 24 = 100.
		assertTrue(drawn, drawn.endsWith("taken from Rect(0, 100 - 120, 150)"));
	}

	@Test
	public void aStarFadesNoFurtherThanOutAndFullyIn() {
		Star star = new Star(res, R.drawable.star1, new Rect(50, 50, 720, 350));
		// Steps of 10 s push the fade to its ends; alpha lands on 255 or 0 and goes no further.
		assertTrue(step(star, 10).contains("pre=[scale 0.0 1.0"));
		assertEquals(255, star.getAlpah());
		assertTrue(step(star, 10).contains("pre=[scale 1.0 1.0"));
		assertEquals(0, star.getAlpah());
		step(star, 0);
		assertEquals(255, star.getAlpah());
	}

	@Test
	public void theRandomChildIsNeverTheSameTwiceInARowUnlessThereIsOnlyOne() throws Exception {
		RandomSprite child = new RandomSprite(new Point(), res, new int[] { R.drawable.child1,
				R.drawable.child2, R.drawable.child3, R.drawable.child4 });
		for (int n = 0; n < 20; n++) {
			int width = child.bitmapWidth;
			child.setAnRandomImage();
			// Each call must pick an image of a different width from the one before.
			assertNotEquals(width, child.bitmapWidth);
		}
		RandomSprite only = new RandomSprite(new Point(), res, new int[] { R.drawable.child1 });
		// With one image there is nothing else to pick, so the call must still come back, keeping
		// that image.
		comesBack(only::setAnRandomImage);
		assertEquals(56, only.bitmapWidth);
	}

	@Test
	public void aWaveDrawsOnlyTheImagesItWasGivenAsThePagesTurn() throws Exception {
		for (int[] ids : new int[][] { { R.drawable.wave, R.drawable.wave2 }, { R.drawable.wave } }) {
			Wave wave = new Wave(res, ids);
			comesBack(() -> {
				for (int n = 0; n < 20; n++) {
					// Offset 0.5 with no time elapsed; the draws must neither throw nor hang with
					// either set of images.
					wave.update(0.5f, 0);
					wave.present(new Canvas());
				}
			});
		}
	}

	@Test
	public void aSpriteHoldsItsEdgesAndIsInSightFromTheLeftToTheRightEdgeOfTheScreen() {
		Sprite flower = new Sprite(new Point(100, 200), res, R.drawable.flower);
		flower.update(0, 0);
		// Both edges count: the 60x80 bitmap answers from 100 to 160 and from 200 to 280.
		assertTrue(flower.contains(100, 200) && flower.contains(160, 280));
		assertFalse(flower.contains(99.5f, 200) || flower.contains(160.5f, 200)
				|| flower.contains(100, 199.5f) || flower.contains(100, 280.5f));
		assertTrue(flower.isInSight());
		// The offset pans 3013 scene units over its range, so 100/3013 brings x to 0, still in
		// sight, and 101/3013 to -1, out of it.
		flower.update(100 / 3013f, 0);
		assertTrue(flower.isInSight());
		flower.update(101 / 3013f, 0);
		assertFalse(flower.isInSight());
		flower.screenPosition.x = 720;
		assertTrue(flower.isInSight());
		flower.screenPosition.x = 721;
		assertFalse(flower.isInSight());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-mdpi")
	public void theScalesFollowTheScreenTakenUpright() {
		SmallWorld service = Robolectric.buildService(SmallWorld.class).create().get();
		// The screen's shorter side is taken as the width, so the 800x480 landscape screen counts
		// as 480 by 800.
		assertEquals(480, Constant.SCREEN_WIDTH);
		assertEquals(800, Constant.SCREEN_HEIGHT);
		assertEquals(480 / 720f, Constant.xScale, 0);
		assertEquals(800 / 1280f, Constant.yScale, 0);
		// the birds' frames take the scales too
		List<Sprite> sprites = ReflectionHelpers.getField(service, "sprites");
		// Sprite 68 draws its frames at 480 / 720 and 800 / 1280.
		assertTrue(step(sprites.get(68), 0).contains("scale 0.6666667 0.625"));
	}
}
