/*
 * Subcategory made Parcelable through @Parcelize so it can travel in Android bundles; title is
 * mutable.
 */
package veltador.roskachestvo.model.catalog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SubcategoryModel (
        val id: Int,
        var title: String,
        val thumbnail: String
) : Parcelable
