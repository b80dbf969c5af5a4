/*
 * Builds fixed tag filter models, each from a key, a label string resource and an icon.
 * getAllTagFilters puts the all filter first, and only that filter passes true as a fourth
 * argument.
 */
package veltador.roskachestvo.utils

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.TagFilterModel

object HardCodeUtils {

    fun getAllTagFilters(): List<TagFilterModel> = listOf(
        getTagFilterAll(),
        getTagFilterQuality(),
        getTagFilterViolators()
    )

    fun getGoodAndBadProductsFilters(): List<TagFilterModel> = listOf(
        getTagFilterQuality(),
        getTagFilterViolators()
    )

    fun getTagFilterAll() = TagFilterModel("all", R.string.all, R.drawable.ic_tag_filter_all, true)

    fun getTagFilterQuality() = TagFilterModel("quality_mark", R.string.with_quality_mark, R.drawable.ic_tag_filter_quality)

    fun getTagFilterViolators() = TagFilterModel("bad_quality", R.string.violators, R.drawable.ic_tag_filter_antiquality)

    /**
     * Shares the quality_mark key and icon with getTagFilterQuality and differs only in its label.
     */
    fun getTagFilterRecommendations() = TagFilterModel("quality_mark", R.string.recommend_to_watch, R.drawable.ic_tag_filter_quality)

}
