/*
 * Holds the production and test hosts as compile-time strings and builds the versioned API base
 * paths from them.
 */
package lib.base.business.base.constant

class HtmlConstant {
    companion object {
        // 域名设置
        // 正式域名
        const val API_HOST = "https://api.shopfront.example/"
        const val RES_HOST = "https://res.shopfront.example/"
        // 测试域名
        const val API_HOST_TEST = "https://api-test.shopfront.example/"
        const val RES_HOST_TEST = "https://res-test.shopfront.example/"
        const val EC_HOST_TEST = "https://ec-stage.storepartner.example/"

        const val API_VERSION = "6.2.25"
        /**
         * Each host ends in a slash, so appending api/v/ and the version gives a path that also
         * ends in a slash. Changing API_VERSION moves the production and test paths together.
         */
        const val NEW_API_HOST = "${API_HOST}api/v/$API_VERSION/"
        const val NEW_API_HOST_TEST = "${API_HOST_TEST}api/v/$API_VERSION/"
    }

}
