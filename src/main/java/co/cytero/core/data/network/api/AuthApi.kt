/*
 * Declares Retrofit endpoints for email login, anonymous login, signup, password reset and logout.
 * It also declares a second-screen flow: a device requests a login code and then checks whether
 * that code has been entered. The login, anonymous login and signup calls all map their replies to
 * LoginResponse.
 */
package co.cytero.core.data.network.api

import co.cytero.core.api.model.request.AnonymousLoginRequest
import co.cytero.core.api.model.request.ResetPasswordRequest
import co.cytero.core.api.model.request.SignupRequest
import co.cytero.core.api.model.response.ResetPasswordResponse
import co.cytero.core.data.network.entity.request.LoginRequest
import co.cytero.core.data.network.entity.response.CheckLoginCodeEnteredResponse
import co.cytero.core.data.network.entity.response.LoginCodeResponse
import co.cytero.core.data.network.entity.response.LoginResponse

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthApi {

    @POST("/login")
    fun login(@Body body: LoginRequest): Observable<LoginResponse>

    @POST("/anon-login")
    fun anonymousLogin(@Body body: AnonymousLoginRequest): Observable<LoginResponse>

    @POST("/signup")
    fun signUp(@Body body: SignupRequest): Observable<LoginResponse>

    @POST("/api/reset/pw")
    fun resetPassword(@Body body: ResetPasswordRequest): Observable<ResetPasswordResponse>

    /**
     * FormUrlEncoded sends deviceId and deviceType as form fields rather than a JSON body; the
     * code comes back as a nullable string.
     */
    @FormUrlEncoded
    @POST("/v2/sites/{microsite}/second-screens")
    fun getLoginCode(
        @Path("microsite") siteId: String,
        @Field("deviceId") deviceId: String,
        @Field("deviceType") deviceType: String)
    : Observable<LoginCodeResponse>

    /**
     * The no-cache header makes each check reach the server rather than reuse an earlier cached
     * answer, which would hide a newly entered code.
     */
    @Headers("Cache-Control: no-cache")
    @GET("/v2/sites/{microsite}/check-second-screen/{deviceId}")
    fun checkLoginCodeEntered(
        @Path("microsite") siteId: String,
        @Path("deviceId") deviceId: String
    ): Observable<CheckLoginCodeEnteredResponse>

    /**
     * Response<Unit> gives the caller the HTTP status and headers instead of only a body.
     */
    @POST("/logout")
    fun logout(): Observable<Response<Unit>>

    /**
     * Logs out the session tied to one second-screen device id within the site.
     */
    @POST("/v2/sites/{microsite}/second-screens/{deviceId}/logout")
    fun logoutByCode(
        @Path("microsite") siteId: String,
        @Path("deviceId") deviceId: String
    ): Observable<Response<Unit>>
}
