package com.elvano.sdk.drabetro.module.base;

import android.util.Log;

/**
 * Log output of the account SDK, written to android.util.Log under the tag "GtaLog".
 */
public class GtaLog {
	private static final String TAG = "GtaLog";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
