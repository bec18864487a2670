package com.dalrotia.merci.app.ui;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * AppBarLayout behavior that flings the header by the scroll accumulated while the content was scrolled.
 */
public class NestedScrollViewBehavior extends AppBarLayout.Behavior {
    /**
     * Held weakly so a pending fling does not keep a detached header alive.
     */
    WeakReference<AppBarLayout> flingTarget;
    int accumulatedScroll;
    int lastDy;

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // At this point the ListView RecyclerView or the ScrollableView as in this case has
        // stopped flinging so we can now animate the AppBarLayout if needed
        flushPendingFling(coordinatorLayout, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // Scrolling upwards discards the accumulated scroll
        if (dy < 0) {
            accumulatedScroll = 0;
        }

        // Scrolling downwards and fully consumed
        if (dy > 0) {
            if (consumed[1] == dy) {
                // Only a change of more than 4 px from the previous step counts, which filters out
                // a steady slow drag.
                if (Math.abs(lastDy - dy) > 4) {
                    flingTarget = new WeakReference<>(child);
                    // Each counted step adds twenty times its distance; two steps of 10 px give a
                    // fling velocity of 400.
                    accumulatedScroll += dy * 20;
                }
            }
        }
        lastDy = dy;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // A zero-velocity fling at the start of a nested scroll interrupts any header animation
        // still running.
        onNestedFling(coordinatorLayout, child, target, 0.0F, 0.0F, false);
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }

    /**
     * Flings the header shut when scroll was accumulated, if any, and then stops the nested scroll.
     */
    public void flushPendingFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        // Nothing is flung when no downward scroll has been counted or the header has been
        // collected.
        if (accumulatedScroll > 0 && flingTarget != null && flingTarget.get() != null) {
            flingTarget.get().setExpanded(false, true);

            this.accumulatedScroll = 0;
            this.lastDy = 0;
            this.flingTarget = null;
        }
        // The stop is passed to the superclass whether or not a fling was sent.
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
