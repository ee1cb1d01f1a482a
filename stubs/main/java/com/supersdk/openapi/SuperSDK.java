// Stand-in for the SuperSDK jar: sign-in, pay, stats and the ads host. Calls are logged, and the
// platform calls the game waits for are answered later on the main looper, as the SDK does.
package com.supersdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvano.adsdk.PluginImplAds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Entry point of the SDK. Every answer goes to the listener given to init.
 */
public class SuperSDK {
    private static final String TAG = "SuperSDK";
    /**
     * Asset holding the ad plug-in config, a JSON array of objects with "jar_name".
     */
    private static final String ADVERT_CONFIG = "advert_config.json";
    public static final Lifecycle lifecycle = new Lifecycle();
    private static Activity activity;
    private static OnSuperSDKListener listener;
    /**
     * One-shot answers set by tests, by function name.
     */
    private static final Map<String, String> nextAnswers = new HashMap<>();

    /**
     * Keeps the activity and listener, inits the ad plug-in, then answers platform/init.
     */
    public static void init(Activity activity, OnSuperSDKListener listener) {
        Log.d(TAG, "init");
        SuperSDK.activity = activity;
        SuperSDK.listener = listener;
        PluginImplAds.getInstance().init(activity, readAdvertConfig(activity));
        answer("platform", "init", result(1, "init success", null));
    }

    /**
     * The next answer of funcName is json instead of the usual one.
     */
    public static void setNextAnswer(String funcName, String json) {
        nextAnswers.put(funcName, json);
    }

    public static void invoke(String module, String func, Map params) {
        Log.d(TAG, "invoke " + module + "/" + func + " " + params);
        if ("advert".equals(module)) {
            if ("track".equals(func)) {
                PluginImplAds.getInstance().track((String) params.get("event_id"), new HashMap<String, String>(params));
            }
            return;
        }
        String json = null;
        if ("platform".equals(module)) {
            switch (func) {
                case "login":
                    // The ticket is a fresh random UUID made locally on each login, with no
                    // network call.
                    json = result(1, "login success", Collections.singletonMap("osdk_ticket", UUID.randomUUID().toString()));
                    break;
                case "logout":
                case "exit":
                    json = result(1, func + " success", null);
                    break;
                case "pay":
                    // Pay never completes in this stub: every call is answered with code 0 and
                    // "unpaid".
                    json = result(0, "unpaid", null);
                    break;
                case "getProductsInfoJson":
                    json = result(1, "success", params.get("products"));
                    break;
                case "accountInfoJson":
                case "showAccountLinkJson":
                    json = result(1, "success", params);
                    break;
            }
        } else if ("tools".equals(module) && "getClientIPInfo".equals(func)) {
            Map<String, Object> ip = new LinkedHashMap<>();
            // This is built locally with no network lookup: the loopback address, the default
            // locale's country and an empty continent.
            ip.put("ip", InetAddress.getLoopbackAddress().getHostAddress());
            ip.put("country", Locale.getDefault().getCountry());
            ip.put("continent", "");
            json = result(1, "success", new JSONObject(Collections.singletonMap("data", ip)).toString());
        }
        answer(module, func, json);
    }

    public static boolean invokeBool(String module, String func, Map params) {
        // Only these three platform queries give true; every other module or function gives false.
        return "platform".equals(module)
                && ("hasForum".equals(func) || "hasUserCenter".equals(func) || "hasCustomerService".equals(func));
    }

    public static String invokeString(String module, String func, Map params) {
        String call = module + "/" + func;
        switch (call) {
            case "tools/getLanguage":
                // A device locale without a language gives no language string.
                return Locale.getDefault().getLanguage().isEmpty() ? null : Locale.getDefault().toLanguageTag();
            case "stats/getDeviceInfo":
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("device_name", Build.DEVICE);
                info.put("model", Build.MODEL);
                info.put("factory", Build.MANUFACTURER);
                info.put("os", Build.VERSION.RELEASE);
                info.put("resolution", metrics.widthPixels + "x" + metrics.heightPixels);
                return new JSONObject(info).toString();
            case "tools/getNewDeviceId":
                String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                return id == null ? "" : id;
            case "config/getValue":
            case "elvano/getValue":
                // Config values come from JVM system properties named "supersdk." plus the key, so
                // a test sets them with System.setProperty; a key that is not set gives "".
                return System.getProperty("supersdk." + params.get("key"), "");
            case "tools/getElvanoId":
                return System.getProperty("supersdk.elvanoId", "");
            case "tools/getCpsId":
                return System.getProperty("supersdk.cpsId", "");
            case "tools/getCollectionData":
                return "{}";
            default:
                return "";
        }
    }

    /**
     * Text of the advert config asset, or "" when it is missing.
     */
    static String readAdvertConfig(Context context) {
        try (InputStream in = context.getAssets().open(ADVERT_CONFIG)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    private static String result(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (data != null) {
            map.put("data", data);
        }
        return new JSONObject(map).toString();
    }

    /**
     * Posts the answer (or the one a test set for func) to the listener; null means no answer.
     */
    private static void answer(final String module, final String func, String usual) {
        final String json = nextAnswers.containsKey(func) ? nextAnswers.remove(func) : usual;
        final OnSuperSDKListener target = listener;
        if (json == null || target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onSuperSDK(module, func, json);
            }
        });
    }

    /**
     * Activity lifecycle calls; start, stop, resume and pause also go to the ad plug-in.
     */
    public static class Lifecycle {
        public void onStart() {
            Log.d(TAG, "lifecycle onStart");
            PluginImplAds.getInstance().onStart();
        }

        public void onRestart() {
            Log.d(TAG, "lifecycle onRestart");
        }

        public void onResume() {
            Log.d(TAG, "lifecycle onResume");
            PluginImplAds.getInstance().onResume();
        }

        public void onPause() {
            Log.d(TAG, "lifecycle onPause");
            PluginImplAds.getInstance().onPause();
        }

        public void onStop() {
            Log.d(TAG, "lifecycle onStop");
            PluginImplAds.getInstance().onStop();
        }

        public void onNewIntent(Intent intent) {
            Log.d(TAG, "lifecycle onNewIntent");
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Log.d(TAG, "lifecycle onActivityResult");
        }

        public void onSaveInstanceState(Bundle outState) {
            Log.d(TAG, "lifecycle onSaveInstanceState");
        }

        public void onConfigurationChanged(Configuration newConfig) {
            Log.d(TAG, "lifecycle onConfigurationChanged");
        }

        public void onDestroy() {
            Log.d(TAG, "lifecycle onDestroy");
        }
    }
}
