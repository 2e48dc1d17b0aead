// Stand-in for the Flutter engine and its Dart side, which can't be had here: it keeps each
// message sent to it, by channel name and in order, so that a run can read them back.
package io.flutter.embedding.engine;

import messaging.MessageSender;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine implements MessageSender {
    public final Map<String, List<ByteBuffer>> messages = new LinkedHashMap<>();

    @Override
    public synchronized void send(String channel, ByteBuffer message, Reply reply) {
        // Never calls reply; Flutter's messenger calls it with Dart's answer or null.
        messages.computeIfAbsent(channel, name -> new ArrayList<>()).add(message);
    }
}
