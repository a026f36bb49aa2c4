package app.inject;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Singleton;

/**
 * The app's live activities in start order, the current (resumed) one, and whether the app is in the
 * foreground. ActivityLifecycle keeps it up to date.
 */
@Singleton
public final class AppManager {
    private final Application application;
    private final List<Activity> activityList = new ArrayList<>();
    private Activity currentActivity;
    private int startedActivityCount;
    private boolean foreground;

    public AppManager(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /** A copy of the live activities, oldest first. */
    public synchronized List<Activity> getAllActivity() {
        return new ArrayList<>(activityList);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public int getStartedActivityCount() {
        return startedActivityCount;
    }

    public void setStartedActivityCount(int startedActivityCount) {
        this.startedActivityCount = startedActivityCount;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Finishes every live activity of the given classes. */
    public synchronized void clearActivities(List<? extends Class<?>> classes) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (classes.contains(activity.getClass())) {
                it.remove();
                activity.finish();
            }
        }
    }
}
