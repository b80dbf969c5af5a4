/*
 * Shows one criterion's title, its rating as text with one decimal, and a five-star row. onBind
 * formats the value and rounds it to a whole number. fillStars then turns that many stars gold and
 * the rest grey. A null value is treated as zero, which shows "0.0" in the default locale with all
 * stars grey.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import kotlin.math.roundToInt

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.CriteriaRatingModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class CriteriaRatingItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Both drawables are loaded once when the holder is created and then shared by every star and
     * every bind.
     */
    private val goldStar: Drawable? =
        ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar: Drawable? =
        ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    fun onBind(model: CriteriaRatingModel) {
        itemView.findViewById<TextView>(R.id.title_text_view).text = model.title
        // String.format without a locale uses the device default, so the separator may be a comma.
        // For example, 4.26 shows as 4.3 or 4,3.
        val rating = String.format("%.1f", model.value ?: 0f)
        itemView.findViewById<TextView>(R.id.rating_text_view).text = rating

        // The stars use whole-number rounding while the text keeps one decimal. A value of 4.26
        // shows "4.3" with four gold stars, and 2.4 gives two.
        val roundedRating = model.value?.roundToInt() ?: 0
        fillStars(roundedRating)
    }

    /**
     * Every branch sets all five stars, so a reused row never keeps star colours from a previous
     * criterion.
     */
    private fun fillStars(roundedRating: Int) {
        val starOne = itemView.findViewById<ImageView>(R.id.star_one)
        val starTwo = itemView.findViewById<ImageView>(R.id.star_two)
        val starThree = itemView.findViewById<ImageView>(R.id.star_three)
        val starFour = itemView.findViewById<ImageView>(R.id.star_four)
        val starFive = itemView.findViewById<ImageView>(R.id.star_five)
        // Only 1 to 5 light any gold stars. Any other value, such as 0 from a null rating or 6
        // from a value of 5.6, leaves all five grey.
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
