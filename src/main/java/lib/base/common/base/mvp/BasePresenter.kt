package lib.base.common.base.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import mvp.IModel

/**
 * A page's presenter: holds its model and view, and the subscriptions it made, which onDestroy disposes.
 * init() runs once the page has injected the presenter (BusinessMvpActivity.onViewCreated,
 * BusinessMvpFragment.onViewCreated), not from the constructor: a Kotlin subclass's own fields are
 * not set yet while this constructor runs.
 */
open class BasePresenter<M, V>(model: M?, view: V?) {
    protected var mModel: M? = model
    protected var mView: V? = view
    protected var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    open fun init() {}

    fun addSubscribe(disposable: Disposable?) {
        if (disposable != null) mCompositeDisposable.add(disposable)
    }

    open fun onDestroy() {
        mCompositeDisposable.dispose()
        (mModel as? IModel)?.onDestroy()
        mModel = null
        mView = null
    }
}
