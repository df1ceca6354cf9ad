package com.torvatec.alexaincar.flutterplugin.alexa_in_car.model;

/**
 * The JSON messages that the head unit sends over OAP; Moshi reads them field by field.
 */
public abstract class IncomingOapMessage {
    /** A directive payload that the head unit announces, with the language Alexa speaks. */
    public static final class Directive extends IncomingOapMessage {
        public String id;
        public String locale;
    }

    /** Tells whether the head unit's user changed. */
    public static final class OwnerInfo extends IncomingOapMessage {
        public boolean isOwnerChanged;
    }
}
