/*
 * One poll answer: the question id and the chosen variant id.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class PollAnswerModel(
    @SerializedName("question_id")
    val questionId: Int,

    @SerializedName("variant_id")
    val variantId: Int
)
