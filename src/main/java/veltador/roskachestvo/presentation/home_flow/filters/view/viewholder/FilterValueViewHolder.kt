/*
 * Binds one filter value to a checkbox, writes each user toggle straight into the model's
 * isChecked, then passes that same model to the listener.
 */
package veltador.roskachestvo.presentation.home_flow.filters.view.viewholder

import android.view.View

import com.google.android.material.checkbox.MaterialCheckBox

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.FilterValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class FilterValueViewHolder(
    itemView: View,
    private val listener: ((FilterValueModel) -> Unit),
) :
    BaseViewHolder(itemView) {

    fun onBind(
        model: FilterValueModel,
    ) {
        // The old listener is cleared before isChecked is set; otherwise a recycled row would fire
        // its previous value's listener and flip that model.
        containerView.findViewById<MaterialCheckBox>(R.id.filter_value_checkbox).setOnCheckedChangeListener(null)
        containerView.findViewById<MaterialCheckBox>(R.id.filter_value_checkbox).isChecked = model.isChecked
        containerView.findViewById<MaterialCheckBox>(R.id.filter_value_checkbox).text = model.title
        containerView.findViewById<MaterialCheckBox>(R.id.filter_value_checkbox).setOnCheckedChangeListener { button, isChecked ->
            model.isChecked = isChecked
            listener.invoke(model)
        }
    }

}
