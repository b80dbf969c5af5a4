/*
 * Shows a horizontal strip of polls with an "all" button. init wires the list's layout manager,
 * adapter and spacing once, and each onBind only replaces the adapter's items. Poll taps go
 * through the adapter to pollListener, and the button calls allListener.
 */
package veltador.roskachestvo.presentation.home_flow.profile.view.viewholder

import android.graphics.Rect
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollLightModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.presentation.home_flow.profile.view.adapter.PollItemAdapter

class PollsViewHolder(
    itemView: View,
    private val allListener: () -> Unit,
    pollListener: (pollLightModel: PollLightModel) -> Unit
) :
    BaseViewHolder(itemView) {

    /**
     * Built before init runs, so init can attach it, and every rebind reuses it.
     */
    private val adapter: PollItemAdapter = PollItemAdapter(pollListener)

    init {
        with(containerView) {
            findViewById<RecyclerView>(R.id.polls_recycler_view).layoutManager =
                LinearLayoutManager(this@PollsViewHolder.context, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.polls_recycler_view).adapter = adapter
            // Added once here, because adding it on each bind would stack the offsets.
            findViewById<RecyclerView>(R.id.polls_recycler_view).addItemDecoration(ItemOffsetDecoration())
            findViewById<TextView>(R.id.all_button).setOnClickListener { allListener.invoke() }
        }
    }

    // Only the first five polls are shown in the horizontal list
    fun onBind(polls: List<PollLightModel>) {
        adapter.setItems(polls.take(5))
    }

    inner class ItemOffsetDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The first item gets default_margin on both sides and every other item only on the
            // right, so with a 16 px margin the row reads 16|A|16|B|16|C|16.
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.left = context.resources.getDimension(R.dimen.default_margin).toInt()
                    outRect.right = context.resources.getDimension(R.dimen.default_margin).toInt()
                }
                else -> {
                    // Also covers NO_POSITION (-1), for a view no longer tied to an adapter item.
                    outRect.right = context.resources.getDimension(R.dimen.default_margin).toInt()
                }
            }
        }
    }
}
