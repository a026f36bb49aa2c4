/*
 * Forwards lifecycle events from a LifecycleOwner to a PaymentSelectView, calling its onResume on
 * ON_RESUME and its onDestroy on ON_DESTROY, while other events are ignored.
 */
package lib.component.cart.base.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PaymentSelectView_LifecycleAdapter implements GeneratedAdapter {
    public final PaymentSelectView view;

    public PaymentSelectView_LifecycleAdapter(PaymentSelectView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny dispatch returns at once because no handler here listens to every event, so
        // the specific events are handled only on the call where onAny is false.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                view.onResume();
            }

            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                view.onDestroy();
            }

            return;
        }
    }
}
