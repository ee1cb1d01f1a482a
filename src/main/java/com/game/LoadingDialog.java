/*
 * Shows a dialog that cannot be cancelled and is built from the "launcher" layout. Each time it is
 * shown, its window is resized to the display's width and height so it covers the whole screen.
 */
package com.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.core.ResourceUtils;

public class LoadingDialog extends Dialog {

    private Activity context;

    public LoadingDialog(Activity context) {
        super(context,
                ResourceUtils.getStyleId(context, "loading_dialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context,
                ResourceUtils.getLayoutId(context, "launcher"), null);
        // MATCH_PARENT in both directions lets the content fill whatever window size changeSize
        // later sets.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(view, layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Copies the display's pixel width and height into the window attributes and applies them.
     */
    private void changeSize() {
        Window window = getWindow();
        Display display = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
    }

    @Override
    public void show() {
        super.show();
        // The resize runs after super.show() so that it applies to the window now on screen, and
        // it repeats on every show.
        changeSize();
    }
}
