/*
 * Maps each gender to the string the API expects, and lazily looks up its display label in string
 * resources through the application context, with a fixed placeholder for Unspecified.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication

enum class Gender(val apiValue: String) {
    Unspecified(""),
    Male("male"),
    Female("female");

    val dropName: String by lazy {
        val context = CyteroApplication.getInstance()
        when (this) {
            Unspecified -> "-----"
            Male -> context.getString(R.string.profile_gender_male)
            Female -> context.getString(R.string.profile_gender_female)
        }
    }

    val selectedName: String by lazy { dropName }
}
