/*
 * Scales and fades each page by its distance from the centre, capped at one page width.
 */
package com.dalrotia.merci.app.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages leaving the centre shrink a little and fade.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // For example, position -0.5 gives scale 0.95 and alpha 0.75, and beyond ±1 the values
        // stay at 0.9 and 0.5.
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - 0.1f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.5f * offset);
    }
}
