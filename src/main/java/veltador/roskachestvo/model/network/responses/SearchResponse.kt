/*
 * Gson model of one page of search results of any type, with the total count.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class SearchResponse<T>(
    @SerializedName("items") val items: List<T>,
    @SerializedName("total_items") val totalItems: Int
)
