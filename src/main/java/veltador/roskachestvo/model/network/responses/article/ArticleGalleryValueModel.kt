/*
 * Pairs the lowRes and highRes strings of a gallery entry and implements Parcelable by hand:
 * writeToParcel writes the two strings in order, and CREATOR rebuilds the object through the
 * private constructor, which reads them back in that same order.
 */
package veltador.roskachestvo.model.network.responses.article

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArticleGalleryValueModel (
    @SerializedName("low_res") val lowRes: String,
    @SerializedName("high_res") val highRes: String
) : Parcelable {

    /**
     * Throws if either string read back is null, since both properties are non-null.
     */
    private constructor(parcel: Parcel) : this(
            lowRes = parcel.readString()!!,
            highRes = parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lowRes)
        parcel.writeString(highRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArticleGalleryValueModel> {
        override fun createFromParcel(parcel: Parcel): ArticleGalleryValueModel {
            return ArticleGalleryValueModel(parcel)
        }

        override fun newArray(size: Int): Array<ArticleGalleryValueModel?> {
            return arrayOfNulls(size)
        }
    }
}
