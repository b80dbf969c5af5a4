/*
 * Request body that names an item to add to favorites by its id and its kind.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class AddToFavoritesBody(
    @SerializedName("id")
    val id: Int,

    @SerializedName("type")
    val type: String
) {
    /**
     * Values for type, one per kind of item.
     */
    companion object {
        const val TYPE_ARTICLE = "article"
        const val TYPE_PRODUCT = "product"
    }
}
