/*
 * Gson model of a research summary with optional image, date and product group.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ResearchLightModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("image") val image: String?,
    @SerializedName("date") val date: String?,
    @SerializedName("product_group") val productGroup: String?
)
