/*
 * Holds one story parsed from a network response; Gson hands its construction to
 * StoryDeserializer, and content is typed Any so its shape can vary.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import veltador.roskachestvo.data.remote.network.gson.StoryDeserializer

@JsonAdapter(StoryDeserializer::class)
data class StoryModel (
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: Any
) {
    /**
     * Recognised values of the type field.
     */
    companion object {
        const val TYPE_POLL = "poll"
        const val TYPE_ARTICLE = "article"
        const val TYPE_RESEARCH = "research"
    }
}
