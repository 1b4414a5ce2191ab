/*
 * Abstract home screen for a live wallpaper app. onCreate loads an interstitial for users without
 * the premium flag, inflates the layout and adds a press animation to up to six buttons. Each
 * button handler posts its action on the handler with a 500 ms delay, so the press animation plays
 * before the next screen opens, and onDestroy drops any actions still waiting. Before the buttons
 * are used, the static setters must supply the wallpaper service class and the package name.
 * Subclasses supply the app name and the ad-free and settings handlers.
 */
package pl.garmedex.appbrainutilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class MainWallpaperActivity extends Activity {
	protected static final String TAG = "pl.garmedex.appbrainutilities.MainWallpaperActivity";

	protected Handler handler;
	/**
	 * Delay in milliseconds before each button's action runs.
	 */
	protected static final int BUTTON_LAUNCH_ANIMATION_DELAY = 500;

	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	/**
	 * Tension 10 gives a strong overshoot when a released button springs back to full size.
	 */
	OvershootInterpolator sOvershooter = new OvershootInterpolator(10);

	/**
	 * Static, so the value is shared by every instance; only onSetWallpaper reads it, and only on
	 * API 16 and up.
	 */
	private static Class WALLPAPER_SERVICE_CLASS;
	/**
	 * onRate builds its store link from this value; setAPP_PNAME replaces it.
	 */
	protected static String APP_PNAME = "YOUR-PACKAGE-NAME";
	protected static void setWALLPAPER_SERVICE_CLASS(
			Class wALLPAPER_SERVICE_CLASS) {
		WALLPAPER_SERVICE_CLASS = wALLPAPER_SERVICE_CLASS;
	}

	/**
	 * The value is read only in onCreate, so setting it afterwards has no effect on that screen.
	 */
	public void setAdUnit(String sAdUnit) {
		this.sAdUnit = sAdUnit;
	}

	private String sAdUnit;
	private InterstitialAd interstitial;
	private boolean bShowAd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The premium flag is read from default shared preferences through the static helper on
		// the settings class.
		bShowAd = !GenericAppBrainSettings.isPremium(getApplicationContext());
		if (bShowAd && sAdUnit != null && !sAdUnit.isEmpty()) {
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

		setContentView(R.layout.activity_main_wallpaper);

		handler = new Handler();

		// View.animate() exists from API 12 (HONEYCOMB_MR1) on, so older devices get buttons with
		// no animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// The calls run in order, so the first missing id skips the animation for every button
			// after it.
			try {
				this.attachAnimation(R.id.button3);
				this.attachAnimation(R.id.button1);
				this.attachAnimation(R.id.button4);
				this.attachAnimation(R.id.button5);
				this.attachAnimation(R.id.button6);
				this.attachAnimation(R.id.button7);
			} catch (NoSuchFieldError ex) {
				// some button ids may not exist in the library's resources
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void attachAnimation(int id) {
		final Button clickMeButton = (Button) findViewById(id);
		// findViewById gives null when this layout lacks the id; that button is then left alone.
		if (clickMeButton != null) {
			// Every scale animation started later on this button lasts 200 ms.
			clickMeButton.animate().setDuration(200);

			clickMeButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Pressing shrinks the button to 70 percent with deceleration, and releasing
					// springs it back to full size with overshoot.
					if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
						clickMeButton.animate()
								.setInterpolator(sDecelerator).scaleX(0.7f)
								.scaleY(0.7f);
					} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
						clickMeButton.animate()
								.setInterpolator(sOvershooter).scaleX(1.0f)
								.scaleY(1.0f);
					}
					// Returning false leaves the touch unconsumed, so the button's normal click
					// still fires.
					return false;
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_wallpaper, menu);
		return true;
	}

	public abstract String getAppName();

	/**
	 * On API 16 and up, opens the live wallpaper preview for WALLPAPER_SERVICE_CLASS directly;
	 * older versions show a hint and open the general chooser.
	 */
	public void onSetWallpaper(View view) {
		Log.d(TAG, "setWallp");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					final Intent intent = new Intent(
							WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(MainWallpaperActivity.this,
									WALLPAPER_SERVICE_CLASS));
					// NEW_TASK is needed because the activity is started from the application
					// context rather than from this activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intent);
				}
			}, BUTTON_LAUNCH_ANIMATION_DELAY);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The app name and the Choose string are joined with no separator, so any
					// spacing must come from the strings themselves.
					Toast toast = Toast.makeText(
							getApplicationContext(),
							getAppName()
									+ getApplicationContext().getString(
											R.string.Choose),
							Toast.LENGTH_LONG);
					toast.show();

					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);

				}
			}, BUTTON_LAUNCH_ANIMATION_DELAY);
		}
	}

	public static void setAPP_PNAME(String aPP_PNAME) {
		APP_PNAME = aPP_PNAME;
	}

	public void onRate(View view) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id="
								+ APP_PNAME)));
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
	}

	public void onShowAllMyApps(View view) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:Sample Publisher")));
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);
	}

	public abstract void onShowAdFreeVersion(View view);

	public abstract void onShowSettings(View view);

	@Override
	public void onBackPressed() {
		// Show the ad (if available) when the user clicks the back button
		if (bShowAd && interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Runnables still waiting out the button delay open nothing once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
