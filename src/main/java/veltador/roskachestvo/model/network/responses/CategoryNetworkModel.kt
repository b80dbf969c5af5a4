/*
 * Gson model of a category with its id, title, icon and thumbnail.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class CategoryNetworkModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("icon") val icon: String,
    @SerializedName("thumbnail") val thumbnail: String
)
