/*
 * Gson model of a named piece of information about a product.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class DigitalProductInfoModel(
    @SerializedName("name") val name: String,
    @SerializedName("info") val info: String
)
