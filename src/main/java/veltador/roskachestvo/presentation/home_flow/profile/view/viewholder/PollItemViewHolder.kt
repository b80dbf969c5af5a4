/*
 * Shows one poll row: onBind loads the thumbnail through the base holder's glide into the image
 * view, sets the title, and makes a tap on the row report that poll.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_poll_item.*
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class PollItemViewHolder(itemView: View, private val listener: (PollLightModel) -> Unit) :
    BaseGlideViewHolder(itemView) {

    fun onBind(poll: PollLightModel) {
        itemView.setOnClickListener { listener(poll) }
        glide.load(poll.thumbnail).into(poll_image_view)
        title_text_view.text = poll.title
    }
}
