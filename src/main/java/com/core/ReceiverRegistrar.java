/*
 * Registers a broadcast receiver on the activity through the flag-taking overload; Platform calls
 * it only on API 26 and above.
 */
package com.core;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.game.MainActivity;

public final class ReceiverRegistrar {
    public static Intent registerReceiver(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
