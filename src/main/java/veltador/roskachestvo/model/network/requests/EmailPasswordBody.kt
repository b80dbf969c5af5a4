/*
 * Request body with an email and an optional password, which defaults to null.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class EmailPasswordBody(
    @SerializedName("email")
    val email: String,

    @SerializedName("password")
    val password: String? = null
)
