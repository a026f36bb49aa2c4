// Stand-in for XPopup (com.lxj.xpopup), not served by Maven Central: popups laid over the current activity's window,
// with the members the app calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/** A title, a message and two buttons; either button runs its listener and, with autoDismiss, closes the popup. */
public class ConfirmPopupView extends CenterPopupView {
    public CharSequence title, content, cancelText, confirmText;
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;
    public boolean isHideCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // Returns 0, so there is no layout resource, unlike the library, which inflates its own
        // confirm layout; onCreate builds the views in code and gives them the platform ids title,
        // message, button1 and button2.
        return 0;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(48, 48, 48, 24);
        if (!TextUtils.isEmpty(title)) box.addView(text(title, android.R.id.title));
        box.addView(text(content, android.R.id.message));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        // An empty text falls back to a fixed English word here; the library takes it from its own
        // localized string resources.
        Button cancel = button(TextUtils.isEmpty(cancelText) ? "Cancel" : cancelText, android.R.id.button2);
        cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            if (popupInfo.autoDismiss) dismiss();
        });
        Button confirm = button(TextUtils.isEmpty(confirmText) ? "OK" : confirmText, android.R.id.button1);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            if (popupInfo.autoDismiss) dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        contentContainer.addView(box);
    }

    private TextView text(CharSequence s, int id) {
        TextView tv = new TextView(getContext());
        tv.setId(id);
        tv.setText(s);
        tv.setTextColor(Color.DKGRAY);
        return tv;
    }

    private Button button(CharSequence s, int id) {
        Button b = new Button(getContext());
        b.setId(id);
        b.setText(s);
        return b;
    }
}
