/*
 * Holds one block of a research body, where the type string says what kind of block it is and
 * content carries its payload as an untyped value.
 */
package veltador.roskachestvo.model.network.responses.research

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import veltador.roskachestvo.data.remote.network.gson.ResearchContentBlockDeserializer

/**
 * Gson builds this type through ResearchContentBlockDeserializer instead of reflecting over the
 * fields.
 */
@JsonAdapter(ResearchContentBlockDeserializer::class)
data class ResearchContentBlockModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("content")
    var content: Any
) {
    /**
     * These are the recognised values of the type field.
     */
    companion object {
        const val TYPE_PARAGRAPH = "paragraph"
        const val TYPE_IMPORTANT_NOTE = "important_note"
        const val TYPE_INFO_NOTE = "info_note"
        const val TYPE_QUOTE = "quote"
        const val TYPE_RELATED_PRODUCTS = "related_products"
    }
}
