/*
 * Stand-in for the com.waps ad and points SDK, which no package registry serves: shows a plain
 * placeholder text where the ad banner would be.
 */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context mContext;
	private final LinearLayout mLayout;

	public AdView(Context context, LinearLayout layout) {
		mContext = context;
		mLayout = layout;
	}

	public void DisplayAd(int seconds) {
		TextView text = new TextView(mContext);
		text.setText("AD");
		mLayout.removeAllViews();
		mLayout.addView(text);
	}
}
