/*
 * Turns a User's text fields into typed values. The birth date is parsed with DateUtils' shared
 * format into a Calendar in the default time zone. The gender is matched only on a non-empty
 * apiValue, so a blank stored gender always ends as Unspecified. The function forms expose the
 * same values to Java as parseDateOfBirth and parseGender.
 */
package co.cytero.videoapp.extensions

import co.cytero.core.api.model.User
import co.cytero.videoapp.ui.userinfo.edit.details.Gender
import co.cytero.videoapp.util.DateUtils
import java.text.ParseException
import java.util.Calendar

/**
 * The date of birth, stored as text in DateUtils.USER_DETAILS_DATE_FORMAT; null when it is missing
 * or cannot be read.
 */
val User.parsedDateOfBirth: Calendar?
    get() {
        val text = dateOfBirth
        if (text.isNullOrEmpty()) {
            return null
        }
        return try {
            val date = DateUtils.USER_DETAILS_DATE_FORMAT.parse(text) ?: return null
            // The parsed Date is set on a fresh Calendar each time, so callers can change the
            // result freely.
            Calendar.getInstance().apply { time = date }
        } catch (e: ParseException) {
            null
        }
    }

/**
 * The gender matching the stored API value; Unspecified when it is missing or unknown.
 */
val User.parsedGender: Gender
    get() = Gender.values().firstOrNull { it.apiValue.isNotEmpty() && it.apiValue == gender } ?: Gender.Unspecified

/**
 * Same as parsedDateOfBirth, in call form.
 */
@JvmName("parseDateOfBirth")
fun User.getParsedDateOfBirth(): Calendar? = parsedDateOfBirth

/**
 * Same as parsedGender, in call form.
 */
@JvmName("parseGender")
fun User.getParsedGender(): Gender = parsedGender
