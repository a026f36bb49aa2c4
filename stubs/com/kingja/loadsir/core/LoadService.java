// Stand-in for LoadSir (com.kingja.loadsir): see LoadSir.java. Wraps the target in a LoadLayout and shows one state.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(Object target, Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        View content;
        if (target instanceof Activity) {
            ViewGroup parent = ((Activity) target).findViewById(android.R.id.content);
            content = parent.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        loadLayout = new LoadLayout(context, onReloadListener);
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, lp);
        }
        loadLayout.setupSuccess(content);
        for (Callback callback : builder.callbacks) {
            loadLayout.addCallback(copyOf(callback));
        }
        if (builder.defaultCallback != null) {
            loadLayout.showCallback(builder.defaultCallback);
        }
    }

    /** Each registration gets its own callback views, as one view can have one parent only. */
    private static Callback copyOf(Callback callback) {
        try {
            // Builds a fresh instance through the no-argument constructor, so fields set on the
            // registered callback are not carried over, and without such a constructor one
            // instance is shared. LoadSir copies each callback by serialization.
            return callback.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return callback;
        }
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }
}
