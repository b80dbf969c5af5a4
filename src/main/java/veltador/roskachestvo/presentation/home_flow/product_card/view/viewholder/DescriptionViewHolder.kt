/*
 * Binds a product description and lets the more-details label switch the text between four lines
 * and up to 2000 lines, swapping the label between more_details and hide.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class DescriptionViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * False means collapsed; the click handler reads it to pick the next state and then flips it.
     */
    private var isOpened = false

    fun onBind(description: String) {
        containerView.findViewById<TextView>(R.id.description_text_view).text = description

        containerView.findViewById<TextView>(R.id.more_details_text_view).setOnClickListener {
            if (isOpened) {
                containerView.findViewById<TextView>(R.id.more_details_text_view).text = context.getString(R.string.more_details)
                containerView.findViewById<TextView>(R.id.description_text_view).maxLines = 4
            } else {
                containerView.findViewById<TextView>(R.id.more_details_text_view).text = context.getString(R.string.hide)
                containerView.findViewById<TextView>(R.id.description_text_view).maxLines = 2000
            }

            isOpened = !isOpened
        }
    }
}
