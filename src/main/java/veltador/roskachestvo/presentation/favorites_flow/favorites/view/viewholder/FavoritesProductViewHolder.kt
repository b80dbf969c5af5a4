/*
 * Binds one favorite product card. It shows a thumbnail loaded with Glide, the manufacturer, title
 * and price, the rating with one decimal, five stars and a quality badge. onBind resets both click
 * handlers and every view on each call. fillStars turns the truncated rating into gold and grey
 * star drawables, which are created once per holder.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.item_favorite_product.view.*
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseGlideViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

/**
 * Класс, хранящий элементы макета UI для отображения товаров
 * @property clickListener Действие при нажатии на товар
 * @property addToShoplistListener Действие при нажатии на кнопку добавления в список
 */
class FavoritesProductViewHolder(
    itemView: View,
    private val clickListener: ((ProductLightModel) -> Unit),
    private val addToShoplistListener: ((ProductLightModel) -> Unit)
) : BaseGlideViewHolder(
    itemView
) {

    /**
     * Both drawables are loaded once and reused on every bind. getDrawable can return null, and
     * setImageDrawable(null) leaves a star empty.
     */
    private val goldStar: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_gold)
    private val whiteStar: Drawable? = ContextCompat.getDrawable(itemView.context, R.drawable.ic_star_grey)

    /**
     * Привязка данных
     * @param productLightModel данные товара
     */
    fun onBind(productLightModel: ProductLightModel) {
        // The listeners are reset on each bind, so a recycled card acts on the product it
        // currently shows.
        itemView.setOnClickListener { clickListener(productLightModel) }
        with(containerView) {
            add_to_shoplist_button.setOnClickListener { addToShoplistListener(productLightModel) }
            glide.load(productLightModel.thumbnail).into(product_image_view)
            manufacturer_text_view.text = productLightModel.manufacturer
            title_text_view.text = productLightModel.title
            // String.format uses the device's default locale, so 4.25 shows as 4.3 or 4,3
            // depending on the decimal separator.
            rating_text_view.text = String.format("%.1f", productLightModel.totalRating)
            price_text_view.text = productLightModel.price
            // toInt truncates toward zero, so a rating of 4.9 lights four gold stars while the
            // text reads 4.9.
            fillStars(productLightModel.totalRating.toInt())
            // Comparing with true treats null as false. The good mark wins when both flags are
            // set. With neither flag set the badge is hidden, so a recycled card loses its old
            // badge.
            if (productLightModel.hasQualityMark == true) {
                image_view_quality_mark.setImageResource(R.drawable.ic_quality_mark)
                image_view_quality_mark.show()
            } else if (productLightModel.hasBadQualityMark == true) {
                image_view_quality_mark.setImageResource(R.drawable.ic_antiquality_mark)
                image_view_quality_mark.show()
            } else image_view_quality_mark.hide()
        }
    }

    /**
     * Заполняет рейтинг
     * @param roundedRating Округленное значение
     */
    private fun fillStars(roundedRating: Int) {
        // Every branch sets all five stars, so no drawable survives from a previous bind. The
        // first n stars turn gold for n from 1 to 5; for example, 3 gives gold, gold, gold, grey,
        // grey.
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
                // Any value outside 1..5 shows five grey stars. That includes 0 from a rating
                // below 1, a negative value, or 6 and above.
                containerView.star_one.setImageDrawable(whiteStar)
                containerView.star_two.setImageDrawable(whiteStar)
                containerView.star_three.setImageDrawable(whiteStar)
                containerView.star_four.setImageDrawable(whiteStar)
                containerView.star_five.setImageDrawable(whiteStar)
            }

        }
    }
}
