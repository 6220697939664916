/*
 * Reply shared by login, anonymous login and signup; every parameter has a default, so fields
 * absent from the reply keep those defaults.
 */
package co.cytero.core.data.network.entity.response

import co.cytero.core.api.model.User

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("success") val isSuccess: Boolean = false,
    @SerializedName("msg") val message: String? = null,
    @SerializedName("user") val user: User? = null,
    @SerializedName("code") val code: String? = null
) {

    companion object {
        /**
         * Constant string for the expired-password case, for comparison with a server-sent value
         * such as code.
         */
        const val PASSWORD_EXPIRED = "pwdExpired"
    }
}
