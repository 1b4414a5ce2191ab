/*
 * Base live wallpaper service that runs an OpenGL ES 2.0 renderer in each engine. Engine onCreate
 * enables touch events, builds a double-tap detector and checks the device's GL ES version. On ES
 * 2.0 devices it requests that context, gets a renderer from the subclass's getNewRenderer,
 * initializes it with resources, installs it and starts a GyroscopeListener that feeds tilt into
 * it. Touch moves go to the renderer as offset deltas and to the replaceable touch-event hooks. A
 * double tap opens the settings action when the canDoubleTap preference is on. Below ES 2.0 the
 * renderer and listener stay null, and the touch and destroy paths check for that.
 */
package pl.garmedex.wallpaperlibv2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import pl.garmedex.wallpaperlibv2.touchevents.AbstractTouchEvents;
import pl.garmedex.wallpaperlibv2.touchevents.PlaceholderTouchEvents;

public abstract class OpenGLES2WallpaperService extends GLWallpaperService {
    SharedPreferences prefs;
	/**
	 * A placeholder by default so the touch handlers never call through null. It is a field of the
	 * service, so one setTouchEvents call affects every engine it creates.
	 */
	private AbstractTouchEvents m_touchEvents = new PlaceholderTouchEvents();
    @Override
    public Engine onCreateEngine() {
        return new OpenGLES2Engine();
    }

    class OpenGLES2Engine extends GLWallpaperService.GLEngine {
        private final static String TAG = "OpenGLES2Engine";
        private AbstractQuadRendererV2 renderer;
        private GestureDetector gestureDetector;
        private GyroscopeListener gyroscopeListener;

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops the accelerometer listener, which would otherwise keep receiving events after
            // the engine is gone.
            if (gyroscopeListener != null) gyroscopeListener.onPause();
        }
        
        public GyroscopeListener getGyroscopeListener() {
			return gyroscopeListener;
		}

		OpenGLES2Engine() {
            super();
        }



        @Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this, WallpaperService sends the engine no touch events.
			setTouchEventsEnabled(true);

			gestureDetector = new GestureDetector(new DoubleTapListener());
			
			
			ActivityManager activityManager =
			        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			    ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
			  // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES
			  // 2.0.
			  final boolean supportsEs2 =
			          configurationInfo.reqGlEsVersion >= 0x20000;
			 if (supportsEs2)
	            {
	                // Request an OpenGL ES 2.0 compatible context.
	                setEGLContextClientVersion(2);
	                
	                // false asks GLSurfaceView for a configuration without a depth buffer.
	                glSurfaceView.setEGLConfigChooser(false);
	             
	                // The cast throws ClassCastException if a subclass returns a renderer that is
	                // not an AbstractQuadRendererV2.
	                renderer = (AbstractQuadRendererV2) getNewRenderer();
	                renderer.init(getResources());
	                setRenderer(renderer);
	                
	                // The listener registers in its own constructor, so tilt events start flowing
	                // here.
	                gyroscopeListener = new GyroscopeListener(getApplicationContext(), renderer);
	                
	                
	            }
           
		}


        protected float prevX = 0;
        protected float prevY = 0;

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Masking strips the pointer index. Secondary-finger actions keep their own codes,
            // match no case below, and still reach setTouchState.
            final int eventaction = event.getAction() & MotionEvent.ACTION_MASK;
            // The renderer lets its offset decay whenever this state is neither DOWN nor MOVE.
            if (renderer != null) renderer.setTouchState(eventaction);
            float x = event.getX();
            float y = event.getY();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN only records the start point, so a tap adds no offset.
                    prevX = x;
                    prevY = y;
                    m_touchEvents.onActionDown();
                    break;
                case MotionEvent.ACTION_UP:
                    if (renderer != null) {
                        // Adds the distance left over since the last MOVE. For example, prevX 100
                        // with the finger lifted at 130 adds 30.
                        renderer.addToDeltaX((int)(x - prevX));
                        renderer.addToDeltaY((int)(y - prevY));
                    }
                	m_touchEvents.onActionUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (renderer != null) {
                        renderer.addToDeltaX((int)(x - prevX));
                        renderer.addToDeltaY((int)(y - prevY));
                    }
                    // Moving the reference point means each stretch is counted once: x going 100,
                    // 110, 125 adds 10, then 15.
                    prevX = x;
                    prevY = y;                    
                    m_touchEvents.onActionMove();
                    break;
            }
            // Every event also reaches the gesture detector after the offset handling.
            gestureDetector.onTouchEvent(event);
        }


        private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener{
            public boolean onDoubleTap (MotionEvent e){
                // Off by default, in which case the double tap is reported as not handled.
                boolean canDoubleTap = getPreference().getBoolean("canDoubleTap", false);
                if(canDoubleTap){
                    Intent i = new Intent(getDoubleTapIntentName());
                    // Needed because the activity is started from a service context, not from an
                    // activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                return canDoubleTap;
            }
        } 
    }



    SharedPreferences getPreference() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
    /**
     * Default action string. Subclasses override it to point at their own settings screen.
     */
    protected String getDoubleTapIntentName(){
    	return "pl.garmedex.wallpaperlibv2.SHOWPREFS";
    }
    /**
     * The engine casts the result to AbstractQuadRendererV2.
     */
    public abstract GLSurfaceView.Renderer getNewRenderer();
	protected void setTouchEvents(AbstractTouchEvents pEvents) {
		m_touchEvents = pEvents;
	}
}
