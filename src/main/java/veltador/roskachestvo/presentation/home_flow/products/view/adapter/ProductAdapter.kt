/*
 * Feeds a RecyclerView with a product list of one research header, product rows and an optional
 * not-found footer, each wrapped in an ItemModel. setModel, setProducts and addProducts build the
 * wrappers and hand them to the base adapter. getItemViewType picks the view type from the model's
 * runtime class, onCreateViewHolder inflates the matching holder with its callback, and
 * onBindViewHolder casts the model back for binding.
 */
package veltador.roskachestvo.presentation.home_flow.products.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.catalog.ProductsListModel
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.ProductNotFoundViewHolder
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.ProductResearchViewHolder
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.ProductViewHolder

class ProductAdapter(private val researchListener: (ResearchLightModel) -> Unit,
                     private val productListener: (ProductLightModel) -> Unit,
                     private val productNotFoundListener: () -> Unit = {}) :
    BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    // These codes serve as both ItemModel type values and RecyclerView view types, so
    // getItemViewType and isFooter must stay consistent with them.
    companion object {
        private const val TYPE_RESEARCH = 0
        private const val TYPE_PRODUCT = 1
        private const val TYPE_PRODUCT_NOT_FOUND = 2
    }

    // The view type comes from the model's class, not from ItemModel.type: a null model always
    // means the footer, and any other class throws.
    override fun getItemViewType(position: Int): Int {
        return when (items[position].model) {
            is ResearchLightModel -> {
                TYPE_RESEARCH
            }
            is ProductLightModel -> {
                TYPE_PRODUCT
            }

            null -> {
                TYPE_PRODUCT_NOT_FOUND
            }
            else -> {
                throw IllegalStateException("Unknown content view type. $position")
            }
        }
    }

    // The footer holder binds nothing, and each cast holds because getItemViewType chose the
    // holder from the same model class.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        if (holder is ProductResearchViewHolder) {
            holder.onBind(item.model as ResearchLightModel)
        }
        if (holder is ProductViewHolder) {
            holder.onBind(item.model as ProductLightModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_RESEARCH -> {
                ProductResearchViewHolder(inflate(R.layout.item_product_research, parent),
                    researchListener)
            }
            TYPE_PRODUCT -> {
                ProductViewHolder(inflate(R.layout.item_product, parent), productListener)
            }
            TYPE_PRODUCT_NOT_FOUND -> {
                ProductNotFoundViewHolder(inflate(R.layout.item_product_not_found, parent),
                    productNotFoundListener)
            }
            else -> {
                throw IllegalStateException("Holder for this view type not found.")
            }
        }
    }

    // Unlike getItemViewType, this reads the stored type, so it is true only for items built with
    // TYPE_PRODUCT_NOT_FOUND.
    fun isFooter(position: Int): Boolean {
        return items[position].type == TYPE_PRODUCT_NOT_FOUND
    }

    // The order is research first, then products as given, then the footer; for example, 3
    // products with the flag give 5 items.
    fun setModel(model: ProductsListModel, showProductNotFoundContainer: Boolean = false) {
        val items: MutableList<ItemModel<*>> = mutableListOf()
        items.add(ItemModel(TYPE_RESEARCH, model.research))
        items.addAll(model.products.map {
            ItemModel(TYPE_PRODUCT, it)
        })

        if (showProductNotFoundContainer) {
            items.add(ItemModel(TYPE_PRODUCT_NOT_FOUND, null))
        }

        setItems(items)
    }

    // Replaces every item with product rows only, so a research header or footer set earlier is
    // dropped.
    fun setProducts(products: List<ProductLightModel>) {
        setItems(products.map { ItemModel(TYPE_PRODUCT, it) })
    }

    fun addProducts(products: List<ProductLightModel>) {
        addItems(products.map { ItemModel(TYPE_PRODUCT, it) })
    }

}
