/*
 * Checks whether a view is at least partly on screen inside a list or scroll container; both
 * public checks run the same test, and dpToPx passes straight through to the shared conversion.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import dimens.DimensKt;

/**
 * Tells whether a view shows inside the list or scroll view that holds it.
 */
public final class ViewVisibilityChecker {

    private ViewVisibilityChecker() {
    }

    public static boolean isVisible(View view, RecyclerView recyclerView) {
        return isShownIn(view, recyclerView);
    }

    public static boolean isVisibleInScroll(View view, ViewGroup scrollView) {
        return isShownIn(view, scrollView);
    }

    public static int dpToPx(Context context, float dp) {
        return DimensKt.toPx(context, dp);
    }

    /** Some part of the view is on screen, i.e. not clipped away by the container scrolling it off. */
    private static boolean isShownIn(View view, ViewGroup container) {
        // isShown fails when the view or any ancestor is hidden, and getLocalVisibleRect fails
        // once scrolling clips the whole view away; a null view counts as not visible.
        return view != null && view.isShown() && container.isShown() && view.getLocalVisibleRect(new Rect());
    }
}
