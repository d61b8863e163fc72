/*
 * Runs roll captures of the live scanner end to end through FlutterUiRun: the system property
 * livescan.frames names a folder of PNG frames written here, a capture is started on my_channel,
 * and the items on image_stream are checked. Cases cover a full stitched roll, a capture with no
 * frames set, a stop during the roll, device events 17, 18 and 19, and destroying the activity.
 * Each test gets a fresh app from the ui rule, whose after step also clears livescan.frames.
 */
package com.example.fingerprint_collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvevio.liveScan.LiveScanService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LiveScanCaptureTest {
    /**
     * Capture of type 1 at index 500; a success reply to it is 0.
     */
    private static final String CAPTURE = "call my_channel onLiveScanCapture {\"type\":\"1\",\"index\":500}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Used as a rule: before starts MainActivity, and after stops the preview thread, the scanners
     * and the frame settings.
     */
    @Rule
    public final FlutterUiRun ui = new FlutterUiRun();

    /** Gray frames of size x size, light, each with a dark band 100 wide starting at one of lefts. */
    public static File writeFrames(File dir, int size, int... lefts) throws IOException {
        for (int i = 0; i < lefts.length; i++) {
            BufferedImage frame = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    // With size 500 and left 150, pixels with x from 150 to 249 and y from 100 to
                    // 399 are 20 and all others 240, so each frame has one dark vertical band.
                    boolean ridge = x >= lefts[i] && x < lefts[i] + 100 && y >= 100 && y < size - 100;
                    frame.getRaster().setSample(x, y, 0, ridge ? 20 : 240);
                }
            }
            // Two-digit names keep up to 100 frames in order when sorted by name.
            ImageIO.write(frame, "png", new File(dir, String.format("%02d.png", i)));
        }
        return dir;
    }

    /**
     * Reads the first band of one pixel; JPEG is lossy, so callers compare against thresholds, not
     * exact values.
     */
    static int gray(File jpeg, int x, int y) throws IOException {
        return ImageIO.read(jpeg).getRaster().getSample(x, y, 0);
    }

    @Test
    public void captureStreamsTheStitchedRolledPrint() throws Exception {
        // Type 16's first mode captures 500 x 500.
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50, 150, 250).getPath());
        ui.act("listen");
        ui.act(CAPTURE);
        // wait lets the roll run for 1000 ms with the main looper idled, so its events reach
        // image_stream.
        ui.act("wait 1000");
        assertTrue(ui.printed.contains("reply onLiveScanCapture success 0"));
        List<String> events = ui.events();
        assertTrue(events.toString(), ui.frames.size() >= 2);
        // Images and isEnd markers must alternate, each image followed by isEnd; at least two
        // images means more than one update went out.
        for (int i = 0; i < events.size(); i += 2) {
            assertEquals("event bytes", events.get(i));
            assertEquals("event isEnd", events.get(i + 1));
        }
        File last = ui.frames.get(ui.frames.size() - 1);
        // The last image must keep all three bands: 60, 200 and 340 fall in the bands starting at
        // 50, 150 and 250.
        for (int x : new int[] {60, 200, 340}) {
            assertTrue(gray(last, x, 250) < 60);
        }
        // x 400 lies past the last band and y 50 above every band, so both stay light.
        assertTrue(gray(last, 400, 250) > 200);
        assertTrue(gray(last, 200, 50) > 200);
    }

    @Test
    public void withoutAScannerNothingStreamsAndTheAppRunsOn() throws Exception {
        // With livescan.frames unset the capture streams nothing, and the later call proves
        // my_channel still answers.
        ui.act("listen");
        ui.act(CAPTURE);
        ui.act("wait 300");
        ui.act("call my_channel findFingerDevice");
        assertEquals(List.of(), ui.events());
        assertEquals("reply findFingerDevice success 0", ui.printed.get(ui.printed.size() - 1));
    }

    @Test
    public void stopLiveScanCaptureEndsTheCapture() throws Exception {
        // Forty frames, each band 10 further right than the one before, make a long roll.
        int[] lefts = new int[40];
        for (int i = 0; i < lefts.length; i++) {
            lefts[i] = i * 10;
        }
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, lefts).getPath());
        ui.act("listen");
        ui.act(CAPTURE);
        ui.act("wait 300");
        ui.act("call my_channel stopLiveScanCapture");
        ui.act("wait 100");
        // The count is taken 100 ms after the stop and must not grow over the next 500 ms.
        int streamed = ui.events().size();
        ui.act("wait 500");
        assertTrue(streamed > 0);
        assertTrue(ui.printed.contains("reply stopLiveScanCapture success 0"));
        assertEquals(streamed, ui.events().size());
    }

    @Test
    public void deviceEventsOpenAndCloseTheScanner() throws Exception {
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50).getPath());
        // Event 18 shows the first toast and event 19 the second; after 19, a capture started
        // directly on the service streams nothing.
        ui.act("livescan 18");
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        ui.act("livescan 19");
        assertEquals("设备连接异常", ShadowToast.getTextOfLatestToast());
        ui.act("listen");
        LiveScanService.getInstance().onLiveScanCapture1();
        ui.act("wait 300");
        assertEquals(List.of(), ui.events());
    }

    @Test
    public void destroyClosesTheScanner() throws Exception {
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50).getPath());
        // After event 17 and then destroy, a capture started on the service must never finish a
        // roll with isEnd.
        ui.act("livescan 17");
        ui.act("listen");
        ui.act("destroy");
        LiveScanService.getInstance().onLiveScanCapture1();
        ui.act("wait 300");
        assertFalse(ui.events().toString(), ui.events().contains("event isEnd"));
    }
}
