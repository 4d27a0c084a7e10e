/*
 * Animates one LittlePic on its own thread, moving it one pixel per 30 ms step. At start it
 * randomly decides whether to pulse the picture's alpha, pulse its size and spin it. Pictures
 * starting in the lower half of the screen drift up and the rest drift down, until another thread
 * clears runFlag.
 */
package com.landetec.kuroshitsuji;

public class RandomPicThread extends Thread {
	private LittlePic mParent = null;
	public volatile boolean runFlag = true;
	private boolean mSizeRise = false;
	private boolean mAlphaRise = false;
	
	public RandomPicThread(LittlePic parent) {
		mParent = parent;
	}
	@Override
	public void run() {
		super.run();
		
		boolean isYup = false;
		
		// A y at or past half the display height, e.g. 1000 on a 2000-pixel-tall display, counts
		// as the lower half and moves up.
		if (mParent.getY() >= mParent.mParent.getResources().getDisplayMetrics().heightPixels/2) {
			isYup = true;
		}
		
		boolean isScale = false;
		// Math.random() * 3 > 1.5 holds when the raw random is above 0.5, so each effect is
		// switched on independently with about even odds.
		double scaleRoll = Math.random() * 3;
		if (scaleRoll > 1.5) {
			isScale = true;
		}
		
		boolean isAlpha = false;
		double alphaRoll = Math.random() * 3;
		if (alphaRoll > 1.5) {
			isAlpha = true;
		}
		
		
		boolean isRotate = false;
		double rotateRoll = Math.random() * 3;
		if (rotateRoll > 1.5) {
			isRotate = true;
		}
		
		
		// Both flags start false, so alpha and size first shrink by 1 per step until alpha drops
		// below 50 or size reaches 100, then climb back to the Constants maxima.
		mSizeRise = false;
		mAlphaRise = false;
		while (runFlag) {
			if (isAlpha) {
				if (mAlphaRise) {
					mParent.setmAlpha(mParent.getmAlpha() + 1);
					if (mParent.getmAlpha() >= Constants.MAX_ALPHA) {
						mAlphaRise = false;
					}
				} else {
					mParent.setmAlpha(mParent.getmAlpha() - 1);
					if (mParent.getmAlpha() < 50) {
						mAlphaRise = true;
					}
				}
			}
			
			if (isScale) {
				if (mSizeRise) {
					mParent.setmSizeBitmap(mParent.getmSizeBitmap() + 1);
					if (mParent.getmSizeBitmap() >= Constants.MAX_SIZE_BITMAP) {
						mSizeRise = false;
					}
				} else {
					mParent.setmSizeBitmap(mParent.getmSizeBitmap() - 1);
					if (mParent.getmSizeBitmap() <= 100) {
						mSizeRise = true;
					}
				}
			} 

			if (isYup) {
				mParent.setY(mParent.getY() - 1);
			} else {
				mParent.setY(mParent.getY() + 1);
			}
			
			// Unlike alpha and size, the rotation step is read from PreferenceLoad on every loop,
			// so a settings reload changes it while the thread runs.
			if (isRotate) {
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
