package com.elvano.sdk.drabetro.common.util;

import android.content.Context;

import com.core.ResourceUtils;
import com.elvano.sdk.drabetro.module.base.GtaLog;

public class Tools {

	/**
	 * Returns the app's string resource with this name. A missing name throws
	 * Resources.NotFoundException.
	 */
	public static String getString(Context context, String name) {
		return context.getString(ResourceUtils.getStringId(context, name));
	}

	/**
	 * Reports that a third-party login request of this type timed out, as the log line
	 * "timeout <type>".
	 */
	public static void sendTimeout(Context context, String type) {
		GtaLog.i("timeout " + type);
	}
}
