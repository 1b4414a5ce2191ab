/*
 * Starts the wallpaper services through Robolectric and reaches their renderer through a recording
 * subclass, which keeps the last value of every uniform and the last texture resource. The engine
 * helper sets the reported OpenGL ES version, creates the service and engine, and resets the
 * static handle. The surface helper then runs surface creation at 480 x 800. Tests drive touches,
 * sensor events and preference writes, then call frame to run one draw and read what was set.
 */
package pl.garmedex.wallpaperlibv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import pl.garmedex.wallpaper.polandflag.IBHSettings;
import pl.garmedex.wallpaper.polandflag.InsideBlackHole;
import pl.garmedex.wallpaper.polandflag.InsideBlackHoleGLRenderer;
import pl.garmedex.wallpaper.polandflag.R;
import pl.garmedex.wallpaperlibv2.touchevents.SoundOnTouch;

/** The live wallpaper's service, engine and renderer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** The app's renderer, keeping the uniforms and the texture it was given. */
	public static class RecordingRenderer extends InsideBlackHoleGLRenderer {
		/**
		 * Set by each constructor, because the service creates its renderer by reflection and
		 * gives the test no other handle.
		 */
		static RecordingRenderer last;
		final Map<String, float[]> uniforms = new HashMap<String, float[]>();
		int textureResId;

		public RecordingRenderer() {
			last = this;
		}

		@Override
		public void setUniformF(float value, String name) {
			// Recorded first, then passed to super, so the real renderer still sees every set.
			uniforms.put(name, new float[] { value });
			super.setUniformF(value, name);
		}

		@Override
		public void setUniformF2(float x, float y, String name) {
			uniforms.put(name, new float[] { x, y });
			super.setUniformF2(x, y, name);
		}

		@Override
		public void loadTextureByResId(int resId) {
			textureResId = resId;
			super.loadTextureByResId(resId);
		}

		/**
		 * onDrawFrame does not use its GL argument, so null is passed. The result is null when no
		 * mouse uniform was set on this frame.
		 */
		float[] frame() {
			uniforms.clear();
			onDrawFrame(null);
			return uniforms.get("mouse");
		}
	}

	/**
	 * The renderer type is named directly in the superclass, which is where getNewRenderer's
	 * reflection reads it from.
	 */
	public static class Probe extends GenericWallpaperService<RecordingRenderer> {
	}

	public static class SoundWallpaper extends GenericWallpaperService<RecordingRenderer> {
		@Override
		public void onCreate() {
			super.onCreate();
			setTouchEvents(new SoundOnTouch(this, 1));
		}
	}

	/**
	 * Version 2 lets the service create a renderer; version 1 leaves last null, as the no-ES-2
	 * test shows.
	 */
	private WallpaperService.Engine engine(Class<? extends WallpaperService> service, boolean es2) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = es2 ? 0x20000 : 0x10000;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
		RecordingRenderer.last = null;
		WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine;
	}

	/**
	 * Creating the surface builds the programs and loads the background; the 480 x 800 size is
	 * what the resolution uniform later reports.
	 */
	private RecordingRenderer surface() {
		RecordingRenderer renderer = RecordingRenderer.last;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
		return renderer;
	}

	private static void touch(WallpaperService.Engine engine, long time, int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	@Test
	public void engineDrawsWithTheFourProgramsAndSetsUniforms() {
		prefs.edit().putString("speed", "1.0").commit();
		engine(Probe.class, true);
		RecordingRenderer renderer = surface();
		assertEquals(4, renderer.programs.size());
		renderer.frame();
		// The first frame after the surface change sends the resolution.
		assertArrayEquals(new float[] { 480, 800 }, renderer.uniforms.get("resolution"), 0);
		assertArrayEquals(new float[] { 0, 0 }, renderer.uniforms.get("mouse"), 0);
		float time = renderer.uniforms.get("time")[0];
		// The time uniform is checked to lie from 0 up to about pi.
		assertTrue(time >= 0 && time < 3.141f);
	}

	@Test
	public void noRendererWithoutOpenGLES2YetTouchAndDestroyRun() {
		WallpaperService.Engine engine = engine(Probe.class, false);
		assertNull(RecordingRenderer.last);
		touch(engine, 0, MotionEvent.ACTION_DOWN, 10, 10);
		touch(engine, 10, MotionEvent.ACTION_MOVE, 20, 20);
		touch(engine, 20, MotionEvent.ACTION_UP, 20, 20);
		engine.onDestroy();
	}

	@Test
	public void shaderAndBackgroundChangesApplyOnTheNextFrame() {
		prefs.edit().putString("shader_type", "0").putString("background_type", "0").commit();
		engine(Probe.class, true);
		RecordingRenderer renderer = surface();
		assertEquals(renderer.programs.get(0).intValue(), renderer.currentProgram);
		assertEquals(R.drawable.clear, renderer.textureResId);

		prefs.edit().putString("shader_type", "2").putString("background_type", "2").commit();
		// The commit only raises the flags; program and texture stay as they were until the next
		// frame applies them.
		assertEquals(renderer.programs.get(0).intValue(), renderer.currentProgram);
		assertEquals(R.drawable.clear, renderer.textureResId);
		renderer.frame();
		assertEquals(renderer.programs.get(2).intValue(), renderer.currentProgram);
		// Shader "2" picks the program at index 2, and background "2" loads a different drawable.
		assertEquals(R.drawable.krakow, renderer.textureResId);
		assertArrayEquals(new float[] { 480, 800 }, renderer.uniforms.get("resolution"), 0);
	}

	@Test
	public void dragMovesThePictureThenTheOffsetDecays() {
		WallpaperService.Engine engine = engine(Probe.class, true);
		RecordingRenderer renderer = surface();
		// The engine must not be flagged untouchable, or no touches would reach it.
		assertEquals(0, (int) ReflectionHelpers.getField(engine, "mWindowFlags")
				& WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		touch(engine, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(engine, 10, MotionEvent.ACTION_MOVE, 150, 130);
		// A drag of 50, 30 pixels shows as -25, 15: x is halved and negated, y is halved.
		assertArrayEquals(new float[] { -25, 15 }, renderer.frame(), 0.001f);
		assertArrayEquals(new float[] { -25, 15 }, renderer.frame(), 0.001f);
		touch(engine, 20, MotionEvent.ACTION_UP, 150, 130);
		// The first frame after the finger lifts still holds the offset; the next one shrinks it
		// by 0.9, so -25 becomes -22.5 and 15 becomes 13.5.
		assertArrayEquals(new float[] { -25, 15 }, renderer.frame(), 0.001f);
		assertArrayEquals(new float[] { -22.5f, 13.5f }, renderer.frame(), 0.001f);

		prefs.edit().putBoolean("canMoveIt", false).commit();
		assertNull(renderer.frame());
		// With moving disabled no mouse uniform is sent, but the raw delta keeps shrinking: 50 to
		// 45 to 40.5.
		assertEquals(40.5f, renderer.getDeltaX(), 0.001f);
	}

	@Test
	public void tiltMovesThePicture() {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		engine(Probe.class, true);
		RecordingRenderer renderer = surface();
		// Ten flat readings and then ten tilted ones, so the tilt shows against a resting start.
		for (int i = 0; i < 20; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 0, i < 10 ? 0 : 5, 9.8f })
					.setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(i).build());
		}
		float[] mouse = renderer.frame();
		assertTrue(mouse[0] != 0 || mouse[1] != 0);
	}

	@Test
	public void doubleTapOpensSettingsOnlyWhenEnabled() {
		WallpaperService.Engine engine = engine(InsideBlackHole.class, true);
		for (boolean enabled : new boolean[] { false, true }) {
			prefs.edit().putBoolean("canDoubleTap", enabled).commit();
			// Two taps 150 ms apart make one double tap; with the option off it must start
			// nothing.
			touch(engine, 0, MotionEvent.ACTION_DOWN, 10, 10);
			touch(engine, 50, MotionEvent.ACTION_UP, 10, 10);
			touch(engine, 150, MotionEvent.ACTION_DOWN, 10, 10);
			touch(engine, 200, MotionEvent.ACTION_UP, 10, 10);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (!enabled) {
				assertNull(intent);
			} else {
				// The intent is resolved through the package manager because the test checks only
				// the target activity, not how the intent names it.
				assertEquals(IBHSettings.class.getName(),
						context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
			}
		}
	}

	@Test
	public void soundOnTouchPlaysOnTouchDown() {
		// The shadow player needs media info to prepare its source, and the create listener hands
		// out the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		WallpaperService.Engine engine = engine(SoundWallpaper.class, true);
		touch(engine, 0, MotionEvent.ACTION_DOWN, 10, 10);
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void timeCalcSinAndLoopModesSetTimeOnTheRenderer() {
		prefs.edit().putString("speed", "1.0").commit();
		RecordingRenderer renderer = new RecordingRenderer();
		TimeCalcV2 timeCalc = new TimeCalcV2(renderer);
		// One second at speed 1.0 must give a time from 0.9 to 1.8, with or without the extra
		// argument.
		timeCalc.calculateSinTime(prefs, 1000);
		float time = renderer.uniforms.get("time")[0];
		assertTrue(time >= 0.9f && time <= 1.8f);
		timeCalc.calculateSinTime(prefs, 1000, 500);
		time = renderer.uniforms.get("time")[0];
		assertTrue(time >= 0.9f && time <= 1.8f);
		// The linear loop keeps time between 0 and 1.
		timeCalc.calculateLinearLoopTime(prefs, 2000);
		time = renderer.uniforms.get("time")[0];
		assertTrue(time >= 0 && time <= 1);
	}
}
