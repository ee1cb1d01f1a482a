/*
 * Checks four audio and storage permissions in a fixed order. At the first one not granted, it
 * asks the system for all four under request code 123 and returns false. It returns true only when
 * all four are already granted.
 */
package com.game;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AndroidAdapter {

    public static boolean openMicrophonePermission(Context context) {
        String[] permissions = new String[4];
        permissions[0] = Manifest.permission.RECORD_AUDIO;
        permissions[1] = Manifest.permission.MODIFY_AUDIO_SETTINGS;
        permissions[2] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissions[3] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        for (int i = 0; i < 4; i++) {
            // The check uses the application context, but the request casts the given context to
            // Activity, so callers must pass an Activity.
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions((Activity) context,
                                permissions, 123);
                return false;
            }
        }
        return true;
    }
}
