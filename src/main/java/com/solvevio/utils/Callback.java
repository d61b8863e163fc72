/*
 * The scanner library calls status(code) for each event of a roll (named to it as
 * "com/solvevio/utils/Callback", "status"); the code goes on to EventBus, where
 * MainActivity.preview handles it.
 */
package com.solvevio.utils;

import org.greenrobot.eventbus.EventBus;

public class Callback {
    public static void status(int code) {
        EventBus.getDefault().post(code);
    }
}
