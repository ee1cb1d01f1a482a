/*
 * Builds the game screen as a frame with a full-size render view and, drawn over it, an input bar
 * holding a text field and a done button, and routes finished text from that bar into the render
 * view. When input ends, by the done button or by the field's own actions, a callback chain runs
 * from GameTextInputWrapper through GameTextEdit to processText below. That method sends key
 * events, the text bytes and a focus kill to the render view. The other public methods forward
 * lifecycle, message, frame-rate and keyboard calls to the render view or the field.
 */
package com.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GameLayout extends FrameLayout {
    private static final String TAG = "GamePlatform";
    public static final int ACTION_KEY_DOWN = 0;
    public static final int ACTION_KEY_UP = 1;
    public static final int KEY_CODE_DELETE = 8;
    public static final int KEY_CODE_A = 65;
    public static final int KEY_CODE_CTRL = 17;
    private GameTextEdit mGameTextEdit;
    private Button doneBtn;
    // renderView
    private RenderView mRenderView;
    private String mLanguage;

    @SuppressLint("ClickableViewAccessibility")
    public GameLayout(Context context, AttributeSet attrs, String language) {
        super(context, attrs);
        mLanguage = language;
        mContext = context;
        // initView must run first, and it needs mContext already set. setListener and
        // measureGamesize both use the views it creates.
        initView();
        // 设置一些监听
        setListener();
        // Needs mLanguage assigned, because it passes it to the render view.
        measureGamesize();
    }

    /**
     * 初始化view
     *
     * @param context  上下文.
     * @param language 语言.
     */
    public GameLayout(Context context, String language) {
        super(context);
        mContext = context;
        mLanguage = language;
        initView();
        // 设置一些监听
        setListener();
        measureGamesize();
    }

    private void measureGamesize() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics give the full display size, including the areas used by system bars.
        display.getRealMetrics(metrics);
        Log.d(TAG, "GameLayout renderViewOption() w = "+metrics.widthPixels+"; h = "+metrics.heightPixels);
        mRenderView.viewOption(metrics.widthPixels, metrics.heightPixels, "zhCN_Android", mLanguage);
    }

    private OnRenderViewFocusListener onRenderViewFocusListener;

    public void setOnRenderViewFocusListener(OnRenderViewFocusListener onRenderViewFocusListener) {
        this.onRenderViewFocusListener = onRenderViewFocusListener;
    }

    /**
     * 当前获取焦点的监听.
     */
    public interface OnRenderViewFocusListener {
        /**
         * renderView 获取焦点时回调.
         *
         * @param v 当前获取焦点的子控件.
         */
        void onHasFocus(View v);
    }

    /**
     * 设置相关的监听
     */
    public void setListener() {
        // 点击底部bar的done后的事件处理
        mGameTextEdit.setOnTextChanged(new GameTextEdit.OnTextChanged() {
            @Override
            public void processText(String text) {
                // Keys go out before the characters, each pressed then released: Ctrl down, A down
                // and up, Ctrl up, then delete down and up.
                mRenderView.onKey(KEY_CODE_CTRL, ACTION_KEY_DOWN);
                mRenderView.onKey(KEY_CODE_A, ACTION_KEY_DOWN);
                mRenderView.onKey(KEY_CODE_A, ACTION_KEY_UP);
                mRenderView.onKey(KEY_CODE_CTRL, ACTION_KEY_UP);
                // 清空文本.
                mRenderView.onKey(KEY_CODE_DELETE, ACTION_KEY_DOWN);
                mRenderView.onKey(KEY_CODE_DELETE, ACTION_KEY_UP);
                // 发送文本.
                mRenderView.onChar(text.getBytes(), text.getBytes().length);
                mRenderView.killFocus(true);
            }
        });

        // 点击done按钮
        doneBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent while the field still holds it. Then the bar and keyboard are
                // closed, and focus returns to the render view, which fires the focus listener
                // below.
                mGameTextEdit.processText();
                mGameTextEdit.closeSoftKeyboard();
                mRenderView.requestFocus();
            }
        });

        // 监听renderView获取焦点的事件
        mRenderView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus gains are reported, and only when a listener has been set.
                if (onRenderViewFocusListener == null) return;
                if (hasFocus) onRenderViewFocusListener.onHasFocus(v);
            }
        });
    }

    private Context mContext;

    /**
     * 初始化控件
     */
    private void initView() {

        // 根布局
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 渲染的view
        mRenderView = new RenderView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRenderView, params);
        // 布局
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(barParams);
        // The bar stays hidden until openSoftKeyboard shows it; closeSoftKeyboard hides it again.
        layout.setVisibility(GONE);
        // edittext
        mGameTextEdit = new GameTextEdit(mContext, layout);
        mGameTextEdit.setTextColor(Color.parseColor("#FF000000"));


        // Weight 1 gives the field whatever width the done button and the margins leave.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        textParams.setMargins(dip2px(24), 0, 0, 0);

        layout.addView(mGameTextEdit, textParams);

        doneBtn = new Button(mContext);
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        doneBtn.setText(ResourceUtils.getStringId(mContext, "editer_input_done"));
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        doneParams.setMargins(dip2px(6), dip2px(6), dip2px(24), 0);

        layout.addView(doneBtn, doneParams);
        // 设置背景
        layout.setBackground(editorShape());
        // Added after the render view, so the frame draws the bar on top of it.
        addView(layout);
        // option creates the wrapper that processText and the field's key and editor listeners
        // rely on, so it must run before any input is handled.
        mGameTextEdit.option();
        // setListener has not run yet, so any focus change from this call reaches no focus
        // listener.
        mRenderView.requestFocus();
    }

    /**
     * EditText的布局样式
     *
     * @return GradientDrawable
     */
    private GradientDrawable editorShape() {

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Radius and stroke width are raw pixels, so unlike the margins they do not scale with
        // density.
        gradientDrawable.setCornerRadius(4.0f);
        gradientDrawable.setColor(0xffffffff);
        gradientDrawable.setStroke(1, 0xffff9900);
        return gradientDrawable;
    }

    /**
     * 像素转换dp-px
     *
     * @param dipValue dp值.
     * @return px值.
     */
    private int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 24 dp at density 2.0 gives
        // 48.5, so 48 px; 6 dp at density 1.5 gives 9.5, so 9 px.
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 设置渲染view的宽和高等信息
     *
     * @param w        宽
     * @param h        高
     * @param dir      平台标识
     * @param language 语言
     */
    public void viewOption(int w, int h, String dir, String language) {
        // Can replace the size and the fixed platform string that measureGamesize sent at
        // construction.
        mRenderView.viewOption(w, h, dir, language);
    }

    /**
     * onResume
     */
    public void onResume() {
        // Each lifecycle call is passed straight to the render view; nothing is kept here.
        mRenderView.onResume();
    }

    /**
     * onStop
     */
    public void onStop() {
        mRenderView.onStop();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        mRenderView.onDestroy();
    }

    /**
     * 相关的message
     *
     * @param type 类型.
     * @param message 内容.
     */
    public void gameMessage(String type, String message) {
        mRenderView.gameMessage(type, message);
    }

    /**
     * 打开键盘，请求焦点
     * @param content 显示的文本
     * @param w 未使用
     * @param selection 光标位置
     * @param inputType 输入类型，2为数字，3为密码
     */
    public void openSoftKeyboard(String content, int w, int selection, int inputType) {
        // The field shows the bar and sets the text with the cursor clamped to the text length, so
        // selection 5 on "abc" becomes 3. It then asks for the keyboard after 200 ms.
        mGameTextEdit.openSoftKeyboard(content, w, selection, inputType);
    }

    /**
     * 关闭键盘
     */
    public void closeSoftKeyboard() {
        // Hides the bar and the keyboard without sending the text.
        mGameTextEdit.closeSoftKeyboard();
    }

    /**
     * 设置帧数
     * @param fps 配置帧数
     */
    public void setFPS(int fps) {
        mRenderView.setFPS(fps);
    }
}
