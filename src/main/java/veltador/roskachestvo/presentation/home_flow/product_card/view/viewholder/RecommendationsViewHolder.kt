/*
 * Shows a product's recommendations as a horizontal list inside the card. Each bind hides the
 * section title, shows a top spacer view, and sets up the nested RecyclerView with a new
 * horizontal layout manager and the holder's single adapter. Item spacing comes from one
 * decoration instance per holder. It reads the adapter's item count to tell which item is the last
 * one.
 */
package veltador.roskachestvo.presentation.home_flow.product_card.view.viewholder

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ProductLightModel
import veltador.roskachestvo.model.network.responses.ProductModel
import veltador.roskachestvo.model.network.responses.ResearchLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.product_card.view.adapter.RecommendationsItemAdapter

class RecommendationsViewHolder(
    itemView: View,
    private val listener: (ProductLightModel) -> Unit,
    private val researchListener: (ResearchLightModel) -> Unit
) : BaseViewHolder(itemView) {
    /**
     * Built once on first use. The decoration below also reads its itemCount.
     */
    private val adapter: RecommendationsItemAdapter by lazy(LazyThreadSafetyMode.NONE) {
        RecommendationsItemAdapter(listener, researchListener)
    }

    private val decoration = ItemOffsetDecoration()

    fun onBind(models: ProductModel) = with(containerView) {
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        findViewById<View>(R.id.view_margin_top).visibility = View.VISIBLE
        val manager = LinearLayoutManager(itemView.context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // Removing the decoration first stops it from being added again on each rebind. Otherwise
        // its offsets would be applied twice or more.
        findViewById<RecyclerView>(R.id.rv_items).removeItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_items).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.rv_items).layoutManager = manager
        findViewById<RecyclerView>(R.id.rv_items).adapter = adapter
        // Tells the RecyclerView that adapter changes do not change its own size.
        findViewById<RecyclerView>(R.id.rv_items).setHasFixedSize(true)

        adapter.setModel(models)
    }

    /**
     * Only the left and right edges are set, so the gap between neighbours is quarter_margin.
     */
    inner class ItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With a single item, this branch wins, so that item gets quarter_margin on the right,
            // not default_margin.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = context.resources.getDimension(R.dimen.default_margin).toInt()
                outRect.right = context.resources.getDimension(R.dimen.quarter_margin).toInt()
            } else if (((parent.getChildAdapterPosition(view)) == adapter.itemCount - 1)) {
                outRect.right = context.resources.getDimension(R.dimen.default_margin).toInt()
            } else {
                outRect.right = context.resources.getDimension(R.dimen.quarter_margin).toInt()
            }
        }
    }
}
