package com.evtetec.na.itsasmallworld;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void attachedAndShownItDrawsTheBackgroundAndThenTheSprites() {
		Home home = new Home().attach(false);
		home.show(true);
		String[] drawn = home.frame().split("\n");
		// the background at the scene's origin, then the 68 other sprites: 24 birds, the pigeon's
		// shadow, and neither the hidden second tree nor the closing doors
		assertEquals("Bitmap transformed by Matrix[pre=[], set={}, post=[translate 0.0 0.0]]", drawn[0]);
		assertEquals(1 + 68 + 23 + 1 - 2, drawn.length);
	}
}
