/*
 * Lists six operation kinds and looks one up from a free-form name by comparing normalized
 * spellings. If two entries normalize alike, the first in declaration order is returned.
 */
package com.selviren.mobile.sdk.core.constants

import com.selviren.mobile.sdk.core.util.NameNormalizer

internal enum class OperationType {

    Initialize,

    Load,

    LoadPaymentReview,

    Authorize,

    Reauthorize,

    Finalize;

    companion object {

        // Matches both names after normalization; null when nothing matches
        fun fromName(name: String): OperationType? {
            enumValues<OperationType>().forEach {
                if (NameNormalizer.normalize(it.name) == NameNormalizer.normalize(name)) return it
            }
            return null
        }
    }
}
