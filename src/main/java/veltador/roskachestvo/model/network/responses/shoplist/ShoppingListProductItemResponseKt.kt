/*
 * Reads hasRecommendations as a plain Boolean, treating null as false.
 */
@file:JvmName("ShoppingListProductItemResponseKt")

package veltador.roskachestvo.model.network.responses.shoplist

fun ShoppingListProductItemResponse.hasRecommendations(): Boolean = hasRecommendations ?: false
