/*
 * Article summary read from a response, holding its section and a raw date string. isInFavorite
 * has no SerializedName and defaults to false.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

data class ArticleLightModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String,
    @SerializedName("section") val section: ArticleSectionModel,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("date") val date: String,
    var isInFavorite: Boolean = false
) {
    /**
     * Parses the string again on every read. It must be an ISO date-time with an offset such as
     * +03:00, or parse throws. The offset is then dropped.
     */
    val localDate: LocalDateTime
        get() = LocalDateTime.parse(date, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}
