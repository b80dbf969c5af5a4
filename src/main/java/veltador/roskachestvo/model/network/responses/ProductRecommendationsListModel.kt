/*
 * Holds a recommendations response read by Gson as three non-nullable lists: good-quality
 * products, bad-quality products and articles.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductRecommendationsListModel(
    @SerializedName("good_quality_products") val goodQualityProducts: List<ProductLightModel>,
    @SerializedName("bad_quality_products") val badQualityProducts: List<ProductLightModel>,
    @SerializedName("articles") val articles: List<ArticleLightModel>
)
