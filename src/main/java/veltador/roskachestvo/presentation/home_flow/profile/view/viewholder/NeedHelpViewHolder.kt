/*
 * Gives the need-help row two tap targets set once at creation: the call container runs the call
 * listener, and the write container runs the write listener.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.view.View
import kotlinx.android.synthetic.main.item_profile_need_help.*
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class NeedHelpViewHolder(itemView: View, callListener: () -> Unit, writeListener: () -> Unit) :
    BaseViewHolder(itemView) {

    init {
        call_container.setOnClickListener { callListener() }
        write_container.setOnClickListener { writeListener() }
    }
}
