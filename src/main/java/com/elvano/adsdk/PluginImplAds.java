/*
 * Holds one shared dispatcher that loads per-SDK AdvertTemplate implementations by class name from
 * a JSON array config and fans ad calls out to them. Each of attachBaseContext, appOnCreate and
 * init clears the loaded list and rebuilds it from its own param, so the list reflects whichever
 * of the three ran last. For each config object, the jar_name is rewritten, the class is loaded,
 * its static getInstance is called reflectively, and the object's JSON text is forwarded to the
 * result. Later lifecycle, tracking and link calls go to every loaded template in insertion order.
 */
package com.elvano.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elvano.adsdk.appsflyer.AppsflyerImplAd;
import com.elvano.adsdk.base.AdvertLogInfo;
import com.elvano.adsdk.facebook.FacebookImplAd;
import com.elvano.adsdk.firebase.FrieBaseImplAd;
import com.elvano.adsdk.util.AdLog;
import com.elvano.analysis.yzid.YZIDManager;
import com.elvano.bcore.module.ad.AdvertTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告sdk接口
 */

public class PluginImplAds extends AdvertTemplate {
	/**
	 * Templates that built without throwing, in config order; duplicate config entries each add an
	 * element, so such a template receives each forwarded call once per entry.
	 */
	private ArrayList<AdvertTemplate> eachAds = new ArrayList<>();
	private static PluginImplAds sPluginImplAds = null;
	private static String TAG = "PluginImplAds";
	private PluginImplAds() {
		
	}

	/**
	 * Lazily creates the shared instance on first call; later calls return that same object.
	 */
	public static PluginImplAds getInstance() {
		if (sPluginImplAds == null) {
			sPluginImplAds = new PluginImplAds();
		}
		return sPluginImplAds;
	}

	/**
	 * An empty or null param leaves the list cleared, so every forwarding method afterwards does
	 * nothing.
	 */
	@Override
    public void attachBaseContext(Application app,Context context,String param) {
		AdLog.d(TAG, "attachBaseContext:");
		eachAds.clear();
		if(TextUtils.isEmpty(param)){
			return;
		}
		// A failure to read the local id is only logged and does not stop loading the templates.
		try{//获取本地yzid
			YZIDManager.getInstance().getYZID(context);
		}catch(Exception e){
			AdLog.d(TAG, "attachBaseContext 海外广告获取游族id失败");
		}

		// A param that is not a JSON array, or a non-object element, throws here and aborts the
		// remaining entries; templates already added stay in the list.
		try{
			JSONArray configAry = new JSONArray(param);
			for (int i = 0; i < configAry.length(); i++) {
				JSONObject configObj = configAry.getJSONObject(i);
				adAttachBaseContextByJarName(app,context, configObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

    }
	/**
	 * 根据jar_name 挨个初始化
	 */
	private void adAttachBaseContextByJarName(Application app,Context context, JSONObject obj) {
		if(obj == null) {
			return;
		}
		// A missing jar_name, an unloadable class, a missing getInstance or a result that is not
		// an AdvertTemplate skips only this entry. Since getInstance is static, the receiver
		// passed to invoke is ignored. The template is added only after its own attachBaseContext
		// returns, so one that throws there is left out.
		try {
			AdLog.d(TAG, "attachBaseContext: PluginImplAds add a new instance start" );
			//将jar_name中的adsdkover替换为adsdk
			String jarName = replace((String) obj.get("jar_name"));
			AdLog.d(TAG, "attachBaseContext jarName:" + jarName);
			Class<?> claz = Class.forName(jarName);
			Method getInstance = claz.getMethod("getInstance");
			AdvertTemplate adTemplate = (AdvertTemplate) getInstance.invoke(claz);
			AdLog.d(TAG, "attachBaseContext: PluginImplAds add a new instance end" );
			if (adTemplate != null) {
				adTemplate.attachBaseContext(app,context,obj.toString());
				eachAds.add(adTemplate);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
    public void appOnCreate(Context context, String param) {
		AdLog.d(TAG, "appOnCreate:");
		// Clears the list built by attachBaseContext, so templates must be listed again in this
		// param to keep receiving calls.
		eachAds.clear();
		if(TextUtils.isEmpty(param)){
			return;
		}
		//获取本地yzid
		try{
			YZIDManager.getInstance().getYZID(context);
		}catch(Exception e){
			AdLog.d(TAG, "appOnCreate 海外广告获取游族id失败");
		}
		try{
			JSONArray configAry = new JSONArray(param);
			for (int i = 0; i < configAry.length(); i++) {
				JSONObject configObj = configAry.getJSONObject(i);
				adAppOnCreateByJarName(context, configObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

    }

	/**
	 * Same reflective loading as adAttachBaseContextByJarName, but forwards appOnCreate with this
	 * entry's JSON text.
	 */
	private void adAppOnCreateByJarName(Context context, JSONObject obj) {
		if(obj == null) {
			return;
		}
		try {
			AdLog.d(TAG, "adAppOnCreate: PluginImplAds add a new appOnCreate start" );
			//将jar_name中的adsdkover替换为adsdk
			String jarName = replace((String) obj.get("jar_name"));
			AdLog.d(TAG, "adAppOnCreate jarName:" + jarName);
			Class<?> claz = Class.forName(jarName);
			Method getInstance = claz.getMethod("getInstance");
			AdvertTemplate adTemplate = (AdvertTemplate) getInstance.invoke(claz);
			AdLog.d(TAG, "adAppOnCreate: PluginImplAds add a new appOnCreate end" );
			if (adTemplate != null) {
				adTemplate.appOnCreate(context,obj.toString());
				eachAds.add(adTemplate);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
    public void init(final Activity playerActivity, String param) {
		// Clearing first means init replaces whatever list the earlier lifecycle methods built.
		eachAds.clear();
		if(TextUtils.isEmpty(param)){
			return;
		}
		try{
			// Sets up ad logging from the activity before any template is loaded, so templates log
			// with it in place.
			AdvertLogInfo.initAdLog(playerActivity);
			AdLog.w("海外广告版本号","1.1.9");
			JSONArray configAry = new JSONArray(param);
			for (int i = 0; i < configAry.length(); i++) {
				JSONObject configObj = configAry.getJSONObject(i);
				adInitByJarName(playerActivity, configObj);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

    }

	/**
	 * 根据jar_name 挨个初始化
	 */
	private void adInitByJarName(Activity playerActivity, JSONObject obj) {
		// Same reflective loading as the other two loaders, but forwards init with the activity
		// and this entry's JSON text.
		if(obj == null) {
			return;
		}
		try {
			AdLog.d(TAG, "adInit: PluginImplAds add a new instance start" );
			//将jar_name中的adsdkover替换为adsdk
			String jarName = replace((String) obj.get("jar_name"));
			AdLog.d(TAG, "adInit jarName:" + jarName);
			Class<?> claz = Class.forName(jarName);
			Method getInstance = claz.getMethod("getInstance");
			AdvertTemplate adTemplate = (AdvertTemplate) getInstance.invoke(claz);
			AdLog.d(TAG, "adInit: PluginImplAds add a new instance end" );
			if (adTemplate != null) {
				adTemplate.init(playerActivity, obj.toString());
				eachAds.add(adTemplate);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Replaces every occurrence, e.g. "com.x.adsdkover.Foo" becomes "com.x.adsdk.Foo"; a null name
	 * throws NullPointerException, which the caller's catch turns into a skipped entry.
	 */
	private String replace(String jarName) {
		return jarName.replace("adsdkover","adsdk");
	}

	//根据sdk_id 挨个初始化
	private void adInitBySDKId(Activity playerActivity, JSONObject obj) {
		// Picks a template from a fixed switch on sdk_id instead of by class name; ids mapped to
		// no template, and unknown ids, add nothing.
		AdLog.e(TAG, "adInitBySDKId: init" );
		if(obj == null) {
			return;
		}
        try {
            String sdkIdStr = (String) obj.get("sdk_id");
			AdLog.d(TAG, "adInit: PluginImplAds add a new instance start" +sdkIdStr );
            AdvertTemplate adTemplate = null;
            switch (sdkIdStr){
                case "0040005":
                    break;
                case "0040008"://faccebook
					adTemplate = FacebookImplAd.getInstance();
                    break;
                case "0040007"://Appseflyer
					adTemplate = AppsflyerImplAd.getInstance();
                    break;
                case "004011":/*FireBae*/
					adTemplate = FrieBaseImplAd.getInstance();
					break;
                case "004009":
                    break;
                default:
					AdLog.e(TAG, "adInit: unknown sdkId:" + sdkIdStr);
                    break;
            }
			AdLog.d(TAG, "adInit: PluginImplAds add a new instance end" );
            if (adTemplate != null) {
                adTemplate.init(playerActivity, obj.toString());
                eachAds.add(adTemplate);
            }
        } catch (Exception exception) {
			exception.printStackTrace();
        }
	}



	@Override
    public void track(String eventId, Map<String, String> maps) {
		AdLog.d(TAG, "adEvent->eventId:" + eventId);
        // Each call is wrapped on its own, so one template throwing does not keep the rest from
        // receiving the event.
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.track(eventId, maps);
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }

	/**
	 * Forwards to every loaded template in list order; exceptions are caught per template.
	 */
	@Override
    public void onStart() {
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.onStart();
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }

	@Override
    public void onStop() {
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.onStop();
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }

	@Override
    public void onResume() {
		for (AdvertTemplate eachT : eachAds) {
			try {
				eachT.onResume();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return;
    }

	@Override
    public void onPause() {
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.onPause();
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }
	/**
	 * Passes the same options map to every template in turn, so any template that writes to it
	 * changes what later ones see.
	 */
	@Override
    public void getRecommendLink(Map<String, Object> options) {
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.getRecommendLink(options);
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }
    /**
     * Works like getRecommendLink, handing the same map to each template in list order and
     * catching exceptions per template.
     */
    public void getCampaign(Map<String, Object> maps) {
        for (AdvertTemplate eachT : eachAds) {
            try {
                eachT.getCampaign(maps);
            } catch (Exception exception) {
				exception.printStackTrace();
            }
        }
    }

}
