/*
 * A broadcast receiver that accepts intents but takes no action on them.
 */
package com.caldenex.drug.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LogReceiver extends BroadcastReceiver {

    /**
     * Android needs this public no-argument constructor to create manifest-declared receivers.
     */
    public LogReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
