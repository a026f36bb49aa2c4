// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.animator;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;

/** Slides the content in from the side that the animation names, and back out. */
public class TranslateAnimator extends PopupAnimator {
    protected final boolean alpha;

    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        this(target, animationDuration, popupAnimation, false);
    }

    protected TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation, boolean alpha) {
        super(target, animationDuration, popupAnimation);
        this.alpha = alpha;
    }

    private boolean fromRight() {
        return popupAnimation == PopupAnimation.TranslateFromRight || popupAnimation == PopupAnimation.TranslateAlphaFromRight;
    }

    @Override
    public void initAnimator() {
        if (fromRight()) targetView.setTranslationX(targetView.getResources().getDisplayMetrics().widthPixels);
        else targetView.setTranslationY(targetView.getResources().getDisplayMetrics().heightPixels);
        if (alpha) targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        targetView.animate().translationX(0).translationY(0).alpha(1f).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        initAnimator();
    }
}
