/*
 * Checks, under Robolectric, that each Trace$$ExternalSyntheticApiModelOutline0.m overload builds
 * the platform object or sets the field its arguments call for: a remote user with package, pid
 * and uid, touch-delegate info from a region map, an editor's MIME types, a view's saved attribute
 * stack, a non-null result with no arguments, and a muxer on an open file descriptor. All checks
 * share one test, so the first failure hides the ones after it.
 */
package androidx.tracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.graphics.Region;
import android.media.MediaMuxer;
import android.media.session.MediaSessionManager;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachWrapperBuildsOrSetsWhatItNames() throws Exception {
        // Package, pid and uid are read straight back, so swapping the two numbers would fail
        // here.
        MediaSessionManager.RemoteUserInfo user = Trace$$ExternalSyntheticApiModelOutline0.m("com.example", 12, 34);
        assertEquals("com.example", user.getPackageName());
        assertEquals(12, user.getPid());
        assertEquals(34, user.getUid());

        Map<Region, View> targets = new ArrayMap<>();
        targets.put(new Region(0, 0, 10, 10), new View(RuntimeEnvironment.getApplication()));
        // One region mapped to one view must give a region count of one.
        AccessibilityNodeInfo.TouchDelegateInfo touch = Trace$$ExternalSyntheticApiModelOutline0.m(targets);
        assertEquals(1, touch.getRegionCount());

        EditorInfo editorInfo = new EditorInfo();
        String[] types = {"image/png"};
        Trace$$ExternalSyntheticApiModelOutline0.m(editorInfo, types);
        // assertSame requires the very array passed in to be stored, not an equal copy.
        assertSame(types, editorInfo.contentMimeTypes);

        // The view keeps attribute data only while this static flag is on; it is switched off
        // again after the check so later tests start from the default.
        View.sDebugViewAttributes = true; // as the developer option "view attribute inspection" sets it
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        int[] styleable = {android.R.attr.colorBackground};
        Trace$$ExternalSyntheticApiModelOutline0.m(view, view.getContext(), styleable, null,
                view.getContext().obtainStyledAttributes(styleable), 0, android.R.style.Theme);
        // The saved stack is read by reflection and looked up by the first styleable attribute.
        SparseArray<int[]> saved = ReflectionHelpers.getField(view, "mAttributeResolutionStacks");
        assertNotNull(saved.get(styleable[0]));
        View.sDebugViewAttributes = false;

        assertNotNull(Trace$$ExternalSyntheticApiModelOutline0.m());

        // The stream is closed by try-with-resources once the muxer exists; only its creation is
        // checked.
        try (FileOutputStream out = new FileOutputStream(folder.newFile("out.mp4"))) {
            MediaMuxer muxer = Trace$$ExternalSyntheticApiModelOutline0.m(out.getFD(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            assertNotNull(muxer);
        }
    }
}
