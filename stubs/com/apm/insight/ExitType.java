// Stand-in for the APM SDK (performance monitoring service): how a crash ends the process.
package com.apm.insight;

public enum ExitType {
    EXCEPTION
}
