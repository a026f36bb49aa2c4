package lib.common.datasource.entity.news.user.faq

/**
 * The question types of the help center; the reply's data is the list itself.
 */
class ListQuestionsReply : ArrayList<ConsultType>()
