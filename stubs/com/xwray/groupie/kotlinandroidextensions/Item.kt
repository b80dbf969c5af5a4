// Stands in for Groupie's com.xwray.groupie.kotlinandroidextensions.Item
// (groupie-kotlin-android-extensions, not served by any registry).
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>() {

    override fun createViewHolder(itemView: View): GroupieViewHolder = GroupieViewHolder(itemView)
}
