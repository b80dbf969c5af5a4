/*
 * Forwards taps on the logout text, not on the whole row, to the listener given at creation.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_logout.*
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class LogoutViewHolder(itemView: View, listener: () -> Unit) : BaseViewHolder(itemView) {

    init {
        logout_text_view.setOnClickListener { listener() }
    }
}
