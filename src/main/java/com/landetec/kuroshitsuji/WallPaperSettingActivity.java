/*
 * Shows the wallpaper settings screen, where two checkboxes, third and five, can only be flipped
 * once an AppConnect points balance reaches NEEDMARK. A click on either checkbox asks AppConnect
 * for the balance and records which one was clicked. getUpdatePoints stores the reply in mNowMark
 * and posts a message to mHandle, whose handler then runs rebuildAlert or rebuildFiveAlert. Those
 * either toggle the checkbox or show a dialog with the balance and a way to earn points. Toggling
 * third also saves unLocked and updates its six dependent preferences through refreshPreferences.
 */
package com.landetec.kuroshitsuji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class WallPaperSettingActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener,UpdatePointsNotifier {

	private static final int NEEDMARK = 90;//需要90分才能解锁之一

	WoodCheckBoxPreference third = null;
	Preference rotateCheckedPref = null, rotateSpeedPref = null,
			alphaCheckedPref = null, alphaSpeedPref = null,
			scaleCheckedPref = null, scaleSpeedPref = null;
	WoodCheckBoxPreference five = null;
	
	Preference about_res = null;
	Preference about_app = null;
	
    
    /**
     * Assigned at the end of onCreate and used only by the dialog builders, which run after a
     * click and a points reply.
     */
    private LayoutInflater mInflater = null;
    
    /**
     * Latest balance, written in getUpdatePoints and read by the dialog builders the handler runs
     * afterwards.
     */
    private int mNowMark = 0;
    
    /**
     * These flags record which checkbox started the pending points query so getUpdatePoints knows
     * which dialog to build.
     */
    private boolean isThirdClicked = false;
    private boolean isFiveClicked = false;
    
    /**
     * Maps message codes to UI work: 3 to 6 show result toasts, 7 and 9 run the third and five
     * balance checks, and 8 reports a failed query. The handler is created while the activity is
     * constructed on the main thread, so its messages run there.
     */
    private Handler mHandle = new Handler()
    {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 3:
				getToast(R.string.save_result_success).show();
				break;
			case 4:
				getToast(R.string.save_result_faild).show();
				break;
			case 5:
				getToast(R.string.set_wallpaper_success).show();
				break;
			case 6:
				getToast(R.string.set_wallpaper_faild).show();
				break;
			case 7:
				rebuildAlert();
				break;
			case 8:
				getToast(R.string.ad_get_marks_error).show();
				break;
			case 9:
				rebuildFiveAlert();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConnect.getInstance(this);
		// Must come before addPreferencesFromResource so the inflated preferences read and persist
		// their values in the wallpaper service's preferences file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(WoodWallPaperService.SHARED_PREFS_NAME);

		addPreferencesFromResource(R.xml.settings);

		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		// The casts need these keys in settings.xml to be declared as WoodCheckBoxPreference,
		// whose own click never flips the box.
		third = (WoodCheckBoxPreference) findPreference("third_checked");

		rotateCheckedPref = findPreference("third_rotate_checked");
		rotateSpeedPref = findPreference("third_rotate_speed");

		alphaCheckedPref = findPreference("third_alpha_checked");
		alphaSpeedPref = findPreference("third_alpha_speed");

		scaleCheckedPref = findPreference("third_scale_checked");
		scaleSpeedPref = findPreference("third_scale_speed");

		five = (WoodCheckBoxPreference) findPreference("five_random_checked");
		
		about_res = findPreference("about_res");
		about_app = findPreference("about_app");
		
		about_app.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				AppConnect.getInstance(WallPaperSettingActivity.this).showMore(WallPaperSettingActivity.this);
				// Returning false leaves the click unconsumed, so the preference's normal click
				// handling still follows.
				return false ;
			}
		
		});
		
		about_res.setOnPreferenceClickListener(new OnPreferenceClickListener()
		{

			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				AppConnect.getInstance(WallPaperSettingActivity.this).showFeedback();
				return false ;
			}
		
		});
		
		//初始属性
		refreshPreferences();
		
		
		// Read only once here, so after an unlock in rebuildAlert, third keeps the points-query
		// listener until the activity is created again.
		SharedPreferences prefs = getSharedPreferences(WoodWallPaperService.SHARED_PREFS_NAME,
				MODE_PRIVATE);
		boolean unLocked = prefs.getBoolean("unLocked", false);
		
		// Once unlocked, a click on third only reapplies the enabled state of its six dependents,
		// with no points query.
		if(unLocked)
		{
			third.setOnPreferenceClickListener(new OnPreferenceClickListener(){
	
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					refreshPreferences();
					return true;
				}
				
			});
		}
		else
		{
			//判断用户总积分
			third.setOnPreferenceClickListener(new OnPreferenceClickListener(){
				
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
						AppConnect.getInstance(WallPaperSettingActivity.this).getPoints(WallPaperSettingActivity.this);
						// Set as a pair so only the most recent click decides which dialog the
						// next reply builds.
						isThirdClicked = true;
						isFiveClicked = false;
					
					return false;
				}
			});
			
		}
		

		//判断用户总积分
		five.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				// Unlike third, five has no saved unlock flag, so every click on it queries the
				// balance again.
				AppConnect.getInstance(WallPaperSettingActivity.this).getPoints(WallPaperSettingActivity.this);
				
				isThirdClicked = false;
				isFiveClicked = true;
				
				return false;
			}
		});

		// Runs after the listeners are set, but those listeners only reach the inflater after a
		// click and a points reply.
		mInflater = LayoutInflater.from(this);
	}

	/**
	 * Enables the six rotate/alpha/scale preferences only while third is checked.
	 */
	void refreshPreferences() {
		if (third.isChecked()) 
		{
			rotateCheckedPref.setEnabled(true);
			rotateSpeedPref.setEnabled(true);
			alphaCheckedPref.setEnabled(true);
			alphaSpeedPref.setEnabled(true);
			scaleCheckedPref.setEnabled(true);
			scaleSpeedPref.setEnabled(true);
		} else {

			rotateCheckedPref.setEnabled(false);
			rotateSpeedPref.setEnabled(false);
			alphaCheckedPref.setEnabled(false);
			alphaSpeedPref.setEnabled(false);
			scaleCheckedPref.setEnabled(false);
			scaleSpeedPref.setEnabled(false);
		}
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the registration in onCreate on the same preferences file.
		getPreferenceManager().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
		AppConnect.getInstance(this).finalize();
	}



	@Override
	public void getUpdatePoints(String arg0, int arg1) {
		System.out.println("arg1"+arg1);
		// The balance arrives in arg1. For example, with 120 and third as the last click, message
		// 7 is posted and rebuildAlert reads 120 from mNowMark.
		mNowMark = arg1;
		if(isThirdClicked)
		{
			//handler发送信息到构建AlertView
			mHandle.sendEmptyMessage(7);
		}
		else if(isFiveClicked)
		{
			mHandle.sendEmptyMessage(9);
		}
		
	}



	@Override
	public void getUpdatePointsFailed(String arg0) {
		// Neither flag is reset here, so a later successful reply still goes to the last clicked
		// checkbox.
		mHandle.sendEmptyMessage(8);
	}
	
	
	/**
	 * For a balance of 90 or more, this unlocks and toggles third with no dialog. For 89 or less,
	 * it shows the balance with a button that opens the offers wall.
	 */
	void rebuildAlert()
	{
		View mADAlertView = mInflater.inflate(R.layout.ad_alert, null) ;
		TextView mNowMarkTextView = (TextView)mADAlertView.findViewById(R.id.add_alert_m1);
		mNowMarkTextView.setText(mNowMark+" 分");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.setAlertTitle)
		.setView(mADAlertView)
		.setNegativeButton(R.string.set_nagative_button_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		
		if(mNowMark >= NEEDMARK)
		{
			// 此处解锁，更改首选项
			SharedPreferences prefs = getSharedPreferences(
					WoodWallPaperService.SHARED_PREFS_NAME, MODE_PRIVATE);
			// commit writes the flag synchronously before the checkbox is toggled.
			prefs.edit().putBoolean("unLocked", true).commit();
			// setChecked does the flip here because WoodCheckBoxPreference ignores the click
			// itself, and CheckBoxPreference persists the new value.
			if (third.isChecked()) {
				third.setChecked(false);
			} else {
				third.setChecked(true);
			}
			// Runs after the toggle so the six dependents follow the new checked state.
			refreshPreferences();
		}
		
		else if(mNowMark < NEEDMARK)
		{
			
			builder.setPositiveButton(R.string.ad_alert_button_get, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppConnect.getInstance(WallPaperSettingActivity.this).showOffers(WallPaperSettingActivity.this);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * Runs the same balance check as rebuildAlert, but for five. A balance of 90 or more flips
	 * five with no dialog and saves no unlock flag, while 89 or less shows the balance dialog with
	 * the offers button.
	 */
	void rebuildFiveAlert()
	{
		View mADAlertView = mInflater.inflate(R.layout.ad_alert, null) ;
		TextView mNowMarkTextView = (TextView)mADAlertView.findViewById(R.id.add_alert_m1);
		mNowMarkTextView.setText(mNowMark+" 分");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setTitle(R.string.setAlertTitle)
		.setView(mADAlertView)
		.setNegativeButton(R.string.set_nagative_button_text,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
		if(mNowMark >= NEEDMARK)
		{
			if (five.isChecked()) {
				five.setChecked(false);
			} else {
				five.setChecked(true);
			}
		}
		
		else if(mNowMark < NEEDMARK)
		{
			
			builder.setPositiveButton(R.string.ad_alert_button_get, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppConnect.getInstance(WallPaperSettingActivity.this).showOffers(WallPaperSettingActivity.this);
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	Toast getToast(int textId)
	{
		Toast toast = Toast.makeText(WallPaperSettingActivity.this,
				textId, Toast.LENGTH_SHORT);

		// The cast expects the default toast view to be a LinearLayout, whose children are then
		// replaced by one centered TextView.
		LinearLayout view = (LinearLayout) toast.getView();

		toast.setGravity(Gravity.CENTER, 0, 0);
		view.setGravity(Gravity.CENTER);
		view.removeAllViews();

		TextView tv = new TextView(WallPaperSettingActivity.this);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setText(textId);
		tv.setGravity(Gravity.CENTER);
		// Width and height are given in pixels, so the toast keeps a 300 by 200 box whatever the
		// message length.
		view.addView(tv, 300, 200);
		return toast;
	}
}
