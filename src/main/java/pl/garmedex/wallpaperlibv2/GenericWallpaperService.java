package pl.garmedex.wallpaperlibv2;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Wallpaper service drawn by the renderer class T that the subclass names. Each renderer reads the
 * default preferences, and a change of shader or background reaches every running renderer.
 */
public abstract class GenericWallpaperService<T extends AbstractQuadRendererV2> extends OpenGLES2WallpaperService
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Renderers of running engines. An engine that is gone drops out on its own.
	 */
	private final Set<T> renderers = Collections.newSetFromMap(new WeakHashMap<T, Boolean>());

	@Override
	public void onCreate() {
		super.onCreate();
		// SharedPreferences keeps its listeners weakly, and the service outlives its engines.
		getPreference().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy() {
		getPreference().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public GLSurfaceView.Renderer getNewRenderer() {
		Class<T> rendererClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		T renderer;
		try {
			renderer = rendererClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		renderer.preferences_ = getPreference();
		renderer.resources = getResources();
		renderers.add(renderer);
		return renderer;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		for (T renderer : renderers) {
			if ("shader_type".equals(key)) {
				renderer.setShaderChanged(true);
			} else if ("background_type".equals(key)) {
				renderer.setBitmapChanged(true);
			}
		}
	}
}
