/*
 * Gson model of a story group with an optional image.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class StoryGroupModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("image") val image: String?
)
