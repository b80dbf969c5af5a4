/*
 * Fills one research hint row: the hint's thumbnail is loaded into the rounded image, its title
 * goes into the text view, and a tap reports the hint.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search

import android.view.View
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.HintModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ResearchSearchHintViewHolder(
    itemView: View,
    private val listener: (HintModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: HintModel) {
        // The listener is set anew on each bind, so a reused row reports the hint it currently
        // shows.
        itemView.setOnClickListener {
            listener(model)
        }

        glide
            .load(model.thumbnail)
            .into(containerView.findViewById<RoundedImageView>(R.id.research_image_view))

        containerView.findViewById<TextView>(R.id.research_text_view).text = model.title
    }
}
