/*
 * Drives the app through FlutterUiRun's text commands against the FingerF6 library, whose roll
 * plays the image files in the folder named by fingerf6.frames. Each test writes frames, attaches
 * the USB device with or without permission, starts a capture on my_channel and then checks the
 * events streamed to the listener. For rolls it also checks the frames that were previewed.
 */
package com.example.fingerprint_collection;

import static com.example.fingerprint_collection.LiveScanCaptureTest.gray;
import static com.example.fingerprint_collection.LiveScanCaptureTest.writeFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbCaptureTest {
    /**
     * Every test sends this capture call, with type 0 and index 500; only its reply or the events
     * it sets off are checked.
     */
    private static final String CAPTURE = "call my_channel onLiveScanCapture {\"type\":\"0\",\"index\":500}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FlutterUiRun ui = new FlutterUiRun();

    @Test
    public void rollStreamsEachFrameThenEndsWithABeep() throws Exception {
        // Three frames 100 ms apart, plus one more frame time before the 4098 end, take about 400
        // ms, so the 800 ms wait covers the whole roll.
        System.setProperty("fingerf6.frames", writeFrames(folder.getRoot(), 640, 100, 300, 500).getPath());
        ui.act("usb attach 1064 9729 granted");
        ui.act("listen");
        ui.act(CAPTURE);
        ui.act("wait 800");
        assertEquals(List.of("event 0", "event bytes", "event bytes", "event bytes", "event isEnd", "sound beep"), ui.events());
        // Frame i must be dark at its own spot and light at the next frame's spot: frame 0 is dark
        // at x 150 and light at x 350, and frame 2 is dark at 550 and light at 150.
        for (int i = 0; i < 3; i++) {
            assertTrue(gray(ui.frames.get(i), 150 + 200 * i, 300) < 60);
            assertTrue(gray(ui.frames.get(i), 150 + 200 * ((i + 1) % 3), 300) > 200);
        }
    }

    @Test
    public void withoutPermissionTheRollWaitsForTheUsersGrant() throws Exception {
        System.setProperty("fingerf6.frames", writeFrames(folder.getRoot(), 640, 100).getPath());
        ui.act("usb attach 1064 9729 denied");
        ui.act("listen");
        ui.act(CAPTURE);
        ui.act("wait 300");
        // Before the grant the capture has produced nothing, not even its opening event.
        assertEquals(List.of(), ui.events());
        ui.act("usb grant");
        ui.act("wait 500");
        assertEquals(List.of("event 0", "event bytes", "event isEnd", "sound beep"), ui.events());
    }

    @Test
    public void aDestroyedActivityNoLongerAnswersTheGrant() throws Exception {
        System.setProperty("fingerf6.frames", writeFrames(folder.getRoot(), 640, 100).getPath());
        ui.act("usb attach 1064 9729 denied");
        ui.act("listen");
        ui.act(CAPTURE);
        // After destroy, the later grant must start no roll and stream nothing.
        ui.act("destroy");
        ui.act("usb grant");
        ui.act("wait 300");
        assertEquals(List.of(), ui.events());
    }

    @Test
    public void withoutDeviceOrScannerTheCaptureAnswersMinusOne() throws Exception {
        ui.act("listen");
        ui.act(CAPTURE);
        assertEquals("reply onLiveScanCapture success -1", ui.printed.get(ui.printed.size() - 1));
        // Once a device is attached, the -1 arrives as an event on the listener instead of as the
        // method's reply.
        ui.act("usb attach 1064 9729 granted");
        ui.act(CAPTURE);
        assertEquals(List.of("event -1"), ui.events());
    }

    @Test
    public void stopLiveScanCaptureStopsTheRoll() throws Exception {
        System.setProperty("fingerf6.frames", writeFrames(folder.getRoot(), 640, 0, 50, 100, 150, 200, 250, 300, 350).getPath());
        ui.act("usb attach 1064 9729 granted");
        ui.act("listen");
        ui.act(CAPTURE);
        // Eight frames would take about 900 ms, so a stop at 250 ms must leave fewer than six
        // events, with none added in the next 600 ms.
        ui.act("wait 250");
        ui.act("call my_channel stopLiveScanCapture");
        ui.act("wait 100");
        int streamed = ui.events().size();
        ui.act("wait 600");
        assertTrue(streamed < 6);
        assertEquals(streamed, ui.events().size());
    }

    @Test
    public void previewStopsAfter20SecondsWithoutAFrame() throws Exception {
        System.setProperty("fingerf6.frames", writeFrames(folder.getRoot(), 640, 100).getPath());
        ui.act("usb attach 1064 9729 granted");
        ui.act("listen");
        ui.act(CAPTURE);
        ui.act("wait 400");
        assertNotNull(ui.controller.get().fingerThread);
        // The one-frame roll ends near 200 ms while fingerThread is still set; after 20 seconds of
        // main-looper time with no frame, the controller must have cleared it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ui.act("wait 200");
        assertNull(ui.controller.get().fingerThread);
    }
}
