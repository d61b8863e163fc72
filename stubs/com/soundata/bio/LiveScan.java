/*
 * Stand-in for the live scanner's SDK (a device, not rebuilt here). Its sensor is a folder of
 * grayscale image files (setting livescan.frames), read in name order, one per
 * LIVESCAN_GetFPRawData, dark ridges on a light ground; after the last one the finger is lifted
 * and the frames are blank. The product type is the setting livescan.type (default 16); the
 * maximum image size is the frames' size. Without the setting, or with no such folder, there is
 * no scanner: LIVESCAN_Init fails. The lights, LEDs and backup calls succeed and change nothing.
 */
package com.soundata.bio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class LiveScan {
    private static final long FRAME_MS = 40;
    private static final int DARK = 128;
    private File[] frames;
    private int next;
    private int maxWidth;
    private int maxHeight;
    private int[] window = new int[4];
    private byte[] mosaic;

    public LiveScan(Context context, Handler handler) {
    }

    public synchronized int LIVESCAN_Init() {
        String folder = System.getProperty("livescan.frames");
        File[] files = folder == null ? null : new File(folder).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return -1;
        }
        Arrays.sort(files);
        try {
            BufferedImage first = ImageIO.read(files[0]);
            maxWidth = first.getWidth();
            maxHeight = first.getHeight();
        } catch (IOException e) {
            return -1;
        }
        frames = files;
        next = 0;
        window = new int[] {0, 0, maxWidth, maxHeight};
        return 1;
    }

    public synchronized int LIVESCAN_Close() {
        frames = null;
        return 1;
    }

    public String LIVESCAN_GetProductName(int channel) {
        return "LiveScan " + Integer.getInteger("livescan.type", 16);
    }

    public int LIVESCAN_GetProductType(int channel, int[] type) {
        type[0] = Integer.getInteger("livescan.type", 16);
        return 1;
    }

    public int LIVESCAN_GetMaxImageSize(int channel, int[] width, int[] height) {
        width[0] = maxWidth;
        height[0] = maxHeight;
        return 1;
    }

    public int LIVESCAN_SetCaptWindow(int channel, int x, int y, int width, int height) {
        window = new int[] {x, y, width, height};
        return 1;
    }

    public int LIVESCAN_BeginCapture(int channel) {
        return 1;
    }

    public int LIVESCAN_EndCapture(int channel) {
        return 1;
    }

    /** Waits one frame time, then fills the capture window's pixels with the next frame. */
    public int LIVESCAN_GetFPRawData(int channel, byte[] raw) {
        try {
            Thread.sleep(FRAME_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        File frame;
        synchronized (this) {
            if (frames == null) {
                return -1;
            }
            frame = next < frames.length ? frames[next++] : null;
        }
        int width = window[2];
        int height = window[3];
        Arrays.fill(raw, 0, width * height, (byte) 0xFF);
        if (frame == null) {
            return 1;
        }
        try {
            BufferedImage image = ImageIO.read(frame);
            for (int y = 0; y < height && window[1] + y < image.getHeight(); y++) {
                for (int x = 0; x < width && window[0] + x < image.getWidth(); x++) {
                    raw[y * width + x] = (byte) image.getRaster().getSample(window[0] + x, window[1] + y, 0);
                }
            }
        } catch (IOException e) {
            return -1;
        }
        return 1;
    }

    /** The share of dark pixels in the capture window, in percent. */
    public int LIVESCAN_GetImageArea(int channel, byte[] raw, byte[] area) {
        int size = window[2] * window[3];
        int dark = 0;
        for (int i = 0; i < size; i++) {
            if ((raw[i] & 0xFF) < DARK) {
                dark++;
            }
        }
        area[0] = (byte) (size == 0 ? 0 : dark * 100 / size);
        return 1;
    }

    /** 0 for a blank image, otherwise the dark share in percent (at least 1). */
    public int LIVESCAN_GetQualityScore(int channel, byte[] raw, byte[] score) {
        byte[] area = new byte[1];
        LIVESCAN_GetImageArea(channel, raw, area);
        boolean blank = true;
        for (int i = 0; i < window[2] * window[3] && blank; i++) {
            blank = (raw[i] & 0xFF) >= DARK;
        }
        score[0] = (byte) (blank ? 0 : Math.max(1, area[0]));
        return 1;
    }

    /** Stretches the gray levels in place to the full range. */
    public int LIVESCAN_EnhanceImage(int channel, byte[] raw) {
        int min = 255;
        int max = 0;
        for (byte b : raw) {
            min = Math.min(min, b & 0xFF);
            max = Math.max(max, b & 0xFF);
        }
        if (max > min) {
            for (int i = 0; i < raw.length; i++) {
                raw[i] = (byte) (((raw[i] & 0xFF) - min) * 255 / (max - min));
            }
        }
        return 1;
    }

    public Bitmap LIVESCAN_RawToBitmap(byte[] raw, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int gray = raw[i] & 0xFF;
            pixels[i] = 0xFF000000 | gray << 16 | gray << 8 | gray;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Crops the centre of the source to the destination's size. */
    public int LIVESCAN_CropImage(int channel, byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        int left = Math.max(0, (srcWidth - dstWidth) / 2);
        int top = Math.max(0, (srcHeight - dstHeight) / 2);
        for (int y = 0; y < Math.min(dstHeight, srcHeight); y++) {
            System.arraycopy(src, (top + y) * srcWidth + left, dst, y * dstWidth, Math.min(dstWidth, srcWidth));
        }
        return 1;
    }

    /** One finger when the image has any dark area. */
    public int LIVESCAN_HasFinger(byte[] raw, int width, int height, byte[] count) {
        byte[] area = new byte[1];
        LIVESCAN_GetImageArea(0, raw, area);
        count[0] = (byte) (area[0] > 0 ? 1 : 0);
        return 1;
    }

    /** No records are stored on this scanner. */
    public int LIVESCAN_DBGetRecordList(int channel, int[] records) {
        Arrays.fill(records, 0);
        return 1;
    }

    public int MOSAIC_Init() {
        return 1;
    }

    public int MOSAIC_Close() {
        return 1;
    }

    /** buf becomes the stitched image. */
    public int MOSAIC_Start(byte[] buf, int width, int height) {
        mosaic = buf;
        return 1;
    }

    /** Stitches the frame into the stitched image, keeping the darker pixel. */
    public int MOSAIC_DoMosaic(byte[] frame, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            if ((frame[i] & 0xFF) < (mosaic[i] & 0xFF)) {
                mosaic[i] = frame[i];
            }
        }
        return 1;
    }

    public int MOSAIC_Stop() {
        return 1;
    }

    public int LIVESCAN_CleanBackup(int channel) {
        return 1;
    }

    public int LIVESCAN_AuxControl(int channel, byte code, byte state, byte level) {
        return 1;
    }

    public int LIVESCAN_BacklightControl(int channel, byte code, byte level) {
        return 1;
    }
}
