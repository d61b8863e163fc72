/*
 * The preview thread of a roll: it watches the frames the scanner reports and posts 8706
 * (timeout) to EventBus when none has come for 20 s.
 */
package com.solvevio.utils;

import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FingerScrollThread extends FingerThread {
    private static final long TIMEOUT_MS = 20000;
    private volatile long lastFrameTime;

    @Subscribe
    public void onStatus(Integer cmd) {
        if (cmd == 4097) {
            lastFrameTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void run() {
        lastFrameTime = SystemClock.uptimeMillis();
        EventBus.getDefault().register(this);
        try {
            while (previewing) {
                if (SystemClock.uptimeMillis() - lastFrameTime >= TIMEOUT_MS) {
                    EventBus.getDefault().post(8706);
                    return;
                }
                sleep(50);
            }
        } catch (InterruptedException e) {
            // stopPreview ends the preview.
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
