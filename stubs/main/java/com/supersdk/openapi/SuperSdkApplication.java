// Stand-in for the SuperSDK jar: the Application base class, which hands the ad plug-in its
// application calls with the advert config.
package com.supersdk.openapi;

import android.app.Application;
import android.content.Context;

import com.elvano.adsdk.PluginImplAds;

/**
 * Application base class of SDK games.
 */
public class SuperSdkApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        PluginImplAds.getInstance().attachBaseContext(this, base, SuperSDK.readAdvertConfig(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PluginImplAds.getInstance().appOnCreate(this, SuperSDK.readAdvertConfig(this));
    }
}
