package lib.component.user.page.address

import lib.common.datasource.entity.language.RegionInfo

/**
 * Orders regions by their first letter, then by title, so that each letter's regions stand together as the
 * side bar's sections expect.
 */
class LetterComparator : Comparator<RegionInfo> {
    override fun compare(o1: RegionInfo, o2: RegionInfo): Int {
        val byLetter = o1.first_letter.uppercase().compareTo(o2.first_letter.uppercase())
        return if (byLetter != 0) byLetter else (o1.display_title ?: "").compareTo(o2.display_title ?: "")
    }
}
