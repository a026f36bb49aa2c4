// Stand-in for ConsecutiveScroller (com.donkingliang.consecutivescroller), which no reachable
// registry serves: a ViewPager inside a ConsecutiveScrollerLayout, as tall as the layout less
// adjustHeight (the height of the tab bar pinned above it).
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ConsecutiveViewPager extends ViewPager {
    private int mAdjustHeight;

    public ConsecutiveViewPager(Context context) {
        this(context, null);
    }

    public ConsecutiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAdjustHeight() {
        return mAdjustHeight;
    }

    public void setAdjustHeight(int adjustHeight) {
        if (mAdjustHeight == adjustHeight) return;
        mAdjustHeight = adjustHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getParent() instanceof ConsecutiveScrollerLayout && mAdjustHeight > 0
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(heightMeasureSpec) - mAdjustHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
