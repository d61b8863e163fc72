/*
 * Stand-in for AndroidX's RecyclerView (an AAR the build does not take): the project only calls
 * methods that every View has, so a plain ViewGroup.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
