/*
 * Names the two roles a user can hold: Owner or Guest.
 */
package veltador.roskachestvo.model.shoplist

enum class UserRole {
    Owner,
    Guest
}
