/*
 * Hosts the game's GL surface and bridges Android events into native code. viewOption reads app
 * metadata, creates the RenderFrame renderer and sets continuous rendering. Lifecycle, touch,
 * character and key input are each wrapped in a Runnable handed to queueEvent rather than calling
 * native code directly. When the renderer reports native initialization, initSuccess broadcasts an
 * intent and pushes service URLs, version, device ID, network state and other device facts into
 * the game as one-key JSON messages. The device ID is computed once per process and persisted in
 * shared preferences.
 */
package com.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;

public class RenderView extends CustomSurfaceView{
    native protected void nativeGameMessage(String message);
    native protected void nativeResume();
    native protected void nativeStop();
    native protected void nativeExit();
    native protected void nativeTouch(int kindTouch, int id, int x, int y);
    native protected void nativeChar(byte[] chars, int length);
    native protected void nativeKillFocus(boolean kill);
    native protected void nativeKey(int keycode, int keydown);

    private RenderFrame mRenderFrame = null;
    private float mScaleFactor = 1.0f;

    /**
     * Static, so it is shared by every instance; filled lazily by getDeviceID and stored under
     * PREFS_DEVICE_ID in PREFS_FILE.
     */
    private static UUID uuid;
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private String serviceUrl = null;
    private String updaterURL = null;

    private boolean initSuccess = false;

    private int lastBrightness = 0;

    private Context       mContext;

    public RenderView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 设置FPS
     */
    public void setFPS(int fps) {
        // Zero or negative values are ignored and the current frame interval is kept.
        if(fps<=0)return;
        setFrameInterval(fps);
    }

    /**
     * 往游戏客户端发送消息
     */
    public void gameMessage(final String param) {
        queueEvent(new Runnable() {
            public void run() {
                nativeGameMessage(param);
            }
        });
    }

    /**
     * 重载函数,往游戏发消息<br>
     * 如果不能确定字符串格式,则建议调用gameMessage(final String param)
     */
    public void gameMessage(String key, String value) {
        try {
            JSONObject obj = new JSONObject();
            // One key/value pair, e.g. ("Lang", "en") becomes {"Lang":"en"}; JSON escaping lets
            // any string serve as the value.
            obj.put(key, value);
            gameMessage(obj.toString());
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * @note 用于原生代码发布消息给游戏
     */
    public void whisperMessage(String key, String value) {
        try {
            JSONObject obj = new JSONObject();
            obj.put(key, value);
            // Called directly on the caller's thread, not through queueEvent; initSuccess uses
            // this path from inside the renderer's onSurfaceChanged callback.
            nativeGameMessage(obj.toString());
        } catch(Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 游戏视图初始化参数
     */
    public void viewOption(int windowWidth, int windowHeight, String versionName, String language) {
        setFocusableInTouchMode(true);

        mRenderFrame = new RenderFrame();
        // The native work directory is a fixed subfolder under the app's internal files directory.
        String workDirectory = mContext.getFilesDir().getPath() + File.separator + "jule";
        String productName = "";
        boolean updatePackage = false;
        // A missing metadata bundle throws here and keeps the earlier defaults; a missing key
        // makes the bundle return null for strings and false for the boolean.
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            productName = appInfo.metaData.getString("PRODUCT_NAME");
            updatePackage = appInfo.metaData.getBoolean("UPDATE_PACKAGE");

            serviceUrl = appInfo.metaData.getString("ServiceURL");
            updaterURL = appInfo.metaData.getString("UpdaterURL");
        } catch(Exception exp) {
            exp.printStackTrace();
        }

        // The package directory is passed empty and the scale factor is fixed at 1.0; initParam
        // reorders the size to landscape.
        mRenderFrame.initParam(this, windowWidth, windowHeight, 1.0f, versionName, updatePackage, "", workDirectory, productName, language, mContext);
        setRenderer(mRenderFrame);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
    public void onRequestRender() {
        requestRender();
    }
    public void onResume() {
        // super.onResume runs before nativeResume is queued; onStop and onDestroy call no
        // superclass method.
        super.onResume();
        queueEvent(new Runnable() {
            public void run() {
                nativeResume();
            }
        });
    }
    public void onStop() {
        queueEvent(new Runnable() {
            public void run() {
                nativeStop();
            }
        });
    }
    public void onDestroy() {
        queueEvent(new Runnable() {
            public void run() {
                nativeExit();
            }
        });
    }
    /*
        kindTouch=0 IDOWN
        kindTouch=1 IDUP
        kindTouch=2 IDMOVE
     */
    public void onTouch(final int kindTouch, final int id, final int x, final int y) {
        queueEvent(new Runnable() {
            public void run() {
                /*
                * @note 触摸坐标x,y偏移倍数在这里处理
                */
                nativeTouch(kindTouch, id, (int)(x * mScaleFactor), (int)(y * mScaleFactor));
            }
        });
    }
    public void onChar(final byte[] input, final int length) {
        queueEvent(new Runnable() {
            public void run() {
                nativeChar(input, length);
            }
        });
    }
    public void onKey(final int keycode, final int keydown) {
        queueEvent(new Runnable() {
            public void run() {
                nativeKey(keycode, keydown);
            }
        });
    }
    public void killFocus(final boolean kill) {
        queueEvent(new Runnable() {
            public void run() {
                nativeKillFocus(kill);
            }
        });
    }
    /**
     * 游戏开启屏幕触摸监听
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int count;
            // Masking drops the pointer-index bits, so secondary pointer down and up events arrive
            // as their base codes and match the cases below.
            int event_action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (event_action)
            {
                // Down
                case MotionEvent.ACTION_DOWN:
                    onTouch(0, event.getPointerId(0), (int) event.getX(0), (int) event.getY(0));
                    break;

                // Up
                case MotionEvent.ACTION_UP:
                    onTouch(1, event.getPointerId(0), (int)event.getX(0), (int)event.getY(0));
                    break;

                // Move
                case MotionEvent.ACTION_MOVE:
                {
                    // A move event carries every active pointer, so each one is reported as kind 2
                    // with its own id.
                    count = event.getPointerCount();
                    for (int i = 0; i < count; i++)
                        onTouch(2, event.getPointerId(i), (int)event.getX(i), (int)event.getY(i));
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                {
                    // Cancel is reported as an up, kind 1, for every pointer, so native code sees
                    // a release for each touch.
                    count = event.getPointerCount();
                    for (int i = 0; i < count; i++)
                        onTouch(1, event.getPointerId(i), (int)event.getX(i), (int)event.getY(i));
                }
                break;

                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // Index of the pointer that changed, taken from the action bits; the id sent
                    // to native code is looked up from this index.
                    int idx_down = ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                    onTouch(0, event.getPointerId(idx_down), (int)event.getX(idx_down), (int)event.getY(idx_down));
                }
                break;

                case MotionEvent.ACTION_POINTER_UP:
                {
                    int idx_up = ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                    onTouch(1, event.getPointerId(idx_up), (int)event.getX(idx_up), (int)event.getY(idx_up));
                }
                break;

                default:
                    break;
            }
        }catch (Exception e){
            // try any way
        }
        // Consumed even if a lookup threw, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 游戏初始化已完成, 这时机发布消息通知JAVA原生代码,给原生代码提供Java初始化参数
     */
    public void initSuccess()
    {

        // The broadcast is sent before the messages below and goes out whether or not they
        // succeed.
        Intent initSuccess = new Intent("com.game.jule.RenderView.init.success");
        mContext.sendBroadcast(initSuccess);
        try {
            if(serviceUrl != null) {
                whisperMessage("ServiceURL", serviceUrl);
            }

            if(updaterURL != null) {
                whisperMessage("UpdaterURL", updaterURL);
            }
            // Seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
            whisperMessage("StartTime", Long.toString(System.currentTimeMillis()/1000L));
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Cut to at most five characters, e.g. "1.2.34-beta" becomes "1.2.3"; a shorter name
            // is sent whole.
            whisperMessage("VersionName", packageInfo.versionName.substring(0, Math.min(5, packageInfo.versionName.length())));
            whisperMessage("VersionCode", Integer.toString(packageInfo.versionCode));
            whisperMessage("PackageName", mContext.getPackageName());
            whisperMessage("DeviceID", getDeviceID());
            whisperMessage("DeviceName", Build.MODEL);
            whisperMessage("OSVersion", Build.VERSION.RELEASE);
            whisperMessage("Orientation", "LandscapeRight");
            whisperMessage("NetState", getNetState());
            whisperMessage("IsEmulator", Boolean.toString(isAndroidEmulator()));
            whisperMessage("ChannelName", "Global");
            whisperMessage("LocalServer", "false");

        } catch(Exception e) {
            // Any failure skips the remaining messages but not the broadcast already sent.
            e.printStackTrace();
        }
        Log.d("GamePlatform","com.game.jule.RenderView.init.success");
    }

    public String getDeviceID() {
        // Double-checked lazy init: the first caller computes the id under the class lock, and
        // later callers return the cached static value.
        if (uuid == null) {
            synchronized (Platform.class) {
                if (uuid == null) {
                    final SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    // A stored id takes priority, so the value stays the same across runs once it
                    // has been written.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store to a prefs file
                        try {
                            // That one specific ANDROID_ID value is passed over; the telephony
                            // device id is used instead, then a random UUID. Any other ANDROID_ID
                            // gives a name-based UUID that is identical every time for that id.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                    }
                }
            }
        }

        return uuid.toString();
    }

    private String getNetState() {
        ConnectivityManager connectMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        // No active network yields the literal "NULL".
        if (networkInfo == null) {
            return "NULL";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "Cellular";
        }

        // Any other network type, such as Ethernet or Bluetooth, is also reported as Wi-Fi.
        return "Wi-Fi";
    }

    //判断是否模拟器
    private boolean isAndroidEmulator() {
        String product = Build.PRODUCT;
        // True when Build.PRODUCT is exactly "sdk" or contains "_sdk" or "sdk_", e.g.
        // "sdk_gphone_x86".
        return product != null && (product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_"));
    }
}
