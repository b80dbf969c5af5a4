package veltador.roskachestvo.presentation.shoplist_flow.users.view.adapter

import android.view.ViewGroup

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListInvitedUser
import veltador.roskachestvo.presentation.base.view.adapter.BaseRecyclerAdapter
import veltador.roskachestvo.presentation.shoplist_flow.users.view.viewholder.ShopListUserViewHolder

/**
 * [BaseRecyclerAdapter] of invited users, each of which can be checked
 */
class ShopListUserAdapter(
    private val listener: (item: ShoppingListInvitedUser, isChecked: Boolean) -> Unit
) :
    BaseRecyclerAdapter<ShoppingListInvitedUser, ShopListUserViewHolder>() {

    private val checkedUsers = arrayListOf<ShoppingListInvitedUser>()

    override fun onBindViewHolder(holder: ShopListUserViewHolder, item: ShoppingListInvitedUser) {
        // isLast is computed with indexOf, which returns the first equal item's position; it is
        // true only when that position is the final one.
        holder.onBind(item, items.indexOf(item) == items.size.minus(1), item in checkedUsers)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopListUserViewHolder {
        // Every holder shares the one listener given to this adapter; the checks are kept here so
        // a rebound row shows its own user's.
        return ShopListUserViewHolder(inflate(R.layout.item_shoplist_user, parent)) { user, isChecked ->
            if (isChecked) checkedUsers.add(user) else checkedUsers.remove(user)
            listener(user, isChecked)
        }
    }
}
