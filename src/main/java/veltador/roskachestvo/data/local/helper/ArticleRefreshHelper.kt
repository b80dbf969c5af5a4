/*
 * Keeps one gallery link string in process memory, initially empty.
 */
package veltador.roskachestvo.data.local.helper

object ArticleRefreshHelper {
    var currentGalleryItemHighResLink: String = ""
}
