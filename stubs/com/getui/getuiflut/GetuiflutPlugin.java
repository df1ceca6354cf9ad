// Stand-in for the Getui push Flutter plugin: transmitUserMessage queues the message for Dart, which the real plugin sends on its own channel.
package com.getui.getuiflut;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetuiflutPlugin {
    /** The messages handed to Dart, oldest first. */
    public static final List<Map<String, Object>> transmittedMessages = new ArrayList<>();

    public static void transmitUserMessage(Map<String, Object> message) {
        synchronized (transmittedMessages) {
            transmittedMessages.add(message);
        }
    }
}
