// Stand-in for the SDK core jar: the base class of advert modules. Every hook does nothing
// here; a module overrides the ones it needs.
package com.elvano.bcore.module.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Map;

public abstract class AdvertTemplate {

	public void attachBaseContext(Application app, Context context, String param) {
	}

	public void appOnCreate(Context context, String param) {
	}

	public void init(Activity activity, String param) {
	}

	public void track(String eventId, Map<String, String> maps) {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void getRecommendLink(Map<String, Object> options) {
	}

	public void getCampaign(Map<String, Object> maps) {
	}
}
