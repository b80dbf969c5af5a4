// Stands in for Groupie's com.xwray.groupie.Section (library not served by any registry):
// an optional header followed by its children.
package com.xwray.groupie

open class Section @JvmOverloads constructor(private val header: Group? = null) : NestedGroup() {

    private val children = ArrayList<Group>()

    init {
        header?.registerGroupDataObserver(this)
    }

    open fun addAll(groups: Collection<Group>) {
        if (groups.isEmpty()) return
        for (group in groups) group.registerGroupDataObserver(this)
        children.addAll(groups)
        // Whole-group change; Groupie's Section reports just the inserted range.
        notifyChanged()
    }

    override fun getGroupCount(): Int = (if (header != null) 1 else 0) + children.size

    override fun getGroup(position: Int): Group {
        if (header != null) {
            return if (position == 0) header else children[position - 1]
        }
        return children[position]
    }
}
