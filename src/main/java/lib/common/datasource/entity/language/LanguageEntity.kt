package lib.common.datasource.entity.language

import java.util.Locale

/**
 * An app language: its name in itself, the country code it is chosen by, its locale and its
 * language tag.
 */
data class LanguageEntity(
    val name: String? = null,
    val country: String? = null,
    val locale: Locale? = null,
    val language: String? = null
)
