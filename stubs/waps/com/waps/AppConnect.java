/*
 * Stand-in for the com.waps ad and points SDK, which no package registry serves. It reaches no
 * server: every points query answers an unpaid balance of 0, and the offers wall, the "more apps"
 * list and the feedback form are only named on standard output.
 */
package com.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppConnect {
	private static AppConnect instance = null;

	private AppConnect() {
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/**
	 * Answers after the caller has returned, as the network service does, so callers may set
	 * their own state just after asking.
	 */
	public void getPoints(final UpdatePointsNotifier notifier) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getUpdatePoints("积分", 0);
			}
		});
	}

	public void showOffers(Context context) {
		System.out.println("AppConnect: offers wall");
	}

	public void showMore(Context context) {
		System.out.println("AppConnect: more apps");
	}

	public void showFeedback() {
		System.out.println("AppConnect: feedback");
	}

	@Override
	public void finalize() {
		instance = null;
	}
}
