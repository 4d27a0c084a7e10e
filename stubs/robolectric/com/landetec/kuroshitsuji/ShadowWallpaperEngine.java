/*
 * Stand-in for the wallpaper host's part that Robolectric lacks: it never attaches an Engine to a
 * window. This gives each engine a surface of the screen's size, drawn into a bitmap until the
 * engine is told it is destroyed, and the answer of isPreview.
 */
package com.landetec.kuroshitsuji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine {
	private final DisplayMetrics mMetrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	private final Bitmap mBack = Bitmap.createBitmap(mMetrics.widthPixels, mMetrics.heightPixels, Bitmap.Config.ARGB_8888);
	private final Bitmap mFrame = mBack.copy(Bitmap.Config.ARGB_8888, true);
	private volatile boolean mDestroyed = false;

	/**
	 * Callbacks and requests for size, format and type are ignored, so the surface keeps the
	 * screen's size and no SurfaceHolder.Callback is ever called, unlike a device's holder.
	 */
	private final SurfaceHolder mHolder = new SurfaceHolder() {
		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		/** As on a device, a surface that is gone gives no canvas. */
		public Canvas lockCanvas() {
			return mDestroyed ? null : new Canvas(mBack);
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		/** Posting shows the drawn frame, whole. */
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (mFrame) {
				new Canvas(mFrame).drawBitmap(mBack, 0, 0, null);
			}
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, mBack.getWidth(), mBack.getHeight());
		}

		// Null here, whereas a device's holder returns its Surface.
		public Surface getSurface() {
			return null;
		}
	};

	@Implementation
	protected SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	@Implementation
	protected void onSurfaceDestroyed(SurfaceHolder holder) {
		mDestroyed = true;
	}

	/** The engine runs as the home screen's wallpaper, never as a preview. */
	@Implementation
	protected boolean isPreview() {
		return false;
	}

	/** A copy of the last posted frame. */
	public Bitmap getFrame() {
		synchronized (mFrame) {
			return mFrame.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
