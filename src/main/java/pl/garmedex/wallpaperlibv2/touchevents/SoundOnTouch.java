/*
 * Plays a sound resource on touch down, creating one player on the first press and reusing it
 * afterwards.
 */
package pl.garmedex.wallpaperlibv2.touchevents;

import android.media.MediaPlayer;

import pl.garmedex.wallpaperlibv2.GenericWallpaperService;

public class SoundOnTouch extends PlaceholderTouchEvents {

	GenericWallpaperService m_gws = null;
	int m_res = 0;
	MediaPlayer mp = null;

	public SoundOnTouch(GenericWallpaperService gws, int resource) {
		m_gws = gws;
		m_res = resource;
	}

	@Override
	public void onActionDown() {
		if (mp == null)
			mp = MediaPlayer.create(m_gws.getApplicationContext(), m_res);

		// A press while the sound is still playing is ignored rather than restarting it.
		if (!mp.isPlaying())
			mp.start();
	}

}
