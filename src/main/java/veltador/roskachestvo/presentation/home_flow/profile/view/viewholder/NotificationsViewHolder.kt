/*
 * Forwards taps on the notifications text to the listener given at creation; the holder has no
 * bind method.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_notifications.*
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class NotificationsViewHolder(itemView: View, private val listener: () -> Unit) : BaseViewHolder(itemView) {

    init {
        notifications_text_view.setOnClickListener { listener() }
    }
}
