package lib.base.business.bus

/**
 * @description 找相似款
 */
class SkuGalleryEvent constructor(
    var selectColorValue: String = "",//颜色属性值
)
