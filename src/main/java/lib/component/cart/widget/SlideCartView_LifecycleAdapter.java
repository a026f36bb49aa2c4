/*
 * Relays lifecycle events to a SlideCartView: ON_RESUME invokes its onResume, ON_DESTROY its
 * onDestroy, and all other events, including the onAny pass, do nothing. A non-null
 * MethodCallsLogger must approve each call by method name and call type 1 before it runs; without
 * a logger the call happens unconditionally.
 */
package lib.component.cart.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SlideCartView_LifecycleAdapter implements GeneratedAdapter {
    public final SlideCartView view;

    public SlideCartView_LifecycleAdapter(SlideCartView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
        boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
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
