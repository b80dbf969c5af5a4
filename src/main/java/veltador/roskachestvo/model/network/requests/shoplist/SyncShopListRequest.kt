/*
 * Request body for syncing a whole shop list: its name, then catalog products and free-text items
 * in two separate lists.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class SyncShopListRequest(
    @SerializedName("name") val name: String,
    @SerializedName("products") val products: List<SyncShopListProductModel>,
    @SerializedName("custom_products") val customProducts: List<SyncShopListCustomProductModel>
)
