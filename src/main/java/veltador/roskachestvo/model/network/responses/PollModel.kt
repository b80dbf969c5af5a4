/*
 * Full poll parsed by Gson, with the same summary fields as PollLightModel plus a mutable list of
 * questions, each holding its answer variants.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class PollModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("bonuses_for_completion")
    val bonusesForCompletion: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("questions")
    val questions: MutableList<PollQuestionModel>
)
