/*
 * Base preference screen that keeps a premium boolean in default shared preferences and lets the
 * user unlock it by sharing. onCreate counts a launch with AppRater, applies the defaults from
 * wallpaper_prefs, picks the layout from the premium flag and wires the optional shareButton
 * preference to sharePage. sharePage offers a chooser limited to social apps. When that chooser
 * returns RESULT_OK, onActivityResult sets premium and closes the screen. Other screens read the
 * flag through the static isPremium.
 */
package pl.garmedex.utilslibrary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GenericWallpaperSettings extends PreferenceActivity {

	private static final String TAG = "pl.garmedex.utilslibrary.GenericWallpaperSettings";
	/**
	 * Matched as substrings of the lowercased package and activity names; for example, twi matches
	 * any name that contains twi.
	 */
	private static final String[] SHARE_TYPES = { "twi", "face", "plus",
			"twee", "seesmic", "pinterest", "hootsuite", "tumblr", "falcon" };

	/**
	 * Returns false when the key has never been written.
	 */
	public static boolean isPremium(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(
				"premium", false);
	}

	public boolean isPremium() {
		return isPremium(getApplicationContext());
	}

	public static final int SHARE_REQ_CODE = 9001;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d(TAG, "onCreate");
		AppRater.setAPP_TITLE(this.getResources().getString(R.string.app_name));
		AppRater.app_launched(this);
		// With readAgain false, defaults are written only the first time and never overwrite
		// values the user has saved.
		PreferenceManager.setDefaultValues(getApplicationContext(),
				R.xml.wallpaper_prefs, false);
		addPreferencesFromResource(R.xml.wallpaper_prefs);

		if (isPremium()) {
			Log.d(TAG, "premium true");
			setContentView(R.layout.preference_new);
		} else {
			Log.d(TAG, "premium false");
			setContentView(R.layout.preference);
		}
		
		// Optional: the preference XML may lack this key, and then sharing is not offered.
		Preference button = findPreference("shareButton");
		if (button != null) {
			button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference arg0) {
					sharePage();
					return true;
				}
			});
		}
	}

	private void sharePage() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		// Every activity that accepts a plain-text SEND is a candidate before filtering by
		// SHARE_TYPES.
		List<ResolveInfo> resInfos = getPackageManager()
				.queryIntentActivities(shareIntent, 0);
		for (ResolveInfo resInfo : resInfos) {
			// An entry that throws while being built is skipped, and the loop goes on with the
			// rest.
			try {
				String packageName = resInfo.activityInfo.packageName
						.toLowerCase();
				String name = resInfo.activityInfo.name.toLowerCase();
				// Each target gets its own copy so that setPackage below pins only that copy to
				// one app.
				Intent targetedShareIntent = new Intent(shareIntent);
				Resources resources = getResources();
				targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT,
						resources.getString(R.string.share_extra_subject));
				targetedShareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								resources.getString(R.string.share_extra_text)
										+ " "
										+ resources.getString(R.string.app_name)
										+ " "
										+ resources.getString(R.string.share_URL));
				targetedShareIntent
						.setPackage(resInfo.activityInfo.packageName);
				// The entry is kept as soon as any keyword appears in either name.
				boolean add = false;
				for (String type : SHARE_TYPES) {
					if (packageName.contains(type) || name.contains(type)) {
						add = true;
						break;
					}
				}
				if (add)
					targetedShareIntents.add(targetedShareIntent);

			} catch (Exception e) {
			}
		}

		// no supported share target installed
		if (targetedShareIntents.isEmpty()) {
			return;
		}

		// The first match becomes the chooser's main intent and the rest become extra entries, so
		// each app appears once; three matches give one main intent and two extras.
		Intent chooserIntent = Intent.createChooser(
				targetedShareIntents.remove(0),
				getResources().getString(R.string.share_via));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				targetedShareIntents.toArray(new Parcelable[] {}));
		startActivityForResult(chooserIntent, SHARE_REQ_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK unlocks; a cancelled share leaves premium unchanged.
		if (requestCode == SHARE_REQ_CODE && resultCode == RESULT_OK) {
			Log.d(TAG, "SHARE OCCURED");
			shareUnlocked();

			// onCreate picks the layout only once, so the premium layout appears the next time the
			// screen is opened.
			finish();

		}
	}

	public void shareUnlocked() {
		SharedPreferences mMainPrefs = PreferenceManager
				.getDefaultSharedPreferences(this.getApplicationContext());
		// commit writes synchronously, so the flag is stored before finish runs.
		mMainPrefs.edit().putBoolean("premium", true).commit();

	}
}
