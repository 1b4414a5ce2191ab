/*
 * Works as a runnable walkthrough instead of a check: nothing in it asserts, and it writes what it
 * reaches to standard output. Both entry points are found through the package manager from the
 * manifest, so the class names are not written into the code. The device is declared capable of
 * OpenGL ES 2 before the service is set up, because the engine's renderer depends on that.
 */
package pl.garmedex.wallpaper.polandflag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric is the Android host. Opens the manifest's launcher activity and prints
 * its buttons, then creates the manifest's live wallpaper on a surface, as the picker would. Its
 * name keeps it out of the plain test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@SuppressWarnings("unchecked")
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// The launcher activity the manifest declares for this package.
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity menu = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
		System.out.println("Screen " + menu.getClass().getSimpleName() + ":");
		printButtons(menu.getWindow().getDecorView());

		ConfigurationInfo es2 = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
		es2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
		// Takes the first service that answers the wallpaper interface.
		ServiceInfo wallpaper = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0)
				.get(0).serviceInfo;
		WallpaperService service = Robolectric.setupService(
				(Class<WallpaperService>) Class.forName(wallpaper.name));
		// Nothing attaches the engine to a window here, so the test calls onCreate itself with the
		// engine's own holder.
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		System.out.println("Live wallpaper " + wallpaper.name + ": engine created, OpenGL ES 2");
	}

	/**
	 * Walks the view tree depth-first and prints each button's text in layout order.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button) {
			System.out.println("  [" + ((Button) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
