/*
 * Builds the list for a product card: an optional research entry first, then one row per
 * recommended product. Each row is an ItemModel that carries its own type. getItemViewType reads
 * that type, onCreateViewHolder uses it to pick the holder and click callback, and
 * onBindViewHolder casts the model to the class that holder expects. The casts succeed only
 * because setModel pairs TYPE_RESEARCH with the research object and TYPE_RECOMMENDATION with each
 * recommendation.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.ItemModel
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder.RecommendationItemViewHolder
import veltador.roskachestvo.presentation.home_flow.products.view.viewholder.ProductResearchViewHolder

class RecommendationsItemAdapter(
    private val listener: (ProductLightModel) -> Unit,
    private val researchClickListener: (ResearchLightModel) -> Unit
) : BaseRecyclerAdapter<ItemModel<*>, RecyclerView.ViewHolder>() {

    /**
     * These view-type values are stored in each ItemModel by setModel and read back in
     * getItemViewType, so the two must stay in step.
     */
    companion object {
        private const val TYPE_RESEARCH = 0
        private const val TYPE_RECOMMENDATION = 1
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_RESEARCH -> ProductResearchViewHolder(
                inflate(R.layout.item_product_research, parent), researchClickListener
            )
            TYPE_RECOMMENDATION -> RecommendationItemViewHolder(
                inflate(R.layout.item_product_recommendation, parent), listener
            )
            else -> throw IllegalThreadStateException("Unknown content view type")
        }
    }

    /**
     * The branch is chosen by holder class, which was fixed by the view type. The item's model is
     * therefore always of the class cast to here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ItemModel<*>) {
        when (holder) {
            is ProductResearchViewHolder -> {
                holder.onBind(item.model as ResearchLightModel)
            }
            is RecommendationItemViewHolder -> {
                holder.onBind(item.model as ProductLightModel)
            }
        }
    }

    /**
     * For a research entry plus two recommendations this gives three rows, with the research at
     * position 0. A null research or null recommendations list just leaves those rows out, so a
     * product with neither gives an empty list.
     */
    fun setModel(model: ProductModel) {
        val items = mutableListOf<ItemModel<*>>()
        model.research?.let {
            items.add(ItemModel(TYPE_RESEARCH, it))
        }
        model.recommendations?.forEach {
            items.add(ItemModel(TYPE_RECOMMENDATION, it))
        }
        setItems(items)
    }
}
