package com.elvano.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elvano.bcore.module.ad.AdvertTemplate;
import com.game.GameStart;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PluginImplAds loads the ad SDKs its config names and hands each the app's events. */
@RunWith(RobolectricTestRunner.class)
public class PluginImplAdsTest {
    private static final String AF = "{\"jar_name\":\"com.elvano.adsdkover.appsflyer.AppsflyerImplAd\"}";
    private static final String FB = "{\"jar_name\":\"com.elvano.adsdkover.facebook.FacebookImplAd\"}";
    private static final String FI = "{\"jar_name\":\"com.elvano.adsdkover.firebase.FrieBaseImplAd\"}";
    private static final String[] TAGS = {"AppsflyerImplAd", "FacebookImplAd", "FrieBaseImplAd"};

    private Activity activity;

    /** An ad SDK that fails on every event. */
    public static class Thrower extends AdvertTemplate {
        public static Thrower getInstance() {
            return new Thrower();
        }

        @Override
        public void track(String eventId, Map<String, String> maps) {
            throw new IllegalStateException("track " + eventId);
        }
    }

    private interface Load {
        void run(PluginImplAds ads, String config);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A fresh plug-in loaded by load, then given event; returns how often each stand-in got it. */
    private int[] tracked(Load load, String event, String... configs) {
        GameStart.newProcess();
        for (String config : configs) {
            load.run(PluginImplAds.getInstance(), config);
        }
        PluginImplAds.getInstance().track(event, null);
        int[] counts = new int[TAGS.length];
        for (int i = 0; i < TAGS.length; i++) {
            for (String line : GameStart.log(TAGS[i])) {
                if (line.equals("track " + event + " null")) {
                    counts[i]++;
                }
            }
        }
        return counts;
    }

    private static String array(String... entries) {
        return "[" + String.join(",", entries) + "]";
    }

    @Test
    public void appEventsReachEveryConfiguredAdSdk() {
        GameStart.launchEngine();
        for (String tag : TAGS) {
            assertTrue(tag, GameStart.log(tag).contains("track ad_open {event_id=ad_open}"));
        }
    }

    @Test
    public void badEntriesAreSkippedAndOneFailingSdkKeepsNoOtherFromEvents() {
        Load init = (ads, config) -> ads.init(activity, config);
        assertEquals("[0, 0, 0]", Arrays.toString(tracked(init, "e0", array(AF, FB, FI), "")));
        // Missing class and a getInstance() that is no AdvertTemplate are skipped; the throwing SDK
        // stands before Facebook; the number ends the loop, so Firebase is not loaded.
        String config = array("{\"jar_name\":\"com.elvano.adsdkover.Missing\"}",
                "{\"jar_name\":\"java.util.Calendar\"}", AF,
                "{\"jar_name\":\"com.elvano.adsdk.PluginImplAdsTest$Thrower\"}", FB, "5", FI);
        assertEquals("[1, 1, 0]", Arrays.toString(tracked(init, "e1", config)));
    }

    @Test
    public void eachLifecycleEntryRebuildsTheList() {
        Application app = RuntimeEnvironment.getApplication();
        Load[] loads = {
            (ads, config) -> ads.attachBaseContext(app, app, config),
            (ads, config) -> ads.appOnCreate(app, config),
            (ads, config) -> ads.init(activity, config),
        };
        for (int i = 0; i < loads.length; i++) {
            int[] counts = tracked(loads[i], "r" + i, array(AF, FB, FI), array(AF));
            assertEquals("load " + i, "[1, 0, 0]", Arrays.toString(counts));
        }
    }
}
