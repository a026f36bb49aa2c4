/*
 * Routes Android lifecycle events to a GoodsDetailBannerAdapter: ON_RESUME calls onResume,
 * ON_PAUSE calls onPause and ON_DESTROY calls onDestroy. Every other event is ignored, and the
 * receiver is fixed at construction.
 */
package lib.component.goods.page.goodsdetail.adapter;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GoodsDetailBannerAdapter_LifecycleAdapter implements GeneratedAdapter {

    public final GoodsDetailBannerAdapter mReceiver;

    public GoodsDetailBannerAdapter_LifecycleAdapter(GoodsDetailBannerAdapter receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            // The receiver has no catch-all handler, so the pass made with onAny set does nothing
            // and each event acts only in its own pass.
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, approveCall lets each method through only once per dispatch,
            // so a receiver reached along several paths is not called twice.
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                mReceiver.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
