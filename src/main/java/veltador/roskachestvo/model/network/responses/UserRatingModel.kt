/*
 * Holds a user's rating summary; every field is nullable, so a key missing from the JSON leaves
 * that field null.
 */
package veltador.roskachestvo.model.network.responses

import com.google.gson.annotations.SerializedName

data class UserRatingModel (
    @SerializedName("total_bonus") val totalBonuses: Int?,
    @SerializedName("total_achievments") val totalAchievements: Int?,
    @SerializedName("achievments_list") val achievementsList: List<AchievementModel>?,
    @SerializedName("user_status") val userStatus: String?
)
