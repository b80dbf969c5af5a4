/*
 * Fills one research row from a ProductGroupModel: it loads the thumbnail into a rounded image
 * with Glide, then writes the two mark counts and the title as text. Click handling is set again
 * on each bind, so the row reports whichever model it was last bound to.
 */
package veltador.roskachestvo.presentation.home_flow.researches.view.viewholder

import android.view.View
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductGroupModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ProductGroupViewHolder(
    itemView: View,
    private val listener: (ProductGroupModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    fun onBind(model: ProductGroupModel) {
        // The listener is set on every bind because a recycled holder would otherwise report the
        // model it showed before.
        itemView.setOnClickListener { listener(model) }
        glide.load(model.thumbnail)
            .centerCrop()
            .into(researchImageView)
        qualityCountView.text = model.qualityMarks.toString()
        antiqualityCountView.text = model.badQualityMarks.toString()
        researchTitleView.text = model.title
    }


    /**
     * With only a getter and no backing field, each read runs findViewById again; the result is
     * not cached between binds.
     */
    private val researchImageView: RoundedImageView
        get() = containerView.findViewById(R.id.research_image_view)

    private val qualityCountView: TextView
        get() = containerView.findViewById(R.id.quality_count_text_view)

    private val antiqualityCountView: TextView
        get() = containerView.findViewById(R.id.antiquality_count_text_view)

    private val researchTitleView: TextView
        get() = containerView.findViewById(R.id.research_title)
}
