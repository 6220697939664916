/*
 * A plain mutable holder with no checks; either field may be set or cleared at any time.
 */
package co.cytero.videoapp.ui.userinfo.edit.details

import java.util.Calendar

/**
 * The gender and date of birth picked on the edit screen, held until they are saved; null means
 * nothing picked.
 */
class EditDetailsModel {

    var mDateOfBirth: Calendar? = null

    var mGender: Gender? = null
}
