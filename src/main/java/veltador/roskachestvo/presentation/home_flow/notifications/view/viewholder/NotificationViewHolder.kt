package veltador.roskachestvo.presentation.home_flow.notifications.view.viewholder

import android.view.View
import android.widget.CompoundButton
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

/**
 * The row itself is the switch (item_notification has a SwitchMaterial as its root).
 */
class NotificationViewHolder(
    itemView: View,
    private val listener: (NotificationModel) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: NotificationModel) {
        // Throws ClassCastException if the root of the row layout is not a CompoundButton.
        val switch = itemView as CompoundButton
        // The old listener is removed first, so setting the checked state of a recycled row does
        // not report a change.
        switch.setOnCheckedChangeListener(null)
        switch.text = model.name
        switch.isChecked = model.isEnabled
        // The model is changed before the listener runs, so the listener sees the new value.
        switch.setOnCheckedChangeListener { _, isChecked ->
            model.isEnabled = isChecked
            listener.invoke(model)
        }
    }
}
