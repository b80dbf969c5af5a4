/*
 * Gson request body that carries one email address.
 */
package veltador.roskachestvo.model.network.requests

import com.google.gson.annotations.SerializedName

data class EmailBody(
    @SerializedName("email") val email: String
)
