/*
 * One poll question parsed by Gson, holding its text and a read-only list of answer variants.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class PollQuestionModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("text")
    val text: String,
    @SerializedName("variants")
    val variants: List<PollValueModel>
)
