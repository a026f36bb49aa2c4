package app.startup;

import java.util.ArrayList;
import java.util.List;

/**
 * Work that runs once at the end of the Application's onCreate, in the order it was added.
 */
public final class StartupTasks {
    private static final List<Runnable> sTasks = new ArrayList<>();

    private StartupTasks() {
    }

    public static synchronized void add(Runnable task) {
        sTasks.add(task);
    }

    public static synchronized void run() {
        for (Runnable task : sTasks) {
            task.run();
        }
        sTasks.clear();
    }
}
