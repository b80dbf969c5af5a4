/*
 * Shows the manufacturer name with a quality-mark icon chosen from the qualityMark given at
 * construction. QUALITY_MARK_GOOD and QUALITY_MARK_BAD each get their own drawable, and any other
 * value gets no icon.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ManufacturerViewHolder(itemView: View, private val qualityMark: Int) : BaseViewHolder(itemView) {

    fun onBind(manufacturer: String) {
        containerView.findViewById<TextView>(R.id.manufacturer_text_view).text = manufacturer

        // Made visible first so that the good and bad branches show their icon; only the else
        // branch hides it.
        containerView.findViewById<ImageView>(R.id.img_quality_mark).visibility = View.VISIBLE

        when (qualityMark) {
            QUALITY_MARK_GOOD -> containerView.findViewById<ImageView>(R.id.img_quality_mark).setImageResource(R.drawable.ic_quality_mark)

            QUALITY_MARK_BAD ->
                containerView.findViewById<ImageView>(R.id.img_quality_mark).setImageResource(R.drawable.ic_antiquality_mark)

            else ->
                containerView.findViewById<ImageView>(R.id.img_quality_mark).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Falls to the else branch, like any value other than 1 or 2.
         */
        const val QUALITY_MARK_NONE = 0
        const val QUALITY_MARK_GOOD = 1
        const val QUALITY_MARK_BAD = 2
    }
}
