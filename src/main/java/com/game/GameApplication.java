/*
 * Application subclass that leaves all startup work to the SDK base class.
 */
package com.game;

import com.supersdk.openapi.SuperSdkApplication;

public class GameApplication extends SuperSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
