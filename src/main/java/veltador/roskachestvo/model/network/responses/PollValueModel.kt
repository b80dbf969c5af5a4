/*
 * Answer variant parsed by Gson with its voting percent; isSelected and the unannotated
 * isAnythingSelected are vars, so both can change after parsing.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class PollValueModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("voting_percent")
    val votingPercent: Int,
    @SerializedName("is_selected")
    var isSelected: Boolean,

    // По умолчанию false.
    var isAnythingSelected: Boolean = false
)
