// Stand-in for the AppsFlyer ad bridge: every call is only logged (see LoggingAdStub).
package com.elvano.adsdk.appsflyer;

import com.elvano.adsdk.LoggingAdStub;

public class AppsflyerImplAd extends LoggingAdStub {
	private static AppsflyerImplAd sInstance = null;

	private AppsflyerImplAd() {
	}

	public static AppsflyerImplAd getInstance() {
		if (sInstance == null) {
			sInstance = new AppsflyerImplAd();
		}
		return sInstance;
	}
}
