// Stand-in for zhpan's viewpagerindicator (com.github.zhpanvip:viewpagerindicator, not served here):
// the base view that holds the page count, the selected page and the slider colours for a subclass
// that draws them.
package com.zhpan.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhpan.indicator.option.IndicatorOptions;

public class BaseIndicatorView extends View {
    protected IndicatorOptions mIndicatorOptions = new IndicatorOptions();

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getPageSize() { return mIndicatorOptions.getPageSize(); }

    public int getCurrentPosition() { return mIndicatorOptions.getCurrentPosition(); }

    public BaseIndicatorView setPageSize(int pageSize) {
        mIndicatorOptions.setPageSize(pageSize);
        requestLayout();
        return this;
    }

    public BaseIndicatorView setSliderColor(int normalColor, int checkedColor) {
        mIndicatorOptions.setSliderColor(normalColor, checkedColor);
        return this;
    }

    /** The pager moved to the given page. */
    public void onPageSelected(int position) {
        mIndicatorOptions.setCurrentPosition(position);
        invalidate();
    }
}
