// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/** Loads the viewer's pictures (URLs, Uris, files) with Glide; errorImg (0 for none) shows when one fails. */
public class SmartGlideImageLoader implements XPopupImageLoader {
    private final boolean originalSize;
    private final int errorImg;

    public SmartGlideImageLoader(int errorImg) {
        this(false, errorImg);
    }

    /** originalSize: decode at the picture's own size instead of the page's. */
    public SmartGlideImageLoader(boolean originalSize, int errorImg) {
        this.originalSize = originalSize;
        this.errorImg = errorImg;
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        RequestBuilder<?> request = Glide.with(imageView).load(uri);
        if (errorImg != 0) request = request.error(errorImg);
        if (originalSize) request = request.override(Target.SIZE_ORIGINAL);
        request.into(imageView);
    }
}
