/*
 * Returns a medium-style date formatter, built on each call for the locale that LocalManageUtil
 * currently reports.
 */
package lib.base.business.base.constant

import java.text.DateFormat

import lib.base.business.utils.language.LocalManageUtil

object TimeConstant {
    fun localTimeFormat(): DateFormat {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, LocalManageUtil.getLanguageSP().locale)
    }
}
