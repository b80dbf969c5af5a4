/*
 * Holds one user-added shopping list product, with nullable id, name and mark state, and moves it
 * between processes through Parcel. It can also be built from a local database entity.
 * writeToParcel and CREATOR must read and write the same fields in the same order and encoding.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import veltador.roskachestvo.data.local.db.shoplist.ShopListCustomProductEntity

data class ShoppingListCustomProductResponse(
        @SerializedName("id")
        val id: Int?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("is_marked")
        var isMarked: Boolean?,
        @SerializedName("has_recommendations")
        val hasRecommendations: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is written as a presence int (0 for null, 1 for present) followed by the
     * value, so id 5 becomes the ints 1 and 5. Booleans are stored as 0 or 1.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(name)
        if (isMarked == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isMarked as Boolean) 1 else 0))
        }
        parcel.writeInt(if (hasRecommendations) 1 else 0)
    }

    companion object {
        /**
         * The entity's checked state becomes isMarked, and its id is converted with toInt().
         */
        fun fromEntity(entity : ShopListCustomProductEntity) : ShoppingListCustomProductResponse {
            return ShoppingListCustomProductResponse(
                entity.id.toInt(), entity.name, entity.checked, entity.hasRecommendations
            )
        }
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingListCustomProductResponse> {
            // The arguments are evaluated left to right, so the reads match the write order. For a
            // nullable field, the presence int is read first and the value is read only when that
            // int is not 0.
            override fun createFromParcel(parcel: Parcel): ShoppingListCustomProductResponse {
                return ShoppingListCustomProductResponse(
                        (if (parcel.readInt() == 0) null else parcel.readInt()),
                        parcel.readString(),
                        (if (parcel.readInt() == 0) null else (parcel.readInt() != 0)),
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<ShoppingListCustomProductResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
