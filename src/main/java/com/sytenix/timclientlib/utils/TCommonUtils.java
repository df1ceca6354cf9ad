package com.sytenix.timclientlib.utils;

import java.security.SecureRandom;

public class TCommonUtils {
    private static final SecureRandom random = new SecureRandom();

    /** A fresh nonce for a signed request: 16 random decimal digits. */
    public static String getRand() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
