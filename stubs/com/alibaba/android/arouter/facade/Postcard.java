// Stand-in for ARouter's runtime (com.alibaba:arouter-api), see IProvider: a route path with the
// extras, flags and options that its navigation hands on.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.core.app.ActivityOptionsCompat;
import com.alibaba.android.arouter.launcher.ARouter;
import java.io.Serializable;
import java.util.ArrayList;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();
    private Bundle options;

    public Postcard(String path) { this.path = path; }

    public String getPath() { return path; }
    public Bundle getExtras() { return extras; }
    public Bundle getOptionsBundle() { return options; }

    /**
     * In this stub the bundle is merged into the extras already set. ARouter's Postcard replaces
     * its bundle with the given one, which drops values set earlier by the with* calls.
     */
    public Postcard with(Bundle bundle) { if (bundle != null) extras.putAll(bundle); return this; }
    public Postcard withString(String key, String value) { extras.putString(key, value); return this; }
    public Postcard withInt(String key, int value) { extras.putInt(key, value); return this; }
    public Postcard withLong(String key, long value) { extras.putLong(key, value); return this; }
    public Postcard withBoolean(String key, boolean value) { extras.putBoolean(key, value); return this; }
    public Postcard withSerializable(String key, Serializable value) { extras.putSerializable(key, value); return this; }
    public Postcard withParcelable(String key, Parcelable value) { extras.putParcelable(key, value); return this; }
    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) { extras.putParcelableArrayList(key, value); return this; }
    public Postcard withStringArrayList(String key, ArrayList<String> value) { extras.putStringArrayList(key, value); return this; }
    public Postcard withOptionsCompat(ActivityOptionsCompat compat) { options = compat == null ? null : compat.toBundle(); return this; }

    public Object navigation() { return navigation(null); }
    public Object navigation(Context context) { return ARouter.getInstance().navigation(context, this, -1); }
    public void navigation(Activity activity, int requestCode) { ARouter.getInstance().navigation(activity, this, requestCode); }
}
