package routing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.inject.AppManager;

/**
 * Starts activities from the current activity, or from the application in a new task when none is shown.
 */
public final class Router {
    private final Application application;
    private final AppManager appManager;

    public Router(Application application, AppManager appManager) {
        this.application = application;
        this.appManager = appManager;
    }

    public void startActivity(Intent intent) {
        Activity current = appManager.getCurrentActivity();
        if (current != null) {
            current.startActivity(intent);
        } else {
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
