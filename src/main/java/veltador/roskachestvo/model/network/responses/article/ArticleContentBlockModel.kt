/*
 * Describes one article content block, which Gson builds through ArticleContentBlockDeserializer;
 * type names the block kind, and content is typed Any to fit each kind.
 */
package veltador.roskachestvo.model.network.responses.article

import android.text.SpannableStringBuilder

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import veltador.roskachestvo.data.remote.network.gson.ArticleContentBlockDeserializer

@JsonAdapter(ArticleContentBlockDeserializer::class)
data class ArticleContentBlockModel (
        @SerializedName("type") val type: String,
        @SerializedName("content") var content: Any,
        var contentSpanned: SpannableStringBuilder? = null
) {
    companion object {
        const val TYPE_PARAGRAPH = "paragraph"
        const val TYPE_IMPORTANT_NOTE = "important_note"
        const val TYPE_QUOTE = "quote"
        const val TYPE_INFO_NOTE = "info_note"
        const val TYPE_GALLERY = "gallery"
        const val TYPE_RELATED_PRODUCTS = "related_products"
    }

}
