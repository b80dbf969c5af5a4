/*
 * Binds NotificationModel items into NotificationViewHolder rows for the notifications list, with
 * list storage and click handling taken from BaseRecyclerAdapter, which receives the listener.
 */
package veltador.roskachestvo.presentation.home_flow.notifications.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.NotificationModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.notifications.view.viewholder.NotificationViewHolder

class NotificationAdapter(listener:(NotificationModel)->Unit):BaseRecyclerAdapter<NotificationModel,NotificationViewHolder>(listener) {
    override fun onBindViewHolder(holder: NotificationViewHolder, item: NotificationModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // Each holder gets a view inflated from item_notification plus the base adapter's
        // itemClickAction.
        return NotificationViewHolder(inflate(R.layout.item_notification, parent),itemClickAction)
    }
}
