/*
 * Pairs a user id and email with a flag for whether their invitation was accepted.
 */
package veltador.roskachestvo.model.shoplist

data class ShopListUserItem(
    val id: Int,
    val email: String,
    val invitationIsAccepted: Boolean
)
