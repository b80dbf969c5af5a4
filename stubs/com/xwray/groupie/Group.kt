// Stands in for Groupie's com.xwray.groupie.Group and GroupDataObserver (library not served by any registry).
package com.xwray.groupie

/**
 * A block of adapter rows: an [Item] is one row, nested groups are the rows of their children.
 */
interface Group {
    fun getItemCount(): Int

    fun getItem(position: Int): Item<*>

    fun registerGroupDataObserver(observer: GroupDataObserver)

    fun unregisterGroupDataObserver(observer: GroupDataObserver)
}

/**
 * Told when a group's rows change; parents forward it up to the [GroupAdapter].
 */
interface GroupDataObserver {
    fun onChanged(group: Group)
}
