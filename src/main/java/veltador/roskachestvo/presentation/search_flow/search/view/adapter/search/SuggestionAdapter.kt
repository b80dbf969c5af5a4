/*
 * Lists text suggestions, each a pair of suggestion text and typed query, in item_suggestion rows;
 * every row gets the same listener.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.adapter.search

import android.view.ViewGroup

import kotlin.Pair

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search.SuggestionViewHolder

/**
 * The listener is kept in this class rather than passed to the base adapter, and
 * SuggestionViewHolder calls it with the suggestion text alone, not the whole pair.
 */
class SuggestionAdapter(
    private val listener: (String) -> Unit
) : BaseRecyclerAdapter<Pair<String, String>, SuggestionViewHolder>() {

    override fun onBindViewHolder(holder: SuggestionViewHolder, item: Pair<String, String>) {
        holder.onBind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
        SuggestionViewHolder(inflate(R.layout.item_suggestion, parent), listener)
}
