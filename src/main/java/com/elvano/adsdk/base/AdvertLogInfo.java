package com.elvano.adsdk.base;

import android.app.Activity;

import com.elvano.adsdk.util.AdLog;

/**
 * Sets up the ad plug-in's logging.
 */
public class AdvertLogInfo {

	/**
	 * Puts the app's label before every later AdLog message, e.g. "[Game] adInit jarName:...".
	 */
	public static void initAdLog(Activity activity) {
		CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		AdLog.setPrefix("[" + label + "] ");
	}
}
