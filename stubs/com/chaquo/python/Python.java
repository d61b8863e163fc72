/*
 * Stand-in for Chaquopy's Python: Chaquopy runs CPython inside the Android process, which cannot
 * run on this JVM, so modules are run by the machine's Python 3 instead (setting
 * python.executable, default /usr/bin/python3), from the app's Python source folder
 * src/main/python.
 */
package com.chaquo.python;

import com.chaquo.python.android.AndroidPlatform;

public class Python {
    private static Python instance;

    public static synchronized void start(AndroidPlatform platform) {
        if (instance != null) {
            throw new IllegalStateException("Python already started");
        }
        instance = new Python();
    }

    public static synchronized boolean isStarted() {
        return instance != null;
    }

    public static synchronized Python getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Python is not started");
        }
        return instance;
    }

    public PyObject getModule(String name) {
        return new PyObject(name, null);
    }
}
