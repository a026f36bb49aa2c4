/*
 * Holds one candidate's nullable list of type strings, defaulting to null.
 */
package lib.common.datasource.entity.google

data class Candidate(
    val types: List<String>? = null
)
