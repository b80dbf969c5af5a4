/*
 * Groups a research summary with its products, the sorting and filter options offered for that
 * list, and the sorting currently applied.
 */
package veltador.roskachestvo.model.catalog

import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel

data class ProductsListModel(
    val research: ResearchLightModel,
    val products: List<ProductLightModel>,
    val availableSorting: List<SortingValueModel>,
    val availableFilters: List<FilterModel>,
    val currentSorting: SortingValueModel
)
