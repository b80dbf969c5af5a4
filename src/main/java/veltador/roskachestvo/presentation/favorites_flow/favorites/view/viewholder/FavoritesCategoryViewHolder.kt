/*
 * Shows one favorites category as a title above a two-column grid of its products. Each holder
 * creates one FavoritesProductAdapter with the two listeners. The init block attaches a spacing
 * decoration, a grid layout and that adapter to the nested RecyclerView. After that, onBind only
 * changes the title and the adapter's items.
 */
package veltador.roskachestvo.presentation.favorites_flow.favorites.view.viewholder

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_favorite_category.view.*
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.favorites_flow.favorites.view.adapter.FavoritesProductAdapter

/**
 * Класс, хранящий элементы макета UI для отображения товаров
 * @property adapter Адаптер товаров категории
 */
class FavoritesCategoryViewHolder(
    itemView: View, productClickAction: (ProductLightModel) -> Unit,
    addToShopListListener: ((ProductLightModel) -> Unit)
) : BaseViewHolder(itemView) {

    /**
     * The adapter is built once per holder, so a recycled category row reuses it and onBind only
     * hands it new items.
     */
    val adapter = FavoritesProductAdapter(productClickAction, addToShopListListener)

    init {
        // The decoration is added once, in init; adding it in onBind would stack another
        // decoration on each rebind.
        containerView.rv_products.addItemDecoration(DividerItemDecoration())
        // With a span count of 2, positions 0 and 1 make up the first row.
        containerView.rv_products.layoutManager = GridLayoutManager(
            context,
            2
        )
        containerView.rv_products.adapter = adapter
    }

    inner class DividerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // This can be RecyclerView.NO_POSITION (-1) for a view being removed, and such a view
            // gets no top offset.
            val position = parent.getChildAdapterPosition(view)
            // Only the first grid row gets a top gap of default_margin, truncated to whole pixels
            // (16.5px becomes 16). All other items keep the offsets set by super.
            if (position == 0 || position == 1) outRect.top =
                context.resources.getDimension(R.dimen.default_margin)
                    .toInt()
        }
    }


    /**
     * Привязка данных
     * @param item название категории и её товары
     */
    fun onBind(item: Pair<String, List<ProductLightModel>>) {
        containerView.tv_category_title.text = item.first
        // Hands this category's products to the holder's own inner adapter.
        adapter.setItems(item.second)
    }
}
