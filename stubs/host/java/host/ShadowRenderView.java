// Stand-in for the native engine library Client under Robolectric: RenderView's native methods
// only log their call and arguments (tag "Client").
package host;

import android.util.Log;

import com.core.RenderView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(RenderView.class)
public class ShadowRenderView extends ShadowGLSurfaceView {
    private static final String TAG = "Client";

    @Implementation
    protected void nativeGameMessage(String message) {
        Log.d(TAG, "nativeGameMessage " + message);
    }

    @Implementation
    protected void nativeResume() {
        Log.d(TAG, "nativeResume");
    }

    @Implementation
    protected void nativeStop() {
        Log.d(TAG, "nativeStop");
    }

    @Implementation
    protected void nativeExit() {
        Log.d(TAG, "nativeExit");
    }

    @Implementation
    protected void nativeTouch(int kindTouch, int id, int x, int y) {
        Log.d(TAG, "nativeTouch " + kindTouch + " " + id + " " + x + " " + y);
    }

    @Implementation
    protected void nativeChar(byte[] chars, int length) {
        // Input reaches no engine here; the first length bytes are decoded with the default
        // charset only to build the log line.
        Log.d(TAG, "nativeChar " + new String(chars, 0, length) + " " + length);
    }

    @Implementation
    protected void nativeKillFocus(boolean kill) {
        Log.d(TAG, "nativeKillFocus " + kill);
    }

    @Implementation
    protected void nativeKey(int keycode, int keydown) {
        Log.d(TAG, "nativeKey " + keycode + " " + keydown);
    }
}
