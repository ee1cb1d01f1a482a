// Stand-in for the analytics SDK's install id: a random UUID made on the first call and kept
// in SharedPreferences, then read back on every later call.
package com.elvano.analysis.yzid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class YZIDManager {
	private static final String PREFS = "yzid";
	private static final String KEY = "yzid";
	private static YZIDManager sInstance = null;

	private YZIDManager() {
	}

	public static YZIDManager getInstance() {
		if (sInstance == null) {
			sInstance = new YZIDManager();
		}
		return sInstance;
	}

	/**
	 * Returns the id kept for this install, making and storing it on the first call.
	 */
	public String getYZID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
