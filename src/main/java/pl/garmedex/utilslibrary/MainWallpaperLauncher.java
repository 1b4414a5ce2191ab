/*
 * Opens the system live wallpaper chooser right away, with a toast hint, and then finishes, so it
 * never shows a screen of its own.
 */
package pl.garmedex.utilslibrary;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainWallpaperLauncher extends Activity {

	/**
	 * Returns an empty name, so the toast shows only the Choose string unless a subclass overrides
	 * this.
	 */
	protected String getAppName() {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast toast = Toast.makeText(
				this,
				getAppName()
						+ getApplicationContext().getString(R.string.Choose),
				Toast.LENGTH_LONG);
		toast.show();

		Intent intent = new Intent();
		intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);

		finish();
	}
}
