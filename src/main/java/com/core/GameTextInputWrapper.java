/*
 * Turns the end of an edit in a GameTextEdit into one callback carrying the field's full text.
 * GameTextEdit registers it as the key and editor-action listener and installs the callback, which
 * passes the text on. processText can also be called directly, as the done button does.
 */
package com.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class GameTextInputWrapper implements TextWatcher, TextView.OnEditorActionListener, View.OnKeyListener {

    private static final String TAG = "GamePlatform";
    private OnTextChanged onTextChanged = null;
    private GameTextEdit mEditText;

    /**
     * 输入文本的通知
     */
    public interface OnTextChanged {
        /**
         * 文本处理.
         *
         * @param text 文本内容.
         */
        void processText(String text);
    }

    /**
     * 文本改变的自定义监听.
     *
     * @param textEditProxy 自定义的控件.
     */
    public GameTextInputWrapper(GameTextEdit textEditProxy) {
        mEditText = textEditProxy;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Log.d(TAG, "onEditorAction" + "actionId=" + actionId + "TextView=" + textView.toString() + "keyEvent =" + keyEvent);
        // DONE, SEND or an Enter key event each send the text. Returning false leaves the view's
        // own handling of the action to run as well.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            processText();
        } else if (actionId == EditorInfo.IME_ACTION_SEND) {
            processText();
        } else if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            processText();
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 点击back键的时候 软键盘会收起来
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                processText();
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null == s) return;
        Log.d(TAG, "afterTextChanged" + ">>>" + s.toString());
    }

    /**
     * 处理输入的内容
     */
    public void processText() {
        try {
            // Reads the text at call time, so each trigger sends whatever the field holds at that
            // moment.
            String str = mEditText.getText().toString();
            if (null == str) return;
            if (onTextChanged != null) {
                onTextChanged.processText(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置回调.
     *
     * @param onTextChanged 设置输入的回调.
     */
    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }
}
