/*
 * Builds one success message: the envelope byte, a type byte and, for a string, its size and UTF-8
 * bytes, gathered in a stream and then copied to a direct buffer.
 */
package channels;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Envelopes of Flutter's standard method codec, with values in its standard message codec: here
 * null (0) and strings (7, the size, the UTF-8 bytes).
 */
public final class EnvelopeCodec {
    /**
     * The byte 0, then the value; the position is left at the end, the size that the messenger sends.
     */
    public ByteBuffer encodeSuccess(Object value) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        if (value == null) {
            stream.write(0);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            stream.write(7);
            // Sizes from 254 on are marked 254, then two bytes, or 255, then four.
            ByteBuffer size = ByteBuffer.allocate(5).order(ByteOrder.nativeOrder());
            // For "Key One" the size is the one byte 7, giving 0, 7, 7 and the seven bytes, ten in
            // all; 300 bytes would give 254, then 300 as a native-order char.
            if (bytes.length < 254) {
                size.put((byte) bytes.length);
            } else if (bytes.length <= 0xffff) {
                size.put((byte) 254).putChar((char) bytes.length);
            } else {
                size.put((byte) 255).putInt(bytes.length);
            }
            // Only the one to five size bytes actually put are written.
            stream.write(size.array(), 0, size.position());
            stream.write(bytes, 0, bytes.length);
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
        return ByteBuffer.allocateDirect(stream.size()).put(stream.toByteArray());
    }
}
