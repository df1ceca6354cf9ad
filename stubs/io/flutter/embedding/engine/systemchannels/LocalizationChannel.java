// Stand-in for the Flutter engine and embedding: the channel that tells Dart the user's locales.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Calls "setLocale" on "flutter/localization" with language, country, script and variant of each locale in turn. */
public class LocalizationChannel {
    public static final String CHANNEL_NAME = "flutter/localization";
    private final MethodChannel channel;

    public LocalizationChannel(DartExecutor dartExecutor) {
        channel = new MethodChannel(dartExecutor, CHANNEL_NAME);
    }

    public void sendLocales(List<Locale> locales) {
        List<String> data = new ArrayList<>();
        for (Locale locale : locales) {
            data.add(locale.getLanguage());
            data.add(locale.getCountry());
            data.add(locale.getScript());
            data.add(locale.getVariant());
        }
        channel.invokeMethod("setLocale", data);
    }
}
