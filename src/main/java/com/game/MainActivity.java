/*
 * Hosts the native game client. It loads the native library, hands this activity and the asset
 * manager to native code, then creates the channel SDK wrapper. Only when the SDK reports
 * SDK_INIT_SUCCESS does it build the GameLayout from the supplied config and then the Platform
 * helper. Native code calls back through the jni methods and jniPlatformMessage, which sends JSON
 * requests to the channel, the platform or the layout. Lifecycle callbacks are forwarded to those
 * objects, and destroying the primary instance releases the native side and exits the process.
 */
package com.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.core.GameLayout;
import com.core.Platform;

import org.json.JSONObject;

public class MainActivity extends Activity {
    static {
        // Loading the library in the static initialiser makes the native methods resolvable before
        // any instance calls them.
        System.loadLibrary("Client");
    }

    /**
     * Created only once the channel reports that SDK initialisation succeeded, so it is null until
     * then.
     */
    private GameLayout mGameLayout = null;
    protected Channel mChannel = null;
    protected Platform mPlatform = null;
    /**
     * Holds the first instance to be created; onCreate and onDestroy compare against it to spot
     * and handle duplicate activities.
     */
    private static MainActivity mActivity;
    protected static final String TAG = "GamePlatform";
    /**
     * Shared AudioManager, fetched lazily by onResume, onPause and onKeyDown, whichever runs
     * first.
     */
    private static AudioManager audioMgr = null;

    protected native void nativeSetMainActivity(MainActivity mainActivity);

    protected native void nativeReleaseMainActivity();
    protected native void nativeSetAssetsManager(AssetManager assetManager);

    /**
     * Native code may call this from any thread, so the work is posted to the UI thread, where
     * views must be touched.
     */
    public void jniOpenSoftKeyboard(final String text, final int length,final int caret,final int type) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "openSoftKeyboard()::text=" + text + ";length=" + length+";caret="+caret+";type="+type);
                String HiddenText;
                if (text == null || text.length() <= 0) {
                    // Null or empty text becomes an empty string.
                    HiddenText = new String();
                } else if (text.getBytes()[text.getBytes().length - 1] == 0) {
                    // strip a trailing NUL terminator
                    byte[] desByte = new byte[text.getBytes().length - 1];
                    // Copies every byte except the last. For example, text whose bytes are
                    // 'a','b',0 gives desByte 'a','b' and HiddenText "ab". The default charset is
                    // used for both encoding and decoding.
                    for (int i = 0; i < text.getBytes().length - 1; i++) {
                        desByte[i] = text.getBytes()[i];
                    }
                    HiddenText = new String(desByte);
                } else {
                    HiddenText = text;
                }

                // Keyboard requests that arrive before the layout exists are dropped.
                if(mGameLayout != null){
                    mGameLayout.openSoftKeyboard(HiddenText, length,caret,type);
                }
            }
        });
    }

    public void jniCloseSoftKeyboard() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.e(TAG, "jniCloseSoftKeyboard()");
                if(mGameLayout != null){
                    mGameLayout.closeSoftKeyboard();
                }
            }
        });
    }

    /**
     * Puts the text on the system clipboard as plain text with the label "game"; any exception is
     * only printed.
     */
    public void CopyText(String copytext) {
        Log.d(TAG, "copyTextToSys >>> " + copytext);
        try {
            android.content.ClipboardManager clip = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData data = android.content.ClipData.newPlainText("game", copytext);
            clip.setPrimaryClip(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first clipboard item. It returns "" when the clipboard is empty or
     * when any step throws, for instance on an item that has no text.
     */
    public String ClipboardText() {
        String data = "";
        try {
            android.content.ClipboardManager clip = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData text = clip.getPrimaryClip();
            if (text != null && text.getItemCount() > 0) {
                data = text.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Entry point for native requests. param must be a JSON object with a "key" string and an
     * optional "value"; optString gives "" when "value" is missing. For example,
     * {"key":"OpenPay","value":"x"} calls mChannel.openPay("x"). Only OpenMicrophone returns the
     * platform's own result. Every other key, any unknown key and any malformed JSON returns
     * ProtocolKey.TRUE.
     */
    public String jniPlatformMessage(String param) {
        try {
            Log.d(TAG, "jniPlatformMessage() param : " + param);
            JSONObject jsonObject = new JSONObject(param);
            // getString throws when "key" is absent, which lands in the outer catch, is logged and
            // still returns TRUE.
            String key = jsonObject.getString("key");
            String value = jsonObject.optString("value");
            if ("OpenMicrophone".equals(key)) {
                return mPlatform.openMicrophone();
            } else if ("CloseMicrophone".equals(key)) {
                mPlatform.closeMicrophone();
            } else if ("OpenLogin".equals(key)) {
                mChannel.openLogin();
            } else if ("OpenPay".equals(key)) {
                mChannel.openPay(value);
            } else if ("SwitchAccount".equals(key)) {
                mChannel.switchAccount();
            } else if ("SyncChannelInfo".equals(key)) {
                mChannel.syncChannelInfo(value);
            } else if ("OpenCustomerSystem".equals(key)) {
                mChannel.openCustomerSystem(value);
            } else if ("OpenUserSystem".equals(key)) {
                mChannel.openUserSystem(value);
            } else if ("OpenCommunitySystem".equals(key)) {
                mChannel.openCommunitySystem(value);
            } else if ("OpenQuestionWeb".equals(key)) {
                mChannel.openQuestionWeb(value);
            } else if ("OpenShare".equals(key)) {
                mChannel.openShare(value);
            } else if ("OpenAppReview".equals(key)) {
                mChannel.openAppReview(value);
            } else if ("Exit".equals(key)) {
                mChannel.exitGame(value);
            } else if ("SetLanguage".equals(key)) {
                mChannel.changeLanguage(value);
            } else if ("SDKExtData".equals(key)) {
                mChannel.syncSDKExtData(value);
            } else if ("GetGooglePayInfo".equals(key)) {
                mChannel.getGooglePayInfo(value);
            } else if ("BindAccount".equals(key)) {
                mChannel.bindAccount(value);
            } else if("OpenURL".equals(key)){
                mChannel.openURL(value);
            } else if("OpenWebView".equals(key)){
                mChannel.openWebView(value);
            } else if("CopyText".equals(key)) {
                mPlatform.copyText(value);
            } else if("SetScreenBright".equals(key)) {
                mPlatform.setScreenBrightness(value);
            } else if ("MaxFPS".equals(key)) {
                try {
                    // A non-numeric value throws NumberFormatException, which is caught here, so
                    // the request still returns TRUE.
                    int maxFps = Integer.parseInt(value);
                    mGameLayout.setFPS(maxFps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("CpuInfo".equals(key) || "MemInfo".equals(key)){
                // Both hardware keys share one platform call, which receives the key to tell them
                // apart.
                mPlatform.getHardware(key, value);
            } else if ("Logout".equals(key)) {
                mChannel.logout();
            } else if ("GameInitSuccess".equals(key)) {
                try {
                    // parseBoolean does not throw. Only "true", in any letter case, sets the flag;
                    // anything else sets it to false.
                    boolean status = Boolean.parseBoolean(value);
                    ProtocolKey.setGameInitStatus(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "jniPlatformMessage() Invalid param : " + param);
            e.printStackTrace();
        }
        return ProtocolKey.TRUE;
    }

    /**
     * Sticky immersive mode hides the navigation and status bars and lets the layout extend
     * beneath them. It is reapplied on focus changes and on resume because the bars can come back.
     */
    private void hideNavigationBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        View decorView = this.getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    }

    /**
     * requestWindowFeature must run before any content is set. This holds because onCreate calls
     * windowOption, while setContentView happens later in frameOption once the SDK is ready.
     */
    protected void windowOption() {
        Window window = getWindow();
        // hold screen on
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setting full screen
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFormat(PixelFormat.RGB_565);

    }

    /**
     * The layout is created only once from the SDK config. A repeated call reuses it, installs a
     * new focus listener and sets it as the content view again.
     */
    protected void frameOption(String config) {
        if (mGameLayout == null) {
            mGameLayout = new GameLayout(this,config);
        }
        mGameLayout
                .setOnRenderViewFocusListener(new GameLayout.OnRenderViewFocusListener() {

                    @Override
                    public void onHasFocus(View view) {
                        // When the render view regains focus, the bars are hidden again and any
                        // soft keyboard is closed.
                        hideNavigationBar();
                        jniCloseSoftKeyboard();
                    }
                });
        setContentView(mGameLayout);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mChannel!=null){
            mChannel.onConfigurationChanged(newConfig);
        }

    }

    /**
     * The channel is created once. On SDK_INIT_SUCCESS, the listener builds the layout before the
     * platform, because Platform is constructed with the layout. Other keys are passed to the
     * layout as game messages, or only logged if the layout does not exist yet.
     */
    protected void channelOption(Bundle savedInstanceState) {
        if (mChannel == null) {
            mChannel = new Channel(this, new Channel.SDKListener() {
                @Override
                public void callback(String key, String value) {
                    if (ProtocolKey.SDK_INIT_SUCCESS.equals(key)) {
                        frameOption(value);
                        platformOption();
                    } else {
                        if (mGameLayout != null) {
                            mGameLayout.gameMessage(key, value);
                        } else {
                            Log.e(TAG, "mainactivity error :: key = " + key + ";value = " + value);
                        }
                    }
                }
            });
        }
        // Forwarded on every call, including when an existing channel is reused.
        mChannel.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mChannel.onSaveInstanceState(outState);
    }

    /**
     * Registers the platform's receiver on every call; onDestroy makes the matching
     * unregisterReceiver call.
     */
    protected void platformOption() {
        if (mPlatform == null) {
            mPlatform = new Platform(this, mGameLayout);
        }
        mPlatform.registerReceiver();
    }

    protected void assetsOption() {
        nativeSetAssetsManager(getAssets());
    }

    protected void activityOption() {
        nativeSetMainActivity(this);
    }

    /**
     * Steps run in this order: window flags, native activity handle, native asset manager, then
     * the channel. A second instance created while another is recorded finishes at once and skips
     * the rest.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity oncreate() " + toString());
        if(mActivity != null && !mActivity.equals(this)){
            Log.d(TAG, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            this.finish();
            return;
        }
        mActivity = this;
        windowOption();
        activityOption();
        assetsOption();
        channelOption(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        hideNavigationBar();
        if (null != mChannel) {
            mChannel.onWindowFocusChanged(hasFocus);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "MainActivity onResume() " + toString());
        if (audioMgr == null) {
            audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Requests transient focus for the music stream with a null listener; onPause abandons it
        // with the same null listener.
        audioMgr.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (mGameLayout != null) {
            mGameLayout.onResume();
        }
        if (null != mChannel){
            mChannel.onResume();
        }
        hideNavigationBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "MainActivity onStop() " + toString());
        if (mGameLayout != null) {
            mGameLayout.onStop();
        }
        if (null != mChannel){
            mChannel.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioMgr == null) {
            audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        audioMgr.abandonAudioFocus(null);
        Log.d(TAG, "MainActivity onPause() " + toString());
        if (null != mChannel){
            mChannel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "MainActivity onDestroy() " + toString());
        // A duplicate finished in onCreate: the engine and the process belong to the first.
        if (mActivity != this) {
            super.onDestroy();
            return;
        }
        if (mPlatform != null) {
            mPlatform.unregisterReceiver();
        }
        if (mGameLayout != null) {
            mGameLayout.onDestroy();
        }
        // Native code lets go of the activity after the layout is destroyed and before the channel
        // is destroyed.
        nativeReleaseMainActivity();
        if (null != mChannel){
            mChannel.onDestroy();
        }
        // The fields are cleared so the forwarding methods' null checks skip any later callbacks.
        mGameLayout = null;
        mChannel = null;
        mPlatform = null;
        super.onDestroy();
        // The game activity's destroy ends the process. Static fields such as mActivity and the game
        // init flag start fresh on the next launch.
        System.exit(0);
    }

    @Override
    public void onRestart(){
        super.onRestart();
        Log.d(TAG, "MainActivity onRestart() " + toString());
        if (null != mChannel){
            mChannel.onRestart();
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        Log.d(TAG, "MainActivity onStart() " + toString());
        if (null != mChannel){
            mChannel.onStart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != mChannel) {
            mChannel.onNewIntent(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (null != mChannel) {
            mChannel.attachBaseContext(base);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mChannel) {
            mChannel.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != mChannel) {
            mChannel.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the music stream by one step and shows the system volume UI; for
        // example, volume 5 becomes 6 on volume up. The delete and menu keys are swallowed. The
        // back key asks the channel to exit instead of closing the activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioMgr == null) {
                    audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(audioMgr == null) {
                    audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                }
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                mChannel.exit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(null != mChannel){
            mChannel.onBackPressed();
        }
    }
}
