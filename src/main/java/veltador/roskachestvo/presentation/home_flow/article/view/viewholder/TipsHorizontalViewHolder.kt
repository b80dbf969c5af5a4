/*
 * Shows a horizontal strip of tip articles with an "all" button. init wires the adapter, layout,
 * spacing and button once per holder, and onBind only swaps the items. Taps on a tip go to
 * articleListener, and taps on the button go to allListener.
 */
package veltador.roskachestvo.presentation.home_flow.article.view.viewholder

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.article.view.adapter.tip.ArticleTipItemAdapter

class TipsHorizontalViewHolder(
    itemView: View,
    articleListener: (article: ArticleLightModel) -> Unit,
    allListener: () -> Unit
) : BaseViewHolder(itemView) {

    private val adapter = ArticleTipItemAdapter(articleListener)

    private val tips_recycler_view: RecyclerView
        get() = containerView.findViewById(R.id.tips_recycler_view)

    private val all_button: TextView
        get() = containerView.findViewById(R.id.all_button)

    init {
        tips_recycler_view.adapter = adapter
        tips_recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        tips_recycler_view.addItemDecoration(TipOffsetDecoration())
        // Set once here because allListener needs no bound data.
        all_button.setOnClickListener { allListener() }
    }

    fun onBind(items: List<ArticleLightModel>) {
        adapter.setItems(items)
    }

    /**
     * Gives each item a half_margin gap on the right. The first item also gets default_margin on
     * the left, and the last gets default_margin on the right. With three items: 0 gets default
     * left and half right, 1 gets half right, and 2 gets default right. A single item gets default
     * on both sides.
     */
    internal inner class TipOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Dimensions are read on every call and truncated to whole pixels by toInt.
            outRect.right = context.resources.getDimension(R.dimen.half_margin).toInt()
            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = context.resources.getDimension(R.dimen.default_margin).toInt()
            }
            if (position == state.itemCount - 1) {
                outRect.right = context.resources.getDimension(R.dimen.default_margin).toInt()
            }
        }
    }
}
