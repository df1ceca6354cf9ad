package com.torvatec.sde_mybmw_extensions.h265

enum class NativeErrorCode(val value: Int) {
    /** There was insufficient memory */
    OUT_OF_MEMORY(-1),

    /** No or no active context */
    BAD_CONTEXT(-2),

    /** An argument was invalid */
    INVALID_ARGUMENT(-3),

    /** The requested operation cannot be executed with the context's current state */
    INVALID_OPERATION(-4),

    /** No (more) frames available to process */
    NO_FRAME(-5),

    INVALID_FRAME(-6),

    /** The requested operation failed */
    OPERATION_FAILED(-7),

    /** No SEI data has been passed to the context */
    NO_SEI_DATA(-8),

    INCONSISTENT_SETUP(-9),

    INVALID_HANDLE(-10),

    /** None of the above, unknown value */
    UNKNOWN(-9999)
        ;

    companion object {
        /**
         * Linear search over all entries. Any value not listed, including zero and positive
         * values, yields UNKNOWN.
         */
        fun fromValue(v: Int): NativeErrorCode {
            for (code in NativeErrorCode.values()) {
                if (code.value == v) return code
            }
            return UNKNOWN
        }
    }

}
