package com.landetec.kuroshitsuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

	static int centre(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
	}

	static int assetColour(android.content.Context c, int index) throws Exception {
		Bitmap b = BitmapFactory.decodeStream(c.getAssets().open(Pics.PICNAME[index]));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void startsShowingFirstPictureWithGalleryAndButtons() throws Exception {
		LandeTecTemplateActivity a = Robolectric.setupActivity(LandeTecTemplateActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		View zoom = a.findViewById(R.id.imageShow);
		assertEquals(assetColour(a, 0), centre(zoom));
		assertTrue(a.findViewById(R.id.gallery_view).isShown());
		assertTrue(a.findViewById(R.id.menu_item_save).isShown());
		assertTrue(a.findViewById(R.id.menu_item_set).isShown());
		assertTrue(a.findViewById(R.id.menu_item_share).isShown());
	}
}
