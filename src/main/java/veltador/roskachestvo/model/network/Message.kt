/*
 * Holds one status message from the server, with its kind, its text and its identifier, read from
 * JSON.
 */
package veltador.roskachestvo.model.network

import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("type")
    val type: Type,
    @SerializedName("message")
    val messageText: String,
    @SerializedName("message_id")
    val messageId: String
) {
    enum class Type {
        ERROR,
        WARNING,
        SUCCESS
    }
}
