/*
 * Product contact parsed by Gson as a type and a content string; the companion holds the type
 * values phone, website and email.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductContactModel(
    @SerializedName("type")
    val type: String,
    @SerializedName("content")
    val content: String
) {
    companion object {
        const val TYPE_PHONE = "phone"
        const val TYPE_WEBSITE = "website"
        const val TYPE_EMAIL = "email"
    }
}
