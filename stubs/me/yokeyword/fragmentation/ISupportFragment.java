// Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by Maven Central: the members the app calls,
// on AndroidX fragments.
package me.yokeyword.fragmentation;

import android.os.Bundle;

public interface ISupportFragment {
    void onLazyInitView(Bundle savedInstanceState);

    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    boolean onBackPressedSupport();
}
