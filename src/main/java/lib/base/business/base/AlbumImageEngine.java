package lib.base.business.base;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image loader that the photo album and the picked-photo lists use: Glide, for content and file Uris.
 */
public final class AlbumImageEngine implements ImageEngine {
    public static final AlbumImageEngine instance = new AlbumImageEngine();

    private AlbumImageEngine() {
    }

    public static AlbumImageEngine getInstance() {
        return instance;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}
