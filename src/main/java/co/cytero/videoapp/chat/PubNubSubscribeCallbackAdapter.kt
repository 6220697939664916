/*
 * Gives every SubscribeCallback event an empty body, so a subclass can override only one event,
 * say message. Events it leaves alone are received and dropped without effect.
 */
package co.cytero.videoapp.chat

import com.pubnub.api.PubNub
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult
import com.pubnub.api.models.consumer.pubsub.PNSignalResult
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult

/**
 * PubNub subscribe callback whose events all do nothing, so listeners override only what they
 * need.
 */
abstract class PubNubSubscribeCallbackAdapter : SubscribeCallback() {

    /**
     * Status events, including connection changes and errors, are ignored here, so a subclass that
     * must react to them has to override this.
     */
    override fun status(pubnub: PubNub, pnStatus: PNStatus) {
    }

    /**
     * Published payloads arrive here. result.message is the JsonElement form that ChatMessage.map
     * accepts.
     */
    override fun message(pubnub: PubNub, result: PNMessageResult) {
    }

    override fun presence(pubnub: PubNub, presence: PNPresenceEventResult) {
    }

    override fun signal(pubnub: PubNub, signal: PNSignalResult) {
    }

    override fun user(pubnub: PubNub, user: PNUserResult) {
    }

    override fun space(pubnub: PubNub, space: PNSpaceResult) {
    }

    override fun membership(pubnub: PubNub, membership: PNMembershipResult) {
    }

    override fun messageAction(pubnub: PubNub, messageAction: PNMessageActionResult) {
    }
}
