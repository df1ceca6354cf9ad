// Stand-in for the Flutter engine and embedding: lookup keys of Flutter assets in the app's assets.
package io.flutter.view;

public final class FlutterMain {
    private FlutterMain() {}

    public static String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
