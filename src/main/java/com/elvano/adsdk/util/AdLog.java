package com.elvano.adsdk.util;

import android.util.Log;

/**
 * Log output of the ad plug-in, written to android.util.Log. Every message starts with the
 * prefix set by AdvertLogInfo.initAdLog, which is empty until then.
 */
public class AdLog {
	private static String sPrefix = "";

	public static void setPrefix(String prefix) {
		sPrefix = prefix;
	}

	public static void d(String tag, String msg) {
		Log.d(tag, sPrefix + msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, sPrefix + msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, sPrefix + msg);
	}
}
