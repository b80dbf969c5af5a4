/*
 * Supplies the lowercase type strings that the request factories send.
 */
package veltador.roskachestvo.model.network.requests.shoplist

enum class AddProductToShopListType {
    Catalog {
        override fun toString() = "catalog"
    },
    Custom {
        override fun toString() = "custom"
    }
}
