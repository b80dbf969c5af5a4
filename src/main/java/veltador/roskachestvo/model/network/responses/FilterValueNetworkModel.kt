/*
 * Gson model of one filter value and the title shown for it.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class FilterValueNetworkModel(
    @SerializedName("value") val value: String,
    @SerializedName("title") val title: String
)
