/*
 * Links a status to its next status, with unchecked integer day bounds.
 */
package lib.common.datasource.entity.old.user

data class StatusFlow(
    val daysMax: Int,
    val daysMin: Int,
    val nextStatus: String,
    val status: String
)
