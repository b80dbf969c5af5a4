/*
 * Hosts a horizontally scrolling strip of news cards inside one row of an outer list. The init
 * block wires the recycler view once per holder: its adapter, a horizontal layout manager, the
 * spacing decoration and the all button. onBind only hands a new list to that same adapter.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search_start

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.ArticleLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.search_flow.search.view.adapter.search_start.NewsHorizontalItemAdapter

class NewsHorizontalViewHolder(
    itemView: View,
    newsListener: (ArticleLightModel) -> Unit,
    allListener: () -> Unit
) : BaseViewHolder(itemView) {

    private val adapter = NewsHorizontalItemAdapter(newsListener)

    init {
        itemView.findViewById<RecyclerView>(R.id.news_recycler_view).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.news_recycler_view).layoutManager =
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        // Added in init rather than in onBind. The recycler view sums the offsets of every
        // attached decoration, so adding it on each rebind would widen the gaps.
        itemView.findViewById<RecyclerView>(R.id.news_recycler_view).addItemDecoration(TipOffsetDecoration())
        itemView.findViewById<TextView>(R.id.all_button).setOnClickListener {
            allListener()
        }
    }

    fun onBind(items: List<ArticleLightModel>) = adapter.setItems(items)

    /**
     * Gives each card half a margin on its right, and uses the default margin at both ends of the
     * strip so the first and last cards are inset from the edges.
     */
    inner class TipOffsetDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Set first so middle items keep half a margin; the last item overrides it below.
            outRect.right = context.resources.getDimension(R.dimen.half_margin).toInt()

            // If the view has no adapter position, this returns -1, and the view keeps only the
            // right half margin.
            val position = parent.getChildAdapterPosition(view)

            if (position == 0) {
                outRect.left = context.resources.getDimension(R.dimen.default_margin).toInt()
            }
            // state.itemCount is the adapter's item count. With a single item both checks match,
            // so that card gets the default margin on both sides.
            if (position == state.itemCount - 1) {
                outRect.right = context.resources.getDimension(R.dimen.default_margin).toInt()
            }
        }
    }
}
