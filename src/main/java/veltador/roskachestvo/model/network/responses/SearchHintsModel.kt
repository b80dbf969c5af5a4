/*
 * Gson model of search hints: product and research hints, plus plain text hints that may be
 * absent.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class SearchHintsModel(
    @SerializedName("product_hints") val productHints: List<HintModel>,
    @SerializedName("research_hints") val researchHints: List<HintModel>,
    @SerializedName("simple_hints") val simpleHints: List<String>?
)
