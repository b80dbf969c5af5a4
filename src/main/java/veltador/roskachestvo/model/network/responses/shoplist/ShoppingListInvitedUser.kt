/*
 * An invited user of a shopping list that Gson reads and that is parcelled by hand. Fields are
 * written and read in the same order: id, email, accepted flag.
 */
package veltador.roskachestvo.model.network.responses.shoplist

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShoppingListInvitedUser(
        @SerializedName("id")
        val id: Int? = null,
        @SerializedName("email")
        val email: String? = null,
        @SerializedName("invitation_is_accepted")
        val invitationIsAccepted: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue keeps a null id as null after readValue.
        parcel.writeValue(id)
        parcel.writeString(email)
        // The flag goes as 1 or 0 and is read back as true for any nonzero int.
        parcel.writeInt(if (invitationIsAccepted) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShoppingListInvitedUser> {
            override fun createFromParcel(parcel: Parcel) = ShoppingListInvitedUser(
                    parcel.readValue(Int::class.java.classLoader) as Int?,
                    parcel.readString(),
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<ShoppingListInvitedUser?> = arrayOfNulls(size)
        }
    }
}
