package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.game.GameStart;
import com.game.MainActivity;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The render view's init, sizes, frames, touches and MaxFPS; what the init broadcast sends. */
@RunWith(RobolectricTestRunner.class)
public class RenderTest {

    @Test
    public void firstLandscapeSizeInitsOnceThenResizes() throws Exception {
        MainActivity a = GameStart.launch();
        GLSurfaceView.Renderer r = GameStart.glRenderer(a);
        r.onDrawFrame(null);
        r.onSurfaceChanged(null, 1080, 1920);
        r.onSurfaceChanged(null, 1920, 1080);
        assertTrue(lines("nativeActivite").isEmpty());
        String language = ReflectionHelpers.getField(GameStart.gameLayout(a), "mLanguage");
        assertTrue(lines("nativeInit ").get(0).matches("1920 1080 1\\.0 \\S+ false loachaos .* " + language));
        assertEquals("com.game.jule.RenderView.init.success", shadowOf(a).getBroadcastIntents().get(0).getAction());
        sent("VersionName", "1.0.0", "Orientation", "LandscapeRight", "PackageName", "com.drabetro.loachaos",
                "DeviceID", UUID.nameUUIDFromBytes("6a1f0c2e9b3d4f57".getBytes()).toString());
        r.onSurfaceChanged(null, 2400, 1080);
        r.onSurfaceChanged(null, 1000, 2000);
        r.onDrawFrame(null);
        assertEquals(1, lines("nativeInit").size());
        assertEquals(Arrays.asList("2400 1080 1.0", "2000 1000 1.0"), lines("nativeResize "));
        assertEquals(1, lines("nativeActivite").size());
    }

    @Test
    public void touchesReachEngineWithPointerIds() {
        MainActivity a = GameStart.launch();
        RenderView v = GameStart.renderView(a);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(v, MotionEvent.ACTION_DOWN, 10, 20);
        touch(v, MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40);
        touch(v, MotionEvent.ACTION_MOVE, 11, 21, 31, 41);
        touch(v, MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41);
        touch(v, MotionEvent.ACTION_CANCEL, 12, 22, 32, 42);
        GameStart.drain(a);
        assertEquals(Arrays.asList("0 3 10 20", "0 7 30 40", "2 3 11 21", "2 7 31 41", "1 7 31 41", "1 3 12 22",
                "1 7 32 42"), lines("nativeTouch "));
    }

    @Test
    public void initBroadcastSendsDeviceAndSdkValuesThenBattery() throws Exception {
        System.setProperty("supersdk.opid", "77");
        MainActivity a = GameStart.launch();
        System.clearProperty("supersdk.opid");
        Settings.System.putInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 153);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(0, battery(a));

        GameStart.glRenderer(a).onSurfaceChanged(null, 1920, 1080);
        GameStart.drain(a);
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        sent("ScreenBright", "0.6", "CpuType", Build.CPU_ABI, "CpuCoreNum", "N/A", "Memory", "4294967296",
                "ScreenWidth", "" + dm.widthPixels, "ScreenHeight", "" + dm.heightPixels, "Density", "" + dm.densityDpi,
                "TelecomOper", "无sim卡", "LoginVerify", "true", "ChannelName", "Global", "SubChannel", "300_77",
                "Language", ReflectionHelpers.getField(GameStart.gameLayout(a), "mLanguage"), "Model", Build.MODEL,
                "ClientIP", InetAddress.getLoopbackAddress().getHostAddress());
        assertTrue(String.join("\n", GameStart.log("SuperSDK"))
                .contains("track {event_id=ad_open}\ninvoke advert/track {event_id=ad_Start_update}"));
        battery(a);
        assertEquals(1, battery(a));
    }

    @Test
    public void maxFpsPacesFrames() {
        MainActivity a = GameStart.launchEngine();
        GLSurfaceView.Renderer r = GameStart.glRenderer(a);
        assertEquals(0, gap(r));
        GameStart.message(a, "MaxFPS", "10");
        assertEquals(100, gap(r));
        GameStart.message(a, "MaxFPS", "abc");
        GameStart.message(a, "MaxFPS", "-5");
        assertEquals(100, gap(r));
        GameStart.message(a, "MaxFPS", "40");
        assertEquals(25, gap(r));
    }

    /** Milliseconds by SystemClock between two frames in a row. */
    private static long gap(GLSurfaceView.Renderer r) {
        r.onDrawFrame(null);
        long start = SystemClock.uptimeMillis();
        r.onDrawFrame(null);
        return SystemClock.uptimeMillis() - start;
    }

    /** Pointer 3 at (x, y), pointer 7 at the next pair if given. */
    private static void touch(RenderView v, int action, int... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = 3 + 4 * i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Sends level 45 of 100; returns how many of it the engine got. */
    private static int battery(MainActivity a) {
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        GameStart.drain(a);
        return Collections.frequency(GameStart.engineMessages(), "{\"Battery\":\"0.45\"}");
    }

    private static List<String> lines(String prefix) {
        return GameStart.log("Client").stream().filter(l -> l.startsWith(prefix))
                .map(l -> l.substring(prefix.length())).collect(Collectors.toList());
    }

    private static void sent(String... pairs) throws Exception {
        for (int i = 0; i < pairs.length; i += 2) {
            String json = new JSONObject().put(pairs[i], pairs[i + 1]).toString();
            assertTrue(json, GameStart.engineMessages().contains(json));
        }
    }
}
