/*
 * Stand-in for the USB rolling scanner's JNI library (a device, not rebuilt here). Its scanner is
 * a folder of grayscale image files (setting fingerf6.frames), read in name order: a roll shows
 * them one by one, about 100 ms apart as a sensor paces them, in showImage (640 x 640 ARGB) and
 * calls the named static callback with 4097 for each and, a frame time after the last, 4098. Without the setting
 * no scanner answers: ycbioOpen fails.
 */
package com.solvevio.jni;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class FingerF6 {
    private static final int SIZE = 640;
    private static final long FRAME_MS = 100;
    public static int[] showImage = new int[SIZE * SIZE];
    private static final FingerF6 INSTANCE = new FingerF6();
    private File[] frames;
    private Thread rolling;

    public static FingerF6 getInstance() {
        return INSTANCE;
    }

    /** Opens the scanner; 0 and the image size in parms when one answers. */
    public synchronized int ycbioOpen(int fd, String name, long mode, int[] parms) {
        String folder = System.getProperty("fingerf6.frames");
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return -1;
        }
        Arrays.sort(files);
        frames = files;
        parms[0] = SIZE;
        parms[1] = SIZE;
        return 0;
    }

    public int init(int[] parms) {
        return 0;
    }

    public int ycbioSetLed(int led, int level) {
        return 0;
    }

    /** Starts a roll; className is in JNI's slash-separated form. */
    public synchronized int ycbioScanRollStart(String className, String methodName) {
        if (frames == null) {
            return -1;
        }
        Method callback;
        try {
            callback = Class.forName(className.replace('/', '.')).getMethod(methodName, int.class);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
        File[] roll = frames;
        rolling = new Thread(() -> {
            try {
                for (File frame : roll) {
                    Thread.sleep(FRAME_MS);
                    show(ImageIO.read(frame));
                    callback.invoke(null, 4097);
                }
                Thread.sleep(FRAME_MS);
                callback.invoke(null, 4098);
            } catch (InterruptedException e) {
                // ycbioScanRollAbort ends the roll.
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        rolling.start();
        return 0;
    }

    private static void show(BufferedImage image) {
        Arrays.fill(showImage, 0xFFFFFFFF);
        for (int y = 0; y < Math.min(SIZE, image.getHeight()); y++) {
            for (int x = 0; x < Math.min(SIZE, image.getWidth()); x++) {
                int gray = image.getRaster().getSample(x, y, 0);
                showImage[y * SIZE + x] = 0xFF000000 | gray << 16 | gray << 8 | gray;
            }
        }
    }

    public synchronized int ycbioScanRollAbort() {
        if (rolling != null) {
            rolling.interrupt();
            try {
                rolling.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            rolling = null;
        }
        return 0;
    }

    public synchronized int ycbioClose() {
        ycbioScanRollAbort();
        frames = null;
        return 0;
    }
}
