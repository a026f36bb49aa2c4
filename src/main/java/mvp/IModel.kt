package mvp

/** A page's data source; released with its presenter. */
interface IModel {
    fun onDestroy()
}
