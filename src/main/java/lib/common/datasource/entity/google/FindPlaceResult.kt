/*
 * Pairs a nullable candidate list with a nullable status string.
 */
package lib.common.datasource.entity.google

data class FindPlaceResult(
    val candidates: List<Candidate>? = null,
    val status: String? = null
)
