// Stands in for Groupie's com.xwray.groupie.NestedGroup, the common base of Section and ExpandableGroup
// (library not served by any registry).
package com.xwray.groupie

/**
 * A group made of child groups whose rows are laid end to end. Changes of a child are passed on to
 * this group's own observers.
 */
abstract class NestedGroup : Group, GroupDataObserver {

    private val observers = ArrayList<GroupDataObserver>()

    abstract fun getGroupCount(): Int

    abstract fun getGroup(position: Int): Group

    override fun getItemCount(): Int {
        var count = 0
        for (i in 0 until getGroupCount()) count += getGroup(i).getItemCount()
        return count
    }

    override fun getItem(position: Int): Item<*> {
        var offset = position
        for (i in 0 until getGroupCount()) {
            val group = getGroup(i)
            val size = group.getItemCount()
            if (offset < size) return group.getItem(offset)
            offset -= size
        }
        throw IndexOutOfBoundsException("Wanted item at position $position but there are only ${getItemCount()} items")
    }

    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        if (!observers.contains(observer)) observers.add(observer)
    }

    override fun unregisterGroupDataObserver(observer: GroupDataObserver) {
        observers.remove(observer)
    }

    override fun onChanged(group: Group) {
        notifyChanged()
    }

    protected fun notifyChanged() {
        // Only a whole-group change goes up; Groupie forwards inserted, removed and moved ranges
        // with offsets.
        for (observer in observers.toList()) observer.onChanged(this)
    }
}
