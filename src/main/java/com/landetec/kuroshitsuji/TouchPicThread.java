/*
 * Animates one LittlePic every 30 ms while runFlag is true, applying alpha pulsing, size pulsing
 * and rotation only where PreferenceLoad currently enables them. Settings and speeds are read on
 * every step, so a reload changes the effects without restarting the thread.
 */
package com.landetec.kuroshitsuji;

public class TouchPicThread extends Thread {
	private LittlePic mParent = null;
	public boolean runFlag = true;
	private boolean mSizeRise = false;
	private boolean mAlphaRise = false;
	public TouchPicThread(LittlePic parent) {
		mParent = parent;
	}
	@Override
	public void run() {
		super.run();
		while (runFlag) {
			if (PreferenceLoad.getInstance().isAlphaEffects()) {
				
				// Direction flips only once the value is outside the MIN to MAX range, so it can
				// overshoot a bound by up to one speed step before turning back. Both direction
				// flags start false, so the values first shrink.
				if (mParent.getmAlpha() > Constants.MAX_ALPHA) {
					mAlphaRise = false;
				} else if (mParent.getmAlpha() < Constants.MIN_ALPHA) {
					mAlphaRise = true;
				}
				
				if (mAlphaRise) {
					mParent.setmAlpha(mParent.getmAlpha() + PreferenceLoad.getInstance().getAlphaSpeed());
				} else {
					mParent.setmAlpha(mParent.getmAlpha() - PreferenceLoad.getInstance().getAlphaSpeed());
				}
			}
			if (PreferenceLoad.getInstance().isScaleEffects()) {
				if (mParent.getmSizeBitmap() > Constants.MAX_SIZE_BITMAP) {
					mSizeRise = false;
				} else if (mParent.getmSizeBitmap() < Constants.MIN_SIZE_BITMAP) {
					mSizeRise = true;
				}
				
				if (mSizeRise) {
					mParent.setmSizeBitmap(mParent.getmSizeBitmap() + PreferenceLoad.getInstance().getScaleSpeed());
				} else {
					mParent.setmSizeBitmap(mParent.getmSizeBitmap() - PreferenceLoad.getInstance().getScaleSpeed());
				}
			}
				
			if (PreferenceLoad.getInstance().isRotateEffects()) {
				mParent.setDegree(mParent.getDegree() + PreferenceLoad.getInstance().getRotateSpeed());
			}
			try {
				sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
