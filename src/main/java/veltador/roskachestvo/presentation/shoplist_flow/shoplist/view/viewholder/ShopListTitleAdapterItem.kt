/*
 * Header row of one shopping list inside an expandable Groupie group. The group passes itself in
 * through setExpandableGroup, and bind does nothing until that has happened. bind keeps the
 * current holder's views in fields, then sets the title style, the swipe position, the users icon,
 * edit mode and the role-based swipe menu. The swiped and expanded flags on
 * ShoppingListItemResponse are read on each bind, and the swipe listener writes swiped back, so a
 * row that is swiped open stays open after rebinding. updateExpandableState and forceRefresh only
 * act on the views kept by the last bind, so they do nothing before the first bind.
 */
package veltador.roskachestvo.presentation.shoplist_flow.shoplist.view.viewholder

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.daimajia.swipe.SwipeLayout
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.Item
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

import veltador.roskachestvo.R
import veltador.roskachestvo.model.network.responses.shoplist.ShoppingListItemResponse
import veltador.roskachestvo.model.network.responses.shoplist.isAllProductsChecked
import veltador.roskachestvo.model.network.responses.shoplist.isEmpty
import veltador.roskachestvo.utils.hide
import veltador.roskachestvo.utils.show

class ShopListTitleAdapterItem(
    val shopListItem: ShoppingListItemResponse,
    private val toggleClickAction: (ShopListExpandableGroup) -> Unit,
    private val editClickAction: (ShoppingListItemResponse) -> Unit,
    private val listener: ShopListMenuListener
) : BaseAdapterItem(R.layout.item_shoplist_title_expandable), ExpandableItem {
    private lateinit var expandableGroup: ShopListExpandableGroup
    /**
     * These hold the views from the most recent bind. They stay null until the first bind, so
     * later calls that need them return early until then.
     */
    private var swipeLayout: SwipeLayout? = null
    private var editShoplistImageView: ImageView? = null
    private var toggleArrowImageView: ImageView? = null
    private var usersImageView: ImageView? = null
    private var rootView: View? = null

    private val strikeThroughColor = Color.parseColor("#8a8a8e")

    /**
     * The same listener instance is reused by bind, bindEditing and the swipe callback to bring
     * back tap-to-toggle. It toggles the group first, so updateExpandableState then reads the new
     * expanded state and animates to it.
     */
    private val toggleClickListener = View.OnClickListener {
        toggleClickAction.invoke(expandableGroup)
        updateExpandableState()
    }

    override fun setExpandableGroup(onToggleListener: ExpandableGroup) {
        // The cast throws if the group is any other ExpandableGroup type.
        expandableGroup = onToggleListener as ShopListExpandableGroup
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Nothing to bind until the item is attached to its group
        if (!this::expandableGroup.isInitialized) return
        swipeLayout = viewHolder.itemView.findViewById(R.id.shop_list_swipe_layout)
        editShoplistImageView = viewHolder.itemView.findViewById(R.id.bn_edit_shoplist)
        toggleArrowImageView = viewHolder.itemView.findViewById(R.id.bn_toggle_shoplist)
        usersImageView = viewHolder.itemView.findViewById(R.id.iv_users)
        rootView = viewHolder.itemView

        val shoplistTitle = viewHolder.itemView.findViewById<TextView>(R.id.tv_shoplist_title)

        bindTitle(shoplistTitle)
        bindSwipe(viewHolder.itemView)
        // This applies the group's current state with no animation, so a recycled row does not
        // visibly spin its arrow.
        updateExpandableState(false)
        bindUsers()

        viewHolder.itemView.setOnClickListener(toggleClickListener)
        // This must run after the default toggle listener is set, so that edit mode can replace it
        // with a listener that does nothing.
        bindEditing(viewHolder.itemView)

        // The saved expanded flag is applied after the current layout pass. The state is then
        // applied again, because the call above ran before the flag was restored.
        viewHolder.itemView.post {
            expandableGroup.setExpanded(shopListItem.expanded)
            updateExpandableState(false)
        }
        bindMenu(viewHolder.itemView)
    }

    override fun hasSameContentAs(other: Item<*>): Boolean {
        if (other is ShopListTitleAdapterItem) {
            // expanded is compared on its own as well as through equals, so a change in expanded
            // alone still counts as different content even if equals leaves it out.
            return other.shopListItem == shopListItem && other.shopListItem.expanded == shopListItem.expanded
        }
        return super.hasSameContentAs(other)
    }

    private fun bindTitle(textView: TextView) {
        textView.text = shopListItem.name

        // An empty list always gets a grey title with no strikethrough. Otherwise the
        // strikethrough depends on whether all products are checked. Both paths end in bold.
        if (shopListItem.isEmpty()) {
            textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            textView.setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    R.color.gray_text_color
                )
            )

        } else {
            updateCheckedState(textView)
        }
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    }

    /**
     * open and close are posted so they run after layout, with false meaning no animation. This
     * makes a rebound row snap to the saved position.
     */
    private fun bindSwipe(itemView: View) {
        if (shopListItem.swiped) {
            swipeLayout?.post {
                swipeLayout?.open(false)
            }
        } else {
            swipeLayout?.post {
                swipeLayout?.close(false)
            }

        }

        // Listeners from earlier binds of this view are dropped so only the current item's remains.
        (swipeLayout?.tag as? SwipeLayout.SwipeListener)?.let { swipeLayout?.removeSwipeListener(it) }
        swipeLayout?.addSwipeListener(object : SwipeLayout.SwipeListener {
            override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
                // A left offset of 0 means the row is fully closed again, so tap-to-toggle comes
                // back.
                if (leftOffset == 0) {
                    shopListItem.swiped = false
                    itemView.setOnClickListener(toggleClickListener)
                }
            }

            override fun onStartClose(layout: SwipeLayout) {
            }

            override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
            }

            override fun onStartOpen(layout: SwipeLayout) {
                shopListItem.swiped = true
                // While the menu is opening, taps on the row do nothing, so touching a revealed
                // row does not expand it.
                itemView.setOnClickListener {}
            }

            override fun onClose(layout: SwipeLayout) {
            }

            override fun onOpen(layout: SwipeLayout) {
            }
        }.also { swipeLayout?.tag = it })
    }

    private fun bindEditing(itemView: View) {
        editShoplistImageView?.setOnClickListener {
            editClickAction.invoke(shopListItem)
        }
        // In edit mode, tapping the row does nothing and the edit button takes the place of the
        // arrow. The early return keeps the toggle listener below from being set again.
        if (shopListItem.editing) {
            itemView.setOnClickListener { }
            editShoplistImageView?.show()
            toggleArrowImageView?.hide()
            return
        }
        itemView.setOnClickListener(toggleClickListener)
        editShoplistImageView?.hide()
        toggleArrowImageView?.show()
    }

    private fun bindUsers() {
        // The icon is hidden only when the list has no users and the role is not "guest". A guest
        // sees it even when users is empty.
        if (shopListItem.users.isEmpty() && shopListItem.userRole != "guest") {
            usersImageView?.hide()
        } else {
            usersImageView?.show()
        }
    }

    /**
     * Each menu action closes the swipe menu, with animation, before telling the listener. The
     * delete button is hidden only for "guest". "owner" and every other role get the same delete
     * handler.
     */
    private fun bindMenu(itemView: View) {
        itemView.findViewById<ImageView>(R.id.bn_rename).setOnClickListener {
            swipeLayout?.close()
            listener.onRename(shopListItem)
        }
        itemView.findViewById<ImageView>(R.id.bn_share).setOnClickListener {
            swipeLayout?.close()
            listener.onShare(shopListItem)
        }
        itemView.findViewById<ImageView>(R.id.bn_add_user).setOnClickListener {
            swipeLayout?.close()
            listener.onInvite(shopListItem)
        }

        when {
            shopListItem.userRole == "guest" -> {
                itemView.findViewById<ImageView>(R.id.bn_delete_shoplist).hide()
            }
            shopListItem.userRole == "owner" -> {
                itemView.findViewById<ImageView>(R.id.bn_delete_shoplist).show()
                itemView.findViewById<ImageView>(R.id.bn_delete_shoplist).setOnClickListener {
                    swipeLayout?.close()
                    listener.onDelete(shopListItem)
                }
            }
            else -> {
                itemView.findViewById<ImageView>(R.id.bn_delete_shoplist).show()
                itemView.findViewById<ImageView>(R.id.bn_delete_shoplist).setOnClickListener {
                    swipeLayout?.close()
                    listener.onDelete(shopListItem)
                }
            }
        }
    }

    /**
     * This restyles the title and background from the current shopListItem without a full rebind.
     * It does nothing until bind has stored rootView.
     */
    fun forceRefresh() {
        rootView?.let {
            val shoplistTitle = it.findViewById<TextView>(R.id.tv_shoplist_title)
            bindTitle(shoplistTitle)
            updateExpandableState(false)
        }
    }


    interface ShopListMenuListener {
        fun onRename(shopListItem: ShoppingListItemResponse)
        fun onShare(shopListItem: ShoppingListItemResponse)
        fun onInvite(shopListItem: ShoppingListItemResponse)
        fun onDelete(shopListItem: ShoppingListItemResponse)
    }

    /**
     * Expanded gives an arrow at 180°, a background with only the top corners rounded and swiping
     * turned off. Collapsed gives 0°, all corners rounded and swiping allowed, so a closed row's
     * menu can be revealed.
     */
    fun updateExpandableState(animated: Boolean = true) {
        val toggleField = toggleArrowImageView ?: return
        val rootField = rootView ?: return
        val isExpanded = expandableGroup.isExpanded()
        val targetRotation = if (isExpanded) 180F else 0F
        if (animated) {
            toggleField.animate().rotation(targetRotation).start()
        } else {
            toggleField.rotation = targetRotation
        }

        val backgroundRes: Int = if (isExpanded) {
            R.drawable.bg_shoplist_top_rounded_corners_ripple
        } else {
            R.drawable.bg_shoplist_all_rounded_corners_ripple
        }

        swipeLayout?.setSwipeEnabled(!isExpanded)
        rootField.setBackgroundResource(backgroundRes)
    }

    /**
     * Only the strikethrough bit is set with or, or cleared with and-inv. All other paint flags
     * stay as they were.
     */
    private fun updateCheckedState(textView: TextView) {
        val paintFlags: Int
        val textComponentColor: Int
        if (shopListItem.isAllProductsChecked()) {
            paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            textComponentColor = strikeThroughColor
        } else {
            paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            textComponentColor = ContextCompat.getColor(textView.context, R.color.colorBlack)
        }
        textView.setTextColor(textComponentColor)
        textView.paintFlags = paintFlags
    }

    /**
     * Every instance returns the same id, so Groupie's id-based identity matches any two title
     * items, and hasSameContentAs decides whether to rebind.
     */
    override fun getId() = R.id.title_shoplist_item
}
