/*
 * Shows a description text behind a tappable title that expands and collapses it. The arrow icon
 * and the text's visibility follow isClicked, which starts false and flips on every tap. The text
 * is only written into its view when the section expands.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class TechDescriptionViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {

    /**
     * false means collapsed, so the first tap expands. It is not reset on rebind.
     */
    private var isClicked = false

    fun onBind(text: String) = with(containerView) {
        // The listener captures the text from the most recent bind.
        findViewById<TextView>(R.id.description_title_tv).setOnClickListener {
            if (!isClicked) {
                findViewById<TextView>(R.id.description_title_tv).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_up,
                    0
                )
                // The text is set here, not at bind time, so it refreshes each time the section
                // opens.
                findViewById<TextView>(R.id.description_text_view).text = text
                findViewById<TextView>(R.id.description_text_view).show()
            } else {
                findViewById<TextView>(R.id.description_title_tv).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_arrow_down,
                    0
                )
                findViewById<TextView>(R.id.description_text_view).hide()
            }
            isClicked = !isClicked
        }
    }
}
