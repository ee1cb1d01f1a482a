// The start: plays the host's part under Robolectric, as Android and the GL thread would on a
// device, and prints what the engine (Client), SDK (SuperSDK) and ad stand-ins received.
// Run by: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.core.GameLayout;
import com.core.RenderView;
import com.game.MainActivity;
import com.game.SplashActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "6a1f0c2e9b3d4f57");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The SDK answers init through the main looper; GameLayout then becomes the content.
        shadowOf(Looper.getMainLooper()).idle();
        GameLayout layout = (GameLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        RenderView renderView = (RenderView) layout.getChildAt(0);
        // The GL thread's part: the surface is created, gets a landscape size, then one frame.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(renderView, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1920, 1080);
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch drained = new CountDownLatch(1);
        renderView.queueEvent(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.matches("Client|SuperSDK|AppsflyerImplAd|FacebookImplAd|FrieBaseImplAd")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
