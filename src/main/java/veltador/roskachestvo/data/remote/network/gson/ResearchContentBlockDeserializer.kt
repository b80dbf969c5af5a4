/*
 * Turns one research content block from JSON into a ResearchContentBlockModel. It checks "content"
 * in the order array, object, then string. String content is returned directly, and other content
 * is parsed into a note model or a product list chosen by "type". The accepted types are
 * info_note, important_note and related_products.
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
import veltador.roskachestvo.model.network.responses.article.ArticleResearchImportantNoteBlockModel
import veltador.roskachestvo.model.network.responses.article.ArticleResearchInfoNoteBlockModel
import veltador.roskachestvo.model.network.responses.research.ResearchContentBlockModel

class ResearchContentBlockDeserializer : JsonDeserializer<ResearchContentBlockModel> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ResearchContentBlockModel {
        // Requires a JSON object with a string "type"; otherwise this line or the next throws.
        val jsonObject = json!!.asJsonObject
        val type = jsonObject.get("type").asString
        var content: Any
        // Only the holder whose shape matches "content" is filled; the other stays empty and is
        // what a mismatched branch would parse.
        var contentArray: JsonArray = JsonArray()
        var contentObject: JsonObject = JsonObject()
        // "content" may be an array, an object or a plain string
        try {
            contentArray = jsonObject.get("content").asJsonArray
        } catch (ise: IllegalStateException) {
            try {
                // Reached because asJsonArray threw IllegalStateException for non-array content.
                contentObject = jsonObject.get("content").asJsonObject
            } catch (e: Exception) {
                // A string such as "Intro" returns here with the given type, before any type
                // check, so unknown types pass when content is a string.
                val stringContent = jsonObject.get("content").asString
                return ResearchContentBlockModel(type = type, content = stringContent)
            }
        }

        // TypeToken keeps List<ProductLightModel> so elements become product models rather than
        // generic maps.
        val productListType = object : TypeToken<List<ProductLightModel>>() {}.type
        val infoNoteType = object : TypeToken<ArticleResearchInfoNoteBlockModel>() {}.type
        val importantNoteType = object : TypeToken<ArticleResearchImportantNoteBlockModel>() {}.type

        // A new default Gson is used instead of the context, so custom adapters from the caller
        // don't reach the nested models.
        val gson = Gson()
        // A "gallery" block or any other unlisted type with array or object content throws
        // IllegalStateException here.
        content = when (type) {
            "info_note" -> gson.fromJson(contentObject, infoNoteType) as ArticleResearchInfoNoteBlockModel
            "important_note" -> gson.fromJson(contentObject, importantNoteType) as ArticleResearchImportantNoteBlockModel
            "related_products" -> gson.fromJson(contentArray, productListType) as List<ProductLightModel>
            else -> throw IllegalStateException("No such content block type: $type.")
        }

        return ResearchContentBlockModel(type = type, content = content)
    }
}
