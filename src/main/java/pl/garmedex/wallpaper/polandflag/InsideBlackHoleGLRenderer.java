/*
 * Full-screen quad renderer for the wallpaper effect. init loads one vertex shader and four
 * fragment shader sources from string resources and keeps the Resources. setShaderVariables
 * updates the uniforms on each call: "time" via TimeCalcV2, "resolution" only when the base class
 * flags it, and "mouse" from the accumulated touch and tilt offsets, which fade out once the
 * finger is up. changeParam switches the active program by numeric index. loadTextureFromResource
 * picks a drawable from the background_type preference.
 */
package pl.garmedex.wallpaper.polandflag;

import android.content.res.Resources;
import android.util.Log;
import android.view.MotionEvent;

import pl.garmedex.wallpaperlibv2.AbstractQuadRendererV2;
import pl.garmedex.wallpaperlibv2.TimeCalcV2;

public class InsideBlackHoleGLRenderer extends AbstractQuadRendererV2 {

    private static final String TAG = "InsideBlackHoleGLRenderer";
    Resources res_;
	TimeCalcV2 timeCalc;
	
	public InsideBlackHoleGLRenderer() {
		super();
		// Turns off the low-resolution render mode for this renderer.
		getResolutionConfiguration().setbLowResRender(false);

		timeCalc = new TimeCalcV2(this);
	};

	
   public void init(Resources res) {
	   String vertexShaderSrc = res.getString(R.string.vertex_shader);
	   String fragmentShaderSrc = res.getString(R.string.fragment_shader);
	   setVertexShaderSrc(vertexShaderSrc);
	   addFragmentShaderSrc(fragmentShaderSrc);
	   fragmentShaderSrc = res.getString(R.string.fragment_shader_border_tex);
	   addFragmentShaderSrc(fragmentShaderSrc);
	   fragmentShaderSrc = res.getString(R.string.fragment_shader_no_border);
	   addFragmentShaderSrc(fragmentShaderSrc);
	   fragmentShaderSrc = res.getString(R.string.shader_texture_on);
	   addFragmentShaderSrc(fragmentShaderSrc);

	   this.res_ = res;
   }
   
   public void setShaderVariables(){
	  int timeMax = 1;
	  // A value that is not a number makes parseInt throw NumberFormatException. Values outside 0
	  // to 3 only log and leave "time" unchanged for this call.
	  switch( Integer.parseInt(preferences_.getString("shader_type", "0")) ){
		   case 0:
			   // All four shaders loop time over 3141 ms, so the uniform cycles from 0 to about
			   // 3.141 s, scaled by the speed preference.
			   timeMax = 3141;
			   timeCalc.calculateTime(preferences_, timeMax);
			   break;
		   case 1:
			   timeMax = 3141;
			   timeCalc.calculateTime(preferences_, timeMax);
			   break;
		   case 2:
			   timeMax = 3141;
			   timeCalc.calculateTime(preferences_, timeMax);
			   break;
		   case 3:
			   timeMax = 3141;
			   timeCalc.calculateTime(preferences_, timeMax);
			   break;
		   default: Log.e(TAG, "could not read shader_type preference");
	   }
	    

	    ResolutionConfiguration resolutionConfiguration = getResolutionConfiguration();
		if(bNeedToSetResolution){
			setUniformF2(resolutionConfiguration.getViewportWidth(), resolutionConfiguration.getViewportHeight(), "resolution");
			// Cleared so the resolution is sent once per request, not on every call.
			bNeedToSetResolution = false;
		}
		
		// For a divider of 1 this gives 2, halving the offset that the shader sees.
		float divider = resolutionConfiguration.getLowResDivider().getDivider() * 2.0f;
	    boolean canMoveIt = preferences_.getBoolean("canMoveIt", true);
		if(canMoveIt){
			// The offsets wrap at 1000 and keep their sign, and X is negated. For example, a
			// deltaX of 2500 becomes 500 and then -250, and a deltaX of -2500 becomes +250.
			setUniformF2(-getDeltaX() % 1000 / divider ,  getDeltaY() % 1000 / divider  , "mouse"); 
			// Unless a finger is down or moving, the offset shrinks 10% a frame: 100, 90, 81.
			if(iState != MotionEvent.ACTION_DOWN && iState != MotionEvent.ACTION_MOVE){
				multiplyDeltaX(0.9f);
				multiplyDeltaY(0.9f);
			}
		}


   }
	
	
   public void changeParam(String param, String value){		   
		   Log.i(TAG, param + " " + value);
		   // Only value selects the program; param is just logged. A non-numeric value or an index
		   // past the list size throws.
		   currentProgram = programs.get(Integer.parseInt(value));
		   Log.i(TAG, "currentProgram = " + currentProgram);
	}
   
 
	public void loadTextureFromResource(){
		// The default clear drawable is used when preferences are missing or the index is outside
		// 0 to 10.
		int res = R.drawable.clear;
		int iBitmapNr = 0;
		if(preferences_ != null ){
			String sType = preferences_.getString("background_type", "0");
			iBitmapNr = Integer.parseInt(sType);
		}
		removeCompressedTexture();

		
		switch(iBitmapNr){
		case 0: res = R.drawable.clear; break;
		case 1: res = R.drawable.dreamtime; break;
		case 2: res = R.drawable.krakow; break;
		case 3: res = R.drawable.malbork; break;
		case 4: res = R.drawable.mountains1; break;
		case 5: res = R.drawable.mountains2; break;
		case 6: res = R.drawable.mountains3; break;
		case 7: res = R.drawable.ojcow; break;
		case 8: res = R.drawable.polandr; break;
		case 9: res = R.drawable.puck; break;
		case 10: res = R.drawable.wawelcastle; break;
		}

		loadTextureByResId(res);
	}
}
