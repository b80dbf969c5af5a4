/*
 * Binds one TagFilterModel to a row: the CheckedTextView shows its checked state, string-resource
 * title and left drawable, and a tap on the whole row passes the model to the listener.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.viewholder

import android.view.View
import android.widget.CheckedTextView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.TagFilterModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class TagFilterViewHolder(
        itemView: View,
        private val listener: (TagFilterModel) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: TagFilterModel) {
        // The click listener is set again on every bind, so a recycled row reports the model it is
        // showing now.
        itemView.setOnClickListener { listener.invoke(model) }
        containerView.findViewById<CheckedTextView>(R.id.checked_text_view).isChecked = model.isChecked
        containerView.findViewById<CheckedTextView>(R.id.checked_text_view).text = itemView.resources.getString(model.titleRes)
        containerView.findViewById<CheckedTextView>(R.id.checked_text_view).setCompoundDrawablesWithIntrinsicBounds(model.drawable,0,0,0)
    }
}
