/*
 * Stand-in for com.biggerlens.social.widget.CostomViewPager, a library ViewPager that is not
 * served anywhere: a plain androidx ViewPager whose swiping setNoScroll(true) turns off.
 */
package com.biggerlens.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CostomViewPager extends ViewPager {
    private boolean noScroll;

    public CostomViewPager(Context context) {
        super(context);
    }

    public CostomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !noScroll && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noScroll && super.onInterceptTouchEvent(event);
    }
}
