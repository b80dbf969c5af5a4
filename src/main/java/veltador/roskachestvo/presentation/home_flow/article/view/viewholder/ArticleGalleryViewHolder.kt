/*
 * Shows an article's image gallery as a ViewPager2 with a tab strip used as a page indicator. Each
 * bind makes a new adapter whose click lambda captures the whole list, so a tap reports the tapped
 * item together with all items. The pager's adapter is set before the mediator is attached, and
 * items arrive last.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.article.ArticleGalleryValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.gallery.ArticleGalleryItemAdapter

class ArticleGalleryViewHolder(itemView: View, private val galleryClickListener: (ArticleGalleryValueModel, List<ArticleGalleryValueModel>) -> Unit) : BaseViewHolder(itemView) {

    fun onBind(items: List<ArticleGalleryValueModel>) {
        val adapter = ArticleGalleryItemAdapter { galleryClickListener(it, items) }
        containerView.findViewById<ViewPager2>(R.id.gallery_view_pager).adapter = adapter
        // Keeps up to 50 pages on each side of the current one created off-screen.
        containerView.findViewById<ViewPager2>(R.id.gallery_view_pager).offscreenPageLimit = 50
        // attach needs the pager to already have an adapter; the empty lambda leaves tabs without
        // text, and the mediator then follows the adapter's item changes to rebuild the tabs.
        TabLayoutMediator(containerView.findViewById<TabLayout>(R.id.pager_indicator), containerView.findViewById<ViewPager2>(R.id.gallery_view_pager)) { _, _ -> }.attach()
        adapter.setItems(items)
    }
}
