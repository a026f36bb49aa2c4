package lib.component.user.page.language.bus

import lib.common.datasource.entity.language.LanguageEntity

/** A language picked in LanguageChooseDialog, for the page that saves it with Done. */
class LanguageChooseEvent(val data: LanguageEntity)
