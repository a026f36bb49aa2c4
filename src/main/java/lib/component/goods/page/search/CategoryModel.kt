/*
 * Fetches the search options through the goods service and reshapes the response into the list of
 * wraps that the category view shows.
 */
package lib.component.goods.page.search

import io.reactivex.Flowable

import javax.inject.Inject

import app.inject.ServiceManager

import mvp.BaseModel

import lib.base.common.di.scope.FragmentScope
import lib.base.common.utils.SchedulerUtils
import lib.component.goods.api.GoodsService
import lib.component.goods.entity.CategorySectionEntity
import lib.component.goods.entity.CategoryWrap

@FragmentScope
class CategoryModel @Inject constructor(repositoryManager: ServiceManager)
    : BaseModel(repositoryManager), CategoryContract.Model {

    override fun getSearchOptions(): Flowable<MutableList<CategoryWrap>> {
        return mRepositoryManager.getService(GoodsService::class.java)
            .getSearchOptions("CATEGORY")
            .compose {
                // This list is created once when compose assembles the chain, and it is then
                // filled inside flatMap.
                val result_categories = mutableListOf<CategoryWrap>()
                it.flatMap {
                    // Each top-level category gets a wrap holding its second and third levels as section entries
                    it.search_options?.categories?.forEach {
                        // Top-level categories without children get no wrap at all.
                        if (it.children != null) {
                            val list = mutableListOf<CategorySectionEntity>()
                            result_categories.add(CategoryWrap(it, list))
                            it.children?.apply {
                                forEach {
                                    // An entry with show_text true uses the name-taking
                                    // constructor, with an empty name when name is null. Other
                                    // entries use the constructor without a name.
                                    if (it.show_text == true) {
                                        list.add(CategorySectionEntity(it.name ?: "", it))
                                    } else {
                                        list.add(CategorySectionEntity(it))
                                    }
                                    // Third-level entries follow right after their parent, so A
                                    // with children B (holding C and D) and E yields B, C, D, E.
                                    it.children?.apply {
                                        forEach {
                                            if (it.show_text == true) {
                                                list.add(CategorySectionEntity(it.name ?: "", it))
                                            } else {
                                                list.add(CategorySectionEntity(it))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The filled list becomes the publisher that flatMap emits.
                    SchedulerUtils.createData(result_categories)
                }
            }
    }
}
