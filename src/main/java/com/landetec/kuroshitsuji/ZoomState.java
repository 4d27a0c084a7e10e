/*
 * Holds the three values ImageZoomView reads in onDraw. Setters only mark the state changed, so a
 * caller can set several values and then call notifyObservers once. A fresh state has zoom 0,
 * which draws the picture at size zero.
 */
package com.landetec.kuroshitsuji;

import java.util.Observable;

/**
 * Pan and zoom of the picture shown in ImageZoomView. Pan is the point of the picture, as
 * fractions of its width and height, shown at the view's centre; zoom 1 fits the picture in the
 * view. Each setter marks the state changed, so the next notifyObservers reaches the view.
 */
public class ZoomState extends Observable {
	private float mPanX;
	private float mPanY;
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		mPanX = panX;
		setChanged();
	}

	public void setPanY(float panY) {
		mPanY = panY;
		setChanged();
	}

	public void setZoom(float zoom) {
		mZoom = zoom;
		setChanged();
	}
}
