// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

/** Loads one picture of the image viewer into its page. */
public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
