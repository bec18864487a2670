// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview): dots for a ViewPager's pages.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.rd.animation.type.AnimationType;

/**
 * One dot per page of the ViewPager it is given; the current page's dot is filled. The pager is
 * read through its public getAdapter().getCount() and getCurrentItem() (this module is built
 * without the support library, so they are called by name), and the dots are redrawn whenever
 * the pager lays out or scrolls.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup viewPager;
    private int paddingDp = 8;
    private AnimationType animationType = AnimationType.NONE;

    public PageIndicatorView(Context context) {
        super(context);
    }

    /** @param pager an android.support.v4.view.ViewPager */
    public void setViewPager(ViewGroup pager) {
        viewPager = pager;
        pager.getViewTreeObserver().addOnScrollChangedListener(this::invalidate);
        pager.getViewTreeObserver().addOnGlobalLayoutListener(this::requestLayout);
    }

    /** Space between the dots, in dp. */
    public void setPadding(int paddingDp) {
        this.paddingDp = paddingDp;
        requestLayout();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    /** @return the number of dots: the pager's pages */
    public int getCount() {
        Object adapter = call(viewPager, "getAdapter");
        return adapter == null ? 0 : (Integer) call(adapter, "getCount");
    }

    /** @return the index of the filled dot: the pager's current page */
    public int getSelection() {
        return viewPager == null ? 0 : (Integer) call(viewPager, "getCurrentItem");
    }

    private static Object call(Object target, String method) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not a ViewPager: " + target.getClass().getName(), e);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        setMeasuredDimension((int) (count * dp(6) + Math.max(count - 1, 0) * dp(paddingDp) + dp(4)), (int) dp(10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dp(3);
        int selection = getSelection();
        for (int i = 0; i < getCount(); i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(dp(2) + radius + i * (2 * radius + dp(paddingDp)), getHeight() / 2f, radius, paint);
        }
    }
}
