/*
 * Robolectric tests of the live wallpaper engine of WoodWallPaperService. They cover background
 * drawing and scrolling, picture switching with each effect, random pictures, the touch picture,
 * tap circles, snow, live preference changes, and stopping on hide and on surface loss. Frames
 * come either from drawScreen on the test thread or from the drawing thread after a pause, and
 * ShadowWallpaperEngine keeps the last frame posted. Timed behaviour is reached without waiting by
 * moving the engine's stored timestamps back through reflection.
 */
package com.landetec.kuroshitsuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	WoodWallPaperService service;
	WoodWallPaperService.WoodWallPaperEngine engine;
	ShadowWallpaperEngine surface;
	int w, h;

	@Before
	public void createService() {
		service = Robolectric.setupService(WoodWallPaperService.class);
	}

	SharedPreferences prefs() {
		return service.getSharedPreferences("wallpapersettings", 0);
	}

	/** Starts the engine as a wallpaper host does, with these settings stored first. */
	void start(String... checked) {
		// Stored before the engine exists, so the engine reads them from the start.
		for (String key : checked) {
			prefs().edit().putBoolean(key, true).commit();
		}
		engine = (WoodWallPaperService.WoodWallPaperEngine) service.onCreateEngine();
		surface = Shadow.extract(engine);
		// The size is read from the holder's frame before onCreate and then passed to
		// onSurfaceChanged, as a host would.
		w = engine.getSurfaceHolder().getSurfaceFrame().width();
		h = engine.getSurfaceHolder().getSurfaceFrame().height();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, w, h);
	}

	Bitmap draw() {
		engine.drawScreen();
		return surface.getFrame();
	}

	Bitmap posted() throws InterruptedException {
		// 300 ms gives the drawing thread time to post; the hidden-engine test relies on frames
		// staying the same over this wait.
		Thread.sleep(300);
		return surface.getFrame();
	}

	static Field declared(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object field(Object owner, String name) throws Exception {
		return declared(owner, name).get(owner);
	}

	static void moveBack(Object owner, String name, long ms) throws Exception {
		Field f = declared(owner, name);
		// Making a timestamp older by ms makes the engine act as if that much time has passed.
		f.setLong(owner, f.getLong(owner) - ms);
	}

	/** Colours equal but for the RGB_565 rounding of the wallpaper pictures. */
	static boolean near(int a, int b) {
		for (int shift = 0; shift < 24; shift += 8) {
			// Example: red 0x80 against 0x87 differs by 7 and passes, and against 0x89 by 9 and
			// fails; alpha, in bits 24 to 31, is ignored.
			if (Math.abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 8) {
				return false;
			}
		}
		return true;
	}

	static int differing(Bitmap a, Bitmap b) {
		int n = 0;
		// Reads b at a's coordinates, so b must be at least as large as a.
		for (int x = 0; x < a.getWidth(); x++) {
			for (int y = 0; y < a.getHeight(); y++) {
				n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
			}
		}
		return n;
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void visibleEngineDrawsBackgroundShiftedByOffset() throws Exception {
		start();
		engine.onVisibilityChanged(true);
		Bitmap first = posted();
		// createWallPaper centres the picture on grey, twice the screen wide.
		assertTrue(near(Color.GRAY, first.getPixel(0, h / 2)));
		assertFalse(near(Color.GRAY, first.getPixel(w - 1, h / 2)));
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -w / 2, 0);
		Bitmap shifted = posted();
		for (int x = 0; x < w / 2; x += 10) {
			// A pixel offset of -w/2 moves the drawing left by half a screen. Example: with w 480,
			// shifted x 0 equals first x 240.
			assertEquals(first.getPixel(x + w / 2, h / 2), shifted.getPixel(x, h / 2));
		}
		engine.onVisibilityChanged(false);
	}

	@Test
	public void switchBringsNextPictureWithChosenEffectAndKeepsItAfterEightSeconds() throws Exception {
		prefs().edit().putString("background_effect_selected", "1").commit();
		start();
		assertTrue(near(Color.GRAY, draw().getPixel(w / 2, h / 2)));
		// Backdating by one switch interval makes the next draw begin the switch.
		moveBack(engine, "mCurrentTimeOffset", PreferenceLoad.getInstance().getBackgroundSwitchSpeed());
		Bitmap scaling = draw();
		assertTrue(engine.isDrawSecond);
		// Effect 1 starts with the second picture drawn at size 100.
		assertEquals(100, engine.mCurrentSize);
		// The next picture grows from the screen's centre over the current one.
		int next = scaling.getPixel(w / 2, h / 2);
		assertFalse(near(Color.GRAY, next));
		assertTrue(near(Color.GRAY, scaling.getPixel(w / 2, 5)));

		// 8000 ms later the switch has ended and the next picture is the only one drawn, as the
		// right edge shows.
		moveBack(engine, "mCurrentTimeOffset", 8000);
		Bitmap after = draw();
		assertFalse(engine.isDrawSecond);
		assertTrue(near(next, after.getPixel(w - 1, h / 2)));
	}

	@Test
	public void eachEffectSettingStartsItsEffect() throws Exception {
		start();
		// Rows are index, alpha, size and x just after effects 1, 2 and 3 start: effect 2 fades in
		// from alpha 0 and effect 3 starts at x -400.
		int[][] expected = { { 1, 255, 100, 0 }, { 2, 0, h, 0 }, { 3, 255, h, -400 } };
		for (String value : new String[] { "1", "2", "3", "0" }) {
			prefs().edit().putString("background_effect_selected", value).commit();
			moveBack(engine, "mCurrentTimeOffset", PreferenceLoad.getInstance().getBackgroundSwitchSpeed());
			draw();
			DrawThread thread = (DrawThread) field(engine, "mThread");
			int[] state = { thread.indexEffects, engine.mCurrentAlpha, engine.mCurrentSize, engine.mCurrentX };
			// Value 0 leaves the choice to the thread, so its expected row is taken from the index
			// the thread picked.
			int[] want = expected[value.equals("0") ? thread.indexEffects - 1 : Integer.parseInt(value) - 1];
			assertEquals(java.util.Arrays.toString(want), java.util.Arrays.toString(state));
		}
		// The drawing thread then fades the alpha effect's picture in.
		prefs().edit().putString("background_effect_selected", "2").commit();
		engine.onVisibilityChanged(true);
		moveBack(engine, "mCurrentTimeOffset", PreferenceLoad.getInstance().getBackgroundSwitchSpeed());
		Thread.sleep(1500);
		engine.onVisibilityChanged(false);
		assertTrue(engine.mCurrentAlpha >= 255);
	}

	@Test
	public void randomPicturesComeEveryTenSecondsMoveAndGoSixSecondsLater() throws Exception {
		start("middle_random_checked");
		Bitmap plain = draw();
		assertFalse(engine.isStartmRandomPaper1);
		// Backdating ten seconds brings the first random picture; 300 ms later the next frame
		// differs, so the picture moves.
		moveBack(engine, "mCurrentRandomTime", 10000);
		Bitmap shown = draw();
		assertTrue(engine.isStartmRandomPaper1);
		assertTrue(differing(plain, shown) > 1000);
		Thread.sleep(300);
		assertTrue(differing(shown, draw()) > 0);

		// Six more seconds remove all three random pictures, and the frame matches the plain one
		// pixel for pixel.
		moveBack(engine, "mCurrentRandomTime", 6000);
		Bitmap gone = draw();
		assertFalse(engine.isStartmRandomPaper1 || engine.isStartmRandomPaper2 || engine.isStartmRandomPaper3);
		assertEquals(0, differing(plain, gone));
	}

	@Test
	public void touchDrawsAnimatedPictureAtFingerUntilLifted() throws Exception {
		start("third_checked", "third_rotate_checked", "third_alpha_checked", "third_scale_checked");
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// The thumbnail's white frame starts at the finger.
		assertTrue(near(Color.WHITE, draw().getPixel(101, 101)));
		LittlePic pic = (LittlePic) field(engine, "mCurrentPaper");
		Thread.sleep(300);
		// After 300 ms the picture has rotated, faded and shrunk below 300, so all three chosen
		// effects animate it.
		assertTrue(pic.getDegree() > 0);
		assertTrue(pic.getmAlpha() < 255);
		assertTrue(pic.getmSizeBitmap() < 300);

		touch(MotionEvent.ACTION_UP, 100, 100);
		assertFalse(near(Color.WHITE, draw().getPixel(101, 101)));
		// Lifting clears the current picture and stops its animation, as the unchanged degree 200
		// ms later shows.
		assertNull(field(engine, "mCurrentPaper"));
		float degree = pic.getDegree();
		Thread.sleep(200);
		assertEquals(degree, pic.getDegree(), 0);
	}

	@Test
	public void tapAddsRainbowCirclesThatFadeOnlyWhileFiveIsOn() throws Exception {
		start();
		// The offset is set first, so a tap at screen x 100 maps to picture coordinates the way
		// BokehRainbowCircleSystem subtracts it.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -w / 2, 0);
		Bitmap before = draw();
		engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 100, 0, null, false);
		assertEquals(0, differing(before, draw()));

		prefs().edit().putBoolean("five_random_checked", true).commit();
		engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 100, 0, null, false);
		Bitmap tapped = draw();
		assertNotEquals(before.getPixel(100, 100), tapped.getPixel(100, 100));
		// 130 more frames are enough for every circle to be gone.
		for (int i = 0; i < 130; i++) {
			engine.drawScreen();
		}
		assertEquals(0, differing(before, draw()));
	}

	static int light(Bitmap b, int y) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			int c = b.getPixel(x, y);
			n += Color.red(c) > 0xe0 && Color.green(c) > 0xe0 && Color.blue(c) > 0xe0 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void snowFlakesEachDrawnAtTheirOwnPlaceAndFalling() throws Exception {
		start("four_random_checked");
		Bitmap first = draw();
		for (int i = 0; i < 20; i++) {
			engine.drawScreen();
		}
		Bitmap later = draw();
		assertTrue(light(first, 17) > 50);
		// 21 frames after the first one (20 in the loop plus this draw), the bright band has moved
		// from row 17 to 17 + 3 * 21 = 80, three pixels per frame.
		assertTrue(light(later, 17 + 3 * 21) > 50);
		// Row 17 keeps under a quarter of its first count, so each flake is drawn where it has
		// moved rather than at one shared place.
		assertTrue(light(later, 17) < light(first, 17) / 4);
	}

	@Test
	public void changedPreferenceIsInForceAtTheNextFrame() throws Exception {
		start();
		assertEquals(0, light(draw(), 17));
		prefs().edit().putBoolean("four_random_checked", true).commit();
		// Committed after the engine started, the change shows at the very next draw.
		assertTrue(light(draw(), 17) > 50);
	}

	@Test
	public void hiddenStopsDrawingAndPictureThreadsAndVisibleResumes() throws Exception {
		start("third_checked", "third_rotate_checked", "middle_random_checked");
		moveBack(engine, "mCurrentRandomTime", 10000);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		engine.onVisibilityChanged(true);
		posted();
		LittlePic pic = (LittlePic) field(engine, "mCurrentPaper");
		assertTrue(engine.isStartmRandomPaper1);
		DrawThread drawing = (DrawThread) field(engine, "mThread");

		engine.onVisibilityChanged(false);
		// Hiding ends the drawing thread before onVisibilityChanged returns, clears the touch
		// picture and stops the random pictures.
		assertFalse(drawing.isAlive());
		assertNull(field(engine, "mCurrentPaper"));
		assertFalse(engine.isStartmRandomPaper1);
		Bitmap hidden = posted();
		float degree = pic.getDegree();
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -w / 2, 0);
		// While the engine is hidden, even a scroll posts no new frame, and the touch picture
		// stays still.
		assertEquals(0, differing(hidden, posted()));
		assertEquals(degree, pic.getDegree(), 0);

		engine.onVisibilityChanged(true);
		assertTrue(differing(hidden, posted()) > 0);
		engine.onVisibilityChanged(false);
	}

	@Test
	public void destroyedSurfaceEndsDrawingAndAFrameWithoutSurfaceDrawsNothing() throws Exception {
		start();
		engine.onVisibilityChanged(true);
		DrawThread drawing = (DrawThread) field(engine, "mThread");
		posted();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// The drawing thread has ended by the time onSurfaceDestroyed returns, and drawScreen
		// without a surface must not throw.
		assertFalse(drawing.isAlive());
		engine.drawScreen();
	}
}
