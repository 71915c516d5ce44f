/*
 * Draws a column of dots for a vertical pager, with the current page's dot in white and the rest
 * in gray. setVerticalViewPager stores the pager and redraws on each page selection. onDraw splits
 * the view's height evenly among the pages.
 */
package com.gartaro.djapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * A column of dots, one per page of a vertical pager; the dot of the current page is white.
 */
public class VerticalPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VerticalViewPager pager;

    public VerticalPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows the pages of the pager from now on.
     */
    public void setVerticalViewPager(VerticalViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        // Redraws at once so the dots show the new pager before any page change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until both a pager and its adapter exist.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        // Math.max keeps an empty adapter from dividing by zero. For example, a height of 300 with
        // 3 pages gives a step of 100 and centers at 50, 150 and 250.
        float step = (float) getHeight() / Math.max(count, 1);
        // With a width of 40 and a step of 100, the radius is min(40, 100) / 4 = 10.
        float radius = Math.min(getWidth(), step) / 4f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(getWidth() / 2f, step * (i + 0.5f), radius, paint);
        }
    }
}
