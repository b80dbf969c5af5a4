/*
 * Fills one recommendation card with a product's thumbnail, manufacturer, title, numeric rating,
 * price and a five-star row. onBind sets the texts and image through Glide, then passes the rating
 * to fillStars. fillStars paints the stars from the two drawables that the holder loads once and
 * shares across every bind.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class RecommendationItemViewHolder(
    itemView: View,
    private val listener: (ProductLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {

    /**
     * Loaded once per holder, and the same two Drawable objects are set into all five star views.
     */
    private val goldStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    fun onBind(productLightModel: ProductLightModel) = with(containerView) {
        // Set again on every bind, so a recycled holder reports the product it currently shows.
        itemView.setOnClickListener {
            listener(productLightModel)
        }
        glide
            .load(productLightModel.thumbnail)
            .into(findViewById<ImageView>(R.id.product_image_view))
        findViewById<TextView>(R.id.manufacturer_text_view).text = productLightModel.manufacturer
        findViewById<TextView>(R.id.title_text_view).text = productLightModel.title
        // "%.1f" rounds to one decimal using the default locale, so 3.96 shows as "4.0", and some
        // locales print a comma instead of a dot.
        findViewById<TextView>(R.id.rating_text_view).text = String.format("%.1f", productLightModel.totalRating)
        findViewById<TextView>(R.id.price_text_view).text = productLightModel.price

        // toInt drops any fractional part rather than rounding, so 3.96 fills 3 gold stars while
        // the text reads "4.0".
        fillStars(productLightModel.totalRating.toInt())
    }

    /**
     * Each branch writes all five stars, so no gold star is left over from a holder's earlier
     * bind.
     */
    private fun fillStars(roundedRating: Int) = with(containerView) {
        when (roundedRating) {
            // Gold stars fill from the left, one per rating point, and the rest are set grey.
            1 -> {
                findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }

            2 -> {
                findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }

            3 -> {
                findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }

            4 -> {
                findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }

            5 -> {
                findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(goldStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(goldStar)
            }

            else -> {
                // Any value outside 1..5, such as 0, a negative number or 6, leaves all five stars
                // grey.
                findViewById<ImageView>(R.id.star_one).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_two).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }
        }
    }
}
