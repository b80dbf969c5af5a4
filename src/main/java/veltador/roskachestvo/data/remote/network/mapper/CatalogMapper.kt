/*
 * Copies catalog network response models into app models field by field, keeping each output list
 * in input order. Categories and subcategories come from the same network type. mapProductsList
 * builds a product list by running its sorting options through mapSorting and its filters through
 * mapFilters, which calls mapFilterValues for each filter. The class holds no state, so one
 * instance can be reused.
 */
package veltador.roskachestvo.data.remote.network.mapper

import veltador.roskachestvo.model.catalog.CategoryModel
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.model.catalog.SubcategoryModel
import veltador.roskachestvo.model.network.responses.CategoryNetworkModel
import veltador.roskachestvo.model.network.responses.FilterNetworkModel
import veltador.roskachestvo.model.network.responses.FilterValueNetworkModel
import veltador.roskachestvo.model.network.responses.ProductsListNetworkModel
import veltador.roskachestvo.model.network.responses.SortingModel

class CatalogMapper {
    fun mapCategories(networkModels: List<CategoryNetworkModel>): List<CategoryModel> =
        networkModels.map {
            CategoryModel(
                id = it.id,
                title = it.title,
                icon = it.icon,
                thumbnail = it.thumbnail
            )
        }


    /**
     * Reads the same network type as mapCategories but leaves out icon.
     */
    fun mapSubcategories(networkModels: List<CategoryNetworkModel>): List<SubcategoryModel> =
        networkModels.map {
            SubcategoryModel(
                id = it.id,
                title = it.title,
                thumbnail = it.thumbnail
            )
        }


    /**
     * availableSorting and currentSorting must be non-null, or the !! operators throw a
     * NullPointerException. research and products are passed through as they are, not mapped. For
     * example, three incoming sortings become three SortingValueModel entries in the same order.
     */
    fun mapProductsList(productsListNetworkModel: ProductsListNetworkModel): ProductsListModel {
        return ProductsListModel(
            research = productsListNetworkModel.research,
            products = productsListNetworkModel.products,
            availableSorting = productsListNetworkModel.availableSorting!!.map { mapSorting(it) }.toMutableList(),
            availableFilters = mapFilters(productsListNetworkModel.availableFilters).toMutableList(),
            currentSorting = mapSorting(productsListNetworkModel.currentSorting!!)
        )
    }

    private fun mapFilters(networkModel: List<FilterNetworkModel>): List<FilterModel> {
        return networkModel.map {
            FilterModel(
                id = it.id,
                title = it.title,
                values = mapFilterValues(it.values)
            )
        }
    }

    /**
     * Returns a mutable list so that each FilterModel gets a list of values it can change
     * independently.
     */
    private fun mapFilterValues(networkModel: List<FilterValueNetworkModel>): MutableList<FilterValueModel> =
        networkModel.map {
            FilterValueModel(
                value = it.value,
                title = it.title
            )
        }.toMutableList()

    /**
     * Used both for every availableSorting entry and for currentSorting, so the current option
     * comes out with the same type, value and title as its matching entry in the list.
     */
    private fun mapSorting(networkModel: SortingModel): SortingValueModel =
        SortingValueModel(
            type = networkModel.type,
            value = networkModel.value,
            title = networkModel.title
        )

}
