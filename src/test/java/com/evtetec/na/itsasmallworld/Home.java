package com.evtetec.na.itsasmallworld;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Plays the home screen's part for SmallWorld: binds and attaches the wallpaper, shows it, moves
 * its page offset, touches it and steps its frames. Run by itself (see README) it prints what the
 * last frame drew.
 */
@RunWith(RobolectricTestRunner.class)
public class Home {

	/**
	 * Stand-in for Robolectric's own shadow, which names an SDK 36 class and fails on SDK 35.
	 */
	@Implements(WallpaperManager.class)
	public static class NoWallpaperManager {
	}

	public SmallWorld service;
	public WallpaperService.Engine engine;
	public Canvas canvas;

	/**
	 * Binds the service and attaches its engine as the system does, as a preview or not.
	 */
	public Home attach(boolean preview) {
		service = Robolectric.buildService(SmallWorld.class).create().get();
		try {
			IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
					.attach(new IWallpaperConnection.Stub() {
						public void attachEngine(IWallpaperEngine e, int displayId) {
							engine = ReflectionHelpers.getField(e, "mEngine");
						}

						public void engineShown(IWallpaperEngine e) {
						}

						public android.os.ParcelFileDescriptor setWallpaper(String name) {
							return null;
						}

						public void onWallpaperColorsChanged(android.app.WallpaperColors c, int displayId) {
						}

						public void onLocalWallpaperColorsChanged(android.graphics.RectF area,
								android.app.WallpaperColors c, int displayId) {
						}
					}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 720, 1280,
							new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		} catch (android.os.RemoteException e) {
			throw new AssertionError(e);
		}
		shadowOf(getMainLooper()).idle();
		SurfaceHolder holder = engine.getSurfaceHolder();
		canvas = holder.lockCanvas();
		holder.unlockCanvasAndPost(canvas);
		return this;
	}

	public void show(boolean visible) {
		engine.onVisibilityChanged(visible);
	}

	public void offset(float xOffset) {
		engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Steps one frame of 16 ms and gives back what it drew, one line a bitmap.
	 */
	public String frame() {
		shadowOf(canvas).resetCanvasHistory();
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		shadowOf(getMainLooper()).runOneTask();
		return shadowOf(canvas).getDescription();
	}

	public String frames(int n) {
		String drawn = "";
		for (int i = 0; i < n; i++) {
			drawn = frame();
		}
		return drawn;
	}

	/**
	 * The README's run: -Doffset=0 -Dtouches="down:200,700 up:200,700" -Dframes=5, say.
	 */
	@Test
	public void run() {
		attach(false).show(true);
		offset(Float.parseFloat(System.getProperty("offset", "0.5")));
		frame();
		for (String touch : System.getProperty("touches", "").trim().split("\\s+")) {
			if (touch.isEmpty()) {
				continue;
			}
			String[] at = touch.split("[:,]");
			touch(at[0].equals("down") ? MotionEvent.ACTION_DOWN
					: at[0].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					Float.parseFloat(at[1]), Float.parseFloat(at[2]));
			frames(3);
		}
		System.out.println(frames(Integer.parseInt(System.getProperty("frames", "10"))));
	}
}
