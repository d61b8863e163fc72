/*
 * Tests the singleton LiveScanService against the LiveScan library, which hands out one image from
 * livescan.frames per raw-data call, 40 ms apart, and blank images after the last. Captures run on
 * the service's own thread, which the tests read through captureTread. The retry test swaps
 * mLiveScan for counting scanners.
 */
package com.solvevio.liveScan;

import static com.example.fingerprint_collection.LiveScanCaptureTest.writeFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.fingerprint_collection.FlutterUiRun;
import com.soundata.bio.LiveScan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveScanServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FlutterUiRun ui = new FlutterUiRun();

    @Test
    public void singleButtonCapturePreviewsEachGoodFrameAndTimesOut() throws Exception {
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50, 150).getPath());
        ui.act("livescan 17");
        ui.act("listen");
        LiveScanService service = LiveScanService.getInstance();
        service.onLiveScanCapture();
        Thread capture = service.captureTread;
        ui.act("wait 600");
        // Each of the two frames gives a preview followed by isEnd, and the blank frames after
        // them add no events. The thread keeps running and must stop on its own within 25 seconds.
        assertEquals(List.of("event bytes", "event isEnd", "event bytes", "event isEnd"), ui.events());
        assertTrue(capture.isAlive());
        capture.join(25000);
        assertFalse(capture.isAlive());
    }

    @Test
    public void aNewCaptureOrAStopEndsTheRunningCaptureQuietly() throws Exception {
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50).getPath());
        ui.act("livescan 17");
        ui.act("listen");
        LiveScanService service = LiveScanService.getInstance();
        List<Throwable> uncaught = new ArrayList<>();
        service.onLiveScanCapture();
        Thread first = service.captureTread;
        // Any exception that escapes either capture thread lands in uncaught, and the final check
        // requires that there are none.
        first.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        ui.act("wait 200");
        // Starting a second capture must end the first within two seconds, and onStop must then
        // end the second.
        service.onLiveScanCapture();
        Thread second = service.captureTread;
        second.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        first.join(2000);
        assertFalse(first.isAlive());
        service.onStop();
        second.join(2000);
        assertFalse(second.isAlive());
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void backupClearIsTriedFourTimes() {
        LiveScanService service = LiveScanService.getInstance();
        LiveScan scanner = service.mLiveScan;
        // One counter per scanner, kept in an array because the anonymous classes cannot change
        // local ints.
        int[] calls = new int[2];
        try {
            service.mLiveScan = new LiveScan(null, null) {
                @Override
                public int LIVESCAN_CleanBackup(int channel) {
                    // This scanner succeeds only on the fourth call, so onLiveScanClrBackup
                    // returns 1 after four tries. The second scanner never succeeds, still gets
                    // four tries, and the result is 0.
                    return ++calls[0] == 4 ? 1 : 0;
                }
            };
            assertEquals(1, service.onLiveScanClrBackup());
            assertEquals(4, calls[0]);
            service.mLiveScan = new LiveScan(null, null) {
                @Override
                public int LIVESCAN_CleanBackup(int channel) {
                    calls[1]++;
                    return 0;
                }
            };
            assertEquals(0, service.onLiveScanClrBackup());
            assertEquals(4, calls[1]);
        } finally {
            // The service is a singleton, so its scanner is put back for the tests that follow.
            service.mLiveScan = scanner;
        }
    }
}
