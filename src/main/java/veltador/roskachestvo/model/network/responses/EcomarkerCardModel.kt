/*
 * Gson model of one ecomarker's details; every field but the id is nullable.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class EcomarkerCardModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("country") val country: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("image") val image: String?
)
