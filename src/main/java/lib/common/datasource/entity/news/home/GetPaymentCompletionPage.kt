/*
 * Wraps one PgPage, which the constructor requires since it has no default.
 */
package lib.common.datasource.entity.news.home

data class GetPaymentCompletionPage(

    val page: PgPage,
)
