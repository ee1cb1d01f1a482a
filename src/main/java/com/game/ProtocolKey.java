/*
 * String constants shared by the SDK layer, native messages and preferences. It also holds a
 * process-wide flag that records whether the game reported finished initialisation.
 */
package com.game;

public class ProtocolKey {
    /**
     * The key MainActivity's channel listener checks before building the layout and the platform.
     */
    public static final String SDK_INIT_SUCCESS = "SDK_INIT_SUCCESS";
    public static final String ACTION_ChannelName = "ChannelName";
    public static final String ACTION_HasSDKExit  = "HasSDKExit";
    public static final String ACTION_IsBindIDCard= "IsBindIDCard";
    public static final String ACTION_LoginExtData = "LoginExtData";
    public static final String ACTION_LoginResponse = "LoginResponse";
    public static final String ACTION_PayExtData = "PayExtData";
    public static final String ACTION_EnterSvrLimit ="EnterSvrLimit";
    public static final String ACTION_IsAdult = "IsAdult";
    public static final String ACTION_Logout = "Logout";
    public static final String ACTION_Sub_ChannelName = "SubChannel";
    public static final String ACTION_LoginVerify = "LoginVerify";
    public static final String ACTION_GMMODE = "GMMode";

    public static final String SDK_CHANNEL_NAME = "Global";
    public static final String GAME = "sgdts";

    public static final String LANGUAGE_KEY = "Language";
    public static final String KEY_GAME = "game";
    public static final String KEY_PLATFORM = "platform";
    public static final String PLATFORM = "Android";
    /**
     * TRUE is the default reply that jniPlatformMessage returns.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    
    public static final String PrefsFile = "prefs.xml";

    /**
     * Starts as false and is set from the "GameInitSuccess" message. Because it is static, it
     * lasts until the process exits, which MainActivity.onDestroy forces.
     */
    private static Boolean GAME_INIT_STATUS = false;

    public static void setGameInitStatus(boolean status) {
        GAME_INIT_STATUS = status;
    }

    public static Boolean getGameInitStatus() {
        return GAME_INIT_STATUS;
    }

}
