/*
 * Collects device and system data and hands each value to the game layout as a typed message. It
 * also performs device actions the game asks for: screen brightness, microphone state, clipboard
 * and reading hardware files. Two broadcast receivers drive the automatic reports. Each
 * init-success broadcast sends a batch of brightness, CPU, memory, display, operator and phone
 * data and then sets initSuccess; battery changes are reported only after that flag is set.
 * registerReceiver and unregisterReceiver must be called in pairs, since unregistering a receiver
 * that is not registered throws.
 */
package com.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.game.AndroidAdapter;
import com.game.MainActivity;

import java.io.BufferedReader;
import java.io.FileReader;

public class Platform {
    private static final String TAG = "GamePlatfrom";
    private MainActivity mainActivity;
    private GameLayout gameLayout;
    private GameSuccessReceiver gameSuccessReceiver = null;
    private BatteryReceiver mBatteryReceiver = null;
    /**
     * Set once the init broadcast has been handled, and never reset to false; BatteryReceiver
     * drops updates until then.
     */
    private boolean initSuccess = false;
    /**
     * Raw system brightness last reported, 0 to 255. Starting at 0 means any nonzero first reading
     * is sent.
     */
    private int lastBrightness = 0;

    public Platform(MainActivity mainActivity, GameLayout gameLayout) {
        this.mainActivity = mainActivity;
        this.gameLayout = gameLayout;
        this.mBatteryReceiver = new BatteryReceiver();
        this.gameSuccessReceiver = new GameSuccessReceiver();
    }

    /**
     * 修改屏幕亮度
     * @param brightnessValue 参数
     */
    public  void setScreenBrightness(final String brightnessValue) {

        // Window attributes are changed on the UI thread. Values from 0 to 1 set the level and a
        // negative one defers to the system setting. A string that does not parse as a float is
        // caught and leaves brightness as it was.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Window window = mainActivity.getWindow();
                    final WindowManager.LayoutParams params = window.getAttributes();
                    params.screenBrightness = Float.parseFloat(brightnessValue);
                    window.setAttributes(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    // 是否有Sim卡
    private boolean hasSim(Context context) {
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        // A null or empty operator code counts as no SIM.
        if (TextUtils.isEmpty(operator)) {
            return false;
        }
        return true;
    }

    /**
     * 获取运营商类型
     *
     * @param context 上下文
     * @return 运营商名称
     */
    public String getSubscriptionOperatorType(Context context) {
        if (!hasSim(context)) {
            // Both the no-SIM case and a failed lookup return the same label.
            return "无sim卡";
        }
        String result = "无sim卡";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String strOper = telephonyManager.getSimOperator();
            // Three fixed groups of operator codes each map to one name; any other code is
            // returned as the raw code.
            if ("46001".equals(strOper) || "46006".equals(strOper) || "46009".equals(strOper)) {
                result = "中国联通";
            } else if ("46000".equals(strOper) || "46002".equals(strOper) || "46004".equals(strOper) || "46007".equals(strOper)) {
                result = "中国移动";
            } else if ("46003".equals(strOper) || "46005".equals(strOper) || "46011".equals(strOper)) {
                result = "中国电信";
            } else {
                result = strOper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取手机号
     *
     * @param context 上下文
     * @return 手机号
     */
    public String getTel(Context context) {
        if (!hasSim(context)) {
            // Returns null when there is no SIM or when the lookup throws, for example without
            // permission. It also returns null when the system has no number.
            return null;
        }
        String tel = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
            tel = telephonyManager.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tel;
    }

    /**
     * 获取当前屏幕亮度
     *
     * @param context 上下文
     * @return 屏幕亮度.
     */
    private double getScreenBrightness(Context context) {
        double actualBrightness = 0.6;
        try {
            // The setting is read with 125 as the fallback when it is missing. A reading of 255
            // maps to 1.0 and 125 to about 0.49.
            int nowBrightnessValue = Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
            // 屏幕亮度0-255
            actualBrightness = nowBrightnessValue / 255.0;
            // When it changes, ScreenBright is sent here and again by the caller.
            if (lastBrightness != nowBrightnessValue) {
                gameLayout.gameMessage("ScreenBright", Double.toString(actualBrightness));
                lastBrightness = nowBrightnessValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actualBrightness;
    }

    /**
     * 从文件获取硬件信息
     * @param type 返回的类型
     * @param path 文件路径
     */
    public void getHardware(String type, String path) {
        try {
            StringBuffer sb = new StringBuffer();
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            String line = "";
            while ((line = br.readLine()) != null) {
                // Each line gets a newline appended, so a file holding a and b on two lines is
                // sent as "a\nb\n". An empty file sends an empty string and a missing file sends
                // nothing.
                sb.append(line + "\n");
            }
            String content = sb.toString();
            if (gameLayout != null) {
                gameLayout.gameMessage(type, content);
            }
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开麦克风
     * @return 返回内容
     */
    public String openMicrophone() {
        Log.d(TAG, "openMicrophone");
        try {
            // Returns "false" without touching audio when the permission check fails. Otherwise it
            // returns "true" and sends MicrophoneReady true.
            if (!AndroidAdapter.openMicrophonePermission(mainActivity))
            {
                return "false";
            }
            AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
            // Communication mode with the mic unmuted and the speakerphone off sets up voice
            // input. closeMicrophone keeps the mode but reverses both settings.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            Log.d(TAG, "audioManager.setMicrophoneMute(true);");
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            gameLayout.gameMessage("MicrophoneReady", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "true";
    }

    /**
     * 关闭麦克风
     */
    public void closeMicrophone() {
        Log.d(TAG, "closeMicrophone");
        try {
            AudioManager audioManager = (AudioManager) mainActivity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(true);
            audioManager.setSpeakerphoneOn(true);
            gameLayout.gameMessage("MicrophoneReady", "false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制内容到剪切板
     *
     * @param text 内容.
     */
    public void copyText(String text) {
        Log.d(TAG, "copyTextToSys >>> " + text);
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the clipboard content with the given text as plain text.
            clipboardManager.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册监听器.
     */
    public void registerReceiver() {
        // The flag-taking registration exists from API 26, so older versions use the two-argument
        // form. The init broadcast is not exported to other apps, while the battery one is a
        // system broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverRegistrar.registerReceiver(mainActivity, gameSuccessReceiver, new IntentFilter("com.game.jule.RenderView.init.success"), Context.RECEIVER_NOT_EXPORTED);
            // Battery change is a sticky broadcast, so the receiver gets the current state right
            // after registering. If init has not been handled yet, that first delivery is dropped.
            ReceiverRegistrar.registerReceiver(mainActivity, mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            mainActivity.registerReceiver(gameSuccessReceiver, new IntentFilter("com.game.jule.RenderView.init.success"));
            mainActivity.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * 解除注册监听器.
     */
    public void unregisterReceiver() {
        mainActivity.unregisterReceiver(gameSuccessReceiver);
        mainActivity.unregisterReceiver(mBatteryReceiver);
    }

    /**
     * 接收游戏信息的广播.
     */
    private class GameSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                double screenBrightness = getScreenBrightness(mainActivity);
                gameLayout.gameMessage("ScreenBright", Double.toString(screenBrightness));
                String cpuType = "";
                try {
                    cpuType = Build.CPU_ABI;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gameLayout.gameMessage("CpuType", cpuType);
                // The core count is always sent as N/A.
                gameLayout.gameMessage("CpuCoreNum", "N/A");
                // 获取总RAM
                long totalMemory = 0;
                try {
                    ActivityManager activityManager = (ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    activityManager.getMemoryInfo(memoryInfo);
                    // totalMem is in bytes; it stays 0 if the lookup fails.
                    totalMemory = memoryInfo.totalMem;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gameLayout.gameMessage("Memory", Long.toString(totalMemory));
                // 屏幕高度
                WindowManager windowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                // Real metrics give the full display size in pixels, and densityDpi the dots per
                // inch, all sent as decimal strings.
                display.getRealMetrics(metrics);
                gameLayout.gameMessage("ScreenHeight", Integer.toString(metrics.heightPixels));
                gameLayout.gameMessage("ScreenWidth", Integer.toString(metrics.widthPixels));
                gameLayout.gameMessage("Density", Integer.toString(metrics.densityDpi));
                String telecomOper = getSubscriptionOperatorType(mainActivity);
                gameLayout.gameMessage("TelecomOper", telecomOper);

                String tel = getTel(mainActivity);
                // Tel is sent only when a number is known. The other messages in this batch are
                // always sent, unless an earlier step throws and the outer catch skips the rest.
                if (null != tel) {
                    gameLayout.gameMessage("Tel", tel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is outside the outer try, so the flag is set even when a report above failed,
            // and battery reports can then start.
            initSuccess = true;
        }
    }

    /**
     * 接收电量信息的广播.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        /**
         * Last level sent. Because it starts at 0, a first reading of 0 is not sent.
         */
        private int lastLevel = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!initSuccess) {
                return;
            }
            final String action = intent.getAction();
            float batteryLevel = 0;
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Only a changed level is sent, and a zero scale is skipped to avoid dividing by
                // zero. Level 45 of scale 100 sends 0.45.
                if (lastLevel != level && scale != 0) {
                    batteryLevel = (float) (level * 1.0 / scale);
                    gameLayout.gameMessage("Battery", Float.toString(batteryLevel));
                    lastLevel = level;
                }
            }
        }
    }
}
