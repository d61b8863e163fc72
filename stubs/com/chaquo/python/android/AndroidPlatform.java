/*
 * Stand-in for Chaquopy's AndroidPlatform: on this JVM the Python modules run in the machine's
 * Python 3 (see Python), so the platform needs nothing from the app's context.
 */
package com.chaquo.python.android;

import android.content.Context;

public class AndroidPlatform {
    public AndroidPlatform(Context context) {
    }
}
