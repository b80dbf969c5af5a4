/*
 * Binds the news subscription switch and reports the user's tap to the listener in one of two
 * ways, depending on whether the switch is enabled.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_news_notification.*
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class NewsNotificationsViewHolder(itemView: View, private val listener: (Boolean) -> Unit) :
    BaseViewHolder(itemView) {

    fun onBind(checked: Boolean?, enabled: Boolean = false) {
        news_notifications_switch.isEnabled = enabled
        // The handler is cleared before isChecked is set, so that setting the state from code does
        // not fire the listener when a recycled holder is rebound.
        news_notifications_switch.setOnCheckedChangeListener { _, _ -> }
        news_notifications_switch.isChecked = checked ?: false

        // While the switch is disabled, an overlay view takes the taps and reports the switch's
        // current state instead.
        if (!enabled) {
            clickable_view.show()
            clickable_view.setOnClickListener { listener(news_notifications_switch.isChecked) }
        } else {
            clickable_view.hide()
            news_notifications_switch.setOnCheckedChangeListener { _, isChecked ->
                listener(isChecked)
            }
        }
    }
}
