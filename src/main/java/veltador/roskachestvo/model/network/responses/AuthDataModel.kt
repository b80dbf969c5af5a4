/*
 * Gson model of a login answer: the access token and the user's profile.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class AuthDataModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("user") val user: ProfileModel
)
