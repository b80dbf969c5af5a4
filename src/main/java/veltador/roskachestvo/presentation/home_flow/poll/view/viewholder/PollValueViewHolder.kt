/*
 * Renders one poll answer in one of two modes. Before any answer is chosen, it shows a radio
 * button with the title. Once isAnythingSelected is true, it swaps to a checked text view that
 * shows the vote percentage. A change to the radio button calls the listener with the bound model.
 */
package veltador.roskachestvo.presentation.home_flow.poll.view.viewholder

import android.view.View
import android.widget.CheckedTextView
import android.widget.RadioButton
import java.util.Locale
import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.PollValueModel
import veltador.roskachestvo.presentation.base.view.viewholder.BaseViewHolder
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class PollValueViewHolder(
    itemView: View,
    private val listener: (PollValueModel) -> Unit
) : BaseViewHolder(itemView) {

    fun onBind(model: PollValueModel) {
        // The old listener is dropped before the check state is restored from the model, so a
        // recycled row does not report its previous model.
        containerView.findViewById<RadioButton>(R.id.radio_button).setOnCheckedChangeListener(null)
        containerView.findViewById<RadioButton>(R.id.radio_button).isChecked = model.isSelected
        // This fires on both checking and unchecking, and it ignores the new state, so it passes
        // only the model.
        containerView.findViewById<RadioButton>(R.id.radio_button).setOnCheckedChangeListener { _, _ ->
            listener.invoke(model)
        }
        // In result mode the same isSelected flag drives the text view's check mark instead of the
        // radio button.
        if (model.isAnythingSelected) {
            containerView.findViewById<RadioButton>(R.id.radio_button).hide()
            containerView.findViewById<CheckedTextView>(R.id.checked_text_view).show()
            containerView.findViewById<CheckedTextView>(R.id.checked_text_view).isChecked = model.isSelected
            // For example, votingPercent 42 and title "apples" give "42%  Apples", with two spaces
            // after the percent sign.
            containerView.findViewById<CheckedTextView>(R.id.checked_text_view).text = model.votingPercent.toString()
                .plus("%  ").plus(model.title.replaceFirstChar {
                    // Only a lowercase first character is changed, using the device's default
                    // locale. An empty title stays empty.
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                })

        } else {
            containerView.findViewById<RadioButton>(R.id.radio_button).show()
            containerView.findViewById<CheckedTextView>(R.id.checked_text_view).hide()
            // The title here follows the same capitalisation rule as in result mode, but without
            // the percentage.
            containerView.findViewById<RadioButton>(R.id.radio_button).text =
                model.title.replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
        }
    }
}
