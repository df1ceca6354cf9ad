// Stand-in for the Flutter engine and embedding: the engine's plugins.
package io.flutter.embedding.engine.plugins;

import java.util.Set;

public interface PluginRegistry {
    /** Attaches the plugin to the engine, unless a plugin of its class is there already. */
    void add(FlutterPlugin plugin);

    void add(Set<FlutterPlugin> plugins);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    void remove(Class<? extends FlutterPlugin> pluginClass);

    void removeAll();
}
