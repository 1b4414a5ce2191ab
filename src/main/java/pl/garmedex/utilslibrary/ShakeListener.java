/*
 * Detects shakes from the default accelerometer. The constructor looks up the sensor, seeds the
 * filter with resting gravity and registers at once through resume(). Each event then feeds a
 * decaying accumulator, and when it passes 8 the registered OnShakeListener fires and the
 * accumulator resets. pause() and resume() unregister and re-register the same listener.
 * setOnShakeListener belongs right after construction, because events can arrive as soon as the
 * constructor returns and onShake is called on the field directly.
 */
package pl.garmedex.utilslibrary;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeListener extends Activity implements SensorEventListener
{                                                           

private static final int FORCE_THRESHOLD = 350;
private static final int TIME_THRESHOLD = 100;
private static final int SHAKE_TIMEOUT = 500;
private static final int SHAKE_DURATION = 1000;
private static final int SHAKE_COUNT = 3;

private SensorManager mSensorMgr;
private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
private long mLastTime;
private OnShakeListener mShakeListener;
private int mShakeCount = 0;
private long mLastShake;
private long mLastForce;

private float mAccel; // acceleration apart from gravity
float mAccelCurrent; // current acceleration including gravity
float mAccelLast; // last acceleration including gravity

private final Sensor mAccelerometer;

public interface OnShakeListener
{
	public void onShake();
}


public ShakeListener(Context context)
{ 
	mSensorMgr = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	mAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	// Start from the reading at rest, so the first event of a still device is no jump.
	mAccelLast = SensorManager.GRAVITY_EARTH;
	mAccelCurrent = SensorManager.GRAVITY_EARTH;
	mAccel = 0.0f;
	resume();
}

public void setOnShakeListener(OnShakeListener listener)
{
	mShakeListener = listener;
}

public void resume() {
	
     mSensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
     Log.i("ShakeListener", "resume");
}

public void pause() {
	if (mSensorMgr != null) {
		mSensorMgr.unregisterListener(this);
	}
	
	
}

public void onAccuracyChanged(Sensor sensor, int accuracy) { Log.i("ShakeListener", "onAccuracyChanged");} 

public void onSensorChanged(SensorEvent event)
{

    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];
    mAccelLast = mAccelCurrent;
    // Length of the acceleration vector, about 9.81 for a still device, so delta stays near zero
    // until the device moves.
    mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
    float delta = mAccelCurrent - mAccelLast;
    // Old energy keeps 90% and each change adds on. For example, deltas of 5 then 4 give 5, then
    // 4.5 + 4 = 8.5, which passes the threshold.
    mAccel = mAccel * 0.9f + delta; // prosty filtr(low pass)
    if(mAccel > 8){
    	mShakeListener.onShake();
    	// Reset so that one shake is not reported again on the following events.
    	mAccel = 0;
    }
  }



}
