package lib.component.goods

import android.base.app.mvp.ui.activity.MainActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.base.business.base.adapter.RecommendItemAdapter
import lib.base.common.utils.SPUtils
import lib.commom.router.RouterUtils
import lib.common.datasource.entity.news.shop.Mall
import lib.common.datasource.entity.old.goods.Filters
import lib.component.goods.page.search.HotSearchCategoryActivity
import lib.component.goods.page.search.result.SearchResultActivity
import lib.component.goods.page.search.search.SearchGoodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppRunner
import java.io.File
import java.time.Duration

/** Search from the home tab's search box: the hot words, the search page with its suggestions and history, the results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    companion object {
        @BeforeClass @JvmStatic
        fun shop() {
            AppRunner.server()
        }
    }

    private val server = AppRunner.server()
    private val run = AppRunner()

    /** The app from its start, then a tap on the home tab's search box: the category page with the hot words. */
    @Before
    fun hotSearch() {
        server.reset()
        run.launch()
        assertTrue(run.runUntil { (run.current as? MainActivity)?.findViewById<View>(R.id.et_goods_search_key)?.isShown == true })
        run.current!!.findViewById<View>(R.id.et_goods_search_key).performClick()
        assertTrue(run.runUntil { run.current is HotSearchCategoryActivity && shown("Wireless Earbuds") != null })
    }

    private fun View.withText(text: String): View? = when {
        !isShown -> null
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    private fun shown(text: String) = run.current?.window?.decorView?.withText(text)

    /** Taps the shown text where it listens: on itself or its nearest listening parent. */
    private fun tap(text: String) {
        var v: View? = shown(text) ?: error("no \"$text\" shown")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        run.step()
    }

    private fun results() = (run.current as? SearchResultActivity)
        ?.findViewById<RecyclerView>(R.id.rcv_goods_search_result)?.adapter?.let { it as RecommendItemAdapter }?.data?.map { it.item?.title }

    private fun titles(category: String) = server.catalog().listing(category).map { it.title }

    @Test
    fun aHotWordOpensItsResultsWithTheShareOffOnTheLabel() {
        tap("Wireless Earbuds")
        assertTrue(run.runUntil { results() == listOf("Wireless Earbuds") })
        // 29.99 against 49.99
        assertTrue(run.runUntil { shown("40% OFF") != null })
    }

    /** Taps the category page's search box (a second after any tap before: the app takes the same tap once a second). */
    private fun searchPage(): SearchGoodsActivity {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        run.current!!.findViewById<View>(R.id.et_goods_search_key).performClick()
        assertTrue(run.runUntil { run.current is SearchGoodsActivity })
        return run.current as SearchGoodsActivity
    }

    @Test
    fun typedTextSuggestsCategoriesAndEnterOrAPickOpensTheResults() {
        val page = searchPage()
        val key = page.findViewById<EditText>(R.id.et_goods_search_key)

        // blank text asks for nothing and shows no clear button
        key.setText("  ")
        run.step()
        assertTrue(server.requests().none { it.endsWith("/search/suggest") })
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.btn_goods_search_clear).visibility)

        // Enter searches the text, which the next search page lists in its history
        key.setText("mug")
        assertTrue(run.runUntil { shown("Home & Kitchen") != null })
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(run.runUntil { results() == listOf("Ceramic Mug") })
        run.current!!.finish()
        page.finish()
        assertTrue(run.runUntil { run.current is HotSearchCategoryActivity })
        val next = searchPage()
        assertTrue(run.runUntil { shown("mug") != null })

        // a suggested category opens that category's items
        next.findViewById<EditText>(R.id.et_goods_search_key).setText("cable")
        assertTrue(run.runUntil { shown("Gadgets") != null && shown("Home & Kitchen") == null })
        tap("Gadgets")
        assertTrue(run.runUntil { results() == titles("c-tech") })
    }

    @Test
    fun aFollowedMallIsSavedToDiskWhereOtherFollowsAreStoredAlready() {
        SPUtils.getInstance().putStringSet("sp_shop_following_ids", setOf("m-other")).commit()
        RouterUtils.getInstance().build("/groupsearch/search")
            .withParcelable("intent_search_filters", Filters(malls = listOf(Mall(mall_id = "m-city")))).navigation()
        val follow = run.app.getString(R.string.search_results_follow)
        assertTrue(run.runUntil { shown("City Mall") != null && shown(follow) != null })
        tap(follow)
        // what a restarted app reads: the set in the preferences' file
        val saved = { Regex("(?s)<set name=\"sp_shop_following_ids\">.*?</set>").find(File(run.app.dataDir, "shared_prefs/mmkv_mmkv.default.xml").readText())?.value.orEmpty() }
        assertTrue(run.runUntil(5_000) { "m-city" in saved() && "m-other" in saved() })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap(run.app.getString(R.string.search_results_following))
        assertTrue(run.runUntil(5_000) { "m-city" !in saved() && "m-other" in saved() })
    }
}
