/*
 * Makes the whole invite-friend row clickable and forwards each tap to the listener given at
 * creation.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class InviteFriendViewHolder(itemView: View, listener: () -> Unit) : BaseViewHolder(itemView) {
    init {
        itemView.setOnClickListener { listener() }
    }
}
