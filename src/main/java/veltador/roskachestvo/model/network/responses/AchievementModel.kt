/*
 * Achievement entry read from a response, with its id, thumbnail, name and an integer
 * completion_status kept as received.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class AchievementModel(
    @SerializedName("id") val id: Int,
    @SerializedName("thumbnail") val thumbnail: String,
    @SerializedName("name") val name: String,
    @SerializedName("completion_status") val completionStatus: Int
)
