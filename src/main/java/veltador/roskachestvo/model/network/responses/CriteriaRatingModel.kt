/*
 * A rating criterion that Gson reads and that is parcelled by hand. writeToParcel and
 * createFromParcel must use the same field order: title, value, description.
 */
package veltador.roskachestvo.model.network.responses

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One criterion of a product's rating; a null value hides its row.
 */
data class CriteriaRatingModel(
    @SerializedName("title") val title: String,
    @SerializedName("value") val value: Float?,
    @SerializedName("description") val description: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // writeValue stores the nullable Float with a type tag, so null survives the round trip
        // through readValue.
        parcel.writeValue(value)
        parcel.writeString(description)
    }

    class Creator : Parcelable.Creator<CriteriaRatingModel> {
        /**
         * readString()!! throws on a null title, which the non-null constructor parameter needs.
         */
        override fun createFromParcel(parcel: Parcel) = CriteriaRatingModel(
            parcel.readString()!!,
            parcel.readValue(Float::class.java.classLoader) as Float?,
            parcel.readString()
        )

        override fun newArray(size: Int): Array<CriteriaRatingModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
