// Stand-in for the Pushwoosh SDK's PushMessage (see com.pushwoosh.Pushwoosh): a push's payload.
package com.pushwoosh.notification;

import android.os.Bundle;

public class PushMessage {

    private final Bundle payload;

    public PushMessage(Bundle payload) {
        this.payload = payload;
    }

    /** The push's custom data, a JSON object as text ("u" in the payload), or null. */
    public String getCustomData() {
        return payload.getString("u");
    }
}
