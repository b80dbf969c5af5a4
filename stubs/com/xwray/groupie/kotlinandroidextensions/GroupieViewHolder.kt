// Stands in for Groupie's com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
// (groupie-kotlin-android-extensions, not served by any registry).
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

open class GroupieViewHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer
