/*
 * Lifecycle adapter that calls AtmosphereHeaderView.onDestroy when the owner emits ON_DESTROY;
 * every other event, and the onAny pass, returns without touching the view.
 */
package lib.component.goods.base.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AtmosphereHeaderView_LifecycleAdapter implements GeneratedAdapter {
    public final AtmosphereHeaderView mReceiver;

    public AtmosphereHeaderView_LifecycleAdapter(AtmosphereHeaderView view) {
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
            // When a logger is present it must approve the onDestroy call first; with no logger
            // the call is made directly.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
