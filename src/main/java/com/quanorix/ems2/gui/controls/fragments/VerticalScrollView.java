package com.quanorix.ems2.gui.controls.fragments;

import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * For page content that scrolls by itself (a web view, a list): once the view is attached, the
 * scroll views around it fill their viewport, so the content gets the page's full height.
 */
public final class VerticalScrollView {

    private VerticalScrollView() {
    }

    public static void makeScrollable(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof ScrollView) {
                        ((ScrollView) parent).setFillViewport(true);
                    }
                }
            }
        });
    }
}
