/*
 * Carries a status string, such as one of the five named constants, and a json string defaulting
 * to empty.
 */
package lib.base.business.bus

class WebViewEvent constructor(
    var status: String,
    var json:String = "",
) {
    companion object{
        const val JUMPURL = "jumpUrl"
        const val CHANGEREGION = "changeRegion"
        const val POSTINSTA = "postInsta"
        const val REFRESHORDER = "refreshOrder"
        const val REFRESHCART = "refreshCart"
    }
}
