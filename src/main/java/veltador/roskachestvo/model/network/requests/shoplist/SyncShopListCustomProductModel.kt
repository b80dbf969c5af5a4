/*
 * One free-text shop-list item inside a sync request, sent by name with its marked flag.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class SyncShopListCustomProductModel(
    @SerializedName("name") val name: String,
    @SerializedName("is_marked") val isMarked: Boolean
)
