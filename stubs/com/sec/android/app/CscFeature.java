// Stands in for Samsung's system framework class whose presence marks a Samsung phone.
package com.sec.android.app;

public final class CscFeature {
    private CscFeature() {
    }
}
