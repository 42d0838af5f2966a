package com.elnodex.eapp;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps an activity's content above the soft keyboard: while the keyboard is up the content view is
 * resized to the visible part of the window, and back to full height when it goes.
 */
public class FitKeyBoard {
    private View mChildOfContent;
    private ViewGroup.LayoutParams layoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The object stays alive only through the layout listener it registers.
        new FitKeyBoard(activity);
    }

    private FitKeyBoard(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        layoutParams = mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        // 可见区域（软键盘以上）的底部，减去内容在屏幕上的顶部，就是内容可用的高度
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mChildOfContent.getLocationOnScreen(location);
        // For example, a visible bottom of 1200 with the content top at 0 gives 1200.
        int usableHeightNow = r.bottom - location[1];
        // Unchanged heights are skipped; requestLayout() triggers another global layout, which
        // then stops here.
        if (usableHeightNow != usableHeightPrevious) {
            int fullHeight = ((View) mChildOfContent.getParent()).getHeight();
            // More than a quarter hidden counts as the keyboard: with a 2000 px parent, 1200
            // usable hides 800, which is over 500.
            if (fullHeight - usableHeightNow > fullHeight / 4) {
                // 软键盘弹出
                layoutParams.height = usableHeightNow;
            } else {
                // 软键盘收起
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
