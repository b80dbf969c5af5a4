/*
 * Wraps a server reply: the payload under "response" and any status messages under "message", both
 * nullable.
 */
package veltador.roskachestvo.model.network

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("response")
    val data: T? = null,

    @SerializedName("message")
    val messageList: List<Message>? = null
)
