/*
 * Lists the products of one favorites category. The product click listener goes to the
 * BaseRecyclerAdapter constructor, and the base's itemClickAction is passed to each holder. The
 * add-to-list listener is kept here. FavoritesProductViewHolder attaches both to the card and its
 * button on every bind.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder.FavoritesProductViewHolder

/**
 * Адаптер для отображения избранного
 * @param clickListener Действие при щелчке на товар
 * @property addToShoplistListener Действие при щелчке на добавление товара в список
 */
class FavoritesProductAdapter(
    clickListener: ((ProductLightModel) -> Unit),
    private val addToShoplistListener: ((ProductLightModel) -> Unit)
) : BaseRecyclerAdapter<ProductLightModel, FavoritesProductViewHolder>(
    clickListener
) {

    override fun onBindViewHolder(holder: FavoritesProductViewHolder, item: ProductLightModel) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesProductViewHolder {
        // Argument order follows the holder's constructor: the card click comes first, then the
        // add-to-list action.
        return FavoritesProductViewHolder(
            inflate(R.layout.item_favorite_product, parent),
            itemClickAction,
            addToShoplistListener
        )
    }
}
