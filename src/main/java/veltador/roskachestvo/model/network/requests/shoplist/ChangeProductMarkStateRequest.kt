/*
 * Request body that sets one item's marked state as is_marked.
 */
package veltador.roskachestvo.model.network.requests.shoplist

import com.google.gson.annotations.SerializedName

data class ChangeProductMarkStateRequest(
    @SerializedName("is_marked") val checked: Boolean
)
