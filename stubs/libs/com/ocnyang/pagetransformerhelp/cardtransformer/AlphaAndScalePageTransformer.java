// Stand-in for PageTransformerHelp (com.ocnyang.pagetransformerhelp), not served by any registry: only the members this app calls.
package com.ocnyang.pagetransformerhelp.cardtransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Side pages shrink to 0.8 and fade to 0.5 at one page away, pivoting on the edge next to the
 * centre page.
 */
public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
