package com.dalrotia.merci.app.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The home cards' pager. Its pages differ in height, so it takes the height of its tallest page.
 */
public class HomePager extends ViewPager {

    public HomePager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, page.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
