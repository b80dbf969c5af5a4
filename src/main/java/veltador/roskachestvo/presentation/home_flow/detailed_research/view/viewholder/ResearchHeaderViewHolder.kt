/*
 * Holds a header row and writes the given title into its tv_title view on each bind, looking the
 * view up every time.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ResearchHeaderViewHolder(itemView: View): BaseViewHolder(itemView) {

    fun onBind(title: String) {
        itemView.findViewById<TextView>(R.id.tv_title).text = title
    }

}
