/*
 * Declares application-wide bindings: the Application passed in at construction, a Gson, the
 * ServiceManager implementation behind its interface, and a Router built from the Application and
 * an AppManager.
 */
package modules;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.inject.Singleton;

import app.inject.AppManager;
import app.inject.ServiceManager;
import app.inject.ServiceManagerImpl;
import dagger.Module;
import dagger.Provides;
import routing.Router;

@Module
public final class AppModule {
    private final Application mApplication;

    public AppModule(Application application) {
        this.mApplication = application;
    }

    @Singleton
    @Provides
    public Application provideApplication() {
        return mApplication;
    }

    @Singleton
    @Provides
    public Gson provideGson() {
        // serializeNulls makes this Gson write null fields as JSON null instead of leaving them
        // out.
        return new GsonBuilder().serializeNulls().create();
    }

    @Singleton
    @Provides
    public ServiceManager provideRepositoryManager(ServiceManagerImpl serviceManager) {
        return serviceManager;
    }

    @Provides
    public Router provideRouter(AppManager appManager) {
        return new Router(mApplication, appManager);
    }
}
