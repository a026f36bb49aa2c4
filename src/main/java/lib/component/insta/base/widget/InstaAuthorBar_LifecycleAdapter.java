/*
 * Forwards lifecycle events to an InstaAuthorBar, acting only on ON_DESTROY by calling
 * target.onDestroy(); ON_ANY dispatches and every other event do nothing.
 */
package lib.component.insta.base.widget;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class InstaAuthorBar_LifecycleAdapter implements GeneratedAdapter {
    public final InstaAuthorBar target;

    public InstaAuthorBar_LifecycleAdapter(InstaAuthorBar target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) return;
        if (event == Lifecycle.Event.ON_DESTROY) {
            // With a logger, onDestroy runs only if approveCall agrees, which prevents a repeat
            // call within one dispatch; with no logger it always runs.
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                target.onDestroy();
            }
            return;
        }
    }
}
