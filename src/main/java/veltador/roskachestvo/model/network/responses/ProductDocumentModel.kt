/*
 * Gson maps a JSON object's name and file keys onto two strings.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductDocumentModel(
    @SerializedName("name")
    val name: String,
    @SerializedName("file")
    val file: String
)
