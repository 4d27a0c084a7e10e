package com.landetec.kuroshitsuji;

/**
 * Reads the settings on every tick, so changes made by reloadPreference apply while running.
 */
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
				
				// Direction flips only after alpha leaves 0..255, so it can overshoot by up to one
				// speed step before turning.
				if (mParent.getmAlpha() > 255) {
					mAlphaRise = false;
				} else if (mParent.getmAlpha() < 0) {
					mAlphaRise = true;
				}
				
				if (mAlphaRise) {
					mParent.setmAlpha(mParent.getmAlpha() + PreferenceLoad.getInstance().getAlphaSpeed());
				} else {
					mParent.setmAlpha(mParent.getmAlpha() - PreferenceLoad.getInstance().getAlphaSpeed());
				}
			}
			if (PreferenceLoad.getInstance().isScaleEffects()) {
				// Size bounces between 0 and 300 the same way, overshooting by up to one scale
				// step.
				if (mParent.getmSizeBitmap() > 300) {
					mSizeRise = false;
				} else if (mParent.getmSizeBitmap() < 0) {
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
