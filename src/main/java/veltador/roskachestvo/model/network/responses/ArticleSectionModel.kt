/*
 * Article section that can pass between Android components as a Parcelable. writeToParcel and the
 * Creator must keep the same order: id, title, then chosen as an int.
 */
package veltador.roskachestvo.model.network.responses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArticleSectionModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    var chosen: Boolean
) : Parcelable {

    class Creator : Parcelable.Creator<ArticleSectionModel> {
        /**
         * Reads the fields in the order writeToParcel wrote them. Any nonzero int means chosen,
         * and a null title throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            ArticleSectionModel(
                id = parcel.readInt(),
                title = parcel.readString()!!,
                chosen = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<ArticleSectionModel?> = arrayOfNulls(size)
    }

    companion object {
        private const val ID_ALL_ITEMS = -1
        private const val TITLE_ALL_ITEMS = "Все"

        /**
         * JvmField exposes CREATOR as a static field, which Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ArticleSectionModel> = Creator()

        /**
         * Builds the all-items entry: id -1, a fixed title, and chosen set to true.
         */
        fun getAllItemsSection() = ArticleSectionModel(
            ID_ALL_ITEMS, TITLE_ALL_ITEMS, true
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(if (chosen) 1 else 0)
    }

}
