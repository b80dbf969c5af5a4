/*
 * Poll summary parsed by Gson: id, thumbnail, completion bonus and title, with no questions,
 * unlike PollModel.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class PollLightModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("bonuses_for_completion")
    val bonusesForCompletion: Int,
    @SerializedName("title")
    val title: String
)
