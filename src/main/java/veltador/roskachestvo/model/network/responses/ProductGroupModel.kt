/*
 * Gson fills the group from JSON, and the Parcelable methods let it pass between Android
 * components. writeToParcel writes five fields in a fixed order, and Creator reads them back in
 * that same order.
 */
package veltador.roskachestvo.model.network.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProductGroupModel(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("thumbnail")
    val thumbnail: String,
    @SerializedName("quality_marks")
    val qualityMarks: Int,
    @SerializedName("bad_quality_products")
    val badQualityMarks: Int
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here must match the reads in createFromParcel, or every later value is
        // shifted.
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(thumbnail)
        parcel.writeInt(qualityMarks)
        parcel.writeInt(badQualityMarks)
    }

    class Creator : Parcelable.Creator<ProductGroupModel> {
        override fun createFromParcel(parcel: Parcel): ProductGroupModel {
            val id = parcel.readInt()
            val title = parcel.readString()
            val thumbnailLink = parcel.readString()
            val hasQualityMark = parcel.readInt()
            val hasBadQualityMark = parcel.readInt()
            // The non-null asserts throw NullPointerException if the parcel held a null string for
            // title or thumbnail.
            return ProductGroupModel(id, title!!, thumbnailLink!!, hasQualityMark, hasBadQualityMark)
        }

        override fun newArray(size: Int): Array<ProductGroupModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

}
