// Stands in for the Getui push SDK: its payload decoding; the SDK's own format is not known here, so a payload passes as it is (null stays null).
package com.igexin.c.b;

public final class a_2 {
    private a_2() {}

    public static byte[] a(byte[] data) {
        return data == null ? null : data.clone();
    }
}
