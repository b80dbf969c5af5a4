/*
 * Holds a product summary that Gson fills from JSON, that can be built from a full ProductModel or
 * a stored ProductEntity, and that passes between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel share one field order. Each nullable list or Boolean
 * is preceded by an int flag, 0 for null and 1 for present, so the reader knows whether a value
 * follows.
 */
package veltador.roskachestvo.model.network.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import veltador.roskachestvo.data.local.db.product.ProductEntity

data class ProductLightModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("manufacturer")
    val manufacturer: String?,
    @SerializedName("total_rating")
    val totalRating: Float,
    @SerializedName("criteria_ratings")
    val criteriaRatings: List<CriteriaRatingModel>?,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("has_quality_mark")
    val hasQualityMark: Boolean? = null,
    @SerializedName("has_bad_quality_mark")
    val hasBadQualityMark: Boolean? = null,
    @SerializedName("category_name")
    val categoryName: String = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(manufacturer)
        parcel.writeFloat(totalRating)
        // Criteria list layout is flag 0 alone for null, or flag 1, then the size, then each
        // item's own parcel data. An empty list writes 1 then 0.
        if (criteriaRatings == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(criteriaRatings.size)
            criteriaRatings.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(price)
        parcel.writeString(thumbnail)
        // A nullable Boolean takes a presence flag and then 1 or 0. For example, false writes 1,
        // 0, and null writes just 0.
        if (hasQualityMark == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasQualityMark) 1 else 0)
        }
        if (hasBadQualityMark == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (hasBadQualityMark) 1 else 0)
        }
        parcel.writeString(categoryName)
    }

    class Creator : Parcelable.Creator<ProductLightModel> {
        override fun createFromParcel(parcel: Parcel): ProductLightModel {
            val id = parcel.readInt()
            val title = parcel.readString()
            val manufacturer = parcel.readString()
            val totalRating = parcel.readFloat()
            // Any nonzero flag means a list follows. MutableList reads the size first and then
            // builds each element from the parcel in order.
            val criteriaRatings = when (parcel.readInt()) {
                0 -> null
                else -> {
                    MutableList(parcel.readInt()) {
                        CriteriaRatingModel.CREATOR.createFromParcel(parcel)
                    }
                }
            }
            val price = parcel.readString()
            val thumbnailLink = parcel.readString()
            // Reads back the two-int Boolean form, and the second int is read only when the flag
            // is nonzero.
            val hasQualityMark = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            }
            val hasBadQualityMark = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            }
            // readString may return null, and the !! on title and categoryName at construction
            // throws in that case.
            val categoryName = parcel.readString()
            return ProductLightModel(
                id,
                title!!,
                manufacturer,
                totalRating,
                criteriaRatings,
                price,
                thumbnailLink,
                hasQualityMark,
                hasBadQualityMark,
                categoryName!!
            )
        }

        override fun newArray(size: Int): Array<ProductLightModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * Copies every field except categoryName, which falls back to its empty-string default.
         */
        fun fromProductModel(productModel: ProductModel) = ProductLightModel(
            productModel.id,
            productModel.title,
            productModel.manufacturer,
            productModel.totalRating,
            productModel.criteriaRatings,
            productModel.price,
            productModel.thumbnail,
            productModel.hasQualityMark,
            productModel.hasBadQualityMark
        )

        /**
         * Returns null for a null entity. Otherwise the result has no criteria ratings, since none
         * are taken from the entity, and an empty categoryName.
         */
        fun fromEntity(entity: ProductEntity?): ProductLightModel? {
            return entity?.let {
                ProductLightModel(
                    it.productId,
                    it.title,
                    it.manufacturer,
                    it.totalRating,
                    null,
                    it.price,
                    it.thumbnail,
                    it.hasQualityMark,
                    it.hasBadQualityMark
                )
            }
        }
    }
}
