/*
 * Binds one product row: a low-priority Glide thumbnail, manufacturer, title, formatted rating,
 * price, five rating stars, a quality badge, and a click that reports the bound product. The
 * rating passes through dumbRounding to decide how many stars are gold, and fillStars paints all
 * five from two drawables loaded once per holder. Every bind sets each star and either sets or
 * hides the badge, so a recycled row keeps nothing from its previous product.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.viewholder

import android.view.View

import androidx.core.content.ContextCompat

import com.bumptech.glide.Priority

import kotlinx.android.synthetic.main.item_product.view.*

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ProductViewHolder(itemView: View,
                          private val listener: (ProductLightModel) -> Unit) : BaseGlideViewHolder(itemView) {

    /**
     * All five star views of this holder share these two drawables instead of loading them on each
     * bind.
     */
    private val goldStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    fun onBind(productLightModel: ProductLightModel) {
        // Reset on every bind so the click reports the product now shown, not one from an earlier
        // bind.
        itemView.setOnClickListener { listener.invoke(productLightModel) }
        // Posted to the view's queue, as for the research image, so loading starts after pending
        // layout.
        containerView.product_image_view.post {
            glide.load(productLightModel.thumbnail)
                .fitCenter()
                .priority(Priority.LOW)
                .into(containerView.product_image_view)
        }
        containerView.manufacturer_text_view.text = productLightModel.manufacturer
        containerView.title_text_view.text = productLightModel.title
        // Uses the default locale, so the decimal separator may be a comma; the text and the stars
        // can also differ, for example 3.46 shows "3.5" but three gold stars.
        containerView.rating_text_view.text = String.format("%.1f", productLightModel.totalRating)
        containerView.price_text_view.text = productLightModel.price

        fillStars(dumbRounding(productLightModel.totalRating))
        // Comparing with true treats null as false, and the good mark wins when both flags are
        // set.
        if (productLightModel.hasQualityMark == true) {
            containerView.image_view_quality_mark.setImageResource(R.drawable.ic_quality_mark)
            containerView.image_view_quality_mark.show()
        } else if (productLightModel.hasBadQualityMark == true) {
            containerView.image_view_quality_mark.setImageResource(R.drawable.ic_antiquality_mark)
            containerView.image_view_quality_mark.show()
        } else {
            containerView.image_view_quality_mark.hide()
        }
    }

    /**
     * Values 1 to 5 turn that many leading stars gold; any other value, including 0, leaves all
     * five grey.
     */
    private fun fillStars(roundedRating: Int) {
        when (roundedRating) {
            1 -> {
                containerView.star_one.setImageDrawable(goldStar)
                containerView.star_two.setImageDrawable(whiteStar)
                containerView.star_three.setImageDrawable(whiteStar)
                containerView.star_four.setImageDrawable(whiteStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }
            2 -> {
                containerView.star_one.setImageDrawable(goldStar)
                containerView.star_two.setImageDrawable(goldStar)
                containerView.star_three.setImageDrawable(whiteStar)
                containerView.star_four.setImageDrawable(whiteStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }
            3 -> {
                containerView.star_one.setImageDrawable(goldStar)
                containerView.star_two.setImageDrawable(goldStar)
                containerView.star_three.setImageDrawable(goldStar)
                containerView.star_four.setImageDrawable(whiteStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }
            4 -> {
                containerView.star_one.setImageDrawable(goldStar)
                containerView.star_two.setImageDrawable(goldStar)
                containerView.star_three.setImageDrawable(goldStar)
                containerView.star_four.setImageDrawable(goldStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }
            5 -> {
                containerView.star_one.setImageDrawable(goldStar)
                containerView.star_two.setImageDrawable(goldStar)
                containerView.star_three.setImageDrawable(goldStar)
                containerView.star_four.setImageDrawable(goldStar)
                containerView.star_five.setImageDrawable(goldStar)
            }
            else -> {
                containerView.star_one.setImageDrawable(whiteStar)
                containerView.star_two.setImageDrawable(whiteStar)
                containerView.star_three.setImageDrawable(whiteStar)
                containerView.star_four.setImageDrawable(whiteStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }
        }
    }

    // Maps a 0..5 rating to a number of filled stars; halves round down, out-of-range values give 0
    private fun dumbRounding(f: Float): Int {
        // Float values are compared against Double literals; NaN matches no range and gives 0, and
        // for example 4.5 gives 4 while 4.51 gives 5.
        return when {
            f in 0.0f..0.5f -> 0
            f > 0.5 && f <= 1.5 -> 1
            f > 1.5 && f <= 2.5 -> 2
            f > 2.5 && f <= 3.5 -> 3
            f > 3.5 && f <= 4.5 -> 4
            f > 4.5 && f <= 5 -> 5
            else -> 0
        }
    }
}
