/*
 * Pairs an ended flag with a ChannelState handler whose second value is an AtomicReference to the
 * sink currently allowed to send.
 */
package channels;

import streams.ChannelState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An event sink; it sends only while its handler's second value holds it and it has not ended.
 */
public final class StreamSink {
    public final AtomicBoolean hasEnded = new AtomicBoolean(false);
    public final ChannelState handler;

    public StreamSink(ChannelState handler) {
        this.handler = handler;
    }
}
