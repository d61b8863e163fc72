/*
 * Gives static entry points that build media session, accessibility, notification and muxer
 * objects, set editor MIME types and save RecyclerView styleable data. Each method only forwards
 * its arguments and keeps no state, so calls may come in any order.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.MediaMuxer;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * Static wrappers around platform constructors, fields and methods, so that callers
 * reach them only through this class.
 */
public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns a new object on every call, passing the three arguments in the same order.
     */
    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map targetMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(targetMap);
    }

    public static void m(EditorInfo editorInfo, String[] mimeTypes) {
        // Stores the array reference itself, so later edits to mimeTypes show through editorInfo.
        editorInfo.contentMimeTypes = mimeTypes;
    }

    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Any IOException the constructor throws reaches the caller unchanged.
     */
    public static MediaMuxer m(FileDescriptor fileDescriptor, int format) throws IOException {
        return new MediaMuxer(fileDescriptor, format);
    }
}
