/*
 * Binds the favourite icon and the two action buttons, forwarding taps to the no-argument
 * callbacks. The icon is chosen only from the flag passed to onBind. A tap does not change it
 * directly, so it updates when the holder is bound again.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class ShoplistFavoriteViewHolder(
    itemView: View,
    private val shoplistListener: () -> Unit,
    private val favoriteListener: () -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(isInFavorite: Boolean) = with(containerView) {
        // true shows the filled icon, and false shows the empty one.
        if (isInFavorite) {
            findViewById<ImageView>(R.id.favorite_button).setImageDrawable(
                ContextCompat.getDrawable(context!!, R.drawable.ic_favorite_fill)
            )
        } else {
            findViewById<ImageView>(R.id.favorite_button).setImageDrawable(
                ContextCompat.getDrawable(context!!, R.drawable.ic_favorite_empty)
            )
        }

        // Both listeners are reattached on every bind.
        findViewById<ImageView>(R.id.favorite_button).setOnClickListener {
            favoriteListener()
        }

        findViewById<FrameLayout>(R.id.add_to_shoplist_button).setOnClickListener {
            shoplistListener()
        }
    }
}
