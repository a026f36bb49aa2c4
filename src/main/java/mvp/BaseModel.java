package mvp;

import app.inject.ServiceManager;

/**
 * A model that reaches the server through the registered Retrofit services.
 */
public class BaseModel implements IModel {
    protected ServiceManager mRepositoryManager;

    public BaseModel(ServiceManager repositoryManager) {
        this.mRepositoryManager = repositoryManager;
    }

    @Override
    public void onDestroy() {
        mRepositoryManager = null;
    }
}
