/*
 * Gson model of an answer telling whether an email is already registered.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class CheckEmailModel(
    @SerializedName("is_registered") val isRegistered: Boolean
)
