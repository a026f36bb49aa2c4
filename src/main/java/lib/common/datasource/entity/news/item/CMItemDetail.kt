/*
 * Holds one product's detail data: server fields such as the SPU, its SKUs, brand, shop, category
 * path, prices, delivery estimates, size tables and carriers, plus client-side fields filled in
 * after loading. Every server field is nullable and defaults to null, so an instance can be built
 * from any subset of them.
 */
package lib.common.datasource.entity.news.item

import lib.common.datasource.entity.news.compare.CMCompare
import lib.common.datasource.entity.news.shop.Mall

/**
 * Being a data class, equals, hashCode and copy cover every constructor field, including the
 * mutable client-side ones, so changing selected_sku changes equality. copy() is shallow, so the
 * copy shares the same mutable lists and maps.
 */
data class CMItemDetail(
    val spu: Spu? = null, // 商品SPU信息
    val skus: MutableList<Sku>? = null, // 商品的sku列表
    val brand: Brand? = null, // 品牌描述信息
    val mall: Mall? = null, // 店铺信息描述
    val category_path: List<CategoryPath>? = null, // 分类路径信息
    val spu_estimated_time: EstimatedTime? = null, // 国内商品预估时长
    val skus_estimated_time: Map<String, EstimatedTime>? = null, // 海外商品预估时长，Map里的key与sku的id对应
    val sales: Int? = null, // 商品的总销量
    var attributes_order: List<AttributesOrder>? = null, // 属性的顺序说明
    val size_table_info: List<SizeTableInfo>? = null, // 申请尺码表对应的尺码信息
    val logistic_providers: List<ItemLogisticProvider>? = null, // 可选的物流商
    var image_order: List<ImageOrderInfo>? = null, // 大图信息
    val size_table_url: String? = null, // 该商品申请尺码表的url
    val can_find_image_similar: Boolean? = null, // 是否可以查找相似图片
    val flash_sale: CMItemDetailFlashSale? = null, // 本商品对应的秒杀信息
    val ranking_info: CMItemDetailRanking? = null, // 商品排行榜信息
    val use_buy_together: Boolean? = null, // 一起买开关
    val prices: CMItemPrice? = null, // 商品的价格信息
    // 一些自定义参数，非服务端返回字段
    var from_sku_id: String? = null, // 跳转到PDP的某个Sku
    var attribute_list: List<Attribute>? = null, // 属性列表
    var spu_images: MutableList<ImageOrderInfo> = arrayListOf(), // 商品图片列表
    var selected_sku: Sku? = null, // 当前选中的sku
    var sku_color_images: MutableMap<String, ImageOrderInfo> = mutableMapOf(), // 按主图分类的图片
    var skus_by_primary_img: MutableMap<String, List<Sku>> = mutableMapOf(), // 本商品每一种颜色对应的skus列表
    var compare_entities: List<CMCompare>? = null,
    var dp_payment_desc: DpPaymentDesc? = null, // 以dp支付
)
