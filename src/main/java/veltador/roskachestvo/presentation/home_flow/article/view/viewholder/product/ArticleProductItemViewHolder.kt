/*
 * Binds one product row in an article: tap handling, thumbnail, manufacturer, title, numeric
 * rating, price, a five-star strip and an optional divider. onBind fills the texts and image, then
 * passes the rating with its fraction dropped to fillStars. fillStars paints the five star views
 * from two drawables loaded once when the holder is created. The stars and the divider are set on
 * every bind, so a reused holder keeps nothing from its last product.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder.product

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.makeramen.roundedimageview.RoundedImageView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ArticleProductItemViewHolder(itemView: View, private val listener: (ProductLightModel) -> Unit) :
    BaseGlideViewHolder(itemView) {

    /**
     * Both drawables are looked up once per holder and reused on every bind. whiteStar holds the
     * grey star used for unfilled positions. A null from getDrawable simply leaves a star blank.
     */
    private val goldStar: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    fun onBind(productLightModel: ProductLightModel, showDivider: Boolean) {
        // The listener sits on the whole item view, so a tap anywhere in the row reports the
        // product.
        itemView.setOnClickListener { listener(productLightModel) }
        glide.load(productLightModel.thumbnail)
            .into(containerView.findViewById<RoundedImageView>(R.id.product_image_view))
        containerView.findViewById<TextView>(R.id.manufacturer_text_view).text = productLightModel.manufacturer
        containerView.findViewById<TextView>(R.id.title_text_view).text = productLightModel.title
        // %.1f keeps one decimal and rounds the rest, e.g. 4.25 gives 4.3. Without an explicit
        // locale the default one applies, so the separator may be a comma.
        containerView.findViewById<TextView>(R.id.rating_text_view).text =
            String.format("%.1f", productLightModel.totalRating)
        containerView.findViewById<TextView>(R.id.price_text_view).text = productLightModel.price
        // toInt() drops the fraction instead of rounding: 4.9 lights four stars while the text
        // reads 4.9.
        fillStars(productLightModel.totalRating.toInt())
        if (showDivider) containerView.findViewById<View>(R.id.divider_view).show()
        else containerView.findViewById<View>(R.id.divider_view).hide()
    }

    /**
     * Lights the first roundedRating stars gold and the rest grey, for values 1 to 5. Every branch
     * sets all five views, because each view keeps whatever drawable an earlier bind gave it.
     */
    private fun fillStars(roundedRating: Int) {
        when (roundedRating) {
            1 -> {
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }
            2 -> {
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }
            3 -> {
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }
            4 -> {
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }
            5 -> {
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(goldStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(goldStar)
            }
            else -> {
                // Zero, negative and above-five values all land here and show five grey stars. For
                // example, a rating of 0.5 truncates to 0.
                containerView.findViewById<ImageView>(R.id.star_one).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_two).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_three).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_four).setImageDrawable(whiteStar)
                containerView.findViewById<ImageView>(R.id.star_five).setImageDrawable(whiteStar)
            }

        }
    }

}
