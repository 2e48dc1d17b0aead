/*
 * Interface through which encoded event messages leave for the Dart side, each with an optional
 * answer callback.
 */
package messaging;

import java.nio.ByteBuffer;

/**
 * Sends a message, as far as its position, on a named channel to the Dart side.
 */
public interface MessageSender {
    void send(String channel, ByteBuffer message, Reply reply);

    /** Receives the Dart side's answer, or null when nothing answered. */
    interface Reply {
        void reply(ByteBuffer reply);
    }
}
