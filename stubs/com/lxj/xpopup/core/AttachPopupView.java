// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getContentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /** Placed under (or, for PopupPosition.Top, above) the view given by XPopup.Builder.atView. */
    @Override
    protected void beforeShow() {
        super.beforeShow();
        if (popupInfo.atView == null) return;
        int[] loc = new int[2];
        popupInfo.atView.getLocationInWindow(loc);
        LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
        lp.leftMargin = loc[0] + popupInfo.offsetX;
        lp.topMargin = popupInfo.popupPosition == com.lxj.xpopup.enums.PopupPosition.Top
                ? Math.max(0, loc[1] - contentContainer.getMeasuredHeight()) + popupInfo.offsetY
                : loc[1] + popupInfo.atView.getHeight() + popupInfo.offsetY;
        contentContainer.setLayoutParams(lp);
    }
}
