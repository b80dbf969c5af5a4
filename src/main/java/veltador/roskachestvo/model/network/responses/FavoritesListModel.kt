/*
 * Gson model of the favourites answer: the saved articles and products.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class FavoritesListModel(
    @SerializedName("articles") val articles: List<ArticleLightModel>,
    @SerializedName("products") val products: List<ProductLightModel>
)
