/*
 * Holds one tag row and writes the given string into its tv_tag view on each bind, looking the
 * view up every time.
 */
package veltador.roskachestvo.presentation.home_flow.detailed_research.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ResearchTagItemViewHolder(itemView: View): BaseViewHolder(itemView) {

    fun onBind(title: String) {
        itemView.findViewById<TextView>(R.id.tv_tag).text = title
    }

}
