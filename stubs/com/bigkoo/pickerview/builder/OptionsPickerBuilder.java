// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no reachable registry serves: the
// options picker's builder, with the members the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private boolean isDialog;

    public OptionsPickerBuilder(Context context) {
        this.context = context;
    }

    /** Shows the picker in its own dialog instead of over the activity's content. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, isDialog);
    }
}
