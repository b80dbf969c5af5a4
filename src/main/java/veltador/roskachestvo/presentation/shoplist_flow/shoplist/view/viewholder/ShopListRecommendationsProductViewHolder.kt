/*
 * Shows one recommended product card in the shopping list screen. onBind loads the thumbnail
 * through the inherited glide loader and fills in manufacturer, title, rating text and price. It
 * sends a tap anywhere on the card to the listener with the bound product. It then rounds the
 * rating to a whole number, and fillStars turns that number into a row of five gold or grey stars.
 * Every bind replaces the click listener and all the texts and images, so a recycled holder keeps
 * nothing from the product it showed before.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder

class ShopListRecommendationsProductViewHolder(
    itemView: View,
    private val listener: (ProductLightModel) -> Unit
) : BaseGlideViewHolder(itemView) {
    /**
     * Both star drawables are loaded once per holder and reused on every bind, so one drawable
     * instance is set on several star views at the same time.
     */
    private val goldStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    fun onBind(productLightModel: ProductLightModel) {
        // A new lambda is set on each bind so that it captures the product now bound, not one from
        // an earlier use of this recycled view.
        itemView.setOnClickListener { listener.invoke(productLightModel) }
        glide.load(productLightModel.thumbnail)
            .into(containerView.findViewById<ImageView>(R.id.iv_product))
        containerView.findViewById<TextView>(R.id.tv_manufacturer).text = productLightModel.manufacturer
        containerView.findViewById<TextView>(R.id.tv_title).text = productLightModel.title
        // String.format without a Locale uses the device's default locale, so a rating of 4.25
        // shows as "4.3" or "4,3" depending on the decimal separator.
        containerView.findViewById<TextView>(R.id.tv_rating).text = String.format("%.1f", productLightModel.totalRating)
        containerView.findViewById<TextView>(R.id.tv_price).text = productLightModel.price
        // roundToInt rounds halves up, so 3.5 fills four stars and 3.49 fills three.
        fillStars(productLightModel.totalRating.roundToInt())
    }

    private fun fillStars(roundedRating: Int) {
        val starOne = containerView.findViewById<ImageView>(R.id.star_one)
        val starTwo = containerView.findViewById<ImageView>(R.id.star_two)
        val starThree = containerView.findViewById<ImageView>(R.id.star_three)
        val starFour = containerView.findViewById<ImageView>(R.id.star_four)
        val starFive = containerView.findViewById<ImageView>(R.id.star_five)
        // Every branch sets all five stars, so a recycled row never keeps gold stars from the last
        // product. Any value outside 1..5, such as 0 or a negative number, falls to else and shows
        // five grey stars.
        when (roundedRating) {
            1 -> {
                starOne.setImageDrawable(goldStar)
                starTwo.setImageDrawable(whiteStar)
                starThree.setImageDrawable(whiteStar)
                starFour.setImageDrawable(whiteStar)
                starFive.setImageDrawable(whiteStar)
            }
            2 -> {
                starOne.setImageDrawable(goldStar)
                starTwo.setImageDrawable(goldStar)
                starThree.setImageDrawable(whiteStar)
                starFour.setImageDrawable(whiteStar)
                starFive.setImageDrawable(whiteStar)
            }
            3 -> {
                starOne.setImageDrawable(goldStar)
                starTwo.setImageDrawable(goldStar)
                starThree.setImageDrawable(goldStar)
                starFour.setImageDrawable(whiteStar)
                starFive.setImageDrawable(whiteStar)
            }
            4 -> {
                starOne.setImageDrawable(goldStar)
                starTwo.setImageDrawable(goldStar)
                starThree.setImageDrawable(goldStar)
                starFour.setImageDrawable(goldStar)
                starFive.setImageDrawable(whiteStar)
            }
            5 -> {
                starOne.setImageDrawable(goldStar)
                starTwo.setImageDrawable(goldStar)
                starThree.setImageDrawable(goldStar)
                starFour.setImageDrawable(goldStar)
                starFive.setImageDrawable(goldStar)
            }
            else -> {
                starOne.setImageDrawable(whiteStar)
                starTwo.setImageDrawable(whiteStar)
                starThree.setImageDrawable(whiteStar)
                starFour.setImageDrawable(whiteStar)
                starFive.setImageDrawable(whiteStar)
            }
        }
    }
}
