/*
 * Drives the launcher menu activity with Robolectric: the press animation, the delayed launch of
 * each button's target, and the exit ad on back. The click helper waits half a second on the main
 * looper, because each button opens its screen only after its animation.
 */
package pl.garmedex.wallpaper.polandflag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The launcher menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Records the activities started from any context, the menu's included.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	private MainWallpaperMenuActivity menu() {
		return Robolectric.buildActivity(MainWallpaperMenuActivity.class).setup().get();
	}

	/**
	 * Returns null if the click started nothing within 500 ms.
	 */
	private Intent click(MainWallpaperMenuActivity menu, int id) {
		menu.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return app.getNextStartedActivity();
	}

	/**
	 * The press animation lasts 200 ms, so after 300 ms the scale has settled at 0.7.
	 */
	@Test
	public void buttonsScaleDownOnPressInTimeForTheNextScreen() {
		MainWallpaperMenuActivity menu = menu();
		View button = menu.findViewById(R.id.button1);
		assertEquals(200, button.animate().getDuration());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0.7f, button.getScaleX(), 0.01f);
		assertTrue(menu.onCreateOptionsMenu(new RoboMenu(menu)));
	}

	@Test
	public void setWallpaperPreviewsThisWallpaperAfterTheAnimation() {
		MainWallpaperMenuActivity menu = menu();
		// Right after the click nothing has started yet; the launch waits for the animation.
		menu.findViewById(R.id.button1).performClick();
		assertNull(app.getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent intent = app.getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The preview names this app's own wallpaper service.
		assertEquals(new ComponentName(menu, InsideBlackHole.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	/**
	 * The CALLER extra set to "MAIN" tells the settings screen it came from the menu.
	 */
	@Test
	public void settingsOpenWithCallerMain() {
		Intent intent = click(menu(), R.id.button3);
		assertEquals(IBHSettings.class.getName(), intent.getComponent().getClassName());
		assertEquals("MAIN", intent.getStringExtra("CALLER"));
	}

	/**
	 * Three store links: this app's page, a publisher search, and a second package with a "pro"
	 * suffix.
	 */
	@Test
	public void storeButtonsOpenTheMarket() {
		MainWallpaperMenuActivity menu = menu();
		assertEquals("market://details?id=pl.garmedex.wallpaper.polandflag",
				click(menu, R.id.button4).getDataString());
		assertEquals("market://search?q=pub:Sample Publisher", click(menu, R.id.button5).getDataString());
		assertEquals("market://details?id=pl.garmedex.wallpaper.polandflagpro",
				click(menu, R.id.button6).getDataString());
	}

	@Test
	public void backShowsTheExitAdUnlessPremium() {
		menu().onBackPressed();
		assertEquals("shown ca-app-pub-0000000000000000/0000000002",
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);

		// Setting premium in the default preferences is enough to suppress the exit ad.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("premium", true).commit();
		// The log is cleared so the first ad entry cannot satisfy the empty check.
		ShadowLog.clear();
		menu().onBackPressed();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}
}
