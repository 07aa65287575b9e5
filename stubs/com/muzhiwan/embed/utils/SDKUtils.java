package com.muzhiwan.embed.utils;

import android.content.Context;

/** Stand-in for an outside popup SDK. */
public class SDKUtils {
	public static void setUnCaughtHandler(Context context) {
	}
}
