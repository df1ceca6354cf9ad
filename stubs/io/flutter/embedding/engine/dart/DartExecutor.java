// Stand-in for the Flutter engine and embedding: the engine's messenger, a loopback with no Dart VM behind it.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app sends to Dart goes to the handler that the Dart side (a test, the start's console) set for that
 * channel with {@link #setDartMessageHandler}, else it is answered with no reply; a message that wants no reply is
 * kept for the channel (the last one, as Dart's channel buffers do) until a handler is set. {@link #deliverFromDart} hands a
 * message to the app's handler for a channel, as Dart would, and passes on the reply.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, BinaryMessageHandler> appHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, ByteBuffer> buffered = new ConcurrentHashMap<>();
    private volatile DartEntrypoint entrypoint;
    private volatile List<String> entrypointArgs = Collections.emptyList();

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executeDartEntrypoint(dartEntrypoint, null);
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint != null) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs == null ? Collections.emptyList() : new ArrayList<>(dartEntrypointArgs);
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public DartEntrypoint getDartEntrypoint() {
        return entrypoint;
    }

    public List<String> getDartEntrypointArgs() {
        return entrypointArgs;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart == null) {
            if (callback != null) callback.reply(null);
            else if (message != null) buffered.put(channel, received(message));
            return;
        }
        dart.onMessage(received(message), reply -> {
            if (callback != null) callback.reply(received(reply));
        });
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) appHandlers.remove(channel);
        else appHandlers.put(channel, handler);
    }

    /** Sets what plays Dart's side of a channel; null removes it. */
    public void setDartMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
            return;
        }
        dartHandlers.put(channel, handler);
        ByteBuffer kept = buffered.remove(channel);
        if (kept != null) handler.onMessage(kept, reply -> {});
    }

    /** Sends a message to the app's handler for the channel, as Dart would; with no handler the reply is null. */
    public void deliverFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = appHandlers.get(channel);
        if (handler == null) {
            Log.w(TAG, "No handler on channel " + channel);
            reply.reply(null);
            return;
        }
        handler.onMessage(received(message), answer -> reply.reply(received(answer)));
    }

    /** The channels on which the app handles messages from Dart. */
    public List<String> getChannelsWithHandlers() {
        return new ArrayList<>(new TreeSet<>(appHandlers.keySet()));
    }

    /** A sent buffer holds its message before its position (or, when that is 0, before its limit); the receiver reads it from 0. */
    private static ByteBuffer received(ByteBuffer sent) {
        if (sent == null) return null;
        ByteBuffer source = sent.duplicate();
        if (source.position() > 0) source.flip();
        else source.rewind();
        ByteBuffer copy = ByteBuffer.allocateDirect(source.remaining());
        copy.put(source);
        copy.flip();
        return copy;
    }
}
