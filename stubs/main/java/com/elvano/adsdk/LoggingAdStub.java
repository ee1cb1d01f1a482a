// Stand-in base for the ad service bridges (AppsFlyer, Facebook, Firebase), which are not
// rebuilt: each call is only logged with android.util.Log.d, tag = the bridge's simple class
// name, message = the method name and its event or map, e.g. "track ad_open {event_id=ad_open}".
package com.elvano.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.elvano.bcore.module.ad.AdvertTemplate;

import java.util.Map;

public abstract class LoggingAdStub extends AdvertTemplate {

	private void log(String msg) {
		Log.d(getClass().getSimpleName(), msg);
	}

	@Override
	public void attachBaseContext(Application app, Context context, String param) {
		log("attachBaseContext");
	}

	@Override
	public void appOnCreate(Context context, String param) {
		log("appOnCreate");
	}

	@Override
	public void init(Activity activity, String param) {
		log("init");
	}

	@Override
	public void track(String eventId, Map<String, String> maps) {
		log("track " + eventId + " " + maps);
	}

	@Override
	public void onStart() {
		log("onStart");
	}

	@Override
	public void onStop() {
		log("onStop");
	}

	@Override
	public void onResume() {
		log("onResume");
	}

	@Override
	public void onPause() {
		log("onPause");
	}

	@Override
	public void getRecommendLink(Map<String, Object> options) {
		log("getRecommendLink " + options);
	}

	@Override
	public void getCampaign(Map<String, Object> maps) {
		log("getCampaign " + maps);
	}
}
