/*
 * Covers the handover from SplashActivity to MainActivity and how the SDK's init answer either
 * starts the game or ends the app. The NoExit security manager, installed only inside trapExit,
 * turns System.exit into an exception so exit paths can be checked without ending the test JVM.
 * The default Locale is changed to choose the SDK's language and restored in a finally block.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.drabetro.loachaos.R;
import com.supersdk.openapi.SuperSDK;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowToast;

/** The splash hands over to MainActivity; the SDK init answer starts or ends the game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsLauncherThenOpensMainActivity() {
        // The splash shows the launcher layout at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(R.layout.launcher, shadowOf(content.getChildAt(0)).getSourceLayoutResId());
        // After three seconds of looper time, the splash has started MainActivity and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initSuccessStartsGameInChosenLanguage() {
        Locale sdkDefault = Locale.getDefault();
        // A German default locale is expected to reach the engine as de-de.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity first = GameStart.launchEngine();
            // Window options, and the activity and assets handed to the engine before the SDK starts.
            int flags = first.getWindow().getAttributes().flags;
            assertTrue((flags & FLAG_KEEP_SCREEN_ON) != 0 && (flags & FLAG_FULLSCREEN) != 0);
            List<String> engine = GameStart.log("Client");
            // The activity and the asset manager must be the first two things handed to the
            // engine.
            assertTrue(engine.get(0).startsWith("nativeSetMainActivity ") && engine.get(1).startsWith("nativeSetAssetsManager "));
            // A successful init reports both 10010 and 10020.
            assertTrue(reported("10010") && reported("10020"));
            assertTrue(last("nativeInit ").endsWith(" de-de"));
            assertTrue(GameStart.engineMessages().contains("{\"Language\":\"de-de\"}"));
            // A second MainActivity, started while the first is still alive, finishes itself and
            // leaves the first running.
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(second.get().isFinishing());
            assertFalse(first.isFinishing());
            // The duplicate's destroy leaves the engine and the process to the first.
            assertEquals(-1, trapExit(second::destroy).status);
            assertFalse(GameStart.log("Client").contains("nativeReleaseMainActivity"));
            // An SDK without a language falls back to en-us.
            Locale.setDefault(Locale.ROOT);
            // This relaunch runs inside trapExit, so any System.exit during it throws into the
            // trap instead of ending the JVM; its status is not checked.
            trapExit(GameStart::launchEngine);
            assertTrue(last("nativeInit ").endsWith(" en-us"));
            // A saved language wins at the next SDK init.
            GameStart.message(first, "SetLanguage", "fr-fr");
            GameStart.launchEngine();
            assertTrue(last("nativeInit ").endsWith(" fr-fr"));
        } finally {
            // Restores the default locale even when an assert fails, so other tests are not
            // affected.
            Locale.setDefault(sdkDefault);
        }
    }

    @Test
    public void initFailureToastsFinishesAndExits() {
        // newProcess clears nextAnswers, so it must run before setNextAnswer or the init answer
        // would be lost.
        GameStart.newProcess();
        // An init answer with code 0 takes the failure path.
        SuperSDK.setNextAnswer("init", "{\"code\":0,\"msg\":\"x\"}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // setup and idle both run inside the trap, because the failure path exits while they run.
        NoExit trap = trapExit(() -> {
            controller.setup();
            GameStart.idle();
        });
        MainActivity activity = controller.get();
        // The app exits with status 0.
        assertEquals(0, trap.status);
        // A failed init reports 10010 and 10030, never 10020.
        assertTrue(reported("10010") && reported("10030") && !reported("10020"));
        assertEquals(activity.getString(R.string.sdk_init_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Runs run with System.exit trapped; the trap's status stays -1 if nothing exited. */
    private static NoExit trapExit(Runnable run) {
        // The manager is installed only for the duration of run. The SecurityException from
        // checkExit is caught, and resetting to null removes the trap even when run throws.
        NoExit trap = new NoExit();
        System.setSecurityManager(trap);
        try {
            run.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        return trap;
    }

    /** Turns System.exit into a SecurityException; not instrumented, so its checks do not recurse. */
    @DoNotInstrument
    static class NoExit extends SecurityManager {
        /**
         * Stays -1 unless checkExit records a real exit status.
         */
        int status = -1;

        /**
         * Left empty so every other permission check passes, including the one made when trapExit
         * sets the manager back to null.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The status is recorded before throwing, so trapExit's caller can read it.
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    private static boolean reported(String eventId) {
        for (String line : GameStart.log("SuperSDK")) {
            // Matches lines that are reportCustomData calls and contain event_id=<eventId>
            // anywhere.
            if (line.startsWith("invoke stats/reportCustomData") && line.contains("event_id=" + eventId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the newest Client line with the prefix, or "" when there is none, so a following
     * endsWith check fails.
     */
    private static String last(String prefix) {
        List<String> lines = GameStart.log("Client");
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i);
            }
        }
        return "";
    }
}
