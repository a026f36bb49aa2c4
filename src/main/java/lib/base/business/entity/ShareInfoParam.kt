/*
 * Share request parameters: an object id and type, such as OBJ_TYPE_ITEM.
 */
package lib.base.business.entity

data class ShareInfoParam(val obj_id: String, val obj_type: String) : BasePostRequest() {
    companion object {
        const val OBJ_TYPE_ITEM = "ITEM"
        const val OBJ_TYPE_INSTA = "INSTA_POST"
    }
}
