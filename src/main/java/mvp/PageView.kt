package mvp

/**
 * What a presenter may ask of its page: page states (content, loading, error, empty, network error), the
 * loading dialog and messages.
 */
interface PageView {
    fun showPageLoading()

    fun showPageContent()

    fun showPageError()

    fun showPageEmpty()

    fun showPageNetWorkError()

    fun showLoading()

    fun hideLoading()

    fun showError(message: String)

    fun showError(stringId: Int)

    fun showMsg(message: String)

    fun showMsg(stringId: Int)

    fun getMsg(stringId: Int): String
}
