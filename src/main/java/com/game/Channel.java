/*
 * Connects the game's MainActivity to SuperSDK. Game requests such as login, pay, stats events,
 * account binding and exit become SuperSDK.invoke calls, and the SDK's JSON callbacks become
 * key/value calls on the game's SDKListener. A successful init callback reads device and config
 * values into fields. extraData, syncChannelInfo and setToolsCoreConst later read those fields,
 * and setToolsCoreConst runs when the render-view init broadcast arrives. Login, logout and pay
 * callbacks set the menu flags, loginSwitch and the last payment amount, which later calls read.
 * Activity lifecycle events go to SuperSDK.lifecycle, and onDestroy unregisters the receiver that
 * the constructor registers.
 */
package com.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.core.Platform;
import com.core.ResourceUtils;
import com.core.WebViewActivity;
import com.supersdk.openapi.OnSuperSDKListener;
import com.supersdk.openapi.SuperSDK;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SuperSDK客户端调用
 */
public class Channel {
    private final static String TAG = "GamePlatform";
    /**
     * Sent unchanged as server_type in syncChannelInfo reports, as role_type in extraData reports,
     * and as ServerType and Extra7 by setToolsCoreConst.
     */
    private static final String ENV = "2";
    private MainActivity mainActivity = null;
    private Platform mPlatform = null;
    private SharedPreferences sharedPreferences = null;
    /**
     * Receives every result passed back to the game, as a key/value pair of strings; boolean
     * results arrive as the text "true" or "false".
     */
    private SDKListener sdkListener;
    /**
     * Built in the constructor but only handed to SuperSDK.init in onCreate, so the constructor
     * must run before onCreate.
     */
    private OnSuperSDKListener supersdklistener;
    /**
     * Registered once in the constructor and unregistered in onDestroy, so each Channel needs
     * exactly one onDestroy call.
     */
    private GameSuccessReceiver gameSuccessReceiver = null;
    // 退出变量
    private boolean hasLogout = false;
    /**
     * Set to true by the checkPAStatus callback when its code is 1; nothing in this class sets it
     * back to false.
     */
    private boolean paStatus = false;
    /**
     * This and the next two flags stay false until a successful login reads them from the SDK, so
     * the matching open* methods do nothing before login.
     */
    private boolean hasForum = false;
    private boolean hasUserCenter = false;
    private boolean hasCustomServer = false;
    /**
     * Set true by a successful logout callback; openLogin reads it and clears it, so only the
     * first login attempt after a logout takes the page-only path.
     */
    private boolean loginSwitch = false;
    /**
     * Money string from the latest openPay, in hundredths of the currency unit; payCallBack
     * converts it for ad tracking, and the default "0" gives "0.00".
     */
    private String tempMoney = "0";

    //SuperSDK回调字段
    private String clientIp = null;
    /**
     * Filled together with clientIp; region is taken from the lookup's "continent" field, not from
     * a region field.
     */
    private String country = null;
    private String region = null;
    /**
     * Set by initCallback, from the saved preference or else from the SDK; sent to the game as
     * SDK_INIT_SUCCESS and later as Language.
     */
    private String language = "";
    /**
     * This field and the following SDK values stay empty until getToolsCoreConst overwrites them
     * after a successful init.
     */
    private String opId = "";
    private String opGameId = "";
    private String deviceId = "";
    private String yzGameId = "";
    private String timeZone = "";
    /**
     * Stays null unless the SDK device info parses as JSON; setToolsCoreConst sends its device
     * block only when it is non-null.
     */
    private JSONObject deviceInfoJson = null;
    private String elvanoId = "";
    private String cpsId = "";
    /**
     * JSON key under which the login ticket is placed in LoginExtData.
     */
    private static final String KEY_TOKEN = "token";


    public interface SDKListener {
        void callback(String key, String val);
    }

    public void attachBaseContext(Context base) {
    }

    /**
     * Runs on the render-view init broadcast. It sends fixed flags, then setToolsCoreConst's
     * values, then two ad events. setToolsCoreConst only sends SDK values if initCallback has
     * already succeeded; otherwise the field defaults go out.
     */
    private class GameSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            sdkListener.callback("LoginVerify", "true");
            sdkListener.callback("ChannelName", "Global");
            sdkListener.callback("GMMode", "false");
            sdkListener.callback("HasSDKExit", "false");

            setToolsCoreConst();
            // 开始更新
            Map map = new HashMap();
            map.put("event_id", "ad_open");
            SuperSDK.invoke("advert", "track", map);
            map.clear();
            map.put("event_id", "ad_Start_update");
            SuperSDK.invoke("advert", "track", map);
        }
    }

    /**
     * Stores the activity and listener, opens the preferences file, registers the broadcast
     * receiver and builds the SDK listener. The SDK itself is not started until onCreate.
     */
    public Channel(MainActivity mainActivity, SDKListener sdkListener) {
        this.mainActivity = mainActivity;
        // The "Language" key in this file is shared by changeLanguage and initCallback.
        this.sharedPreferences = mainActivity.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);

        this.sdkListener = sdkListener;
        //add receiver
        gameSuccessReceiver = new GameSuccessReceiver();
        // The registerReceiver overload that takes flags is used from API 26 on;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending this broadcast to the receiver, and
        // older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mainActivity.registerReceiver(gameSuccessReceiver, new IntentFilter("com.game.jule.RenderView.init.success"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.mainActivity.registerReceiver(gameSuccessReceiver, new IntentFilter("com.game.jule.RenderView.init.success"));
        }


        supersdklistener = new OnSuperSDKListener() {
            @Override
            public void onSuperSDK(String moduleName, String funcName, String msg) {
                // Only platform callbacks and the tools IP lookup are acted on. Config and elvano
                // callbacks, store review, and hasLogout are received but ignored.
                Log.d(TAG, "moduleName：" + moduleName + "\nfuncName：" + funcName + "\nresult：" + msg);

                // Callbacks are routed by module name first, then by function name.
                if ("platform".equals(moduleName)) {
                    resolve(funcName, msg);
                } else if ("tools".equals(moduleName)) {
                    if ("getClientIPInfo".equals(funcName)) {
                        getClientIPInfo(msg);
                    } else if ("getStoreReview".equals(funcName)) {
                    }
                } else if ("config".equals(moduleName)) {
                } else if ("elvano".equals(moduleName)) {
                }
            }

            // Maps each platform function name to its handler; unknown names fall through without
            // effect. accountInfoJson and showAccountLinkJson both forward the raw message
            // unchanged as HasBindAccount.
            private void resolve(String funcName, String msg) {

                if ("init".equals(funcName)) {
                    initCallback(msg);
                } else if ("login".equals(funcName)) {
                    loginCallBack(msg);
                } else if ("logout".equals(funcName)) {
                    logoutCallBack(msg);//注销回调
                } else if ("hasLogout".equals(funcName)) {
                } else if ("pay".equals(funcName)) {
                    payCallBack(msg);
                } else if ("checkPAStatus".equals(funcName)) {
                    paCallBack(msg);
                } else if ("exit".equals(funcName)) {
                    exitCallBack(msg);
                } else if ("getProductsInfoJson".equals(funcName)) {
                    getProductsInfoJson(msg);
                } else if ("accountInfoJson".equals(funcName)) {
                    sdkListener.callback("HasBindAccount", msg);
                } else if ("showAccountLinkJson".equals(funcName)) {
                    sdkListener.callback("HasBindAccount", msg);
                }
            }

            // Passes the SDK's product JSON to the game unparsed, under the key GooglePay.
            private void getProductsInfoJson(String msg) {
                sdkListener.callback("GooglePay", msg);
            }

            // On code 1, two ad events are tracked: ad_pay with the amount from tempMoney, then
            // ad_payaf with value "1". Other codes track nothing. A message that is not JSON, or a
            // non-integer tempMoney, throws before any track call, and the exception is only
            // printed.
            private void payCallBack(String msg) {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    if (msgJson.getInt("code") == 1) {
                        //广告平台-支付
                        Map map = new HashMap();
                        map.put("event_id", "ad_pay");
                        // Example: tempMoney "699" gives 699 / 100.0. BigDecimal of that double is
                        // slightly above 6.99, and scale 2 with HALF_UP yields "6.99".
                        double f = (Integer.parseInt(tempMoney) / 100.0);

                        map.put("event_value", new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                        SuperSDK.invoke("advert", "track", map);

                        map.clear();
                        map.put("event_id", "ad_payaf");
                        map.put("event_value", "1");
                        SuperSDK.invoke("advert", "track", map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            private void paCallBack(String msg) {
                try {
                    JSONObject msgJson = new JSONObject(msg);
                    if (msgJson.getInt("code") == 1) {
                        paStatus = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Code 1 finishes the activity and exits the VM; code 105 finishes the activity if
            // present and kills the process. Any other code is logged as cancelled and the game
            // keeps running. A message without "code" throws, and the exception is only printed.
            private void exitCallBack(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Channel.this.mainActivity.finish();
                        System.exit(0);
                    } else if (code == 105) {
                        if (null != Channel.this.mainActivity) {
                            Channel.this.mainActivity.finish();
                        }

                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        Log.d("supersdk", "退出取消：" + code + ", " + jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On code 1, loginSwitch is set so the next openLogin only opens the login page. The
            // game then receives LoginResponse "false" before Logout "true". Other codes are only
            // logged.
            private void logoutCallBack(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        //通知游戏注销成功
                        loginSwitch = true;
                        Channel.this.sdkListener.callback("LoginResponse", "false");

                        Channel.this.sdkListener.callback("Logout", "true");
                    } else {
                        Log.d(TAG, "注销失败：" + code + ", " + jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On code 1, the 10240 step is reported and data.osdk_ticket is read. The ticket is
            // wrapped in a JSON object with fixed game and platform values and sent as
            // LoginExtData before LoginResponse "true". After that, account info is requested and
            // the menu flags are read. If data or the ticket is absent, the exception is caught
            // after the 10240 report, so the game gets no LoginResponse.
            private void loginCallBack(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("code");
                    if (1 == code) {
                        Channel.this.extraData("10240", "supersdk登录回调成功", "0");
                        JSONObject data = jsonObject.getJSONObject("data");
                        String ticket = data.getString("osdk_ticket");
                        Log.e(TAG, "token received");
                        JSONObject loginExtData = new JSONObject();
                        loginExtData.put("game", "sgdts");
                        loginExtData.put("platform", "Android");
                        loginExtData.put(KEY_TOKEN, ticket);
                        Channel.this.sdkListener.callback("LoginExtData", loginExtData.toString());
                        Channel.this.sdkListener.callback("LoginResponse", "true");
                        //查询账号信息
                        queryAccountInfo();
                        // ----------------------------处理游戏内菜单的显隐----------------------
                        hasForum = SuperSDK.invokeBool("platform", "hasForum", null);
                        // These flags are read only after a successful login; openForum,
                        // openUserCenter and openCustomerService are gated on them.
                        hasUserCenter = SuperSDK.invokeBool("platform", "hasUserCenter", null);
                        hasCustomServer = SuperSDK.invokeBool("platform", "hasCustomerService", null);

                        // ----------------------------处理游戏内菜单的显隐----------------------

                    } else if (26 == code) {
                        // Code 26 and every other failure code report the same 10250 step; the SDK
                        // message is read but not passed to the game.
                        Channel.this.extraData("10250", "supersdk登录回调失败", "0");
                        String message = jsonObject.getString("msg");
                    } else {
                        Channel.this.extraData("10250", "supersdk登录回调失败", "0");
                        String message = jsonObject.getString("msg");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //查询账号信息
            private void queryAccountInfo() {
                // Asks for account info with the account masked; the answer comes back as the
                // accountInfoJson platform callback, which the game receives as HasBindAccount.
                Map map = new HashMap();
                map.put("isMask", true); //隐藏账号
                SuperSDK.invoke("platform", "accountInfoJson", map);
            }

            // Code 1 starts the IP lookup and reads the SDK values, sends two stats reports,
            // resolves the language and signals SDK_INIT_SUCCESS. Any other code, or any exception
            // along the way, goes to sdk_init_fail, which ends the process.
            private void initCallback(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Log.d(TAG, "初始化成功");
                        // getClientIPInfo handles the answer when the tools callback arrives.
                        SuperSDK.invoke("tools", "getClientIPInfo", null);
                        // Must run before the extraData reports below, so that those reports carry
                        // deviceId and opId.
                        getToolsCoreConst();

                        //启动游戏
                        Channel.this.extraData("10010", "启动游戏", "1");
                        //supersdk初始化成功
                        Channel.this.extraData("10020", "supersdk初始化成功", "1");
                        // A language saved by changeLanguage wins. Otherwise the SDK language is
                        // used in lower case, and a null or empty result falls back to "en-us".
                        language = Channel.this.sharedPreferences.getString("Language", "");
                        if ("".equals(language)) {
                            language = SuperSDK.invokeString("tools", "getLanguage", null);
                            Log.d(TAG, "sdkLanguage = " + language);
                            if (language == null || language.length() == 0) {
                                language = "en-us";
                            }
                            language = language.toLowerCase();
                        }
                        // Example: with no saved choice and an SDK language of "EN-US", the game
                        // receives "en-us".
                        Channel.this.sdkListener.callback("SDK_INIT_SUCCESS", language);
                    } else {
                        Log.d(TAG, "初始化失败，请重启游戏：" + code + ", " + jsonObject.getString("msg"));
                        sdk_init_fail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sdk_init_fail();
                }
            }

            // Reports the launch step and the init-failure step, shows a long toast from the
            // sdk_init_fail string resource, finishes the activity and exits the VM.
            private void sdk_init_fail() {
                //启动游戏
                Channel.this.extraData("10010", "启动游戏", "1");
                //supersdk初始化失败
                Channel.this.extraData("10030", "supersdk初始化失败", "0");
                Toast.makeText(Channel.this.mainActivity, ResourceUtils.getStringId(Channel.this.mainActivity, "sdk_init_fail"), Toast.LENGTH_LONG).show();
                Channel.this.mainActivity.finish();
                System.exit(0);
            }
        };
    }

    public void onCreate(Bundle bundle) {
        // Starts the SDK with the listener built in the constructor; the init result returns as
        // the platform "init" callback.
        SuperSDK.init(mainActivity, supersdklistener);
    }

    /**
     * Synchronized so that checking and clearing loginSwitch happen together. After a logout, only
     * openLoginPage is invoked, directly on the calling thread. Otherwise openLoginPage and then
     * login are posted to the UI thread.
     */
    public synchronized void openLogin() {
        Log.e(TAG, "public synchronized void openLogin " + loginSwitch);
        if (loginSwitch) {
            loginSwitch = false;
            SuperSDK.invoke("platform", "openLoginPage", null);
        } else {
            mainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    SuperSDK.invoke("platform", "openLoginPage", null);
                    SuperSDK.invoke("platform", "login", null);
                }
            });
        }
    }

    /**
     * 支付
     */
    public void openPay(final String fields) {
        // Runs on the UI thread. Every listed key is read with getString, so a single absent key
        // throws, is caught, and no pay call is made. tempMoney is updated before the price
        // conversion, so a non-numeric money value still replaces it.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, fields);
                try {
                    JSONObject payJson = new JSONObject(fields);
                    String userId = payJson.getString("userID");
                    String orderId = payJson.getString("orderID");
                    String productId = payJson.getString("productId");
                    String productName = payJson.getString("productName");
                    String money = payJson.getString("money");
                    // Kept so that payCallBack can report the amount once the SDK answers.
                    tempMoney = money;
                    String productDesc = payJson.getString("productDesc");
                    String pointRate = payJson.getString("pointRate");
                    String pointName = payJson.getString("pointName");
                    String gameData = payJson.getString("gameData");

                    JSONObject payExtraJson = new JSONObject();
                    payExtraJson.put("orderId", orderId);
                    payExtraJson.put("platform", "Android");
                    payExtraJson.put("game", "sgdts");
                    payExtraJson.put("userId", userId);
                    payExtraJson.put("gameData", gameData);

                    Map map = new HashMap();
                    // Example: money "600" becomes price "6.00". The order id, user id and game
                    // data travel to the SDK inside payExtra as a JSON string.
                    double f = (Integer.parseInt(money) / 100.0);
                    map.put("price", new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                    map.put("productId", productId);
                    map.put("productName", productName);
                    map.put("productDesc", productDesc);
                    map.put("pointRate", pointRate);
                    map.put("pointName", pointName);
                    map.put("orderTitle", productName);
                    map.put("payExtra", payExtraJson.toString());

                    SuperSDK.invoke("platform", "pay", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 统计游戏数据的信息
    public void syncChannelInfo(final String fields) {
        // Runs on the UI thread. SDKLoginSuccess events are dropped, and UpdaterEvent events
        // become a single extraData report. All other events are split by eventType: Platform5
        // goes to the platform, xsdk and stats calls, Platform4 goes to ad tracking, and any other
        // type sends nothing.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("syncChannelInfo", fields);
                try {
                    // 初始化参数
                    JSONObject jsonObject = new JSONObject(fields);
                    // eventType and eventName are required; if either is absent, the exception is
                    // caught and nothing is sent.
                    String eventType = jsonObject.getString("eventType");
                    String eventName = jsonObject.getString("eventName");
                    if ("SDKLoginSuccess".equals(eventName)) {
                        return;
                    }
                    if ("UpdaterEvent".equals(eventName)) {
                        String nEventID = jsonObject.optString("nEventID");
                        String bKeyStep = jsonObject.optString("bKeyStep");
                        Channel.this.extraData(nEventID, eventType, bKeyStep);
                        return;
                    }
                    // Role fields are optional; optString turns an absent key into "".
                    String userId = jsonObject.optString("userId");
                    String roleId = jsonObject.optString("roleId");
                    String roleName = jsonObject.optString("roleName");
                    String roleLevel = jsonObject.optString("roleLevel");
                    String roleVipLevel = jsonObject.optString("roleVipLevel");
                    String serverId = jsonObject.optString("serverId");
                    String serverName = jsonObject.optString("serverName");
                    String tongName = jsonObject.optString("tongName");
                    String roleUnionId = jsonObject.optString("roleUnionId");
                    String createTime = jsonObject.optString("createTime");
                    String currentTime = jsonObject.optString("currentTime");
                    String roleType = jsonObject.optString("roleType");
                    String gender = jsonObject.optString("gender");
                    String roleTypeName = jsonObject.optString("roleTypeName");
                    String battlePower = jsonObject.optString("battlePower");
                    String friendsInfo = jsonObject.optString("friendsInfo");
                    String openServerTime = jsonObject.optString("openServerTime");
                    String balance = jsonObject.optString("balance");
                    String isNewPlayer = jsonObject.optString("isNewPlayer");

                    Map map = new HashMap();
                    map.put("role_id", roleId);
                    map.put("role_name", roleName);
                    map.put("level", roleLevel);
                    map.put("vip_grade", roleVipLevel);
                    map.put("server_id", serverId);
                    map.put("server_name", serverName);
                    map.put("opSid", serverId);
                    map.put("roleCreateTime", createTime);
                    map.put("professionid", roleType);
                    map.put("profession", roleTypeName);
                    map.put("gender", gender);
                    map.put("power", battlePower);
                    map.put("balance", balance);
                    // An empty union id is sent as "1".
                    map.put("partyid", "".equals(roleUnionId) ? "1" : roleUnionId);
                    map.put("partyname", tongName);
                    map.put("friendlist", friendsInfo);
                    map.put("isNewPlayer", isNewPlayer);
                    // Each matched event name goes both to the platform module and to the xsdk
                    // module. levelUp maps to the xsdk name updateRole. sever_choose sends
                    // nothing, and enter_mainscene only opens the home page.
                    if ("Platform5".equals(eventType)) { //XSDKStats
                        Map xsdkMap = new HashMap();
                        xsdkMap.put("opid", opId);
                        xsdkMap.put("yz_game_id", yzGameId);
                        xsdkMap.put("osdk_user_id", userId);
                        xsdkMap.put("extend", "");
                        xsdkMap.put("level", roleLevel);
                        xsdkMap.put("role_id", roleId);
                        xsdkMap.put("role_name", roleName);
                        xsdkMap.put("server_id", serverId);
                        xsdkMap.put("vip_grade", roleVipLevel);
                        xsdkMap.put("roleCreateTime", createTime);

                        if ("enterGame".equals(eventName)) {
                            SuperSDK.invoke("platform", "enterGame", map);
                            SuperSDK.invoke("xsdk", "enterGame", xsdkMap);
                        } else if ("createRole".equals(eventName)) {
                            SuperSDK.invoke("platform", "createRole", map);
                            SuperSDK.invoke("xsdk", "createRole", xsdkMap);
                        } else if ("levelUp".equals(eventName)) {
                            SuperSDK.invoke("platform", "levelUp", map);
                            SuperSDK.invoke("xsdk", "updateRole", xsdkMap);
                        } else if ("sever_choose".equals(eventName)) {
                        } else if ("enter_mainscene".equals(eventName)) {
                            SuperSDK.invoke("platform", "openHomePage", null);
                        }
                        // Sent for every Platform5 event, whatever its name. The opid and opgameid
                        // values come from the event's extra5 and extra6 fields, not from the SDK
                        // values in the opId and opGameId fields.
                        Map statsMap = new HashMap();
                        statsMap.put("event_id", jsonObject.optString("eventId"));
                        statsMap.put("event_label", "SuperSDK_ClientReport");
                        statsMap.put("desc", jsonObject.optString("loadingStep"));
                        statsMap.put("stack", "stack");
                        JSONObject extra = new JSONObject();
                        try {
                            extra.put("eventname", "clientreport");
                            extra.put("extra_event_id", jsonObject.optString("eventId"));
                            extra.put("channel_id", jsonObject.optString("channelId"));
                            extra.put("client_ip", clientIp);
                            extra.put("opid", jsonObject.optString("extra5"));
                            extra.put("opgameid", jsonObject.optString("extra6"));
                            extra.put("server_id", serverId);
                            extra.put("server_type", ENV);
                            extra.put("account", userId);
                            extra.put("account_register_time", jsonObject.optString("accountRegtime"));
                            extra.put("account_first_ingame_time", jsonObject.optString("accountFirstInGameTime"));
                            extra.put("role_id", roleId);
                            extra.put("role_name", roleName);
                            extra.put("level", roleLevel);
                            extra.put("vip_level", roleVipLevel);
                            extra.put("role_register_time", createTime);
                            extra.put("role_power", battlePower);
                            extra.put("role_union_id", roleUnionId);
                            extra.put("role_paid", jsonObject.optString("rolePaid"));
                            extra.put("role_type", jsonObject.optString("extra7"));
                            extra.put("ad_user", "0");
                            extra.put("loading_step", jsonObject.optString("loadingStep"));
                            extra.put("is_key_loading_step", jsonObject.optString("bKeyStep"));
                            extra.put("extra_1", deviceId);
                            extra.put("extra_2", "");
                            extra.put("extra_3", "");
                            extra.put("extra_4", "");
                            extra.put("extra_5", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        statsMap.put("extra", extra);
                        SuperSDK.invoke("stats", "reportCustomData", statsMap);
                    } else if ("Platform4".equals(eventType)) {    //广告平台
                        Map adMap = new HashMap();
                        // Example: ad_onlevel20 tracks ad_finishguide first; event_id is then
                        // overwritten with ad_onlevel20 and tracked a second time on the same map.
                        if ("ad_login".equals(eventName) || "ad_createrole".equals(eventName)) {
                            adMap.put("event_value", userId);
                        } else if ("ad_levelup".equals(eventName)) {
                            adMap.put("event_value", roleLevel);
                        } else if ("ad_onlevel20".equals(eventName)) {
                            adMap.put("event_id", "ad_finishguide");
                            SuperSDK.invoke("advert", "track", adMap);
                        }
                        adMap.put("event_id", eventName);
                        SuperSDK.invoke("advert", "track", adMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Builds a stats report that carries only the event id, step text, key-step flag, client IP,
     * opId and deviceId; all role and account fields are empty. ENV goes into role_type here, and
     * server_type is left empty.
     */
    private void extraData(String eventId, String eventType, String bKeyStep) {
        Map statsMap = new HashMap();
        statsMap.put("event_id", eventId);
        statsMap.put("event_label", "SuperSDK_ClientReport");
        statsMap.put("desc", eventType);
        statsMap.put("stack", "stack");
        JSONObject extra = new JSONObject();
        try {
            extra.put("eventname", "clientreport");
            extra.put("extra_event_id", eventId);
            extra.put("channel_id", "");
            extra.put("client_ip", clientIp);
            extra.put("opid", opId);
            extra.put("opgameid", "");
            extra.put("server_id", "");
            extra.put("server_type", "");
            extra.put("account", "");
            extra.put("account_register_time", "");
            extra.put("account_first_ingame_time", "");
            extra.put("role_id", "");
            extra.put("role_name", "");
            extra.put("level", "");
            extra.put("vip_level", "");
            extra.put("role_register_time", "");
            extra.put("role_power", "");
            extra.put("role_union_id", "");
            extra.put("role_paid", "");
            extra.put("role_type", ENV);
            extra.put("ad_user", "");
            extra.put("loading_step", eventType);
            extra.put("is_key_loading_step", bKeyStep);
            extra.put("extra_1", deviceId);
            extra.put("extra_2", "");
            extra.put("extra_3", "");
            extra.put("extra_4", "");
            extra.put("extra_5", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        statsMap.put("extra", extra);
        Log.d(TAG + "-extraData", "eventId=" + eventId + ";loadingStep=" + eventType + ";bkeystep=" + bKeyStep);
        SuperSDK.invoke("stats", "reportCustomData", statsMap);
    }

    /**
     * The result comes back through logoutCallBack, which sets loginSwitch on success.
     */
    protected void logout() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDK.invoke("platform", "logout", null);
            }
        });
    }

    /**
     * Does not call the SDK; it only sends Back "true" to the game. The SDK exit flow starts from
     * exitGame.
     */
    protected void exit() {
        this.sdkListener.callback("Back", "true");
    }

    /**
     * Same as logout, so the next openLogin after a successful logout takes the page-only path.
     */
    protected void switchAccount() {
        logout();
    }

    //切语言
    public void changeLanguage(String lang) {
        // commit writes the choice synchronously, but it only takes effect at the next
        // initCallback; the current language field and the Language value sent by
        // setToolsCoreConst stay unchanged.
        try {
            SharedPreferences.Editor editor = this.sharedPreferences.edit();
            editor.putString("Language", lang);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开客服中心
    public void openCustomerSystem(String data) {
        // The flag is checked inside the UI-thread task, so a login that completes before the task
        // runs is still seen.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasCustomServer) {
                    SuperSDK.invoke("platform", "openCustomerService", null);
                }
            }
        });
    }

    //打开玩家中心
    public void openUserSystem(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasUserCenter) {
                    SuperSDK.invoke("platform", "openUserCenter", null);
                }
            }
        });
    }

    //打开论坛
    public void openCommunitySystem(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasForum) {
                    SuperSDK.invoke("platform", "openForum", null);
                }
            }
        });
    }


    public void openQuestionWeb(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    //分享
    public void openShare(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public void openAppReview(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDK.invoke("platform", "getStoreReview", null);
            }
        });
    }

    public void syncSDKExtData(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * A null URL is ignored and surrounding spaces are trimmed. If no app can handle the view
     * intent, the exception is caught and only printed.
     */
    public void openURL(final String url) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != url) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url.trim()));
                        mainActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the content string to WebViewActivity as the "data" extra; how it is shown is up to
     * that activity.
     */
    public void openWebView(final String content) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent activityIntent = new Intent();
                    activityIntent.setClass(mainActivity, WebViewActivity.class);
                    activityIntent.putExtra("data", content);
                    mainActivity.startActivity(activityIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The SDK result is handled by exitCallBack, which may end the process or only log a
     * cancellation.
     */
    public void exitGame(String data) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SuperSDK.invoke("platform", "exit", null);
            }
        });
    }

    /**
     * The product list is passed to the SDK unchanged; the reply returns to the game as GooglePay.
     */
    public void getGooglePayInfo(final String value) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map map = new HashMap();
                    //商品信息
                    map.put("products", value);
                    SuperSDK.invoke("platform", "getProductsInfoJson", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Invoked on the calling thread, not posted to the UI thread; the result reaches the game as
     * HasBindAccount.
     */
    public void bindAccount(String bindType) {
        Map params = new HashMap();
        params.put("bindType", bindType);
        SuperSDK.invoke("platform", "showAccountLinkJson", params);
    }


    /**
     * The device block is sent only when the device info parsed. Null IP, country, region and SDK
     * language are sent as "". Language is the stored choice, while Extra1 re-reads the SDK
     * language on every call.
     */
    private void setToolsCoreConst() {
        sdkListener.callback("Language", language);
        String sdkLanguage = SuperSDK.invokeString("tools", "getLanguage", null);
        sdkListener.callback("Extra1", null == sdkLanguage ? "" : sdkLanguage.toLowerCase());
        sdkListener.callback("GameID", yzGameId);
        // Local time from the device default zone, formatted as year/month/day with a 24-hour
        // clock.
        sdkListener.callback("CreateTimeLocal", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        sdkListener.callback("TimeZone", timeZone);
        sdkListener.callback("Extra4", deviceId);
        // Example: an opId of "12" is sent as "300_12".
        sdkListener.callback("SubChannel", "300_" + opId);
        if (null != deviceInfoJson) {
            sdkListener.callback("Extra3", deviceInfoJson.optString("device_name"));
            sdkListener.callback("JailBreak", deviceInfoJson.optString("jailbreak"));
            sdkListener.callback("NetState", deviceInfoJson.optString("net_type"));
            sdkListener.callback("TelecomOper", deviceInfoJson.optString("net_operator"));
            sdkListener.callback("OSVersion", deviceInfoJson.optString("os"));
            sdkListener.callback("Model", deviceInfoJson.optString("model"));
            sdkListener.callback("Factory", deviceInfoJson.optString("factory"));
            sdkListener.callback("Tel", deviceInfoJson.optString("phone_number"));
            sdkListener.callback("Resolution", deviceInfoJson.optString("resolution"));
            sdkListener.callback("IsNotify", deviceInfoJson.optString("is_notify"));
            sdkListener.callback("TotalMemSize", deviceInfoJson.optString("total_mem_size"));
            sdkListener.callback("AvailabelMemSize", deviceInfoJson.optString("available_mem_size"));
            sdkListener.callback("TotalDiskSize", deviceInfoJson.optString("total_disk_size"));
            sdkListener.callback("AvailabelDiskSize", deviceInfoJson.optString("available_disk_size"));
            sdkListener.callback("IsVpn", deviceInfoJson.optString("is_vpn"));
            sdkListener.callback("Extra9", deviceInfoJson.optString("yz_ad_id"));
            sdkListener.callback("Extra5", opId);
            sdkListener.callback("Extra6", opGameId);
            sdkListener.callback("ServerType", ENV);
            sdkListener.callback("Extra7", ENV);
            sdkListener.callback("Extra8", elvanoId);
            sdkListener.callback("ChannelID", cpsId);
        }
        // getClientIPInfo sends these same three keys, so whichever of the two runs later decides
        // the value the game keeps.
        sdkListener.callback("ClientIP", null == this.clientIp ? "" : this.clientIp);
        sdkListener.callback("Country", null == this.country ? "" : this.country);
        sdkListener.callback("Region", null == this.region ? "" : this.region);
    }

    /**
     * 获取SDK设备与配置信息
     */
    private void getToolsCoreConst() {
        // If the info is not valid JSON, deviceInfoJson keeps its previous value, which is null on
        // the first call, and setToolsCoreConst then skips the device block.
        String info = SuperSDK.invokeString("stats", "getDeviceInfo", null);
        Log.e("SuperSDK_deviceInfo", info);
        try {
            deviceInfoJson = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map map = new HashMap();
        map.put("key", "yz_game_id");
        yzGameId = SuperSDK.invokeString("config", "getValue", map);
        try {
            // Short name of the default zone's standard time, such as "GMT+08:00"; a failure
            // leaves timeZone as "".
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceId = SuperSDK.invokeString("tools", "getNewDeviceId", null);

        // opid and opgameid are read from the elvano module, while yz_game_id is read from the
        // config module.
        Map map1 = new HashMap();
        map1.put("key", "opid");
        opId = SuperSDK.invokeString("elvano", "getValue", map1);
        Map map2 = new HashMap();
        map2.put("key", "opgameid");
        opGameId = SuperSDK.invokeString("elvano", "getValue", map2);
        elvanoId = SuperSDK.invokeString("tools", "getElvanoId", null);
        cpsId = SuperSDK.invokeString("tools", "getCpsId", null);

        // Read only for the log; the value is not stored.
        String collectionData = SuperSDK.invokeString("tools", "getCollectionData", null);
        Log.e("SuperSDK_collectionData", collectionData);
    }

    //---------生命周期监听start
    public void onStart() {
        // These lifecycle methods only forward each Activity event to SuperSDK.lifecycle, so the
        // activity must call them from its matching callbacks.
        SuperSDK.lifecycle.onStart();
    }


    public void onRestart() {
        SuperSDK.lifecycle.onRestart();
    }


    public void onResume() {
        SuperSDK.lifecycle.onResume();
    }


    public void onPause() {
        SuperSDK.lifecycle.onPause();
    }


    public void onStop() {
        SuperSDK.lifecycle.onStop();
    }


    public void onNewIntent(Intent intent) {
        SuperSDK.lifecycle.onNewIntent(intent);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuperSDK.lifecycle.onActivityResult(requestCode, resultCode, data);
    }


    public void onSaveInstanceState(Bundle outState) {
        SuperSDK.lifecycle.onSaveInstanceState(outState);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    public void onConfigurationChanged(Configuration newConfig) {
        SuperSDK.lifecycle.onConfigurationChanged(newConfig);
    }


    public void onDestroy() {
        // The receiver is unregistered before the SDK is torn down; a second call would try to
        // unregister a receiver that is no longer registered.
        mainActivity.unregisterReceiver(gameSuccessReceiver);
        SuperSDK.lifecycle.onDestroy();
    }


    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onBackPressed() {
    }
    //---------生命周期监听end

    // 获取ip信息
    private void getClientIPInfo(String msg) {
        // Expects code, msg and data at the top level, where data is itself a JSON string holding
        // an inner "data" object with ip, country and continent. After a successful parse,
        // optString makes absent values "" rather than null. Any parse failure leaves the previous
        // values in place.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("msg");
            String data = jsonObject.getString("data");
            if (1 == code) {
                if (null != sdkListener) {
                    JSONObject dataJson = new JSONObject(data);
                    clientIp = dataJson.getJSONObject("data").optString("ip");
                    country = dataJson.getJSONObject("data").optString("country");
                    region = dataJson.getJSONObject("data").optString("continent");
                    sdkListener.callback("ClientIP", null == clientIp ? "" : clientIp);
                    sdkListener.callback("Country", null == country ? "" : country);
                    sdkListener.callback("Region", null == region ? "" : region);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
