/*
 * Pairs an optional model with an integer type, defaulting to 0.
 */
package veltador.roskachestvo.presentation.base.view

data class ItemModel<T>(val type: Int = 0, var model: T? = null)
