/*
 * Checks MainActivity's Flutter side through FlutterUiRun: start-up registers it with EventBus,
 * starts Python and hands it to LiveScanService; my_channel and fingerprint_processor answer their
 * methods and reply notImplemented to others; image_stream carries what receive is given while
 * Flutter listens; and saveStudentInfo writes GBK text, replying false where the path can't be
 * written. Replies are found by their place in ui.printed, where each act line's echo comes right
 * before its replies.
 */
package com.example.fingerprint_collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chaquo.python.Python;
import com.solvevio.liveScan.LiveScanService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final FlutterUiRun ui = new FlutterUiRun();

    @Test
    public void startSetsUpTheServicesAndTheThreeChannels() throws Exception {
        MainActivity activity = ui.controller.get();
        assertTrue(EventBus.getDefault().isRegistered(activity));
        assertTrue(Python.isStarted());
        assertSame(activity, LiveScanService.context);
        ui.act("listen");
        // An empty argument map is turned away with INVALID_ARGUMENT and the message in the
        // expected list.
        ui.act("call fingerprint_processor processFingerprint {}");
        // Type 0 replies -1, where the capture tests' type 1 replies 0.
        ui.act("call my_channel onLiveScanCapture {\"type\":\"0\",\"index\":500}");
        // Events are printed too, so this exact list also proves nothing reached image_stream.
        assertEquals(List.of("> listen",
                "> call fingerprint_processor processFingerprint {}",
                "reply processFingerprint error INVALID_ARGUMENT 图片数据不能为空 null",
                "> call my_channel onLiveScanCapture {\"type\":\"0\",\"index\":500}",
                "reply onLiveScanCapture success -1"), ui.printed);
    }

    @Test
    public void findFingerDeviceRepliesZero() throws Exception {
        ui.act("call my_channel findFingerDevice");
        // Index 0 holds the echoed call and index 1 its reply.
        assertEquals("reply findFingerDevice success 0", ui.printed.get(1));
    }

    @Test
    public void unknownMethodsReplyNotImplemented() throws Exception {
        ui.act("call my_channel scan");
        ui.act("call fingerprint_processor scan");
        assertEquals(List.of("> call my_channel scan", "reply scan notImplemented",
                "> call fingerprint_processor scan", "reply scan notImplemented"), ui.printed);
    }

    @Test
    public void imageStreamCarriesEventsWhileFlutterListens() throws Exception {
        MainActivity activity = ui.controller.get();
        ui.act("listen");
        activity.receive("请滚动手指");
        // The main looper is idled before the check, so anything receive queued there is
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("event 请滚动手指", ui.printed.get(1));
        ui.act("cancel");
        // cancel must drop the sink, so later events go nowhere.
        assertNull(activity.eventSink);
    }

    @Test
    public void saveStudentInfoWritesGbkAndRepliesFalseWhereItCannot() throws Exception {
        File file = folder.newFile("student.txt");
        // The old record is longer than the new one, so the exact byte check also proves the file
        // is truncated, not overwritten in place.
        Files.write(file.toPath(), "an older and longer record".getBytes("GBK"));
        ui.act("call my_channel saveStudentInfo {\"content\":\"张三,男,2024\",\"path\":\"" + file + "\"}");
        assertEquals("reply saveStudentInfo success true", ui.printed.get(1));
        assertArrayEquals("张三,男,2024".getBytes(Charset.forName("GBK")), Files.readAllBytes(file.toPath()));

        // The folder none doesn't exist, so the write fails; the reply is false, not an error, and
        // the next call must still be answered.
        ui.act("call my_channel saveStudentInfo {\"content\":\"李四\",\"path\":\"" + folder.getRoot() + "/none/s.txt\"}");
        ui.act("call my_channel findFingerDevice");
        // Each act prints its echo and then one reply, so the replies sit at 3 and 5.
        assertEquals("reply saveStudentInfo success false", ui.printed.get(3));
        assertEquals("reply findFingerDevice success 0", ui.printed.get(5));
    }
}
