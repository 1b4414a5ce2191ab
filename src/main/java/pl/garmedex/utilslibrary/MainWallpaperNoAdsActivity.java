/*
 * Ad-free version of the wallpaper home screen. It gives four buttons the same press animation and
 * delays each button action by 500 ms through the handler, and onDestroy drops any actions still
 * waiting. onSetWallpaper always opens the general chooser with a toast hint, whatever the API
 * level. Subclasses supply the app name and the ad-free and settings handlers, and setAPP_PNAME
 * must run before onRate.
 */
package pl.garmedex.utilslibrary;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.Toast;

public abstract class MainWallpaperNoAdsActivity extends Activity {

	protected Handler handler;
	/**
	 * Delay in milliseconds, long enough for the 200 ms press animation to finish first.
	 */
	protected static final int BUTTON_LAUNCH_ANIMATION_DELAY = 500;

	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	OvershootInterpolator sOvershooter = new OvershootInterpolator(10);

	protected static String APP_PNAME = "YOUR-PACKAGE-NAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();

		setContentView(R.layout.activity_main_no_ads_wallpaper);

		// ViewPropertyAnimator needs API 12, so older devices skip the animations.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			this.attachAnimation(R.id.button3);
			this.attachAnimation(R.id.button1);
			this.attachAnimation(R.id.button4);
			this.attachAnimation(R.id.button5);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void attachAnimation(int id) {
		// There is no null check here, so the layout must contain each of the four ids.
		final Button clickMeButton = (Button) findViewById(id);

		clickMeButton.animate().setDuration(200);

		clickMeButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					clickMeButton.animate().setInterpolator(sDecelerator)
							.scaleX(0.7f).scaleY(0.7f);
				} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					clickMeButton.animate().setInterpolator(sOvershooter)
							.scaleX(1f).scaleY(1f);
				}
				// Returning false lets the normal click still reach the button.
				return false;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_wallpaper, menu);
		return true;
	}

	public void onSetWallpaper(View view) {
		// The hint and the chooser are the same on every API level, unlike the ad version of this
		// screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(),
						getAppName()+getApplicationContext().getString(R.string.Choose),
						Toast.LENGTH_LONG);
				toast.show();
				
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				startActivity(intent);
			}
		}, BUTTON_LAUNCH_ANIMATION_DELAY);

	}

	public abstract String getAppName();

	public static void setAPP_PNAME(String aPP_PNAME) {
		APP_PNAME = aPP_PNAME;
	}

	public void onRate(View view) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The store link is built from APP_PNAME as it stands when the runnable runs, not
				// when the button was pressed.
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
	protected void onDestroy() {
		// Runnables still waiting out the button delay open nothing once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


}
