// Stand-in for the native engine library Client under Robolectric: MainActivity's native methods
// only log their call and arguments (tag "Client").
package host;

import android.content.res.AssetManager;
import android.util.Log;

import com.game.MainActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {
    private static final String TAG = "Client";

    @Implementation
    protected void nativeSetMainActivity(MainActivity mainActivity) {
        Log.d(TAG, "nativeSetMainActivity " + mainActivity);
    }

    @Implementation
    protected void nativeReleaseMainActivity() {
        Log.d(TAG, "nativeReleaseMainActivity");
    }

    @Implementation
    protected void nativeSetAssetsManager(AssetManager assetManager) {
        Log.d(TAG, "nativeSetAssetsManager " + assetManager);
    }
}
