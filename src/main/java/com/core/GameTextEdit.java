package com.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Single-line input field inside the input bar. It shows and hides its parent group together with
 * the soft keyboard.
 */
public class GameTextEdit extends AppCompatEditText {
    private GameTextInputWrapper mTextInputWrapper = null;
    private OnTextChanged onTextChanged = null;
    private ViewGroup editorGroup = null;

    /**
     * 设置输入的回调
     *
     * @param onTextChanged 输入的回调
     */
    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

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
     * 构造方法.
     *
     * @param context 上下文.
     * @param attrs   属性.
     */
    public GameTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * 构造方法.
     *
     * @param context  上下文.
     * @param attrs    属性.
     * @param defStyle 样式.
     */
    public GameTextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法.
     *
     * @param context    上下文.
     * @param editorGroup 父控件.
     */
    public GameTextEdit(Context context, ViewGroup editorGroup) {
        super(context);
        this.editorGroup = editorGroup;
    }

    /**
     * 构造方法.
     *
     * @param context  上下文.
     * @param attrs    属性.
     * @param defStyle 样式.
     * @param editorGroup 父控件.
     */
    public GameTextEdit(Context context, ViewGroup editorGroup, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.editorGroup = editorGroup;
    }


    /**
     * 设置控件属性
     */
    public void option() {
        // editorGroup is set only by the constructors that take a parent. option(),
        // openSoftKeyboard() and closeSoftKeyboard() all need it.
        editorGroup.setVisibility(GONE);
        // 不使用全屏编辑界面，键盘显示done
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // 单行
        setSingleLine();
        // 设置输入内容的监听
        mTextInputWrapper = new GameTextInputWrapper(this);
        // 在输入的文字发生改变的时候
        mTextInputWrapper.setOnTextChanged(new GameTextInputWrapper.OnTextChanged() {
            @Override
            public void processText(String text) {
                if (onTextChanged != null) {
                    onTextChanged.processText(text);
                }
            }
        });
        setOnKeyListener(mTextInputWrapper);
        setOnEditorActionListener(mTextInputWrapper);
    }


    /**
     * 打开软键盘
     *
     * @param content   输入框的默认文字
     * @param width     未使用
     * @param selection 光标位置
     * @param inputMode 输入模式
     */
    public void openSoftKeyboard(String content, int width, int selection, int inputMode) {
        editorGroup.setVisibility(VISIBLE);
        // 输入类型.
        switch (inputMode) {
            // Modes 0, 1 and any unknown value all give plain text.
            case 0:
                setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case 1:
                setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case 2:
                setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                break;
            case 3:
                setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
        }
        setText(content);
        // content must not be null. A selection past the end is clamped: "abc" with selection 10
        // puts the cursor at 3.
        int textLength = content.length();
        setSelection(selection > textLength ? textLength : selection);
        // 请求焦点
        requestFocus();
        requestFocusFromTouch();
        // 200毫秒以后弹出键盘
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(GameTextEdit.this, 0);
                }
            }
        }, 200);
    }

    /**
     * 关闭软键盘
     */
    public void closeSoftKeyboard() {
        // The bar is hidden before the keyboard is dismissed.
        editorGroup.setVisibility(GONE);
        // 关闭键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * 手动处理输入的内容
     */
    public void processText() {
        // The wrapper exists only after option(), so until then this does nothing.
        if (mTextInputWrapper != null) {
            mTextInputWrapper.processText();
        }
    }
}
