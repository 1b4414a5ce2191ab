/*
 * Keeps all of its state in the private "apprater" preferences: a launch count, the time of the
 * first recorded launch and a never-again flag. Each app_launched call bumps the count and may
 * show the dialog, whose three buttons write back to those same preferences. The two setters fill
 * the static title and package name that the dialog and its store link read, so they should run
 * before the first prompt.
 */
package pl.garmedex.utilslibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches of the settings screen and, once enough launches and days have passed, asks
 * the user to rate the app: rate, later or never.
 */
public class AppRater {
	/**
	 * Compared in milliseconds: 3 * 24L * 60 * 60 * 1000 gives 259,200,000 ms. The L keeps the
	 * product in long arithmetic.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Left empty, the title reads just "Rate " and the message has a blank where the name goes.
	 */
	private static String APP_TITLE = "";
	/**
	 * This placeholder stays until setAPP_PNAME is called. Rate builds the market link from it.
	 */
	private static String APP_PNAME = "YOUR-PACKAGE-NAME";

	public static void setAPP_TITLE(String aPP_TITLE) {
		APP_TITLE = aPP_TITLE;
	}

	public static void setAPP_PNAME(String aPP_PNAME) {
		APP_PNAME = aPP_PNAME;
	}

	/**
	 * Every call before the user chooses Rate or No, thanks adds one launch, whether or not the
	 * dialog then shows. Both conditions must hold at once: a stored count of 6 turns into 7 here,
	 * and that prompts only if three days have also passed since the first launch.
	 */
	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The first call reads a missing key as 0 and stores 1.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// The first-launch time is written only once, so later launches never move the three-day
		// window.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		// commit writes synchronously, so the new count is already stored when the dialog shows.
		prefs.edit().putLong("launch_count", launchCount)
				.putLong("date_firstlaunch", firstLaunch).commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			new AlertDialog.Builder(context)
					.setTitle("Rate " + APP_TITLE)
					.setMessage("If you enjoy " + APP_TITLE
							+ ", please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Set before leaving for the store, so app_launched returns at its
							// first check from then on.
							prefs.edit().putBoolean("dontshowagain", true).commit();
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + APP_PNAME)));
						}
					})
					.setNeutralButton("Later", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Later resets only the count and keeps the first-launch date, so the
							// prompt comes back after seven more launches with no new wait in
							// days.
							prefs.edit().putLong("launch_count", 0).commit();
						}
					})
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// No, thanks leaves the store closed but stops all later prompts, just
							// as Rate does.
							prefs.edit().putBoolean("dontshowagain", true).commit();
						}
					}).show();
		}
	}
}
