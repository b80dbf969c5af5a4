/*
 * Builds the body for adding one shop-list item: either a catalog product by id or a free-text
 * item by name. The type string tells which of the two fields is filled.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class AddProductToShopListRequest(
    @SerializedName("type") val type: String,
    @SerializedName("id") val productId: Int? = null,
    @SerializedName("name") val productCustomName: String? = null
) {

    companion object {
        /**
         * Sets only the id and leaves the name null.
         */
        fun fromCatalog(productId: Int): AddProductToShopListRequest {
            return AddProductToShopListRequest(
                type = AddProductToShopListType.Catalog.toString(),
                productId = productId
            )
        }

        /**
         * Sets only the name and leaves the id null.
         */
        fun custom(name: String): AddProductToShopListRequest {
            return AddProductToShopListRequest(
                type = AddProductToShopListType.Custom.toString(),
                productCustomName = name
            )
        }
    }

}
