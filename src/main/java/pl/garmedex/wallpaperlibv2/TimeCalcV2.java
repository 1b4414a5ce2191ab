/*
 * Computes a time value in seconds from the clock, scaled by the speed preference, and sends it to
 * the renderer as the "time" uniform. It offers a wrapping sawtooth, a sine oscillation with an
 * optional phase shift, and a linear back-and-forth. The speed string is cached and parsed again
 * only when it changes. getDelta returns the last value sent.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.SharedPreferences;

public class TimeCalcV2{
	/**
	 * Reference point for the elapsed time in calculateTime and calculateSinTime.
	 */
	private long t0 = System.currentTimeMillis();
	
	
	private String prevSpeed = "1.0";
	private float prevSpeedValue = 1.0f;
	private String TAG = "TimeCalc";
	private float delta;
	private AbstractQuadRendererV2 rend ;
	
	public TimeCalcV2(AbstractQuadRendererV2 rend){
		this.rend = rend;
	}
	
	public float getDelta(){
		return delta;
	}
	public void calculateTime(SharedPreferences preferences_, int delay)
	{
	      getSpeedFromPrefs(preferences_);
	      double speed = prevSpeedValue;
	      long t1 = System.currentTimeMillis();
	      // With 10000 ms elapsed and speed 1.5: 15000 % 3141 = 2436, giving 2.436. A delay of 0
	      // throws ArithmeticException.
	      delta = (long) ((t1 - t0) * speed) % delay / 1000.0f;
	      rend.setUniformF(delta,"time");

	}
	private void getSpeedFromPrefs(SharedPreferences preferences_) {
		String sSpeed = preferences_.getString("speed", "1.0");
	      // The float is parsed only when the stored string differs from the cached one.
	      if(!prevSpeed.equals(sSpeed)){
	    	  prevSpeed = sSpeed;
	    	  prevSpeedValue = Float.valueOf(prevSpeed);  
	      }
	}

	
	public void calculateSinTime(SharedPreferences preferences_, int tMax){
		getSpeedFromPrefs(preferences_);
		double speed = prevSpeedValue;
		long t1 = System.currentTimeMillis();
		long ts = t1 - t0;
		// tx rises from 0 (where sin(-π/2) = -1) to tMax/speed and back, over a period of
		// 2·tMax/speed ms. With tMax 1000 and speed 1, delta moves between 0.9 and 1.8.
		long tx = (long) (tMax  /  speed * (Math.sin(ts * (float)Math.PI / (tMax / speed)  -  (float) Math.PI / 2) + 1) / 2);
		 delta = (float) ((0.9f * tMax + 0.9f * tx) * speed / 1000.0);
		 
		 rend.setUniformF(delta,"time");
	}
	
	public void calculateSinTime(SharedPreferences preferences_, int tMax, int dx){
		getSpeedFromPrefs(preferences_);
		double speed = prevSpeedValue;
		long t1 = System.currentTimeMillis();
		// dx moves the phase forward by dx milliseconds.
		long ts = dx + t1 - t0;
		long tx = (long) (tMax  /  speed * (Math.sin(ts * (float)Math.PI / (tMax / speed)  -  (float) Math.PI / 2) + 1) / 2);
		 delta = (float) ((0.9f * tMax + 0.9f * tx) * speed / 1000.0);
		 
		 
		 rend.setUniformF(delta,"time");
	}
	
	
	public void calculateLinearLoopTime(SharedPreferences preferences_, int tMax){
		getSpeedFromPrefs(preferences_);
		double speed = prevSpeedValue;
	    long now = System.currentTimeMillis();
        // Uses the absolute clock, not the elapsed time since t0. The value is scaled, wrapped to
        // tMax, then folded at tMax/2 into a triangle wave. For tMax 1000, a remainder of 700
        // folds to 300, giving 0.3.
        now *= speed;
        now %= tMax;
        if(now > tMax / 2)
            now = tMax - now;
        delta = now/1000.0f;

		rend.setUniformF(delta,"time");
	
	}
	

}
