/*
 * Carries a list of light articles together with the article sections the response reports as
 * available.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class TipsResponse (
    @SerializedName("articles") val articles: List<ArticleLightModel>,
    @SerializedName("available_sections") val availableSections: List<ArticleSectionModel>
)
