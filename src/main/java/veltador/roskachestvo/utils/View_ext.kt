/*
 * Android view helpers for visibility, toolbar back navigation, fonts and colors, ellipsis
 * detection, and showing or hiding the soft keyboard through InputMethodManager.
 */
package veltador.roskachestvo.utils

import android.app.Activity
import android.content.Context.INPUT_METHOD_SERVICE
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import veltador.roskachestvo.R

inline fun View.hide() {
    visibility = View.GONE
}

inline fun View.show() {
    visibility = View.VISIBLE
}

inline fun Toolbar.addBackButton(crossinline callback: (View) -> Unit) {
    setNavigationIcon(R.drawable.abc_ic_ab_back_material)
    // Inside the listener lambda, this is the Toolbar receiver, so the callback gets the toolbar;
    // crossinline is required because the callback is invoked from that nested lambda.
    setNavigationOnClickListener { callback(this) }
}

fun TextView.setFont(@FontRes fontId: Int) {
    typeface = ResourcesCompat.getFont(context, fontId)
}

fun TextView.setTextColorById(@ColorRes colorId: Int) =
    setTextColor(ContextCompat.getColor(context, colorId))

val TextView.isEllipsized: Boolean
    get() {
        // This needs a laid-out view, because the layout is null before layout.
        val lineCount = layout.lineCount
        return if (lineCount > 0) layout.getEllipsisCount(lineCount - 1) > 0 else false
    }

fun Activity.hideKeyboard() {
    try {
        val inputMethodManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view = this.currentFocus
        // When nothing has focus, view is null and a null token is passed.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun Activity.showKeyboard() {
    try {
        val inputMethodManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Failures in the service lookup or the cast are printed, not thrown.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
