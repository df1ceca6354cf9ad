// Stand-in for the Flutter engine and embedding: the engine's platform view registry.
package io.flutter.plugin.platform;

import java.util.Map;
import java.util.TreeMap;

/** Keeps the factories by view type, for the Dart side (a test, the start's console) to create views. */
public final class PlatformViewRegistryImpl implements PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new TreeMap<>();

    @Override
    public synchronized boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) return false;
        factories.put(viewTypeId, factory);
        return true;
    }

    public synchronized PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }

    public synchronized Iterable<String> getViewTypes() {
        return new TreeMap<>(factories).keySet();
    }
}
