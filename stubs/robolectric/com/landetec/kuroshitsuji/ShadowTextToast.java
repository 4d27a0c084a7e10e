/*
 * Stand-in for the host's part that Robolectric lacks: a device's Toast.makeText gives the toast
 * the framework's text view, which Robolectric's ShadowToast leaves out.
 */
package com.landetec.kuroshitsuji;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// Resolving the id here sends resource ids through the text overload too; an id with no
		// string throws from getString, as on Android.
		return makeText(context, context.getString(resId), duration);
	}
}
