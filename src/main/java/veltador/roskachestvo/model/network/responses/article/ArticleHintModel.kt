/*
 * Pairs a hint reference with its content and implements Parcelable by hand, so instances can be
 * written into a Parcel and rebuilt through CREATOR.
 */
package veltador.roskachestvo.model.network.responses.article

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArticleHintModel (
    @SerializedName("hint_reference") val hintReference: String,
    @SerializedName("hint_content") val hintContent: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them, hintReference then hintContent;
     * changing the order on only one side would swap the values, and a null read fails the !!
     * check.
     */
    private constructor(parcel: Parcel) : this(
            hintReference = parcel.readString()!!,
            hintContent = parcel.readString()!!
    ) {
    }

    companion object CREATOR : Parcelable.Creator<ArticleHintModel> {
        override fun createFromParcel(parcel: Parcel): ArticleHintModel {
            return ArticleHintModel(parcel)
        }

        override fun newArray(size: Int): Array<ArticleHintModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hintReference)
        parcel.writeString(hintContent)
    }
}
