/*
 * Shows the launcher layout for three seconds, then starts MainActivity and finishes itself so the
 * back key does not return to the splash screen.
 */
package com.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.core.ResourceUtils;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(this, "launcher"));
        // The Handler binds to the main thread's looper, and the runnable fires after 3 * 1000 ms
        // even if the user has left the splash screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onSplashStop();
            }
        }, 3 * 1000);
    }


    public void onSplashStop() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        this.startActivity(intent);
        this.finish();
    }
}
