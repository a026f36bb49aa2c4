// Stand-in for ARouter's runtime (com.alibaba:arouter-api): its served build finds routes only in an
// APK's dex files, which the host has not. A provider: one instance a route, init(context) once.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
