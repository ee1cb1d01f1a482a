/*
 * Tests ExitDialog, LoadingDialog, ScreenShotUtils, PrefsHelper and Language directly, on a plain
 * Activity or on the application, without launching MainActivity or the engine.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.core.ScreenShotUtils;
import com.drabetro.loachaos.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The dialogs, screenshot, prefs and language parts that other code calls. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void dialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExitDialog exit = new ExitDialog(activity);
        exit.show();
        // Cancel dismisses the dialog and leaves the host activity running.
        exit.findViewById(R.id.game_exit_btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.show();
        // OK finishes the host activity and also kills this process.
        exit.findViewById(R.id.game_exit_btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        View root = ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        // The loading dialog shows the launcher layout, the same layout the splash uses.
        assertEquals(R.layout.launcher, shadowOf(root).getSourceLayoutResId());
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
        // The dialog window takes the full display width and height.
        assertEquals(display.getWidth(), lp.width);
        assertEquals(display.getHeight(), lp.height);
    }

    @Test
    public void screenShot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = ScreenShotUtils.shotScreen(activity, "shots", "a");
        // The shot is saved as <dir>/<name>.jpg under the external cache dir and must not be
        // empty.
        assertEquals(new File(activity.getExternalCacheDir(), "shots/a.jpg"), file);
        assertTrue(file.length() > 0);
        // An empty directory name yields null instead of a file.
        assertNull(ScreenShotUtils.shotScreen(activity, "", "b"));
    }

    @Test
    public void prefsAndLanguage() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        assertTrue(prefs.save(map, "t"));
        assertEquals(map, prefs.read("t"));
        // Saving {"a":"3"} under the same name overwrites a and keeps b, so save merges into what
        // is already stored.
        prefs.save(Map.of("a", "3"), "t");
        map.put("a", "3");
        assertEquals(map, prefs.read("t"));

        assertEquals("en-us", Language.getInstance().getSimple("en-US"));
        // getSimple maps "en-US" to "en-us" but returns null for input that is already lower case,
        // so the lookup depends on the exact case of its input.
        assertNull(Language.getInstance().getSimple("en-us"));
    }
}
