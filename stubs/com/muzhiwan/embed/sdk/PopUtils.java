package com.muzhiwan.embed.sdk;

import android.app.Activity;

/** Stand-in for an outside popup SDK. */
public class PopUtils {
	public static boolean showing;

	public static void xiaozemaliya(Activity activity) {
	}

	public static void showWindow(Activity activity) {
		showing = true;
	}

	public static void hideWindow(Activity activity) {
		showing = false;
	}
}
