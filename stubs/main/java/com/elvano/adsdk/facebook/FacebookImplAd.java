// Stand-in for the Facebook ad bridge: every call is only logged (see LoggingAdStub).
package com.elvano.adsdk.facebook;

import com.elvano.adsdk.LoggingAdStub;

public class FacebookImplAd extends LoggingAdStub {
	private static FacebookImplAd sInstance = null;

	private FacebookImplAd() {
	}

	public static FacebookImplAd getInstance() {
		if (sInstance == null) {
			sInstance = new FacebookImplAd();
		}
		return sInstance;
	}
}
