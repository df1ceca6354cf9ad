// Stand-in for the Flutter engine and embedding: a codec of channel messages.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    /** Returns the message written into a buffer whose position is its length. */
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
