/*
 * Gson model of an ecomarker list item; the list screen filters on its title and country.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class EcomarkersModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("image") val image: String?
)
