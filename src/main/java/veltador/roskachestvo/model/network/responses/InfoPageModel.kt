/*
 * Holds an info page's id and content as parsed by Gson, plus a companion that maps the two known
 * page ids to fixed Russian display titles.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class InfoPageModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("content")
    val content: String
) {
    companion object {
        const val ID_TERMS_OF_USE = "terms_of_use"
        const val ID_PERSONAL_DATA_POLICY = "personal_data_policy"

        const val TITLE_TERMS_OF_USE = "Пользовательское соглашение"
        const val TITLE_PERSONAL_DATA_POLICY = "Политика обработки персональных данных"

        /**
         * Returns the title for a known id, so "terms_of_use" gives TITLE_TERMS_OF_USE. Any other
         * id throws IllegalStateException, so pass only the two ID constants.
         */
        fun getTitle(id: String): String {
            return when (id) {
                ID_TERMS_OF_USE -> TITLE_TERMS_OF_USE
                ID_PERSONAL_DATA_POLICY -> TITLE_PERSONAL_DATA_POLICY
                else -> throw IllegalStateException("No such id")
            }
        }
    }
}
