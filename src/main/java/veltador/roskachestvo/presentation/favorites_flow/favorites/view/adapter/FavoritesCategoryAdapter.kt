/*
 * Displays favorites grouped by category. Each item is a pair of a category title and that
 * category's products, and each row is a FavoritesCategoryViewHolder with its own nested product
 * grid. Both listeners are stored here rather than passed to the base constructor. They go to
 * every category holder, which forwards them to its inner product adapter.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter

import android.view.ViewGroup
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder.FavoritesCategoryViewHolder

/**
 * Адаптер для отображения избранного
 * @property productClickListener Действие при щелчке на товар
 * @property addToShopListListener Действие при щелчке на добавление товара в список
 */
class FavoritesCategoryAdapter(
    private val productClickListener: ((ProductLightModel) -> Unit),
    private val addToShopListListener: ((ProductLightModel) -> Unit)
) : BaseRecyclerAdapter<Pair<String, List<ProductLightModel>>, FavoritesCategoryViewHolder>() {

    override fun onBindViewHolder(holder: FavoritesCategoryViewHolder, item: Pair<String, List<ProductLightModel>>) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesCategoryViewHolder {
        // Every holder gets the same two listener instances, so product clicks from any category
        // reach the same handlers.
        return FavoritesCategoryViewHolder(
            inflate(R.layout.item_favorite_category, parent),
            productClickListener,
            addToShopListListener
        )
    }
}
