/*
 * Gson model of the user's profile; username and image may be null, and the image is a var so it
 * can be changed in place.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProfileModel(
    @SerializedName("id") val userId: Int,
    @SerializedName("username") val username: String?,
    @SerializedName("email") val email: String,
    @SerializedName("profile_image") var profileImage: String?,
    @SerializedName("is_subscribed") val isSubscribed: Boolean
)
