/*
 * Gson parses a JSON object into an id, a title, a nested group list and a reviewed-product count
 * taken from total_reviewed_products.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductGroupListModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("productGroups")
    val productGroups: List<ProductGroupModel>,
    @SerializedName("total_reviewed_products")
    val totalReviewedProducts: Int
)
