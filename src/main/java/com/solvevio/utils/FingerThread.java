/*
 * A preview thread of the USB scanner. The scanner's open state is kept in static fields, shared
 * by every preview thread, since MainActivity reads it while it holds no thread.
 */
package com.solvevio.utils;

public class FingerThread extends Thread {
    /** 1 while the scanner is open. */
    public static int m_bOpen = 0;
    /** 1 once the scanner's USB connection is initialised. */
    public static int m_iInitedUSB = 0;
    protected volatile boolean previewing;

    public void startPreview() {
        previewing = true;
        start();
    }

    public void stopPreview() {
        previewing = false;
        interrupt();
    }
}
