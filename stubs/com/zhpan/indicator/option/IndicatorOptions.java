// Stand-in for zhpan's viewpagerindicator (com.github.zhpanvip:viewpagerindicator, not served here):
// the indicator's settings that a drawing subclass reads.
package com.zhpan.indicator.option;

import android.graphics.Color;

public class IndicatorOptions {
    private int pageSize;
    private int currentPosition;
    private int normalSliderColor = Color.LTGRAY;
    private int checkedSliderColor = Color.DKGRAY;

    public int getPageSize() { return pageSize; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }

    public int getCurrentPosition() { return currentPosition; }

    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }

    public int getNormalSliderColor() { return normalSliderColor; }

    public int getCheckedSliderColor() { return checkedSliderColor; }

    public void setSliderColor(int normalColor, int checkedColor) {
        this.normalSliderColor = normalColor;
        this.checkedSliderColor = checkedColor;
    }
}
