/*
 * Lifecycle adapter that invokes BoardPageView.onDestroy on ON_DESTROY and ignores all other
 * events, including the onAny dispatch.
 */
package lib.component.goods.base.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BoardPageView_LifecycleAdapter implements GeneratedAdapter {
    public final BoardPageView mReceiver;

    public BoardPageView_LifecycleAdapter(BoardPageView view) {
        this.mReceiver = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
        boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A supplied MethodCallsLogger can veto the call through approveCall; a null logger
            // means onDestroy always runs on ON_DESTROY.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
