// Stand-in for the native engine library Client under Robolectric: RenderFrame's native methods
// only log their call and arguments (tag "Client").
package host;

import android.util.Log;

import com.core.RenderFrame;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these methods run in place of RenderFrame's native calls, nothing reaches the
 * engine, and AppStart and GameStart.log read the logged lines back from ShadowLog.
 */
@Implements(RenderFrame.class)
public class ShadowRenderFrame {
    private static final String TAG = "Client";

    @Implementation
    protected void nativeInit(int width, int height, float scaleFactor, String versionName, boolean updateResource, String productName, String workDirectory, String packageDirectory, boolean forceGLES2_0, String language) {
        Log.d(TAG, "nativeInit " + width + " " + height + " " + scaleFactor + " " + versionName + " " + updateResource + " "
                + productName + " " + workDirectory + " " + packageDirectory + " " + forceGLES2_0 + " " + language);
    }

    @Implementation
    protected void nativeResize(int width, int height, float scaleFactor) {
        Log.d(TAG, "nativeResize " + width + " " + height + " " + scaleFactor);
    }

    @Implementation
    protected void nativeActivite() {
        Log.d(TAG, "nativeActivite");
    }
}
