/*
 * Wraps the engine's MessageSender so that a ChannelState can carry it.
 */
package executor;

import messaging.MessageSender;

public final class MessengerHolder {
    public final MessageSender messenger;

    public MessengerHolder(MessageSender messenger) {
        this.messenger = messenger;
    }
}
