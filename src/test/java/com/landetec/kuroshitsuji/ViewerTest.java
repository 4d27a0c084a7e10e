/*
 * Robolectric tests of the picture viewer LandeTecTemplateActivity. They cover which picture the
 * zoom view shows, gallery selection and wrap, menu toggling by tap and Back, drag and pinch,
 * saving, setting the wallpaper, the live preview result and the points dialogs. Most checks
 * render the zoom view into a bitmap and compare one pixel with the centre pixel of the matching
 * asset. idle, click and printed are static so that SettingsTest can reuse them.
 */
package com.landetec.kuroshitsuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
	LandeTecTemplateActivity a;
	View zoom;
	Gallery gallery;

	@Before
	public void start() {
		a = Robolectric.setupActivity(LandeTecTemplateActivity.class);
		idle();
		zoom = a.findViewById(R.id.imageShow);
		gallery = (Gallery) a.findViewById(R.id.gallery_view);
	}

	static void idle() {
		// Runs everything queued on the main looper, so posted layout, dialog and result work is
		// done before an assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int pixel(int x, int y) {
		// A new bitmap per call, so each read reflects the view's state after its latest
		// invalidate.
		Bitmap b = Bitmap.createBitmap(zoom.getWidth(), zoom.getHeight(), Bitmap.Config.ARGB_8888);
		zoom.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	int centre() {
		return pixel(zoom.getWidth() / 2, zoom.getHeight() / 2);
	}

	int assetColour(int index) throws Exception {
		Bitmap b = BitmapFactory.decodeStream(a.getAssets().open(Pics.PICNAME[index]));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Sends one touch event to the picture; xy holds x and y of each finger. */
	void touch(int action, float... xy) {
		// Values pair up as x and y; an odd trailing value is dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Each pointer id equals its index, which lets ACTION_POINTER_DOWN below name the
			// second finger as index 1.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void tap() {
		// Down and up at one point with nothing between them reads as a tap, not a drag.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_UP, 100, 100);
	}

	boolean menuShown() {
		// All three must hold: the menu and the thumbnail strip are shown and the ad layout is
		// gone.
		return a.findViewById(R.id.menu1).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.gallery_11).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.AdLinearLayout).getVisibility() == View.GONE;
	}

	/** Waits for a worker thread's toast to reach the main thread. */
	static String awaitToast() throws Exception {
		// At most 250 rounds of 20 ms, about five seconds. Each round idles so that a toast posted
		// from a worker thread reaches the main thread, and the method returns null if none
		// arrives.
		for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the com.waps stand-in prints while r runs: the screen the real service would open. */
	static String printed(Runnable r) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is process wide, so prints from other threads while r runs are caught too;
		// finally restores it even if r throws.
		System.setOut(new PrintStream(printed, true));
		try {
			r.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	@Test
	public void startsShowingFirstPictureWithGalleryAndButtons() throws Exception {
		assertEquals(assetColour(0), centre());
		assertTrue(gallery.isShown());
		assertTrue(a.findViewById(R.id.menu_item_save).isShown());
		assertTrue(a.findViewById(R.id.menu_item_set).isShown());
		assertTrue(a.findViewById(R.id.menu_item_share).isShown());
	}

	@Test
	public void gallerySelectionShowsPictureAndWrapsPastTheLast() throws Exception {
		gallery.setSelection(5);
		idle();
		assertEquals(assetColour(5), centre());
		// Past the end the position wraps: with N pictures, position N + 2 shows picture 2.
		gallery.setSelection(Pics.PICNAME.length + 2);
		idle();
		assertEquals(assetColour(2), centre());
	}

	@Test
	public void galleryFirstShownAwayFromTheStartKeepsEachThumbnailInItsPlace() throws Exception {
		// As when the process starts again with the gallery restored to picture 20.
		Field pics = Pics.class.getDeclaredField("instance");
		pics.setAccessible(true);
		pics.set(null, null);
		gallery.setSelection(20);
		idle();
		gallery.setSelection(0);
		idle();
		Bitmap thumb = ((BitmapDrawable) ((ImageView) gallery.getSelectedView()).getDrawable()).getBitmap();
		assertTrue(WallpaperTest.near(assetColour(0), thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
	}

	@Test
	public void tapTogglesMenuAndBackBringsItBackWithoutFinishing() {
		tap();
		assertFalse(menuShown());
		assertEquals(View.VISIBLE, a.findViewById(R.id.AdLinearLayout).getVisibility());
		tap();
		assertTrue(menuShown());
		// With the menu hidden, Back brings it back and the activity stays; a second Back with the
		// menu shown finishes it.
		tap();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(menuShown());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void dragPansPinchZoomsAndShowingTheMenuResets() throws Exception {
		int colour = assetColour(0);
		int h = zoom.getHeight() / 2;
		assertEquals(colour, pixel(30, h));
		touch(MotionEvent.ACTION_DOWN, 100, h);
		// A 150 pixel drag to the right moves the picture right. The left edge no longer shows the
		// picture colour while the right edge still does, and the drag also hides the menu.
		touch(MotionEvent.ACTION_MOVE, 250, h);
		touch(MotionEvent.ACTION_UP, 250, h);
		assertFalse(menuShown());
		assertNotEquals(colour, pixel(30, h));
		assertEquals(colour, pixel(zoom.getWidth() - 30, h));

		// Showing the menu by a tap resets pan and zoom, so the left edge and the top centre show
		// the picture colour again.
		tap();
		assertTrue(menuShown());
		assertEquals(colour, pixel(30, h));
		assertEquals(colour, pixel(zoom.getWidth() / 2, 5));
		touch(MotionEvent.ACTION_DOWN, 60, 100);
		// The second finger goes down, with its index 1 shifted into the action bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 100, 260, 400);
		// Both fingers keep their midpoint at 160, 250 while the distance between them halves,
		// from about 360.6 to 180.3 pixels. After this the top centre loses the picture colour and
		// the centre keeps it.
		touch(MotionEvent.ACTION_MOVE, 110, 175, 210, 325);
		assertNotEquals(colour, pixel(zoom.getWidth() / 2, 5));
		assertEquals(colour, centre());
	}

	@Test
	public void previousAndNextMoveOneAndPreviousStopsAtTheFirst() throws Exception {
		a.onAllViewStateChanged(ShowMenuListener.SHOWNEXTVIEW);
		idle();
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(assetColour(1), centre());
		a.onAllViewStateChanged(ShowMenuListener.SHOWPREVIEW);
		// Two steps back from picture 1 end at 0, so the second previous does not move past the
		// first.
		a.onAllViewStateChanged(ShowMenuListener.SHOWPREVIEW);
		idle();
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(assetColour(0), centre());
	}

	@Test
	public void saveWritesShownPictureOrReportsFailure() throws Exception {
		File file = new File("/sdcard/wood_pic", Pics.PICNAME[0]);
		// Deleted first so the check below reads a file that this save wrote.
		file.delete();
		a.findViewById(R.id.menu_item_save).performClick();
		assertEquals(a.getString(R.string.save_result_success), awaitToast());
		assertEquals(assetColour(0), BitmapFactory.decodeStream(new FileInputStream(file)).getPixel(5, 5));

		file.delete();
		// A directory at the file's path makes the write fail; the finally removes it, which
		// delete can do because it is empty.
		file.mkdirs();
		try {
			// Clearing the earlier success toast makes awaitToast wait for the new one.
			ShadowToast.reset();
			a.findViewById(R.id.menu_item_save).performClick();
			assertEquals(a.getString(R.string.save_result_faild), awaitToast());
		} finally {
			file.delete();
		}
	}

	@Test
	public void setWallpaperConfirmsThenSetsScreenSizedPicture() throws Exception {
		a.findViewById(R.id.menu_item_set).performClick();
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.set_wallpaper_success), awaitToast());
		Bitmap set = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// The wallpaper picture is twice the display width and as high as the display.
		assertEquals(2 * a.getResources().getDisplayMetrics().widthPixels, set.getWidth());
		assertEquals(a.getResources().getDisplayMetrics().heightPixels, set.getHeight());
		// The wallpaper is RGB_565, so each channel keeps 5 or 6 bits.
		int want = assetColour(0), got = set.getPixel(set.getWidth() / 2, set.getHeight() / 2);
		// Shifts 0, 8 and 16 compare blue, green and red with a tolerance of 8; alpha is not
		// compared.
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals((want >> shift) & 0xff, (got >> shift) & 0xff, 8);
		}
	}

	/** A wallpaper service that refuses every picture, as a device does without the permission. */
	@Implements(WallpaperManager.class)
	public static class RefusingWallpaperManager extends ShadowWallpaperManager {
		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
			throw new SecurityException("refused");
		}
	}

	@Test
	@Config(shadows = RefusingWallpaperManager.class)
	public void setWallpaperReportsFailure() throws Exception {
		a.findViewById(R.id.menu_item_set).performClick();
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.set_wallpaper_faild), awaitToast());
	}

	@Test
	public void previewStartsLivePickerForThisWallpaperAndOnlyAnOkBitmapResultSetsIt() throws Exception {
		a.findViewById(R.id.menu_item_share).performClick();
		// The intent the activity passed to startActivityForResult, read without removing it from
		// the queue.
		Intent picker = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals("com.android.wallpaper.livepicker.LiveWallpaperPreview", picker.getComponent().getClassName());
		Intent preview = picker.getParcelableExtra(LandeTecTemplateActivity.EXTRA_LIVE_WALLPAPER_INTENT);
		assertEquals(WoodWallPaperService.class.getName(), preview.getComponent().getClassName());
		assertEquals(a.getPackageName(), preview.getComponent().getPackageName());
		assertEquals(WallPaperSettingActivity.class.getName(), picker.getStringExtra(LandeTecTemplateActivity.EXTRA_LIVE_WALLPAPER_SETTINGS));
		assertEquals(a.getPackageName(), picker.getStringExtra(LandeTecTemplateActivity.EXTRA_LIVE_WALLPAPER_PACKAGE));

		Bitmap data = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		data.eraseColor(0xff00ff00);
		shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, new Intent().putExtra("data", data));
		// The pause gives any worker thread time to toast, so the null below shows that a
		// cancelled result sets nothing.
		Thread.sleep(200);
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", data));
		assertEquals(a.getString(R.string.set_wallpaper_success), awaitToast());
		Bitmap set = shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		// An exact comparison works for pure green, since channels of 0 and 255 come out unchanged
		// even through RGB_565.
		assertEquals(0xff00ff00, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
	}

	@Test
	public void pointsBelowNeedOnEvenPictureOpenOffersAndFailureToasts() {
		// 9 points while picture 0 is shown opens the points dialog with the get button; the next
		// test shows that 10 points saves.
		a.getUpdatePoints("points", 9);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("9 分", ((TextView) dialog.findViewById(R.id.add_alert_m1)).getText().toString());
		assertEquals(a.getString(R.string.ad_alert_button_get), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertTrue(printed(() -> click(DialogInterface.BUTTON_POSITIVE)).contains("offers wall"));

		a.getUpdatePointsFailed("offline");
		idle();
		assertEquals(a.getString(R.string.ad_get_marks_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enoughPointsOrAnOddPictureSave() throws Exception {
		a.getUpdatePoints("points", 10);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.save_result_success), awaitToast());

		ShadowToast.reset();
		gallery.setSelection(1);
		idle();
		// On odd picture 1, even 0 points leads to a dialog whose m2 text shows the points and
		// whose positive button saves.
		a.getUpdatePoints("points", 0);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0 分", ((TextView) dialog.findViewById(R.id.add_alert_m2)).getText().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(a.getString(R.string.save_result_success), awaitToast());
		assertTrue(new File("/sdcard/wood_pic", Pics.PICNAME[1]).isFile());
	}
}
