/*
 * Draws one bitmap scaled and moved by a shared ZoomState, and repaints whenever that state
 * notifies its observers. setImage and setZoomState each ask for a redraw. onDraw needs both,
 * since it reads the state without a null check once a bitmap is set.
 */
package com.landetec.kuroshitsuji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows one bitmap as its ZoomState says, and redraws on every change of that state.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final RectF mRectDst = new RectF();
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// Zoom 1 fits the whole picture in the view; the pan point lands on the view's centre.
		float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh) * mState.getZoom();
		// Example: a 1080 by 1920 view and a 540 by 960 bitmap at zoom 1 give scale 2; pan 0.5
		// gives left 540 - 0.5 * 540 * 2 = 0, so the picture fills the view.
		float left = getWidth() / 2f - mState.getPanX() * bw * scale;
		float top = getHeight() / 2f - mState.getPanY() * bh * scale;
		mRectDst.set(left, top, left + bw * scale, top + bh * scale);
		canvas.drawBitmap(mBitmap, null, mRectDst, mPaint);
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}
}
