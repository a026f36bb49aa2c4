// Stand-in for LoadSir (com.kingja.loadsir): see LoadSir.java. Holds the content and the state views, one shown.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private Class<? extends Callback> current;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setupSuccess(View content) {
        successView = content;
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = SuccessCallback.class;
    }

    public void addCallback(Callback callback) {
        callback.setCallback(getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    /**
     * Runs on the calling thread and handles a repeat of the current state again, detaching and
     * reattaching its view. LoadSir posts calls from other threads to the main thread and returns
     * at once on a repeat.
     */
    public void showCallback(Class<? extends Callback> status) {
        if (status != SuccessCallback.class && !callbacks.containsKey(status)) {
            throw new IllegalArgumentException("Please add " + status.getSimpleName() + " to LoadSir first");
        }
        if (current != null && current != SuccessCallback.class) {
            Callback old = callbacks.get(current);
            removeView(old.getRootView());
            old.onDetach();
        }
        current = status;
        if (status == SuccessCallback.class) {
            successView.setVisibility(VISIBLE);
        } else {
            successView.setVisibility(INVISIBLE);
            Callback callback = callbacks.get(status);
            View view = callback.getRootView();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            callback.onAttach(getContext(), view);
        }
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
