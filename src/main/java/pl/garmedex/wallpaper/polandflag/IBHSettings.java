/*
 * Settings screen for the wallpaper built on GenericAppBrainSettings. It wires a "buttonRandom"
 * preference to write random values for shader_type, background_type and speed into the default
 * shared preferences, then shows a confirmation dialog. The renderer reads these same keys. It
 * parses shader_type and background_type with Integer.parseInt, and TimeCalcV2 parses speed as a
 * float, so all three are stored as strings.
 */
package pl.garmedex.wallpaper.polandflag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.Random;

import pl.garmedex.appbrainutilities.GenericAppBrainSettings;
import pl.garmedex.utilslibrary.AppRater;

public class IBHSettings extends GenericAppBrainSettings {
	@Override
	public void onCreate(Bundle icicle) {
		setAdUnit("ca-app-pub-0000000000000000/0000000001");
		 super.onCreate(icicle);
	      AppRater.setAPP_PNAME(this.getPackageName());

	      // The preference may be absent from the loaded hierarchy, hence the null check.
	      Preference button = findPreference("buttonRandom");
	      if(button != null){

		    button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    public boolean onPreferenceClick(Preference arg0) {
		    
		      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(IBHSettings.this);
		      SharedPreferences.Editor editor = settings.edit();
				Random r = new Random();
				Resources res = IBHSettings.this.getResources();
				
				// nextInt(n) returns 0 to n-1, so a four-entry array gives "0" to "3". An empty
				// array would make nextInt throw IllegalArgumentException.
				int shadersNum = res.getStringArray(R.array.black_hole_shader).length;				
		    	editor.putString("shader_type", "" + r.nextInt(shadersNum));
		    	
		    	int textNum = res.getStringArray(R.array.black_hole_background).length;
		    	editor.putString("background_type", "" + r.nextInt(textNum));
		    	
		    	String[] speeds = res.getStringArray(R.array.SpeedValues);
				int speedNum =  speeds.length;
		    	// Speed stores the chosen entry text itself, not its index.
		    	editor.putString("speed", speeds[r.nextInt(speedNum)] );
		
		    	
		    	// commit writes synchronously, so the values are saved before the dialog appears.
		    	editor.commit();
		    	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(IBHSettings.this);
				builder.setMessage("OK")
					   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   
					           }
					   });			
					   AlertDialog alertDialog = builder.create();
					   alertDialog.setTitle("");
					   // Replaces the builder's "OK" message with the localized text.
					   alertDialog.setMessage(IBHSettings.this.getString(R.string.settingsRandomized));
				       alertDialog.show();
				       
				
		    
		          return true;
		        }
		      });  
	      }

	}

	
	
}
