/*
 * Keeps the first child of the activity's content frame sized to the window area that is still
 * visible, so the layout shrinks while the soft keyboard covers part of the screen. The private
 * constructor registers a global layout listener on that child. On each layout pass, the listener
 * measures the visible height and, only when it has changed, sets the child's layout height and
 * requests a new layout. The instance stays alive through the listener it registers.
 */
package com.meltavio.oversea.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android Bug5497Workaround
 * <p>
 * <p>To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
 *
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * The last visible height acted on. It starts at 0, so the first layout pass always applies a
     * height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        // The content view is a FrameLayout, so its child's params are FrameLayout.LayoutParams.
        // This same object is changed later.
        frameLayoutParams =
            (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        //软键盘显示或隐藏改变布局之后，viewTree会再次回调onGlobalLayout，如果此时返回不想要的数据，就不要走下面逻辑了
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard =
                mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root height 2000 and visible height 1200 give a difference of 800, which is
            // more than 500, so the height becomes 1200. Visible height 1900 gives 100, so the
            // height goes back to 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard
                    - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }

            mChildOfContent.requestLayout();
            // Saved after requestLayout, so the layout pass it triggers sees an unchanged height
            // and does nothing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame height in screen coordinates, which leaves out any area hidden by the
        // keyboard.
        return (r.bottom - r.top);
    }
}
