/*
 * Binds the input row for a custom product name. The keyboard's done action and the cross button
 * are wired to the presenter's callbacks, and the keyboard opens on the field each time the row is
 * bound.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R
import veltador.roskachestvo.utils.KeyboardUtils

/**
 * Input row for a custom product: "done" on the keyboard confirms the typed name, the cross
 * cancels.
 */
class AddNewProductAdapterItem(
    private val cancelAction: () -> Unit,
    private val confirmInputAction: (String?) -> Unit
) : BaseAdapterItem(R.layout.item_shoplist_add_new_product) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val input = viewHolder.itemView.findViewById<EditText>(R.id.et_product_name)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The raw text is passed on and may be null or blank. The confirm callback does
                // the trimming and blank check.
                confirmInputAction.invoke(input.text?.toString())
                // Returning true consumes the done action. Other actions return false and keep
                // their default handling.
                true
            } else false
        }
        viewHolder.itemView.findViewById<ImageView>(R.id.bn_cancel).setOnClickListener {
            cancelAction.invoke()
        }
        // Posted, so the keyboard is requested after the view is attached rather than during bind.
        input.post { KeyboardUtils.show(input) }
    }
}
