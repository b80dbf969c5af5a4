/*
 * Gson model of a research's product page: the research, its products, the sortings and filters on
 * offer, and the sorting applied.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductsListNetworkModel(
    @SerializedName("research") val research: ResearchLightModel,
    @SerializedName("products") val products: List<ProductLightModel>,
    @SerializedName("available_sorting") val availableSorting: List<SortingModel>,
    @SerializedName("available_filters") val availableFilters: List<FilterNetworkModel>,
    @SerializedName("current_sorting") val currentSorting: SortingModel
)
