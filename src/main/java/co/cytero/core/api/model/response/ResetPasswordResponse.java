/*
 * Holds the success flag and message returned for a password reset, read from the success and msg
 * JSON fields.
 */
package co.cytero.core.api.model.response;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse {

    @SerializedName("success")
    private boolean mSuccess;
    @SerializedName("msg")
    private String mMessage;

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public ResetPasswordResponse(boolean success, String message) {
        mSuccess = success;
        mMessage = message;
    }
}
