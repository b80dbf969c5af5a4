/*
 * Binds a product's image gallery: a ViewPager fed by an ImagesPagerAdapter built from the given
 * links, a dots indicator attached to that pager, and previous and next arrows that move it one
 * page at a time. Back and share taps go to the OnThumbnailHolderButtonsClickListener passed in
 * the constructor, and the pager adapter reports a tapped image's index to its onImageClick. Each
 * onBind call builds a new adapter and sets every click handler again, so a rebind replaces
 * everything from the earlier bind.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.ImagesPagerAdapter

class ThumbnailViewHolder(
    itemView: View,
    val listener: OnThumbnailHolderButtonsClickListener
) : BaseGlideViewHolder(itemView) {

    private lateinit var adapter: ImagesPagerAdapter

    fun onBind(links: List<String>) {
        containerView.findViewById<FrameLayout>(R.id.btn_back).setOnClickListener {
            listener.onBackClick()
        }
        containerView.findViewById<FrameLayout>(R.id.share_image_view).setOnClickListener {
            listener.onShareClick()
        }


        // The lambda passes the tapped page index straight to onImageClick.
        adapter = ImagesPagerAdapter(
            links,
            glide
        ) { i: Int ->
            listener.onImageClick(i)
        }
        containerView.findViewById<ViewPager>(R.id.viewPagerImages2).adapter = adapter

        // With zero or one link there is nothing to page through, so the dots are hidden;
        // INVISIBLE rather than GONE keeps their space in the layout.
        if (links.size == 1 || links.isEmpty()) {
            containerView.findViewById<SpringDotsIndicator>(R.id.dotsIndicator).visibility =
                View.INVISIBLE
        } else {
            containerView.findViewById<SpringDotsIndicator>(R.id.dotsIndicator).visibility =
                View.VISIBLE
        }
        // The pager already holds the new adapter at this point, so the indicator is attached to
        // the current set of pages.
        containerView.findViewById<SpringDotsIndicator>(R.id.dotsIndicator)
            .setViewPager(containerView.findViewById<ViewPager>(R.id.viewPagerImages2))
        containerView.findViewById<ImageView>(R.id.buttonPrev).setOnClickListener {
            // On the first page the tap does nothing.
            if (containerView.findViewById<ViewPager>(R.id.viewPagerImages2).currentItem != 0)
                containerView.findViewById<ViewPager>(R.id.viewPagerImages2).currentItem--
        }
        containerView.findViewById<ImageView>(R.id.buttonNext).setOnClickListener {
            val index =
                containerView.findViewById<ViewPager>(R.id.viewPagerImages2).currentItem
            val adapter = containerView.findViewById<ViewPager>(R.id.viewPagerImages2).adapter
            // Stops on the last page: with 3 pages, index 2 gives 2 + 1 == 3 and the handler
            // returns; when the adapter is null the check is skipped and the pager still moves
            // forward.
            if (adapter != null && (index + 1) == adapter.count) {
                return@setOnClickListener
            }
            containerView.findViewById<ViewPager>(R.id.viewPagerImages2).currentItem = index + 1
        }
    }

    interface OnThumbnailHolderButtonsClickListener {
        fun onBackClick()
        fun onShareClick()
        fun onImageClick(position: Int)
    }
}
