/*
 * Follows the manifest rather than naming classes. The launch intent picks the viewer, the
 * settingsActivity attribute of the wallpaper xml picks the settings activity, and the engine is
 * driven through the calls a host makes. save renders an activity's window, and write stores any
 * bitmap as PNG.
 */
package com.landetec.kuroshitsuji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Starts the app in Robolectric as a device would: the launcher activity, the settings activity
 * that xml/wallpaper.xml names, and the wallpaper's engine, and saves a PNG of each under
 * target/screens/. Left out of the test run; run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		save(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get(), "viewer");

		XmlResourceParser xml = app.getResources().getXml(R.xml.wallpaper);
		// Steps the parser to the wallpaper start tag; getName is null on document start and text
		// events, hence the null check.
		while (xml.getName() == null || !xml.getName().equals("wallpaper")) {
			xml.next();
		}
		// Class.forName below needs this attribute to hold a full class name.
		String settings = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "settingsActivity");
		save(Robolectric.setupActivity(Class.forName(settings).asSubclass(Activity.class)), "settings");

		WoodWallPaperService service = Robolectric.setupService(WoodWallPaperService.class);
		WoodWallPaperService.WoodWallPaperEngine engine = (WoodWallPaperService.WoodWallPaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		android.graphics.Rect size = engine.getSurfaceHolder().getSurfaceFrame();
		// The size comes from the holder's frame, so the engine is told the size it will actually
		// draw into.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, size.width(), size.height());
		engine.onVisibilityChanged(true);
		// The launcher's middle home screen, as a host scrolls to it.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -size.width() / 2, 0);
		// The pause lets the drawing thread post frames; hiding the engine then stops that thread,
		// so the frame read below is the last one posted.
		Thread.sleep(1000);
		engine.onVisibilityChanged(false);
		write(((ShadowWallpaperEngine) Shadow.extract(engine)).getFrame(), "wallpaper");
	}

	static void save(Activity activity, String name) throws Exception {
		// Idling first lets layout run; a decor view still 0 by 0 would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		write(bitmap, name);
	}

	static void write(Bitmap bitmap, String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(dir, name + ".png").getAbsolutePath());
	}
}
