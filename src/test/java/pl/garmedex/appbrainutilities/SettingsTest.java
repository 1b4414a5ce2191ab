/*
 * Each test opens the settings activity through Robolectric and checks its effects through the
 * default preferences, the rater's "apprater" preferences, dialogs, started activities and the
 * log. The helpers open the screen, fire a preference's click listener, turn premium on and stage
 * the rater's stored counters. The rate-prompt tests rely on the settings screen running the rater
 * on each open.
 */
package pl.garmedex.appbrainutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Random;

import pl.garmedex.wallpaper.polandflag.IBHSettings;
import pl.garmedex.wallpaper.polandflag.R;

/** The settings screen, its ads, share to unlock and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The same application context the screen uses, so the preferences read here are the ones it
	 * writes.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	/**
	 * Mode 0 is MODE_PRIVATE, matching the rater's own call.
	 */
	private final SharedPreferences rater = context.getSharedPreferences("apprater", 0);
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * setup runs create, start and resume. A null intent carries no CALLER extra, which counts as
	 * not coming from the menu.
	 */
	private IBHSettings open(Intent intent) {
		return Robolectric.buildActivity(IBHSettings.class, intent).setup().get();
	}

	/**
	 * Preferences are not views, so the click listener is called directly instead of a
	 * performClick.
	 */
	private void click(IBHSettings settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	private void premium() {
		prefs.edit().putBoolean("premium", true).commit();
	}

	/**
	 * Opening the screen alone writes the defaults checked here; once premium is set, the screen
	 * has no ad view at all.
	 */
	@Test
	public void showsThePreferencesWithBannerAndWritesDefaults() {
		IBHSettings settings = open(null);
		for (String key : new String[] { "shader_type", "background_type", "speed", "canMoveIt",
				"canDoubleTap", "buttonRandom", "shareButton" }) {
			assertNotNull(key, settings.findPreference(key));
		}
		assertNotNull(settings.findViewById(R.id.adView).getBackground());
		assertEquals("0", prefs.getString("shader_type", null));
		assertEquals("1.0", prefs.getString("speed", null));
		assertTrue(prefs.getBoolean("canMoveIt", false));

		premium();
		assertNull(open(null).findViewById(R.id.adView));
	}

	@Test
	public void randomizeWritesValidValuesAndSaysSo() {
		IBHSettings settings = open(null);
		click(settings, "buttonRandom");
		// The values are parsed and bounded, so shader types are 0 to 3 and background types 0 to
		// 10.
		assertTrue(Integer.parseInt(prefs.getString("shader_type", "")) < 4);
		assertTrue(Integer.parseInt(prefs.getString("background_type", "")) < 11);
		assertTrue(Arrays.asList(settings.getResources().getStringArray(R.array.SpeedValues))
				.contains(prefs.getString("speed", "")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.settingsRandomized), shadowOf(dialog).getMessage());
	}

	/**
	 * Registers an activity that answers a plain-text ACTION_SEND, so the package manager lists it
	 * as a share target.
	 */
	private void installShareTarget(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".ShareActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/**
	 * With only an unknown package installed the share starts nothing. With two known ones, one
	 * becomes the chooser's main intent and the other its single extra intent.
	 */
	@Test
	public void shareOffersOnlyKnownTargetsAndUnlocksPremiumOnSuccess() {
		installShareTarget("com.example.mail");
		IBHSettings settings = open(null);
		click(settings, "shareButton");
		assertNull(shadowOf(settings).getNextStartedActivityForResult());

		installShareTarget("com.twitter.android");
		installShareTarget("com.facebook.katana");
		click(settings, "shareButton");
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals("com.twitter.android",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

		// A cancelled share leaves premium off and the screen open; RESULT_OK unlocks premium and
		// finishes the screen.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertFalse(GenericAppBrainSettings.isPremium(context));
		assertFalse(settings.isFinishing());
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, null);
		assertTrue(GenericAppBrainSettings.isPremium(context));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backShowsTheInterstitialOnlyWhenNotFromMenuAndNotPremium() {
		// nextInt always returning 0 fixes the random choice, so the ad path is the same on every
		// run.
		GenericAppBrainSettings.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		open(null).onBackPressed();
		assertEquals("shown ca-app-pub-0000000000000000/0000000001",
				ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);

		ShadowLog.clear();
		// Opened from the menu and then opened under premium, and neither back press may log a
		// shown ad.
		open(new Intent(context, IBHSettings.class).putExtra("CALLER", "MAIN")).onBackPressed();
		premium();
		open(null).onBackPressed();
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	/**
	 * The first launch sits four days back, past the three-day wait. The rater adds one to
	 * launchesBefore, so 6 reaches the 7-launch threshold and 0 does not. The reset makes a null
	 * return mean no dialog on this open.
	 */
	private AlertDialog launchAfterThreeDays(long launchesBefore) {
		rater.edit().putLong("launch_count", launchesBefore)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		ShadowAlertDialog.reset();
		open(null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling the main looper lets any work posted by the click run before the asserts.
	 */
	private void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratePromptOpensTheMarketAndThenNeverAsksAgain() {
		AlertDialog dialog = launchAfterThreeDays(6);
		assertEquals("Rate " + context.getString(R.string.app_name), shadowOf(dialog).getTitle());
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=pl.garmedex.wallpaper.polandflag",
				app.getNextStartedActivity().getDataString());
		// Rate set the never-again flag, so the same counters now bring no dialog.
		assertNull(launchAfterThreeDays(6));
	}

	@Test
	public void ratePromptWaitsForLaunchesAndDays() {
		// 0 stored launches become 1, far below 7.
		assertNull(launchAfterThreeDays(0));
		// Six launches become 7 on this open, but the first launch is now, so the day condition
		// fails.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
		open(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratePromptLaterAsksAgainAfterMoreLaunchesAndNeverStops() {
		// Later zeroes the count. The helper writes 6 again, so the next open prompts once more;
		// No, thanks then stops every prompt.
		press(launchAfterThreeDays(6), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, rater.getLong("launch_count", -1));
		press(launchAfterThreeDays(6), AlertDialog.BUTTON_NEGATIVE);
		assertNull(launchAfterThreeDays(6));
	}
}
