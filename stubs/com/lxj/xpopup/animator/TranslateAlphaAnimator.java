// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

public class TranslateAlphaAnimator extends TranslateAnimator {
    public TranslateAlphaAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation, true);
    }
}
