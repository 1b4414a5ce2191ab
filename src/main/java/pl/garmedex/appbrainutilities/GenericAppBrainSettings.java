/*
 * Adds ads to the wallpaper settings screen. onCreate first decides whether leaving the screen may
 * show a full-screen ad, using the CALLER extra and the premium flag. It then loads an
 * interstitial if an ad unit was set, and loads a banner if the layout has an adView.
 * onBackPressed shows that interstitial on about half the back presses. setAdUnit must run before
 * onCreate reaches the ad-unit check, for example in a subclass before it calls super.onCreate.
 */
package pl.garmedex.appbrainutilities;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import pl.garmedex.utilslibrary.GenericWallpaperSettings;

public class GenericAppBrainSettings extends GenericWallpaperSettings {
	private static final String TAG = "pl.garmedex.appbrainutilities.GenericAppBrainSettings";
	/**
	 * Static, so one generator serves every instance; used only for the coin flip in
	 * onBackPressed.
	 */
	static Random random = new Random();
	private String sAdUnit;
	private InterstitialAd interstitial;
	public static final String CALLER = "CALLER";
	public static final String CALLER_MAIN = "MAIN";

	public void setAdUnit(String sAdUnit) {
		this.sAdUnit = sAdUnit;
	}

	/**
	 * Starts true, so the exit ad is allowed unless the CALLER extra or the premium flag turns it
	 * off.
	 */
	boolean bShowAdOnExit = true;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		final Bundle extras = this.getIntent().getExtras();
		// A CALLER value of MAIN turns the exit ad off, any other value keeps it on, and a missing
		// key leaves the default true.
		if (extras != null
				&& extras.containsKey(GenericAppBrainSettings.CALLER))
			bShowAdOnExit = !extras.getString(GenericAppBrainSettings.CALLER)
					.equals(GenericAppBrainSettings.CALLER_MAIN);

		// Premium wins over the extra, and clearing sAdUnit stops the interstitial from ever being
		// created below.
		if (this.isPremium()) {
			Log.d(TAG, "isPremium!");
			bShowAdOnExit = false;
			sAdUnit = null;

		}
		if (sAdUnit != null && !sAdUnit.isEmpty()) {
			// Create the interstitial
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(sAdUnit);

			// Create ad request
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("E4C7BCC4939FB171E7835931BBC25DCF")
					.addTestDevice("C519539446F42FDB87576F494F908A40")
					.addTestDevice("27071FA3AA02BCF696E5ED867A2020AE")
					.addTestDevice("D4C3C9E8766014C4FDF67B9C26533440").build();

			// Begin loading your interstitial
			interstitial.loadAd(adRequest);
		}
		// The banner is optional: a layout without R.id.adView gives null and no banner request is
		// made.
		AdView mAdView = (AdView) findViewById(R.id.adView);

		if (!this.isPremium() && mAdView != null) {
			// Create ad request
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("E4C7BCC4939FB171E7835931BBC25DCF")
					.addTestDevice("C519539446F42FDB87576F494F908A40")
					.addTestDevice("27071FA3AA02BCF696E5ED867A2020AE")
					.addTestDevice("D4C3C9E8766014C4FDF67B9C26533440").build();

			// Start loading the ad in the background.
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	public void onBackPressed() {
		// Show the ad (if available) when the user clicks the back button
		if (bShowAdOnExit && interstitial != null
				&& interstitial.isLoaded()
				// only about half of the times
				&& random.nextInt(2) == 0) {
			interstitial.show();
		}

		// Runs whether or not the ad was shown, so back always leaves the screen, with the ad on
		// top.
		super.onBackPressed();
	}
}
