/*
 * Notification setting parsed by Gson; isEnabled is a var, so the flag can be toggled after
 * parsing.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class NotificationModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("is_enabled")
    var isEnabled: Boolean
)
