/*
 * Supplies gallery pages from item_article_gallery_item, one ArticleGalleryValueModel per page.
 * Every holder gets the same galleryListener, so a tap reports the bound value through the
 * callback given to the adapter.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.adapter.gallery

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.article.view.viewholder.gallery.ArticleGalleryItemViewHolder

class ArticleGalleryItemAdapter(private val galleryListener: (ArticleGalleryValueModel) -> Unit)
    : BaseRecyclerAdapter<ArticleGalleryValueModel, ArticleGalleryItemViewHolder>() {

    override fun onBindViewHolder(holder: ArticleGalleryItemViewHolder, item: ArticleGalleryValueModel) {
        holder.onBind(item)
    }

    /**
     * The listener is handed over when the holder is built rather than per bind, so recycled
     * holders keep it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleGalleryItemViewHolder =
            ArticleGalleryItemViewHolder(inflate(R.layout.item_article_gallery_item, parent), galleryListener)
}
