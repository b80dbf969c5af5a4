/*
 * Shows a title row: onBind writes the given string into the row's header TextView, looking that
 * view up again on each bind.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

/**
 * Class represents viewHolder of sorting header.
 */
class SortingHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun onBind(title: String) {
        containerView.findViewById<TextView>(R.id.sorting_header_text_view).text = title
    }
}
