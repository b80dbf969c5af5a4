/*
 * Gson model of a criterion's title and its optional description.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class CriteriaDescriptionModel(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String?
)
