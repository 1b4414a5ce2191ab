/*
 * Covers three utilities with Robolectric: the ad-free menu base through a minimal subclass, the
 * launcher activity, and the shake listener fed with simulated accelerometer events. Button clicks
 * are followed by a half-second idle of the main looper, because the activity starts only after
 * the press animation.
 */
package pl.garmedex.utilslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ad-free menu base, the chooser launcher and the shake listener. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/** A caller's ad-free menu. */
	public static class NoAdsMenu extends MainWallpaperNoAdsActivity {
		/**
		 * The returned name shows up in the chooser toast that the test checks.
		 */
		@Override
		public String getAppName() {
			return "Flag";
		}

		@Override
		public void onShowAdFreeVersion(View view) {
		}

		@Override
		public void onShowSettings(View view) {
		}
	}

	/**
	 * 500 ms covers the delay before the click launches its activity. It returns null if nothing
	 * started.
	 */
	private Intent click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return app.getNextStartedActivity();
	}

	@Test
	public void noAdsMenuAnimatesAndOpensChooserAndMarket() {
		// Static state, so the store link uses this package for every later menu.
		MainWallpaperNoAdsActivity.setAPP_PNAME("pl.example.flag");
		NoAdsMenu menu = Robolectric.buildActivity(NoAdsMenu.class).setup().get();
		View button = menu.findViewById(R.id.button3);
		// A touch down alone starts the shrink; after 300 ms the scale has reached 0.7.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0.7f, button.getScaleX(), 0.01f);

		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER",
				click(menu.findViewById(R.id.button1)).getAction());
		// The app name and the Choose string are joined with no separator.
		assertEquals("Flag" + context.getString(R.string.Choose), ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=pl.example.flag", click(menu.findViewById(R.id.button4)).getDataString());
		assertEquals("market://search?q=pub:Sample Publisher", click(menu.findViewById(R.id.button5)).getDataString());
	}

	@Test
	public void launcherOpensTheChooserAndFinishes() {
		// The launcher shows the toast and opens the chooser during setup, then finishes at once.
		MainWallpaperLauncher launcher = Robolectric.buildActivity(MainWallpaperLauncher.class).setup().get();
		assertEquals(context.getString(R.string.Choose), ShadowToast.getTextOfLatestToast());
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", app.getNextStartedActivity().getAction());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void shakeFiresOnceOnASharpJumpButNotAtRest() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// A one-element array, so the anonymous listener can change the count.
		final int[] shakes = new int[1];
		new ShakeListener(context).setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				shakes[0]++;
			}
		});
		// Two readings at rest, a jump to 25 on z, then rest again; only the jump may fire, and
		// the drop back must not fire a second time.
		float[][] readings = { { 0, 0, 9.8f }, { 0, 0, 9.8f }, { 0, 0, 25 }, { 0, 0, 9.8f } };
		for (int i = 0; i < readings.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(readings[i]).setTimestamp(i).build());
			// Checked after each reading: 0 for the first two, then 1 from the jump onward.
			assertEquals(i < 2 ? 0 : 1, shakes[0]);
		}
	}
}
