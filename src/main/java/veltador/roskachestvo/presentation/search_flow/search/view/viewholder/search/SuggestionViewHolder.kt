/*
 * Shows one suggestion with the part that matches the typed query in bold, and reports the full
 * suggestion text when the row is tapped.
 */
package veltador.roskachestvo.presentation.search_flow.search.view.viewholder.search

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import kotlin.Pair

import veltador.roskachestvo.R
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder

class SuggestionViewHolder(
    itemView: View,
    private val listener: (String) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: Pair<String, String>) {
        itemView.setOnClickListener {
            listener(model.first)
        }

        // The match is found regardless of case; for example, first = "Green Tea" and second =
        // "tea" give index 6 and endIndex 9, so "Tea" is shown bold.
        val index = model.first.indexOf(model.second, ignoreCase = true)
        val endIndex = index + model.second.length
        val spannableString = SpannableStringBuilder(model.first)
        // When the query is not found, indexOf returns -1 and the text is shown plain; endIndex is
        // used only inside this branch.
        if (index != -1) {
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        containerView.findViewById<TextView>(R.id.suggestion_text_view).text = spannableString
    }
}
