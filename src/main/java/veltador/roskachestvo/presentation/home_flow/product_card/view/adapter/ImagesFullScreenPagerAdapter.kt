/*
 * Builds ViewPager pages from a list of image addresses. Each page is inflated from
 * item_full_screen_image, added to the pager and filled by Glide. The page view itself is the key
 * object the pager tracks, which is why isViewFromObject compares by equality and destroyItem
 * removes that same view.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.RequestManager
import veltador.roskachestvo.R

/**
 * Pages of the full-screen image viewer: one whole-screen image per page, no click action.
 */
class ImagesFullScreenPagerAdapter(
    private val images: List<String>,
    private val glide: RequestManager
) :
    PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View =
            (container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_full_screen_image, null)
        (container as ViewPager).addView(view, 0)
        // Glide loads asynchronously, so the page is in the pager before its image arrives; the
        // load follows the lifecycle of the given RequestManager.
        glide
            .load(images[position])
            .into(view.findViewById<ImageView>(R.id.image))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
