/*
 * Search hint entry parsed by Gson with an id, a title, and an optional thumbnail and brand name.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class HintModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("brand_name")
    val brandName: String? = null
) {
    companion object {
        /**
         * Copies id, title and thumbnail from the product and puts the product's manufacturer in
         * brandName.
         */
        fun fromProductModel(product: ProductModel): HintModel {
            return HintModel(
                product.id,
                product.title,
                product.thumbnail,
                product.manufacturer
            )
        }
    }
}
