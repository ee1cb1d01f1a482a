// Stand-in for the SuperSDK jar: the callback interface through which the SDK answers the game.
package com.supersdk.openapi;

/**
 * Receives the SDK's answers, on the main thread.
 */
public interface OnSuperSDKListener {

    /**
     * @param moduleName module that answers, e.g. "platform" or "tools"
     * @param funcName   function that answers, e.g. "login"
     * @param msg        answer as JSON text, e.g. {"code":1,"msg":"..."}
     */
    void onSuperSDK(String moduleName, String funcName, String msg);
}
