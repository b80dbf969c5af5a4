/*
 * Turns one article content block from JSON into an ArticleContentBlockModel whose content type
 * depends on the block's "type" string. It checks "content" as an array, then as an object, then
 * as a string. A string value returns at once; otherwise the matching holder is parsed by a new
 * Gson using a TypeToken chosen by type. The deserializer keeps no state between calls.
 */
package veltador.roskachestvo.data.remote.network.gson

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleContentBlockModel
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchImportantNoteBlockModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel

class ArticleContentBlockDeserializer : JsonDeserializer<ArticleContentBlockModel> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ArticleContentBlockModel {
        // The element must be a JSON object with a string "type" entry, or this line or the next
        // throws.
        val jsonObject = json!!.asJsonObject
        val type = jsonObject.get("type").asString
        var content: Any
        // Both holders start empty, and only the one matching the shape of "content" is replaced.
        // A branch that expects the other shape therefore reads an empty array or object.
        var contentArray: JsonArray = JsonArray()
        var contentObject: JsonObject = JsonObject()
        // "content" may be an array, an object or a plain string
        try {
            contentArray = jsonObject.get("content").asJsonArray
        } catch (ise: IllegalStateException) {
            // asJsonArray throws IllegalStateException when content isn't an array, so control
            // comes here to try the object shape.
            try {
                contentObject = jsonObject.get("content").asJsonObject
            } catch (e: Exception) {
                // Reached when content is neither an array nor an object. For example,
                // {"type":"text","content":"Hello"} returns type "text" with content "Hello"
                // before the type switch runs, so any type name is accepted for string content.
                val stringContent = jsonObject.get("content").asString
                return ArticleContentBlockModel(type = type, content = stringContent)
            }
        }

        // TypeTokens keep the list element types, so Gson builds typed model lists rather than
        // lists of generic maps.
        val productListType = object : TypeToken<List<ProductLightModel>>() {}.type
        val galleryType = object : TypeToken<List<ArticleGalleryValueModel>>() {}.type
        val infoNoteType = object : TypeToken<ArticleResearchInfoNoteBlockModel>() {}.type
        val importantNoteType = object : TypeToken<ArticleResearchImportantNoteBlockModel>() {}.type

        // A fresh default Gson parses the nested values instead of the passed context, so adapters
        // registered on the caller's Gson don't apply to them.
        val gson = Gson()
        // gallery and related_products read the array holder, and the two note types read the
        // object holder. Any other type with array or object content ends in
        // IllegalStateException.
        content = when (type) {
            "gallery" -> gson.fromJson(contentArray, galleryType) as List<ArticleGalleryValueModel>
            "info_note" -> gson.fromJson(contentObject, infoNoteType) as ArticleResearchInfoNoteBlockModel
            "important_note" -> gson.fromJson(contentObject, importantNoteType) as ArticleResearchImportantNoteBlockModel
            "related_products" -> gson.fromJson(contentArray, productListType) as List<ProductLightModel>
            else -> throw IllegalStateException("No such content block type: $type.")
        }

        return ArticleContentBlockModel(type = type, content = content)
    }
}
