// Stands in for Groupie's com.xwray.groupie.ExpandableItem (library not served by any registry).
package com.xwray.groupie

/**
 * The header of an [ExpandableGroup]; the group hands itself over when it is constructed.
 */
interface ExpandableItem {
    fun setExpandableGroup(onToggleListener: ExpandableGroup)
}
