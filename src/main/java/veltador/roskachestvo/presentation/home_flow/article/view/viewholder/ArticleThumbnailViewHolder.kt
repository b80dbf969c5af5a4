/*
 * Loads an article thumbnail from a link into a rounded image view, using the glide instance
 * inherited from BaseGlideViewHolder.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import com.makeramen.roundedimageview.RoundedImageView
import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ArticleThumbnailViewHolder(itemView: View) : BaseGlideViewHolder(itemView) {

    private val thumbnail_image_view: RoundedImageView
        get() = containerView.findViewById(R.id.thumbnail_image_view)

    fun onBind(link: String) {
        // Each bind starts a new load into the same image view.
        glide.load(link).into(thumbnail_image_view)
    }
}
