/*
 * Holds one product as Gson reads it from a JSON response, with each property bound to the
 * snake_case key named in its SerializedName annotation. Only id, title, categoryName and
 * totalRating have no default value, so every other property is left as null when the class is
 * built from Kotlin code without it. isInFavorite is the one var and has no annotation, so it can
 * be changed after the object is built and is matched to no snake_case key. The companion object
 * adds fixed integer identifiers that the class itself never reads.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class ProductModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("manufacturer") val manufacturer: String? = null,
    @SerializedName("category_name") val categoryName: String,
    @SerializedName("total_rating") val totalRating: Float,
    @SerializedName("criteria_ratings") val criteriaRatings: List<CriteriaRatingModel>? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("has_quality_mark") val hasQualityMark: Boolean? = null,
    @SerializedName("has_bad_quality_mark") val hasBadQualityMark: Boolean? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("worth") val worthList: List<String>? = null,
    @SerializedName("disadvantage") val disadvantagesList: List<String>? = null,
    @SerializedName("product_info") val productInfoList: List<ProductInfoModel>? = null,
    @SerializedName("tech_description") val techDescription: String? = null,
    @SerializedName("product_documents") val productDocuments: List<ProductDocumentModel>? = null,
    @SerializedName("research") val research: ResearchLightModel? = null,
    @SerializedName("recommendations") val recommendations: List<ProductLightModel>? = null,
    @SerializedName("contacts") val contacts: List<ProductContactModel>? = null,
    @SerializedName("criteria_description") val criteriaDescriptions: List<CriteriaDescriptionModel>? = null,
    @SerializedName("digital_product_info") val digitalProductInfos: List<DigitalProductInfoModel>? = null,
    @SerializedName("product_link") val productLink: String? = null,
    var isInFavorite: Boolean = false
) {
    // The 17 identifiers run from 0 to 16 with no gaps or repeats, and their order is not the
    // constructor's property order (for example, ID_DISADVANTAGES is 12 while ID_WORTHES is 7).
    // Each value stays distinct so one constant can be told apart from another, and the next free
    // value is 17.
    companion object{
        const val ID_THUMBNAIL =0
        const val ID_SHOPLIST_FAVORITE =1
        const val ID_MANUFACTURER =2
        const val ID_TITLE =3
        const val ID_PRICE =4
        const val ID_DESCRIPTION =5
        const val ID_TOTAL_RATING =6
        const val ID_WORTHES =7
        const val ID_PRODUCT_INFO =8
        const val ID_TECH_DESCRIPTION =9
        const val ID_DOCUMENTS =10
        const val ID_CRITERIA_RATINGS =11
        const val ID_DISADVANTAGES =12
        const val ID_CRITERIA_DESCRIPTIONS =13
        const val ID_CONTACT =14
        const val ID_SUBTITLE =15
        const val ID_RECOMMENDATIONS =16
    }

}
