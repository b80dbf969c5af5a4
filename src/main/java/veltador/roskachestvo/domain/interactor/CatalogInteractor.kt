/*
 * Loads catalog data (categories, subcategories, product groups, product lists and product cards)
 * through the API. Every request goes through ioToUi, checkForMessage and getData. Categories,
 * subcategories and product lists are then turned into catalog models by CatalogMapper. Product
 * groups, product cards and story groups are returned as they come. getProducts turns the user's
 * filter, tag and sorting choices into one query map before making the request.
 */
package veltador.roskachestvo.domain.interactor

import io.reactivex.Single

import veltador.roskachestvo.data.remote.network.ApiService
import veltador.roskachestvo.data.remote.network.ErrorHandler
import veltador.roskachestvo.data.remote.network.mapper.CatalogMapper
import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.ProductGroupListModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.StoryGroupModel
import veltador.roskachestvo.utils.checkForMessage
import veltador.roskachestvo.utils.getData
import veltador.roskachestvo.utils.ioToUi

class CatalogInteractor(
    private val api: ApiService,
    private val mapper: CatalogMapper,
    private val errorHandler: ErrorHandler,
) {

    /**
     * Zip waits for both requests and fails if either one fails. Categories come first in the pair
     * and story groups second.
     */
    fun getCategoriesAndStories(): Single<Pair<List<CategoryModel>, List<StoryGroupModel>>> {

        val categories = api.getCategories()
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()
            .map(mapper::mapCategories)

        val stories = api.getStoryGroups()
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()

        // The type arguments are written out explicitly so the zip function's pair type resolves
        // to the declared return type.
        return Single.zip<List<CategoryModel>, List<StoryGroupModel>, Pair<List<CategoryModel>, List<StoryGroupModel>>>(categories, stories) {
                c, s -> c to s }

    }

    fun getCategories() = api.getCategories()
        .ioToUi()
        .checkForMessage(errorHandler)
        .getData()
        .map(mapper::mapCategories)

    fun getSubcategories(categoryId: Int) = api.getSubcategories(categoryId = categoryId)
        .ioToUi()
        .checkForMessage(errorHandler)
        .getData()
        .map { mapper.mapSubcategories(it) }

    fun getProductGroups(categoryId: Int) = api.getProductGroups(categoryId = categoryId)
        .ioToUi()
        .checkForMessage(errorHandler)
        .getData()

    /**
     * Builds a new query map on each call. A key is added only for each choice that is present, so
     * calling with just a productGroupId sends no extra parameters.
     */
    fun getProducts(productGroupId: Int, tagFilterId: String?, filters: List<FilterModel>? = null,
                    sorting: SortingValueModel? = null,
            ) = api.getProducts(productGroupId, HashMap<String, String>().apply {
                // The tag_filter key is left out entirely when tagFilterId is null.
                tagFilterId?.let { put("tag_filter", it) }

                // Both null and empty filter lists are skipped here.
                if (!filters.isNullOrEmpty())
                    // Filters with no checked value add no key. If two filters share an id, the
                    // later one overwrites the earlier one in the HashMap.
                    filters.forEach { f ->
                        if (f.values.filter { v -> v.isChecked }.isNotEmpty())
                            // Checked values are joined with commas. For example, filter id 5 with
                            // "a" and "c" checked gives filter[5]=a,c.
                            put("filter[${f.id}]", f.values
                                    .filter { v -> v.isChecked }
                                    .joinToString(",") { v -> v.value })
                    }

                // The value of the chosen sorting is sent, not the sorting object itself.
                sorting?.let { put("sorting", it.value) }
            })
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()
            .map { mapper.mapProductsList(it) }

    fun getProductCard(productId: Int) = api.getProductCard(productId = productId)
            .ioToUi()
            .checkForMessage(errorHandler)
            .getData()


}
