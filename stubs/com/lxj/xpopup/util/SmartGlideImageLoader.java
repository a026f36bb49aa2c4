// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/** The image viewer's loader on Glide; errImg (0: none) shows when an image can't be loaded. */
public class SmartGlideImageLoader implements XPopupImageLoader {
    private final boolean bigImage;
    private final int errImg;

    public SmartGlideImageLoader(boolean bigImage, int errImg) {
        this.bigImage = bigImage;
        this.errImg = errImg;
    }

    public SmartGlideImageLoader(int errImg) {
        this(false, errImg);
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        if (errImg != 0) Glide.with(imageView).load(uri).error(errImg).into(imageView);
        else Glide.with(imageView).load(uri).into(imageView);
    }
}
