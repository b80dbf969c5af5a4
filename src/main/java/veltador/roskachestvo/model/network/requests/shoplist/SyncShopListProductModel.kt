/*
 * One catalog product inside a sync request, keyed by product_id with its marked flag.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class SyncShopListProductModel(
    @SerializedName("product_id") val productId: Int,
    @SerializedName("is_marked") val isMarked: Boolean
)
