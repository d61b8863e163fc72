/*
 * Finds, asks permission for and opens USB devices through Android's UsbManager.
 */
package com.solvevio.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

public class DeviceUtil {
    public static final String ACTION_USB_PERMISSION = "com.example.fingerprint_collection.USB_PERMISSION";
    private static Context context;
    private static UsbManager usbManager;

    public static void init(Context appContext) {
        context = appContext;
        usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
    }

    /** The attached device with these ids, or null. */
    public static UsbDevice findUsbDevice(int vendorId, int productId) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) {
                return device;
            }
        }
        return null;
    }

    public static boolean hasPermission(UsbDevice device) {
        return device != null && usbManager.hasPermission(device);
    }

    /** Asks the user for permission; the answer is broadcast to receiver. */
    public static void requestPermission(UsbDevice device, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_USB_PERMISSION), Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
    }

    /** Opens the device and returns its file descriptor, or -1 when it can't be opened. */
    public static int openDevice(UsbDeviceConnection connection, UsbDevice device) {
        if (connection != null) {
            connection.close();
        }
        connection = usbManager.openDevice(device);
        return connection == null ? -1 : connection.getFileDescriptor();
    }
}
