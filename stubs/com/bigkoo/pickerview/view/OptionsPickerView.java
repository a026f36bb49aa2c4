// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no reachable registry serves: the
// options picker, a container that sits in a dialog when the builder asks for one.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OptionsPickerView<T> {
    private final FrameLayout dialogContainerLayout;
    private final Dialog dialog;

    public OptionsPickerView(Context context, boolean isDialog) {
        dialogContainerLayout = new FrameLayout(context);
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(dialogContainerLayout);
        } else {
            dialog = null;
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return dialogContainerLayout;
    }
}
