/*
 * Provides a checkbox preference whose click leaves the stored value unchanged, so only code
 * calling setChecked changes it.
 */
package com.landetec.kuroshitsuji;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class WoodCheckBoxPreference extends CheckBoxPreference {

	public WoodCheckBoxPreference(Context context) {
		super(context);
	}
	
	public WoodCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WoodCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	protected void onClick() 
	{
		// getPersistedBoolean(false) gives false when nothing is stored yet, so an unsaved box
		// stays unchecked.
		setChecked(getPersistedBoolean(false));
	}
	
}
