/*
 * Gson maps a JSON object's name and info keys onto two strings.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductInfoModel(
    @SerializedName("name")
    val name: String,
    @SerializedName("info")
    val info: String
)
