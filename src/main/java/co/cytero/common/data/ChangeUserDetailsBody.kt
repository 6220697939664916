/*
 * Gson request body for first name, last name, gender and date of birth; the dateOfBirth property
 * is serialized under the key dob.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

/**
 * Gender is sent as a String and the birth date as a nullable Int, so callers must convert the
 * typed values they hold.
 */
data class ChangeUserDetailsBody constructor(@SerializedName("firstName") val firstName: String,
                                             @SerializedName("lastName") val lastName: String,
                                             @SerializedName("gender") val gender: String,
                                             @SerializedName("dob") val dateOfBirth: Int?)
