package lib.base.business.bus

/**
 * A review of the item spuId, known by its sign, was reported.
 */
class ReportCommentEvent(val spuId: String?, val reviewSign: String?)
