/*
 * Gson request body with the name for a new shopping list.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class AddShopListRequest(
    @SerializedName("name") val name: String
)
