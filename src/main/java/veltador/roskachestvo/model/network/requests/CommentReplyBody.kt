/*
 * Request body carrying the text of a comment reply, sent as JSON.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class CommentReplyBody(
    @SerializedName("comment")
    val comment: String
)
