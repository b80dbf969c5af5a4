/*
 * Shows one criterion title with an info button. A tap on the button reports the criterion
 * together with the button's vertical position on screen.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class CriteriaDescriptionItemViewHolder(
    private val listener: (CriteriaRatingModel, Int) -> Unit, itemView: View
) : BaseViewHolder(itemView) {
    fun onBind(model: CriteriaRatingModel) {
        itemView.findViewById<TextView>(R.id.title_text_view).text = model.title

        // Each bind replaces the button's listener, so the callback always gets the current model.
        itemView.findViewById<AppCompatImageButton>(R.id.btn_info).setOnClickListener {
            // Pass the on-screen y position of the info button to the listener
            val buttonLoc = IntArray(2)
            itemView.findViewById<AppCompatImageButton>(R.id.btn_info).getLocationOnScreen(buttonLoc)
            // getLocationOnScreen fills the array as x then y, so index 1 is the vertical offset
            // in screen pixels.
            val y = buttonLoc[1]
            listener.invoke(model, y)
        }
    }
}
