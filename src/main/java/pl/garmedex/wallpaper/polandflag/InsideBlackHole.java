/*
 * Live wallpaper service that pairs GenericWallpaperService with InsideBlackHoleGLRenderer and
 * returns this app's own double-tap action string.
 */
package pl.garmedex.wallpaper.polandflag;

import pl.garmedex.wallpaperlibv2.GenericWallpaperService;

public class InsideBlackHole extends GenericWallpaperService<InsideBlackHoleGLRenderer> {

    public static final String SHARED_PREFS_NAME = "InsideBlackHolePrefs";

   
	@Override
    protected String getDoubleTapIntentName(){
    	return "pl.garmedex.wallpapers.polandflag.SHOWPREFS";
    }
   
}
