/*
 * Binds the rename input for a list's title. The field is prefilled with the old name and the
 * cursor is placed at its end. The done key confirms the trimmed name or cancels when it is empty,
 * and the cross always cancels.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import veltador.roskachestvo.R
import veltador.roskachestvo.utils.KeyboardUtils

/**
 * Takes the place of a list's title while it is renamed; a blank name cancels.
 */
class RenameShopListAdapterItem(
    private val oldName: String,
    private val confirmAction: (String) -> Unit,
    private val cancelAction: () -> Unit
) : BaseAdapterItem(R.layout.item_shoplist_rename) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val input = viewHolder.itemView.findViewById<EditText>(R.id.et_shoplist_name)
        input.setText(oldName)
        // The cursor goes to the end. Example: "Food" → selection at 4.
        input.setSelection(oldName.length)
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val name = input.text?.toString()?.trim().orEmpty()
                // Example: " Home " → confirm with "Home"; clearing the field → cancel, which
                // keeps the old name.
                if (name.isEmpty()) cancelAction.invoke() else confirmAction.invoke(name)
                true
            } else false
        }
        viewHolder.itemView.findViewById<ImageView>(R.id.bn_cancel).setOnClickListener {
            cancelAction.invoke()
        }
        // Posted, so the keyboard is requested once the view is attached.
        input.post { KeyboardUtils.show(input) }
    }
}
