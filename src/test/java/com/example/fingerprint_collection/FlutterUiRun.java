/*
 * The start: launches MainActivity as Android launches it (under Robolectric) and plays the
 * Flutter UI's side of the channels, a line at a time from the file named by the setting calls:
 *   listen | cancel                      Flutter listens on / stops listening on image_stream
 *   call CHANNEL METHOD [JSON object]    a method call with those arguments
 *   wait MS                              the app runs on for MS ms, its main looper kept running
 *   usb attach VID PID granted|denied    a USB device is plugged in, with or without permission
 *   usb grant                            the user accepts the USB permission dialog
 *   livescan N                           the live scanner's SDK posts device event N
 *   destroy                              Android destroys the activity
 * It prints each line as "> line", the replies, each item sent on image_stream ("event TEXT", or
 * "event bytes N FILE" for an image written to FILE in the folder of the setting frames.out), and
 * "sound beep" when the beep plays.
 */
package com.example.fingerprint_collection;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.solvevio.jni.FingerF6;
import com.solvevio.liveScan.LiveScanService;
import com.solvevio.utils.DeviceUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FlutterUiRun extends ExternalResource {
    public final List<String> printed = new ArrayList<>();
    public final List<File> frames = new ArrayList<>();
    public ActivityController<MainActivity> controller;
    private BinaryMessenger messenger;
    private UsbDevice usbDevice;
    private File framesDir;

    @Test
    public void run() throws Exception {
        start();
        for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
            if (!line.isBlank()) {
                act(line);
            }
        }
    }

    private void start() {
        framesDir = new File(System.getProperty("frames.out", "target/frames"));
        framesDir.mkdirs();
        ShadowMediaPlayer.MediaInfo beep = new ShadowMediaPlayer.MediaInfo(150, 0);
        Set<Object> played = new HashSet<>();
        beep.scheduleEventAtOffset(75, (player, shadow) -> {
            if (played.add(player)) {
                print("sound beep");
            }
        });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.beep), beep);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** As a test rule: the app is started before each test. */
    @Override
    protected void before() {
        start();
    }

    /** As a test rule: what the app left running ends, and the scanners' settings are cleared. */
    @Override
    protected void after() {
        MainActivity activity = controller.get();
        EventBus.getDefault().unregister(activity);
        if (activity.fingerThread != null) {
            activity.fingerThread.stopPreview();
        }
        LiveScanService.getInstance().onStop();
        FingerF6.getInstance().ycbioClose();
        System.clearProperty("livescan.frames");
        System.clearProperty("fingerf6.frames");
    }

    /** What arrived on image_stream and what played, images as "event bytes". */
    public List<String> events() {
        return printed.stream().filter(line -> line.startsWith("event") || line.startsWith("sound"))
                .map(line -> line.startsWith("event bytes") ? "event bytes" : line).collect(Collectors.toList());
    }

    public void act(String line) throws JSONException, IOException, InterruptedException {
        print("> " + line);
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "listen":
                messenger.listen("image_stream", null, this::event);
                break;
            case "cancel":
                messenger.cancel("image_stream", null);
                break;
            case "call":
                String[] call = line.trim().split("\\s+", 4);
                call(call[1], call[2], call.length > 3 ? arguments(new JSONObject(call[3])) : null);
                break;
            case "wait":
                for (long waited = 0; waited < Long.parseLong(words[1]); waited += 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                break;
            case "usb":
                usb(words);
                break;
            case "livescan":
                LiveScanService.getInstance().handler.obtainMessage(0x2015, Integer.parseInt(words[1]), 0).sendToTarget();
                break;
            case "destroy":
                controller.pause().stop().destroy();
                break;
            default:
                throw new IllegalArgumentException("unknown line: " + line);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> arguments(JSONObject json) throws JSONException {
        Map<String, Object> arguments = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            arguments.put(key, json.get(key));
        }
        return arguments;
    }

    private void call(String channel, String method, Map<String, Object> arguments) {
        messenger.invokeMethod(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print("reply " + method + " success " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print("reply " + method + " error " + errorCode + " " + errorMessage + " " + errorDetails);
            }

            @Override
            public void notImplemented() {
                print("reply " + method + " notImplemented");
            }
        });
    }

    private void usb(String[] words) {
        Context context = controller.get().getApplicationContext();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (words[1].equals("attach")) {
            usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    0, 0, 0, "", "", "1.0", new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Default());
            shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice, words[4].equals("granted"));
        } else {
            usbManager.grantPermission(usbDevice);
            context.sendBroadcast(new Intent(DeviceUtil.ACTION_USB_PERMISSION).setPackage(context.getPackageName())
                    .putExtra(UsbManager.EXTRA_DEVICE, usbDevice)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
    }

    private void event(Object event) {
        if (event instanceof byte[]) {
            File file = new File(framesDir, String.format("%03d.jpg", frames.size() + 1));
            try {
                Files.write(file.toPath(), (byte[]) event);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            frames.add(file);
            print("event bytes " + ((byte[]) event).length + " " + file);
        } else {
            print("event " + event);
        }
    }

    private void print(String line) {
        System.out.println(line);
        printed.add(line);
    }
}
