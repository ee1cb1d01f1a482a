// Stand-in for the Firebase ad bridge: every call is only logged (see LoggingAdStub).
package com.elvano.adsdk.firebase;

import com.elvano.adsdk.LoggingAdStub;

public class FrieBaseImplAd extends LoggingAdStub {
	private static FrieBaseImplAd sInstance = null;

	private FrieBaseImplAd() {
	}

	public static FrieBaseImplAd getInstance() {
		if (sInstance == null) {
			sInstance = new FrieBaseImplAd();
		}
		return sInstance;
	}
}
