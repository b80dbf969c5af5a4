/*
 * Describes the JSON body of one detailed research item, which Gson fills field by field using the
 * SerializedName keys. The body text arrives as a list of content blocks, and their parsing is
 * handed to a custom deserializer; hint, product and article lists sit alongside it.
 */
package veltador.roskachestvo.model.network.responses.research

import com.google.gson.annotations.SerializedName
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.article.ArticleHintModel

/**
 * Only tags, relatedProducts and relatedArticles are declared nullable, so those lists need null
 * checks before use.
 */
data class DetailedResearchModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("research_link")
    val researchLink: String,
    @SerializedName("tags")
    val tags: List<String>?,
    @SerializedName("category_name")
    val categoryName: String,
    @SerializedName("content_blocks")
    val contentBlocks: List<ResearchContentBlockModel>,
    @SerializedName("hints")
    val hints: List<ArticleHintModel>,
    @SerializedName("related_products")
    val relatedProducts: List<ProductLightModel>?,
    @SerializedName("related_articles")
    val relatedArticles: List<ArticleLightModel>?,
    @SerializedName("product_group")
    val productGroup: String
)
