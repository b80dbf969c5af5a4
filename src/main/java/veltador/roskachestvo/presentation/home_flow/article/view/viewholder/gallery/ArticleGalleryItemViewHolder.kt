/*
 * Binds one gallery image by loading the model's highRes source through the inherited glide
 * instance into the rounded image view, and hands that same model to the constructor's listener
 * when the image is tapped.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder.gallery

import android.view.View

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ArticleGalleryItemViewHolder(itemView: View, private val listener: (ArticleGalleryValueModel) -> Unit) :
    BaseGlideViewHolder(itemView) {

    fun onBind(model: ArticleGalleryValueModel) {
        containerView.findViewById<RoundedImageView>(R.id.image_view).setOnClickListener { listener(model) }
        glide.load(model.highRes).into(containerView.findViewById<RoundedImageView>(R.id.image_view))
    }
}
