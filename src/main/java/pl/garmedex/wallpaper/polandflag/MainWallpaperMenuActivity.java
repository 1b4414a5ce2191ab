/*
 * Launcher menu activity. It sets its ad unit before the base onCreate, then registers the package
 * name and InsideBlackHole as the wallpaper service with the base activity. Two View handlers open
 * the settings screen or send an ACTION_VIEW market: link for a separate package.
 */
package pl.garmedex.wallpaper.polandflag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import pl.garmedex.appbrainutilities.GenericAppBrainSettings;
import pl.garmedex.appbrainutilities.MainWallpaperActivity;

public class MainWallpaperMenuActivity extends MainWallpaperActivity {
	
	 protected void onCreate(Bundle savedInstanceState) {
		 setAdUnit("ca-app-pub-0000000000000000/0000000002");
	     super.onCreate(savedInstanceState);
	     setAPP_PNAME(this.getPackageName());
	     setWALLPAPER_SERVICE_CLASS(InsideBlackHole.class);

	 }
	 
	 /**
	  * Reads the name from the application context's string resources.
	  */
	 public String getAppName(){
	    	return this.getApplicationContext().getString(R.string.app_name);
	 }
	 
	 public void onShowSettings(View view) {
	        Intent launchPreferencesIntent = new Intent(MainWallpaperMenuActivity.this, IBHSettings.class);
	        // The CALLER extra CALLER_MAIN marks settings as opened from this menu.
	        launchPreferencesIntent.putExtra(GenericAppBrainSettings.CALLER, GenericAppBrainSettings.CALLER_MAIN);
	        startActivity(launchPreferencesIntent);
	    }
	 
	 /**
	  * The market: scheme is handed to whichever installed app handles it.
	  */
	 public void onShowAdFreeVersion(View view) {
		 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pl.garmedex.wallpaper.polandflagpro"));
		 startActivity(intent);
	 }

}
