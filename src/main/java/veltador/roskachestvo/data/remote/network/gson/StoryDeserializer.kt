/*
 * Builds a StoryModel from a JSON object with id, title, type and object-valued content, parsing
 * content into a poll, article or research model chosen by type. For polls, it then marks every
 * variant of the first question once any of them is selected. This mutates the parsed objects
 * before they are wrapped.
 */
package veltador.roskachestvo.data.remote.network.gson

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.PollModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.model.network.responses.StoryModel

class StoryDeserializer : JsonDeserializer<StoryModel> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StoryModel {
        val jsonObject = json!!.asJsonObject
        val id = jsonObject.get("id").asInt
        val title = jsonObject.get("title").asString
        val type = jsonObject.get("type").asString

        // Content must be a JSON object, with no array or string fallback; other shapes throw
        // IllegalStateException.
        val content: JsonObject = jsonObject.get("content").asJsonObject
        val pollType = object : TypeToken<PollModel>() {}.type
        val articleType = object : TypeToken<ArticleLightModel>() {}.type
        val researchType = object : TypeToken<ResearchLightModel>() {}.type
        // A fresh default Gson parses the content, so adapters registered on the caller's Gson
        // don't apply to it.
        val gson = Gson()
        // Unknown types throw IllegalStateException. A poll with an empty questions list makes the
        // block below throw IndexOutOfBoundsException.
        val allContent: Any = when (type) {
            "poll" -> gson.fromJson(content, pollType) as PollModel
            "article" -> gson.fromJson(content, articleType) as ArticleLightModel
            "research" -> gson.fromJson(content, researchType) as ResearchLightModel
            else -> throw IllegalStateException("No such content block type: $type.")
        }

        // If any variant of the first question is already selected, flag every variant of it
        if (type == "poll") {
            (allContent as PollModel).let { poll ->
                if (poll.questions[0].variants.any { it.isSelected }) poll.questions[0].variants.map { it.isAnythingSelected = true }
            }
        }
        // The poll variants were changed in place, so the returned model carries their
        // isAnythingSelected flags.
        return StoryModel(id = id, type = type, content = allContent, title = title)
    }
}
