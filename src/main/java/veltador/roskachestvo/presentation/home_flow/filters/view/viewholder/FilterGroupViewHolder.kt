/*
 * Binds one filter group row. It shows the group title and passes the bound model to the listener
 * when the whole row is tapped. It lists the titles of the group's checked values joined by
 * commas, and calls hide() on that line when no value is checked.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view.viewholder

import android.view.View
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class FilterGroupViewHolder(
    itemView: View,
    private val listener: ((FilterModel) -> Unit),
) :
    BaseViewHolder(itemView) {

    fun onBind(
        filterModel: FilterModel,
    ) {
        itemView.setOnClickListener {
            listener.invoke(filterModel)
        }
        containerView.findViewById<TextView>(R.id.title_text_view).text = filterModel.title
        val filter = filterModel.values
        // Example: values A (checked), B, C (checked) give "A, C", keeping the order of values.
        if (filter.any { value -> value.isChecked }) {
            containerView.findViewById<TextView>(R.id.values_text_view).show()
            containerView.findViewById<TextView>(R.id.values_text_view).text = filter.filter { value -> value.isChecked }
                .joinToString(", ") { value -> value.title }
        }else{
            containerView.findViewById<TextView>(R.id.values_text_view).hide()
        }
    }

}
