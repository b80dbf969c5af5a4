/*
 * Request body for signing in through a social network, giving its type and token.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class LoginSocialBody(
    @SerializedName("social_type")
    val socialType: String,

    @SerializedName("social_token")
    val socialToken: String
)
