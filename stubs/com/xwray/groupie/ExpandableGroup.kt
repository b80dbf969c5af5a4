// Stands in for Groupie's com.xwray.groupie.ExpandableGroup (library not served by any registry):
// a header group that shows its children only while expanded.
package com.xwray.groupie

open class ExpandableGroup(private val expandableItem: Group) : NestedGroup() {

    private var expandedState = false
    private val children = ArrayList<Group>()

    init {
        expandableItem.registerGroupDataObserver(this)
        (expandableItem as? ExpandableItem)?.setExpandableGroup(this)
    }

    open fun addAll(groups: Collection<Group>) {
        if (groups.isEmpty()) return
        for (group in groups) group.registerGroupDataObserver(this)
        children.addAll(groups)
        if (expandedState) notifyChanged()
    }

    fun isExpanded(): Boolean = expandedState

    /**
     * Toggles only when the state differs, as Groupie does, so rebinding with the same state does
     * not notify the adapter again.
     */
    fun setExpanded(isExpanded: Boolean) {
        if (expandedState != isExpanded) onToggleExpanded()
    }

    fun onToggleExpanded() {
        expandedState = !expandedState
        // Groupie reports the children's rows as inserted or removed; this sends one whole change.
        notifyChanged()
    }

    override fun getGroupCount(): Int = 1 + if (expandedState) children.size else 0

    override fun getGroup(position: Int): Group =
        if (position == 0) expandableItem else children[position - 1]

    override fun onChanged(group: Group) {
        // Changes inside collapsed children are not visible.
        if (expandedState || group === expandableItem) notifyChanged()
    }
}
