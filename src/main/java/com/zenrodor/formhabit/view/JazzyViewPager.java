package com.zenrodor.formhabit.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager with a page transition effect: Standard slides the pages as they are, Accordion
 * folds the leaving page towards its outer edge while the coming one unfolds.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Accordion
    }

    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null effect counts as Standard: only Accordion installs a transformer, and anything else
     * removes it so the pages slide plainly.
     */
    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
        if (effect == TransitionEffect.Accordion) {
            setPageTransformer(false, new AccordionTransformer());
        } else {
            setPageTransformer(false, null);
        }
    }

    /**
     * Registers the page object the adapter made for a position. The effect's transformer gets
     * each page's view from the pager itself, so nothing more is kept.
     */
    public void setObjectForPosition(Object obj, int position) {
    }

    private static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Pages off screen are reset, so a page once folded shows at full width when it comes
            // back.
            if (position <= -1 || position >= 1) {
                page.setScaleX(1f);
                page.setTranslationX(0f);
                return;
            }
            // The page stays in place (undoing the slide) and folds towards its outer edge.
            page.setTranslationX(-position * page.getWidth());
            // Example: at position -0.25 the leaving page pivots on its left edge, shifts right by
            // a quarter width and is scaled to 0.75.
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
