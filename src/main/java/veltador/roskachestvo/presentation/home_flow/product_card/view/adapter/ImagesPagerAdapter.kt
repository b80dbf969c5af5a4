/*
 * Feeds a `ViewPager` one page per image URL. It inflates `image_item` for each page, loads the
 * URL with Glide and reports taps by page index. The inflated view itself serves as the page key,
 * which is what `isViewFromObject` and `destroyItem` rely on.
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

class ImagesPagerAdapter(
    private val images: List<String>,
    private val glide: RequestManager,
    private val imageClicked: (Int) -> Unit
) :
    PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    /**
     * This works because `instantiateItem` returns the page view itself as the key object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated with no parent and then added at index 0; child order inside the
        // pager does not set page order.
        val view: View =
            (container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.image_item, null)
        (container as ViewPager).addView(view, 0)
        glide
            .load(images[position])
            .into(view.findViewById<ImageView>(R.id.image))

        // The lambda captures the `position` given at instantiation, so a tap on the page for URL
        // index 2 calls `imageClicked(2)`.
        view.findViewById<ImageView>(R.id.image).setOnClickListener {
            imageClicked(position)
        }
        return view
    }

    /**
     * Removes the same view that `instantiateItem` returned for this page.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
