// Stand-in for ARouter's runtime (com.alibaba:arouter-api), see IProvider. Runs before each activity
// navigation, in the order of its @Interceptor priority.
package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

public interface IInterceptor extends IProvider {
    void process(Postcard postcard, InterceptorCallback callback);
}
