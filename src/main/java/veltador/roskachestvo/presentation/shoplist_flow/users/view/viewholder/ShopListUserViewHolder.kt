/*
 * Binds one invited user to a list row: the checkbox shows the user's email, a waiting label
 * appears for a pending invitation, and the bottom divider is hidden on the last row. Check
 * changes are passed to the listener given at construction, together with the user bound at that
 * moment.
 */
package veltador.roskachestvo.presentation.shoplist_flow.users.view.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * [BaseViewHolder] for user item
 */
class ShopListUserViewHolder(
    itemView: View,
    private val listener: (item: ShoppingListInvitedUser, isChecked: Boolean) -> Unit
) : BaseViewHolder(itemView) {

    /**
     * The holder keeps no state between binds, so the caller must supply isLast and the checked
     * flag on every bind.
     */
    fun onBind(user: ShoppingListInvitedUser, isLast: Boolean, checked: Boolean) {
        containerView.findViewById<CheckBox>(R.id.chb_user).text = user.email
        containerView.findViewById<TextView>(R.id.tv_waiting).visibility =
            if (user.invitationIsAccepted != false) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // The old listener is removed before the check is restored, so a recycled checkbox shows
        // and reports only the user it currently shows.
        containerView.findViewById<CheckBox>(R.id.chb_user).setOnCheckedChangeListener(null)
        // Because no listener is attached yet, restoring the check here does not report a change.
        containerView.findViewById<CheckBox>(R.id.chb_user).isChecked = checked
        containerView.findViewById<CheckBox>(R.id.chb_user)
            .setOnCheckedChangeListener { _, isChecked ->
                listener(user, isChecked)
            }
        // Both branches are needed, because a recycled row that was last may be rebound at another
        // position.
        if (isLast) containerView.findViewById<View>(R.id.divider_view).hide()
        else containerView.findViewById<View>(R.id.divider_view).show()
    }
}
