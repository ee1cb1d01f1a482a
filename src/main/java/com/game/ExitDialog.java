/*
 * Shows a confirmation dialog built from resources looked up by name at run time. Its confirm
 * button finishes the owning activity and then kills the current process. Its cancel button only
 * dismisses the dialog.
 */
package com.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.ResourceUtils;

public class ExitDialog extends Dialog {

    private Activity context;

    public ExitDialog(Activity context) {
        super(context,
                ResourceUtils.getStyleId(context, "loading_dialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context,
                ResourceUtils.getLayoutId(context, "game_exit_dialog"), null);
        setContentView(view);
        // The back key and outside touches are both ignored, so only the two buttons can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView ok = view.findViewById(ResourceUtils.getId(context, "game_exit_btn_ok"));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The activity is finished before the process is killed, so it gets its finish
                // call before the process ends and nothing afterwards runs.
                context.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        TextView cancel = view.findViewById(ResourceUtils.getId(context, "game_exit_btn_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
