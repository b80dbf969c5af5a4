/*
 * Shows an overall rating as a number with one decimal and as a row of five stars. onBind formats
 * the float for the text view and rounds it to a whole number, and fillStars turns that many stars
 * gold from the left and leaves the rest grey. Both drawables are loaded once for each holder from
 * the item view's context and reused on every bind. A value that rounds to anything outside 1 to 5
 * shows all five stars grey.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class TotalRatingViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * ContextCompat.getDrawable returns a nullable Drawable, so this field and the next one are
     * typed Drawable?.
     */
    private val goldStar: Drawable? =
        ContextCompat.getDrawable(
            itemView.context,
            R.drawable.ic_star_gold
        )
    /**
     * Used for every star above the rounded rating.
     */
    private val whiteStar: Drawable? =
        ContextCompat.getDrawable(
            itemView.context,
            R.drawable.ic_star_grey
        )

    fun onBind(rating: Float) {
        // String.format uses the default locale and rounds half up, so 4.26 becomes "4.3" and the
        // decimal separator follows the device locale.
        val ratingText = "%.1f".format(rating)
        containerView.findViewById<TextView>(R.id.rating_main_text_view).text = ratingText
        // roundToInt rounds a tie toward positive infinity, so 3.5 gives 4 and 2.4 gives 2; a NaN
        // rating throws IllegalArgumentException here.
        val roundedRating = rating.roundToInt()
        fillStars(roundedRating)
    }

    private fun fillStars(roundedRating: Int) {
        // Each branch sets all five star views because the holder is reused; a star left unset
        // would keep the drawable from an earlier bind.
        when (roundedRating) {
            1 -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(whiteStar)
            }
            // A rating of 1.6 rounds to 2, so the first two stars are gold and the last three are
            // grey.
            2 -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(whiteStar)
            }
            3 -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(whiteStar)
            }
            4 -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(whiteStar)
            }
            5 -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(goldStar)
            }
            else -> {
                containerView.findViewById<ImageView>(R.id.star_one)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_two)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_three)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four)
                    .setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five)
                    .setImageDrawable(whiteStar)
            }
        }
    }
}
