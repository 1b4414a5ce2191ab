/*
 * Turns accelerometer readings into tilt changes that shift a renderer's offset. The constructor
 * registers at the fastest rate immediately. Each reliable event low-pass filters the gravity
 * vector, converts it to roll and pitch in degrees, and subtracts the previous angles. It drops
 * jumps that come from wrap-around or a near-vertical pose, swaps the axes in landscape, and adds
 * five times the change to the renderer's deltas. onPause unregisters, and onResume re-registers
 * at the normal rate.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GyroscopeListener implements SensorEventListener  {
	 /**
	  * Starts at zero, so the filter ramps up: after the first event it holds only 5% of the
	  * reading.
	  */
	 double[] gravityVector = new double[3];   
     /**
      * Previous roll and pitch, in degrees.
      */
     double[] lastGravity = new double[2];     
	 /**
	  * Each new sample weighs 1 - 0.95 = 0.05 in the filtered vector.
	  */
	 static double gravityFilterK = 0.95;      
	 private Resources appRes;                                           
	 private double dgX;                 
	 private double dgY;
	 
	 private   SensorManager  sManager;
	 private Sensor gravitySensor;

	 static final double M_PI = 3.14159265;
	 
	 private AbstractQuadRendererV2 renderer;
	 
	 public GyroscopeListener(Context ctx, AbstractQuadRendererV2 renderer) {
		 this.sManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);		   
		 Sensor sensorg = sManager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER);  
		 sManager.registerListener (this, sensorg,SensorManager.SENSOR_DELAY_FASTEST);
		 appRes = ctx.getResources();
		 this.renderer = renderer;
	 }

	 public double getDgX(){
		 return dgX;
	 }
	 
	 public double getDgY(){
		 return dgY;
	 }
	 
	 boolean isPortrait(){
		 return Configuration.ORIENTATION_PORTRAIT == appRes.getConfiguration().orientation;
	 }
	
	
	@Override  
	public void onAccuracyChanged (Sensor sensor, int accuracy) {  

	}  

	@Override  
	public void onSensorChanged (SensorEvent event) {  
		              
		if(event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) { return;}  

		// Axes are remapped: gX reads values[2] and gZ reads values[0].
		double gX = event.values[2];  
		double gY = event.values[1];  
		double gZ = event.values[0];  

		// Isolate the force of gravity with the low-pass filter.  
		gravityVector[0] = gravityFilterK * gravityVector[0] + (1 - gravityFilterK) * gX;  
		gravityVector[1] = gravityFilterK * gravityVector[1] + (1 - gravityFilterK) * gY;  
		gravityVector[2] = gravityFilterK * gravityVector[2] + (1 - gravityFilterK) * gZ;  

		gX = gravityVector[0];  
		gY = gravityVector[1];  
		gZ = gravityVector[2];  
		        
					
		double roll = Math.atan2(gX, gZ)*180.0/M_PI;          
		double pitch = Math.atan2(gY, Math.sqrt(gX*gX + gZ*gZ))*180.0/M_PI;          
		// Normalizing gives a unit vector, so gY lies within -1 to 1 for the 0.99 test below.
		double gSum = Math.sqrt( gX*gX + gY*gY + gZ*gZ );                            
		if(gSum!=0){  
			gX/=gSum;  
			gY/=gSum;  
			gZ/=gSum;         
		}
		if(gZ!=0)roll  = Math.atan2(gX, gZ)*180.0/M_PI;                     
		double groundproject = Math.sqrt(gX*gX + gZ*gZ);                        
		// Falls back to 0 when gX and gZ are both zero, instead of the ±90 that atan2 would give.
		pitch = groundproject;
		if(groundproject!=0)pitch = Math.atan2(gY, groundproject)*180.0/M_PI;  


		// calculate change in rotation since last update   
		dgX=(roll-lastGravity[0]);                
		dgY=(pitch-lastGravity[1]);  

		//check for unwanted frames                
		if(gY>0.99)dgX=0;   
		// atan2 wraps at ±180. Going from 179 to -179 gives -358, which is zeroed here instead of
		// producing a huge jump.
		if(dgX>180)dgX=0;                                           
		if(dgX<-180)dgX=0;                 
		if(dgY>180)dgY=0;                               
		if(dgY<-180)dgY=0;  
				
		//in landscape the Y maps to X and X to Y   
		if(!isPortrait())
		{
			double t=dgY; dgY=dgX; dgX=t;
		}
			                        
		// save current status for comparison with next sensoreventchange.                
		lastGravity[0]=roll; lastGravity[1]=pitch;                   

		// The int cast truncates toward zero, so changes under 0.2 degrees add nothing: 0.15 × 5 =
		// 0.75 becomes 0.
		renderer.addToDeltaX((int)(dgX*5));
		renderer.addToDeltaY((int)(dgY*5));
	}

	
	/**
	 * Re-registers at the normal rate, not the fastest rate used by the constructor.
	 */
	protected void onResume() {  
		sManager.registerListener(this,  sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);   
	}  

	protected void onPause() {  
		sManager.unregisterListener(this);  
	}  
}
