/*
 * Carries one shopping-list category with its products, built either from a JSON response or from
 * a stored category entity, and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: name, product count,
 * each product, the custom-products flag, and then each nullable id as a presence int followed by
 * a long only when the id is present.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import veltador.roskachestvo.data.local.db.shoplist.ShopListCategoryEntity

data class ShoppingListCategoryItemResponse(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("products")
    val products: ArrayList<ShoppingListProductItemResponse> = ArrayList(),
    var isCategoryForCustomProducts: Boolean = false,
    var entityId: Long? = null,
    val categoryId: Long? = null
) : Parcelable {

    /**
     * A category counts as empty when it has no products, even if it has a name or ids.
     */
    fun isEmpty(): Boolean {
        return products.isEmpty()
    }

    companion object {
        /**
         * Copies only the name and id, so products start empty, the custom flag is false and
         * categoryId stays null.
         */
        fun fromEntity(entity: ShopListCategoryEntity): ShoppingListCategoryItemResponse {
            return ShoppingListCategoryItemResponse(
                name = entity.name,
                entityId = entity.id
            )
        }

        /**
         * Android finds a static CREATOR field when it unparcels an object, and JvmField exposes
         * it from the companion object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ShoppingListCategoryItemResponse> = object : Parcelable.Creator<ShoppingListCategoryItemResponse> {
            override fun createFromParcel(parcel: Parcel): ShoppingListCategoryItemResponse {
                // Arguments are read by position in constructor order. For example, with entityId
                // 5 and no categoryId, the values after the flag are 1, 5L, 0, which gives
                // entityId 5 and categoryId null.
                return ShoppingListCategoryItemResponse(
                    parcel.readString(),
                    ArrayList<ShoppingListProductItemResponse>().apply {
                        // The count is read first because the writer puts the list size before the
                        // elements.
                        val size = parcel.readInt()
                        for (i in 0 until size) {
                            add(parcel.readParcelable(ShoppingListProductItemResponse::class.java.classLoader)!!)
                        }
                    },
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<ShoppingListCategoryItemResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(products.size)
        products.forEach { parcel.writeParcelable(it, flags) }
        parcel.writeInt(if (isCategoryForCustomProducts) 1 else 0)
        // A 0 or 1 marker comes before each nullable id, so the reader knows whether a long
        // follows.
        parcel.writeInt(if (entityId == null) 0 else 1)
        entityId?.let { parcel.writeLong(it) }
        parcel.writeInt(if (categoryId == null) 0 else 1)
        categoryId?.let { parcel.writeLong(it) }
    }
}
