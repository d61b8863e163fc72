package com.solvevio.liveScan;

import static com.example.fingerprint_collection.LiveScanCaptureTest.writeFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.fingerprint_collection.FlutterUiRun;
import com.soundata.bio.LiveScan;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LiveScanServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final FlutterUiRun ui = new FlutterUiRun();

    @Before
    public void start() {
        ui.start();
    }

    @After
    public void stop() {
        ui.stop();
        System.clearProperty("livescan.frames");
    }

    @Test
    public void singleButtonCapturePreviewsEachGoodFrameAndTimesOut() throws Exception {
        System.setProperty("livescan.frames", writeFrames(folder.getRoot(), 500, 50, 150).getPath());
        ui.act("livescan 17");
        ui.act("listen");
        LiveScanService service = LiveScanService.getInstance();
        service.onLiveScanCapture();
        Thread capture = service.captureTread;
        ui.act("wait 600");
        List<String> events = ui.printed.stream().filter(line -> line.startsWith("event"))
                .map(line -> line.startsWith("event bytes") ? "event bytes" : line).collect(Collectors.toList());
        assertEquals(List.of("event bytes", "event isEnd", "event bytes", "event isEnd"), events);
        assertTrue(capture.isAlive());
        capture.join(25000);
        assertFalse(capture.isAlive());
    }

    @Test
    public void backupClearIsTriedFourTimes() {
        LiveScanService service = LiveScanService.getInstance();
        LiveScan scanner = service.mLiveScan;
        int[] calls = new int[2];
        try {
            service.mLiveScan = new LiveScan(null, null) {
                @Override
                public int LIVESCAN_CleanBackup(int channel) {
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
            service.mLiveScan = scanner;
        }
    }
}
