/*
 * Gson model of a sorting option: its type, value and shown title.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class SortingModel(
    @SerializedName("type") val type: String,
    @SerializedName("value") val value: String,
    @SerializedName("title") val title: String
)
