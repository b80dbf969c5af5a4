/*
 * Gson model of one filter: an id, a title and its selectable values.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class FilterNetworkModel(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("values") val values: List<FilterValueNetworkModel>
)
