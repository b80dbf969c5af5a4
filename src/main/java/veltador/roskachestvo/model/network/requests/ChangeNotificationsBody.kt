/*
 * Request body that turns one notification setting on or off by its id.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName
import veltador.roskachestvo.model.network.responses.NotificationModel

data class ChangeNotificationsBody(
    @SerializedName("id")
    val id: Int,

    @SerializedName("is_enabled")
    val isEnabled: Boolean
) {

    companion object {

        /**
         * Copies id and isEnabled from a NotificationModel, so the body sends that model's current
         * state.
         */
        fun fromNotificationModel(model: NotificationModel) =
            ChangeNotificationsBody(model.id, model.isEnabled)

    }

}
