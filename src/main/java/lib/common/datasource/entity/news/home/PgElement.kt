package lib.common.datasource.entity.news.home

import java.util.HashMap

/**
 * Carries an element's id, its type string and one nullable payload field per element kind, all
 * null by default. The PgElementType constants are the type strings; metadatas gets a fresh empty
 * map per instance.
 */
data class PgElement(
    val id: String,
    val type: String,
    val banner: PgBanner? = null,
    val tab: PgTab? = null,
    val single_image: SingleImage? = null,
    val multi_images: MultiImages? = null,
    val slidable_image: SlidableImage? = null,
    val coupons: Coupons? = null,
    val navigator: Navigator? = null,
    val flash_sale: PgFlashSale? = null,
    val flash_sale_tab: PgFlashSaleTab? = null,
    val image_product: ImageProduct? = null,
    var metadatas: HashMap<String, String> = hashMapOf()
)
