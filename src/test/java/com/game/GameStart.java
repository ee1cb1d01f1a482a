package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.core.GameLayout;
import com.core.RenderView;
import com.elvano.adsdk.PluginImplAds;
import com.supersdk.openapi.SuperSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in a test as the host does (a new process each time) and reads what the engine
 * (tag Client) and SDK (tag SuperSDK) stand-ins were told.
 */
public final class GameStart {
    private GameStart() {}

    /** Clears the statics that a new process starts without. */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(MainActivity.class, "mActivity", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "audioMgr", null);
        ReflectionHelpers.setStaticField(ProtocolKey.class, "GAME_INIT_STATUS", false);
        ReflectionHelpers.setStaticField(RenderView.class, "uuid", null);
        ReflectionHelpers.setStaticField(PluginImplAds.class, "sPluginImplAds", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(SuperSDK.class, "nextAnswers").clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "6a1f0c2e9b3d4f57");
    }

    /** Creates, starts and resumes MainActivity (the SDK may answer init while it does). */
    public static ActivityController<MainActivity> create() {
        newProcess();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** MainActivity after the SDK's init answer: GameLayout is the content. */
    public static MainActivity launch() {
        MainActivity activity = create().get();
        idle();
        return activity;
    }

    /** Launches, then plays the GL thread's first landscape surface, so the engine is inited. */
    public static MainActivity launchEngine() {
        MainActivity activity = launch();
        GLSurfaceView.Renderer renderer = glRenderer(activity);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        idle();
        drain(activity);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static GameLayout gameLayout(MainActivity activity) {
        return (GameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static RenderView renderView(MainActivity activity) {
        return (RenderView) gameLayout(activity).getChildAt(0);
    }

    /** The renderer that CustomSurfaceView gave GLSurfaceView: the GL thread's side. */
    public static GLSurfaceView.Renderer glRenderer(MainActivity activity) {
        return ReflectionHelpers.getField(renderView(activity), "mRenderer");
    }

    /** Runs the main looper, then waits until the GL thread has run every queued event. */
    public static void drain(MainActivity activity) {
        idle();
        CountDownLatch done = new CountDownLatch(1);
        renderView(activity).queueEvent(done::countDown);
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lines logged under tag, e.g. "Client" or "SuperSDK". */
    public static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The JSON messages the engine got through nativeGameMessage, in order. */
    public static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        for (String line : log("Client")) {
            if (line.startsWith("nativeGameMessage ")) {
                messages.add(line.substring("nativeGameMessage ".length()));
            }
        }
        return messages;
    }

    /** Sends a message as the engine does and waits for what it sets going. */
    public static String message(MainActivity activity, String key, String value) {
        String answer = activity.jniPlatformMessage("{\"key\":\"" + key + "\",\"value\":" + org.json.JSONObject.quote(value) + "}");
        drain(activity);
        return answer;
    }
}
