/*
 * Forwards the owner's create, resume, pause and destroy events to the dialog method of the same
 * name. Start, stop and any other event match no branch and call nothing. When a MethodCallsLogger
 * is given, each call goes through only if the logger approves that method name. With no logger,
 * every matching event calls through.
 */
package lib.component.insta.dialog;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to the dialog's lifecycle callbacks.
 */
public class InstaMyShareDialog_LifecycleAdapter implements GeneratedAdapter {
    /**
     * The one dialog that receives every forwarded call, fixed at construction.
     */
    public final InstaMyShareDialog dialog;

    public InstaMyShareDialog_LifecycleAdapter(InstaMyShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The onAny pass returns at once because no callback here is bound to every event, so only
        // the per-event pass reaches the dialog.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                dialog.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                dialog.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                dialog.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                dialog.onDestroy();
            }
            return;
        }
    }
}
