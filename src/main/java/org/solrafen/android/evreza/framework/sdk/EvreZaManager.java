package org.solrafen.android.evreza.framework.sdk;

import android.content.Context;

import evreza.EvreZaApi;
import evreza.EvreZaPerformer;

/**
 * Entry point of the digital key framework SDK: one framework client per process.
 */
public final class EvreZaManager {
    private static volatile EvreZaApi instance;

    private EvreZaManager() {
    }

    public static EvreZaApi getInstance(Context context) {
        if (instance == null) {
            synchronized (EvreZaManager.class) {
                if (instance == null) {
                    instance = EvreZaPerformer.create(context, null);
                }
            }
        }
        return instance;
    }
}
