/*
 * Holds one shopping list with its categories, custom products, invited users and the current
 * user's role, plus three UI flags that only the client sets. Parcel writing and reading mirror
 * each other field by field, and each nested list is stored as a count followed by its items.
 * Equality compares content, while hashing uses only id and name.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShoppingListItemResponse(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("categories")
        val categories: ArrayList<ShoppingListCategoryItemResponse> = arrayListOf(),
        @SerializedName("custom_products")
        val customProducts: ArrayList<ShoppingListCustomProductResponse> = arrayListOf(),
        @SerializedName("users")
        val users: ArrayList<ShoppingListInvitedUser> = arrayListOf(),
        @SerializedName("user_role")
        val userRole: String? = null,
        var expanded: Boolean = false,
        var editing: Boolean = false,
        var swiped: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * hashCode is built from id and name, which equals also compares, so equal items hash
     * alike in hash-based collections.
     */
    override fun hashCode(): Int {
        // For id 3 and a null name this gives 31*3+0 = 93. A null id counts as 0.
        return 31 * (id ?: 0) + (name?.hashCode() ?: 0)
    }

    /**
     * Lists are compared element by element through each item's equals. userRole and the UI flags
     * are ignored, so two lists that differ only in those fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ShoppingListItemResponse) {
            this.id == other.id
                    && this.name == other.name
                    && this.categories == other.categories
                    && this.customProducts == other.customProducts
                    && this.users == other.users
        } else {
            // Any.equals is an identity check, so an object of another type is never equal.
            super.equals(other)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null id is written as a single 0. A present id is written as 1 followed by the value.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(name)
        // The size comes before the items so the reader knows how many items to read back. Each
        // item writes itself inline into the same parcel.
        parcel.writeInt(categories.size)
        categories.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(customProducts.size)
        customProducts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(users.size)
        users.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(userRole)
        // The UI flags come last as 0/1 ints, in the order expanded, editing, swiped, which is the
        // order the reader expects.
        parcel.writeInt(if (expanded) 1 else 0)
        parcel.writeInt(if (editing) 1 else 0)
        parcel.writeInt(if (swiped) 1 else 0)
    }

    companion object {

        const val ROLE_OWNER = "owner"
        const val ROLE_GUEST = "guest"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingListItemResponse> {
            override fun createFromParcel(parcel: Parcel): ShoppingListItemResponse {
                return ShoppingListItemResponse(
                        (if (parcel.readInt() == 0) null else parcel.readInt()),
                        parcel.readString(),
                        (arrayListOf<ShoppingListCategoryItemResponse>().apply {
                            // repeat runs the stored count of times; a count of 0 yields an empty
                            // list. Each nested CREATOR consumes exactly its own fields.
                            repeat(parcel.readInt()) {
                                add(ShoppingListCategoryItemResponse.CREATOR.createFromParcel(parcel))
                            }
                        }),
                        (arrayListOf<ShoppingListCustomProductResponse>().apply {
                            repeat(parcel.readInt()) {
                                add(ShoppingListCustomProductResponse.CREATOR.createFromParcel(parcel))
                            }
                        }),
                        (arrayListOf<ShoppingListInvitedUser>().apply {
                            repeat(parcel.readInt()) {
                                add(ShoppingListInvitedUser.CREATOR.createFromParcel(parcel))
                            }
                        }),
                        parcel.readString(),
                        (parcel.readInt() != 0),
                        (parcel.readInt() != 0),
                        (parcel.readInt() != 0)
                )
            }

            override fun newArray(size: Int): Array<ShoppingListItemResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
