/*
 * ViewPager passes each page its offset from the centre: 0 when centred, ±1 one full width away.
 * Pages beyond ±1 are made invisible.
 */
package com.quanolor.helpers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades and slightly shrinks the music tab pages as they slide out of view.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            // Scale bottoms out at 0.9: position 0.05 gives 0.95, and 0.5 gives 0.9, while alpha
            // keeps falling to 0.5.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
