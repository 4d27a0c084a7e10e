/*
 * Holds the wallpaper's effect settings in one process-wide object. loadPreference reads them from
 * the shared preferences file, and the picture threads read them back through the getters on every
 * animation step. Speed choices are stored as list indexes "0", "1" or "2" in string preferences
 * and are turned into Constants values here, so callers only ever see the final speeds. Until
 * loadPreference runs, the fields keep their declared defaults, and the setters change only this
 * in-memory copy, not the stored preferences.
 */
package com.landetec.kuroshitsuji;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceLoad {
	private static PreferenceLoad instance = null;
	private PreferenceLoad() {}
	
	private SharedPreferences mPreference = null;
	
	/**
	 * Creates the single instance on the first call while holding the class lock, so two threads
	 * calling at once cannot each build their own.
	 */
	public static PreferenceLoad getInstance() {
		synchronized (PreferenceLoad.class) {
			if (instance == null) {
				instance = new PreferenceLoad();
			}
		}
		return instance;
	}
	
	/**
	 * Must be called with a Context before the values reflect the user's choices; reloadPreference
	 * simply repeats it. Every list value goes through Integer.parseInt, so a stored string that
	 * is not a number throws NumberFormatException.
	 */
	public void loadPreference(Context context) {
		mPreference = context.getSharedPreferences(WoodWallPaperService.SHARED_PREFS_NAME, Context.MODE_WORLD_READABLE);
		
		backgroundEffects = Integer.parseInt(mPreference.getString("background_effect_selected", "0"));
		// Index 0, 1 and 2 pick the min, middle and max speed. Any other index falls to default
		// and leaves the previous value, which is the middle speed if nothing was loaded before.
		switch (Integer.parseInt(mPreference.getString("background_effect_speed", "0"))) {
		case 0:
			backgroundSwitchSpeed = Constants.MIN_BACKGROUND_SWITCH_SPEED;
			break;
		case 1:
			backgroundSwitchSpeed = Constants.MIDDLE_BACKGROUND_SWITCH_SPEED;
			break;
		case 2: 
			backgroundSwitchSpeed = Constants.MAX_BACKGROUND_SWITCH_SPEED;
			break;
		default:
			break;
		}
		
		// Missing boolean keys read as false, so each effect stays off until the user turns it on.
		randomPics = mPreference.getBoolean("middle_random_checked", false);
		clickEffects = mPreference.getBoolean("third_checked", false);
		rotateEffects = mPreference.getBoolean("third_rotate_checked", false);
		isFour = mPreference.getBoolean("four_random_checked", false);
		isFive = mPreference.getBoolean("five_random_checked", false);

		
		// Uses the same index-to-speed mapping as the background speed; rotateSpeed is added to a
		// picture's degree on every step of the picture threads.
		switch (Integer.parseInt(mPreference.getString("third_rotate_speed", "0"))) {
		case 0:
			rotateSpeed = Constants.MIN_SPEED_ROTATE;
			break;
		case 1:
			rotateSpeed = Constants.MIDDLE_SPEED_ROTATE;
			break;
		case 2: 
			rotateSpeed = Constants.MAX_SPEED_ROTATE;
			break;
		default:
			break;
		}
		
		
		alphaEffects = mPreference.getBoolean("third_alpha_checked", false);
		switch (Integer.parseInt(mPreference.getString("third_alpha_speed", "0"))) {
		case 0:
			alphaSpeed = Constants.MIN_SPEED_ALPHA;
			break;
		case 1:
			alphaSpeed = Constants.MIDDLE_SPEED_ALPHA;
			break;
		case 2: 
			alphaSpeed = Constants.MAX_SPEED_ALPHA;
			break;
		default:
			break;
		}
		
		scaleEffects = mPreference.getBoolean("third_scale_checked", false);
		switch (Integer.parseInt(mPreference.getString("third_scale_speed", "0"))) {
		case 0:
			scaleSpeed = Constants.MIN_SPEED_SIZE;
			break;
		case 1:
			scaleSpeed = Constants.MIDDLE_SPEED_SIZE;
			break;
		case 2: 
			scaleSpeed = Constants.MAX_SPEED_SIZE;
			break;
		default:
			break;
		}
		
	}
	
	
	
	public boolean isFour() {
		return isFour;
	}
	public void setFour(boolean isFour) {
		this.isFour = isFour;
	}
	public boolean isFive() {
		return isFive;
	}
	public void setFive(boolean isFive) {
		this.isFive = isFive;
	}
	
	
	/**
	 * Re-reads every value from storage, replacing anything set through the setters.
	 */
	public void reloadPreference(Context context) {
		loadPreference(context);
	}
	
	/**
	 * Stays at this default until loadPreference reads background_effect_selected; the stored
	 * number is used as-is, with no range check.
	 */
	private int backgroundEffects = Constants.BACKGROUND_SWITCH_EFFECTS_RANDOM; // background switch effects
	
	private long backgroundSwitchSpeed = Constants.MIDDLE_BACKGROUND_SWITCH_SPEED; // background switch speed
	
	private boolean randomPics = false;
	
	private boolean clickEffects = false; // the effects of touch the screen
	
	
	private boolean scaleEffects = false; // little pictures scale effects
	private int scaleSpeed = Constants.MIDDLE_SPEED_SIZE; // little pictures scale speed

	private boolean alphaEffects = false; // little pictures alpha effects
	private int alphaSpeed = Constants.MIDDLE_SPEED_ALPHA; // little pictures alpha speed

	private boolean rotateEffects = false; // little pictures rotate effects 
	private int rotateSpeed = Constants.MIDDLE_SPEED_ROTATE; // little pictures rotate speed

	private boolean isFour = false;
	private boolean isFive = false;


	public int getBackgroundEffects() {
		return backgroundEffects;
	}


	public void setBackgroundEffects(int backgroundEffects) {
		this.backgroundEffects = backgroundEffects;
	}


	public long getBackgroundSwitchSpeed() {
		return backgroundSwitchSpeed;
	}


	public void setBackgroundSwitchSpeed(long backgroundSwitchSpeed) {
		this.backgroundSwitchSpeed = backgroundSwitchSpeed;
	}


	public boolean isRandomPics() {
		return randomPics;
	}


	public void setRandomPics(boolean randomPics) {
		this.randomPics = randomPics;
	}


	public boolean isClickEffects() {
		return clickEffects;
	}


	public void setClickEffects(boolean clickEffects) {
		this.clickEffects = clickEffects;
	}


	public boolean isScaleEffects() {
		return scaleEffects;
	}


	public void setScaleEffects(boolean scaleEffects) {
		this.scaleEffects = scaleEffects;
	}


	public int getScaleSpeed() {
		return scaleSpeed;
	}


	public void setScaleSpeed(int scaleSpeed) {
		this.scaleSpeed = scaleSpeed;
	}


	public boolean isAlphaEffects() {
		return alphaEffects;
	}


	public void setAlphaEffects(boolean alphaEffects) {
		this.alphaEffects = alphaEffects;
	}


	public int getAlphaSpeed() {
		return alphaSpeed;
	}


	public void setAlphaSpeed(int alphaSpeed) {
		this.alphaSpeed = alphaSpeed;
	}


	public boolean isRotateEffects() {
		return rotateEffects;
	}


	public void setRotateEffects(boolean rotateEffects) {
		this.rotateEffects = rotateEffects;
	}


	public int getRotateSpeed() {
		return rotateSpeed;
	}


	public void setRotateSpeed(int rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

}
