/*
 * Receives the answer to a USB permission request; when it was granted, posts 8707 to EventBus so
 * that MainActivity opens the scanner again.
 */
package com.solvevio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import org.greenrobot.eventbus.EventBus;

public class UsbReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            EventBus.getDefault().post(8707);
        }
    }
}
