/*
 * Binds one sorting option to a checkbox row, showing its title and checked state and passing taps
 * back through the listener supplied by its adapter.
 */
package veltador.roskachestvo.presentation.home_flow.sorting.view.viewholder

import android.view.View
import com.google.android.material.checkbox.MaterialCheckBox
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.SortingValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

/**
 * Class represents viewHolder of sorting value with a checkbox.
 */
class SortingValueViewHolder(itemView: View, private val listener: (SortingValueModel) -> Unit)
    : BaseViewHolder(itemView) {

    fun onBind(model: SortingValueModel) {
        containerView.findViewById<MaterialCheckBox>(R.id.sorting_value_checkbox).isChecked = model.isChecked
        containerView.findViewById<MaterialCheckBox>(R.id.sorting_value_checkbox).text = model.title

        // The listener is set again on every bind, so a recycled row reports its current model.
        // The flag flips before the callback, so a box with isChecked false reports the model with
        // true.
        containerView.findViewById<MaterialCheckBox>(R.id.sorting_value_checkbox).setOnClickListener {
            model.isChecked = !model.isChecked
            listener(model)
        }
    }
}
