// Stand-in for the Flutter engine and embedding: the channel that tells Dart the user's display settings.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import java.util.HashMap;
import java.util.Map;

/** Sends a map of textScaleFactor, alwaysUse24HourFormat and platformBrightness on "flutter/settings". */
public class SettingsChannel {
    /**
     * Collects settings into a map and sends it on flutter/settings with StandardMessageCodec,
     * where Flutter's own channel uses JSONMessageCodec; only the three settings shown can be set.
     */
    public static final String CHANNEL_NAME = "flutter/settings";
    private final BasicMessageChannel<Object> channel;

    public SettingsChannel(DartExecutor dartExecutor) {
        channel = new BasicMessageChannel<>(dartExecutor, CHANNEL_NAME, StandardMessageCodec.INSTANCE);
    }

    public MessageBuilder startMessage() {
        return new MessageBuilder(channel);
    }

    public enum PlatformBrightness {
        light("light"),
        dark("dark");

        public final String name;

        PlatformBrightness(String name) {
            this.name = name;
        }
    }

    public static class MessageBuilder {
        private final BasicMessageChannel<Object> channel;
        private final Map<String, Object> message = new HashMap<>();

        MessageBuilder(BasicMessageChannel<Object> channel) {
            this.channel = channel;
        }

        public MessageBuilder setTextScaleFactor(float textScaleFactor) {
            message.put("textScaleFactor", textScaleFactor);
            return this;
        }

        public MessageBuilder setUse24HourFormat(boolean use24HourFormat) {
            message.put("alwaysUse24HourFormat", use24HourFormat);
            return this;
        }

        public MessageBuilder setPlatformBrightness(PlatformBrightness brightness) {
            message.put("platformBrightness", brightness.name);
            return this;
        }

        public void send() {
            channel.send(message);
        }
    }
}
